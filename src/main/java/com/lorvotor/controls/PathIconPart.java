/*
 * Parses a compact path string into a list of drawing commands and holds them with the paint
 * settings for one layer of an icon. Each constructor sets the color, fill, outline, shadow or
 * gradient options, then runs processPath. processPath walks the string one character at a time:
 * letters choose the command type, separators end numbers, and a command is stored as soon as it
 * has enough numbers. PathIconView.drawPath later replays the commands in order and reads the
 * other fields to decide how the finished path is filled, stroked or shadowed.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class PathIconPart
{
	
	public boolean hasShadow;
	
	/**
	 * PathCommand entries built by processPath in string order; every constructor replaces it with
	 * a new list.
	 */
	public ArrayList commands;
	
	/**
	 * shadowX and shadowY are offsets added to the drawing origin when the shadow is applied; they
	 * and blur are read only when hasShadow is set.
	 */
	public float shadowX;
	
	public float shadowY;
	
	public float blur;
	
	public int shadowColor;
	
	/**
	 * When non-zero it is scaled by 255 and applied as the alpha of the path color at draw time,
	 * so 0.5 gives 127; 0 leaves the color's own alpha. No constructor sets it.
	 */
	public double colorAlpha;
	
	/**
	 * 0 means the part takes the icon-level color passed to PathIconView.drawIcon instead of its
	 * own.
	 */
	public int color;
	
	public int fillColor;
	
	public boolean outlineOnly;
	
	/**
	 * When set, the part is drawn twice, first filled with fillColor and then outlined with color;
	 * only the constructor taking fillColor sets it.
	 */
	public boolean fillAndOutline;
	
	/**
	 * A non-null gradient takes priority over the plain color when the finished path is painted.
	 */
	public CPLinearGradientBrush gradient;
	
	public CPStrokeCap strokeCap;
	
	public CPStrokeJoin strokeJoin;
	
	public String setIconPath(String value)
	{
		_iconPath = value;
		return value;
	}
	
	public String getIconPath()
	{
		return _iconPath;
	}
	/**
	 * Set by processPath(String); constructors that pass an xOffset go straight to the
	 * two-argument overload and leave it null.
	 */
	private String _iconPath;
	
	public PathIconPart(int color, String iconPath)
	{
		hasShadow = false;
		
		this.color = color;
		this.processPath(iconPath);
		strokeCap = CPStrokeCap.BUTT;
		strokeJoin = CPStrokeJoin.MITER;
		fillAndOutline = false;
	}
	
	public PathIconPart(int color, boolean outlineOnly, String iconPath)
	{
		hasShadow = false;
		
		this.color = color;
		this.outlineOnly = outlineOnly;
		this.processPath(iconPath);
		strokeCap = CPStrokeCap.BUTT;
		strokeJoin = CPStrokeJoin.MITER;
		fillAndOutline = false;
	}
	
	/**
	 * The stored color of 0 makes the part fall back to the icon color wherever the plain color is
	 * used.
	 */
	public PathIconPart(CPLinearGradientBrush gradient, String iconPath)
	{
		hasShadow = false;
		
		color = 0;
		this.gradient = gradient;
		outlineOnly = false;
		this.processPath(iconPath);
		strokeCap = CPStrokeCap.BUTT;
		strokeJoin = CPStrokeJoin.MITER;
		fillAndOutline = false;
	}
	
	public PathIconPart(int color, boolean outlineOnly, String iconPath, float xOffset)
	{
		hasShadow = false;
		
		this.color = color;
		this.outlineOnly = outlineOnly;
		this.processPath(iconPath, xOffset);
		strokeCap = CPStrokeCap.BUTT;
		strokeJoin = CPStrokeJoin.MITER;
		fillAndOutline = false;
	}
	
	public PathIconPart(int color, boolean outlineOnly, CPStrokeCap strokeCap, CPStrokeJoin strokeJoin, String iconPath)
	{
		hasShadow = false;
		
		this.color = color;
		this.outlineOnly = outlineOnly;
		this.processPath(iconPath);
		this.strokeCap = strokeCap;
		this.strokeJoin = strokeJoin;
		fillAndOutline = false;
	}
	
	public PathIconPart(int color, boolean outlineOnly, CPStrokeCap strokeCap, CPStrokeJoin strokeJoin, String iconPath, float xOffset)
	{
		hasShadow = false;
		
		this.color = color;
		this.outlineOnly = outlineOnly;
		this.processPath(iconPath, xOffset);
		this.strokeCap = strokeCap;
		this.strokeJoin = strokeJoin;
		fillAndOutline = false;
	}
	
	/**
	 * The only constructor that sets fillAndOutline, pairing fillColor for the fill with color for
	 * the outline.
	 */
	public PathIconPart(int color, int fillColor, boolean outlineOnly, CPStrokeCap strokeCap, CPStrokeJoin strokeJoin, String iconPath)
	{
		hasShadow = false;
		
		this.color = color;
		this.fillColor = fillColor;
		this.outlineOnly = outlineOnly;
		this.processPath(iconPath);
		this.strokeCap = strokeCap;
		this.strokeJoin = strokeJoin;
		fillAndOutline = true;
	}
	
	/**
	 * The only constructor that turns on the shadow; offsetX, offsetY and blur are stored for
	 * drawPath.
	 */
	public PathIconPart(int color, float offsetX, float offsetY, float blur, int shadowColor, String iconPath)
	{
		shadowX = offsetX;
		shadowY = offsetY;
		this.blur = blur;
		this.shadowColor = shadowColor;
		hasShadow = true;
		
		this.color = color;
		this.processPath(iconPath);
		strokeCap = CPStrokeCap.BUTT;
		strokeJoin = CPStrokeJoin.MITER;
		fillAndOutline = false;
	}
	
	private void processPath(String iconPath)
	{
		this.setIconPath(iconPath);
		
		this.processPath(iconPath, 0);
	}
	
	/**
	 * Every stored number has xOffset added, whichever coordinate it is. Upper and lower case
	 * letters are handled alike, and 's' is parsed the same as 'c'. values has seven slots, the
	 * most any command (ARC) takes.
	 */
	private void processPath(String iconPath, float xOffset)
	{
		commands = new ArrayList();
		
		char[] chars = NativeUIUtility.utility().getChartArrayFromString(iconPath);
		int count = chars.length;
		int c = 0;
		float[] values = new float[7];
		int valIndex = 0;
		
		String pendingValue = "";
		
		PathCommandType commandType = PathCommandType.NONE;
		
		// For "M10,20L30,40": 'M' sets MOVE, the comma stores 10, 'L' stores the pending 20 and
		// emits MOVE(10,20) before switching to LINE, the next comma stores 30, and the code after
		// the loop stores 40 and emits LINE(30,40).
		for (int i = 0; i < count; i++)
		{
			float value = 0;
			
			c = chars[i];
			
			switch (c)
			{
			case ',':
			case ' ':
			case '.':
			case '-':
				
				// A '.' only ends the pending number when it already holds a decimal point
				if (c != '.' || NativeStringUtility.contains(pendingValue, "."))
				{
					boolean collectAsDouble = true;
					
					if (pendingValue.length() > 0)
					{
						value = (float) NativeStringUtility.convertToDouble(pendingValue, 0);
						
						// The separator itself starts the next number when it is a sign or point,
						// so "1.5.25" gives 1.5 then .25, and "3-4" gives 3 then -4.
						pendingValue = c == '-' ? "-" : c == '.' ? "." : "";
						
						values[valIndex] = value + xOffset;
						
						valIndex++;
					}
					else if (c == '-')
					{
						// A minus with nothing pending simply begins a negative number.
						pendingValue = "-";
					}
					
					// Checks whether the current command now has all its numbers: two for MOVE and
					// LINE, three for CIRCLE, six for CURVE and RECT, seven for ARC; NONE and END
					// never complete here.
					switch (commandType)
					{
					case LINE:
					case MOVE:
						collectAsDouble = valIndex == 2;
						break;
					case CURVE:
						collectAsDouble = valIndex == 6;
						break;
					case RECT:
						collectAsDouble = valIndex == 6;
						break;
					case CIRCLE:
						collectAsDouble = valIndex == 3;
						break;
					case ARC:
						collectAsDouble = valIndex == 7;
						break;
					default:
						collectAsDouble = false;
						break;
					}
					
					if (collectAsDouble)
					{
						// Emitting here lets numbers run on without a new letter, and the type
						// becomes LINE, so "M0,0 5,5" yields a move and then a line to (5,5).
						commands.add(new PathCommand(commandType, values));
						commandType = PathCommandType.LINE;
						valIndex = 0;
					}
				}
				else
				{
					pendingValue = NativeUIUtility.utility().addCharToString(pendingValue, (char) c);
				}
				
				break;
			case 'a':
			case 'A':
				
				// A letter ends the previous command: a pending number goes into the slot at
				// valIndex without advancing it, and the command is emitted with the numbers
				// gathered so far. Every letter case below repeats these steps.
				if (valIndex > 0)
				{
					if (pendingValue.length() > 0)
					{
						values[valIndex] = (float) NativeStringUtility.convertToDouble(pendingValue) + xOffset;
						
						pendingValue = "";
					}
					
					commands.add(new PathCommand(commandType, values));
					
					valIndex = 0;
				}
				
				commandType = PathCommandType.ARC;
				
				break;
			case 's':
			case 'S':
			case 'c':
			case 'C':
				
				if (valIndex > 0)
				{
					if (pendingValue.length() > 0)
					{
						values[valIndex] = (float) NativeStringUtility.convertToDouble(pendingValue) + xOffset;
						
						pendingValue = "";
					}
					
					commands.add(new PathCommand(commandType, values));
					
					valIndex = 0;
				}
				
				commandType = PathCommandType.CURVE;
				
				break;
			case 'l':
			case 'L':
				
				if (valIndex > 0)
				{
					if (pendingValue.length() > 0)
					{
						values[valIndex] = (float) NativeStringUtility.convertToDouble(pendingValue) + xOffset;
						
						pendingValue = "";
					}
					
					commands.add(new PathCommand(commandType, values));
					
					valIndex = 0;
				}
				
				commandType = PathCommandType.LINE;
				
				break;
			case 'm':
			case 'M':
				
				if (valIndex > 0)
				{
					if (pendingValue.length() > 0)
					{
						values[valIndex] = (float) NativeStringUtility.convertToDouble(pendingValue) + xOffset;
						
						pendingValue = "";
					}
					
					commands.add(new PathCommand(commandType, values));
					
					valIndex = 0;
				}
				
				commandType = PathCommandType.MOVE;
				
				break;
			case 'r':
			case 'R':
				
				if (valIndex > 0)
				{
					if (pendingValue.length() > 0)
					{
						values[valIndex] = (float) NativeStringUtility.convertToDouble(pendingValue) + xOffset;
						
						pendingValue = "";
					}
					
					commands.add(new PathCommand(commandType, values));
					
					valIndex = 0;
				}
				
				commandType = PathCommandType.RECT;
				
				break;
			case 'o':
			case 'O':
				
				if (valIndex > 0)
				{
					if (pendingValue.length() > 0)
					{
						values[valIndex] = (float) NativeStringUtility.convertToDouble(pendingValue) + xOffset;
						
						pendingValue = "";
					}
					
					commands.add(new PathCommand(commandType, values));
					
					valIndex = 0;
				}
				
				commandType = PathCommandType.CIRCLE;
				
				break;
			case 'z':
			case 'Z':
				
				if (valIndex > 0)
				{
					if (pendingValue.length() > 0)
					{
						values[valIndex] = (float) NativeStringUtility.convertToDouble(pendingValue) + xOffset;
						
						pendingValue = "";
					}
					
					commands.add(new PathCommand(commandType, values));
					
					valIndex = 0;
				}
				
				// Any open command is emitted first, then a separate END command with no values,
				// which drawPath turns into closePath.
				commandType = PathCommandType.END;
				
				commands.add(new PathCommand(commandType, null));
				
				break;
			default:
				
				// Digits and every other character are appended to the pending number.
				pendingValue = NativeUIUtility.utility().addCharToString(pendingValue, (char) c);
			}
		}
		
		// Text left at the end is stored and any unfinished command emitted, so the string need
		// not end with a separator or letter.
		if (pendingValue.length() > 0)
		{
			values[valIndex] = (float) NativeStringUtility.convertToDouble(pendingValue) + xOffset;
			valIndex++;
		}
		
		if (valIndex > 0)
		{
			commands.add(new PathCommand(commandType, values));
		}
	}
}
