package com.evvalor.androideye.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.evvalor.android.cloudsdk.authentication.SetAuthStatusTask;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.cloudsdk.authenticator.AccessTokenSet;
import com.evvalor.cloudsdk.authenticator.AuthenticationAction;
import com.evvalor.cloudsdk.authenticator.AuthenticationListener;

/**
 * Signs the user in to the cloud, or signs a new user up, in the sign-in web pages. Started for a
 * result: RESULT_OK once the user's tokens are stored, RESULT_CANCELED when the user backs out.
 * The extra EXTRA_ACTION_TEXT replaces the panel's text that says why sign-in is needed.
 */
public class AuthenticationActivity extends Activity implements AuthenticationListener
{
   public static final String EXTRA_ACTION_TEXT = "com.evvalor.androideye.share.EXTRA_ACTION_TEXT";

   private CloudCredentials credentials;
   private SignupSigninWebWrapper wrapper;

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(LayoutRes.authentication_web_view);
      setTitle(ResourceIds.login_activity_title);

      credentials = new CloudCredentials(this);
      wrapper = (SignupSigninWebWrapper) findViewById(ViewIds.signupSigninWrapper);
      wrapper.webView.initialize(credentials);
      wrapper.webView.addListener(this);
      // The wrapper loads the sign-in or the sign-up page, whichever button was clicked.
      findViewById(ViewIds.btn_sign_in).setOnClickListener(wrapper);
      findViewById(ViewIds.btn_sign_up).setOnClickListener(wrapper);

      String actionText = getIntent().getStringExtra(EXTRA_ACTION_TEXT);
      if(actionText != null)
      {
         ((TextView) findViewById(ViewIds.actionText)).setText(actionText);
      }
   }

   /**
    * Back from a web page returns to the panel; back from the panel cancels.
    */
   @Override
   public void onBackPressed()
   {
      if(wrapper.isPanelVisible())
      {
         super.onBackPressed();
      }
      else
      {
         wrapper.showPanel();
      }
   }

   @Override
   public void onAuthenticationSuccess(AccessTokenSet tokens, AuthenticationAction action)
   {
      // Runs before any task the caller starts on its result, so those find the tokens stored.
      new SetAuthStatusTask(credentials, tokens).execute();
      setResult(RESULT_OK);
      finish();
   }

   @Override
   public void onAuthenticationFailure()
   {
      new AlertDialog.Builder(this)
         .setTitle(ResourceIds.cloud_signin_failed_title)
         .setMessage(ResourceIds.cloud_signin_failed_message)
         .setPositiveButton(ResourceIds.cloud_signin_failed_retry, new DialogInterface.OnClickListener()
         {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
               wrapper.webView.getWebView().reload();
            }
         })
         .setNegativeButton(ResourceIds.cloud_signin_failed_nevermind, new DialogInterface.OnClickListener()
         {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
               setResult(RESULT_CANCELED);
               finish();
            }
         })
         .setCancelable(false)
         .show();
   }
}
