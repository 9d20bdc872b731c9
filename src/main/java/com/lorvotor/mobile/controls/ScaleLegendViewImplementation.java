/*
 * Draws the color-scale legend onto its own rendering context as a four-point polygon, filled with
 * a solid brush or a gradient, with min and max text beside it. The model sets the fill through
 * setScaleFill, and the host supplies the drawing context and size through onContainerProvided.
 * Both call makeDirty, which queues one deferred undirty, and undirty redraws through render and
 * refreshScaleShape. Redraws therefore happen after the calls that trigger them, not during them,
 * and a run of changes costs a single redraw.
 */
package com.lorvotor.mobile.controls;

class ScaleLegendViewImplementation extends LegendBaseView
{
	private ScaleLegend _scaleModel;
	public ScaleLegend setScaleModel (ScaleLegend value) 
	{
		this._scaleModel = value; return value;
	}
	public ScaleLegend getScaleModel () 
	{ 
		return this._scaleModel;
	}

	private static final String LegendScaleElementName = "LegendScale";

	private Shape _legendScaleElement;
	private Shape setLegendScaleElement (Shape value) 
	{
		this._legendScaleElement = value; return value;
	}
	public Shape getLegendScaleElement () 
	{ 
		return this._legendScaleElement;
	}

	private TextBlock _minText;
	private TextBlock setMinText (TextBlock value) 
	{
		this._minText = value; return value;
	}
	public TextBlock getMinText () 
	{ 
		return this._minText;
	}

	private TextBlock _maxText;
	private TextBlock setMaxText (TextBlock value) 
	{
		this._maxText = value; return value;
	}
	public TextBlock getMaxText () 
	{ 
		return this._maxText;
	}

	protected boolean isDirty = false;

	/**
	 * Creates the text blocks and polygon once; later redraws refill and reposition these same
	 * objects.
	 */
	public ScaleLegendViewImplementation (ScaleLegend model)
	{
		super(model);

		// store the model
		this.setScaleModel(model);

		// obtain TextBlock instances that are used to visualize the min and max scale values
		this.setMinText(new TextBlock());

		this.setMaxText(new TextBlock());


		// assign the polygon used to visualize the scale
		this.setLegendScaleElement(new Polygon());
	}
	
	/**
	 * All four ARGB components are 0, which gives a fully transparent color.
	 */
	public Color getTransparentBrush()
	{
		return Color.fromArgb((byte) 0, (byte) 0, (byte) 0, (byte) 0);
	}
	
	public Object buildGradient()
	{
		return new GradientData();
	}
	
	/**
	 * The gradient argument must be the GradientData that buildGradient returns, since it is cast.
	 * Stops are appended, so they arrive in callback order until setScaleFill sorts them.
	 */
	public void addGradientStop(Object gradient, final Color color, final double colorOffset)
	{
		GradientStopData stop = new GradientStopData();
		Brush brush = new Brush();
		brush.setColor(color);
		stop.setBrush(brush);
		stop.setOffset(colorOffset);
		((GradientData) gradient).getGradientStops().add(stop);
	}
	

	/**
	 * A solid fill takes the series' actual marker brush and ignores solidOrGradient. A gradient
	 * fill clears the brush and sorts the gradient's stops before the redraw is queued.
	 */
	public void setScaleFill (Shape shape, boolean isSolid, Object solidOrGradient)
	{
		if (isSolid)
		{
			this.setCurrBrush(this.getScaleModel().getSeries().getActualMarkerBrush());
			this.setCurrGradient(null);
        }
		else
		{            
			this.setCurrBrush(null);
			this.setCurrGradient((GradientData)solidOrGradient);
            this.getCurrGradient().sort();
        }
        this.makeDirty();
	}
	
	protected GradientData setCurrGradient (GradientData value) 
	{
		this._currGradient = value; return value;
	}
	protected GradientData getCurrGradient () 
	{ 
		return this._currGradient;
	}
	private GradientData _currGradient;

	protected RenderingContext setScaleContext (RenderingContext value) 
	{
		this._scaleContext = value; return value;
	}
	protected RenderingContext getScaleContext () 
	{ 
		return this._scaleContext;
	}
	private RenderingContext _scaleContext;

	protected Size setScaleSize (Size value) 
	{ 
		this._scaleSize = value; return value; 
	}
	protected Size getScaleSize () 
	{ 
		return this._scaleSize; 
	}
	private Size _scaleSize;

	protected ComponentContainer setComponentContainer( ComponentContainer value ) 
	{ 
		this._componentContainer = value; return value;
	}
	protected ComponentContainer getComponentContainer() 
	{ 
		return this._componentContainer; 
	}
	private ComponentContainer _componentContainer;
	
	/**
	 * After this call, the scale context and size exist; render and refreshScaleShape depend on
	 * both.
	 */
	public void onContainerProvided(Object container) 
	{
		super.onContainerProvided(container);
		
		this.setComponentContainer((ComponentContainer)container);
		
		this.setScaleContext(this.getViewManager().getScaleContext(container));
		
		this.setScaleSize(this.getViewManager().getScaleContainerSize());
		this.makeDirty();
	}

	public void detachContent() 
	{
	
	}

	/**
	 * Only the first call after a redraw queues an undirty action on the scale context. Later
	 * calls find isDirty set and queue nothing, so changes coalesce into one redraw.
	 */
	protected void makeDirty ()
	{
		if (!this.isDirty)
		{
			this.isDirty = true;
			
			class undirtyAction extends Action
			{
				ScaleLegendViewImplementation _this;
				
				undirtyAction(ScaleLegendViewImplementation s)
				{
					super(s, "Lorvotor.Controls.Charts.ScaleLegendView.Undirty");
					_this = s;
				}
				
				public void invoke()
				{
					_this.undirty(); 
				}
			}
			
			this.getViewManager().deferActionToView(new undirtyAction(this), this.getScaleContext());
        }
    }

    /**
     * Clears the flag before rendering, so a makeDirty that arrives afterwards queues a fresh
     * redraw.
     */
    public void undirty() 
	{ 
		if (this.isDirty) 
		{ 
			this.isDirty = false; 
			this.render(); 
		} 
	}

    private void render()
    {
        // With no scale context there is nowhere to draw; the flag is already clear, so the next
        // makeDirty queues another attempt.
        if (this.getScaleContext() == null)
        {
            return;
        }

        refreshScaleShape();
    }

	/**
	 * Returns 0 for anything that is not a TextBlock or has null text, so a missing label takes no
	 * width.
	 */
	public double getDesiredWidth (Object child)
	{
		TextBlock text = (TextBlock)Caster.dynamicCast(child, TextBlock.class);
		if (text != null && text.getText() != null)
		{
			return this.getScaleContext().measureTextBlockWidth(text) + TEXT_MARGIN;
		}
		return 0;
	}

	/**
	 * Every child gets the same height: the legend font height plus the margin.
	 */
	public double getDesiredHeight (Object child)
	{
	    return this.getFontHeight() + TEXT_MARGIN;
	}

	private double _fontHeight;
	protected double setFontHeight (double value) 
	{
		this._fontHeight = value; return value;
	}
	protected double getFontHeight () 
	{ 
		return this._fontHeight;
	}

	private Brush _fontBrush;
	protected Brush setFontBrush (Brush value) 
	{
		this._fontBrush = value; return value;
	}
	protected Brush getFontBrush () 
	{ 
		return this._fontBrush;
	}

	public static final double TEXT_MARGIN = 0;

	/**
	 * Draws only with a series that has a container, a brush or gradient, and a context that
	 * should render. Take a 100 by 60 area with text widths 20 and 30: scaleWidth is 34, width is
	 * 100 - 34 - 4 = 62, height is 60 - 4 = 56, and the texts start at x = 68. The polygon then
	 * runs through (39.2, 2), (64, 2), (64, 56) and (2, 56), so its top edge starts at 60 percent
	 * of the width.
	 */
	private void refreshScaleShape()
	{
		if (this.getScaleModel().getSeries() != null && this.getScaleModel().getSeries().getContainer() != null)
		{
			if ((this.getCurrGradient() != null || this.getCurrBrush() != null) && this.getScaleContext().getShouldRender()) 
			{
				IInternalLegendOwner internalLegendContainer = (IInternalLegendOwner)Caster.dynamicCast(this.getScaleModel().getSeries().getContainer(), IInternalLegendOwner.class);

				this.getScaleContext().setFontInfo(internalLegendContainer.getLegendFontInfo());
				this.setFontHeight(internalLegendContainer.getLegendFontHeight());
				this.setFontBrush(internalLegendContainer.getLegendFontBrush());

				final double BORDER_MARGIN = 2;
				double scaleWidth = Math.max(this.getDesiredWidth(this.getMinText()), this.getDesiredWidth(this.getMaxText())) + 4;
				// When the text column would fill the whole width, it is dropped: the polygon
				// takes the full width, and the texts are skipped by the scaleWidth > 0 check
				// below.
				if (scaleWidth >= this.getScaleSize().getWidth())
				{
					scaleWidth = 0;
				}

				double width = this.getScaleSize().getWidth() - scaleWidth - 2 * BORDER_MARGIN;
				double height = this.getScaleSize().getHeight() - 2 * BORDER_MARGIN;
				double offsetWidth = width + BORDER_MARGIN + 4;

				Point p1 = new Point(0.6 * width + BORDER_MARGIN, BORDER_MARGIN);
				Point p2 = new Point(1.0 * width + BORDER_MARGIN, BORDER_MARGIN);
				Point p3 = new Point(1.0 * width + BORDER_MARGIN, height);
				Point p4 = new Point(BORDER_MARGIN, height);

				Polygon scaleElement = (Polygon)this.getLegendScaleElement();
				scaleElement.getPoints().clear();
				scaleElement.getPoints().add(p1);
				scaleElement.getPoints().add(p2);
				scaleElement.getPoints().add(p3);
				scaleElement.getPoints().add(p4);

				this.getMinText().setCanvasLeft(offsetWidth);
				this.getMinText().setCanvasTop(BORDER_MARGIN);
				this.getMinText().setFill(this.getFontBrush());

				this.getMaxText().setCanvasLeft(offsetWidth);
				// Places the max text one font height above the polygon's lower edge; with height
				// 56 and a font height of 12, its top is 2 + 56 - 12 = 46.
				this.getMaxText().setCanvasTop(BORDER_MARGIN + height - this.getDesiredHeight(this.getMinText()));
				this.getMaxText().setFill(this.getFontBrush());
				// Clears the whole area first so that the previous drawing does not show through.
				this.getScaleContext().clearRectangle(0, 0, this.getScaleSize().getWidth(), this.getScaleSize().getHeight());
                // The solid brush is used only when there is no gradient; otherwise the gradient
                // is drawn within the polygon's bounding rectangle.
                if (this.getCurrGradient() == null && this.getCurrBrush() != null)
                {
                    scaleElement.setFill(this.getCurrBrush());
                    this.getScaleContext().renderPolygon(scaleElement);
                }
				else
                {
                    this.getViewManager().renderGradientShape(this.getScaleContext(), scaleElement, this.getCurrGradient(), new Rect(BORDER_MARGIN, BORDER_MARGIN, width, height));
                }
            
				if (scaleWidth > 0)
				{
					this.getScaleContext().renderTextBlock(this.getMinText());
                    this.getScaleContext().renderTextBlock(this.getMaxText());
				}
			}
		}
	}

	private Brush _currBrush;
	public Brush setCurrBrush (Brush value) 
	{
		this._currBrush = value; return value;
	}
	public Brush getCurrBrush () 
	{ 
		return this._currBrush;
	}

	public void restoreOriginalState()
	{
	
	}
	
	public void onSizeChanged()
	{
		super.onSizeChanged();
	}
}
