/*
 * Holds the Google Ads provider's metadata rules and the helpers that move customer details
 * between metadata items and data sources. copyProperties reads the customer id from a selected
 * item's data source item and stores it on the data source. It also builds a display name there,
 * which dataSourceSelectorSubtitle later returns as the selector subtitle. The name tests sort
 * field names by their "segments." or "metrics." prefix and pick out the date granularities.
 * customReplace and customTemplatization keep the customer id and manager customer id in step when
 * a data source is swapped or turned into a template.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.api.BaseProviderModel;
import com.lorvotor.reportplus.datalayer.api.ICustomDataSourceReplacement;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class GoogleAdsProviderModel extends BaseProviderModel implements ICustomDataSourceReplacement
{
    public static String googleAdsAllResourceGroupId = "GROUP-ALL-RESOURCE";

    public static String googleAdsAllResourceItemType = "TYPE-ALL-RESOURCE";

    public static String googleAdsCustomerGroupId = "GROUP-CUSTOMER";

    public static String googleAdsCustomerItemType = "TYPE-CUSTOMER";

    public static String googleAdsResourceGroupId = "GROUP-RESOURCE";

    public static String googleAdsResourceItemType = "TYPE-RESOURCE";

    public static String HAS_DATE_SEGMENT = "hasDateSegment";

    public static String SEGMENTS_DATE = "segments.date";

    public GoogleAdsProviderModel()
    {
        super(ProviderKeys.googleAdsProviderKey);
    }

    @Override
    public String dataSourceSelectorSubtitle(
        BaseDataSource ds)
    {
        return (String)ds.getProperties().getObjectValue(EngineConstants.displayNamePropertyName);
    }

    public static void copyProperties(
        MetadataItem metadataItem, 
        BaseDataSource ds)
    {
        // Without a data source item there is no customer id to read, so the data source is left
        // untouched, including its display name.
        if (metadataItem.getDataSourceItem() == null)
        {
            return;
        }

        String customerId = (String)metadataItem.getDataSourceItem().getProperties().getObjectValue(EngineConstants.customerIdPropertyName);

        // A missing id leaves any customer id already on the data source in place.
        if (customerId != null)
        {
            ds.getProperties().setObjectValue(EngineConstants.customerIdPropertyName, customerId);
        }

        // Build the currently selected customer display name
        String displayName = metadataItem.getDisplayName();
        String formattedCustomerId = formatCustomerId(customerId);

        // formattedCustomerId is non-null exactly when customerId is, so the equals call below
        // never sees a null id. When the item's name is the bare id, it is replaced by the
        // formatted form. Otherwise the id is appended, so "Acme" with id 1234567890 becomes "Acme
        // (123-456-7890)".
        if (formattedCustomerId != null)
        {
            if (customerId.equals(displayName))
            {
                displayName = formattedCustomerId;
            }
            else
            {
                displayName += " (" + formattedCustomerId + ")";
            }
        }
        // The display name is written even without a customer id, and in that case it is the
        // item's own name unchanged.
        ds.getProperties().setObjectValue(EngineConstants.displayNamePropertyName, displayName);
    }

    /**
     * A key on the data source item wins even when the data source also holds it; null comes back
     * when neither holds the key.
     */
    public static Object getPropertyValue(
        MetadataItem item, 
        String propertyName)
    {
        // Look in the item's data source item first, then in its data source
        if (item.getDataSourceItem() != null && item.getDataSourceItem().getProperties().containsKey(propertyName))
        {
            return item.getDataSourceItem().getProperties().getObjectValue(propertyName);
        }
        else if (item.getDataSource() != null && item.getDataSource().getProperties().containsKey(propertyName))
        {
            return item.getDataSource().getProperties().getObjectValue(propertyName);
        }

        return null;
    }

    /**
     * Convert customer id from 1234567890 to 123-456-7890 */
    public static String formatCustomerId(
        String customerId)
    {
        if (customerId == null)
        {
            return null;
        }

        // Only ten characters that NativeStringUtility.isNumeric accepts are reformatted; a
        // nine-digit id or an already dashed "123-456-7890" is returned as given.
        if (NativeStringUtility.isNumeric(customerId) &&
            customerId.length() == 10)
        {
            return NativeStringUtility.substring(customerId, 0, 3) + "-" + NativeStringUtility.substring(customerId, 3, 3) + "-" + NativeStringUtility.substring(customerId, 6, 4);
        }

        return customerId;
    }

    public static boolean isSegmentDimension(
        String dimensionUniqueName)
    {
        // Exact, case-sensitive match; a null name throws rather than returning false.
        return dimensionUniqueName.equals("dim:Segments");
    }

    public static boolean isSegmentFieldName(
        String fName)
    {
        return NativeStringUtility.startsWith(fName, "segments.");
    }

    public static boolean isMetricFieldName(
        String fName)
    {
        return NativeStringUtility.startsWith(fName, "metrics.");
    }

    public static boolean isGoogleAds(
        String providerKey)
    {
        // Unlike the other name tests here, a null key gives false instead of throwing.
        return providerKey != null && providerKey.equals(ProviderKeys.googleAdsProviderKey);
    }

    public static boolean isDateSegment(
        String fieldName)
    {
        // Exact matches against the five date granularities from day to year; any other segments
        // field is not a date segment, and fieldName must be non-null.
        return fieldName.equals(SEGMENTS_DATE) || fieldName.equals("segments.week") || fieldName.equals("segments.month") || fieldName.equals("segments.quarter") || fieldName.equals("segments.year");
    }

    @Override
    public void customReplace(
        BaseDataSourceItem oldDs, 
        BaseDataSource newDs, 
        BaseDataSourceItem ds)
    {
        // The customer id is copied even when the new data source has none, so a null there
        // overwrites the old value.
        oldDs.getProperties().setObjectValue(EngineConstants.customerIdPropertyName,
                 newDs.getProperties().getObjectValue(EngineConstants.customerIdPropertyName));

        Object managerCustomerId = newDs.getProperties().getObjectValue(EngineConstants.managerCustomerIdPropertyName);

        // The manager customer id is copied only when present, so a replacement without one keeps
        // the old item's value.
        if (managerCustomerId != null)
        {
            oldDs.getProperties().setObjectValue(EngineConstants.managerCustomerIdPropertyName, managerCustomerId);
        }
    }

    @Override
    public void customTemplatization(
        BaseDataSourceItem item)
    {
        // Blanking rather than removing keeps the key on the item, and adds it if it was absent.
        item.getProperties().setObjectValue(EngineConstants.customerIdPropertyName, "");

        // Only an existing manager id is blanked, so templatization never adds that key to items
        // that lacked it.
        if (item.getProperties().containsKey(EngineConstants.managerCustomerIdPropertyName))
        {
            item.getProperties().setObjectValue(EngineConstants.managerCustomerIdPropertyName, "");
        }
    }

    public static boolean getIsBlendingSupported()
    {
        return false;
    }
}
