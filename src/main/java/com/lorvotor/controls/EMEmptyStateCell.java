/*
 * Grid cell that fills itself with an empty-state view and routes taps on that view to a
 * show-me-how action. Callers set the icon, title and message through setEmptyState. They can also
 * hide or restore the show-me label, which turns tap handling off or on as well.
 */
package com.lorvotor.controls;

public class EMEmptyStateCell extends CPGridViewCellBase {

    public ExecutionBlock showMeHowAction;
    
    public EMEmptyStateCell(String reuseIdentifier) {
        super(reuseIdentifier);
    
        _emptyView = new EMEmptyStateView(new ExecutionBlock() {
            @Override
            public void invoke() {
                clicked();
            }
        }, null, null, null);
    
        this.addView(_emptyView);
        this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
    }

    private void clicked() {
        // With the label hidden, taps do nothing. Otherwise a set showMeHowAction is run; if none
        // is set, the section's header cell opens its overflow popup.
        if(_supportsShowMeLabel) {
            if(showMeHowAction != null) {
                showMeHowAction.invoke();
            }
            else {
                // Expects the header row of this cell's section to be an overflow cell; any other
                // cell type there makes the cast fail.
                CPGridViewItemOverflowCell cell = (CPGridViewItemOverflowCell) this.gridView.cellAtPath(new CPCellPath(CPGridView.getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX(), this.path.sectionIndex, 0));
                cell.showPopup(cell.getOverFlowButton());
            }
        }
    }

    public void setEmptyState(PathIcon icon, String title, String message){
        this._emptyView.updateEmptyState(icon, title, message);
    }

    public void hideShowMeLabel() {
        _supportsShowMeLabel = false;
        this._emptyView.hideShowMeLabel();
    }

    public void unhideShowMeLabel() {
        _supportsShowMeLabel = true;
        this._emptyView.unhideShowMeLabel();
    }

    @Override
    public void sizeChanged(int iWidth, int iHeight) {
        super.sizeChanged(iWidth, iHeight);
        double opacity = this.resolveOpacity();
        measureView(_emptyView, 0, 0, iWidth, iHeight, opacity);
    }

    @Override
    protected boolean handlesUIInteraction() {
        return false;
    }

    @Override
    protected double resolveOpacity() {
        // Opacity is fixed at full, so the empty view is not dimmed by the cell's state.
        return 1.0;
    }

    public static int getPreferredSize() {
        // The preferred height is five large hit sizes.
        return ThemeManager.theme().getLargeHitSize() * 5;
    }

    protected EMEmptyStateView _emptyView;
    boolean _supportsShowMeLabel = true;
}
