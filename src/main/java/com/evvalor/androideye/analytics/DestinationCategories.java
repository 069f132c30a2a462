package com.evvalor.androideye.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Since {@link android.content.ComponentName}s can be quite specific,
 * DestinationCategories bins the more particular instances into common buckets.
 */
class DestinationCategories {
    private static String buildPattern(String disjunction) {
        // Case-insensitive and matches the term anywhere, since String.matches must match the
        // whole input; "x.SMS/.Send" fits the messaging pattern.
        return "(?i:^.*?(" + disjunction + ").*?$)";
    }

    static final String emailPattern = buildPattern("mail|exchange");
    static final String messagingPattern = buildPattern("message|sms|mms|xms|messaging");
    static final String facebookPattern = buildPattern("facebook");
    static final String twitterPattern = buildPattern("twitter");

    /**
     * HashMap order is unspecified, so a destination matching two patterns may get either
     * category.
     */
    private static final Map<String, String> categoryMap = new HashMap<String, String>() {{
        put("Email", emailPattern);
        put("Messaging", messagingPattern);
        put("Facebook", facebookPattern);
        put("Twitter", twitterPattern);
    }};

    /**
     * Categorize a
     * {@link android.content.ComponentName#flattenToString()} into a more
     * coarse-grained segment.
     *
     * @param destination The {@link android.content.ComponentName#flattenToString()}
     * @return A desired String category of the provided destination.
     */
    public static String categorize(String destination) {
        for (Map.Entry<String, String> entry : categoryMap.entrySet()) {
            if (destination.matches(entry.getValue()))
                return entry.getKey();
        }

        // This is the fallback when no pattern matches, including for an empty destination.
        return "Other";
    }
}
