package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;

/**
 * This class is for viewing and editing HubSpot data source parameters.
 */
public class RPHubspotParametersViewController extends RPDataSourceParametersViewController {


    /**
     * Initializes a new instance of the RPHubspotParametersViewController class.
     * @param datasource 
     * @param metadataItem 
     * @param includedParameters 
     * @param isEditing 
     * @param result
     */
    public RPHubspotParametersViewController(BaseDataSource datasource, MetadataItem metadataItem, ArrayList includedParameters, boolean isEditing, ObjectBlock result) {
        // Hands every argument to the base class unchanged; this subclass adds no state of its
        // own.
        super(datasource, metadataItem, includedParameters, isEditing, result);
    }


    /**
     * Gets  title of preview page.
     */
    public String getPreviewTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.hubspotEntityPreview);

    }

    /**
     * Returns an icon for the preview view.
     */
    public PathIcon getPreviewTitleIcon() {
        return EMContentIcons.icons().getDataScriptIcon();
    }


    /**
     * Gets the data specification for the selected data source item.
     */
    protected TabularDataSpec getDataSpec() {
        // Only a DataSourceItemMetadata carries a data spec; any other metadata item yields null.
        if (getMetadataItem() instanceof DataSourceItemMetadata)
            return (TabularDataSpec)(((DataSourceItemMetadata)getMetadataItem()).getDataSpec());
        return null;
    }

    /**
     * Called when the user changes a parameter.
     */
    protected void parameterChanged() {
        // Preview and Done are toggled together: both off while any parameter is missing, both on
        // otherwise. Done is updated even when no DSH exists yet.
        if (isMissingParameter()) {
            if (_dsh != null)
                ((RPHubspotParameterDSH)(_dsh)).disablePreview();
            disableDone();
        }
        else {
            if (_dsh != null)
                ((RPHubspotParameterDSH)(_dsh)).enablePreview();
            enableDone();
        }
    }

    /**
     * Returns the DSH responsible for displaying/editing parameters.
     */
    protected RPParametersDSH getParametersMetadataDSH() {
        // The first block runs on every parameter edit; the second opens the data preview as a
        // modal dialog.
        return new RPHubspotParameterDSH(getMetadataItem(), new CPGridViewColumnDefinition(this, null), new ExecutionBlock() {



           public void invoke() {
               parameterChanged();
           }


        }, new ExecutionBlock() {



           public void invoke() {
               RPPreviewDataViewController controller = new RPPreviewDataViewController(getMetadataItem(), getResourceSource(), getPreviewTitle(), getPreviewTitleIcon(),  new ObjectBlock() {



               public void invoke(Object data) {
                   // The grid is refreshed whatever the preview returns.
                   CPPopupManager.closePopup(_previewPopupId, false);
                   _grid.updateData(true);
               }


            } , null);
               // The popup id is kept so the preview's completion block can close this dialog.
               _previewPopupId = CPPopupManager.showModalDialog(getView(), controller, false);
           }


        });
    }


}
