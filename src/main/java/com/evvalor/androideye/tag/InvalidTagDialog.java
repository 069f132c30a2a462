/*
 * Error dialog saying a tag could not be used for an action, such as create or delete. newInstance
 * puts the tag and the localized action word into the fragment arguments. onCreateDialog formats
 * them into the title and message and offers only a close button.
 */
package com.evvalor.androideye.tag;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.evvalor.androideye.ResourceIds;

import java.util.Locale;

public class InvalidTagDialog extends DialogFragment
{

    public static InvalidTagDialog newInstance(final String tag, final String action)
    {
        final Bundle fragmentArguments = new Bundle();
        fragmentArguments.putString("tag", tag);
        fragmentArguments.putString("action", action);
        final InvalidTagDialog missing = new InvalidTagDialog();
        missing.setArguments(fragmentArguments);
        return missing;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        final String tag = getArguments().getString("tag");
        final String action = getArguments().getString("action");

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getActivity().getString(ResourceIds.invalid_tag_dialog_title, action));
        // The action word goes into the title unchanged but is lower-cased here for use
        // mid-sentence; for example, "Delete" becomes "delete". Lower-casing uses the device's
        // default locale.
        builder.setMessage(getActivity().getString(ResourceIds.invalid_tag_dialog_message, tag, action.toLowerCase(Locale.getDefault())));
        builder.setNegativeButton(ResourceIds.button_close, null);
        return builder.create();
    }

}
