/*
 * Extends the category angle axis wrapper so that its implementation is a
 * ProportionalCategoryAngleAxis, and forwards the proportional-axis members to it. The
 * createImplementation override supplies that type, and getProportionalCategoryAngleAxis_i casts
 * the inherited _implementation back to it on each call. Besides property pass-throughs, it
 * overrides the base wrapper's angle scaling, piecewise flag, item-value lookup and value-label
 * methods so that they run the proportional versions. It also adds read access to the
 * others-category state and to per-index percentage and normalizing values.
 */
package com.lorvotor.mobile.controls;

public class IgaProportionalCategoryAngleAxis
	extends IgaCategoryAngleAxis
{
	/**
	 * Overrides the base factory so that the object created for this wrapper is the proportional
	 * axis type, which the cast in getProportionalCategoryAngleAxis_i depends on.
	 */
	@Override
	protected ProportionalCategoryAngleAxis createImplementation()
	{
		return new ProportionalCategoryAngleAxis();
	}
	
	/**
	 * The cast throws ClassCastException if _implementation holds some other axis type.
	 */
	protected ProportionalCategoryAngleAxis getProportionalCategoryAngleAxis_i()
	{
		return (ProportionalCategoryAngleAxis)_implementation;
	}
	
	public String getValueMemberPath()
	{
		return getProportionalCategoryAngleAxis_i().getValueMemberPath();
	}

	public void setValueMemberPath(String value)
	{
		getProportionalCategoryAngleAxis_i().setValueMemberPath(value);
	}

	/**
	 * Read-only here, since the wrapper has no setter, so only the implementation can change this
	 * value.
	 */
	public boolean getNormalizationMayContainUnknowns()
	{
		return getProportionalCategoryAngleAxis_i().getNormalizationMayContainUnknowns();
	}

	public double getOthersCategoryThreshold()
	{
		return getProportionalCategoryAngleAxis_i().getOthersCategoryThreshold();
	}

	public void setOthersCategoryThreshold(double value)
	{
		getProportionalCategoryAngleAxis_i().setOthersCategoryThreshold(value);
	}

	public OthersCategoryType getOthersCategoryType()
	{
		return getProportionalCategoryAngleAxis_i().getOthersCategoryType();
	}

	public void setOthersCategoryType(OthersCategoryType value)
	{
		getProportionalCategoryAngleAxis_i().setOthersCategoryType(value);
	}

	public String getOthersCategoryText()
	{
		return getProportionalCategoryAngleAxis_i().getOthersCategoryText();
	}

	public void setOthersCategoryText(String value)
	{
		getProportionalCategoryAngleAxis_i().setOthersCategoryText(value);
	}

	@Override
	public boolean getIsPiecewise()
	{
		return getProportionalCategoryAngleAxis_i().getIsPiecewise();
	}

	public double getOthersValue()
	{
		return getProportionalCategoryAngleAxis_i().getOthersValue();
	}

	public int getOthersIndex()
	{
		return getProportionalCategoryAngleAxis_i().getOthersIndex();
	}

	public boolean getHasOthersCategory()
	{
		return getProportionalCategoryAngleAxis_i().getHasOthersCategory();
	}

	@Override
	public Object getItemValue(Object item, String valueMemberPath)
	{
		return getProportionalCategoryAngleAxis_i().getItemValue(item, valueMemberPath);
	}

	@Override
	public double getScaledAngle(double unscaledAngle)
	{
		return getProportionalCategoryAngleAxis_i().getScaledAngle(unscaledAngle);
	}

	@Override
	public double getUnscaledAngle(double scaledAngle)
	{
		return getProportionalCategoryAngleAxis_i().getUnscaledAngle(scaledAngle);
	}

	public boolean isOthersValue(int index)
	{
		return getProportionalCategoryAngleAxis_i().isOthersValue(index);
	}

	@Override
	public String getValueLabel(double tickVal)
	{
		return getProportionalCategoryAngleAxis_i().getValueLabel(tickVal);
	}

	public double getNormalizingValueAtIndex(int index, double val)
	{
		return getProportionalCategoryAngleAxis_i().getNormalizingValueAtIndex(index, val);
	}

	public double getPercentageValue(int index)
	{
		return getProportionalCategoryAngleAxis_i().getPercentageValue(index);
	}
}
