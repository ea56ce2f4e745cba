/*
 * Hosts the app's single screen and shares its data with the screen controllers. onCreate shows
 * the intro, creates the mix folders, indexes the bundled sound assets by ID and by category,
 * builds four default mixes for MixModel and creates the MixPlayer, then shows the timer screen.
 * Screens are ViewController subclasses built by reflection in showViewController, which runs
 * their lifecycle callbacks and swaps their views in the ViewSwitcher. Other classes reach this
 * instance through the static sharedActivity(), which is only non-null once onCreate has run. The
 * class also holds dialog builders, font helpers and storage path helpers.
 */
package com.solvitix.solvitix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.solvitix.solvitix.common.R;
import com.solvitix.solvitix.model.CBMediaItem;
import com.solvitix.solvitix.model.MixModel;
import com.solvitix.solvitix.viewcontrollers.MixerViewController;
import com.solvitix.solvitix.viewcontrollers.RecordViewController;
import com.solvitix.solvitix.viewcontrollers.SelectMixViewController;
import com.solvitix.solvitix.viewcontrollers.TimerViewController;
import com.solvitix.solvitix.viewcontrollers.TrackSourcePickerViewController;
import com.solvitix.solvitix.viewcontrollers.ViewController;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Abstract: subclasses supply isFreeVersion, and each runnable subclass gets the setup in
 * onCreate.
 */
public abstract class MainActivity extends Activity {
	private final static String TAG = "MainActivity";
	
	/**
	 * Duration in milliseconds of each intro fade-in and of the matching hold on the outgoing
	 * view; it is also applied to screen switches.
	 */
	private long INTRO_FRAME_ANIM_DELAY = 100;
	/**
	 * Time in milliseconds each intro frame stays shown, indexed by the flipper's displayed child,
	 * so an entry is needed for every child index. With four frames the sequence runs
	 * 284+472+453+500 = 1709 ms before the extra 2000 ms pause and 1000 ms fade-out.
	 */
	protected long[] INTRO_FRAME_DURATIONS = {284,472,453,500};
	/**
	 * Milliseconds after restartIntro before the intro sound starts; 0 starts it on the next
	 * handler pass.
	 */
	protected long INTRO_SOUND_DELAY = 0;
	
	private AlphaAnimation fadeInAnim;
	
	/**
	 * Created on the UI thread, so every posted intro step runs there and may touch views.
	 */
	private Handler handler = new Handler();
	
	private ViewFlipper introFlipper;
	private ViewSwitcher mainViewSwitcher;
	/**
	 * The screen currently attached to mainViewSwitcher; null before the first screen, after
	 * onDestroy, or when a screen's construction failed.
	 */
	private ViewController currentViewController;
	
	/**
	 * Static handle to the running activity, set in onCreate and read through sharedActivity() and
	 * notImplemented().
	 */
	static private MainActivity activityInst = null;
	
	private MixModel mixModel;
	private MixPlayer mixPlayer;
		
	/**
	 * Every bundled sound as a CBMediaItem, in the order of kCachedSoundFileArray.
	 */
	private List<CBMediaItem> trackSourceRawList;
	/**
	 * The items keyed by persistentID; items whose ID is empty are left out.
	 */
	private HashMap<String, CBMediaItem> trackSourceDictionary;
	/**
	 * Category name to that category's items, with keys in natural String order and items in
	 * CBMediaItem's own ordering.
	 */
	private SortedMap<String, TreeSet<CBMediaItem>> trackCategoryDict;
	/**
	 * One array per category, in the key order of trackCategoryDict, so index 0 is the
	 * alphabetically first category.
	 */
	private CBMediaItem trackCategoryArray[][];
	
	/**
	 * Sends the task to the background instead of finishing, so the activity and its state survive
	 * and the intro is not replayed by a fresh onCreate.
	 */
	@Override
	public void onBackPressed() {
		// Stay on Main application View, don't allow intro to be shown on back-press.
		moveTaskToBack(true);
	}
	
	/**
	 * The order matters: activityInst is set before getPreferences is called through
	 * sharedActivity(), the track indexes are built before MixModel reads the sound keys, and the
	 * version code is written only after MixModel has seen whether this is the first run.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Crash reporting
		Crashlytics.start(this);
		  
		setContentView(R.layout.activity_main);
				
		introFlipper = (ViewFlipper) findViewById(R.id.MainIntroViewFlipper);
		mainViewSwitcher = (ViewSwitcher) findViewById(R.id.MainViewSwitcher);
		
		// Animations for the intro sequence and for screen changes
		
		ScaleAnimation outAnim = new ScaleAnimation(
				1.0f, 1.0f,
				1.0f, 1.0f);		
		// A scale from 1 to 1 leaves the outgoing view unchanged, so it simply stays visible for
		// the duration while the incoming view fades in over it.
		outAnim.setDuration(INTRO_FRAME_ANIM_DELAY);
		
		fadeInAnim = new AlphaAnimation(
				0, 1.0f);
		
		// Fill before and after keep the view at alpha 0 until the animation starts and at alpha 1
		// once it ends.
		fadeInAnim.setFillAfter(true);
		fadeInAnim.setFillBefore(true);
		fadeInAnim.setFillEnabled(true);
		fadeInAnim.setDuration(INTRO_FRAME_ANIM_DELAY);
		
		introFlipper.setInAnimation(fadeInAnim);
		introFlipper.setOutAnimation(outAnim);
		
		// The same two animation objects are shared by the intro flipper and the main switcher.
		mainViewSwitcher.setInAnimation(fadeInAnim);
		mainViewSwitcher.setOutAnimation(outAnim);	
		
		ProfileTimer profileTimer = new ProfileTimer("MainActivity.onCreate");
		profileTimer.start();
		
		// Must come before anything that calls sharedActivity(), including the preference read
		// below and the screen controllers.
		MainActivity.activityInst = this;
		
		// default mix folder creation
		File standardMixesAbsoluteDir = new File(getStandardMixesAbsoluteDirectory());
		
		// A failure to create a folder is only logged; startup goes on either way.
		if (!standardMixesAbsoluteDir.exists()){
		    if (!standardMixesAbsoluteDir.mkdirs()) {
		        Log.e(TAG, "Unable to create standard mix folder");
		    }
		}

		File myMixesAbsoluteDir = new File(getMyMixesAbsoluteDirectory());
		
		if (!myMixesAbsoluteDir.exists()){
		    if (!myMixesAbsoluteDir.mkdirs()) {
		        Log.e(TAG, "Unable to create user mix folder");
		    }
		}
	
		// Build data structures from the bundled sound assets
		buildTrackSourceListsAndDictionaries();

		// Each default mix is a map with "title" and "trackList"; each track is a map with
		// "soundKey" (an asset path from kCachedSoundFileArray), "enabled", "defaultVolume" and
		// "volume".
		ProfileTimer rawMixListTimer = new ProfileTimer("Raw Mix List creation");
		rawMixListTimer.start();
		
		List<HashMap<String, Object>> rawMixList = new ArrayList<HashMap<String, Object>>();
		
		// Example mix
		HashMap<String, Object> trackZeroDict = new HashMap<String, Object>();
		trackZeroDict.put("soundKey", "Sounds/Standard/Water Collection/Dolphins Playing.wav");
		trackZeroDict.put("enabled", true);
		trackZeroDict.put("defaultVolume", 0.35f);
		trackZeroDict.put("volume", 0.35f);
		
		HashMap<String, Object> trackOneDict = new HashMap<String, Object>();
		trackOneDict.put("soundKey", "Sounds/Standard/Melodies/Tropical Escape.wav");
		trackOneDict.put("enabled", true);
		trackOneDict.put("defaultVolume", 0.6f);
		trackOneDict.put("volume", 0.6f);
		
		List<HashMap<String, Object>> trackList = new ArrayList<HashMap<String, Object>>();
		trackList.add(trackZeroDict);
		trackList.add(trackOneDict);
		
		HashMap<String, Object> mixDict = new HashMap<String, Object>();
		mixDict.put("title", "Dolphin Dance");
		mixDict.put("trackList", trackList);
		
		// Accumulate bulk mix list
		rawMixList.add(mixDict);
		
		// Example mix
		trackZeroDict = new HashMap<String, Object>();
		trackZeroDict.put("soundKey", "Sounds/Standard/Melodies/Hawaiian Dreams.wav");
		trackZeroDict.put("enabled", true);		
		trackZeroDict.put("defaultVolume", 0.35f);
		trackZeroDict.put("volume", 0.35f);
		
		trackOneDict = new HashMap<String, Object>();
		trackOneDict.put("soundKey", "Sounds/Standard/Water Collection/Surf.wav");
		trackOneDict.put("enabled", true);
		trackOneDict.put("defaultVolume", 0.60f);
		trackOneDict.put("volume", 0.60f);
		
		trackList = new ArrayList<HashMap<String, Object>>();
		trackList.add(trackZeroDict);
		trackList.add(trackOneDict);
		
		mixDict = new HashMap<String, Object>();
		mixDict.put("title", "Hawaiian Paradise");
		mixDict.put("trackList", trackList);
		
		// Accumulate bulk mix list
		rawMixList.add(mixDict);
		
		// Example mix
		trackZeroDict = new HashMap<String, Object>();
		trackZeroDict.put("soundKey", "Sounds/Standard/Soothing Sounds/Happy Baby.wav");
		trackZeroDict.put("enabled", true);		
		trackZeroDict.put("defaultVolume", 0.50f);
		trackZeroDict.put("volume", 0.50f);
		
		trackOneDict = new HashMap<String, Object>();
		trackOneDict.put("soundKey", "Sounds/Standard/Melodies/Mediterranea.wav");
		trackOneDict.put("enabled", true);
		trackOneDict.put("defaultVolume", 0.45f);
		trackOneDict.put("volume", 0.45f);
		
		trackList = new ArrayList<HashMap<String, Object>>();
		trackList.add(trackZeroDict);
		trackList.add(trackOneDict);
		
		mixDict = new HashMap<String, Object>();
		mixDict.put("title", "Mediterranean Giggles");
		mixDict.put("trackList", trackList);
		
		// Accumulate bulk mix list
		rawMixList.add(mixDict);
		
		// Example mix
		trackZeroDict = new HashMap<String, Object>();
		trackZeroDict.put("soundKey", "Sounds/Standard/Melodies/Slumberland.wav");
		trackZeroDict.put("enabled", true);		
		trackZeroDict.put("defaultVolume", 0.35f);
		trackZeroDict.put("volume", 0.35f);
		
		trackOneDict = new HashMap<String, Object>();
		trackOneDict.put("soundKey", "Sounds/Standard/Soothing Sounds/Windy Day.wav");
		trackOneDict.put("enabled", true);
		trackOneDict.put("defaultVolume", 0.60f);
		trackOneDict.put("volume", 0.60f);
		
		trackList = new ArrayList<HashMap<String, Object>>();
		trackList.add(trackZeroDict);
		trackList.add(trackOneDict);
		
		mixDict = new HashMap<String, Object>();
		mixDict.put("title", "Windy Lullaby");
		mixDict.put("trackList", trackList);
		
		// Accumulate bulk mix list
		rawMixList.add(mixDict);
		
		rawMixListTimer.end();
		Log.v(TAG, rawMixListTimer.toString());
		
		Log.v(TAG, "rawMixList:" + rawMixList);
		
		ProfileTimer mixModelTimer = new ProfileTimer("Mix model and mix player creation");
		mixModelTimer.start();
		
		// Force overwrite of the default presets when no version code has been stored yet (first app run).
		SharedPreferences prefs =  sharedActivity().getPreferences(MODE_PRIVATE);		
		// The key is missing only before its first write below, so firstAppRun is true on the very
		// first launch and false afterwards.
		boolean firstAppRun = !prefs.contains("versionCodeFromLastRun");
		
		mixModel = new MixModel(rawMixList, firstAppRun);
		
		// Store version info from manifest after reading and building default presets
		try {
			// If the package lookup fails, the key is never written, and firstAppRun stays true on
			// the next launch as well.
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("versionCodeFromLastRun", pi.versionCode);
			editor.commit();
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		Log.v(TAG, "mixModel: " + mixModel);
		
		mixPlayer = new MixPlayer();
		
		mixModelTimer.end();
		Log.v(TAG, mixModelTimer.toString());
		
		// Builds the first screen while the intro flipper is still shown over it.
		showTimerScreen();
		
		profileTimer.end();
		Log.v(TAG, profileTimer.toString());
		
		// Started last, once setup is finished, so the intro frame timings begin after the setup
		// work.
		restartIntro();
	}
	
	/**
	 * Runs the current screen's disappear callbacks so it can release what it holds before the
	 * activity goes away.
	 */
	@Override
	public void onDestroy() {
		if (currentViewController != null) {
			currentViewController.viewWillDisappear();
			currentViewController.viewDidDisappear();
			currentViewController = null;
		}
		
		super.onDestroy();
	}
	
	/**
	 * Results are handed to whichever screen is current, since it is the one that started the
	 * request.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (currentViewController != null) {
	    	currentViewController.onActivityResult(requestCode, resultCode, data);
	    }
	}
	
	/**
	 * Shows frame 0 and schedules nextIntroFrameRunnable after frame 0's duration; the sound is
	 * scheduled on its own timer, independent of the frames.
	 */
	private void restartIntro() {
		introFlipper.setDisplayedChild(0);
		handler.postDelayed(nextIntroFrameRunnable, INTRO_FRAME_DURATIONS[0]);
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {		
				// A new MediaPlayer is created for each intro and freed by the completion
				// listener.
				MediaPlayer mp = MediaPlayer.create(MainActivity.this, R.raw.tag_w_giggle_v1);
				// The sound plays once, so its player is released when it ends.
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						player.release();
					}
				});
				mp.start(); 	
			}
		}
		, INTRO_SOUND_DELAY);
	}
	
	/**
	 * Each run either moves the flipper one frame ahead and reschedules itself for that frame's
	 * duration, or, once the last child is shown, waits 2000 ms, fades the flipper out over 1000
	 * ms and then removes it.
	 */
	private Runnable nextIntroFrameRunnable = new Runnable() {
		@Override 
		public void run() {
			// The last child is found by index, so the check holds however many frames the layout
			// contains.
			View lastChild = introFlipper.getChildAt(introFlipper.getChildCount()-1);
			
			if (introFlipper.getCurrentView() == lastChild) {
				// Instead of hiding immediately, add a delay and then fade-out
				handler.postDelayed(
					new Runnable() {
						public void run() {
							// Sequence completed, hide introFlipper
							AlphaAnimation fadeOutAnim = new AlphaAnimation(
									1.0f, 0.0f);
							fadeOutAnim.setFillAfter(true);
							fadeOutAnim.setFillBefore(true);
							fadeOutAnim.setFillEnabled(true);
							fadeOutAnim.setDuration(1000);
							
							fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {		
								}

								@Override
								public void onAnimationRepeat(Animation animation) {		
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// Hiding and then detaching the flipper leaves only
									// mainViewSwitcher in the layout; the flipper field still
									// points to the detached view.
									introFlipper.setVisibility(View.GONE);
									
									ViewParent parent = introFlipper.getParent();
									if (parent != null) {
										((ViewGroup)parent).removeView(introFlipper);
									}
								}
							});
							
							introFlipper.startAnimation(fadeOutAnim);
						}
					},
					2000); // 2 second delay	
			}
			else {
				introFlipper.showNext();
				// The index is read after showNext, so the delay is the duration of the frame just
				// shown: after moving to frame 1 it waits 472 ms.
				handler.postDelayed(this, INTRO_FRAME_DURATIONS[introFlipper.getDisplayedChild()]);
			}
		}
	};
	
	/**
	 * Returns null until an instance has run onCreate.
	 */
	public static MainActivity sharedActivity() {
		return MainActivity.activityInst;
	}
	
	public static void notImplemented() {
		if (MainActivity.activityInst != null) {
			Toast.makeText(MainActivity.activityInst, "Not Implemented Yet!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Lets shared code branch between the free and the full build.
	 */
	abstract public boolean isFreeVersion();
	
	/**
	 * Logs the full tree under getDefaultStorageDirectory() to the verbose log.
	 */
	static public void dumpDocumentsDirRecursive() {
		dumpFilesRecursive(sharedActivity().getDefaultStorageDirectory());
	}
	
	/**
	 * Depth-first walk; listFiles returns null for a plain file, and that is where the recursion
	 * ends.
	 */
	static private void dumpFilesRecursive(File file) {
		// Recursively log the storage tree below file, as displayFiles does for the assets
		Log.v(TAG, file.getAbsolutePath());
		
		File list[] = file.listFiles();
		if (list != null)
		for (File child : list) {
			dumpFilesRecursive(child);
		}
	}
	
	/**
	 * getExternalFilesDir returns null when external storage is not available, so internal files
	 * storage is used instead; every absolute path helper below is built on this choice.
	 */
	public File getDefaultStorageDirectory() {
		// Prefer the external files directory, fall back to the internal one
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getFilesDir();
		}
		
		return dir;
	}
	
	public static String getStandardMixesRelativeDirectory() {
		return "Mixes/Standard";
	}

	/**
	 * Appends the relative path to the storage root, giving "<storage root>/Mixes/Standard".
	 */
	public String getStandardMixesAbsoluteDirectory() {
		File defaultStorageDir = getDefaultStorageDirectory();
		return defaultStorageDir.getAbsolutePath() + "/" + getStandardMixesRelativeDirectory();
	}
	
	public String getMyRecordingsRelativeDirectory() {
		return "MyRecordings";
	}
	
	public String getMyRecordingsAbsoluteDirectory() {
		return getDefaultStorageDirectory().getAbsolutePath() + "/" + getMyRecordingsRelativeDirectory();
	}
	
	public String getMyMixesRelativeDirectory() {
		return "Mixes/MyMixes";
	}
	
	public String getMyMixesAbsoluteDirectory() {
		return getDefaultStorageDirectory().getAbsolutePath() + "/" + getMyMixesRelativeDirectory();
	}
	
	/**
	 * The builder uses sharedActivity() as its context, and setCancelable(true) lets back or an
	 * outside tap close the dialog without a button press.
	 */
	private AlertDialog.Builder configureAlertDialog(String title, String message) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(sharedActivity());
		
		alertBuilder.setTitle(title);
		alertBuilder.setMessage(message);
		
		alertBuilder.setCancelable(true);
	
		return alertBuilder;
	}
	
	private AlertDialog.Builder configureAlertDialog(int titleResId, int messageResId) {
		return configureAlertDialog(getString(titleResId), getString(messageResId));
	}
	
	public AlertDialog.Builder buildAlertDialog_1Button(int titleResId, int messageResId, 
			int button0ResId, DialogInterface.OnClickListener button0Listener) {
		
		AlertDialog.Builder alertBuilder = configureAlertDialog(titleResId, messageResId);
		// The single button is set as the negative button, so buildAlertDialog_2Button can add its
		// second button on the positive side.
		alertBuilder.setNegativeButton(button0ResId, button0Listener);
			
		return alertBuilder; 
	}
	
	public AlertDialog.Builder buildAlertDialog_1Button(int titleResId, String message, 
			int button0ResId, DialogInterface.OnClickListener button0Listener) {
		
		AlertDialog.Builder alertBuilder = configureAlertDialog(getString(titleResId), message);
		alertBuilder.setNegativeButton(button0ResId, button0Listener);
			
		return alertBuilder; 
	}
	
	/**
	 * Button 0 comes from buildAlertDialog_1Button as the negative button and button 1 is added as
	 * the positive one.
	 */
	public AlertDialog.Builder buildAlertDialog_2Button(int titleResId, int messageResId, 
			int button0ResId, DialogInterface.OnClickListener button0Listener,
			int button1ResId, DialogInterface.OnClickListener button1Listener) {
		
		AlertDialog.Builder alertBuilder = buildAlertDialog_1Button(titleResId, 
				messageResId, button0ResId, button0Listener);
		alertBuilder.setPositiveButton(button1ResId, button1Listener);
			
		return alertBuilder; 
	}

	
	public MixModel getMixModel() {
		return mixModel;
	}
	
	public MixPlayer getMixPlayer() {
		return mixPlayer;
	}
	
	/**
	 * The class must have a public constructor taking a HashMap; argsDict is passed as is, and the
	 * show methods below pass null for screens without arguments. The old screen gets its
	 * disappear callbacks first, then the new one runs loadView, viewDidLoad and viewWillAppear
	 * before it is attached, and viewDidAppear after.
	 */
	private void showViewController(Class<?> viewCtrlClass, HashMap<String, Object> argsDict) {
		if (currentViewController != null) {
			currentViewController.viewWillDisappear();	
			currentViewController.viewDidDisappear();
		}
		
		try {
			// Cleared first so that if reflection or a lifecycle call throws,
			// currentViewController stays null and not the screen that has already disappeared;
			// the exception is only printed.
			currentViewController = null;
			
			// Using reflection here instead of doing a switch for all the ViewController subclasses.
			Constructor<?> cons = viewCtrlClass.getConstructor(HashMap.class);		
			currentViewController = (ViewController)cons.newInstance(argsDict);
			currentViewController.loadView();
			currentViewController.viewDidLoad();
			currentViewController.viewWillAppear();
			
			// Remove ALL below the most recent (2-level stack)
			while (mainViewSwitcher.getChildCount() > 1) {
				mainViewSwitcher.removeViewAt(0);
			}

			// ViewSwitcher accepts at most two children, which is why the loop above trims it to
			// one before the new view is added and showNext moves to it.
			mainViewSwitcher.addView(currentViewController.getView());			
			mainViewSwitcher.showNext();
			
			currentViewController.viewDidAppear();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	public void showMixerScreen() {
		showViewController(MixerViewController.class, null);
	}
	
	public void showTimerScreen() {
		showViewController(TimerViewController.class, null);
	}
	
	public void showSelectMixScreen() {
		showViewController(SelectMixViewController.class, null);
	}
	
	public void showTrackSourcePickerScreen(HashMap<String, Object> argsDict) {
		showViewController(TrackSourcePickerViewController.class, argsDict);
	}
	
	public void showRecordScreen(HashMap<String, Object> argsDict) {
		showViewController(RecordViewController.class, argsDict);
	}
	
	/**
	 * The sound assets indexed at startup; every path has the form
	 * Sounds/<pack>/<category>/<name>.wav, which the parsing in
	 * buildTrackSourceListsAndDictionaries relies on.
	 */
	private static final String kCachedSoundFileArray[] = new String[] {
		"Sounds/Standard/Melodies/Acoustic Renaissance.wav",
		"Sounds/Standard/Melodies/Hawaiian Dreams.wav",
		"Sounds/Standard/Melodies/Mediterranea.wav",
		"Sounds/Standard/Melodies/Mellowave.wav",
		"Sounds/Standard/Melodies/Slumberland.wav",
		"Sounds/Standard/Melodies/Tea Party.wav",
		"Sounds/Standard/Melodies/Tropical Escape.wav",
		"Sounds/Standard/Melodies/Zen Garden.wav",
		"Sounds/Standard/Soothing Sounds/Crickets.wav",
		"Sounds/Standard/Soothing Sounds/Happy Baby.wav",
		"Sounds/Standard/Soothing Sounds/Jungle Trail.wav",
		"Sounds/Standard/Soothing Sounds/Mother-s Heartbeat.wav",
		"Sounds/Standard/Soothing Sounds/Tribal Beat.wav",
		"Sounds/Standard/Soothing Sounds/Windy Day.wav",
		"Sounds/Standard/Water Collection/Angel Falls.wav",
		"Sounds/Standard/Water Collection/Babbling Brook.wav",
		"Sounds/Standard/Water Collection/Dolphins Playing.wav",
		"Sounds/Standard/Water Collection/Spring Showers.wav",
		"Sounds/Standard/Water Collection/Surf.wav",
		"Sounds/Standard/Water Collection/Whale Song.wav",
		"Sounds/Standard/Water Collection/White Water.wav"
	};	
	
	/**
	 * Fills trackSourceRawList, then trackSourceDictionary and trackCategoryDict in one pass, then
	 * trackCategoryArray from the category map; the getters below return these structures
	 * directly.
	 */
	void buildTrackSourceListsAndDictionaries() {	
		ProfileTimer profileTimer = new ProfileTimer("buildTrackSourceListsAndDictionaries");
		profileTimer.start();
		
		trackSourceRawList = new ArrayList<CBMediaItem>();
		
		for (String anItemFileName : kCachedSoundFileArray) {
		
			String anItemBareFileName = null;
			String anItemPackName = null;
			String anItemCategory = null;
			
			// Path layout: .../<pack>/<category>/<name>.wav
			String[] splitComponents = anItemFileName.split("\\/");
			Log.v(TAG, String.format("components(%d):", splitComponents.length) + splitComponents);
			
			// Takes the text before the first dot: "Surf.wav" gives "Surf".
			anItemBareFileName = splitComponents[splitComponents.length-1].split("\\.")[0];
			// Counted from the end, so for "Sounds/Standard/Water Collection/Surf.wav" the pack is
			// "Standard" and the category is "Water Collection"; a path needs at least three
			// components.
			anItemPackName = splitComponents[splitComponents.length-3];
			anItemCategory = splitComponents[splitComponents.length-2];

			CBMediaItem anItem = new CBMediaItem(anItemFileName, anItemBareFileName, anItemPackName, anItemCategory, 
					CBMediaItem.ItemLocation.ASSETS, anItemFileName);
			
			trackSourceRawList.add(anItem);
		}
		
		// Build a dictionary (HashMap) which references CBMediaItem objects by their persistent item ID strings.
		trackSourceDictionary = new HashMap<String, CBMediaItem>();
		
		// Initialize with Java natural ordering
		trackCategoryDict = new TreeMap<String, TreeSet<CBMediaItem>>();
		
		// Populate both data structures in one pass.
		for (CBMediaItem aSourceItem : trackSourceRawList) {
			// A repeated persistentID would replace the earlier item in the dictionary.
			String uniqueID = aSourceItem.persistentID;
			
			if (uniqueID.length() > 0) {
				trackSourceDictionary.put(uniqueID, aSourceItem);
			}
			
			// Build fast access track category dictionary while we're at it
			TreeSet<CBMediaItem> itemSet = trackCategoryDict.get(aSourceItem.category);
			// Each category set is created on its category's first item, so every set in the map,
			// and every array built from it, has at least one item.
			if (itemSet == null) {
				itemSet = new TreeSet<CBMediaItem>();
				trackCategoryDict.put(aSourceItem.category, itemSet);
			}
			
			itemSet.add(aSourceItem);
		}
				
		// Create an array of arrays, access of individual category relies on key order don't change key set
		// thereafter.
		trackCategoryArray  = new CBMediaItem[trackCategoryDict.keySet().size()][];
		// Key order follows the TreeMap, so for the shown sounds index 0 is "Melodies", 1 is
		// "Soothing Sounds" and 2 is "Water Collection".
		int i = 0;
	
		for (String categoryString : trackCategoryDict.keySet()) {
			TreeSet<CBMediaItem> itemSet = trackCategoryDict.get(categoryString);

			// TreeSet.toArray returns the items in the set's sorted order; items that compare
			// equal were already merged into one by the set.
			trackCategoryArray[i++] = itemSet.toArray(new CBMediaItem[0]);
		}
		
		// Debug data structures
		Log.v(TAG, "-----------------------------------------");
		Log.v(TAG, "self.trackSourceRawList:");
		for (CBMediaItem anItem : trackSourceRawList) {
			Log.v(TAG, "\t" + anItem);
		}
		
		Log.v(TAG, "-----------------------------------------");
		Log.v(TAG, "self.trackSourceDictionary:" + trackSourceDictionary);
		for (String anItemKey : trackSourceDictionary.keySet()) {
			CBMediaItem anItem = trackSourceDictionary.get(anItemKey);
			Log.v(TAG, "\t" + anItemKey + ": " + anItem);
		}
		
		Log.v(TAG, "-----------------------------------------");
		Log.v(TAG, "self.trackCategoryDict:");
		for (String aCategoryKey : trackCategoryDict.keySet()) {			
			Log.v(TAG, "" + aCategoryKey + ": ");
			TreeSet<CBMediaItem> itemSet = trackCategoryDict.get(aCategoryKey);
			for (CBMediaItem anItem : itemSet) {
				Log.v(TAG, "\t" + anItem);
			}
		}
		
		Log.v(TAG, "-----------------------------------------");
		Log.v(TAG, "self.trackCategoryArray:");
		for (CBMediaItem anItems[] : trackCategoryArray) {
			// Index 0 is always present because every category set is non-empty.
			Log.v(TAG, anItems[0].category + ": ");
			for (CBMediaItem anItem : anItems) {
				Log.v(TAG, "\t" + anItem);
			}
		}
		
		profileTimer.end();
		Log.v(TAG, profileTimer.toString());
	}
	
	/**
	 * Logs path and, depth-first, every asset path below it; an empty path stands for the asset
	 * root.
	 */
	void displayFiles(AssetManager mgr, String path) { 
		// Recursively log the asset tree below path
		Log.v(TAG, path);
	    
	    try { 
	            String list[] = mgr.list(path); 
	                    
	            if (list != null) 
	            for (int i=0; i<list.length; ++i) 
	            { 
	            	// A separator is added only when path is not empty, so children of the root
	            	// become "Sounds" rather than "/Sounds".
	            	displayFiles(mgr, path + ((path.length() > 0) ?  "/" : "") + list[i]);
	            } 
	    } catch (IOException e) {
	            Log.v(TAG, "List error: can't list" + path); 
	    } 
	} 
	
	/**
	 * Appends matching paths to soundFileList in depth-first order, so the caller owns the list
	 * and passing the same list again keeps adding to it.
	 */
	void getAllSoundFiles(AssetManager mgr, String path, List<String> soundFileList) { 
		// Recursively collect all .wav asset paths below path
		Log.v(TAG, path);

		// A matching path is still listed below; a file usually has no children, so the recursion
		// stops there.
		boolean isSoundFile = path.endsWith(".wav");
		if (isSoundFile) {
			soundFileList.add(path);
		}
	    
	    try { 
	        String list[] = mgr.list(path); 
	                    
	        if (list != null && list.length > 0) 
	            for (int i=0; i<list.length; ++i) 
	            { 
	            	getAllSoundFiles(mgr, path + ((path.length() > 0) ?  "/" : "") + list[i], soundFileList);
	            } 
	    } catch (IOException e) {
	            Log.v(TAG, "List error: can't list" + path); 
	    } 
	} 
	
	/**
	 * Loads the font from assets once per call and applies it to each Button or TextView among the
	 * views; any other view is skipped.
	 */
	public void assignCustomFontToViews(String assetFontPath, View... views) {
		Typeface typefaceToSet = Typeface.createFromAsset(getAssets(), assetFontPath);
				
		for (View aView : views) {
			if (aView instanceof Button) {
				((Button)aView).setTypeface(typefaceToSet);
			}
			else if (aView instanceof TextView) {
				((TextView)aView).setTypeface(typefaceToSet);			
			}
		}
	}
	
	/**
	 * Both default helpers pass a font path inside the app's assets to assignCustomFontToViews.
	 */
	public void assignDefaultFontToViews(View... views) {
		assignCustomFontToViews("fonts/Humanist777BT.ttf", views);
	}
	
	public void assignDefaultBoldFontToViews(View... views) {
		assignCustomFontToViews("fonts/Humanist777BoldBT.ttf", views);
	}
	
	public HashMap<String, CBMediaItem> getTrackSourceDictionary() {
		return trackSourceDictionary;
	}
	
	public SortedMap<String, TreeSet<CBMediaItem>> getTrackCategoryDictionary() {
		return trackCategoryDict;
	}
	
	public CBMediaItem[][] getTrackCategoryArray() {
		return trackCategoryArray;
	}
	
	/**
	 * Strips the storage root from the front of the path, keeping the leading separator: "<storage
	 * root>/Mixes/MyMixes/a" gives "/Mixes/MyMixes/a". Returns null for null or empty input and
	 * for paths that do not start with the storage root.
	 */
	public String documentsRelativePathForAbsolutePath(String aFullyQualifiedPath) {
		if (aFullyQualifiedPath == null || aFullyQualifiedPath.length() < 1) {
			return null; 
		}
		
		String documentDirectoryPath = getDefaultStorageDirectory().getAbsolutePath();
		int indexOfDocsDirInPath = aFullyQualifiedPath.indexOf(documentDirectoryPath);
		
		String relativePath = null;
		if (indexOfDocsDirInPath == 0) {
			relativePath = aFullyQualifiedPath.substring(documentDirectoryPath.length());
		}

		return relativePath;
	}

	/**
	 * Shows a two-button dialog: the cancel button has no listener and just closes it, while the
	 * other button opens the store page for the premium package.
	 */
	public void showPremiumUpgradeAlert() {
		AlertDialog.Builder alert = buildAlertDialog_2Button(R.string.premium_feature,
				R.string.premium_feature_msg,
				android.R.string.cancel,
				null,
				R.string.see_in_app_store,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Show app store page
				        try {
				            // The store app's URI scheme is tried first; if no activity handles
				            // it, the same page is opened as a web URL.
				            startActivity(new Intent(Intent.ACTION_VIEW, 
				                    Uri.parse("market://details?id=com.solvitix.solvitix.premium")));
				        } catch (ActivityNotFoundException anfe) {
				            startActivity(new Intent(Intent.ACTION_VIEW, 
				                    Uri.parse("http://play.google.com/store/apps/details?id=com.solvitix.solvitix.premium")));
				        }			
					}
			});	
		
		alert.show();
	}
}
