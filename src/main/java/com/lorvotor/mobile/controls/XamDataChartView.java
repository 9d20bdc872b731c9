/*
 * Chart-level view that applies palette and chart-specific defaults to the chart model and to
 * itself, clears the canvas when no axes are attached, and styles the crosshair lines before each
 * render. setDefaultBrushes pulls a default palette and a set of out values from the view manager,
 * fills only the margins still left as NaN, and copies palette brushes and marker brushes into the
 * model. It then refreshes each series' area fill opacity. The resulting font, axis, crosshair and
 * opacity values are kept in plain fields that other code reads through getters.
 */
package com.lorvotor.mobile.controls;

class XamDataChartView extends SeriesViewerView
{

	/**
	 * Holds the values that getChartSpecificDefaults writes back through ByRefParam wrappers
	 * during setDefaultBrushes.
	 */
	class SetDefaultBrushesState
	{

		public boolean alignsGridLines;
		public double areaFillOpacity;
		public Brush axisMajorStroke;
		public Brush axisStroke;
		public double categoryAxisTickLength;
		public double[] chartMargins;

	}


	public XamDataChartView(XamDataChart model)
	{
		super(model);
		this.setChartModel(model);
	}

	private XamDataChart _chartModel;

	protected XamDataChart setChartModel(XamDataChart value)
	{
		return this._chartModel = value;
	}

	protected XamDataChart getChartModel()
	{
		return this._chartModel;
	}

	public void updateGridMode(Object oldMode)
	{
		// The old mode is not used; a grid mode change only re-sorts the render scheduler's dirty
		// queue.
		this.getModel().getCanvasRenderScheduler().sortDirty();
	}

	@Override
	protected void preRenderOverride()
	{
		super.preRenderOverride();
		if (this.getAttachedAxes().getCount() == 0 && this.getMainContext() != null)
		{
			// When the pixel scaling ratio is not 1, the clear runs between save and restore with
			// the ratio applied, so the scale does not stay on the context for later drawing.
			boolean isScaling = this.getModel().getActualPixelScalingRatio() != (1D);
			if (isScaling)
			{
				this.getMainContext().save();
				this.getMainContext().scale(this.getModel().getActualPixelScalingRatio(), this.getModel().getActualPixelScalingRatio());
			}
			this.getMainContext().clearRectangle(0D, 0D, this.getContainerWidth(), this.getContainerHeight());
			if (isScaling)
			{
				this.getMainContext().restore();
			}
		}
	}

	@Override
	public void setDefaultBrushes()
	{
		XamDataChartView.SetDefaultBrushesState state = new XamDataChartView.SetDefaultBrushesState();
		state.axisStroke = null;
		state.axisMajorStroke = null;
		state.areaFillOpacity = 1D;
		state.categoryAxisTickLength = 0D;
		state.alignsGridLines = false;

		DefaultPaletteInfo di = SeriesViewerViewManager.getDefaultPalette();

		state.chartMargins = null;

		SeriesViewerViewManager svvm = this.getViewManager();
		// Each value goes in wrapped so that getChartSpecificDefaults can replace it; the casts
		// below unbox the results, so the manager must leave non-null values for the opacity, the
		// tick length and the grid-line flag.
		ByRefParam bp_0 = new ByRefParam(state.areaFillOpacity);
		ByRefParam bp_1 = new ByRefParam(state.chartMargins);
		ByRefParam bp_2 = new ByRefParam(state.axisStroke);
		ByRefParam bp_3 = new ByRefParam(state.axisMajorStroke);
		ByRefParam bp_4 = new ByRefParam(state.categoryAxisTickLength);
		ByRefParam bp_5 = new ByRefParam(state.alignsGridLines);
		svvm.getChartSpecificDefaults(bp_0, bp_1, bp_2, bp_3, bp_4, bp_5);
		state.areaFillOpacity = (Double) bp_0.value;
		state.chartMargins = (double[]) bp_1.value;
		state.axisStroke = (Brush) bp_2.value;
		state.axisMajorStroke = (Brush) bp_3.value;
		state.categoryAxisTickLength = (Double) bp_4.value;
		state.alignsGridLines = (Boolean) bp_5.value;

		// NaN marks a margin that is still unset, and only those margins take defaults, read from
		// chartMargins in top, right, bottom, left order; the array therefore needs at least four
		// entries whenever any margin is NaN.
		if (Double.isNaN(this.getModel().getTopMargin()))
		{
			this.getModel().setTopMargin(state.chartMargins[0]);
		}
		if (Double.isNaN(this.getModel().getRightMargin()))
		{
			this.getModel().setRightMargin(state.chartMargins[1]);
		}
		if (Double.isNaN(this.getModel().getBottomMargin()))
		{
			this.getModel().setBottomMargin(state.chartMargins[2]);
		}
		if (Double.isNaN(this.getModel().getLeftMargin()))
		{
			this.getModel().setLeftMargin(state.chartMargins[3]);
		}

		this.getChartModel().setDefaultAxisStroke(di.getAxisLineBrush());
		this.getChartModel().setDefaultAxisMajorStroke(AxisDefaults.axis_MajorBrush);
		this.getChartModel().setDefaultAxisMinorStroke(AxisDefaults.axis_MinorBrush);

		this.getChartModel().setAlignsGridLinesToPixels(state.alignsGridLines);

		this.setCssAxisStroke(state.axisStroke);
		this.setCssAxisMajorStroke(state.axisMajorStroke);

		this.getChartModel().setBrushes(di.getBrushes());
		this.getChartModel().setOutlines(di.getOutlines());
		// Missing palette marker collections become empty ones, so the count checks below never
		// meet null.
		this.getChartModel().setMarkerBrushes((di.getMarkerBrushes() != null ? di.getMarkerBrushes() : new BrushCollection()));
		this.getChartModel().setMarkerOutlines((di.getMarkerOutlines() != null ? di.getMarkerOutlines() : new BrushCollection()));

		// An empty marker brush or outline collection is filled from the palette's main brushes or
		// outlines in order, so markers follow the same sequence of colours as the series brushes.
		if (this.getChartModel().getMarkerBrushes().getCount() == 0)
		{
			for (int brushIndex = 0; brushIndex < di.getBrushes().getCount(); brushIndex++)
			{
				Brush b = di.getBrushes().getItem(brushIndex);
				this.getChartModel().getMarkerBrushes().add(b);
			}
		}
		if (this.getChartModel().getMarkerOutlines().getCount() == 0)
		{
			for (int outlineIndex = 0; outlineIndex < di.getOutlines().getCount(); outlineIndex++)
			{
				Brush b = di.getOutlines().getItem(outlineIndex);
				this.getChartModel().getMarkerOutlines().add(b);
			}
		}

		this.setCrosshairBrush(di.getCrosshairBrush());
		this.setFontBrush(di.getFontBrush());
		this.setFont(di.getFont());
		this.setAxisLineBrush(di.getAxisLineBrush());

		// The default is stored before the series are told to update their actual area fill
		// opacity, so that update runs with the new default already in place.
		this.setDefaultAreaFillOpacity(state.areaFillOpacity);

		IEnumerator__1<Series> enumerator0 = this.getChartModel().getSeries().getEnumerator();
		while (enumerator0.moveNext())
		{
			Series s = enumerator0.getCurrent();
			s.updateActualAreaFillOpacity();
		}
		this.setDefaultCategoryAxisTickLength(state.categoryAxisTickLength);
	}


	private Brush _fontBrush;


	public Brush setFontBrush(Brush value)
	{
		return this._fontBrush = value;
	}

	public Brush getFontBrush()
	{
		return this._fontBrush;
	}


	private Brush _axisLineBrush;


	public Brush setAxisLineBrush(Brush value)
	{
		return this._axisLineBrush = value;
	}

	public Brush getAxisLineBrush()
	{
		return this._axisLineBrush;
	}


	private Brush _crosshairBrush;


	public Brush setCrosshairBrush(Brush value)
	{
		return this._crosshairBrush = value;
	}

	public Brush getCrosshairBrush()
	{
		return this._crosshairBrush;
	}


	private Brush _cssAxisStroke;


	public Brush setCssAxisStroke(Brush value)
	{
		return this._cssAxisStroke = value;
	}

	public Brush getCssAxisStroke()
	{
		return this._cssAxisStroke;
	}


	private Brush _cssAxisMajorStroke;


	public Brush setCssAxisMajorStroke(Brush value)
	{
		return this._cssAxisMajorStroke = value;
	}

	public Brush getCssAxisMajorStroke()
	{
		return this._cssAxisMajorStroke;
	}


	private double _defaultAreaFillOpacity;


	public double setDefaultAreaFillOpacity(double value)
	{
		return this._defaultAreaFillOpacity = value;
	}

	public double getDefaultAreaFillOpacity()
	{
		return this._defaultAreaFillOpacity;
	}


	private double _defaultCategoryAxisTickLength;


	public double setDefaultCategoryAxisTickLength(double value)
	{
		return this._defaultCategoryAxisTickLength = value;
	}

	public double getDefaultCategoryAxisTickLength()
	{
		return this._defaultCategoryAxisTickLength;
	}


	@Override
	protected void renderOverride()
	{
		this.getVerticalCrosshairLine().setStrokeThickness(Defaults.crosshairLineThickness);
		this.getHorizontalCrosshairLine().setStrokeThickness(Defaults.crosshairLineThickness);
		// A crosshair brush set on the model takes precedence; otherwise the palette crosshair
		// brush stored by setDefaultBrushes is used, and both lines are styled before the base
		// render runs.
		this.getVerticalCrosshairLine().setStroke(this.getModel().getVerticalCrosshairBrush() != null ? this.getModel().getVerticalCrosshairBrush() : this.getCrosshairBrush());
		this.getHorizontalCrosshairLine().setStroke(this.getModel().getHorizontalCrosshairBrush() != null ? this.getModel().getHorizontalCrosshairBrush() : this.getCrosshairBrush());
		super.renderOverride();
	}
	
	private FontInfo _font;
	
	public FontInfo setFont(FontInfo value)
	{
		return this._font = value;
	}
	
	public FontInfo getFont()
	{
		return this._font;
	}

}
