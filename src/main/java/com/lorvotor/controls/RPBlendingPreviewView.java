/*
 * Shows a grid preview of a blended widget's rows. setDashboardAndWidget turns a cloned widget
 * into a grid whose columns are the original spec's active fields. It places that widget in a
 * temporary dashboard holding the saved data sources and requests at most MAX_ROWS rows. A
 * successful load binds the grid and hides the progress indicator, and a failed load hides the
 * indicator and may show an alert. A scroll-right request is kept as a flag and applied after the
 * next successful load.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;

import java.util.ArrayList;

public class RPBlendingPreviewView extends CPViewBase {
    
    /**
     * _dash and _widget hold the clone() results of the last dashboard and widget passed in. The
     * widget clone is then reshaped into a grid.
     */
    DashboardDocument _dash;
    
    Widget _widget;
    
    GridVisualization _gridViz;
    
    /**
     * This row limit is public and not final, so any code can change it before a load.
     */
    public static int MAX_ROWS = 15;
    
    /**
     * scrollToTheRight sets this flag, and dataLoaded clears it after scrolling.
     */
    boolean _shouldScrollRight = false;

    public RPBlendingPreviewView() {
       setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        
       _gridViz = new GridVisualization(false);
       addView(_gridViz);
    }
    
    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        int padding = ThemeManager.theme().getPadding20();
        measureView(_gridViz, padding, padding, width - padding - padding, 
            height - padding - padding);
    }
    
    /**
     * Gives the success block a holder through which it reads the wrapper.
     */
    class WidgetWrapperClosure {
        public WidgetWrapper widgetWrapper;
    }
    
    public void setDashboardAndWidget(DashboardDocument dash, ArrayList savedDataSources, 
        Widget w) {
        final WidgetWrapperClosure closure = new WidgetWrapperClosure();
        _dash = (DashboardDocument)dash.clone();
        _widget = (Widget)w.clone();
        
        ProgressHelper.showProgress(_gridViz);
        
        DashboardDocument tempDash = new DashboardDocument();
        tempDash.setDataSources(savedDataSources);
        
        // The spec is read before the settings are replaced, because its active fields define the
        // columns. The cast fails unless it is a TabularDataSpec.
        TabularDataSpec previousDataSpec = (TabularDataSpec)_widget.getDataSpec();

        _widget.setVisualizationSettings(VisualizationHelper.createSettings(VisualizationType.GRID));
        
        GridVisualizationDataSpec dataSpec = (GridVisualizationDataSpec)VisualizationDataSpec
            .createVisualizationDataSpec(_widget);
        ArrayList<Field> activeFields = DashboardModelUtils.getActiveFields(previousDataSpec);
        
        // Removes any columns the new grid spec starts with, working from the end. It then adds
        // one column per active field in order, each built with an empty string as first argument.
        for (int i = dataSpec.getColumns().size() - 1; i >= 0; i--) {
            dataSpec.getColumns().remove(i);
        }
        for (int i = 0; i < activeFields.size(); i++) {
            Field f = activeFields.get(i);
            TabularColumnSpec columnSpec = new TabularColumnSpec("", f);
            dataSpec.getColumns().add(columnSpec);
        }
        
        _widget.setVisualizationDataSpec(dataSpec);
        
        // The widget joins tempDash, which holds the saved data sources, while the wrapper pairs
        // the widget with the cloned _dash.
        tempDash.addWidget(_widget);

        closure.widgetWrapper = new WidgetWrapper(_widget, _dash);
        
        DataLayerSuccessBlock success = new DataLayerSuccessBlock() {
            public void invoke() {
                dataLoaded(closure.widgetWrapper);
            }
        };
        
        DataLayerErrorBlock fail = new DataLayerErrorBlock() {
            public void invoke(ReportPlusError e) {
                processError(e);
            }
        };
        // Loads at most MAX_ROWS rows for the preview.
        DataClientFactory.dataClient(closure.widgetWrapper).loadDataForWidget(
            closure.widgetWrapper, success, fail, NativeNullableUtility.wrapInt(MAX_ROWS));
    }
    
    /**
     * Every error hides the progress indicator, but only errors other than
     * AUTHENTICATION_NOT_CONFIGURED raise the alert.
     */
    void processError(ReportPlusError e) {
        ProgressHelper.hideProgress(_gridViz, false);
        if (e.getErrorCode() != ReportPlusErrorCode.AUTHENTICATION_NOT_CONFIGURED) {
            CPPopupManager.askRich(this, 
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
                e.getErrorMessage(), null, 
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null,
                ThemeManager.theme().getErrorColor().getNative(), null,
                null, null);
        }
    }
    
    /**
     * Binds the data, lays the view out again, then hides the progress indicator. Last, it runs
     * any pending scroll, animated over the theme duration, and clears the flag.
     */
    void dataLoaded(WidgetWrapper widgetWrapper) {
        _gridViz.setWidget(widgetWrapper);
        triggerSizeChanged();
        ProgressHelper.hideProgress(_gridViz, false);
        if (_shouldScrollRight) {
            _gridViz.scrollToLastColumn(ThemeManager.theme().getAnimationDuration(), null);
            _shouldScrollRight = false;
        }
    }
    
    /**
     * Only records the request. A failed load leaves the flag set for the next load.
     */
    public void scrollToTheRight() {
        _shouldScrollRight = true;
    }
}
