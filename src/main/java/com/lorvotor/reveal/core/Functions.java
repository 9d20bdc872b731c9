package com.lorvotor.reveal.core;

import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Names of calculated-field functions and the result type of each, plus the serialized aggregation
 * names.
 */
public class Functions
{
	/**
	 * These derive from the aggregation enum serializer, so they always match what
	 * getDashboardAggregationType reads back.
	 */
	public static String aGG_COUNT = DashboardEnumSerialization.writeAggregationType(DashboardAggregationType.COUNT_ROWS);
	public static String aGG_COUNT_NON_EMPTY = DashboardEnumSerialization.writeAggregationType(DashboardAggregationType.COUNT_NON_EMPTY);
	public static String aGG_COUNT_DISTINCT = DashboardEnumSerialization.writeAggregationType(DashboardAggregationType.COUNT_DISTINCT);
	public static String aGG_MIN = DashboardEnumSerialization.writeAggregationType(DashboardAggregationType.MIN);
	public static String aGG_MAX = DashboardEnumSerialization.writeAggregationType(DashboardAggregationType.MAX);
	public static String aGG_SUM = DashboardEnumSerialization.writeAggregationType(DashboardAggregationType.SUM);
	public static String aGG_AVERAGE = DashboardEnumSerialization.writeAggregationType(DashboardAggregationType.AVG);
	public static String aGG_STD_DEV = DashboardEnumSerialization.writeAggregationType(DashboardAggregationType.ST_DEV);
	public static String aGG_VARIANCE = DashboardEnumSerialization.writeAggregationType(DashboardAggregationType.VARIANCE);
	/**
	 * Static fields initialize in textual order. This list must stay below the aGG_ fields it
	 * reads, or it would collect nulls.
	 */
	private static ArrayList<String> aGGREGATE_FUNCTIONS = new ArrayList(){
		{
			{
				this.add(Functions.aGG_COUNT);
				this.add(Functions.aGG_COUNT_NON_EMPTY);
				this.add(Functions.aGG_COUNT_DISTINCT);
				this.add(Functions.aGG_MIN);
				this.add(Functions.aGG_MAX);
				this.add(Functions.aGG_SUM);
				this.add(Functions.aGG_AVERAGE);
				this.add(Functions.aGG_STD_DEV);
				this.add(Functions.aGG_VARIANCE);
			}
		}
	};
	public static String tRUE = "TRUE";
	public static String fALSE = "FALSE";
	public static String iF = "IF";
	public static String nOT = "NOT";
	public static String aND = "AND";
	public static String oR = "OR";
	public static String dATETRUNC = "DATETRUNC";
	public static String dATEDIFF = "DATEDIFF";
	public static String dATEADD = "DATEADD";
	public static String eNDOFMONTH = "ENDOFMONTH";
	public static String dATE = "DATE";
	public static String tIME = "TIME";
	public static String hOUR = "HOUR";
	public static String mINUTE = "MINUTE";
	public static String sECOND = "SECOND";
	public static String mILLISECOND = "MILLISECOND";
	public static String dAY = "DAY";
	public static String mONTH = "MONTH";
	public static String yEAR = "YEAR";
	public static String qUARTER = "QUARTER";
	public static String sEMESTER = "SEMESTER";
	public static String wEEKDAY = "WEEKDAY";
	public static String wEEKNUM = "WEEKNUM";
	public static String nOW = "NOW";
	public static String tODAY = "TODAY";
	public static String fYEAR = "FYEAR";
	public static String fYEAR2 = "FYEAR2";
	public static String fQUARTER = "FQUARTER";
	public static String fSEMESTER = "FSEMESTER";
	public static String fMONTH2 = "FMONTH2";
	public static String mONTHNAME = "MONTHNAME";
	public static String mONTHSHORTNAME = "MONTHSHORTNAME";
	public static String aPPLYTIMEZONE = "APPLYTIMEZONE";
	public static String cURRENTTIMEZONE = "CURRENTTIMEZONE";
	public static String dATEVALUE = "DATEVALUE";
	public static String fORMATDATE = "FORMATDATE";
	public static String dATETIMEFROMUNIXTS = "DATETIMEFROMUNIXTS";
	public static String eMPTY = "EMPTY";
	public static String iSEMPTY = "ISEMPTY";
	public static String iSDATETIME = "ISDATETIME";
	public static String iSDATE = "ISDATE";
	public static String iSTIME = "ISTIME";
	public static String iSNUMBER = "ISNUMBER";
	public static String iSTEXT = "ISTEXT";
	public static String tRIM = "TRIM";
	public static String uPPER = "UPPER";
	public static String lOWER = "LOWER";
	public static String lEN = "LEN";
	public static String fIND = "FIND";
	public static String mID = "MID";
	public static String rEPLACE = "REPLACE";
	public static String cONCATENATE = "CONCATENATE";
	public static String sORTINTERVAL = "SORTINTERVAL";
	public static String aBS = "ABS";
	public static String eXP = "EXP";
	public static String lOG = "LOG";
	public static String lOG10 = "LOG10";
	public static String sIGN = "SIGN";
	public static String sQRT = "SQRT";
	public static String tRUNC = "TRUNC";
	public static String mOD = "MOD";
	public static String rAND = "RAND";
	public static String rANDBETWEEN = "RANDBETWEEN";

	/**
	 * Both collections must be declared above the static block that fills them. Otherwise the
	 * block runs against null fields and class loading fails.
	 */
	public static ArrayList allFunctions = new ArrayList();
	private static HashMap functionRegistry = new HashMap();

    /**
     * allFunctions keeps registration order, and it keeps a name twice if it is registered twice.
     * The registry keeps only the last mapping for that name.
     */
    private static void registerFunction(String name, Object returnTypeMapping)
	{
		Functions.allFunctions.add(name);
		Functions.functionRegistry.put(name, returnTypeMapping);
	}

	/**
	 * Runs after every name constant above is assigned, which is why it sits below them. The
	 * date-trunc part constants further down are not used here.
	 */
	static
	{
		Functions.registerFunction(Functions.aBS, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.aND, DashboardDataType.BOOLEAN1);
		Functions.registerFunction(Functions.aPPLYTIMEZONE, DashboardDataType.DATE_TIME);
		Functions.registerFunction(Functions.cURRENTTIMEZONE, DashboardDataType.STRING1);
		Functions.registerFunction(Functions.cONCATENATE, DashboardDataType.STRING1);
		Functions.registerFunction(Functions.dATE, DashboardDataType.DATE_TIME);
		Functions.registerFunction(Functions.dATEADD, DashboardDataType.DATE_TIME);
		Functions.registerFunction(Functions.dATEDIFF, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.dATETIMEFROMUNIXTS, DashboardDataType.DATE_TIME);
		Functions.registerFunction(Functions.dATETRUNC, DashboardDataType.DATE_TIME);
		Functions.registerFunction(Functions.dATEVALUE, DashboardDataType.DATE_TIME);
		Functions.registerFunction(Functions.dAY, DashboardDataType.NUMBER);
		// EMPTY maps to null, so a lookup for it looks the same as a lookup for an unregistered
		// name.
		Functions.registerFunction(Functions.eMPTY, null);
		Functions.registerFunction(Functions.eNDOFMONTH, DashboardDataType.DATE_TIME);
		Functions.registerFunction(Functions.eXP, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.fALSE, DashboardDataType.BOOLEAN1);
		Functions.registerFunction(Functions.fIND, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.fMONTH2, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.fORMATDATE, DashboardDataType.STRING1);
		Functions.registerFunction(Functions.fQUARTER, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.fSEMESTER, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.fYEAR, DashboardDataType.STRING1);
		Functions.registerFunction(Functions.fYEAR2, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.hOUR, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.iSEMPTY, DashboardDataType.BOOLEAN1);
		// IF's result type depends on its arguments, so it gets a helper object instead of a fixed
		// type. This is why the registry values are typed Object.
		Functions.registerFunction(Functions.iF, new IfDataTypeInferenceHelper());
		Functions.registerFunction(Functions.iSDATE, DashboardDataType.BOOLEAN1);
		Functions.registerFunction(Functions.iSDATETIME, DashboardDataType.BOOLEAN1);
		Functions.registerFunction(Functions.iSNUMBER, DashboardDataType.BOOLEAN1);
		Functions.registerFunction(Functions.iSTEXT, DashboardDataType.BOOLEAN1);
		Functions.registerFunction(Functions.iSTIME, DashboardDataType.BOOLEAN1);
		Functions.registerFunction(Functions.lEN, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.lOG, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.lOG10, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.lOWER, DashboardDataType.STRING1);
		Functions.registerFunction(Functions.mID, DashboardDataType.STRING1);
		Functions.registerFunction(Functions.mILLISECOND, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.mINUTE, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.mOD, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.mONTH, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.mONTHNAME, DashboardDataType.STRING1);
		Functions.registerFunction(Functions.mONTHSHORTNAME, DashboardDataType.STRING1);
		Functions.registerFunction(Functions.nOT, DashboardDataType.BOOLEAN1);
		Functions.registerFunction(Functions.nOW, DashboardDataType.DATE_TIME);
		Functions.registerFunction(Functions.oR, DashboardDataType.BOOLEAN1);
		Functions.registerFunction(Functions.qUARTER, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.rAND, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.rANDBETWEEN, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.rEPLACE, DashboardDataType.STRING1);
		Functions.registerFunction(Functions.sECOND, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.sEMESTER, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.sIGN, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.sORTINTERVAL, DashboardDataType.STRING1);
		Functions.registerFunction(Functions.sQRT, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.tIME, DashboardDataType.TIME);
		Functions.registerFunction(Functions.tODAY, DashboardDataType.DATE);
		Functions.registerFunction(Functions.tRIM, DashboardDataType.STRING1);
		Functions.registerFunction(Functions.tRUE, DashboardDataType.BOOLEAN1);
		Functions.registerFunction(Functions.tRUNC, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.uPPER, DashboardDataType.STRING1);
		Functions.registerFunction(Functions.wEEKDAY, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.wEEKNUM, DashboardDataType.NUMBER);
		Functions.registerFunction(Functions.yEAR, DashboardDataType.NUMBER);
	}

    /**
     * Date parts for DATETRUNC are lowercase, unlike the uppercase function names.
     */
    public static String dATE_TRUNC_DATE_PART_YEAR = "year";
    public static String dATE_TRUNC_DATE_PART_SEMESTER = "semester";
    public static String dATE_TRUNC_DATE_PART_QUARTER = "quarter";
    public static String dATE_TRUNC_DATE_PART_MONTH = "month";
    public static String dATE_TRUNC_DATE_PART_WEEK = "week";
    public static String dATE_TRUNC_DATE_PART_DAY = "day";
    public static String dATE_TRUNC_DATE_PART_HOUR = "hour";
    public static String dATE_TRUNC_DATE_PART_MINUTE = "minute";

    /**
     * Throws RuntimeException for any enum value not listed. A null type throws
     * NullPointerException from the switch.
     */
    public static String getAggregateFunction(DashboardAggregationType aggregationType)
	{

		switch(aggregationType)
		{
			// number of rows
			case COUNT_ROWS:
				return Functions.aGG_COUNT;
			// count non-null
			case COUNT_NON_EMPTY:
				return Functions.aGG_COUNT_NON_EMPTY;
			// count distinct
			case COUNT_DISTINCT:
				return Functions.aGG_COUNT_DISTINCT;
			case MIN:
				return Functions.aGG_MIN;
			case MAX:
				return Functions.aGG_MAX;
			case SUM:
				return Functions.aGG_SUM;
			case AVG:
				return Functions.aGG_AVERAGE;
			case ST_DEV:
				return Functions.aGG_STD_DEV;
			case VARIANCE:
				return Functions.aGG_VARIANCE;
			default:
				throw new RuntimeException("Unknown aggregation type " + aggregationType);
		}
	}

    /**
     * Inverse of getAggregateFunction, using the same serialization tokens.
     */
    public static DashboardAggregationType getDashboardAggregationType(String functionName)
	{
		return DashboardEnumDeserialization.readAggregationType(functionName);
	}

    /**
     * Exact, case-sensitive match against the nine aggregate names; "sum" matches only if the
     * token is literally lowercase.
     */
    public static boolean isAggregateFunction(String functionName)
	{
		int idx = Functions.aGGREGATE_FUNCTIONS.indexOf(functionName);
		return idx >= 0;
	}

    /**
     * Returns a DashboardDataType, an inference helper (IF), or null for EMPTY and unknown names,
     * so callers must check the runtime type.
     */
    public static Object getFunctionReturnTypeMapping(String functionName)
	{
		return Functions.functionRegistry.get(functionName);
	}
}
