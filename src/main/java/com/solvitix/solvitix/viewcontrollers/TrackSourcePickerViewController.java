/*
 * Shows a table for choosing the sound of one mixer track, chosen by the spec's "track" index.
 * Section 0 holds an "add recording" row followed by the files in the recordings directory. Each
 * later section shows one row array of the activity's track category array. Picking a row, or
 * getting a URI back from the system audio picker, builds or fetches a CBMediaItem, gives it to
 * the mix player for that track and returns to the mixer. The shared spec map goes on to the
 * record screen, with "fileNameToEdit" set when editing a recording and removed when adding a new
 * one.
 */
package com.solvitix.solvitix.viewcontrollers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitix.solvitix.IndexPath;
import com.solvitix.solvitix.MainActivity;
import com.solvitix.solvitix.common.R;
import com.solvitix.solvitix.model.CBMediaItem;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.io.FilenameUtils;

public class TrackSourcePickerViewController
	extends TableViewController
{
	/**
	 * Longest mix title shown on the left button: a 20-character title shows its first 15
	 * characters plus "...".
	 */
	private final static int MAX_LEFT_BUTTON_TEXT_LEN = 15;
	/**
	 * Read once from spec "track"; setSelectedMediaItem uses it to pick which mix player setter
	 * gets the chosen item.
	 */
	private int selectingSoundForTrackIndex;

	public TrackSourcePickerViewController(HashMap<String, Object> spec)
	{
		super(spec);
		selectingSoundForTrackIndex = (Integer)spec.get("track");
		
		delegate = new TableViewControllerDelegate()
		{
			@Override
			public String getTitle()
			{
				return MainActivity.sharedActivity().getString(R.string.select_sound);
			}

			@Override
			public void onRowSelected(View view, IndexPath indexPath, long id)
			{
				// Row -1 is a section header (see getView), so header taps are ignored.
				if ( indexPath.row >= 0 )
				{
					if ( indexPath.section == 0 )
					{
						if ( indexPath.row == 0 )
						{
							// Row 0 of section 0 is the "add my own recording" row; free versions
							// get the upgrade alert instead of the record screen.
							if ( MainActivity.sharedActivity().isFreeVersion() )
							{
								MainActivity.sharedActivity().showPremiumUpgradeAlert();
							}
							else
							{
								// Clears any path an edit click left in the shared spec, so the
								// record screen starts a new recording.
								spec.remove("fileNameToEdit");
								MainActivity.sharedActivity().showRecordScreen(spec);
							}
						}
						else
						{
							// 'My Recordings' section
							File myRecordingsDir = new File(MainActivity.sharedActivity().getMyRecordingsAbsoluteDirectory());
							// Row 1 maps to directory entry 0 because row 0 is the add row; the
							// name and the File come from two separate listings, both indexed by
							// row-1.
							String fileName = myRecordingsDir.list()[indexPath.row-1];
							File file = myRecordingsDir.listFiles()[indexPath.row-1];
							CBMediaItem mediaItem = new CBMediaItem(fileName, FilenameUtils.removeExtension(fileName), "N/A", "User Recording", CBMediaItem.ItemLocation.DOCUMENTS, file.getAbsolutePath());
							setSelectedMediaItem(mediaItem);
						}
					}
					else
					{
						// Sections after 0 are offset by one: section 1 reads category array index
						// 0.
						CBMediaItem mediaItem = MainActivity.sharedActivity().getTrackCategoryArray()[indexPath.section-1][indexPath.row];
						setSelectedMediaItem(mediaItem);
					}
				}
			}

			@Override
			public int getNumberOfSections()
			{
				// One extra section for "My Recordings" ahead of the categories.
				return MainActivity.sharedActivity().getTrackCategoryArray().length + 1;
			}

			@Override
			public int getNumberOfRowsInSection(int section)
			{
				int rowCount;
				if ( section == 0 )
				{
					File myRecordingsDir = new File(MainActivity.sharedActivity().getMyRecordingsAbsoluteDirectory());
					File[] files = myRecordingsDir.listFiles();
					// listFiles returns null when the directory is missing or unreadable, leaving
					// only the add row; three recordings give 4 rows.
					rowCount = files != null ? files.length+1 : 1;
				}
				else
				{
					rowCount = MainActivity.sharedActivity().getTrackCategoryArray()[section-1].length;
				}

				return rowCount;
			}

			@Override
			public String getTitleForSection(int section)
			{
				String title;
				switch ( section )
				{
					case 0:
						title = MainActivity.sharedActivity().getString(R.string.my_recordings);
						break;
					
					default:
						// Section title comes from the first item's category, so each category row
						// array needs at least one item.
						title = MainActivity.sharedActivity().getTrackCategoryArray()[section-1][0].category;
						break;
				}
				return title;
			}

			@Override
			public String getRowTitleForIndexPath(IndexPath indexPath)
			{
				String title;
				if ( indexPath.section == 0 )
				{
					if (indexPath.row == 0)
					{
						title = MainActivity.sharedActivity().getString(R.string.add_my_own_recording);
					}
					else
					{
						// 'My Recordings' section
						File myRecordingsDir = new File(MainActivity.sharedActivity().getMyRecordingsAbsoluteDirectory());
						String fileName = myRecordingsDir.list()[indexPath.row-1];
						title = FilenameUtils.removeExtension(fileName);
					}
				}
				else
				{
					try
					{
						title = MainActivity.sharedActivity().getTrackCategoryArray()[indexPath.section-1][indexPath.row].getTitle();
					}
					catch ( Exception e )
					{
						// An out-of-range index or a failing getTitle shows a diagnostic text
						// instead of breaking the row.
						title = "Failed to set title for indexPath" + indexPath;
					}
				}
				
				return title;
			}
			
			@Override
			public int getRowTitleColorForIndexPath(IndexPath indexPath)
			{
				int rowTextColor;
				// Only the add row gets the distinct "add" text color.
				if (indexPath.section == 0 && indexPath.row == 0)
				{
					rowTextColor = MainActivity.sharedActivity().getResources().getColor(R.color.default_table_cell_add_text_color);
				}
				else
				{
					rowTextColor = MainActivity.sharedActivity().getResources().getColor(R.color.default_table_cell_text_color);
				}

				return rowTextColor;
			}

			@Override
			public View getView(IndexPath indexPath, View convertView, ViewGroup parent)
			{
				View rowView = convertView;
				if (rowView == null)
				{
					LayoutInflater inflater = (LayoutInflater)MainActivity.sharedActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					rowView = inflater.inflate(R.layout.track_source_table_row, null);
					
					// Padding is captured once from the first inflated row, so rows recycled from
					// headers can be reset to the original values.
					if ( savedPaddingValues == false )
					{
						savedPaddingValues = true;
						paddingTop = rowView.getPaddingTop();
						paddingBottom = rowView.getPaddingBottom();
						paddingLeft = rowView.getPaddingLeft();
						paddingRight = rowView.getPaddingRight();
					}
				}

				TextView tv = (TextView)rowView.findViewById(R.id.defaultTableRowText);
				ImageView editIv = (ImageView)rowView.findViewById(R.id.TrackSourceRow_EditImageView);

				// Header rows get doubled left padding, a fixed top padding of 50, no background
				// and no edit icon.
				if ( indexPath.row == -1 )
				{
					rowView.setPadding(paddingLeft*2, 50, paddingRight, paddingBottom);
					
					MainActivity.sharedActivity().assignDefaultBoldFontToViews(tv);
					tv.setTextColor(MainActivity.sharedActivity().getResources().getColor(R.color.default_table_section_text_color));
					tv.setText(getTitleForSection(indexPath.section));
					
					rowView.setBackgroundDrawable(null);
					editIv.setVisibility(View.GONE);
				}
				else
				{
					// Restores the saved padding, because a recycled view may carry the header
					// padding.
					rowView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

					MainActivity.sharedActivity().assignDefaultBoldFontToViews(tv);
					
					Drawable background = getBackgroundDrawable(indexPath);

					rowView.setBackgroundDrawable(background);
					tv.setText(getRowTitleForIndexPath(indexPath));
					tv.setTextColor(getRowTitleColorForIndexPath(indexPath));

					// Edit
					if ( indexPath.section == 0 && indexPath.row > 0 )
					{
						editIv.setVisibility(View.VISIBLE);
						editIv.setOnClickListener(new EditRecordingOnClickListener(indexPath));
					}
					else
					{
						editIv.setVisibility(View.GONE);
					}
				}
				
				return rowView;
			}
		};
	}
	
	@Override
	public void viewDidLoad()
	{
		super.viewDidLoad();
		
		// title bar left button
		Button leftTitleBarButton = (Button)view.findViewById(R.id.TableView_TitleBarLeftButton);
		leftTitleBarButton.setVisibility(View.VISIBLE);
		
		String title = MainActivity.sharedActivity().getMixModel().getCurrentMix().getTitle();
		// Truncates long mix titles to fit the button; see MAX_LEFT_BUTTON_TEXT_LEN.
		if ( title.length() > MAX_LEFT_BUTTON_TEXT_LEN )
		{
			title = title.substring(0, MAX_LEFT_BUTTON_TEXT_LEN) + "...";
		}
		leftTitleBarButton.setText(title);

		leftTitleBarButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MainActivity.sharedActivity().showMixerScreen();
			}
		});

		// title bar right button
		Button rightTitleBarButton = (Button)view.findViewById(R.id.TableView_TitleBarRightButton);
		rightTitleBarButton.setVisibility(View.VISIBLE);
		rightTitleBarButton.setText(R.string.library);

		rightTitleBarButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// Opens the system audio picker with request code 1; onActivityResult below
					// turns the returned URI into a media item.
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
	                MainActivity.sharedActivity().startActivityForResult(intent, 1);			
				}
				catch ( Exception e )
				{
					// Starting the intent can throw, for example when no app handles ACTION_PICK
					// for audio, so an alert is shown instead.
					MainActivity.sharedActivity().buildAlertDialog_1Button(R.string.library_error_title, R.string.library_error_msg, android.R.string.ok, null).show();
				}
			}
		});

	}

	private void setSelectedMediaItem(CBMediaItem mediaItem)
	{
		// An index other than 0, 1 or 2 sets no track, but the mixer screen is still shown.
		switch ( selectingSoundForTrackIndex )
		{
			case 0:
				MainActivity.sharedActivity().getMixPlayer().setTrack0MediaItem(mediaItem);
				break;
				
			case 1:
				MainActivity.sharedActivity().getMixPlayer().setTrack1MediaItem(mediaItem);
				break;
				
			case 2:
				MainActivity.sharedActivity().getMixPlayer().setTrack2MediaItem(mediaItem);
				break;
				
		}
		
		MainActivity.sharedActivity().showMixerScreen();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultIntent)
	{
		// requestCode is not checked; a null intent does nothing, and an intent without a URI
		// shows the result code in a toast.
		if ( resultIntent != null )
		{
			Uri uri = resultIntent.getData();
			if ( uri != null )
			{		
				CBMediaItem mediaItem = new CBMediaItem(uri);
				setSelectedMediaItem(mediaItem);
			}
			else
			{
				Toast.makeText(MainActivity.sharedActivity(), "resultCode:" + resultCode + ", uri:(null)", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Keeps the index path of the row it was bound to and, on click, opens that recording in the
	 * record screen for editing.
	 */
	private class EditRecordingOnClickListener
		implements View.OnClickListener
	{
		private static final String TAG = "EditRecordingOnClickListener";
		
		private IndexPath indexPath;
		
		public EditRecordingOnClickListener(IndexPath indexPath)
		{
			this.indexPath = indexPath;
		}
		
		@Override
		public void onClick(View v)
		{
			File myRecordingsDir = new File(MainActivity.sharedActivity().getMyRecordingsAbsoluteDirectory());
			// Same row-1 mapping as row selection, because row 0 is the add row.
			File file = myRecordingsDir.listFiles()[indexPath.row-1];
			
			Log.v(TAG, "spec:" + spec);

			// Sets the key that row selection removes, so the record screen edits this file
			// instead of starting a new one.
			spec.put("fileNameToEdit", file.getAbsolutePath());
			MainActivity.sharedActivity().showRecordScreen(spec);
		}
		
	}
}
