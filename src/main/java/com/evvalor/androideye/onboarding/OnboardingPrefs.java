/*
 * Static read and write access to one-time onboarding flags, stored as booleans through
 * PreferenceStore with the application context. Each flag is a pair of preferences file and key.
 * Critique and gallery flags live in their own files, while the tagging and store flags share one
 * onboarding file. Each getter has a matching setter that must use the same file and key strings,
 * or the flag would always read back as unset.
 */
package com.evvalor.androideye.onboarding;

import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.utilities.PreferenceStore;

public class OnboardingPrefs {

  public static boolean isCritiqueOnboardingCompleted() {
    return getPreference("com.evvalor.androideye.critique.preferences", "critiqueOnboardingCompleted");
  }

  public static boolean isGalleryOnboardingCompleted() {
    return getPreference("com.evvalor.androideye.gallery", "GALLERY_ONBOARDING_COMPLETED");
  }

  public static boolean isTaggingSortViewed() {
    return getPreference("com.evvalor.androideye.onboarding.preferences", "TAGGING_VIEWED_SORT_ONBOARDING");
  }

  public static boolean isTaggingEnterViewed() {
    return getPreference("com.evvalor.androideye.onboarding.preferences", "TAGGING_VIEWED_ENTER_ONBOARDING");
  }

  public static boolean isTaggingHaveTagged() {
    return getPreference("com.evvalor.androideye.onboarding.preferences", "TAGGING_HAVE_TAGGED");
  }

  public static boolean isTaggingTutorialViewed() {
    return getPreference("com.evvalor.androideye.onboarding.preferences", "TAGGING_VIEWED_TUTORIAL");
  }

  public static boolean isStoreOnboardingViewed() {
    return getPreference("com.evvalor.androideye.onboarding.preferences", "STORE_VIEWED_ONBOARDING");
  }

  public static void setCritiqueOnboardingCompleted() {
    setPreference("com.evvalor.androideye.critique.preferences", "critiqueOnboardingCompleted");
  }

  public static void setGalleryOnboardingCompleted() {
    setPreference("com.evvalor.androideye.gallery", "GALLERY_ONBOARDING_COMPLETED");
  }

  public static void setTaggingSortViewed() {
    setPreference("com.evvalor.androideye.onboarding.preferences", "TAGGING_VIEWED_SORT_ONBOARDING");
  }

  public static void setTaggingEnterViewed() {
    setPreference("com.evvalor.androideye.onboarding.preferences", "TAGGING_VIEWED_ENTER_ONBOARDING");
  }

  public static void setTaggingHaveTagged() {
    setPreference("com.evvalor.androideye.onboarding.preferences", "TAGGING_HAVE_TAGGED");
  }

  public static void setTaggingTutorialViewed() {
    setPreference("com.evvalor.androideye.onboarding.preferences", "TAGGING_VIEWED_TUTORIAL");
  }

  public static void setStoreOnboardingViewed() {
    setPreference("com.evvalor.androideye.onboarding.preferences", "STORE_VIEWED_ONBOARDING");
  }

  /**
   * Reads with a default of false, so a key that was never written, or a file that does not exist,
   * reports the step as not done.
   */
  private static boolean getPreference(String prefs, String key) {
    return PreferenceStore.getBoolean(AndroidEyeApplication.getContext(), prefs, key, false);
  }

  /**
   * Only ever writes true. Nothing in this class clears a flag, so once set it stays set for these
   * callers.
   */
  private static void setPreference(String prefs, String key) {
    PreferenceStore.putBoolean(AndroidEyeApplication.getContext(), prefs, key, true);
  }
}
