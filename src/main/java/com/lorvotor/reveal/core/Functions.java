/*
 * Central table of formula function names and aggregation tokens. The AGG_ names are the
 * serialized tokens of DashboardAggregationType values, computed when the class loads. The static
 * block registers each scalar function name into allFunctions and functionRegistry with its
 * return-type mapping. Lookups go through getAggregateFunction (type to token),
 * getDashboardAggregationType (token to type), isAggregateFunction and
 * getFunctionReturnTypeMapping. Static initializers run in text order, so the AGG_ fields must
 * stay above AGGREGATE_FUNCTIONS, and the name fields and both collections must stay above the
 * static block.
 */
package com.lorvotor.reveal.core;

import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;

import java.util.ArrayList;
import java.util.HashMap;

public class Functions
{
	public static String AGG_COUNT = DashboardEnumSerialization.writeAggregationType(DashboardAggregationType.COUNT_ROWS);
	public static String AGG_COUNT_NON_EMPTY = DashboardEnumSerialization.writeAggregationType(DashboardAggregationType.COUNT_NON_EMPTY);
	public static String AGG_COUNT_DISTINCT = DashboardEnumSerialization.writeAggregationType(DashboardAggregationType.COUNT_DISTINCT);
	public static String AGG_MIN = DashboardEnumSerialization.writeAggregationType(DashboardAggregationType.MIN);
	public static String AGG_MAX = DashboardEnumSerialization.writeAggregationType(DashboardAggregationType.MAX);
	public static String AGG_SUM = DashboardEnumSerialization.writeAggregationType(DashboardAggregationType.SUM);
	public static String AGG_AVERAGE = DashboardEnumSerialization.writeAggregationType(DashboardAggregationType.AVG);
	public static String AGG_STD_DEV = DashboardEnumSerialization.writeAggregationType(DashboardAggregationType.ST_DEV);
	public static String AGG_VARIANCE = DashboardEnumSerialization.writeAggregationType(DashboardAggregationType.VARIANCE);
	/**
	 * Double-brace initialization: an anonymous ArrayList subclass whose instance initializer adds
	 * the nine tokens. It reads the AGG_ fields while this field is being initialized. If those
	 * fields were declared below, they would still be null here, and the list would hold nulls.
	 */
	private static ArrayList<String> AGGREGATE_FUNCTIONS = new ArrayList(){
		{
			{
				this.add(Functions.AGG_COUNT);
				this.add(Functions.AGG_COUNT_NON_EMPTY);
				this.add(Functions.AGG_COUNT_DISTINCT);
				this.add(Functions.AGG_MIN);
				this.add(Functions.AGG_MAX);
				this.add(Functions.AGG_SUM);
				this.add(Functions.AGG_AVERAGE);
				this.add(Functions.AGG_STD_DEV);
				this.add(Functions.AGG_VARIANCE);
			}
		}
	};
	/**
	 * Scalar function names. Each value is the upper-case string used as the key in allFunctions
	 * and functionRegistry.
	 */
	public static String TRUE = "TRUE";
	public static String FALSE = "FALSE";
	public static String iF = "IF";
	public static String NOT = "NOT";
	public static String AND = "AND";
	public static String oR = "OR";
	public static String DATETRUNC = "DATETRUNC";
	public static String DATEDIFF = "DATEDIFF";
	public static String DATEADD = "DATEADD";
	public static String ENDOFMONTH = "ENDOFMONTH";
	public static String dATE = "DATE";
	public static String tIME = "TIME";
	public static String HOUR = "HOUR";
	public static String MINUTE = "MINUTE";
	public static String SECOND = "SECOND";
	public static String MILLISECOND = "MILLISECOND";
	public static String DAY = "DAY";
	public static String mONTH = "MONTH";
	public static String yEAR = "YEAR";
	public static String QUARTER = "QUARTER";
	public static String SEMESTER = "SEMESTER";
	public static String WEEKDAY = "WEEKDAY";
	public static String WEEKNUM = "WEEKNUM";
	public static String NOW = "NOW";
	public static String TODAY = "TODAY";
	public static String FYEAR = "FYEAR";
	public static String FYEAR2 = "FYEAR2";
	public static String FQUARTER = "FQUARTER";
	public static String FSEMESTER = "FSEMESTER";
	public static String FMONTH2 = "FMONTH2";
	public static String MONTHNAME = "MONTHNAME";
	public static String MONTHSHORTNAME = "MONTHSHORTNAME";
	public static String APPLYTIMEZONE = "APPLYTIMEZONE";
	public static String CURRENTTIMEZONE = "CURRENTTIMEZONE";
	public static String DATEVALUE = "DATEVALUE";
	public static String FORMATDATE = "FORMATDATE";
	public static String DATETIMEFROMUNIXTS = "DATETIMEFROMUNIXTS";
	public static String EMPTY = "EMPTY";
	public static String ISEMPTY = "ISEMPTY";
	public static String ISDATETIME = "ISDATETIME";
	public static String ISDATE = "ISDATE";
	public static String ISTIME = "ISTIME";
	public static String ISNUMBER = "ISNUMBER";
	public static String ISTEXT = "ISTEXT";
	public static String TRIM = "TRIM";
	public static String UPPER = "UPPER";
	public static String LOWER = "LOWER";
	public static String LEN = "LEN";
	public static String FIND = "FIND";
	public static String MID = "MID";
	public static String REPLACE = "REPLACE";
	public static String CONCATENATE = "CONCATENATE";
	public static String SORTINTERVAL = "SORTINTERVAL";
	public static String ABS = "ABS";
	public static String EXP = "EXP";
	public static String LOG = "LOG";
	public static String LOG10 = "LOG10";
	public static String SIGN = "SIGN";
	public static String SQRT = "SQRT";
	public static String TRUNC = "TRUNC";
	public static String MOD = "MOD";
	public static String RAND = "RAND";
	public static String RANDBETWEEN = "RANDBETWEEN";

	/**
	 * Filled only by registerFunction, in the order the static block registers names. The
	 * aggregate tokens are never added, so it holds scalar names only.
	 */
	public static ArrayList allFunctions = new ArrayList();
	/**
	 * Maps a name to its return-type mapping. The values are Object because IF maps to a helper
	 * instance rather than a data type, and EMPTY maps to null.
	 */
	private static HashMap functionRegistry = new HashMap();

    /**
     * Adds to both collections together. Registering one name twice would add a second list entry
     * but overwrite the map value.
     */
    private static void registerFunction(String name, Object returnTypeMapping)
	{
		Functions.allFunctions.add(name);
		Functions.functionRegistry.put(name, returnTypeMapping);
	}

	/**
	 * Every scalar name field declared above is registered exactly once here. This block needs
	 * allFunctions and functionRegistry to be initialized already. Moving their declarations below
	 * it would make registerFunction throw a NullPointerException.
	 */
	static
	{
		Functions.registerFunction(Functions.ABS, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.AND, DashboardDataType.BOOLEAN1);
		Functions.registerFunction(Functions.APPLYTIMEZONE, DashboardDataType.DATE_TIME);
		Functions.registerFunction(Functions.CURRENTTIMEZONE, DashboardDataType.STRING1);
		Functions.registerFunction(Functions.CONCATENATE, DashboardDataType.STRING1);
		Functions.registerFunction(Functions.dATE, DashboardDataType.DATE_TIME);
		Functions.registerFunction(Functions.DATEADD, DashboardDataType.DATE_TIME);
		Functions.registerFunction(Functions.DATEDIFF, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.DATETIMEFROMUNIXTS, DashboardDataType.DATE_TIME);
		Functions.registerFunction(Functions.DATETRUNC, DashboardDataType.DATE_TIME);
		Functions.registerFunction(Functions.DATEVALUE, DashboardDataType.DATE_TIME);
		Functions.registerFunction(Functions.DAY, DashboardDataType.NUMBER);
		// EMPTY is stored with a null mapping, so getFunctionReturnTypeMapping returns null both
		// for EMPTY and for an unknown name. Only allFunctions can tell the two apart.
		Functions.registerFunction(Functions.EMPTY, null);
		Functions.registerFunction(Functions.ENDOFMONTH, DashboardDataType.DATE_TIME);
		Functions.registerFunction(Functions.EXP, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.FALSE, DashboardDataType.BOOLEAN1);
		Functions.registerFunction(Functions.FIND, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.FMONTH2, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.FORMATDATE, DashboardDataType.STRING1);
		Functions.registerFunction(Functions.FQUARTER, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.FSEMESTER, DashboardDataType.NUMBER);
		// FYEAR maps to a string type, while FYEAR2 maps to a number.
		Functions.registerFunction(Functions.FYEAR, DashboardDataType.STRING1);
		Functions.registerFunction(Functions.FYEAR2, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.HOUR, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.ISEMPTY, DashboardDataType.BOOLEAN1);
		// IF is the only entry whose mapping is a helper object instead of a fixed data type.
		// Callers of getFunctionReturnTypeMapping must handle this Object case.
		Functions.registerFunction(Functions.iF, new IfDataTypeInferenceHelper());
		Functions.registerFunction(Functions.ISDATE, DashboardDataType.BOOLEAN1);
		Functions.registerFunction(Functions.ISDATETIME, DashboardDataType.BOOLEAN1);
		Functions.registerFunction(Functions.ISNUMBER, DashboardDataType.BOOLEAN1);
		Functions.registerFunction(Functions.ISTEXT, DashboardDataType.BOOLEAN1);
		Functions.registerFunction(Functions.ISTIME, DashboardDataType.BOOLEAN1);
		Functions.registerFunction(Functions.LEN, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.LOG, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.LOG10, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.LOWER, DashboardDataType.STRING1);
		Functions.registerFunction(Functions.MID, DashboardDataType.STRING1);
		Functions.registerFunction(Functions.MILLISECOND, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.MINUTE, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.MOD, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.mONTH, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.MONTHNAME, DashboardDataType.STRING1);
		Functions.registerFunction(Functions.MONTHSHORTNAME, DashboardDataType.STRING1);
		Functions.registerFunction(Functions.NOT, DashboardDataType.BOOLEAN1);
		Functions.registerFunction(Functions.NOW, DashboardDataType.DATE_TIME);
		Functions.registerFunction(Functions.oR, DashboardDataType.BOOLEAN1);
		Functions.registerFunction(Functions.QUARTER, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.RAND, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.RANDBETWEEN, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.REPLACE, DashboardDataType.STRING1);
		Functions.registerFunction(Functions.SECOND, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.SEMESTER, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.SIGN, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.SORTINTERVAL, DashboardDataType.STRING1);
		Functions.registerFunction(Functions.SQRT, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.tIME, DashboardDataType.TIME);
		// TODAY maps to DATE, whereas NOW and the other date-producing functions here map to
		// DATE_TIME.
		Functions.registerFunction(Functions.TODAY, DashboardDataType.DATE);
		Functions.registerFunction(Functions.TRIM, DashboardDataType.STRING1);
		Functions.registerFunction(Functions.TRUE, DashboardDataType.BOOLEAN1);
		Functions.registerFunction(Functions.TRUNC, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.UPPER, DashboardDataType.STRING1);
		Functions.registerFunction(Functions.WEEKDAY, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.WEEKNUM, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.yEAR, DashboardDataType.NUMBER);
	}

    /**
     * Lower-case date-part strings, unlike the upper-case function names. They are declared after
     * the static block and are not registered as functions.
     */
    public static String DATE_TRUNC_DATE_PART_YEAR = "year";
    public static String DATE_TRUNC_DATE_PART_SEMESTER = "semester";
    public static String DATE_TRUNC_DATE_PART_QUARTER = "quarter";
    public static String DATE_TRUNC_DATE_PART_MONTH = "month";
    public static String DATE_TRUNC_DATE_PART_WEEK = "week";
    public static String DATE_TRUNC_DATE_PART_DAY = "day";
    public static String DATE_TRUNC_DATE_PART_HOUR = "hour";
    public static String DATE_TRUNC_DATE_PART_MINUTE = "minute";

    /**
     * Maps each of the nine aggregation types to its token; for example, SUM returns AGG_SUM, the
     * serialized token of SUM.
     */
    public static String getAggregateFunction(DashboardAggregationType aggregationType)
	{

		// A null argument throws a NullPointerException here, because switching on a null enum
		// fails before any case is tested.
		switch(aggregationType)
		{
			// number of rows
			case COUNT_ROWS:
				return Functions.AGG_COUNT;
			// count non-null
			case COUNT_NON_EMPTY:
				return Functions.AGG_COUNT_NON_EMPTY;
			// count distinct
			case COUNT_DISTINCT:
				return Functions.AGG_COUNT_DISTINCT;
			case MIN:
				return Functions.AGG_MIN;
			case MAX:
				return Functions.AGG_MAX;
			case SUM:
				return Functions.AGG_SUM;
			case AVG:
				return Functions.AGG_AVERAGE;
			case ST_DEV:
				return Functions.AGG_STD_DEV;
			case VARIANCE:
				return Functions.AGG_VARIANCE;
			default:
				// Any enum value not listed above ends up here, and the exception message names
				// that value.
				throw new RuntimeException("Unknown aggregation type " + aggregationType);
		}
	}

    /**
     * Reads a token back into an aggregation type through the dashboard deserializer. What happens
     * for strings that are not tokens is decided there.
     */
    public static DashboardAggregationType getDashboardAggregationType(String functionName)
	{
		return DashboardEnumDeserialization.readAggregationType(functionName);
	}

    public static boolean isAggregateFunction(String functionName)
	{
		// A linear, case-sensitive equals search over the nine tokens. Scalar names such as "ABS"
		// return false.
		int idx = Functions.AGGREGATE_FUNCTIONS.indexOf(functionName);
		return idx >= 0;
	}

    public static Object getFunctionReturnTypeMapping(String functionName)
	{
		// Returns a DashboardDataType, an IfDataTypeInferenceHelper for IF, or null, both for
		// EMPTY and for any unregistered name. The lookup is exact, so "abs" finds nothing.
		return Functions.functionRegistry.get(functionName);
	}
}
