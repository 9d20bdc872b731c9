package com.lorvotor.reportplus.datalayer;
import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardGaugeViewType;
import com.lorvotor.reportplus.dashboardmodel.DashboardMapLocationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardScatterMapColorizationModeType;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.GaugeVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.LabelsVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.LinearGaugeVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.MapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.QuickFilter;
import com.lorvotor.reportplus.dashboardmodel.ScatterMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.SingleGaugeVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDateField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.TabularColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TreeMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TreeMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.datalayer.engine.FilterUtility;

import java.util.ArrayList;

public class DashboardModelUtils
{
    /**
     * Builds the data spec for a visualization type from its settings and fields. Returns null
     * when the settings class does not match the type, when a required column cannot be resolved,
     * or when the type is HEAT_MAP or unknown. visualizationType must not be null.
     */
    private static VisualizationDataSpec getVisualizationDataSpec(ArrayList<Field> fields,
                                                                  String visualizationType,
                                                                  VisualizationSettings settings)
    {
       if (visualizationType.equals("CHART"))
       {
          if (!(settings instanceof ChartVisualizationSettings))
             return null;

          ChartVisualizationSettings vizSettings = (ChartVisualizationSettings)settings;
          String labelFieldName = vizSettings.getLabelField();
          // A label name that is missing or matches no field falls back to the first non-numeric
          // column, and the chart needs at least one.
          Field labelField = labelFieldName != null ? getField(fields, labelFieldName) : null;

          if (labelField == null)
          {
             labelField = getFirstNonNumericColumn(fields);

             if (labelField == null)
                return null;
          }

          return createChartVisualizationSpec(fields, vizSettings, labelField);
       }
       else if (visualizationType.equals("GAUGE"))
       {
          if (!(settings instanceof GaugeVisualizationSettings))
             return null;

          GaugeVisualizationSettings vizSettings = (GaugeVisualizationSettings)settings;
          String labelColumnName = vizSettings.getLabelColumnName();
          String valueColumnName = vizSettings.getValueColumnName();
          String targetColumnName = vizSettings.getTargetColumnName();
          boolean isLabelColumnRequired = true;
          boolean isTargetColumnRequired = false;

          // BULLET_GRAPH is the only view that needs a target. SINGLE_VALUE and CIRCULAR make the
          // label optional, and every other view needs one.
          if (vizSettings.getViewType() == DashboardGaugeViewType.BULLET_GRAPH)
          {
             isTargetColumnRequired = true;
          }
          else if (vizSettings.getViewType() == DashboardGaugeViewType.SINGLE_VALUE ||
                   vizSettings.getViewType() == DashboardGaugeViewType.CIRCULAR)
          {
             isLabelColumnRequired = false;
          }

          Field labelField = labelColumnName != null ? getField(fields, labelColumnName) : null;

          // The fallback label is looked up even when no label is required, so a single-value or
          // circular gauge still gets a label whenever a non-numeric column exists.
          if ((labelField == null))
             labelField = getFirstNonNumericColumn(fields);

          if (isLabelColumnRequired && (labelField == null))
             return null;

          Field valueField = valueColumnName != null ? getField(fields, valueColumnName) : null;

          if (valueField == null)
          {
             // The label's name is passed as the excluded name so the value search skips it; it is
             // null when there is no label.
             String excludedName = (labelField == null ? null : labelField.getFieldName());

             valueField = getFirstNumericColumn(fields, excludedName);

             if (valueField == null)
                return null;
          }

          Field targetField = null;

          if (isTargetColumnRequired)
          {
             // The target has no fallback: an explicit name must resolve to a field, or no spec is
             // built.
             targetField = targetColumnName != null ? getField(fields, targetColumnName) : null;

             if (targetField == null)
                return null;
          }

          if ((vizSettings.getViewType() == DashboardGaugeViewType.SINGLE_VALUE) ||
              (vizSettings.getViewType() == DashboardGaugeViewType.CIRCULAR))
          {
              SingleGaugeVisualizationDataSpec dataSpec = new SingleGaugeVisualizationDataSpec();

              dataSpec.setValue(singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.singleValueSection,
                                                                  valueField,
                                                                  createSummarizationValueField(valueField))));
              if (labelField != null)
              {
                  dataSpec.setLabel(new DimensionColumnSpec(VisualizationDataSpec.labelSection,
                                                                labelField,
                                                                createSummarizationField(labelField)));
              }

              return dataSpec;
          }
          else
          {
              LinearGaugeVisualizationDataSpec dataSpec = new LinearGaugeVisualizationDataSpec();

              dataSpec.setValue(singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.singleValueSection,
                                                                              valueField,
                                                                              createSummarizationValueField(valueField))));

              // labelField is non-null here, because only SINGLE_VALUE and CIRCULAR allow a
              // missing label and those views take the other branch.
              dataSpec.getLabels().add(new DimensionColumnSpec(VisualizationDataSpec.labelSection,
                                                               labelField,
                                                               createSummarizationField(labelField)));

              if (targetField != null)
              {
                  dataSpec.setTarget(singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.singleValueSection,
                                                                                   targetField,
                                                                                   createSummarizationValueField(targetField))));
              }

              return dataSpec;
          }
       }
       else if (visualizationType.equals("MAP"))
       {
          if (!(settings instanceof MapVisualizationSettings))
             return null;

          MapVisualizationSettings vizSettings = (MapVisualizationSettings)settings;

          // A latitude and longitude held in a single field is not supported here, so no spec is
          // built.
          if (vizSettings.getLocationType() == DashboardMapLocationType.LATITUDE_LONGITUDE_SINGLE_FIELD)
              return null;

          ScatterMapVisualizationDataSpec dataSpec = new ScatterMapVisualizationDataSpec();
          String displayColumnName = vizSettings.getDisplayColumnName();
          String displayValueColumnName = vizSettings.getDisplayValueColumnName();
          boolean useGeocoding = vizSettings.getLocationType() == DashboardMapLocationType.GEOCODING;
          // Only the column names for the active location type are read. The others stay null, so
          // their fields resolve to null below.
          String geolocationColumnName = useGeocoding ? vizSettings.getGeolocationColumnName() : null;
          String latitudeColumnName = useGeocoding ? null : vizSettings.getLatitudeColumnName();
          String longitudeColumnName = useGeocoding ? null : vizSettings.getLongitudeColumnName();

          Field labelField = displayColumnName != null ? getField(fields, displayColumnName) : null;
          Field valueField = displayValueColumnName != null ? getField(fields, displayValueColumnName) : null;
          Field geolocationField = geolocationColumnName != null ? getField(fields, geolocationColumnName) : null;
          Field latitudeField = latitudeColumnName != null ? getField(fields, latitudeColumnName) : null;
          Field longitudeField = longitudeColumnName != null ? getField(fields, longitudeColumnName) : null;

          // Geocoding needs the geolocation field, and the latitude/longitude mode needs both
          // fields. The label and value columns stay optional and have no fallback.
          if ((useGeocoding && geolocationField == null) ||
              (!useGeocoding && (latitudeField == null || longitudeField == null)))
              return null;

          if (geolocationField != null)
          {
              dataSpec.setLocation(new DimensionColumnSpec(VisualizationDataSpec.locationSection,
                      geolocationField,
                      createSummarizationField(geolocationField)));
          }
          else
          {
              // Latitude is stored as the location and longitude separately, both in
              // locationSection. The single-field flag is then cleared.
              dataSpec.setLocation(new DimensionColumnSpec(VisualizationDataSpec.locationSection,
                                                            latitudeField,
                                                            createSummarizationField(latitudeField)));
              dataSpec.setLongitude(new DimensionColumnSpec(VisualizationDataSpec.locationSection,
                                                             longitudeField,
                                                             createSummarizationField(longitudeField)));

              dataSpec.setIsSingleLocationField(false);
          }

          if (labelField != null)
          {
             dataSpec.setLabel(new DimensionColumnSpec(VisualizationDataSpec.labelSection,
                                                        labelField,
                                                        createSummarizationField(labelField)));
          }

          if (valueField != null)
          {
             dataSpec.setMapColor(singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.valuesSection,
                                                                         valueField,
                                                                         createSummarizationValueField(valueField))));
          }

          return dataSpec;
       }
       else if (visualizationType.equals("HEAT_MAP"))
       {
           return null;
       }
       else if (visualizationType.equals("IMAGE"))
       {

          Field urlField = null;

          if ((settings instanceof AssetVisualizationSettings))
          {
              String urlColumn = ((AssetVisualizationSettings)settings).getUrlColumn();

              if (urlColumn != null)
                  urlField = getField(fields, urlColumn);
          }

          // A URL column that is not named or not found falls back to getUrlColumn. The spec is
          // returned even when no URL column is found.
          if (urlField == null)
             urlField = getUrlColumn(fields);

          AssetVisualizationDataSpec dataSpec = new AssetVisualizationDataSpec();

          if (urlField != null)
             dataSpec.setUrlColumn(new TabularColumnSpec(VisualizationDataSpec.columnsSection, urlField));

          return dataSpec;
       }
       else if (visualizationType.equals("TREE_MAP"))
       {
          Field labelField = null;
          Field valueField = null;

          if ((settings instanceof TreeMapVisualizationSettings))
          {
              TreeMapVisualizationSettings vizSettings = (TreeMapVisualizationSettings)settings;
              String labelColumnName = vizSettings.getLabelColumnName();
              String valueColumnName = vizSettings.getValueColumnName();

              labelField = labelColumnName == null ? null : getField(fields, labelColumnName);
              valueField = valueColumnName == null ? null : getField(fields, valueColumnName);
          }

          // Label and value both fall back to column searches, and the tree map is dropped if
          // either is still missing.
          if (labelField == null)
              labelField = getFirstNonNumericColumn(fields);

          if (valueField == null)
          {
              String excludedName = (labelField == null ? null : labelField.getFieldName());
              valueField = getFirstNumericColumn(fields, excludedName);
          }

          if ((valueField == null) || (labelField == null))
              return null;

          TreeMapVisualizationDataSpec dataSpec = new TreeMapVisualizationDataSpec();

          dataSpec.getLabels().add(new DimensionColumnSpec(VisualizationDataSpec.labelSection,
                  labelField,
                  createSummarizationField(labelField)));

          dataSpec.setValue(singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.valuesSection,
                                valueField,
                                createSummarizationValueField(valueField))));

          return dataSpec;
       }

       return null;
    }

    private static LabelsVisualizationDataSpec createChartVisualizationSpec(ArrayList<Field> fields,
                                                                            ChartVisualizationSettings vizSettings,
                                                                            Field labelField)
    {
       // CANDLESTICK and OHLC build financial specs, COMPOSITE builds a composite spec, and BUBBLE
       // and SCATTER build scatter specs. Every other chart type builds a category spec.
       if ((vizSettings.getChartType() == DashboardChartType.CANDLESTICK) ||
            (vizSettings.getChartType() == DashboardChartType.OHLC))
       {
          return createFinancialVisualizationSpec(fields, vizSettings, labelField);
       }
       else if (vizSettings.getChartType() == DashboardChartType.COMPOSITE)
       {
          return createCompositeVisualizationSpec(fields, vizSettings, labelField);
       }
       else if ((vizSettings.getChartType() == DashboardChartType.BUBBLE) ||
                 (vizSettings.getChartType() == DashboardChartType.SCATTER))
       {
           return createScatterVisualizationSpec(fields, vizSettings, labelField);
       }
       else
       {
           return createCategoryVisualizationSpec(fields, vizSettings, labelField);
       }
    }

    /**
     * Converts MAP settings into new SCATTER_MAP settings with the "WorldCountries" region. Any
     * other type, or settings that are not MapVisualizationSettings, returns null.
     */
    private static VisualizationSettings migrateVizSettings(String visualizationType, DataSpec dataSpec, VisualizationSettings settings)
    {
       if (visualizationType.equals("MAP"))
       {
          if (!(settings instanceof MapVisualizationSettings))
             return null;

          MapVisualizationSettings vizSettings = (MapVisualizationSettings)settings;
          ScatterMapVisualizationSettings newSettings = new ScatterMapVisualizationSettings();
          newSettings.setVisualizationType("SCATTER_MAP");
          newSettings.setRegion("WorldCountries");

          String displayValueColumnName = vizSettings.getDisplayValueColumnName();

          if (displayValueColumnName != null)
          {
              // Conditional formatting comes from the tabular field or the XMLA measure named as
              // the display value column. The colorization mode is switched only when such
              // formatting exists.
              ConditionalFormattingSpec conditionalFormatting = null;

              if (dataSpec instanceof TabularDataSpec)
              {
                Field valueField = getField(((TabularDataSpec)dataSpec).getFields(), displayValueColumnName);

                if (valueField != null)
                    conditionalFormatting = valueField.getConditionalFormatting();
              }
              else if (dataSpec instanceof XmlaDataSpec)
              {
                XmlaMeasure measure = getMeasure(((XmlaDataSpec)dataSpec).getMeasures(), displayValueColumnName);

                if (measure != null)
                  conditionalFormatting = measure.getConditionalFormatting();
              }

              if (conditionalFormatting != null)
              {
                  newSettings.setConditionalFormatting(conditionalFormatting);
                  newSettings.setColorizationMode(DashboardScatterMapColorizationModeType.CONDITIONAL_FORMATTING);
              }
          }

          return newSettings;
       }

       return null;
    }

    /**
     * A null spec counts as not summarized. Any non-empty rows, columns or values list makes it
     * summarized.
     */
    public static boolean isSummarized(SummarizationSpec summarization)
    {
        if (summarization == null)
            return false;

        if (!isEmptySummarizationFieldsArray(summarization.getRows()) ||
            !isEmptySummarizationFieldsArray(summarization.getColumns()) ||
            !isEmptySummarizationValuesArray(summarization.getValues()))
        {
           return true;
        }

        return false;
    }

    public static boolean isEmptySummarizationFieldsArray(ArrayList<SummarizationDimensionField> fields)
    {
       return ((fields == null) || (fields.size() == 0));
    }

    public static boolean isEmptySummarizationValuesArray(ArrayList<SummarizationValueField> fields)
    {
       return ((fields == null) || (fields.size() == 0));
    }

    public static FormattingSpec getDefaultFormattingSpec(DashboardDataType dataType)
    {
       return FormattingDefaultSettings.appInstance().getDefaultFormattingSpec(dataType);
    }

    public static String getDefaultDateFormatForType(DashboardDataType dataType)
    {
       return FormattingDefaultSettings.appInstance().getDefaultDateFormat(dataType);
    }

	/**
	 * Only tabular specs are changed. A filter object that FilterUtility reports as not filtering
	 * its field is set to null, and fields without a filter are left alone.
	 */
	public static void removeEmptyFilters(DataSpec dataSpec)
    {
		if (dataSpec instanceof TabularDataSpec)
		{
			ArrayList<Field> fields = ((TabularDataSpec)dataSpec).getFields();
			ArrayList<QuickFilter> quickFilters = ((TabularDataSpec)dataSpec).getQuickFilters();

			int numOfFields = fields.size();
			int numOfQuickFilters = quickFilters == null ? 0 : quickFilters.size();

			for (int i = 0; i < numOfFields; i++)
			{
				Field field = fields.get(i);

				if (field.getFilter() != null && !FilterUtility.fieldIsFiltered(field))
				{
					field.setFilter(null);
				}
			}
		}
	}

    /**
     * Returns an untyped list holding TabularColumnSpec entries for tabular specs or
     * DimensionColumnSpec entries for XMLA specs. It is empty for any other spec. Transposed
     * tabular specs read their transposed fields.
     */
    public static ArrayList getFieldFilters(DataSpec dataSpec, boolean skipEmpty)
    {
        ArrayList filters = new ArrayList();
        ArrayList fields = null;

        if (dataSpec instanceof TabularDataSpec)
        {
            if (((TabularDataSpec)dataSpec).getIsTransposed())
                fields = ((TabularDataSpec)dataSpec).getTransposedFields();
            else
                fields = ((TabularDataSpec)dataSpec).getFields();

            ArrayList<QuickFilter> quickFilters = ((TabularDataSpec)dataSpec).getQuickFilters();
            int numOfFields = fields.size();
            int numOfQuickFilters = quickFilters == null ? 0 : quickFilters.size();

            for (int i = 0; i < numOfFields; i++)
            {
                Field field = (Field)fields.get(i);

				if ((skipEmpty && field.getFilter() != null) || FilterUtility.fieldIsFiltered(field))
                {
                    boolean fieldHasQuickFilter = false;
    
                    // A field that already has a quick filter with the same name is left out. A
                    // quick filter with a null name never matches.
                    for (int j = 0; j < numOfQuickFilters; j++)
                    {
                        QuickFilter quickFilter = (QuickFilter)quickFilters.get(j);
    
                        if (quickFilter.getFieldName() != null &&
                            quickFilter.getFieldName().equals(field.getFieldName()))
                        {
                            fieldHasQuickFilter = true;
                            break;
                        }
                    }
    
                    if (!fieldHasQuickFilter)
                        filters.add(new TabularColumnSpec(VisualizationDataSpec.filtersSection, field));
                }
            }
        }
        else if (dataSpec instanceof XmlaDataSpec)
        {
            XmlaDataSpec xmlaSpec = (XmlaDataSpec)dataSpec;

            addXmlaElements(filters, xmlaSpec.getDataFilters(), xmlaSpec.getFilters());
        }

        return filters;
    }

    /**
     * Adds each data filter whose unique name is not already among the filter elements. A null
     * data filter list adds nothing.
     */
    private static void addXmlaElements(ArrayList filters, ArrayList<XmlaDimensionElement> dataFilters, ArrayList<XmlaDimensionElement> filterElements)
    {
        int numOfDataFilters = dataFilters == null ? 0 : dataFilters.size();

        for (int i = 0; i < numOfDataFilters; i++)
        {
            XmlaDimensionElement element = (XmlaDimensionElement)dataFilters.get(i);

            if (getXmlaElement(filterElements, element.getUniqueName()) == null)
                filters.add(new DimensionColumnSpec(VisualizationDataSpec.filtersSection, element));
        }
    }

    /**
     * Only the first label decides the result: it is date-based when that label has a
     * SummarizationDateField. An empty label list gives false.
     */
    public static boolean isDateBasedTreeMap(TreeMapVisualizationDataSpec tree)
    {
        ArrayList<DimensionColumnSpec> labelCollection = tree.getLabels();

        if (labelCollection.size() == 0)
            return false;

        DimensionColumnSpec labelColumn = labelCollection.get(0);
        SummarizationDimensionField summarizationField = labelColumn.getSummarizationField();

        if ((summarizationField != null) && summarizationField instanceof SummarizationDateField)
            return true;

        return false;
    }

    /**
     * Applies the single-step overload levelsToMove times. Zero or a negative count returns the
     * current aggregation, and once the last level is reached further steps leave it there.
     */
    public static DashboardDateAggregationType getNextDateAggregation(DashboardDataType dataType, DashboardDateAggregationType currentDateAggregation, int levelsToMove)
    {
        DashboardDateAggregationType dateAggregation = currentDateAggregation;

        for (int i = 0; i < levelsToMove; i++)
            dateAggregation = getNextDateAggregation(dataType, dateAggregation);

        return dateAggregation;
    }

    /**
     * Steps one level down the date hierarchy YEAR, QUARTER, MONTH, DAY, HOUR, MINUTE. SEMESTER
     * also steps to QUARTER. DATE stops at DAY and MINUTE stops for every type, so the last level
     * returns itself; any other value is returned unchanged.
     */
    public static DashboardDateAggregationType getNextDateAggregation(DashboardDataType dataType, DashboardDateAggregationType currentDateAggregation)
    {
        if (currentDateAggregation == DashboardDateAggregationType.YEAR)
            return DashboardDateAggregationType.QUARTER;
        else if (currentDateAggregation == DashboardDateAggregationType.SEMESTER)
            return DashboardDateAggregationType.QUARTER;
        else if (currentDateAggregation == DashboardDateAggregationType.QUARTER)
            return DashboardDateAggregationType.MONTH;
        else if (currentDateAggregation == DashboardDateAggregationType.MONTH)
            return DashboardDateAggregationType.DAY;
        else if (currentDateAggregation == DashboardDateAggregationType.DAY)
        {
            if (dataType == DashboardDataType.DATE)
                return currentDateAggregation;
            else
                return DashboardDateAggregationType.HOUR;
        }
        else if (currentDateAggregation == DashboardDateAggregationType.HOUR)
            return DashboardDateAggregationType.MINUTE;

        return currentDateAggregation;
    }

    /**
     * Steps one level up. The type's first level returns itself, so TIME stays at HOUR. SEMESTER
     * and QUARTER both go to YEAR, so the climb is DAY, MONTH, QUARTER, YEAR and never passes
     * through SEMESTER.
     */
    public static DashboardDateAggregationType getPreviousDateAggregation(DashboardDataType dataType, DashboardDateAggregationType currentDateAggregation)
    {
        if (getFirstDateAggregation(dataType) == currentDateAggregation)
            return currentDateAggregation;
        else if (currentDateAggregation == DashboardDateAggregationType.DAY)
            return DashboardDateAggregationType.MONTH;
        else if (currentDateAggregation == DashboardDateAggregationType.MONTH)
            return DashboardDateAggregationType.QUARTER;
        else if (currentDateAggregation == DashboardDateAggregationType.SEMESTER || currentDateAggregation == DashboardDateAggregationType.QUARTER)
            return DashboardDateAggregationType.YEAR;
        else if (currentDateAggregation == DashboardDateAggregationType.HOUR)
            return DashboardDateAggregationType.DAY;
        else if (currentDateAggregation == DashboardDateAggregationType.MINUTE)
            return DashboardDateAggregationType.HOUR;

        return currentDateAggregation;
    }

    /**
     * Counts steps from the first level of the type's hierarchy, e.g. for a non-DATE, non-TIME
     * type MONTH gives YEAR 0, QUARTER 1, MONTH 2, so 2. The aggregation must be reachable by
     * repeated getNextDateAggregation from the first level, or the loop does not end: SEMESTER is
     * never reached, and neither is HOUR for DATE.
     */
    public static int getLevelInStandardDateHierarchy(DashboardDataType dataType, DashboardDateAggregationType currentDateAggregation)
    {
        int level = 0;
        DashboardDateAggregationType aggregation = getFirstDateAggregation(dataType);

        while (aggregation != currentDateAggregation)
        {
            aggregation = getNextDateAggregation(dataType, aggregation);
            level++;
        }

        return level;
    }

    /**
     * DATE ends at DAY, and every other type ends at MINUTE.
     */
    public static boolean isLastDateAggregation(DashboardDataType dataType, DashboardDateAggregationType dateAggregation)
    {
        if (dataType == DashboardDataType.DATE)
            return dateAggregation == DashboardDateAggregationType.DAY;
        else
            return dateAggregation == DashboardDateAggregationType.MINUTE;
    }

    public static DashboardDateAggregationType getFirstDateAggregation(DashboardDataType dataType)
    {
        // TIME starts at HOUR, and every other type starts at YEAR.
        if (dataType == DashboardDataType.TIME)
            return DashboardDateAggregationType.HOUR;
        else
            return DashboardDateAggregationType.YEAR;
    }

    public static DashboardDateAggregationType getLastDateAggregation(DashboardDataType dataType)
    {
        if (dataType == DashboardDataType.DATE)
            return DashboardDateAggregationType.DAY;
        else
            return DashboardDateAggregationType.MINUTE;
    }

    /**
     * True only when A is reached by stepping down from B before the type's last level. For DATE,
     * A = DAY and B = YEAR walks QUARTER, MONTH, DAY and returns true. A equal to B, or A above B,
     * returns false.
     */
    public static boolean isLowerDateAggregation(DashboardDataType dataType, DashboardDateAggregationType dateAggregationA, DashboardDateAggregationType dateAggregationB)
    {
         DashboardDateAggregationType currentAggregation = dateAggregationB;

         while (!isLastDateAggregation(dataType, currentAggregation))
         {
            currentAggregation = getNextDateAggregation(dataType, currentAggregation);

            if (currentAggregation == dateAggregationA)
                return true;
         }

         return false;
    }

    /**
     * When an XMLA element is present, only its drill-down members are checked and the
     * summarization field is ignored.
     */
    public static boolean isDrilledDown(DimensionColumnSpec dimensionSpec)
    {
        XmlaDimensionElement xmlaElement = dimensionSpec.getXmlaElement();

        if (xmlaElement != null)
        {
            xmlaElement = dimensionSpec.getXmlaElement();

            if ((xmlaElement.getDrillDownMembers() != null) && (xmlaElement.getDrillDownMembers().size() > 0))
                return true;
        }
        else if (dimensionSpec.getSummarizationField() != null)
        {
            SummarizationDimensionField summarizationField = dimensionSpec.getSummarizationField();

            if ((summarizationField.getDrillDownElements() != null) && (summarizationField.getDrillDownElements().size() > 0))
                return true;
        }

        return false;
    }

	 /**
	  * Appends the fields named in namedSeries in that order and skips names that match no field.
	  * namedSeries must not be null.
	  */
	 private static void addSeries(ArrayList<Field> series, ArrayList<Field> fields, ArrayList<String> namedSeries)
     {
        int numOfNamedSeries = namedSeries.size();

        for (int i = 0; i < numOfNamedSeries; i++)
        {
           Field field = getField(fields, namedSeries.get(i));

           if (field != null)
              series.add(field);
        }
    }
}
