/*
 * Animation state for a radial gauge: needle, scale and backing sub-frames plus a radius
 * multiplier. The constructor creates all three sub-frames, so interpolate can hand each of them
 * its matching pair from the two endpoint frames. The multiplier is blended linearly here, while
 * each sub-frame blends its own values.
 */
package com.lorvotor.mobile.controls;

//$Tag(1474,6)
/**
@hide
*/
class RadialGaugeFrame
{
    public RadialGaugeFrame()
    {
        this.setNeedleFrame(new RadialGaugeNeedleFrame());
        this.setScaleFrame(new RadialGaugeScaleFrame());
        this.setBackingFrame(new BackingFrame());
    }

    //region NeedleFrame
    private RadialGaugeNeedleFrame _needleFrame;
    public RadialGaugeNeedleFrame setNeedleFrame(RadialGaugeNeedleFrame value)
    //endregion
    {
        this._needleFrame = value;
        return value;
    }
    public RadialGaugeNeedleFrame getNeedleFrame()
    {
        return this._needleFrame;
    }

    //region ScaleFrame
    private RadialGaugeScaleFrame _scaleFrame;
    public RadialGaugeScaleFrame setScaleFrame(RadialGaugeScaleFrame value)
    //endregion
    {
        this._scaleFrame = value;
        return value;
    }
    public RadialGaugeScaleFrame getScaleFrame()
    {
        return this._scaleFrame;
    }

    //region BackingFrame
    private BackingFrame _backingFrame;
    public BackingFrame setBackingFrame(BackingFrame value)
    //endregion
    {
        this._backingFrame = value;
        return value;
    }
    public BackingFrame getBackingFrame()
    {
        return this._backingFrame;
    }

    //region RadiusMultiplier
    private double _radiusMultiplier;
    public double setRadiusMultiplier(double value)
    //endregion
    {
        this._radiusMultiplier = value;
        return value;
    }
    public double getRadiusMultiplier()
    {
        return this._radiusMultiplier;
    }

    //region Interpolate
    public void interpolate(double progress, RadialGaugeFrame fromFrame, RadialGaugeFrame toFrame)
    //endregion
    {
        // This is a linear blend: from 1.0 to 2.0 at progress 0.25 gives 1.0 + 1.0 × 0.25 = 1.25.
        // Each of the three calls needs a sub-frame on this frame and on both endpoint frames.
        this.setRadiusMultiplier(fromFrame.getRadiusMultiplier() + (toFrame.getRadiusMultiplier() - fromFrame.getRadiusMultiplier()) * progress);
        this.getNeedleFrame().interpolate(progress, fromFrame.getNeedleFrame(), toFrame.getNeedleFrame());
        this.getScaleFrame().interpolate(progress, fromFrame.getScaleFrame(), toFrame.getScaleFrame());
        this.getBackingFrame().interpolate(progress, fromFrame.getBackingFrame(), toFrame.getBackingFrame());
    }
}
