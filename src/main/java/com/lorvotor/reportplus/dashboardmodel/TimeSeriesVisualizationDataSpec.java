/*
 * Describes the data bindings of a time-series chart on top of the category data spec, reusing its
 * rows, category and values and adding one label that must be a date. The parent's loadFromColumns
 * fills the labels first; this class then reworks the single label using the two static helpers,
 * which scan the incoming column list by identifier. getSections, isDateOnlySection,
 * setDefaultDateAggregation and getLabelSectionLimit all treat the label section as holding one
 * date field. toJson writes the state into a HashMap under fixed keys, with "_type" naming the
 * concrete class.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class TimeSeriesVisualizationDataSpec extends CategoryVisualizationDataSpec implements IDashboardModelObject
{
    public TimeSeriesVisualizationDataSpec()
    {
    }

    public TimeSeriesVisualizationDataSpec(TimeSeriesVisualizationDataSpec source)
    {
        super(source);
    }

    public TimeSeriesVisualizationDataSpec(HashMap values)
    {
        super(values);
    }

    /**
     * Copying goes through the copy constructor, so the clone is also a
     * TimeSeriesVisualizationDataSpec and not just its parent type.
     */
    public Object clone()
    {
        return new TimeSeriesVisualizationDataSpec(this);
    }

    public HashMap toJson()
    {
        HashMap values = new HashMap();
        JsonUtility.saveObject(values, "_type", JsonUtility.getClassTypeName(this));
        JsonUtility.saveOptionalInt(values, "AdHocFields", getAdHocFields());
        JsonUtility.saveInt(values, "FormatVersion", getFormatVersion());
        JsonUtility.saveContainer(values, "AdHocExpandedElements", getAdHocExpandedElements());
        JsonUtility.saveContainer(values, "Rows", getRows());
        JsonUtility.saveJsonObject(values, "Category", getCategory());
        JsonUtility.saveContainer(values, "Values", getValues());
        return values;
    }

    /**
     * Returns three editor sections: label, values and category. The label section uses
     * dateSection as both its section and placeholder localization key. It is given a count of 1,
     * matching getLabelSectionLimit, while values is given -1. Each section takes the XMLA flag
     * from the passed dataSpec.
     */
    public ArrayList getSections(DataSpec dataSpec, VisualizationSettings visualizationSettings)
    {
        ArrayList result;
        VisualizationEditorSectionInfo labelInfo;

        result = new ArrayList();

        labelInfo = new VisualizationEditorSectionInfo(labelSection, 1, false, false, true, true, dataSpec.getIsXmla());
        labelInfo.setSectionLocalizationKey(dateSection);
        labelInfo.setPlaceholderLocalizationKey(dateSection);
        result.add(labelInfo);
        result.add(new VisualizationEditorSectionInfo(valuesSection, -1, true, false, false, false, dataSpec.getIsXmla()));
        result.add(new VisualizationEditorSectionInfo(categorySection, 1, false, false, false, true, dataSpec.getIsXmla()));

        return result;
    }

    /**
     * Errors come only from the parent load and are returned unchanged. When exactly one label
     * results, a dimension column sharing its identifier found by getLowerDateAggregation replaces
     * it, so the list still holds one label. Failing that, a tabular first match gets the type's
     * last date aggregation. With zero or several labels nothing changes.
     */
    public ArrayList loadFromColumns(ArrayList columns)
    {
        ArrayList errorsColumns;
        DimensionColumnSpec label;
        DimensionColumnSpec lowerDateAggregationColumn;
        BaseColumnSpec firstColumn;

        errorsColumns = super.loadFromColumns(columns);

        if(getLabels().size() == 1)
        {
            label = getLabels().get(0);

            lowerDateAggregationColumn = getLowerDateAggregation(columns, label.getIdentifier(), label.getType());
            if(lowerDateAggregationColumn == null)
            {
                firstColumn = getFirstColumnWithIdentifier(columns, label.getIdentifier());

                if(firstColumn != null && firstColumn instanceof TabularColumnSpec)
                {
                    // no matching dimension column: a tabular column gets the last date aggregation
                    label.setDateAggregation(DashboardModelUtils.getLastDateAggregation(label.getType()));
                }
            }

            // Remove then add keeps the label count at one; the replacement is the column object
            // taken from the input list.
            if(lowerDateAggregationColumn != null)
            {
                getLabels().remove(0);
                getLabels().add(lowerDateAggregationColumn);
            }
        }

        return errorsColumns;
    }

    /**
     * Linear scan returning the first column whose identifier equals the given one, or null for no
     * match or an empty list. Every element is cast to BaseColumnSpec.
     */
    protected static BaseColumnSpec getFirstColumnWithIdentifier(ArrayList columns, String identifier)
    {
        int count;
        int i;
        BaseColumnSpec column;

        count = columns.size();
        for (i = 0; i < count; i++)
        {
            column = (BaseColumnSpec)columns.get(i);
            if(column.getIdentifier().equals(identifier))
            {
                return column;
            }
        }

        return null;
    }

    /**
     * The running best starts at the type's first date aggregation. A dimension column with the
     * identifier is taken when its aggregation equals the best or isLowerDateAggregation ranks it
     * lower. Because equal values also pass, a later tie wins. Example: best F, then columns at F
     * and at G with G lower than F: both pass in turn and the G column is returned. If no column
     * is F or lower, the result is null.
     */
    protected static DimensionColumnSpec getLowerDateAggregation(ArrayList columns, String identifier, DashboardDataType type)
    {
        DashboardDateAggregationType result;
        DimensionColumnSpec selectedColumn;
        int count;
        int i;
        BaseColumnSpec column;
        DimensionColumnSpec dimensionColumn;

        selectedColumn = null;
        result = DashboardModelUtils.getFirstDateAggregation(type);
        count = columns.size();
        for (i = 0; i < count; i++)
        {
            column = (BaseColumnSpec)columns.get(i);
            if(!(column instanceof DimensionColumnSpec))
            {
                continue;
            }

            if(!column.getIdentifier().equals(identifier))
            {
                continue;
            }

            dimensionColumn = (DimensionColumnSpec)column;
            if(dimensionColumn.getDateAggregation() == result || DashboardModelUtils.isLowerDateAggregation(type, dimensionColumn.getDateAggregation(), result))
            {
                result = dimensionColumn.getDateAggregation();
                selectedColumn = dimensionColumn;
            }
        }

        return selectedColumn;
    }

    /**
     * Adds the label section to whatever sections the parent already treats as date-only.
     */
    protected boolean isDateOnlySection(String section)
    {
        return section.equals(labelSection) || super.isDateOnlySection(section);
    }

    /**
     * Acts only for the label section, a dimension column and a date summarization field. TIME
     * columns get MINUTE and every other type gets DAY. Any other input is left untouched.
     */
    public void setDefaultDateAggregation(BaseColumnSpec column, String section)
    {
        DimensionColumnSpec dimensionColumn;

        if(section.equals(labelSection))
        {
            if(column instanceof DimensionColumnSpec)
            {
                dimensionColumn = (DimensionColumnSpec)column;
                if(dimensionColumn.getSummarizationField() instanceof SummarizationDateField)
                {
                    ((SummarizationDateField)dimensionColumn.getSummarizationField()).setDateAggregationType(dimensionColumn.getType() == DashboardDataType.TIME ? DashboardDateAggregationType.MINUTE : DashboardDateAggregationType.DAY);
                }

            }
        }
    }

    /**
     * One label, consistent with the count in getSections and the single-label case in
     * loadFromColumns.
     */
    protected int getLabelSectionLimit()
    {
        return 1;
    }
}
