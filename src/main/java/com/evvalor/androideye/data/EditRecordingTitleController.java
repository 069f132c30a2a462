/*
 * Binds an EditText to a Recording: it fills the field from the recording's name and, in caption
 * mode, also from its formatted tags, then writes the edited text back when save() runs. save() is
 * called by the keyboard's Next or Done action, or directly by a caller. Title mode renames the
 * recording. Caption mode scans the text for tag pattern matches and adds each one, preferring a
 * suggestion from TagStore. getChangedText compares the field with the recording's display name.
 */
package com.evvalor.androideye.data;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evvalor.androideye.tag.TagFormatter;
import com.evvalor.androideye.tag.TagStore;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.KeyboardUtils;

import java.util.Iterator;
import java.util.regex.Matcher;

public class EditRecordingTitleController
   implements TextView.OnEditorActionListener {
   /**
    * EDIT_TITLE treats the whole text as the new name; EDIT_CAPTION shows the tags after the name
    * and parses them back out on save.
    */
   public enum EditMode {
      EDIT_TITLE, EDIT_CAPTION
   }

   private EditText editText;
   private Recording recording;
   private Context context;
   private EditMode editMode;

   /**
    * Defaults to title mode.
    */
   public EditRecordingTitleController(EditText text, Recording recording) {
      this(text, recording, EditMode.EDIT_TITLE);
   }

   /**
    * Registers itself as the field's editor action listener. In caption mode, a name "Run" with
    * tags a and b gives "Run", a space and formatted a, a space and formatted b, then one trailing
    * space.
    */
   public EditRecordingTitleController(EditText et, Recording rec, EditMode mode) {
      recording = rec;
      editText = et;
      editMode = mode;
      context = et.getContext();
      editText.setOnEditorActionListener(this);

      // Populate initial title
      String text = new String();
      if (!rec.getName().isEmpty()) {
         text += rec.getName();
      }
      if (editMode == EditMode.EDIT_CAPTION) {
         boolean hasTags = false;
         for (String tag : rec.getTags()) {
            text += " " + TagFormatter.formatTag(tag);
            hasTags = true;
         }
         if (hasTags) {
            text += " ";
         }
      }
      // With no name and no tags, the field keeps whatever text it already had.
      if (!text.isEmpty()) {
         editText.setText(text);
      }
   }

   public void save() {
      String text = editText.getText().toString();

      if (editMode == EditMode.EDIT_TITLE) {
         // Empty text leaves the name unchanged; otherwise surrounding whitespace is trimmed
         // before renaming.
         if (!text.isEmpty()) {
            recording.rename(text.trim());
         }
      }
      else {
         // Caption mode never renames, even if the name part was edited; only tags are applied.
         if (text.isEmpty()) {
            return;
         }

         TagStore store = new TagStore(context);

         Matcher matcher = TagFormatter.PATTERN.matcher(text);
         // Matches are handled in text order, and each is added independently.
         while (matcher.find()) {
            String tag = matcher.group().trim();
            DebugLog.debug(this, "Backfill tag: '%s'", tag);
            // A stored suggestion replaces the typed tag entirely.
            String suggestion = store.findSuggestion(tag);
            try {
               if (suggestion != null) {
                  DebugLog.debug(this, "Found Suggestd tag: '%s'", suggestion);
                  recording.addTag(suggestion);
               }
               else {
                  // Without a suggestion, the matched text is stored minus its first character.
                  String asIs = tag.substring(1);
                  DebugLog.debug(this, "Using tag as-is: '%s'", asIs);
                  recording.addTag(asIs);
               }
            }
            catch (InvalidTagException e) {
               DebugLog.error(this, "Adding tag failed: '%s'", tag);
            }
         }
      }
   }

   /**
    * Returns the current content of the textbox or null if the text matches the
    * current title.
    * 
    * @return modified text or null if the text is unchanged.
    */
   public String getChangedText() {
      String text = editText.getText().toString();
      // Exact, case-sensitive comparison with no trimming, so even an added space counts as a
      // change.
      if (recording.getDisplayName().equals(text)) {
         return null;
      }
      return text;
   }

   public String getText() {
      return editText.getText().toString();
   }

   public void setText(String text) {
      editText.setText(text);
   }

   @Override
   public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      // Both Next and Done save and then hide the keyboard; other actions are ignored. Returning
      // false leaves the action unconsumed, so the framework's default handling still runs.
      switch (actionId) {
         case EditorInfo.IME_ACTION_NEXT:
         case EditorInfo.IME_ACTION_DONE:
            save();
            hideKeyboard();
            return false;
      }
      return false;
   }

   public void hideKeyboard() {
      KeyboardUtils.hideKeyboard(editText);
   }
}
