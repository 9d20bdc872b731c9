/*
 * Converts property values between the internal types (Brush, Color, Point, Size, Rect,
 * DoubleCollection) and the forms ComponentUtil produces and reads. It also changes the case of a
 * name's first letter. Each externalize method maps null to null and otherwise calls the matching
 * ComponentUtil conversion. The internalize methods also pass null through, then cast the value to
 * its external type and convert it. externalizePropertyValue and internalizePropertyValue pick a
 * converter from the declared value type.
 */
package com.lorvotor.mobile.controls;

class PlatformAPIHelper {
	/**
	 * Data sources need no conversion, so the argument comes back as it was given.
	 */
	public static Object internalizeDataSource(Object dataSource) {
		return dataSource;
	}


	public static Object externalizeBrushValue(Brush b) {
		if (b == null)
			return null;
		return ComponentUtil.fromBrush(b);
	}

	public static Object externalizeBrushCollectionValue(BrushCollection b) {
		if (b == null)
			return null;
		return ComponentUtil.fromBrushCollection(b);
	}

	public static Object externalizeColorValue(Color b) {
		if (b == null)
			return null;
		return ComponentUtil.fromColor(b);
	}

	public static Object externalizePointValue(Point b) {
		if (b == null)
			return null;
		return ComponentUtil.fromPoint(b);
	}

	public static Object externalizeSizeValue(Size b) {
		if (b == null)
			return null;
		return ComponentUtil.fromSize(b);
	}

	public static Object externalizeRectValue(Rect b) {
		if (b == null)
			return null;
		return ComponentUtil.fromRect(b);
	}

	public static Object externalizeDoubleCollectionValue(DoubleCollection b) {
		if (b == null)
			return null;
		return ComponentUtil.fromDoubleCollection(b);
	}

	public static Object internalizeBrushValue(Object b) {
		if (b == null)
			return null;
		// The class must match Brush exactly to be passed through; any other object goes on to the
		// IgaBrush cast.
		if (b.getClass() == Brush.class)
			return b;
		return ComponentUtil.toBrush(((IgaBrush)b));
	}

	public static Object internalizeColorValue(Object b) {
		if (b == null)
			return null;
		// Unlike the Brush, Point, Size, Rect and DoubleCollection variants, there is no
		// pass-through check, so the argument must be an IgaColor.
		return ComponentUtil.toColor(((IgaColor)b));
	}

	public static Object internalizeBrushCollectionValue(Object b) {
		if (b == null)
			return null;
		// The external form of a brush collection is an IgaBrush array.
		return ComponentUtil.toBrushCollection(((IgaBrush[])b));
	}

	public static Object internalizePointValue(Object b) {
		if (b == null)
			return null;
		if (b.getClass() == Point.class)
			return b;
		return ComponentUtil.toPoint(((IgaPoint)b));
	}

	public static Object internalizeSizeValue(Object b) {
		if (b == null)
			return null;
		if (b.getClass() == Size.class)
			return b;

		return ComponentUtil.toSize(((IgaSize)b));
	}


	public static Object internalizeRectValue(Object b) {
		if (b == null)
			return null;
		if (b.getClass() == Rect.class)
			return b;
		return ComponentUtil.toRect(((IgaRect)b));
	}

	public static Object internalizeDoubleCollectionValue(Object b) {
		if (b == null)
			return null;
		if (b.getClass() == DoubleCollection.class)
			return b;
		// The external form of a double collection is a plain double array.
		return ComponentUtil.toDoubleCollection(((double[])b));
	}


	/**
	 * A valueType that matches none of the listed classes, including null, returns internalValue
	 * unchanged.
	 */
	public static Object externalizePropertyValue(Class<?> valueType, Object internalValue)
	{
		if (valueType == Brush.class)
			return externalizeBrushValue((Brush)internalValue);
		if (valueType == Color.class)
			return externalizeColorValue((Color)internalValue);
		if (valueType == Point.class)
			return externalizePointValue((Point)internalValue);
		if (valueType == Size.class)
			return externalizeSizeValue((Size)internalValue);
		if (valueType == Rect.class)
			return externalizeRectValue((Rect)internalValue);
		if (valueType == DoubleCollection.class)
			return externalizeDoubleCollectionValue((DoubleCollection)internalValue);

		return internalValue;
	}

	public static Object internalizePropertyValue(Class<?> valueType, Object externaValue)
	{
		if (valueType == Brush.class)
			return internalizeBrushValue(externaValue);
		else if (valueType == Color.class)
		{
			// Colors are internalized as brushes, so the external value must be a Brush or an
			// IgaBrush; the result is that brush's fill.
			Brush b = (Brush)internalizeBrushValue(externaValue);
			if (b == null)
				return null;
			return b.getFill();
		}
		else if (valueType == Point.class)
			return internalizePointValue(externaValue);
		else if (valueType == Size.class)
			return internalizeSizeValue(externaValue);
		else if (valueType == Rect.class)
			return internalizeRectValue(externaValue);
		else if (valueType == DoubleCollection.class)
			return internalizeDoubleCollectionValue(externaValue);
		else  if(externaValue instanceof String)
		{
			// Strings are parsed only for Double and Integer targets, so "2.5" with Double.class
			// gives 2.5. A string that does not parse throws NumberFormatException.
			if (valueType == Double.class)
				return Double.parseDouble(externaValue.toString());
			else
			{
				if (valueType == Integer.class)
					return Integer.parseInt(externaValue.toString());
			}
		}

		return externaValue;
	}

	/**
	 * Lowercases only the first character, so "FontSize" becomes "fontSize"; a one-character input
	 * is lowercased whole.
	 */
	public static String camelify(String input)
	{
		if (input == null)
			return null;
		if (input.length() == 1)
			return input.toLowerCase();

        
		return StringHelper.add(StringHelper.substring((input),0,1).toLowerCase(),input.substring(1));
	}

	/**
	 * Uppercases only the first character, so "fontSize" becomes "FontSize".
	 */
	public static String pascalify(String input)
	{
		if (input == null)
			return null;

		if (input.length() == 1)
			return input.toUpperCase();

		return StringHelper.add(StringHelper.substring(input,0,1).toUpperCase(), input.substring(1));
	}
}
