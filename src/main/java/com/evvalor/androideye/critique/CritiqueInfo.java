package com.evvalor.androideye.critique;

import java.util.Properties;

/**
 * Critique properties. Footage width and height keys always carry index + 1, but the path at index
 * 0 has no suffix.
 */
public class CritiqueInfo extends Properties {
    private static final long serialVersionUID = -1882510656734223131L;

    /**
     * Throws NumberFormatException if the property is missing or not a number.
     */
    public long getLongProperty(String name) {
        return Long.parseLong(this.getProperty(name));
    }

    /**
     * 
     * @param name
     * @param defaultValue
     * @return the int value of property, unless it's null or an invalid
     *         integer. If the property exists and contains a valid int value,
     *         use that. Otherwise, return defaultValue.
     */
    public Integer getIntegerProperty(String name, Integer defaultValue) {
        Integer result = defaultValue;
        try {
            String str = this.getProperty(name);
            if (str != null) {
                result = Integer.parseInt(str);
            }
        } catch (NumberFormatException ex) {
        }
        return result;
    }

    /**
     * @param name
     *            the name of the property
     * @return the integer represented by the value of this key, or null if not
     *         present or not a valid integer
     */
    public Integer getIntegerOrNull(String name) {
        try {
            return Integer.parseInt(this.getProperty(name));
        } catch (NumberFormatException ex) {
        }
        return null;
    }

    private String indexedKey(String baseName, int index) {
        // Example: ("VideoWidth", 0) gives "VideoWidth1".
        return String.format("%s%d", baseName, index + 1);
    }

    private String originalPathKey(int index) {
        // Index 1 gives "OriginalFootagePath2"; index 0 gives the bare key.
        return index == 0 ? "OriginalFootagePath" : indexedKey("OriginalFootagePath", index);
    }

    private String widthKey(int index) {
        return indexedKey("VideoWidth", index);
    }

    private String heightKey(int index) {
        return indexedKey("VideoHeight", index);
    }

    public void setFootage(String path, int index, int width, int height) {
        setProperty(originalPathKey(index), path);
        setProperty(widthKey(index), "" + width);
        setProperty(heightKey(index), "" + height);
    }

    public CritiqueImage getFootage(int index) {
        String originalFootagePath = getProperty(originalPathKey(index));
        int width = getIntegerProperty(widthKey(index), -1);
        int height = getIntegerProperty(heightKey(index), -1);

        // At least one of the indexed and bare keys must hold a number, since unboxing a null
        // result into int throws NullPointerException.
        if (width <= 0) {
            // fall back to the unindexed property
            width = getIntegerOrNull("VideoWidth");
        }

        if (height <= 0) {
            height = getIntegerOrNull("VideoHeight");
        }

        return new CritiqueImage(this, originalFootagePath, width, height);
    }
}
