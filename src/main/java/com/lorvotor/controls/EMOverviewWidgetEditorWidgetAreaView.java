/*
 * Editor area that shows a preview of the widget being edited and refreshes it whenever the base
 * view reports a widget update. Outside settings mode, the preview is fitted at 4:3 inside a
 * padding, capped at a densified maximum width, and centred. In settings mode it fills the whole
 * view.
 */
package com.lorvotor.controls;

public class EMOverviewWidgetEditorWidgetAreaView extends EMOverviewWidgetEditorBaseView
{
    public EMOverviewWidgetEditorWidgetAreaView(String contextId)
    {
        super(contextId);

        _widgetView = new EMOverviewWidgetEditorRowLayoutItemView(getContextId());
        addView(_widgetView);
    }

    EMOverviewWidgetEditorRowLayoutItemView _widgetView;

    @Override
    protected void widgetUpdated()
    {
        super.widgetUpdated();

        _widgetView.updateUI(getWidget(), getEditorProvider());
    }

    private boolean _isInSettings;
    public boolean setIsInSettings(boolean value)
    {
        _isInSettings = value;
        return value;
    }

    public boolean getIsInSettings()
    {
        return _isInSettings;
    }

    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        int padding = getCurrentTheme().getPadding10();

        int maxWidth = NativeUIUtility.utility().densify(725);

        int maxHeight = (int)(maxWidth * 0.75);

        int availableHeight = height - padding * 2;

        // Keep the widget at a 4:3 aspect ratio within the padded area.
        int wW = Math.min(maxWidth, width - padding * 2);

        int wH = (int)(wW * 0.75);

        // When the 4:3 height does not fit, the height is capped and the width follows it. With
        // width 1000, height 500, padding 10 and a maximum width of 725, a width of 725 gives a
        // height of 543. That exceeds 480, so the height becomes 480 and the width 640, placed at
        // 180, 10.
        if(wH > availableHeight)
        {
            wH = Math.min(availableHeight, maxHeight);

            wW = (int)(wH / 0.75);
        }

        // Settings mode discards the fitted size and fills the view.
        if(getIsInSettings())
        {
            wW = width;
            wH = height;
        }

        measureView(_widgetView, (width / 2) - (wW / 2), (height / 2) - (wH / 2), wW, wH, 1);
    }

    public void unload()
    {
        super.unload();

        _widgetView.unload();
    }
}
