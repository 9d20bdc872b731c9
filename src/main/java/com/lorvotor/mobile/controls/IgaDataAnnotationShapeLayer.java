/*
 * Exposes an annotation shape layer's settings as public properties and events. Each call is
 * forwarded to the inherited implementation object, cast to DataAnnotationShapeLayer. Most
 * accessors pass values straight through. Brushes and points are converted between the public Iga
 * types and the internal ones with ComponentUtil. The three font properties live together in one
 * overlay text style, which AndroidAPIConverter reads and rewrites. Each of the three styling
 * events keeps the caller's handler in a field and registers one wrapper on the implementation;
 * the wrapper turns each internal argument into its public counterpart before calling that
 * handler.
 */
package com.lorvotor.mobile.controls;

public abstract class IgaDataAnnotationShapeLayer extends IgaDataAnnotationAxisLayer {
    /**
     * Every accessor below goes through this cast, so the inherited _implementation must hold a
     * DataAnnotationShapeLayer, or the first accessor used throws ClassCastException.
     */
    protected DataAnnotationShapeLayer getDataAnnotationShapeLayer_i() {
        return (DataAnnotationShapeLayer)_implementation;
    }



    

    

        

    /**
     * Plain properties such as this one read and write the implementation directly, with no
     * conversion or caching in this class, so the implementation is the only store of the value.
     */
    public boolean getAnnotationShapeVisible() {
        return getDataAnnotationShapeLayer_i().getAnnotationShapeVisible();
    }

    public void setAnnotationShapeVisible(boolean annotationShapeVisible) {
        getDataAnnotationShapeLayer_i().setAnnotationShapeVisible(annotationShapeVisible);
    }

        

    public boolean getItemsUseWorldCoordinates() {
        return getDataAnnotationShapeLayer_i().getItemsUseWorldCoordinates();
    }

    public void setItemsUseWorldCoordinates(boolean itemsUseWorldCoordinates) {
        getDataAnnotationShapeLayer_i().setItemsUseWorldCoordinates(itemsUseWorldCoordinates);
    }

        

    public OverlayTextLocation getOverlayTextLocation() {
        return getDataAnnotationShapeLayer_i().getOverlayTextLocation();
    }

    public void setOverlayTextLocation(OverlayTextLocation overlayTextLocation) {
        getDataAnnotationShapeLayer_i().setOverlayTextLocation(overlayTextLocation);
    }

        

        

    public double getOverlayTextHorizontalMargin() {
        return getDataAnnotationShapeLayer_i().getOverlayTextHorizontalMargin();
    }

    public void setOverlayTextHorizontalMargin(double overlayTextHorizontalMargin) {
        getDataAnnotationShapeLayer_i().setOverlayTextHorizontalMargin(overlayTextHorizontalMargin);
    }

        

    public double getOverlayTextVerticalMargin() {
        return getDataAnnotationShapeLayer_i().getOverlayTextVerticalMargin();
    }

    public void setOverlayTextVerticalMargin(double overlayTextVerticalMargin) {
        getDataAnnotationShapeLayer_i().setOverlayTextVerticalMargin(overlayTextVerticalMargin);
    }

        

    public double getOverlayTextHorizontalPadding() {
        return getDataAnnotationShapeLayer_i().getOverlayTextHorizontalPadding();
    }

    public void setOverlayTextHorizontalPadding(double overlayTextHorizontalPadding) {
        getDataAnnotationShapeLayer_i().setOverlayTextHorizontalPadding(overlayTextHorizontalPadding);
    }

        

    public double getOverlayTextVerticalPadding() {
        return getDataAnnotationShapeLayer_i().getOverlayTextVerticalPadding();
    }

    public void setOverlayTextVerticalPadding(double overlayTextVerticalPadding) {
        getDataAnnotationShapeLayer_i().setOverlayTextVerticalPadding(overlayTextVerticalPadding);
    }

        

    public double getOverlayTextAngle() {
        return getDataAnnotationShapeLayer_i().getOverlayTextAngle();
    }

    public void setOverlayTextAngle(double overlayTextAngle) {
        getDataAnnotationShapeLayer_i().setOverlayTextAngle(overlayTextAngle);
    }

        

    /**
     * Brush getters turn the implementation's brush into a public IgaBrush with
     * ComponentUtil.fromBrush, and the setters turn it back with toBrush; the background and
     * border colour pairs below work the same way.
     */
    public IgaBrush getOverlayTextColor() {
        return ComponentUtil.fromBrush(getDataAnnotationShapeLayer_i().getOverlayTextColor());
    }

    public void setOverlayTextColor(IgaBrush overlayTextColor) {
        getDataAnnotationShapeLayer_i().setOverlayTextColor(ComponentUtil.toBrush(overlayTextColor));
    }

        

    public IgaBrush getOverlayTextBackground() {
        return ComponentUtil.fromBrush(getDataAnnotationShapeLayer_i().getOverlayTextBackground());
    }

    public void setOverlayTextBackground(IgaBrush overlayTextBackground) {
        getDataAnnotationShapeLayer_i().setOverlayTextBackground(ComponentUtil.toBrush(overlayTextBackground));
    }

        

    public IgaBrush getOverlayTextBorderColor() {
        return ComponentUtil.fromBrush(getDataAnnotationShapeLayer_i().getOverlayTextBorderColor());
    }

    public void setOverlayTextBorderColor(IgaBrush overlayTextBorderColor) {
        getDataAnnotationShapeLayer_i().setOverlayTextBorderColor(ComponentUtil.toBrush(overlayTextBorderColor));
    }

        

    public double getOverlayTextBorderRadius() {
        return getDataAnnotationShapeLayer_i().getOverlayTextBorderRadius();
    }

    public void setOverlayTextBorderRadius(double overlayTextBorderRadius) {
        getDataAnnotationShapeLayer_i().setOverlayTextBorderRadius(overlayTextBorderRadius);
    }

        

    public double getOverlayTextBorderThickness() {
        return getDataAnnotationShapeLayer_i().getOverlayTextBorderThickness();
    }

    public void setOverlayTextBorderThickness(double overlayTextBorderThickness) {
        getDataAnnotationShapeLayer_i().setOverlayTextBorderThickness(overlayTextBorderThickness);
    }

        

    public boolean getOverlayTextVisible() {
        return getDataAnnotationShapeLayer_i().getOverlayTextVisible();
    }

    public void setOverlayTextVisible(boolean overlayTextVisible) {
        getDataAnnotationShapeLayer_i().setOverlayTextVisible(overlayTextVisible);
    }

        

    public String getOverlayTextMemberPath() {
        return getDataAnnotationShapeLayer_i().getOverlayTextMemberPath();
    }

    public void setOverlayTextMemberPath(String overlayTextMemberPath) {
        getDataAnnotationShapeLayer_i().setOverlayTextMemberPath(overlayTextMemberPath);
    }

    public String getOverlayText() {
        return getDataAnnotationShapeLayer_i().getOverlayText();
    }

    public void setOverlayText(String overlayText) {
        getDataAnnotationShapeLayer_i().setOverlayText(overlayText);
    }

    

    
    

        

    public double getOverlayTextColorShift() {
        return getDataAnnotationShapeLayer_i().getOverlayTextColorShift();
    }

    public void setOverlayTextColorShift(double overlayTextColorShift) {
        getDataAnnotationShapeLayer_i().setOverlayTextColorShift(overlayTextColorShift);
    }

        

    public AnnotationAppearanceMode getOverlayTextColorMode() {
        return getDataAnnotationShapeLayer_i().getOverlayTextColorMode();
    }

    public void setOverlayTextColorMode(AnnotationAppearanceMode overlayTextColorMode) {
        getDataAnnotationShapeLayer_i().setOverlayTextColorMode(overlayTextColorMode);
    }

        

    public boolean getOverlayTextColorMatchLayer() {
        return getDataAnnotationShapeLayer_i().getOverlayTextColorMatchLayer();
    }

    public void setOverlayTextColorMatchLayer(boolean overlayTextColorMatchLayer) {
        getDataAnnotationShapeLayer_i().setOverlayTextColorMatchLayer(overlayTextColorMatchLayer);
    }

        

    public double getOverlayTextBackgroundShift() {
        return getDataAnnotationShapeLayer_i().getOverlayTextBackgroundShift();
    }

    public void setOverlayTextBackgroundShift(double overlayTextBackgroundShift) {
        getDataAnnotationShapeLayer_i().setOverlayTextBackgroundShift(overlayTextBackgroundShift);
    }

        

    public AnnotationAppearanceMode getOverlayTextBackgroundMode() {
        return getDataAnnotationShapeLayer_i().getOverlayTextBackgroundMode();
    }

    public void setOverlayTextBackgroundMode(AnnotationAppearanceMode overlayTextBackgroundMode) {
        getDataAnnotationShapeLayer_i().setOverlayTextBackgroundMode(overlayTextBackgroundMode);
    }

        

    public boolean getOverlayTextBackgroundMatchLayer() {
        return getDataAnnotationShapeLayer_i().getOverlayTextBackgroundMatchLayer();
    }

    public void setOverlayTextBackgroundMatchLayer(boolean overlayTextBackgroundMatchLayer) {
        getDataAnnotationShapeLayer_i().setOverlayTextBackgroundMatchLayer(overlayTextBackgroundMatchLayer);
    }

        

    public double getOverlayTextBorderShift() {
        return getDataAnnotationShapeLayer_i().getOverlayTextBorderShift();
    }

    public void setOverlayTextBorderShift(double overlayTextBorderShift) {
        getDataAnnotationShapeLayer_i().setOverlayTextBorderShift(overlayTextBorderShift);
    }

        

    public AnnotationAppearanceMode getOverlayTextBorderMode() {
        return getDataAnnotationShapeLayer_i().getOverlayTextBorderMode();
    }

    public void setOverlayTextBorderMode(AnnotationAppearanceMode overlayTextBorderMode) {
        getDataAnnotationShapeLayer_i().setOverlayTextBorderMode(overlayTextBorderMode);
    }

        

    public boolean getOverlayTextBorderMatchLayer() {
        return getDataAnnotationShapeLayer_i().getOverlayTextBorderMatchLayer();
    }

    public void setOverlayTextBorderMatchLayer(boolean overlayTextBorderMatchLayer) {
        getDataAnnotationShapeLayer_i().setOverlayTextBorderMatchLayer(overlayTextBorderMatchLayer);
    }

    

    /**
     * Family, size and style share one overlay text style object. Each setter reads the current
     * style, lets AndroidAPIConverter replace one attribute, and stores the returned style back.
     * The other two arguments are the same "Verdana", 11.0 and 0 that the getters pass, so a
     * change to any of these values must be made in all six methods to keep them matching.
     */
    public String getOverlayTextFontFamily() {
        return AndroidAPIConverter.getFontFamily(getDataAnnotationShapeLayer_i().getOverlayTextStyle(),
                "Verdana");
    }

    /**
     * Example: setOverlayTextFontFamily("Arial") reads the current style, calls
     * setFontFamily(style, "Arial", 11.0, 0), and writes the result back through
     * setOverlayTextStyle.
     */
    public void setOverlayTextFontFamily(String value) {
        getDataAnnotationShapeLayer_i().setOverlayTextStyle(
                AndroidAPIConverter.setFontFamily(
                        getDataAnnotationShapeLayer_i().getOverlayTextStyle(),
                        value, 11.0, 0));
    }

    public double getOverlayTextFontSize() {
        return AndroidAPIConverter.getFontSize(getDataAnnotationShapeLayer_i().getOverlayTextStyle(),
                11.0);
    }

    public void setOverlayTextFontSize(double value) {
        getDataAnnotationShapeLayer_i().setOverlayTextStyle(
                AndroidAPIConverter.setFontSize(
                        getDataAnnotationShapeLayer_i().getOverlayTextStyle(),
                        value, "Verdana", 0));
    }

    /**
     * The font style is an int, and 0 is the value passed here and by the family and size setters.
     */
    public int getOverlayTextFontStyle() {
        return AndroidAPIConverter.getFontStyle(getDataAnnotationShapeLayer_i().getOverlayTextStyle(),
                0);
    }

    public void setOverlayTextFontStyle(int value) {
        getDataAnnotationShapeLayer_i().setOverlayTextStyle(
                AndroidAPIConverter.setFontStyle(
                        getDataAnnotationShapeLayer_i().getOverlayTextStyle(),
                        value, "Verdana", 11.0));
    }

    

        

    /**
     * Read-only here: there is no setter, so the value comes entirely from the implementation.
     */
    public boolean getIsTargetingHorizontalAxis() {
        return getDataAnnotationShapeLayer_i().getIsTargetingHorizontalAxis();
    }

    

    

    


    /**
     * Wraps the IgaPoint into the internal point type with ComponentUtil.toPoint, converts it on
     * the implementation, and wraps the result back with fromPoint. The X and Y variants work on
     * single doubles and need no wrapping.
     */
    public IgaPoint fromWorld(IgaPoint worldPoint) {
        return ComponentUtil.fromPoint(getDataAnnotationShapeLayer_i().fromWorld(ComponentUtil.toPoint(worldPoint)));
    }

    public double fromWorldX(double worldX) {
        return getDataAnnotationShapeLayer_i().fromWorldX(worldX);
    }

    public double fromWorldY(double worldY) {
        return getDataAnnotationShapeLayer_i().fromWorldY(worldY);
    }

    /**
     * Uses the same toPoint and fromPoint wrapping as fromWorld, calling the implementation's
     * toWorld instead.
     */
    public IgaPoint toWorld(IgaPoint localPoint) {
        return ComponentUtil.fromPoint(getDataAnnotationShapeLayer_i().toWorld(ComponentUtil.toPoint(localPoint)));
    }

    public double toWorldX(double localX) {
        return getDataAnnotationShapeLayer_i().toWorldX(localX);
    }

    public double toWorldY(double localY) {
        return getDataAnnotationShapeLayer_i().toWorldY(localY);
    }


    
    /**
     * The caller's handler for the overlay text styling event. The registered wrapper reads this
     * field each time it fires, so a new value takes effect on the next event.
     */
    private IEventHandler<IgaOverlayTextUpdatingEventArgs> _stylingOverlayText;
    public IEventHandler<IgaOverlayTextUpdatingEventArgs> getStylingOverlayText() {
    	return _stylingOverlayText;
    }
    /**
     * The wrapper currently registered on the implementation, kept so the next setter call can
     * remove exactly this instance from the chain.
     */
    private OverlayTextUpdatingEventHandler _stylingOverlayText_wrapped;
    public void setStylingOverlayText(IEventHandler<IgaOverlayTextUpdatingEventArgs> value) {
        // self holds this layer because inside the anonymous handler below, this refers to the
        // handler; the public handler must receive the layer as its sender.
        IgaDataAnnotationShapeLayer self = this;
        // Any earlier wrapper is removed from the implementation's chain first. Because it reads
        // _stylingOverlayText live, leaving it registered would call the new handler once per
        // wrapper on every event.
        if (_stylingOverlayText_wrapped != null) {
        	getDataAnnotationShapeLayer_i().setStylingOverlayText(OverlayTextUpdatingEventHandler.remove(getDataAnnotationShapeLayer_i().getStylingOverlayText(), _stylingOverlayText_wrapped));
        	_stylingOverlayText_wrapped = null;
        	_stylingOverlayText = null;
        }
        _stylingOverlayText = value;
        // A new wrapper is created even when value is null; it then does nothing, because it
        // checks the field before calling.
        _stylingOverlayText_wrapped = new OverlayTextUpdatingEventHandler(this, "_stylingOverlayText_wrapped") {
            public void invoke(Object sender, OverlayTextUpdatingEventArgs e) {
                // Each event builds a new public argument object and hands it the internal
                // argument through _provideImplementation, so no public object is reused across
                // events.
                IgaOverlayTextUpdatingEventArgs external_e = new IgaOverlayTextUpdatingEventArgs();
                external_e._provideImplementation(e);
                if (self._stylingOverlayText != null) {
                    self._stylingOverlayText.invoke(self, external_e);
                }
            }
        };
        // Passes the implementation's current stylingOverlayText chain and the new wrapper to
        // combine, and stores the combined result as the implementation's handler.
        getDataAnnotationShapeLayer_i().setStylingOverlayText(OverlayTextUpdatingEventHandler.combine(getDataAnnotationShapeLayer_i().stylingOverlayText, _stylingOverlayText_wrapped));
    }

    
    private IEventHandler<IgaDataAnnotationItem> _stylingShapeAnnotation;
    public IEventHandler<IgaDataAnnotationItem> getStylingShapeAnnotation() {
    	return _stylingShapeAnnotation;
    }
    private DataAnnotationShapeStyleEventHandler _stylingShapeAnnotation_wrapped;
    /**
     * Same remove, wrap and combine sequence as setStylingOverlayText, but the internal argument
     * is a DataAnnotationItem, given to the handler as an IgaDataAnnotationItem.
     */
    public void setStylingShapeAnnotation(IEventHandler<IgaDataAnnotationItem> value) {
        IgaDataAnnotationShapeLayer self = this;
        if (_stylingShapeAnnotation_wrapped != null) {
        	getDataAnnotationShapeLayer_i().setStylingShapeAnnotation(DataAnnotationShapeStyleEventHandler.remove(getDataAnnotationShapeLayer_i().getStylingShapeAnnotation(), _stylingShapeAnnotation_wrapped));
        	_stylingShapeAnnotation_wrapped = null;
        	_stylingShapeAnnotation = null;
        }
        _stylingShapeAnnotation = value;
        _stylingShapeAnnotation_wrapped = new DataAnnotationShapeStyleEventHandler(this, "_stylingShapeAnnotation_wrapped") {
            public void invoke(Object sender, DataAnnotationItem e) {
                IgaDataAnnotationItem external_e = new IgaDataAnnotationItem();
                external_e._provideImplementation(e);
                if (self._stylingShapeAnnotation != null) {
                    self._stylingShapeAnnotation.invoke(self, external_e);
                }
            }
        };
        getDataAnnotationShapeLayer_i().setStylingShapeAnnotation(DataAnnotationShapeStyleEventHandler.combine(getDataAnnotationShapeLayer_i().stylingShapeAnnotation, _stylingShapeAnnotation_wrapped));
    }

    
    private IEventHandler<IgaDataAnnotationInfo> _stylingAxisAnnotation;
    public IEventHandler<IgaDataAnnotationInfo> getStylingAxisAnnotation() {
    	return _stylingAxisAnnotation;
    }
    private DataAnnotationLabelStyleEventHandler _stylingAxisAnnotation_wrapped;
    /**
     * Same sequence again for axis annotations; each DataAnnotationInfo is wrapped in an
     * IgaDataAnnotationInfo before the public handler sees it.
     */
    public void setStylingAxisAnnotation(IEventHandler<IgaDataAnnotationInfo> value) {
        IgaDataAnnotationShapeLayer self = this;
        if (_stylingAxisAnnotation_wrapped != null) {
        	getDataAnnotationShapeLayer_i().setStylingAxisAnnotation(DataAnnotationLabelStyleEventHandler.remove(getDataAnnotationShapeLayer_i().getStylingAxisAnnotation(), _stylingAxisAnnotation_wrapped));
        	_stylingAxisAnnotation_wrapped = null;
        	_stylingAxisAnnotation = null;
        }
        _stylingAxisAnnotation = value;
        _stylingAxisAnnotation_wrapped = new DataAnnotationLabelStyleEventHandler(this, "_stylingAxisAnnotation_wrapped") {
            public void invoke(Object sender, DataAnnotationInfo e) {
                IgaDataAnnotationInfo external_e = new IgaDataAnnotationInfo();
                external_e._provideImplementation(e);
                if (self._stylingAxisAnnotation != null) {
                    self._stylingAxisAnnotation.invoke(self, external_e);
                }
            }
        };
        getDataAnnotationShapeLayer_i().setStylingAxisAnnotation(DataAnnotationLabelStyleEventHandler.combine(getDataAnnotationShapeLayer_i().stylingAxisAnnotation, _stylingAxisAnnotation_wrapped));
    }

    
}
