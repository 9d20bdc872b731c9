/*
 * Indicator data spec that pairs the inherited date and value measures with a list of target
 * measures, a date filter type and an optional custom date range. Editor actions arrive as section
 * names: addColumn, insertColumn and removeColumn send the date, single-value and target sections
 * to the matching field and pass the label section to the parent. getIsEmpty requires a date plus
 * exactly one visible value measure and one visible target measure. loadFromColumns fills these in
 * that order before it picks labels.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class IndicatorTargetVisualizationDataSpec extends IndicatorBaseVisualizationDataSpec implements IDashboardModelObject {

	private ArrayList<MeasureColumnSpec> _target;

	public ArrayList<MeasureColumnSpec> setTarget(ArrayList<MeasureColumnSpec> value)
	{
		_target = value;
		return _target;

	}
	public ArrayList<MeasureColumnSpec> getTarget()
	{
		return _target;

	}
	private DashboardIndicatorTargetDateFilterType _dateFilterType;

	public DashboardIndicatorTargetDateFilterType setDateFilterType(DashboardIndicatorTargetDateFilterType value)
	{
		_dateFilterType = value;
		return _dateFilterType;

	}
	public DashboardIndicatorTargetDateFilterType getDateFilterType()
	{
		return _dateFilterType;

	}
	/**
	 * Stays null until it is set explicitly, copied, or read from a CustomDateRange key.
	 */
	private DateRange _customDateRange;

	public DateRange setCustomDateRange(DateRange value)
	{
		_customDateRange = value;
		return _customDateRange;

	}
	public DateRange getCustomDateRange()
	{
		return _customDateRange;

	}

	/**
	 * A new spec filters year-to-date and has no custom range.
	 */
	public IndicatorTargetVisualizationDataSpec()
	{
		setTarget(new ArrayList<MeasureColumnSpec>());
		setDateFilterType(DashboardIndicatorTargetDateFilterType.YEAR_TO_DATE);
	}

	public IndicatorTargetVisualizationDataSpec(IndicatorTargetVisualizationDataSpec other)
	    {
         super(other);
		setTarget(CloneListUtils.cloneList(other.getTarget(), new ArrayList<MeasureColumnSpec>()));
		setDateFilterType(other.getDateFilterType());
		setCustomDateRange((DateRange)CloneUtils.cloneObject(other.getCustomDateRange()));

	    }

	public IndicatorTargetVisualizationDataSpec(HashMap json)
	{
		super(json);
		setTarget(new ArrayList<MeasureColumnSpec>());
		if (JsonUtility.containsKey(json, "Target"))
		{
			ArrayList targetJsonArr = NativeDataLayerUtility.getJsonList(json, "Target");
			int targetJsonArrLength = targetJsonArr.size();
			for(int i = 0; i < targetJsonArrLength; i++) { getTarget().add(new MeasureColumnSpec(NativeDataLayerUtility.getJsonObject(targetJsonArr.get(i)))); } 
		}
		// Read through DashboardEnumDeserialization from the DateFilterType string; toJson writes
		// it back through the matching serializer.
		setDateFilterType(DashboardEnumDeserialization.readIndicatorTargetDateFilterType(JsonUtility.loadString(json, "DateFilterType")));
		if (JsonUtility.containsKey(json, "CustomDateRange"))
    	{
    		setCustomDateRange(new DateRange(NativeDataLayerUtility.getJsonObject((json).get("CustomDateRange"))));
    	}

	}
	  public Object clone()
	    {
         return new IndicatorTargetVisualizationDataSpec(this);

	    }
	  /**
	   * Rewrites every key written by the base class's toJson, then adds Target, DateFilterType
	   * and CustomDateRange. A key left out here is absent from the saved map.
	   */
	  public HashMap toJson() {
		    HashMap json = new HashMap();
		    JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
		    JsonUtility.saveOptionalInt(json, "AdHocFields", this.getAdHocFields());
		     JsonUtility.saveInt(json, "FormatVersion", this.getFormatVersion());
		    JsonUtility.saveContainer(json, "AdHocExpandedElements", this.getAdHocExpandedElements());
		    JsonUtility.saveContainer(json, "Rows", this.getRows());
		    JsonUtility.saveJsonObject(json, "Date", this.getDate());
		    JsonUtility.saveContainer(json, "Value", this.getValue());
		    JsonUtility.saveContainer(json, "Target", this.getTarget());
		    JsonUtility.saveObject(json,"DateFilterType", DashboardEnumSerialization.writeIndicatorTargetDateFilterType(this.getDateFilterType()));
		    JsonUtility.saveJsonObject(json, "CustomDateRange", this.getCustomDateRange());

		    return json;

		   } 
	  public ArrayList getAllColumns()
	  {
	   // Parent columns come first, followed by the date, value and target columns, each tagged
	   // with its section.
	   ArrayList columns = super.getAllColumns();
	  addDimensionColumn(columns, this.getDate(), dateSection);
	  addMeasureColumns(columns, this.getValue(), singleValueSection);
	  addMeasureColumns(columns, this.getTarget(), targetSection);

	  return columns;

	  }
	  public ArrayList getSections(DataSpec dataSpec, VisualizationSettings settings)
	  {
	      ArrayList sections = new ArrayList();
	      // Sections are listed in the order date, value, target, category. Only the category
	      // section uses the passed dataSpec's tabular flag.
	      sections.add(new VisualizationEditorSectionInfo(dateSection, 1, false, false, true, false, dataSpec.getIsXmla()));
	      sections.add(new VisualizationEditorSectionInfo(singleValueSection, 1, true, false, false, false, dataSpec.getIsXmla()));
	      sections.add(new VisualizationEditorSectionInfo(targetSection, 1, true, false, false, false, dataSpec.getIsXmla()));

	      VisualizationEditorSectionInfo categorySectionInfo = new VisualizationEditorSectionInfo(labelSection, 1, false, dataSpec.getIsTabular(), false, true, dataSpec.getIsXmla());
	      // The label section is shown under the category localization key.
	      categorySectionInfo.setSectionLocalizationKey(categorySection);
	      sections.add(categorySectionInfo);

	      return sections;
	  }
	  public void addColumn(String section, BaseColumnSpec column)
	  {
	      // A date column replaces any existing date. Sections other than the four listed are
	      // ignored without error.
	      if (section.equals(dateSection))
	      {
	          setDate((DimensionColumnSpec)column);
	      }
	      else if (section.equals(singleValueSection))
	      {
	          getValue().add((MeasureColumnSpec)column);
	      }
	      else if (section.equals(targetSection))
	      {
	          getTarget().add((MeasureColumnSpec)column);
	      }
	      else if (section.equals(labelSection))
	      {
	          super.addColumn(section, column);
	      }
	  }
	  public int removeColumn(String section, String identifier)
	  {
	      // Stays -1 for unrecognised sections, and in the date section when no date was set.
	      int removeFieldIndex = -1;
	      // The date section ignores the identifier: it clears Date and returns 0 if a date was
	      // set.
	      if (section.equals(dateSection))
	      {
	          if (getDate() != null)
	          {
	              removeFieldIndex = 0;
	          }

	          setDate(null);
	      }
	      else if (section.equals(singleValueSection))
	      {
	          removeFieldIndex = removeFromMeasures(getValue(), identifier);
	      }
	      else if (section.equals(targetSection))
	      {
	          removeFieldIndex = removeFromMeasures(getTarget(), identifier);
	      }
	      else if (section.equals(labelSection))
	      {
	          removeFieldIndex = super.removeColumn(section, identifier);
	      }

	      return removeFieldIndex;
	  }
	  public void insertColumn(String section, int index, BaseColumnSpec column)
	  {
	      // The index has no meaning for the single date slot, so this falls back to replacement
	      // through addColumn.
	      if (section.equals(dateSection))
	      {
	          addColumn(section, column);
	      }
	      else if (section.equals(singleValueSection))
	      {
	          // Out-of-range indexes append: index 5 on a 2-item list inserts at position 2.
	          int insertIndex = (index < 0 || index > getValue().size()) ? getValue().size() : index;
	          getValue().add(insertIndex, (MeasureColumnSpec)column);
	      }
	      else if (section.equals(targetSection))
	      {
	          int insertIndex = (index < 0 || index > getTarget().size()) ? getTarget().size() : index;
	          getTarget().add(insertIndex, (MeasureColumnSpec)column);
	      }
	      else
	      {
	          // Unlike addColumn, which ignores unknown sections, this passes them to the parent's
	          // insertColumn.
	          super.insertColumn(section, index, column);
	      }
	  }
	  public boolean getIsEmpty()
	  {
	      // Empty unless all three slots are filled exactly. For example, two visible value
	      // measures or a missing date make it empty.
	      return (getDate() == null || getVisibleMeasureCount(getValue()) != 1 || getVisibleMeasureCount(getTarget()) != 1);
	  }
	  public ArrayList loadFromColumns(ArrayList columns)
	  {
	      // Each step takes the collection returned by the one before. The date step runs first,
	      // then one numeric column for Value and one for Target, then labels.
	      ArrayList newColumnsCollection = addDateColumn(dateSection, columns);
	      newColumnsCollection = addNumericColumns(singleValueSection, newColumnsCollection, 1);
	      newColumnsCollection = addNumericColumns(targetSection, newColumnsCollection, 1);
	      newColumnsCollection = addSectionColumns(labelSection, newColumnsCollection, rowsSection);
	      newColumnsCollection = addSectionColumns(labelSection, newColumnsCollection, labelSection);
	      // Grid columns are tried, with an extra argument of 1, only when no labels were
	      // gathered.
	      if (getLabels().size() == 0)
	      {
	          newColumnsCollection = addSectionColumns(labelSection, newColumnsCollection, gridColumnsSection, 1);
	      }
	      return newColumnsCollection;
	  }
}
