package com.evvalor.androideye.sidebyside;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evvalor.androideye.account.TutorialFragments$SideBySide;
import com.evvalor.androideye.onboarding.OnboardingPrefs;

/**
 * First-use guide of the side-by-side screen: the side-by-side tutorial cards, left with back.
 * SideBySideActivity starts it while the critique onboarding is not completed, so showing it
 * completes that onboarding; otherwise every rebuild of the side-by-side menu would start it again.
 */
public class SideBySideOnboardActivity extends FragmentActivity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // A recreated activity gets its fragment back from the saved state.
      if (savedInstanceState == null) {
         getSupportFragmentManager().beginTransaction()
                                    .add(android.R.id.content, new TutorialFragments$SideBySide())
                                    .commit();
      }
      OnboardingPrefs.setCritiqueOnboardingCompleted();
   }
}
