/*
 * Holds one colour as four byte channels (alpha, red, green, blue) and keeps a text form of it in
 * step with those channels. Setting the text parses it through stringToColor and copies the parsed
 * channels in. Setting any channel marks the text stale, and getColorString rebuilds it lazily as
 * an rgba(...) string. So text that goes in as a name or hex code comes back out in rgba form once
 * it is read. The table of colour names is static, is shared by every instance and is filled on
 * the first parse.
 */
package com.lorvotor.mobile.controls;

class Color
{

	private byte _a = 0;
	/**
	 * The round-trip through double and Math.round leaves the byte unchanged; what matters is that
	 * the cached string is flagged for rebuilding.
	 */
	public byte setA(byte value)
	{
		_a = (byte)Math.round((double)value);
		_stringDirty = true;
		return value;
	}

	public byte getA()
	{
		return _a;
	}
	private byte _r = 0;
	public byte setR(byte value)
	{
		_r = (byte)Math.round((double)value);
		_stringDirty = true;
		return value;
	}

	public byte getR()
	{
		return _r;
	}
	private byte _g = 0;
	public byte setG(byte value)
	{
		_g = (byte)Math.round((double)value);
		_stringDirty = true;
		return value;
	}

	public byte getG()
	{
		return _g;
	}
	private byte _b = 0;
	public byte setB(byte value)
	{
		_b = (byte)Math.round((double)value);
		_stringDirty = true;
		return value;
	}

	public byte getB()
	{
		return _b;
	}
	private String _colorString = "";
	private static Dictionary__2<String, String> _wellKnownColors;
	/**
	 * Parsing runs at once, so a malformed numeric piece throws here rather than on a later read.
	 */
	public String setColorString(String value)
	{
		_colorString = value;
		updateColors();
		return value;
	}

	/**
	 * A fresh instance starts dirty, so its first read yields the rgba form of all-zero channels,
	 * with alpha 0.
	 */
	public String getColorString()
	{
		if (_stringDirty)
		{
			_stringDirty = false;
			updateColorString();
		}
		return _colorString;
	}

	/**
	 * Set by every channel setter and cleared only when getColorString rebuilds the text, so the
	 * string is rebuilt once per batch of changes.
	 */
	private boolean _stringDirty = true;
	private void updateColorString()
	{
		// Channels are stored as signed bytes; mask them to 0..255 for output.
		_colorString = StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("rgba(", this._r & 0xff), ","), this._g & 0xff), ","), this._b & 0xff), ","), (this._a & 0xff) / 255.0), ")");
	}

	/**
	 * Returns a new Color and never touches this instance's channels; updateColors copies the
	 * result across. Unrecognised input is not rejected: it yields opaque black.
	 */
	private Color stringToColor(String colorString)
	{
		// Filled on first use only; the names map to six-digit hex text, which the hex branch
		// below then decodes.
		if (_wellKnownColors == null)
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

		// Alpha defaults to opaque; only the rgba form and "transparent" change it.
		Color c = new Color();
		c.setA((byte)255);

		// Normalized form is only used for the "transparent" check and the name lookup.
		String normalized = colorString.replace(" ", "").toLowerCase();

		// Lets handle the transparent color first:
		if (StringHelper.areEqual(normalized, "transparent"))
		{
			Color transparent = new Color();
			transparent.setA((byte)0);
			transparent.setR((byte)0);
			transparent.setG((byte)0);
			transparent.setB((byte)0);
			return transparent;
		}

		// A name hit swaps in its hex text, e.g. "Light Blue" normalises to "lightblue" and
		// becomes "add8e6".
		if (_wellKnownColors.containsKey(normalized))
		{
			colorString = _wellKnownColors.getItem(normalized);
		}

		// lastIndexOf with a start index of 0 is a prefix test on the original, un-lowercased
		// text. rgba is tested before rgb because "rgba" also starts with "rgb".
		if (colorString.lastIndexOf("rgba", 0) == 0)
		{
			colorString = colorString.replace("rgba", "");
			colorString = colorString.replace(" ", "");
			colorString = colorString.replace("(", "");
			colorString = colorString.replace(")", "");
			String[] pieces = StringHelper.split(colorString, ',');
			// Values above 127 wrap on the byte cast, e.g. 200 is stored as -56; readers mask with
			// 0xff to recover 200.
			c.setR((byte)Integer.parseInt(pieces[0]));
			c.setG((byte)Integer.parseInt(pieces[1]));
			c.setB((byte)Integer.parseInt(pieces[2]));
			// Alpha is a fraction scaled to 0..255 and truncated, e.g. 0.5 * 255 = 127.5 becomes
			// 127.
			c.setA((byte)(Double.parseDouble(pieces[3]) * 255.0));
		}
		else if (colorString.lastIndexOf("rgb", 0) == 0)
		{
			// Alpha keeps its default of 255.
			colorString = colorString.replace("rgb", "");
			colorString = colorString.replace(" ", "");
			colorString = colorString.replace("(", "");
			colorString = colorString.replace(")", "");
			String[] pieces = StringHelper.split(colorString, ',');
			c.setR((byte)Integer.parseInt(pieces[0]));
			c.setG((byte)Integer.parseInt(pieces[1]));
			c.setB((byte)Integer.parseInt(pieces[2]));
		}
		else
		{
			colorString = colorString.replace("#", "");
			colorString = colorString.replace(" ", "");
			// Substrings are taken as (start, length), so "ff8000" splits into "ff", "80" and
			// "00", each parsed in base 16 to give 255, 128 and 0.
			if (colorString.length() == 6)
			{
				c.setR((byte)Convert.toInt32(StringHelper.substring(colorString, 0, 2), 16));
				c.setG((byte)Convert.toInt32(StringHelper.substring(colorString, 2, 2), 16));
				c.setB((byte)Convert.toInt32(StringHelper.substring(colorString, 4, 2), 16));
			}
			else if (colorString.length() == 3)
			{
				c.setR((byte)Convert.toInt32(StringHelper.add(StringHelper.substring(colorString, 0, 1), StringHelper.substring(colorString, 0, 1)), 16));
				c.setG((byte)Convert.toInt32(StringHelper.add(StringHelper.substring(colorString, 1, 1), StringHelper.substring(colorString, 1, 1)), 16));
				c.setB((byte)Convert.toInt32(StringHelper.add(StringHelper.substring(colorString, 2, 1), StringHelper.substring(colorString, 2, 1)), 16));
			}
		}
		return c;
	}

	/**
	 * Each setter call marks the string dirty, so the next getColorString replaces the text the
	 * caller set with the rgba form.
	 */
	private void updateColors()
	{
		Color result = stringToColor(this._colorString);
		this.setA(result.getA());
		this.setB(result.getB());
		this.setG(result.getG());
		this.setR(result.getR());
	}

	/**
	 * The arguments are raw bytes, so channel values above 127 must be passed in their wrapped
	 * form, e.g. (byte)200.
	 */
	public static Color fromArgb(byte a, byte r, byte g, byte b)
	{
		Color result = new Color();
		result.setA(a);
		result.setB(b);
		result.setG(g);
		result.setR(r);
		result._stringDirty = true;
		return result;
	}

}
