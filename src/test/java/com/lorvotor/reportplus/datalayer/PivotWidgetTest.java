/*
 * Requests one pivot of the sales CSV through the data layer and checks the Dairy row and the
 * Grand Total row cell by cell against arrays of expected values. pivot() builds a CSV item over a
 * local file resource, a summarization with one value field per aggregation type except AUTO, and
 * a context holding both data sources, then waits for the answer on the main looper. row() turns a
 * table row into doubles without its label column, and concat() lays the expected arrays side by
 * side in the order of the columns: East, West, then the total.
 */
package com.lorvotor.reportplus.datalayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorvotor.controls.DataLayerContextManager;
import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationRegularField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A pivot widget over src/test/resources/datalayer/sales.csv through DataLayerService: Category
 * on rows, Region on columns, Amount under each aggregation, with the grand totals.
 */
@RunWith(RobolectricTestRunner.class)
public class PivotWidgetTest
{
	// Aggregations in the order of DashboardAggregationType: count, count non empty, count
	// distinct, min, max, sum, avg, standard deviation, variance.
	private static final double[] EAST_DAIRY = { 2, 2, 2, 3, 7, 10, 5, Math.sqrt(8), 8 };
	private static final double[] WEST_DAIRY = { Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN };
	/**
	 * East amounts 10, 7 and 3 give sum 20 and mean 20/3; the squared deviations 100/9 + 1/9 +
	 * 121/9 add up to 74/3, and dividing by n - 1 = 2 gives 74/6.
	 */
	private static final double[] EAST_TOTAL = { 3, 3, 3, 3, 10, 20, 20 / 3.0, Math.sqrt(74 / 6.0), 74 / 6.0 };
	/**
	 * West amounts 5 and 4 give mean 4.5 and variance (0.25 + 0.25) / 1 = 0.5.
	 */
	private static final double[] WEST_TOTAL = { 2, 2, 2, 4, 5, 9, 4.5, Math.sqrt(0.5), 0.5 };
	/**
	 * All five amounts 10, 7, 3, 5 and 4 give sum 29 and mean 5.8; the squared deviations add up
	 * to 30.8, and 30.8 / 4 = 7.7.
	 */
	private static final double[] GRAND_TOTAL = { 5, 5, 5, 3, 10, 29, 5.8, Math.sqrt(7.7), 7.7 };

	@Test
	public void pivotWithTotals()
	{
		IDataTable table = pivot();
		assertEquals(4, table.getRowCount());
		// One label column plus nine aggregates for each of East, West and the total column group.
		assertEquals(1 + 3 * 9, table.getColumnCount());
		// Four rows in all: three categories, with the Grand Total row last.
		assertEquals("Dairy", table.getValue(1, 0));
		assertEquals("Grand Total", table.getValue(3, 0));
		// Dairy's total block equals its East block because there is no West Dairy row.
		assertArrayEquals(concat(EAST_DAIRY, WEST_DAIRY, EAST_DAIRY), row(table, 1), 1e-9);
		assertArrayEquals(concat(EAST_TOTAL, WEST_TOTAL, GRAND_TOTAL), row(table, 3), 1e-9);
	}

	private static IDataTable pivot()
	{
		DataSourceItem resource = new DataSourceItem();
		resource.setId("file");
		resource.setDataSourceId("files");
		resource.getProperties().setObjectValue("URI", "resource:/datalayer/sales.csv");
		DataSourceItem item = new DataSourceItem();
		item.setId("sales");
		item.setDataSourceId("csv");
		// The CSV item takes its bytes from the resource item, whose files data source is the
		// local file provider.
		item.setHasTabularData(true);
		item.setResourceItem(resource);

		SummarizationSpec summarization = new SummarizationSpec();
		summarization.addRegularRow("Category");
		SummarizationRegularField region = new SummarizationRegularField();
		region.setFieldName("Region");
		summarization.getColumns().add(region);
		// One value field per aggregation type except AUTO, in enum order, which is also the order
		// of the expected arrays.
		for (DashboardAggregationType type : DashboardAggregationType.values())
		{
			if (type == DashboardAggregationType.AUTO)
				continue;
			SummarizationValueField amount = new SummarizationValueField();
			amount.setFieldName("Amount");
			amount.setAggregationType(type);
			summarization.getValues().add(amount);
		}
		ArrayList<Field> fields = new ArrayList<Field>();
		fields.add(new Field("Category", DashboardDataType.STRING1));
		fields.add(new Field("Amount", DashboardDataType.NUMBER));
		fields.add(new Field("Region", DashboardDataType.STRING1));
		TabularDataSpec spec = new TabularDataSpec();
		spec.setDataSourceItem(item);
		spec.setFields(fields);
		spec.setSummarizationSpec(summarization);
		Widget widget = new Widget();
		widget.setId("pivot");
		widget.setDataSpec(spec);

		// The ids files and csv are the data source ids that the resource and the item name.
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
		}, new DataLayerErrorBlock()
		{
			public void invoke(ReportPlusError error)
			{
				result[1] = error;
				done.countDown();
			}
		});
		try
		{
			// Same bounded wait as in the other widget tests: up to 3000 waits of 10 ms, running
			// main looper tasks between tries.
			for (int i = 0; i < 3000 && !done.await(10, TimeUnit.MILLISECONDS); i++)
				ShadowLooper.idleMainLooper();
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
		assertEquals("no answer from the data layer", 0, done.getCount());
		assertNull(result[1]);
		return ((IDataTableResult)result[0]).getTable();
	}

	private static double[] row(IDataTable table, int row)
	{
		// One slot per column except the label column 0.
		double[] values = new double[table.getColumnCount() - 1];
		for (int column = 1; column < table.getColumnCount(); column++)
			values[column - 1] = NativeDataLayerUtility.toDouble(table.getValue(row, column));
		return values;
	}

	private static double[] concat(double[]... parts)
	{
		// Every part is expected to be as long as the first; part i starts at i times that length.
		double[] all = new double[parts.length * parts[0].length];
		for (int i = 0; i < parts.length; i++)
			System.arraycopy(parts[i], 0, all, i * parts[0].length, parts[i].length);
		return all;
	}
}
