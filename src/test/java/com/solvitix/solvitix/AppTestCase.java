package com.solvitix.solvitix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.solvitix.solvitix.common.R;
import com.solvitix.solvitix.free.FreeMainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric as the app's host: the device's decoder gives every data source ten seconds of
 * sound, and the display draws the window on every frame while time passes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected ActivityController<FreeMainActivity> controller;
	protected FreeMainActivity activity;

	@Before
	public void giveMediaInfo() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(10000, 0));
	}

	/** Starts FreeMainActivity as Android does and lets its intro play to its end. */
	protected FreeMainActivity start() {
		controller = Robolectric.buildActivity(FreeMainActivity.class).setup();
		activity = controller.get();
		play(5000);
		return activity;
	}

	/** Closes the app and starts it again, as a later launch does. */
	protected FreeMainActivity restart() {
		controller.pause().stop().destroy();
		return start();
	}

	/** The view with this id on the screen shown now. */
	@SuppressWarnings("unchecked")
	protected <T extends View> T view(int id) {
		ViewSwitcher screens = activity.findViewById(R.id.MainViewSwitcher);
		return (T) screens.getCurrentView().findViewById(id);
	}

	/** Lets time pass on the main looper, with nothing drawn. */
	protected void idle(double seconds) {
		ShadowLooper.idleMainLooper((long) (seconds * 1000), TimeUnit.MILLISECONDS);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** The texts of the rows of the table on the screen shown now, section headers included. */
	protected List<String> rows() {
		ListView list = view(R.id.TableView_ListView);
		List<String> rows = new ArrayList<>();
		for (int position = 0; position < list.getAdapter().getCount(); position++) {
			View row = list.getAdapter().getView(position, null, list);
			rows.add(((TextView) row.findViewById(R.id.defaultTableRowText)).getText().toString());
		}
		return rows;
	}

	protected void clickRow(String text) {
		ListView list = view(R.id.TableView_ListView);
		int position = rows().indexOf(text);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ShadowLooper.idleMainLooper();
	}

	/** Taps a button of the alert shown last. */
	protected void tapAlertButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	protected void click(int id) {
		view(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Lets time pass with the window drawn on every frame, as the display does: view animations run. */
	protected void play(long millis) {
		View window = activity.getWindow().getDecorView();
		Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		for (long time = 0; time < millis; time += 16) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			// The frame's time, which the display's renderer sets before it draws.
			ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDrawingTime",
					SystemClock.uptimeMillis());
			window.draw(new Canvas(frame));
		}
	}
}
