/*
 * Plays up to three tracks of the current mix at once, one MediaPlayer per channel. Levels and
 * media items are stored on the mix model held by MainActivity and are also applied to any live
 * channel. play() and the media item setters rebuild channels from that model. pause() records
 * positions that resume() seeks back to. Fades scale every channel by a shared factor on top of
 * each track's own level, driven by a countdown timer. A loop whose gap is one second or longer is
 * restarted by the completion listener, which posts a delayed start on the handler.
 */
package com.solvitix.solvitix;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import com.solvitix.solvitix.model.CBMediaItem;
import com.solvitix.solvitix.model.MixEntity;
import com.solvitix.solvitix.model.MixTrack;

import java.io.IOException;

public class MixPlayer {
    private static final String TAG = "MixPlayer";
    /**
     * Null when the track or its media item is missing, or when loading the source failed, so
     * every use checks for null first.
     */
    private MediaPlayer channel0;
    private MediaPlayer channel1;
    private MediaPlayer channel2;

    //  Mark the play position when the application is paused.  Will be used when resumed.
    private int channel0Position;
    private int channel1Position;
    private int channel2Position = 0;

    /**
     * Runs the delayed loop restarts; stop() and pause() empty its queue so no pending restart
     * fires afterwards.
     */
    private Handler handler = new Handler();

    /**
     * Only one fade runs at a time, because starting a new fade cancels this timer.
     */
    private CountDownTimer fadeCountdownTimer;
    /**
     * Tick period in milliseconds for every fade.
     */
    private static final int kFadeInterval = 10;

    /**
     * Keeps the starting duration so that each tick can turn the remaining time into a fraction of
     * the whole fade.
     */
    private abstract class FadeCountdownTimer extends CountDownTimer {
        protected double originalDurationMillis;

        public FadeCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            originalDurationMillis = millisInFuture;
        }
    }


    /**
     * Applies the level to the live channel at once and stores it on track 0. Fades and rebuilt
     * channels read the stored value, so the level outlasts the current player.
     */
    public void setTrack0Volume(float volume) {
        if (channel0 != null) {
            channel0.setVolume(volume, volume);
        }
        MainActivity.sharedActivity().getMixModel().getCurrentMix().getTrack0().setVolume(volume);
    }

    public float getTrack0Volume() {
        return MainActivity.sharedActivity().getMixModel().getCurrentMix().getTrack0().getVolume();
    }

    public void setTrack1Volume(float volume) {
        if (channel1 != null) {
            channel1.setVolume(volume, volume);
        }

        MainActivity.sharedActivity().getMixModel().getCurrentMix().getTrack1().setVolume(volume);
    }

    public float getTrack1Volume() {
        return MainActivity.sharedActivity().getMixModel().getCurrentMix().getTrack1().getVolume();
    }

    public void setTrack2Volume(float volume) {
        if (channel2 != null) {
            channel2.setVolume(volume, volume);
        }

        MainActivity.sharedActivity().getMixModel().getCurrentMix().getTrack2().setVolume(volume);
    }

    public float getTrack2Volume() {
        return MainActivity.sharedActivity().getMixModel().getCurrentMix().getTrack2().getVolume();
    }

    /**
     * Stores the item and then replaces the player. The new player starts only if the old one was
     * playing, so a stopped or paused track stays silent and loses its position.
     */
    public void setTrack0MediaItem(CBMediaItem mediaItem) {
        MainActivity.sharedActivity().getMixModel().getCurrentMix().getTrack0().setMediaItem(mediaItem);

        boolean startPlaying = false;
        if (channel0 != null && channel0.isPlaying()) {
            startPlaying = true;
        }

        if (startPlaying) {
            channel0.stop();
        }
        releaseChannel(channel0);

        channel0 = createPlayerWithMixTrack(MainActivity.sharedActivity().getMixModel().getCurrentMix().getTrack0(), startPlaying);
    }

    public CBMediaItem getTrack0MediaItem() {
        return MainActivity.sharedActivity().getMixModel().getCurrentMix().getTrack0().getMediaItem();
    }

    public void setTrack1MediaItem(CBMediaItem mediaItem) {
        MainActivity.sharedActivity().getMixModel().getCurrentMix().getTrack1().setMediaItem(mediaItem);

        boolean startPlaying = false;
        if (channel1 != null && channel1.isPlaying()) {
            startPlaying = true;
        }

        if (startPlaying) {
            channel1.stop();
        }
        releaseChannel(channel1);

        channel1 = createPlayerWithMixTrack(MainActivity.sharedActivity().getMixModel().getCurrentMix().getTrack1(), startPlaying);
    }

    public CBMediaItem getTrack1MediaItem() {
        return MainActivity.sharedActivity().getMixModel().getCurrentMix().getTrack1().getMediaItem();
    }

    public void setTrack2MediaItem(CBMediaItem mediaItem) {
        MainActivity.sharedActivity().getMixModel().getCurrentMix().getTrack2().setMediaItem(mediaItem);

        boolean startPlaying = false;
        if (channel2 != null && channel2.isPlaying()) {
            startPlaying = true;
        }

        if (startPlaying) {
            channel2.stop();
        }
        releaseChannel(channel2);

        channel2 = createPlayerWithMixTrack(MainActivity.sharedActivity().getMixModel().getCurrentMix().getTrack2(), startPlaying);
    }

    public CBMediaItem getTrack2MediaItem() {
        return MainActivity.sharedActivity().getMixModel().getCurrentMix().getTrack2().getMediaItem();
    }

    /**
     * Rebuilds all three channels from the current mix and starts each from the beginning, so the
     * tracks begin together. A track with no media item leaves its channel null.
     */
    public void play() {
        if (channel0 != null && channel0.isPlaying()) {
            channel0.stop();
        }

        if (channel1 != null && channel1.isPlaying()) {
            channel1.stop();
        }

        if (channel2 != null && channel2.isPlaying()) {
            channel2.stop();
        }

        Log.v(TAG, "Playing the following tracks:");

        releaseChannel(channel0);
        channel0 = createPlayerWithMixTrack(MainActivity.sharedActivity().getMixModel().getCurrentMix().getTrack0(), true);
        releaseChannel(channel1);
        channel1 = createPlayerWithMixTrack(MainActivity.sharedActivity().getMixModel().getCurrentMix().getTrack1(), true);
        releaseChannel(channel2);
        channel2 = createPlayerWithMixTrack(MainActivity.sharedActivity().getMixModel().getCurrentMix().getTrack2(), true);
    }

    /**
     * Rebuilds and starts only channels that exist but are not playing, such as one that ended
     * without looping or is waiting out a loop gap. Null channels stay null, and playing channels
     * are left alone.
     */
    public void playStoppedChannels() {
        if (channel0 != null && !channel0.isPlaying()) {
            channel0.release();
            channel0 = createPlayerWithMixTrack(MainActivity.sharedActivity().getMixModel().getCurrentMix().getTrack0(), true);
        }

        if (channel1 != null && !channel1.isPlaying()) {
            channel1.release();
            channel1 = createPlayerWithMixTrack(MainActivity.sharedActivity().getMixModel().getCurrentMix().getTrack1(), true);
        }

        if (channel2 != null && !channel2.isPlaying()) {
            channel2.release();
            channel2 = createPlayerWithMixTrack(MainActivity.sharedActivity().getMixModel().getCurrentMix().getTrack2(), true);
        }
    }

    /**
     * Uses the positions stored by the last pause(). They are not cleared afterwards, so a later
     * resume() seeks to the same values again.
     */
    public void resume() {
        if (channel0 != null) {
            channel0.seekTo(channel0Position);
            channel0.start();
        }

        if (channel1 != null) {
            channel1.seekTo(channel1Position);
            channel1.start();
        }

        if (channel2 != null) {
            channel2.seekTo(channel2Position);
            channel2.start();
        }
    }

    public void pause() {
        // A loop restart waiting out its gap would start its channel during the pause.
        handler.removeCallbacksAndMessages(null);

        if (channel0 != null) {
            channel0.pause();
            // The position is read after pausing, so it matches where playback halted.
            channel0Position = channel0.getCurrentPosition();
        }

        if (channel1 != null) {
            channel1.pause();
            channel1Position = channel1.getCurrentPosition();
        }

        if (channel2 != null) {
            channel2.pause();
            channel2Position = channel2.getCurrentPosition();
        }
    }

    /**
     * Keeps the players in place. play() or playStoppedChannels() builds fresh ones, because a
     * stopped MediaPlayer must be prepared again before it can start.
     */
    public void stop() {
        handler.removeCallbacksAndMessages(null);

        if (channel0 != null) {
            channel0.stop();
        }

        if (channel1 != null) {
            channel1.stop();
        }

        if (channel2 != null) {
            channel2.stop();
        }
    }

    private static void releaseChannel(MediaPlayer channel) {
        if (channel != null) {
            channel.release();
        }
    }

    /**
     * The stored track level is left unchanged, so a fade back to 1 restores it. Example: a level
     * of 0.8 with a fade factor of 0.5 plays at 0.4.
     */
    private void scaleChannelVolume(MediaPlayer channel, MixTrack mixTrack, float fadeAmount) {
        if (channel != null) {
            float finalVolume = mixTrack.getVolume() * fadeAmount;
            channel.setVolume(finalVolume, finalVolume);
        }
    }

    private void scaleMasterVolume(float fadeAmount) {
        // Reads the mix again on every call, so a track level changed during a fade takes effect
        // on the next tick.
        MixEntity currentMix = MainActivity.sharedActivity().getMixModel().getCurrentMix();
        scaleChannelVolume(channel0, currentMix.getTrack0(), fadeAmount);
        scaleChannelVolume(channel1, currentMix.getTrack1(), fadeAmount);
        scaleChannelVolume(channel2, currentMix.getTrack2(), fadeAmount);
    }

    /**
     * The volume here is a factor applied to each track's level, not an absolute volume, and every
     * fade starts from a factor of 1. Example: fadeToVolume(0, 2) ticks every 10 ms for 2000 ms.
     */
    public void fadeToVolume(float volume, float durationSeconds) {
        if (fadeCountdownTimer != null) {
            fadeCountdownTimer.cancel();
        }

        // Seconds become whole milliseconds, so 1.5 gives 1500.
        fadeCountdownTimer = new FadeCountdownTimer((long) (durationSeconds * 1000), kFadeInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Moves from full volume to the target. Example: a 1000 ms fade to 0 with 250 ms
                // left gives 0.25.
                double currentVol = volume + (1 - volume) * millisUntilFinished / originalDurationMillis;
                scaleMasterVolume((float) currentVol);
            }

            @Override
            public void onFinish() {
                // The last tick may not land on the target, so finishing sets it.
                scaleMasterVolume(volume);
            }
        };
        fadeCountdownTimer.start();
    }

    /**
     * True if any single channel is playing. A channel waiting out a loop gap counts as not
     * playing.
     */
    public boolean isPlaying() {
        return (channel0 != null && channel0.isPlaying())
                || (channel1 != null && channel1.isPlaying())
                || (channel2 != null && channel2.isPlaying());
    }

    /**
     * Loads assets through a file descriptor with an offset and length, and media library or
     * documents items by path. It then prepares the player synchronously, so this call blocks
     * until the source is ready. It returns null when the track or item is missing or when loading
     * fails.
     */
    private MediaPlayer createPlayerWithMixTrack(MixTrack track, boolean startPlaying) {
        MediaPlayer mediaPlayer = null;
        if (track == null) {
            return null;
        }

        try {
            CBMediaItem mediaItem = track.getMediaItem();
            if (mediaItem == null) {
                return null;
            }

            mediaPlayer = new MediaPlayer();
            if (mediaItem.itemLocation == CBMediaItem.ItemLocation.ASSETS) {
                AssetFileDescriptor afd = MainActivity.sharedActivity().getAssets().openFd(mediaItem.getPath());
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else if (mediaItem.itemLocation == CBMediaItem.ItemLocation.MEDIA_LIBRARY || mediaItem.itemLocation == CBMediaItem.ItemLocation.DOCUMENTS) {
                mediaPlayer.setDataSource(mediaItem.getPath());
            }

            mediaPlayer.prepare();

            // Built-in looping is used only for gaps under one second. Longer gaps leave it off,
            // so playback completes and the listener below waits out the gap. Example: a 0.5 s gap
            // loops natively, while a 2 s gap is restarted by the handler.
            mediaPlayer.setLooping(mediaItem.getLooping() && mediaItem.getGapBetweenLoops() < 1.0f);
            mediaPlayer.setVolume(track.getVolume(), track.getVolume());

            //  Set up a completion block
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(final MediaPlayer mp) {
                    // Finds the finished player by identity. Any player that is neither channel 0
                    // nor channel 1 is treated as track 2.
                    MixEntity currentMix = MainActivity.sharedActivity().getMixModel().getCurrentMix();
                    MixTrack track;
                    if (mp == channel0) {
                        track = currentMix.getTrack0();
                    } else if (mp == channel1) {
                        track = currentMix.getTrack1();
                    } else {
                        track = currentMix.getTrack2();
                    }

                    if (track != null) {
                        CBMediaItem item = track.getMediaItem();
                        // Reads the looping flag from the model again, so a non-looping item
                        // simply ends here and its channel stays stopped.
                        if (item != null && item.getLooping()) {
                            // The delay casts the gap to whole seconds before multiplying, so 2.7
                            // waits 2000 ms.
                            final float gapTime = item.getGapBetweenLoops();
                            if (item.getGapBetweenLoops() < 1.0f) {
                                //  Short gap: replay the next loop right away
                                mp.start();
                            } else {

                                //  Set up a delay, then play the next loop
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A player replaced while it waited out its gap was released.
                                        if (mp == channel0 || mp == channel1 || mp == channel2) {
                                            mp.start();
                                        }
                                    }
                                }, (long) gapTime * 1000);
                            }
                        }
                    }
                }
            });

            // Playback starts last, once looping, volume and the completion listener are set.
            if (startPlaying) {
                mediaPlayer.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        return mediaPlayer;
    }
}
