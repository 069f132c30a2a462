/*
 * Ties an EditText to a recording's name. The constructor shows the current name as both text and
 * hint and listens for keyboard actions; Next or Done saves the name, clears focus and hides the
 * soft keyboard.
 */
package com.evvalor.androideye.data;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class RecordingNameEditor implements TextView.OnEditorActionListener {
  private Recording recording;
  private EditText nameField;
  private Context context;

  public RecordingNameEditor(EditText nameField, Recording recording) {
    this.recording = recording;
    this.nameField = nameField;
    context = nameField.getContext();

    this.nameField.setOnEditorActionListener(this);
    // An empty name leaves the field blank.
    if (!recording.getName().isEmpty()) {
      this.nameField.setText(recording.getName());
      this.nameField.setHint(recording.getName());
    }
  }

  public void saveName() {
    final String name = nameField.getText().toString();
    // Empty text is ignored, so clearing the field never renames the recording.
    if (!name.isEmpty()) {
      recording.rename(name);
      // The hint follows the saved name, so clearing the field later shows it.
      nameField.setHint(name);
    }
  }

  public String getChangedName() {
    final String newName = nameField.getText().toString();
    // Compares against the display name; returns null when the text is empty or unchanged,
    // otherwise the new text.
    return newName.isEmpty() || recording.getDisplayName().equals(newName) ? null : newName;
  }

  public void setDisplayedName(String newName) {
    nameField.setText(newName);
  }

  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
    switch (actionId) {
      case EditorInfo.IME_ACTION_NEXT:
      case EditorInfo.IME_ACTION_DONE:
        saveName();
        finishEditing();
        break;
    }
    // Returning false leaves the action unconsumed, so default handling still runs.
    return false;
  }

  public void finishEditing() {
    nameField.clearFocus();
    hideKeyboard();
  }

  private void hideKeyboard() {
    InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    // getSystemService may return null, in which case the keyboard is left alone.
    if (manager != null) {
      manager.hideSoftInputFromWindow(nameField.getWindowToken(), 0);
    }
  }
}
