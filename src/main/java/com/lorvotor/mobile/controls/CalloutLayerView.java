/*
 * Draws a callout layer's visible callouts and answers size and default style queries for them.
 * onInit builds a hash pool keyed by annotation wrapper whose callbacks keep the visibleCallouts
 * list in step. Created views are added to that list, destroyed ones are removed, and reuse
 * switches a view between VISIBLE and COLLAPSED. renderOverride and exportViewShapes walk the list
 * and act only on visible entries. Font height is cached in a field that measureText fills and
 * onTextStyleChanged resets to NaN.
 */
package com.lorvotor.mobile.controls;

/**
 *  @hidden 
 */
class CalloutLayerView extends AnnotationLayerView 
{
	/**
	 * Creates new instance of the <strong>CalloutLayerView</strong> class
	 */
	public CalloutLayerView(CalloutLayer model)
	{
		super(model);
		this.setCalloutModel(model);

		// This list holds every pooled view, collapsed ones included, so readers must filter by
		// visibility.
		this.setVisibleCallouts(new List__1<CalloutView>(new TypeInfo(CalloutView.class)));

		// NaN marks the font height as not yet measured.
		_currentFontHeight = Double.NaN;
		_testView = null;
	}

	private CalloutLayer _calloutModel;
	protected CalloutLayer setCalloutModel(CalloutLayer value)
	{
		_calloutModel = value;
		return value;
	}
	protected CalloutLayer getCalloutModel()
	{
		return _calloutModel;
	}

	/**
	 * List of callouts
	 */
	private List__1<CalloutView> _visibleCallouts;
	private List__1<CalloutView> setVisibleCallouts(List__1<CalloutView> value)
	{
		_visibleCallouts = value;
		return value;
	}
	private List__1<CalloutView> getVisibleCallouts()
	{
		return _visibleCallouts;
	}

	public void onInit()
	{
		// The pool is created here and not in the constructor, so getCalloutPool returns null
		// until onInit has run.
		super.onInit();
		// Init the callout pool
		HashPool__2<CalloutAnnotationWrapper, CalloutView> pool = new HashPool__2<CalloutAnnotationWrapper, CalloutView>(new TypeInfo(CalloutAnnotationWrapper.class), new TypeInfo(CalloutView.class));
		pool.setCreate(new Func__1<CalloutView>(this,"Lorvotor.Controls.Charts.CalloutLayerView.CalloutCreate")
		{
								public CalloutView invoke()
								{
									return CalloutLayerView.this.calloutCreate();
								
								}
							
		  });
		pool.setActivate(new Action__1<CalloutView>(this,"Lorvotor.Controls.Charts.CalloutLayerView.CalloutActivate")
		{
								public void invoke(CalloutView callout)
								{
									CalloutLayerView.this.calloutActivate(callout);
								
								}
							
		  });
		pool.setDisactivate(new Action__1<CalloutView>(this,"Lorvotor.Controls.Charts.CalloutLayerView.CalloutDisactivate")
		{
								public void invoke(CalloutView callout)
								{
									CalloutLayerView.this.calloutDisactivate(callout);
								
								}
							
		  });
		pool.setDestroy(new Action__1<CalloutView>(this,"Lorvotor.Controls.Charts.CalloutLayerView.CalloutDestroy")
		{
								public void invoke(CalloutView callout)
								{
									CalloutLayerView.this.calloutDestroy(callout);
								
								}
							
		  });
		this.setCalloutPool(pool);
	}

	private CalloutView calloutCreate()
	{
		CalloutView callout = new CalloutView(this);
		// A view stays in this list while collapsed and leaves it only through calloutDestroy.
		this.getVisibleCallouts().add(callout);
		return callout;
	}

	private void calloutActivate(CalloutView callout)
	{
		callout.setVisibility(Visibility.VISIBLE);
	}

	private void calloutDisactivate(CalloutView callout)
	{
		callout.setVisibility(Visibility.COLLAPSED);
	}

	private void calloutDestroy(CalloutView callout)
	{
		this.getVisibleCallouts().remove(callout);
	}

	private HashPool__2<CalloutAnnotationWrapper, CalloutView> _calloutPool;
	public HashPool__2<CalloutAnnotationWrapper, CalloutView> setCalloutPool(HashPool__2<CalloutAnnotationWrapper, CalloutView> value)
	{
		_calloutPool = value;
		return value;
	}
	public HashPool__2<CalloutAnnotationWrapper, CalloutView> getCalloutPool()
	{
		return _calloutPool;
	}

	public Brush getLightenedBrush(Brush brush)
	{
		// A null brush is returned as is; any other is lightened by 0.1 through BrushUtil.
		if (brush == null)
		{
			return brush;
		}
		return BrushUtil.getLightened(brush, 0.1);
	}

	/**
	 * performs Render pass of the CalloutLayer view
	 */
	protected void renderOverride(RenderingContext context, boolean isInvalidating)
	{
		super.renderOverride(context, isInvalidating);
		context.setFontInfo(this.getFont());
		// The base pass and font setup always run; callouts are drawn only when rendering is on
		// and this is not an invalidating pass.
		if (!context.getShouldRender() || isInvalidating)
		{
			return;
		}

		for (int i = 0; i < this.getVisibleCallouts().getCount(); i++)
		{
			CalloutView callout = this.getVisibleCallouts().inner[i];
			if (callout.getVisibility() == Visibility.VISIBLE)
			{
				callout.render(context);
			}
		}
	}

	protected FontInfo getFont()
	{
		// The layer's own font takes precedence; without one, the series viewer's font is used.
		if (this.getCalloutModel().getFontInfo() != null)
		{
			return this.getCalloutModel().getFontInfo();
		}
		return this.getModel().getSeriesViewer().getFontInfo();
	}

	/**
	 * export shapes to the output parameter.
	 */
	public void exportViewShapes(Object target)
	{
		super.exportViewShapes(target);

		for (int i = 0; i < this.getVisibleCallouts().getCount(); i++)
		{
			CalloutView callout = this.getVisibleCallouts().inner[i];
			if (callout.getVisibility() == Visibility.VISIBLE)
			{
				callout.export(this.getCalloutModel(), this.getFont(), target);
			}
		}
	}

	public Size measureText(TextBlock textBlock)
	{
		this.getContext().setFontInfo(this.getFont());
		// getCurrentFontHeight measures only when the cache is NaN, so repeated calls reuse one
		// height until onTextStyleChanged clears it.
		_currentFontHeight = this.getCurrentFontHeight();
		TextFontMetrics metrics = this.getContext().measureTextBlockSize(textBlock, _currentFontHeight, true);
		return new Size(metrics.getWidth(), metrics.getHeight());
	}

	private double getCurrentFontHeight()
	{
		FontInfo fontInfo = this.getFont();
		if (Double.isNaN(_currentFontHeight))
		{
			_currentFontHeight = FontUtil.getCurrentFontHeight(fontInfo);
		}
		return _currentFontHeight;
	}

	/**
	 * cached height of the current font, NaN when it has to be measured again
	 */
	private double _currentFontHeight = Double.NaN;

	private CalloutView _testView = null;
	public Size getSizeForContent(Object content, Thickness padding)
	{
		// One off-screen view is created lazily and reused for every size query.
		if (_testView == null)
		{
			_testView = new CalloutView(this);
		}

		_testView.setContent(content);
		_testView.setCalloutPadding(padding);
		Size result = _testView.getSize();

		// Content is cleared after measuring, so the test view no longer references it.
		_testView.setContent(null);
		return result;
	}

	// callout view	
	public void setCalloutPosition(CalloutView callout, double canvasLeft, double canvasTop)
	{
		callout.setCanvasLeft(canvasLeft);
		callout.setCanvasTop(canvasTop);
	}

	public void updateContext(CalloutView callout, CalloutAnnotationWrapper annotation, Object context)
	{
		callout.setContext(this.getModel(), annotation, context);
	}

	public Brush getDefaultCalloutBackground(Series series)
	{
		// With a series, the background is the series' cached brush lightened; without one, it is
		// the model's cached brush unlightened.
		if (series != null)
		{
			return this.getLightenedBrush(series.cachedActualBrush);
		}
		return this.getModel().cachedActualBrush;
	}

	public Brush getDefaultCalloutTextColor()
	{
		// default value is Color.FromArgb(255, 255, 255, 255)
		Brush textBrush = new Brush();
		textBrush.setColor(Color.fromArgb((byte)255, (byte)255, (byte)255, (byte)255));
		return textBrush;
	}

	public Brush getDefaultCalloutOutline(Series series)
	{
		// Series color is used only when the model flag is on and a series exists; otherwise a new
		// brush is built on every call.
		if (this.getCalloutModel().getUseSeriesColorForOutline() && series != null)
		{
			return this.getLightenedBrush(series.cachedActualBrush);
		}
		// default value is Color.FromArgb(255, 255, 255, 255)
		Brush outlineBrush = new Brush();
		outlineBrush.setColor(Color.fromArgb((byte)255, (byte)255, (byte)255, (byte)255));
		return outlineBrush;
	}

	public Brush getDefaultCalloutLeaderBrush(Series series)
	{
		if (series != null)
		{
			// Unlike the background, the leader reads getActualBrush rather than the cached brush
			// field.
			return this.getLightenedBrush(series.getActualBrush());
		}
		return this.getModel().getActualBrush();
	}

	public void onTextStyleChanged()
	{
		// The next getCurrentFontHeight call then measures again with the current font.
		_currentFontHeight = Double.NaN;
	}
}
