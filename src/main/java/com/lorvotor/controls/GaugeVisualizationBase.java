/*
 * Base for gauge visualisations: the constructor builds the gauge element through createGauge,
 * attaches it to this view and asks the subclass for extra UI. On each data reload it picks the
 * value column, resolves its number formatting, and hands the column index to the subclass's
 * setGaugeWithColumn. A size-change pass is then scheduled shortly after. Settings come from the
 * wrapped widget and are cast to GaugeVisualizationSettings.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.GaugeVisualizationSettings;
import com.lorvotor.reportplus.datalayer.IDataTableResult;

public abstract class GaugeVisualizationBase extends InteractiveVisualization 
{	
	public GaugeVisualizationSettings getSettings()
	{
		// A ClassCastException is thrown if the widget's settings are of another type.
		return (GaugeVisualizationSettings)widgetWrapper.widget.getVisualizationSettings();
	}
	
	public GaugeVisualizationBase()
	{
		// These abstract calls run inside the base constructor, before the subclass's own field
		// initialisers, so those fields are still unset when the calls run.
		gaugeChart = createGauge();
		gaugeChart.addElementToView(this);
		createAdditionalUIElements();
		
		this.setClipToBounds(true);
	}

	public abstract IRVDataVisualizationVisualElement createGauge();
	public abstract void createAdditionalUIElements();
	
	protected IRVDataVisualizationVisualElement gaugeChart;
	protected FormattingSpec valueFormattingSpec;
    
	@Override
    public void applyTheme()
    {
        super.applyTheme();
        
    }
    
    public IRVDataVisualizationVisualElement getGauge()
    {
    	return gaugeChart;
    }
	
    @Override
    protected void reloadData()
    {
        super.reloadData();
        
        IDataTableResult dataResult =  widgetWrapper.getData();
        
        // With no data the no-data state is shown and the gauge is left as it was.
        if (!hasData())
        {
        	toggleNoData(false);
            return;
        }
        
        // with a non-empty visualization data spec use the last column, else find the column with the matching name
        int index = -1;
        if (widgetWrapper.widget.getVisualizationDataSpec() != null && !widgetWrapper.widget.getVisualizationDataSpec().getIsEmpty())
        	index = dataResult.getTable().getColumnCount() - 1;
        else
        	index = DataTableResultHelper.resolveColumnIndexForFieldName(dataResult, getSettings().getValueColumnName());
        
        if (index == -1)
        {
        	toggleNoData(false);
        	return;
        }
		
		// The number format is stored in valueFormattingSpec before setGaugeWithColumn runs, so
		// the subclass can use it while applying the column.
		valueFormattingSpec = DataTableResultHelper.resolveNumberSpec(DataTableResultHelper.getColumnAtIndex(dataResult, index));	

		// apply our new settings to the gauge
		setGaugeWithColumn(index, !widgetWrapper.alreadyLoaded); 
    	// Runs after a 0.1 delay so the size recalculation happens after the gauge has been
    	// updated.
    	DashboardView.runLater(0.1, new ExecutionBlock(){
			@Override
			public void invoke() {
				triggerSizeChanged();
			}
		});
    }
    
    protected abstract void setGaugeWithColumn(int columnIndex, boolean animate);
	
	@Override
	public void resetVisualization(boolean resetStatistics) 
	{
		super.resetVisualization(resetStatistics);
	}
    
    @Override
    protected void toggleNoData(boolean hasData)
    {
        super.toggleNoData(hasData);
    }
}
