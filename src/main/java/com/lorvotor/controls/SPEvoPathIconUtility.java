/*
 * Turns a parsed icon document into PathIconPart objects. getElement is a small recursive reader
 * that fills an SPEvoPathIconUtilityElement tree from the text. lookForPaths then walks that tree
 * depth first and hands each child its ancestors' attribute maps before visiting it, so fill,
 * stroke, transform and similar attributes can be resolved through the chain. Each path, rect,
 * line, polygon, polyline or circle becomes one part, whose path string, color and stroke style
 * come from its own or inherited attributes, appended to the caller's list in document order.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class SPEvoPathIconUtility
{
	/**
	 * Adds at most one part for parent, then recurses into its children, so a parent's part always
	 * precedes its children's.
	 */
	public static void lookForPaths(SPEvoPathIconUtilityElement parent, ArrayList icons)
	{
		// Only transforms that are pure translate(x,y) are summed across the element and its
		// ancestors; any that mention rotate or scale are ignored. For example, translate(10,5) on
		// a group and translate(2,3) on a path give an offset of 12, 8.
		ArrayList transforms = resolveAllAttribute(parent, "transform");
		double newX = 0;
		double newY = 0;

		for (int i = 0; i < transforms.size(); i++)
		{
			String transform = (String)transforms.get(i);

			if (NativeStringUtility.contains(transform, "translate") && !NativeStringUtility.contains(transform, "rotate") && !NativeStringUtility.contains(transform, "scale"))
			{
				String stringValues = NativeStringUtility.replace(NativeStringUtility.replace(transform, "translate(", ""), ")", "");
				String[] valuesSplit = NativeStringUtility.split(stringValues, ",");

				if (valuesSplit.length >= 2)
				{
					newX += NativeStringUtility.convertToDouble(valuesSplit[0], 0);
					newY += NativeStringUtility.convertToDouble(valuesSplit[1], 0);
				}
			}
		}

		String data = null;

		if (parent.getTagName().equals("path"))
		{
			data = (String)((parent.getAttributes()).get("d"));

			// Path data is rewritten only when an offset component is positive. Each
			// space-separated token with a comma is treated as one x,y pair, and a leading C, M or
			// L is kept; with offset 10, 5, "M1,2" becomes "M11.0,7.0 ". Tokens without a comma
			// are copied as they are.
			if (newX > 0 || newY > 0)
			{
				String lineValsStr = "";
				String[] lines = NativeStringUtility.split(data, " ");

				for (int j = 0; j < lines.length; j++)
				{
					String line = lines[j];

					if (NativeStringUtility.contains(line, ","))
					{
						char firstChar = NativeStringUtility.charAt(line, 0);
						if (firstChar == 'C' || firstChar == 'c' || firstChar == 'M' || firstChar == 'm' || firstChar == 'L' || firstChar == 'l')
						{
							lineValsStr += NativeStringUtility.substring(line, 0, 1);
							line = NativeStringUtility.substring(line, 1, line.length() - 1);
						}

						String[] linePoints = NativeStringUtility.split(line, ",");
						double x = NativeStringUtility.convertToDouble(linePoints[0], 0) + newX;
						double y = NativeStringUtility.convertToDouble(linePoints[1], 0) + newY;
						lineValsStr += Double.toString(x) + "," + Double.toString(y) + " ";
					}
					else
					{
						lineValsStr += line;
					}
				}

				data = lineValsStr;
			}
		}
		else if (parent.getTagName().equals("rect"))
		{
			// Missing attributes resolve to 0. Square corners become a closed M/L path, while
			// rounded corners are written as an R command carrying x, y, width, height, rx and ry.
			double x = resolveNumber(parent, "x") + newX;
			double y = resolveNumber(parent, "y") + newY;
			double width = resolveNumber(parent, "width");
			double height = resolveNumber(parent, "height");
			double rx = resolveNumber(parent, "rx");
			double ry = resolveNumber(parent, "ry");

			if (rx == 0 && ry == 0)
			{
				double x2 = x + width;
				double y2 = y + height;
				data = "M" + Double.toString(x) + ", " + Double.toString(y);
				data += " L" + Double.toString(x2) + ", " + Double.toString(y);
				data += " L" + Double.toString(x2) + ", " + Double.toString(y2);
				data += " L" + Double.toString(x) + ", " + Double.toString(y2) + "Z";
			}
			else
			{
				data = "R" + Double.toString(x) + ", " + Double.toString(y);
				data += ", " + Double.toString(width) + ", " + Double.toString(height);
				data += ", " + Double.toString(rx) + ", " + Double.toString(ry);
			}
		}
		else if (parent.getTagName().equals("line"))
		{
			// The line is written as a move to the offset start, followed by the offset end point.
			double x1 = resolveNumber(parent, "x1") + newX;
			double y1 = resolveNumber(parent, "y1") + newY;
			double x2 = resolveNumber(parent, "x2") + newX;
			double y2 = resolveNumber(parent, "y2") + newY;
			data = "M" + Double.toString(x1) + "," + Double.toString(y1);
			data += ", " + Double.toString(x2) + ", " + Double.toString(y2);
		}
		else if (parent.getTagName().equals("polygon") || parent.getTagName().equals("polyline"))
		{
			// Points are read as space- or comma-separated numbers in x, y order. The first pair becomes a
			// move and the rest become lines; a polygon is then closed with Z.
			String[] linePoints = NativeStringUtility.split(NativeStringUtility.replace((String)((parent.getAttributes()).get("points")), ",", " "), " ");
			int linePointCount = linePoints.length;
			String pointsStr = "";

			// For points "0,0 10,0 10,10" this builds "M0.0, 0.0L10.0, 0.0L10.0, 10.0", and a
			// polygon then adds Z.
			for (int i2 = 0; i2 < linePointCount; i2 += 2)
			{
				String lineVal = "L";
				if (i2 == 0)
				{
					lineVal = "M";
				}

				double x = NativeStringUtility.convertToDouble(linePoints[i2], 0) + newX;
				double y = NativeStringUtility.convertToDouble(linePoints[i2 + 1], 0) + newY;
				pointsStr += lineVal + Double.toString(x) + ", " + Double.toString(y);
			}

			data = pointsStr;
			if (parent.getTagName().equals("polygon"))
			{
				data += "Z";
			}
		}

		// Circles become an O command carrying the offset centre and the radius, which is not
		// offset.
		if (parent.getTagName().equals("circle"))
		{
			double cx = resolveNumber(parent, "cx") + newX;
			double cy = resolveNumber(parent, "cy") + newY;
			double radius = resolveNumber(parent, "r");
			data = "O" + Double.toString(cx) + "," + Double.toString(cy) + ", " + Double.toString(radius);
		}

		// Elements with any other tag, such as groups, add no part but still pass their attributes
		// down to their children.
		if (data != null)
		{
			String stroke = resolveAttribute(parent, "stroke");
			String fill = resolveAttribute(parent, "fill");
			String opacityStr = resolveAttribute(parent, "opacity");
			// Opacity defaults to 1. A fill-opacity found anywhere up the chain replaces opacity
			// rather than multiplying it.
			double opacity = opacityStr != null ? NativeStringUtility.convertToDouble(opacityStr, (double)1) : 1;
			String fillOpacityStr = resolveAttribute(parent, "fill-opacity");
			if (fillOpacityStr != null)
			{
				opacity = NativeStringUtility.convertToDouble(fillOpacityStr, (double)1);
			}

			String strokeLineCap = resolveAttribute(parent, "stroke-linecap");
			String strokeLineJoin = resolveAttribute(parent, "stroke-linejoin");
			// A part is an outline when a stroke is set, is not none and differs from the fill;
			// its color then comes from the stroke, and otherwise from the fill.
			boolean isOutline = stroke != null && !CPStringUtility.areStringsEqual(stroke, "none") && !CPStringUtility.areStringsEqual(stroke, fill);
			int colorInt = getColorString(isOutline ? stroke : fill, opacity);

			// The stroke-style constructor is used only when a cap or join is given. A missing one
			// defaults to butt or miter, and an unrecognized value also keeps that default.
			if (strokeLineCap != null || strokeLineJoin != null)
			{
				CPStrokeCap strokeCap = CPStrokeCap.BUTT;
				CPStrokeJoin strokeJoin = CPStrokeJoin.MITER;

				if (strokeLineCap != null)
				{
					if (CPStringUtility.areStringsEqual(strokeLineCap, "round"))
					{
						strokeCap = CPStrokeCap.ROUND;
					}
					else if (CPStringUtility.areStringsEqual(strokeLineCap, "butt"))
					{
						strokeCap = CPStrokeCap.BUTT;
					}
					else if (CPStringUtility.areStringsEqual(strokeLineCap, "square"))
					{
						strokeCap = CPStrokeCap.SQUARE;
					}
				}

				if (strokeLineJoin != null)
				{
					if (CPStringUtility.areStringsEqual(strokeLineJoin, "miter"))
					{
						strokeJoin = CPStrokeJoin.MITER;
					}
					else if (CPStringUtility.areStringsEqual(strokeLineJoin, "round"))
					{
						strokeJoin = CPStrokeJoin.ROUND;
					}
					else if (CPStringUtility.areStringsEqual(strokeLineJoin, "bevel"))
					{
						strokeJoin = CPStrokeJoin.BEVEL;
					}
				}

				icons.add(new PathIconPart(colorInt, isOutline, strokeCap, strokeJoin, data));
			}
			else
			{
				icons.add(new PathIconPart(colorInt, isOutline, data));
			}
		}

		// Each child receives this element's inherited maps plus its own attributes before it is
		// visited, which is what resolveAttribute searches.
		for (int k = 0; k < parent.getElements().size(); k++)
		{
			SPEvoPathIconUtilityElement child = (SPEvoPathIconUtilityElement)parent.getElements().get(k);
			child.inheritAttributes(parent);
			SPEvoPathIconUtility.lookForPaths(child, icons);
		}
	}

	/**
	 * Returns 0 for a missing, empty or none color. An opacity other than 1 is scaled to 0..255
	 * and applied as alpha, so 0.5 gives 127 after truncation; a final value of -16777216 is also
	 * returned as 0.
	 */
	private static int getColorString(String colorPrimary, double opacity)
	{
		if (colorPrimary == null || colorPrimary.length() <= 0 || CPStringUtility.areStringsEqual(colorPrimary, "none"))
		{
			return 0;
		}

		int colorInt = ColorUtility.convertHexStringToColorInt(colorPrimary);
		if (opacity != 1)
		{
			colorInt = ColorUtility.applyAlphaToColor((int)(opacity * 255), colorInt);
		}

		if (colorInt == -16777216)
		{
			return 0;
		}

		return colorInt;
	}

	/**
	 * Checks the element's own attributes first, then the inherited maps from the last added (the
	 * nearest ancestor) back to the root, so the closest definition wins; returns null when none
	 * has it.
	 */
	private static String resolveAttribute(SPEvoPathIconUtilityElement parent, String att)
	{
		if (NativeDictionaryUtility.containsKey(parent.getAttributes(), att))
		{
			return (String)((parent.getAttributes()).get(att));
		}

		ArrayList inheritedAtts = parent.getInheritedAttributes();
		for (int i = inheritedAtts.size() - 1; i >= 0; i--)
		{
			HashMap inheritedAtt = (HashMap)inheritedAtts.get(i);

			if (NativeDictionaryUtility.containsKey(inheritedAtt, att))
			{
				return (String)(inheritedAtt.get(att));
			}
		}

		return null;
	}

	/**
	 * Collects every definition of the attribute: the element's own first, then the ancestors'
	 * from root to nearest.
	 */
	private static ArrayList resolveAllAttribute(SPEvoPathIconUtilityElement parent, String att)
	{
		ArrayList result = new ArrayList();

		if (NativeDictionaryUtility.containsKey(parent.getAttributes(), att))
		{
			result.add((String)((parent.getAttributes()).get(att)));
		}

		ArrayList inheritedAtts = parent.getInheritedAttributes();
		for (int i = 0; i < inheritedAtts.size(); i++)
		{
			HashMap inheritedAtt = (HashMap)inheritedAtts.get(i);

			if (NativeDictionaryUtility.containsKey(inheritedAtt, att))
			{
				result.add((String)(inheritedAtt.get(att)));
			}
		}

		return result;
	}

	/**
	 * A missing value gives 0, as does any value that starts with '-' and contains 'e', such as
	 * "-1e-5"; other text converts with 0 as the fallback.
	 */
	private static double resolveNumber(SPEvoPathIconUtilityElement parent, String att)
	{
		String value = resolveAttribute(parent, att);
		if (value == null)
		{
			return 0;
		}

		if (NativeStringUtility.startsWith(value, "-") && NativeStringUtility.contains(value, "e"))
		{
			return 0;
		}

		return NativeStringUtility.convertToDouble(value, 0);
	}

	// Simple XML reader: fills in the tag name, attributes, content and child elements,
	// and returns the index just past the parsed element.
	public static int getElement(SPEvoPathIconUtilityElement parent, int index, String result)
	{
		// Returns the index just after the parsed element. When the text at index is not '<', the
		// tag name stays null, and the calling loop drops such elements.
		int startIndex = getNextNonWhiteSpaceChar(index, result);

		if (NativeStringUtility.charAt(result, startIndex) == '<')
		{
			char nextChar = NativeStringUtility.charAt(result, startIndex + 1);

			// A leading <?...?> declaration, or a <!...-> comment, is skipped up to the next '<',
			// and parsing carries on with the tag found there.
			if (nextChar == '?')
			{
				startIndex = NativeStringUtility.indexOf(result, "?>", startIndex) + 2;
				startIndex = NativeStringUtility.indexOf(result, "<", startIndex);
				startIndex = getNextNonWhiteSpaceChar(startIndex, result);

				if (NativeStringUtility.charAt(result, startIndex) != '<')
				{
					return startIndex;
				}
			}
			else if (nextChar == '!')
			{
				startIndex = NativeStringUtility.indexOf(result, "->", startIndex) + 2;
				startIndex = NativeStringUtility.indexOf(result, "<", startIndex);
				startIndex = getNextNonWhiteSpaceChar(startIndex, result);

				if (NativeStringUtility.charAt(result, startIndex) != '<')
				{
					return startIndex;
				}
			}

			int startTagNameIndex = startIndex + 1;
			startIndex = startTagNameIndex;

			// The tag name ends at the first whitespace or at '>', whichever comes first.
			int closeTagIndex = NativeStringUtility.indexOf(result, ">", startIndex);
			int spaceIndex = indexOfWhiteSpace(startIndex, closeTagIndex, result);

			startIndex = Math.min(closeTagIndex, spaceIndex);
			String tagName = NativeStringUtility.substring(result, startTagNameIndex, startIndex - startTagNameIndex);
			parent.setTagName(tagName);
			startIndex = NativeStringUtility.indexOf(result, ">", startIndex);

			// A '/' just before '>' marks a self-closing element, which gets no children or
			// content.
			boolean immediateClose = NativeStringUtility.charAt(result, startIndex - 1) == '/';

			if (spaceIndex < closeTagIndex)
			{
				int startInsideTagIndex = spaceIndex + 1;
				int endInsideTagIndex = startIndex;

				String contentInsideTag = NativeStringUtility.substring(result, startInsideTagIndex, endInsideTagIndex - startInsideTagIndex);

				String attrStr = contentInsideTag;
				// Attributes are split on double quotes: even pieces are names with '=' and spaces
				// removed, and odd pieces are values. For width="24" height="24"/ the pieces are
				// width=, 24, height=, 24 and /; the last has no partner and is skipped.
				String[] attributes = NativeStringUtility.split(attrStr, "\"");

				int attCount = attributes.length;

				for (int i = 0; i < attCount; i += 2)
				{
					if (i + 1 < attCount)
					{
						String key = NativeStringUtility.replace(NativeStringUtility.replace(attributes[i], "=", ""), " ", "");
						String value = attributes[i + 1];

						(parent.getAttributes()).put(key, value);
					}
				}
			}

			if (immediateClose)
			{
				return startIndex + 1;
			}

			startIndex = getNextNonWhiteSpaceChar(startIndex + 1, result);
			int endOfResult = result.length();

			// Children are parsed recursively until the matching '</', whose '>' is skipped before
			// returning.
			while (startIndex < endOfResult)
			{
				if (NativeStringUtility.charAt(result, startIndex) == '<')
				{
					if (NativeStringUtility.charAt(result, startIndex + 1) != '/')
					{
						SPEvoPathIconUtilityElement element = new SPEvoPathIconUtilityElement();
						startIndex = SPEvoPathIconUtility.getElement(element, startIndex, result);
						startIndex = getNextNonWhiteSpaceChar(startIndex, result);

						if (element.getTagName() != null)
						{
							parent.getElements().add(element);
						}
					}
					else
					{
						startIndex = NativeStringUtility.indexOf(result, ">", startIndex);
						return startIndex + 1;
					}
				}
				else
				{
					// Text that is not a tag is stored as content up to the next '<'; the tag
					// found there is taken as the closing tag, and the element ends.
					int startContent = startIndex + 1;
					startIndex = startContent;
					startIndex = NativeStringUtility.indexOf(result, "<", startIndex);
					parent.setContent(NativeStringUtility.substring(result, startContent, startIndex - startContent));
					startIndex = NativeStringUtility.indexOf(result, ">", startIndex);
					return startIndex + 1;
				}
			}
		}

		return startIndex;
	}

	/**
	 * Skips only spaces, newlines, carriage returns and tabs.
	 */
	private static int getNextNonWhiteSpaceChar(int index, String result)
	{
		int endOfResult = result.length();

		char val = NativeStringUtility.charAt(result, index);
		while ((val == ' ' || val == '\n' || val == '\r' || val == '\t') && index <= endOfResult)
		{
			index++;
			val = NativeStringUtility.charAt(result, index);
		}

		return index;
	}

	/**
	 * Returns endIndex when no whitespace lies in [index, endIndex), so the tag name then runs up
	 * to '>'.
	 */
	private static int indexOfWhiteSpace(int index, int endIndex, String result)
	{
		for (int i = index; i < endIndex; i++)
		{
			char val = NativeStringUtility.charAt(result, i);
			if (val == ' ' || val == '\n' || val == '\r' || val == '\t')
			{
				return i;
			}
		}

		return endIndex;
	}
}
