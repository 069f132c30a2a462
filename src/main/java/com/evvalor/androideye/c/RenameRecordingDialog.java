/*
 * Lets the user rename one recording through an alert dialog that holds a single text field. The
 * recording comes from the fragment arguments. The field starts with the recording's current name
 * or, after recreation, with the text saved in onSaveInstanceState, and the positive button
 * renames the recording to any non-empty text.
 */
package com.evvalor.androideye.c;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.data.Recording;

public class RenameRecordingDialog extends DialogFragment {

	/**
	 * Created in onCreateDialog, so it is null until the dialog has been built;
	 * onSaveInstanceState and the button listener read it.
	 */
	EditText renameInput;

	public static RenameRecordingDialog newInstance(Recording recording) {
		RenameRecordingDialog f = new RenameRecordingDialog();
		Bundle args = new Bundle();
		args.putParcelable("RECORDING", recording);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putString("RENAME_TEXT", renameInput.getText().toString());
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		final Recording recording = getArguments().getParcelable("RECORDING");

		String titleText = getString(ResourceIds.gallery_item_rename_title);
		String positiveButton = getString(ResourceIds.gallery_item_rename_positive_button);
		String negativeButton = getString(ResourceIds.gallery_item_rename_negative_button);
		String hint = getResources().getString(ResourceIds.rename_hint_text);
		
		String savedText;
		// A null bundle means a fresh dialog; otherwise the user's unsaved edit is restored in
		// place of the recording's name.
		if (savedInstanceState == null) {
		    savedText = recording.getName();
		} else {
		    savedText = savedInstanceState.getString("RENAME_TEXT");
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		alert.setTitle(titleText);

		renameInput = new EditText(getActivity());
		renameInput.setTextColor(0xff000000);// black
		renameInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
		renameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		renameInput.setText(savedText);
		// The hint shows only when the field is empty; it falls back to the resource text when the
		// recording has no name.
		renameInput.setHint(recording.getName().isEmpty() ? hint : recording.getName());
		renameInput.setLines(1);

		alert.setView(renameInput);

		alert.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Do nothing if the text is empty, the recording will just
				// keep their current name
				if (!renameInput.getText().toString().isEmpty()) {
					recording.rename(renameInput.getText().toString());
				}
			}
		});

		alert.setNegativeButton(negativeButton, null);

		final AlertDialog dialog = alert.create();

		// Forces the soft keyboard open whenever the field gains focus, which requestFocus() below
		// asks for.
		renameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});

		// Selecting all text lets typing replace the whole old name at once.
		renameInput.selectAll();
		renameInput.requestFocus();

		return dialog;
	}

}
