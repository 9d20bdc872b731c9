/*
 * Exposes brush-valued styling for the text, background and border of a range annotation's start,
 * end and center labels. Every getter reads from the inherited _implementation, cast to
 * DataAnnotationRangeLayer, and converts the result with ComponentUtil.fromBrush. Every setter
 * converts its IgaBrush with ComponentUtil.toBrush before passing it on. The class keeps no state
 * of its own and is extended by IgaDataAnnotationPointLayer.
 */
package com.lorvotor.mobile.controls;

public abstract class IgaDataAnnotationRangeLayer extends IgaDataAnnotationShapeLayer
{
    /**
     * The cast runs on each call, so a wrong implementation type shows up as ClassCastException on
     * the first property access rather than at construction.
     */
    protected DataAnnotationRangeLayer getDataAnnotationRangeLayer_i()
    {
        return (DataAnnotationRangeLayer)_implementation;
    }

    /**
     * Because values pass through a conversion both on the way in and on the way out, whether a
     * getter returns the same IgaBrush instance that was set depends on ComponentUtil, not on this
     * class.
     */
    public IgaBrush getStartLabelTextColor()
    {
        return ComponentUtil.fromBrush(getDataAnnotationRangeLayer_i().getStartLabelTextColor());
    }

    public void setStartLabelTextColor(IgaBrush value)
    {
        getDataAnnotationRangeLayer_i().setStartLabelTextColor(ComponentUtil.toBrush(value));
    }

    public IgaBrush getStartLabelBackground()
    {
        return ComponentUtil.fromBrush(getDataAnnotationRangeLayer_i().getStartLabelBackground());
    }

    public void setStartLabelBackground(IgaBrush value)
    {
        getDataAnnotationRangeLayer_i().setStartLabelBackground(ComponentUtil.toBrush(value));
    }

    public IgaBrush getStartLabelBorderColor()
    {
        return ComponentUtil.fromBrush(getDataAnnotationRangeLayer_i().getStartLabelBorderColor());
    }

    public void setStartLabelBorderColor(IgaBrush value)
    {
        getDataAnnotationRangeLayer_i().setStartLabelBorderColor(ComponentUtil.toBrush(value));
    }

    /**
     * End label brushes follow the same convert-on-read, convert-on-write pattern as the start
     * group.
     */
    public IgaBrush getEndLabelTextColor()
    {
        return ComponentUtil.fromBrush(getDataAnnotationRangeLayer_i().getEndLabelTextColor());
    }

    public void setEndLabelTextColor(IgaBrush value)
    {
        getDataAnnotationRangeLayer_i().setEndLabelTextColor(ComponentUtil.toBrush(value));
    }

    public IgaBrush getEndLabelBackground()
    {
        return ComponentUtil.fromBrush(getDataAnnotationRangeLayer_i().getEndLabelBackground());
    }

    public void setEndLabelBackground(IgaBrush value)
    {
        getDataAnnotationRangeLayer_i().setEndLabelBackground(ComponentUtil.toBrush(value));
    }

    public IgaBrush getEndLabelBorderColor()
    {
        return ComponentUtil.fromBrush(getDataAnnotationRangeLayer_i().getEndLabelBorderColor());
    }

    public void setEndLabelBorderColor(IgaBrush value)
    {
        getDataAnnotationRangeLayer_i().setEndLabelBorderColor(ComponentUtil.toBrush(value));
    }

    /**
     * Center label brushes complete the set, so each of the three label positions has text,
     * background and border brushes.
     */
    public IgaBrush getCenterLabelTextColor()
    {
        return ComponentUtil.fromBrush(getDataAnnotationRangeLayer_i().getCenterLabelTextColor());
    }

    public void setCenterLabelTextColor(IgaBrush value)
    {
        getDataAnnotationRangeLayer_i().setCenterLabelTextColor(ComponentUtil.toBrush(value));
    }

    public IgaBrush getCenterLabelBackground()
    {
        return ComponentUtil.fromBrush(getDataAnnotationRangeLayer_i().getCenterLabelBackground());
    }

    public void setCenterLabelBackground(IgaBrush value)
    {
        getDataAnnotationRangeLayer_i().setCenterLabelBackground(ComponentUtil.toBrush(value));
    }

    public IgaBrush getCenterLabelBorderColor()
    {
        return ComponentUtil.fromBrush(getDataAnnotationRangeLayer_i().getCenterLabelBorderColor());
    }

    public void setCenterLabelBorderColor(IgaBrush value)
    {
        getDataAnnotationRangeLayer_i().setCenterLabelBorderColor(ComponentUtil.toBrush(value));
    }
}
