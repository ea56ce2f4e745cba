/*
 * Describes one playable sound, which is bundled, stored in the documents area or taken from the
 * device's media library, together with its looping settings. Media-library items keep a content
 * URI and look up their file path and title through a MediaStore query on every call. Other items
 * return the stored path and title. Both constructors end with reload, which reads the looping
 * flag and loop gap from the shared activity's preferences. Equality, hashing and ordering all use
 * the sound title alone.
 */
package com.solvitix.solvitix.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.solvitix.solvitix.MainActivity;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CBMediaItem implements Comparable<CBMediaItem>, Serializable {
	private static final long serialVersionUID = 216528849799718339L;

	public enum ItemLocation {
		ASSETS, MEDIA_LIBRARY, DOCUMENTS,
	}

	public final String persistentID;
	public final String soundPack;
	public final String category;
	public final ItemLocation itemLocation;

	private String soundTitle;

	private String uriStr;

	private String relativePath;

	private boolean looping;

	private float gapBetweenLoops;

	public CBMediaItem(String persistentID, String soundTitle,
			String soundPack, String category, ItemLocation itemLocation,
			String relativePath) {
		super();
		this.persistentID = persistentID;
		this.soundPack = soundPack;
		this.category = category;
		this.itemLocation = itemLocation;
		// For bundled assets a hyphen in the given title stands for an apostrophe, so "Don-t"
		// becomes "Don't"; titles from other locations are kept as given.
		this.soundTitle = this.itemLocation == ItemLocation.ASSETS ? soundTitle
				.replace('-', '\'') : soundTitle;
		this.relativePath = relativePath;
		reload();
	}

	public CBMediaItem(Uri uri) {
		// The URI string serves as both the stored URI and the persistent ID; relativePath is not
		// set by this constructor.
		this.uriStr = uri.toString();
		this.persistentID = uri.toString();
		this.soundTitle = uri.getLastPathSegment();
		this.soundPack = null;
		this.category = null;
		this.itemLocation = ItemLocation.MEDIA_LIBRARY;
		reload();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof CBMediaItem))
			return false;
		final CBMediaItem that = (CBMediaItem) obj;
		// Only titles are compared, so two items with equal titles are equal even if their
		// locations differ; hashCode and compareTo follow the same rule.
		return this.soundTitle.equals(that.soundTitle);
	}

	@Override
	public int hashCode() {
		return this.soundTitle.hashCode();
	}

	@Override
	public int compareTo(CBMediaItem that) {
		return this.soundTitle.compareTo(that.soundTitle);
	}

	public String getPath() {
		String path;
		if (this.itemLocation == ItemLocation.MEDIA_LIBRARY) {
			Uri uri = Uri.parse(this.uriStr);
			try {
				String[] proj = { MediaStore.Audio.Media.DATA };
				Cursor cursor = MainActivity.sharedActivity().managedQuery(uri,
						proj, null, null, null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
				// Only the first row is read; if the query fails or has no row, the catch falls
				// back to the URI's own path.
				cursor.moveToFirst();
				path = cursor.getString(column_index);
			} catch (Exception e) {
				// The item is gone from the library; its player then fails to load this path.
				path = uri.getPath();
			}
		} else {
			path = this.relativePath;
		}
		return path;
	}

	public String getTitle() {
		String title;
		if (this.itemLocation == ItemLocation.MEDIA_LIBRARY) {
			Uri uri = Uri.parse(this.uriStr);
			try {
				String[] proj = { MediaStore.Audio.Media.TITLE };
				Cursor cursor = MainActivity.sharedActivity().managedQuery(uri,
						proj, null, null, null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
				cursor.moveToFirst();
				title = cursor.getString(column_index);
				// A row whose title column is null falls back to the URI path, the same as a
				// failed query.
				if (title == null) {
					title = uri.getPath();
				}
			} catch (Exception e) {
				title = uri.getPath();
			}
		} else {
			title = this.soundTitle;
		}
		return title;
	}

	public boolean getLooping() {
		return this.looping;
	}

	public float getGapBetweenLoops() {
		return this.gapBetweenLoops;
	}

	public void reload() {
		// load looping data and gap from shared preferences
		String jsonStr = null;
		SharedPreferences prefs = MainActivity.sharedActivity()
				.getPreferences(Context.MODE_PRIVATE);
		String key = MainActivity.sharedActivity()
				.documentsRelativePathForAbsolutePath(this.relativePath);
		if (key != null) {
			jsonStr = prefs.getString(key, null);
		}

		// With no stored entry, or no key to look it up, the defaults apply: looping on and no
		// gap.
		if (jsonStr == null) {
			this.looping = true;
			this.gapBetweenLoops = 0;
		} else {
			try {
				JSONObject json = new JSONObject(jsonStr);
				Boolean looping;
				try {
					// Each field falls back on its own: a missing or non-Boolean "looping" gives
					// true and a missing or non-numeric "gap" gives 0, so {"gap":2} yields looping
					// with a gap of 2.
					looping = (Boolean) json.get("looping");
				} catch (Exception e) {
					looping = true;
				}
				Integer gap;
				try {
					gap = json.getInt("gap");
				} catch (Exception e) {
					gap = 0;
				}
				this.looping = looping;
				this.gapBetweenLoops = gap;
			} catch (JSONException e) {
				this.looping = true;
				this.gapBetweenLoops = 0.0f;
			}
		}
	}

	@Override
	public String toString() {
		return String
				.format(Locale.getDefault(),
						"( persistentID:%s soundTitle:%s category:%s url:%s looping:%s gapBetweenLoops:%d )",
						this.persistentID, this.soundTitle, this.category,
						(this.uriStr != null) ? Uri.parse(this.uriStr) : "null",
						this.looping ? "YES" : "NO",
						(int) this.gapBetweenLoops);
	}
}
