/*
 * Previews one widget of a dashboard in a modal dialog. show clones the dashboard, hides the
 * chosen widget's title in the clone and saves the clone to its backing store. It then builds a
 * DashboardLayoutView in single-visualization mode, maximized on that widget. The layout view's
 * own global filters are hidden; they appear instead in a separate strip above it, whose apply
 * block pushes changes back into the layout view.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;

public class AIWidgetPopupPreviewView extends CPView implements CPPopupViewDelegate
{
    private DashboardLayoutView _view;
    private RevealWidgetViewLayoutDelegateHelper _viewDelegateHelper;
    private GlobalFiltersView _globalFiltersGrid;

    public AIWidgetPopupPreviewView(String contextId, final DashboardDocument doc, final int widgetIndex)
    {
        super(contextId);

        _view = new DashboardLayoutView(contextId, false);
        // The delegate helper is tied to the document's workspace.
        _viewDelegateHelper = new RevealWidgetViewLayoutDelegateHelper(contextId, doc.getWorkspaceIdFromPath());
        _view.setDelegate(_viewDelegateHelper);
        _view.setIsSingleVisualizationMode(true);
        _view.setMaximizedWidgetIndex(widgetIndex);

        _view.setDashboardDocument(doc);
        _view.setHideGlobalFilters(true);
        // The layout view is transparent, so this view's background, taken from the theme's widget
        // background colour, shows through.
        _view.setOverrideBackgroundColor(new CPThemeColor(ColorUtility.getTransparentColor()));

        this.addView(_view);
        _globalFiltersGrid = new GlobalFiltersView(doc,
                new ApplyFiltersBlock()
                {
                    @Override
                    public void invoke(ArrayList arg1,
                            FilterInfoSnapshot arg2,
                            ArrayList changedFilters)
                    {
                        // Applies the changed filters to the layout view and then refreshes its
                        // global filters, keeping the strip and the dashboard in step.
                        _view.applyUndoRedoToGlobalFilters(arg1, changedFilters);
                        _view.updateGlobalFilters();
                    }
                },
                null,
                _view,
                _view,
                false,
                false,
                false,
                false);

        _globalFiltersGrid.setDisplayWidgetBoundFiltersOnly(false);
        this.addView(_globalFiltersGrid);

        setBackgroundColor(ColorUtility.convertToNative(_view.getTheme().getWidgetBackgroundColor()));
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        // The strip is shown only when it has items; otherwise the dashboard fills the whole view.
        boolean hasGlobalFilters = _globalFiltersGrid.getNumberOfItemsInGrid() > 0;
        _globalFiltersGrid.setIsHidden(!hasGlobalFilters);

        int y = 0;
        if (hasGlobalFilters)
        {
            // The strip is verySmallHitSize high, starts padding5 from the left and reaches the
            // right edge; the dashboard takes the remaining height below it.
            int globalFiltersHeight = getCurrentTheme().getVerySmallHitSize();
            y += globalFiltersHeight;
            height -= globalFiltersHeight;

            int padding5 = getCurrentTheme().getPadding5();

            measureView(_globalFiltersGrid, padding5, 0, width - padding5, globalFiltersHeight);
        }
        measureView(_view, 0, y, width, height);
    }

    @Override
    public String setPopupId(String value)
    {
        _popupId = value;
        return value;
    }

    @Override
    public String getPopupId()
    {
        return _popupId;
    }

    @Override
    public void cleanupAfterPopupCloses()
    {

    }

    @Override
    public void popupClosing()
    {

    }

    @Override
    public void popupFinishedShowing()
    {

    }

    private String _popupId;

    public static String show(CPViewBase sourceView, final String widgetId, final DashboardDocument document)
    {
        final String contextId = sourceView.getContextId();

        // Every change below is made on doc, the result of clone(), not on the document passed in.
        DashboardDocument doc = (DashboardDocument)document.clone();

        // The widget is found by identifier, and its index is what the view maximizes.
        int widgetIndex = doc.getWidgetIndex(widgetId);
        Widget originalWidget = (Widget) doc.getWidgets().get(widgetIndex);
        originalWidget.setIsTitleVisible(false);

        // Saved after the title change and before the view is built on doc.
        doc.saveToBackingStore();

        // The wrapper's widget supplies the dialog caption.
        WidgetWrapper widgetWrapper = new WidgetWrapper(contextId, originalWidget, doc);
        AIWidgetPopupPreviewView view = new AIWidgetPopupPreviewView(contextId, doc, widgetIndex);

        // The dashboard is loaded before the dialog is shown.
        view._view.loadDashboardView();

        return CPPopupManager.showModalDialogWithView(sourceView, view, widgetWrapper.widget.getTitle(), null, null, true, false, false, 1000, 1000);
    }

    @Override
    public void unload()
    {
        super.unload();
        _view.unload();
    }
}
