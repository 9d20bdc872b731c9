/*
 * Indicator data spec that adds an indicator type to the inherited date and value measures and has
 * no target. Section-based edits send the date and single-value sections to those fields and pass
 * labels to the parent. getIsEmpty requires a date and exactly one visible value measure.
 * loadFromColumns fills the date, then one numeric value, then labels.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class IndicatorVisualizationDataSpec extends IndicatorBaseVisualizationDataSpec implements IDashboardModelObject {
	/**
	 * Defaults to YEAR_TO_DATE_PREVIOUS_YEAR for new specs, while JSON specs take it from the
	 * IndicatorType string.
	 */
	private DashboardIndicatorVisualizationType _indicatorType;

	public DashboardIndicatorVisualizationType setIndicatorType(DashboardIndicatorVisualizationType value)
	{
		_indicatorType = value;
		return _indicatorType;

	}
	public DashboardIndicatorVisualizationType getIndicatorType()
	{
		return _indicatorType;

	}

	public IndicatorVisualizationDataSpec()
	{
		setIndicatorType(DashboardIndicatorVisualizationType.YEAR_TO_DATE_PREVIOUS_YEAR);
	}

	public IndicatorVisualizationDataSpec(IndicatorVisualizationDataSpec other)
	    {
         super(other);
		setIndicatorType(other.getIndicatorType());

	}

	public IndicatorVisualizationDataSpec(HashMap json)
	{
		super(json);
		setIndicatorType(DashboardEnumDeserialization.readIndicatorVisualizationType(JsonUtility.loadString(json, "IndicatorType")));

	}
	  public Object clone()
	    {
         return new IndicatorVisualizationDataSpec(this);

	    }
	  /**
	   * Repeats the base class's keys and adds IndicatorType, which the JSON constructor reads
	   * back.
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
		    JsonUtility.saveObject(json,"IndicatorType", DashboardEnumSerialization.writeIndicatorVisualizationType(this.getIndicatorType()));

		    return json;

		   }
	  public ArrayList getAllColumns()
	  {
	   // Parent columns come first, then the date under dateSection and the values under
	   // singleValueSection.
	   ArrayList columns = super.getAllColumns();
	  addDimensionColumn(columns, this.getDate(), dateSection);
	  addMeasureColumns(columns, this.getValue(), singleValueSection);

	  return columns;

	  }
	  public ArrayList getSections(DataSpec dataSpec, VisualizationSettings settings)
	  {
	      ArrayList sections = new ArrayList();
	      // Three sections in order: date, single value, and category. The category section reuses
	      // labelSection under the category localization key and takes its tabular flag from
	      // dataSpec.
	      sections.add(new VisualizationEditorSectionInfo(dateSection, 1, false, false, true, false, dataSpec.getIsXmla()));
	      sections.add(new VisualizationEditorSectionInfo(singleValueSection, 1, true, false, false, false, dataSpec.getIsXmla()));

	      VisualizationEditorSectionInfo categorySectionInfo = new VisualizationEditorSectionInfo(labelSection, 1, false, dataSpec.getIsTabular(), false, true, dataSpec.getIsXmla());
	      categorySectionInfo.setSectionLocalizationKey(categorySection);
	      sections.add(categorySectionInfo);

	      return sections;
	  }
	  public void addColumn(String section, BaseColumnSpec column)
	  {
	      // A new date replaces the old one. Sections other than date, single value and label are
	      // ignored.
	      if (section.equals(dateSection))
	      {
	          setDate((DimensionColumnSpec)column);
	      }
	      else if (section.equals(singleValueSection))
	      {
	          getValue().add((MeasureColumnSpec)column);
	      }
	      else if (section.equals(labelSection))
	      {
	          super.addColumn(section, column);
	      }
	  }
	  public int removeColumn(String section, String identifier)
	  {
	      int removeFieldIndex = -1;
	      // Clearing the date ignores the identifier and returns 0 only if a date was present.
	      // Unmatched sections keep -1.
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
	      else if (section.equals(labelSection))
	      {
	          removeFieldIndex = super.removeColumn(section, identifier);
	      }

	      return removeFieldIndex;
	  }
	  public void insertColumn(String section, int index, BaseColumnSpec column)
	  {
	      // The index has no meaning for the single date slot, so this defers to addColumn.
	      if (section.equals(dateSection))
	      {
	          addColumn(section, column);
	      }
	      else if (section.equals(singleValueSection))
	      {
	          // Out-of-range indexes append: -1 or 4 on a 3-item list inserts at position 3.
	          int insertIndex = (index < 0 || index > getValue().size()) ? getValue().size() : index;
	          getValue().add(insertIndex, (MeasureColumnSpec)column);
	      }
	      else
	      {
	          // Other sections, unknown ones included, go to the parent's insertColumn.
	          super.insertColumn(section, index, column);
	      }
	  }
	  public boolean getIsEmpty()
	  {
	      // True when the date is missing or the visible Value count is anything but one, for
	      // example zero or two.
	      return (getDate() == null || getVisibleMeasureCount(getValue()) != 1);
	  }
	  public ArrayList loadFromColumns(ArrayList columns)
	  {
	      // Each step gets the collection returned by the previous one: the date first, then one
	      // numeric column for Value, then labels from the rows and label sections.
	      ArrayList newColumnsCollection = addDateColumn(dateSection, columns);
	      newColumnsCollection = addNumericColumns(singleValueSection, newColumnsCollection, 1);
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
