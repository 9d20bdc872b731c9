/*
 * Parameter editor for a SQL stored procedure or function. Preview titles depend on whether the
 * item's group id is the functions group, and the data spec is exposed only when the metadata item
 * carries one. getParametersMetadataDSH wires an RPSqlStoredProcedureDSH to callbacks for
 * parameter changes and preview. Preview opens RPPreviewDataViewController in a modal dialog whose
 * close callback closes that popup and updates the grid.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;

public class RPSqlStoredProcParametersViewController extends RPDataSourceParametersViewController {
    public RPSqlStoredProcParametersViewController(BaseDataSource dataSource, MetadataItem metadataItem, ArrayList parameters, boolean isEditing, ObjectBlock onFinish) {
        super(dataSource, metadataItem, parameters, isEditing, onFinish);
    }

	@Override
	public String getPreviewTitle() {
		// Any group other than functionsGroupId is titled as a procedure.
		if (this._metadataItem.getGroupId().equals(RPSqlMetadataBrowserViewController.functionsGroupId)) {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlFunctionPreview);
		}
		else {
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlProcedurePreview);
		}
	}

	@Override
	public PathIcon getPreviewTitleIcon() {
		return  EMContentIcons.icons().getDataScriptIcon();
	}

	@Override
	protected TabularDataSpec getDataSpec() {
		// Returns null when the item is not a DataSourceItemMetadata; otherwise the spec is cast
		// to TabularDataSpec.
		if (this.getMetadataItem() instanceof DataSourceItemMetadata) {
			return (TabularDataSpec)((DataSourceItemMetadata)this.getMetadataItem()).getDataSpec();
		}
		return null;
	}

	@Override
	protected RPParametersDSH getParametersMetadataDSH()
	{
		return new RPSqlStoredProcedureDSH(this.getMetadataItem(),
            new CPGridViewColumnDefinition(this, null),
            new ExecutionBlock(){
			    @Override
			    public void invoke()
			    {
				    parameterChanged();
			    }
		    },
            new ExecutionBlock(){
			    @Override
			    public void invoke()
			    {
				    RPPreviewDataViewController previewController = new RPPreviewDataViewController( getMetadataItem(), getResourceSource(), getPreviewTitle(), getPreviewTitleIcon(), new ObjectBlock(){
					    @Override
					    public void invoke(Object param)
					    {
						    CPPopupManager.closePopup(_previewPopupId, false);
						    _grid.updateData(true);
					    }
				    },
                    null);

				    // The popup id is kept so the preview's close callback can close this dialog.
				    _previewPopupId = CPPopupManager.showModalDialog(RPSqlStoredProcParametersViewController.this.getView(), previewController, false);
			    }
		    }
		);
	}
}
