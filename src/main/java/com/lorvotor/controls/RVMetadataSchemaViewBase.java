/*
 * Abstract base for panels that edit the schema metadata of one widget item. It keeps the widget
 * given to itemSelected and the wrapper given to dataReceivedForItem. It also holds the callbacks
 * subclasses use to report widget updates and to show or hide a field editor. It owns a
 * translucent intercept view, which subclasses lay over their content by calling
 * renderInterceptView from their own layout.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Widget;

public abstract class RVMetadataSchemaViewBase extends CPViewBase
{

    public RVMetadataSchemaViewBase(
        ExecutionBlock updateWidgetBlock,
        DoubleObjectBlock showFieldEditorBlock,
        ExecutionBlock hideFieldEditorBlock)
    {
        super();

        _widgetUpdatedBlock = updateWidgetBlock;
        _showFieldEditorBlock = showFieldEditorBlock;
        _hideFieldEditorBlock = hideFieldEditorBlock;
  
        _interceptView = new CPViewBase();
        // The item background is made partly transparent with alpha 220, so the content behind it
        // stays faintly visible.
        _interceptView.setBackgroundColor(ColorUtility.applyAlphaToNativeColor(220, ThemeManager.theme().getItemBackgroundColor().getNative()));
        addView(_interceptView);
    }

    abstract public boolean isPreviewSupported();

    /**
     * Subclasses override this to request a larger dialog; the base asks for the normal size.
     */
    public boolean isLargeDialogRequired()
    {
        return false;
    }

    public void itemSelected(DashboardDocument doc, Widget widget, RVXmlaItemMetadata item, boolean visible)
    {
        _widget = widget;
        itemVisibilityChanged(visible);
    }

    // The intercept view covers the content while the item is not visible.
    public void itemVisibilityChanged(boolean visible)
    {
        // Acts only when the hidden state disagrees with visible, for example visible=true while
        // the cover is shown, so repeated calls cause no extra layout pass.
        if (_interceptView.getIsHidden() == !visible)
        {
            _interceptView.setIsHidden(visible);
            triggerSizeChanged();
        }
    }

    public void dataReceivedForItem(WidgetWrapper widgetWrapper)
    {
        _widgetWrapper = widgetWrapper;
    }

    protected void renderInterceptView(int width, int height)
    {
        // bringToFront keeps the cover above views that subclasses added after it.
        if (!_interceptView.getIsHidden())
        {
            _interceptView.bringToFront();
            measureView(_interceptView, 0, 0, width, height);
        }
    }

    protected Widget _widget;
    protected WidgetWrapper _widgetWrapper;
    protected CPViewBase _interceptView;
    protected ExecutionBlock _widgetUpdatedBlock;
    protected DoubleObjectBlock _showFieldEditorBlock;
    protected ExecutionBlock _hideFieldEditorBlock;
}
