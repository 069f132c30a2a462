package com.evvalor.androideye.share;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

/**
 * Finds the "#tag" word at the cursor, so only tags are completed in a caption. Words are
 * separated by white space.
 */
public class TagTokenizer implements MultiAutoCompleteTextView.Tokenizer
{
   @Override
   public int findTokenStart(CharSequence text, int cursor)
   {
      int start = cursor;
      while(start > 0 && !Character.isWhitespace(text.charAt(start - 1)))
      {
         start--;
      }
      // A word that does not begin with '#' is no tag: an empty token gives no suggestions.
      return (start < cursor && text.charAt(start) == '#') ? start : cursor;
   }

   @Override
   public int findTokenEnd(CharSequence text, int cursor)
   {
      int end = cursor;
      while(end < text.length() && !Character.isWhitespace(text.charAt(end)))
      {
         end++;
      }
      return end;
   }

   @Override
   public CharSequence terminateToken(CharSequence text)
   {
      int length = text.length();
      if(length > 0 && Character.isWhitespace(text.charAt(length - 1)))
      {
         return text;
      }
      if(text instanceof Spanned)
      {
         SpannableString terminated = new SpannableString(text + " ");
         TextUtils.copySpansFrom((Spanned) text, 0, length, Object.class, terminated, 0);
         return terminated;
      }
      return text + " ";
   }
}
