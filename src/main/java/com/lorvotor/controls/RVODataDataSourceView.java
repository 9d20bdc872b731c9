/*
 * Settings screen for an OData data source, built on the URL data source view. The grid shows a
 * spacer row, the URL field and the credentials field. Pressing Done stores the account id and the
 * URL on the data source before handing over to the catalog conversion. The title and the Done
 * text switch between add and edit wording based on getIsEditing, and help opens the OData feed
 * page.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public class RVODataDataSourceView extends RVUrlDataSourceView {

    private static ILogger logger = LoggerFactory.getInstance()
            .getLogger("RVODataDataSourceViewController");

    public RVODataDataSourceView(RevealDataCatalogDataSource dataSource,
            String teamId, String repoId, ObjectBlock callBack)
    {
        super(dataSource, ProviderKeys.oDataProviderKey, teamId,
                repoId, callBack);
    }

    @Override
    protected ArrayList resolveGridItems()
    {
        ArrayList items = new ArrayList();
        // A spacer row with an empty label comes first, ahead of the URL field.
        items.add(RPEditorSettingsInfo.createProperty(null, "",
                RPEditorSettingsDisplayValueType.SPACER, null, null));

        addUrlProperty(items);
        addCredentialsField(items);

        return items;
    }

    @Override
    protected String getDoneButtonText()
    {
        // When editing, the button shows the continue label; for a new source it shows the
        // add-data-source label.
        String localizationKey = getIsEditing() == true ? EMLocalizationKeys.continueLabel
                : EMLocalizationKeys.addDataSource;
        return NativeEMLocalizeUtil.localize(localizationKey);
    }

    @Override
    protected void doneButtonPressed()
    {
        // The account id and subtitle are written before
        // convertToCatalogAndShowAdditionalSettings, so that step sees the chosen account and URL.
        this.getDatasource().getProperties()
                .setObjectValue(EngineConstants.accountIdPropertyName,
                        this.getAccount().getId());
        this.getDatasource().setSubtitle(this.getUrlValue());
        convertToCatalogAndShowAdditionalSettings();
    }

    @Override
    public String getTitle()
    {
        String localizationKey = this.getIsEditing() == true ? EMLocalizationKeys.editDataSource
                : EMLocalizationKeys.addNewOData;
        return NativeEMLocalizeUtil.localize(localizationKey);
    }

    @Override
    protected void showHelp()
    {
        NativeUIUtility utility = NativeUIUtility.utility();
        utility.openUrl(EMHelpManager.urlFor(EMHelpManager.oDataFeed,
                EMProductType.REVEAL));
    }

    @Override
    protected boolean getShouldHideCredentialsSectionLabel()
    {
        return true;
    }
}
