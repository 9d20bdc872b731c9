/*
 * Applies value field filters and sorts to a pivot table after it has been built in memory.
 * process first works out where the value columns begin. That is right after the row columns, or,
 * when column dimensions are set, at the first total column. It then fills per-column arrays that
 * mark which filter and which sort direction apply to each value column, and -1 marks row and
 * column-dimension columns as excluded. The table is filtered first and then sorted, and each step
 * returns a new table. If the number of value columns does not match the number of value fields,
 * the table is returned unchanged.
 */
package com.lorvotor.reportplus.datalayer.engine.pivot;

import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.datalayer.InMemoryDataTable;
import com.lorvotor.reportplus.datalayer.engine.FilterUtility;
import com.lorvotor.reportplus.datalayer.engine.Filterer;
import com.lorvotor.reportplus.datalayer.engine.Sorter;

import java.util.ArrayList;

public class PivotTablePostProcessor
{
    private SummarizationSpec summarization;

    public PivotTablePostProcessor(SummarizationSpec summarization)
    {
        this.summarization = summarization;
    }

    public InMemoryDataTable process(InMemoryDataTable table)
    {
        int columnCount = table.getColumnCount();
        boolean areColumnsSet = summarization.getColumns().size() > 0;

        // In filteredColumns an entry is -1 or an index into the filters list. In sortedColumns an
        // entry is -1 or a sort code of 0 for none, 1 for ascending and 2 otherwise.
        int[] filteredColumns = new int[columnCount];
        int[] sortedColumns = new int[columnCount];

        int rowCount = summarization.getRows().size();
        int valuesCount = summarization.getValues().size();

        int i = 0;

        while (i < rowCount) // initialize the row columns
        {
            filteredColumns[i] = -1;
            sortedColumns[i] = -1;
            i++;
        }

        // value columns start after the row columns unless a total column is found
        int valueColumnIndex = rowCount;

        // The scan stops at the first total column, which then becomes the start of the value
        // columns. Columns passed over are dimension headers and are excluded from filtering and
        // sorting.
        if (areColumnsSet) // for pivot tables with row and column dimension groups, we have to tell the filter that the column non value columns are not filterable
        {
            i = rowCount;

            while (i < columnCount)
            {
                if (table.getDataColumn(i).getIsTotalColumn())
                {
                    valueColumnIndex = i;
                    break;
                }

                filteredColumns[i] = -1;
                sortedColumns[i] = -1;
                i++;
            }
        }

        ArrayList filters = new ArrayList();

        // For example, with 2 row fields, 3 value fields and a total column at index 6 out of 9
        // columns, 9 - 6 = 3 matches. If no total column is found, valueColumnIndex stays at
        // rowCount.
        if (columnCount - valueColumnIndex != valuesCount) // value columns don't match the value fields, so no in memory filtering will be performed
        {
            return table;
        }

        boolean applySort = false;

        for (i = 0; i < valuesCount; i++)
        {
            SummarizationValueField field = summarization.getValues().get(i);

            if (field.getFilter() != null && FilterUtility.isFilterFiltering(field.getFilter()))
            {
                // The entry is the filter's position in filters. If only the second value field
                // filters, filteredColumns[valueColumnIndex + 1] becomes 0.
                filteredColumns[valueColumnIndex + i] = filters.size();
                filters.add(field.getFilter());
            }
            else
            {
                filteredColumns[valueColumnIndex + i] = -1;
            }

            DashboardSortingType sorting = field.getSorting();
            // NONE maps to 0 and ASC to 1, and every other sorting value maps to 2.
            sortedColumns[valueColumnIndex + i] = sorting == DashboardSortingType.NONE ? 0 : (sorting == DashboardSortingType.ASC ? 1 : 2);

            if (sorting != DashboardSortingType.NONE)

                applySort = true;
        }

        // Filtering runs before sorting, so the sort only orders rows that passed the filters.
        if (filters.size() > 0)
        {
            table = Filterer.filter(filteredColumns, filters, table);
        }

        if (applySort)
        {
            table = Sorter.sort(table, sortedColumns);
        }

        return table;
    }
}
