/*
 * Drives the record screen for the third track: recording a take, naming and saving it, and
 * editing, renaming and deleting saved recordings. Results are checked in the recordings directory
 * and in the activity's preferences, which keep each recording's looping flag and gap as JSON
 * under "/MyRecordings/<name>.3gp". Two recorder shadows, chosen per test with @Config, make the
 * recorder fail to start or fail to stop. The timing checks rest on the ten seconds of sound
 * AppTestCase gives every data source.
 */
package com.solvitix.solvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TimePicker;

import com.solvitix.solvitix.common.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.HashMap;

public class RecordTest extends AppTestCase {
	/** The device's recorder when it cannot start, as when its file cannot be prepared. */
	@Implements(MediaRecorder.class)
	public static class RecorderThatCannotStart extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void start() {
			throw new IllegalStateException();
		}
	}

	/** The device's recorder when stop fails, as it does for a stop right after the start. */
	@Implements(MediaRecorder.class)
	public static class RecorderStoppedTooSoon extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void stop() {
			throw new RuntimeException("stop failed.");
		}
	}

	private File recordings() {
		return new File(activity.getMyRecordingsAbsoluteDirectory());
	}

	private SharedPreferences settings() {
		return activity.getPreferences(Context.MODE_PRIVATE);
	}

	/** Opens the record screen for the third track, as the premium edition's add row does. */
	private void openRecordScreen() {
		HashMap<String, Object> spec = new HashMap<>();
		spec.put("track", 2);
		activity.showRecordScreen(spec);
	}

	/** Records a take; the microphone is the device's, so the take is put where the recorder writes it. */
	private void recordTake(String sound) throws Exception {
		click(R.id.RecordView_RecordButton);
		assertEquals("Stop", text(R.id.RecordView_RecordButton));
		// The take is written while the recording runs, before the second click stops it.
		File take = new File(Environment.getExternalStorageDirectory(), "tmp.3gp");
		take.getParentFile().mkdirs();
		try (FileWriter out = new FileWriter(take)) {
			out.write(sound);
		}
		click(R.id.RecordView_RecordButton);
	}

	private void saveAs(String name) {
		((EditText) view(R.id.RecordView_RecordingNameEditText)).setText(name);
		click(R.id.RecordView_SaveButton);
	}

	private File saveRecording(String name, String settings) throws Exception {
		// The directory is made first because createNewFile throws IOException when it is missing.
		File recording = new File(recordings(), name + ".3gp");
		recordings().mkdirs();
		recording.createNewFile();
		// commit() writes at once, so the app reads these settings when it next lists or edits the
		// recording.
		settings().edit().putString("/MyRecordings/" + name + ".3gp", settings).commit();
		return recording;
	}

	private void editFirstRecording() {
		click(R.id.TimerView_ChangeMixButton);
		click(R.id.MixerView_Track2Button);
		ListView list = view(R.id.TableView_ListView);
		// Row 0 is the "My Recordings" header and row 1 the add row, so row 2 is the first saved
		// recording. Its edit icon opens the record screen for it.
		list.getAdapter().getView(2, null, list).findViewById(R.id.TrackSourceRow_EditImageView).performClick();
	}

	private String alertTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void aNewTakeIsSavedWithItsLoopAndGapAndLoopsWithThatGapOnItsTrack() throws Exception {
		start();
		openRecordScreen();
		// With no recordings yet, the suggested name is "My Recording 1". Save stays disabled
		// until there is a take.
		assertEquals("My Recording 1", text(R.id.RecordView_RecordingNameEditText));
		assertFalse(view(R.id.RecordView_SaveButton).isEnabled());

		recordTake("take");
		assertTrue(view(R.id.RecordView_SaveButton).isEnabled());
		click(R.id.RecordView_PlayButton);
		assertEquals("Stop", text(R.id.RecordView_PlayButton));
		((SeekBar) view(R.id.RecordView_GapSeekbar)).setProgress(3);
		assertEquals("3", text(R.id.RecordView_GapValueTextView));

		// Save writes the file and its settings and returns to the picker, where the new recording
		// is row 2.
		click(R.id.RecordView_SaveButton);
		assertTrue(new File(recordings(), "My Recording 1.3gp").exists());
		JSONObject saved = new JSONObject(settings().getString("/MyRecordings/My Recording 1.3gp", null));
		assertTrue(saved.getBoolean("looping"));
		assertEquals(3, saved.getInt("gap"));
		assertEquals("My Recording 1", rows().get(2));

		clickRow("My Recording 1");
		assertEquals("My Recording 1", text(R.id.MixerView_Track2Button));
		MediaPlayer channel2 = ReflectionHelpers.getField(activity.getMixPlayer(), "channel2");
		// The take plays its 10 seconds and then waits out its 3-second gap. So it is silent at
		// 10.5 seconds and plays again at 13.5.
		idle(10.5);
		assertFalse(channel2.isPlaying());
		idle(3);
		assertTrue(channel2.isPlaying());
	}

	@Test
	public void aTrackWaitingOutItsGapStaysStillInAPauseAndIsDroppedWithItsSound() throws Exception {
		start();
		saveRecording("Night Song", "{\"looping\":true,\"gap\":3}");
		click(R.id.TimerView_ChangeMixButton);
		click(R.id.MixerView_Track2Button);
		clickRow("Night Song");
		click(R.id.MixerView_TimerButton);
		((TimePicker) view(R.id.TimerView_TimePicker)).setCurrentMinute(1);
		click(R.id.TimerView_StartButton);
		MediaPlayer channel2 = ReflectionHelpers.getField(activity.getMixPlayer(), "channel2");
		// At 10.5 seconds the track is in a gap that would end at 13. A 3-second pause must keep
		// it paused, not let the gap run out.
		idle(10.5);
		click(R.id.TimerView_PauseButton);
		idle(3);
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(channel2).getState());
		click(R.id.TimerView_ResumeButton);
		// 3.5 seconds after the resume is longer than the whole gap, so the track must be playing
		// again.
		idle(3.5);
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(activity.getMixPlayer(), "channel2")).isPlaying());

		click(R.id.TimerView_ChangeMixButton);
		// The player held now is the one checked after the clear.
		channel2 = ReflectionHelpers.getField(activity.getMixPlayer(), "channel2");
		idle(10.5);
		// Cleared during its gap, the dropped player must not start again when the gap would have
		// ended.
		click(R.id.MixerView_ClearTrack2Button);
		idle(3);
		assertFalse(channel2.isPlaying());
	}

	@Test
	@Config(shadows = RecorderThatCannotStart.class)
	public void aRecorderThatCannotStartLeavesTheScreenReadyToRecord() {
		start();
		openRecordScreen();
		click(R.id.RecordView_RecordButton);
		// After the failed start the button reads "Record" again, ready for another try.
		assertEquals("Record", text(R.id.RecordView_RecordButton));
	}

	@Test
	@Config(shadows = RecorderStoppedTooSoon.class)
	public void aStopThatFailsStillEndsTheRecording() {
		start();
		openRecordScreen();
		click(R.id.RecordView_RecordButton);
		click(R.id.RecordView_RecordButton);
		assertEquals("Record", text(R.id.RecordView_RecordButton));
	}

	@Test
	public void anEmptyTooLongOrBadNameShowsItsAlertAndCancelReturnsToThePicker() throws Exception {
		start();
		openRecordScreen();
		recordTake("take");

		// Each bad name gets its own alert: empty gives "Error", 31 characters (one over 30) give
		// the length message, and a slash gives "Invalid Name". No file is saved.
		saveAs("");
		assertEquals("Error", alertTitle());
		saveAs("A name that is thirty-one chars");
		assertEquals("A name must have 1 to 30 characters.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		saveAs("a/b");
		assertEquals("Invalid Name", alertTitle());
		assertEquals(0, recordings().list().length);

		// Cancel drops the unsaved take, deletes tmp.3gp and returns to the picker.
		click(R.id.RecordView_CancelButton);
		assertEquals("Add my own recording", rows().get(1));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "tmp.3gp").exists());
	}

	@Test
	public void aNameThatExistsIsOverwrittenAfterAsking() throws Exception {
		start();
		File existing = saveRecording("My Recording 1", "{\"looping\":true,\"gap\":0}");
		openRecordScreen();
		// "My Recording 1" exists, so the suggestion moves on to "My Recording 2".
		assertEquals("My Recording 2", text(R.id.RecordView_RecordingNameEditText));
		recordTake("new take");

		saveAs("My Recording 1");
		assertEquals("Overwrite?", alertTitle());
		tapAlertButton(AlertDialog.BUTTON_POSITIVE);
		// After yes the old file holds the new take's bytes.
		assertEquals("new take", new String(Files.readAllBytes(existing.toPath())));
		assertEquals("My Recording 1", rows().get(2));
	}

	@Test
	public void anEditedRecordingIsRenamedWithItsSettings() throws Exception {
		start();
		File night = saveRecording("Night Song", "{\"looping\":false,\"gap\":5}");
		editFirstRecording();
		// The name and gap come from the saved file and its settings. With no new take, save
		// starts disabled.
		assertEquals("Night Song", text(R.id.RecordView_RecordingNameEditText));
		assertEquals("5", text(R.id.RecordView_GapValueTextView));
		assertFalse(view(R.id.RecordView_SaveButton).isEnabled());

		// The rename moves the file and its settings key together, keeping looping false and gap
		// 5.
		saveAs("Day Song");
		assertFalse(night.exists());
		assertTrue(new File(recordings(), "Day Song.3gp").exists());
		assertNull(settings().getString("/MyRecordings/Night Song.3gp", null));
		JSONObject moved = new JSONObject(settings().getString("/MyRecordings/Day Song.3gp", null));
		assertFalse(moved.getBoolean("looping"));
		assertEquals(5, moved.getInt("gap"));
		assertEquals("Day Song", rows().get(2));
	}

	@Test
	public void theTrashImageDeletesTheRecordingAndItsSettingsAfterAsking() throws Exception {
		start();
		File night = saveRecording("Night Song", "{\"looping\":true,\"gap\":2}");
		editFirstRecording();

		click(R.id.RecordView_DeleteImageView);
		assertEquals("Delete?", alertTitle());
		tapAlertButton(AlertDialog.BUTTON_POSITIVE);
		assertFalse(night.exists());
		assertNull(settings().getString("/MyRecordings/Night Song.3gp", null));
		// With no recordings left, row 2 is the "Melodies" header that follows the add row.
		assertEquals("Melodies", rows().get(2));
	}
}
