/*
 * Measures one span of time in nanoseconds between start() and end(), with -1 marking a call not
 * yet made. toString() reports the span in milliseconds or says which call is missing.
 */
package com.solvitix.solvitix;

public class ProfileTimer {
    private long startTime = -1;
    private long endTime = -1;
    private String title;

    public ProfileTimer() { title = "Untitled"; }

    public ProfileTimer(String title) { this.title = title; }

    public void reset() {
        startTime = endTime = -1;
    }

    public void start() {
        startTime = System.nanoTime();
    }

    public void end() {
        endTime = System.nanoTime();
    }

    public long elapsed() {
        if (endTime == -1) {
            return 0;
        } else {
            return endTime - startTime;
        }
    }

    @Override
    public String toString() {
        long elapsedNS = elapsed();
        // Integer division drops the sub-microsecond part first. Example: 1,234,567 ns becomes
        // 1234 µs, then 1.234 ms.
        float elapsedMS = elapsedNS / 1000L / 1000.0f;

        if (startTime == -1) {
            return String.format("ProfileTimer(%s) was not started.  Please call start and end before getting result.", title);
        } else if (elapsedNS > 0) {
            return String.format("%s took %.2f ms to complete.", title, elapsedMS);
        } else {
            return String.format("ProfileTimer(%s) has not ended.  Please call end before getting result.", title);
        }
    }
}
