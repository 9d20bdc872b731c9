/*
 * Every read here is built the same way. item() points a provider item at a resource file through
 * the files source, and dataSources() supplies the two matching data sources. A request is then
 * sent with callbacks that fill a two-slot result array (data in slot 0, error in slot 1) and
 * release a latch, which await() waits on while idling the main looper. checkWidgets runs the same
 * three reads on each format, so every provider must return identical tables.
 */
package com.lorvotor.reportplus.datalayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.lorvotor.controls.DataLayerContextManager;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardStringRuleType;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.IndicatorBaseVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.dashboardmodel.SummarizationRegularField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Widgets over small files (src/test/resources/datalayer) read through DataLayerService as
 * DataLayerContextManager wires it: the rows, the sum of Amount by Category, and the same sum for
 * Region = East only; and each file's schema through EditorSupportService.getSchema.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerServiceTest
{
	@Test
	public void csvWidget()
	{
		checkWidgets(ProviderKeys.cSVProviderKey, "sales.csv", new HashMap<String, Object>());
	}

	@Test
	public void xlsWidget()
	{
		// Excel items need the sheet name, which sheetParameters supplies as Sales.
		checkWidgets(ProviderKeys.excelProviderKey, "sales.xls", sheetParameters());
	}

	@Test
	public void xlsxWidget()
	{
		checkWidgets(ProviderKeys.excelProviderKey, "sales.xlsx", sheetParameters());
	}

	@Test
	public void xlsxInlineStringOfTwoRuns()
	{
		// rich.xlsx: Category of its one row is an inline string written as the runs "Fresh " and "Fruit".
		IDataTable rows = widgetData(ProviderKeys.excelProviderKey, "rich.xlsx", sheetParameters(), false, false);
		// The runs must be joined in order, with the first run's trailing space kept.
		assertEquals("Fresh Fruit", rows.getValue(0, 0));
	}

	@Test
	public void jsonWidget()
	{
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		// The JSON item takes a config parameter describing its columns, built by jsonConfig.
		parameters.put("config", jsonConfig());
		checkWidgets(ProviderKeys.jsonProviderKey, "sales.json", parameters);
	}

	@Test
	public void schemaOfEachFile()
	{
		checkSchema(ProviderKeys.cSVProviderKey, "sales.csv", new HashMap<String, Object>());
		checkSchema(ProviderKeys.excelProviderKey, "sales.xls", sheetParameters());
		checkSchema(ProviderKeys.excelProviderKey, "sales.xlsx", sheetParameters());
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("config", jsonConfig());
		checkSchema(ProviderKeys.jsonProviderKey, "sales.json", parameters);
	}

	/**
	 * A visualization without a query of its own is read as plain rows; the widget keeps it, so a
	 * second load and a save still have it.
	 */
	@Test
	public void widgetKeepsItsVisualizationAfterLoading()
	{
		Field category = new Field("Category", DashboardDataType.STRING1);
		TabularDataSpec spec = new TabularDataSpec();
		spec.setDataSourceItem(item(ProviderKeys.cSVProviderKey, "sales.csv", new HashMap<String, Object>()));
		spec.setFields(new ArrayList<Field>(Arrays.asList(category, new Field("Amount", DashboardDataType.NUMBER), new Field("Region", DashboardDataType.STRING1))));
		SummarizationRegularField row = new SummarizationRegularField();
		row.setFieldName("Category");
		// The visualization has one row dimension on Category, but the data spec has no
		// summarization, so the read returns all 5 plain rows.
		IndicatorBaseVisualizationDataSpec visualization = new IndicatorBaseVisualizationDataSpec();
		visualization.getRows().add(new DimensionColumnSpec("Rows", category, row));
		Widget widget = new Widget();
		widget.setId("indicator");
		widget.setDataSpec(spec);
		widget.setVisualizationDataSpec(visualization);

		WidgetContext context = new WidgetContext();
		context.setUserContext(new UserContext());
		context.getDataSources().addAll(dataSources(ProviderKeys.cSVProviderKey));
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
		await(done);
		assertNull(result[1]);
		assertEquals(5, ((IDataTableResult)result[0]).getTable().getRowCount());
		// assertSame checks identity: the widget must still hold this very object, not a copy or a
		// replacement.
		assertSame(visualization, widget.getVisualizationDataSpec());
	}

	private void checkWidgets(String provider, String file, HashMap<String, Object> parameters)
	{
		IDataTable rows = widgetData(provider, file, parameters, false, false);
		assertEquals(5, rows.getRowCount());
		assertEquals("Fruit", rows.getValue(0, 0));
		// Compared through Number so that either an integer or a floating value from the provider
		// passes, with zero tolerance.
		assertEquals(10.0, ((Number)rows.getValue(0, 1)).doubleValue(), 0);

		IDataTable sums = widgetData(provider, file, parameters, true, false);
		// The expected order is alphabetical by Category with the Grand Total row last; 29 is 4 +
		// 10 + 15.
		assertEquals(Arrays.asList("Bakery", "Dairy", "Fruit", "Grand Total"), column(sums, 0));
		// Lists compare element by element with equals, so these sums must come back as Double
		// objects.
		assertEquals(Arrays.<Object>asList(4.0, 10.0, 15.0, 29.0), column(sums, 1));

		IDataTable east = widgetData(provider, file, parameters, true, true);
		// Bakery drops out because none of its rows is in East; 20 is 10 + 10.
		assertEquals(Arrays.asList("Dairy", "Fruit", "Grand Total"), column(east, 0));
		assertEquals(Arrays.<Object>asList(10.0, 10.0, 20.0), column(east, 1));
	}

	/**
	 * Asks for the file's fields through getSchema on a RequestContext holding the same two data
	 * sources the widget reads use; the file name is the message on several asserts, so a failure
	 * names the format.
	 */
	private void checkSchema(String provider, String file, HashMap<String, Object> parameters)
	{
		DataSourceItem item = item(provider, file, parameters);
		RequestContext requestContext = new RequestContext();
		requestContext.setUserContext(new UserContext());
		ProviderSchemaRequest request = new ProviderSchemaRequest(requestContext, item, RequestCacheSettings.createSkipCacheSettings());
		requestContext.getDataSources().addAll(dataSources(provider));
		final Object[] result = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		DataLayerContextManager.service().getSchema(DataLayerContextManager.context(), request, new DataLayerFieldsSuccessBlock()
		{
			public void invoke(ArrayList<Field> fields)
			{
				result[0] = fields;
				done.countDown();
			}
		}, errorBlock(result, done));
		await(done);
		assertNull(file, result[1]);
		@SuppressWarnings("unchecked")
		ArrayList<Field> fields = (ArrayList<Field>)result[0];
		// Three fields are expected, one for each of the Category, Amount and Region columns the
		// widget reads declare.
		assertEquals(file, 3, fields.size());
		assertEquals("Category", fields.get(0).getFieldName());
		assertEquals(DashboardDataType.STRING1, fields.get(0).getFieldType());
		assertEquals("Amount", fields.get(1).getFieldName());
		assertEquals(file, DashboardDataType.NUMBER, fields.get(1).getFieldType());
	}

	/**
	 * sumByCategory adds a summarization and onlyEast adds a filter on Region; with both flags
	 * false the read gives the plain rows.
	 */
	private IDataTable widgetData(String provider, String file, HashMap<String, Object> parameters, boolean sumByCategory, boolean onlyEast)
	{
		ArrayList<Field> fields = new ArrayList<Field>();
		fields.add(new Field("Category", DashboardDataType.STRING1));
		fields.add(new Field("Amount", DashboardDataType.NUMBER));
		Field region = new Field("Region", DashboardDataType.STRING1);
		if (onlyEast)
		{
			StringFilter filter = new StringFilter();
			filter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
			filter.setRuleType(DashboardStringRuleType.EQUALS);
			filter.setValue("East");
			region.setFilter(filter);
		}
		fields.add(region);

		TabularDataSpec spec = new TabularDataSpec();
		spec.setDataSourceItem(item(provider, file, parameters));
		spec.setFields(fields);
		if (sumByCategory)
		{
			SummarizationSpec summarization = new SummarizationSpec();
			// Category is the only row grouping and Amount, summed, is the only value;
			// checkWidgets expects a Grand Total row back when this summarization is set.
			summarization.addRegularRow("Category");
			SummarizationValueField amount = new SummarizationValueField();
			amount.setFieldName("Amount");
			amount.setAggregationType(DashboardAggregationType.SUM);
			summarization.getValues().add(amount);
			spec.setSummarizationSpec(summarization);
		}
		Widget widget = new Widget();
		// The file name goes into the widget id, giving each file's widget its own id.
		widget.setId("sales-" + file);
		widget.setDataSpec(spec);

		WidgetContext context = new WidgetContext();
		context.setUserContext(new UserContext());
		context.getDataSources().addAll(dataSources(provider));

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
		await(done);
		assertNull(file, result[1]);
		IDataTableResult dataTableResult = (IDataTableResult)result[0];
		assertNotNull(file, dataTableResult);
		return dataTableResult.getTable();
	}

	private static List<Object> column(IDataTable table, int column)
	{
		ArrayList<Object> values = new ArrayList<Object>();
		for (int row = 0; row < table.getRowCount(); row++)
			values.add(table.getValue(row, column));
		return values;
	}

	/**
	 * The data item's dataSourceId is the provider key itself, which is also the id
	 * dataSources(provider) gives its second source, so both must be built with the same provider.
	 * The resource item reaches the file through the files source and a resource: URI under
	 * datalayer.
	 */
	private static DataSourceItem item(String provider, String file, HashMap<String, Object> parameters)
	{
		DataSourceItem resource = new DataSourceItem();
		resource.setId("file");
		resource.setDataSourceId("files");
		resource.getProperties().setObjectValue("URI", "resource:/datalayer/" + file);

		DataSourceItem item = new DataSourceItem();
		item.setId("sales");
		item.setTitle("Sales");
		item.setDataSourceId(provider);
		item.setHasTabularData(true);
		item.setResourceItem(resource);
		// Each extra parameter, such as sheetName or config, is copied onto the item's parameters.
		for (String key : parameters.keySet())
			item.getParameters().setObjectValue(key, parameters.get(key));
		return item;
	}

	/**
	 * Returns the local files source and one source whose id and provider are both the given key.
	 */
	private static ArrayList<BaseDataSource> dataSources(String provider)
	{
		DataSource files = new DataSource();
		files.setId("files");
		files.setProvider(ProviderKeys.localFileProviderKey);
		DataSource data = new DataSource();
		data.setId(provider);
		data.setProvider(provider);
		ArrayList<BaseDataSource> list = new ArrayList<BaseDataSource>();
		list.add(files);
		list.add(data);
		return list;
	}

	private static HashMap<String, Object> sheetParameters()
	{
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("sheetName", "Sales");
		return parameters;
	}

	private static HashMap<String, Object> jsonConfig()
	{
		ArrayList<Object> columns = new ArrayList<Object>();
		// One entry per column in file order, each with a key naming the column and a type code;
		// the codes are passed on as given.
		for (Object[] column : new Object[][] { { "Category", 0 }, { "Amount", 1 }, { "Region", 0 } })
		{
			HashMap<String, Object> config = new HashMap<String, Object>();
			config.put("key", column[0]);
			config.put("type", column[1]);
			columns.add(config);
		}
		HashMap<String, Object> config = new HashMap<String, Object>();
		// iterationDepth and columnsConfig make up the whole config passed under the config
		// parameter.
		config.put("iterationDepth", 0);
		config.put("columnsConfig", columns);
		return config;
	}

	/**
	 * Stores the error in slot 1 and releases the latch, so a failed read ends the wait at once.
	 */
	private static DataLayerErrorBlock errorBlock(final Object[] result, final CountDownLatch done)
	{
		return new DataLayerErrorBlock()
		{
			public void invoke(ReportPlusError error)
			{
				result[1] = error;
				done.countDown();
			}
		};
	}

	/**
	 * Waits at most 3000 rounds of 10 ms, about 30 seconds, running queued main-looper tasks
	 * between rounds so that callbacks posted to the main thread can run; an interrupt is rethrown
	 * unchecked.
	 */
	private static void await(CountDownLatch done)
	{
		try
		{
			for (int i = 0; i < 3000 && !done.await(10, TimeUnit.MILLISECONDS); i++)
				ShadowLooper.idleMainLooper();
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
		// A count still at 1 means no callback arrived before the rounds ran out.
		assertEquals("no answer from the data layer", 0, done.getCount());
	}
}
