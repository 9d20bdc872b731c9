/*
 * A field list variant of the field cell. It uses a small, minimal-style chevron at the left edge
 * inside a 10-unit indent, and labels date aggregation rows with the aggregation's localized name.
 * An optional selection mode turns the overflow button into a checkbox. Tabular fields get a
 * metadata tooltip filled with preview data from a block.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.IDataTable;

public class RPEditorFieldListCell extends RPEditorFieldCell
{

    public RPEditorFieldListCell(String className, boolean draggable, ObjectBlock overFlowClickedBlock,
        BoolForObjectBlock indentBlock, BoolForObjectBlock canExpandBlock, BoolForObjectBlock isExpandedBlock,
        DoubleObjectBlock expansionChanged, ObjectExecutionBlock previewDataBlock)
    {
        super(className, draggable, overFlowClickedBlock, indentBlock, canExpandBlock, isExpandedBlock, expansionChanged);
        
        this._previewDataBlock = previewDataBlock;
    }

    public CPGridViewCellBase clone()
    {
        // The copy keeps the list cell class and the draggable flag, but drops every callback, the
        // preview block and selection mode.
        RPEditorFieldCell n = new RPEditorFieldListCell("clone", this._draggable, null, null, null, null, null, null);
        n.setData(this.getData());
        return n;
    }
    
    /**
     * Takes effect at the next data set, and nothing here turns selection mode off again.
     */
    public void enableSelectionMode(BoolForObjectBlock isSelectedBlock)
    {
        this._selectionMode = true;
        this._isSelectedBlock = isSelectedBlock;
    }

    protected void dataSet()
    {
        super.dataSet();

        RPEditorFieldWrapper data = (RPEditorFieldWrapper)this.getData();
        // Replaces the label and subtext that the base dataSet set.
        if(data.getDateAggregation() != null)
        {
            this.getTextLabel().setText(NativeEMLocalizeUtil.localize(data.getDateAggregation()));
            this.getSubTextLabel().setText("");
        }
        
        // In selection mode, the overflow button shows checked or unchecked from the block, and a
        // click on it is handled like a tap on the cell. This replaces any overflow handler from
        // the constructor.
        if(this._selectionMode)
        {
            setOverflowVisiblity(true);
            
            boolean isSelected = this._isSelectedBlock.invoke(data);
            UIPathIcons icons = UIPathIcons.icons();
            this.setOverflowIcon(isSelected ? icons.getCheckedIcon() : icons.getUncheckedIcon());
            this.getOverFlowButton().setIconColor((isSelected ? ThemeManager.theme().getCheckedColor() : ThemeManager.theme().getUncheckedColor()).getNative());
            
            this.overflowClickedAction = new ObjectBlock()
            {
                public void invoke(Object obj)
                {
                    RPEditorFieldListCell.this.handleClick(0, 0);
                }
            };
        }
    }

    protected void ensureExpandButton()
    {
        super.ensureExpandButton();

        _expandButton.changeButtonStyle(CPIconButtonStyle.MINIMAL);
    }

    /**
     * Does not call the base layout, so the loading indicator is not placed here. The chevron is a
     * square half the guide height at x 0, centred vertically.
     */
    protected void layoutIndentContentArea(int indentContentSize, CPItemLayoutGuide context) {
        int hit = (int)(context.getHeight() * 0.5);
        this.measureView(this._expandButton, 0, (this.getCurrentHeight() - hit)/2, hit, hit);
    }

    protected int getIndentContentSize()
    {
        return NativeUIUtility.utility().densify(10);
    }

    protected PathIcon getExpandIcon()
    {
        return UIPathIcons.icons().getChevronRightSmallIcon();
    }
    
    /**
     * Tooltips are shown only for tabular field wrappers.
     */
    protected boolean getSupportsTooltips()
    {
        RPEditorFieldWrapper data = (RPEditorFieldWrapper)this.getData();
        return data instanceof RPEditorTabularFieldWrapper;
    }
    
    protected CPViewBase resolveTooltipContent()
    {
        RPEditorFieldWrapper data = (RPEditorFieldWrapper)this.getData();
        
        RVMetadataFieldTooltipView tooltip = new RVMetadataFieldTooltipView();
        
        if (data instanceof RPEditorTabularFieldWrapper)
        {
            // With no block, the tooltip gets a null preview table.
            IDataTable table = this._previewDataBlock == null ? null : (IDataTable)this._previewDataBlock.invoke();            
            tooltip.setField(((RPEditorTabularFieldWrapper)data).getSource(), table);
        }       
        
        return tooltip;
    }
    
    protected boolean getSupportsLeftEdgeIndentPadding()
    {
        return false;
    }
    
    private ObjectExecutionBlock _previewDataBlock;
    private boolean _selectionMode;
    private BoolForObjectBlock _isSelectedBlock;
}
