/*
 * Shows a three-button dialog asking the user to rate the app and records each answer in analytics
 * and in the rateAppTimestamp preference. Rating opens the market link and, like declining or
 * cancelling, stores -1; reminding later stores a time five days ahead.
 */
package com.evvalor.androideye.gallery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.gallery.resources.MarketLinks;
import com.evvalor.utilities.PreferenceStore;

import java.util.concurrent.TimeUnit;

public class RateAppDialogFragment extends DialogFragment implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Positive maps to rate, neutral to remind later and negative to decline; any other value
        // is ignored.
        if (which == Dialog.BUTTON_POSITIVE)
        {
            onRateNow();
        }
        else if (which == Dialog.BUTTON_NEUTRAL)
        {
            onRemindLater();
        }
        else if (which == Dialog.BUTTON_NEGATIVE)
        {
            onDecline();
        }
    }

    private void onRateNow()
    {
        Analytics.logEvent(Analytics.askedToRateApp, "result", "rated");
        PreferenceStore.putLong(getActivity(), "AppPreferences", "rateAppTimestamp", -1L);
        startActivity(new Intent(Intent.ACTION_VIEW, MarketLinks.marketUri(getActivity())));
    }

    private void onRemindLater()
    {
        Analytics.logEvent(Analytics.askedToRateApp, "result", "remind");
        // The stored value is an absolute time in milliseconds: a tap at time t stores t plus
        // 432,000,000 ms.
        PreferenceStore.putLong(getActivity(), "AppPreferences", "rateAppTimestamp", System.currentTimeMillis()
            + TimeUnit.DAYS.toMillis(5));
    }

    private void onDecline()
    {
        Analytics.logEvent(Analytics.askedToRateApp, "result", "declined");
        PreferenceStore.putLong(getActivity(), "AppPreferences", "rateAppTimestamp", -1L);
    }

    /**
     * Cancelling therefore also logs a declined result and stores -1.
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
        // When the dialog is cancelled, assume the user declined.
        onDecline();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        String title = getString(ResourceIds.rate_app_title);
        String positive = getString(ResourceIds.rate_app_rate);
        String neutral = getString(ResourceIds.rate_app_remind);
        String negative = getString(ResourceIds.rate_app_negative);
        String message = getString(ResourceIds.rate_app_message);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positive, this);
        builder.setNegativeButton(negative, this);
        builder.setNeutralButton(neutral, this);

        Dialog dialog = builder.create();
        // Touches outside the dialog no longer cancel it, so it closes through a button or the
        // back key, and back still reaches onCancel.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
