/*
 * Handles taps in the entry field's dropdown by adding the tapped row's text as a tag and clearing
 * the field. The cast assumes TextView rows, as the simple_dropdown_item_1line layout used in
 * onCreate gives.
 */
package com.evvalor.androideye.tag;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/*
 * Adds suggested tag when selected from drop down list of tag suggestions.
 */
class TagSuggestionClickListener implements AdapterView.OnItemClickListener
{
    final private TagActivity activity;

    TagSuggestionClickListener(TagActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        TextView textView = (TextView) view;
        activity.addTag(textView.getText()
                .toString());
        activity.tagEditText.setText("");
    }
}
