/*
 * Drives the mixer screen for the current mix. It inflates one of two layouts and wires three
 * track rows (source button, volume slider, clear button) plus the timer, mix-select, restore,
 * rename and delete controls, sending changes to the shared mix player and mix model reached
 * through MainActivity. updateUI is the common refresh path: it reads the current mix back into
 * the buttons and sliders, updates the restore button and saves the mix, and it runs only after
 * viewDidLoad has assigned every widget field. Renaming goes from showRenamePrompt to
 * validateNewMixName to performRename, with the chosen name carried in renamingMixToName.
 */
package com.solvitix.solvitix.viewcontrollers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvitix.solvitix.MainActivity;
import com.solvitix.solvitix.common.R;
import com.solvitix.solvitix.model.MixEntity;
import com.solvitix.solvitix.model.MixModel;

import java.util.HashMap;

public class MixerViewController extends AudioPlayingViewController
{
	/**
	 * Enforced by the InputFilter on the rename field, so typing stops at 30 characters instead of
	 * being rejected later.
	 */
	private static final int MAX_MIX_NAME_LENGTH = 30;
	/**
	 * Passed to EditText.setTextSize, which reads a bare number as scaled pixels, so the rename
	 * text is 20sp.
	 */
	private static final float MIX_NAME_DIALOG_TEXT_SIZE = 20;
	
    /**
     * Assigned in viewDidLoad; the listeners compare the clicked view against these fields by
     * identity to tell tracks 0, 1 and 2 apart.
     */
    private Button track0Button;
    private Button track1Button;
    private Button track2Button;
    private Button timerButton;
    /**
     * This button and the next two views can stay null when the inflated layout lacks them, so
     * every use checks for null first.
     */
    private Button restoreToDefaultButton;
    private Button changeMixNameButton;
    private ImageView trashIconImageView;
    private SeekBar track0SeekBar;
    private SeekBar track1SeekBar;
    private SeekBar track2SeekBar;
    private Button track0ClearButton;
    private Button track1ClearButton;
    private Button track2ClearButton;
    private TextView titleTextView;
    
    /**
     * Checked at the start of showRenamePrompt so an earlier prompt is dismissed before a new one
     * opens.
     */
    private AlertDialog newMixNameAlertView;
    /**
     * Kept as a field so validateNewMixName can read the typed text after the save button is
     * pressed.
     */
    private EditText newMixNameEditText;
    /**
     * Written by validateNewMixName and read by performRename, which may run later from the
     * overwrite confirmation, so the candidate name has to outlive that dialog.
     */
    private String renamingMixToName;    
    
    protected static final String TAG = "MixerViewController";

	
	public MixerViewController(HashMap<String,Object> spec)
	{
		super(spec);
	}

	
	@Override
	public void loadView()
	{
		// The layout depends on whether the current mix is a factory preset, and the two layouts
		// may hold different optional controls; that is why viewDidLoad null-checks the restore,
		// rename and delete views.
		view = inflateLayout(MainActivity.sharedActivity().getMixModel().getCurrentMix().isFactoryPreset() ? R.layout.mix_view : R.layout.user_mix_view, null);
	}

	@Override
	public void viewDidLoad()
	{
		Button selectMixButton = (Button) view.findViewById(R.id.MixerView_SelectMixButton);
		selectMixButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.sharedActivity().showSelectMixScreen();
			}
		});
		
		titleTextView = (TextView) view.findViewById(R.id.MixerView_TitleBarTextView);
		titleTextView.setText(MainActivity.sharedActivity().getMixModel().getCurrentMix().getTitle());
		
		// One listener serves all three track buttons: the clicked view maps to an index, with any
		// view other than track0Button or track1Button falling to 2, and the index goes to the
		// picker as the "track" entry of its spec.
		View.OnClickListener trackButtonListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int trackIndex = (v == track0Button ? 0 : (v == track1Button ? 1 : 2));
				HashMap<String, Object> spec = new HashMap<String, Object>();
				spec.put( "track", Integer.valueOf(trackIndex) );
				MainActivity.sharedActivity().showTrackSourcePickerScreen(spec);
			}
		};
		
		track0Button = (Button) view.findViewById(R.id.MixerView_Track0Button);
		track0Button.setOnClickListener(trackButtonListener);
		
		track1Button = (Button) view.findViewById(R.id.MixerView_Track1Button);
		track1Button.setOnClickListener(trackButtonListener);
		track2Button = (Button) view.findViewById(R.id.MixerView_Track2Button);
		track2Button.setOnClickListener(trackButtonListener);
		
		// Clearing sets that track's media item in the mix player to null; updateUI then relabels
		// the button, hides the clear button and saves the mix.
		View.OnClickListener clearButtonListener = new View.OnClickListener()
		{

            @Override
            public void onClick(View v)
            {
				if (v == track0ClearButton)
					MainActivity.sharedActivity().getMixPlayer().setTrack0MediaItem(null);
				else if (v == track1ClearButton)
					MainActivity.sharedActivity().getMixPlayer().setTrack1MediaItem(null);
				else if (v == track2ClearButton)
					MainActivity.sharedActivity().getMixPlayer().setTrack2MediaItem(null);
				updateUI();			    
            }
		    
		};
		
		track0ClearButton = (Button) view.findViewById(R.id.MixerView_ClearTrack0Button);
		track0ClearButton.setOnClickListener(clearButtonListener);
		track1ClearButton = (Button) view.findViewById(R.id.MixerView_ClearTrack1Button);
		track1ClearButton.setOnClickListener(clearButtonListener);		
		track2ClearButton = (Button) view.findViewById(R.id.MixerView_ClearTrack2Button);
        track2ClearButton.setOnClickListener(clearButtonListener);
        
        timerButton = (Button) view.findViewById(R.id.MixerView_TimerButton);
        timerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MainActivity.sharedActivity().showTimerScreen();
            }
        });
        
        // findViewById returns null when the layout has no such view, so this control and the
        // rename and delete controls below are wired only when present.
        restoreToDefaultButton = (Button) view.findViewById(R.id.MixerView_RestoreToDefaultButton);
        if (restoreToDefaultButton != null)
        {
            restoreToDefaultButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Puts the mix back to its defaults and restarts any channels the mix player
                    // has stopped. updateUI then redraws the sliders and labels and saves the mix.
                    MainActivity.sharedActivity().getMixModel().getCurrentMix().resetToDefault();
                    MainActivity.sharedActivity().getMixPlayer().playStoppedChannels();
                    updateUI();
                }
            });
            assignDefaultFontToViews(restoreToDefaultButton);
        }
        
        changeMixNameButton = (Button) view.findViewById(R.id.MixerView_RenameButton);
        if (changeMixNameButton != null)
        {
            changeMixNameButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showRenamePrompt();
                }
            });
            assignDefaultFontToViews(changeMixNameButton);
        }

        trashIconImageView = (ImageView) view.findViewById(R.id.MixerView_DeleteImageView);
        if (trashIconImageView != null)
        {
            trashIconImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Deletion asks for confirmation first. Cancel does nothing. Confirm deletes
                    // the mix at the current index path and returns to the mix-selection screen,
                    // because the mix this screen shows no longer exists.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.sharedActivity());
                    builder.setTitle(MainActivity.sharedActivity().getString(R.string.delete_mix_title));
                    builder.setMessage(MainActivity.sharedActivity().getString(R.string.delete_mix_msg));
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            MixModel mixModel = MainActivity.sharedActivity().getMixModel();
                            mixModel.deleteMixAtIndexPath(mixModel.getCurrentMixIndexPath());
                            MainActivity.sharedActivity().showSelectMixScreen();
                        }
                    });
                    builder.setCancelable(true);
                    builder.show();
                }
            });            
        }
        
        assignDefaultFontToViews(track0Button, track1Button, track2Button, timerButton, selectMixButton);
		assignDefaultBoldFontToViews(titleTextView);

		// Slider progress maps to volume as progress/100, so 75 gives 0.75. fromUser is ignored,
		// so programmatic setProgress calls from updateUI set the player volume as well as user
		// drags.
		SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener()
		{

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser)
            {
                if (seekBar == track0SeekBar)
                    MainActivity.sharedActivity().getMixPlayer().setTrack0Volume(progress/100.0f);
                else if (seekBar == track1SeekBar)
                    MainActivity.sharedActivity().getMixPlayer().setTrack1Volume(progress/100.0f);
                else if (seekBar == track2SeekBar)
                    MainActivity.sharedActivity().getMixPlayer().setTrack2Volume(progress/100.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            // Saving waits until the user lets go, so a drag writes the mix once rather than on
            // every step. The restore button then shows whether the new volume differs from the
            // default.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                MainActivity.sharedActivity().getMixModel().getCurrentMix().save();
                updateRestoreToDefaultButtonState();
            }
		    
		};
		
        track0SeekBar = (SeekBar) view.findViewById(R.id.MixerView_Track0SeekBar);
        track0SeekBar.setOnSeekBarChangeListener(seekBarListener);
        track1SeekBar = (SeekBar) view.findViewById(R.id.MixerView_Track1SeekBar);
        track1SeekBar.setOnSeekBarChangeListener(seekBarListener);
        track2SeekBar = (SeekBar) view.findViewById(R.id.MixerView_Track2SeekBar);
        track2SeekBar.setOnSeekBarChangeListener(seekBarListener);
        
        // Runs last because updateUI dereferences every track button, slider and clear button
        // assigned above.
        updateUI();
	}
	
	@Override
	public void viewDidAppear()
	{
	    // Paired with viewWillDisappear, so mix playback runs only while this screen is visible.
	    MainActivity.sharedActivity().getMixPlayer().play();
	}

    @Override
    public void viewWillDisappear()
    {
        MainActivity.sharedActivity().getMixPlayer().stop();
    }
	   
    /**
     * Only factory presets show the restore button, and it is enabled only while the mix reports
     * modifications. The alpha animation runs over 100 ms from the old state's alpha to the new
     * one, with 1.0 for enabled and 0.25 for disabled; for example, a modified mix restored to
     * defaults fades from 1.0 to 0.25. Fill-after keeps the end alpha once the animation finishes.
     */
    void updateRestoreToDefaultButtonState()
    {
        if ( restoreToDefaultButton != null )
        {
            MixEntity currentMix = MainActivity.sharedActivity().getMixModel().getCurrentMix();
            if (currentMix.isFactoryPreset())
            {
                restoreToDefaultButton.setVisibility(View.VISIBLE);
                boolean wasEnabled = restoreToDefaultButton.isEnabled();
                restoreToDefaultButton.setEnabled( currentMix.hasBeenModified() );
                final AlphaAnimation anim = new AlphaAnimation(wasEnabled ? 1.0f : 0.25f, restoreToDefaultButton.isEnabled() ? 1.0f : 0.25f);
                anim.setDuration(100);
                anim.setFillAfter(true);
                anim.setFillBefore(true);
                anim.setFillEnabled(true);
                restoreToDefaultButton.startAnimation(anim);
            }
            else
                restoreToDefaultButton.setVisibility(View.GONE);
        }
    }
    
	/**
	 * Copies the current mix into the widgets. Each track button shows its track's name, which
	 * falls back to the "tap to select" string when there is no title. Each slider gets the volume
	 * times 100, truncated, so 0.5 gives 50. Each clear button is visible only while its track has
	 * a media item. Ends by refreshing the restore button and saving, so every caller also
	 * persists the mix.
	 */
	private void updateUI()
	{
	    MixEntity currentMix = MainActivity.sharedActivity().getMixModel().getCurrentMix();
		track0Button.setText(currentMix.getTrack0().getName());
		track1Button.setText(currentMix.getTrack1().getName());
		track2Button.setText(currentMix.getTrack2().getName());
		track0SeekBar.setEnabled( currentMix.getTrack0() != null );
		track1SeekBar.setEnabled( currentMix.getTrack1() != null );
		track2SeekBar.setEnabled( currentMix.getTrack2() != null );
		// setProgress fires onProgressChanged when the value changes, so these lines also send the
		// mix's volumes to the mix player.
		track0SeekBar.setProgress( (int) (currentMix.getTrack0().getVolume() * 100) );
		track1SeekBar.setProgress( (int) (currentMix.getTrack1().getVolume() * 100) );
		track2SeekBar.setProgress( (int) (currentMix.getTrack2().getVolume() * 100) );
		track0ClearButton.setVisibility( currentMix.getTrack0().canClear() ? View.VISIBLE : View.INVISIBLE );
		track1ClearButton.setVisibility( currentMix.getTrack1().canClear() ? View.VISIBLE : View.INVISIBLE );
		track2ClearButton.setVisibility( currentMix.getTrack2().canClear() ? View.VISIBLE : View.INVISIBLE );
		updateRestoreToDefaultButtonState();
		currentMix.save();
	}


	/**
	 * Opens a dialog with cancel and save buttons around an EditText limited to
	 * MAX_MIX_NAME_LENGTH and prefilled with the current title. Its save button runs
	 * validateNewMixName instead of closing the dialog directly.
	 */
	public void showRenamePrompt()
	{
	    Log.v(TAG, "Prompting for Live team name!!!!");

	    // Dismiss alert view if it's already been prompted.
	    if (newMixNameAlertView != null)
	        newMixNameAlertView.dismiss();
	    
	    AlertDialog.Builder builder = MainActivity.sharedActivity().buildAlertDialog_2Button(R.string.new_mix_name_title,
	                                                      R.string.new_mix_name_msg, android.R.string.cancel,
	                                                      null, R.string.save, null);
	    newMixNameEditText = new EditText(MainActivity.sharedActivity());
	    newMixNameEditText.setFilters( new InputFilter[]{new InputFilter.LengthFilter(MAX_MIX_NAME_LENGTH)} );
	    newMixNameEditText.setHint( MainActivity.sharedActivity().getString(R.string.new_mix_name_hint) );
	    newMixNameEditText.setText(MainActivity.sharedActivity().getMixModel().getCurrentMix().getTitle());
	    newMixNameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	    newMixNameEditText.setTextSize(MIX_NAME_DIALOG_TEXT_SIZE);
	    builder.setView(newMixNameEditText);

	    final AlertDialog alert = builder.create();
        // Replace the positive button's handler so the dialog stays open while the name is invalid.
        alert.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                // getButton returns the button only after the dialog is shown, hence this runs in
                // onShow. The new listener bypasses AlertDialog's automatic dismiss, so
                // validateNewMixName decides when the prompt closes.
                Button b = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View view)
                    {
                        validateNewMixName(alert);
                    }
                });
            }
        });
        alert.show();
	    // Focusing the field and clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM after show
	    // lets the dialog window receive the soft keyboard for the EditText.
	    newMixNameEditText.requestFocus();
	    alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}
	
	/**
	 * Renames through the mix model using renamingMixToName, so it must run after
	 * validateNewMixName has set that field. On success the title bar is reloaded from the model's
	 * current mix. On failure an alert reports it and the title stays as it was.
	 */
	private void performRename()
	{
        boolean result = MainActivity.sharedActivity().getMixModel().renameCurrentMixToName(renamingMixToName);
        if ( result )
        {
            // change the mix title lable
            titleTextView.setText(MainActivity.sharedActivity().getMixModel().getCurrentMix().getTitle());
        }
        else
        {
            AlertDialog.Builder builder = MainActivity.sharedActivity().buildAlertDialog_1Button(R.string.rename_failed_title,
                                                                            R.string.unable_to_rename_mix_msg, android.R.string.ok, null);
            builder.show();
        }
	}
	
    /**
     * Decides what the save button does. A title equal to the current one closes the prompt. The
     * match is exact and case-sensitive, so "Rain" versus "rain" counts as a change. A name
     * failing isValidFileName shows an error and leaves the prompt open for editing. A name for
     * which userMixExistsWithName is true asks before overwriting: confirming renames and closes
     * the prompt, cancelling leaves it open. Any other name is renamed at once and the prompt
     * closed.
     */
    private void validateNewMixName(final AlertDialog parentAlert)
    {
        // Determine if anything actually changed:
        if (MainActivity.sharedActivity().getMixModel().getCurrentMix().getTitle().equals( newMixNameEditText.getText().toString() ))
        {
            Log.v(TAG, "No rename necessary as the name didn't change.");
            parentAlert.dismiss();
        }
        else
        {
            renamingMixToName = newMixNameEditText.getText().toString();
            
            // Make sure the file system can handle the new file name:
            boolean isValid = isValidFileName(renamingMixToName);
            if (!isValid)
            {
                // The format string receives the rejected name first and
                // INVALID_FILENAME_CHARACTERS second, so the message shows the user what to
                // remove.
                String msg = String.format(MainActivity.sharedActivity().getString(R.string.invalid_filename_msg_fmt), renamingMixToName, INVALID_FILENAME_CHARACTERS);
                AlertDialog.Builder invalidFilenameMsg = MainActivity.sharedActivity().buildAlertDialog_1Button(R.string.invalid_filename_title, msg, android.R.string.ok, null);
                invalidFilenameMsg.show();
            }
            else
            {
                // check if there is another mix that has this title
                if ( MainActivity.sharedActivity().getMixModel().userMixExistsWithName(renamingMixToName) )
                {
                    // user is trying to rename to an existing mix name
                    AlertDialog.Builder builder = MainActivity.sharedActivity().buildAlertDialog_2Button(R.string.overwrite_mix_title,
                                                                                                           R.string.overwrite_mix_msg,
                                                                                                           android.R.string.cancel, null,
                                                                                                           R.string.overwrite, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The prompt is dismissed only after performRename, so a failed rename
                            // shows its alert while the prompt is still open.
                            performRename();
                            parentAlert.dismiss();
                        }
                    });
                    builder.show();
                }
                else
                {
                    performRename();
                    parentAlert.dismiss();
                }
             }
        }
    }
}
