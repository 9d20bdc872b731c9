/*
 * Keeps the row dimensions of a hierarchy-style visualization and tracks, in AdHocFields, how many
 * leading rows form a date hierarchy on one field. Columns enter through addColumn, insertColumn
 * or loadFromColumns and leave through the removeColumn overloads. Removals shift AdHocFields down
 * via updateAdHocFields, while loadFromColumns recomputes it through fixHierarchy. Instances are
 * built empty, copied from another spec, or read from a JSON map, and subclasses supply toJson.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class HierarchyVisualizationDataSpec extends VisualizationDataSpec  {
	@Override
	public  abstract HashMap toJson()  ;
	/**
	 * Null when no date hierarchy is recorded; otherwise it is the count of leading rows that
	 * share one date field, as set by fixHierarchy and reduced by updateAdHocFields.
	 */
	private Number _adHocFields;

	public Number setAdHocFields(Number value)
	{
		_adHocFields = value;
		return _adHocFields;

	}
	public Number getAdHocFields()
	{
		return _adHocFields;

	}
	private int _formatVersion;

	public int setFormatVersion(int value)
	{
		_formatVersion = value;
		return _formatVersion;

	}
	public int getFormatVersion()
	{
		return _formatVersion;

	}
	private ArrayList<AdHocExpandedElement> _adHocExpandedElements;

	public ArrayList<AdHocExpandedElement> setAdHocExpandedElements(ArrayList<AdHocExpandedElement> value)
	{
		_adHocExpandedElements = value;
		return _adHocExpandedElements;

	}
	public ArrayList<AdHocExpandedElement> getAdHocExpandedElements()
	{
		return _adHocExpandedElements;

	}
	private ArrayList<DimensionColumnSpec> _rows;

	public ArrayList<DimensionColumnSpec> setRows(ArrayList<DimensionColumnSpec> value)
	{
		_rows = value;
		return _rows;

	}
	public ArrayList<DimensionColumnSpec> getRows()
	{
		return _rows;

	}

	/**
	 * A new spec starts with empty lists and FormatVersion 1, because customInit overwrites the 0
	 * set just before it; JSON without a FormatVersion key loads as 0 instead.
	 */
	protected HierarchyVisualizationDataSpec()
	{
		setAdHocExpandedElements(new ArrayList<AdHocExpandedElement>());
		setRows(new ArrayList<DimensionColumnSpec>());
		setFormatVersion(0);
		customInit();
	}

	private void customInit()
	{
		this.setFormatVersion(1);
	}

	protected HierarchyVisualizationDataSpec(HierarchyVisualizationDataSpec other)
	    {
         super(other);
		setAdHocFields(other.getAdHocFields());
		setFormatVersion(other.getFormatVersion());
		// Both lists go through CloneListUtils.cloneList with a new ArrayList as target instead of
		// assigning other's lists directly.
		setAdHocExpandedElements(CloneListUtils.cloneList(other.getAdHocExpandedElements(), new ArrayList<AdHocExpandedElement>()));
 
		setRows(CloneListUtils.cloneList(other.getRows(), new ArrayList<DimensionColumnSpec>()));

	    }

	public boolean getIsEmpty()
	    {
        // A null rows list counts as empty, as does a list with no entries.
        return getRows() == null || getRows().size() == 0;

	    }

	public boolean getIsTabular()
	    {
        // True with no rows, or when the first row has a summarization field; later rows are not
        // checked.
        return getRows().size() == 0 || getRows().get(0).getSummarizationField() != null;

	    }

	protected HierarchyVisualizationDataSpec(HashMap json)
	{
		super(json);
		setAdHocFields(JsonUtility.loadOptionalInt(json, "AdHocFields"));
		// FormatVersion falls back to 0 when the key is absent, while AdHocFields is loaded as an
		// optional value.
		setFormatVersion(JsonUtility.loadInt(json, "FormatVersion", 0));
		// Lists start empty, so a missing key yields an empty list rather than null. Each array
		// element is turned into a map by getJsonObject before its constructor runs.
		setAdHocExpandedElements(new ArrayList<AdHocExpandedElement>());
		if (JsonUtility.containsKey(json, "AdHocExpandedElements"))
		{
			ArrayList adHocExpandedElementsJsonArr = NativeDataLayerUtility.getJsonList(json, "AdHocExpandedElements");
			int adHocExpandedElementsJsonArrLength = adHocExpandedElementsJsonArr.size();
			for(int i = 0; i < adHocExpandedElementsJsonArrLength; i++) { getAdHocExpandedElements().add(new AdHocExpandedElement(NativeDataLayerUtility.getJsonObject(adHocExpandedElementsJsonArr.get(i)))); } 
		}
		setRows(new ArrayList<DimensionColumnSpec>());
		if (JsonUtility.containsKey(json, "Rows"))
		{
			ArrayList rowsJsonArr = NativeDataLayerUtility.getJsonList(json, "Rows");
			int rowsJsonArrLength = rowsJsonArr.size();
			for(int i = 0; i < rowsJsonArrLength; i++) { getRows().add(new DimensionColumnSpec(NativeDataLayerUtility.getJsonObject(rowsJsonArr.get(i)))); } 
		}

	}

	public  ArrayList getAllColumns()
	    {
         ArrayList columns = new ArrayList();
        addDimensionColumns(columns, getRows(), rowsSection);

        return columns;

	    }

	/**
	 * Decided by the first row alone, whose type must count as date-based for DashboardModelUtils.
	 */
	protected boolean isDateHierarchy(ArrayList<DimensionColumnSpec> rows)
	    {
        return rows.size() > 0 && DashboardModelUtils.isDateBasedDataType(rows.get(0).getType());

	    }

	/**
	 * Requires a non-empty list, which fixHierarchy guarantees by checking isDateHierarchy first.
	 * It counts the consecutive leading rows whose identifier equals the first row's. For
	 * identifiers OrderDate, OrderDate, OrderDate, Region, OrderDate the result is 3, because the
	 * loop stops at Region.
	 */
	protected int getDateHierarchyDepth(ArrayList<DimensionColumnSpec> rows)
	    {
         String baseField = rows.get(0).getIdentifier();
        int count = rows.size();
        int depth = 1;
        for (int i = 1; i < count; i++)
        {
            if (rows.get(i).getIdentifier().equals(baseField))
            {
                depth += 1;
            }
            else
            {
                break;
            }
        }

		return depth;
	    }

	/**
	 * Only date hierarchies touch AdHocFields: a depth of 3 stores 3, a depth of 1 clears it, and
	 * a non-date first row leaves it as it was. The list is returned as passed.
	 */
	protected ArrayList<DimensionColumnSpec> fixHierarchy(ArrayList<DimensionColumnSpec> rows)
	    {
        if (isDateHierarchy(rows))
        {
            int dateDepth = getDateHierarchyDepth(rows);

            if (dateDepth > 1)
            {
                setAdHocFields(NativeDataLayerUtility.wrapInt(dateDepth));
            }
            else
            {
                setAdHocFields(null);
            }
        }

        return rows;

	    }

	public ArrayList getSections(DataSpec dataSpec, VisualizationSettings settings)
	{
	    ArrayList sections = new ArrayList();
	    // The tabular and XMLA flags come from the passed dataSpec, not from this spec.
	    sections.add(new VisualizationEditorSectionInfo(rowsSection, -1, false, dataSpec.getIsTabular(), false, true, dataSpec.getIsXmla()));

	    return sections;
	}

	public void addColumn(String section, BaseColumnSpec column)
	{
	    // The section name is ignored, so every column goes to rows and must be a
	    // DimensionColumnSpec or the cast throws. Passing -1 to updateAdHocFields leaves
	    // AdHocFields unchanged.
	    getRows().add((DimensionColumnSpec)column);
	    updateAdHocFields(-1);
	}

	public void insertColumn(String section, int index, BaseColumnSpec column)
	{
	    // Out-of-range indexes append: with 3 rows, an index of -1 or 7 inserts at position 3.
	    int insertIndex = (index < 0 || index > getRows().size()) ? getRows().size() : index;
	    getRows().add(insertIndex, (DimensionColumnSpec)column);
	    updateAdHocFields(-1);
	}

	public int removeColumn(String section, String identifier)
	{
	    // The index reported by removeFromDimensions drives the AdHocFields adjustment and is also
	    // returned to the caller.
	    int removeFieldIndex = removeFromDimensions(getRows(), identifier);
	    updateAdHocFields(removeFieldIndex);
	    return removeFieldIndex;
	}

	public ArrayList loadFromColumns(ArrayList columns)
	{
	    // Each call receives the collection returned by the call before it.
	    ArrayList newColumnsCollection = addSectionColumns(rowsSection, columns, rowsSection);
	    newColumnsCollection = addSectionColumns(rowsSection, newColumnsCollection, labelSection);
	    newColumnsCollection = addSectionColumns(rowsSection, newColumnsCollection, dateSection);
	    // The grid-columns call, with its extra argument 1, runs only when the earlier calls left
	    // rows empty.
	    if (getRows().size() == 0)
	    {
	        newColumnsCollection = addSectionColumns(rowsSection, newColumnsCollection, gridColumnsSection, 1);
	    }
	    // fixHierarchy then records any date hierarchy depth found among the loaded rows.
	    setRows(fixHierarchy(getRows()));
	    return newColumnsCollection;
	}

/**
 * Shrinks AdHocFields when a removed row lay inside the date hierarchy. With AdHocFields 3,
 * removing index 1 gives 2, and with AdHocFields 1, removing index 0 gives null. An index of 3 or
 * more, a negative index, or a null AdHocFields changes nothing.
 */
protected void updateAdHocFields(int removeFieldIndex)
{
if (removeFieldIndex >= 0 && !NativeDataLayerUtility.isNullInt(getAdHocFields()))
        {
int adHocFields = NativeDataLayerUtility.unwrapInt(getAdHocFields());
            if (removeFieldIndex < adHocFields)
            {
if (adHocFields <= 1)
                {
                    setAdHocFields( null );
                }
                else
                {
                    setAdHocFields( NativeDataLayerUtility.wrapInt(adHocFields - 1) );
                }
            }
        }
	    }


public int removeColumn(String section, String identifier, com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType dateAggregationType) {
	int removeFieldIndex = -1;
	// Only the rows and label sections are handled. Any other section returns -1 and changes
	// nothing.
	if (section.equals(rowsSection) || section.equals(labelSection)) {
        removeFieldIndex = removeFromDimensions(getRows(), identifier, dateAggregationType);
	    updateAdHocFields(removeFieldIndex);
	}
	return removeFieldIndex;
}

}
