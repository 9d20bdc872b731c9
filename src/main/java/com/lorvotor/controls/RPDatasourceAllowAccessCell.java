/*
 * A check-box cell, with radio behaviour turned off, that toggles the allow-access flag of a
 * MetadataItem. The item holds the state: the constructor sets its initial value, the cell's
 * selection mirrors it, and the delegate methods below read and write it. The overflow button
 * shows a help tooltip.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class RPDatasourceAllowAccessCell extends RPGridViewRadioButtonCell {
    /**
     * For DataSourceItemMetadata, allow access starts as whether the properties contain
     * publicLinkId. The resource item's properties are checked if present, otherwise the data
     * source item's; with neither, the flag is left as it was. Any other MetadataItem is forced to
     * true.
     */
    public RPDatasourceAllowAccessCell(String itemID, MetadataItem metaDataItem){
        super(itemID);
        _metadataItem = metaDataItem;
        setOverflowVisiblity(true);
        setIsRadioButton(false);
        setEditMode(CPGridViewCheckBoxEditMode.CHECK_BOX_HIT_AREA);
        setOverflowIcon(EMIcons.icons().getHelpIcon());
        
        overflowClickedAction = new ObjectBlock(){
            public void invoke(Object arg) {
                displayHelpInfo();
            }
        };
        getOverFlowButton().setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.allowAccessTooltip), null);
        
        if (_metadataItem instanceof DataSourceItemMetadata) {
            DataSourceItemMetadata metadata = (DataSourceItemMetadata)_metadataItem;
            if (metadata.getDataSourceItem() != null && metadata.getDataSourceItem().getResourceItem() != null) {
                _metadataItem.setAllowAccess(metadata.getDataSourceItem().getResourceItem().getProperties().containsKey(EngineConstants.publicLinkId));
            }
            else if (metadata.getDataSourceItem() != null) {
                _metadataItem.setAllowAccess(metadata.getDataSourceItem().getProperties().containsKey(EngineConstants.publicLinkId));
            }            
            
            // Items that cannot edit the flag still show it, but read-only and disabled.
            if(!((DataSourceItemMetadata)_metadataItem).getCanEditAllowAccess()) {
                setEditMode(CPGridViewCheckBoxEditMode.READ_ONLY);
                disable();
            }
        }
        else {
            _metadataItem.setAllowAccess(true);
        }
        
        setSelected(_metadataItem.getAllowAccess(), false);
        // The cell is its own checked-state delegate, so the two methods at the end drive the
        // check box.
        setCheckedStateDelegate(this);
        
        getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.allowAccess));
        getSubTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.allowAccessDesc));
        
    }
 
    private void displayHelpInfo(){
        getOverFlowButton().showTooltipForDuration(5);
    }
     
    private MetadataItem _metadataItem;

    /**
     * Only CHECKED maps to true; every other state clears the flag.
     */
    public void cellCheckedStateChanged( CPGridViewItemCheckBoxCell cell, CPCheckedState state) {
        _metadataItem.setAllowAccess(state == CPCheckedState.CHECKED);
    }
    public CPCheckedState isCellChecked( CPGridViewItemCheckBoxCell cell) {
        return _metadataItem.getAllowAccess() ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED;
    }
     
     
}
