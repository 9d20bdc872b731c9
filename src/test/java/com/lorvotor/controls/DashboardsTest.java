package com.lorvotor.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvotor.reportplus.dashboardmodel.*;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.standin.DashboardArea;
import com.lorvotor.standin.DocumentStore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Dashboards from the start, as a new user finds them: the app's server (the stand-in) holds a
 * list "Sales" with a folder "Weekly" of dashboards that the test makes, over a CSV file that the
 * server keeps (a cloud file the dashboards reach by its public link). The user opens My
 * Analytics, the list and a dashboard, whose widgets compute their data on the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardsTest
{
	/**
	 * Sales by category and region: Fruit 15 (East 10, West 5), Dairy 10 (East), Bakery 4 (West);
	 * this year's sales (today) 17, last year's (a year ago today) 12.
	 */
	static final String CSV = "Date,Category,Region,Sales,Cost,Units\n"
			+ day(0) + ",Fruit,East,10,6,1\n" + day(-1) + ",Fruit,West,5,3,2\n" + day(0) + ",Dairy,East,7,4,0\n"
			+ day(-1) + ",Dairy,East,3,2,1\n" + day(-1) + ",Bakery,West,4,1,3\n";

	/** Today's date, years from now, as yyyy-MM-dd. */
	static String day(int years)
	{
		java.util.Calendar date = java.util.Calendar.getInstance();
		date.add(java.util.Calendar.YEAR, years);
		return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(date.getTime());
	}

	/**
	 * The ids of the CSV and the picture on the server, new in each run: the data layer keeps what
	 * it downloads for a day, under the file's id, in the JVM's temporary folder.
	 */
	static final String CSV_ID = "sales-" + java.util.UUID.randomUUID(), LOGO_ID = "logo-" + java.util.UUID.randomUUID();

	/** A picture: 40 x 20 pixels, red. */
	static final byte[] LOGO = logo();

	static byte[] logo()
	{
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(android.graphics.Color.RED);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	SignedInApp _app;

	@Before
	public void forgetCachedDensity()
	{
		NativeUIUtility.utility()._density = -1;
	}

	@After
	public void stop() throws Exception
	{
		NativeUIUtility.utility()._density = -1;
		if (_app != null)
		{
			_app.stop();
		}
	}

	@Test
	public void browseTheListsAndCreateOne() throws Exception
	{
		_app = serve(false, dashboard("d1", "Sales by category", widget(VisualizationType.PIVOT)));
		openList(_app);
		assertNotNull("the list shows its folder", _app.waitForText("Weekly", 10));
		assertNotNull("and the dashboard in it", _app.waitForText("Sales by category", 10));

		// A new list, from the side bar's "List".
		_app.tap(_app.find(EMAppNavBar.class).getExpandCollapseButton());
		_app.tap(onScreen("List"));
		_app.type("Costs");
		_app.tap(onScreen("Create"));
		_app.pump(2000);
		String user = EMUserFileManager.getUserFile().getIdentifier();
		JsonObject list = null;
		for (JsonObject file : store().list("RevealFile"))
		{
			list = "Costs".equals(string(file, "Title")) ? file : list;
		}
		assertNotNull("the server keeps the new list", list);
		assertTrue("as a list of the user's", EMRevealFileManager.isRepo(string(list, "id")) && list.toString().contains(user));
		assertTrue("the user's file lists it", store().get("UserFile", user).get("revealFileIds").toString().contains(string(list, "id")));
		_app.tap(_app.find(EMAppNavBar.class).getExpandCollapseButton());
		assertNotNull("the side bar shows it", onScreen("Costs"));
	}

	static final VisualizationType[] VISUALIZATIONS = { VisualizationType.GRID, VisualizationType.PIVOT, VisualizationType.COLUMN_CHART,
			VisualizationType.LINE_CHART, VisualizationType.PIE_CHART, VisualizationType.SCATTER_CHART, VisualizationType.RADIAL_GAUGE,
			VisualizationType.LINEAR_GAUGE, VisualizationType.TREE_MAP, VisualizationType.INDICATOR };

	@Test
	public void widgetsShowTheirValues() throws Exception
	{
		showValues(false);
	}

	@Test
	public void widgetsShowTheirValuesWithTheDataCharts() throws Exception
	{
		showValues(true);
	}

	/**
	 * Each widget of a dashboard of every kind, scrolled into view in turn: its data computed on
	 * the device from the CSV, its visualization of the engine the features choose, drawn, and
	 * the values it shows as text where it shows them as text.
	 */
	void showValues(boolean dataCharts) throws Exception
	{
		ArrayList<Widget> widgets = new ArrayList<Widget>();
		for (VisualizationType type : VISUALIZATIONS)
		{
			widgets.add(widget(type));
		}
		widgets.add(textBox("Weekly sales review"));
		widgets.add(image());
		_app = serve(dataCharts, dashboard("d1", "All widgets", widgets.toArray(new Widget[0])));
		DashboardView dashboard = openDashboard("All widgets");
		java.util.Map<String, String> shown = new java.util.HashMap<String, String>();
		java.util.Map<String, Integer> drawn = new java.util.HashMap<String, Integer>();
		java.util.Map<String, WidgetView> views = new java.util.HashMap<String, WidgetView>();
		for (int page = 0; page < 8 && drawn.size() < widgets.size(); page++)
		{
			// The window once each widget wholly in view has drawn (under load that takes a while).
			_app.waitFor(10, () -> {
				android.graphics.Bitmap screen = _app.capture();
				boolean done = true;
				for (View view : SignedInApp.all(dashboard, candidate -> true))
				{
					if (view instanceof WidgetView && SignedInApp.shown(view))
					{
						WidgetView widgetView = (WidgetView)view;
						int[] at = new int[2];
						widgetView.getViz().getLocationInWindow(at);
						if (at[1] >= _app.find(FlowLayoutView.class).getTop() && at[1] + widgetView.getViz().getHeight() <= screen.getHeight())
						{
							String id = widgetView.getWidgetWrapper().widget.getId();
							views.put(id, widgetView);
							shown.put(id, texts(widgetView).toString());
							drawn.put(id, inked(screen, widgetView.getViz(), at));
							done &= drawn.get(id) > 500;
						}
					}
				}
				return done;
			});
			swipeUp(_app.find(FlowLayoutView.class));
		}
		for (Widget widget : widgets)
		{
			assertTrue(widget.getId() + " is drawn: " + drawn.get(widget.getId()), drawn.containsKey(widget.getId()) && drawn.get(widget.getId()) > 500);
		}
		Object[][] expected = {
			{ "GRID", GridVisualization.class, GridVisualization.class, "Fruit East 10 6 1|Fruit West 5 3 2|Dairy East 7 4 0|Dairy East 3 2 1|Bakery West 4 1 3" },
			{ "PIVOT", GridVisualization.class, GridVisualization.class, "Bakery null 4|Dairy 10 null|Fruit 10 5" },
			{ "COLUMN_CHART", CategoryChartVisualization.class, CategoryDataChartVisualization.class, "Bakery 4 1|Dairy 10 6|Fruit 15 9|Grand Total 29 16" },
			{ "LINE_CHART", CategoryChartVisualization.class, CategoryDataChartVisualization.class, "Bakery 4 1|Dairy 10 6|Fruit 15 9|Grand Total 29 16" },
			{ "PIE_CHART", PieChartVisualization.class, PieVisualization.class, "Bakery 4|Dairy 10|Fruit 15|Grand Total 29" },
			{ "SCATTER_CHART", ScatterChartVisualization.class, ScatterDataChartVisualization.class, "Bakery 3 1|Dairy 1 6|Fruit 3 9|Grand Total 7 16" },
			{ "RADIAL_GAUGE", RadialGaugeVisualization.class, RadialGaugeVisualization.class, "29" },
			{ "LINEAR_GAUGE", BulletGraphVisualization.class, MultiGaugeVisualizationBase.class, "Bakery 4 1|Dairy 10 6|Fruit 15 9" },
			{ "TREE_MAP", TreeMapVisualization.class, TreeMapVisualization.class, "Fruit 15|Dairy 10|Bakery 4|Grand Total 29" },
			{ "INDICATOR", IndicatorVisualization.class, IndicatorVisualization.class, "12 17" },
		};
		for (Object[] widget : expected)
		{
			WidgetView view = views.get(widget[0]);
			assertEquals(widget[0] + " is shown by", dataCharts ? widget[2] : widget[1], view.getViz().getClass());
			assertEquals(widget[0] + " computes", widget[3], rows(view.getWidgetWrapper().getData().getTable()));
		}
		assertTrue(shown.get("GRID"), shown.get("GRID").startsWith("[GRID, 10, 6, 1, 5, 3, 2, 7, 4, 0, 3, 2, 1, 4, 1, 3,"));
		assertEquals("[PIVOT, 4, 10, 10, 5, Bakery, Dairy, Fruit, East, West, Category]", shown.get("PIVOT"));
		assertTrue(shown.get("TREE_MAP"), shown.get("TREE_MAP").contains("Total Sales: 29"));
		assertEquals("[Weekly sales review]", shown.get("TEXT_BOX"));
		assertNotNull("the picture is loaded", views.get("IMAGE").getWidgetWrapper().resource);
		_app.screenshot("target/dashboard-" + (dataCharts ? "data-charts" : "charts") + ".png");
	}

	/** The rows of the widget's data (none while it loads). */
	static String rows(WidgetView widget)
	{
		return widget.getWidgetWrapper().getData() == null ? "" : rows(widget.getWidgetWrapper().getData().getTable());
	}

	/** The rows of table, a row's values joined by spaces, whole numbers without decimals. */
	static String rows(com.lorvotor.reportplus.datalayer.IDataTable table)
	{
		StringBuilder rows = new StringBuilder();
		for (int row = 0; row < table.getRowCount(); row++)
		{
			for (int column = 0; column < table.getColumnCount(); column++)
			{
				Object value = table.getValue(row, column);
				if (value instanceof java.util.Calendar)
				{
					continue;
				}
				String text = value instanceof Double && !((Double)value).isNaN() && (Double)value == Math.rint((Double)value) ? String.valueOf(((Double)value).longValue()) : String.valueOf(value);
				rows.append(column == 0 || rows.length() == 0 || rows.charAt(rows.length() - 1) == '|' ? "" : " ").append(text);
			}
			rows.append(row < table.getRowCount() - 1 ? "|" : "");
		}
		return rows.toString();
	}

	/** How many pixels of view (at its place in the window) differ from its top left pixel. */
	static int inked(android.graphics.Bitmap screen, View view, int[] at)
	{
		int background = screen.getPixel(at[0] + 1, at[1] + 1);
		int count = 0;
		for (int x = at[0]; x < at[0] + view.getWidth() && x < screen.getWidth(); x += 2)
		{
			for (int y = at[1]; y < at[1] + view.getHeight() && y < screen.getHeight(); y += 2)
			{
				count += screen.getPixel(x, y) != background ? 1 : 0;
			}
		}
		return count;
	}

	@Test
	public void filterTheDashboard() throws Exception
	{
		Widget pivot = widget(VisualizationType.PIVOT);
		DashboardDocument dashboard = dashboard("d1", "Filtered", pivot, widget(VisualizationType.GRID));
		DateGlobalFilter date = new DateGlobalFilter();
		date.setId("_date");
		date.setTitle("Date");
		date.setRuleType(DashboardDateRuleType.ALL_TIME);
		filter(dashboard, date, region(pivot));
		_app = serve(false, dashboard);
		DashboardView view = openDashboard("Filtered");
		assertEquals("[PIVOT, 4, 10, 10, 5, Bakery, Dairy, Fruit, East, West, Category]", texts(widgetView(view, "PIVOT")).toString());

		// Region: East only (the editor's East, above the pivot's).
		_app.tap(onScreen("All"));
		onScreen("Apply");
		_app.pump(1000);
		_app.tapText("East");
		_app.pump(1000);
		_app.tapText("Apply");
		assertTrue("the editor closes", _app.waitFor(20, () -> visible("Apply") == null));
		assertTrue(_app.waitFor(20, () -> texts(widgetView(view, "PIVOT")).toString().equals("[PIVOT, 10, 10, Dairy, Fruit, East, Category]")));
		assertEquals(3, widgetView(view, "GRID").getWidgetWrapper().getData().getTable().getRowCount());

		// Date: this year, so today's sales and not those of a year ago.
		_app.tap(onScreen("All Time"));
		assertTrue("the date filter's editor opens", _app.waitFor(20, () -> texts(_app.root()).contains("From")));
		_app.tapText("All Time");
		_app.tap(onScreen("This Year"));
		_app.pump(1000);
		_app.tapText("Apply");
		assertTrue(_app.waitFor(20, () -> texts(widgetView(view, "PIVOT")).toString().equals("[PIVOT, 7, 10, Dairy, Fruit, East, Category]")));
		assertEquals(2, widgetView(view, "GRID").getWidgetWrapper().getData().getTable().getRowCount());
		_app.screenshot("target/dashboard-filtered.png");
	}

	/** Two changes of the date filter, then in edit mode each undone in turn: the data comes back step by step. */
	@Test
	public void undoTheFilterChanges() throws Exception
	{
		Widget pivot = widget(VisualizationType.PIVOT);
		DashboardDocument dashboard = dashboard("d1", "Filtered", pivot);
		DateGlobalFilter date = new DateGlobalFilter();
		date.setId("_date");
		date.setTitle("Date");
		date.setRuleType(DashboardDateRuleType.ALL_TIME);
		filter(dashboard, date);
		_app = serve(false, dashboard);
		DashboardView view = openDashboard("Filtered");
		// The pivot's texts at all time, then after each change.
		List<String> shown = new ArrayList<String>(Arrays.asList(texts(widgetView(view, "PIVOT")).toString()));
		for (String[] change : new String[][] { { "All Time", "This Year" }, { "This Year", "Previous Year" } })
		{
			_app.tap(onScreen(change[0]));
			assertTrue("the date filter's editor opens", _app.waitFor(20, () -> texts(_app.root()).contains("From")));
			_app.tapText(change[0]);
			_app.tap(onScreen(change[1]));
			_app.pump(1000);
			_app.tapText("Apply");
			assertTrue("the editor closes", _app.waitFor(20, () -> visible("Apply") == null));
			assertTrue(_app.waitFor(20, () -> !shown.contains(texts(widgetView(view, "PIVOT")).toString())));
			shown.add(texts(widgetView(view, "PIVOT")).toString());
		}

		_app.tap(view.headerView.getViewerOnlyOverflowButton());
		_app.tapText("Edit");
		_app.pump(1500);
		_app.tap(view.headerView._undoButton);
		assertTrue("back to this year", _app.waitFor(20, () -> texts(widgetView(view, "PIVOT")).toString().equals(shown.get(1))));
		_app.tap(view.headerView._undoButton);
		assertTrue("back to all time", _app.waitFor(20, () -> texts(widgetView(view, "PIVOT")).toString().equals(shown.get(0))));
	}

	/** A filter by Region over widget's data, of which more than one region can be chosen. */
	static TabularGlobalFilter region(Widget widget)
	{
		TabularGlobalFilter region = new TabularGlobalFilter();
		region.setId("region");
		region.setTitle("Region");
		region.setDataSpec(new TabularDataSpec((TabularDataSpec)widget.getDataSpec()));
		region.setSelectedFieldName("Region");
		region.setAllowMultipleSelection(true);
		return region;
	}

	/** Gives dashboard its filters, each of its widgets bound to each filter. */
	static void filter(DashboardDocument dashboard, GlobalFilter... filters)
	{
		dashboard.setGlobalFilters(new ArrayList<GlobalFilter>(Arrays.asList(filters)));
		for (Object widget : dashboard.getWidgets())
		{
			DataSpecBindings bindings = new DataSpecBindings();
			for (GlobalFilter filter : filters)
			{
				bindings.getBindings().add(FiltersUtility.utility().createWidgetToGlobalFilterBinding((Widget)widget, filter));
			}
			((Widget)widget).getDataSpec().setBindings(bindings);
		}
	}

	/**
	 * With the data charts, a column chart of Sales and Cost under a filter by Region: each change
	 * of the filter reloads the chart, and its legend still lists each series once.
	 */
	@Test
	public void aDataChartsLegendListsEachSeriesOnceAfterFilterChanges() throws Exception
	{
		Widget chart = widget(VisualizationType.COLUMN_CHART);
		DashboardDocument dashboard = dashboard("d1", "Filtered", chart);
		filter(dashboard, region(chart));
		_app = serve(true, dashboard);
		DashboardView view = openDashboard("Filtered");
		WidgetView column = widgetView(view, "COLUMN_CHART");
		// The filter's text, the region tapped in its editor and the chart's rows then: East alone,
		// both regions, East alone again.
		String east = "Dairy 10 6|Fruit 10 6|Grand Total 20 12";
		String[][] changes = { { "All", "East", east }, { "East", "West", "Bakery 4 1|Dairy 10 6|Fruit 15 9|Grand Total 29 16" }, { "All", "West", east } };
		for (String[] change : changes)
		{
			_app.tap(onScreen(change[0]));
			onScreen("Apply");
			_app.pump(1000);
			_app.tapText(change[1]);
			_app.pump(1000);
			_app.tapText("Apply");
			assertTrue(change[1], _app.waitFor(20, () -> rows(column).equals(change[2])));
			// The chart takes its new rows when next drawn and grows its columns from 0 over 0.35 s.
			_app.capture();
			_app.pump(1000);
			_app.screenshot("target/dashboard-legend-" + Arrays.asList(changes).indexOf(change) + ".png");
			assertEquals("[COLUMN_CHART, Sales, Cost]", texts(column).toString());
		}
	}

	/**
	 * With the data charts, a line chart of 24 months of sales (2023 and 2024), maximized, forecast
	 * through the statistics button (season 12, 12 periods): the forecast's range band is drawn in
	 * the plot, between the lower and upper values of Jan-2025 and Dec-2025.
	 */
	@Test
	public void aDataChartsForecastDrawsItsRangeBand() throws Exception
	{
		String id = "months-" + java.util.UUID.randomUUID();
		Widget chart = byMonth(VisualizationType.LINE_CHART, id);
		StringBuilder csv = new StringBuilder("Date,Category,Region,Sales,Cost,Units\n");
		for (int month = 0; month < 24; month++)
		{
			csv.append(String.format("%d-%02d-15,Fruit,East,%d,1,1\n", 2023 + month / 12, month % 12 + 1, 150 + 12 * month + new int[] { 0, 4, 0, -4 }[month % 4]));
		}
		_app = serve(true, dashboard("d1", "Forecast", chart));
		putFile(id, csv.toString());
		DashboardView view = openDashboard("Forecast");
		WidgetView line = widgetView(view, "LINE_CHART");
		_app.tap(line.getViz());
		_app.tap(line._header._minimizedActionButton);
		assertTrue("the chart is maximized", _app.waitFor(5, () -> view.maximizedWidgetIndex == 0));
		_app.pump(1000);
		_app.tap(line._header.getStatisticalFunctionsButton());
		_app.tap(onScreen("Forecast Time Series"));
		_app.pump(1000);
		_app.tap(onScreen("Forecast"));
		// Sales, then the forecast and its lower and upper values; Jan-2025 is row 24, Dec-2025 35.
		assertTrue("the forecast is computed", _app.waitFor(20, () -> line.getWidgetWrapper().getData().getTable().getColumnCount() == 5));
		com.lorvotor.reportplus.datalayer.IDataTable table = line.getWidgetWrapper().getData().getTable();
		// The chart takes its new rows when next drawn, and then grows its series in.
		_app.capture();
		_app.pump(2000);
		android.graphics.Bitmap screen = _app.capture();
		_app.screenshot("target/dashboard-forecast.png");
		com.lorvotor.mobile.controls.IgaDataChart plot = (com.lorvotor.mobile.controls.IgaDataChart)((CategoryDataChartVisualization)line.getViz()).getDataChart().getNativeElement();
		com.lorvotor.mobile.controls.IgaRangeAreaSeries band = (com.lorvotor.mobile.controls.IgaRangeAreaSeries)plot.getSeries().getItem(plot.getSeries().getCount() - 1);
		int[] at = new int[2];
		plot.getLocationInWindow(at);
		// The band's translucent fill, at the series' fill opacity, over the plot's empty top left.
		int fill = ((com.lorvotor.mobile.controls.IgaSolidColorBrush)band.getBrush()).getColor();
		double opacity = android.graphics.Color.alpha(fill) / 255.0 * band.getActualAreaFillOpacity();
		int background = screen.getPixel(at[0] + (int)plot.getViewportRect().getLeft() + 10, at[1] + (int)plot.getViewportRect().getTop() + 10);
		for (int month : new int[] { 24, 35 })
		{
			double forecast = (Double)table.getValue(month, 2), lower = (Double)table.getValue(month, 3);
			// A quarter of the way from the lower value up to the forecast's, below the callouts, and
			// 2 px to the left of the month (Dec-2025 is the band's right end).
			int x = at[0] + (int)band.getXAxis().scaleValue(month) - 2, y = at[1] + (int)band.getYAxis().scaleValue((3 * lower + forecast) / 4);
			int pixel = screen.getPixel(x, y);
			for (int shift : new int[] { 16, 8, 0 })
			{
				double expected = opacity * (fill >> shift & 0xff) + (1 - opacity) * (background >> shift & 0xff);
				assertEquals("the band at row " + month + " " + Integer.toHexString(pixel), expected, pixel >> shift & 0xff, 3);
			}
		}
	}

	/**
	 * A chart of the given type of Sales by month, from the file id of its own (the data layer keeps
	 * a download under the file's path), which putFile puts on the server.
	 */
	static Widget byMonth(VisualizationType type, String id)
	{
		Widget chart = widget(type);
		CategoryVisualizationDataSpec spec = (CategoryVisualizationDataSpec)chart.getVisualizationDataSpec();
		spec.getLabels().set(0, dimension(VisualizationDataSpec.labelSection, fields().get(0)));
		((SummarizationDateField)spec.getLabels().get(0).getSummarizationField()).setDateAggregationType(DashboardDateAggregationType.MONTH);
		spec.getValues().remove(1);
		BaseDataSourceItem file = ((TabularDataSpec)chart.getDataSpec()).getDataSourceItem().getResourceItem();
		file.getProperties().setObjectValue(EngineConstants.publicLinkId, id);
		file.getProperties().setObjectValue(EngineConstants.pathPropertyName, "/" + id + ".csv");
		return chart;
	}

	/** Puts the file id with the given CSV on the server, a copy of the sales file's entry. */
	void putFile(String id, String csv)
	{
		JsonObject file = store().get("CloudFile", CSV_ID).deepCopy();
		file.addProperty("id", id);
		store().put("CloudFile", file);
		store().putBytes("CloudFile", id, "content", csv.getBytes(StandardCharsets.UTF_8));
	}

	/** A chart of the given type of Sales by category, drilling down to the regions. */
	static Widget drillable(VisualizationType type)
	{
		Widget chart = widget(type);
		CategoryVisualizationDataSpec spec = (CategoryVisualizationDataSpec)chart.getVisualizationDataSpec();
		spec.getLabels().add(dimension(VisualizationDataSpec.labelSection, fields().get(2)));
		spec.getValues().remove(1);
		spec.setAdHocFields(2);
		return chart;
	}

	/**
	 * The last snapshot of the chart (mobilechart) that widget shows, which keeps its canvas frame;
	 * at gets the chart's place in the window.
	 */
	static com.lorvotor.mobilechart.SeriesSnapshot snapshot(WidgetView widget, int[] at) throws Exception
	{
		com.lorvotor.mobilechart.ChartBase view = ((ChartBaseVisualization)widget.getViz()).getChart();
		java.lang.reflect.Field snapshot = com.lorvotor.mobilechart.SnapshotView.class.getDeclaredField("_lastSnapshot");
		snapshot.setAccessible(true);
		view.getLocationInWindow(at);
		return (com.lorvotor.mobilechart.SeriesSnapshot)snapshot.get(view);
	}

	@Test
	public void maximizeDrillDownRefreshAndTooltips() throws Exception
	{
		Widget chart = drillable(VisualizationType.COLUMN_CHART);
		_app = serve(false, dashboard("d1", "Drill", chart, widget(VisualizationType.PIVOT)));
		DashboardView view = openDashboard("Drill");
		WidgetView column = widgetView(view, "COLUMN_CHART");
		assertEquals("Bakery 4|Dairy 10|Fruit 15|Grand Total 29", rows(column.getWidgetWrapper().getData().getTable()));

		_app.tap(column.getViz());
		_app.tap(column._header._minimizedActionButton);
		assertTrue("the chart is maximized", _app.waitFor(5, () -> view.maximizedWidgetIndex == 0));
		_app.pump(1000);

		// The tooltip of Fruit's column, the third of three.
		int[] at = new int[2];
		column.getViz().getLocationInWindow(at);
		_app.tapAt(at[0] + column.getViz().getWidth() * 0.85f, at[1] + column.getViz().getHeight() * 0.7f);
		assertTrue(texts(_app.root()).toString(), _app.waitFor(5, () -> texts(_app.root()).containsAll(Arrays.asList("Fruit", "15", "Drill Down to Fruit"))));
		_app.tap(onScreen("Drill Down to Fruit"));
		assertTrue("the chart shows Fruit's regions", _app.waitFor(20, () -> rows(column).equals("East 10|West 5|Grand Total 15")));

		_app.tap(column._header._minimizeButton);
		assertTrue("the chart is back in the dashboard", _app.waitFor(5, () -> view.maximizedWidgetIndex == -1));
		_app.pump(1000);

		// The server's data changes; a refresh shows it.
		store().putBytes("CloudFile", CSV_ID, "content", CSV.replace("Fruit,East,10", "Fruit,East,20").getBytes(StandardCharsets.UTF_8));
		_app.tap(_app.find(DashboardHeaderView.class).getViewerOnlyOverflowButton());
		_app.tap(onScreen("Refresh"));
		assertTrue(_app.waitFor(20, () -> rows(column).equals("East 20|West 5|Grand Total 25")));
		assertTrue(_app.waitFor(20, () -> texts(widgetView(view, "PIVOT")).toString().equals("[PIVOT, 4, 10, 20, 5, Bakery, Dairy, Fruit, East, West, Category]")));
	}

	/**
	 * A bar chart (mobilechart) of six months' sales, maximized, with a linear regression from its
	 * statistics button: the fitted line runs through the months' rows at their fitted values.
	 */
	@Test
	public void aBarChartsRegressionLineRunsThroughItsRows() throws Exception
	{
		// Sales by month, Jul 40 ... Dec 81 (Jul's row at the bottom).
		String id = "months-" + java.util.UUID.randomUUID();
		_app = serve(false, dashboard("d1", "Months", byMonth(VisualizationType.BAR_CHART, id)));
		putFile(id, "Date,Category,Region,Sales,Cost,Units\n2025-07-15,Fruit,East,40,0,0\n2025-08-15,Fruit,East,55,0,0\n2025-09-15,Fruit,East,47,0,0\n"
				+ "2025-10-15,Fruit,East,68,0,0\n2025-11-15,Fruit,East,72,0,0\n2025-12-15,Fruit,East,81,0,0\n");
		DashboardView view = openDashboard("Months");
		WidgetView bars = widgetView(view, "BAR_CHART");
		// The dashboard's only widget is selected, its header showing the maximize button.
		_app.tap(bars._header._minimizedActionButton);
		assertTrue("the chart is maximized", _app.waitFor(5, () -> view.maximizedWidgetIndex == 0));
		_app.pump(1000);
		_app.tap(bars._header.getStatisticalFunctionsButton());
		_app.tapText("Forecast Linear Regression", 0);
		_app.tapText("Forecast", 0);
		assertTrue("the chart gets the fitted values", _app.waitFor(20, () -> bars.getWidgetWrapper().getData().getTable().getColumnCount() == 3));
		_app.pump(2000);
		_app.screenshot("target/dashboard-bar-regression.png");

		// In Aug's and Dec's rows, across the gaps between the bars (a bar hides the line, of its
		// colour): the line within 5 of the fitted value on the value axis, on its way to the next
		// or from the last month's.
		int[] at = new int[2];
		com.lorvotor.mobilechart.SeriesSnapshot plot = snapshot(bars, at);
		java.util.function.DoubleUnaryOperator axis = value -> at[0] + plot.calculateHorizontalValuePosition(value, com.lorvotor.mobilechart.XAxisLocation.BOTTOM);
		android.graphics.Bitmap screen = _app.capture();
		int zero = (int)axis.applyAsDouble(0) + 3, end = (int)(at[0] + plot.canvasFrameX + plot.canvasFrameWidth), background = screen.getPixel(end - 2, (int)(at[1] + plot.canvasFrameY) + 2);
		for (double[] fit : new double[][] { { 1, 48.6 }, { 5, 80.3 } })
		{
			int left = Integer.MAX_VALUE, right = -1;
			for (int y = (int)(at[1] + plot.canvasFrameY + plot.canvasFrameHeight * (5 - fit[0]) / 6); y < at[1] + plot.canvasFrameY + plot.canvasFrameHeight * (6 - fit[0]) / 6; y++)
			{
				for (int x = zero; x < end && screen.getPixel(zero, y) == background; x++)
				{
					left = screen.getPixel(x, y) != background ? Math.min(left, x) : left;
					right = screen.getPixel(x, y) != background ? Math.max(right, x) : right;
				}
			}
			assertTrue("the line crosses the row of " + fit[1], right >= 0);
			assertEquals("its left in the row of " + fit[1], axis.applyAsDouble(fit[1]), left, axis.applyAsDouble(5) - axis.applyAsDouble(0));
			assertEquals("its right in the row of " + fit[1], axis.applyAsDouble(fit[1]), right, axis.applyAsDouble(5) - axis.applyAsDouble(0));
		}
	}

	/** A bar chart's linear regression, then in edit mode undone: the chart is back to its sales alone. */
	@Test
	public void undoTheRegression() throws Exception
	{
		String id = "months-" + java.util.UUID.randomUUID();
		_app = serve(false, dashboard("d1", "Months", byMonth(VisualizationType.BAR_CHART, id)));
		putFile(id, "Date,Category,Region,Sales,Cost,Units\n2025-07-15,Fruit,East,40,0,0\n2025-08-15,Fruit,East,55,0,0\n2025-09-15,Fruit,East,47,0,0\n");
		DashboardView view = openDashboard("Months");
		WidgetView bars = widgetView(view, "BAR_CHART");
		_app.tap(bars._header._minimizedActionButton);
		assertTrue("the chart is maximized", _app.waitFor(5, () -> view.maximizedWidgetIndex == 0));
		_app.pump(1000);
		_app.tap(bars._header.getStatisticalFunctionsButton());
		_app.tapText("Forecast Linear Regression", 0);
		_app.tapText("Forecast", 0);
		assertTrue("the chart gets the fitted values", _app.waitFor(20, () -> bars.getWidgetWrapper().getData().getTable().getColumnCount() == 3));
		_app.pump(2000);
		_app.tap(bars._header._minimizeButton);
		assertTrue("the chart is back in the dashboard", _app.waitFor(5, () -> view.maximizedWidgetIndex == -1));
		_app.tap(view.headerView.getViewerOnlyOverflowButton());
		_app.tapText("Edit");
		_app.pump(1500);
		_app.tap(view.headerView._undoButton);
		assertTrue("the regression is undone", _app.waitFor(20, () -> widgetView(view, "BAR_CHART").getWidgetWrapper().getData().getTable().getColumnCount() == 2));
	}

	@Test
	public void tapTheBarsOfABarChart() throws Exception
	{
		// Bakery's bar at the bottom (mobilechart's bars).
		Widget chart = drillable(VisualizationType.BAR_CHART);
		_app = serve(false, dashboard("d1", "Bars", chart));
		WidgetView bars = widgetView(openDashboard("Bars"), "BAR_CHART");
		int[] at = new int[2];
		com.lorvotor.mobilechart.SnapshotBase frame = snapshot(bars, at);

		// Each bar as drawn: the run of its colour across the middle of its third of the canvas,
		// tapped at its start and near its end; its tooltip shows it above it.
		android.graphics.Bitmap screen = _app.capture();
		String[][] values = { { "Bakery", "4" }, { "Dairy", "10" }, { "Fruit", "15" } };
		int y = 0, end = 0;
		for (int i = 0; i < 3; i++)
		{
			y = (int)(at[1] + frame.canvasFrameY + frame.canvasFrameHeight * (5 - 2 * i) / 6);
			int start = at[0] + (int)frame.canvasFrameX + 3, top = y, color = screen.getPixel(start, y);
			for (end = start; screen.getPixel(end + 1, y) == color; end++);
			for (; screen.getPixel(start, top - 1) == color; top--);
			for (int x : new int[] { start + 2, end - 2 })
			{
				_app.tapAt(x, y);
				CPPopupListContainerView[] tooltip = { null };
				assertTrue("a tooltip", _app.waitFor(5, () -> (tooltip[0] = SignedInApp.lastShown(_app.root(), CPPopupListContainerView.class)) != null));
				assertEquals(Arrays.asList(values[i][1], "Sales", "Tools", "Drill Down to " + values[i][0], values[i][0]), texts(tooltip[0]));
				int[] tip = new int[2];
				tooltip[0].getLocationInWindow(tip);
				assertEquals("the tooltip ends a tooltip offset above the bar", top - NativeUIUtility.utility().densify(BaseVisualization.TOOLTIP_OFFSET), tip[1] + tooltip[0].getHeight(), 3);
				// A tap outside the tooltip closes it.
				_app.tapAt(x, y);
				_app.pump(1000);
			}
		}
		_app.tapAt(end - 2, y);
		View drill = onScreen("Drill Down to Fruit");
		_app.screenshot("target/dashboard-bar-tooltip.png");
		_app.tap(drill);
		assertTrue("the chart shows Fruit's regions", _app.waitFor(20, () -> rows(bars).equals("East 10|West 5|Grand Total 15")));
	}

	@Test
	public void theTopGroupOfManyBarsIsDrawn() throws Exception
	{
		// 25 cities, C01 10 ... C25 250: too many for a label each, so grouped by three, C25 alone on top.
		StringBuilder csv = new StringBuilder("Date,Category,Region,Sales,Cost,Units\n");
		for (int city = 1; city <= 25; city++)
		{
			csv.append(day(0)).append(String.format(",C%02d,East,%d,0,0\n", city, city * 10));
		}
		_app = serve(false, dashboard("d1", "Cities", drillable(VisualizationType.BAR_CHART)));
		store().putBytes("CloudFile", CSV_ID, "content", csv.toString().getBytes(StandardCharsets.UTF_8));
		int[] at = new int[2];
		com.lorvotor.mobilechart.SnapshotBase frame = snapshot(widgetView(openDashboard("Cities"), "BAR_CHART"), at);

		// The top ninth of the canvas frame holds a bar of the bottom one's colour, C25's.
		android.graphics.Bitmap screen = _app.capture();
		int x = at[0] + (int)frame.canvasFrameX + 3, y = (int)(at[1] + frame.canvasFrameY + frame.canvasFrameHeight / 18);
		assertEquals("a bar on top", screen.getPixel(x, (int)(at[1] + frame.canvasFrameY + frame.canvasFrameHeight * 17 / 18)), screen.getPixel(x, y));
		_app.tapAt(x + 2, y);
		assertTrue(texts(_app.root()).toString(), _app.waitFor(5, () -> texts(_app.root()).containsAll(Arrays.asList("C25", "250"))));
	}

	@Test
	public void followADashboardLink() throws Exception
	{
		Widget chart = widget(VisualizationType.COLUMN_CHART);
		Action link = new Action();
		link.setType(DashboardActionTargetType.OPEN_DASHBOARD);
		link.setTitle("Details");
		link.setUrl("id:d2");
		ActionsModel actions = new ActionsModel();
		actions.setTrigger(DashboardActionTriggerType.MAXIMIZE);
		actions.setActions(new ArrayList<Action>(Arrays.asList(link)));
		chart.setActionsModel(actions);
		_app = serve(false, dashboard("d1", "Overview", chart), dashboard("d2", "Details", widget(VisualizationType.PIVOT)));
		DashboardView view = openDashboard("Overview");
		// The chart's link, on its header.
		_app.tap(widgetView(view, "COLUMN_CHART")._header._minimizedActionButton);
		assertTrue("the linked dashboard opens", _app.waitFor(20, () -> visible("Details") != null && !RPTeamDashboardsNavigationViewItem._openLinkedDashboardRegistry.isEmpty()));
		DashboardView details = null;
		for (View candidate : SignedInApp.all(_app.root(), candidate -> true))
		{
			details = candidate instanceof DashboardView && SignedInApp.shown(candidate) && widgetView((DashboardView)candidate, "PIVOT") != null ? (DashboardView)candidate : details;
		}
		final DashboardView linked = details;
		assertTrue(_app.waitFor(20, () -> texts(widgetView(linked, "PIVOT")).toString().equals("[PIVOT, 4, 10, 10, 5, Bakery, Dairy, Fruit, East, West, Category]")));

		// Back to the dashboard it came from.
		DashboardHeaderView header = null;
		for (View candidate : SignedInApp.all(linked, candidate -> true))
		{
			header = candidate instanceof DashboardHeaderView ? (DashboardHeaderView)candidate : header;
		}
		_app.tap(header._linkBackButton);
		assertTrue("back at the first dashboard", _app.waitFor(20, () -> visible("Details") == null && visible("Overview") != null));
	}

	@Test
	public void exportTheDashboard() throws Exception
	{
		_app = serveMember(dashboard("d1", "Exported", widget(VisualizationType.PIVOT), widget(VisualizationType.COLUMN_CHART)));
		openDashboard("Exported");

		// As a .rdash file, shared with another app.
		_app.tap(_app.find(DashboardHeaderView.class).getViewerOnlyOverflowButton());
		_app.tap(onScreen("Export"));
		_app.tap(onScreen("Dashboard"));
		File rdash = shared("Exported.rdash");
		DashboardModel exported;
		try (java.io.InputStream in = new java.io.FileInputStream(rdash))
		{
			exported = DashboardSerializationHelper.deserializeDashboard(in);
		}
		assertEquals("Exported", exported.getTitle());
		assertEquals("PIVOT", exported.getWidgets().get(0).getId());
		assertEquals("Sales", ((TabularDataSpec)exported.getWidgets().get(1).getDataSpec()).getDataSourceItem().getTitle());

		// As a picture.
		assertTrue(_app.waitFor(20, () -> visible("Export Success") == null));
		_app.pump(1000);
		_app.tap(_app.find(DashboardHeaderView.class).getViewerOnlyOverflowButton());
		_app.tap(onScreen("Export"));
		_app.tap(onScreen("Image Export"));
		assertTrue(_app.waitFor(20, () -> texts(_app.root()).contains("Export Image")));
		_app.pump(1000);
		// Under the title the user types in its box.
		_app.type("Weekly sales");
		_app.tap(lowest(_app, "Export Image"));
		File png = shared("Weekly sales.png");
		byte[] bytes = java.nio.file.Files.readAllBytes(png.toPath());
		android.graphics.Bitmap picture = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		assertEquals("the picture is the dashboard", _app.find(DashboardView.class).getWidth(), picture.getWidth());
		int inked = 0;
		for (int x = 0; x < picture.getWidth(); x += 4)
		{
			for (int y = 0; y < picture.getHeight(); y += 4)
			{
				inked += picture.getPixel(x, y) == picture.getPixel(0, picture.getHeight() - 1) ? 0 : 1;
			}
		}
		assertTrue("with its widgets drawn: " + inked, inked > 10000);

		// As a PDF, which the server makes: the stand-in answers with the data it was sent.
		assertTrue(_app.waitFor(20, () -> visible("Export Success") == null));
		_app.pump(1000);
		_app.tap(_app.find(DashboardHeaderView.class).getViewerOnlyOverflowButton());
		_app.tap(onScreen("Export"));
		_app.tap(onScreen("PDF Export"));
		_app.pump(3000);
		_app.tap(lowest(_app, "Export PDF"));
		JsonObject pdf = JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(shared("Exported.pdf").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		assertEquals("Exported", string(pdf, "Title"));
		assertTrue(pdf.get("UseFormattedValuesForCsv").getAsBoolean());
		assertEquals("PIVOT", string(pdf.getAsJsonArray("Data").get(0).getAsJsonObject(), "Title"));
		assertTrue(pdf.getAsJsonArray("Data").get(0).toString().contains("\"Labels\":[\"Bakery\",\"Dairy\",\"Fruit\"]"));
		// The pivot's empty cell (Bakery in the East) is sent as an empty text.
		JsonArray east = pdf.getAsJsonArray("Data").get(0).getAsJsonObject().getAsJsonObject("Data").getAsJsonArray("DataColumns").get(1).getAsJsonObject().getAsJsonArray("Cells");
		assertEquals("", string(east.get(0).getAsJsonObject(), "FormattedValue"));
		assertEquals("the server got one export", 1, store().list("DashboardExport").size());
	}

	/** The file that the app offered to share (its chooser's stream), once it has offered one. */
	File shared(String name)
	{
		android.content.Intent[] chooser = { null };
		assertTrue("the app offers " + name, _app.waitFor(20, () -> (chooser[0] = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
		android.content.Intent share = chooser[0].getParcelableExtra(android.content.Intent.EXTRA_INTENT);
		android.net.Uri stream = share.getParcelableExtra(android.content.Intent.EXTRA_STREAM);
		File file = new File(stream.getPath());
		assertEquals(name, file.getName());
		return file;
	}

	/** The view of the widget with id on the dashboard. */
	static WidgetView widgetView(DashboardView dashboard, String id)
	{
		for (View view : SignedInApp.all(dashboard, candidate -> true))
		{
			if (view instanceof WidgetView && ((WidgetView)view).getWidgetWrapper().widget.getId().equals(id))
			{
				return (WidgetView)view;
			}
		}
		return null;
	}

	// --- the user's way in -------------------------------------------------------------------

	/**
	 * The stand-in with the demo user signed in (features: the data charts or not), the list
	 * "Sales" and its folder "Weekly" holding dashboards, and the CSV; then the app's start.
	 */
	SignedInApp serve(boolean dataCharts, DashboardDocument... dashboards) throws Exception
	{
		return serve(SignedInApp.serve(null).saveDemoSignIn(), dataCharts, dashboards);
	}

	/**
	 * serve, for a user who signed up (the demo version offers no exports): Ann, with the file and
	 * the overview that a user has, who has been through the app's welcome and hints before.
	 */
	SignedInApp serveMember(DashboardDocument... dashboards) throws Exception
	{
		SignedInApp app = SignedInApp.serve(null);
		DocumentStore store = app.server.getStore();
		store.put("Overview", JsonParser.parseString("{\"id\":\"ann_u_overview\",\"name\":\"Overview\",\"links\":[{\"id\":\"ann_u\",\"documentType\":\"UserFile\",\"type\":\"parent\"}]}").getAsJsonObject());
		store.put("Discussion", JsonParser.parseString("{\"id\":\"ann_u_pchats\",\"links\":[{\"id\":\"ann_u\",\"documentType\":\"UserFile\",\"type\":\"parent\"}]}").getAsJsonObject());
		store.put("UserFile", JsonParser.parseString("{\"id\":\"ann_u\",\"documentType\":\"UserFile\",\"name\":\"Ann\",\"email\":\"ann@example.com\",\"overviews\":[{\"id\":\"ann_u_overview\",\"documentType\":\"Overview\"}],"
				+ "\"userState\":{\"obf\":{\"" + EMOnBoardingFlags.DID_SHOW_ONBOARDING + "\":true,\"" + EMOnBoardingFlags.ALL_HINTS_OFF + "\":true}}}").getAsJsonObject());
		return serve(app.saveSignIn(app.server.mintToken("ann_u", "Ann", "ann@example.com")), false, dashboards);
	}

	SignedInApp serve(SignedInApp app, boolean dataCharts, DashboardDocument... dashboards) throws Exception
	{
		DocumentStore store = app.server.getStore();
		JsonObject user = store.list("UserFile").get(0);
		JsonArray features = new JsonArray();
		for (String feature : dataCharts ? new String[] { EMFeaturesUtility.dataCharts, EMFeaturesUtility.dataChartsGauges, EMFeaturesUtility.dataChartsScatter, EMFeaturesUtility.dataChartsSliced } : new String[0])
		{
			features.add(feature);
		}
		user.add("features", features);
		store.put("UserFile", user);
		DashboardArea.file(store, revealFile("sales_repo", "root", "Sales", string(user, "id"), "UserFile"));
		DashboardArea.file(store, revealFile("weekly_f", "folder", "Weekly", "sales_repo", "RevealFile"));
		JsonObject csv = JsonParser.parseString("{\"id\":\"" + CSV_ID + "\",\"name\":\"sales.csv\",\"providerType\":\"DROPBOX\",\"userId\":\"colleague_u\",\"mimeType\":\"text/csv\"}").getAsJsonObject();
		store.put("CloudFile", csv);
		store.putBytes("CloudFile", CSV_ID, "content", CSV.getBytes(StandardCharsets.UTF_8));
		store.put("CloudFile", JsonParser.parseString("{\"id\":\"" + LOGO_ID + "\",\"name\":\"logo.png\",\"providerType\":\"DROPBOX\",\"userId\":\"colleague_u\",\"mimeType\":\"image/png\"}").getAsJsonObject());
		store.putBytes("CloudFile", LOGO_ID, "content", LOGO);
		for (DashboardDocument dashboard : dashboards)
		{
			dashboard.saveToBackingStore();
			JsonObject doc = JsonParser.parseString(dashboard.convertToString()).getAsJsonObject();
			doc.addProperty("documentType", "RevealFile");
			doc.add("links", revealFile("x", "x", "x", "weekly_f", "RevealFile").get("links"));
			DashboardArea.file(store, doc);
		}
		_app = app;
		return app.launch().waitForHome();
	}

	/** From the home: the drawer, My Analytics, the side bar and the list "Sales". */
	static void openList(SignedInApp app)
	{
		app.openMenu();
		app.tapText("My Analytics");
		app.pump(1000);
		app.tap(app.find(EMAppNavBar.class).getExpandCollapseButton());
		app.tapText("Sales");
		app.pump(1500);
	}

	/** openList, then the dashboard with title, until its widgets are loaded. */
	DashboardView openDashboard(String title)
	{
		openList(_app);
		_app.tap(onScreen(title));
		return loaded(_app);
	}

	/** The dashboard opening, once its widgets are loaded. */
	static DashboardView loaded(SignedInApp app)
	{
		assertTrue("the dashboard opens", app.waitFor(20, () -> SignedInApp.shown(app.find(DashboardView.class))));
		DashboardView view = app.find(DashboardView.class);
		assertTrue("its widgets load", app.waitFor(30, () -> {
			for (Object wrapper : view._widgets)
			{
				WidgetWrapper widget = (WidgetWrapper)wrapper;
				if (!(widget.widget.getDataSpec() instanceof TextBoxDataSpec) && widget.getData() == null && widget.resource == null && widget.getError() == null)
				{
					return false;
				}
			}
			return true;
		}));
		app.pump(2000);
		return view;
	}

	/** Drags a finger up across view, by most of its height, and lets it settle. */
	void swipeUp(View view)
	{
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float from = at[1] + view.getHeight() * 0.9f;
		float to = at[1] + view.getHeight() * 0.1f;
		long time = android.os.SystemClock.uptimeMillis();
		_app.root().dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
		for (int step = 1; step <= 10; step++)
		{
			_app.pump(16);
			_app.root().dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 16 * step, android.view.MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10, 0));
		}
		_app.pump(200);
		_app.root().dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 400, android.view.MotionEvent.ACTION_UP, x, to, 0));
		_app.pump(2000);
	}

	/** The text view on screen (within the window) that shows text, waiting up to 10 s. */
	View onScreen(String text)
	{
		assertTrue(text + " is on screen", _app.waitFor(20, () -> visible(text) != null));
		return visible(text);
	}

	/** The text view lowest on screen that shows text. */
	static TextView lowest(SignedInApp app, String text)
	{
		TextView found = null;
		int[] at = new int[2], best = new int[2];
		for (View view : SignedInApp.all(app.root(), candidate -> true))
		{
			if (view instanceof TextView && text.equals(String.valueOf(((TextView)view).getText())) && SignedInApp.shown(view))
			{
				view.getLocationInWindow(at);
				if (found == null || at[1] > best[1])
				{
					found = (TextView)view;
					best[1] = at[1];
				}
			}
		}
		assertNotNull(text + " is on screen", found);
		return found;
	}

	TextView visible(String text)
	{
		for (View view : SignedInApp.all(_app.root(), candidate -> true))
		{
			int[] at = new int[2];
			view.getLocationInWindow(at);
			if (view instanceof TextView && text.equals(String.valueOf(((TextView)view).getText())) && SignedInApp.shown(view)
					&& at[0] >= 0 && at[0] < _app.root().getWidth() && at[1] >= 0 && at[1] < _app.root().getHeight())
			{
				return (TextView)view;
			}
		}
		return null;
	}

	/** The texts shown inside view, in the order of the view tree. */
	static List<String> texts(View view)
	{
		List<String> texts = new ArrayList<String>();
		for (View child : SignedInApp.all(view, candidate -> true))
		{
			if (child instanceof TextView && SignedInApp.shown(child) && ((TextView)child).getText().length() > 0)
			{
				texts.add(String.valueOf(((TextView)child).getText()));
			}
		}
		return texts;
	}

	DocumentStore store()
	{
		return _app.server.getStore();
	}

	static String string(JsonObject json, String key)
	{
		return json != null && json.has(key) && json.get(key).isJsonPrimitive() ? json.get(key).getAsString() : null;
	}

	// --- dashboards as the app saves them --------------------------------------------------------

	static JsonObject revealFile(String id, String type, String title, String parentId, String parentType)
	{
		return JsonParser.parseString("{\"id\":\"" + id + "\",\"documentType\":\"RevealFile\",\"type\":\"" + type + "\",\"Title\":\"" + title
				+ "\",\"links\":[{\"id\":\"" + parentId + "\",\"documentType\":\"" + parentType + "\",\"type\":\"parent\"}]}").getAsJsonObject();
	}

	static DashboardDocument dashboard(String id, String title, Widget... widgets)
	{
		DashboardDocument dashboard = new DashboardDocument();
		dashboard.setIdentifier(id);
		dashboard.setTitle(title);
		dashboard.setThemeId(DashboardThemeManager.defaultThemeId);
		DataSource cloud = new DataSource();
		cloud.setId("__" + ProviderKeys.dropboxProviderKey);
		cloud.setProvider(ProviderKeys.dropboxProviderKey);
		DataSource csv = new DataSource();
		csv.setId("csv");
		csv.setProvider(ProviderKeys.cSVProviderKey);
		dashboard.setDataSources(new ArrayList<BaseDataSource>(Arrays.asList(cloud, csv)));
		dashboard.setWidgets(new ArrayList<Widget>(Arrays.asList(widgets)));
		return dashboard;
	}

	static ArrayList<Field> fields()
	{
		return new ArrayList<Field>(Arrays.asList(new Field("Date", DashboardDataType.DATE), new Field("Category", DashboardDataType.STRING1), new Field("Region", DashboardDataType.STRING1),
				new Field("Sales", DashboardDataType.NUMBER), new Field("Cost", DashboardDataType.NUMBER), new Field("Units", DashboardDataType.NUMBER)));
	}

	/**
	 * A widget of type over the CSV as the editor leaves it: Category on the labels (rows), Region
	 * on a pivot's columns, Sales and Cost on the values (Sales alone where one value fits), Units
	 * and Cost on a scatter's axes, Cost as a gauge's target.
	 */
	static Widget widget(VisualizationType type)
	{
		DataSourceItem file = new DataSourceItem();
		file.setId(CSV_ID + "-file");
		file.setTitle("sales.csv");
		file.setDataSourceId("__" + ProviderKeys.dropboxProviderKey);
		file.getProperties().setObjectValue(EngineConstants.publicLinkId, CSV_ID);
		file.getProperties().setObjectValue(EngineConstants.pathPropertyName, "/sales.csv");
		DataSourceItem item = new DataSourceItem();
		item.setId(CSV_ID);
		item.setTitle("Sales");
		item.setDataSourceId("csv");
		item.setHasTabularData(true);
		item.setResourceItem(file);
		TabularDataSpec spec = new TabularDataSpec();
		spec.setDataSourceItem(item);
		ArrayList<Field> fields = fields();
		spec.setFields(fields);
		Widget widget = new Widget();
		widget.setId(type.name());
		widget.setTitle(type.name());
		widget.setIsTitleVisible(true);
		widget.setDataSpec(spec);
		widget.setVisualizationSettings(VisualizationHelper.createSettings(type));
		VisualizationDataSpec viz = VisualizationDataSpec.createVisualizationDataSpec(widget);
		Field date = fields.get(0), category = fields.get(1), region = fields.get(2), sales = fields.get(3), cost = fields.get(4), units = fields.get(5);
		if (viz instanceof GridVisualizationDataSpec)
		{
			for (Field field : fields)
			{
				((GridVisualizationDataSpec)viz).getColumns().add(new TabularColumnSpec(VisualizationDataSpec.gridColumnsSection, field));
			}
		}
		else if (viz instanceof PivotVisualizationDataSpec)
		{
			((PivotVisualizationDataSpec)viz).getRows().add(dimension(VisualizationDataSpec.rowsSection, category));
			((PivotVisualizationDataSpec)viz).getColumns().add(dimension(VisualizationDataSpec.columnsSection, region));
			((PivotVisualizationDataSpec)viz).getValues().add(measure(VisualizationDataSpec.valuesSection, sales));
		}
		else if (viz instanceof ScatterVisualizationDataSpec)
		{
			((ScatterVisualizationDataSpec)viz).getLabels().add(dimension(VisualizationDataSpec.labelSection, category));
			((ScatterVisualizationDataSpec)viz).getXAxis().add(measure(VisualizationDataSpec.xAxisSection, units));
			((ScatterVisualizationDataSpec)viz).getYAxis().add(measure(VisualizationDataSpec.yAxisSection, cost));
		}
		else if (viz instanceof CategoryVisualizationDataSpec)
		{
			((CategoryVisualizationDataSpec)viz).getLabels().add(dimension(VisualizationDataSpec.labelSection, category));
			((CategoryVisualizationDataSpec)viz).getValues().add(measure(VisualizationDataSpec.valuesSection, sales));
			((CategoryVisualizationDataSpec)viz).getValues().add(measure(VisualizationDataSpec.valuesSection, cost));
		}
		else if (viz instanceof SingleValueLabelsVisualizationDataSpec)
		{
			((SingleValueLabelsVisualizationDataSpec)viz).getLabels().add(dimension(VisualizationDataSpec.labelSection, category));
			((SingleValueLabelsVisualizationDataSpec)viz).getValue().add(measure(VisualizationDataSpec.singleValueSection, sales));
		}
		else if (viz instanceof LinearGaugeVisualizationDataSpec)
		{
			((LinearGaugeVisualizationDataSpec)viz).getLabels().add(dimension(VisualizationDataSpec.labelSection, category));
			((LinearGaugeVisualizationDataSpec)viz).getValue().add(measure(VisualizationDataSpec.singleValueSection, sales));
			((LinearGaugeVisualizationDataSpec)viz).getTarget().add(measure(VisualizationDataSpec.targetSection, cost));
		}
		else if (viz instanceof IndicatorVisualizationDataSpec)
		{
			((IndicatorVisualizationDataSpec)viz).setDate(dimension(VisualizationDataSpec.dateSection, date));
			((IndicatorVisualizationDataSpec)viz).getValue().add(measure(VisualizationDataSpec.valuesSection, sales));
			((IndicatorVisualizationDataSpec)viz).setIndicatorType(DashboardIndicatorVisualizationType.YEAR_TO_DATE_PREVIOUS_YEAR);
			((IndicatorVisualizationSettings)widget.getVisualizationSettings()).setIncludeToday(true);
		}
		else if (viz instanceof SingleValueVisualizationDataSpec)
		{
			((SingleValueVisualizationDataSpec)viz).getValue().add(measure(VisualizationDataSpec.singleValueSection, sales));
		}
		widget.setVisualizationDataSpec(viz);
		return widget;
	}

	/** A text box as the text editor saves one. */
	static Widget textBox(String text)
	{
		Widget widget = new Widget();
		widget.setId("TEXT_BOX");
		TextBoxDataSpec spec = new TextBoxDataSpec();
		spec.setText(text);
		widget.setDataSpec(spec);
		TextBoxVisualizationSettings settings = new TextBoxVisualizationSettings();
		settings.setVisualizationType("TEXT_BOX");
		widget.setVisualizationSettings(settings);
		return widget;
	}

	/** An image widget over the picture that the server keeps as the cloud file LOGO_ID. */
	static Widget image()
	{
		DataSourceItem file = new DataSourceItem();
		file.setId("logo");
		file.setTitle("logo.png");
		file.setDataSourceId("__" + ProviderKeys.dropboxProviderKey);
		file.getProperties().setObjectValue(EngineConstants.publicLinkId, LOGO_ID);
		file.getProperties().setObjectValue(EngineConstants.pathPropertyName, "/logo.png");
		file.setHasAsset(true);
		ResourceDataSpec spec = new ResourceDataSpec();
		spec.setDataSourceItem(file);
		Widget widget = new Widget();
		widget.setId("IMAGE");
		widget.setTitle("IMAGE");
		widget.setDataSpec(spec);
		widget.setVisualizationSettings(VisualizationHelper.createSettings(VisualizationType.IMAGE));
		widget.setVisualizationDataSpec(VisualizationDataSpec.createVisualizationDataSpec(widget));
		return widget;
	}

	static DimensionColumnSpec dimension(String section, Field field)
	{
		return new DimensionColumnSpec(section, field, DashboardModelUtils.createSummarizationField(field));
	}

	static MeasureColumnSpec measure(String section, Field field)
	{
		return new MeasureColumnSpec(section, field, DashboardModelUtils.createSummarizationValueField(field));
	}
}
