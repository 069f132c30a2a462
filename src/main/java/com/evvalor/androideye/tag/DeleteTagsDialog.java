/*
 * Confirmation dialog for deleting tags that are still in use. newInstance stores the tag list in
 * the fragment arguments under "tags". onCreateDialog reads the list back to choose plural wording
 * for the message and the positive button. onClick passes the same list to the host's removeTags,
 * so the host activity must be a TagActivity or the cast fails.
 */
package com.evvalor.androideye.tag;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.evvalor.androideye.MiscRes;
import com.evvalor.androideye.ResourceIds;

import java.util.ArrayList;

public class DeleteTagsDialog extends DialogFragment implements DialogInterface.OnClickListener
{

    /**
     * The list is kept in the arguments rather than a field so the fragment framework can restore
     * it when the dialog is recreated.
     */
    public static DeleteTagsDialog newInstance(final ArrayList<String> tags)
    {
        final DeleteTagsDialog delete = new DeleteTagsDialog();
        final Bundle arguments = new Bundle();
        arguments.putStringArrayList("tags", tags);
        delete.setArguments(arguments);
        return delete;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final ArrayList<String> tags = getArguments().getStringArrayList("tags");

        builder.setTitle(ResourceIds.delete_tag_title);
        // tags.size() picks the plural form, so deleting one tag and deleting several get
        // different wording.
        builder.setMessage(getResources().getQuantityString(MiscRes.delete_tag_message, tags.size()));
        // Cancel has no listener, so it only dismisses the dialog and nothing is deleted.
        builder.setNegativeButton(ResourceIds.button_cancel, null);
        builder.setPositiveButton(getResources().getQuantityString(MiscRes.delete_tag_button, tags.size()), this);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        // Only the positive button deletes; every other button code is ignored.
        if (which == Dialog.BUTTON_POSITIVE)
        {
            ((TagActivity) getActivity()).removeTags(getArguments().getStringArrayList("tags"));
        }
    }

}
