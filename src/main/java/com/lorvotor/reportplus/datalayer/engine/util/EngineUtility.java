/*
 * Static helpers for the data engine: null-safe equality, type-aware ordering of cell values,
 * spreadsheet column letters, list joining and merging, and finding where a run of rows with equal
 * key values ends. Others build dataset metadata from schema columns or dashboard fields, quote
 * SQL identifiers and pick date formatting specs, falling back to the context's defaults.
 * compareObjects routes to one of three private comparers by data type, each ranking null or
 * wrong-typed values before proper ones.
 */
package com.lorvotor.reportplus.datalayer.engine.util;

import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DateFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataColumn;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.engine.DatasetField;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.expressions.NativeExprUtility;

import java.util.ArrayList;
import java.util.Calendar;

public class EngineUtility
{
	/**
	 * Two nulls are equal and a single null is not; otherwise left.equals decides.
	 */
	public static boolean objectsAreEqual(Object left, Object right)
	{
		if (left == null)
			return right == null;

		else if (right == null)
			return false;

		else
			return left.equals(right);
	}
	
	/**
	 * Turns a zero-based index into column letters by recursing on the quotient. 0 gives A and 25
	 * gives Z. 26 gives index 0 then A, so AA, and 702 gives AA then A, so AAA.
	 */
	public static String getExcelColumnName(int index)
	{
		if (index < 26)
			return NativeDataLayerUtility.charToString((char)(65 + index));
		else
		{
			return getExcelColumnName(index / 26 - 1)
				+ NativeDataLayerUtility.charToString((char)(65 + index % 26));
		}
	}
	
	/**
	 * DATE, TIME and DATE_TIME compare as Calendar and NUMBER as Double; every other type compares
	 * as case-insensitive strings.
	 */
	public static int compareObjects(Object left, Object right, DashboardDataType dataType)
	{
		switch (dataType)
		{
			case DATE:
			case TIME:
			case DATE_TIME:
				return compareDates(left, right);
			case NUMBER:
				return compareNumbers(left, right);
			default:
				return compareStrings(left, right);
		}
	}
	
	private static int compareDates(Object left, Object right)
	{
		if (left == null && right == null)
			return 0;

		// Both-null was handled above, so from here a null or non-Calendar left ranks first
		// whatever right holds, and a null or non-Calendar right ranks after a real date.
		if (!(left instanceof Calendar))
			return -1;

		if (!(right instanceof Calendar))
			return 1;

		return NativeDataLayerUtility.compareDates((Calendar)left, (Calendar)right);
	}

	/**
	 * 86400, the seconds in one day.
	 */
	private static final int DaysInSeconds = 60 * 60 * 24;

	/**
	 * Converts both dates to seconds from a common reference and divides the gap by a day, keeping
	 * fractions, so dates 36 hours apart give 1.5. When toDate is not later the result is 0, never
	 * negative.
	 */
	public static double getDaysBetweenDates(Calendar fromDate, Calendar toDate)
	{
		double left = NativeExprUtility.getSecondsSinceReferenceTime(fromDate);
		double right = NativeExprUtility.getSecondsSinceReferenceTime(toDate);

		if (right <= left)
			return 0;

		return (right - left) / DaysInSeconds;
	}
	
	private static int compareNumbers(Object left, Object right)
	{
		if (left == null && right == null)
			return 0;

		// Only boxed Double values are compared; an Integer or Long takes the same path as null.
		// Double.compare puts NaN above every number and -0.0 below 0.0.
		if (!(left instanceof Double))
			return -1;

		if (!(right instanceof Double))
			return 1;

		return Double.compare((Double)left, (Double)right);
	}
	
	private static int compareStrings(Object left, Object right)
	{
		if (left == null && right == null)
			return 0;

		if (!(left instanceof String))
			return -1;

		if (!(right instanceof String))
			return 1;

		// Both sides are lowercased with the invariant rule before String.compareTo, so "apple"
		// sorts before "Banana" and "ABC" equals "abc".
		return StringHelper.toLowerCaseInvariant((String)left).compareTo(StringHelper.toLowerCaseInvariant((String)right));
	}
	
	public static String stringListToString(ArrayList<String> list)
	{
		return stringListToString(list, ", ", null, null);
	}
	
	/**
	 * A null separator becomes ", " and a null prefix or suffix is left out. A null or empty list
	 * yields just prefix and suffix, while ["a","b"] with "|", "(" and ")" gives "(a|b)".
	 */
	public static String stringListToString(ArrayList<String> list, String separator, String prefix, String suffix)
	{
		StringBuilder builder = new StringBuilder();
		
		if (prefix != null)
			builder.append(prefix);
			
		String sep = separator;
		
		if (sep == null)
			sep = ", ";
			
		if (list != null && list.size() > 0)
		{
			boolean first = true;
			
			for (String str : list)
			{
				if (first)
					first = false;
				else
					builder.append(sep);
					
				builder.append(str);
			}
		}
		
		if (suffix != null)
			builder.append(suffix);
		
		return NativeDataLayerUtility.getStringFromBuilder(builder);
	}

	public static String cPListToString(ArrayList list, String separator, String prefix, String suffix)
	{
		StringBuilder builder = new StringBuilder();
		
		if (prefix != null)
			builder.append(prefix);
			
		String sep = separator;
		
		if (sep == null)
			sep = ", ";
			
		if (list != null && list.size() > 0)
		{
			int elemCount = list.size();
			
			for (int i = 0; i < elemCount; i++)
			{
				if (i > 0)
					builder.append(sep);
					
				// Each element's toString is called, so a null element throws
				// NullPointerException.
				builder.append(list.get(i).toString());
			}
		}
		
		if (suffix != null)
			builder.append(suffix);
		
		return NativeDataLayerUtility.getStringFromBuilder(builder);
	}
	
	/**
	 * A null value matches a null element; a null or empty list gives false.
	 */
	public static boolean stringListContains(ArrayList<String> list, String value)
	{
		if (list == null || list.size() == 0)
			return false;
			
		for (String val : list)
		{
			if ((val == null && value == null) || (value != null && value.equals(val)))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Keeps all of left, duplicates included, then adds each item of right not already in the
	 * result, so left [a, a] and right [a, b, b] give [a, a, b]. A null list throws.
	 */
	public static ArrayList<String> mergeStringLists(ArrayList<String> left, ArrayList<String> right)
	{
		ArrayList<String> list = new ArrayList<String>();
	
		for (String str : left)
			list.add(str);
		
		for (String str : right)
		{
			if (!stringListContains(list, str))
				list.add(str);
		}
		
		return list;
	}
	
	/**
	 * Reads startRow's values from the first scopeColumnCount minus one columns into scopeValues,
	 * which must already hold that many entries. Returns the last row, up to lastRow inclusive,
	 * whose keys all match: keys X, X, X, Y on rows 3 to 6 give 5 from startRow 3. With one scope
	 * column there are no keys, and lastRow comes back.
	 */
	public static int getLastScopeRow(ArrayList columns, int startRow, int scopeColumnCount, int lastRow, ArrayList scopeValues)
	{
		int scopeKeyCount = scopeColumnCount - 1;
		
		for (int scopeKeyIndex = 0; scopeKeyIndex < scopeKeyCount; scopeKeyIndex++)		
			scopeValues.set(scopeKeyIndex, ((DataColumn)columns.get(scopeKeyIndex)).getObjectValue(startRow));
		
		// look for end of scope
		int rowIndex = startRow;
		
		while (++rowIndex <= lastRow)
		{
			// check scope values
			boolean belongsToScope = true;
			
			for (int scopeKeyIndex = 0; scopeKeyIndex < scopeKeyCount; scopeKeyIndex++)		
			{
				if (!objectsAreEqual(((DataColumn)columns.get(scopeKeyIndex)).getObjectValue(rowIndex), NativeDataLayerUtility.unwrapNull(scopeValues.get(scopeKeyIndex))))
				{
					belongsToScope = false;
					break;
				}
			}
			
			if (!belongsToScope)
				return rowIndex - 1;
		}
				
		return lastRow;
	}
	
	/**
	 * Builds one field per schema column in order, copying name, type, date format and label; the
	 * metadata gets no dataset name.
	 */
	public static DatasetMetadata getMetadataFromSchema(ArrayList<TableSchemaColumn> schemaColumns)
	{
		DatasetMetadata metadata = new DatasetMetadata();
		
		int columnCount = schemaColumns.size();
		DashboardDataType[] columnTypes = new DashboardDataType[columnCount];
		
		for (int i = 0; i < columnCount; i++)
		{
			TableSchemaColumn tsc = schemaColumns.get(i);
			DatasetField datasetField = new DatasetField(tsc.getName(), tsc.getType());
			datasetField.setDateFormat(tsc.getDateFormat());
			
			datasetField.setLabel(tsc.getLabel());
			
			metadata.addField(datasetField);
			columnTypes[i] = tsc.getType();
		}
		
		return metadata;
	}
	
	/**
	 * Wraps the identifier in the given delimiters, doubling a closing delimiter inside it:
	 * ("a`b", BACK_TICK) gives "`a``b`". NONE leaves it as is.
	 */
	public static String delimitSqlIdentifier(String identifier, SqlIdentifierDelimiterType delimiterType)
	{
		switch (delimiterType)
		{
			case BRACKETS:
				return "[" + identifier.replace("]", "]]") + "]";
			case DOUBLE_QUOTE:
				return "\"" + identifier.replace("\"", "\"\"") + "\"";
			case BACK_TICK:
				return "`" + identifier.replace("`", "``") + "`";
			default:
				return identifier;
		}
	}

	/**
	 * Goes through getMetadataFromFields with a null dataset name, then converts the fields back
	 * into schema columns.
	 */
	public static ArrayList<TableSchemaColumn> tableSchemaColumnList(ArrayList<Field> fields)
	{
		DatasetMetadata metadata = getMetadataFromFields(null, fields);
		
		return DatasetMetadata.getSchemaFromDatasetFields(metadata.getFields());
	}
	
	/**
	 * Each field keeps its name and type and takes its label from the dashboard display name; no
	 * date format is set.
	 */
	public static DatasetMetadata getMetadataFromFields(String datasetName, ArrayList<Field> fields)
	{
		DatasetMetadata metadata = new DatasetMetadata(datasetName);
		
		for (Field field : fields)
		{
			DatasetField datasetField = new DatasetField(field.getFieldName(), field.getFieldType());
			
			datasetField.setLabel(DashboardModelUtils.getFieldDisplayName(field));
			
			metadata.addField(datasetField);
		}
		
		return metadata;
	}
	
	public static ArrayList getGenericContentTypes()
	{
		ArrayList contentTypeFragments = new ArrayList();

        contentTypeFragments.add("application/octet-stream");
        contentTypeFragments.add("application/binary");
        contentTypeFragments.add("application/javascript");
        
        return contentTypeFragments;
	}
	
	/**
	 * A spec that is already a DateFormattingSpec is returned as is. Otherwise the context's
	 * default for the data type is cast, so that default must be a DateFormattingSpec or a
	 * ClassCastException follows.
	 */
	public static DateFormattingSpec getDateFormattingSpec(IDataLayerContext context, FormattingSpec formattingSpec, DashboardDataType dataType)
	{
		if (formattingSpec instanceof DateFormattingSpec)
			return (DateFormattingSpec)formattingSpec;
			
		return (DateFormattingSpec)context.getFormatting().getDefaultFormattingSpec(dataType);
	}
	
	/**
	 * Same fallback, but the default is looked up by aggregation type as well and needs no cast.
	 */
	public static DateFormattingSpec getDateAggregationFormattingSpec(IDataLayerContext context, FormattingSpec formattingSpec, DashboardDataType dataType, DashboardDateAggregationType aggregationType)
	{
		if (formattingSpec instanceof DateFormattingSpec)
			return (DateFormattingSpec)formattingSpec;
			
		return context.getFormatting().getDefaultDateAggregationFormattingSpec(dataType, aggregationType);
	}
	
}
