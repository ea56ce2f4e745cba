/*
 * Holds one saved mix: a title that doubles as its file name, a directory relative to the default
 * storage directory, a factory-preset flag and a track list padded to three. Mixes are stored with
 * Java serialization, one object per file at storage directory/relative path/title. save writes
 * that file and mixEntityAtFile reads it back. updateMixEntity merges preset data into files
 * already on disk. userMixWithUniqueNameAtStorageRelativePath creates a new unsaved user mix under
 * a free numbered name. resetToDefault sends track defaults to the shared mix player and does not
 * write them into the tracks itself.
 */
package com.solvitix.solvitix.model;

import android.util.Log;

import com.solvitix.solvitix.MainActivity;
import com.solvitix.solvitix.MixPlayer;
import com.solvitix.solvitix.common.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class MixEntity implements Serializable {
	private static final long serialVersionUID = 1074955043229612875L;
	/**
	 * Every mix is padded to this many tracks, and the fixed getTrack0 to getTrack2 accessors and
	 * resetToDefault rely on that.
	 */
	private static final int kMaxTracks = 3;
	private static final String TAG = "MixEntity";

	//this is the simple file name without path
	private String title;
	private String storageRelativePath;
	private boolean isFactoryPreset;
	private List<MixTrack> trackList;

	/**
	 * Mixes built here are always marked as factory presets; only the user-mix factory clears the
	 * flag. A null dict gives a mix titled "No Name" with three empty tracks, and a dict with two
	 * tracks gets one empty track appended.
	 */
	MixEntity(String relPath, Map<String, Object> dict) {
		super();
		
		this.title = dict != null ? (String) dict.get("title") : "No Name";
		this.storageRelativePath = relPath;
		this.isFactoryPreset = true;
		this.trackList = new ArrayList<MixTrack>();
		if (dict != null) {
			List<Map<String, Object>> sourceTrackList = (List<Map<String, Object>>) dict
					.get("trackList");
			for (Map<String, Object> trackDict : sourceTrackList) {
				this.trackList.add(new MixTrack(trackDict));
			}
		}
		
		//add tracks if needed
		while (this.trackList.size() < kMaxTracks) {
			this.trackList.add(new MixTrack(null));
		}
	}
	
	public static void updateMixEntity(String standardMixesRelativeDirectory, Map<String, Object> dict, boolean isOverwrites) {
		MixEntity newEntity = new MixEntity(standardMixesRelativeDirectory, dict);
		
		// When the preset file exists and overwriting is off, the stored mix is loaded, each of
		// its tracks is updated from the new preset, and it is saved again. Read or cast failures
		// are only printed and leave the file as it was. Otherwise the new preset replaces the
		// file.
		if (newEntity.getFullPathFile().exists() && !isOverwrites) {
			try {
				MixEntity existingEntity = MixEntity.mixEntityAtFile(newEntity.getFullPathFile()); 
				existingEntity.getTrack0().updateTrack(newEntity.getTrack0());
				existingEntity.getTrack1().updateTrack(newEntity.getTrack1());
				existingEntity.getTrack2().updateTrack(newEntity.getTrack2());	
				existingEntity.save();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			newEntity.save();
		}
	}
	
	/**
	 * Reads one serialized MixEntity. The file stream is closed in finally even when reading or
	 * casting throws, and the exception is passed on to the caller.
	 */
	public static MixEntity mixEntityAtFile(File file) throws StreamCorruptedException, IOException, ClassNotFoundException {
		FileInputStream fint = new FileInputStream(file);
		try {
			ObjectInputStream ois = new ObjectInputStream(fint);
			MixEntity entity = (MixEntity) ois.readObject();
			ois.close();
			return entity;
		} finally {
			fint.close();
		}
	}
	
	public static MixEntity userMixWithUniqueNameAtStorageRelativePath(MainActivity activity, String storageRelativePath) {
		//find a unique file name
		File documentsDirectory = MainActivity.sharedActivity().getDefaultStorageDirectory();
		String baseFilename = activity.getString(R.string.my_mix);

		MixEntity newEntity = new MixEntity(storageRelativePath, null);
		String fileName = null;
		// Tries " - 1", " - 2" and so on after the localized base name until no file of that name
		// exists in the storage directory; if "- 1" and "- 2" are taken, the title ends in " - 3".
		// No file is created here.
		for (int index=1; index<Integer.MAX_VALUE; ++index) {
			{
				String tmpFileName = baseFilename + String.format(" - %d", index);
				String absoluteStoragePath = documentsDirectory + "/" + newEntity.getStorageRelativePath();
				String tmpFilePath = absoluteStoragePath+"/"+tmpFileName;
				File tmpFile = new File(tmpFilePath);
				if (!tmpFile.exists()) {
					fileName = tmpFileName;
					break;
				}
			}
		}
		
		newEntity.isFactoryPreset = false;
		newEntity.title = fileName;
		
		return newEntity;
	}

	public String getTitle(){
		return this.title;
	}
	
	public boolean isFactoryPreset() {
		return this.isFactoryPreset;
	}
	
	public String getStorageRelativePath() {
		return this.storageRelativePath;
	}
	
	public File getStorageAbsolutePathFile() {
		return new File(MainActivity.sharedActivity().getDefaultStorageDirectory() +"/"+this.storageRelativePath);
	}
	
	public File getFullPathFile() {
		// The title is the file name, so changing the title changes which file save writes and
		// delete targets.
		String fullPath = MainActivity.sharedActivity().getDefaultStorageDirectory() +"/"+this.storageRelativePath+"/"+this.title;
		return new File(fullPath);
	}
	
	public boolean save() {
		Log.v(TAG, "MixEntity.save "+ this.getFullPathFile());
		boolean result;
		FileOutputStream fos = null;
		try {	
			//make sure ancestors exist
			File dir = getStorageAbsolutePathFile();
			// A plain file sitting on the directory path is deleted so that mkdirs can create the
			// directory chain in its place.
			if (dir.exists() && !dir.isDirectory()) {
				dir.delete();
			}
			if (!dir.exists()) {
				dir.mkdirs();
			}
			fos = new FileOutputStream(this.getFullPathFile());
			ObjectOutputStream out = new ObjectOutputStream(fos);
			// Closing the object stream also closes fos. The catch closes fos quietly only when a
			// failure occurs, and returns false instead of throwing.
			out.writeObject(this);
			out.close();
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			IOUtils.closeQuietly(fos);
			result = false;
		}
		return result;
	}
	
	public boolean renameToName(String name) {
		File oldFullPath = this.getFullPathFile();
		String oldTitle = this.title;
		// The title is switched first so that save writes under the new name. The old file is
		// deleted only after that write succeeds, and any failure restores the in-memory title.
		this.title = name;
		if (this.save()) {
			MainActivity.dumpDocumentsDirRecursive();
			// Renaming to the same name saved over the old file, which must then stay.
			boolean succeeded = oldFullPath.equals(this.getFullPathFile()) || oldFullPath.delete();
			if (succeeded) {
				return true;
			}
		}
		
		//no return was hit above so this is a failure
		this.title = oldTitle;
		return false;
	}
	
	public void resetToDefault() {
		MixPlayer mixPlayer = MainActivity.sharedActivity().getMixPlayer();
		
		// Only values that differ from a track's defaults are sent to the mix player; volumes are
		// compared by exact float equality.
		if (this.getTrack0().getDefaultVolume() != this.getTrack0().getVolume()) {
			mixPlayer.setTrack0Volume(this.getTrack0().getDefaultVolume());
		}
		if (this.getTrack0().mediaItemIsNotDefault()) {
			mixPlayer.setTrack0MediaItem(this.getTrack0().getDefaultMediaItem());
		}
		
		if (this.getTrack1().getDefaultVolume() != this.getTrack1().getVolume()) {
			mixPlayer.setTrack1Volume(this.getTrack1().getDefaultVolume());
		}
		if (this.getTrack1().mediaItemIsNotDefault()) {
			mixPlayer.setTrack1MediaItem(this.getTrack1().getDefaultMediaItem());
		}
		
		if (this.getTrack2().getDefaultVolume() != this.getTrack2().getVolume()) {
			mixPlayer.setTrack2Volume(this.getTrack2().getDefaultVolume());
		}
		if (this.getTrack2().mediaItemIsNotDefault()) {
			mixPlayer.setTrack2MediaItem(this.getTrack2().getDefaultMediaItem());
		}
	}
	
	public boolean hasBeenModified() {
		// Returns true as soon as any one track reports a change, and logs that first modified
		// track.
		for (MixTrack track : this.trackList) {
			if (track.hasBeenModified()) {
				Log.v(TAG, "Track MODIFIED: " + track);
				return true;
			}
		}
		return false;
	}
	
	public void reloadMediaItems() {
		for (MixTrack track : this.trackList) {
			track.reloadMediaItem();
		}
	}
	
	@Override
	public String toString() {
		return String.format("Mix: title:%s storageRelativePath:%s isFactoryPreset:%s tracks:\n%s", this.title, this.storageRelativePath, this.isFactoryPreset ? "true" : "false", this.trackList.toString());
	}
	
	//Track Accessors
	
	public MixTrack getTrackAtIndex(int index) {
		// An out-of-range index gives null instead of throwing.
		return (index >= 0 && index < this.trackList.size()) ? this.trackList.get(index) : null;
	}
	
	public MixTrack getTrack0() {
		return (this.trackList.size() > 0) ? this.trackList.get(0) : null;
	}
	public MixTrack getTrack1() {
		return (this.trackList.size() > 1) ? this.trackList.get(1) : null;
	}
	public MixTrack getTrack2() {
		return (this.trackList.size() > 2) ? this.trackList.get(2) : null;
	}
	
	// run time functions to help with user path manipulation
	/**
	 * @return the components of the absolute path beyond the depth of the documents directory,
	 *         or null if the absolute path has no more components than the documents directory
	 */
	public String relativePathFromAbsolutePath(String absolutePath) {
		Log.v(TAG, "absolutePath: "+absolutePath);
		String relativePath;
		// Only the number of components is compared, not their text. With a documents directory of
		// /data/docs, which splits into three components with an empty first one, the path
		// /data/docs/Mixes/a gives its last two components joined as Mixes/a, and /data/docs
		// itself gives null.
		String documentsDirectoryComponents[] = MainActivity.sharedActivity().getDefaultStorageDirectory().getAbsolutePath().split("/");
		String absolutePathComponents[] = absolutePath.split("/");
		if (absolutePathComponents.length > documentsDirectoryComponents.length) {
			int nRelativeComponents = absolutePathComponents.length - documentsDirectoryComponents.length;
			StringBuilder sb = new StringBuilder();
			boolean isFirst = true;
			for (int i=0; i<nRelativeComponents; ++i) {
				if (!isFirst) {
					sb.append("/");
				} else {
					isFirst = false;
				}
				sb.append(absolutePathComponents[documentsDirectoryComponents.length+i]);
			}
			relativePath = sb.toString();
		} else {
			relativePath = null;
		}
		return relativePath;
	}

}
