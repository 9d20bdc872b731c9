package com.lorvotor.mobile.controls;

/**
 * Public wrapper over a ValueLayer. Every property forwards to the implementation, converting
 * brushes, points, series and axes between the public Iga types and the internal types on the way.
 */
public class IgaValueLayer extends IgaAnnotationLayer {
    private IEventHandler<IgaOverlayTextUpdatingEventArgs> _stylingOverlayText;
    private OverlayTextUpdatingEventHandler _stylingOverlayText_wrapped;

    public IgaValueLayer()
    {
    }

    @Override
    protected ValueLayer createImplementation() {
        return new ValueLayer();
    }

    /**
     * The cast holds because createImplementation above is what supplies a ValueLayer as
     * _implementation.
     */
    protected ValueLayer getValueLayer_i() {
        return (ValueLayer)_implementation;
    }
	/**
	* Gets whether this layer is an annotation value layer.
	*/
     @Override
     public boolean getIsAnnotationValueLayer()
	{
		return getValueLayer_i().getIsAnnotationValueLayer();
	}
/**
* Gets the value mode to be used when calculating data values along axis lines.
*/
     public ValueLayerValueMode getValueMode()
	{
		return getValueLayer_i().getValueMode();
	}

	public void setValueMode(ValueLayerValueMode value)
	{
		getValueLayer_i().setValueMode(value);
	}
/**
* Gets the Stroke value for drawn horizontal lines.
*/
     public IgaBrush getHorizontalLineStroke()
	{
		return ComponentUtil.fromBrush(getValueLayer_i().getHorizontalLineStroke());
	}

	public void setHorizontalLineStroke(IgaBrush value)
	{
		getValueLayer_i().setHorizontalLineStroke(ComponentUtil.toBrush(value));
	}
/**
* Gets the Stroke value for drawn vertical lines.
*/
     public IgaBrush getVerticalLineStroke()
	{
		return ComponentUtil.fromBrush(getValueLayer_i().getVerticalLineStroke());
	}

	public void setVerticalLineStroke(IgaBrush value)
	{
		getValueLayer_i().setVerticalLineStroke(ComponentUtil.toBrush(value));
	}
/**
* Gets the Series to be used as the data source for the layer.
*/
     public IgaSeries getTargetSeries()
	{
		// With no internal target series there is nothing to wrap, so null is returned and no
		// wrapper is created.
		if (getValueLayer_i().getTargetSeries() == null) {
			return null;
		}

		// The public wrapper is made lazily and cached on the internal series through
		// setExternalObject. Later calls, and other wrappers reaching the same series, then get
		// the same IgaSeries instance instead of a fresh one each time.
		if (getValueLayer_i().getTargetSeries().getExternalObject() == null) {
			IgaSeries child = IgaSeries._createFromInternal(getValueLayer_i().getTargetSeries());
			// If the factory returns null, null is stored as the external object. The check above
			// then fails again on the next call, so creation is retried and this call returns
			// null.
			if (child != null) {
				child._implementation = getValueLayer_i().getTargetSeries();
			}
			getValueLayer_i().getTargetSeries().setExternalObject(child);
		}
		// Returns the cached wrapper, whether it was just created or stored by an earlier call.
		return (IgaSeries)getValueLayer_i().getTargetSeries().getExternalObject();
	}

	public void setTargetSeries(IgaSeries value)
	{
		// Null clears the target. It is handled first because value.getSeries_i() cannot be called
		// on null.
		if (value == null) {
			getValueLayer_i().setTargetSeries(null);
			return;
		}
		getValueLayer_i().setTargetSeries(value.getSeries_i());
	}
/**
* Gets the Axis or Overlay to use as an additional data source for calculating data values.
*/
     public IgaAxis getTargetAxis()
	{
		if (getValueLayer_i().getTargetAxis() == null) {
			return null;
		}

		// Same lazy create-and-cache scheme as getTargetSeries, so one internal axis always maps
		// to one IgaAxis wrapper. A null from the factory is stored and retried on the next call.
		if (getValueLayer_i().getTargetAxis().getExternalObject() == null) {
			IgaAxis child = IgaAxis._createFromInternal(getValueLayer_i().getTargetAxis());
			if (child != null) {
				child._implementation = getValueLayer_i().getTargetAxis();
			}
			getValueLayer_i().getTargetAxis().setExternalObject(child);
		}
		return (IgaAxis)getValueLayer_i().getTargetAxis().getExternalObject();
	}

	public void setTargetAxis(IgaAxis value)
	{
		// Null clears the target axis before getAxis_i() would be called on it.
		if (value == null) {
			getValueLayer_i().setTargetAxis(null);
			return;
		}
		getValueLayer_i().setTargetAxis(value.getAxis_i());
	}
// Interpolation
/**
* Gets if the data values of the target series should be interpolated.
*/
     public boolean getUseInterpolation()
	{
		return getValueLayer_i().getUseInterpolation();
	}

	public void setUseInterpolation(boolean value)
	{
		getValueLayer_i().setUseInterpolation(value);
	}
/**
* Gets if the lines of the Value Layer should be annotated on the axes.
*/
     public boolean getIsAxisAnnotationEnabled()
	{
		return getValueLayer_i().getIsAxisAnnotationEnabled();
	}

	public void setIsAxisAnnotationEnabled(boolean value)
	{
		getValueLayer_i().setIsAxisAnnotationEnabled(value);
	}
/**
* Gets the color of text to use for the X Axis label.
*/
     public IgaBrush getXAxisAnnotationTextColor()
	{
		return ComponentUtil.fromBrush(getValueLayer_i().getXAxisAnnotationTextColor());
	}

	public void setXAxisAnnotationTextColor(IgaBrush value)
	{
		getValueLayer_i().setXAxisAnnotationTextColor(ComponentUtil.toBrush(value));
	}
/**
* Gets the background color of the X Axis label.
*/
     public IgaBrush getXAxisAnnotationBackground()
	{
		return ComponentUtil.fromBrush(getValueLayer_i().getXAxisAnnotationBackground());
	}

	public void setXAxisAnnotationBackground(IgaBrush value)
	{
		getValueLayer_i().setXAxisAnnotationBackground(ComponentUtil.toBrush(value));
	}
/**
* Gets the degree of corner rounding for the background of the X Axis label.
*/
     public double getXAxisAnnotationBackgroundCornerRadius()
	{
		return getValueLayer_i().getXAxisAnnotationBackgroundCornerRadius();
	}

	public void setXAxisAnnotationBackgroundCornerRadius(double value)
	{
		getValueLayer_i().setXAxisAnnotationBackgroundCornerRadius(value);
	}
/**
* Gets the precision to apply to interpolated values of the X Axis axis annotation.
*/
     public int getXAxisAnnotationInterpolatedValuePrecision()
	{
		return getValueLayer_i().getXAxisAnnotationInterpolatedValuePrecision();
	}

	public void setXAxisAnnotationInterpolatedValuePrecision(int value)
	{
		getValueLayer_i().setXAxisAnnotationInterpolatedValuePrecision(value);
	}
/**
* Gets the outline color applied to the background of the X Axis label.
*/
     public IgaBrush getXAxisAnnotationOutline()
	{
		return ComponentUtil.fromBrush(getValueLayer_i().getXAxisAnnotationOutline());
	}

	public void setXAxisAnnotationOutline(IgaBrush value)
	{
		getValueLayer_i().setXAxisAnnotationOutline(ComponentUtil.toBrush(value));
	}
/**
* Gets the offset of background inflation for the left padding of the X Axis axis annotation.
*/
     public double getXAxisAnnotationPaddingLeft()
	{
		return getValueLayer_i().getXAxisAnnotationPaddingLeft();
	}

	public void setXAxisAnnotationPaddingLeft(double value)
	{
		getValueLayer_i().setXAxisAnnotationPaddingLeft(value);
	}
/**
* Gets the offset of background inflation for the top padding of the X Axis axis annotation.
*/
     public double getXAxisAnnotationPaddingTop()
	{
		return getValueLayer_i().getXAxisAnnotationPaddingTop();
	}

	public void setXAxisAnnotationPaddingTop(double value)
	{
		getValueLayer_i().setXAxisAnnotationPaddingTop(value);
	}
/**
* Gets the offset of background inflation for the right padding of the X Axis axis annotation.
*/
     public double getXAxisAnnotationPaddingRight()
	{
		return getValueLayer_i().getXAxisAnnotationPaddingRight();
	}

	public void setXAxisAnnotationPaddingRight(double value)
	{
		getValueLayer_i().setXAxisAnnotationPaddingRight(value);
	}
/**
* Gets the offset of background inflation for the bottom padding of the X Axis axis annotation.
*/
     public double getXAxisAnnotationPaddingBottom()
	{
		return getValueLayer_i().getXAxisAnnotationPaddingBottom();
	}

	public void setXAxisAnnotationPaddingBottom(double value)
	{
		getValueLayer_i().setXAxisAnnotationPaddingBottom(value);
	}
/**
* Gets the offset of background inflation for the left padding of the Y Axis axis annotation.
*/
     public double getYAxisAnnotationPaddingLeft()
	{
		return getValueLayer_i().getYAxisAnnotationPaddingLeft();
	}

	public void setYAxisAnnotationPaddingLeft(double value)
	{
		getValueLayer_i().setYAxisAnnotationPaddingLeft(value);
	}
/**
* Gets the offset of background inflation for the top padding of the Y Axis axis annotation.
*/
     public double getYAxisAnnotationPaddingTop()
	{
		return getValueLayer_i().getYAxisAnnotationPaddingTop();
	}

	public void setYAxisAnnotationPaddingTop(double value)
	{
		getValueLayer_i().setYAxisAnnotationPaddingTop(value);
	}
/**
* Gets the offset of background inflation for the right padding of the Y Axis axis annotation.
*/
     public double getYAxisAnnotationPaddingRight()
	{
		return getValueLayer_i().getYAxisAnnotationPaddingRight();
	}

	public void setYAxisAnnotationPaddingRight(double value)
	{
		getValueLayer_i().setYAxisAnnotationPaddingRight(value);
	}
/**
* Gets the offset of background inflation for the bottom padding of the Y Axis axis annotation.
*/
     public double getYAxisAnnotationPaddingBottom()
	{
		return getValueLayer_i().getYAxisAnnotationPaddingBottom();
	}

	public void setYAxisAnnotationPaddingBottom(double value)
	{
		getValueLayer_i().setYAxisAnnotationPaddingBottom(value);
	}
/**
* Gets the stroke thickness applied to the outline of the X axis label.
*/
     public double getXAxisAnnotationStrokeThickness()
	{
		return getValueLayer_i().getXAxisAnnotationStrokeThickness();
	}

	public void setXAxisAnnotationStrokeThickness(double value)
	{
		getValueLayer_i().setXAxisAnnotationStrokeThickness(value);
	}
/**
* Gets the color of text to use for the Y Axis label.
*/
     public IgaBrush getYAxisAnnotationTextColor()
	{
		return ComponentUtil.fromBrush(getValueLayer_i().getYAxisAnnotationTextColor());
	}

	public void setYAxisAnnotationTextColor(IgaBrush value)
	{
		getValueLayer_i().setYAxisAnnotationTextColor(ComponentUtil.toBrush(value));
	}
/**
* Gets the background color of the Y Axis label.
*/
     public IgaBrush getYAxisAnnotationBackground()
	{
		return ComponentUtil.fromBrush(getValueLayer_i().getYAxisAnnotationBackground());
	}

	public void setYAxisAnnotationBackground(IgaBrush value)
	{
		getValueLayer_i().setYAxisAnnotationBackground(ComponentUtil.toBrush(value));
	}
/**
* Gets the degree of corner rounding for the background of the Y Axis label.
*/
     public double getYAxisAnnotationBackgroundCornerRadius()
	{
		return getValueLayer_i().getYAxisAnnotationBackgroundCornerRadius();
	}

	public void setYAxisAnnotationBackgroundCornerRadius(double value)
	{
		getValueLayer_i().setYAxisAnnotationBackgroundCornerRadius(value);
	}
/**
* Gets the precision to apply to interpolated values of the Y Axis axis annotation.
*/
     public int getYAxisAnnotationInterpolatedValuePrecision()
	{
		return getValueLayer_i().getYAxisAnnotationInterpolatedValuePrecision();
	}

	public void setYAxisAnnotationInterpolatedValuePrecision(int value)
	{
		getValueLayer_i().setYAxisAnnotationInterpolatedValuePrecision(value);
	}
/**
* Gets the outline color applied to the background of the Y Axis label.
*/
     public IgaBrush getYAxisAnnotationOutline()
	{
		return ComponentUtil.fromBrush(getValueLayer_i().getYAxisAnnotationOutline());
	}

	public void setYAxisAnnotationOutline(IgaBrush value)
	{
		getValueLayer_i().setYAxisAnnotationOutline(ComponentUtil.toBrush(value));
	}
/**
* Gets the stroke thickness applied to the outline of the Y axis label.
*/
     public double getYAxisAnnotationStrokeThickness()
	{
		return getValueLayer_i().getYAxisAnnotationStrokeThickness();
	}

	public void setYAxisAnnotationStrokeThickness(double value)
	{
		getValueLayer_i().setYAxisAnnotationStrokeThickness(value);
	}
// General.
/**
* Gets if unknown data values along the target axis lines should be skipped.
*/
     public boolean getSkipUnknownValues()
	{
		return getValueLayer_i().getSkipUnknownValues();
	}

	public void setSkipUnknownValues(boolean value)
	{
		getValueLayer_i().setSkipUnknownValues(value);
	}
// OverlayText

/**
* Gets a value determining where along the value line the OverlayText is placed.
*/
     public OverlayTextLocation getOverlayTextLocation()
	{
		return getValueLayer_i().getOverlayTextLocation();
	}

	public void setOverlayTextLocation(OverlayTextLocation value)
	{
		getValueLayer_i().setOverlayTextLocation(value);
	}
/**
* Gets a horizontal offset from the text center as placed by OverlayTextLocation.
*/
     public double getOverlayTextHorizontalMargin()
	{
		return getValueLayer_i().getOverlayTextHorizontalMargin();
	}

	public void setOverlayTextHorizontalMargin(double value)
	{
		getValueLayer_i().setOverlayTextHorizontalMargin(value);
	}
/**
* Gets a vertical offset from the text center as placed by OverlayTextLocation.
*/
     public double getOverlayTextVerticalMargin()
	{
		return getValueLayer_i().getOverlayTextVerticalMargin();
	}

	public void setOverlayTextVerticalMargin(double value)
	{
		getValueLayer_i().setOverlayTextVerticalMargin(value);
	}
/**
* Gets the horizontal padding of the background behind every OverlayText.
*/
     public double getOverlayTextHorizontalPadding()
	{
		return getValueLayer_i().getOverlayTextHorizontalPadding();
	}

	public void setOverlayTextHorizontalPadding(double value)
	{
		getValueLayer_i().setOverlayTextHorizontalPadding(value);
	}
/**
* Gets the vertical padding of the background behind every OverlayText.
*/
     public double getOverlayTextVerticalPadding()
	{
		return getValueLayer_i().getOverlayTextVerticalPadding();
	}

	public void setOverlayTextVerticalPadding(double value)
	{
		getValueLayer_i().setOverlayTextVerticalPadding(value);
	}
/**
* Gets the angle by which all OverlayText instances should be rotated.
*/
     public double getOverlayTextAngle()
	{
		return getValueLayer_i().getOverlayTextAngle();
	}

	public void setOverlayTextAngle(double value)
	{
		getValueLayer_i().setOverlayTextAngle(value);
	}
/**
* Gets the base color applied to the text of every OverlayText.
*/
     public IgaBrush getOverlayTextColor()
	{
		return ComponentUtil.fromBrush(getValueLayer_i().getOverlayTextColor());
	}

	public void setOverlayTextColor(IgaBrush value)
	{
		getValueLayer_i().setOverlayTextColor(ComponentUtil.toBrush(value));
	}
/**
* Gets the base background color applied to the text of every OverlayText.
*/
     public IgaBrush getOverlayTextBackground()
	{
		return ComponentUtil.fromBrush(getValueLayer_i().getOverlayTextBackground());
	}

	public void setOverlayTextBackground(IgaBrush value)
	{
		getValueLayer_i().setOverlayTextBackground(ComponentUtil.toBrush(value));
	}
/**
* Gets the base border color applied to the text of every OverlayText.
*/
     public IgaBrush getOverlayTextBorderColor()
	{
		return ComponentUtil.fromBrush(getValueLayer_i().getOverlayTextBorderColor());
	}

	public void setOverlayTextBorderColor(IgaBrush value)
	{
		getValueLayer_i().setOverlayTextBorderColor(ComponentUtil.toBrush(value));
	}
/**
* Gets the corner radius of the background behind every OverlayText.
*/
     public double getOverlayTextBorderRadius()
	{
		return getValueLayer_i().getOverlayTextBorderRadius();
	}

	public void setOverlayTextBorderRadius(double value)
	{
		getValueLayer_i().setOverlayTextBorderRadius(value);
	}
/**
* Gets the border thickness of the text background of every OverlayText.
*/
     public double getOverlayTextBorderThickness()
	{
		return getValueLayer_i().getOverlayTextBorderThickness();
	}

	public void setOverlayTextBorderThickness(double value)
	{
		getValueLayer_i().setOverlayTextBorderThickness(value);
	}
/**
* Gets if OverlayText should be rendered.
*/
     public boolean getOverlayTextVisible()
	{
		return getValueLayer_i().getOverlayTextVisible();
	}

	public void setOverlayTextVisible(boolean value)
	{
		getValueLayer_i().setOverlayTextVisible(value);
	}
/**
* Gets the text that should be displayed over the layer.
*/
     public String getOverlayText()
	{
		return getValueLayer_i().getOverlayText();
	}

	public void setOverlayText(String value)
	{
		getValueLayer_i().setOverlayText(value);
	}
/**
* Gets the brightness added to matching OverlayText color.
*/
     public double getOverlayTextColorShift()
	{
		return getValueLayer_i().getOverlayTextColorShift();
	}

	public void setOverlayTextColorShift(double value)
	{
		getValueLayer_i().setOverlayTextColorShift(value);
	}
/**
* Gets the mode by which the text color of every OverlayText is defined.
*/
     public AnnotationAppearanceMode getOverlayTextColorMode()
	{
		return getValueLayer_i().getOverlayTextColorMode();
	}

	public void setOverlayTextColorMode(AnnotationAppearanceMode value)
	{
		getValueLayer_i().setOverlayTextColorMode(value);
	}
/**
* Gets if OverlayText color is matched to the layer.
*/
     public boolean getOverlayTextColorMatchLayer()
	{
		return getValueLayer_i().getOverlayTextColorMatchLayer();
	}

	public void setOverlayTextColorMatchLayer(boolean value)
	{
		getValueLayer_i().setOverlayTextColorMatchLayer(value);
	}
/**
* Gets the brightness added to matching OverlayText background color.
*/
     public double getOverlayTextBackgroundShift()
	{
		return getValueLayer_i().getOverlayTextBackgroundShift();
	}

	public void setOverlayTextBackgroundShift(double value)
	{
		getValueLayer_i().setOverlayTextBackgroundShift(value);
	}
/**
* Gets the mode by which the background color of every OverlayText is defined.
*/
     public AnnotationAppearanceMode getOverlayTextBackgroundMode()
	{
		return getValueLayer_i().getOverlayTextBackgroundMode();
	}

	public void setOverlayTextBackgroundMode(AnnotationAppearanceMode value)
	{
		getValueLayer_i().setOverlayTextBackgroundMode(value);
	}
/**
* Gets if OverlayText background color is matched to the layer.
*/
     public boolean getOverlayTextBackgroundMatchLayer()
	{
		return getValueLayer_i().getOverlayTextBackgroundMatchLayer();
	}

	public void setOverlayTextBackgroundMatchLayer(boolean value)
	{
		getValueLayer_i().setOverlayTextBackgroundMatchLayer(value);
	}
/**
* Gets the brightness added to matching OverlayText border color.
*/
     public double getOverlayTextBorderShift()
	{
		return getValueLayer_i().getOverlayTextBorderShift();
	}

	public void setOverlayTextBorderShift(double value)
	{
		getValueLayer_i().setOverlayTextBorderShift(value);
	}
/**
* Gets the mode by which the border color of every OverlayText background is defined.
*/
     public AnnotationAppearanceMode getOverlayTextBorderMode()
	{
		return getValueLayer_i().getOverlayTextBorderMode();
	}

	public void setOverlayTextBorderMode(AnnotationAppearanceMode value)
	{
		getValueLayer_i().setOverlayTextBorderMode(value);
	}
/**
* Gets if OverlayText border color is matched to the layer.
*/
     public boolean getOverlayTextBorderMatchLayer()
	{
		return getValueLayer_i().getOverlayTextBorderMatchLayer();
	}

	public void setOverlayTextBorderMatchLayer(boolean value)
	{
		getValueLayer_i().setOverlayTextBorderMatchLayer(value);
	}
/**
* Gets the name of the font applied to every OverlayText.
*/
     public String getOverlayTextFontFamily()
	{
		// "Verdana" is the fallback family when the style carries none. It matches the family
		// passed by the size and style setters below, so the getters and setters agree on
		// defaults.
		return AndroidAPIConverter.getFontFamily(getValueLayer_i().getOverlayTextStyle(), "Verdana");
	}

	public void setOverlayTextFontFamily(String value)
	{
		// The whole overlay text style is rebuilt from the current one. 11.0 and 0 are passed as
		// the size and style defaults, the same values the getters below fall back to.
		getValueLayer_i().setOverlayTextStyle(AndroidAPIConverter.setFontFamily(getValueLayer_i().getOverlayTextStyle(), value, 11.0, 0));
	}
/**
* Gets the size of the font applied to every OverlayText.
*/
     public double getOverlayTextFontSize()
	{
		return AndroidAPIConverter.getFontSize(getValueLayer_i().getOverlayTextStyle(), 11.0);
	}

	public void setOverlayTextFontSize(double value)
	{
		// "Verdana" and 0 are the family and style defaults, matching getOverlayTextFontFamily and
		// getOverlayTextFontStyle.
		getValueLayer_i().setOverlayTextStyle(AndroidAPIConverter.setFontSize(getValueLayer_i().getOverlayTextStyle(), value, "Verdana", 0));
	}
/**
* Gets the style of the font applied to every OverlayText.
*/
     public int getOverlayTextFontStyle()
	{
		return AndroidAPIConverter.getFontStyle(getValueLayer_i().getOverlayTextStyle(), 0);
	}

	public void setOverlayTextFontStyle(int value)
	{
		// "Verdana" and 11.0 are the family and size defaults, matching the other two font
		// getters.
		getValueLayer_i().setOverlayTextStyle(AndroidAPIConverter.setFontStyle(getValueLayer_i().getOverlayTextStyle(), value, "Verdana", 11.0));
	}
/**
* Gets the brush that is used to draw the vertical and horizontal intersection lines.
*/
     public IgaBrush getActualValueLayerBrush()
	{
		return ComponentUtil.fromBrush(getValueLayer_i().getActualValueLayerBrush());
	}

	public void setActualValueLayerBrush(IgaBrush value)
	{
		getValueLayer_i().setActualValueLayerBrush(ComponentUtil.toBrush(value));
	}
    @Override
    public boolean getIsSummarizationSupported()
    {
        return getValueLayer_i().getIsSummarizationSupported();
    }

    @Override
    public double getSeriesValue(IgaPoint p, boolean useInterpolation, boolean skipUnknowns)
    {
        // The point is converted to the internal point type. The flags are passed through
        // unchanged.
        return getValueLayer_i().getSeriesValue(ComponentUtil.toPoint(p), useInterpolation, skipUnknowns);
    }

    public IEventHandler<IgaOverlayTextUpdatingEventArgs> getStylingOverlayText() {
        return _stylingOverlayText;
    }

    /**
     * Replaces this wrapper's handler. Only the wrapper this object added earlier is taken out of
     * the implementation's chain; handlers registered by other code stay in place.
     */
    public void setStylingOverlayText(IEventHandler<IgaOverlayTextUpdatingEventArgs> newVal) {
        // The old wrapper must be removed before the field is overwritten below. remove needs that
        // exact instance, and losing the reference would leave it chained, so both the old and the
        // new wrappers would fire.
        if (_stylingOverlayText_wrapped != null) {
            getValueLayer_i().setStylingOverlayText(OverlayTextUpdatingEventHandler.remove(getValueLayer_i().getStylingOverlayText(), _stylingOverlayText_wrapped));
            _stylingOverlayText = null;
            _stylingOverlayText_wrapped = null;
        }

        // A null newVal still installs a fresh wrapper. That wrapper returns without doing
        // anything, because of the check inside invoke.
        _stylingOverlayText = newVal;
        final IgaValueLayer self = this;

        _stylingOverlayText_wrapped = new OverlayTextUpdatingEventHandler(this, "_stylingOverlayText_wrapped") {
            @Override
            public void invoke(Object e_s, OverlayTextUpdatingEventArgs e_a) {
                // The field is read when the event fires, not when the wrapper is built. Clearing
                // it therefore silences the wrapper without unhooking it.
                if (self._stylingOverlayText == null) {
                    return;
                }
                // Internal event args are wrapped so the handler sees the public args type. The
                // sender passed on is this layer, not the internal sender e_s.
                IgaOverlayTextUpdatingEventArgs wrappedArgs = new IgaOverlayTextUpdatingEventArgs();
                wrappedArgs._provideImplementation(e_a);
                self._stylingOverlayText.invoke(self, wrappedArgs);
            }
        };

        // combine adds the new wrapper to whatever is already chained on the implementation rather
        // than replacing it.
        getValueLayer_i().setStylingOverlayText(OverlayTextUpdatingEventHandler.combine(getValueLayer_i().stylingOverlayText, _stylingOverlayText_wrapped));
    }


    private IgaAxisFormatLabelEventHandler _xAxisAnnotationFormatLabel = null;
    private AxisFormatLabelEventHandler _xAxisAnnotationFormatLabel_wrapped = null;

    public IgaAxisFormatLabelEventHandler getXAxisAnnotationFormatLabel() {
        return _xAxisAnnotationFormatLabel;
    }

    /**
     * Same replace-only-our-own-wrapper scheme as setStylingOverlayText, applied to the X axis
     * annotation label formatter.
     */
    public void setXAxisAnnotationFormatLabel(IgaAxisFormatLabelEventHandler value) {
        // Removal has to use the stored wrapper instance before a new one replaces it below.
        if (_xAxisAnnotationFormatLabel_wrapped != null) {
            getValueLayer_i().setXAxisAnnotationFormatLabel(FunctionDelegate.remove(getValueLayer_i().getXAxisAnnotationFormatLabel(), _xAxisAnnotationFormatLabel_wrapped));

            _xAxisAnnotationFormatLabel_wrapped = null;
            _xAxisAnnotationFormatLabel = null;
        }

        _xAxisAnnotationFormatLabel = value;

        final IgaValueLayer self = this;
        // A wrapper is installed even when value is null. It then returns null on every call.
        _xAxisAnnotationFormatLabel_wrapped = new AxisFormatLabelEventHandler(this, "xAxisAnnotationFormatLabelHandler") {
            @Override
            public String invoke(Object e_s, Object e_a)  {
                // The field is read at call time. With no handler the result is null, and e_a is
                // passed through unwrapped. The sender given to the handler is this layer.
                if (_xAxisAnnotationFormatLabel != null) {
                    return _xAxisAnnotationFormatLabel.invoke(self, e_a);
                }

                return null;
            }
        };

        // The new wrapper is combined with any formatters already set on the implementation.
        getValueLayer_i().setXAxisAnnotationFormatLabel(FunctionDelegate.combine(getValueLayer_i().getXAxisAnnotationFormatLabel(), _xAxisAnnotationFormatLabel_wrapped));
    }


    private IgaAxisFormatLabelEventHandler _yAxisAnnotationFormatLabel = null;
    private AxisFormatLabelEventHandler _yAxisAnnotationFormatLabel_wrapped = null;

    public IgaAxisFormatLabelEventHandler getYAxisAnnotationFormatLabel() {
        return _yAxisAnnotationFormatLabel;
    }

    /**
     * Mirrors setXAxisAnnotationFormatLabel for the Y axis annotation label. The old wrapper is
     * removed before the new one is combined in.
     */
    public void setYAxisAnnotationFormatLabel(IgaAxisFormatLabelEventHandler value) {
        if (_yAxisAnnotationFormatLabel_wrapped != null) {
            getValueLayer_i().setYAxisAnnotationFormatLabel(FunctionDelegate.remove(getValueLayer_i().getYAxisAnnotationFormatLabel(), _yAxisAnnotationFormatLabel_wrapped));

            _yAxisAnnotationFormatLabel_wrapped = null;
            _yAxisAnnotationFormatLabel = null;
        }

        _yAxisAnnotationFormatLabel = value;

        final IgaValueLayer self = this;
        _yAxisAnnotationFormatLabel_wrapped = new AxisFormatLabelEventHandler(this, "yAxisAnnotationFormatLabelHandler") {
            @Override
            public String invoke(Object e_s, Object e_a)  {
                // Returns null when no handler is set. Otherwise the call is delegated with this
                // layer as the sender and the raw e_a.
                if (_yAxisAnnotationFormatLabel != null) {
                    return _yAxisAnnotationFormatLabel.invoke(self, e_a);
                }

                return null;
            }
        };

        getValueLayer_i().setYAxisAnnotationFormatLabel(FunctionDelegate.combine(getValueLayer_i().getYAxisAnnotationFormatLabel(), _yAxisAnnotationFormatLabel_wrapped));
    }

}
