/*
 * Wraps an internal Axis object behind a public API. Each instance gets one implementation from
 * the overridable createImplementation, registers itself on it as the external object, and
 * forwards nearly every getter, setter and action to it. Brushes, rectangles and lengths are
 * converted with ComponentUtil and APIHelpers on the way through. Label and title properties live
 * in settings objects that only the setters create, so the getters return null, NaN, false, 0 or
 * the zero enum value until a setter has run. The two event setters keep one external handler each
 * and plug a forwarding wrapper into the implementation's delegate, replacing any wrapper added
 * earlier.
 */
package com.lorvotor.mobile.controls;

/**
 * Abstract Axis
*/
public abstract class IgaAxis
{
    /**
     * The single external render handler currently set. getRenderRequested returns it, and the
     * wrapper reads it each time an event fires.
     */
    private IEventHandler<IgaRenderRequestedEventArgs> _renderRequested;
    /**
     * The internal handler that this wrapper combined into the implementation's render delegate.
     * It is kept so the next setRenderRequested call can remove exactly this one and leave other
     * handlers in place.
     */
    private RenderRequestedEventHandler _renderRequested_wrapped;
    /**
     * The same pairing for label formatting: the external handler, and below it the internal
     * wrapper that sits in the implementation's format delegate.
     */
    private IgaAxisFormatLabelEventHandler _formatLabel = null;
    private AxisFormatLabelEventHandler _formatLabel_wrapped = null;

    /**
     * Field initializers run before the constructor body and before any subclass field
     * initializers. A subclass's createImplementation override therefore cannot rely on its own
     * fields. The result must be non-null because the constructor calls setExternalObject on it
     * straight away.
     */
    Axis _implementation = createImplementation();

    /**
     * Every forwarding member reads the implementation through this accessor. getCrossingAxis may
     * overwrite the field on a freshly created wrapper, and reading the field each time picks that
     * change up.
     */
    protected Axis getAxis_i() {return _implementation;}

    /**
     * Maps an internal object to its public wrapper. Null gives null. Any other object must be an
     * Axis, or the cast throws ClassCastException, and its _createExternal result must be an
     * IgaAxis.
     */
    static IgaAxis _createFromInternal(Object obj)
    {
    	if (obj == null) return null;
    
    	return (IgaAxis)((Axis)obj)._createExternal();
    }

    /**
     * By the time this body runs, the field initializer has already created the implementation.
     */
    public IgaAxis()
    {
        // Registers this wrapper as the implementation's external object. getCrossingAxis relies
        // on this link to reuse an existing wrapper instead of making a new one.
        _implementation.setExternalObject(this);
        // A hook that runs after the link is set; its body is empty here.
        onImplementationCreated();
    }

    /**
     * This getter and the nine after it have no setters. They only report what kind of axis the
     * implementation is.
     */
    public boolean getIsCategory()
    {
        return this.getAxis_i().getIsCategory();
    }

    public boolean getIsNumeric()
    {
        return this.getAxis_i().getIsNumeric();
    }

    public boolean getIsAngular()
    {
        return this.getAxis_i().getIsAngular();
    }

    public boolean getIsRadial()
    {
        return this.getAxis_i().getIsRadial();
    }

    public boolean getIsVertical()
    {
        return this.getAxis_i().getIsVertical();
    }

    public boolean getIsSorting()
    {
        return this.getAxis_i().getIsSorting();
    }

    public boolean getIsDateTime()
    {
        return this.getAxis_i().getIsDateTime();
    }

    public boolean getIsPiecewise()
    {
        return this.getAxis_i().getIsPiecewise();
    }

    public boolean getIsCategoryDateTime()
    {
        return this.getAxis_i().getIsCategoryDateTime();
    }

    public boolean getIsContinuous()
    {
        return this.getAxis_i().getIsContinuous();
    }

    /**
     * Smart-axis values from here down to the proximity margin pass straight through with no unit
     * conversion, unlike the thickness and length properties further down. The Actual* setters
     * also write directly to the implementation.
     */
    public boolean getUseSmartAxis()
    {
        return this.getAxis_i().getUseSmartAxis();
    }
    public void setUseSmartAxis(boolean value)
    {
        this.getAxis_i().setUseSmartAxis(value);
    }

    public double getSmartAxisExtent()
    {
        return this.getAxis_i().getSmartAxisExtent();
    }
    public void setSmartAxisExtent(double value)
    {
        this.getAxis_i().setSmartAxisExtent(value);
    }

    public double getActualSmartAxisExtent()
    {
        return this.getAxis_i().getActualSmartAxisExtent();
    }
    public void setActualSmartAxisExtent(double value)
    {
        this.getAxis_i().setActualSmartAxisExtent(value);
    }

    public double getSmartAxisMinimumExtent()
    {
        return this.getAxis_i().getSmartAxisMinimumExtent();
    }
    public void setSmartAxisMinimumExtent(double value)
    {
        this.getAxis_i().setSmartAxisMinimumExtent(value);
    }

    public double getSmartAxisMaximumExtent()
    {
        return this.getAxis_i().getSmartAxisMaximumExtent();
    }
    public void setSmartAxisMaximumExtent(double value)
    {
        this.getAxis_i().setSmartAxisMaximumExtent(value);
    }

    public AxisExtentType getSmartAxisExtentType()
    {
        return this.getAxis_i().getSmartAxisExtentType();
    }
    public void setSmartAxisExtentType(AxisExtentType value)
    {
        this.getAxis_i().setSmartAxisExtentType(value);
    }

    public double getSmartAxisAngle()
    {
        return this.getAxis_i().getSmartAxisAngle();
    }
    public void setSmartAxisAngle(double value)
    {
        this.getAxis_i().setSmartAxisAngle(value);
    }

    public double getActualSmartAxisAngle()
    {
        return this.getAxis_i().getActualSmartAxisAngle();
    }
    public void setActualSmartAxisAngle(double value)
    {
        this.getAxis_i().setActualSmartAxisAngle(value);
    }

    public double getSmartAxisMinimumAngle()
    {
        return this.getAxis_i().getSmartAxisMinimumAngle();
    }
    public void setSmartAxisMinimumAngle(double value)
    {
        this.getAxis_i().setSmartAxisMinimumAngle(value);
    }

    public double getSmartAxisMaximumAngle()
    {
        return this.getAxis_i().getSmartAxisMaximumAngle();
    }
    public void setSmartAxisMaximumAngle(double value)
    {
        this.getAxis_i().setSmartAxisMaximumAngle(value);
    }

    public double getActualSmartAxisFontSize()
    {
        return this.getAxis_i().getActualSmartAxisFontSize();
    }
    public void setActualSmartAxisFontSize(double value)
    {
        this.getAxis_i().setActualSmartAxisFontSize(value);
    }

    public int getSmartAxisNumberOfStaggerLevels()
    {
        return this.getAxis_i().getSmartAxisNumberOfStaggerLevels();
    }
    public void setSmartAxisNumberOfStaggerLevels(int value)
    {
        this.getAxis_i().setSmartAxisNumberOfStaggerLevels(value);
    }

    public int getSmartAxisMinimumStaggerLevels()
    {
        return this.getAxis_i().getSmartAxisMinimumStaggerLevels();
    }
    public void setSmartAxisMinimumStaggerLevels(int value)
    {
        this.getAxis_i().setSmartAxisMinimumStaggerLevels(value);
    }

    public int getSmartAxisMaximumStaggerLevels()
    {
        return this.getAxis_i().getSmartAxisMaximumStaggerLevels();
    }
    public void setSmartAxisMaximumStaggerLevels(int value)
    {
        this.getAxis_i().setSmartAxisMaximumStaggerLevels(value);
    }

    public int getActualSmartAxisNumberOfStaggerLevels()
    {
        return this.getAxis_i().getActualSmartAxisNumberOfStaggerLevels();
    }
    public void setActualSmartAxisNumberOfStaggerLevels(int value)
    {
        this.getAxis_i().setActualSmartAxisNumberOfStaggerLevels(value);
    }

    public VerticalAlignment getSmartAxisVerticalAlignment()
    {
        return this.getAxis_i().getSmartAxisVerticalAlignment();
    }
    public void setSmartAxisVerticalAlignment(VerticalAlignment value)
    {
        this.getAxis_i().setSmartAxisVerticalAlignment(value);
    }

    public double getSmartAxisTopMargin()
    {
        return this.getAxis_i().getSmartAxisTopMargin();
    }
    public void setSmartAxisTopMargin(double value)
    {
        this.getAxis_i().setSmartAxisTopMargin(value);
    }

    public double getSmartAxisProximityMargin()
    {
        return this.getAxis_i().getSmartAxisProximityMargin();
    }
    public void setSmartAxisProximityMargin(double value)
    {
        this.getAxis_i().setSmartAxisProximityMargin(value);
    }

    public String getTitle()
    {
        return this.getAxis_i().getTitle();
    }
    public void setTitle(String value)
    {
        this.getAxis_i().setTitle(value);
    }

    /**
     * Brush properties are converted in both directions through ComponentUtil, so callers only
     * ever handle IgaBrush and never the internal brush type.
     */
    public IgaBrush getStroke()
    {
        return ComponentUtil.fromBrush(this.getAxis_i().getStroke());
    }
    public void setStroke(IgaBrush value)
    {
        this.getAxis_i().setStroke(ComponentUtil.toBrush(value));
    }

    public IgaBrush getActualStroke()
    {
        return ComponentUtil.fromBrush(this.getAxis_i().getActualStroke());
    }
    public void setActualStroke(IgaBrush value)
    {
        this.getAxis_i().setActualStroke(ComponentUtil.toBrush(value));
    }

    /**
     * Length values go in through toPixelUnits(1, value) and come out through fromPixelUnits(1,
     * stored). The same pair is used for the major, minor and tick thickness, the tick length, and
     * the label and title extents and margins.
     */
    public double getStrokeThickness()
    {
        return APIHelpers.fromPixelUnits(1, this.getAxis_i().getStrokeThickness());
    }
    public void setStrokeThickness(double value)
    {
        this.getAxis_i().setStrokeThickness(APIHelpers.toPixelUnits(1, value));
    }

    public IgaBrush getStrip()
    {
        return ComponentUtil.fromBrush(this.getAxis_i().getStrip());
    }
    public void setStrip(IgaBrush value)
    {
        this.getAxis_i().setStrip(ComponentUtil.toBrush(value));
    }

    public IgaBrush getMajorStroke()
    {
        return ComponentUtil.fromBrush(this.getAxis_i().getMajorStroke());
    }
    public void setMajorStroke(IgaBrush value)
    {
        this.getAxis_i().setMajorStroke(ComponentUtil.toBrush(value));
    }

    public IgaBrush getActualMajorStroke()
    {
        return ComponentUtil.fromBrush(this.getAxis_i().getActualMajorStroke());
    }
    public void setActualMajorStroke(IgaBrush value)
    {
        this.getAxis_i().setActualMajorStroke(ComponentUtil.toBrush(value));
    }

    public double getMajorStrokeThickness()
    {
        return APIHelpers.fromPixelUnits(1, this.getAxis_i().getMajorStrokeThickness());
    }
    public void setMajorStrokeThickness(double value)
    {
        this.getAxis_i().setMajorStrokeThickness(APIHelpers.toPixelUnits(1, value));
    }

    public IgaBrush getMinorStroke()
    {
        return ComponentUtil.fromBrush(this.getAxis_i().getMinorStroke());
    }
    public void setMinorStroke(IgaBrush value)
    {
        this.getAxis_i().setMinorStroke(ComponentUtil.toBrush(value));
    }

    public IgaBrush getActualMinorStroke()
    {
        return ComponentUtil.fromBrush(this.getAxis_i().getActualMinorStroke());
    }
    public void setActualMinorStroke(IgaBrush value)
    {
        this.getAxis_i().setActualMinorStroke(ComponentUtil.toBrush(value));
    }

    public double getMinorStrokeThickness()
    {
        return APIHelpers.fromPixelUnits(1, this.getAxis_i().getMinorStrokeThickness());
    }
    public void setMinorStrokeThickness(double value)
    {
        this.getAxis_i().setMinorStrokeThickness(APIHelpers.toPixelUnits(1, value));
    }

    public IgaBrush getTickStroke()
    {
        return ComponentUtil.fromBrush(this.getAxis_i().getTickStroke());
    }
    public void setTickStroke(IgaBrush value)
    {
        this.getAxis_i().setTickStroke(ComponentUtil.toBrush(value));
    }

    public double getTickStrokeThickness()
    {
        return APIHelpers.fromPixelUnits(1, this.getAxis_i().getTickStrokeThickness());
    }
    public void setTickStrokeThickness(double value)
    {
        this.getAxis_i().setTickStrokeThickness(APIHelpers.toPixelUnits(1, value));
    }

    public double getTickLength()
    {
        return APIHelpers.fromPixelUnits(1, this.getAxis_i().getTickLength());
    }
    public void setTickLength(double value)
    {
        this.getAxis_i().setTickLength(APIHelpers.toPixelUnits(1, value));
    }

    public boolean getIsDisabled()
    {
        return this.getAxis_i().getIsDisabled();
    }
    public void setIsDisabled(boolean value)
    {
        this.getAxis_i().setIsDisabled(value);
    }

    public boolean getIsInverted()
    {
        return this.getAxis_i().getIsInverted();
    }
    public void setIsInverted(boolean value)
    {
        this.getAxis_i().setIsInverted(value);
    }

    public boolean getShouldAvoidAnnotationCollisions()
    {
        return this.getAxis_i().getShouldAvoidAnnotationCollisions();
    }
    public void setShouldAvoidAnnotationCollisions(boolean value)
    {
        this.getAxis_i().setShouldAvoidAnnotationCollisions(value);
    }

    public boolean getShouldKeepAnnotationsInView()
    {
        return this.getAxis_i().getShouldKeepAnnotationsInView();
    }
    public void setShouldKeepAnnotationsInView(boolean value)
    {
        this.getAxis_i().setShouldKeepAnnotationsInView(value);
    }

    public boolean getUsePerLabelHeightMeasurement()
    {
        return this.getAxis_i().getUsePerLabelHeightMeasurement();
    }
    public void setUsePerLabelHeightMeasurement(boolean value)
    {
        this.getAxis_i().setUsePerLabelHeightMeasurement(value);
    }

    public boolean getUseEnhancedIntervalManagement()
    {
        return this.getAxis_i().getUseEnhancedIntervalManagement();
    }
    public void setUseEnhancedIntervalManagement(boolean value)
    {
        this.getAxis_i().setUseEnhancedIntervalManagement(value);
    }

    public int getEnhancedIntervalMinimumCharacters()
    {
        return this.getAxis_i().getEnhancedIntervalMinimumCharacters();
    }
    public void setEnhancedIntervalMinimumCharacters(int value)
    {
        this.getAxis_i().setEnhancedIntervalMinimumCharacters(value);
    }

    public boolean getEnhancedIntervalPreferMoreCategoryLabels()
    {
        return this.getAxis_i().getEnhancedIntervalPreferMoreCategoryLabels();
    }
    public void setEnhancedIntervalPreferMoreCategoryLabels(boolean value)
    {
        this.getAxis_i().setEnhancedIntervalPreferMoreCategoryLabels(value);
    }

    /**
     * Returns null, not a default family, when there are no label settings or they have no text
     * style. The converter receives the "Verdana" fallback only when a style exists.
     */
    public String getLabelFontFamily() 
	{
		if (this.getAxis_i().getLabelSettings() != null && 
			this.getAxis_i().getLabelSettings().getTextStyle() != null) 
		{
			return AndroidAPIConverter.getFontFamily(this.getAxis_i().getLabelSettings().getTextStyle(), "Verdana");
		} else {			return null;
		}
	}
	/**
	 * Creates the label settings first, so the chained getLabelSettings() calls cannot be null. It
	 * then passes the current style (which may still be null), the new family and the size and
	 * style arguments 11.0 and 0 to the converter. The converter's result replaces the whole text
	 * style.
	 */
	public void setLabelFontFamily(String value) 
	{
		this.ensureLabelSettings();
		this.getAxis_i().getLabelSettings().setTextStyle(
			AndroidAPIConverter.setFontFamily(
				this.getAxis_i().getLabelSettings().getTextStyle(), value, 
				11.0, 0));
	}

    /**
     * Gives NaN when no style exists, so a fresh axis reports NaN rather than the 11.0 that is
     * passed to the converter as a fallback.
     */
    public double getLabelFontSize() 
	{
		if (this.getAxis_i().getLabelSettings() != null && 
			this.getAxis_i().getLabelSettings().getTextStyle() != null) 
		{
			return AndroidAPIConverter.getFontSize(this.getAxis_i().getLabelSettings().getTextStyle(), 11.0);
		} else {			return Double.NaN;
		}
	}
	/**
	 * Same rebuild pattern as the family setter, but the size is the new value and "Verdana" and 0
	 * are passed as the family and style arguments.
	 */
	public void setLabelFontSize(double value) 
	{
		this.ensureLabelSettings();
		this.getAxis_i().getLabelSettings().setTextStyle(
			AndroidAPIConverter.setFontSize(
				this.getAxis_i().getLabelSettings().getTextStyle(), value, 
				"Verdana", 0));
	}

    /**
     * Returns 0 both when no style exists and as the converter's fallback. A caller therefore
     * cannot tell a missing style from a style whose value is 0.
     */
    public int getLabelFontStyle() 
	{
		if (this.getAxis_i().getLabelSettings() != null && 
			this.getAxis_i().getLabelSettings().getTextStyle() != null) 
		{
			return AndroidAPIConverter.getFontStyle(this.getAxis_i().getLabelSettings().getTextStyle(), 0);
		} else {			return 0;
		}
	}
	/**
	 * Rebuilds the text style with the new style value, passing "Verdana" and 11.0 as the family
	 * and size arguments.
	 */
	public void setLabelFontStyle(int value) 
	{
		this.ensureLabelSettings();
		this.getAxis_i().getLabelSettings().setTextStyle(
			AndroidAPIConverter.setFontStyle(
				this.getAxis_i().getLabelSettings().getTextStyle(), value, 
				"Verdana", 11.0));
	}

    public IgaBrush getLabelTextColor()
    {
        // With no label settings, null is handed to fromBrush instead of a text color.
        return ComponentUtil.fromBrush(this.getAxis_i().getLabelSettings() != null ? this.getAxis_i().getLabelSettings().getTextColor() : null);
    }
    public void setLabelTextColor(IgaBrush value)
    {
        ensureLabelSettings();
        this.getAxis_i().getLabelSettings().setTextColor(ComponentUtil.toBrush(value));
    }

    /**
     * Until label settings exist, this group of getters returns fixed fallbacks. The location
     * gives valueOf(0); visibility and both alignments give null; show-first-label gives false;
     * angle, extent and the four margins give NaN. After any label setter has run, they read the
     * values seeded by ensureLabelSettings instead.
     */
    public AxisLabelsLocation getLabelLocation()
    {
        return this.getAxis_i().getLabelSettings() != null ? this.getAxis_i().getLabelSettings().getLocation() : AxisLabelsLocation.valueOf(0);
    }
    public void setLabelLocation(AxisLabelsLocation value)
    {
        // The setter creates the settings before writing, so the first call on a fresh axis also
        // seeds the implementation's default angle, margins and alignments.
        ensureLabelSettings();
        this.getAxis_i().getLabelSettings().setLocation(value);
    }

    public Visibility getLabelVisibility()
    {
        return this.getAxis_i().getLabelSettings() != null ? this.getAxis_i().getLabelSettings().getVisibility() : null;
    }
    public void setLabelVisibility(Visibility value)
    {
        ensureLabelSettings();
        this.getAxis_i().getLabelSettings().setVisibility(value);
    }

    public boolean getLabelShowFirstLabel()
    {
        return this.getAxis_i().getLabelSettings() != null ? this.getAxis_i().getLabelSettings().getShowFirstLabel() : false;
    }
    public void setLabelShowFirstLabel(boolean value)
    {
        ensureLabelSettings();
        this.getAxis_i().getLabelSettings().setShowFirstLabel(value);
    }

    public double getLabelAngle()
    {
        return this.getAxis_i().getLabelSettings() != null ? this.getAxis_i().getLabelSettings().getAngle() : Double.NaN;
    }
    public void setLabelAngle(double value)
    {
        ensureLabelSettings();
        this.getAxis_i().getLabelSettings().setAngle(value);
    }

    public double getLabelExtent()
    {
        // When settings are absent, the NaN fallback is still passed through fromPixelUnits before
        // it is returned.
        return APIHelpers.fromPixelUnits(1, this.getAxis_i().getLabelSettings() != null ? this.getAxis_i().getLabelSettings().getExtent() : Double.NaN);
    }
    public void setLabelExtent(double value)
    {
        ensureLabelSettings();
        this.getAxis_i().getLabelSettings().setExtent(APIHelpers.toPixelUnits(1, value));
    }

    /**
     * The largest share (0 to 1) of the chart that the labels may take.
     */
    public void setLabelMaximumExtentPercentage(double value)
    {
        // Unlike the extent and margins, this value is stored without pixel conversion, and only a
        // setter exists for it here.
        ensureLabelSettings();
        this.getAxis_i().getLabelSettings().setMaximumExtentPercentage(value);
    }

    public double getLabelLeftMargin()
    {
        return APIHelpers.fromPixelUnits(1, this.getAxis_i().getLabelSettings() != null ? this.getAxis_i().getLabelSettings().getLeftMargin() : Double.NaN);
    }
    public void setLabelLeftMargin(double value)
    {
        ensureLabelSettings();
        this.getAxis_i().getLabelSettings().setLeftMargin(APIHelpers.toPixelUnits(1, value));
    }

    public double getLabelRightMargin()
    {
        return APIHelpers.fromPixelUnits(1, this.getAxis_i().getLabelSettings() != null ? this.getAxis_i().getLabelSettings().getRightMargin() : Double.NaN);
    }
    public void setLabelRightMargin(double value)
    {
        ensureLabelSettings();
        this.getAxis_i().getLabelSettings().setRightMargin(APIHelpers.toPixelUnits(1, value));
    }

    public double getLabelTopMargin()
    {
        return APIHelpers.fromPixelUnits(1, this.getAxis_i().getLabelSettings() != null ? this.getAxis_i().getLabelSettings().getTopMargin() : Double.NaN);
    }
    public void setLabelTopMargin(double value)
    {
        ensureLabelSettings();
        this.getAxis_i().getLabelSettings().setTopMargin(APIHelpers.toPixelUnits(1, value));
    }

    public double getLabelBottomMargin()
    {
        return APIHelpers.fromPixelUnits(1, this.getAxis_i().getLabelSettings() != null ? this.getAxis_i().getLabelSettings().getBottomMargin() : Double.NaN);
    }
    public void setLabelBottomMargin(double value)
    {
        ensureLabelSettings();
        this.getAxis_i().getLabelSettings().setBottomMargin(APIHelpers.toPixelUnits(1, value));
    }

    public HorizontalAlignment getLabelHorizontalAlignment()
    {
        return this.getAxis_i().getLabelSettings() != null ? this.getAxis_i().getLabelSettings().getHorizontalAlignment() : null;
    }
    public void setLabelHorizontalAlignment(HorizontalAlignment value)
    {
        ensureLabelSettings();
        this.getAxis_i().getLabelSettings().setHorizontalAlignment(value);
    }

    public VerticalAlignment getLabelVerticalAlignment()
    {
        return this.getAxis_i().getLabelSettings() != null ? this.getAxis_i().getLabelSettings().getVerticalAlignment() : null;
    }
    public void setLabelVerticalAlignment(VerticalAlignment value)
    {
        ensureLabelSettings();
        this.getAxis_i().getLabelSettings().setVerticalAlignment(value);
    }

    /**
     * Lazily creates the label settings that every label setter writes into. It must run before
     * those setters dereference getLabelSettings().
     */
    private void ensureLabelSettings()
    {
        // Existing settings are left alone, so values set earlier are never overwritten by
        // defaults on later calls.
        if (this.getAxis_i().getLabelSettings() != null)
        {
            return;
        }

        // Only location, angle, the four margins and both alignments are copied from the
        // implementation's defaults. Text style, color, visibility, extent, show-first-label and
        // maximum extent percentage keep whatever a new AxisLabelSettings holds.
        this.getAxis_i().setLabelSettings(new AxisLabelSettings());
        this.getAxis_i().getLabelSettings().setLocation(this.getAxis_i().getDefaultLabelSettingsLocation());
        this.getAxis_i().getLabelSettings().setAngle(this.getAxis_i().getDefaultLabelSettingsAngle());
        this.getAxis_i().getLabelSettings().setLeftMargin(this.getAxis_i().getDefaultLabelSettingsLeftMargin());
        this.getAxis_i().getLabelSettings().setRightMargin(this.getAxis_i().getDefaultLabelSettingsRightMargin());
        this.getAxis_i().getLabelSettings().setTopMargin(this.getAxis_i().getDefaultLabelSettingsTopMargin());
        this.getAxis_i().getLabelSettings().setBottomMargin(this.getAxis_i().getDefaultLabelSettingsBottomMargin());
        this.getAxis_i().getLabelSettings().setHorizontalAlignment(this.getAxis_i().getDefaultLabelSettingsHorizontalAlignment());
        this.getAxis_i().getLabelSettings().setVerticalAlignment(this.getAxis_i().getDefaultLabelSettingsVerticalAlignment());
    }

    /**
     * Returns the public wrapper for the internal crossing axis, creating it on first access and
     * caching it on that axis. Repeated calls then return the same IgaAxis instance.
     */
    public IgaAxis getCrossingAxis()
    {
        if (this.getAxis_i().getCrossingAxis() == null)
            return null;

        // A missing external object means no wrapper has been linked to this internal axis yet,
        // for example when the crossing axis was set internally rather than through
        // setCrossingAxis.
        if (this.getAxis_i().getCrossingAxis().getExternalObject() == null)
        {
            IgaAxis t = IgaAxis._createFromInternal(this.getAxis_i().getCrossingAxis());
            if (t != null)
            {
                // Points the new wrapper at the existing internal crossing axis, replacing
                // whatever its own field initializer produced. Reads and writes through either
                // object then reach the same axis.
                t._implementation = this.getAxis_i().getCrossingAxis();
            }
            // Caches the wrapper, which may be null if _createFromInternal returned null, so the
            // next call skips creation.
            this.getAxis_i().getCrossingAxis().setExternalObject(t);
        }

        return (IgaAxis)this.getAxis_i().getCrossingAxis().getExternalObject();
    }
    /**
     * Only the internal axis is stored, and null clears the crossing axis. A wrapper passed in
     * here already links itself to its implementation in its constructor, so getCrossingAxis later
     * finds that same wrapper.
     */
    public void setCrossingAxis(IgaAxis value)
    {
        if (value == null)        {
            this.getAxis_i().setCrossingAxis(null);
        } else
        {
            this.getAxis_i().setCrossingAxis(value.getAxis_i());
        }
    }

    public Object getCrossingValue()
    {
        // The crossing value is an untyped Object passed through unchanged in both directions.
        return this.getAxis_i().getCrossingValue();
    }
    public void setCrossingValue(Object value)
    {
        this.getAxis_i().setCrossingValue(value);
    }

    /**
     * Title properties follow the same lazy pattern as the label ones, backed by TitleSettings and
     * ensureTitleSettings, with the same fallbacks when no settings exist.
     */
    public AxisTitlePosition getTitlePosition()
    {
        return this.getAxis_i().getTitleSettings() != null ? this.getAxis_i().getTitleSettings().getPosition() : AxisTitlePosition.valueOf(0);
    }
    public void setTitlePosition(AxisTitlePosition value)
    {
        this.ensureTitleSettings();
        this.getAxis_i().getTitleSettings().setPosition(value);
    }

    /**
     * Returns null without title settings or a text style. Otherwise "Verdana" is the converter
     * fallback, exactly as for labels.
     */
    public String getTitleFontFamily() 
	{
		if (this.getAxis_i().getTitleSettings() != null && 
			this.getAxis_i().getTitleSettings().getTextStyle() != null) 
		{
			return AndroidAPIConverter.getFontFamily(this.getAxis_i().getTitleSettings().getTextStyle(), "Verdana");
		} else {			return null;
		}
	}
	/**
	 * The setter rebuilds the title text style from the current one, passing 11.0 and 0 as the
	 * size and style arguments. The converter's result replaces the whole style.
	 */
	public void setTitleFontFamily(String value) 
	{
		this.ensureTitleSettings();
		this.getAxis_i().getTitleSettings().setTextStyle(
			AndroidAPIConverter.setFontFamily(
				this.getAxis_i().getTitleSettings().getTextStyle(), value, 
				11.0, 0));
	}

    /**
     * Gives NaN when the title has no settings or no text style.
     */
    public double getTitleFontSize() 
	{
		if (this.getAxis_i().getTitleSettings() != null && 
			this.getAxis_i().getTitleSettings().getTextStyle() != null) 
		{
			return AndroidAPIConverter.getFontSize(this.getAxis_i().getTitleSettings().getTextStyle(), 11.0);
		} else {			return Double.NaN;
		}
	}
	public void setTitleFontSize(double value) 
	{
		this.ensureTitleSettings();
		this.getAxis_i().getTitleSettings().setTextStyle(
			AndroidAPIConverter.setFontSize(
				this.getAxis_i().getTitleSettings().getTextStyle(), value, 
				"Verdana", 0));
	}

    /**
     * Gives 0 both when no style exists and as the converter fallback.
     */
    public int getTitleFontStyle() 
	{
		if (this.getAxis_i().getTitleSettings() != null && 
			this.getAxis_i().getTitleSettings().getTextStyle() != null) 
		{
			return AndroidAPIConverter.getFontStyle(this.getAxis_i().getTitleSettings().getTextStyle(), 0);
		} else {			return 0;
		}
	}
	public void setTitleFontStyle(int value) 
	{
		this.ensureTitleSettings();
		this.getAxis_i().getTitleSettings().setTextStyle(
			AndroidAPIConverter.setFontStyle(
				this.getAxis_i().getTitleSettings().getTextStyle(), value, 
				"Verdana", 11.0));
	}

    public IgaBrush getTitleTextColor()
    {
        // With no title settings, null is handed to fromBrush.
        return ComponentUtil.fromBrush(this.getAxis_i().getTitleSettings() != null ? this.getAxis_i().getTitleSettings().getTextColor() : null);
    }
    public void setTitleTextColor(IgaBrush value)
    {
        ensureTitleSettings();
        this.getAxis_i().getTitleSettings().setTextColor(ComponentUtil.toBrush(value));
    }

    /**
     * The title location uses the same AxisLabelsLocation type as the label location, with
     * valueOf(0) as the fallback when no title settings exist.
     */
    public AxisLabelsLocation getTitleLocation()
    {
        return this.getAxis_i().getTitleSettings() != null ? this.getAxis_i().getTitleSettings().getLocation() : AxisLabelsLocation.valueOf(0);
    }
    public void setTitleLocation(AxisLabelsLocation value)
    {
        ensureTitleSettings();
        this.getAxis_i().getTitleSettings().setLocation(value);
    }

    public Visibility getTitleVisibility()
    {
        return this.getAxis_i().getTitleSettings() != null ? this.getAxis_i().getTitleSettings().getVisibility() : null;
    }
    public void setTitleVisibility(Visibility value)
    {
        ensureTitleSettings();
        this.getAxis_i().getTitleSettings().setVisibility(value);
    }

    public boolean getTitleShowFirstLabel()
    {
        return this.getAxis_i().getTitleSettings() != null ? this.getAxis_i().getTitleSettings().getShowFirstLabel() : false;
    }
    public void setTitleShowFirstLabel(boolean value)
    {
        ensureTitleSettings();
        this.getAxis_i().getTitleSettings().setShowFirstLabel(value);
    }

    public double getTitleAngle()
    {
        return this.getAxis_i().getTitleSettings() != null ? this.getAxis_i().getTitleSettings().getAngle() : Double.NaN;
    }
    public void setTitleAngle(double value)
    {
        ensureTitleSettings();
        this.getAxis_i().getTitleSettings().setAngle(value);
    }

    public double getTitleExtent()
    {
        // When settings are absent, the NaN fallback is still passed through fromPixelUnits before
        // it is returned.
        return APIHelpers.fromPixelUnits(1, this.getAxis_i().getTitleSettings() != null ? this.getAxis_i().getTitleSettings().getExtent() : Double.NaN);
    }
    public void setTitleExtent(double value)
    {
        ensureTitleSettings();
        this.getAxis_i().getTitleSettings().setExtent(APIHelpers.toPixelUnits(1, value));
    }

    public double getTitleLeftMargin()
    {
        return APIHelpers.fromPixelUnits(1, this.getAxis_i().getTitleSettings() != null ? this.getAxis_i().getTitleSettings().getLeftMargin() : Double.NaN);
    }
    public void setTitleLeftMargin(double value)
    {
        ensureTitleSettings();
        this.getAxis_i().getTitleSettings().setLeftMargin(APIHelpers.toPixelUnits(1, value));
    }

    public double getTitleRightMargin()
    {
        return APIHelpers.fromPixelUnits(1, this.getAxis_i().getTitleSettings() != null ? this.getAxis_i().getTitleSettings().getRightMargin() : Double.NaN);
    }
    public void setTitleRightMargin(double value)
    {
        ensureTitleSettings();
        this.getAxis_i().getTitleSettings().setRightMargin(APIHelpers.toPixelUnits(1, value));
    }

    public double getTitleTopMargin()
    {
        return APIHelpers.fromPixelUnits(1, this.getAxis_i().getTitleSettings() != null ? this.getAxis_i().getTitleSettings().getTopMargin() : Double.NaN);
    }
    public void setTitleTopMargin(double value)
    {
        ensureTitleSettings();
        this.getAxis_i().getTitleSettings().setTopMargin(APIHelpers.toPixelUnits(1, value));
    }

    public double getTitleBottomMargin()
    {
        return APIHelpers.fromPixelUnits(1, this.getAxis_i().getTitleSettings() != null ? this.getAxis_i().getTitleSettings().getBottomMargin() : Double.NaN);
    }
    public void setTitleBottomMargin(double value)
    {
        ensureTitleSettings();
        this.getAxis_i().getTitleSettings().setBottomMargin(APIHelpers.toPixelUnits(1, value));
    }

    public HorizontalAlignment getTitleHorizontalAlignment()
    {
        return this.getAxis_i().getTitleSettings() != null ? this.getAxis_i().getTitleSettings().getHorizontalAlignment() : null;
    }
    public void setTitleHorizontalAlignment(HorizontalAlignment value)
    {
        ensureTitleSettings();
        this.getAxis_i().getTitleSettings().setHorizontalAlignment(value);
    }

    public VerticalAlignment getTitleVerticalAlignment()
    {
        return this.getAxis_i().getTitleSettings() != null ? this.getAxis_i().getTitleSettings().getVerticalAlignment() : null;
    }
    public void setTitleVerticalAlignment(VerticalAlignment value)
    {
        ensureTitleSettings();
        this.getAxis_i().getTitleSettings().setVerticalAlignment(value);
    }

    /**
     * Lazily creates the title settings that every title setter writes into. Existing settings are
     * kept untouched.
     */
    private void ensureTitleSettings()
    {
        if (this.getAxis_i().getTitleSettings() != null)
        {
            return;
        }

        // Seeds location, angle, four margins and two alignments from the implementation's
        // DefaultTitleSettings values. The remaining title fields keep whatever a new
        // TitleSettings holds.
        this.getAxis_i().setTitleSettings(new TitleSettings());
        this.getAxis_i().getTitleSettings().setLocation(this.getAxis_i().getDefaultTitleSettingsLocation());
        this.getAxis_i().getTitleSettings().setAngle(this.getAxis_i().getDefaultTitleSettingsAngle());
        this.getAxis_i().getTitleSettings().setLeftMargin(this.getAxis_i().getDefaultTitleSettingsLeftMargin());
        this.getAxis_i().getTitleSettings().setRightMargin(this.getAxis_i().getDefaultTitleSettingsRightMargin());
        this.getAxis_i().getTitleSettings().setTopMargin(this.getAxis_i().getDefaultTitleSettingsTopMargin());
        this.getAxis_i().getTitleSettings().setBottomMargin(this.getAxis_i().getDefaultTitleSettingsBottomMargin());
        this.getAxis_i().getTitleSettings().setHorizontalAlignment(this.getAxis_i().getDefaultTitleSettingsHorizontalAlignment());
        this.getAxis_i().getTitleSettings().setVerticalAlignment(this.getAxis_i().getDefaultTitleSettingsVerticalAlignment());
    }

    public Object getLabel()
    {
        // The label is an untyped Object passed through as is.
        return this.getAxis_i().getLabel();
    }
    public void setLabel(Object value)
    {
        this.getAxis_i().setLabel(value);
    }

    public String getLabelFormat()
    {
        return this.getAxis_i().getLabelFormat();
    }
    public void setLabelFormat(String value)
    {
        this.getAxis_i().setLabelFormat(value);
    }

    public Object [] getLabelFormatSpecifiers()
    {
        // The array reference is passed to and returned from the implementation without copying in
        // this class.
        return this.getAxis_i().getLabelFormatSpecifiers();
    }
    public void setLabelFormatSpecifiers(Object [] value)
    {
        this.getAxis_i().setLabelFormatSpecifiers(value);
    }

    /**
     * From here to scaleValue, the action methods forward directly to the implementation with no
     * conversion, apart from the rectangles in getUnscaledValue.
     */
    public void unlockSmartAxisLabelPanel()
    {
        this.getAxis_i().unlockSmartAxisLabelPanel();
    }

    public void renderAxis()
    {
        this.getAxis_i().renderAxis();
    }

    public void resetCachedEnhancedInterval()
    {
        this.getAxis_i().resetCachedEnhancedInterval();
    }

    public boolean updateRange(boolean useDoubleRounding)
    {
        // The boolean result and the rounding flag both pass through untouched.
        return this.getAxis_i().updateRange(useDoubleRounding);
    }

    public Object getItemValue(Object item, String name)
    {
        return this.getAxis_i().getItemValue(item, name);
    }

    public String getValueLabel(double value)
    {
        return this.getAxis_i().getValueLabel(value);
    }

    public double getUnscaledValue(double pixelValue, IgaRect panelRect, IgaRect avoidRect)
    {
        // Both IgaRect arguments are converted with ComponentUtil.toRect before the call. The
        // pixel value and the resulting double are not unit-converted.
        return this.getAxis_i().getUnscaledValue(pixelValue, ComponentUtil.toRect(panelRect), ComponentUtil.toRect(avoidRect));
    }

    public double scaleValue(double value)
    {
        return this.getAxis_i().scaleValue(value);
    }

    public IEventHandler<IgaRenderRequestedEventArgs> getRenderRequested()
    {
        return _renderRequested;
    }
    /**
     * Holds at most one external handler: a new value replaces the old one rather than adding to
     * it. Passing null removes the previous handler but still installs a wrapper that does
     * nothing.
     */
    public void setRenderRequested(IEventHandler<IgaRenderRequestedEventArgs> value)
    {
        // Removes only the wrapper this object added earlier, so other handlers combined into the
        // implementation's delegate stay attached.
        if (_renderRequested_wrapped != null)
        {
            this.getAxis_i().setRenderRequested(RenderRequestedEventHandler.remove(this.getAxis_i().getRenderRequested(), _renderRequested_wrapped));
            _renderRequested_wrapped = null;
            _renderRequested = null;
        }
        _renderRequested = value;

        final IgaAxis self = this;
        // The wrapper checks the external handler each time it is invoked, not once at setup. That
        // is why a null value simply results in no call.
        _renderRequested_wrapped = new RenderRequestedEventHandler(this, "_renderRequested_wrapped")
        {
            @Override
            public void invoke(Object sender, RenderRequestedEventArgs e)
            {
                if (self._renderRequested != null)
                {
                    // Each event gets a new public args object wrapping the internal
                    // RenderRequestedEventArgs. The external handler receives this wrapper as the
                    // sender.
                    IgaRenderRequestedEventArgs wrapEvent = new IgaRenderRequestedEventArgs();
                    wrapEvent._provideImplementation(e);
                    self._renderRequested.invoke(self, wrapEvent);
                }
            }
        };

        // The wrapper is combined onto the existing delegate rather than replacing it, so any
        // internal listeners keep firing.
        this.getAxis_i().setRenderRequested(RenderRequestedEventHandler.combine(this.getAxis_i().renderRequested, _renderRequested_wrapped));
    }

    public IgaAxisFormatLabelEventHandler getFormatLabel()
    {
        return _formatLabel;
    }
    /**
     * Same replace-one-handler scheme as setRenderRequested, but the delegate returns a String:
     * the formatted label text.
     */
    public void setFormatLabel(IgaAxisFormatLabelEventHandler value)
    {
        if (_formatLabel_wrapped != null)
        {
            // Removes this object's previous wrapper from the format delegate before clearing both
            // fields.
            this.getAxis_i().setFormatLabel(FunctionDelegate.remove(this.getAxis_i().getFormatLabel(), _formatLabel_wrapped));
            _formatLabel_wrapped = null;
            _formatLabel = null;
        }
        _formatLabel = value;

        final IgaAxis self = this;
        _formatLabel_wrapped = new AxisFormatLabelEventHandler(this, "formatLabelHandler")
        {
            @Override
            public String invoke(Object sender, Object e)
            {
                // With no external handler the wrapper returns null. The caller of the format
                // delegate decides what a null label means.
                if (IgaAxis.this._formatLabel != null)
                {
                    // The external handler receives this wrapper as the sender and the untyped
                    // format argument unchanged.
                    return IgaAxis.this._formatLabel.invoke(self, e);
                }
                return null;
            }
        };

        // Combined onto the existing format delegate, so earlier non-wrapper handlers remain in
        // it.
        this.getAxis_i().setFormatLabel(FunctionDelegate.combine(this.getAxis_i().getFormatLabel(), _formatLabel_wrapped));
    }

    /**
     * An empty hook, called last by the constructor once the implementation has been linked back
     * to this wrapper.
     */
    private void onImplementationCreated()
    {
    }
    
    /**
     * Supplies the internal axis this wrapper delegates to; called during field initialization.
    */
    protected Axis createImplementation()
    {
        // The base version returns null. Since the constructor dereferences the result, each
        // concrete subclass has to override this, and it runs during field initialization, before
        // the subclass's own fields are set.
        return null;
    }
}
