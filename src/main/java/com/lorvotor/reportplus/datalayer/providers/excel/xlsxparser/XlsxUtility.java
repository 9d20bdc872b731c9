/*
 * Static helpers for xlsx text. They turn A1 references and range strings into zero-based
 * coordinates, parse sheet-qualified named range expressions, and classify number formats as dates
 * by built-in id or by scanning a custom format code.
 */
package com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser;

import com.lorvotor.controls.CPRegex;
import com.lorvotor.controls.NativeStringUtility;

public class XlsxUtility 
{	
	/**
	 * Fills the given coordinate with the zero-based row and column of an A1 Excel reference. 
	 */
	public static void getRowColForA1Reference(String a1Ref, XlsxCellCoordinate coordinate)
	{ 
		int column = 0;
		int c = NativeStringUtility.charAt(a1Ref, 0);
		int n = 0; 
		for (; ; ) 
		{ 
			// Letters are read as a bijective base-26 number with A as 1. For "AB12", A gives 1,
			// then B gives 1*26+2 = 28, and the digit ends the loop, giving column 27 and row 11.
			c -= 64;
			column *= 26;
			column += c;
			
			n++; 
			if (n >= a1Ref.length()) 
			{
				break;
			}
			
			c = NativeStringUtility.charAt(a1Ref, n);
			// Only the first character skips this check; any later character that is not an
			// uppercase letter ends the column part.
			if (c < 65 || c > 90) 
			{ 
				break;
			} 
		} 
		
		
		column -= 1;
		int row = NativeStringUtility.convertToInt(NativeStringUtility.substringToIndex(a1Ref, n, a1Ref.length()), 0) - 1; 
		coordinate.setRow(row);
		coordinate.setColumn(column);
	} 
	
	public static boolean isCustomDateFormatCellStyle(String formatCode)
	{
		if(formatCode != null)
		{
			// Backslash-escaped characters and bracketed sections such as [Red] are removed first,
			// so their letters do not count; "[Red]0.00" gives false while "dd/mm/yyyy" gives
			// true.
			String processed = NativeStringUtility.regexReplace(formatCode, "\\\\.", "");
			processed = NativeStringUtility.regexReplace(processed, "\\[.+?\\]", "");			
			return NativeStringUtility.contains(processed, "y") || NativeStringUtility.contains(processed, "m") || NativeStringUtility.contains(processed, "d") || NativeStringUtility.contains(processed, "h");
		}		
		return false;
	}
	
	public static XlsxBiDimRange parseExcelRange(String excelRange)
	{
		String[] components = NativeStringUtility.split(excelRange, ":");
		if(components.length == 2)
		{
			String tl = components[0];
			String br = components[1];
			if(isValidCellReference(tl) && isValidCellReference(br))
			{
				XlsxCellCoordinate topLeft = new XlsxCellCoordinate();
				XlsxUtility.getRowColForA1Reference(tl, topLeft);
				XlsxCellCoordinate bottomRight = new XlsxCellCoordinate();
				XlsxUtility.getRowColForA1Reference(br, bottomRight);
				return XlsxBiDimRange.createWithTwoCoordinates(topLeft.getRow(), topLeft.getColumn(), bottomRight.getRow(), bottomRight.getColumn());
			}
		}
		return null;
	}
	/**
	 * A valid reference has one to three uppercase letters and a row not starting with 0, with no
	 * $ signs.
	 */
	private static CPRegex _validCellRefRegEx = new CPRegex("^[A-Z]{1,3}[1-9][0-9]*$");
	private static boolean isValidCellReference(String ref)
	{
		return _validCellRefRegEx.matches(ref).size() == 1;
	}
	
	public static XlsxAdjacentCellRange parseNamedRangeExpression(String value)
	{
		String[] tokens = NativeStringUtility.split(value, "!");
		if(tokens.length == 2)
		{
			String sheetName = tokens[0];
			if(NativeStringUtility.startsWith(sheetName, "'"))
			{
				// Drops the first and last characters, so 'My Sheet' becomes My Sheet; a sheet
				// name containing ! splits into more tokens and returns null.
				sheetName = NativeStringUtility.substringToIndex(sheetName, 1, sheetName.length() - 1);
			}
			String areaRef = tokens[1];
			String[] areaRefTokens = NativeStringUtility.split(areaRef, ":");
			if(areaRefTokens.length == 2)
			{
				String firstCellRef = NativeStringUtility.replace(areaRefTokens[0], "$", "");
				String lastCellRef = NativeStringUtility.replace(areaRefTokens[1], "$", "");
				
				XlsxCellCoordinate coordinate = new XlsxCellCoordinate();
				XlsxUtility.getRowColForA1Reference(firstCellRef, coordinate);
				int startRow = coordinate.getRow();
				int startColumn = coordinate.getColumn();
				// The same coordinate object is reused, so the first corner was copied into locals
				// before this call.
				XlsxUtility.getRowColForA1Reference(lastCellRef, coordinate);
				int endRow = coordinate.getRow();
				int endColumn = coordinate.getColumn();
				
				if(startRow >= 0 && startColumn >= 0 && endRow >= 0 && endColumn >= 0)
				{	
					XlsxBiDimRange range = XlsxBiDimRange.createWithTwoCoordinates(startRow, 
							startColumn, 
							endRow, 
							endColumn);
					return new XlsxAdjacentCellRange(sheetName, range);
				}					
			}
		}
		return null;
	}

	public static boolean isStandardDateFormatCellStyle(int formatId) 
	{
		return (formatId >= 14 && formatId <= 22) || formatId == 27 || formatId == 30 || formatId == 36 || formatId == 50 || formatId == 57;
	}
	/**
	 * This set overlaps the date set on 18 to 22, while 45 to 47 appear only here.
	 */
	public static boolean isStandardDateTimeFormatCellStyle(int formatId) 
	{
		return (formatId >= 18 && formatId <= 22) || (formatId >= 45 && formatId <= 47);
	}
	public static boolean isTimeFormatWithDate(int formatId) 
	{		
		return formatId == 22;
	}
}
