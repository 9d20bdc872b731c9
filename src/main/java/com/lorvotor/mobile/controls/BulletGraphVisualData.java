/*
 * Extends linear graph visual data with the bullet graph's value, target value and
 * scale-background paths. It also holds the value and target-value items. Scaling calls the base
 * first, then each path that is present. serialize splices the extra fields into the base object
 * string.
 */
package com.lorvotor.mobile.controls;

class BulletGraphVisualData extends LinearGraphVisualData
{
	private PrimitiveVisualData _valuePath;
	public PrimitiveVisualData setValuePath(PrimitiveVisualData value)
	{
		_valuePath = value;
		return value;
	}
	public PrimitiveVisualData getValuePath()
	{
		return _valuePath;
	}

	private PrimitiveVisualData _targetValuePath;
	public PrimitiveVisualData setTargetValuePath(PrimitiveVisualData value)
	{
		_targetValuePath = value;
		return value;
	}
	public PrimitiveVisualData getTargetValuePath()
	{
		return _targetValuePath;
	}

	private PrimitiveVisualData _scaleBackgroundPath;
	public PrimitiveVisualData setScaleBackgroundPath(PrimitiveVisualData value)
	{
		_scaleBackgroundPath = value;
		return value;
	}
	public PrimitiveVisualData getScaleBackgroundPath()
	{
		return _scaleBackgroundPath;
	}

	private BulletGraphTargetValueVisualData _targetValue;
	public BulletGraphTargetValueVisualData setTargetValue(BulletGraphTargetValueVisualData value)
	{
		_targetValue = value;
		return value;
	}
	public BulletGraphTargetValueVisualData getTargetValue()
	{
		return _targetValue;
	}

	private ValueVisualData _value;
	public ValueVisualData setValue(ValueVisualData value)
	{
		_value = value;
		return value;
	}
	public ValueVisualData getValue()
	{
		return _value;
	}

	@Override
	public void scaleByViewport()
	{

		// The base scales first; the paths then use this object's viewport. The target-value and
		// value items are not scaled here.
		super.scaleByViewport();
		if (getTargetValuePath() != null)
			getTargetValuePath().scaleByViewport(getViewport());
		if (getValuePath() != null)
			getValuePath().scaleByViewport(getViewport());
		if (getScaleBackgroundPath() != null)
			getScaleBackgroundPath().scaleByViewport(getViewport());
	}

	@Override
	public void scaleFromDevicePixels(VisualDataPixelScalingOptions options)
	{
	
		// Only each path's appearance is converted from device pixels.
		super.scaleFromDevicePixels(options);
		if (getValuePath() != null)
			getValuePath().getAppearance().scaleFromDevicePixels(options);
		if (getTargetValuePath() != null)
			getTargetValuePath().getAppearance().scaleFromDevicePixels(options);
		if (getScaleBackgroundPath() != null)
			getScaleBackgroundPath().getAppearance().scaleFromDevicePixels(options);
	}

	@Override
	public String serialize()
	{
		boolean first;
		String base = super.serialize();
		IGStringBuilder result = new IGStringBuilder();
		// With a non-empty base, first starts false, so every added field gets a leading ", ".
		first = (base.length() == 0);

		if (getTargetValuePath() != null)
		{
			if (first)
				first = false;
			else
				result.append(", ");
			result.append("targetValuePath: ");
			// appendLine puts a line break after each field.
			result.appendLine(getTargetValuePath().serialize());
		}
		if (getTargetValue() != null)
		{
			if (first)
				first = false;
			else
				result.append(", ");
			result.append("targetValue: ");
			result.appendLine(getTargetValue().serialize());
		}
		if (getValuePath() != null)
		{
			if (first)
				first = false;
			else
				result.append(", ");
			result.append("valuePath: ");
			result.appendLine(getValuePath().serialize());
		}
		if (getValue() != null)
		{
			if (first)
				first = false;
			else
				result.append(", ");
			result.append("value: ");
			result.appendLine(getValue().serialize());
		}
		if (getScaleBackgroundPath() != null)
		{
			if (first)
				first = false;
			else
				result.append(", ");
			result.append("scaleBackgroundPath: ");
			result.appendLine(getScaleBackgroundPath().serialize());
		}

		if (first)
			return base;
		else
		{
			result.append("}");
			// The base string must end with "}", which is dropped and re-added after the new
			// fields. Example: base "{a: 1}" with only value set gives "{a: 1, value: …" plus a
			// line break and "}".
			return StringHelper.add(StringHelper.substring(base, 0, base.length() - 1), (result.toString()));
		}
	}
}
