package com.evvalor.androideye;

import android.content.Context;
import android.preference.PreferenceManager;

import com.evvalor.androideye.store.InAppPurchaseService;

/**
 * Feature switches and purchased tools. A tool's key is its SKU (com.evvalor.coachseye.tool.*),
 * and the tool is enabled only when InAppPurchaseService reports it purchased. Any other key, such
 * as features.alerts_filter, is a switch in the default preferences that the diagnostics screen
 * edits; it is off until set.
 */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    public static boolean isEnabled(Context context, String key) {
        if (key.startsWith("com.evvalor.coachseye.tool.")) {
            return InAppPurchaseService.getInstance().isPurchased(key);
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }
}
