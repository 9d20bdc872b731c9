/*
 * Builds a CompositeDataSource whose data set items each wrap a CSV item on a test resource file
 * under an alias, with a join expression that names those aliases. It reads the composite through
 * DataLayerService and checks the joined columns. The widget's item, the composite, and the plain
 * files and csv sources all go into one WidgetContext. widgetData then waits on a latch while
 * idling the main looper until a callback answers.
 */
package com.lorvotor.reportplus.datalayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorvotor.controls.DataLayerContextManager;
import com.lorvotor.reportplus.dashboardmodel.CompositeDataSource;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DataSetItem;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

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
 * A composite data source joining sales.csv and managers.csv (src/test/resources/datalayer) with
 * a CQL join expression, read through DataLayerService: the join runs as SQL on the local SQLite
 * dataset storage.
 */
@RunWith(RobolectricTestRunner.class)
public class CompositeDataSourceTest
{
	@Test
	public void innerJoinOfTwoTables()
	{
		CompositeDataSource composite = new CompositeDataSource();
		composite.setId("joined");
		composite.setProvider(ProviderKeys.compositeProviderKey);
		// The aliases s and m in the expression are the aliases given to the data set items below,
		// and the selected columns match the three fields on the widget's spec.
		composite.setJoinExpression("SELECT s.[Category] as [Category], s.[Amount] as [Amount], m.[Manager] as [Manager] "
				+ "FROM s INNER JOIN m ON s.[Category] = m.[Category]");
		// Region is declared on the sales item even though the join does not select it.
		composite.getDataSetItems().add(dataSetItem("s", "sales.csv", "Category", "Amount", "Region"));
		composite.getDataSetItems().add(dataSetItem("m", "managers.csv", "Category", "Manager"));

		DataSourceItem item = new DataSourceItem();
		item.setId("joined");
		// The item's dataSourceId is the composite's id, so the widget reads the joined result.
		item.setDataSourceId("joined");
		item.setHasTabularData(true);
		TabularDataSpec spec = new TabularDataSpec();
		spec.setDataSourceItem(item);
		spec.setFields(fields("Category", "Amount", "Manager"));
		Widget widget = new Widget();
		widget.setId("joined");
		widget.setDataSpec(spec);

		DataSource files = new DataSource();
		files.setId("files");
		files.setProvider(ProviderKeys.localFileProviderKey);
		DataSource csv = new DataSource();
		csv.setId("csv");
		csv.setProvider(ProviderKeys.cSVProviderKey);
		WidgetContext context = new WidgetContext();
		context.setUserContext(new UserContext());
		context.getDataSources().addAll(Arrays.asList(files, csv, composite));

		IDataTable table = widgetData(widget, context);
		// Each expected amount appears once, so each sales row that joins meets a single manager
		// row. The amounts add up to 15 for Fruit and 10 for Dairy, the totals
		// DataLayerServiceTest expects for sales.csv, and no Bakery row appears, as an inner join
		// gives when managers.csv has no Bakery category. The join has no ORDER BY, so this test
		// relies on the order in which the rows come back.
		assertEquals(4, table.getRowCount());
		assertEquals(Arrays.<Object>asList("Fruit", "Fruit", "Dairy", "Dairy"), column(table, 0));
		assertEquals(Arrays.<Object>asList(10.0, 5.0, 7.0, 3.0), column(table, 1));
		assertEquals(Arrays.<Object>asList("Ann", "Ann", "Bob", "Bob"), column(table, 2));
	}

	@Test
	public void innerJoinWithANestedJoin()
	{
		CompositeDataSource composite = new CompositeDataSource();
		composite.setId("joined");
		composite.setProvider(ProviderKeys.compositeProviderKey);
		// m and n both read managers.csv: the inner pair joins first, then s joins that pair on
		// Category, and the manager comes from n.
		composite.setJoinExpression("SELECT s.[Category] as [Category], s.[Amount] as [Amount], n.[Manager] as [Manager] "
				+ "FROM s INNER JOIN (m INNER JOIN n ON m.[Category] = n.[Category]) ON s.[Category] = m.[Category]");
		composite.getDataSetItems().add(dataSetItem("s", "sales.csv", "Category", "Amount", "Region"));
		composite.getDataSetItems().add(dataSetItem("m", "managers.csv", "Category", "Manager"));
		// The second alias over the same file gets its own data set item.
		composite.getDataSetItems().add(dataSetItem("n", "managers.csv", "Category", "Manager"));

		DataSourceItem item = new DataSourceItem();
		item.setId("joined");
		item.setDataSourceId("joined");
		item.setHasTabularData(true);
		TabularDataSpec spec = new TabularDataSpec();
		spec.setDataSourceItem(item);
		spec.setFields(fields("Category", "Amount", "Manager"));
		Widget widget = new Widget();
		widget.setId("joined");
		widget.setDataSpec(spec);

		DataSource files = new DataSource();
		files.setId("files");
		files.setProvider(ProviderKeys.localFileProviderKey);
		DataSource csv = new DataSource();
		csv.setId("csv");
		csv.setProvider(ProviderKeys.cSVProviderKey);
		WidgetContext context = new WidgetContext();
		context.setUserContext(new UserContext());
		context.getDataSources().addAll(Arrays.asList(files, csv, composite));

		IDataTable table = widgetData(widget, context);
		// Expected to match the single join's amounts and managers, so joining the managers file
		// with itself must not add rows.
		assertEquals(Arrays.<Object>asList(10.0, 5.0, 7.0, 3.0), column(table, 1));
		assertEquals(Arrays.<Object>asList("Ann", "Ann", "Bob", "Bob"), column(table, 2));
	}

	/**
	 * The item id is the alias and the resource id is the file name; both items point at the files
	 * and csv sources that each test puts in its context.
	 */
	private static DataSetItem dataSetItem(String alias, String file, String... names)
	{
		DataSourceItem resource = new DataSourceItem();
		resource.setId(file);
		resource.setDataSourceId("files");
		resource.getProperties().setObjectValue("URI", "resource:/datalayer/" + file);
		DataSourceItem item = new DataSourceItem();
		item.setId(alias);
		item.setDataSourceId("csv");
		item.setHasTabularData(true);
		item.setResourceItem(resource);
		TabularDataSpec spec = new TabularDataSpec();
		spec.setDataSourceItem(item);
		spec.setFields(fields(names));
		DataSetItem dataSetItem = new DataSetItem();
		dataSetItem.setAlias(alias);
		dataSetItem.setDataSpec(spec);
		return dataSetItem;
	}

	/**
	 * Amount is the one NUMBER field; every other name is typed STRING1.
	 */
	private static ArrayList<Field> fields(String... names)
	{
		ArrayList<Field> fields = new ArrayList<Field>();
		for (String name : names)
			fields.add(new Field(name, name.equals("Amount") ? DashboardDataType.NUMBER : DashboardDataType.STRING1));
		return fields;
	}

	/**
	 * Both callbacks count down, so an error ends the wait at once instead of after the full loop;
	 * the error must still be null afterwards.
	 */
	private static IDataTable widgetData(Widget widget, WidgetContext context)
	{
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
			// Up to 3000 waits of 10 ms, about 30 seconds, with queued main-looper tasks run
			// between them so that main-thread callbacks can fire.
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

	/**
	 * Returns values in row order with their own types, so comparisons with lists of Double need
	 * Double values.
	 */
	private static List<Object> column(IDataTable table, int column)
	{
		ArrayList<Object> values = new ArrayList<Object>();
		for (int row = 0; row < table.getRowCount(); row++)
			values.add(table.getValue(row, column));
		return values;
	}
}
