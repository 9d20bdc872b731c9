/*
 * Shows a data source item as a selectable radio-button grid cell with a show/hide toggle button
 * on its right side. When the toggle fires, the callback sets the button's state, dims the cell to
 * the theme's disabled opacity or restores its rest opacity, and asks for a new layout. It then
 * passes the item to the editor delegate. The callback casts the cell's data, so that data must be
 * a DataSourceItemMetadata whenever the toggle can be pressed.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;

public class RVDataSourceItemCell extends RPGridViewRadioButtonCell {

    public RVDataSourceItemCell(String title, RVDataSourceItemEditorDelegate editorDelegate) {
        this(RPEditorSettingsBaseCell.getDefaultItemSizingGuide(), title,editorDelegate);
    }

    @Override
    public void onSelected(){
        super.onSelected();

        // Outside of edit mode, a selected cell gets the plain app background instead of whatever
        // the base selection applied.
        if( this.getEditMode() == CPGridViewCheckBoxEditMode.NONE){
            this.setBackgroundColor( ThemeManager.theme().getAppBackgroundColor().getNative());
        }

    }

    public RVDataSourceItemCell(String sizingGuide, String title, RVDataSourceItemEditorDelegate editorDelegate) {
        super(sizingGuide, title);
        _editorDelegate = editorDelegate;
        _showHideButton = new RVShowHideButton(new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean isVisible) {
                if(isVisible){
                    _showHideButton.updateState(RVShowHideButton.state_Visible);
                    setIconRestOpacity(ThemeManager.theme().getRestOpacity());
                    setRestOpacity(ThemeManager.theme().getRestOpacity());
                }
                else{
                    _showHideButton.updateState(RVShowHideButton.state_Hidden);
                    setIconRestOpacity(ThemeManager.theme().getDisabledOpacity());
                    setRestOpacity(ThemeManager.theme().getDisabledOpacity());
                }
                // Re-measure before notifying the delegate, so the new opacity and button state
                // are laid out even if the delegate rebuilds the list.
                triggerSizeChanged();
                _editorDelegate.toggleItemVisibility(((DataSourceItemMetadata)getData()).getDataSourceItem());

            }
        });
        addView(_showHideButton);
    }

    public void updateVisilityState(String state){
        _showHideButton.updateState(state);
    }

    @Override
    protected void layoutRightContentArea( int x, int w, CPItemLayoutGuide guide){
        // The base right-content layout runs only when the toggle button could not be placed.
        if(!layoutButton(_showHideButton, 0, false, true, x, w, guide)){
            super.layoutRightContentArea(x, w, guide);
        }
    }

    @Override
    public boolean getHasRightContent() {
        // Always true, so layoutRightContentArea is called and the toggle button gets space.
        return true;
    }

    RVDataSourceItemEditorDelegate _editorDelegate;
    RVShowHideButton _showHideButton;
}
