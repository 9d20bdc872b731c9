/*
 * Settings row that wraps a single checkbox for a checkbox settings item. updateUI sets the label
 * from the item's display name and the checked state from the item's resolveCheckedState for this
 * widget and provider. A tap has the item toggle its state against the widget and editor provider
 * resolved at that moment, then notifies that the widget changed. The row height is the checkbox
 * sizing guide's size.
 */
package com.lorvotor.controls;

public class EMOverviewWidgetEditorSettingsCheckboxView extends EMOverviewWidgetEditorSettingsItemViewBase
{
    public void reset() {}

    CPCheckBox _checkBoxView;
    public EMOverviewWidgetEditorSettingsCheckboxView(String contextId, ObjectExecutionBlock resolveProviderBlock, ObjectExecutionBlock resolveWidgetBlock)
    {
        super(contextId, resolveProviderBlock, resolveWidgetBlock);

        _checkBoxView = new CPCheckBox(this.getContextId(),
                                        CPTheme.buttonGuideStyleMedium,
                                        new ExecutionBoolBlock()
                                        {
                                        	public void invoke(boolean b)
                                        	{
                                        		EMOverviewWidgetEditorSettingsCheckboxView.this.checkChanged();
                                        	}
                                        });

        this.addView(_checkBoxView);
    }

    private void checkChanged()
    {
        EMOverviewWidgetEditorProvider editor = this.resolveEditorProvider();
        // With no editor provider, the tap changes nothing and sends no notification.
        if (editor != null)
        {
            EMOverviewWidgetSettingsCheckBoxItem item = (EMOverviewWidgetSettingsCheckBoxItem)this.getItem();
            item.toggleCheckState(this.resolveWidget(), editor);
            this.notifyWidgetUpdated();
        }
    }

    public void updateUI(EMOverviewWidgetEditorProvider provider, EMOverviewWidget widget)
    {
        _checkBoxView.setText(this.getItem().getDisplayName());

        EMOverviewWidgetSettingsCheckBoxItem item = (EMOverviewWidgetSettingsCheckBoxItem)this.getItem();
        boolean isChecked = item.resolveCheckedState(widget, provider);
        // Maps the boolean onto the checkbox's two states; this row never uses any other state.
        _checkBoxView.setChecked(isChecked ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);

        this.triggerSizeChanged();
    }

    public int getCalculatedHeight()
    {
        return _checkBoxView.getSizingGuide().getSize();
    }

    public void sizeChanged(int w, int h)
    {
        super.sizeChanged(w, h);

        _checkBoxView.calculateSizeToFit();
        int totalWidth = _checkBoxView.getCalculatedWidth();
        int xOffset = _checkBoxView.getIconEdgePadding();
        // Placed at x = -xOffset, so the icon's edge padding sits to the left of the row. For
        // example, padding 8 puts the checkbox at x = -8 with its full fitted width.
        this.measureView(_checkBoxView, -xOffset, 0, totalWidth, h, 1.00);
    }
}
