/*
 * Bundles a window rectangle, a viewport rectangle, an effective viewport rectangle and an
 * inversion flag as public fields. It also carries a reference value and a slot for an external
 * object.
 */
package com.lorvotor.mobile.controls;

class ScalerParams 
{
	public Rect windowRect;
    public Rect viewportRect;
    public Rect effectiveViewportRect;
    public boolean isInverted;
    
    public ScalerParams(Rect windowRect, Rect viewportRect, boolean isInverted, Rect effectiveViewportRect)
    {
        this.windowRect = windowRect;
        this.viewportRect = viewportRect;
        this.effectiveViewportRect = effectiveViewportRect;
        this.isInverted = isInverted;
        // The reference value stays NaN until setReferenceValue is called.
        this.setReferenceValue(Double.NaN);
    }

    /**
     * The effective viewport defaults to Rect.getEmpty().
     */
    public ScalerParams(Rect windowRect, Rect viewportRect, boolean isInverted)
    {
    	this(windowRect, viewportRect, isInverted, Rect.getEmpty());
    }
	
	private double _referenceValue;
	public double setReferenceValue (double value) 
	{
		this._referenceValue = value; return value;
	}
	public double getReferenceValue () 
	{
		return this._referenceValue;
	}
	
	private Object _externalObject = null;
	public Object setExternalObject(Object value)
	{
		_externalObject = value;
		return value;
	}
	
	public Object getExternalObject()
	{ 
		return _externalObject; 
	}
	
	/**
	 * Returns a new IgaScalerParams without storing it in the external object slot.
	 */
	Object _createExternal()
	{
		return new IgaScalerParams();
	}
}
