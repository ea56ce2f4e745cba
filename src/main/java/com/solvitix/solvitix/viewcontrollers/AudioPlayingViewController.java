/*
 * Gives view controllers playback controls that forward each call to the shared mix player reached
 * through MainActivity.sharedActivity(), holding no playback state of their own. togglePlayPause
 * asks the player whether it is playing, then pauses or resumes.
 */
package com.solvitix.solvitix.viewcontrollers;

import com.solvitix.solvitix.MainActivity;

import java.util.HashMap;

public class AudioPlayingViewController extends CBViewController
{
	public AudioPlayingViewController(HashMap<String,Object> spec)
	{
		super(spec);
	}
	
	public void playAudio()
	{
		MainActivity.sharedActivity().getMixPlayer().play();
	}
	
	public void resumeAudio()
	{
		MainActivity.sharedActivity().getMixPlayer().resume();
	}
	
	public void stopAudio()
	{
		MainActivity.sharedActivity().getMixPlayer().stop();
	}

	public void fadeToVolume(float volume, float duration)
	{
		MainActivity.sharedActivity().getMixPlayer().fadeToVolume(volume, duration);
	}

	public void pauseAudio()
	{
		MainActivity.sharedActivity().getMixPlayer().pause();
	}

	public void togglePlayPause()
	{
		if (MainActivity.sharedActivity().getMixPlayer().isPlaying())
			pauseAudio();
		else
			resumeAudio();
	}
}
