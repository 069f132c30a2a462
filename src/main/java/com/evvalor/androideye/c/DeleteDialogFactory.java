/*
 * Builds the confirmation dialog for deleting one recording: the message names the recording, a
 * warning with the critique count is added when that count is positive, and the given task is
 * passed as the Delete action.
 */
package com.evvalor.androideye.c;

import android.content.Context;

import com.evvalor.androideye.ResourceIds;
import com.evvalor.utilities.ConfirmDialogFragment;

public class DeleteDialogFactory {

    public static ConfirmDialogFragment createDeleteDialog(Context context,
                                                           String recordingName,
                                                           int critiquesCount,
                                                           Runnable task) {
        String title = context.getString(ResourceIds.gallery_item_delete_title);
        String message = String.format(context.getString(ResourceIds.gallery_item_delete_message), recordingName);
        // A count of zero or less adds no warning; for example, 3 appends the warning formatted
        // with 3.
        if (critiquesCount > 0) {
            message += String.format(context.getString(ResourceIds.gallery_item_footage_delete_message_warn_critiques),
                    critiquesCount);
        }

        return ConfirmDialogFragment.newConfirmInstance(title, message, context.getString(ResourceIds.button_delete),
                context.getString(ResourceIds.button_cancel), task, null);
    }

}
