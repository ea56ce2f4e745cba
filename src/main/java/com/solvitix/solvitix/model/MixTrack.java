package com.solvitix.solvitix.model;

import com.solvitix.solvitix.MainActivity;
import com.solvitix.solvitix.common.R;

import java.io.Serializable;
import java.util.Map;

/**
 * Per-track state of a mix: current and default media item and volume. updateTrack and
 * mediaItemIsNotDefault compare items by reference, while hasBeenModified compares them by
 * persistentID.
 */
public class MixTrack implements Serializable
{
	private static final long serialVersionUID = -6912918417280565078L;

	// The currently loaded track.
	private CBMediaItem mediaItem;
	
	// The default track for this track.
	private CBMediaItem defaultMediaItem;

	// The name of this track.
	private String name;

	// Whether this track is enabled.
	private boolean enabled;

	// The default volume to use for this track.
	private float defaultVolume;
	
	// The current volume to use for this track.  Can be different than default volume if the
	// user manually changes the volume.
	private float volume;
	
	public MixTrack(Map<String, Object> dic)
	{
		if (dic != null)
		{
			// A non-null dic must hold "enabled", "defaultVolume" and "volume" as boxed values,
			// since unboxing a missing entry throws.
			String soundKey = (String) dic.get("soundKey");
			// Both fields come from the same key, so the track starts at its default.
			defaultMediaItem = MainActivity.sharedActivity().getTrackSourceDictionary().get(soundKey);
			mediaItem = MainActivity.sharedActivity().getTrackSourceDictionary().get(soundKey);
			enabled = (Boolean) dic.get("enabled");
			defaultVolume = (Float) dic.get("defaultVolume");
			volume = (Float) dic.get("volume");
		}
		else
			clear();
	}
	
	/*
	 * Takes over the defaults of newTrack.  The current media item and volume
	 * follow only if they were still at their defaults.
	 */
	public void updateTrack(MixTrack newTrack)
	{
        // These checks must run before the defaults are overwritten below. Otherwise they would
        // compare against the new defaults and user changes would be lost.
        if (mediaItem == defaultMediaItem)
            mediaItem = newTrack.defaultMediaItem;
        
        if (volume == defaultVolume)
            volume = newTrack.defaultVolume;
        
        defaultMediaItem = newTrack.defaultMediaItem;
        defaultVolume = newTrack.defaultVolume;
	}

	public boolean mediaItemIsNotDefault()
	{
		return (defaultMediaItem != mediaItem);
	}

	public float getDefaultVolume()
	{
		return defaultVolume;
	}

	public float getVolume()
	{
		return volume;
	}

	public void setVolume(float newVolume)
	{
		volume = newVolume;
	}

	public CBMediaItem getDefaultMediaItem()
	{
		return defaultMediaItem;
	}

	public void reloadMediaItem()
	{
	    mediaItem.reload();
	}
	
	public void resetToDefault()
	{
	    volume = defaultVolume;
	    mediaItem = defaultMediaItem;
	}
	
	public boolean canClear()
	{
		return mediaItem != null;
	}

	/**
	 * Empty track: no media, enabled, both volumes at 0.5 (slider position 50).
	 */
	public void clear()
	{
		defaultMediaItem = null;
		mediaItem = null;
		enabled = true;
		defaultVolume = 0.5f;
		volume = 0.5f;
	}

	public boolean hasBeenModified()
	{
	    boolean result = true;
	    // Exact float equality, so any slider move off the default counts as a change.
	    if (volume == defaultVolume)
	    {
	        if (mediaItem == null)
	        {
	            if (defaultMediaItem == null)
	            {
	                result = false;
	            }
	        }
	        else if (defaultMediaItem != null && mediaItem.persistentID.equals(defaultMediaItem.persistentID))
	        {
	            result = false;
	        }
	    }
	    return result;
	}

	public CBMediaItem getMediaItem()
	{
		return mediaItem;
	}

	public void setMediaItem(CBMediaItem item)
	{
		mediaItem = item;
	}

	/*
	 * Will return the title of the media item if one has been set.  If not,
	 * it will return the "tap to select" string instead.
	 */
	public String getName()
	{
	    String name = mediaItem != null ? mediaItem.getTitle() : null;
		// An empty title falls back to the prompt string, just as a missing item does.
		if (name == null || name.length() < 1)
		    name = MainActivity.sharedActivity().getString(R.string.tap_to_select);
		return name;
	}

	@Override
	public String toString()
	{
		return String.format("{ name:%s mediaItem:%s, defaultMediaItem:%s, enabled:%s, volume:%.2f, defaultVolume:%.2f",
		                     name, mediaItem, defaultMediaItem, (enabled ? "YES" : "NO"), volume, defaultVolume);
	}
}
