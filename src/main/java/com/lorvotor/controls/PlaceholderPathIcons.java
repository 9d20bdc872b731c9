package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Base of the icon catalogs, whose art is missing. Each icon is a placeholder: one solid shape
 * from the set below, in a 24-unit box, built once per key. The shapes are kept here once for
 * all the catalogs.
 */
public abstract class PlaceholderPathIcons extends PathIconsBase
{
	protected static final String SQUARE = "M4,4 L20,4 L20,20 L4,20 Z";
	protected static final String CIRCLE = "O12,12,9";
	protected static final String TRIANGLE = "M12,2 L22,21 L2,21 Z";
	protected static final String DIAMOND = "M12,1 L23,12 L12,23 L1,12 Z";
	protected static final String BARS = "M3,14 L8,14 L8,21 L3,21 Z M10,8 L15,8 L15,21 L10,21 Z M17,3 L22,3 L22,21 L17,21 Z";
	protected static final String PLUS = "M9,2 L15,2 L15,9 L22,9 L22,15 L15,15 L15,22 L9,22 L9,15 L2,15 L2,9 L9,9 Z";
	protected static final String HEXAGON = "M7,3 L17,3 L22,12 L17,21 L7,21 L2,12 Z";
	protected static final String BAND = "M2,8 L22,8 L22,16 L2,16 Z";

	private static final String[] SHAPES = { SQUARE, CIRCLE, TRIANGLE, DIAMOND, BARS, PLUS, HEXAGON, BAND };

	/**
	 * Drawn in the color of the view showing it.
	 */
	protected PathIcon placeholder(String lookupKey, String shape)
	{
		return placeholder(lookupKey, shape, 0);
	}

	/**
	 * Drawn in the given color; 0 leaves it to the view.
	 */
	protected PathIcon placeholder(String lookupKey, String shape, int color)
	{
		String key = color == 0 ? lookupKey : lookupKey + "#" + color;
		PathIcon icon = checkForIcon(key);
		if (icon == null)
		{
			ArrayList parts = new ArrayList();
			parts.add(new PathIconPart(color, shape));
			icon = new PathIcon(0, 24, parts);
			_iconsByKey.put(key, icon);
		}
		return icon;
	}

	/**
	 * For icons picked by a name at run time: the same name always gets the same shape.
	 */
	protected static String shapeFor(String name)
	{
		return SHAPES[Math.abs(String.valueOf(name).hashCode() % SHAPES.length)];
	}
}
