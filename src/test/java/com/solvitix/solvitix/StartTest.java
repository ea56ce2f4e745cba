/*
 * Checks the timer screen shown after the intro, with its default mix and duration and the four
 * standard mix files written to storage. Restarts must keep a changed volume, unless the stored
 * version code is gone.
 */
package com.solvitix.solvitix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.solvitix.solvitix.common.R;
import com.solvitix.solvitix.model.MixEntity;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

public class StartTest extends AppTestCase {
	@Test
	public void startShowsTheTimerScreenAfterTheIntro() {
		start();

		assertNull(activity.findViewById(R.id.MainIntroViewFlipper));
		assertEquals("Dolphin Dance", ((Button) view(R.id.TimerView_MixButton)).getText().toString());
		assertEquals("0:45", ((TextView) view(R.id.TimerView_TimeRemainingTextView)).getText().toString());
		String[] mixes = new File(activity.getStandardMixesAbsoluteDirectory()).list();
		// File.list() gives no fixed order, so the names are sorted before comparing.
		Arrays.sort(mixes);
		assertArrayEquals(new String[] {"Dolphin Dance", "Hawaiian Paradise", "Mediterranean Giggles", "Windy Lullaby"}, mixes);
	}

	@Test
	public void firstRunWritesStandardMixesAfreshWhileLaterStartsKeepUserVolumes() throws Exception {
		start();
		File dolphinDance = new File(activity.getStandardMixesAbsoluteDirectory(), "Dolphin Dance");
		activity.getMixPlayer().setTrack0Volume(0.8f);
		// Saved here so the 0.8 is in the file before the restart.
		activity.getMixModel().getCurrentMix().save();

		restart();
		assertEquals(0.8f, MixEntity.mixEntityAtFile(dolphinDance).getTrack0().getVolume(), 0);

		// No version code stored: this start counts as the first run.
		activity.getPreferences(Context.MODE_PRIVATE).edit().remove("versionCodeFromLastRun").commit();
		restart();
		// The rewritten file drops the 0.8 and brings back track 0's default of 0.35.
		assertEquals(0.35f, MixEntity.mixEntityAtFile(dolphinDance).getTrack0().getVolume(), 0);
	}
}
