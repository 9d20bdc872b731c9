package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Row buffer with two modes. In infer mode every value is appended, in arrival order, to a raw
 * list. Otherwise values go into typed arrays chosen by field type.
 */
public class RPDataRow implements IDataRow {
	
	/**
	 * Parsers and calendars share UTC, so parsed dates are not shifted by the device time zone.
	 */
	private static final TimeZone utcTimeZone = TimeZone.getTimeZone("GMT-0");
	
	// raw data (only used while inferring schema)
	private ArrayList inferData;
	private boolean inferMode;
		
	// context
	int fieldCount;
	DashboardDataType[] fieldTypes;
	/**
	 * Fields [NUMBER, DATE, NUMBER] map to [0, 0, 1], the slot within each type's own array.
	 */
	int[] fieldMapping; // maps from field index to data store index
	
	// data store
	Calendar[] dateValues;
	String[] textValues; // includes STRING1 field values
	double[] numericValues;
	
	// set of date parsers (used when filling data store)
	private SimpleDateFormat[] dateParsers;
	
	// globalization formatters (used when filling data store)
	private NumberFormat euroParser;
	
	/**
	 * No schema is set up here, so this row is only usable in infer mode.
	 */
	public RPDataRow() {
		setInferMode(true);
	}
	
	public RPDataRow(DatasetMetadata context) {
		List<DatasetField> fields = context.getFields();
		
		this.fieldCount = fields.size();
		this.fieldTypes = new DashboardDataType[this.fieldCount];
		
		this.fieldMapping = new int[this.fieldCount];
		int dateFields = 0;
		int numericFields = 0;
		int textFields = 0;
		
		List dateParsers = new ArrayList();

		int i;
		
		// setup schema mapping
		for (i = 0; i < this.fieldCount; i++) {
			DatasetField field = fields.get(i);			
			DashboardDataType dataType = field.getType();
			this.fieldTypes[i] = dataType;
			
			// Types not listed get no slot. Their mapping stays 0 and the setters' switches skip
			// them.
			switch (dataType) {
				case DATE:
				case DATE_TIME:
				case TIME:
					this.fieldMapping[i] = dateFields++;
					String format = field.getDateFormat();
					
					if (format != null) {
						dateParsers.add(new SimpleDateFormat(format));
					} else {
						// The placeholder keeps the list aligned with date slot indices. It
						// becomes a null parser below, so string input for such a field always
						// stores a null date.
						dateParsers.add("");
					}
					break;
				case NUMBER:
					this.fieldMapping[i] = numericFields++;
					break;
				case STRING1:
					this.fieldMapping[i] = textFields++;
					break;
			}
		}
		
		// setup data storage
		this.dateValues = (dateFields == 0)? null: new Calendar[dateFields];
		// A type with no fields leaves its array null.
		this.textValues = (textFields == 0)? null: new String[textFields];
		this.numericValues = (numericFields == 0)? null: new double[numericFields];

		// using array instead of array list for performance
		this.dateParsers = new SimpleDateFormat[dateFields];
		
		for (i = 0; i < dateFields; i++) {
			Object dp = dateParsers.get(i);
						
			if (dp instanceof SimpleDateFormat) {
				this.dateParsers[i] = (SimpleDateFormat)dp;				
				// Parsing in UTC matches the UTC calendar built in setStringValue.
				this.dateParsers[i].setTimeZone(utcTimeZone);
			}
		}
		
		// globalization settings
		this.euroParser = NumberFormat.getNumberInstance(Locale.FRANCE);
		// Grouping is off, so the comma acts only as the decimal separator: "3,5" parses to 3.5.
		this.euroParser.setGroupingUsed(false);
	}
	
	public void setInferMode(boolean inferMode) {
		this.inferMode = inferMode;
		if (this.inferMode) {
			this.inferData = new ArrayList();
		} else {
			this.inferData = null;
		}
	}
	
	public ArrayList getInferData() {
		return this.inferData;
	}
	
	/// IDataRow methods
	
	public void setStringValue(int index, String value) {	
		// Out-of-range indices are dropped only once a schema exists. In infer mode every value is
		// appended.
		if (!inferMode && index >= fieldCount) {
			// schema mismatch, ignore data value.
			// this can happen if raw data row indices change for instance
			// when duplicate columns are filtered out
			return;
		}
		
		if (inferMode) {
			inferData.add(value);
		} else {
			int mapping = fieldMapping[index]; 
			DashboardDataType fieldType = fieldTypes[index];
			switch(fieldType) {
				case DATE:
				case DATE_TIME:
				case TIME:
		        	// parsing date values is expensive! use fixed set of parsers
		        	Date date = null;
		        	// Without a parser the date is stored as null.
		        	if(this.dateParsers[mapping] != null)					
						try {
							date = this.dateParsers[mapping].parse(value);
						} catch (Exception e2) {
							date = null;
						}

					if (date == null) {
		        		dateValues[mapping] = null;
		        	} else {
		        		Calendar cal = GregorianCalendar.getInstance(utcTimeZone); // Default timezone is UTC for all sources
						cal.setTime(date);
						// TIME values drop their date part.
						if ((DashboardDataType.TIME).equals(fieldType)) {
							NativeDataLayerUtility.truncateDate(cal);
						}
						dateValues[mapping] = cal;
		        	}
		        	break;
		        case NUMBER:
		        	// globalization: parsing numeric value
		        	// analyzing the data value to see if it contains a decimal point
		        	// or decimal comma to select right parser
		        	// if parsing fails, results in NaN
		        	double nval = Double.NaN;
		        	try {
	   	            	// Text without a comma goes through Double.parseDouble, e.g. "3.5" gives
	   	            	// 3.5. Any comma switches to the comma-decimal parser. A null string
	   	            	// throws inside the try and also yields NaN.
	   	            	if (value.indexOf(',') < 0) {
	   	            		nval = Double.parseDouble(value);
	   	            	} else {
	   	            		// parse comma as decimal separator
							Number number = this.euroParser.parse(value);
							if (number != null) {
								nval = number.doubleValue();	
							}
	   	            	}
	   	            } catch (Exception e) {
	   	            	// fail to parse numbers, just turn them to NaN values;
	   	            }

		        	numericValues[mapping] = nval;
					
		        	break;
				case STRING1:
					textValues[mapping] = value;
					break;
			}
		}
	}

	
	public void setStringValue(int index, char[] value, int offset, int count) {		
		// turn value into string value and call standard method
		// TODO: can improve performance of numeric parsing by storing char
		// buffer details in a temp value.
		String strValue = new String(value, offset, count);
		setStringValue(index, strValue);
	}
	
	public void setNullValue(int index) {
		if (inferMode) {
			inferData.add(null);
		} else {
			if (index >= fieldCount) {
				// schema mismatch, ignore data value.
				return;
			}
			switch (fieldTypes[index]) {
				case DATE:
				case DATE_TIME:
				case TIME:
					dateValues[fieldMapping[index]] = null;
					break;
				case NUMBER:
					// NaN marks a missing number.
					numericValues[fieldMapping[index]] = Double.NaN;
					break;
				case STRING1:
					textValues[fieldMapping[index]] = null;
					break;
			}
		}
	}
	
	public void setNumericValue(int index, double value) {
		if (inferMode) {
			inferData.add(value);
		} else {
			if (index >= fieldCount) {
				// schema mismatch, ignore data value.
				return;
			}
			numericValues[fieldMapping[index]] = value;
		}
	}
	
	public void setDateValue(int index, Calendar value) {
		if (inferMode) {
			inferData.add(value);
		} else {
			if (index >= fieldCount) {
				// schema mismatch, ignore data value.
				return;
			}
			if ((DashboardDataType.TIME).equals(fieldTypes[index])) {
				// This truncates the caller's Calendar in place.
				NativeDataLayerUtility.truncateDate(value);
			}
			dateValues[fieldMapping[index]] = value;
		}
	}
	
	public void clear() {
		// inferData is non-null exactly while in infer mode.
		if (inferData != null) {
			inferData.clear();
		} else {		
			// reset data store values to null/NaN 
			// TODO: consider optimizing by only clearing up text and
			// date fields given that numeric fields' non-set values are already 
			// NaN
			for (int i=0; i < fieldCount; i++) {
				switch (fieldTypes[i]) {
					case DATE:
					case DATE_TIME:
					case TIME:
						dateValues[fieldMapping[i]] = null;
						break;
					case NUMBER:
						numericValues[fieldMapping[i]] = Double.NaN;
						break;
					case STRING1:
						textValues[fieldMapping[i]] = null;
						break;
				}
			}
		}
	}
	
	/// reading methods
	
	public int getFieldCount() {
		return this.fieldCount;
	}
	
	public Object getObjectValue(int index) {
		Object result = null;
		switch (fieldTypes[index]) {
			case DATE:
			case DATE_TIME:
			case TIME:
				result = dateValues[fieldMapping[index]];
				break;
			case NUMBER:
				result = numericValues[fieldMapping[index]];
				break;
			default:
				result = textValues[fieldMapping[index]];
				break;
		}
		return result;
	}
	
	public double getNumericValue(int index) {
		// Non-numeric fields report NaN.
		if (fieldTypes[index] == DashboardDataType.NUMBER) {
			return numericValues[fieldMapping[index]];
		}
		return Double.NaN;
	}
	
	public DashboardDataType getFieldType(int index) {
		return fieldTypes[index];
	}
	
}
