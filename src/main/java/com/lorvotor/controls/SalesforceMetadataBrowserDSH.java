/*
 * Configures the tabbed metadata browser for Salesforce with three groups: all reports, common
 * objects and all objects. getDisplayGroups maps each group ID from SalesForceProviderModel to its
 * localized label. getOrderedKeys fixes the tab order, since a HashMap keeps none. Both methods
 * name the same three IDs.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.providers.salesforce.SalesForceProviderModel;

import java.util.ArrayList;
import java.util.HashMap;

public class SalesforceMetadataBrowserDSH extends RPTabbedMetadataBrowserDSH {

    public SalesforceMetadataBrowserDSH(
            CPGridViewColumnDefinition contentColumn, 
            MetadataItem rootItem, 
            BaseDataSource dataSource, 
            ObjectBlock groupChanged, 
            ObjectBlock searchChanged,
            ExecutionBlock changeDataSourceClicked)
    {
        super(contentColumn, rootItem, dataSource, groupChanged, searchChanged, changeDataSourceClicked);

    }

    @Override
    protected HashMap getDisplayGroups()
    {
        // Builds a new map on each call, so the labels reflect the localization in effect at that
        // time.
        HashMap displayGroups = new HashMap();
        displayGroups.put(SalesForceProviderModel.salesForceAllReportsGroupId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.salesforceAllReports));
        displayGroups.put(SalesForceProviderModel.salesForceEntitiesGroupId,  NativeEMLocalizeUtil.localize(EMLocalizationKeys.salesforceCommonObjects));
        displayGroups.put(SalesForceProviderModel.salesForceAllEntitiesGroupId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.salesforceAllObjects));

        return displayGroups;
    }

    @Override
    protected ArrayList getOrderedKeys(HashMap groups)
    {
       // Ignores the groups argument and always returns reports, then common objects, then all
       // objects.
       ArrayList ordered = new ArrayList();
       ordered.add(SalesForceProviderModel.salesForceAllReportsGroupId);
       ordered.add(SalesForceProviderModel.salesForceEntitiesGroupId);
       ordered.add(SalesForceProviderModel.salesForceAllEntitiesGroupId);

       return ordered;
    }

    @Override
    protected String getSetupDescription()
    {
        // Returns the setupData key itself, not a localized string as getDisplayGroups does.
        return EMLocalizationKeys.setupData;
    }
}
