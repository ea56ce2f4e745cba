package com.solvitix.solvitix.viewcontrollers;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvitix.solvitix.MainActivity;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base screen controller whose lifecycle hooks are empty by default. Subclasses override only the
 * hooks they need.
 */
public class ViewController
{
	protected HashMap<String, Object> spec;
	
	protected View view;

	/** Characters that are not allowed in file names.
	 */
	protected static final String INVALID_FILENAME_CHARACTERS = "/\\?%*|\"<>";
	
	/** Regex pattern string matching any invalid file name character. The backslash is
	 * escaped so that the class matches it too.
	 */
	protected static final String INVALID_FILENAME_CHARACTERS_PATTERN = 
		String.format("[%s]", INVALID_FILENAME_CHARACTERS.replace("\\", "\\\\"));
	
	protected static final int MAX_FILENAME_CHARS = 30;
	
	
	
	
	public ViewController(HashMap<String, Object> spec)
	{
		// The map reference is kept, so subclass writes to spec are seen by every holder of that
		// map.
		this.spec = spec;
	}
	
	public void loadView(){}
	public void viewDidLoad(){}
	public void unloadView(){}
	
	public void viewWillAppear(){}
	public void viewDidAppear(){}
	public void viewWillDisappear(){}
	public void viewDidDisappear(){}
	
	public View inflateLayout(int resource, ViewGroup root)
	{
		LayoutInflater inflater = MainActivity.sharedActivity().getLayoutInflater();
		// With a non-null root, the layout is attached to root and root is returned. With null,
		// the new unattached view is returned.
		return inflater.inflate(resource, root);
	}
	
	public View getView()
	{
		return view;
	}
	
	
	// convenience methods
	
	public void assignCustomFontToViews(String fontFileName, View ... views)
	{
		MainActivity.sharedActivity().assignCustomFontToViews(fontFileName, views);
	}
	
	public void assignDefaultFontToViews(View ... views)
	{
		MainActivity.sharedActivity().assignDefaultFontToViews(views);
	}
	
	public void assignDefaultBoldFontToViews(View ... views)
	{
		MainActivity.sharedActivity().assignDefaultBoldFontToViews(views);
	}
	
	public void notImplemented()
	{
		MainActivity.notImplemented();
	}
	
	/**
	 * Does nothing by default; screens that start activities for a result override it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){}

	/** @return True if the given fileNameStem is valid. Useful
	 * for validating user-entered text.
	 */
	public boolean isValidFileName(String fileNameStem)
	{
		if (fileNameStem == null)
		{
			return false;
		}
		Pattern p = Pattern.compile(INVALID_FILENAME_CHARACTERS_PATTERN, Pattern.CASE_INSENSITIVE);
		Matcher matcher = p.matcher(fileNameStem);
		
		// Rejects an empty stem, one over 30 characters, or one containing a listed character. For
		// example, "my mix" passes and "a/b" fails.
		return fileNameStem != null && 
			fileNameStem.length() > 0 &&
			fileNameStem.length() <= MAX_FILENAME_CHARS &&
			matcher.find() == false;
	}
	
	/** @return True if the given fileName length is valid. Note that 
	 * an empty string is invalid.
	 */
	public boolean isValidFileNameLength(String fileNameStem)
	{
		// Same length rule as isValidFileName without the character check: lengths 1 to 30 pass.
		return fileNameStem != null && 
			fileNameStem.length() > 0 &&
			fileNameStem.length() <= MAX_FILENAME_CHARS;
	}

}
