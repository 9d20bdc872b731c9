/*
 * Reads items.csv as a widget whose four file fields (Item, Price, Qty, Sold) are followed by
 * calculated fields, and checks each calculated column row by row. It also calls the expression
 * editor's validation, function-list and result-type queries. widgetData builds the items, the
 * data sources and the request, then waits on a latch while idling the main looper until a success
 * or error callback arrives.
 */
package com.lorvotor.reportplus.datalayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorvotor.controls.DataLayerContextManager;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprFunctionDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Calculated fields over src/test/resources/datalayer/items.csv through DataLayerService, and the
 * expression editor's calls of EditorSupportService.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatedFieldsTest
{
	@Test
	public void calculatedFields()
	{
		// The expressions cover arithmetic with an exponent and a unary minus, string joining with
		// &, IF, YEAR and a SUM taken over all rows.
		IDataTable table = widgetData(
				calculated("Total", "[Price] + [Qty] * 2 ^ 2 - -1", DashboardDataType.NUMBER),
				calculated("Label", "[Item] & \"!\"", DashboardDataType.STRING1),
				calculated("Size", "IF([Price] * [Qty] > 10, \"big\", \"small\")", DashboardDataType.STRING1),
				calculated("Year", "YEAR([Sold])", DashboardDataType.NUMBER),
				calculated("Share", "[Qty] / SUM([Qty])", DashboardDataType.NUMBER));
		assertEquals(3, table.getRowCount());
		// Calculated columns start at index 4 because widgetData puts the four file fields first,
		// and the calculated ones follow in the order given here.
		assertEquals(Arrays.<Object>asList(19.5, 15.0, 17.0), column(table, 4));
		assertEquals(Arrays.<Object>asList("Pen!", "Book!", "Cup!"), column(table, 5));
		assertEquals(Arrays.<Object>asList("small", "small", "big"), column(table, 6));
		assertEquals(Arrays.<Object>asList(2024.0, 2023.0, 2024.0), column(table, 7));
		// Share divides each Qty by the sum over all three rows, so the values add up to 1: 0.5 +
		// 0.125 + 0.375.
		assertEquals(Arrays.<Object>asList(0.5, 0.125, 0.375), column(table, 8));
	}

	@Test
	public void expressionEditor()
	{
		// The data layer service is cast here, so it must also implement EditorSupportService.
		EditorSupportService service = (EditorSupportService)DataLayerContextManager.service();
		// A valid expression yields null; the unclosed parenthesis in the next one must yield a
		// non-null result.
		assertNull(service.validateExpression("IF([Price] >= 3, [Price] * 2, 0)"));
		assertNotNull(service.validateExpression("[Price] * (2 +"));

		List<String> names = new ArrayList<String>();
		for (Object descriptor : service.getExpressionFunctions())
			names.add(((ExprFunctionDescriptor)descriptor).getName());
		assertTrue(names.containsAll(Arrays.asList("IF", "SUM", "YEAR", "CONCATENATE")));

		ArrayList<Field> fields = new ArrayList<Field>();
		fields.add(new Field("Item", DashboardDataType.STRING1));
		fields.add(new Field("Price", DashboardDataType.NUMBER));
		final Object[] result = new Object[2];
		// No wait follows these calls, so the asserts rely on the callback having run before
		// getExpressionResultType returns; result[0] is reused, so the second call must overwrite
		// it.
		service.getExpressionResultType("[Item] & [Price]", fields, new ArrayList<Object>(), new ArrayList<String>(), new DataLayerObjectSuccessBlock()
		{
			public void invoke(Object type)
			{
				result[0] = type;
			}
		}, errorBlock(result, null));
		// [Item] is STRING1 and [Price] is NUMBER, and joining them with & must still give
		// STRING1.
		assertEquals(DashboardDataType.STRING1, result[0]);
		service.getExpressionResultType("[Price] * 2", fields, new ArrayList<Object>(), new ArrayList<String>(), new DataLayerObjectSuccessBlock()
		{
			public void invoke(Object type)
			{
				result[0] = type;
			}
		}, errorBlock(result, null));
		assertEquals(DashboardDataType.NUMBER, result[0]);
		// Slot 1 stays null only if neither call reported an error, because errorBlock writes any
		// error there.
		assertNull(result[1]);
	}

	private static Field calculated(String name, String expression, DashboardDataType type)
	{
		Field field = new Field(name, type);
		field.setIsCalculated(true);
		field.setExpression(expression);
		return field;
	}

	private static IDataTable widgetData(Field... calculatedFields)
	{
		// The resource item points at the CSV through the files data source, and the csv item
		// reads that resource as a table through setResourceItem.
		DataSourceItem resource = new DataSourceItem();
		resource.setId("file");
		resource.setDataSourceId("files");
		resource.getProperties().setObjectValue("URI", "resource:/datalayer/items.csv");
		DataSourceItem item = new DataSourceItem();
		item.setId("items");
		item.setDataSourceId("csv");
		item.setHasTabularData(true);
		item.setResourceItem(resource);

		ArrayList<Field> fields = new ArrayList<Field>();
		fields.add(new Field("Item", DashboardDataType.STRING1));
		fields.add(new Field("Price", DashboardDataType.NUMBER));
		fields.add(new Field("Qty", DashboardDataType.NUMBER));
		fields.add(new Field("Sold", DashboardDataType.DATE));
		fields.addAll(Arrays.asList(calculatedFields));
		TabularDataSpec spec = new TabularDataSpec();
		spec.setDataSourceItem(item);
		spec.setFields(fields);
		Widget widget = new Widget();
		widget.setId("items");
		widget.setDataSpec(spec);

		// These data source ids match the dataSourceId values set on the two items above.
		DataSource files = new DataSource();
		files.setId("files");
		files.setProvider(ProviderKeys.localFileProviderKey);
		DataSource csv = new DataSource();
		csv.setId("csv");
		csv.setProvider(ProviderKeys.cSVProviderKey);
		WidgetContext context = new WidgetContext();
		context.setUserContext(new UserContext());
		context.getDataSources().add(files);
		context.getDataSources().add(csv);

		final Object[] result = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		DataLayerContextManager.service().getWidgetData(DataLayerContextManager.context(),
				new WidgetDataRequest(widget, context, RequestCacheSettings.createSkipCacheSettings()), new DataLayerWidgetSuccessBlock()
		{
			public void invoke(IDataTableResult dataTableResult)
			{
				result[0] = dataTableResult;
				done.countDown();
			}
		}, errorBlock(result, done));
		try
		{
			// Waits up to 3000 rounds of 10 ms, about 30 seconds, and runs queued main-looper
			// tasks between rounds so that callbacks posted to the main thread can fire while this
			// thread blocks.
			for (int i = 0; i < 3000 && !done.await(10, TimeUnit.MILLISECONDS); i++)
				ShadowLooper.idleMainLooper();
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
		// A count still at 1 means neither callback ran in time.
		assertEquals("no answer from the data layer", 0, done.getCount());
		assertNull(result[1]);
		return ((IDataTableResult)result[0]).getTable();
	}

	/**
	 * Records an error in slot 1; done is null for the synchronous editor calls, and then nothing
	 * is released.
	 */
	private static DataLayerErrorBlock errorBlock(final Object[] result, final CountDownLatch done)
	{
		return new DataLayerErrorBlock()
		{
			public void invoke(ReportPlusError error)
			{
				result[1] = error;
				if (done != null)
					done.countDown();
			}
		};
	}

	/**
	 * Collects one column's values in row order, each keeping its own type, so comparisons against
	 * lists of Double need Double values.
	 */
	private static List<Object> column(IDataTable table, int column)
	{
		ArrayList<Object> values = new ArrayList<Object>();
		for (int row = 0; row < table.getRowCount(); row++)
			values.add(table.getValue(row, column));
		return values;
	}
}
