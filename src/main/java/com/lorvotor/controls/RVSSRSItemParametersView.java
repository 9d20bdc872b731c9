/*
 * Parameter editor for an SSRS report. It appends a spacer and a "use it as PDF" switch after the
 * inherited parameter cells. If the switch is on when Done is pressed, the item is changed from
 * tabular data to a PDF asset before the base done handling runs.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public class RVSSRSItemParametersView extends RVDataSourceItemParametersView
{
    /**
     * Set only by the toggle callback; stays false unless the user switches it on.
     */
    boolean _usePDF;

    public RVSSRSItemParametersView(MetadataItem metaItem, BaseDataSource dataSource, ArrayList newValues, boolean isEditing, ExecutionBlock onDone, ExecutionBlock onClose)
    {
        // Convenience form that hides labels (showLabel false).
        this(metaItem, dataSource, newValues, isEditing, onDone, false, onClose);
    }

    public  RVSSRSItemParametersView(MetadataItem metaItem, BaseDataSource dataSource, ArrayList newValues, boolean isEditing, ExecutionBlock onDone, boolean showLabel, ExecutionBlock onClose)
    {
        // SSRS parameters are built without catalog item metadata, so null is passed in its place.
        super(metaItem, dataSource, null, newValues, isEditing, onDone, showLabel, onClose);
    }

    protected ArrayList createCellInfoForParameters()
    {
        ArrayList parametersCellInfo = super.createCellInfoForParameters();

        // The spacer only separates real parameters from the PDF switch, so it is skipped when the
        // report has none.
        if (parametersCellInfo.size() > 0)
        {
            //insert spacer cell
            parametersCellInfo.add(RPEditorSettingsInfo.createProperty("Spacer", "", RPEditorSettingsDisplayValueType.SPACER, null,null));
        }

        parametersCellInfo.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.useItAsPdf), "", RPEditorSettingsDisplayValueType.BOOL, new ObjectBlock()
        {
            public void invoke(Object tag)
            {
                _usePDF = ((RPEditorSettingsInfo)tag).displayBool;
            }
        }, null));

        return parametersCellInfo;
    }

    protected void doneButtonPressed()
    {
        if(_usePDF)
        {
            // Switches the render mode to "Report" and marks the item as a PDF asset with no
            // tabular data. These flags are set before super.doneButtonPressed so the base handler
            // sees the converted item.
            this.getMetadataItem().getDataSourceItem().getParameters().setObjectValue(EngineConstants.renderModePropertyName,"Report");

            this.getMetadataItem().setHasData(false);
            this.getMetadataItem().setHasResource(true);
            this.getMetadataItem().getDataSourceItem().getProperties().setObjectValue(EngineConstants.isAssetPropertyName, true);
            this.getMetadataItem().getDataSourceItem().getProperties().setObjectValue(EngineConstants.isImagePropertyName, false);
            this.getMetadataItem().getDataSourceItem().getProperties().setObjectValue(EngineConstants.fileTypePropertyName, "PDF");
            this.getMetadataItem().getDataSourceItem().setHasAsset(true);
            this.getMetadataItem().getDataSourceItem().setHasTabularData(false);
        }

        super.doneButtonPressed();
    }
}
