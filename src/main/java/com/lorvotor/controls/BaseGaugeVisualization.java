package com.lorvotor.controls;

import com.lorvotor.mobilechart.FormatSettingsNegativeNumberMode;
import com.lorvotor.mobilechart.RPGaugeBase;
import com.lorvotor.reportplus.dashboardmodel.DashboardNegativeFormatType;
import com.lorvotor.reportplus.dashboardmodel.GaugeVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.TableColumn;

/**
 BaseGaugeVisualization inherits BaseVisualization. Visualizations derived from this class provide Gauge visualization features such as creating the gauge object and setting styles & options for that gauge.
 */
public abstract class BaseGaugeVisualization extends BaseVisualization
{
	
	RPGaugeBase _baseGauge;


		/**
	Initializes a new instance of BaseGaugeVisualization.
	*/
	public BaseGaugeVisualization() 
	{
		super();
		// Java runs the subclass override here before the subclass's own field initializers, so
		// createGauge must not rely on subclass fields.
		_baseGauge = createGauge();
		this.addView(_baseGauge);


	}
	/**
	getGauge is used to obtain the internal visual Gauge.
	@return	Gauge object.
	*/
	public RPGaugeBase getGauge()
	{
		return this._baseGauge;
	}
	
	/** getSettings is used to obtain GaugeVisualizationSettings object associated with the visualization. */
	public GaugeVisualizationSettings getSettings()
	{
		return (GaugeVisualizationSettings)this.widgetWrapper.widget.getVisualizationSettings();
	}


		/**
	createGauge is called to create the internal Gauge used with this visualization. Subclasses override this method and return a concrete type.
	*/
	public abstract RPGaugeBase createGauge();
	

	/**
	sizeChanged is a callback that gets called every time the visualization size changes.	Override it to perform any logic before resizing takes place.
	@param width	Ideal visualization width	
	@param height	Ideal visualization height
	*/
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		// The gauge always fills the whole visualization area.
		measureView(_baseGauge, 0, 0, width, height);
	}


		/**
	applyTheme is called to apply a theme for this visualization. Theme is what determines the general looks of the visualization such as fonts, sizes, & colors (See CPTheme).
	*/
	@Override
	public void applyTheme()
	{
		super.applyTheme();
		this._baseGauge.setLabelMaxFontSize(this.getTheme().getValueFontSizeL());
		this._baseGauge.setFontName(NativeUIUtility.utility().resolveNativeDrawingFont( ThemeManager.theme().getRegularFontName() ));

		this._baseGauge.setTextColor(ColorUtility.convertToNative( this.getTheme().getForegroundColor()));
	}
	
	@Override
	public void resetVisualization(boolean animated)
	{
		super.resetVisualization(animated);
	
		// Clears the value without animation so the next load starts from zero.
		this.getGauge().setValue(0.0);
		this.getGauge().update(false);
	
	}

	@Override
	protected void reloadData()
	{
		super.reloadData();
		
		IDataTableResult data = this.widgetWrapper.getData();
		if (this.hasData())
		{
			int columnIndex;
			// With a non-empty data spec the value comes from the last column; otherwise the
			// column is looked up by the settings' value column name, and -1 means not found.
			if (this.widgetWrapper.widget.getVisualizationDataSpec() != null && !this.widgetWrapper.widget.getVisualizationDataSpec().getIsEmpty())        {
				columnIndex = data.getTable().getColumnCount() - 1;
			}
			else
			{
				columnIndex = DataTableResultHelper.resolveColumnIndexForFieldName(data, this.getSettings().getValueColumnName());	
			}

				
			if(columnIndex != -1)   {
				TableColumn selectedColumn = DataTableResultHelper.getColumnAtIndex(data, columnIndex);
				applyGaugeFormatting(selectedColumn);
				
				//this is the method to override by subclass to set the values.
				setGaugeWithColumn(columnIndex, !this.widgetWrapper.alreadyLoaded);
			}
			else   {
				toggleNoData(false);
			}
		}
		else   {
			toggleNoData(false);
		}
	}
	
	protected abstract void setGaugeWithColumn(int columnIndex, boolean animated); 
	

	@Override
	protected void toggleNoData(boolean hasData)	
	{
		super.toggleNoData(hasData);
		// The gauge is visible exactly when hasData is true, so the no-data paths above, which pass
		// false, hide it.
		_baseGauge.setIsHidden(!hasData);
	}
	private void applyGaugeFormatting(TableColumn selectedColumn)
	{
		NumberFormattingSpec nfs = DataTableResultHelper.resolveNumberSpec(selectedColumn);

		_baseGauge.setValueFormatFractionDigits(nfs.getDecimalDigits());
		// Only PARENTHESIS maps to parentheses; every other negative format shows a minus sign.
		_baseGauge.setValueFormatNegativeMode(nfs.getNegativeFormat() == DashboardNegativeFormatType.PARENTHESIS ? FormatSettingsNegativeNumberMode.PARENS : FormatSettingsNegativeNumberMode.MINUS);
		_baseGauge.setValueFormatType(VisualizationHelper.resolveFormattingType(nfs.getFormatType()));
		_baseGauge.setValueFormatUseMKFormatting(nfs.getApplyMkFormat());
		// Falls back to "$" when the spec has no currency symbol.
		_baseGauge.setValueFormatCurrencySymbol(nfs.getCurrencySymbol() == null ? "$" : nfs.getCurrencySymbol());
		_baseGauge.setValueFormatShowGroupingSeparator(nfs.getShowGroupingSeparator());
		_baseGauge.setValueFormatLocale(nfs.getLocale());
	}
}
