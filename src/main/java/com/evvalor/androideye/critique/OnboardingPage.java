package com.evvalor.androideye.critique;

import android.app.Activity;
import android.app.FragmentManager;

import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.onboarding.OnboardingArrow;
import com.evvalor.androideye.onboarding.OnboardingContent;
import com.evvalor.androideye.onboarding.OnboardingFragment;
import com.evvalor.androideye.onboarding.OnboardingManager;
import com.evvalor.androideye.onboarding.OnboardingPrefs;

/**
 * The critique screen's onboarding: one card per feature of the screen (scrub wheel, compare,
 * zoom, record and share), with an arrow to the control where the screen has one by id. Going
 * through the last card marks the onboarding completed, so it is shown once.
 */
public class OnboardingPage
{
   private static final String TAG = "critiqueOnboarding";

   /**
    * Shows the cards over the activity, unless they are showing already.
    */
   public static void show(Activity activity)
   {
      FragmentManager fragmentManager = activity.getFragmentManager();
      if (fragmentManager.findFragmentByTag(TAG) != null)
         return;

      OnboardingFragment onboarding = new OnboardingFragment();
      onboarding.addSlide(createSlide(activity, ResourceIds.onboarding_slide_flywheel_title,
            ResourceIds.onboarding_slide_flywheel_text, ViewIds.scrubWheel));
      onboarding.addSlide(createSlide(activity, ResourceIds.onboarding_slide_sidebyside_title,
            ResourceIds.onboarding_slide_sidebyside_text, 0));
      onboarding.addSlide(createSlide(activity, ResourceIds.onboarding_slide_zoom_title,
            ResourceIds.onboarding_slide_zoom_text, ViewIds.zoomTouchView));
      onboarding.addSlide(createSlide(activity, ResourceIds.onboarding_slide_record_title,
            ResourceIds.onboarding_slide_record_text, 0));
      onboarding.addSlide(createSlide(activity, ResourceIds.onboarding_slide_share_title,
            ResourceIds.onboarding_slide_share_text, 0));
      onboarding.setDismissCallback(new Runnable()
      {
         @Override
         public void run()
         {
            OnboardingPrefs.setCritiqueOnboardingCompleted();
         }
      });
      onboarding.show(fragmentManager, TAG);
   }

   /**
    * One card; an anchor id of 0 means the card has no arrow.
    */
   private static OnboardingManager createSlide(Activity activity, int titleId, int textId, int anchorId)
   {
      OnboardingManager slide = new OnboardingManager(activity.getApplicationContext())
            .setCallback(new OnboardingContent(activity.getString(titleId), activity.getString(textId)));
      if (anchorId != 0)
         slide.addStep(new OnboardingArrow(activity, anchorId));
      return slide;
   }
}
