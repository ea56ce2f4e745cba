/*
 * Checks the mix list opened from the timer screen: its rows with section headers, and what a tap
 * on a standard mix, a header or the add row does. A chosen mix must still be chosen after a
 * restart. The premium alert's store button is followed through the activities it starts, first
 * with the market link, then with the package manager set up so that only a browser answers.
 */
package com.solvitix.solvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.solvitix.solvitix.common.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class SelectMixTest extends AppTestCase {
	@Test
	public void aPickedStandardMixBecomesTheCurrentMixAndOpensTheMixer() {
		start();
		click(R.id.TimerView_MixButton);
		assertEquals("Select Mix", text(R.id.TableView_TitleBarTextView));
		assertEquals(Arrays.asList("My Mixes", "Add my own mix", "Standard Mixes", "Dolphin Dance",
				"Hawaiian Paradise", "Mediterranean Giggles", "Windy Lullaby"), rows());

		// The picked mix becomes current and the mixer opens on it.
		clickRow("Hawaiian Paradise");
		assertEquals("Hawaiian Paradise", text(R.id.MixerView_TitleBarTextView));

		// The choice is kept, so the next launch shows it on the timer screen.
		restart();
		assertEquals("Hawaiian Paradise", text(R.id.TimerView_MixButton));
	}

	@Test
	public void aHeaderTapSelectsNothing() {
		start();
		click(R.id.TimerView_MixButton);
		clickRow("Standard Mixes");

		assertEquals("Select Mix", text(R.id.TableView_TitleBarTextView));
		assertEquals("Dolphin Dance", activity.getMixModel().getCurrentMix().getTitle());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void myMixesShowThePremiumAlertWhoseStoreButtonOpensThePremiumAppsPage() {
		start();
		click(R.id.TimerView_MixButton);
		clickRow("Add my own mix");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Premium Feature", shadowOf(alert).getTitle().toString());
		// Cancel closes the alert and starts nothing.
		tapAlertButton(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(alert.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		clickRow("Add my own mix");
		tapAlertButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Uri.parse("market://details?id=com.solvitix.solvitix.premium"),
				shadowOf(activity).getNextStartedActivity().getData());

		// Without a store app the page opens in the browser.
		Uri page = Uri.parse("http://play.google.com/store/apps/details?id=com.solvitix.solvitix.premium");
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Only the http address of the store page resolves, to the browser entry added here.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
		// With checkActivities on, starting an intent that no activity resolves fails as on a
		// device. The market link fails, and the page is opened in the browser instead.
		shadowOf(activity.getApplication()).checkActivities(true);
		clickRow("Add my own mix");
		tapAlertButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(page, shadowOf(activity).getNextStartedActivity().getData());
	}
}
