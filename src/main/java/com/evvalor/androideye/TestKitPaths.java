package com.evvalor.androideye;

import android.os.Environment;

import java.io.File;

/**
 * Class which contains the path to the Test Kit directory and other constant
 * paths to files in the Test Kit.
 */
public class TestKitPaths {

    /**
     * Returns the path to the Test Kit directory.
     *
     * @return the path to the test kit content
     */
    public static String getTestKitPath() {
        // The trailing slash lets callers append names directly, as getFootageSamplesPath does.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath() + "/CoachsEyeTestKit/";
    }

    /**
     * Gets the footage samples path.
     *
     * @return the footage samples path
     */
    public static String getFootageSamplesPath() {
        return getTestKitPath() + "FootageSamples/";
    }

    /**
     * Checks whether the test kit content is installed on the device.
     *
     * @return A boolean value indicating that we have Test Kit content.
     */
    public static boolean hasTestKitContent() {
        File dir = new File(getTestKitPath());
        // An existing but empty directory counts as no content; any entry, file or subdirectory,
        // makes this true.
        return dir.exists() && (dir.list().length > 0);
    }

}
