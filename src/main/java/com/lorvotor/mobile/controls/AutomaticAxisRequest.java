/*
 * Describes one automatic axis for AutomaticAxesManager: the axis to place, where to put it
 * relative to the source axes, how its primary axis should treat it, and the purpose, primary axis
 * and target used to find and remove requests.
 */
package com.lorvotor.mobile.controls;

class AutomaticAxisRequest
{
    /**
     * The manager reads placement in the order first, last, before, after, so only the first flag
     * or anchor set takes effect; with none set the axis goes after all source axes but ahead of
     * last-flagged requests.
     */
    private Axis _afterAxis;
    private Axis _axis;
    private Axis _beforeAxis;
    private boolean _isFirstAxis;
    private boolean _isLastAxis;
    private boolean _isOppositeAxis;
    private boolean _isSynchronizedAxis;
    private Axis _primaryAxis;
    private AutomaticAxisPurpose _purpose;
    private String _target;

    /**
     * Defaults describe a companion axis: opposite, synchronized and purpose COMPANION_AXIS; other
     * purposes must be set explicitly.
     */
    public AutomaticAxisRequest()
    {
        this.setIsOppositeAxis(true);
        this.setIsSyncronizedAxis(true);
        this.setPurpose(AutomaticAxisPurpose.COMPANION_AXIS);
    }

    public AutomaticAxisPurpose setPurpose(AutomaticAxisPurpose value)
    {
        _purpose = value;
        return value;
    }

    public AutomaticAxisPurpose getPurpose()
    {
        return _purpose;
    }

    /**
     * Held apart from the axis's own primary axis; the manager matches on this value's unique ID
     * when finding, updating or removing companions.
     */
    public Axis setPrirmaryAxis(Axis value)
    {
        _primaryAxis = value;
        return value;
    }

    public Axis getPrirmaryAxis()
    {
        return _primaryAxis;
    }

    public String setTarget(String value)
    {
        _target = value;
        return value;
    }

    public String getTarget()
    {
        return _target;
    }

    public Axis setAxis(Axis value)
    {
        _axis = value;
        return value;
    }

    public Axis getAxis()
    {
        return _axis;
    }

    public Axis setAfterAxis(Axis value)
    {
        _afterAxis = value;
        return value;
    }

    public Axis getAfterAxis()
    {
        return _afterAxis;
    }

    public Axis setBeforeAxis(Axis value)
    {
        _beforeAxis = value;
        return value;
    }

    public Axis getBeforeAxis()
    {
        return _beforeAxis;
    }

    public boolean setIsLastAxis(boolean value)
    {
        _isLastAxis = value;
        return value;
    }

    public boolean getIsLastAxis()
    {
        return _isLastAxis;
    }

    public boolean setIsFirstAxis(boolean value)
    {
        _isFirstAxis = value;
        return value;
    }

    public boolean getIsFirstAxis()
    {
        return _isFirstAxis;
    }

    public boolean setIsOppositeAxis(boolean value)
    {
        _isOppositeAxis = value;
        return value;
    }

    public boolean getIsOppositeAxis()
    {
        return _isOppositeAxis;
    }

    public boolean setIsSyncronizedAxis(boolean value)
    {
        _isSynchronizedAxis = value;
        return value;
    }

    public boolean getIsSyncronizedAxis()
    {
        return _isSynchronizedAxis;
    }
}
