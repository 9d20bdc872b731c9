package com.lorvotor.mobile.controls;

/**
 * A layer for displaying callouts.
 */
public class IgaCalloutLayer extends IgaAnnotationLayer
{
    /**
     * Every accessor goes through this cast. It holds only while _implementation is the
     * CalloutLayer built by createImplementation; an override that returns another type would fail
     * here with a ClassCastException.
     */
    protected CalloutLayer getCalloutLayer_i()
    {
        return (CalloutLayer) _implementation;
    }

    /**
     * Supplies the inner layer that every property and event on this class delegates to.
     */
    @Override
    protected CalloutLayer createImplementation()
    {
        return new CalloutLayer();
    }

    /**
     * [INTERNAL IMPLEMENTATION] Whether the layer is an IgaAnnotationCalloutLayer
     */
    @Override
    public boolean getIsAnnotationCalloutLayer()
    {
        return getCalloutLayer_i().getIsAnnotationCalloutLayer();
    }

    /**
     * Gets the named path used to bind a text label for each callout. Set this property 
     * if the item source holds text data.
     */
    public String getLabelMemberPath()
    {
        return this.getCalloutLayer_i().getLabelMemberPath();
    }

    /**
     * Sets the named path used to bind a text label for each callout. Set this property 
     * if the item source holds text data.
     */
    public void setLabelMemberPath(String value)
    {
        this.getCalloutLayer_i().setLabelMemberPath(value);
    }

    /**
     * Gets the named path used to bind a point x position for each callout. Set this property if
     * the layer uses an independent axis item source as the item source for the layer. 
     */
    public String getXMemberPath()
    {
        return this.getCalloutLayer_i().getXMemberPath();
    }

    /**
     * Sets the named path used to bind a point x position for each callout. Set this property if
     * the layer uses an independent axis item source as the item source for the layer. 
     */
    public void setXMemberPath(String value)
    {
        this.getCalloutLayer_i().setXMemberPath(value);
    }

    /**
     * Gets the named path used to bind a point y value for each callout. Set this property if the
     * layer uses a value axis item source as the item source for the layer. 
     */
    public String getYMemberPath()
    {
        return this.getCalloutLayer_i().getYMemberPath();
    }

    /**
     * Sets the named path used to bind a point y value for each callout. Set this property if the
     * layer uses a value axis item source as the item source for the layer. 
     */
    public void setYMemberPath(String value)
    {
        this.getCalloutLayer_i().setYMemberPath(value);
    }

    /**
     * Gets the named path used to bind a unique key for callouts.
     */
    public String getKeyMemberPath()
    {
        return this.getCalloutLayer_i().getKeyMemberPath();
    }

    /**
     * Sets the named path used to bind a unique key for callouts.
     */
    public void setKeyMemberPath(String value)
    {
        this.getCalloutLayer_i().setKeyMemberPath(value);
    }

    /**
     * Boolean indicating whether callout offset is enabled. Offsetting will attempt to keep the callouts from overlapping.
     */
    public boolean getIsCalloutOffsettingEnabled()
    {
        return this.getCalloutLayer_i().getIsCalloutOffsettingEnabled();
    }

    /**
     * Boolean indicating whether callout offset is enabled. Offsetting will attempt to keep the callouts from overlapping.
     */
    public void setIsCalloutOffsettingEnabled(boolean value)
    {
        this.getCalloutLayer_i().setIsCalloutOffsettingEnabled(value);
    }

    /**
     * Gets the named path to a property in the ItemsSource for Content of callout visual, if not binding to the item target.
     */
    public String getContentMemberPath()
    {
        return this.getCalloutLayer_i().getContentMemberPath();
    }

    /**
     * Sets the named path to a property in the ItemsSource for Content of callout visual, if not binding to the item target.
     */
    public void setContentMemberPath(String value)
    {
        this.getCalloutLayer_i().setContentMemberPath(value);
    }

    /**
     * Gets the name of the series on the containing chart that this CalloutLayer should map to.
     */
    public String getTargetSeriesName()
    {
        return this.getCalloutLayer_i().getTargetSeriesName();
    }

    /**
     * Sets the name of the series on the containing chart that this CalloutLayer should map to.
     */
    public void setTargetSeriesName(String value)
    {
        this.getCalloutLayer_i().setTargetSeriesName(value);
    }

    /**
     * Gets the target series that this CalloutLayer will attempt to query values from, if available.
     */
    public IgaSeries getTargetSeries()
    {
        // Without a target series the result is null and no wrapper is created.
        if (this.getCalloutLayer_i().getTargetSeries() == null)
        {
            return null;
        }
        // The public wrapper is built once per inner series and stored on that series as its
        // external object. Later calls then return the same IgaSeries instance instead of a new
        // one each time.
        if (this.getCalloutLayer_i().getTargetSeries().getExternalObject() == null)
        {
            IgaSeries ret = IgaSeries._createFromInternal(this.getCalloutLayer_i().getTargetSeries());
            // A null result is still stored. The external object stays null, so the next call
            // tries to create the wrapper again.
            if (ret != null)
            {
                // Points the wrapper at the existing inner series, so reads and writes through it
                // reach that series.
                ret._implementation = this.getCalloutLayer_i().getTargetSeries();
            }
            this.getCalloutLayer_i().getTargetSeries().setExternalObject(ret);
        }
        return (IgaSeries)this.getCalloutLayer_i().getTargetSeries().getExternalObject();
    }

    /**
     * Sets the target series that this CalloutLayer will attempt to query values from, if available.
     */
    public void setTargetSeries(IgaSeries value)
    {
        // Clearing passes null through. Otherwise only the wrapper's inner series is handed on,
        // not the wrapper itself.
        if (value == null)
        {
            this.getCalloutLayer_i().setTargetSeries(null);
        }
        else
        {
            this.getCalloutLayer_i().setTargetSeries(value.getSeries_i());
        }
    }

    /**
     * The Collision Channel currently in use by this layer.
     */
    public String getCollisionChannel()
    {
        return this.getCalloutLayer_i().getCollisionChannel();
    }

    /**
     * The Collision Channel currently in use by this layer.
     */
    public void setCollisionChannel(String value)
    {
        this.getCalloutLayer_i().setCollisionChannel(value);
    }

    /**
     * Positions that the layer is allowed to position itself in.
     */
    public IgaCalloutPlacementPositionsCollection getAllowedPositions()
    {
        // Built once and cached in _allowedPositions. Later calls return the same wrapper until
        // setAllowedPositions replaces it.
        if (_allowedPositions == null)
        {
            IgaCalloutPlacementPositionsCollection listRet = new IgaCalloutPlacementPositionsCollection();
            CalloutPlacementPositionsCollection coll = this.getCalloutLayer_i().getAllowedPositions();
            // When the inner layer has no list, an empty one is made and written back below. From
            // the first call on, the wrapper and the inner layer then work on one shared list.
            if (coll == null)
            {
                coll = new CalloutPlacementPositionsCollection();
            }
            // The wrapper is filled from the inner list, so positions already set on the inner
            // layer show up here.
            listRet._fromInner(coll);
            _allowedPositions = listRet;
            this.getCalloutLayer_i().setAllowedPositions(coll);
        }
        return _allowedPositions;
    }

    /**
     * Positions that the layer is allowed to position itself in.
     */
    public void setAllowedPositions(IgaCalloutPlacementPositionsCollection value)
    {
        // The previous wrapper is detached from its sync target first, so edits to a collection
        // the caller may still hold no longer reach the inner layer.
        if (_allowedPositions != null)
        {
            _allowedPositions._setSyncTarget(null);
            _allowedPositions = null;
        }
        // The new wrapper takes its contents from the caller's collection.
        _allowedPositions = new IgaCalloutPlacementPositionsCollection()._fromOuter(value);
        SyncableObservableCollection__1<CalloutPlacementPositions> innerColl = new SyncableObservableCollection__1<CalloutPlacementPositions>(new TypeInfo(CalloutPlacementPositions.class));
        // The inner layer's existing list is reused when present, so anything already holding it
        // keeps seeing current positions. Only a missing list is replaced by a new, empty one.
        CalloutPlacementPositionsCollection projectionColl = this.getCalloutLayer_i().getAllowedPositions();
        if (projectionColl == null)
        {
            projectionColl = new CalloutPlacementPositionsCollection();
        }
        innerColl._inner = projectionColl;
        // Clearing through innerColl empties the reused inner list, so positions from an earlier
        // assignment are dropped before the new wrapper is attached as the sync source.
        innerColl.clear();
        // From here the new wrapper mirrors its contents into the inner list.
        _allowedPositions._setSyncTarget(innerColl);
        // Writing the list back matters when it was just created above; otherwise the inner layer
        // already holds this same list.
        this.getCalloutLayer_i().setAllowedPositions(projectionColl);
    }

    /**
     * Whether the callouts will automatically show each item's label.
     */
    public boolean getIsAutoCalloutBehaviorEnabled()
    {
        return this.getCalloutLayer_i().getIsAutoCalloutBehaviorEnabled();
    }

    /**
     * Whether the callouts will automatically show each item's label.
     */
    public void setIsAutoCalloutBehaviorEnabled(boolean value)
    {
        this.getCalloutLayer_i().setIsAutoCalloutBehaviorEnabled(value);
    }

    /**
     * Set this to true if you want callouts to display the interpolated Y value at a specified X value
     */
    public boolean getUseInterpolatedValueForAutoCalloutLabels()
    {
        return this.getCalloutLayer_i().getUseInterpolatedValueForAutoCalloutLabels();
    }

    /**
     * Set this to true if you want callouts to display the interpolated Y value at a specified X value
     */
    public void setUseInterpolatedValueForAutoCalloutLabels(boolean value)
    {
        this.getCalloutLayer_i().setUseInterpolatedValueForAutoCalloutLabels(value);
    }

    /**
     * Set this to true if you want the series callout brush used for the outline of Callouts
     */
    public boolean getUseSeriesColorForOutline()
    {
        return this.getCalloutLayer_i().getUseSeriesColorForOutline();
    }

    /**
     * Set this to true if you want the series callout brush used for the outline of Callouts
     */
    public void setUseSeriesColorForOutline(boolean value)
    {
        this.getCalloutLayer_i().setUseSeriesColorForOutline(value);
    }

    /**
     * Set this to true if you want auto callouts to use StringFromValue
     */
    public boolean getUseValueForAutoCalloutLabels()
    {
        return this.getCalloutLayer_i().getUseValueForAutoCalloutLabels();
    }

    /**
     * Set this to true if you want auto callouts to use StringFromValue
     */
    public void setUseValueForAutoCalloutLabels(boolean value)
    {
        this.getCalloutLayer_i().setUseValueForAutoCalloutLabels(value);
    }

    /**
     * Visibility mode for auto callouts. 
     */
    public AutoCalloutVisibilityMode getAutoCalloutVisibilityMode()
    {
        return this.getCalloutLayer_i().getAutoCalloutVisibilityMode();
    }

    /**
     * Visibility mode for auto callouts. 
     */
    public void setAutoCalloutVisibilityMode(AutoCalloutVisibilityMode value)
    {
        this.getCalloutLayer_i().setAutoCalloutVisibilityMode(value);
    }

    /**
     * The corner radius for callouts.
     */
    public double getCalloutCornerRadius()
    {
        return this.getCalloutLayer_i().getCalloutCornerRadius();
    }

    /**
     * The corner radius for callouts.
     */
    public void setCalloutCornerRadius(double value)
    {
        this.getCalloutLayer_i().setCalloutCornerRadius(value);
    }

    public boolean getIsCustomCalloutStyleEnabled()
    {
        return this.getCalloutLayer_i().getIsCustomCalloutStyleEnabled();
    }

    public void setIsCustomCalloutStyleEnabled(boolean value)
    {
        this.getCalloutLayer_i().setIsCustomCalloutStyleEnabled(value);
    }

    public boolean getIsCustomCalloutRenderStyleEnabled()
    {
        return this.getCalloutLayer_i().getIsCustomCalloutRenderStyleEnabled();
    }

    public void setIsCustomCalloutRenderStyleEnabled(boolean value)
    {
        this.getCalloutLayer_i().setIsCustomCalloutRenderStyleEnabled(value);
    }

    /**
     * The precision of automatic callout labels.
     */
    public int getAutoCalloutLabelPrecision()
    {
        return this.getCalloutLayer_i().getAutoCalloutLabelPrecision();
    }

    /**
     * The precision of automatic callout labels.
     */
    public void setAutoCalloutLabelPrecision(int value)
    {
        this.getCalloutLayer_i().setAutoCalloutLabelPrecision(value);
    }

    /**
     * The default text color for Callout text
     */
    public IgaBrush getCalloutTextColor()
    {
        // Brushes pass through ComponentUtil on every get and set. The inner layer holds only the
        // converted brush, never the IgaBrush itself.
        return ComponentUtil.fromBrush(this.getCalloutLayer_i().getCalloutTextColor());
    }

    /**
     * The default text color for Callout text
     */
    public void setCalloutTextColor(IgaBrush value)
    {
        this.getCalloutLayer_i().setCalloutTextColor(ComponentUtil.toBrush(value));
    }

    /**
     * The background brush color for Callouts if the fill isn't explicitly set
     */
    public IgaBrush getCalloutBackground()
    {
        return ComponentUtil.fromBrush(this.getCalloutLayer_i().getCalloutBackground());
    }

    /**
     * The background brush color for Callouts if the fill isn't explicitly set
     */
    public void setCalloutBackground(IgaBrush value)
    {
        this.getCalloutLayer_i().setCalloutBackground(ComponentUtil.toBrush(value));
    }

    /**
     * The default value for all series callout interpolated value precision where it is not explicitly set
     */
    public int getCalloutInterpolatedValuePrecision()
    {
        return this.getCalloutLayer_i().getCalloutInterpolatedValuePrecision();
    }

    /**
     * The default value for all series callout interpolated value precision where it is not explicitly set
     */
    public void setCalloutInterpolatedValuePrecision(int value)
    {
        this.getCalloutLayer_i().setCalloutInterpolatedValuePrecision(value);
    }

    /**
     * The default outline for Callouts if the outline isn't explicitly set
     */
    public IgaBrush getCalloutOutline()
    {
        return ComponentUtil.fromBrush(this.getCalloutLayer_i().getCalloutOutline());
    }

    /**
     * The default outline for Callouts if the outline isn't explicitly set
     */
    public void setCalloutOutline(IgaBrush value)
    {
        this.getCalloutLayer_i().setCalloutOutline(ComponentUtil.toBrush(value));
    }

    /**
     * The brush to be used for callout leaders. 
     */
    public IgaBrush getCalloutLeaderBrush()
    {
        return ComponentUtil.fromBrush(this.getCalloutLayer_i().getCalloutLeaderBrush());
    }

    /**
     * The brush to be used for callout leaders. 
     */
    public void setCalloutLeaderBrush(IgaBrush value)
    {
        this.getCalloutLayer_i().setCalloutLeaderBrush(ComponentUtil.toBrush(value));
    }

    /**
     * The padding on the left for callouts.
     */
    public double getCalloutPaddingLeft()
    {
        return this.getCalloutLayer_i().getCalloutPaddingLeft();
    }

    /**
     * The padding on the left for callouts.
     */
    public void setCalloutPaddingLeft(double value)
    {
        this.getCalloutLayer_i().setCalloutPaddingLeft(value);
    }

    /**
     * The padding on the top for callouts.
     */
    public double getCalloutPaddingTop()
    {
        return this.getCalloutLayer_i().getCalloutPaddingTop();
    }

    /**
     * The padding on the top for callouts.
     */
    public void setCalloutPaddingTop(double value)
    {
        this.getCalloutLayer_i().setCalloutPaddingTop(value);
    }

    /**
     * The padding on the right for callouts.
     */
    public double getCalloutPaddingRight()
    {
        return this.getCalloutLayer_i().getCalloutPaddingRight();
    }

    /**
     * The padding on the right for callouts.
     */
    public void setCalloutPaddingRight(double value)
    {
        this.getCalloutLayer_i().setCalloutPaddingRight(value);
    }

    /**
     * The padding on the bottom for callouts.
     */
    public double getCalloutPaddingBottom()
    {
        return this.getCalloutLayer_i().getCalloutPaddingBottom();
    }

    /**
     * The padding on the bottom for callouts.
     */
    public void setCalloutPaddingBottom(double value)
    {
        this.getCalloutLayer_i().setCalloutPaddingBottom(value);
    }

    /**
     * The collision strategy to use for callouts.
     */
    public CalloutCollisionMode getCalloutCollisionMode()
    {
        return this.getCalloutLayer_i().getCalloutCollisionMode();
    }

    /**
     * The collision strategy to use for callouts.
     */
    public void setCalloutCollisionMode(CalloutCollisionMode value)
    {
        this.getCalloutLayer_i().setCalloutCollisionMode(value);
    }

    public double getCalloutPositionPadding()
    {
        return this.getCalloutLayer_i().getCalloutPositionPadding();
    }

    public void setCalloutPositionPadding(double value)
    {
        this.getCalloutLayer_i().setCalloutPositionPadding(value);
    }

    /**
     * The width of the callout outlines if it isn't explicitly set
     */
    public double getCalloutStrokeThickness()
    {
        return this.getCalloutLayer_i().getCalloutStrokeThickness();
    }

    /**
     * The width of the callout outlines if it isn't explicitly set
     */
    public void setCalloutStrokeThickness(double value)
    {
        this.getCalloutLayer_i().setCalloutStrokeThickness(value);
    }

    /**
     * Font family for the callout labels. by default &quot;Verdana&quot;.
     */
    public String getLabelFontFamily()
    {
        // The six font accessors share one set of defaults: family Verdana, size 11 and style 0.
        // Changing one default means changing it in every method that passes it.
        return AndroidAPIConverter.getFontFamily(this.getCalloutLayer_i().getTextStyle(), "Verdana");
    }

    /**
     * Font family for the callout labels. by default &quot;Verdana&quot;.
     */
    public void setLabelFontFamily(String value)
    {
        // Setting one font part passes the current text style together with the defaults for the
        // other two parts, here size 11 and style 0.
        this.getCalloutLayer_i().setTextStyle(AndroidAPIConverter.setFontFamily(this.getCalloutLayer_i().getTextStyle(), value, 11d, 0));
    }

    /**
     * Font size of the callout labels, by default 11.
     */
    public double getLabelFontSize()
    {
        // The fallback of 11 matches the size passed by setLabelFontFamily and setLabelFontStyle.
        return AndroidAPIConverter.getFontSize(this.getCalloutLayer_i().getTextStyle(), 11);
    }

    /**
     * Font size of the callout labels, by default 11.
     */
    public void setLabelFontSize(double value)
    {
        // The new size is combined with the current text style, with Verdana and style 0 given as
        // the defaults for the other parts.
        this.getCalloutLayer_i().setTextStyle(AndroidAPIConverter.setFontSize(this.getCalloutLayer_i().getTextStyle(), value, "Verdana", 0));
    }

    /**
     * Font style for the callout labels, by default 0.
     */
    public int getLabelFontStyle()
    {
        // The fallback of 0 matches the style passed by setLabelFontFamily and setLabelFontSize.
        return AndroidAPIConverter.getFontStyle(this.getCalloutLayer_i().getTextStyle(), 0);
    }

    /**
     * Font style for the callout labels, by default 0.
     */
    public void setLabelFontStyle(int value)
    {
        // The new style is combined with the current text style, with Verdana and size 11 given as
        // the defaults for the other parts.
        this.getCalloutLayer_i().setTextStyle(AndroidAPIConverter.setFontStyle(this.getCalloutLayer_i().getTextStyle(), value, "Verdana", 11d));
    }

    @Override
    public Object getItemValue(Object item, String member)
    {
        // Item values are resolved by the inner layer; this class adds no lookup of its own.
        Object ret = this.getCalloutLayer_i().getItemValue(item, member);
        return ret;
    }

    /**
     * Called by code to indicate the internal chart view should update all callout content values.
     */
    public void invalidateCalloutContent()
    {
        this.getCalloutLayer_i().invalidateCalloutContent();
    }

    /**
     * Cached public wrapper for the allowed positions. It stays null until it is first read or
     * assigned.
     */
    private IgaCalloutPlacementPositionsCollection _allowedPositions = null;
    /**
     * For each event, the caller's handler and the wrapper registered on the inner layer are kept
     * as a pair. The wrapper is kept so that exactly this registration can be removed later.
     */
    private IEventHandler<IgaCalloutStyleUpdatingEventArgs> _calloutStyleUpdating;
    private CalloutStyleUpdatingEventHandler _calloutStyleUpdating_wrapped;

    /**
     * An event that can be handled in order to customize the callout prior to initial style rendering.
     */
    public IEventHandler<IgaCalloutStyleUpdatingEventArgs> getCalloutStyleUpdating()
    {
        return _calloutStyleUpdating;
    }

    /**
     * An event that can be handled in order to customize the callout prior to initial style rendering.
     */
    public void setCalloutStyleUpdating(IEventHandler<IgaCalloutStyleUpdatingEventArgs> handler)
    {
        // The previous wrapper is removed from the inner layer's handler chain before the new one
        // is added. Without this, each assignment would stack another wrapper, and the event would
        // fire once for every earlier assignment.
        if (_calloutStyleUpdating_wrapped != null)
        {
            this.getCalloutLayer_i().setCalloutStyleUpdating(CalloutStyleUpdatingEventHandler.remove(this.getCalloutLayer_i().getCalloutStyleUpdating(), _calloutStyleUpdating_wrapped));
            _calloutStyleUpdating_wrapped = null;
            _calloutStyleUpdating = null;
        }
        // Handlers that other code added to the inner layer stay in place; only the wrapper made
        // by this method is ever removed.
        _calloutStyleUpdating = handler;
        if (handler == null) { return; }
        final IgaCalloutLayer self = this;
        // The wrapper converts the inner args into the public args type and reports this layer,
        // not the inner layer, as the sender.
        _calloutStyleUpdating_wrapped = new CalloutStyleUpdatingEventHandler(this, "_calloutStyleUpdating_wrapped") {
            @Override
            public void invoke(Object sender, CalloutStyleUpdatingEventArgs args) {
                IgaCalloutStyleUpdatingEventArgs wrappedArgs = new IgaCalloutStyleUpdatingEventArgs();
                wrappedArgs._provideImplementation(args);
                // The field is read when the event fires, so the handler called is the one
                // assigned last.
                self._calloutStyleUpdating.invoke(self, wrappedArgs);
            }
        };
        // combine appends to the handlers already on the inner layer instead of replacing them.
        this.getCalloutLayer_i().setCalloutStyleUpdating(CalloutStyleUpdatingEventHandler.combine(this.getCalloutLayer_i().calloutStyleUpdating, _calloutStyleUpdating_wrapped));
    }

    private IEventHandler<IgaCalloutRenderStyleUpdatingEventArgs> _calloutRenderStyleUpdating;
    private CalloutRenderStyleUpdatingEventHandler _calloutRenderStyleUpdating_wrapped;

    /**
     * An event that can be handled in order to customize the callout after any data binding.
     */
    public IEventHandler<IgaCalloutRenderStyleUpdatingEventArgs> getCalloutRenderStyleUpdating()
    {
        return _calloutRenderStyleUpdating;
    }

    /**
     * An event that can be handled in order to customize the callout after any data binding.
     */
    public void setCalloutRenderStyleUpdating(IEventHandler<IgaCalloutRenderStyleUpdatingEventArgs> handler)
    {
        // Same replace-then-register steps as setCalloutStyleUpdating: the old wrapper leaves the
        // inner chain before the new one joins it, so the handler never fires twice.
        if (_calloutRenderStyleUpdating_wrapped != null)
        {
            this.getCalloutLayer_i().setCalloutRenderStyleUpdating(CalloutRenderStyleUpdatingEventHandler.remove(this.getCalloutLayer_i().getCalloutRenderStyleUpdating(), _calloutRenderStyleUpdating_wrapped));
            _calloutRenderStyleUpdating_wrapped = null;
            _calloutRenderStyleUpdating = null;
        }
        _calloutRenderStyleUpdating = handler;
        if (handler == null) { return; }
        final IgaCalloutLayer self = this;
        // Wraps the inner args and reports this layer as the sender, as for the other callout
        // events.
        _calloutRenderStyleUpdating_wrapped = new CalloutRenderStyleUpdatingEventHandler(this, "_calloutRenderStyleUpdating_wrapped") {
            @Override
            public void invoke(Object sender, CalloutRenderStyleUpdatingEventArgs args) {
                IgaCalloutRenderStyleUpdatingEventArgs wrappedArgs = new IgaCalloutRenderStyleUpdatingEventArgs();
                wrappedArgs._provideImplementation(args);
                self._calloutRenderStyleUpdating.invoke(self, wrappedArgs);
            }
        };
        this.getCalloutLayer_i().setCalloutRenderStyleUpdating(CalloutRenderStyleUpdatingEventHandler.combine(this.getCalloutLayer_i().calloutRenderStyleUpdating, _calloutRenderStyleUpdating_wrapped));
    }

    private IEventHandler<IgaCalloutContentUpdatingEventArgs> _calloutContentUpdating;
    private CalloutContentUpdatingEventHandler _calloutContentUpdating_wrapped;

    /**
     * An event that can be handled in order to customize the callout content.
     */
    public IEventHandler<IgaCalloutContentUpdatingEventArgs> getCalloutContentUpdating()
    {
        return _calloutContentUpdating;
    }

    /**
     * An event that can be handled in order to customize the callout content.
     */
    public void setCalloutContentUpdating(IEventHandler<IgaCalloutContentUpdatingEventArgs> handler)
    {
        // Same replace-then-register steps as setCalloutStyleUpdating: the old wrapper leaves the
        // inner chain before the new one joins it, so the handler never fires twice.
        if (_calloutContentUpdating_wrapped != null)
        {
            this.getCalloutLayer_i().setCalloutContentUpdating(CalloutContentUpdatingEventHandler.remove(this.getCalloutLayer_i().getCalloutContentUpdating(), _calloutContentUpdating_wrapped));
            _calloutContentUpdating_wrapped = null;
            _calloutContentUpdating = null;
        }
        _calloutContentUpdating = handler;
        if (handler == null) { return; }
        final IgaCalloutLayer self = this;
        // Wraps the inner args and reports this layer as the sender, as for the other callout
        // events.
        _calloutContentUpdating_wrapped = new CalloutContentUpdatingEventHandler(this, "_calloutContentUpdating_wrapped") {
            @Override
            public void invoke(Object sender, CalloutContentUpdatingEventArgs args) {
                IgaCalloutContentUpdatingEventArgs wrappedArgs = new IgaCalloutContentUpdatingEventArgs();
                wrappedArgs._provideImplementation(args);
                self._calloutContentUpdating.invoke(self, wrappedArgs);
            }
        };
        this.getCalloutLayer_i().setCalloutContentUpdating(CalloutContentUpdatingEventHandler.combine(this.getCalloutLayer_i().calloutContentUpdating, _calloutContentUpdating_wrapped));
    }

    private IEventHandler<IgaCalloutLabelUpdatingEventArgs> _calloutLabelUpdating;
    private CalloutLabelUpdatingEventHandler _calloutLabelUpdating_wrapped;

    /**
     * An event that can be handled in order to customize the callout label.
     */
    public IEventHandler<IgaCalloutLabelUpdatingEventArgs> getCalloutLabelUpdating()
    {
        return _calloutLabelUpdating;
    }

    /**
     * An event that can be handled in order to customize the callout label.
     */
    public void setCalloutLabelUpdating(IEventHandler<IgaCalloutLabelUpdatingEventArgs> handler)
    {
        // Same replace-then-register steps as setCalloutStyleUpdating: the old wrapper leaves the
        // inner chain before the new one joins it, so the handler never fires twice.
        if (_calloutLabelUpdating_wrapped != null)
        {
            this.getCalloutLayer_i().setCalloutLabelUpdating(CalloutLabelUpdatingEventHandler.remove(this.getCalloutLayer_i().getCalloutLabelUpdating(), _calloutLabelUpdating_wrapped));
            _calloutLabelUpdating_wrapped = null;
            _calloutLabelUpdating = null;
        }
        _calloutLabelUpdating = handler;
        if (handler == null) { return; }
        final IgaCalloutLayer self = this;
        // Wraps the inner args and reports this layer as the sender, as for the other callout
        // events.
        _calloutLabelUpdating_wrapped = new CalloutLabelUpdatingEventHandler(this, "_calloutLabelUpdating_wrapped") {
            @Override
            public void invoke(Object sender, CalloutLabelUpdatingEventArgs args) {
                IgaCalloutLabelUpdatingEventArgs wrappedArgs = new IgaCalloutLabelUpdatingEventArgs();
                wrappedArgs._provideImplementation(args);
                self._calloutLabelUpdating.invoke(self, wrappedArgs);
            }
        };
        this.getCalloutLayer_i().setCalloutLabelUpdating(CalloutLabelUpdatingEventHandler.combine(this.getCalloutLayer_i().calloutLabelUpdating, _calloutLabelUpdating_wrapped));
    }

    private IEventHandler<IgaCalloutSeriesSelectingEventArgs> _calloutSeriesSelecting;
    private CalloutSeriesSelectingEventHandler _calloutSeriesSelecting_wrapped;

    /**
     * An event that will allow you to customize which series is targetted for callout label values.
     */
    public IEventHandler<IgaCalloutSeriesSelectingEventArgs> getCalloutSeriesSelecting()
    {
        return _calloutSeriesSelecting;
    }

    /**
     * An event that will allow you to customize which series is targetted for callout label values.
     */
    public void setCalloutSeriesSelecting(IEventHandler<IgaCalloutSeriesSelectingEventArgs> handler)
    {
        // Same replace-then-register steps as setCalloutStyleUpdating: the old wrapper leaves the
        // inner chain before the new one joins it, so the handler never fires twice.
        if (_calloutSeriesSelecting_wrapped != null)
        {
            this.getCalloutLayer_i().setCalloutSeriesSelecting(CalloutSeriesSelectingEventHandler.remove(this.getCalloutLayer_i().getCalloutSeriesSelecting(), _calloutSeriesSelecting_wrapped));
            _calloutSeriesSelecting_wrapped = null;
            _calloutSeriesSelecting = null;
        }
        _calloutSeriesSelecting = handler;
        if (handler == null) { return; }
        final IgaCalloutLayer self = this;
        // Wraps the inner args and reports this layer as the sender, as for the other callout
        // events.
        _calloutSeriesSelecting_wrapped = new CalloutSeriesSelectingEventHandler(this, "_calloutSeriesSelecting_wrapped") {
            @Override
            public void invoke(Object sender, CalloutSeriesSelectingEventArgs args) {
                IgaCalloutSeriesSelectingEventArgs wrappedArgs = new IgaCalloutSeriesSelectingEventArgs();
                wrappedArgs._provideImplementation(args);
                self._calloutSeriesSelecting.invoke(self, wrappedArgs);
            }
        };
        this.getCalloutLayer_i().setCalloutSeriesSelecting(CalloutSeriesSelectingEventHandler.combine(this.getCalloutLayer_i().calloutSeriesSelecting, _calloutSeriesSelecting_wrapped));
    }
}
