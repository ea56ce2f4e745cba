/*
 * Lists the mixes in two sections, section 0 holding the user's mixes and section 1 the factory
 * presets, and tracks which mix is current. Construction first writes or merges every raw preset
 * into the standard mixes directory. It then caches that directory's files in sorted order and
 * restores the current section and row from the activity's preferences. Section 0 rows come from a
 * fresh listing of the user-mix directory on each call, while section 1 rows index the cached
 * arrays. Loading a row deserializes that file; read errors show an alert and give null.
 */
package com.solvitix.solvitix.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import com.solvitix.solvitix.IndexPath;
import com.solvitix.solvitix.MainActivity;
import com.solvitix.solvitix.common.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class MixModel {
	private static final String TAG = "MixModel";
	private static final int kNumberOfSections = 2; //mine, factory presets
	/**
	 * These arrays are filled only in the constructor, so presets added to the directory
	 * afterwards are not seen in section 1 by this instance.
	 */
	private File[] sortedStandardMixFileList;
	private String[] sortedStandardMixFileNameList;
	private IndexPath currentMixIndexPath;
	private MixEntity currentMix;

	public MixModel(List<HashMap<String, Object>> rawMixList, boolean isOverwrites) {
		super();

		Log.v(TAG,"Raw mix list:\n"+rawMixList);
		
		for (HashMap<String, Object> mixDict : rawMixList) {
			MixEntity.updateMixEntity(MainActivity.getStandardMixesRelativeDirectory(), mixDict, isOverwrites);
		}

		this.buildSortedFileArrays();

		SharedPreferences prefs = MainActivity.sharedActivity().getPreferences(Context.MODE_PRIVATE);
		// With no saved choice, the first factory preset (section 1, row 0) is used. The same
		// preset is the fallback when the saved row no longer loads.
		int section = prefs.getInt("currentMixSection", 1);
		int row = prefs.getInt("currentMixRow", 0);
		this.currentMixIndexPath = new IndexPath(section, row);
		this.currentMix = this.mixAtIndexPath(this.currentMixIndexPath);
		if (this.currentMix == null) {
			//fallback to a known mix
			this.currentMixIndexPath = new IndexPath(1, 0);
			this.currentMix = this.mixAtIndexPath(this.currentMixIndexPath);
		}
	}

	private void buildSortedFileArrays() {
		File standardMixDir = new File(MainActivity.sharedActivity().getStandardMixesAbsoluteDirectory());
		this.sortedStandardMixFileNameList = standardMixDir.list();
		// Both arrays are sorted. File compares by full path and all entries share one directory,
		// so row n names the same file in each array.
		Arrays.sort(this.sortedStandardMixFileNameList);
		this.sortedStandardMixFileList = standardMixDir.listFiles();
		Arrays.sort(this.sortedStandardMixFileList);
	}


	void reloadMediaItems() {
		this.currentMix.reloadMediaItems();
	}

	public MixEntity getCurrentMix() {
		return this.currentMix;
	}

	public IndexPath getCurrentMixIndexPath() {
		return this.currentMixIndexPath;
	}

	public String[] getMixTitlesForSection(int section) {
		String[] fileNamesInDir;
		if (section>=0 && section <= 1) {
			File myMixDir = new File(MainActivity.sharedActivity().getMyMixesAbsoluteDirectory());
			// Section 0 is listed fresh in unsorted directory order, and section 1 comes from the
			// sorted cache; any other section gives null.
			fileNamesInDir = (section == 0) ? myMixDir.list() : this.sortedStandardMixFileNameList;
		} else {
			fileNamesInDir = null;
		}
		return fileNamesInDir;
	}

	public int numberOfRowsInSection(int section) {
		int rowCount = 0;
		if (section >= 0 && section <= 1) {
			File myMixDir = new File(MainActivity.sharedActivity().getMyMixesAbsoluteDirectory());
			rowCount = (section == 0) ? myMixDir.list().length : this.sortedStandardMixFileList.length;
		}
		
		return rowCount;
	}

	public void setCurrentMixIndexPath(IndexPath indexPath) {
		// Selecting the path that is already current does nothing. A new path is written to
		// preferences before its mix is loaded, so it is restored on the next launch even if
		// loading fails.
		if (this.currentMixIndexPath == null || !this.currentMixIndexPath.equals(indexPath)) {
			this.currentMixIndexPath = indexPath;

			// now save a record of this change to the preferences
			{
				SharedPreferences prefs = MainActivity.sharedActivity().getPreferences(Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("currentMixSection", this.currentMixIndexPath.section);
				editor.putInt("currentMixRow", this.currentMixIndexPath.row);
				editor.commit();
			}

			this.currentMix = this.mixAtIndexPath(this.currentMixIndexPath);
		}
	}

	public MixEntity mixAtIndexPath(IndexPath indexPath) {
		MixEntity mixEntity = null;
		if (indexPath.section >= 0 && indexPath.section <= 1) {
			File[] dirContents;
			File myMixDir = new File(MainActivity.sharedActivity().getMyMixesAbsoluteDirectory());
			if (indexPath.section == 0) {
				//builds a list of the directory to be loaded into the entity
				dirContents = myMixDir.listFiles();
			} else {
				dirContents = this.sortedStandardMixFileList;
			}
			Log.v(TAG, "dirContents:" + dirContents);
			if (dirContents != null) {
				// A row past the end of the listing gives null without an alert.
				if (indexPath.row < dirContents.length) {
					File file = dirContents[indexPath.row];
					//load the object out of the file
					FileInputStream fint = null;
					try {
						fint = new FileInputStream(file);
						ObjectInputStream ois = new ObjectInputStream(fint);
						mixEntity = (MixEntity) ois.readObject();
						ois.close();
						
						//also make sure that title in the file still matches
						String entityTitle = mixEntity.getTitle();
						String fileName = file.getName();
						// A file renamed outside the app still holds its old title inside, so
						// renameToName gives the entity the file's name to make later saves target
						// that file.
						if (!entityTitle.equals(fileName)) {
							Log.v(TAG, String.format("Mix was renamed.  Renaming mix entity:\n\tfrom:%s\n\tto:%s", mixEntity.getTitle(), file.getName()));
							mixEntity.renameToName(file.getName());
						}
					} catch (Exception e) {
						e.printStackTrace();
						IOUtils.closeQuietly(fint);
						String msgFmt = MainActivity.sharedActivity().getString(R.string.unable_to_unarchive_mix_file_for_format);
						String msg = String.format(msgFmt,file.getAbsolutePath());
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.sharedActivity());
						builder.setTitle(MainActivity.sharedActivity().getString(R.string.file_error_alert_title));
						builder.setMessage(msg);
						builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								return;
							}
						});
						builder.show();
					}
				}
			} else {
				//the mix directory could not be listed
				String msgFmt = MainActivity.sharedActivity().getString(R.string.unable_to_read_contents_of_file_path_msg_format);
				// The alert names whichever mix directory could not be listed.
				String msg = String.format(msgFmt, (indexPath.section == 0) ? MainActivity.sharedActivity().getMyMixesAbsoluteDirectory() : MainActivity.sharedActivity().getStandardMixesAbsoluteDirectory());
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.sharedActivity());
				builder.setTitle(MainActivity.sharedActivity().getString(R.string.file_error_alert_title));
				builder.setMessage(msg);
				builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
				builder.show();
			}
		}
		return mixEntity;
	}

	String mixTitleAtIndexPath(IndexPath indexPath) {
		String mixTitle = null;
		if (indexPath.section >= 0 && indexPath.section <= 1) {
			String[] mixTitles = this.getMixTitlesForSection(indexPath.section);
			// A row past the end of the titles gives null.
			if (indexPath.row < mixTitles.length) {
				mixTitle =  mixTitles[indexPath.row];
			}
		}
		return mixTitle;
	}
	
	public IndexPath indexPathOfUserMixWithName(String name) {
		String absoluteStoragePath = MainActivity.sharedActivity().getMyMixesAbsoluteDirectory() +"/"+name;
		File myMixDir = new File(MainActivity.sharedActivity().getMyMixesAbsoluteDirectory());
		int rowIndex = 0;
		IndexPath indexPath;
		// Rows are counted in listFiles order, the same listing that section 0 uses in
		// mixAtIndexPath; a name that is not found gives null.
		for (File file : myMixDir.listFiles()) {
			if (file.getAbsolutePath().equals(absoluteStoragePath)) {
				indexPath = new IndexPath(0, rowIndex);
				return indexPath;
			}
			++rowIndex;
		}
		//the name is not here
		return null;
	}
	
	//returns true if something has been deleted
	public boolean deleteMixAtIndexPath(IndexPath indexPath) {
		// The mix is loaded first, and its own relative path and title name the file that is
		// deleted. A mix that cannot be read is therefore not deleted, and the load shows an alert
		// instead.
		MixEntity mixEntity = this.mixAtIndexPath(indexPath);
		return (mixEntity != null) ? mixEntity.getFullPathFile().delete() : false;
	}
	
	public boolean userMixExistsWithName(String name) {
		String absoluteStoragePath = MainActivity.sharedActivity().getMyMixesAbsoluteDirectory() +"/"+name;
		File myMixFile = new File(absoluteStoragePath);
		return myMixFile.exists();
	}
	
	public boolean renameCurrentMixToName(String name) {
		boolean result = this.currentMix.renameToName(name);
		if (result) {
			// The row of a renamed file can change; the new one is also kept for the next launch.
			this.setCurrentMixIndexPath(this.indexPathOfUserMixWithName(name));
		}
		return result;
	}

	
	
	@Override
	public String toString() {
		String result;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(String.format("Model:\nCurrent Mix(id:%s):%s\n\nMix List:\n", this.currentMixIndexPath, this.currentMix));
			// Every row of both sections is loaded from disk here, so building this string can
			// show file-error alerts. Any exception, such as a row that fails to load, makes the
			// result an empty string.
			for (int sectionID=0; sectionID<kNumberOfSections; ++sectionID) {
				sb.append(String.format("\tSection %d\n",sectionID));
				for (int rowID=0; rowID<this.numberOfRowsInSection(sectionID); ++rowID) {
					IndexPath indexPath = new IndexPath(sectionID, rowID);
					MixEntity mix = this.mixAtIndexPath(indexPath);
					sb.append(String.format("\t\t%s\n", mix.getTitle()));
					for (int trackID=0; trackID<3; ++trackID) {
						MixTrack track = mix.getTrackAtIndex(trackID);
						String trackName = track.getName();
						sb.append(String.format("\t\t\t%s\n", trackName != null ? trackName : "(null)"));
					}
				}
			}
	        result = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}
}
