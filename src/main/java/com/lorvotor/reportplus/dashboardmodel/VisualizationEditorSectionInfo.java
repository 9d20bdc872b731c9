package com.lorvotor.reportplus.dashboardmodel;

import java.util.ArrayList;

/**
 * Describes one section of the visualization editor: how many columns it takes and which field
 * data types it accepts. The constructor sets most flags, and their setters are private.
 * String-only, numeric-only, placeholder key and section types can be changed afterwards.
 */
public class VisualizationEditorSectionInfo {
    //region MinSize
    private int _minSize;

    /// <summary>
    /// The minimum amount of columns this section accepts, a value of 3 corresponds to 3 or more
    /// </summary>
    public int setMinSize(int value) {return _minSize = value;}

    /// <summary>
    /// The minimum amount of columns this section accepts, a value of 3 corresponds to 3 or more
    /// </summary>
    public int getMinSize() {
        return _minSize;
    }
    //endregion

    //region MaxSize
    private int _maxSize;

    /// <summary>
    /// The maximum amount of columns this section accepts, a value of 3 corresponds to 3
    /// </summary>
    private int setMaxSize(int value) {return _maxSize = value;}

    /// <summary>
    /// The maximum amount of columns this section accepts, a value of 3 corresponds to 3
    /// </summary>
    public int getMaxSize() {
        return _maxSize;
    }
    //endregion

    //region SectionId
    private String _sectionId;

    /// <summary>
    /// Identifies this section
    /// </summary>
    private String setSectionId(String value) {return _sectionId = value;}

    /// <summary>
    /// Identifies this section
    /// </summary>
    public String getSectionId() {
        return _sectionId;
    }
    //endregion

    //region NumericAggregationAllowed
    private boolean _numericAggregationAllowed;

    /**
     * Whether this section supports setting numeric fields to aggregate
     */

    private boolean setNumericAggregationAllowed(boolean value) {
        return _numericAggregationAllowed = value;
    }

    /**
     * Whether this section supports setting numeric fields to aggregate
     */
    public boolean getNumericAggregationAllowed() {
        return _numericAggregationAllowed;
    }
    //endregion

    //region DateAggregationAllowed
    private boolean _dateAggregationAllowed;

    /**
     * Whether this section supports setting date fields to aggregate
     */

    private boolean setDateAggregationAllowed(boolean value) {
        return _dateAggregationAllowed = value;
    }

    /**
     * Whether this section supports setting date fields to aggregate
     */
    public boolean getDateAggregationAllowed() {
        return _dateAggregationAllowed;
    }
    //endregion

    //region IsHierarchyAllowed
    private boolean _hierarchyAllowed;

    /**
     * Whether this section supports setting hierarchical fields
     */

    private boolean setHierarchyAllowed(boolean value) {
        return _hierarchyAllowed = value;
    }

    /**
     * Whether this section supports setting hierarchical fields
     */
    public boolean getHierarchyAllowed() {
        return _hierarchyAllowed;
    }
    //endregion

    //region DateTime
    private boolean _isDateOnly;

    /**
     * Whether this section supports only date, time and date-time fields
     */

    private boolean setIsDateOnly(boolean value) {
        return _isDateOnly = value;
    }

    /**
     * Whether this section supports only date, time and date-time fields
     */
    public boolean getIsDateOnly() {
        return _isDateOnly;
    }
    //endregion

    //region IsXmla
    private boolean _isXmla;

    /**
     * Whether to use xmla style looking labels
     * Do not change externally, this is set up in the constructor
     */

    private boolean setIsXmla(boolean value) {
        return _isXmla = value;
    }

    /**
     * Whether to use xmla style looking labels
     * Do not change externally, this is set up in the constructor
     */
    public boolean getIsXmla() {
        return _isXmla;
    }
    //endregion

    //region SectionLocalizationKey
    private String _sectionLocalizationKey;

    /**
     * An identifier for this section, used for translations, for example, "x_axis"
     */

    public String setSectionLocalizationKey(String value) {
        return _sectionLocalizationKey = value;
    }

    /**
     * An identifier for this section, used for translations, for example, "x_axis"
     */
    public String getSectionLocalizationKey() {
        return _sectionLocalizationKey;
    }
    //endregion

    //region IsStringOnly
    private boolean _isStringOnly;

    /**
     * Whether this section supports only text fields
     */

    public boolean setIsStringOnly(boolean value) {
        return _isStringOnly = value;
    }

    /**
     * Whether this section supports only text fields
     */
    public boolean getIsStringOnly() {
        return _isStringOnly;
    }
    //endregion

    //region IsNumericOnly
    private boolean _isNumericOnly;

    /**
     * Whether this section supports only numeric fields
     */

    public boolean setIsNumericOnly(boolean value) {
        return _isNumericOnly = value;
    }

    /**
     * Whether this section supports only numeric fields
     */
    public boolean getIsNumericOnly() {
        return _isNumericOnly;
    }
    //endregion

    //region PlaceholderLocalizationKey
    private String _placeholderLocalizationKey;

    /**
     * An identifier for this section placeholder, used for translations
     */

    public String setPlaceholderLocalizationKey(String value) {return _placeholderLocalizationKey = value;}

    /**
     * An identifier for this section placeholder, used for translations
     */
    public String getPlaceholderLocalizationKey() {
        return _placeholderLocalizationKey;
    }
    //endregion

    //region ShowSectionHeader
    private boolean _showSectionHeader;

    /**
     * Whether to show the user-facing name of this section in the editor
     */

    public boolean setShowSectionHeader(boolean value) {
        return _showSectionHeader = value;
    }

    /**
     * Whether to show the user-facing name of this section in the editor
     */
    public boolean getShowSectionHeader() {
        return _showSectionHeader;
    }
    //endregion

    //region SectionTypes
    /**
     * Visualization types associated with this section
     */

    private ArrayList _sectionTypes;
    /**
     * The list is stored as given, not copied, so later changes to the caller's list show up here.
     * It is a raw ArrayList, so element types are not checked.
     */
    public ArrayList setSectionTypes(ArrayList value) {return _sectionTypes = value;}
    public ArrayList getSectionTypes() {
        return _sectionTypes;
    }
    //endregion

    /**
     * Create a new instance of the VisualizationEditorSectionInfo object
     */

    public
    VisualizationEditorSectionInfo(String sectionId, int maxRequiredSize, boolean allowNumericAggregation, boolean allowHierarchy,
                                   boolean allowDateOnly, boolean allowDateAggregation, boolean isXmla) {
        // MinSize always starts at 0 whatever the arguments. Only the public setter changes it
        // later.
        setMinSize(0);
        setSectionId(sectionId);
        // The setter is private, so maxRequiredSize passed here is the only way MaxSize gets a
        // value.
        setMaxSize(maxRequiredSize);
        setNumericAggregationAllowed(allowNumericAggregation);
        setHierarchyAllowed(allowHierarchy);
        setIsDateOnly(allowDateOnly);
        setIsXmla(isXmla);
        setDateAggregationAllowed(allowDateAggregation);
        // The localization key starts equal to the section id. Call setSectionLocalizationKey
        // afterwards to use a different key.
        setSectionLocalizationKey(sectionId);
        // Headers are shown by default. String-only and numeric-only are left false here and must
        // be set after construction.
        setShowSectionHeader(true);
    }

    /**
     * The checks run in a fixed order and the first flag that is set decides alone. The XMLA flag
     * overrides date-only, date-only overrides string-only, and string-only overrides
     * numeric-only. Reordering them changes which sections accept which types.
     */
    public boolean isTypeSupported(DashboardDataType type)
    {
        // xmla sections accept only numbers when aggregating numerically, otherwise only non-numbers
        if (getIsXmla())
        {
            // Example: with numeric aggregation off, DATE and STRING1 are accepted and only NUMBER
            // is refused.
            return getNumericAggregationAllowed() ? type == DashboardDataType.NUMBER : type != DashboardDataType.NUMBER;
        }

        if (getIsDateOnly())
        {
            // Only these three date and time kinds pass. All other types are refused, even if
            // string-only or numeric-only is also set.
            return type == DashboardDataType.DATE || type == DashboardDataType.TIME || type == DashboardDataType.DATE_TIME;
        }

        if (getIsStringOnly())
        {
            // Only STRING1 counts as text here, so every other DashboardDataType value is refused.
            return type == DashboardDataType.STRING1;
        }

        if (getIsNumericOnly())
        {
            return type == DashboardDataType.NUMBER;
        }

        // With no restricting flag every type is accepted, including a null type.
        return true;
    }
}
