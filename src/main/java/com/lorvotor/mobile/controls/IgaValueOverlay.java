/*
 * Exposes a chart value overlay through the public Iga series API by forwarding its property,
 * hit-test and event calls to an internal ValueOverlay held in the inherited _implementation
 * field. createImplementation supplies that object, and getValueOverlay_i casts it back on each
 * call, so all accessors work on one shared instance. Brushes and points cross the boundary
 * through ComponentUtil conversions. Font settings are packed into the internal overlay text style
 * by AndroidAPIConverter. The axis getter lazily builds an IgaAxis wrapper and caches it on the
 * internal axis. Each event setter wraps the public handler in an internal delegate and keeps one
 * wrapper registered at a time.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

public class IgaValueOverlay extends IgaSeries
{

	// <Methods>
	
	@Override
    protected ValueOverlay createImplementation()
	{
		 // getValueOverlay_i casts _implementation to ValueOverlay, so whatever this returns must
		 // stay a ValueOverlay for the accessors below to work.
		 return new ValueOverlay();
	}
	
	protected ValueOverlay getValueOverlay_i()
	{
		// Casts on every call rather than caching, so it always reflects the current
		// _implementation; a ClassCastException results if that field holds anything other than a
		// ValueOverlay.
		return (ValueOverlay)_implementation;
	}
	
	
	
	
	// </Methods>
		
	// <Properties>
	public IgaAxis getAxis()
	{ 
		// No internal axis means there is nothing to wrap, so null is returned without touching
		// the external-object slot.
		if (getValueOverlay_i().getAxis() == null)
		{
			return null;
		}
		else
		{
			// The wrapper is built only when the internal axis has no external object yet; the one
			// stored below is handed back on later calls instead of building another.
			if (getValueOverlay_i().getAxis().getExternalObject() == null)
            {
                IgaAxis xObj = IgaAxis._createFromInternal(getValueOverlay_i().getAxis());

                if (xObj != null)
                {
                	// Ties the new wrapper to the same internal axis it was built from, so calls
                	// on the returned IgaAxis reach that axis.
                	xObj._implementation = getValueOverlay_i().getAxis();
                }

                // Caching on the internal axis is what keeps getAxis returning one wrapper per
                // axis rather than a new object on each call.
                getValueOverlay_i().getAxis().setExternalObject(xObj);
            }

            // The cast assumes the cached external object is an IgaAxis; anything else stored in
            // that slot throws ClassCastException here.
            return (IgaAxis)getValueOverlay_i().getAxis().getExternalObject();
		}
	}

	public void setAxis(IgaAxis value)
	{
		// Null clears the axis. Otherwise the wrapper's internal axis is passed down, so the
		// overlay stores the internal object rather than the IgaAxis, and getAxis later finds or
		// builds the wrapper from it.
		if (value == null)
		{
			getValueOverlay_i().setAxis(null);
		}
		else
		{
			getValueOverlay_i().setAxis(value.getAxis_i());
		}
	}
	
	public double getValue()
	{
		// Plain pass-through; the numeric value lives only on the internal overlay, and nothing is
		// kept on this wrapper.
		return getValueOverlay_i().getValue();
	}

	public void setValue(double value)
	{
		getValueOverlay_i().setValue(value);
	}
	
	public void setDateValue(Calendar value)
	{
		// The Calendar form goes to its own internal setter; this class does no conversion between
		// dates and doubles.
		getValueOverlay_i().setDateValue(value);
	}
	
	public Calendar getDateValue()
	{
		return getValueOverlay_i().getDateValue();
	}
	
	public boolean getIsAxisAnnotationEnabled()
	{
		return getValueOverlay_i().getIsAxisAnnotationEnabled();
	}

	public void setIsAxisAnnotationEnabled(boolean value)
	{
		getValueOverlay_i().setIsAxisAnnotationEnabled(value);
	}
	
	public IgaBrush getAxisAnnotationTextColor()
	{
		// Brush accessors convert between IgaBrush and the internal brush type through
		// ComponentUtil on every call, so no brush state is stored on this wrapper itself.
		return ComponentUtil.fromBrush(getValueOverlay_i().getAxisAnnotationTextColor());
	}

	public void setAxisAnnotationTextColor(IgaBrush value)
	{
		// Conversion happens before the internal setter sees the value; how a null IgaBrush is
		// handled is up to ComponentUtil.toBrush.
		getValueOverlay_i().setAxisAnnotationTextColor(ComponentUtil.toBrush(value));
	}
	
	public IgaBrush getAxisAnnotationBackground()
	{
		return ComponentUtil.fromBrush(getValueOverlay_i().getAxisAnnotationBackground());
	}

	public void setAxisAnnotationBackground(IgaBrush value)
	{
		getValueOverlay_i().setAxisAnnotationBackground(ComponentUtil.toBrush(value));
	}
	
	public double getAxisAnnotationBackgroundCornerRadius()
	{
		return getValueOverlay_i().getAxisAnnotationBackgroundCornerRadius();
	}

	public void setAxisAnnotationBackgroundCornerRadius(double value)
	{
		getValueOverlay_i().setAxisAnnotationBackgroundCornerRadius(value);
	}
	
	public int getAxisAnnotationInterpolatedValuePrecision()
	{
		return getValueOverlay_i().getAxisAnnotationInterpolatedValuePrecision();
	}

	public void setAxisAnnotationInterpolatedValuePrecision(int value)
	{
		// The precision is forwarded unchanged; no range check happens on this side.
		getValueOverlay_i().setAxisAnnotationInterpolatedValuePrecision(value);
	}
	
	public IgaBrush getAxisAnnotationOutline()
	{
		return ComponentUtil.fromBrush(getValueOverlay_i().getAxisAnnotationOutline());
	}

	public void setAxisAnnotationOutline(IgaBrush value)
	{
		getValueOverlay_i().setAxisAnnotationOutline(ComponentUtil.toBrush(value));
	}
	
	public double getAxisAnnotationPaddingLeft()
	{
		return getValueOverlay_i().getAxisAnnotationPaddingLeft();
	}

	public void setAxisAnnotationPaddingLeft(double value)
	{
		getValueOverlay_i().setAxisAnnotationPaddingLeft(value);
	}
	
	public double getAxisAnnotationPaddingTop()
	{
		return getValueOverlay_i().getAxisAnnotationPaddingTop();
	}

	public void setAxisAnnotationPaddingTop(double value)
	{
		getValueOverlay_i().setAxisAnnotationPaddingTop(value);
	}
	
	public double getAxisAnnotationPaddingRight()
	{
		return getValueOverlay_i().getAxisAnnotationPaddingRight();
	}

	public void setAxisAnnotationPaddingRight(double value)
	{
		getValueOverlay_i().setAxisAnnotationPaddingRight(value);
	}
	
	public double getAxisAnnotationPaddingBottom()
	{
		return getValueOverlay_i().getAxisAnnotationPaddingBottom();
	}

	public void setAxisAnnotationPaddingBottom(double value)
	{
		getValueOverlay_i().setAxisAnnotationPaddingBottom(value);
	}
	
	public double getAxisAnnotationStrokeThickness()
	{
		return getValueOverlay_i().getAxisAnnotationStrokeThickness();
	}

	public void setAxisAnnotationStrokeThickness(double value)
	{
		getValueOverlay_i().setAxisAnnotationStrokeThickness(value);
	}
	
	@Override
	public boolean getIsValueOverlay()
	{
		// Overrides the base-class flag by asking the internal overlay rather than returning a
		// constant here.
		return getValueOverlay_i().getIsValueOverlay();
	}
	
	public String getLabelResolved()
	{
		// Read-only: there is no matching setter, and the resolved label comes straight from the
		// internal overlay.
		return getValueOverlay_i().getLabelResolved();
	}

	public OverlayTextLocation getOverlayTextLocation()
	{
		return getValueOverlay_i().getOverlayTextLocation();
	}

	public void setOverlayTextLocation(OverlayTextLocation value)
	{
		getValueOverlay_i().setOverlayTextLocation(value);
	}
	
	public double getOverlayTextHorizontalMargin()
	{
		return getValueOverlay_i().getOverlayTextHorizontalMargin();
	}

	public void setOverlayTextHorizontalMargin(double value)
	{
		getValueOverlay_i().setOverlayTextHorizontalMargin(value);
	}
	
	public double getOverlayTextVerticalMargin()
	{
		return getValueOverlay_i().getOverlayTextVerticalMargin();
	}

	public void setOverlayTextVerticalMargin(double value)
	{
		getValueOverlay_i().setOverlayTextVerticalMargin(value);
	}
	
	public double getOverlayTextHorizontalPadding()
	{
		return getValueOverlay_i().getOverlayTextHorizontalPadding();
	}

	public void setOverlayTextHorizontalPadding(double value)
	{
		getValueOverlay_i().setOverlayTextHorizontalPadding(value);
	}
	
	public double getOverlayTextVerticalPadding()
	{
		return getValueOverlay_i().getOverlayTextVerticalPadding();
	}

	public void setOverlayTextVerticalPadding(double value)
	{
		getValueOverlay_i().setOverlayTextVerticalPadding(value);
	}
	
	public double getOverlayTextAngle()
	{
		return getValueOverlay_i().getOverlayTextAngle();
	}

	public void setOverlayTextAngle(double value)
	{
		getValueOverlay_i().setOverlayTextAngle(value);
	}
	
	public IgaBrush getOverlayTextColor()
	{
		return ComponentUtil.fromBrush(getValueOverlay_i().getOverlayTextColor());
	}

	public void setOverlayTextColor(IgaBrush value)
	{
		getValueOverlay_i().setOverlayTextColor(ComponentUtil.toBrush(value));
	}
	
	public IgaBrush getOverlayTextBackground()
	{
		return ComponentUtil.fromBrush(getValueOverlay_i().getOverlayTextBackground());
	}

	public void setOverlayTextBackground(IgaBrush value)
	{
		getValueOverlay_i().setOverlayTextBackground(ComponentUtil.toBrush(value));
	}
	
	public IgaBrush getOverlayTextBorderColor()
	{
		return ComponentUtil.fromBrush(getValueOverlay_i().getOverlayTextBorderColor());
	}

	public void setOverlayTextBorderColor(IgaBrush value)
	{
		getValueOverlay_i().setOverlayTextBorderColor(ComponentUtil.toBrush(value));
	}
	
	public double getOverlayTextBorderRadius()
	{
		return getValueOverlay_i().getOverlayTextBorderRadius();
	}

	public void setOverlayTextBorderRadius(double value)
	{
		getValueOverlay_i().setOverlayTextBorderRadius(value);
	}
	
	public double getOverlayTextBorderThickness()
	{
		return getValueOverlay_i().getOverlayTextBorderThickness();
	}

	public void setOverlayTextBorderThickness(double value)
	{
		getValueOverlay_i().setOverlayTextBorderThickness(value);
	}
	
	public boolean getOverlayTextVisible()
	{
		return getValueOverlay_i().getOverlayTextVisible();
	}

	public void setOverlayTextVisible(boolean value)
	{
		getValueOverlay_i().setOverlayTextVisible(value);
	}
	
	public String getOverlayText()
	{
		return getValueOverlay_i().getOverlayText();
	}

	public void setOverlayText(String value)
	{
		getValueOverlay_i().setOverlayText(value);
	}
	
	public double getOverlayTextColorShift()
	{
		return getValueOverlay_i().getOverlayTextColorShift();
	}

	public void setOverlayTextColorShift(double value)
	{
		getValueOverlay_i().setOverlayTextColorShift(value);
	}
	
	public AnnotationAppearanceMode getOverlayTextColorMode()
	{
		return getValueOverlay_i().getOverlayTextColorMode();
	}

	public void setOverlayTextColorMode(AnnotationAppearanceMode value)
	{
		getValueOverlay_i().setOverlayTextColorMode(value);
	}
	
	public boolean getOverlayTextColorMatchLayer()
	{
		return getValueOverlay_i().getOverlayTextColorMatchLayer();
	}

	public void setOverlayTextColorMatchLayer(boolean value)
	{
		getValueOverlay_i().setOverlayTextColorMatchLayer(value);
	}
	
	public double getOverlayTextBackgroundShift()
	{
		return getValueOverlay_i().getOverlayTextBackgroundShift();
	}

	public void setOverlayTextBackgroundShift(double value)
	{
		getValueOverlay_i().setOverlayTextBackgroundShift(value);
	}
	
	public AnnotationAppearanceMode getOverlayTextBackgroundMode()
	{
		return getValueOverlay_i().getOverlayTextBackgroundMode();
	}

	public void setOverlayTextBackgroundMode(AnnotationAppearanceMode value)
	{
		getValueOverlay_i().setOverlayTextBackgroundMode(value);
	}
	
	public boolean getOverlayTextBackgroundMatchLayer()
	{
		return getValueOverlay_i().getOverlayTextBackgroundMatchLayer();
	}

	public void setOverlayTextBackgroundMatchLayer(boolean value)
	{
		getValueOverlay_i().setOverlayTextBackgroundMatchLayer(value);
	}
	
	public double getOverlayTextBorderShift()
	{
		return getValueOverlay_i().getOverlayTextBorderShift();
	}

	public void setOverlayTextBorderShift(double value)
	{
		getValueOverlay_i().setOverlayTextBorderShift(value);
	}
	
	public AnnotationAppearanceMode getOverlayTextBorderMode()
	{
		return getValueOverlay_i().getOverlayTextBorderMode();
	}

	public void setOverlayTextBorderMode(AnnotationAppearanceMode value)
	{
		getValueOverlay_i().setOverlayTextBorderMode(value);
	}
	
	public boolean getOverlayTextBorderMatchLayer()
	{
		return getValueOverlay_i().getOverlayTextBorderMatchLayer();
	}

	public void setOverlayTextBorderMatchLayer(boolean value)
	{
		getValueOverlay_i().setOverlayTextBorderMatchLayer(value);
	}
	
	public String getOverlayTextFontFamily()
	{
		// Font family, size and style are not separate internal properties; all three are read
		// from and written back into the single overlay text style object, with "Verdana" passed
		// here alongside it.
		return AndroidAPIConverter.getFontFamily(getValueOverlay_i().getOverlayTextStyle(), "Verdana");
	}

	public void setOverlayTextFontFamily(String value)
	{
		// Each font setter rebuilds the whole text style from the current one, passing 11.0 for
		// size and 0 for style along with the new family. The same literals appear in all six font
		// accessors, so keep them in step if one changes.
		getValueOverlay_i().setOverlayTextStyle(AndroidAPIConverter.setFontFamily(getValueOverlay_i().getOverlayTextStyle(), value, 11.0, 0));
	}
	
	public double getOverlayTextFontSize()
	{
		// The size literal 11 here matches the value passed by the family and style setters.
		return AndroidAPIConverter.getFontSize(getValueOverlay_i().getOverlayTextStyle(), (double)11);
	}

	public void setOverlayTextFontSize(double value)
	{
		// Reads the current style first so the update starts from it; the "Verdana" and 0
		// arguments match those used by the other font accessors.
		getValueOverlay_i().setOverlayTextStyle(AndroidAPIConverter.setFontSize(getValueOverlay_i().getOverlayTextStyle(), value, "Verdana", 0));
	}
	
	public int getOverlayTextFontStyle()
	{
		// Style is an int on this side; 0 is passed here just as the family and size setters pass
		// it.
		return AndroidAPIConverter.getFontStyle(getValueOverlay_i().getOverlayTextStyle(), 0);
	}

	public void setOverlayTextFontStyle(int value)
	{
		getValueOverlay_i().setOverlayTextStyle(AndroidAPIConverter.setFontStyle(getValueOverlay_i().getOverlayTextStyle(), value, "Verdana", (double)11));
	}

	
	
	// </Properties>

	@Override
	public double getSeriesValue(IgaPoint point, boolean useInterpolation, boolean skipUnknowns)
	{
		 // Hit-test overrides convert the IgaPoint to the internal point type with ComponentUtil
		 // and delegate; the interpolation and unknown-skipping flags pass through unchanged.
		 return getValueOverlay_i().getSeriesValue(ComponentUtil.toPoint(point), useInterpolation, skipUnknowns);
	}
	
	@Override
	public IgaPoint getSeriesValuePosition(IgaPoint point, boolean useInterpolation, boolean skipUnknowns)
	{
		 // The position comes back as an internal point and is converted again to IgaPoint, so the
		 // conversion is applied in both directions here.
		 return ComponentUtil.fromPoint(getValueOverlay_i().getSeriesValuePosition(ComponentUtil.toPoint(point), useInterpolation, skipUnknowns));
	}

	@Override
	public int getItemIndex(IgaPoint point)
	{
		 return getValueOverlay_i().getItemIndex(ComponentUtil.toPoint(point));
	}

	@Override
	public Object getItem(IgaPoint point)
	{
		// Returns the internal overlay's item as is; unlike getAxis, no wrapper is created for the
		// returned object.
		return getValueOverlay_i().getItem(ComponentUtil.toPoint(point));
	}

	@Override
	public boolean scrollIntoView(Object item)
	{
		// The item is handed down untouched, so it must already be in the form the internal
		// overlay expects.
		return getValueOverlay_i().scrollIntoView(item);
	}

	public String getLabel(double value)
    {
        // Formats a raw axis value into label text using the internal overlay; nothing is cached
        // here.
        return getValueOverlay_i().getLabel(value);
    }
	
	// <Event Handling>
	private IEventHandler<IgaOverlayTextUpdatingEventArgs> _stylingOverlayText;
	/**
	 * Internal delegate currently registered on the overlay for _stylingOverlayText; it is kept so
	 * it can be taken out again when the handler is replaced.
	 */
	private OverlayTextUpdatingEventHandler _stylingOverlayText_wrapped;
	public IEventHandler<IgaOverlayTextUpdatingEventArgs> getStylingOverlayText()	{
		return _stylingOverlayText;
	}
	public void setStylingOverlayText(IEventHandler<IgaOverlayTextUpdatingEventArgs> value) {
		// Removing the previous wrapper before adding a new one keeps a single registration. Each
		// wrapper reads the handler field at invoke time, so without this step every older wrapper
		// would also call the current handler, and it would run several times per event.
		if (_stylingOverlayText_wrapped != null) {
			getValueOverlay_i().setStylingOverlayText(OverlayTextUpdatingEventHandler.remove(getValueOverlay_i().getStylingOverlayText(), _stylingOverlayText_wrapped));
			_stylingOverlayText_wrapped = null;
			_stylingOverlayText = null;
		}
		_stylingOverlayText = value;
		final IgaValueOverlay self = this;
		// A wrapper is installed even when value is null; it checks the field when an event fires
		// and then does nothing.
		_stylingOverlayText_wrapped = new OverlayTextUpdatingEventHandler(this,"_stylingOverlayText_wrapped") {
			@Override
			public void invoke( java.lang.Object sender, OverlayTextUpdatingEventArgs args )
			{
				// A fresh public args object is made for each event and given the internal args
				// through _provideImplementation before the user handler sees it.
				IgaOverlayTextUpdatingEventArgs iga_args = new IgaOverlayTextUpdatingEventArgs();
				iga_args._provideImplementation(args);
				if (self._stylingOverlayText != null)
					self._stylingOverlayText.invoke(self, iga_args);
			}
		};
		// Combines the new wrapper with the delegates already on the internal overlay rather than
		// replacing them outright.
		getValueOverlay_i().setStylingOverlayText(OverlayTextUpdatingEventHandler.combine(getValueOverlay_i().stylingOverlayText, _stylingOverlayText_wrapped));
	}
	
	/**
	 * Public label formatter; when it is null, the wrapper below returns a null label.
	 */
	private IgaAxisFormatLabelEventHandler _axisAnnotationFormatLabel = null;
    private AxisFormatLabelEventHandler _axisAnnotationFormatLabel_wrapped = null;
	
    public IgaAxisFormatLabelEventHandler getAxisAnnotationFormatLabel()
	{
		return _axisAnnotationFormatLabel;
	}

    public void setAxisAnnotationFormatLabel( IgaAxisFormatLabelEventHandler handler)
	{
        // Same single-registration rule as setStylingOverlayText: the old wrapper is taken out of
        // the internal chain before the new one is built.
        if ( _axisAnnotationFormatLabel_wrapped != null )
		{
            getValueOverlay_i().setAxisAnnotationFormatLabel( FunctionDelegate.remove( getValueOverlay_i().getAxisAnnotationFormatLabel(), _axisAnnotationFormatLabel_wrapped ) );
            _axisAnnotationFormatLabel_wrapped = null;
			_axisAnnotationFormatLabel = null;
		}
		_axisAnnotationFormatLabel = handler;

		final IgaValueOverlay self = this;
        _axisAnnotationFormatLabel_wrapped = new AxisFormatLabelEventHandler( this, "axisAnnotationFormatLabelHandler" ) {
			
			@Override
			public java.lang.String invoke( Object sender, Object args )
			{
            	// The label starts as null, so with no public handler the internal overlay
            	// receives null from this wrapper.
            	String label = null;
                if (_axisAnnotationFormatLabel != null)
					label = _axisAnnotationFormatLabel.invoke( self, args );
				
				return label;
			}
		};
		
		// Reads the internal handler through its getter, combines it with the new wrapper and
		// writes the result back, so existing delegates stay registered.
		getValueOverlay_i().setAxisAnnotationFormatLabel( FunctionDelegate.combine( getValueOverlay_i().getAxisAnnotationFormatLabel(), _axisAnnotationFormatLabel_wrapped ) );
	}
	// </Event Handling>
	
}
