/*
 * Feeds the tags from TagStore, formatted by TagFormatter, into a one-line dropdown adapter,
 * splits the text into tokens with TagTokenizer and attaches a CaptionTextWatcher. The suggestions
 * are read once, when the view is built.
 */
package com.evvalor.androideye.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.MultiAutoCompleteTextView;

import com.evvalor.androideye.share.TagTokenizer;
import com.evvalor.androideye.tag.TagFormatter;
import com.evvalor.androideye.tag.TagStore;

/**
 * Auto complete text view that suggests existing tags.
 */
public class CaptionEditView extends MultiAutoCompleteTextView {

    public CaptionEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor the view stays a plain text field and doesn't read the tag store.
        if (!isInEditMode()) {
            TagStore store = new TagStore(context);
            ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, TagFormatter
                    .format(store.getTags()));
            setAdapter(adapter);
            setTokenizer(new TagTokenizer());
            addTextChangedListener(new CaptionTextWatcher(this));
        }
    }
}
