package com.lorvotor.controls;

/**
 * Map Localization files.
 */
public class MapLocalizationFileInfo extends MapJsonFileInfo
{

    /**
     * Initializes a new, empty instance of the MapLocalizationFile class.
     */
    public MapLocalizationFileInfo()
    {
    }

    /**
     * Initializes a new instance of the MapLocalizationFile class.
     */

    public MapLocalizationFileInfo(CPJSONObject jData)
    {
        super(jData);
    }

    /**
     * Looks up the given text and returns it value. If it's not found, the string is returned.
     */

    public String getLocalizedText(String uid)
    {
        // The uid itself is returned when no lookup table is loaded or the key is absent.
        String value = uid;
        if (lookup != null && lookup.containsKey(uid))
        {
            value = (String) lookup.get(uid);
        }

        return value;
    }

}
