package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.ChoroplethMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationEditorSectionInfo;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import com.lorvotor.mobile.controls.Caster;

/**
 * Class used as a data source helper for the pivot editor
 */
public class RPEditorPivotDSH extends CPGridViewSingleFieldMultiColumnDataSourceHelper {
    
    /**
     * The custom map file selection section index
     */
    int _mapSection;
    
    /**
     * The data filters section index
     */
    int _dataFilterSection;
    
    /**
     * The selected custom map file
     */
    String _selectedMap;
    
    /**
     * Whether the DSH supports data filters
     */
    boolean _supportsDataFilters;
    
    /**
     * Whether the DSH supports map selection
     */
    boolean _supportsMapSelection;
    
    /**
     * Whether the DSH can display date aggregation settings
     */
    boolean _supportsDateAggregation;
    
    /**
     * Whether the DSH can display numeric aggregation settings
     */
    boolean _supportsNumericAggregation;
    
    /**
     * Custom data and information about all the possible pivot sections
     */
    ArrayList _fieldSections;
    
    /**
     * Provider information for the current data source
     */
    ProviderMetadata _providerMetadata;
    
    /**
     * The blocks used throughout this data source helper
     */
    ObjectBlock _showFieldListAction;
    ObjectBlock _updatePivotAction;
    ObjectBlock _filterRemoved;
    ObjectBlock _postCalcFieldAction;
    ObjectBlock _mapUpdated;
    DoubleObjectBlock _fieldUpdated;
    
    /**
     * The pivot table hierarchy depth
     */
    int _hierarchyDepth;
    
    /**
     * The delegate for the widget being edited
     */
    WidgetEditorDelegate _editorDelegate;
    
    /**
     * Fields in the data filters section
     */
    ArrayList _filteredFields;
    
    /**
     * Initializes the pivot data source helper
     * @param dataTemplate The data template used for creating field cells 
     * @param updateAction The block to call when the pivot is updated 
     * @param updateOptions The block to call to show the field list 
     * @param fieldRemoved The block to call when a filter is removed 
     * @param fieldMoved The block to call when a filter field is updated 
     * @param delegate The delegate for the widget currently being edited 
     * @param postCalculation The block to call when a post calculated field is updated/ added 
     * @param mapAction The block to call when a map is selected 
     */
    public RPEditorPivotDSH(CPGridViewColumnDefinition dataTemplate, ObjectBlock updateAction, ObjectBlock updateOptions, ObjectBlock fieldRemoved, DoubleObjectBlock fieldMoved, WidgetEditorDelegate delegate, ObjectBlock postCalculation, ObjectBlock mapAction) {
        super(dataTemplate);
        
        _showFieldListAction = updateOptions;
        _updatePivotAction = updateAction;
        _filterRemoved = fieldRemoved;
        _fieldUpdated = fieldMoved;
        _editorDelegate = delegate;
        _postCalcFieldAction = postCalculation;
        _mapUpdated = mapAction;
        
        //// Sections headers will always be displayed
        this.setAlwaysDisplaySectionHeaders(true);
        
        //// Handles custom height calc for cases when section has no header
        this.sectionHeaderHeightListener = new CPGridViewRowHeightBlock() {
                // The row and section indexes are forwarded as is.
                public int invoke(int row, int section) {
                    return RPEditorPivotDSH.this.heightForSectionHeader(row, section);
                }
            };
    }
    
    /**
     * The datafilters section always shows an extra "Add Row" cell and the map section a single cell. All other sections add the missing required fields and the add hierarchy row to the CPGridViewSingleFieldMultiColumnDataSourceHelper count.
     * @param section The section index for which to get the number of rows 
     * @return The number of rows to display in the given section 
     */
    public int getNumberOfRowsInSection(int section) {
        //// Default number of items in the section
        int count = super.getNumberOfRowsInSection(section);
        
        // The order of checks matters. The data filter section always gets one extra row, and the
        // map section is fixed at one row. For the others, a section with a minimum of 3, one
        // field and no maximum shows 1 + 2 rows, plus one more if an add-hierarchy row applies.
        if (section == _dataFilterSection) {
            //// Filter section always has an "Add Row" cell no matter how many fields are in section 
            ++count;
        } 
        else if (section == _mapSection) {
            //// The map section always shows a single cell
            count = 1;
        } else  {
            if (sectionSupportsAddRow(section)) {
                count += getMissingRequiredFields(section);
            }
            
            if (sectionSupportsHierarchy(section) && sectionSupportsAddHierarchyRow(section)) {
                count++;
            }
        }
        
        return count;
    }
    
    private int getNumberOfLoadedRowsInSection(int section) {
        
        // The map section reports exactly one loaded row whatever its stored data holds.
        if (section == _mapSection) {
            //// Forces only one map "field" per section
            return 1;
        }
        
        return super.getNumberOfRowsInSection(section);
    }
    
    private String getPlaceholderLocalizationKeyForSection(int sectionIndex) {
        
        if (sectionIndex == _mapSection) {
            return null;
        }
        
        if (_mapSection != -1) {
            //// Subtract one from total
            --sectionIndex;
        }
        
        if (sectionIndex < _fieldSections.size()) {
            //// If it succeeds it means section has viz settings
            VisualizationEditorSectionInfo info = (VisualizationEditorSectionInfo)_fieldSections.get(sectionIndex);
            return info.getPlaceholderLocalizationKey();
        } 
        
        return null;
    }
    
    /**
     * Specifies the height for the section header.
     * @param row The row index, which the grid passes as 0 
     * @param section The section index for which to get the height 
     * @return The height for the given section or 0 if the section has no header 
     */
    public int heightForSectionHeader(int row, int section) {
        
        int sectionHeaderHeight = ThemeManager.theme().getSmallHitSize();
        //// The map section always has a header
        if (section == _mapSection) {
            return sectionHeaderHeight;
        }
        
        // Sections without viz info, like data filters, keep the header; field sections can hide
        // it with a zero height.
        VisualizationEditorSectionInfo info = getVizSection(section);
        return (info == null || info.getShowSectionHeader()) ? sectionHeaderHeight : 0;
    }
    
    public Object resolveDataObjectForRow(CPCellPath path) {
        Object dataObject = this.lookupObjectforPath(path);
        // Rows with no stored object that still fall within the section's row count get the
        // "newCell" marker instead of null.
        if (dataObject == null && this.getNumberOfRowsInSection(path.sectionIndex) > path.rowIndex) {
            dataObject = "newCell";
        }
        return dataObject;
    }
    
    /**
     * Returns custom field section info associated with the pivot section with the given index
     * @param sectionIndex The section index associated with the information retrieving 
     * @return the custom field section info associated with the pivot section with the given index 
     */
    public VisualizationEditorSectionInfo getVizSection(int sectionIndex) {
        
        // Section indexes include the map section at 0 when it is shown, so field section infos
        // sit one index lower. With a map and three field sections, display sections 1 to 3 map to
        // infos 0 to 2, and the data filter section 4 maps to 3, which is past the end and yields
        // null. Callers handle the map section before calling, since 0 would become -1 here.
        if (_mapSection != -1) {
            //// Subtract one from total
            --sectionIndex;
        }
        
        if (sectionIndex < _fieldSections.size()) {
            //// If it succeeds it means section has viz settings
            VisualizationEditorSectionInfo info = (VisualizationEditorSectionInfo)_fieldSections.get(sectionIndex);
            return info;
        } 
        
        return null;
    }
    
    /**
     * Gets the expected date hierarchy field from the given section (null if none)
     * @param section The string identifier for the widget section 
     * @return The expected date hierarchy field from the given section (null if none) 
     */
    public DimensionColumnSpec getDateHierarchyField(String section) {
        
        //// Grab the given section's fields else null
        ArrayList<BaseColumnSpec> fieldsInSection = (NativeDictionaryUtility.containsKey(sectionData, section)  == false) ? null : (ArrayList<BaseColumnSpec>)sectionData.get(section);
        
        if (fieldsInSection == null) {
            //// Not a date based section
            return null;
        }
        
        BaseColumnSpec fieldSpec = getFirstNonDummyField(fieldsInSection);
        // Only a dimension whose type is date based counts. Date measures give null.
        if (fieldSpec != null && DashboardModelUtils.isDateBasedDataType(fieldSpec.getType()) && (fieldSpec instanceof DimensionColumnSpec) == true)
        {
            return (DimensionColumnSpec)fieldSpec;
        }
        
        //// Not a date based section
        return null;
    }

    /**
     * Returns a boolean value indicating whether the given section identifier maps to a section that supports hierarchy
     * @param section The string identifier for the widget section 
     * @return a boolean value indicating whether the given section identifier maps to a section that supports hierarchy 
     */
    public boolean sectionIdSupportsHierarchy(String section) {
        
        //// Locate the viz section from the given section id
        int sectionIndex = -1;
        int count = _fieldSections.size();
        for (int i = 0; i < count; i++) {
            VisualizationEditorSectionInfo sectionInfo = (VisualizationEditorSectionInfo)_fieldSections.get(i);
            if (sectionInfo.getSectionId().equals(section))
            {
                //// Store the viz section index and break the loop
                sectionIndex = (_mapSection != -1) ? i + 1 : i;
                break;
            }
        }
        
        //// Whether the given section supports hierarchy
        boolean supportsHierarchy = (sectionIndex >= 0 && sectionSupportsHierarchy(sectionIndex));
        return supportsHierarchy;
    }
    
    /**
     * Returns whether the date aggregation type is already used in the given section (false if not applicable)
     * @param section The string identifier for the widget section 
     * @param aggregationType The DashboardDateAggregationType value to check for usage in the given section 
     * @return whether the date aggregation type is already used in the given section (false if not applicable) 
     */
    public boolean isDateAggregationUsed(String section, DashboardDateAggregationType aggregationType) {
        
        //// Grab the given section's fields else null
        ArrayList<BaseColumnSpec> fieldsInSection = (NativeDictionaryUtility.containsKey(sectionData, section)  == false) ? null : (ArrayList<BaseColumnSpec>)sectionData.get(section);
        
        if (fieldsInSection == null || fieldsInSection.size() == 0) {
            //// Empty list
            return false;
        }
        
        //// Grab the first field's identifier
        String identifier = fieldsInSection.get(0).getIdentifier();
        
        int count = fieldsInSection.size();
        for (int i = 0; i < count; i++) {
            BaseColumnSpec fieldInSection = fieldsInSection.get(i);
            if ((fieldInSection instanceof RPDummyColumnSpec) == false && fieldInSection.getIdentifier().equals(identifier) && DashboardModelUtils.isDateBasedDataType(fieldInSection.getType()) && fieldInSection.getDateAggregation() == aggregationType)
            {
                //// Date aggregation type is used by an existing field with same identifier in the given section
                return true;
            }
        }
        
        //// Date aggregation type is not used
        return false;
    }
    
    /**
     * Returns a boolean indicating whether the given section identifier supports hierarchy and its first field is date based
     * @param section The string identifier for the widget section 
     * @return a boolean indicating whether the given section identifier supports hierarchy and its first field is date based 
     */
    public boolean isDateHierarchy(String section) {
        //// Must be a hierarchy section
        if (sectionIdSupportsHierarchy(section) == false) {
            return false;
        }
        
        //// Grab the given section's fields else null
        ArrayList<BaseColumnSpec> fieldsInSection = (NativeDictionaryUtility.containsKey(sectionData, section)  == false) ? null : (ArrayList<BaseColumnSpec>)sectionData.get(section);
        
        if (fieldsInSection == null) {
            //// Not a date based section
            return false;
        }
        
        // The first non-dummy field decides, so leading dummy columns are ignored.
        BaseColumnSpec fieldSpec = getFirstNonDummyField(fieldsInSection);
        
        //// if there is a field and it is a date then its a date hierarchy
        return (fieldSpec != null && DashboardModelUtils.isDateBasedDataType(fieldSpec.getType()) == true);
    }
    
    public boolean isDateHierarchySection(int sectionIndex) {
        //// Map and data filters sections are never date hierarchies
        if (sectionIndex == _mapSection || sectionIndex == _dataFilterSection) {
            return false;
        }
        
        if (_mapSection != -1) {
            //// Subtract one from total
            --sectionIndex;
        }
        
        if (sectionIndex < _fieldSections.size()) {
            //// If it succeeds it means section has viz settings
            VisualizationEditorSectionInfo info = (VisualizationEditorSectionInfo)_fieldSections.get(sectionIndex);
            return isDateHierarchy(info.getSectionId());
        } 
        
        return false;
    }
    
    /**
     * Returns whether the given section has no fields other than dummy columns
     * @param section The string identifier for the widget section 
     * @return whether the given section has no fields other than dummy columns 
     */
    public boolean isEmptySection(String section) {
        //// Grab the given section's fields else null
        ArrayList<BaseColumnSpec> fieldsInSection = (NativeDictionaryUtility.containsKey(sectionData, section)  == false) ? null : (ArrayList<BaseColumnSpec>)sectionData.get(section);
        
        //// Empty (no fields)
        return (fieldsInSection == null || fieldsInSection.size() == 0 || getFirstNonDummyField(fieldsInSection) == null);
    }
    
    /**
     * Returns the next date aggregation type for a new field addition (null if not possible or not applicable)
     * @param section The string identifier for the widget section 
     * @return the next date aggregation type for a new field addition (null if not possible or not applicable) 
     */
    public String getNextDateAggregation(String section) {
        
        if (sectionIdSupportsHierarchy(section) == false) {
            return null;
        }
        
        //// Grab the given section's fields else null
        ArrayList<BaseColumnSpec> fieldsInSection = (NativeDictionaryUtility.containsKey(sectionData, section)  == false) ? null : (ArrayList<BaseColumnSpec>)sectionData.get(section);
        
        if (fieldsInSection == null) {
            //// Not a date based section
            return null;
        }
        
        BaseColumnSpec firstField = getFirstNonDummyField(fieldsInSection);
        if (firstField != null && DashboardModelUtils.isDateBasedDataType(firstField.getType()) == true) {
            //// Grab the last field in the section (with the same underlying field) (excluding DummyColumnSpecs)
            BaseColumnSpec lastField = getLastNonDummyField(fieldsInSection, firstField.getIdentifier());
            
            // lastField is found because firstField itself has this identifier and is not a dummy.
            DashboardDataType dataType = lastField.getType();
            
            // When the last field already uses the final aggregation in the order, the search
            // restarts from the first and takes the first unused one, returning null when every
            // one is taken. Otherwise it simply takes the aggregation after the last field's.
            if (DashboardModelUtils.isLastDateAggregation(dataType, lastField.getDateAggregation())) {
                //// Try to find the first unused aggregation type
                DashboardDateAggregationType nextAggregation = DashboardModelUtils.getFirstDateAggregation(dataType);
                while (isDateAggregationUsed(section, nextAggregation)) {
                    if (DashboardModelUtils.isLastDateAggregation(dataType, nextAggregation)) {
                        //// No more aggregations available
                        return null;
                    }
                    
                    //// Move to next aggregation
                    nextAggregation = DashboardModelUtils.getNextDateAggregation(dataType, nextAggregation);
                }
                
                //// Valid unused aggregation type found
                return DashboardEnumSerialization.writeDateAggregationType(nextAggregation);
            }
            
            //// Return the aggregation type following the last field's one
            return DashboardEnumSerialization.writeDateAggregationType(DashboardModelUtils.getNextDateAggregation(dataType, lastField.getDateAggregation()));
        }
        
        //// Not a date based section
        return null;
    }
    
    /**
     * Returns the index for the insertion of a date aggregation type (counting dummy columns)
     * @param section The string identifier for the widget section 
     * @param dateAggregation The DashboardDateAggregationType value for which to get the index 
     * @return the index for the insertion of a date aggregation type (counting dummy columns) 
     */
    public int getInsertIndexForDateAggregation(String section, DashboardDateAggregationType dateAggregation) {
        if (sectionIdSupportsHierarchy(section) == false) {
            return 0;
        }
        
        //// Grab the given section's fields else null
        ArrayList<BaseColumnSpec> fieldsInSection = (NativeDictionaryUtility.containsKey(sectionData, section)  == false) ? null : (ArrayList<BaseColumnSpec>)sectionData.get(section);
        
        if (fieldsInSection == null) {
            //// Not a date based section
            return 0;
        }
        
        int count = fieldsInSection.size();
        for (int i = 0; i < count; i++) {
            BaseColumnSpec fieldInSection = fieldsInSection.get(i);
            // The first dummy column, or the first field whose aggregation comes later in the
            // order, marks the insertion point. This keeps date levels ordered and in front of the
            // dummy columns.
            if ((fieldInSection instanceof RPDummyColumnSpec) == true || isDateAggregationAfter(fieldInSection.getType(), dateAggregation, fieldInSection.getDateAggregation())) {
                //// Insertion index found (before dummy columns)
                return i;
            }
        }
        
        //// Insert at the end
        return count;
    }
    
    /**
     * Returns the index for the date aggregation type (-1 if not found)
     * @param section The string identifier for the widget section 
     * @param dateAggregation The DashboardDateAggregationType value for which to get the index 
     * @return the index for the date aggregation type (-1 if not found) 
     */
    public int getIndexForDateAggregation(String section, DashboardDateAggregationType dateAggregation) {
        if (sectionIdSupportsHierarchy(section) == false) {
            return -1;
        }
        
        //// Grab the given section's fields else null
        ArrayList<BaseColumnSpec> fieldsInSection = (NativeDictionaryUtility.containsKey(sectionData, section)  == false) ? null : (ArrayList<BaseColumnSpec>)sectionData.get(section);
        
        if (fieldsInSection == null) {
            //// Not a date based section
            return -1;
        }
        
        int count = fieldsInSection.size();
        for (int i = 0; i < count; i++) {
            BaseColumnSpec fieldInSection = fieldsInSection.get(i);
            if (dateAggregation == fieldInSection.getDateAggregation()) {
                //// Index found
                return i;
            }
        }
        
        //// Not found
        return -1;
    }
    
    /**
     * Walks forward from aggregation and is true only if next is reached strictly after it. It
     * returns false when both are equal, when next comes earlier, or when aggregation is already
     * the last one.
     */
    private static boolean isDateAggregationAfter(DashboardDataType dataType, DashboardDateAggregationType aggregation, DashboardDateAggregationType next) {
        //// Move to the following aggregations until found
        while (DashboardModelUtils.isLastDateAggregation(dataType, aggregation) == false) {
            aggregation = DashboardModelUtils.getNextDateAggregation(dataType, aggregation);
            if (aggregation == next) {
                //// Next found
                return true;
            }
        }
        
        //// Next not found
        return false;
    }
    
    private static BaseColumnSpec getFirstNonDummyField(ArrayList<BaseColumnSpec> fieldsInSection) {
        int count = fieldsInSection.size();
        for (int i = 0; i < count; i++) {
            BaseColumnSpec fieldInSection = fieldsInSection.get(i);
            if ((fieldInSection instanceof RPDummyColumnSpec) == false) {
                //// First non dummy column spec
                return fieldInSection;
            }
        }
        
        //// Only dummy columns in the array
        return null;
    }
    
    private static BaseColumnSpec getLastNonDummyField(ArrayList<BaseColumnSpec> fieldsInSection, String identifier) {
        //// Grab the last field in the section (with the same underlying field)
        for (int i = fieldsInSection.size() - 1; i >= 0; --i) {
            BaseColumnSpec fieldInSection = fieldsInSection.get(i);
            if ((fieldInSection instanceof RPDummyColumnSpec) == false && fieldInSection.getIdentifier().equals(identifier)) {
                //// Last non dummy column spec
                return fieldInSection;
            }
        }
        
        //// No matching non dummy column in the array
        return null;
    }
    
    /**
     * Whether the section can add hierarchies: it must allow them and already contain fields.
     * @param sectionIndex The current pivot section 
     * @return Whether the section can add hierarchies 
     */
    public boolean sectionSupportsHierarchy(int sectionIndex) {
        //// The map section never has hierarchies
        if (sectionIndex == _mapSection) {
            return false;
        }
        
        int fieldIndex = sectionIndex;
        if (_mapSection != -1) {
            //// Subtract one from total
            --fieldIndex;
        }
        
        int count = _fieldSections.size();
        if (fieldIndex < count) {
            VisualizationEditorSectionInfo sectionInfo = (VisualizationEditorSectionInfo)_fieldSections.get(fieldIndex);
            if (!sectionInfo.getHierarchyAllowed()) {
                return false;
            }
            
            // A section that allows hierarchies only counts as one once it holds a field.
            int rows = super.getNumberOfRowsInSection(sectionIndex);
            return (rows > 0);
        }
        
        return false;
    }
    
    /**
     * Returns whether the section supports adding hierarchies
     * @param section The current pivot section 
     * @return whether the section supports adding hierarchies 
     */
    public boolean sectionSupportsAddHierarchyRow(int section) {
        //// The map section never has hierarchies
        if (section == _mapSection) {
            return false;
        }
        
        int fieldIndex = section;
        if (_mapSection != -1) {
            //// Subtract one from total
            --fieldIndex;
        }
        
        int count = _fieldSections.size();
        if (fieldIndex < count) {
            VisualizationEditorSectionInfo sectionInfo = (VisualizationEditorSectionInfo)_fieldSections.get(fieldIndex);
            if (!sectionInfo.getHierarchyAllowed()) {
                return false;
            }
            
            DimensionColumnSpec hierarchyField = getDateHierarchyField(sectionInfo.getSectionId());
            if (hierarchyField != null) {
                //// Date hierarchies allow another row while an unused date aggregation remains
                DashboardDataType dataType = hierarchyField.getType();
                // Date hierarchies allow another level only while some date aggregation in the
                // type's order is still unused. Once every one is used, no add-hierarchy row is
                // shown.
                DashboardDateAggregationType nextAggregation = DashboardModelUtils.getFirstDateAggregation(dataType);
                while (isDateAggregationUsed(sectionInfo.getSectionId(), nextAggregation)) {
                    if (DashboardModelUtils.isLastDateAggregation(dataType, nextAggregation)) {
                        return false;
                    }
                    
                    //// Move to next date aggregation type
                    nextAggregation = DashboardModelUtils.getNextDateAggregation(dataType, nextAggregation);
                }
                
                return true;
            }
            
            //// Other hierarchies need at least one field
            int rows = super.getNumberOfRowsInSection(section);
            return rows > 0;
        }
        
        return false;
    }
    
    /**
     * Returns whether the section supports adding a non-hierarchical row
     * @param section The current pivot section 
     * @return whether the section supports adding a non-hierarchical row 
     */
    public boolean sectionSupportsAddRow(int section) {
        //// The map section never has an add row
        if (section == _mapSection) {
            return false;
        }
        
        //// Fields can always be added to the DataFilter section
        if (_dataFilterSection == section) {
            return true;
        }
        
        int fieldIndex = section;
        if (_mapSection != -1) {
            //// Subtract one from total
            --fieldIndex;
        }
        
        int count = _fieldSections.size();
        if (fieldIndex < count) {
            //// Will be placed if there are less than max number of fields
            VisualizationEditorSectionInfo sectionInfo = (VisualizationEditorSectionInfo)_fieldSections.get(fieldIndex);
            //// Check if the columns have reached their max
            int rows = super.getNumberOfRowsInSection(section);
            // A section below its maximum, or with no maximum (-1), can take another field.
            return (sectionInfo.getMaxSize() == -1 || rows < sectionInfo.getMaxSize());
        }
        
        return false;
    }
    
    /**
     * Gets the missing number of fields in this section.
     * @param sectionIndex The pivot section index 
     * @return The number of add row cells to show in this section. Always 1 for the data filter section, 0 when the section is full. 
     */
    public int getMissingRequiredFields(int sectionIndex) {
        // The map section never shows add cells. The data filter section always has exactly one.
        if (sectionIndex == _mapSection) {
            return 0;
        }
        
        //// The DataFilter section always has one add row cell
        if (_dataFilterSection == sectionIndex) {
            return 1;
        }
        
        int fieldIndex = sectionIndex;
        if (_mapSection != -1) {
            //// Subtract one from total
            --fieldIndex;
        }
        
        int count = _fieldSections.size();
        if (fieldIndex < count) {
            //// Will be placed if there are less than max number of fields
            VisualizationEditorSectionInfo sectionInfo = (VisualizationEditorSectionInfo)_fieldSections.get(fieldIndex);
            //// Check if the columns have reached their max
            int rows = super.getNumberOfRowsInSection(sectionIndex);
            // A section at its maximum gets no add cell. -1 means there is no maximum.
            if (sectionInfo.getMaxSize() != -1 && rows >= sectionInfo.getMaxSize()) {
                return 0;
            }
            
            // Only a minimum above one adds several add cells. With a minimum of 3 and 1 field,
            // two add cells are shown; otherwise a single one.
            int minSize = sectionInfo.getMinSize();
            if (minSize > 1 && rows < minSize) {
                return minSize - rows;
            }
            
            //// Otherwise a single add row cell
            return 1;
        }
        
        return 0;
    }

    
    /**
     * Returns the cell for the given path
     * @param tableView The table view 
     * @param path The cell path 
     * @return the cell for the given path 
     */
    public CPGridViewCellBase getCell(CPGridView tableView, CPCellPath path) {
        
        CPGridViewCellBase cell = null;
        boolean isHierarchy = false;
        // The checks run in this order, so add rows are resolved before hierarchy rows, and the
        // data filter branch is reached only because that section has no viz info and never
        // supports hierarchy.
        if (path.sectionIndex == _mapSection)
        {
            cell = tableView.dequeueReusableCellWithIdentifier(path.identifier);
            if (cell == null) {
                cell = new RPEditorPivotMapCell(path.identifier, _mapUpdated);
            }
            
            //// Pass the widget type to the map cell
            ((RPEditorPivotMapCell)cell).setWidgetType(getWidgetWrapper().widgetType);
            
            //// Pass the selected map
            cell.setData(_selectedMap);
        } else if (sectionSupportsAddRow(path.sectionIndex) && isAddRowCell(path.sectionIndex, path.rowIndex))
        {
            if (path.sectionIndex == _dataFilterSection) {
                //// Special AddRow cell for data filters
                cell = tableView.dequeueReusableCellWithIdentifier("addFilterCell");
                
                if (cell == null) {
                    cell = new RPEditorPivotAddDataFilterCell("addFilterCell", _editorDelegate, _updatePivotAction, _showFieldListAction);
                }
            } else {
                //// Standard defaultAddCell
                cell = tableView.dequeueReusableCellWithIdentifier("addCell");
                if (cell == null) {
                    cell = new RPEditorPivotAddCell("addCell", false, false, _updatePivotAction, _showFieldListAction);
                }
                
                ((RPEditorPivotAddCell)cell).setPlaceholderLocalizationKey(getPlaceholderLocalizationKeyForSection(path.sectionIndex));
            }
            
            //// Pass the section key to the cell  
            cell.setData(resolveSectionKey(path.sectionIndex));
        }
        //// Update plus hierarchy cell
        else if (sectionSupportsHierarchy(path.sectionIndex)) {
            boolean isDateHierarchy = isDateHierarchySection(path.sectionIndex);
            // The add-hierarchy cell takes the row at the hierarchy depth. Rows past it read their
            // data one row higher, but only while that cell is shown. Rows strictly between 0 and
            // the depth show hierarchy icons, and row 0 does not.
            if (path.rowIndex == _hierarchyDepth && sectionSupportsAddHierarchyRow(path.sectionIndex)) {
                //// Add hierarchy cell
                String identifier = isDateHierarchy ? "dateHierarchyCell" : "hierarchyCell";
                cell = tableView.dequeueReusableCellWithIdentifier(identifier);
                
                if (cell == null) {
                    cell = new RPEditorPivotAddCell(identifier, true, isDateHierarchy, _updatePivotAction, _showFieldListAction);
                }        
                
                //// Pass the section key to the cell  
                cell.setData(resolveSectionKey(path.sectionIndex));
            } 
            //// If the row is beyond hierarchy depth, adjust the path to lookup the data from it appropriately
            else if (path.rowIndex > _hierarchyDepth) {
                path = sectionSupportsAddHierarchyRow(path.sectionIndex) ? adjustPathForHiearchyDepth(path) : path;
            }
            else if (path.rowIndex != 0 && path.rowIndex != _hierarchyDepth) {
                //// Tell hierarchy sections to show hierarchy icons
                isHierarchy = true;
            }
        } else if (path.sectionIndex == _dataFilterSection) {
            //// Filter field cell
            cell = tableView.dequeueReusableCellWithIdentifier(path.identifier);
            if (cell == null) {
                cell = new RPEditorFilterFieldCell(path.identifier, _fieldUpdated, _filterRemoved, _editorDelegate);
            }
            
            //// Grab the data
            Object data = resolveDataObjectForRow(path);
            
            //// Pass the field (or placeholder) to the cell  
            cell.setData(data);
            
            //// Measures with an explicit aggregation are aggregatable
            boolean aggregatable = (data instanceof MeasureColumnSpec) && ((MeasureColumnSpec)data).getAggregation() != DashboardAggregationType.AUTO;
            
            //// Edit filter field cell specific parameters
            RPEditorFilterFieldCell filterCell = (RPEditorFilterFieldCell)cell;
            filterCell.setIsHierarchy(false);
            filterCell.setAggregatable(aggregatable);
            //// Filter cells never allow date aggregation
            filterCell.setDateAggregatable(false);
        }
        
        // The fallback uses the path after any hierarchy adjustment above. It returns null when
        // the underlying data is empty.
        if (cell == null) {
            //// Use default behavior for cell acquisition
            cell = super.getCell(tableView, path);
                if (cell.getData() == null) {
                    //// Empty placeholder cell
                    return null;
                }
            RPEditorPivotFieldCell fieldCell = (RPEditorPivotFieldCell)cell;
            fieldCell.setIsHierarchy(isHierarchy);
            fieldCell.setAggregatable(supportsNumericAggregation(path.sectionIndex));
            fieldCell.setDateAggregatableSection(supportsDateAggregation(path.sectionIndex));
        }
        
        return cell;
    }
    
    private boolean isAddRowCell(int sectionIndex, int rowIndex) {
        // In hierarchy sections the add-hierarchy row is inserted at the hierarchy depth, so only
        // the very last row is the add row. Otherwise, every row past the loaded fields is an add
        // row.
        if (sectionSupportsHierarchy(sectionIndex)) {
            //// Add row cell is last
            return (rowIndex == getNumberOfRowsInSection(sectionIndex) - 1);
        }
        
        //// Simple a row >= number of items
        return (rowIndex >= getNumberOfLoadedRowsInSection(sectionIndex));
    }
    
    public CPCellPath ensurePathBecauseOfHiearchy(CPCellPath path) {
        return sectionSupportsHierarchy(path.sectionIndex) ? adjustPathForHiearchyDepth(path) : path;
    }
    
    public int getHierarchyDepth() {
        return _hierarchyDepth;
    }
    
    /**
     * Rows at or past the hierarchy depth shift up by one so the add-hierarchy row is skipped when
     * reading data. With a depth of 2, display row 3 reads data row 2; rows 0 and 1 are unchanged.
     */
    private CPCellPath adjustPathForHiearchyDepth(CPCellPath path) {
        return path.rowIndex >= _hierarchyDepth ? new CPCellPath(path.rowIndex - 1, path.sectionIndex, path.columnIndex) : path;
    }
    
    /**
     * Moves an item from a starting index path to a new index path
     * @param sourceIndexPath The starting index path 
     * @param destinationIndexPath The destination index path 
     * @return The given destination index path 
     */
    public CPCellPath moveItem(CPCellPath sourceIndexPath, CPCellPath destinationIndexPath) {
        CPCellPath newSource;
        CPCellPath newDestination;
        // Both paths are adjusted according to the source section's hierarchy support. The caller
        // gets the unadjusted destination back.
        if (sectionSupportsHierarchy(sourceIndexPath.sectionIndex)) {
            newSource = adjustPathForHiearchyDepth(sourceIndexPath);
            //// If we are using a hierarchy then skip the add hierarchy row if needed
            newDestination = adjustPathForHiearchyDepth(destinationIndexPath);
        } else {
            newSource = sourceIndexPath;
            newDestination = destinationIndexPath;
        }
        super.moveItem(newSource, newDestination);
        
        return destinationIndexPath;
    }
    
    /**
     * Sets the data and sections for this data source helper
     * @param dataSpec The data spec 
     * @param data The data 
     * @param sections The sections 
     * @param supportsDataFilters Whether the visualization supports data filters 
     * @param supportsDateAggregation Whether the visualization supports date aggregation 
     * @param supportsNumericAggregation Whether the visualization supports numeric aggregation 
     * @param supportsMapSelection Whether the visualization supports map selection 
     * @param hierarchyDepth The pivot table hierarchy depth 
     * @param filteredFields Fields that are filtered 
     * @param selectedMap The map initially selected 
     */
    public void setDataAndSections(DataSpec dataSpec, ArrayList data, ArrayList sections, boolean supportsDataFilters, boolean supportsDateAggregation, boolean supportsNumericAggregation, boolean supportsMapSelection, int hierarchyDepth, ArrayList filteredFields, String selectedMap) {
        
        //// Set the hierarchy depth for the table
        _hierarchyDepth = hierarchyDepth;
        
        // These fields are all read by processSections, so they must be set before the data is
        // set.
        _fieldSections = sections;
        
        //// Whether the visualization supports date aggregations
        _supportsDateAggregation = supportsDateAggregation;
        
        //// Whether the visualization supports data filters
        _supportsDataFilters = supportsDataFilters;
        
        //// Whether the visualization supports numeric aggregation
        _supportsNumericAggregation = supportsNumericAggregation;
        
        //// Whether the visualization supports map selection
        _supportsMapSelection = supportsMapSelection;
        
        //// The selected data map
        _selectedMap = selectedMap;
        
        //// The fields filtered by the visualization
        _filteredFields = filteredFields;
        
        //// Set the data
        this.setData(data);
        
        // The map data store is filled only when the map section is shown.
        if (_supportsMapSelection) {
            
            //// Populate the map data store
            MapFileDataStore.initialize();
        }
    }
    
    /**
     * Adds the given field to the data filtered fields
     * @param spec The data field to add to filters 
     */
    public void addFilter(RPDummyColumnSpec spec) {
        // The list is created lazily, and it is replaced only when it is null.
        if (_filteredFields == null) {
            //// Create the array if it doesn't exist
            _filteredFields = new ArrayList();
        }
        _filteredFields.add(spec);
    }
    
    /**
     * Removes the given field from the data filtered fields
     * @param filter The field to remove 
     */
    public void removeFilter(Object filter) {
        // Removes the first matching entry only; a missing list or a filter that is absent is
        // ignored.
        if (_filteredFields != null && _filteredFields.contains(filter)) {
            _filteredFields.remove(filter);
        }
    }
    
    /**
     * Sets the selected map to the given value
     * @param selectedMap The selected map 
     */
    public void setMap(String selectedMap) {
        _selectedMap = selectedMap;
    }
    
    /**
     * Returns the selected map
     * @return the selected map 
     */
    public String getMap() {
        return _selectedMap;
    }
    
    /**
     * Returns whether the requested section can aggregate numeric fields
     * @param section The requested section index 
     * @return whether the requested section can aggregate numeric fields 
     */
    public boolean supportsNumericAggregation(int section) {
        //// If this feature is not supported by the visualization then we can bail out early
        if (_supportsNumericAggregation == false) {
            return false;
        }
        
        //// Then check the section's support for this feature
        VisualizationEditorSectionInfo sectionInfo = getVizSection(section);
        return sectionInfo.getNumericAggregationAllowed();
    }
    
    /**
     * Returns whether the requested section can aggregate date fields
     * @param section The requested section index 
     * @return whether the requested section can aggregate date fields 
     */
    public boolean supportsDateAggregation(int section) {
        //// If this feature is not supported by the visualization then we can bail out early
        if (_supportsDateAggregation == false) {
            return false;
        }
        
        //// Then check the section's support for this feature
        VisualizationEditorSectionInfo sectionInfo = getVizSection(section);
        return sectionInfo.getDateAggregationAllowed();
    }
    
    /**
     * Gets the number of available sections and sets up the fields
     */
    protected void processSections() {
        
        HashMap<String, VisualizationEditorSectionInfo> sectionsById = new HashMap();
        
        //// Localization keys
        String mapSectionKey = EMLocalizationKeys.map;
        
        //// The map section comes first when map selection is supported
        if (_supportsMapSelection) {
            sectionKeys.add(mapSectionKey);
            if (_selectedMap != null) {
                this.sectionData.put(mapSectionKey, _selectedMap);
            }
            _mapSection = 0;
        } else {
            _mapSection = -1;
        }
        
        if (_fieldSections != null) {
            int count = _fieldSections.size();
            for (int i = 0; i < count; i++) {
                VisualizationEditorSectionInfo sectionInfo = (VisualizationEditorSectionInfo)_fieldSections.get(i);
                sectionKeys.add(sectionInfo.getSectionId());
                sectionsById.put(sectionInfo.getSectionId(), sectionInfo);
            }
        }
        
        String dataFiltersKey = EMLocalizationKeys.dataFilters;
        
        //// Initialize data for all sections
        int count = sectionKeys.size();
        // Every key added so far gets a new empty list. This replaces the value stored for the map
        // key above.
        for (int i = 0; i < count; i++) {
            String sectionKey = (String)sectionKeys.get(i);
            sectionData.put(sectionKey, new ArrayList());
        }
        
        if (_supportsDataFilters) {
            if (_filteredFields == null) {
                _filteredFields = new ArrayList();
            }
            // The data filters key is added after the empty-list loop, so its section data is the
            // _filteredFields list itself. That is why addFilter and removeFilter change what the
            // section shows. Its index is always the last one, after every field section.
            sectionKeys.add(dataFiltersKey);
            sectionData.put(dataFiltersKey, _filteredFields);
            //// Set the dataFilters Section ( so we can get this header specially)
            _dataFilterSection = sectionKeys.size() - 1;
        } else {
            _dataFilterSection = -1;
        }
        
        
        ArrayList<BaseColumnSpec> data = (ArrayList<BaseColumnSpec>)getData();
        if (data != null) {
            //// Go through the data and assign to the correct sections      
            int dataSize = data.size();
            // Each field goes to the section whose key equals its location. Fields whose location
            // matches no section are dropped.
            for (int i = 0; i < dataSize; i++) {
                BaseColumnSpec field = data.get(i);
                String dataLocation = field.getLocation();
                if (NativeDictionaryUtility.containsKey(sectionData, dataLocation)) {
                    ((ArrayList<BaseColumnSpec>)sectionData.get(dataLocation)).add(field);
                }
            }
        }
    }
    
    /**
     * Returns whether post calculated field selection is supported
     * @return whether post calculated field selection is supported 
     */
    public boolean isPostCalculationSupported() {
        // A delegate veto wins over the provider metadata. Without metadata, support is assumed.
        if (_editorDelegate != null && _editorDelegate.canAddPostCalculatedFields() == false) {
            //// The editor delegate disabled it
            return false;
        }
        if (_providerMetadata != null) {
            //// Check if supported by provider implementation
            return _providerMetadata.getPostCalculatedFieldsSupported();
        }
        
        //// Assume supported if providermetadata is not set
        return true;
    }
    
    /**
     * Sets the provider information
     * @param providerMetadata The provider information 
     */
    public void setProviderMetadata(ProviderMetadata providerMetadata) {
        
        _providerMetadata = providerMetadata;
    }
    
    public CPGridViewCellBase getSectionHeaderCell(CPGridView tableView, int sectionIndex) {
        RPEditorPivotSectionHeaderCell cell;
        // The holder lets the map-ready callback below read the cell, section info and locale.
        // Locals captured by an anonymous class must be effectively final, but the holder's fields
        // can still be assigned.
        SectionHeaderCellHolder cellHolder = new SectionHeaderCellHolder();
        cellHolder.cell = (RPEditorPivotSectionHeaderCell)tableView.dequeueReusableCellWithIdentifier("section");
        if (cellHolder.cell == null) {
            cellHolder.cell = new RPEditorPivotSectionHeaderCell("section", _editorDelegate, _postCalcFieldAction);
        }
        
        if (sectionIndex == _mapSection) {
            cellHolder.cell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.map).toUpperCase());
            cellHolder.cell.setCanCreateCalculatedField(false, null);
            cellHolder.cell.setIcon(null);
        } else {
            
            // The section types dropdown is set up before the null check, so it also receives null
            // for the data filter section and any other section without viz info.
            cellHolder.si = getVizSection(sectionIndex);
            cellHolder.cell.setupSectionTypesDropDown(cellHolder.si);
            
            if (cellHolder.si != null) {
                // A null header cell pairs with the zero height from heightForSectionHeader for
                // hidden headers.
                if (!cellHolder.si.getShowSectionHeader()) {
                    return null;
                }
                
                VisualizationSettings vizSettings = _editorDelegate.getWidgetProxy().widget.getVisualizationSettings();
                if (cellHolder.si.getSectionId().equals("Location")) {
                    PathIcon icon = null;
                    cellHolder.cell.setIcon(icon);
                    // The current supported locale is the default. A non-empty data locale from
                    // the initial choropleth settings overrides it.
                    cellHolder.dataLocale = EMLocalizationHelper.getCurrentSupportedLocale();
                    ChoroplethMapVisualizationSettings cmvs = Caster.dynamicCast(_editorDelegate.getWidgetProxy().initialVisualizationSettings, ChoroplethMapVisualizationSettings.class);
                    if (cmvs != null) {
                        if (CPStringUtility.isNullOrEmpty(cmvs.getDataLocale()) == false) {
                            cellHolder.dataLocale = cmvs.getDataLocale();
                        }
                        
                        cellHolder.cell.getTextLabel().setText(NativeEMLocalizeUtil.localize(cellHolder.si.getSectionLocalizationKey()).toUpperCase());
                        // The info button is shown only once the map data store is ready and has
                        // info for the selected map. The help link action is left null when
                        // embedded.
                        MapFileDataStore.whenReady("", new ExecutionBlock() {
                                public void invoke() {
                                    MapDataSourceInfo info = MapFileDataStore.getInstance().getInfo(_selectedMap);
                                    if (info != null)
                                    {
                                        ExecutionBlock infoIconSelection = null;
                                        //// Only show the help link when not embedded
                                        if (!SdkUtility.isEmbedded()) {
                                            //// Create ExecutionBlock for info icon click
                                            infoIconSelection = new ExecutionBlock()        {
                                                    public void invoke() {
                                                        String helpUrl = EMHelpManager.urlFor(EMHelpManager.mapLocationDataRequirements, EMProductType.REVEAL);
                                                        NativeUIUtility.utility().openUrl(helpUrl);
                                                    }
                                                };
                                        }
                                        
                                        cellHolder.cell.showMapInfoButton(info != null, cellHolder.si, info, cellHolder.dataLocale, infoIconSelection);
                                    }
                                    
                                }
                            });
                    } else {
                        cellHolder.cell.getTextLabel().setText(NativeEMLocalizeUtil.localize(cellHolder.si.getSectionLocalizationKey()).toUpperCase());
                        cellHolder.cell.showMapInfoButton(false, cellHolder.si, null, null, null);
                    }
                } else {
                    PathIcon icon = null;
                    
                    // Chart sections take their icon from the matching composite chart type, and
                    // only for chart visualization settings. Both sections and the axis sections
                    // get their localization key replaced on the shared section info.
                    if (cellHolder.si.getSectionId().equals("Chart1")) {
                        if (vizSettings instanceof ChartVisualizationSettings) {
                            ChartVisualizationSettings chartSettings = (ChartVisualizationSettings)vizSettings;
                            icon = VisualizationHelper.resolveVisualizationIcon(VisualizationHelper.convertTolVisualizationType(chartSettings.getCompositeChartType1()));
                        }
                        cellHolder.si.setSectionLocalizationKey(EMLocalizationKeys.chart1);
                        
                    } else if (cellHolder.si.getSectionId().equals("Chart2")) {
                        if (vizSettings instanceof ChartVisualizationSettings) {
                            ChartVisualizationSettings chartSettings = (ChartVisualizationSettings)vizSettings;
                            icon = VisualizationHelper.resolveVisualizationIcon(VisualizationHelper.convertTolVisualizationType(chartSettings.getCompositeChartType2()));
                        }
                        cellHolder.si.setSectionLocalizationKey(EMLocalizationKeys.chart2);
                    } else if (cellHolder.si.getSectionId().equals("XAxis")) {
                        cellHolder.si.setSectionLocalizationKey(EMLocalizationKeys.xAxis);
                    } else if (cellHolder.si.getSectionId().equals("YAxis")) {
                        cellHolder.si.setSectionLocalizationKey(EMLocalizationKeys.yAxis);
                    }
                    
                    cellHolder.cell.setIcon(icon);
                    // Sections with section types show their title through the dropdown, so the
                    // plain label is only set when there are none.
                    if (cellHolder.si.getSectionTypes() == null) {
                        cellHolder.cell.getTextLabel().setText(NativeEMLocalizeUtil.localize(cellHolder.si.getSectionLocalizationKey()).toUpperCase());
                    }
                    //// Notifies the cell that a calculation can be created for the field 
                    cellHolder.cell.setCanCreateCalculatedField((cellHolder.si.getNumericAggregationAllowed() && isPostCalculationSupported()), cellHolder.si);
                }
            } else if (sectionIndex == _dataFilterSection) {
                cellHolder.cell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataFilters).toUpperCase());
                cellHolder.cell.setCanCreateCalculatedField(false, null);
                cellHolder.cell.setIcon(null);
            } else {
                cellHolder.cell.getTextLabel().setText("");
                cellHolder.cell.setCanCreateCalculatedField(false, null);
                cellHolder.cell.setIcon(null);
            }
        }
        
        cell = cellHolder.cell;
        cell.setData(null);
        
        return cell;
    }
    
    public ArrayList getVizFilters() {
        
        if (_editorDelegate != null) {
            WidgetWrapper widgetInfo = _editorDelegate.getWidgetProxy();
            return FiltersUtility.utility().getWidgetFilters(widgetInfo.widget);
        }
        
        // Without a delegate an empty list is returned rather than null.
        return new ArrayList();
    }
    
    public WidgetWrapper getWidgetWrapper() {
        if (_editorDelegate != null) {
            return _editorDelegate.getWidgetProxy();
        }
        
        // Null when no editor delegate was given.
        return null;
    }
    
    /**
     * Returns the data filter section index
     * @return the data filter section index 
     */
    public int getDataFilterSection() {
        return _dataFilterSection;
    }
    
    /**
     * Filled in by getSectionHeaderCell and read by its map-ready callback.
     */
    class SectionHeaderCellHolder {
        public RPEditorPivotSectionHeaderCell cell = null;
        public VisualizationEditorSectionInfo si = null;
        public String dataLocale = null;
    }
    
}
