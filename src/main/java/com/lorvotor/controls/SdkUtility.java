/*
 * Static helpers for an embedded SDK host. They hold process-wide feature flags in static fields
 * and report whether the app runs embedded. They also detect a data source selection made of one
 * in-memory item and replace the current theme, resetting shared icons when the accent color
 * changes.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

import java.util.ArrayList;

public class SdkUtility
{
    /**
     * Shared by every caller in the process; both flags start false until a setter changes them.
     */
    private static boolean _betaFeaturesEnabled = false;
    private static boolean _newChartsEnabled = false;

    /**
     * Named date ranges in exports are read in UTC, not in the device's time zone.
     */
    public static boolean useLocalTimeZoneForNamedRanges()
    {
        return false;
    }

    public static boolean isEmbedded()
    {
        // App info is checked for null first, so this returns false when none is set.
        return (EMApplication.getAppInfo() != null) && (EMApplication.getAppInfo().getIsEmbedded());
    }

    public static boolean betaFeaturesEnabled()
    {
        return _betaFeaturesEnabled;
    }

    public static void setBetaFeaturesEnabled(boolean value)
    {
        _betaFeaturesEnabled = value;
    }

    public static boolean newChartsEnabled()
    {
        return _newChartsEnabled;
    }

    public static void setNewChartsEnabled(boolean value)
    {
        _newChartsEnabled = value;
    }

    public static boolean isWatermarked(DashboardDocument document)
    {
        if(!isEmbedded())
        {
            return false;
        }

        return false;
    }

    
    public static String getEmbedVersion()
    {
        return RPAppVersion.version;
    }

    /**
     * True only when there is exactly one data source item and it is in-memory. That holds either
     * by its own data source id or through the provider of the matching source in the data source
     * list. A null argument, zero items or two or more items all give false.
     */
    public static boolean isSingleInMemoryItem(RevealDataSourcesInternal dataSourcesItem)
    {
        if(dataSourcesItem == null)
        {
            return false;
        }

        ArrayList<BaseDataSourceItem> dataSourceItems = dataSourcesItem.getDataSourceItems();
        ArrayList<BaseDataSource> dataSources = dataSourcesItem.getDataSources();

        if(dataSourceItems != null && dataSourceItems.size() == 1)
        {
            BaseDataSourceItem item = dataSourceItems.get(0);
            // An item whose id is the in-memory data source key matches without consulting the
            // data source list.
            if(item.getDataSourceId().equals(ProviderKeys.inMemoryDataSourceKey))
            {
               return true;
            }

            // Otherwise the item's id is looked up among the data sources. For example, an id of
            // "ds1" whose source has the in-memory provider key still returns true.
            BaseDataSource dataSource = getDataSourceFromList(dataSources, item.getDataSourceId());
            if(dataSource != null && dataSource.getProvider().equals(ProviderKeys.inMemoryProviderKey))
            {
                return true;
            }
        }

        return false;
    }

    private static BaseDataSource getDataSourceFromList(ArrayList<BaseDataSource> list, String id)
    {
        // A null list counts as empty, so the lookup simply returns null.
        int count = list == null ? 0 : list.size();
        for(int index = 0; index < count; index++)
        {
            BaseDataSource source = list.get(index);

            // Sources with a null id are skipped, and the first source whose id equals the
            // argument wins if ids repeat.
            if(source.getId() != null && source.getId().equals(id))
            {
                return source;
            }
        }

        return null;
    }
    
    public static void applyThemeSettings(boolean animated, CPThemeColorSet colorSet, CPThemeColor color, CPThemeColor backgroundColor, CPThemeColor borderColor, String defaultFontName, String boldFontName, String monoFontName, boolean darkTheme)
    {
        // The old accent color is read before the new theme is installed, because afterwards the
        // comparison would see only the new value.
        CPThemeColorSet oldAccentColor = ThemeManager.theme().getAccentColor();
        boolean isAccentColorChanged = oldAccentColor.getColor() != colorSet.getColor();

        if(isAccentColorChanged)
        {
            // The shared icon set is reset only when the accent color differs, so an unchanged
            // accent keeps the existing icons.
            VizIcons.icons().reset();
        }

        CPTheme newTheme;
        // Both theme classes receive the same arguments; only the dark flag chooses between them.
        if(darkTheme)
        {
            newTheme = new CPDarkThemeSdk(animated, colorSet, color, backgroundColor, borderColor, defaultFontName, boldFontName, monoFontName);
        }
        else
        {
            newTheme = new CPLightThemeSdk(animated, colorSet, color, backgroundColor, borderColor, defaultFontName, boldFontName, monoFontName);
        }

        ThemeManager.setThemeObject(newTheme, true);
    }
    
    public static String getShapesCachePath()
    {
        return null;
    }
}
