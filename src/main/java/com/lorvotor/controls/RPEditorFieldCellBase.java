/*
 * The base for editor field cells, in medium item style and clipped to bounds. It provides helpers
 * for the label, the data-type icon, the tooltip and the "Calculated Field" subtext, plus a limit
 * on how wide a dragged copy of the cell may be.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;

public class RPEditorFieldCellBase extends CPGridViewItemIconCell
{

    public RPEditorFieldCellBase(String className)
    {
        super(CPTheme.itemGuideStyleMedium, className);
        
        this.setClipToBounds(true);
    }

    public RPEditorFieldCellBase(String contextId, String className)
    {
        this(className);
        _contextId = contextId;
    }
    
    protected void setField(DashboardDataType type, FormattingSpec formatting, String label, String tooltipText)
    {
        this.getTextLabel().setText(label);
        
        this.setIconForType(type, formatting);
        
        // A null tooltip text clears any tooltip left from an earlier use of the cell.
        boolean showTooltips = tooltipText != null;
        
        if(showTooltips)
        {
            this.setTooltip(tooltipText, null);
        }
        else
        {
            this.setTooltip(null, null);
        }
    }
    
    protected void setIconForType(DashboardDataType type, FormattingSpec formatting)
    {
        // The icon depends on both the data type and its formatting.
        PathIcon icon = RVCatalogMetadataHelper.getIconForDataTypeWithFormatting(type, formatting);       
        this.setIcon(icon);        
    }
    
    protected void setIsCalculatedSubText()
    {
        this
            .getSubTextLabel()
            .getText();

        String newText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.calculatedField);
        
        this
            .getSubTextLabel()
            .setText(newText);
    }
    
    /**
     * The dragged view is at most 200 density-scaled units wide, or the cell's width if narrower.
     * A 350-wide cell at density 1 gives 200.
     */
    public int resolveDraggingViewWidth(CPView viewUnderDragging)
    {
        int viewUnderDraggingWidth_InPixels = NativeUIUtility.utility().densify(200);
        int maxAllowedDraggingViewWidth = Math.min(this.getCurrentWidth(), viewUnderDraggingWidth_InPixels);
        return maxAllowedDraggingViewWidth;
    }
}
