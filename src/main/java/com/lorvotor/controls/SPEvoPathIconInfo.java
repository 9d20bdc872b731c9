/*
 * Loads one icon file's text, parses it into an element tree through SPEvoPathIconUtility, and
 * keeps the resulting width, height and list of PathIconPart objects. When the read callback
 * delivers the text, contentLoaded fills these fields, marks the info loaded and then runs the
 * block a cell registered, so that the cell can rebuild. getIcon builds a PathIcon from the parts
 * once and caches it. generateCode writes source text that rebuilds the same parts under a key
 * taken from the file name.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoPathIconInfo
{
	private String _name;
	private int _width;
	private int _height;

	ArrayList _parts;
	PathIcon _icon;

	boolean _isLoaded = false;
	public boolean getIsLoaded()
	{
		return _isLoaded;
	}

	/**
	 * Holds at most one callback: setting it replaces any earlier one, and a cell clears it on
	 * cleanup.
	 */
	private ExecutionBlock _isLoadedBlock;
	public ExecutionBlock setIsLoadedBlock(ExecutionBlock value)
	{
		_isLoadedBlock = value;
		return _isLoadedBlock;
	}
	public ExecutionBlock getIsLoadedBlock()
	{
		return _isLoadedBlock;
	}

	public SPEvoPathIconInfo(CPFile file)
	{
		NativeFileUtility.readStringFromFile(file, new StringBlock()
		{
			public void invoke(String result)
			{
				SPEvoPathIconInfo.this.contentLoaded(result);
			}
		});

		setName(file.getName());
	}

	private void contentLoaded(String result)
	{
		// Marked loaded before the block runs, so the cell's refresh inside that block takes the
		// loaded path.
		_isLoaded = true;

		SPEvoPathIconUtilityElement element = new SPEvoPathIconUtilityElement();
		// Parses the text from index 0 into the root element, whose attributes give the icon's
		// size.
		SPEvoPathIconUtility.getElement(element, 0, result);
		// Size and parts are read only when the root has a width attribute, and height is assumed
		// to come with it. A value like "24px" becomes 24, and -1 is passed as the fallback for
		// text that does not convert.
		if (NativeDictionaryUtility.containsKey(element.getAttributes(), "width"))
		{
			setWidth(NativeStringUtility.convertToInt(NativeStringUtility.replace((String)((element.getAttributes()).get("width")), "px", ""), -1));
			setHeight(NativeStringUtility.convertToInt(NativeStringUtility.replace((String)((element.getAttributes()).get("height")), "px", ""), -1));
			SPEvoPathIconUtility.lookForPaths(element, getParts());
		}

		if (getIsLoadedBlock() != null)
		{
			getIsLoadedBlock().invoke();
		}
	}

	public ArrayList getParts()
	{
		if (_parts == null)
		{
			_parts = new ArrayList();
		}

		return _parts;
	}

	public String setName(String value)
	{
		_name = value;
		return _name;
	}
	public String getName()
	{
		return _name;
	}

	public int setWidth(int value)
	{
		_width = value;
		return _width;
	}
	public int getWidth()
	{
		return _width;
	}

	public int setHeight(int value)
	{
		_height = value;
		return _height;
	}
	public int getHeight()
	{
		return _height;
	}

	/**
	 * The larger side of the icon, e.g. 24 for a 24 by 16 icon; it is passed to PathIcon and
	 * written into the generated code.
	 */
	public int getDivider()
	{
		return Math.max(getWidth(), getHeight());
	}

	/**
	 * Built once and cached, so it reflects the parts as they stand on the first call; cells call
	 * it only after loading.
	 */
	public PathIcon getIcon()
	{
		if (_icon == null)
		{
			_icon = new PathIcon(0, getDivider(), getParts());
		}

		return _icon;
	}

	public String generateCode()
	{
		// The key is the file name before its first dot, lowercased, then capitalized at each
		// space, dash and underscore with those characters dropped. "my-icon_file.svg" gives
		// "MyIconFile" and so a method named GetMyIconFileIcon.
		String iconKey = NativeStringUtility.split(getName(), ".")[0].toLowerCase();
		iconKey = camelCaseStringForSplit(iconKey, " ");
		iconKey = camelCaseStringForSplit(iconKey, "-");
		iconKey = camelCaseStringForSplit(iconKey, "_");

		String code = "";
		code += "public PathIcon Get" + (iconKey) + "Icon()\n";
		code += "{\n";
		code += "\tPathIcon icon = CheckForIcon(\"" + (iconKey) + "\");\n";
		code += "\tif(icon == null)\n";
		code += "\t{\n";
		code += "\t\tCPList parts = new CPList();\n";
		for (int i = 0; i < getParts().size(); i++)
		{
			PathIconPart part = (PathIconPart)getParts().get(i);
			code += "\t\tparts.Add(new PathIconPart(" + (NativeStringUtility.convertNumberToStringWithFormat(part.color, 0)) + ",";

			if (part.outlineOnly)
			{
				code += " true, ";
				// Only outline parts carry a cap and a join; any cap other than butt or square,
				// and any join other than bevel or miter, is written as Round.
				code += (part.strokeCap == CPStrokeCap.BUTT ? "CPStrokeCap.Butt" : (part.strokeCap == CPStrokeCap.SQUARE ? "CPStrokeCap.Square" : "CPStrokeCap.Round")) + ", ";
				code += (part.strokeJoin == CPStrokeJoin.BEVEL ? "CPStrokeJoin.Bevel" : (part.strokeJoin == CPStrokeJoin.MITER ? "CPStrokeJoin.Miter" : "CPStrokeJoin.Round")) + ", ";
			}
			else
			{
				code += " false, ";
			}

			code += "\"" + (part.getIconPath()) + "\"));\n";
		}
		code += "\t\ticon = new PathIcon(0," + (Integer.toString(getDivider())) + ", parts);\n";
		code += "\t\t_iconsByKey[\"" + (iconKey) + "\"] = icon;\n";
		code += "\t}\n";
		code += "\treturn icon;\n";
		code += "}";

		return code;
	}

	/**
	 * Splits on subStr, drops empty pieces, upper-cases the first character of each piece and
	 * joins them. substring here takes a start and a length, so the second call copies the rest of
	 * the piece.
	 */
	private String camelCaseStringForSplit(String str, String subStr)
	{
		String[] splitValues = NativeStringUtility.split(str, subStr);
		String res = "";

		for (int i = 0; i < splitValues.length; i++)
		{
			String val = splitValues[i];

			if (val.length() > 0)
			{
				res += NativeStringUtility.substring(val, 0, 1).toUpperCase();
				res += NativeStringUtility.substring(val, 1, val.length() - 1);
			}
		}

		return res;
	}
}
