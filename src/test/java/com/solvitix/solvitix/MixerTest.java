/*
 * Drives the mixer screen through its buttons, slider and alerts, then checks the screen's texts
 * against the mix files the model writes to storage. Each test calls start() first, since every
 * helper reads the activity it sets. User mixes are made and opened directly through MixEntity and
 * MixModel, so rename and delete can be tried in the free edition. A create listener collects the
 * MediaPlayers made after start(), and leakedPlayers compares them with the mix player's three
 * channels.
 */
package com.solvitix.solvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.SeekBar;

import com.solvitix.solvitix.common.R;
import com.solvitix.solvitix.model.MixEntity;
import com.solvitix.solvitix.model.MixModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MixerTest extends AppTestCase {
	/** A user's mix, made and opened as the premium edition's "Add my own mix" does. */
	private MixEntity newUserMix() {
		// Two calls in a row give "My Mix - 1" and then "My Mix - 2", the names the file checks
		// below rely on.
		MixEntity mix = MixEntity.userMixWithUniqueNameAtStorageRelativePath(activity, activity.getMyMixesRelativeDirectory());
		mix.save();
		return mix;
	}

	private void openUserMix(MixEntity mix) {
		MixModel model = activity.getMixModel();
		// The index path is set before showMixerScreen, so the screen opens on this mix.
		model.setCurrentMixIndexPath(model.indexPathOfUserMixWithName(mix.getTitle()));
		activity.showMixerScreen();
	}

	private AlertDialog renameTo(String name) {
		click(R.id.MixerView_RenameButton);
		// Kept before the positive tap, because that tap can open another alert, an error or an
		// overwrite question, which then becomes the latest.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(prompt).getView()).setText(name);
		tapAlertButton(AlertDialog.BUTTON_POSITIVE);
		return prompt;
	}

	private File userMixFile(String name) {
		return new File(activity.getMyMixesAbsoluteDirectory(), name);
	}

	/** Counts the players made since the list was given that are neither released nor a channel of the mix player. */
	private long leakedPlayers(List<MediaPlayer> players) {
		// Read when called, so the players the mix player holds now are the ones excluded.
		List<Object> channels = Arrays.asList(ReflectionHelpers.getField(activity.getMixPlayer(), "channel0"),
				ReflectionHelpers.getField(activity.getMixPlayer(), "channel1"),
				ReflectionHelpers.getField(activity.getMixPlayer(), "channel2"));
		// A player counts only if it has not reached END, the state release() leads to, and is not
		// a channel still in use.
		return players.stream()
				.filter(player -> shadowOf(player).getState() != ShadowMediaPlayer.State.END && !channels.contains(player))
				.count();
	}

	@Test
	public void theMixerPlaysSetsVolumesRestoresAndClearsTracksAndReleasesThePlayersItReplaces() throws Exception {
		start();
		List<MediaPlayer> players = new ArrayList<>();
		// Set after start(), so only players made from here on are counted.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		click(R.id.TimerView_ChangeMixButton);
		assertEquals("Dolphin Dance", text(R.id.MixerView_TitleBarTextView));
		assertEquals("Dolphins Playing", text(R.id.MixerView_Track0Button));
		assertEquals("Tropical Escape", text(R.id.MixerView_Track1Button));
		assertEquals("Tap to select", text(R.id.MixerView_Track2Button));
		assertTrue(activity.getMixPlayer().isPlaying());
		assertFalse(view(R.id.MixerView_RestoreToDefaultButton).isEnabled());

		SeekBar slider = view(R.id.MixerView_Track0SeekBar);
		slider.setProgress(80);
		// setProgress does not call onStopTrackingTouch, so the end of the drag is sent by hand.
		// Progress 80 is read back from the file as volume 0.8.
		shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
		File mixFile = new File(activity.getStandardMixesAbsoluteDirectory(), "Dolphin Dance");
		assertEquals(0.8f, MixEntity.mixEntityAtFile(mixFile).getTrack0().getVolume(), 0);
		assertTrue(view(R.id.MixerView_RestoreToDefaultButton).isEnabled());

		// Restore puts track 0 back to its default progress of 35, stored as 0.35, and disables
		// the button again.
		click(R.id.MixerView_RestoreToDefaultButton);
		assertEquals(35, slider.getProgress());
		assertEquals(0.35f, MixEntity.mixEntityAtFile(mixFile).getTrack0().getVolume(), 0);
		assertFalse(view(R.id.MixerView_RestoreToDefaultButton).isEnabled());

		// A cleared track has a null media item in the file; the next restore brings "Tropical
		// Escape" back.
		click(R.id.MixerView_ClearTrack1Button);
		assertEquals("Tap to select", text(R.id.MixerView_Track1Button));
		assertNull(MixEntity.mixEntityAtFile(mixFile).getTrack1().getMediaItem());
		click(R.id.MixerView_RestoreToDefaultButton);
		assertEquals("Tropical Escape", text(R.id.MixerView_Track1Button));

		// Leaving for the timer screen stops the mix, and opening the mixer again gives it new
		// channels, so every player replaced so far must be released.
		click(R.id.MixerView_TimerButton);
		assertFalse(activity.getMixPlayer().isPlaying());
		assertEquals("Dolphin Dance", text(R.id.TimerView_MixButton));
		click(R.id.TimerView_ChangeMixButton);
		assertEquals(0, leakedPlayers(players));
	}

	@Test
	public void renameChecksTheNameAndAsksBeforeOverwritingAnotherMix() {
		start();
		MixEntity mix = newUserMix();
		MixEntity other = newUserMix();
		openUserMix(mix);

		// A slash is refused: "Invalid Name" opens over the prompt, which stays open, and the file
		// keeps its old name.
		AlertDialog prompt = renameTo("a/b");
		assertEquals("Invalid Name", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(prompt.isShowing());
		assertTrue(userMixFile("My Mix - 1").exists());

		renameTo("Lullaby");
		assertEquals("Lullaby", text(R.id.MixerView_TitleBarTextView));
		assertTrue(userMixFile("Lullaby").exists());
		assertFalse(userMixFile("My Mix - 1").exists());

		// The other mix's name is taken, so the app asks first. After yes the renamed mix takes
		// that name, "Lullaby" is gone and one file is left.
		prompt = renameTo(other.getTitle());
		assertEquals("Overwrite Mix?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		tapAlertButton(AlertDialog.BUTTON_POSITIVE);
		assertFalse(prompt.isShowing());
		assertEquals("My Mix - 2", text(R.id.MixerView_TitleBarTextView));
		assertFalse(userMixFile("Lullaby").exists());
		assertEquals(1, new File(activity.getMyMixesAbsoluteDirectory()).list().length);

		// The prompt closes on an unchanged name; the model itself keeps a mix renamed to its own name.
		assertTrue(activity.getMixModel().renameCurrentMixToName("My Mix - 2"));
		assertTrue(userMixFile("My Mix - 2").exists());
	}

	@Test
	public void theTrashImageDeletesTheMixAfterAsking() {
		start();
		openUserMix(newUserMix());

		// After yes the file is gone and the app goes back to the mix list.
		click(R.id.MixerView_DeleteImageView);
		assertEquals("Delete Mix", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		tapAlertButton(AlertDialog.BUTTON_POSITIVE);
		assertFalse(userMixFile("My Mix - 1").exists());
		assertEquals("Select Mix", text(R.id.TableView_TitleBarTextView));
	}
}
