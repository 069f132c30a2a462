/*
 * Shows the given image paths as a list with every item checked, lets the user uncheck some, and
 * on Save or Share combines the checked images into one composite through ImageCompositor.
 * newInstance stores the paths in the fragment arguments, which onCreateDialog reads back to build
 * the list and adapter kept in fields; onClick later reads the checked positions from that same
 * list. Save shows a toast with the composite's path, and Share sends it through a chooser as a
 * JPEG stream.
 */
package com.evvalor.androideye.critique;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import com.evvalor.androideye.ResourceIds;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.Toaster;

import java.io.File;
import java.util.ArrayList;

public class CompositeShareDialog extends DialogFragment implements DialogInterface.OnClickListener
{
   ListView list;
   CheckableImageAdapter adapter;

   public static CompositeShareDialog newInstance(ArrayList<String> paths)
   {
      CompositeShareDialog dialog = new CompositeShareDialog();
      Bundle args = new Bundle();
      args.putStringArrayList("paths", paths);
      dialog.setArguments(args);
      return dialog;
   }

   public CompositeShareDialog()
   {
      // Retains the fragment across configuration changes; onDestroyView works together with this
      // setting.
      setRetainInstance(true);
   }

   @Override public void onDestroyView()
   {
      // With a retained instance, clearing the dismiss message keeps the dialog from being
      // dismissed when only its view is torn down.
      if (getDialog() != null && getRetainInstance())
         getDialog().setDismissMessage(null);
      super.onDestroyView();
   }

   @Override public Dialog onCreateDialog(Bundle savedInstanceState)
   {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

      ArrayList<String> paths = getArguments().getStringArrayList("paths");

      builder.setTitle("Composite");
      list = new ListView(getActivity());
      adapter = new CheckableImageAdapter(getActivity(), paths);
      list.setAdapter(adapter);
      list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
      list.setItemsCanFocus(false);
      // Starts with every image selected, so pressing a button without changes uses them all.
      for(int i = 0; i < adapter.getCount(); i++)
         list.setItemChecked(i, true);
      builder.setView(list);
      // Cancel has no listener and only closes the dialog; Save and Share both go to onClick,
      // which tells them apart by which.
      builder.setNegativeButton(ResourceIds.button_cancel, null);
      builder.setNeutralButton("Save", this);
      builder.setPositiveButton("Share", this);

      return builder.create();
   }

   private void shareImage(String path)
   {
      Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
      sharingIntent.setType("image/jpeg");
      // Shares a file URI pointing at the composite written by saveComposite.
      sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
      startActivity(Intent.createChooser(sharingIntent, "Share Image"));
   }

   @Override public void onClick(DialogInterface dialog, int which)
   {
      // The sparse array can hold positions that were unchecked with a false value, so each
      // entry's value is tested and not just its key.
      SparseBooleanArray checkedIndexes = list.getCheckedItemPositions();
      ArrayList<String> selectedImages = new ArrayList<String>();
      for (int i = 0; i < checkedIndexes.size(); i++)
      {
         int position = checkedIndexes.keyAt(i);
         if (checkedIndexes.valueAt(i))
            selectedImages.add(adapter.getItem(position));
      }
      DebugLog.debug(this, "Images Selected: %d", selectedImages.size());

      // With nothing checked, no composite is made and the dialog just closes.
      if (selectedImages.size() > 0)
      {
         String exportComposite = ImageCompositor.saveComposite(getActivity(), selectedImages);
         DebugLog.debug(this, "ExportComposite: %s", exportComposite);
         if (which == DialogInterface.BUTTON_NEUTRAL)
            Toaster.show(getActivity(), "Saved Composite: %s", exportComposite);
         else if (which == DialogInterface.BUTTON_POSITIVE)
            shareImage(exportComposite);
      }

      // Dismisses on every button path, including an empty selection.
      dismiss();
   }
}
