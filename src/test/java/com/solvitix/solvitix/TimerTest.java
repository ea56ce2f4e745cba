/*
 * Drives the timer screen's picker and buttons, and checks the time-left label and whether the mix
 * player plays, with idle() moving the main looper's clock. When stopped, the label shows the
 * picked duration as hours and minutes. While counting down, it shows minutes and seconds.
 */
package com.solvitix.solvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.solvitix.solvitix.common.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class TimerTest extends AppTestCase {
	private void pickDuration(int hours, int minutes) {
		TimePicker picker = view(R.id.TimerView_TimePicker);
		picker.setCurrentHour(hours);
		picker.setCurrentMinute(minutes);
	}

	private String timeLeft() {
		return ((TextView) view(R.id.TimerView_TimeRemainingTextView)).getText().toString();
	}

	@Test
	public void startPlaysTheMixAndCountsDownUntilItStops() {
		start();
		pickDuration(0, 1);
		click(R.id.TimerView_StartButton);

		idle(1.5);
		// 60 − 1.5 leaves 58.5 seconds, shown as "0:59".
		assertEquals("0:59", timeLeft());
		assertTrue(activity.getMixPlayer().isPlaying());

		idle(59);
		assertFalse(activity.getMixPlayer().isPlaying());
		// Once stopped, the label shows the picked duration again, one minute as "0:01", and Start
		// replaces Pause.
		assertEquals("0:01", timeLeft());
		assertEquals(View.VISIBLE, view(R.id.TimerView_StartButton).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.TimerView_PauseButton).getVisibility());
	}

	@Test
	public void pauseAndResumeKeepTheTimeLeftWhileRestartAndCancelStartOver() {
		start();
		pickDuration(0, 1);
		click(R.id.TimerView_StartButton);
		idle(10.5);
		click(R.id.TimerView_PauseButton);
		idle(5);
		// 10.5 seconds of running leave 49.5, shown as "0:50". The 5 seconds in pause do not
		// count.
		assertEquals("0:50", timeLeft());
		assertFalse(activity.getMixPlayer().isPlaying());
		assertEquals(View.VISIBLE, view(R.id.TimerView_ResumeButton).getVisibility());

		click(R.id.TimerView_ResumeButton);
		idle(2);
		// Two more seconds leave 47.5, shown as "0:48".
		assertEquals("0:48", timeLeft());
		assertTrue(activity.getMixPlayer().isPlaying());

		click(R.id.TimerView_RestartButton);
		idle(0.5);
		// Restart counts the whole minute again: half a second in, the label reads "1:00".
		assertEquals("1:00", timeLeft());

		click(R.id.TimerView_CancelButton);
		assertEquals("0:01", timeLeft());
		assertFalse(activity.getMixPlayer().isPlaying());
	}

	@Test
	public void theFadeStartsOnlyWhenTheCountdownCrossesFiveSeconds() {
		start();
		pickDuration(0, 1);
		click(R.id.TimerView_StartButton);
		MediaPlayer channel0 = ReflectionHelpers.getField(activity.getMixPlayer(), "channel0");

		// At 53.5 seconds, 6.5 are left, so the fade has not begun and track 0 keeps its 0.35.
		idle(53.5);
		assertEquals(0.35f, shadowOf(channel0).getLeftVolume(), 0.001f);

		// About half of the last five seconds are left: the fade is about halfway.
		idle(4);
		float volume = shadowOf(channel0).getLeftVolume();
		assertTrue(volume > 0.35f * 0.3f && volume < 0.35f * 0.6f);
	}

	@Test
	public void aZeroDurationShowsTheInvalidDurationAlert() {
		start();
		pickDuration(0, 0);
		click(R.id.TimerView_StartButton);

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Invalid Duration", shadowOf(alert).getTitle().toString());
		// Zero duration opens the alert, and nothing plays.
		assertFalse(activity.getMixPlayer().isPlaying());
	}

	@Test
	public void thePickedDurationSurvivesARestart() {
		start();
		pickDuration(1, 30);

		restart();
		// The picked 1 hour 30 minutes are kept by the next launch, in both the label and the
		// picker.
		assertEquals("1:30", timeLeft());
		TimePicker picker = view(R.id.TimerView_TimePicker);
		assertEquals(1, (int) picker.getCurrentHour());
		assertEquals(30, (int) picker.getCurrentMinute());
	}
}
