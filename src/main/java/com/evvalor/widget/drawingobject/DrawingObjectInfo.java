package com.evvalor.widget.drawingobject;

import java.util.Properties;

/**
 * An extension of a Java properties class that implements some type-specific
 * getters.
 * 
 * 
 */
public class DrawingObjectInfo extends Properties implements Cloneable
{
    private static final long serialVersionUID = 4521914259608488674L;

    @Override
    public Object clone()
    {
        return copy();
    }

    /**
     * Returns a Boolean if the property exists or the supplied default if it
     * doesn't.
     * 
     * @param key
     * @param defaultValue
     * @return
     */
    public Boolean getBoolean(String key, boolean defaultValue)
    {
        // Boolean.valueOf gives true only for "true" in any letter case. Any other stored text
        // gives false, not the default.
        String value = this.getProperty(key);
        return (value != null) ? Boolean.valueOf(value) : Boolean.valueOf(defaultValue);
    }

    /**
     * Returns a float if the property exists and is a valid float.
     * Otherwise, returns the supplied default value.
     * 
     * @param key
     * @param defaultValue
     * @return
     */
    public Float getFloat(String key, float defaultValue)
    {
        try
        {
            String value = this.getProperty(key);
            // Text that does not parse as a float falls through to the catch and yields the
            // default.
            return (value != null) ? Float.valueOf(value) : defaultValue;
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    /**
     * Returns a copy of this DrawingObjectInfo.
     * 
     * @return
     */
    public DrawingObjectInfo copy()
    {
        DrawingObjectInfo exportInfo = new DrawingObjectInfo();

        // stringPropertyNames lists only entries whose key and value are both Strings, so other
        // entries are not copied.
        for (String key : this.stringPropertyNames())
        {
            exportInfo.put(key, this.get(key));
        }
        return exportInfo;
    }
}
