/*
 * Defines the ad analytics data source as a SimpleXmlaHierarchyHelper whose REST configuration is
 * read by the name "linkedin-adanalytics" and extended with custom readers, converters and request
 * parameters. The constructor also hands the superclass a map from entity names to the uppercase
 * keys CONVERSION, CREATIVE, CAMPAIGN and CAMPAIGN_GROUP. Of all fields, only the date field
 * accepts filters. Each new data spec is seeded with a last-month filter on that field.
 */
package com.lorvotor.reportplus.datalayer.providers.linkedin;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiConfiguration;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiProviderField;
import com.lorvotor.reportplus.datalayer.providers.restapi.SimpleXmlaHierarchyHelper;

import java.util.HashMap;

public class LinkedInAdAnalyticsProvider extends SimpleXmlaHierarchyHelper
{
    public LinkedInAdAnalyticsProvider() {
        // The configuration and entity map come from static helpers because Java allows no
        // instance method calls before super() completes.
        super(createConfiguration(), "adAnalytics", "Ad Analytics",
                LinkedInProviderModel.DATE_FIELD, null, createEntityToFK());
    }

    /**
     * Keys are the entity constants shared with the entity providers; values are the keys the
     * superclass associates with each entity.
     */
    private static HashMap createEntityToFK() {
        HashMap entityToFK = new HashMap();
        entityToFK.put(LinkedInProviderModel.ENTITY_CONVERSIONS, "CONVERSION");
        entityToFK.put(LinkedInProviderModel.ENTITY_CREATIVES, "CREATIVE");
        entityToFK.put(LinkedInProviderModel.ENTITY_CAMPAIGNS, "CAMPAIGN");
        entityToFK.put(LinkedInProviderModel.ENTITY_CAMPAIGN_GROUPS, "CAMPAIGN_GROUP");
        return entityToFK;
    }

    /**
     * Extensions come in two levels: the objects under "configurationExtensionsPrototypes" are
     * prototypes whose create(config) builds a per-config instance (the date parser and
     * company-size converter both work this way), while the top-level entries are request
     * parameter objects keyed by name. The JSON configuration is read last and combined with both
     * levels.
     */
    private static RestApiConfiguration createConfiguration() {
        HashMap configurationExtensions = new HashMap();
        configurationExtensions.put("pivotValues-reader", new LinkedInPivotValuesReader());
        configurationExtensions.put("date-parser", new LinkedInDateParser());
        configurationExtensions.put("company-size", new LinkedInCompanySizeValueConverter());
        HashMap extensions = new HashMap();
        extensions.put("configurationExtensionsPrototypes", configurationExtensions);
        extensions.put("time-granularity", new LinkedInGranularityParameter());
        extensions.put("date-range", new LinkedInDateRangeParameter());
        extensions.put("pivot_s_parameter", new LinkedInPivotSParameter());
        HashMap cfgMap = RestApiConfiguration.readJson("linkedin-adanalytics");
        return new RestApiConfiguration(cfgMap, extensions);
    }


    /**
     * The match is on getFieldName, compared exactly, so a field is accepted only if its name
     * equals DATE_FIELD; the data source, item and filter arguments play no part, and a null field
     * throws NullPointerException.
     */
    @Override
    public boolean isFilterSupported(BaseDataSource ds, BaseDataSourceItem dsi, Field field, Filter filter) {
        // only the date field can be filtered
        return field.getFieldName().equals(LinkedInProviderModel.DATE_FIELD);
    }

    public void initializeDataSpec(XmlaDataSpec xmlaSpec) {
        // default to a "last month" filter on the date field
        RestApiProviderField dateField = getConfiguration().field(LinkedInProviderModel.DATE_FIELD);
        // The filter is built from the configured provider name and label, not the dashboard field
        // name, and it is appended to the existing filter list, so calling this twice leaves two
        // date filters.
        xmlaSpec.getDataFilters().add(DashboardModelUtils.createXmlaDateFilter(
                dateField.getProviderName(), dateField.getProviderLabel(),
                DashboardDateRuleType.LAST_MONTH
        ));
    }
}
