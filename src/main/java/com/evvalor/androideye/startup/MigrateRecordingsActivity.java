/*
 * Prompts the user to move to a separate free app, choosing its screen by whether that app is
 * installed and a migration was recorded in preferences. The upgrade screen also lists a benefit
 * line for each of three tools whose feature flag is off. The View-taking onClick methods log an
 * analytics event, then either open the free app's store page and finish with RESULT_OK, or finish
 * with RESULT_CANCELED. Upgrade and retry first run a BackgroundTask and act only in its
 * onPostExecute.
 */
package com.evvalor.androideye.startup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.evvalor.androideye.FeatureFlags;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.AnalyticsCategory;
import com.evvalor.utilities.PreferenceStore;

public class MigrateRecordingsActivity extends Activity
{

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      final boolean freeAppInstalled = isFreeAppInstalled();
      // Defaults to false, so without a recorded migration the upgrade screen is shown.
      boolean hasMigratedRecordings = PreferenceStore.getBoolean(this,
            "com.evvalor.androideye.startup.MigrateRecordingsActivity",
            "com.evvalor.androideye.startup.migrated_recordings", false);

      // Both checks are needed: an installed free app without a recorded migration still gets the
      // upgrade screen.
      if (freeAppInstalled && hasMigratedRecordings)
      {
         setContentView(LayoutRes.migrate_recordings_launch);
      }
      else
      {
         setContentView(LayoutRes.migrate_recordings_upgrade);

         // Benefits appear only when at least one of the three tool flags is disabled.
         if (!allToolsInstalled(this))
         {
            showBenefits(this);
         }
      }
   }

   private boolean allToolsInstalled(Context context)
   {
      // True only when all three tool flags are enabled.
      return FeatureFlags.isEnabled(context, "com.evvalor.coachseye.tool.angle")
            && FeatureFlags.isEnabled(context, "com.evvalor.coachseye.tool.spotlight")
            && FeatureFlags.isEnabled(context, "com.evvalor.coachseye.tool.timer");

   }

   private void showBenefits(Context context)
   {
      // Shows the benefits header, then one benefit line per tool whose flag is disabled.
      this.findViewById(ViewIds.paidUserBenefitText).setVisibility(View.VISIBLE);

      if(!FeatureFlags.isEnabled(this, "com.evvalor.coachseye.tool.angle")) {
         this.findViewById(ViewIds.paidUserBenefit1).setVisibility(View.VISIBLE);
      }

      if(!FeatureFlags.isEnabled(this, "com.evvalor.coachseye.tool.spotlight")) {
         this.findViewById(ViewIds.paidUserBenefit2).setVisibility(View.VISIBLE);
      }

      if(!FeatureFlags.isEnabled(this, "com.evvalor.coachseye.tool.timer")) {
         this.findViewById(ViewIds.paidUserBenefit3).setVisibility(View.VISIBLE);
      }
   }

   public void onClickUpgrade(View view)
   {
      new BackgroundTask()
      {
         @Override
         public void onPostExecute(Object response)
         {
            // The task's result must be a Boolean, or this cast throws.
            handleUpgradeResult((Boolean)response);
         }

         /**
          * Handles the result of the upgrade task.
          * 
          * @param response the result of the background task
          */
         public void handleUpgradeResult(Boolean response)
         {
            // Logs the result as the string "true" or "false".
            Analytics.logEvent(AnalyticsCategory.MIGRATION_PROMPT, "Choice", "Upgrade", "Result", Boolean.toString(response.booleanValue()));
            openFreeAppStore();

            // Always finish with RESULT_OK, whatever the result.
            finishWithResult(RESULT_OK);
            // The base handler runs only after the store is opened and the result is set.
            super.onPostExecute(response);
         }
      }.execute();
   }

   public void onClickDoItLater(View view)
   {
      // finish() does not return early, so the analytics event below is still logged.
      finishWithResult(RESULT_CANCELED);
      Analytics.logEvent(AnalyticsCategory.MIGRATION_PROMPT, "Choice", "I'll do it later");
   }

   public void onClickLaunchFreeApp(View view)
   {
      Analytics.logEvent(AnalyticsCategory.MIGRATION_COMPLETE, "After migration choice", "Launch free app");
      // Starts the free app's launch intent, then finishes without setting a result, so the caller
      // receives the Activity default RESULT_CANCELED.
      Intent intent = getPackageManager().getLaunchIntentForPackage("com.evvalor.apps.coachseye.free");
      startActivity(intent);
      finish();
   }

   public void onClickLaunchLegacyApp(View view)
   {
      Analytics.logEvent(AnalyticsCategory.MIGRATION_COMPLETE, "After migration choice", "Launch legacy app");
      // Gives the same result as choosing to do it later.
      finishWithResult(RESULT_CANCELED);
   }

   public void onClickRetryMigration(View view)
   {
      Analytics.logEvent(AnalyticsCategory.MIGRATION_COMPLETE, "After migration choice", "Migrate videos again");
      new BackgroundTask()
      {
         @Override
         public void onPostExecute(Object response)
         {
            handleRetryResult((Boolean)response);
         }

         public void handleRetryResult(Boolean response)
         {
            // Same steps as after an upgrade, but without logging the task's result.
            openFreeAppStore();
            finishWithResult(RESULT_OK);
            super.onPostExecute(response);
         }
      }.execute();
   }

   /**
    * Finish this activity with the given resultCode.
    * 
    * @param resultCode The value to pass back as the result from this activity's finish() call.
    */
   private void finishWithResult(int resultCode)
   {
      setResult(resultCode);
      finish();
   }

   /**
    * Navigate to the free app on Google Play.
    */
   final void openFreeAppStore()
   {
      Intent intent;
      try
      {
         // The market: scheme opens a store app; when no activity handles it, the web store page
         // is opened instead.
         intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.evvalor.apps.coachseye.free"));
         startActivity(intent);
      }
      catch (ActivityNotFoundException e)
      {
         // Google Play not installed - open the generic URL
         intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.evvalor.apps.coachseye.free"));
         startActivity(intent);
      }
   }

   /**
    * Checks if the free app is installed on the device.
    * 
    * @return true if the free app is found on the device, false if not.
    */
   private boolean isFreeAppInstalled()
   {
      boolean freeAppInstalled;
      try
      {
         // The lookup succeeds only when the package is installed; NameNotFoundException means it
         // is absent.
         getPackageManager().getPackageInfo("com.evvalor.apps.coachseye.free", PackageManager.GET_SIGNATURES);
         freeAppInstalled = true;
      }
      catch (PackageManager.NameNotFoundException e)
      {
         freeAppInstalled = false;
      }
      return freeAppInstalled;
   }
}
