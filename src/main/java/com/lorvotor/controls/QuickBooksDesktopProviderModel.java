/*
 * Keeps QuickBooks Desktop connection settings in a data source's property bag under "file", and
 * reads an item's "entity" property. setFile is the only method here that writes the path. It
 * stores the path, sets the description to the last path segment, turns on anonymous
 * authentication, and regenerates the id. file and dataSourceSelectorSubtitle both read the same
 * "file" value back.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.api.BaseProviderModel;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class QuickBooksDesktopProviderModel extends BaseProviderModel {

    private static String ENTITY_PROPERTY = "entity";
    public static String quickBooksAllReportsGroupId = "GROUP-ALL-REPORTS";

    public QuickBooksDesktopProviderModel() {
        super(ProviderKeys.quickBooksDesktopProviderKey);
    }

//region Static Properties
    public static String entity(BaseDataSourceItem item) {
        return (String)item.getProperties().getObjectValue(ENTITY_PROPERTY);
    }
//endregion Static Properties

    @Override
    public String dataSourceSelectorSubtitle(BaseDataSource dataSource) {
        return (String)dataSource.getProperties().getObjectValue("file");
    }

    public static void setFile(BaseDataSource dataSource, String value) {
        // the description is the file name without its Windows path
        String[] pathAndName = NativeStringUtility.split(value, "\\");
        // The last split element is the name, e.g. "C:\Books\Acme.qbw" splits on backslashes into
        // "C:", "Books", "Acme.qbw" and the description becomes "Acme.qbw"; a value with no
        // backslash is used whole.
        String name = pathAndName[pathAndName.length-1];
        dataSource.setDescription(name);

        dataSource.getProperties().setObjectValue("file", value);
        // The data source connects without credentials, matching the editor that reports none.
        dataSource.getProperties().setBoolValue(EngineConstants.useAnonymousAuthentication, true);
        // The id is recomputed last, after the description and properties are set, since it is
        // derived from the data source itself.
        dataSource.setId(DashboardModelUtils.getUniqueDataSourceIdentifier(dataSource));
    }



    public static String file(BaseDataSource dataSource) {
        return (String)dataSource.getProperties().getObjectValue("file");
    }

    public static boolean isReport(String value) {
        // True for any value ending in "Report", e.g. "BalanceSheetReport", but false for
        // "BalanceSheet".
        return NativeStringUtility.endsWith(value, "Report");
    }

}
