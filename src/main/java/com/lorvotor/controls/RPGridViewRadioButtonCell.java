package com.lorvotor.controls;

/**
 * Check box cell that behaves as a radio button. It is its own checked-state delegate, so its
 * checked state always follows the cell's selection, not a separate flag.
 */
public class RPGridViewRadioButtonCell extends CPGridViewItemCheckBoxCell implements CPCheckedItemStateDelegate 
{
    /**
     *  Call this method to create a new instance of RPGridViewRadioButtonCell
     *  @param identifier component identifier
     */
    public RPGridViewRadioButtonCell(String identifier)
    {
        this(RPEditorSettingsBaseCell.getDefaultItemSizingGuide(), identifier);
    }
    
    /**
     *  Call this method to create a new instance of RPGridViewRadioButtonCell
     *  @param size Size of the cell taken from CPTheme
     *  @param identifier component identifier
     */
    public RPGridViewRadioButtonCell(String size, String identifier)
    {
        super(size, identifier);        
        setIsRadioButton(true);
        setOverflowVisiblity(false);
        // With this cell as delegate, isCellChecked below reports CHECKED exactly when the cell is
        // selected.
        setCheckedStateDelegate(this);
        setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
        setCheckedStateSelectsCell(false);
        setCornerRadius(0);
    }
        
    /**
     * Event that's called whenever cells's checked state is changed
     */
    public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState state) 
    {
        if (gridView != null) {
            // Clearing every selection first leaves at most one selected cell in the grid.
            // Unchecking leaves none selected.
            gridView.deselectAll();
            if (state == CPCheckedState.CHECKED) {
                gridView.selectCellAtPath(cell.path, false);
            }
        }
    }
    
    /**
     * Event that's called whenever cell view has been added to grid layout
     */
    public void onAttached()
    {
        super.onAttached();
        if (gridView != null) {
            // Brings the grid's selection for this path into line with a cell that was already
            // selected before it was attached.
            if (this.getIsSelected()) {
                gridView.toggleSelectionForPath(path);
            }
        }
    }
    
    public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell)
    {
        return cell.getIsSelected() ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED;
    }
    
    /**
     * Event that's called whenever cell is selected
     */
    public void onSelected()
    {
        this.setCheckedState(CPCheckedState.CHECKED);
        // The constructor sets ENTIRE_CELL_IS_HIT_AREA, so the background is repainted only if the
        // edit mode was later changed to NONE.
        if (this.getEditMode() == CPGridViewCheckBoxEditMode.NONE) {
            this.setBackgroundColor(ThemeManager.theme().getMainSecondaryBackgroundColor().getNative());
        }
    }
    
    /**
     * Event that's called whenever cell is unselected
     */
    public void onUnselected()
    {
        this.setCheckedState(CPCheckedState.NOT_CHECKED);
        if (this.getEditMode() == CPGridViewCheckBoxEditMode.NONE) {
            this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        }
    }
}
