/*
 * Configures a linear regression forecast, showing only the periods cell and starting at zero
 * periods. forecast passes a copy of the widget carrying a LinearRegressionTransformation for the
 * chosen period count to the update block.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.LinearRegressionTransformation;
import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;

public class LinearRegressionForecastViewController extends ForecastViewController {
    
    public LinearRegressionForecastViewController(Widget w, ObjectBlock dashUpdater) {
        super(w, dashUpdater);
        
        // Matches getInitalPeriodsToForecast, so both the stored count and the initial value start
        // at zero.
        _periodsToForecast = 0;
    }
    
    @Override
    public void viewDidLoad() {
        super.viewDidLoad();
                
        setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.forecastLinearRegression));
    }
    
    @Override
    protected String getDescriptionLabelKey() {
        return EMLocalizationKeys.forecastLinearRegressionConfiguration;
    }

    @Override
    protected ArrayList getCells() {
        ArrayList result = new ArrayList();
        result.add(_periodsCell);

        return result;
    }

    @Override
    protected int getInitalPeriodsToForecast() {
        return 0;
    }
    
    @Override
    protected void forecast() {
        LinearRegressionTransformation exTransformation = new LinearRegressionTransformation();
        
        exTransformation.setPeriodsToForecast(_periodsToForecast);
                
        // The transformation goes in through DataSpecHelper, and the resulting widget is what the
        // caller receives.
        _widgetUpdatedBlock.invoke(DataSpecHelper.getUpdatedWidgetWithTransformation(_widget, exTransformation));
    }
}
