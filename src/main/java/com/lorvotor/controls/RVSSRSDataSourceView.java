/*
 * Form for adding or editing an SSRS data source that reuses the URL data-source form. It adds a
 * credentials field to the grid and hides the credentials section label. On Continue it stores the
 * entered URL as the data source subtitle and hands off to the catalog conversion and the
 * additional-settings step.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

import java.util.ArrayList;

public class RVSSRSDataSourceView extends RVUrlDataSourceView
{

    private static ILogger logger = LoggerFactory.getInstance().getLogger("RVSSRSDataSourceViewController");
    public RVSSRSDataSourceView(RevealDataCatalogDataSource ds, String teamId, String repoId, ObjectBlock successBlock)
    {
        super(ds, ProviderKeys.sSRSProviderKey, teamId, repoId, successBlock);
    }

    protected ArrayList resolveGridItems()
    {
        // The credentials field is appended after the inherited URL items, so it appears last in
        // the form.
        ArrayList arr = super.resolveGridItems();
        addCredentialsField(arr);
        return arr;
    }

    protected String getDoneButtonText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.continueLabel);
    }

    protected void doneButtonPressed()
    {
        // The subtitle must be set before conversion so that the converted catalog carries the
        // URL.
        getDatasource().setSubtitle(getUrlValue());
        convertToCatalogAndShowAdditionalSettings();
    }


    public String getTitle()
    {
        return NativeEMLocalizeUtil.localize
                (
                        getIsEditing() ? EMLocalizationKeys.editDataSource
                                : EMLocalizationKeys.addSSRS
                );
    }

    protected boolean getShouldHideCredentialsSectionLabel()
    {
        return true;
    }

    /**
     * Returning null means no stored account is preselected for a new SSRS source.
     */
    protected AccountMetadata getDefaultAccountForDatasource()
    {
        return null;
    }

    protected void showHelp()
    {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.reportingServices, EMProductType.REVEAL));
    }
}
