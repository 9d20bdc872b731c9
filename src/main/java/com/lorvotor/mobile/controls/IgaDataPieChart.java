/*
 * Wraps a DataPieChart implementation as an Android pie chart control. The constructor builds the
 * implementation, passes it through setup to the base class and the data chart bootstrap, then
 * installs a legend item factory. Most properties forward straight to the implementation through
 * getDataPieChart_i. The tooltip colors and thickness are kept only in fields of this control.
 * onTooltipStyleUpdated turns those fields into a PointerTooltipStyle, read back through
 * getCurrentPointerTooltipStyle, and copies them, possibly blanked, into the lazily created
 * ToolTipSettings.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;
import android.graphics.Color;

/**
 *  A control that displays data in a pie-shaped chart. 
 */
public class IgaDataPieChart extends IgaDataPieBaseChart
{
    /**
     * Created on first use by getToolTipSettings, so it stays null until something asks for it.
     */
    private ToolTipSettings _toolTipSettings = null;
    /**
     * Defaults used until the setters run: a white fill, a border one unit thick, and a dark gray
     * border parsed from a named color.
     */
    private int _toolTipBackgroundColor = Color.WHITE;
    private double _toolTipBorderThickness = 1.0;
    private int _toolTipBorderColor = Color.parseColor("darkgray");

	/**
	 * Casts the implementation held by the base class; this class's constructor supplies a
	 * DataPieChart through setup.
	 */
	protected DataPieChart getDataPieChart_i() { return (DataPieChart)_implementation; }

    private ChartToolTipContainerAdapter _toolTipContainerAdapter;
    void setup(DomainChart chartDomain)
    {
        super.setup(chartDomain);
        final IgaDataPieChart self = this;
        // The supplier reads _toolTipContainerAdapter each time it is invoked rather than
        // capturing its value now, so the bootstrap gets whatever the field holds at that moment.
        IgaDataChart.bootstrapChart(getDataPieChart_i().getDataChart(), new Func__1<ChartToolTipContainerAdapter>(){public ChartToolTipContainerAdapter invoke() { return self._toolTipContainerAdapter; } });
      
    }

    public IgaDataPieChart(Context context)
    {
        super(context);
       
        final Context context_f = context;
        // Runs before the legend factory is installed, since the next statement casts
        // _implementation to DataPieChart.
        setup(new DataPieChart());
        ((DataPieChart)_implementation).setCreateLegendItemContent(new CreateCustomContentHandler() {
			// Each invocation builds a fresh adapter and content pair, both bound to the context
			// the chart was constructed with.
			public CustomContent invoke() {
				LegendItemAdapter item = new LegendItemAdapter(context_f);
				return new DefaultLegendItemContent(item, context_f);
			}
        });
    }  

    ToolTipSettings getToolTipSettings()
    {
    	// Lazy creation means every caller of this getter shares one settings instance.
    	if (_toolTipSettings == null)
    		_toolTipSettings = new ToolTipSettings();
    	
        return _toolTipSettings;
    }

    public int getToolTipBackgroundColor()
    {
        return _toolTipBackgroundColor;
    }

    /**
     * Only stores the value; the pointer style and ToolTipSettings pick it up the next time
     * onTooltipStyleUpdated runs.
     */
    public void setToolTipBackgroundColor(int value)
    {
        _toolTipBackgroundColor = value;
    }

    public double getToolTipBorderThickness()
    {
        return _toolTipBorderThickness;
    }

    public void setToolTipBorderThickness(double value)
    {
    	_toolTipBorderThickness = value;
    }

    public int getToolTipBorderColor()
    {
        return _toolTipBorderColor;
    }

    public void setToolTipBorderColor(int value)
    {
    	_toolTipBorderColor = value;
    }    
    
    /**
     * When backgroundVisibility is true, the pointer style still gets the configured colors and
     * thickness, but ToolTipSettings gets a transparent border, a transparent fill and zero
     * thickness. When it is false, both receive the same values. For example, with the defaults
     * and true, the style has a white fill and thickness 1.0 while the settings have a transparent
     * fill and thickness 0.
     */
    private void onTooltipStyleUpdated(boolean backgroundVisibility) {
    	PointerTooltipStyle style = new PointerTooltipStyle();
        int border = getToolTipBorderColor();
        style.setStrokeColor(ComponentUtil.toBrush(new IgaSolidColorBrush(border)));
        if (backgroundVisibility)
        {
            getToolTipSettings().setToolTipBorderColor(Color.TRANSPARENT);
        }
        else
        {
            getToolTipSettings().setToolTipBorderColor(border);
        }
        int background = getToolTipBackgroundColor();
        style.setFillColor(ComponentUtil.toBrush(new IgaSolidColorBrush(background)));
        if (backgroundVisibility)
        {
            getToolTipSettings().setToolTipBackgroundColor(Color.TRANSPARENT);
        }
        else
        {
        	getToolTipSettings().setToolTipBackgroundColor(background);
        }
        style.setStrokeThickness(getToolTipBorderThickness());
        if (backgroundVisibility)
        {
        	getToolTipSettings().setToolTipBorderThickness(0);
        }
        else
        {
        	getToolTipSettings().setToolTipBorderThickness(getToolTipBorderThickness());
        }

        // Replaces the previous style object rather than changing it, so a caller still holding
        // the old one keeps the old values.
        _currentPointerTooltipStyle = style;
        
    }

    /**
     * Null until onTooltipStyleUpdated has run at least once.
     */
    private PointerTooltipStyle _currentPointerTooltipStyle = null; 

    PointerTooltipStyle getCurrentPointerTooltipStyle()
    {
        return _currentPointerTooltipStyle;
    }    

    public int getTransitionInDuration()
    {
        return getDataPieChart_i().getTransitionInDuration();
    }

    public void setTransitionInDuration(int value)
    {
    	getDataPieChart_i().setTransitionInDuration(value);
    }

    public int getTransitionOutDuration()
    {
        return getDataPieChart_i().getTransitionOutDuration();
    }

    public void setTransitionOutDuration(int value)
    {
    	getDataPieChart_i().setTransitionOutDuration(value);
    }    
    
    /** 
     * Get the DomainType for the chart.
     */
    public DomainType getDomainType()
    {
        return getDataPieChart_i().getDomainType();
    }

    /** 
     * Gets the chart type of which representation type to use to display the data chart contents.
     */
    public DataPieChartType getChartType() { return getDataPieChart_i().getChartType(); }
    public void setChartType(DataPieChartType value) { getDataPieChart_i().setChartType(value); }
    
    /**
     * 
     * Gets or sets a value indicating whether transitions will be played in a pie chart after a load of items is added to it 
     */
    public boolean getIsTransitionInEnabled() { return getDataPieChart_i().getIsTransitionInEnabled(); }
    public void setIsTransitionInEnabled(boolean value) { getDataPieChart_i().setIsTransitionInEnabled(value); }
    
    /**
     * 
     * Gets or sets the type of transition to use
     */
    public CategoryTransitionInMode getTransitionInMode() { return getDataPieChart_i().getTransitionInMode(); }
    public void setTransitionInMode(CategoryTransitionInMode value) { getDataPieChart_i().setTransitionInMode(value); }
    
    /**
     * 
     * Gets or sets the pie chart's preferred TransitionSpeedType 
     */
    public TransitionInSpeedType getTransitionInSpeedType() { return getDataPieChart_i().getTransitionInSpeedType(); }
    public void setTransitionInSpeedType(TransitionInSpeedType value) { getDataPieChart_i().setTransitionInSpeedType(value); }
    
    /**
     * 
     * Gets or sets the control's EasingFunction that will be used in "in" transitions in radial series
     */
	public EasingFunction getTransitionInEasingFunction() 
	{ 
		// The implementation holds the adapter wrapper, so the caller's EasingFunction is
		// recovered with getEase; a null stored value comes back as null.
		EasingFunctionAdapter ease = (EasingFunctionAdapter)getDataPieChart_i().getTransitionInEasingFunction();
		if (ease == null)
			return null;
		return ease.getEase(); 
	}
    public void setTransitionInEasingFunction(EasingFunction value) 
    { 
    	// A null function stays null, which clears the implementation's easing instead of wrapping
    	// null in an adapter.
    	EasingFunctionAdapter ease = null;
    	if (value != null)
    		ease = new EasingFunctionAdapter(value);
    	getDataPieChart_i().setTransitionInEasingFunction(ease);
    }

    /**
     * 
     * Gets or sets the control's EasingFunction that will be used in "out" transitions in radial series
     */
	public EasingFunction getTransitionOutEasingFunction() 
	{ 
		EasingFunctionAdapter ease = (EasingFunctionAdapter)getDataPieChart_i().getTransitionOutEasingFunction();
		if (ease == null)
			return null;
		return ease.getEase(); 
	}
    public void setTransitionOutEasingFunction(EasingFunction value) 
    { 
    	// Same wrapping rule as the transition-in setter, applied to the out transition.
    	EasingFunctionAdapter ease = null;
    	if (value != null)
    		ease = new EasingFunctionAdapter(value);
    	getDataPieChart_i().setTransitionOutEasingFunction(ease);
    }

}
