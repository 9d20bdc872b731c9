/*
 * OData variant of the URL data source form, adding a title, subtitle and help link. Its URL check
 * can fill in the description from the service name in the URL.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

public class RPODataDataSourceViewController extends RPUrlDataSourceViewController
{
    public RPODataDataSourceViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock onDone) {
        super(dataSource, isEditing, onDone);
    }

    public RPODataDataSourceViewController(String contextId, BaseDataSource dataSource, boolean isEditing, ObjectBlock onDone)
    {
        this(dataSource, isEditing, onDone);
    }

    public String getHeaderTitle() {
        return NativeEMLocalizeUtil.localize(_isEditing ? EMLocalizationKeys.editOData : EMLocalizationKeys.addNewOData);
    }

    public String getHeaderSubTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.configureUrlEndpoint);
    }

    /**
     * Always returns isUrlValid unchanged; the work is the description update or the grid refresh.
     */
    public boolean urlValidation(boolean isUrlValid, String value) {
        boolean updateGrid = true;

        String odataDescription = NativeEMLocalizeUtil.localize("ODATAPROVIDER");

        // This runs only when adding a source, the URL is valid and the description still equals
        // the localized default provider name, so a description the user typed is left alone.
        if (!_isEditing && isUrlValid && odataDescription.equals(_dataSource.getDescription())) {
            String[] split = NativeStringUtility.split(value, "/");
            int splitLen = split.length;
            if (splitLen > 0) {
                // For value "a/b/Sales.svc?top=5", the last segment is "Sales.svc?top=5" and the
                // text before "?" is "Sales.svc".
                String serviceName = NativeStringUtility.split(split[splitLen - 1], "?")[0];
                if (NativeStringUtility.endsWith(serviceName, ".svc")) {
                    // Records that the description was set, before it is applied.
                    _descriptionChanged = true;
                    updateDescription(serviceName);

                    // On this path the grid is not refreshed here.
                    updateGrid = false;
                }
            }
        }

        if (updateGrid) _grid.updateData(true);

        return isUrlValid;
    }

    protected void openHelp() {
        NativeUIUtility.utility().openUrl((EMHelpManager.urlFor(EMHelpManager.oDataFeed, EMProductType.REVEAL)));
    }
}
