package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Infers each raw column's type from its non-empty values: a column is a number, boolean, date,
 * date-time or time column only when every value read agrees; any other column is a string column.
 */
public class InferTypesTool
{
	private static final Pattern NUMBER_PATTERN = Pattern.compile("[-+]?(\\d+([.,]\\d*)?|[.,]\\d+)([eE][-+]?\\d+)?");

	private static final String[] DATE_FORMATS = { "yyyy-MM-dd", "MM/dd/yyyy", "dd.MM.yyyy" };
	private static final String[] DATE_TIME_FORMATS = { "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd HH:mm", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm" };
	private static final String[] TIME_FORMATS = { "HH:mm:ss", "HH:mm" };

	/**
	 * Reads at most maxRows rows (all when maxRows is 0 or less). A dateFormat, when given, is
	 * tried before the built-in date patterns.
	 */
	public static InferTypesResult inferTypes(IRawData data, int maxRows, String dateFormat)
	{
		InferTypesResult result = new InferTypesResult();
		int rowCount = maxRows > 0 ? Math.min(maxRows, data.getRowCount()) : data.getRowCount();
		for (int column = 0; column < data.getColumnCount(); column++)
		{
			result.getColumns().add(inferColumn(data, column, rowCount, dateFormat));
		}
		return result;
	}

	private static InferTypesResultColumn inferColumn(IRawData data, int column, int rowCount, String dateFormat)
	{
		DashboardDataType type = null;
		String format = null;
		for (int row = 0; row < rowCount; row++)
		{
			if (data.isEmptyCell(row, column))
				continue;
			Object value = data.getDataAt(row, column);
			DashboardDataType valueType;
			String valueFormat = null;
			if (value instanceof Number)
				valueType = DashboardDataType.NUMBER;
			else if (value instanceof Boolean)
				valueType = DashboardDataType.BOOLEAN1;
			else if (value instanceof Calendar || value instanceof Date)
				valueType = DashboardDataType.DATE_TIME;
			else
			{
				String text = value.toString().trim();
				if (NUMBER_PATTERN.matcher(text).matches())
					valueType = DashboardDataType.NUMBER;
				else if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false"))
					valueType = DashboardDataType.BOOLEAN1;
				else if ((valueFormat = matchingFormat(text, format, dateFormat)) != null)
					valueType = dateType(valueFormat);
				else
					valueType = DashboardDataType.STRING1;
			}
			if (type == null)
			{
				type = valueType;
				format = valueFormat;
			}
			else if (type != valueType)
			{
				return new InferTypesResultColumn(DashboardDataType.STRING1, null);
			}
		}
		if (type == null)
			type = DashboardDataType.STRING1;
		return new InferTypesResultColumn(type, format);
	}

	/**
	 * The pattern already found for the column is tried first, then the given one, then the
	 * built-in ones; the first that reads the whole text wins.
	 */
	private static String matchingFormat(String text, String columnFormat, String dateFormat)
	{
		if (columnFormat != null && parses(text, columnFormat))
			return columnFormat;
		if (dateFormat != null && parses(text, dateFormat))
			return dateFormat;
		for (String[] formats : new String[][] { DATE_TIME_FORMATS, DATE_FORMATS, TIME_FORMATS })
		{
			for (String format : formats)
			{
				if (parses(text, format))
					return format;
			}
		}
		return null;
	}

	private static boolean parses(String text, String format)
	{
		try
		{
			SimpleDateFormat parser = new SimpleDateFormat(format);
			parser.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			return parser.parse(text, position) != null && position.getIndex() == text.length();
		}
		catch (IllegalArgumentException e)
		{
			return false;
		}
	}

	private static DashboardDataType dateType(String format)
	{
		boolean hasDate = format.contains("y") || format.contains("d");
		boolean hasTime = format.contains("H") || format.contains("h") || format.contains("m");
		if (hasDate && hasTime)
			return DashboardDataType.DATE_TIME;
		return hasDate ? DashboardDataType.DATE : DashboardDataType.TIME;
	}
}
