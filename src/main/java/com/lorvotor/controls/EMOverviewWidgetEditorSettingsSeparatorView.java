/*
 * Divider row: a line in the theme's divider colour, one border width thick, spanning the full
 * width and centred vertically in a row whose height is padding5. The row holds no state, so
 * updateUI and reset do nothing.
 */
package com.lorvotor.controls;

public class EMOverviewWidgetEditorSettingsSeparatorView extends EMOverviewWidgetEditorSettingsItemViewBase
{
    public EMOverviewWidgetEditorSettingsSeparatorView(String contextId, ObjectExecutionBlock resolveEditorProviderBlock, ObjectExecutionBlock resolveWidgetBlock)
    {
        super(contextId, resolveEditorProviderBlock, resolveWidgetBlock);

        _sep = new CPViewBase(getContextId());
        _sep.setBackgroundColor(getCurrentTheme().getDividerColor().getNative());
        addView(_sep);
    }

    CPViewBase _sep;

    @Override
    public void updateUI(EMOverviewWidgetEditorProvider provider, EMOverviewWidget widget)
    {

    }

    @Override
    public void reset()
    {

    }

    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        int h = getCurrentTheme().getBorderWidth1();

        // With a row height of 10 and a line of 2, the line sits at y = 5 - 1 = 4.
        measureView(_sep, 0, (height / 2) - (h / 2), width, h, 1);
    }

    public int getCalculatedHeight()
    {
        return getCurrentTheme().getPadding5();
    }
}
