/*
 * Checks that WidgetRequestToQueryTransformer turns a summarization spec into a SummarizationNode
 * query tree. The spec has one row field, one SUM value and a rule filter on the value field. The
 * expected tree projects the row field, then the aggregate, turns the filter into a search
 * condition, sorts by the row field and applies the row limit. The test also checks that the
 * transform fills the caller's schema list with one column per output field.
 */
package com.lorvotor.reveal.e2adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardNumberRuleType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.NumberFilter;
import com.lorvotor.reportplus.dashboardmodel.SummarizationRegularField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.datalayer.BaseRequestContext;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reveal.core.Functions;
import com.lorvotor.reveal.core.query.ComparisonNode;
import com.lorvotor.reveal.core.query.ComparisonOperator;
import com.lorvotor.reveal.core.query.ConstantNode;
import com.lorvotor.reveal.core.query.FieldReferenceNode;
import com.lorvotor.reveal.core.query.FunctionNode;
import com.lorvotor.reveal.core.query.SortSpecificationNode;
import com.lorvotor.reveal.core.query.SummarizationNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WidgetRequestToQueryTransformerTest {

    @Test
    public void summarizedWidgetWithFilterBecomesQueryTree() {
        Field country = new Field("Country", DashboardDataType.STRING1);
        Field sales = new Field("Sales", DashboardDataType.NUMBER);
        // A rule filter of ABOVE_VALUE with value 100 on Sales is expected to become the condition
        // Sales > 100.
        NumberFilter above100 = new NumberFilter();
        above100.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
        above100.setRuleType(DashboardNumberRuleType.ABOVE_VALUE);
        above100.setValue(100);
        sales.setFilter(above100);
        // The same list is passed as both field-list arguments of transform.
        ArrayList<Field> fields = new ArrayList<>();
        fields.add(country);
        fields.add(sales);

        SummarizationSpec spec = new SummarizationSpec();
        SummarizationRegularField row = new SummarizationRegularField();
        row.setFieldName("Country");
        spec.getRows().add(row);
        SummarizationValueField sum = new SummarizationValueField();
        sum.setFieldName("Sales");
        sum.setAggregationType(DashboardAggregationType.SUM);
        spec.getValues().add(sum);

        ArrayList<TableSchemaColumn> schema = new ArrayList<>();
        // The limit is 50, and the empty schema list is filled as a side effect of transform.
        SummarizationNode query = new WidgetRequestToQueryTransformer(null, new BaseRequestContext(), false)
                .transform(spec, fields, fields, 50, schema);

        // SELECT Country, SUM(Sales) WHERE Sales > 100 ORDER BY Country LIMIT 50
        assertEquals(2, query.getProjection().getFieldList().size());
        // Projection order follows the spec: row fields first, then value fields.
        assertEquals("Country", ((FieldReferenceNode) query.getProjection().getFieldList().get(0)).getFieldName());
        FunctionNode aggregation = (FunctionNode) query.getProjection().getFieldList().get(1);
        assertEquals(Functions.AGG_SUM, aggregation.getFunctionName());
        assertEquals("Sales", ((FieldReferenceNode) aggregation.getParameters().get(0)).getFieldName());

        // With a single filter, the search condition is one ComparisonNode rather than a
        // combination of them.
        ComparisonNode condition = (ComparisonNode) query.getSearchCondition();
        assertEquals(ComparisonOperator.GREATER_THAN, condition.getOperator());
        assertEquals("Sales", ((FieldReferenceNode) condition.getLeftOperand()).getFieldName());
        // The value is compared through Number.intValue, so the check holds whether the constant
        // is held as an int or a double.
        assertEquals(100, ((Number) ((ConstantNode) condition.getRightOperand()).getValue()).intValue());

        // Only the row field becomes a sort key, ascending; the aggregated value adds no sort.
        assertEquals(1, query.getSortSpecificationList().getSortSpecificationList().size());
        SortSpecificationNode sort = query.getSortSpecificationList().getSortSpecificationList().get(0);
        assertEquals("Country", ((FieldReferenceNode) sort.getSortKey()).getFieldName());
        assertFalse(sort.getIsDescending());
        assertEquals(50, query.getLimit().intValue());

        assertEquals(2, schema.size());
        assertEquals("Country", schema.get(0).getName());
        // The aggregate's column is typed NUMBER.
        assertEquals(DashboardDataType.NUMBER, schema.get(1).getType());
    }
}
