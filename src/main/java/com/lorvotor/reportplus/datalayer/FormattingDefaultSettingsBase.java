/*
 * Holds the default formatting settings that dashboard fields start from: number defaults, one
 * stored pattern per date kind and per date aggregation level, and lists of pattern choices for a
 * field editor. The constructor fills the three pattern lists, while the scalar defaults keep
 * Java's defaults (null, 0, false) until a caller or subclass sets them. Lookup methods switch on
 * a data kind and an aggregation type to pick a stored pattern, and the spec builders wrap that
 * pattern, or the number defaults, in new FormattingSpec objects. Setters by kind write to the
 * same fields that the matching getters by kind read.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardNumberFormattingType;
import com.lorvotor.reportplus.dashboardmodel.DateFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;

import java.util.ArrayList;

/**
 * Manages the default settings of the formatting rules
 *
 */
public abstract class FormattingDefaultSettingsBase {
    /**
     * Date-only patterns offered for DATE fields. The constructor fills this list once, and
     * getFieldEditorDefaultDateTimeFormats hands it out by reference, so changes made through that
     * list are seen by every later caller.
     */
    protected ArrayList _dateFormats;
    
    /**
     * Pattern returned for DAY aggregation of any data kind; null until set.
     */
    private String _defaultAggregationDayFormat;
    
    /**
     * Hour aggregation pattern for every kind except TIME, which uses
     * _defaultAggregationTimeHourFormat instead.
     */
    private String _defaultAggregationHourFormat;
    
    /**
     * Minute aggregation pattern for every kind except TIME, which uses
     * _defaultAggregationTimeMinuteFormat instead.
     */
    private String _defaultAggregationMinuteFormat;
    
    /**
     * Pattern for MONTH aggregation, whatever the data kind.
     */
    private String _defaultAggregationMonthFormat;
    
    /**
     * Pattern for QUARTER aggregation, whatever the data kind.
     */
    private String _defaultAggregationQuarterFormat;
    
    /**
     * Pattern for SEMESTER aggregation, whatever the data kind.
     */
    private String _defaultAggregationSemesterFormat;
    
    /**
     * Read and written only for TIME data at HOUR aggregation.
     */
    private String _defaultAggregationTimeHourFormat;
    
    /**
     * Read and written only for TIME data at MINUTE aggregation.
     */
    private String _defaultAggregationTimeMinuteFormat;
    
    /**
     * Pattern for YEAR aggregation, whatever the data kind.
     */
    private String _defaultAggregationYearFormat;
    
    /**
     Gets or sets the default currency symbol.
     */
    private String _defaultCurrencySymbol;
    
    /**
     Gets or sets the default date format.
     */
    private String _defaultDateFormat;
    
    /**
     Gets or sets the default date time format.
     */
    private String _defaultDateTimeFormat;
    
    /**
     * Decimal digits copied into each NUMBER spec built by getDefaultFormattingSpec; 0 until set,
     * and no range check is made on it.
     */
    private int _defaultDecimalPlaces;
    
    /**
     Gets or sets the default grouping separator.
     */
    private boolean _defaultGroupingSeparator;
    
    /**
     Gets or sets the default mk format.
     */
    private boolean _defaultMkFormat;
    
    /**
     Gets or sets the default time format.
     */
    private String _defaultTimeFormat;
    
    /**
     * Patterns for DATE_TIME fields: the date patterns (with one day-and-time pattern among them),
     * then date-plus-time combinations, then the time patterns. A date-time field can therefore be
     * shown as a date only, a time only or both.
     */
    protected ArrayList _dateTimeFormats;
    
    /**
     * Time-only patterns for TIME fields; the same strings also close the date-time list.
     */
    protected ArrayList _timeFormats;
    
    /**
     * Like every setter here, this stores the value and returns it unchanged, so the call can be
     * used inside an expression.
     */
    public int setDefaultDecimalPlaces(int value) {
        this._defaultDecimalPlaces = value;
        return value;
    }
    
    public int getDefaultDecimalPlaces() {
        return this._defaultDecimalPlaces;
    }
    
    /**
     * Copied into NUMBER specs through setShowGroupingSeparator; false until set.
     */
    public boolean setDefaultGroupingSeparator(boolean value) {
        this._defaultGroupingSeparator = value;
        return value;
    }
    
    public boolean getDefaultGroupingSeparator() {
        return this._defaultGroupingSeparator;
    }
    
    /**
     * Copied into NUMBER specs built by getDefaultFormattingSpec; null until set.
     */
    public String setDefaultCurrencySymbol(String value) {
        this._defaultCurrencySymbol = value;
        return value;
    }
    
    public String getDefaultCurrencySymbol() {
        return this._defaultCurrencySymbol;
    }
    
    /**
     * Copied into NUMBER specs through setApplyMkFormat; false until set.
     */
    public boolean setDefaultMkFormat(boolean value) {
        this._defaultMkFormat = value;
        return value;
    }
    
    public boolean getDefaultMkFormat() {
        return this._defaultMkFormat;
    }
    
    /**
     * Also reached through setDefaultDateFormat(DashboardDataType, String) with DATE. The matching
     * getter serves DATE and every kind that is not a time kind.
     */
    public String setDefaultDateFormat(String value) {
        this._defaultDateFormat = value;
        return value;
    }
    
    public String getDefaultDateFormat() {
        return this._defaultDateFormat;
    }
    
    /**
     * Returned for DATE_TIME by getDefaultDateFormat(DashboardDataType), and also as the fallback
     * of getDefaultDateAggregationFormat for aggregation types it does not list.
     */
    public String setDefaultDateTimeFormat(String value) {
        this._defaultDateTimeFormat = value;
        return value;
    }
    
    public String getDefaultDateTimeFormat() {
        return this._defaultDateTimeFormat;
    }
    
    /**
     * Returned for the TIME kind, and written by setDefaultDateFormat(DashboardDataType, String)
     * when called with TIME.
     */
    public String setDefaultTimeFormat(String value) {
        this._defaultTimeFormat = value;
        return value;
    }
    
    public String getDefaultTimeFormat() {
        return this._defaultTimeFormat;
    }
    
    public String setDefaultAggregationYearFormat(String value) {
        this._defaultAggregationYearFormat = value;
        return value;
    }
    
    public String getDefaultAggregationYearFormat() {
        return this._defaultAggregationYearFormat;
    }
    
    public String setDefaultAggregationSemesterFormat(String value) {
        this._defaultAggregationSemesterFormat = value;
        return value;
    }
    
    public String getDefaultAggregationSemesterFormat() {
        return this._defaultAggregationSemesterFormat;
    }
    
    public String setDefaultAggregationQuarterFormat(String value) {
        this._defaultAggregationQuarterFormat = value;
        return value;
    }
    
    public String getDefaultAggregationQuarterFormat() {
        return this._defaultAggregationQuarterFormat;
    }
    
    public String setDefaultAggregationMonthFormat(String value) {
        this._defaultAggregationMonthFormat = value;
        return value;
    }
    
    public String getDefaultAggregationMonthFormat() {
        return this._defaultAggregationMonthFormat;
    }
    
    public String setDefaultAggregationDayFormat(String value) {
        this._defaultAggregationDayFormat = value;
        return value;
    }
    
    public String getDefaultAggregationDayFormat() {
        return this._defaultAggregationDayFormat;
    }
    
    public String setDefaultAggregationHourFormat(String value) {
        this._defaultAggregationHourFormat = value;
        return value;
    }
    
    public String getDefaultAggregationHourFormat() {
        return this._defaultAggregationHourFormat;
    }
    
    public String setDefaultAggregationMinuteFormat(String value) {
        this._defaultAggregationMinuteFormat = value;
        return value;
    }
    
    public String getDefaultAggregationMinuteFormat() {
        return this._defaultAggregationMinuteFormat;
    }
    
    public String setDefaultAggregationTimeHourFormat(String value) {
        this._defaultAggregationTimeHourFormat = value;
        return value;
    }
    
    public String getDefaultAggregationTimeHourFormat() {
        return this._defaultAggregationTimeHourFormat;
    }
    
    public String setDefaultAggregationTimeMinuteFormat(String value) {
        this._defaultAggregationTimeMinuteFormat = value;
        return value;
    }
    
    public String getDefaultAggregationTimeMinuteFormat() {
        return this._defaultAggregationTimeMinuteFormat;
    }
    
    /**
     Initializes a new instance of the <see cref="FormattingDefaultSettingsBase"/> class.
     */
    protected FormattingDefaultSettingsBase() {
        // The superclass constructor runs before any subclass constructor body, so the pattern
        // lists already exist when a subclass sets its scalar defaults; this call leaves the
        // scalar fields untouched.
        this.initDefaultFormatters();
    }
    
    /**
     Inits the default formatters.
     */
    private void initDefaultFormatters() {
        // Each list is a new raw ArrayList of String patterns. The order of the adds is the order
        // that callers of getFieldEditorDefaultDateTimeFormats receive, so reordering changes
        // which choice comes first.
        this._timeFormats = new ArrayList();
        this._timeFormats.add("HH");
        this._timeFormats.add("HH:mm");
        this._timeFormats.add("HH:mm:ss");
        this._timeFormats.add("hh tt");
        this._timeFormats.add("hh:mm tt");
        this._timeFormats.add("hh:mm:ss tt");
        this._timeFormats.add("tt h:mm");
        this._timeFormats.add("tt hh:mm");
        this._dateFormats = new ArrayList();
        this._dateFormats.add("dd-MMM-yyyy");
        this._dateFormats.add("dd-MMM-yy");
        this._dateFormats.add("dd-MMM");
        this._dateFormats.add("MM/dd/yyyy");
        this._dateFormats.add("MM/dd/yy");
        this._dateFormats.add("dd/MM/yyyy");
        this._dateFormats.add("dd/MM/yy");
        this._dateFormats.add("MMM-dd");
        this._dateFormats.add("MMMM-dd");
        this._dateFormats.add("MMMM dd, yyyy");
        this._dateFormats.add("yyyy/MM/dd");
        this._dateFormats.add("yy/MM/dd");
        this._dateFormats.add("yy/M/d");
        this._dateFormats.add("yyyy/M/d");
        this._dateFormats.add("yyyy-MM-dd");
        this._dateFormats.add("ddd dd");
        this._dateFormats.add("ddd MMM dd");
        // The quoted characters are literal text inside the pattern, placed between the year,
        // month and day numbers.
        this._dateFormats.add("yyyy'年'M'月'd'日'");
        this._dateFormats.add("yyyy'年'MM'月'dd'日'");
        this._dateFormats.add("yyyy'年'M'月'd'日' dddd");
        // Built separately from the two lists above, so editing one list leaves the others
        // unchanged.
        this._dateTimeFormats = new ArrayList();
        this._dateTimeFormats.add("dd-MMM-yyyy");
        this._dateTimeFormats.add("dd-MMM-yy");
        this._dateTimeFormats.add("dd-MMM");
        this._dateTimeFormats.add("MM/dd/yyyy");
        this._dateTimeFormats.add("MM/dd/yy");
        this._dateTimeFormats.add("dd/MM/yyyy");
        this._dateTimeFormats.add("dd/MM/yy");
        this._dateTimeFormats.add("MMM-dd");
        this._dateTimeFormats.add("MMMM-dd");
        this._dateTimeFormats.add("MMMM dd, yyyy");
        this._dateTimeFormats.add("yyyy/MM/dd");
        this._dateTimeFormats.add("yy/MM/dd");
        this._dateTimeFormats.add("yy/M/d");
        this._dateTimeFormats.add("yyyy/M/d");
        this._dateTimeFormats.add("yyyy-MM-dd");
        this._dateTimeFormats.add("ddd dd");
        this._dateTimeFormats.add("ddd MMM dd");
        // The only date-and-time entry placed among the plain date patterns.
        this._dateTimeFormats.add("ddd MMM dd HH:mm");
        this._dateTimeFormats.add("yyyy'年'M'月'd'日'");
        this._dateTimeFormats.add("yyyy'年'MM'月'dd'日'");
        this._dateTimeFormats.add("yyyy'年'M'月'd'日' dddd");
        // Date patterns combined with a 24-hour time come after the plain date patterns.
        this._dateTimeFormats.add("dd-MMM-yyyy HH:mm:ss");
        this._dateTimeFormats.add("dd-MMM-yyyy HH:mm");
        this._dateTimeFormats.add("dd-MMM-yy HH:mm:ss");
        this._dateTimeFormats.add("dd-MMM HH:mm:ss");
        this._dateTimeFormats.add("MM/dd/yyyy HH:mm:ss");
        this._dateTimeFormats.add("MM/dd/yy HH:mm:ss");
        this._dateTimeFormats.add("dd/MM/yyyy HH:mm:ss");
        this._dateTimeFormats.add("dd/MM/yy HH:mm:ss");
        this._dateTimeFormats.add("MMM-dd HH:mm:ss");
        this._dateTimeFormats.add("MMMM-dd HH:mm:ss");
        this._dateTimeFormats.add("MMMM dd, yyyy HH:mm:ss");
        // The list ends with the same time patterns held in _timeFormats, added as separate
        // entries.
        this._dateTimeFormats.add("HH");
        this._dateTimeFormats.add("HH:mm");
        this._dateTimeFormats.add("HH:mm:ss");
        this._dateTimeFormats.add("hh tt");
        this._dateTimeFormats.add("hh:mm tt");
        this._dateTimeFormats.add("hh:mm:ss tt");
        this._dateTimeFormats.add("tt h:mm");
        this._dateTimeFormats.add("tt hh:mm");
    }
    
    /**
     Gets the default date format according to given DataKind.
     */
    public String getDefaultDateFormat(DashboardDataType dataKind) {
        // DATE, and every other kind including NUMBER, falls to the date format. A null dataKind
        // makes the switch throw NullPointerException.
        switch (dataKind) {
            case DATE_TIME:
                return this.getDefaultDateTimeFormat();
            
            case TIME:
                return this.getDefaultTimeFormat();
            
            default:
                return this.getDefaultDateFormat();
        }
    }
    
    /**
     Gets the default date aggregation format according to given DataKind and aggregation type.
     */
    public String getDefaultDateAggregationFormat(DashboardDataType dataKind, DashboardDateAggregationType dateAggType) {
        // Only HOUR and MINUTE look at dataKind and pick the TIME-specific field for TIME data.
        // Example: HOUR with TIME returns _defaultAggregationTimeHourFormat, while HOUR with
        // DATE_TIME returns _defaultAggregationHourFormat.
        switch (dateAggType) {
            case YEAR:
                return this.getDefaultAggregationYearFormat();
            
            case SEMESTER:
                return this.getDefaultAggregationSemesterFormat();
            
            case QUARTER:
                return this.getDefaultAggregationQuarterFormat();
            
            case MONTH:
                return this.getDefaultAggregationMonthFormat();
            
            case DAY:
                return this.getDefaultAggregationDayFormat();
            
            case HOUR:
                return (dataKind == DashboardDataType.TIME ? this.getDefaultAggregationTimeHourFormat() : this.getDefaultAggregationHourFormat());
            
            case MINUTE:
                return (dataKind == DashboardDataType.TIME ? this.getDefaultAggregationTimeMinuteFormat() : this.getDefaultAggregationMinuteFormat());
            
            default:
                // Any aggregation type not listed falls back to the plain date-time default,
                // whatever the data kind.
                return this.getDefaultDateTimeFormat();
        }
    }
    
    /**
     Gets the default formatting spec according to the field data type in a get field quick action.
     *@return The default FormattingSpec
     */
    public FormattingSpec getDefaultFormattingSpec(DashboardDataType dataKind) {
        // DATE_TIME and TIME fall through into the DATE block, which still passes the original
        // dataKind on. A TIME field therefore gets the time default, not the date default.
        switch (dataKind) {
            case DATE_TIME:
                
            case TIME:
                
            case DATE: {
                // Each call builds a new spec, so a caller may change it without touching these
                // defaults.
                var formattingSpec = new DateFormattingSpec();
                formattingSpec.setDateFormat(this.getDefaultDateFormat(dataKind));
                return formattingSpec;
            }
            
            case NUMBER: {
                var formattingSpec = new NumberFormattingSpec();
                formattingSpec.setFormatType(DashboardNumberFormattingType.NUMBER);
                // All number defaults are read at call time, so later setter calls affect only
                // specs built afterwards.
                formattingSpec.setDecimalDigits(this.getDefaultDecimalPlaces());
                formattingSpec.setCurrencySymbol(this.getDefaultCurrencySymbol());
                formattingSpec.setApplyMkFormat(this.getDefaultMkFormat());
                formattingSpec.setShowGroupingSeparator(this.getDefaultGroupingSeparator());
                return formattingSpec;
            }
            
            default:
                // Kinds other than the three date kinds and NUMBER get no spec, so callers must
                // handle null.
                return null;
        }
    }
    
    /**
     Gets the default date aggregation formatting spec according to the field data type and aggregation type in a get field quick action.
     *@return The default DateFormattingSpec
     */
    public DateFormattingSpec getDefaultDateAggregationFormattingSpec(DashboardDataType dataKind, DashboardDateAggregationType dateAggType) {
        // Wraps the result of getDefaultDateAggregationFormat in a new spec. The value passed to
        // setDateFormat is null if that default was never set.
        var formattingSpec = new DateFormattingSpec();
        formattingSpec.setDateFormat(this.getDefaultDateAggregationFormat(dataKind, dateAggType));
        return formattingSpec;
    }
    
    /**
     Gets the default date aggregation formatting spec according to the field data type and aggregation type in a add hierarchy quick action.
     *@return The default DateFormattingSpec
     */
    public DateFormattingSpec getDefaultDateAggregationFormattingSpecForStandardHierarchy(DashboardDataType dataKind, DashboardDateAggregationType dateAggType) {
        var formattingSpec = new DateFormattingSpec();
        // MONTH, DAY, HOUR and MINUTE use fixed short patterns that ignore both the stored
        // defaults and dataKind. YEAR, SEMESTER, QUARTER and any other type take the stored
        // default.
        switch (dateAggType) {
            case MONTH:
                formattingSpec.setDateFormat("MMM");
                break;
            
            case DAY:
                formattingSpec.setDateFormat("dd");
                break;
            
            case HOUR:
                formattingSpec.setDateFormat("HH");
                break;
            
            case MINUTE:
                formattingSpec.setDateFormat("mm");
                break;
            
            default:
                // Example: QUARTER reaches getDefaultDateAggregationFormat and gets the stored
                // quarter pattern, while an unlisted type ends at the date-time default.
                formattingSpec.setDateFormat(this.getDefaultDateAggregationFormat(dataKind, dateAggType));
                break;
        }
        
        return formattingSpec;
    }
    
    /**
     Gets the formatting spec according to formatting spec type.
     *@param formattingSpec The formatting spec.
     *@return The FormattingSpec
     */
    public FormattingSpec getDefaultsForFormattingSpec(FormattingSpec formattingSpec) {
        // STRING1 serves as the fallback because getDefaultFormattingSpec returns null for it, so
        // a null spec or a spec of any other class yields null.
        DashboardDataType dataKind = DashboardDataType.STRING1;
        if (formattingSpec != null) {
            if (formattingSpec instanceof DateFormattingSpec) {
                // A date spec always maps to DATE, so even a spec used for date-time or time data
                // gets the plain date default back.
                dataKind = DashboardDataType.DATE;
            }
            else if (formattingSpec instanceof NumberFormattingSpec) {
                dataKind = DashboardDataType.NUMBER;
            }
        }
        
        // Returns a fresh spec; the argument is only checked for its class and is never changed.
        return this.getDefaultFormattingSpec(dataKind);
    }
    
    /**
     Gets default date time formats according to given DataKind.
     *@param dataKind Kind of the data.
     *@return The list of date time formats
     */
    public ArrayList getFieldEditorDefaultDateTimeFormats(DashboardDataType dataKind) {
        // Returns the internal lists themselves, not copies, so a caller that edits the result
        // changes the choices for every later call.
        switch (dataKind) {
            case DATE_TIME:
                return this._dateTimeFormats;
            
            case TIME:
                return this._timeFormats;
            
            case DATE:
                return this._dateFormats;
            
            default:
                NativeDataLayerUtility.assertTrue(true, "GetFieldEditorDefaultDateTimeFormats works only with Date kind of field types.");
                // Kinds other than DATE_TIME, TIME and DATE get null, so callers must check the
                // result before iterating.
                return null;
        }
    }
    
    /**
     Gets default date time formats of aggregated hierarchy according to given DataKind.
     *@param dataKind Kind of the data.
     *@return The list of date time formats
     */
    public ArrayList getFieldEditorDefaultAggregatedDateFormats(DashboardDataType dataKind, DashboardDateAggregationType dateAggType) {
        // Unlike the method above, this builds a new list on every call, so callers can keep or
        // edit it. An aggregation type not listed below returns the list empty.
        ArrayList dateFormats = new ArrayList();
        switch (dateAggType) {
            case YEAR:
                // For YEAR, SEMESTER and QUARTER, dataKind plays no part; each list runs from a
                // four-digit-year pattern down to the shortest one.
                dateFormats.add("yyyy");
                dateFormats.add("yy");
                break;
            
            case SEMESTER:
                dateFormats.add("yyyy-WW");
                dateFormats.add("yy-WW");
                dateFormats.add("WW");
                break;
            
            case QUARTER:
                dateFormats.add("yyyy-QQ");
                dateFormats.add("yy-QQ");
                dateFormats.add("QQ");
                break;
            
            case MONTH:
                // MONTH patterns include the month alone (MMM, MM, M) as well as the month with a
                // year.
                dateFormats.add("MMM-yyyy");
                dateFormats.add("MMM-yy");
                dateFormats.add("MM-yyyy");
                dateFormats.add("MM-yy");
                dateFormats.add("M-yy");
                dateFormats.add("MMM");
                dateFormats.add("MM");
                dateFormats.add("M");
                dateFormats.add("yyyy'年'M'月'");
                dateFormats.add("yyyy'年'MM'月'");
                break;
            
            case DAY:
                // DAY patterns include forms with the year, such as dd-MMM-yyyy, and without it,
                // such as dd-MM.
                dateFormats.add("dd-MMM-yyyy");
                dateFormats.add("yyyy-MM-dd");
                dateFormats.add("MM/dd/yyyy");
                dateFormats.add("MM/dd/yy");
                dateFormats.add("dd/MM/yyyy");
                dateFormats.add("dd/MM/yy");
                dateFormats.add("dd-MMM");
                dateFormats.add("MMM-dd");
                dateFormats.add("ddd MMM dd");
                dateFormats.add("ddd dd");
                dateFormats.add("MM-dd");
                dateFormats.add("dd-MM");
                dateFormats.add("yyyy'年'M'月'd'日'");
                dateFormats.add("yyyy'年'MM'月'dd'日'");
                dateFormats.add("yyyy'年'M'月'd'日' dddd");
                break;
            
            case HOUR:
                // For TIME data only time-of-day hour patterns are listed, and the break leaves
                // the switch here. DATE, DATE_TIME and any other kind go on to the date-and-hour
                // patterns below.
                if (dataKind == DashboardDataType.TIME) {
                    dateFormats.add("HH:00");
                    dateFormats.add("HH");
                    dateFormats.add("hh:00 tt");
                    dateFormats.add("hh tt");
                    dateFormats.add("tt hh:00");
                    dateFormats.add("tt hh");
                    break;
                }
                
                // The first group prints a literal :00 after the hour, and the second group shows
                // the hour alone.
                dateFormats.add("dd-MMM-yyyy HH:00");
                dateFormats.add("dd-MMM-yy HH:00");
                dateFormats.add("dd-MMM HH:00");
                dateFormats.add("MM/dd/yyyy HH:00");
                dateFormats.add("MM/dd/yy HH:00");
                dateFormats.add("MMM-dd HH:00");
                dateFormats.add("MMMM-dd HH:00");
                dateFormats.add("MMMM dd, yyyy HH:00");
                dateFormats.add("dd-MMM-yyyy HH");
                dateFormats.add("dd-MMM-yy HH");
                dateFormats.add("dd-MMM HH");
                dateFormats.add("MM/dd/yyyy HH");
                dateFormats.add("MM/dd/yy HH");
                dateFormats.add("MMM-dd HH");
                dateFormats.add("MMMM-dd HH");
                dateFormats.add("MMMM dd, yyyy HH");
                break;
            
            case MINUTE:
                // Same split as HOUR: TIME data gets only time-of-day minute patterns and stops
                // here, and other kinds get the date-and-minute patterns.
                if (dataKind == DashboardDataType.TIME) {
                    dateFormats.add("HH:mm");
                    dateFormats.add("hh:mm tt");
                    dateFormats.add("tt hh:mm");
                    break;
                }
                
                dateFormats.add("dd-MMM-yyyy HH:mm");
                dateFormats.add("dd-MMM-yy HH:mm");
                dateFormats.add("dd-MMM HH:mm");
                dateFormats.add("MM/dd/yyyy HH:mm");
                dateFormats.add("MM/dd/yy HH:mm");
                dateFormats.add("MMM-dd HH:mm");
                dateFormats.add("MMMM-dd HH:mm");
                dateFormats.add("MMMM dd, yyyy HH:mm");
                break;
            
            default:
                
                break;
        }
        
        return dateFormats;
    }
    
    /**
     Sets the default date format according to given DataKind.
     *@param dataKind Kind of the data.
     *@param dateFormat The date format.
     */
    public void setDefaultDateFormat(DashboardDataType dataKind, String dateFormat) {
        // Writes the same field that getDefaultDateFormat(DashboardDataType) reads for that kind.
        // Kinds other than the three date kinds are ignored without notice, even though the getter
        // answers them from the DATE default.
        switch (dataKind) {
            case DATE_TIME:
                this.setDefaultDateTimeFormat(dateFormat);
                break;
            
            case TIME:
                this.setDefaultTimeFormat(dateFormat);
                break;
            
            case DATE:
                this.setDefaultDateFormat(dateFormat);
                break;
            
            default:
                
                break;
        }
    }
    
    /**
     Sets the default date aggregation format according to given DataKind and aggregation type.
     *@param dataKind Kind of the data.
     *@param dateAggType Aggregation type.
     *@param dateFormat The date format.
     */
    public void setDefaultDateAggregationFormat(DashboardDataType dataKind, DashboardDateAggregationType dateAggType, String dateFormat) {
        // Mirrors getDefaultDateAggregationFormat, and unlisted types change nothing. Example:
        // setting HOUR for DATE_TIME data changes _defaultAggregationHourFormat, which HOUR
        // lookups for DATE data then return as well.
        switch (dateAggType) {
            case YEAR:
                this.setDefaultAggregationYearFormat(dateFormat);
                break;
            
            case SEMESTER:
                this.setDefaultAggregationSemesterFormat(dateFormat);
                break;
            
            case QUARTER:
                this.setDefaultAggregationQuarterFormat(dateFormat);
                break;
            
            case MONTH:
                this.setDefaultAggregationMonthFormat(dateFormat);
                break;
            
            case DAY:
                this.setDefaultAggregationDayFormat(dateFormat);
                break;
            
            case HOUR:
                if (dataKind == DashboardDataType.TIME) {
                    this.setDefaultAggregationTimeHourFormat(dateFormat);
                    break;
                }
                
                this.setDefaultAggregationHourFormat(dateFormat);
                break;
            
            case MINUTE:
                if (dataKind == DashboardDataType.TIME) {
                    this.setDefaultAggregationTimeMinuteFormat(dateFormat);
                    break;
                }
                
                this.setDefaultAggregationMinuteFormat(dateFormat);
                break;
            
            default:
                break;
        }
    }
    
    /**
     * Does nothing here; it is public and non-final, so a subclass can override it.
     */
    public void unload() {
    }
    
    /**
     * Also empty here, and nothing in this class calls either hook.
     */
    public void update() {
    }
}
