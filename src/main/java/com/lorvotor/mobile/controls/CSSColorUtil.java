/*
 * Converts between CSS-style colour strings and the app's Color, Brush and gradient types.
 * stringToRGBA is the parsing core: it normalises a string, swaps a known colour name for its hex
 * value, then picks an rgba(), rgb() or hex branch and fills a four-byte R,G,B,A array.
 * stringToColor and stringToBrush build on that array. Going the other way, brushToString renders
 * a solid brush as rgba() text and a linear gradient as linear-gradient() text. For gradients, the
 * start and end points and the angle are converted into each other within a unit square.
 */
package com.lorvotor.mobile.controls;

public class CSSColorUtil
{
	/**
	 * Maps a lowercase, space-free colour name to a six-digit hex string with no '#'. The static
	 * block below fills it once, and it is only read after that.
	 */
	private static Dictionary__2<String, String> _wellKnownColors = null;
	static
	{
		_wellKnownColors = new Dictionary__2<String, String>(new TypeInfo(String.class), new TypeInfo(String.class));
		_wellKnownColors.add("aliceblue", "f0f8ff");
		_wellKnownColors.add("antiquewhite", "faebd7");
		_wellKnownColors.add("aqua", "00ffff");
		_wellKnownColors.add("aquamarine", "7fffd4");
		_wellKnownColors.add("azure", "f0ffff");
		_wellKnownColors.add("beige", "f5f5dc");
		_wellKnownColors.add("bisque", "ffe4c4");
		_wellKnownColors.add("black", "000000");
		_wellKnownColors.add("blanchedalmond", "ffebcd");
		_wellKnownColors.add("blue", "0000ff");
		_wellKnownColors.add("blueviolet", "8a2be2");
		_wellKnownColors.add("brown", "a52a2a");
		_wellKnownColors.add("burlywood", "deb887");
		_wellKnownColors.add("cadetblue", "5f9ea0");
		_wellKnownColors.add("chartreuse", "7fff00");
		_wellKnownColors.add("chocolate", "d2691e");
		_wellKnownColors.add("coral", "ff7f50");
		_wellKnownColors.add("cornflowerblue", "6495ed");
		_wellKnownColors.add("cornsilk", "fff8dc");
		_wellKnownColors.add("crimson", "dc143c");
		_wellKnownColors.add("cyan", "00ffff");
		_wellKnownColors.add("darkblue", "00008b");
		_wellKnownColors.add("darkcyan", "008b8b");
		_wellKnownColors.add("darkgoldenrod", "b8860b");
		_wellKnownColors.add("darkgray", "a9a9a9");
		_wellKnownColors.add("darkgreen", "006400");
		_wellKnownColors.add("darkkhaki", "bdb76b");
		_wellKnownColors.add("darkmagenta", "8b008b");
		_wellKnownColors.add("darkolivegreen", "556b2f");
		_wellKnownColors.add("darkorange", "ff8c00");
		_wellKnownColors.add("darkorchid", "9932cc");
		_wellKnownColors.add("darkred", "8b0000");
		_wellKnownColors.add("darksalmon", "e9967a");
		_wellKnownColors.add("darkseagreen", "8fbc8f");
		_wellKnownColors.add("darkslateblue", "483d8b");
		_wellKnownColors.add("darkslategray", "2f4f4f");
		_wellKnownColors.add("darkturquoise", "00ced1");
		_wellKnownColors.add("darkviolet", "9400d3");
		_wellKnownColors.add("deeppink", "ff1493");
		_wellKnownColors.add("deepskyblue", "00bfff");
		_wellKnownColors.add("dimgray", "696969");
		_wellKnownColors.add("dodgerblue", "1e90ff");
		_wellKnownColors.add("feldspar", "d19275");
		_wellKnownColors.add("firebrick", "b22222");
		_wellKnownColors.add("floralwhite", "fffaf0");
		_wellKnownColors.add("forestgreen", "228b22");
		_wellKnownColors.add("fuchsia", "ff00ff");
		_wellKnownColors.add("gainsboro", "dcdcdc");
		_wellKnownColors.add("ghostwhite", "f8f8ff");
		_wellKnownColors.add("gold", "ffd700");
		_wellKnownColors.add("goldenrod", "daa520");
		_wellKnownColors.add("gray", "808080");
		_wellKnownColors.add("green", "008000");
		_wellKnownColors.add("greenyellow", "adff2f");
		_wellKnownColors.add("honeydew", "f0fff0");
		_wellKnownColors.add("hotpink", "ff69b4");
		_wellKnownColors.add("indianred", "cd5c5c");
		_wellKnownColors.add("indigo", "4b0082");
		_wellKnownColors.add("ivory", "fffff0");
		_wellKnownColors.add("khaki", "f0e68c");
		_wellKnownColors.add("lavender", "e6e6fa");
		_wellKnownColors.add("lavenderblush", "fff0f5");
		_wellKnownColors.add("lawngreen", "7cfc00");
		_wellKnownColors.add("lemonchiffon", "fffacd");
		_wellKnownColors.add("lightblue", "add8e6");
		_wellKnownColors.add("lightcoral", "f08080");
		_wellKnownColors.add("lightcyan", "e0ffff");
		_wellKnownColors.add("lightgoldenrodyellow", "fafad2");
		_wellKnownColors.add("lightgrey", "d3d3d3");
		_wellKnownColors.add("lightgreen", "90ee90");
		_wellKnownColors.add("lightpink", "ffb6c1");
		_wellKnownColors.add("lightsalmon", "ffa07a");
		_wellKnownColors.add("lightseagreen", "20b2aa");
		_wellKnownColors.add("lightskyblue", "87cefa");
		_wellKnownColors.add("lightslateblue", "8470ff");
		_wellKnownColors.add("lightslategray", "778899");
		_wellKnownColors.add("lightsteelblue", "b0c4de");
		_wellKnownColors.add("lightyellow", "ffffe0");
		_wellKnownColors.add("lime", "00ff00");
		_wellKnownColors.add("limegreen", "32cd32");
		_wellKnownColors.add("linen", "faf0e6");
		_wellKnownColors.add("magenta", "ff00ff");
		_wellKnownColors.add("maroon", "800000");
		_wellKnownColors.add("mediumaquamarine", "66cdaa");
		_wellKnownColors.add("mediumblue", "0000cd");
		_wellKnownColors.add("mediumorchid", "ba55d3");
		_wellKnownColors.add("mediumpurple", "9370d8");
		_wellKnownColors.add("mediumseagreen", "3cb371");
		_wellKnownColors.add("mediumslateblue", "7b68ee");
		_wellKnownColors.add("mediumspringgreen", "00fa9a");
		_wellKnownColors.add("mediumturquoise", "48d1cc");
		_wellKnownColors.add("mediumvioletred", "c71585");
		_wellKnownColors.add("midnightblue", "191970");
		_wellKnownColors.add("mintcream", "f5fffa");
		_wellKnownColors.add("mistyrose", "ffe4e1");
		_wellKnownColors.add("moccasin", "ffe4b5");
		_wellKnownColors.add("navajowhite", "ffdead");
		_wellKnownColors.add("navy", "000080");
		_wellKnownColors.add("oldlace", "fdf5e6");
		_wellKnownColors.add("olive", "808000");
		_wellKnownColors.add("olivedrab", "6b8e23");
		_wellKnownColors.add("orange", "ffa500");
		_wellKnownColors.add("orangered", "ff4500");
		_wellKnownColors.add("orchid", "da70d6");
		_wellKnownColors.add("palegoldenrod", "eee8aa");
		_wellKnownColors.add("palegreen", "98fb98");
		_wellKnownColors.add("paleturquoise", "afeeee");
		_wellKnownColors.add("palevioletred", "d87093");
		_wellKnownColors.add("papayawhip", "ffefd5");
		_wellKnownColors.add("peachpuff", "ffdab9");
		_wellKnownColors.add("peru", "cd853f");
		_wellKnownColors.add("pink", "ffc0cb");
		_wellKnownColors.add("plum", "dda0dd");
		_wellKnownColors.add("powderblue", "b0e0e6");
		_wellKnownColors.add("purple", "800080");
		_wellKnownColors.add("red", "ff0000");
		_wellKnownColors.add("rosybrown", "bc8f8f");
		_wellKnownColors.add("royalblue", "4169e1");
		_wellKnownColors.add("saddlebrown", "8b4513");
		_wellKnownColors.add("salmon", "fa8072");
		_wellKnownColors.add("sandybrown", "f4a460");
		_wellKnownColors.add("seagreen", "2e8b57");
		_wellKnownColors.add("seashell", "fff5ee");
		_wellKnownColors.add("sienna", "a0522d");
		_wellKnownColors.add("silver", "c0c0c0");
		_wellKnownColors.add("skyblue", "87ceeb");
		_wellKnownColors.add("slateblue", "6a5acd");
		_wellKnownColors.add("slategray", "708090");
		_wellKnownColors.add("snow", "fffafa");
		_wellKnownColors.add("springgreen", "00ff7f");
		_wellKnownColors.add("steelblue", "4682b4");
		_wellKnownColors.add("tan", "d2b48c");
		_wellKnownColors.add("teal", "008080");
		_wellKnownColors.add("thistle", "d8bfd8");
		_wellKnownColors.add("tomato", "ff6347");
		_wellKnownColors.add("turquoise", "40e0d0");
		_wellKnownColors.add("violet", "ee82ee");
		_wellKnownColors.add("violetred", "d02090");
		_wellKnownColors.add("wheat", "f5deb3");
		_wellKnownColors.add("white", "ffffff");
		_wellKnownColors.add("whitesmoke", "f5f5f5");
		_wellKnownColors.add("yellow", "ffff00");
		_wellKnownColors.add("yellowgreen", "9acd32");
	}


	/**
	 * Does not check the success flag, so the result is whatever the parse call leaves in res,
	 * which starts at 0. The invariant culture keeps parsing independent of the device locale.
	 */
	private static int parseInvariantInt(String s)
	{
		ByRefParam<Integer> res = new ByRefParam<Integer>(0);
		NumberUtil.tryParseIntCulture(s, NumberStyles.INTEGER, CultureInfo.getInvariantCulture(), res);
		return res.value;
	}

	/**
	 * Same pattern as parseInvariantInt. The invariant culture means "0.5" is read with '.' as the
	 * decimal separator on every locale.
	 */
	private static double parseInvariantDouble(String s)
	{
		ByRefParam<Double> res = new ByRefParam<Double>(0.0);
		NumberUtil.tryParseDouble(s, NumberStyles.FLOAT, CultureInfo.getInvariantCulture(), res);
		return res.value;
	}

	/**
	 * stringToRGBA returns R,G,B,A, so the order is rearranged here to A,R,G,B for fromArgb.
	 */
	public static Color stringToColor(String value)
	{
		byte[] rgba = stringToRGBA(value);
		return Color.fromArgb(rgba[3], rgba[0], rgba[1], rgba[2]);
	}

	/**
	 * Unrecognised formats and wrong element counts return opaque black, {0,0,0,0xff}. Values come
	 * back as Java signed bytes, so 255 is stored as -1.
	 */
	public static byte[] stringToRGBA(String color)
	{
		// The lookup uses a space-free, lowercased copy, so "Alice Blue" matches "aliceblue".
		String preprocessed = color.replace(" ", "").toLowerCase();
		if (StringHelper.areEqual(preprocessed, "transparent"))
			return new byte[] { 0, 0, 0, 0 };
		// A known name is replaced by its hex string, such as "f0f8ff". That string has no rgb
		// prefix and has six characters, so it goes through the six-digit hex branch below.
		if (_wellKnownColors.containsKey(preprocessed))
			color = _wellKnownColors.getItem(preprocessed);

		byte[] rgba = new byte[4];
		// Opaque by default. Formats without an alpha part keep this value.
		rgba[3] = (byte)0xff;

		// rgba must be tested before rgb, because "rgba(..." also starts with "rgb".
		if (color.startsWith("rgba"))
		{
			String contentString = color.replace("rgba", "").replace(" ", "").replace("(", "").replace(")", "");
			String[] rgbaStrings = StringHelper.split(contentString, ',');
			// Any count other than four leaves the defaults in place.
			if (rgbaStrings.length == 4)
			{
				// The byte cast wraps values above 255, so 256 becomes 0.
				rgba[0] = (byte)parseInvariantInt(rgbaStrings[0]);
				rgba[1] = (byte)parseInvariantInt(rgbaStrings[1]);
				rgba[2] = (byte)parseInvariantInt(rgbaStrings[2]);
				// Alpha arrives as 0..1 and is scaled to 0..255. For example, 0.5 gives 127.5,
				// which the cast truncates to 127.
				rgba[3] = (byte)(255 * parseInvariantDouble(rgbaStrings[3]));
			}
		}
		else if (color.startsWith("rgb"))
		{
			String contentString = color.replace("rgb", "").replace(" ", "").replace("(", "").replace(")", "");
			String[] rgbaStrings = StringHelper.split(contentString, ',');
			if (rgbaStrings.length == 3)
			{
				rgba[0] = (byte)parseInvariantInt(rgbaStrings[0]);
				rgba[1] = (byte)parseInvariantInt(rgbaStrings[1]);
				rgba[2] = (byte)parseInvariantInt(rgbaStrings[2]);
			}
		}
		else
		{
			// Eight digits are read as AARRGGBB, alpha first. For example, "#80ff0000" gives alpha
			// 0x80 and red 0xff.
			color = color.replace("#", "").replace(" ", "");
			if (color.length() == 8)
			{
				rgba[3] = (byte)hexToInt(StringHelper.substring(color, 0, 2));
				rgba[0] = (byte)hexToInt(StringHelper.substring(color, 2, 2));
				rgba[1] = (byte)hexToInt(StringHelper.substring(color, 4, 2));
				rgba[2] = (byte)hexToInt(StringHelper.substring(color, 6, 2));
			}
			// The lengths 8, 6 and 3 are mutually exclusive, so at most one of these blocks runs.
			if (color.length() == 6)
			{
				rgba[0] = (byte)hexToInt(StringHelper.substring(color, 0, 2));
				rgba[1] = (byte)hexToInt(StringHelper.substring(color, 2, 2));
				rgba[2] = (byte)hexToInt(StringHelper.substring(color, 4, 2));
			}
			else if (color.length() == 3)
			{
				// Three-digit shorthand doubles each digit. For example, "#f80" becomes ff, 88 and
				// 00.
				rgba[0] = (byte)hexToInt(StringHelper.add(StringHelper.substring(color, 0, 1), StringHelper.substring(color, 0, 1)));
				rgba[1] = (byte)hexToInt(StringHelper.add(StringHelper.substring(color, 1, 1), StringHelper.substring(color, 1, 1)));
				rgba[2] = (byte)hexToInt(StringHelper.add(StringHelper.substring(color, 2, 1), StringHelper.substring(color, 2, 1)));
			}
		}

		return rgba;
	}

	/**
	 * Returns 0 when the text is not valid hex, so a pair like "zz" yields a 0 channel.
	 */
	private static int hexToInt(String s)
	{
		ByRefParam<Integer> r = new ByRefParam<Integer>(0);
		boolean result = NumberUtil.tryParseIntCulture(s, NumberStyles.HEXNUMBER, CultureInfo.getInvariantCulture(), r);
		return result ? r.value : 0;
	}

	/**
	 * Creates a new Brush for each call and sets only its colour.
	 */
	public static Brush stringToBrush(String value)
	{
		Brush brush = new Brush();
		brush.setColor(stringToColor(value));
		return brush;
	}

	/**
	 * A plain substring test, so the keyword anywhere in the string counts. stringToRGBA has no
	 * gradient branch.
	 */
	public static boolean isGradient(String color)
	{
		return color.contains("linear-gradient") || color.contains("radial-gradient");
	}

	/**
	 * Stops whose offset is -1 count as unset. Set offsets are forced to be non-decreasing with a
	 * running max, and each run of unset stops is spaced evenly between its neighbouring set
	 * offsets. Before the first set stop the base is 0. Unset stops after the last set stop stay
	 * -1. Example: [-1, 0.6, -1, -1, 0.9] gives interval 0.6/2 and then 0.3/3, producing [0.3,
	 * 0.6, 0.7, 0.8, 0.9].
	 */
	private static void fixUnsetOffsets(GradientStop[] stops)
	{
		int unsetStart = -1;
		double baseLineValue = 0;
		double currentValue = -1;
		boolean unsetFound = false;

		for (int i = 0; i < stops.length; i++)
		{
			GradientStop stop = stops[i];
			if (stop.offset != -1)
			{
				// currentValue starts at -1, so the first set offset is kept as-is unless it is
				// below -1.
				currentValue = Math.max(currentValue, stop.offset);
				stop.offset = currentValue;

				if (unsetFound)
				{
					// The divisor counts the unset stops plus the closing set stop. Starting from
					// unsetStart = -1 makes the leading run measure from position -1, with base 0.
					double interval = (currentValue - baseLineValue) / (i - unsetStart);
					int intervalMultiple = 1;
					for (unsetStart++; unsetStart < i; unsetStart++)
						stops[unsetStart].offset = baseLineValue + intervalMultiple++ * interval;

					unsetFound = false;
				}
				unsetStart = i;
				baseLineValue = currentValue;
			}
			else
			{
				unsetFound = true;
			}
		}
	}

	/**
	 * Returns start and end points in a unit square where y = 1 is the bottom. Each branch puts
	 * both points on opposite edges, shifted from the centre by 0.5 × tan of the angle's distance
	 * from the nearest axis, so the shift stays within 0..0.5. Examples: 0 gives (0.5,1) to
	 * (0.5,0); 45 gives (0,1) to (1,0); 90 gives (0,0.5) to (1,0.5).
	 */
	private static Point[] calculatePointsFromAngle(double angle)
	{
		Point point1 = new Point(), point2 = new Point();
		// After this step exactly 360, NaN and infinities match no branch below, so both points
		// keep their default-constructed values.
		angle = simplifyAngle(angle);

		double lineSegment = 0.5, x = 0.0;

		if (angle >= 0 && angle <= 45)
		{
			x = lineSegment * Math.tan(radians(angle));
			point1.setX(lineSegment - x);
			point1.setY(1.0);
			point2.setX(lineSegment + x);
			point2.setY(0.0);
		}
		else if (angle > 180 && angle <= 225)
		{
			x = lineSegment * Math.tan(radians(angle - 180));
			point1.setX(lineSegment + x);
			point1.setY(0.0);
			point2.setX(lineSegment - x);
			point2.setY(1.0);
		}
		else if (angle > 135 && angle <= 180)
		{
			x = lineSegment * Math.tan(radians(180 - angle));
			point1.setX(lineSegment - x);
			point1.setY(0.0);
			point2.setX(lineSegment + x);
			point2.setY(1.0);
		}
		else if (angle > 315 && angle < 360)
		{
			x = lineSegment * Math.tan(radians(360 - angle));
			point1.setX(lineSegment + x);
			point1.setY(1.0);
			point2.setX(lineSegment - x);
			point2.setY(0.0);
		}
		else if (angle > 45 && angle <= 90)
		{
			x = lineSegment * Math.tan(radians(90 - angle));
			point2.setY(lineSegment - x);
			point2.setX(1.0);
			point1.setY(lineSegment + x);
			point1.setX(0.0);
		}
		else if (angle > 90 && angle <= 135)
		{
			x = lineSegment * Math.tan(radians(angle - 90));
			point2.setY(lineSegment + x);
			point2.setX(1.0);
			point1.setY(lineSegment - x);
			point1.setX(0.0);
		}
		else if (angle > 225 && angle <= 270)
		{
			x = lineSegment * Math.tan(radians(270 - angle));
			point1.setY(lineSegment - x);
			point1.setX(1.0);
			point2.setY(lineSegment + x);
			point2.setX(0.0);
		}
		else if (angle > 270 && angle <= 315)
		{
			x = lineSegment * Math.tan(radians(angle - 270));
			point1.setY(lineSegment + x);
			point1.setX(1.0);
			point2.setY(lineSegment - x);
			point2.setX(0.0);
		}

		return new Point [] { point1, point2 };
	}

	/**
	 * An endpoint with a NaN coordinate falls back to bottom-center (start) or top-center (end).
	 * Worked example: (0.5,1) to (0.5,0) gives atan2 = -90°; adding 90 gives 0, matching
	 * calculatePointsFromAngle.
	 */
	private static double calculateAngleFromPoints(Point[] points)
	{
		// Expects a two-element array holding the start point and then the end point.
		Point point1 = points[0];
		Point point2 = points[1];
		if (Double.isNaN(point1.getX()) || Double.isNaN(point1.getY()))
			point1 = new Point(0.5, 1.0);
		if (Double.isNaN(point2.getX()) || Double.isNaN(point2.getY()))
			point2 = new Point(0.5, 0.0);

		// Calculate angle
		return simplifyAngle(MathUtil.degrees(Math.atan2(point2.getY() - point1.getY(), point2.getX() - point1.getX()) + Math.PI / 2));
	}

	/**
	 * A null brush gives null. A LinearGradientBrush gets gradient text; every other brush is
	 * rendered from its single colour.
	 */
	public static String brushToString(Brush brush)
	{
		if (brush == null) return null;
		if (Caster.dynamicCast(brush, LinearGradientBrush.class) != null)
			return linearGradientBrushToString((LinearGradientBrush)(brush instanceof LinearGradientBrush ? brush : null));
		else
			return solidColorBrushToString(brush);
	}

	/**
	 * Wraps the angle into 0..360 inclusive of 360. For example, -90 gives 270 and 720 gives 360.
	 * NaN and infinities are returned first because the loops would never end on infinity.
	 */
	private static double simplifyAngle(double angle)
	{
		if (Double.isNaN(angle) || Double.isInfinite(angle))
			return angle;
		while (angle > 360)
			angle -= 360;
		while (angle < 0)
			angle += 360;
		return angle;
	}

	/**
	 * The angle is recovered from the brush's start and end coordinates, not stored. Each stop is
	 * then appended as ", colour offset%". The offset is scaled by 100, so 0.5 prints as 50 before
	 * "%". A NaN offset is written as the colour alone.
	 */
	private static String linearGradientBrushToString(LinearGradientBrush brush)
	{
		double angle = calculateAngleFromPoints(new Point [] { new Point(brush.startX, brush.startY), new Point(brush.endX, brush.endY) });

		IGStringBuilder sb = new IGStringBuilder();
		sb.append("linear-gradient(");
		sb.append(NumberUtil.doubleToStringProvider(angle, CultureInfo.getInvariantCulture()));
		sb.append("deg");

		if (brush.gradientStops != null && brush.gradientStops.length > 0)
		{
			for (int i = 0; i < brush.gradientStops.length; i++)
			{
				GradientStop stop = brush.gradientStops[i];
				sb.append(", ");
				sb.append(colorToString(stop.getColor()));

				if (!Double.isNaN(stop.offset))
				{
					sb.append(" ");
					sb.append(StringHelper.add(NumberUtil.doubleToStringProvider(stop.offset * 100, CultureInfo.getInvariantCulture()), "%"));
				}
			}
		}

		sb.append(")");

		return sb.toString();
	}

	private static String solidColorBrushToString(Brush brush)
	{
		return colorToString(brush.getColor());
	}

	/**
	 * Masking with 0xff turns signed bytes back into 0..255, so a stored -1 prints as 255. Alpha
	 * is printed as a 0..1 fraction; for example, 0x80 gives 128/255, about 0.502. The output has
	 * the same rgba(r, g, b, a) shape that stringToRGBA parses.
	 */
	public static String colorToString(Color color)
	{
		return StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(
			"rgba(",
			NumberUtil.intToString(color.getR() & 0xff)), ", "),
			NumberUtil.intToString(color.getG() & 0xff)), ", "),
			NumberUtil.intToString(color.getB() & 0xff)), ", "),
			NumberUtil.doubleToString((color.getA() & 0xff) / 255.0)), ")");
	}

	/**
	 * Degrees to radians, as needed by Math.tan in calculatePointsFromAngle.
	 */
	private static double radians(double val)
	{
		return val * Math.PI / 180.0;
	}

}
