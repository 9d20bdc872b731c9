/*
 * Exposes the annotation-label, badge, padding and target-axis settings of a
 * DataAnnotationAxisLayer for the concrete annotation layer wrappers that extend it. Each property
 * casts the inherited _implementation and forwards to it. Brushes are converted with
 * ComponentUtil, fromBrush on read and toBrush on write. Padding is split into four double
 * properties backed by one Thickness, which is created on the first write; reads return NaN until
 * then. The target axis is returned as an IgaAxis wrapper that is created lazily through
 * IgaAxis._createFromInternal and cached as the axis's external object.
 */
package com.lorvotor.mobile.controls;

public abstract class IgaDataAnnotationAxisLayer extends IgaAnnotationLayer {
    /**
     * Casts the inherited implementation on every call; a subclass whose implementation is not a
     * DataAnnotationAxisLayer gets ClassCastException from any property here.
     */
    protected DataAnnotationAxisLayer getDataAnnotationAxisLayer_i()
    {
        return (DataAnnotationAxisLayer)_implementation;
    }

    /**
     * Read-only: it reports a value from the implementation and has no matching setter.
     */
    public boolean getIsAnnotationDataLayer()
    {
        return getDataAnnotationAxisLayer_i().getIsAnnotationDataLayer();
        
		
    }
    
    public DataAnnotationDisplayMode getAnnotationLabelDisplayMode()
    {
        return getDataAnnotationAxisLayer_i().getAnnotationLabelDisplayMode();
        
		
    }
    public void setAnnotationLabelDisplayMode(DataAnnotationDisplayMode value)
    {
        getDataAnnotationAxisLayer_i().setAnnotationLabelDisplayMode(value);
    }
    
    public boolean getAnnotationLabelVisible()
    {
        return getDataAnnotationAxisLayer_i().getAnnotationLabelVisible();
        
		
    }
    public void setAnnotationLabelVisible(boolean value)
    {
        getDataAnnotationAxisLayer_i().setAnnotationLabelVisible(value);
    }
    
    /**
     * Brush properties are converted through ComponentUtil on each read and write, so callers work
     * with IgaBrush only.
     */
    public IgaBrush getAnnotationTextColor()
    {
        return ComponentUtil.fromBrush(getDataAnnotationAxisLayer_i().getAnnotationTextColor());
        
		
    }
    public void setAnnotationTextColor(IgaBrush value)
    {
        getDataAnnotationAxisLayer_i().setAnnotationTextColor(ComponentUtil.toBrush(value));
    }
    
    /**
     * The appearance mode, shift and match-layer settings are separate forwarded properties; this
     * class does not combine them.
     */
    public AnnotationAppearanceMode getAnnotationTextColorMode()
    {
        return getDataAnnotationAxisLayer_i().getAnnotationTextColorMode();
        
		
    }
    public void setAnnotationTextColorMode(AnnotationAppearanceMode value)
    {
        getDataAnnotationAxisLayer_i().setAnnotationTextColorMode(value);
    }
    
    public double getAnnotationTextColorShift()
    {
        return getDataAnnotationAxisLayer_i().getAnnotationTextColorShift();
        
		
    }
    public void setAnnotationTextColorShift(double value)
    {
        getDataAnnotationAxisLayer_i().setAnnotationTextColorShift(value);
    }
    
    public boolean getAnnotationTextColorMatchLayer()
    {
        return getDataAnnotationAxisLayer_i().getAnnotationTextColorMatchLayer();
        
		
    }
    public void setAnnotationTextColorMatchLayer(boolean value)
    {
        getDataAnnotationAxisLayer_i().setAnnotationTextColorMatchLayer(value);
    }
    
    /**
     * Read through ComponentUtil.fromBrush each time, so the background is converted again on
     * every call.
     */
    public IgaBrush getAnnotationBackground()
    {
        return ComponentUtil.fromBrush(getDataAnnotationAxisLayer_i().getAnnotationBackground());
        
		
    }
    public void setAnnotationBackground(IgaBrush value)
    {
        getDataAnnotationAxisLayer_i().setAnnotationBackground(ComponentUtil.toBrush(value));
    }
    
    public double getAnnotationBorderRadius()
    {
        return getDataAnnotationAxisLayer_i().getAnnotationBorderRadius();
        
		
    }
    public void setAnnotationBorderRadius(double value)
    {
        getDataAnnotationAxisLayer_i().setAnnotationBorderRadius(value);
    }
    
    public AnnotationAppearanceMode getAnnotationBackgroundMode()
    {
        return getDataAnnotationAxisLayer_i().getAnnotationBackgroundMode();
        
		
    }
    public void setAnnotationBackgroundMode(AnnotationAppearanceMode value)
    {
        getDataAnnotationAxisLayer_i().setAnnotationBackgroundMode(value);
    }
    
    public double getAnnotationBackgroundShift()
    {
        return getDataAnnotationAxisLayer_i().getAnnotationBackgroundShift();
        
		
    }
    public void setAnnotationBackgroundShift(double value)
    {
        getDataAnnotationAxisLayer_i().setAnnotationBackgroundShift(value);
    }
    
    public boolean getAnnotationBackgroundMatchLayer()
    {
        return getDataAnnotationAxisLayer_i().getAnnotationBackgroundMatchLayer();
        
		
    }
    public void setAnnotationBackgroundMatchLayer(boolean value)
    {
        getDataAnnotationAxisLayer_i().setAnnotationBackgroundMatchLayer(value);
    }
    
    public boolean getAnnotationBorderMatchLayer()
    {
        return getDataAnnotationAxisLayer_i().getAnnotationBorderMatchLayer();
        
		
    }
    public void setAnnotationBorderMatchLayer(boolean value)
    {
        getDataAnnotationAxisLayer_i().setAnnotationBorderMatchLayer(value);
    }
    
    /**
     * Border color uses the same brush conversion as text color and background.
     */
    public IgaBrush getAnnotationBorderColor()
    {
        return ComponentUtil.fromBrush(getDataAnnotationAxisLayer_i().getAnnotationBorderColor());
        
		
    }
    public void setAnnotationBorderColor(IgaBrush value)
    {
        getDataAnnotationAxisLayer_i().setAnnotationBorderColor(ComponentUtil.toBrush(value));
    }
    
    public AnnotationAppearanceMode getAnnotationBorderMode()
    {
        return getDataAnnotationAxisLayer_i().getAnnotationBorderMode();
        
		
    }
    public void setAnnotationBorderMode(AnnotationAppearanceMode value)
    {
        getDataAnnotationAxisLayer_i().setAnnotationBorderMode(value);
    }
    
    public double getAnnotationBorderShift()
    {
        return getDataAnnotationAxisLayer_i().getAnnotationBorderShift();
        
		
    }
    public void setAnnotationBorderShift(double value)
    {
        getDataAnnotationAxisLayer_i().setAnnotationBorderShift(value);
    }
    
    /**
     * Returns NaN when no padding Thickness exists yet, which lets callers tell unset padding from
     * a padding of 0; on a new layer all four padding getters return NaN.
     */
    public double getAnnotationPaddingBottom()
    {
        if (getDataAnnotationAxisLayer_i().getAnnotationPadding() != null) {
            return getDataAnnotationAxisLayer_i().getAnnotationPadding().getBottom();
            
		
        }
        return Double.NaN;
    }
    /**
     * ensureAnnotationPadding runs first so the next line never dereferences null; the Thickness
     * is changed in place, so the other three sides keep their values.
     */
    public void setAnnotationPaddingBottom(double value)
    {
        ensureAnnotationPadding();
        getDataAnnotationAxisLayer_i().getAnnotationPadding().setBottom(value);
    }
    
    /**
     * Same NaN rule as the bottom getter: for example, after setAnnotationPaddingBottom alone has
     * run, left reads from the newly created Thickness rather than NaN.
     */
    public double getAnnotationPaddingLeft()
    {
        if (getDataAnnotationAxisLayer_i().getAnnotationPadding() != null) {
            return getDataAnnotationAxisLayer_i().getAnnotationPadding().getLeft();
            
		
        }
        return Double.NaN;
    }
    /**
     * Writes only the left side of the shared Thickness, creating it first if needed.
     */
    public void setAnnotationPaddingLeft(double value)
    {
        ensureAnnotationPadding();
        getDataAnnotationAxisLayer_i().getAnnotationPadding().setLeft(value);
    }
    
    public double getAnnotationPaddingRight()
    {
        if (getDataAnnotationAxisLayer_i().getAnnotationPadding() != null) {
            return getDataAnnotationAxisLayer_i().getAnnotationPadding().getRight();
            
		
        }
        return Double.NaN;
    }
    public void setAnnotationPaddingRight(double value)
    {
        ensureAnnotationPadding();
        getDataAnnotationAxisLayer_i().getAnnotationPadding().setRight(value);
    }
    
    public double getAnnotationPaddingTop()
    {
        if (getDataAnnotationAxisLayer_i().getAnnotationPadding() != null) {
            return getDataAnnotationAxisLayer_i().getAnnotationPadding().getTop();
            
		
        }
        return Double.NaN;
    }
    public void setAnnotationPaddingTop(double value)
    {
        ensureAnnotationPadding();
        getDataAnnotationAxisLayer_i().getAnnotationPadding().setTop(value);
    }
    
    /**
     * Creates an empty Thickness only when none exists; an existing one is reused so sides set
     * earlier are kept.
     */
    private void ensureAnnotationPadding()
    {
        if (getDataAnnotationAxisLayer_i().getAnnotationPadding() != null) {
            return;
        }
        getDataAnnotationAxisLayer_i().setAnnotationPadding(new Thickness());
    }
    
    public double getAnnotationBorderThickness()
    {
        return getDataAnnotationAxisLayer_i().getAnnotationBorderThickness();
        
		
    }
    public void setAnnotationBorderThickness(double value)
    {
        getDataAnnotationAxisLayer_i().setAnnotationBorderThickness(value);
    }
    
    /**
     * Forwarded unchanged; nothing here checks that the minimum precision stays at or below the
     * maximum.
     */
    public int getAnnotationValueMaxPrecision()
    {
        return getDataAnnotationAxisLayer_i().getAnnotationValueMaxPrecision();
        
		
    }
    public void setAnnotationValueMaxPrecision(int value)
    {
        getDataAnnotationAxisLayer_i().setAnnotationValueMaxPrecision(value);
    }
    
    public int getAnnotationValueMinPrecision()
    {
        return getDataAnnotationAxisLayer_i().getAnnotationValueMinPrecision();
        
		
    }
    public void setAnnotationValueMinPrecision(int value)
    {
        getDataAnnotationAxisLayer_i().setAnnotationValueMinPrecision(value);
    }
    
    /**
     * Returns null when no axis is targeted; otherwise it reuses the wrapper already attached to
     * the axis.
     */
    public IgaAxis getTargetAxis()
    {
        
        if (getDataAnnotationAxisLayer_i().getTargetAxis() == null) {
            return null;
        }
        if (getDataAnnotationAxisLayer_i().getTargetAxis().getExternalObject() == null)
        {
            // The factory picks the wrapper type for the internal axis. If it returns null, null
            // is stored as the external object and this method returns null, so the next call
            // tries the factory again.
            IgaAxis _newX = IgaAxis._createFromInternal(getDataAnnotationAxisLayer_i().getTargetAxis());
            if (_newX != null)
            {
                // Points the new wrapper at this exact axis object before it is registered on that
                // axis.
                _newX._implementation = getDataAnnotationAxisLayer_i().getTargetAxis();
            }
            getDataAnnotationAxisLayer_i().getTargetAxis().setExternalObject(_newX);
        }
        return (IgaAxis) getDataAnnotationAxisLayer_i().getTargetAxis().getExternalObject();
        
		
    }
    /**
     * Null clears the target axis; otherwise only the unwrapped axis from getAxis_i is stored.
     */
    public void setTargetAxis(IgaAxis value)
    {
        if (value == null) {
            getDataAnnotationAxisLayer_i().setTargetAxis(null);
            return;
        }
        getDataAnnotationAxisLayer_i().setTargetAxis(value.getAxis_i());
    }
    
    public DataAnnotationTargetMode getTargetMode()
    {
        return getDataAnnotationAxisLayer_i().getTargetMode();
        
		
    }
    public void setTargetMode(DataAnnotationTargetMode value)
    {
        getDataAnnotationAxisLayer_i().setTargetMode(value);
    }
    
    /**
     * The badge settings below are independent forwarded properties; this wrapper does not tie
     * them to this flag.
     */
    public boolean getAnnotationBadgeEnabled()
    {
        return getDataAnnotationAxisLayer_i().getAnnotationBadgeEnabled();
        
		
    }
    public void setAnnotationBadgeEnabled(boolean value)
    {
        getDataAnnotationAxisLayer_i().setAnnotationBadgeEnabled(value);
    }
    
    /**
     * Badge background and outline use the same ComponentUtil brush conversion as the other brush
     * properties.
     */
    public IgaBrush getAnnotationBadgeBackground()
    {
        return ComponentUtil.fromBrush(getDataAnnotationAxisLayer_i().getAnnotationBadgeBackground());
        
		
    }
    public void setAnnotationBadgeBackground(IgaBrush value)
    {
        getDataAnnotationAxisLayer_i().setAnnotationBadgeBackground(ComponentUtil.toBrush(value));
    }
    
    public IgaBrush getAnnotationBadgeOutline()
    {
        return ComponentUtil.fromBrush(getDataAnnotationAxisLayer_i().getAnnotationBadgeOutline());
        
		
    }
    public void setAnnotationBadgeOutline(IgaBrush value)
    {
        getDataAnnotationAxisLayer_i().setAnnotationBadgeOutline(ComponentUtil.toBrush(value));
    }
    
    public double getAnnotationBadgeOutlineThickness()
    {
        return getDataAnnotationAxisLayer_i().getAnnotationBadgeOutlineThickness();
        
		
    }
    public void setAnnotationBadgeOutlineThickness(double value)
    {
        getDataAnnotationAxisLayer_i().setAnnotationBadgeOutlineThickness(value);
    }
    
    public double getAnnotationBadgeCornerRadius()
    {
        return getDataAnnotationAxisLayer_i().getAnnotationBadgeCornerRadius();
        
		
    }
    public void setAnnotationBadgeCornerRadius(double value)
    {
        getDataAnnotationAxisLayer_i().setAnnotationBadgeCornerRadius(value);
    }
    
    /**
     * The path string is passed on unchanged, with no check or resolution done here.
     */
    public String getAnnotationBadgeImagePath()
    {
        return getDataAnnotationAxisLayer_i().getAnnotationBadgeImagePath();
        
		
    }
    public void setAnnotationBadgeImagePath(String value)
    {
        getDataAnnotationAxisLayer_i().setAnnotationBadgeImagePath(value);
    }
    
    public double getAnnotationBadgeSize()
    {
        return getDataAnnotationAxisLayer_i().getAnnotationBadgeSize();
        
		
    }
    public void setAnnotationBadgeSize(double value)
    {
        getDataAnnotationAxisLayer_i().setAnnotationBadgeSize(value);
    }
    
    public double getAnnotationBadgeMargin()
    {
        return getDataAnnotationAxisLayer_i().getAnnotationBadgeMargin();
        
		
    }
    public void setAnnotationBadgeMargin(double value)
    {
        getDataAnnotationAxisLayer_i().setAnnotationBadgeMargin(value);
    }
    
}
