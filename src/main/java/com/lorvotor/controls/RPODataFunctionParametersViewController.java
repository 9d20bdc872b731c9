/*
 * Parameter form for an OData function. It supplies the preview title and icon and reads the
 * tabular data spec from the metadata item. It also builds the parameter grid source with two
 * callbacks: one reports each parameter change, and the other opens a modal data preview. Closing
 * the preview refreshes the grid.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;

public class RPODataFunctionParametersViewController extends RPDataSourceParametersViewController
{
    public RPODataFunctionParametersViewController(BaseDataSource ds, MetadataItem mdItem, ArrayList paramValues, boolean isEditing, ObjectBlock onDone){
        super(ds, mdItem, paramValues, isEditing, onDone);
    }

    public String getPreviewTitle(){
    	return NativeEMLocalizeUtil.localize(EMLocalizationKeys.oDataFunctionPreview);
    }
    
    public PathIcon getPreviewTitleIcon(){
    	return EMContentIcons.icons().getDataTableIcon();
    }
    
    /**
     * Returns null unless the metadata is a DataSourceItemMetadata; a spec that is not a
     * TabularDataSpec makes the cast throw ClassCastException.
     */
    protected TabularDataSpec getDataSpec(){
    	if(getMetadataItem() instanceof DataSourceItemMetadata){
    		return (TabularDataSpec)((DataSourceItemMetadata)getMetadataItem()).getDataSpec();
    	}
    	
    	return null;
    }
    
    protected RPParametersDSH getParametersMetadataDSH(){
    	// The first block forwards each parameter edit to parameterChanged; the second opens the
    	// preview.
    	return new RPOdataFunctionDSH(getMetadataItem(), new CPGridViewColumnDefinition(this, null), new ExecutionBlock(){
    		public void invoke(){
    			parameterChanged();
    		}
    	}, new ExecutionBlock() {
    		public void invoke() {
    			RPPreviewDataViewController previewPopup = new RPPreviewDataViewController(getMetadataItem(), getResourceSource(), getPreviewTitle(), getPreviewTitleIcon(), new ObjectBlock() {
    				public void invoke(Object o) {
                        // Uses the popup id stored below to close the preview, then reloads the
                        // grid.
                        CPPopupManager.closePopup(_previewPopupId, false);
                        _grid.updateData(true);
                    }
    			}, null);
                // Stores the dialog id that the completion callback above uses to close this
                // popup.
                _previewPopupId = CPPopupManager.showModalDialog(getView(), previewPopup, false);
            }
    	});
    }
}
