/*
 * Builds and shows the tagging onboarding overlay, posted from TagActivity.showOnboarding. An
 * arrow points at the tag entry layout with a label below it. A bold "tap to continue" text step
 * starts after the arrow's duration plus 200. Both steps go into one OnboardingManager shown as a
 * single slide of an OnboardingFragment. That fragment's dismiss callback marks onboarding as seen
 * and focuses the entry field.
 */
package com.evvalor.androideye.tag;

import android.app.FragmentManager;

import com.evvalor.androideye.DimenResources;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.onboarding.OnboardingArrow;
import com.evvalor.androideye.onboarding.OnboardingFragment;
import com.evvalor.androideye.onboarding.OnboardingManager;
import com.evvalor.androideye.onboarding.OnboardingTextStep;
import com.evvalor.utilities.DeviceUtils;
import com.evvalor.utilities.DisplayUtils;

class TaggingOnboardingTask implements Runnable
{
    final TagActivity activity;

    TaggingOnboardingTask(TagActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        FragmentManager fragmentManager = activity.getFragmentManager();
        // Without a fragment manager nothing is shown, and the overlay is not marked as seen, so
        // it is attempted again on the next resume.
        if (fragmentManager != null)
        {
            OnboardingFragment onboardingFragment = new OnboardingFragment();
            OnboardingManager onboardingManager = new OnboardingManager(activity.getApplicationContext());
            // The label padding is 4 dp, converted to pixels for the device density.
            int padding = DisplayUtils.dpToPx(activity, 4.0F);
            OnboardingArrow arrow = new OnboardingArrow(activity, ViewIds.tagAddLayout).setOffset(OnboardingArrow.Direction.BOTTOM, 3)
                    .setOffset(OnboardingArrow.Direction.LEFT, 1).withLabel(activity.getString(ResourceIds.onboarding_tagging_enter_tags), OnboardingArrow.Direction.BOTTOM).setPadding(padding);
            OnboardingTextStep textStep = new OnboardingTextStep(activity.getApplicationContext(), activity.getApplicationContext()
                    .getString(ResourceIds.onboarding_tagging_tap_to_continue)).setPosition(0.6F, 0.7F).setBold(true).setTextSize(activity.getApplicationContext()
                            .getResources().getDimension(DimenResources.onboarding_arrow_text_size));
            // The text step is delayed by the arrow's full duration plus 200, so it appears only
            // after the arrow has played.
            textStep.setStartTime(arrow.getDuration() + 200L);
            // On landscape screens that are not extra large, a shorter arrow is used and the text
            // moves from position (0.6, 0.7) to (0.8, 0.8).
            if ((DeviceUtils.isLandscape(activity.getApplicationContext()))
                    && (!DeviceUtils.isXLargeScreen(activity.getApplicationContext())))
            {
                arrow.setArrowLength(activity.getResources().getDimensionPixelSize(DimenResources.onboarding_arrow_length_short));
                textStep.setPosition(0.8F, 0.8F);
            }
            onboardingManager.addStep(arrow);
            onboardingManager.addStep(textStep);
            onboardingFragment.addSlide(onboardingManager);
            // The callback keeps this task so the later steps can reach the activity and its entry
            // field.
            onboardingFragment.setDismissCallback(new TaggingOnboardingDismissCallback(this));
            onboardingFragment.show(fragmentManager, "dialog");
        }
    }
}
