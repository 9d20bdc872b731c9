/*
 * Holds a container's size, pixel scaling ratio, settings and three event handler slots, and gives
 * default, mostly empty rendering hooks for subclasses to override. The raise methods store the
 * size first and then call whichever handler is set, so a handler that reads getWidth or getHeight
 * sees the new values. Subclasses must supply timeouts and rendering contexts. Conversions between
 * container units and device pixels all go through the scaling ratio.
 */
package com.lorvotor.mobile.controls;

abstract class ComponentContainer
{
    private IComponentSettings setSettings (IComponentSettings value)
    {
        this._settings = value;
        return value;
    }
    
    protected IComponentSettings getSettings ()
    {
        return this._settings;
    }
    private IComponentSettings _settings;
    
    protected ComponentContainer ()
    {
        // With no settings passed in, a NoTrialComponentSettings instance is installed, so
        // getSettings never starts out null on this path.
        this.setSettings (new NoTrialComponentSettings ());
    }
    
    protected ComponentContainer (IComponentSettings settings)
    {
        this.setSettings (settings);
    }
    
    public void setSizeChanged (ContainerSizeChangedEventHandler value)
    {
        this.sizeChanged = value;
    }
    
    public ContainerSizeChangedEventHandler getSizeChanged ()
    {
        return this.sizeChanged;
    }
    
    /**
     * The field is public, so it can be assigned directly as well as through the setter.
     * raiseSizeChanged reads it through the getter, so either way of assigning takes effect.
     */
    public ContainerSizeChangedEventHandler sizeChanged = null;
    
    public void setInvalidated (ContainerInvalidatedEventHandler value)
    {
        this.invalidated = value;
    }
    
    public ContainerInvalidatedEventHandler getInvalidated ()
    {
        return this.invalidated;
    }
    
    public ContainerInvalidatedEventHandler invalidated = null;
    
    public void setAfterInvalidated (ContainerInvalidatedEventHandler value)
    {
        this.afterInvalidated = value;
    }
    
    public ContainerInvalidatedEventHandler getAfterInvalidated ()
    {
        return this.afterInvalidated;
    }
    
    public ContainerInvalidatedEventHandler afterInvalidated = null;
    
    public double getPixelScalingRatio ()
    {
        return this._pixelScalingRatio;
    }
    
    protected void onPixelScalingRatioChanged ()
    {
    }
    
    /**
     * The ratio is stored before the hook runs, so an override of onPixelScalingRatioChanged
     * already sees the new value. The value is returned so the call can be used inside an
     * assignment expression.
     */
    public double setPixelScalingRatio (double value)
    {
        this._pixelScalingRatio = value;
        this.onPixelScalingRatioChanged ();
        return value;
    }
    
    /**
     * At 1.0 both transforms return their input unchanged. A ratio of 0 makes transformFromPixels
     * divide by zero, which gives infinity or NaN as a double rather than throwing.
     */
    private double _pixelScalingRatio = 1.0;

    /**
     * From the container's units to device pixels, and back.
     */
    public double transformToPixels (double value)
    {
        // For example, with a ratio of 2.0, 10 units become 20 pixels, and transformFromPixels
        // turns 20 back into 10.
        return value * this.getPixelScalingRatio ();
    }

    public double transformFromPixels (double value)
    {
        return value / this.getPixelScalingRatio ();
    }
    
    public double setWidth (double value)
    {
        this._width = value;
        return value;
    }
    
    public double getWidth ()
    {
        return this._width;
    }
    private double _width;
    
    public double setHeight (double value)
    {
        this._height = value;
        return value;
    }
    
    public double getHeight ()
    {
        return this._height;
    }
    private double _height;
    
    public boolean setForceHandleRectChanged (boolean value)
    {
        this._forceHandleRectChanged = value;
        return value;
    }
    
    public boolean getForceHandleRectChanged ()
    {
        return this._forceHandleRectChanged;
    }
    private boolean _forceHandleRectChanged;
    
    public boolean setSkipDetachCleanup (boolean value)
    {
        this._skipDetachCleanup = value;
        return value;
    }
    
    public boolean getSkipDetachCleanup ()
    {
        return this._skipDetachCleanup;
    }
    private boolean _skipDetachCleanup;
    
    /**
     * If no handler is set, the size is only stored.
     */
    public void raiseSizeChanged (double width, double height)
    {
        this.setWidth (width);
        this.setHeight (height);
        if (this.getSizeChanged () != null)
        {
            this.getSizeChanged ().invoke (width, height);
        }
    }
    
    public void raiseInvalidated (IRenderer renderer)
    {
        if (this.getInvalidated () != null)
        {
            this.getInvalidated ().invoke (renderer);
        }
    }
    
    public void raiseAfterInvalidated (IRenderer renderer)
    {
        if (this.getAfterInvalidated () != null)
        {
            this.getAfterInvalidated ().invoke (renderer);
        }
    }
    
    public void forcePending ()
    {
    }
    
    public void forceInvalidate ()
    {
    }
    
    /**
     * The size is unchanged, so this sets the flag and raises the size event with the current
     * width and height only to make the handlers run again.
     */
    protected void forceHandleResize ()
    {
        this.setForceHandleRectChanged (true);
        this.raiseSizeChanged (this.getWidth (), this.getHeight ());
    }
    
    public void makePending (Action continueWith, RenderingContext renderingContext)
    {
        // The two-argument form passes false for inInvalidateTwo.
        this.makePending (continueWith, renderingContext, false);
    }
    
    public void makePending (Action c, RenderingContext ctx, boolean inInvalidateTwo)
    {
    }
    
    public RenderingContext getBitmapContext (double width, double height)
    {
        return null;
    }
    
    public double getCurrentFontHeight ()
    {
        // This is a fixed default; ComponentProxy overrides it to read the font of its first
        // rendering context.
        return 12;
    }
    
    public abstract void clearTimeout (int handlerID);
    
    public abstract int setTimeout (Action action, int milliseconds);
    
    public FontInfo getCurrentFont ()
    {
        // The font string has the form "family;size", with 12 converted by
        // DeviceUtils.toFontPixelUnits.
        return FontUtil.toFontInfo (StringHelper.add ("Verdana;", DeviceUtils.toFontPixelUnits (12)));
    }
    
    public void disableAntiAliasingIfPossible ()
    {
    }
    
    public void enableAntiAliasingIfPossible ()
    {
    }
    
    public Point getOffsets ()
    {
        return new Point (0, 0);
    }
    
    public void invalidate ()
    {
    }
    
    public boolean getNeedsSeparateQueueing ()
    {
        return false;
    }
    
    public boolean getHandlesForce ()
    {
        return false;
    }
    
    public void releaseRenderingContext (RenderingContext ctx)
    {
    }
    
    public abstract RenderingContext getRenderingContext (boolean b);
    
    public EventProxy createNewInstanceOfEventProxy ()
    {
        return null;
    }
    
    public EventProxy getEventProxy ()
    {
        return null;
    }
    
    public Size getValidAreaSize ()
    {
        // Infinite width and height mean the base container puts no limit on the valid area.
        return new Size (Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
    }
}
