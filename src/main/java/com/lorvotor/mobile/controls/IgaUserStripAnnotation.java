/*
 * Exposes a strip annotation bounded by a start value and an end value, each with its own label
 * text, label colors and value display mode. Every accessor forwards to a UserStripAnnotation held
 * in the inherited _implementation field. Numbers, strings and display modes pass through
 * unchanged. Brush properties are converted with ComponentUtil.fromBrush on reads and
 * ComponentUtil.toBrush on writes, so callers work with IgaBrush values.
 */
package com.lorvotor.mobile.controls;

public class IgaUserStripAnnotation extends IgaUserShapeAnnotation
{

    /**
     * Returns the narrower UserStripAnnotation type, so the implementation made for this wrapper
     * is of the type that getUserStripAnnotation_i casts to.
     */
    @Override
    protected UserStripAnnotation createImplementation(){
        return new UserStripAnnotation();
    }

    /**
     * Recasts the shared _implementation field on every call. If that field holds anything other
     * than a UserStripAnnotation, the cast throws ClassCastException.
     * IgaUserStripAnnotationStylingEventArgs.setAnnotation also calls this to unwrap a wrapper.
     */
    protected UserStripAnnotation getUserStripAnnotation_i(){
        return (UserStripAnnotation) _implementation;
    }

	public double getStartValue()
	{
		return getUserStripAnnotation_i().getStartValue();
	}
	public void setStartValue(double value)
	{
		getUserStripAnnotation_i().setStartValue(value);
	}
	public String getStartLabel()
	{
		return getUserStripAnnotation_i().getStartLabel();
	}
	public void setStartLabel(String value)
	{
		getUserStripAnnotation_i().setStartLabel(value);
	}
	/**
	 * Brush getters wrap the implementation's brush with ComponentUtil.fromBrush. The matching
	 * setters apply ComponentUtil.toBrush, so a value that is set and then read back passes
	 * through both conversions.
	 */
	public IgaBrush getStartLabelColor()
	{
		return ComponentUtil.fromBrush(getUserStripAnnotation_i().getStartLabelColor());
	}
	public void setStartLabelColor(IgaBrush value)
	{
		getUserStripAnnotation_i().setStartLabelColor(ComponentUtil.toBrush(value));
	}
	public IgaBrush getStartLabelBackground()
	{
		return ComponentUtil.fromBrush(getUserStripAnnotation_i().getStartLabelBackground());
	}
	public void setStartLabelBackground(IgaBrush value)
	{
		getUserStripAnnotation_i().setStartLabelBackground(ComponentUtil.toBrush(value));
	}
	public IgaBrush getStartLabelBorderColor()
	{
		return ComponentUtil.fromBrush(getUserStripAnnotation_i().getStartLabelBorderColor());
	}
	public void setStartLabelBorderColor(IgaBrush value)
	{
		getUserStripAnnotation_i().setStartLabelBorderColor(ComponentUtil.toBrush(value));
	}

	public double getEndValue()
	{
		return getUserStripAnnotation_i().getEndValue();
	}
	public void setEndValue(double value)
	{
		getUserStripAnnotation_i().setEndValue(value);
	}
	public String getEndLabel()
	{
		return getUserStripAnnotation_i().getEndLabel();
	}
	public void setEndLabel(String value)
	{
		getUserStripAnnotation_i().setEndLabel(value);
	}
	public IgaBrush getEndLabelColor()
	{
		return ComponentUtil.fromBrush(getUserStripAnnotation_i().getEndLabelColor());
	}
	public void setEndLabelColor(IgaBrush value)
	{
		getUserStripAnnotation_i().setEndLabelColor(ComponentUtil.toBrush(value));
	}
	public IgaBrush getEndLabelBackground()
	{
		return ComponentUtil.fromBrush(getUserStripAnnotation_i().getEndLabelBackground());
	}
	public void setEndLabelBackground(IgaBrush value)
	{
		getUserStripAnnotation_i().setEndLabelBackground(ComponentUtil.toBrush(value));
	}
	public IgaBrush getEndLabelBorderColor()
	{
		return ComponentUtil.fromBrush(getUserStripAnnotation_i().getEndLabelBorderColor());
	}
	public void setEndLabelBorderColor(IgaBrush value)
	{
		getUserStripAnnotation_i().setEndLabelBorderColor(ComponentUtil.toBrush(value));
	}

	/**
	 * Display modes are passed straight through without conversion, unlike the brush properties.
	 */
	public DataAnnotationDisplayMode getStartValueDisplayMode()
	{
		return getUserStripAnnotation_i().getStartValueDisplayMode();
	}
	public void setStartValueDisplayMode(DataAnnotationDisplayMode value)
	{
		getUserStripAnnotation_i().setStartValueDisplayMode(value);
	}
	public DataAnnotationDisplayMode getEndValueDisplayMode()
	{
		return getUserStripAnnotation_i().getEndValueDisplayMode();
	}
	public void setEndValueDisplayMode(DataAnnotationDisplayMode value)
	{
		getUserStripAnnotation_i().setEndValueDisplayMode(value);
	}
}
