/*
 * Checks that the SQL query builder obtained from the Databricks provider writes a monthly SUM in
 * the Databricks dialect. It asks for a month truncation of OrderDate with a sum of Sales over the
 * table "sales" and a limit of 100. It then looks for the expected fragments in the generated
 * text.
 */
package com.lorvotor.reveal.e2adapter.sql;

import static org.junit.Assert.assertTrue;

import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDateField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;
import com.lorvotor.reportplus.datalayer.providers.databricks.DatabricksDataProviderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabricksSqlQueryTest {

    @Test
    public void widgetQueryIsWrittenInTheDatabricksDialect() {
        // The cast throws ClassCastException if the factory returns any other provider type.
        SqlDataProviderAdapter provider = (SqlDataProviderAdapter) DatabricksDataProviderFactory.createDataProvider();

        ArrayList<Field> fields = new ArrayList<>();
        fields.add(new Field("OrderDate", DashboardDataType.DATE_TIME));
        fields.add(new Field("Sales", DashboardDataType.NUMBER));
        SummarizationSpec spec = new SummarizationSpec();
        SummarizationDateField month = new SummarizationDateField();
        month.setFieldName("OrderDate");
        // Grouping by month should become a date_trunc call with 'Month'.
        month.setDateAggregationType(DashboardDateAggregationType.MONTH);
        spec.getRows().add(month);
        SummarizationValueField sum = new SummarizationValueField();
        sum.setFieldName("Sales");
        sum.setAggregationType(DashboardAggregationType.SUM);
        spec.getValues().add(sum);

        // The builder the provider's query generator asks for; the date truncation goes through
        // the dialect's DATETRUNC mapping in DefaultSqlDatasetQueryVisitor.
        String sql = provider.getNewQueryBuilder("sales", fields, null, null, spec, EngineUtility.getMetadataFromFields("sales", fields))
                .getQuery(100);

        // The truncated date gets an alias made of the "_rp_agg_" prefix and the field name, and
        // identifiers are quoted with backticks.
        assertTrue(sql, sql.contains("date_trunc('Month', `OrderDate`) AS `_rp_agg_OrderDate`"));
        assertTrue(sql, sql.contains("SUM(`Sales`)"));
        assertTrue(sql, sql.contains("FROM sales"));
        // Grouping uses that alias rather than repeating the date_trunc expression.
        assertTrue(sql, sql.contains("GROUP BY `_rp_agg_OrderDate`"));
        // Trimmed so trailing whitespace does not matter; the row limit must close the statement.
        assertTrue(sql, sql.trim().endsWith("LIMIT 100"));
    }
}
