/*
 * Lists the error categories, each tied to a fixed integer that is stored with the constant.
 * valueOf(int) turns that integer back into the constant, and createErrorFromJson reads these
 * integers from JSON.
 */
package com.lorvotor.reportplus.datalayer;

public enum ReportPlusErrorCode
{
	UNABLE_TO_CONNECT(0),

	AUTHENTICATION_NOT_CONFIGURED(1),

	AUTHENTICATION_FAILED(2),

	NO_NETWORK_CONNECTION(3),

	FILE_NOT_FOUND(4),

	OTHER(5),

	DSNOT_REACHABLE_FROM_CLOUD(6),

	FILTER_ERROR(7),

	HOST_UNREACHABLE(8),

    ON_PREM_DATA_LOADING(9),

    CANT_TRANSPOSE_DATA(10),

	SHARED_FILE_ACCESS_FAILED(11),

	DATA_SIZE_LIMIT_REACHED_FILE_SIZE(12),

	DATA_SIZE_LIMIT_REACHED_CELL_COUNT(13),

    DATA_SIZE_LIMIT_REACHED_TOTAL_STRINGS(14),
    
	DATA_SIZE_LIMIT_REACHED_PIVOT_CELL_COUNT(15),

	AGGREGATION_OF_NON_AGGREGATABLE_MEASURE(16),

	;

	/**
	 * This is the integer written in each constant's declaration, not its declaration position, so
	 * reordering the constants keeps the numbers.
	 */
	private int _value;
	public int getValue()
	{
		return _value;
	}

	ReportPlusErrorCode(int value)
	{
		_value = value;
    }
    /**
     * Adds a lookup by number beside the built-in valueOf(String), with each case listed by hand.
     * A new constant needs a matching case here. Any number outside 0 to 16 returns null rather
     * than throwing.
     */
    public static ReportPlusErrorCode valueOf(int value) 
    {
        switch (value) 
        { 
            case 0: return ReportPlusErrorCode.UNABLE_TO_CONNECT; 
            case 1: return ReportPlusErrorCode.AUTHENTICATION_NOT_CONFIGURED; 
            case 2: return ReportPlusErrorCode.AUTHENTICATION_FAILED; 
            case 3: return ReportPlusErrorCode.NO_NETWORK_CONNECTION; 
            case 4: return ReportPlusErrorCode.FILE_NOT_FOUND; 
            case 5: return ReportPlusErrorCode.OTHER; 
            case 6: return ReportPlusErrorCode.DSNOT_REACHABLE_FROM_CLOUD; 
            case 7: return ReportPlusErrorCode.FILTER_ERROR; 
            case 8: return ReportPlusErrorCode.HOST_UNREACHABLE; 
            case 9: return ReportPlusErrorCode.ON_PREM_DATA_LOADING; 
            case 10: return ReportPlusErrorCode.CANT_TRANSPOSE_DATA; 
            case 11: return ReportPlusErrorCode.SHARED_FILE_ACCESS_FAILED; 
            case 12: return ReportPlusErrorCode.DATA_SIZE_LIMIT_REACHED_FILE_SIZE; 
            case 13: return ReportPlusErrorCode.DATA_SIZE_LIMIT_REACHED_CELL_COUNT; 
            case 14: return ReportPlusErrorCode.DATA_SIZE_LIMIT_REACHED_TOTAL_STRINGS; 
            case 15: return ReportPlusErrorCode.DATA_SIZE_LIMIT_REACHED_PIVOT_CELL_COUNT; 
            case 16: return ReportPlusErrorCode.AGGREGATION_OF_NON_AGGREGATABLE_MEASURE; 
            default: return null;
        }
	}
}
