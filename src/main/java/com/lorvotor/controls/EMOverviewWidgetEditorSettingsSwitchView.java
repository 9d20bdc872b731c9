/*
 * Settings row with a wrapping text label on the left and a switch on the right. Toggling the
 * switch asks the row's item, which must be an EMOverviewWidgetSettingsSwitchItem, to flip its
 * state on the widget, then notifies the provider. updateUI reads the checked state back from the
 * item and shows the item's display name.
 */
package com.lorvotor.controls;

public class EMOverviewWidgetEditorSettingsSwitchView extends EMOverviewWidgetEditorSettingsItemViewBase
{
    public EMOverviewWidgetEditorSettingsSwitchView(String contextId, ObjectExecutionBlock resolveEditorProviderBlock, ObjectExecutionBlock resolveWidgetBlock)
    {
        super(contextId, resolveEditorProviderBlock, resolveWidgetBlock);

        _label = new CPLabel(getContextId());
        _label.setTextWrapping(true);
        addView(_label);

        _switch = new CPSwitch(getContextId(), new ExecutionBoolBlock()
        {
            @Override
            public void invoke(boolean val)
            {
                checkChanged();
            }
        });
        addView(_switch);
    }

    CPLabel _label;
    CPSwitch _switch;

    public void reset()
    {

    }

    private void checkChanged()
    {
        EMOverviewWidgetEditorProvider provider = resolveEditorProvider();
        // Without a resolved provider, the toggle changes nothing in the item.
        if(provider != null)
        {
            EMOverviewWidgetSettingsSwitchItem item = (EMOverviewWidgetSettingsSwitchItem)getItem();
            item.toggleCheckState(resolveWidget(), provider);

            notifyWidgetUpdated();
        }
    }

    @Override
    public void updateUI(EMOverviewWidgetEditorProvider provider, EMOverviewWidget widget)
    {
        EMOverviewWidgetSettingsSwitchItem item = (EMOverviewWidgetSettingsSwitchItem)getItem();

        _switch.setValue(item.resolveCheckedState(widget, provider), false);

        _label.setText(getItem().getDisplayName());

        triggerSizeChanged();
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        _label.calculateSizeToFit();

        _label.getCalculatedWidth();
        int h = _label.getCalculatedHeight();

        _switch.calculateSizeToFit();

        int sw = _switch.getCalculatedWidth();

        // The switch takes its fitted width at the right edge and the full row height. The label
        // gets the rest of the width, centred vertically on its fitted height.
        measureView(_switch, width - sw, 0, sw, height, 1);

        measureView(_label, 0, (height / 2) - (h / 2), width - sw, h, 1);
    }

    public int getCalculatedHeight()
    {
        // The row's height is the switch's height; the label's height is not counted.
        return _switch.getCalculatedHeight();
    }
}
