/*
 * Drives a chart's color-scale legend. It keeps the minimum, maximum and series it shows, and it
 * hands every drawing task to a ScaleLegendViewImplementation. createView makes that view and
 * onViewCreated records it, so the element and text accessors, which read through the view, need
 * that step first. renderLegend pulls gradient stops and the min and max labels from the series
 * and passes the fill on to the view.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;

class ScaleLegend extends LegendBase implements IChartScaleLegend
{
	private ScaleLegendViewImplementation _scaleView;
	public ScaleLegendViewImplementation setScaleView (ScaleLegendViewImplementation value) 
	{
		this._scaleView = value; return value;
	}
	public ScaleLegendViewImplementation getScaleView () 
	{ 
		return this._scaleView;
	}
	
	public UIElement getLegendScaleElement () 
	{
		return this.getScaleView().getLegendScaleElement();
	}
	public TextBlock getMinText () 
	{
		return this.getScaleView().getMinText();
	}
	public TextBlock getMaxText () 
	{
		return this.getScaleView().getMaxText();
	}
	
	public ScaleLegend () 
	{
		setDefaultStyleKey(ScaleLegend.class);
	}
	
	private double _minimumValue;
	public double setMinimumValue (double value) 
	{
		this._minimumValue = value; return value;
	}
	public double getMinimumValue () 
	{ 
		return this._minimumValue;
	}

	private double _maximumValue;
	public double setMaximumValue (double value) 
	{
		this._maximumValue = value; return value;
	}
	public double getMaximumValue () 
	{ 
		return this._maximumValue;
	}

	private IScaleLegendSeries _series;
	public IScaleLegendSeries setSeries (IScaleLegendSeries value) 
	{
		this._series = value; return value;
	}
	public IScaleLegendSeries getSeries () 
	{ 
		return this._series;
	}
	
	public void restoreOriginalStateInternal()
	{
		this.getScaleView().restoreOriginalState();
	}
	
	public void restoreOriginalState()
	{
		restoreOriginalStateInternal();
	}
	
	/**
	 * A null brush maps to a fully transparent color, so each color offset still gets a stop.
	 */
	private Color getFirstColor (Brush brush)
	{
		if (brush == null) { return this.getScaleView().getTransparentBrush(); }

		return ColorUtil.getColor(brush);
	}
	
	public void initializeLegendInternal (IScaleLegendSeries series)
	{
		this.setSeries(series);
		this.renderLegend();
	}
	
	public void initializeLegend(IScaleLegendSeries series)
	{
		initializeLegendInternal(series);
	}
	
	public void renderLegend() 
	{ 
		
		// The gradient sits in a final holder object because the anonymous callback can only
		// capture final locals, while the gradient is assigned after the holder exists.
		class RenderLegendClosure 
		{ 
			public Object gradient; 
		}
		final RenderLegendClosure closure = new RenderLegendClosure();
		
		// Drawing happens only when the scale element exists and the series is ready and attached
		// to this legend; otherwise nothing changes, including the texts.
		if (this.getLegendScaleElement() != null && 
			this.getSeries() != null && 
			this.getSeries().getLegendReady() && 
			this.getSeries() != null && 
			this.getSeries().isAttachedTo(this))
		{
			final Shape shape = (Shape)Caster.dynamicCast(this.getLegendScaleElement(), Shape.class);
			if (shape != null)
			{
				closure.gradient = this.getScaleView().buildGradient();
				// forScaleColors calls back with a brush and an offset, and each call appends one
				// gradient stop; the fill is treated as solid when forScaleColors returns false.
				boolean solidColor = !this.getSeries().forScaleColors(new Action__2<Brush, Double>() 
				{
					public void invoke(final Brush brush, final Double colorOffset)
					{
						RenderLegendClosure closure2 = closure;
						ScaleLegendViewImplementation v = ScaleLegend.this.getScaleView();
						Object gradient2 = closure2.gradient;
						final Color fColor = getFirstColor(brush);
						final Double fColorOffset = colorOffset;
						v.addGradientStop(gradient2, fColor, fColorOffset);
					}
				});
				this.getScaleView().setScaleFill(shape, solidColor, closure.gradient);
			}
			if (this.getMinText() != null)
			{
				this.getMinText().setText(this.getSeries().getMinScaleText());
			}
			if (this.getMaxText() != null)
			{
				this.getMaxText().setText(this.getSeries().getMaxScaleText());
			}
		}
	}

	public LegendBaseView createView () 
	{
		return new ScaleLegendViewImplementation(this);
	}

	/**
	 * The cast relies on views coming from createView, which always makes a
	 * ScaleLegendViewImplementation.
	 */
	public void onViewCreated (LegendBaseView view) 
	{
		super.onViewCreated(view);
		setScaleView((ScaleLegendViewImplementation)view);
	}

	public boolean getIsScale () 
	{
		return true;
	}

	/**
	 * Returns an IgaScaleLegend built for the given Android Context.
	 */
	Object _createExternal(Context context)
	{
		return new IgaScaleLegend(context);
	}
}
