/*
 * A dimension field grouped by date, adding an aggregation type and an optional formatting spec to
 * the drill-down state it inherits. A new field starts with YEAR and no formatting. The JSON
 * constructor reads the formatting only when its key is present. toJson writes every inherited
 * field and both own fields into a new map.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.HashMap;

public class SummarizationDateField
    extends SummarizationDimensionField
    implements IDashboardModelObject
{
  private DashboardDateAggregationType _dateAggregationType;

  public DashboardDateAggregationType setDateAggregationType(DashboardDateAggregationType value)
  {
      _dateAggregationType = value;
      return value;
  }

  public DashboardDateAggregationType getDateAggregationType()
  {
      return _dateAggregationType;
  }

  private DateFormattingSpec _dateFormatting;

  public DateFormattingSpec setDateFormatting(DateFormattingSpec value)
  {
      _dateFormatting = value;
      return value;
  }

  public DateFormattingSpec getDateFormatting()
  {
      return _dateFormatting;
  }

  public SummarizationDateField()
  {
      setDateAggregationType(DashboardDateAggregationType.YEAR);
  }

  public SummarizationDateField(SummarizationDateField sourceObj)
  {
      super(sourceObj);

      setDateAggregationType(sourceObj.getDateAggregationType());
      // The formatting spec is passed through CloneUtils.cloneObject instead of being shared by
      // reference.
      setDateFormatting((DateFormattingSpec)CloneUtils.cloneObject(sourceObj.getDateFormatting()));
  }

  public SummarizationDateField(HashMap json)
  {
      super(json);

      // There is no YEAR fallback here; the aggregation comes entirely from
      // readDateAggregationType on the loaded string.
      setDateAggregationType(DashboardEnumDeserialization.readDateAggregationType(JsonUtility.loadString(json, "DateAggregationType")));
      // Without a "DateFormatting" key the spec stays null, and toJson then passes that null to
      // saveJsonObject.
      if (JsonUtility.containsKey(json, "DateFormatting"))
      {
          setDateFormatting(new DateFormattingSpec(NativeDataLayerUtility.getJsonObject(json.get("DateFormatting"))));
      }
  }

  ;

  public Object clone()
  {
      return new SummarizationDateField(this);
  }

  public HashMap toJson()
  {
      HashMap json = new HashMap();

      // Set the _type property.
      JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));

      // Serialize all the other properties.
      JsonUtility.saveObject(json, "FieldName", getFieldName());
      JsonUtility.saveObject(json, "Description", getDescription());
      JsonUtility.saveStringList(json, "DrillDownElements", getDrillDownElements());
      JsonUtility.saveStringList(json, "ExpandedItems", getExpandedItems());
      JsonUtility.saveObject(json, "SortByField", getSortByField());
      JsonUtility.saveObject(json, "DateAggregationType", DashboardEnumSerialization.writeDateAggregationType(getDateAggregationType()));
      JsonUtility.saveJsonObject(json, "DateFormatting", getDateFormatting());

      return json;
  }

  ;
}
