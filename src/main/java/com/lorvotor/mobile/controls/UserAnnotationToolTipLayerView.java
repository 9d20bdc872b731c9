/*
 * Keeps one lazily built PointerTooltip and draws user annotation tooltips into it, either as a
 * series callout or as an axis label with a badge. getContainer builds the tooltip, its outer
 * composite content, the inner user content container and the custom rendering container, so it
 * must run before any other method that reads those fields. configureTooltipForAxis or
 * configureTooltipForSeries then prepares the content and sets _tooltipPadding. getTooltipSize
 * measures the tooltip and stores _lastSize, and moveTooltip places it. renderOverride later
 * clears the _lastSize area and paints the cached callout, or else the text and badge, into the
 * custom rendering context.
 */
package com.lorvotor.mobile.controls;

class UserAnnotationToolTipLayerView extends AnnotationLayerView {

	public UserAnnotationToolTipLayerView(UserAnnotationToolTipLayer model) {
		super(model);
			// Stores the model again with its narrower type, so the cached callout, axis
			// annotation and font info can be read without casting getModel().
			this.setUserAnnotationToolTipModel(model);
	}
	
	/**
	 * Private member to hold onto the UserAnnotationToolTipLayer model
	 */
	private UserAnnotationToolTipLayer _userAnnotationToolTipModel;
	
	/**
	 * The model UserAnnotationLayerModel for this view
	 */
	protected UserAnnotationToolTipLayer setUserAnnotationToolTipModel(UserAnnotationToolTipLayer newValue) {
		_userAnnotationToolTipModel = newValue;
		return newValue;
	}
	/**
	 * The model UserAnnotationLayerModel for this view
	 */
	protected UserAnnotationToolTipLayer getUserAnnotationToolTipModel() {
		return _userAnnotationToolTipModel;
	}
	
	 /**
     * Initializes the view, hiding the tooltip and creating the badge.
     */
    @Override
	public void onInit() {
		super.onInit();
		// _container is normally still null here because getContainer creates it lazily; the guard
		// only collapses a tooltip that already exists.
		if (this._container != null) {
			this._container.setVisibility(Visibility.COLLAPSED);
		}

		// The badge is built around this loader, so each init replaces both together.
		this._imageLoader = new ImageLoader();
		this._badge = new AnnotationBadge(this._imageLoader);
	}
    
    @Override
	public void destroy() {
		super.destroy();
		// Detaches the rendering factory, unbinds and clears content before destroying; nulling
		// _container lets a later getContainer call build a fresh tooltip.
		if (_container != null) {
			PointerTooltip tt = _container;
			tt.getView().setCreateCustomRenderingContainer(null);
			tt.unbind();
			tt.setContent(null);
			tt.destroy();
			this._container = null;
		}
	}
    
    
    /**
     * Measures the actual rendered Size of the Content a tooltip will show
     */
    public Size getTooltipSize(Object container, DataContext content, AxisAnnotation axisAnnotation, CalloutView calloutView)
    {
    	 // The container must be the object returned by getContainer, since it is cast to
    	 // PointerTooltip.
    	 PointerTooltip tt = (PointerTooltip)container;
    	 // Sets the composite content before measuring, so the measurement covers both the user
    	 // content and the custom rendering child.
    	 tt.setContent(this._customContent);
         if (calloutView != null)
         {
        	 Size size = calloutView.getSize();
        	 // Rounds the callout size up to whole pixels, e.g. 10.2 x 4.7 becomes 11 x 5.
        	 this._customRenderingContent.setSize((int)Math.ceil(size.getWidth()), (int)Math.ceil(size.getHeight()));
         }

         tt.setPointerVisibility(Visibility.COLLAPSED);
         // Infinite available space gives the unconstrained desired size; it is kept in _lastSize,
         // which renderOverride uses to clear the drawing area.
         this._lastSize = tt.measureCore(new Size(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY));
         return this._lastSize;
    }
    
    /**
     * Moves the tooltip around
     */
    public void moveTooltip(Object container, double x, double y, CalloutView callout, AxisAnnotation axisAnnotation, Thickness tooltipPadding)
    {
         PointerTooltip tt = (PointerTooltip)container;
         
         CompositeCustomContent customCompositeContent = (CompositeCustomContent)tt.getContent();
        
         // A fresh default style is applied on every move.
         PointerTooltipStyle currentTooltipStyle = new PointerTooltipStyle();
         SeriesViewer seriesViewer = this.getModel().getSeriesViewer();

         tt.setPointerTooltipStyle(currentTooltipStyle);
       
         tt.setVisibility(Visibility.VISIBLE);
         
         // Without an axis annotation, the tooltip is shifted up and left by the padding, e.g. x =
         // 100 with a left padding of 4 gives canvas left 96; configureTooltipForSeries sets the
         // padding to 0, so there the shift is zero.
         if (axisAnnotation == null)
         {
        	 tt.setCanvasLeft(x - this._tooltipPadding.getLeft());
        	 tt.setCanvasTop(y - this._tooltipPadding.getTop());
         }
         else
         {
        	 if (axisAnnotation.getIsBadgeEnabled())
        	 {
        		 tt.setCanvasLeft(x);
        	 }
        	 else
        	 {
        		 tt.setCanvasLeft(x);
        	 }
        	 tt.setCanvasTop(y);
         }
	 }
    
    /**
     * Hides the container.
     */
    public void hideContainer(Object container)
    {
         // A null container is ignored.
         if (container != null)
         {
        	 PointerTooltip tt = (PointerTooltip)container;
             tt.setVisibility(Visibility.COLLAPSED);
         }
    }

    public void onSeriesViewerChanged() 
    {
	
	}
	
    /**
     * Created once by getContainer and shared by every configure, move and render method.
     */
    private PointerTooltip _container;
    /**
     * Inner child whose native content the configure methods return for the caller to fill.
     */
    private CompositeCustomContent _userContentContainer;
    /**
     * Drawing surface child, resized by getTooltipSize and configureTooltipForAxis.
     */
    private CustomRenderingContainer _customRenderingContent;
    private RenderingContext _customRenderingContext;
    /**
     * Outer composite holding the user container and the rendering child; it is the content set on
     * the tooltip.
     */
    private CompositeCustomContent _customContent = null;
    private AnnotationBadge _badge;
    /**
     * The text block, backing and badge hold the axis label that renderOverride paints.
     */
    private TextBlock _textBlock = new TextBlock();
    private Rectangle _backing = new Rectangle();
    private ImageLoader _imageLoader;
    /**
     * Overwritten by both configure methods and read by moveTooltip and renderOverride.
     */
    private Thickness _tooltipPadding = new Thickness(0); // by default have no padding
    private Size _lastSize;
    
    // Holds whether or not Tooltips are active.
    private boolean _isActive = false;
    
    /**
     * Builds the tooltip on first call using factories from the series viewer's view manager, so
     * the model must already have a series viewer; later calls return the same object.
     */
    public Object getContainer() {
        if (this._container == null)
        {
             // tooltip defaults
        	PointerTooltip _pointerTooltip = new PointerTooltip();
        	
           
             this._container = _pointerTooltip;
             
             this._container.getView().setCreateCustomRenderingContainer(this.getModel().getSeriesViewer().getView().getViewManager().
            		 getCreateCustomRenderingContainer());
             this._container.getView().setCreateRelativeToolTipContainer(this.getModel().getSeriesViewer().getView().getViewManager().
            		 getCreateRelativeToolTipContainer());

             this._container.setOpacity(1.0);
             this._container.setVisibility(Visibility.COLLAPSED);

             // The same factory is invoked twice, once here and once for _userContentContainer,
             // giving two separate composites: the outer one and the inner user one.
             this._customContent = this.getModel().getSeriesViewer().getView().getViewManager().
            		 getCreateCompositeToolTipContent().invoke();

             CustomRenderingContainer customRenderingContainer = this.getModel().getSeriesViewer().getView().getViewManager().
            		 getCreateCustomRenderingContainer().invoke();
             
             this._customRenderingContent = customRenderingContainer;
             
             this._userContentContainer = this.getModel().getSeriesViewer().getView().getViewManager().
            		 getCreateCompositeToolTipContent().invoke();

             this._customRenderingContext = customRenderingContainer.getRenderingContext();
                        
             
             // Children are added in order: user content first, then the custom rendering surface.
             this._customContent.addChildContent(this._userContentContainer);
             this._customContent.addChildContent(this._customRenderingContent);

              this._container.setContent(this._customContent);

              // The end state after first creation is visible, even though it was collapsed while
              // being built.
              this._container.setVisibility(Visibility.VISIBLE);

        }
        return this._container;
    }
    
    /**
     * Activates tooltips.
     */
    public void activate()
    {
        // Calling this again while already active has no effect.
        if (this._isActive)
        {
            return;
        }

        this._isActive = true;
    }

   
    /**
     * Deactivates tooltips.
     */
    public void deactivate()
    {
        PointerTooltip tt = this._container;

        // Only an active layer collapses its tooltip; a second call returns early.
        if (!this._isActive)
        {
            return;
        }

        this._isActive = false;
        if (tt != null)
        {
            tt.setVisibility(Visibility.COLLAPSED);
        }
    }
    
    /**
     * Hides the Tooltips on the LayerModel
     */
    public void hideTooltips(boolean isSeriesViewer) {}

    @Override
    protected void renderOverride(RenderingContext context, boolean isNewImage) {
        super.renderOverride(context, isNewImage);

        // Paints only on redraws of an existing image, and only once the tooltip's view has a main
        // context.
        if (!isNewImage  && _container.getView().getMainContext() != null)
        {
        	
        	SeriesViewer seriesViewer = this.getModel().getSeriesViewer();

            double x = 0, y = 0;
            if (seriesViewer != null)
            {
            	// The container offsets are added to the tooltip position further down.
            	Point  offset = seriesViewer.getView().getViewManager().getContainerOffsets();
                x += offset.getX();
                y += offset.getY();
            }
            PointerTooltip tt = this._container;
            double toolTipLeft = this._container.getCanvasLeft();
            double toolTipTop = this._container.getCanvasTop();

            if (seriesViewer != null)
            {
            	 toolTipLeft = (this._container.getCanvasLeft());
                 toolTipTop = (this._container.getCanvasTop());
                 // Canvas coordinates are converted to pixels through the viewer's container
                 // before the offset is added.
                 double s = seriesViewer.getView().getViewManager().getContainer().transformToPixels(toolTipLeft);
                 toolTipLeft = s;
                 s = seriesViewer.getView().getViewManager().getContainer().transformToPixels(toolTipTop);
                 toolTipTop = s;

            }
            
            CalloutView calloutView = this.getUserAnnotationToolTipModel().getCachedCalloutView();
            AxisAnnotation axisAnnotation = this.getUserAnnotationToolTipModel().getCachedAxisAnnotation();

            double leaderx = toolTipLeft, leadery = toolTipTop;

            // Final position = pixel position + container offset, e.g. left 50 with offset 10
            // renders at 60.
            x = leaderx + x;
            y = leadery + y;
            tt.render(x, y);
            double scaleRatio;
            RenderingContext controlContext = this._customRenderingContext;
            // Clears the area measured by the last getTooltipSize call, so that call must come
            // first.
            controlContext.clearRectangle(0, 0, this._lastSize.getWidth(), this._lastSize.getHeight());
            // A cached callout takes precedence; the axis label branch runs only when there is no
            // callout.
            if (calloutView != null)
            {
                calloutView.setCanvasLeft(this._tooltipPadding.getLeft());
                calloutView.setCanvasTop(this._tooltipPadding.getTop());

                Size calloutViewSize = calloutView.getSize();

                scaleRatio = tt.getPixelScalingRatio();

                // Scaling is applied only for a positive ratio, and the matching restore below
                // uses the same test, keeping save and restore calls paired.
                if (scaleRatio > 0) {
                    controlContext.save();
                    controlContext.scale(scaleRatio, scaleRatio);
                }

                // The inner save and restore keep the font change from leaking past the callout
                // render.
                controlContext.save();
                controlContext.setFontInfo(this.getUserAnnotationToolTipModel().getCachedFontInfo());
                calloutView.render(controlContext);
                controlContext.restore();
                
                if (scaleRatio > 0) {
                    controlContext.restore();
                }
            }
            else if (axisAnnotation != null)
            {
                this._badge.setCanvasLeft(0);
                this._badge.setCanvasTop(0);

                this._backing.setCanvasLeft(0);
                this._backing.setCanvasTop(0);

                scaleRatio = tt.getPixelScalingRatio();

                if (scaleRatio > 0)
                {
                    controlContext.save();
                    controlContext.scale(scaleRatio, scaleRatio);
                }

                controlContext.save();

                // Shifts the label by the padding taken from the axis label margins in
                // configureTooltipForAxis.
                controlContext.translate(this._tooltipPadding.getLeft(), this._tooltipPadding.getTop());

                if (this._textBlock.getDataContext() != null)
                {
                    // The data context holds the axis FontInfo set in configureTooltipForAxis.
                    controlContext.setFontInfo((FontInfo)this._textBlock.getDataContext());
                }
                
                // set white fill 
                this._textBlock.setFill(BrushUtil.fromArgb((byte)255, (byte)255, (byte)255, (byte)255));

                controlContext.renderTextBlock(this._textBlock);
              
                // Drawn after the text, so the badge paints over it where they overlap.
                this._badge.getView().render(controlContext);

                controlContext.restore();

                if (scaleRatio > 0)
                {
                    controlContext.restore();
                }
            }
        }
    }
    
    /**
     * Copies the axis label look into the private text block, badge and backing, sizes the
     * rendering surface, moves the tooltip to its holding container and returns the user
     * container's native content.
     */
    public Object configureTooltipForAxis(UserAnnotationLayer model, Object tooltip, DataContext content, 
    		Axis axis, TextBlock textBlock, AnnotationBadge badge, LabelPosition labelPosition, 
    		Rect viewportRect, Rect unClippedRect, AxisAnnotation axisAnnotation)
    {
        PointerTooltip tt = this._container;
        tt.setPointerVisibility(Visibility.COLLAPSED);

        this._backing.setVisibility(Visibility.VISIBLE);
        
        // position backing at 0
        this._backing.setCanvasLeft(0);
        this._backing.setCanvasTop(0);

        this._textBlock.setDataContext(axis.getFontInfo());
        this._textBlock.setVisibility(textBlock.getVisibility());
        AxisAnnotationManager.configureAxisAnnotationTextBlock(axisAnnotation, this._textBlock);

        this._badge.setVisibility( badge.getVisibility());

        // The badge is configured as visible only when the label text is non-empty.
        boolean badgeVisible = (this._textBlock.getText() != null && this._textBlock.getText().length() > 0);
        AxisAnnotationManager.configureAxisAnnotationBadge(axisAnnotation, this._badge, badgeVisible);

        // position badge at 0
        this._badge.setCanvasLeft(0);
        this._badge.setCanvasTop(0);

        //Find where the text should start based on the badge size.
        Size badgeSize = this._badge.getFullSize();
        
        double labelLeftMargin = axis.getLabelPanel().getView().getLabelLeftMargin();
        double labelTopMargin = axis.getLabelPanel().getView().getLabelTopMargin();
        double labelRightMargin = axis.getLabelPanel().getView().getLabelRightMargin();
        double labelBottomMargin = axis.getLabelPanel().getView().getLabelBottomMargin();

        // keep track of padding that will used by the rendering
        this._tooltipPadding = new Thickness(labelLeftMargin, labelTopMargin, labelRightMargin, labelBottomMargin);

        // figure out the text box with more accuracy to see if we can use the actual size of the label or
        // re-measure with the available size.
        Size textBlockDesiredSize = axis.getLabelPanel().getView().getDesiredSize(this._textBlock);

        // The text area is at least as wide as the viewport; a wider label widens it.
        double widthToUse = Math.max(viewportRect._width, textBlockDesiredSize.getWidth());

        // The text area starts at the badge width, so the text sits to the right of the badge,
        // e.g. a 20-wide badge puts the text at x = 20.
        Rect visibleRect = new Rect(badgeSize.getWidth(), 0, widthToUse, viewportRect._height);

        // arrange the text next to the badge.
        axis.getLabelPanel().getView().arrangeTextToBounds(this._textBlock, visibleRect, 0, 0, 0, 0);

        this._textBlock.setFill(textBlock.getFill());

        AxisAnnotationManager.configureAxisAnnotationZIndex(this._backing, this._textBlock,this._badge,
            102);

        // A null overlay padding is replaced with zero thickness, which changes the caller's
        // labelPosition object.
        if (labelPosition.getOverlayPadding() == null )
        {
        	labelPosition.setOverlayPadding(new Thickness(0,0,0,0));
        }

        // adjust the size of the backing to support the label.
        axis.getLabelPanel().getView().arrangeBackingToText(this._backing, this._textBlock, labelPosition,
            new Rect(0, 0, viewportRect._width, viewportRect._height), labelLeftMargin, labelTopMargin, labelRightMargin, labelBottomMargin);

       
        // The surface height is the taller of the text and the badge.
        double height = Math.max(this._textBlock.getActualHeight(), this._badge.getActualHeight());

        if (axisAnnotation.getIsBadgeEnabled())
        {
            // Width = badge + margin + text, each rounded up separately, e.g. 12.3 + 4 + 30.1
            // gives 13 + 4 + 31 = 48.
            this._customRenderingContent.setSize((int)Math.ceil(this._badge.getActualWidth()) + (int)Math.ceil(axisAnnotation.getBadgeMargin()) + (int)Math.ceil(this._textBlock.getActualWidth()), (int)Math.ceil(height));
        }
        else
        {
            this._customRenderingContent.setSize((int)Math.ceil(this._textBlock.getActualWidth()), (int)Math.ceil(height));
        }
        
        // The tooltip is taken off its previous parent only when its holding container differs;
        // the new parent is then recorded in either case.
        if (tt.getHoldingContainer() != model.getCurrentToolTipParent())
        {
        	model.removeToolTipFromCurrentParent();
        }
        model.setCurrentToolTipParent(tt.getHoldingContainer());

        // override the body of the tooltip.
        tt.setContent(this._customContent);

        return this._userContentContainer.getNativeContent();
    }
    
    /**
     * Prepares a series tooltip with zero padding and a callout that has no stroke and no leader,
     * then re-parents the tooltip the same way as the axis case.
     */
    public Object configureTooltipForSeries(Series seriesOfTooltip, UserAnnotationLayer currentRootParent, Object container, DataContext content, 
    		CalloutView calloutView, FontInfo fontInfo)
    {
        PointerTooltip tt = this._container;
        this._tooltipPadding = new Thickness(0.0);
        calloutView.setCalloutStrokeThickness(0);
        calloutView.setLeaderVisible(false);
        tt.setPointerVisibility(Visibility.COLLAPSED);

        if (tt.getHoldingContainer() != currentRootParent.getCurrentToolTipParent())
        {
            currentRootParent.removeToolTipFromCurrentParent();
        }
        currentRootParent.setCurrentToolTipParent(tt.getHoldingContainer());

        // override the body of the tooltip.
        tt.setContent(this._customContent);
        fontInfo = this.getUserAnnotationToolTipModel().getCachedFontInfo();
        return this._userContentContainer.getNativeContent();
     }
    
}
