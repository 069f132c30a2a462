/*
 * Wraps a Facebook SDK feed WebDialog in a DialogFragment so a shared link can be posted.
 * newInstance packs the link, caption and new-upload flag into the fragment arguments, onCreate
 * copies them into fields, and onCreateDialog builds the dialog from those fields, so onCreate
 * must run before createFeedDialog. When the dialog completes it shows a toast on success or error
 * and then finishes the hosting activity.
 */
package com.evvalor.androideye.share;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

public class FacebookFeedDialogWrapperFragment extends DialogFragment
{

   String tinyUrl = "";
   String caption = "";
   boolean newUpload = true;

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState)
   {
      return createFeedDialog(savedInstanceState);
   }

   /**
    * The values go into the fragment arguments so they survive recreation; the keys must match the
    * ones read in onCreate.
    */
   static FacebookFeedDialogWrapperFragment newInstance(String tinyUrl,
         String caption, boolean newUpload)
   {
      FacebookFeedDialogWrapperFragment f = new FacebookFeedDialogWrapperFragment();

      Bundle args = new Bundle();
      args.putString("tinyurl", tinyUrl);
      args.putString("caption", caption);
      args.putBoolean("newUpload", newUpload);
      f.setArguments(args);

      return f;
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // getArguments() is null unless the fragment was created through newInstance.
      tinyUrl = getArguments().getString("tinyurl");
      caption = getArguments().getString("caption");
      newUpload = getArguments().getBoolean("newUpload");
   }

   /**
    * Creates the Facebook feed dialog for the shared link.
    */
   public WebDialog createFeedDialog(Bundle savedInstanceState)
   {
      Bundle postParams = new Bundle();
      postParams.putString("name", caption);
      // The short link serves as both the post caption and its link, while the caption argument
      // becomes the post name.
      postParams.putString("caption", tinyUrl);
      postParams.putString("description", "Made with Replay Studio!");
      postParams.putString("link", tinyUrl);
      // New uploads use a fixed image; otherwise the picture is the link with "/thumb" appended.
      if (newUpload)
      {
         postParams
               .putString("picture",
                     "http://www.sports-video.example/Content/img/app_hat_256.png");
      }
      else
      {
         postParams.putString("picture", tinyUrl + "/thumb");
      }

      // Posts through the currently active Facebook session.
      WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(getActivity(),
            Session.getActiveSession(), postParams))
            .setOnCompleteListener(new WebDialog.OnCompleteListener()
            {

               @Override
               public void onComplete(Bundle values, FacebookException error)
               {
                  if (error == null)
                  {
                     // When the story is posted, echo the success
                     // and the post Id.
                     final String postId = values.getString("post_id");
                     // A success without a post_id shows no toast.
                     if (postId != null)
                     {
                        Toast.makeText(getActivity().getBaseContext(),
                              "Posted story, id: " + postId, Toast.LENGTH_SHORT)
                              .show();

                     }
                  }
                  else if (error instanceof FacebookOperationCanceledException)
                  {
                     // User clicked the "x" button

                  }
                  else
                  {
                     // Generic, ex: network error
                     Toast.makeText(
                           getActivity().getBaseContext()
                                 .getApplicationContext(),
                           "Error posting story", Toast.LENGTH_SHORT).show();

                  }

                  // Runs after every outcome, including cancel, so the hosting activity always
                  // closes with the dialog.
                  getActivity().finish();
               }

            }).build();

      return feedDialog;
   }

}
