/*
 * Checks the track source picker opened from a mixer track button: its rows of recordings and
 * built-in sounds, picks that set the track and return to the mixer, and songs chosen from the
 * device's media library. MediaLibrary is registered under MediaStore.AUTHORITY and answers every
 * query with one song built from the URI's last segment. EmptiedMediaLibrary answers with no rows,
 * so the app must cope with a song that no longer exists.
 */
package com.solvitix.solvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.solvitix.solvitix.common.R;
import com.solvitix.solvitix.model.MixEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

public class TrackSourcePickerTest extends AppTestCase {
	/** The device's media library: each audio item is a song named after its id. */
	public static class MediaLibrary extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE});
			// For ".../media/7" the row is "/sdcard/Music/7.mp3" with the title "Song 7".
			cursor.addRow(new Object[] {"/sdcard/Music/" + uri.getLastPathSegment() + ".mp3", "Song " + uri.getLastPathSegment()});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** The library once its songs are deleted. */
	public static class EmptiedMediaLibrary extends MediaLibrary {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Keeps the caller's projection as columns but returns no rows.
			return new MatrixCursor(projection);
		}
	}

	private void openPickerForTrack(int trackButton) {
		click(R.id.TimerView_ChangeMixButton);
		click(trackButton);
	}

	@Test
	public void aPickedSoundSetsTheTrackAndReturnsToTheMixer() throws Exception {
		start();
		// Section 1, row 2 is Mediterranean Giggles, the third standard mix, as the file checked
		// below confirms.
		activity.getMixModel().setCurrentMixIndexPath(new IndexPath(1, 2));
		openPickerForTrack(R.id.MixerView_Track2Button);
		// The left button shows the mix's title cut short and leads back to it. "Library" opens
		// the device's media library.
		assertEquals("Mediterranean G...", text(R.id.TableView_TitleBarLeftButton));
		assertEquals("Library", text(R.id.TableView_TitleBarRightButton));
		assertEquals(Arrays.asList("My Recordings", "Add my own recording",
				"Melodies", "Acoustic Renaissance", "Hawaiian Dreams", "Mediterranea", "Mellowave", "Slumberland",
				"Tea Party", "Tropical Escape", "Zen Garden",
				"Soothing Sounds", "Crickets", "Happy Baby", "Jungle Trail", "Mother's Heartbeat", "Tribal Beat",
				"Windy Day",
				"Water Collection", "Angel Falls", "Babbling Brook", "Dolphins Playing", "Spring Showers", "Surf",
				"Whale Song", "White Water"), rows());

		// The pick is saved in the mix's file, and the mix goes on playing.
		clickRow("Zen Garden");
		assertEquals("Zen Garden", text(R.id.MixerView_Track2Button));
		File mixFile = new File(activity.getStandardMixesAbsoluteDirectory(), "Mediterranean Giggles");
		assertEquals("Zen Garden", MixEntity.mixEntityAtFile(mixFile).getTrack2().getName());
		assertTrue(activity.getMixPlayer().isPlaying());
	}

	@Test
	public void theLibrarysPickSetsTheTrackAndTheTitleBarLeadsBack() {
		Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
		start();
		openPickerForTrack(R.id.MixerView_Track0Button);
		click(R.id.TableView_TitleBarRightButton);
		// The library is opened for a result with ACTION_PICK on the external audio URI.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pick.getData());

		// The result hands back item 7's URI. The app reads its title and file path from
		// MediaLibrary.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "7")));
		assertEquals("Song 7", text(R.id.MixerView_Track0Button));
		assertEquals("/sdcard/Music/7.mp3", activity.getMixPlayer().getTrack0MediaItem().getPath());

		click(R.id.MixerView_Track0Button);
		// Going back from the picker leaves the track unchanged.
		click(R.id.TableView_TitleBarLeftButton);
		assertEquals("Dolphin Dance", text(R.id.MixerView_TitleBarTextView));

		// The song is deleted from the library: the mix still plays, and the track shows the song's path.
		Robolectric.setupContentProvider(EmptiedMediaLibrary.class, MediaStore.AUTHORITY);
		click(R.id.MixerView_TimerButton);
		click(R.id.TimerView_ChangeMixButton);
		assertTrue(activity.getMixPlayer().isPlaying());
		// With no row for item 7, the track button shows the URI's path in place of a title.
		assertEquals("/external/audio/media/7", text(R.id.MixerView_Track0Button));
	}

	@Test
	public void theAddRowShowsThePremiumAlert() {
		start();
		openPickerForTrack(R.id.MixerView_Track0Button);
		// In the free edition the add row opens the premium alert instead of the record screen.
		clickRow("Add my own recording");
		assertEquals("Premium Feature", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void aSavedRecordingIsListedWithItsEditIconAndCanBePicked() throws Exception {
		start();
		File recordings = new File(activity.getMyRecordingsAbsoluteDirectory());
		recordings.mkdirs();
		// An empty .3gp file is enough for the recording to be listed, by its name without the
		// suffix.
		new File(recordings, "Night Song.3gp").createNewFile();
		openPickerForTrack(R.id.MixerView_Track1Button);
		assertEquals(Arrays.asList("My Recordings", "Add my own recording", "Night Song"), rows().subList(0, 3));
		ListView list = view(R.id.TableView_ListView);
		// The add row hides the edit icon, and recording rows show it.
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.TrackSourceRow_EditImageView).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.TrackSourceRow_EditImageView).getVisibility());

		clickRow("Night Song");
		assertEquals("Night Song", text(R.id.MixerView_Track1Button));
		assertTrue(activity.getMixPlayer().isPlaying());
	}
}
