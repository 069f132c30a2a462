/*
 * Hosts an authentication web view under a panel of sign-in and sign-up buttons. After XML
 * inflation it adds the web view layout as a full-size child. Clicking a button loads the matching
 * sign-in or sign-up page and slides the panel away, while showPanel slides it back in. Both
 * directions share animatePanel, which sets direction through the interpolator and applies the
 * final visibility when the animation ends.
 */
package com.evvalor.androideye.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.evvalor.android.cloudsdk.authentication.AuthWebView;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ViewIds;
import com.evvalor.cloudsdk.authenticator.AuthenticationAction;

public class SignupSigninWebWrapper extends FrameLayout
   implements View.OnClickListener
{
   public SignupSigninWebWrapper(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   @Override
   protected void onFinishInflate()
   {
      super.onFinishInflate();
      // This runs after the XML children are added, so the web view layout is appended after them.
      inflateWebView();
   }

   /**
    * Animate the panel containing the signup and signin buttons so they
    * are visible.
    */
   public void showPanel()
   {
      animatePanel(new DecelerateInterpolator()
      {
         @Override
         public float getInterpolation(float input)
         {
            // Reverses the decelerating curve: input 0 gives |0 - 1| = 1 and input 1 gives |1 - 1|
            // = 0. The slide-out animation therefore plays backwards and the panel slides in from
            // the right.
            return Math.abs(super.getInterpolation(input) -1);
         }
      }, View.VISIBLE);
   }

   public boolean isPanelVisible()
   {
      return findViewById(ViewIds.signupSigninPanel)
         .getVisibility() == View.VISIBLE;
   }

   private void inflateWebView()
   {
      LayoutInflater inflater = (LayoutInflater) getContext()
         .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      View wrapper = inflater.inflate(
         LayoutRes.signup_signin_web_wrapper, null);
      // The field is assigned only here, so it stays null until inflation finishes, and onClick
      // depends on it.
      webView = (AuthWebView) wrapper.findViewById(ViewIds.authenticationWebView);
      // -1 for both sizes is MATCH_PARENT, so the web view layout fills this frame.
      addView(wrapper, new LayoutParams(-1,-1));
   }

   AuthWebView webView;

   @Override
   public void onClick(View view)
   {
      // Any view other than the sign-in button, not only the sign-up button, loads the sign-up
      // page.
      if(view.getId() == ViewIds.btn_sign_in)
      {
         webView.loadPageForAction(AuthenticationAction.SIGN_IN);

         animatePanel(new DecelerateInterpolator(), View.GONE);
      }
      else
      {
         webView.loadPageForAction(AuthenticationAction.SIGN_UP);

         animatePanel(new DecelerateInterpolator(), View.GONE);
      }
   }

   /**
    * A panel being shown is made visible before it slides; otherwise the panel keeps its old
    * visibility while it slides and the new value is applied only when the animation ends.
    */
   private void animatePanel(Interpolator interpolator, int visibility)
   {
      View panel = findViewById(ViewIds.signupSigninPanel);

      Animation slideOut = AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_out_right);
      slideOut.setInterpolator(interpolator);
      slideOut.setAnimationListener(createVisibilityListener(ViewIds.signupSigninPanel, visibility));
      // Without this, a GONE panel would not be drawn while it slides in.
      if (visibility == View.VISIBLE) panel.setVisibility(View.VISIBLE);

      panel.startAnimation(slideOut);
   }

   private Animation.AnimationListener createVisibilityListener(final int viewId, final int visibility)
   {
      return new Animation.AnimationListener()
      {

         @Override
         public void onAnimationStart(Animation animation)
         {
         }

         @Override
         public void onAnimationRepeat(Animation animation)
         {
         }

         @Override
         public void onAnimationEnd(Animation animation)
         {
            // The view is looked up by id again when the animation ends, rather than kept from
            // animatePanel.
            findViewById(viewId).setVisibility(visibility);
         }
      };
   }
}
