/*
 * Lets the user record a microphone clip into a temporary 3GP file on external storage, play it
 * back, and save it under a chosen name in the recordings directory. It can also rename, re-save
 * or delete an existing recording. Each recording's looping flag and gap value are stored as a
 * JSON string in the activity's private SharedPreferences, keyed by the file's documents-relative
 * path. The constructor decides between edit mode and new-recording mode, loadView fixes the temp
 * path, viewDidLoad wires the widgets, viewWillAppear loads the stored settings and the name, and
 * viewWillDisappear stops audio and removes the temp file. Button states are recomputed in
 * updateUI, which reaches updateSaveButtonState through updateGapLabelValue.
 */
package com.solvitix.solvitix.viewcontrollers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solvitix.solvitix.MainActivity;
import com.solvitix.solvitix.common.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller for the record view.<br>
 * <br>
 * This controller is used when a user wants to record a sound.<br>
 * 
 */
public class RecordViewController extends AudioPlayingViewController {
	/**
	 * Log tag for class
	 */
	protected static final String TAG = "RecordViewController";

	/**
	 * Name for a temporary recording
	 */
	protected final static String TEMP_RECORDING_FILE_NAME = "temp";

	/**
	 * Absolute path of the temporary take, set in loadView; whether this file exists is the only
	 * signal that a new take is waiting to be saved.
	 */
	private String recordFilePath;
	/**
	 * Spec received at construction, passed back to the track source picker whenever this screen
	 * is left by cancel, delete or save.
	 */
	private HashMap<String, Object> specFromTrackSelection;
	/**
	 * Absolute path of the recording being edited; the constructor sets it to null when the file
	 * is missing, so it is non-null in edit mode.
	 */
	private String fileAtPathToEdit;

	private TextView gapBetweenLoopsTitleLabel;
	private TextView gapBetweenLoopsLabel;
	private SeekBar gapBetweenLoopsSlider;
	private EditText filenameTextField;
	private ToggleButton loopRecordingSwitch;
	private Button playButton;
	private Button recordButton;
	private Button saveButton;
	private ImageView deleteImageView;
	/**
	 * Non-null only between startRecording and stopRecording, so updateUI and
	 * updateSaveButtonState read a non-null value as "recording now".
	 */
	private MediaRecorder mRecorder;
	/**
	 * Null when no player exists; after playback completes it stays non-null but not playing until
	 * stopPlaying releases it.
	 */
	private MediaPlayer mPlayer;

	/**
	 * Value of looping option in settings file before we entered this view.
	 */
	private boolean originalLoopingState;

	/**
	 * Value of gap between loops option in settings file before we entered this
	 * view.
	 */
	private int originalLoopingGap;

	/**
	 * True when we are editing an existing recording
	 */
	private boolean editMode;

	/**
	 * Base name (no absolute path) of the sound file we are trying to edit
	 */
	private String basefilenameToEdit;

	/**
	 * Edit mode is chosen only when the spec's "fileNameToEdit" is non-empty and exists on disk;
	 * for example "/d/take.3gp" gives basefilenameToEdit "take". Any other value, including an
	 * absent key for a new recording, is logged as an error and clears the path.
	 */
	public RecordViewController(final HashMap<String, Object> spec) {
		super(spec);
		specFromTrackSelection = spec;
		fileAtPathToEdit = (String) spec.get("fileNameToEdit");

		if (fileAtPathToEdit != null && fileAtPathToEdit.length() > 0
				&& new File(fileAtPathToEdit).exists()) {
			editMode = true;
			basefilenameToEdit = FilenameUtils.getBaseName(fileAtPathToEdit);
		} else {
			Log.e(TAG, "File to edit named:" + fileAtPathToEdit
					+ ", did not exist or was invalid.");
			editMode = false;
			fileAtPathToEdit = null;
		}
	}

	@Override
	public void loadView() {
		super.loadView();
		view = inflateLayout(R.layout.record_view, null);

		// The temp take has one fixed name on the external storage root, so there is only ever one
		// pending take, and each new recording overwrites it.
		recordFilePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		recordFilePath += "/tmp.3gp";

		// start with a clean slate
		new File(recordFilePath).delete();
	}

	@Override
	public void viewDidLoad() {
		super.viewDidLoad();

		// Cancel leaves without saving anything; a pending take is not moved to the recordings
		// directory.
		Button cancelButton = (Button) view
				.findViewById(R.id.RecordView_CancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// return to track source pick screen
				MainActivity.sharedActivity().showTrackSourcePickerScreen(
						specFromTrackSelection);
			}
		});

		deleteImageView = (ImageView) view
				.findViewById(R.id.RecordView_DeleteImageView);
		// Hidden at first; viewWillAppear and updateUI show it only in edit mode, which is the
		// only mode where fileAtPathToEdit is non-null for the delete handler.
		deleteImageView.setVisibility(View.INVISIBLE);
		deleteImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				// sure?
				AlertDialog.Builder alert = MainActivity.sharedActivity()
						.buildAlertDialog_2Button(
								R.string.delete_question_mark,
								R.string.are_you_sure_you_want_to_delete_this_recording_,
								android.R.string.cancel, null,
								R.string.delete, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											final DialogInterface dialog,
											final int which) {
										// delete
										File file = new File(fileAtPathToEdit);
										// Deletes the recording being edited from disk; a failure
										// shows an error and keeps the user on this screen.
										boolean removeSucceeded = file.delete();
										if (removeSucceeded == false) {
											AlertDialog.Builder alert = MainActivity
													.sharedActivity()
													.buildAlertDialog_1Button(
															R.string.file_error,
															R.string.unable_to_delete_recording_msg,
															android.R.string.ok,
															null);
											alert.show();
										} else {
											// After a successful delete, the stored loop settings
											// for that file are removed so no stale entry stays
											// under its key.
											SharedPreferences prefs = MainActivity
													.sharedActivity()
													.getPreferences(
															Context.MODE_PRIVATE);
											SharedPreferences.Editor ed = prefs
													.edit();
											// settings are stored under the relative path
											String relativePath = MainActivity
													.sharedActivity()
													.documentsRelativePathForAbsolutePath(
															fileAtPathToEdit);
											// The path lookup may return null, and the removal is
											// skipped then.
											if (relativePath != null) {
												ed.remove(relativePath);
											}
											// commit writes synchronously, so the preferences are
											// updated before the picker screen is shown.
											ed.commit();
											MainActivity
													.sharedActivity()
													.showTrackSourcePickerScreen(
															specFromTrackSelection);
										}
									}
								});
				alert.show();
			}
		});

		recordButton = (Button) view
				.findViewById(R.id.RecordView_RecordButton);
		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's selected state is the record-or-stop decision; startRecording
				// clears it again if the recorder fails to start.
				recordButton.setSelected(!recordButton.isSelected());
				onRecord(recordButton.isSelected());
			}
		});

		gapBetweenLoopsTitleLabel = (TextView) view
				.findViewById(R.id.RecordView_GapTextLabel);

		gapBetweenLoopsLabel = (TextView) view
				.findViewById(R.id.RecordView_GapValueTextView);
		gapBetweenLoopsSlider = (SeekBar) view
				.findViewById(R.id.RecordView_GapSeekbar);
		// The gap range is 0 to 59, and the stored "gap" value is this raw progress.
		gapBetweenLoopsSlider.setMax(59);
		gapBetweenLoopsSlider.setProgress(0);
		gapBetweenLoopsSlider
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Each slider move refreshes the numeric label and, through it, the save
					// button, since a changed gap can make an edit saveable.
					updateGapLabelValue();

				}
			});

		filenameTextField = (EditText) view
				.findViewById(R.id.RecordView_RecordingNameEditText);
		filenameTextField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				// Name edits only matter in edit mode, where they are compared with
				// basefilenameToEdit; for a new recording the save state depends on the temp file,
				// not on the name.
				if (editMode == true) {
					Log.v(TAG, "filenameTextField.text: "
							+ filenameTextField.getText());
					Log.v(TAG, "basefilenameToEdit: " + basefilenameToEdit);

					updateUI();
				}
			}
		});

		loopRecordingSwitch = (ToggleButton) view
				.findViewById(R.id.RecordView_LoopRecordingToggleButton);
		// Toggling loop enables or disables the gap controls, and a state differing from
		// originalLoopingState enables saving in edit mode.
		loopRecordingSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						updateUI();
					}
				});

		saveButton = (Button) view.findViewById(R.id.RecordView_SaveButton);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaveButtonPressed();
			}
		});

		playButton = (Button) view.findViewById(R.id.RecordView_PlayButton);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One button serves as play and stop: it starts when there is no player or the
				// previous playback has finished.
				boolean start = (mPlayer == null || !mPlayer.isPlaying());
				onPlay(start);
			}
		});

		assignDefaultFontToViews(cancelButton,
				view.findViewById(R.id.RecordView_TitleBarTextView),
				view.findViewById(R.id.RecordView_RecordingNameLabel),
				filenameTextField,
				view.findViewById(R.id.RecordView_LoopRecordingTextView),
				loopRecordingSwitch,
				gapBetweenLoopsTitleLabel,
				gapBetweenLoopsLabel,
				recordButton,
				saveButton,
				playButton);

		// First pass with default widget states; viewWillAppear repeats it once the stored
		// settings and the name are in place.
		updateUI();
	}

	@Override
	public void viewWillAppear() {
		super.viewWillAppear();

		// Settings are keyed by the relative path; when no entry is found, or the lookup returns
		// null, the defaults below apply.
		String relativePath = MainActivity.sharedActivity()
				.documentsRelativePathForAbsolutePath(fileAtPathToEdit);

		Log.v(TAG, "Reading sound file user defaults to key:" + relativePath);

		SharedPreferences prefs = MainActivity.sharedActivity()
				.getPreferences(Context.MODE_PRIVATE);
		String jsonStr = (relativePath == null) ? null : prefs.getString(
				relativePath, null);
		// Defaults when nothing is stored: looping on and a gap of 0.
		if (jsonStr == null) {
			originalLoopingState = true;
			originalLoopingGap = 0;
		} else {
			try {
				JSONObject json = new JSONObject(jsonStr);
				Boolean looping;
				try {
					// A missing or non-Boolean "looping" falls back to true, and a missing "gap"
					// falls back to 0; a string that is not JSON at all reaches the outer catch.
					// For example, {"looping":false,"gap":12} turns the switch off and sets the
					// slider to 12.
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

				originalLoopingState = looping.booleanValue();
				originalLoopingGap = gap.intValue();
			} catch (JSONException e) {
				originalLoopingState = true;
				originalLoopingGap = 0;
			}
		}

		// The originals are assigned before the widgets are set, so the comparisons in
		// updateSaveButtonState see no change yet and saving stays disabled for an untouched edit.
		loopRecordingSwitch.setChecked(originalLoopingState);
		gapBetweenLoopsSlider.setEnabled(originalLoopingState);
		gapBetweenLoopsSlider.setProgress(originalLoopingGap);

		// new recording: pick the first unused default name
		if (editMode == false) {
			String filenameFmt = MainActivity.sharedActivity().getString(
					R.string.my_recording_filename_fmt);

			// Tries the formatted default names 1, 2, 3 and so on, and takes the first one with no
			// .3gp file in the recordings directory; if names 1 and 2 exist, the field gets name
			// 3.
			for (int i = 1; i < Integer.MAX_VALUE; ++i) {
				String filename = String.format(filenameFmt, i);
				String filePath = String.format("%s/%s.3gp", MainActivity
						.sharedActivity().getMyRecordingsAbsoluteDirectory(),
						filename);

				File file = new File(filePath);
				if (file.exists() == false) {
					filenameTextField.setText(filename);
					break;
				}
			}
		} else {
			// Shows the current base name, so nameChanged is false until the user edits it.
			filenameTextField.setText(FilenameUtils
					.getBaseName(fileAtPathToEdit));
			deleteImageView.setVisibility(View.VISIBLE);
		}

		updateUI();
	}

	@Override
	public void viewDidAppear() {
		super.viewDidAppear();
	}

	@Override
	public void viewWillDisappear() {
		super.viewWillDisappear();

		// remove keyboard, if it is showing
		InputMethodManager imm = (InputMethodManager) MainActivity
				.sharedActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard tied to the name field before the screen goes away.
		imm.hideSoftInputFromWindow(filenameTextField.getWindowToken(), 0);

		// Playback and recording are stopped before the temp file is deleted, so no player or
		// recorder is still using it.
		stopPlaying();
		stopRecording();

		// go ahead and delete temp file so ready next time view apears
		new File(recordFilePath).delete();
	}

	/**
	 * allow/disable save button
	 */
	private void updateSaveButtonState() {
		final boolean recording = (mRecorder != null);

		// saving is allowed when not recording and either:
		//
		// 1. in edit mode with changes made to the file name, the loop
		//    setting or the gap value, OR
		// 2. a new recording exists
		String nameInTextField = filenameTextField.getText().toString();
		Log.v(TAG, "nameInTextField: " + nameInTextField);
		Log.v(TAG, "basefilenameToEdit: " + basefilenameToEdit);
		// This is only true in edit mode, because basefilenameToEdit is set only there; editing
		// "take" and typing "take2" makes it true.
		boolean nameChanged = (basefilenameToEdit != null
				&& nameInTextField.equals(basefilenameToEdit) == false);
		boolean loopStateChanged =
				(originalLoopingState != loopRecordingSwitch.isChecked());
		boolean gapValueChanged =
				(originalLoopingGap != gapBetweenLoopsSlider.getProgress());
		boolean dataChanged =
				(editMode == true && (nameChanged
						|| loopStateChanged || gapValueChanged));

		// Saving is never enabled while recording. For a new recording with no take, it stays off;
		// once a take is stopped and the temp file exists, it turns on.
		final boolean newDataReadyToSave =
				(!recording && (dataChanged || haveRecordedDataToSave()));
		saveButton.setEnabled(newDataReadyToSave);
	}

	/**
	 * Shows the slider's gap value in its label. Called when the slider moves
	 * and whenever the UI is refreshed.
	 */
	private void updateGapLabelValue() {
		// The label shows the raw slider progress as an integer, for example "7".
		final String newValue =
				String.format("%d", gapBetweenLoopsSlider.getProgress());
		gapBetweenLoopsLabel.setText(newValue);
		updateSaveButtonState();
	}

	/**
	 * update ui such as enabling or disabling a button.
	 */
	private void updateUI() {
		gapBetweenLoopsTitleLabel.setEnabled(loopRecordingSwitch
				.isChecked());
		gapBetweenLoopsSlider.setEnabled(loopRecordingSwitch
				.isChecked());
		gapBetweenLoopsLabel.setEnabled(loopRecordingSwitch.isChecked());
		updateGapLabelValue();// also call to update button state

		deleteImageView.setVisibility((editMode) ? View.VISIBLE
				: View.INVISIBLE);

		final boolean recording = (mRecorder != null);
		// Play needs something to play: the edited file or a temp take, and no recording in
		// progress.
		playButton.setEnabled(!recording
				&& (editMode || haveRecordedDataToSave()));

		boolean isPlaying = (mPlayer != null && mPlayer.isPlaying());

		// The label follows isPlaying; the completion listener calls updateUI so that it returns
		// to play when the clip ends.
		playButton.setText(MainActivity.sharedActivity().getString(
				(isPlaying) ? R.string.stop : R.string.play));

		recordButton.setText(MainActivity.sharedActivity().getString(
				(recording) ? R.string.stop : R.string.bt_record));
	}

	/**
	 * True when only the settings need writing: there is no new take, and the name maps to the
	 * same path as the edited file. Editing "/r/take.3gp" with the recordings directory "/r", the
	 * field still "take" and no temp file gives true.
	 */
	boolean noNeedToResaveRecordedData() {
		return (haveRecordedDataToSave() == false
				&& fileAtPathToEdit != null
				&& fileAtPathToEdit.equals(targetFilePath()));
	}

	/**
	 * Looping is read from the slider's enabled state, which updateUI keeps equal to the switch,
	 * and the gap from its progress, giving for example {"looping":true,"gap":5}.
	 */
	private JSONObject getSettingAsJSON() {
		HashMap<String, Object> dict = new HashMap<String, Object>();
		dict.put("looping", gapBetweenLoopsSlider.isEnabled());
		dict.put("gap", gapBetweenLoopsSlider.getProgress());
		return new JSONObject(dict);
	}

	/**
	 * Moves the temp take, or the edited file when there is no take, to targetFilePath and writes
	 * its settings. It returns false after showing an alert for a bad name length, bad characters
	 * or a failed rename, and true otherwise.
	 */
	boolean copyTempFileToTarget() {
		final String fileName =
				(haveRecordedDataToSave()) ? recordFilePath : fileAtPathToEdit;

		Log.v(TAG, "filenameTextField.text:" + filenameTextField.getText());

		final boolean successful;

		// alert if filename length is invalid
		if (isValidFileNameLength(filenameTextField.getText().toString()) == false) {
			String msg = MainActivity.sharedActivity().getString(
					R.string.invalid_filename_length);
			final AlertDialog.Builder alert = MainActivity.sharedActivity()
					.buildAlertDialog_1Button(
							R.string.invalid_filename_title, msg,
							android.R.string.ok,
							null);
			alert.show();
			successful = false;
		}

		// alert if filename is invalid
		else if (isValidFileName(filenameTextField.getText().toString()) == false) {
			String msg = String.format(MainActivity.sharedActivity().getString(
					R.string.invalid_filename_msg_fmt),
					filenameTextField.getText().toString(),
					INVALID_FILENAME_CHARACTERS);
			AlertDialog.Builder alert = MainActivity.sharedActivity()
					.buildAlertDialog_1Button(
							R.string.invalid_filename_title, msg,
							android.R.string.ok, null);
			alert.show();
			successful = false;
		}

		// rename from temp file to final and write to user defaults
		// for sound file options
		else if (noNeedToResaveRecordedData()) {
			// just update sound file user defaults
			final JSONObject json = getSettingAsJSON();
			// The settings-only path rewrites the entry under the unchanged file's key and does
			// not touch the audio file.
			final String relativePath = MainActivity.sharedActivity()
					.documentsRelativePathForAbsolutePath(fileAtPathToEdit);
			Log.v(TAG, "Writing sound file user defaults to key:"
					+ relativePath + "\n\t" + json);
			SharedPreferences prefs = MainActivity.sharedActivity()
					.getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putString(relativePath, json.toString());
			ed.commit();

			successful = true;
		} else {
			File srcFile = new File(fileName);
			File dstFile = new File(targetFilePath());

			// renameTo moves the file rather than copying it, so after a take is saved the temp
			// file is gone and haveRecordedDataToSave turns false.
			boolean fileMoveSucceeded = srcFile.renameTo(dstFile);
			if (fileMoveSucceeded == false) {
				AlertDialog.Builder alert = MainActivity.sharedActivity()
						.buildAlertDialog_1Button(
								R.string.file_error,
								R.string.unable_to_copy_temporary_recorded_file_msg,
								android.R.string.ok, null);
				alert.show();
				successful = false;
			} else {
				// remove old recording user defaults entry
				final String oldRelativePath = MainActivity.sharedActivity()
						.documentsRelativePathForAbsolutePath(fileName);
				Log.v(TAG, "Removing sound file user defaults to key:"
						+ oldRelativePath);

				SharedPreferences prefs = MainActivity.sharedActivity()
						.getPreferences(Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = prefs.edit();
				if (oldRelativePath != null) {
					ed.remove(oldRelativePath);
				}

				// write user defaults for sound file options
				final String newRelativePath = MainActivity.sharedActivity()
						.documentsRelativePathForAbsolutePath(targetFilePath());
				final String jsonStr = getSettingAsJSON().toString();
				Log.v(TAG, "Writing sound file user defaults to key:"
						+ newRelativePath + "\n\t" + jsonStr);
				// The new entry goes under the target's relative path, and one commit applies both
				// the removal and the write.
				ed.putString(newRelativePath, jsonStr);
				ed.commit();

				successful = true;
			}
		}

		return successful;
	}

	private boolean haveRecordedDataToSave() {
		// Only the existence of the temp file is checked, not its length or content.
		return new File(recordFilePath).exists();
	}

	/**
	 * get absolute path of the target file in the recordings directory
	 * 
	 * @return absolute path of the target file
	 */
	private String targetFilePath() {
		// Built from the live text field plus ".3gp", so the target changes as the user types;
		// with directory "/r" and the name "song" it gives "/r/song.3gp".
		return String.format("%s/%s.3gp", MainActivity.sharedActivity()
				.getMyRecordingsAbsoluteDirectory(),
				filenameTextField.getText());
	}

	/**
	 * Switch to edit mode so that we will edit an existing recording.
	 * 
	 * @param filePath
	 *            file to edit
	 */
	void setModeToEditFileAtPath(final String filePath) {
		// Unlike the constructor, this enters edit mode without checking that the file exists.
		editMode = true;
		fileAtPathToEdit = filePath;
		basefilenameToEdit = FilenameUtils.getBaseName(filePath);
	}

	/**
	 * return to track source pick screen
	 */
	private void returnToTrackSourceSelection() {
		// return to track source pick screen
		MainActivity.sharedActivity().showTrackSourcePickerScreen(
				specFromTrackSelection);
	}

	/**
	 * Checks for an empty name, makes sure the recordings directory exists, asks before
	 * overwriting an existing target, and returns to the picker only when copyTempFileToTarget
	 * succeeds.
	 */
	private void onSaveButtonPressed() {
		Log.v(TAG, "Temp recorded file is at:" + recordFilePath);

		final boolean fileNameEmpty =
				(filenameTextField.getText().length() < 1);
		if (fileNameEmpty) {
			AlertDialog.Builder alert = MainActivity.sharedActivity()
					.buildAlertDialog_1Button(R.string.error,
							R.string.recording_name_empty_msg,
							android.R.string.ok, null);
			alert.show();
		} else {
			// create recordings directory (including any
			// intermediate directories)
			File myRecordingsDir =
					new File(MainActivity.sharedActivity()
							.getMyRecordingsAbsoluteDirectory());
			if (myRecordingsDir.exists() == false) {
				// mkdirs creates missing parent directories as well; if it fails, nothing is
				// saved.
				boolean createDirSucceeded = myRecordingsDir.mkdirs();
				if (createDirSucceeded == false) {
					AlertDialog.Builder alert = MainActivity.sharedActivity()
							.buildAlertDialog_1Button(
									R.string.file_error,
									R.string.unable_to_create_directory_to_save_recorded_file_to_final_location_,
									android.R.string.ok, null);
					alert.show();
					return;
				}
			}

			File targetFile = new File(targetFilePath());
			final boolean targetFileAlreadyExists = (targetFile.exists());
			// An existing target includes editing with the name unchanged; the confirm handler
			// then writes settings only, so the edited file is not deleted.
			if (targetFileAlreadyExists) {
				// ask before overwriting the existing file
				AlertDialog.Builder alert = MainActivity.sharedActivity()
						.buildAlertDialog_2Button(
								R.string.overwrite_question_mark,
								R.string.overwrite_recording_,
								android.R.string.cancel, null,
								R.string.overwrite, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											final DialogInterface dialog,
											final int which) {
										// should we do anything at all?
										if (noNeedToResaveRecordedData() == true) {
											// only the settings need saving
											if (copyTempFileToTarget()) {
												returnToTrackSourceSelection();
											}
										} else {
											// delete
											File targetFile =
													new File(
															targetFilePath());
											// When audio must be written, the existing target is
											// removed first, and the move then goes into the freed
											// name.
											boolean removeSucceeded = targetFile
													.delete();
											if (removeSucceeded == false) {
												AlertDialog.Builder alert = MainActivity
														.sharedActivity()
														.buildAlertDialog_1Button(
																R.string.file_error,
																R.string.unable_to_overwrite_recording_msg,
																android.R.string.ok,
																null);
												alert.show();
											} else {
												// move recorded file to the
												// target that was removed
												if (copyTempFileToTarget()) {
													returnToTrackSourceSelection();
												}
											}
										}
									}
								}
						);
				alert.show();
			}

			// move recorded file to target
			else {
				// No file at the target, so the move or settings write runs at once.
				if (copyTempFileToTarget()) {
					returnToTrackSourceSelection();
				}
			}
		}
	}

	/**
	 * updateUI afterwards flips the record label and the enabled state of play and save to match
	 * the new recorder state.
	 */
	private void onRecord(boolean start) {
		if (start) {
			startRecording();
		} else {
			stopRecording();
		}
		updateUI();
	}

	private void onPlay(boolean start) {
		if (start) {
			startPlaying();
		} else {
			stopPlaying();
		}
		updateUI();
	}

	private void startPlaying() {
		// A player left by a finished playback is released first.
		stopPlaying();
		mPlayer = new MediaPlayer();
		try {
			final File recordedFile = new File(recordFilePath);
			// A temp take is preferred over the edited file, so a fresh take is heard even in edit
			// mode.
			mPlayer
					.setDataSource((recordedFile.exists()) ? recordFilePath
							: fileAtPathToEdit);
			mPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							updateUI();
						}
					});

			// prepare runs synchronously; an IOException from the data source or prepare releases
			// the player so the UI shows play again.
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
			stopPlaying();
		}
	}

	private void stopPlaying() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	private void startRecording() {
		try {
			// The configuration follows the order MediaRecorder requires: source, output format,
			// output file, encoder, then prepare and start.
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mRecorder.setOutputFile(recordFilePath);
			mRecorder
					.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			try {
				mRecorder.prepare();
			} catch (IOException e) {
				Log.e(TAG, "prepare() failed");
			}
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// A recorder that could not start is released, so the screen does not stay in
			// recording.
			mRecorder.release();
			mRecorder = null;
			// Unselecting the button means the next press tries to start recording again instead
			// of stopping.
			recordButton.setSelected(false);
		}
	}

	private void stopRecording() {
		// The recorder is released and set to null even when stop fails.
		if (mRecorder != null) {
			try {
				// stop can throw when called too soon after start; the finally block still
				// releases the recorder.
				mRecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mRecorder.release();
				mRecorder = null;
			}
		}
	}
}
