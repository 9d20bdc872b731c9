/*
 * Row cell that shows a widget inside the editor layout. updateUI copies the widget's title icon,
 * name and title visibility, then asks the editor provider for its shared cached view provider. If
 * there is one, it is set up in this cell, refreshed and its primary state is passed on. A size
 * change is triggered in every case.
 */
package com.lorvotor.controls;

public class EMOverviewWidgetEditorRowLayoutItemView extends EMOverviewWidgetRowLayoutItemViewBase
{
    EMOverviewWidgetViewProvider _widgetViewProvider;
    protected EMOverviewWidgetViewProvider getWidgetViewProvider()
    {
        return _widgetViewProvider;
    }

    public EMOverviewWidgetEditorRowLayoutItemView(String contextId)
    {
        super(contextId, "x");
    }

    public void updateUI(EMOverviewWidget widget, EMOverviewWidgetEditorProvider widgetProvider)
    {
        this.widgetUpdated(widget);

        this.setTitleIcon(widget.getTitleIcon());
        this.setTitle(widget.getName());
        this.setTitleVisibility(widget.getHideTitle());

        // This is the same cached instance the editor provider hands to other callers. When it is
        // null, only the title parts are updated.
        _widgetViewProvider = widgetProvider.resolveViewProvider(widget);

        if (_widgetViewProvider != null)
        {
            this.setupWidgetViewProvider(_widgetViewProvider);

            _widgetViewProvider.updateUI(widget, true);
            this.primaryStateChanged(_widgetViewProvider.getPrimaryCurrentState());
        }

        this.triggerSizeChanged();
    }
}
