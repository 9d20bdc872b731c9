/*
 * Holds one time-tracking entry for a document: its id, type, start time in seconds, a running
 * flag and a list index. The entry round-trips through a colon-delimited string: convertToString
 * writes the four fields, and the string constructor splits them back. getGroupByKey sorts the
 * start time into a today, yesterday or other bucket, converting it to a date on first use and
 * reusing that date afterwards.
 */
package com.lorvotor.controls;

class EMTimeTrackingRunningInfo {

	public EMTimeTrackingRunningInfo(String docId, String docType) {
		this.setDocId(docId);
		this.setDocType(docType);
		this.setStartTime(CPDateTime.nowUTC().getTimeInSeconds());
		this.setIsRunning(true);
	}
	
	public EMTimeTrackingRunningInfo(String inString) {
		if(inString != null) {
			String[] subStrings = NativeStringUtility.split(inString, timeRunningInfoDelimiter);
			// Exactly four parts are required; any other count, including from a doc id or type
			// that itself contains ":", leaves every field at its default (nulls, start 0, not
			// running).
			if(subStrings.length == 4) {
				this.setDocId(subStrings[0]);
				this.setDocType(subStrings[1]);
				this.setStartTime((long)NativeStringUtility.parseNumber(subStrings[2]));
				// Only "1" marks the entry as running; "0" or any other value gives false.
				this.setIsRunning(CPStringUtility.areStringsEqual("1", subStrings[3]));
			}
		}
	}
	
	public static String groupByToday = "a";
	public static String groupByYesterday = "b";
	public static String groupByOther = "c";
	
	public String getGroupByKey() {
		// The converted date is built once and kept, so later calls with a changed start time
		// still use the first conversion.
		if(_loadedStartTime == null) {
			_loadedStartTime = CPDateTime.createFromLocalSeconds(this.getStartTime());
		}
		
		if(_loadedStartTime.getIsToday()) {
			return groupByToday;
		}
		else if(_loadedStartTime.getIsYesterday()) {
			return groupByYesterday;
		}
		
		return groupByOther;
	}
	
	CPDateTime _loadedStartTime;
	
	private String _docId;
	
	public String setDocId(String value) {
		_docId = value;
		return value;
	}
	
	public String getDocId() {
		return _docId;
	}
	
	private String _docType;
	
	public String setDocType(String value) {
		_docType = value;
		return value;
	}
	
	public String getDocType() {
		return _docType;
	}
	
	private long _startTime;
	
	public long setStartTime(long value) {
		_startTime = value;
		return value;
	}
	
	public long getStartTime() {
		return _startTime;
	}
	
	public long calculateDuration() {
		// Elapsed whole seconds; for example, a start of 1000 and a current time of 1090 give 90.
		return CPDateTime.nowUTC().getTimeInSeconds() - this.getStartTime();
	}
	
	private boolean _isRunning;
	
	public boolean setIsRunning(boolean value) {
		_isRunning = value;
		return value;
	}
	
	public boolean getIsRunning() {
		return _isRunning;
	}
	
	private int _index;
	
	public int setIndex(int value){
		_index = value;
		return value;
	}
	
	public int getIndex() {
		return _index;
	}
	
	public String convertToString() {
		// Produces the form the string constructor parses, for example "doc7:note:500:1".
		String isRunningAsString = this.getIsRunning() ? "1" : "0";
		return this.getDocId() + timeRunningInfoDelimiter + this.getDocType() + timeRunningInfoDelimiter +
				Long.toString(this.getStartTime()) + timeRunningInfoDelimiter + isRunningAsString;
	}
	
	public static String timeRunningInfoDelimiter = ":";
}
