package com.lorvotor.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvotor.reportplus.dashboardmodel.AdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.standin.AccountArea;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A new user makes a dashboard from the home against the stand-in of the app's server: a
 * PostgreSQL database on localhost (as .ci/run starts it) becomes a data source through the
 * catalog, a widget is built in the widget editor, and the dashboard is saved and opened again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardEditorTest
{
	static final String DATABASE = "lorvotor_edit";
	/** The MariaDB database of the targets, blended into the widget on the orders. */
	static final String TARGETS = "lorvotor_targets";
	SignedInApp app;
	String user;

	@Before
	public void start() throws Exception
	{
		NativeUIUtility.utility()._density = -1;
		AndroidKeyStoreStandIn.install();
		createOrders();
		app = SignedInApp.serve(null);
		user = UUID.randomUUID().toString().replace("-", "") + "_u";
		app.saveSignIn(AccountArea.newUser(app.server, user, "Dana Reyes", "dana@example.com"));
		app.launch().waitForHome().skipOnboarding();
		if (app.findText("My Analytics") == null)
		{
			app.tap(app.find(EMAppToolBar.class)._expandCollapseLevel1Button);
			app.pump(1000);
		}
		app.tapText("My Analytics");
		app.pump(2000);
	}

	@After
	public void stop() throws Exception
	{
		app.stop();
		System.clearProperty(BoxRequestBase.baseUrlProperty);
		System.clearProperty(BoxUploadFileRequest.uploadUrlProperty);
		NativeUIUtility.utility()._density = -1;
	}

	@Test
	public void buildsAWidgetFromPostgresAndSavesTheDashboard() throws Exception
	{
		// The widget: the sum of amount by region from the orders table.
		DashboardView dashboard = newWidgetOnOrders();
		pivot(app, "Add Values", "amount");
		pivot(app, "Add Label", "region");
		app.tap(app.find(RPEditorHeaderView.class)._saveButton);
		app.pump(3000);
		app.tap(dashboard.headerView._doneButton);
		app.pump(2000);

		// Saved into a new list's section; an empty name saves nothing.
		app.tapText("List");
		app.pump(1500);
		app.lastShown(app.root(), IGEditText.class).setText("Sales");
		app.tapText("Create");
		app.pump(3000);
		app.tapText("Sales");
		app.pump(1000);
		app.tapText("Section");
		app.pump(1500);
		app.lastShown(app.root(), IGEditText.class).setText("Regions");
		app.tapText("Create");
		app.pump(3000);
		app.tapText("Regions");
		app.pump(1000);
		app.lastShown(app.root(), IGEditText.class).setText("");
		app.pump(300);
		app.tap(DashboardsTest.lowest(app, "Save Here"));
		app.pump(2000);
		assertNull("no dashboard without a name", dashboardFile());
		app.lastShown(app.root(), IGEditText.class).setText("Sales by region");
		app.pump(300);
		app.tap(DashboardsTest.lowest(app, "Save Here"));
		app.pump(4000);
		JsonObject saved = dashboardFile();
		assertNotNull("the dashboard is saved", saved);
		assertEquals("Sales by region", saved.get("Title").getAsString());
		assertTrue(saved.toString(), saved.toString().contains("\"FieldName\":\"region\"") && saved.toString().contains("\"AggregationType\":\"Sum\""));
		// It opens again from the stand-in, with its widget.
		assertNotNull(app.waitForText("Sales by region", 10));
		assertNotNull(app.waitForText("orders", 10));
		DashboardView reopened = SignedInApp.lastShown(app.root(), DashboardView.class);
		assertEquals(saved.get("id").getAsString(), reopened._dashboard.getIdentifier());
		assertEquals(1, reopened._dashboard.getWidgets().size());
	}

	/** The widget editor: pivot, visualization and its settings, a filter, a calculated field, sorting. */
	@Test
	public void editsTheWidget() throws Exception
	{
		DashboardView dashboard = newWidgetOnOrders();
		pivot(app, "Add Values", "amount");
		pivot(app, "Add Label", "region");

		// Another visualization from the picker.
		app.tapText("Column");
		app.pump(1500);
		app.tap(ancestor(app.findText("Pie"), CPGridViewCellBase.class));
		app.pump(2000);

		// Its settings: no legend.
		app.tapText("Settings");
		app.pump(1500);
		View legend = DashboardsTest.lowest(app, "Show legend");
		int[] at = new int[2];
		legend.getLocationInWindow(at);
		app.tapAt(app.root().getWidth() - 80, at[1] + legend.getHeight() / 2f);
		app.pump(1500);
		app.tapText("Data");
		app.pump(1500);

		// A widget filter: only the North region.
		pivot(app, "Add Data Filters", "region");
		app.tapText("Select a Rule");
		app.pump(1000);
		app.tapText("Select Values");
		app.pump(3000);
		app.tapText("All");
		app.pump(500);
		app.tapText("North");
		app.pump(500);
		app.tap(DashboardsTest.lowest(app, "Create Filter"));
		app.pump(3000);

		// A calculated field: a bad expression is refused with a message, a good one is added.
		app.tap(app.find(RPEditorFieldListView.class)._headerCell.getOverFlowButton());
		app.pump(1000);
		app.tapText("Calculated Field Text");
		app.pump(2000);
		EditText formula = (EditText)SignedInApp.all(app.root(), view -> view instanceof EditText && SignedInApp.shown(view) && "Enter Formula".equals(String.valueOf(((EditText)view).getHint()))).get(0);
		formula.requestFocus();
		formula.setText("[amount] *");
		app.pump(300);
		app.tap(DashboardsTest.lowest(app, "Create Field"));
		app.pump(1500);
		RPCalcFieldEditorView editor = app.find(RPCalcFieldEditorView.class);
		assertTrue("the editor tells what is wrong", editor._errorLabel.getTextValue().startsWith("Expected"));
		app.tap(app.find(CPEditableTitle.class));
		app.pump(1000);
		app.lastShown(app.root(), IGEditText.class).setText("Double amount");
		app.tap(DashboardsTest.lowest(app, "Done"));
		app.pump(1000);
		formula.requestFocus();
		formula.setText("[amount] * 2");
		app.pump(300);
		app.tap(DashboardsTest.lowest(app, "Create Field"));
		app.pump(3000);

		// Sorting by the label.
		tapPivotField(app, "region");
		app.pump(1500);
		app.tapText("None");
		app.pump(1500);
		app.tap(DashboardsTest.lowest(app, "Desc"));
		app.pump(1000);
		app.tap(DashboardsTest.lowest(app, "Update Field"));
		app.pump(2000);
		app.tap(app.find(RPEditorHeaderView.class)._saveButton);
		app.pump(3000);
		String widget = CPJSONObject.createFromJSONObject(((Widget)dashboard._dashboard.getWidgets().get(0)).toJson()).convertToString();
		for (String part : new String[] { "\"ChartType\":\"Pie\"", "\"ShowLegends\":false", "\"SelectedValues\":[{\"Value\":\"North\"", "\"Sorting\":\"Desc\"", "\"Expression\":\"[amount] * 2\"" })
		{
			assertTrue(part + " in " + widget, widget.contains(part));
		}
	}

	/** A format picked for a date label by day becomes the day's default, and the date's default stays apart. */
	@Test
	public void keepsTheDayFormatApartFromTheDateFormat() throws Exception
	{
		newWidgetOnOrders();
		pivot(app, "Add Values", "amount");
		pivot(app, "Add Label", "ordered");
		app.tapText("Day");
		app.pump(2000);
		tapPivotField(app, "ordered");
		app.pump(1500);
		app.tapText("Date Format");
		app.pump(1500);
		app.tap(SignedInApp.all(app.root(), v -> v instanceof TextView && SignedInApp.shown(v) && String.valueOf(((TextView)v).getText()).matches("\\d{4}-\\d\\d-\\d\\d")).get(0));
		app.pump(1000);
		app.tap(DashboardsTest.lowest(app, "Update Field"));
		app.pump(2000);
		EMDashboardEditorDefaultSettings defaults = RPTeamUserState.resolveUserState().getDashboardEditorDefaultSettings();
		assertEquals("yyyy-MM-dd", defaults.getAggregationDayFormat());
		assertTrue("the date format is not the day's: " + defaults.getDateFormat(), !"yyyy-MM-dd".equals(defaults.getDateFormat()));
	}

	/**
	 * Blending of two sources: the targets table of a MariaDB database joined to the PostgreSQL
	 * orders by region, its target summed beside the amount.
	 */
	@Test
	public void blendsASecondTable() throws Exception
	{
		DashboardView dashboard = newWidgetOnOrders(TARGETS);
		pivot(app, "Add Values", "amount");
		pivot(app, "Add Label", "region");
		app.tap(app.find(RPEditorFieldListView.class)._headerCell.getOverFlowButton());
		app.pump(1000);
		app.tapText("Fields From Another Datasource");
		app.pump(3000);
		app.tapText(TARGETS);
		app.pump(3000);
		app.tapText("targets");
		app.tap(DashboardsTest.lowest(app, "Select Data"));
		app.pump(4000);
		// Two sources are blended on the device: the user turns the server's aggregation off first.
		app.tap(app.find(RPDatasourceServerAggregationCell.class).getCheckBox());
		app.pump(500);
		app.tapText("Continue Label");
		app.pump(4000);
		List<View> keys = SignedInApp.all(app.root(), v -> v instanceof TextView && SignedInApp.shown(v) && "Select a Field".equals(String.valueOf(((TextView)v).getText())));
		app.tap(keys.get(0));
		app.pump(1000);
		app.tap(top("region"));
		app.pump(1000);
		app.tap(keys.get(1));
		app.pump(1000);
		app.tap(top("area"));
		app.pump(1000);
		app.tap(DashboardsTest.lowest(app, "target"));
		app.pump(1000);
		// A second key begun without its target field: once the first key is picked again, the join is not valid.
		RPBlendingJoinView join = app.find(RPBlendingJoinView.class);
		app.tapText("DS Blend Add Row Msg");
		app.pump(1000);
		RPBlendingJoinFieldRow first = (RPBlendingJoinFieldRow)join._joinFields.get(0), second = (RPBlendingJoinFieldRow)join._joinFields.get(1);
		app.tap(second._sourceFieldCell);
		app.pump(1000);
		app.tap(top("product"));
		app.pump(1000);
		app.tap(first._targetFieldCell);
		app.pump(1000);
		app.tap(top("area"));
		app.pump(1000);
		assertTrue("no join while a key lacks a field", join._joinButton.isDisabled());
		// The preview has no keys to join on and says so; the user drops the second key and picks the first again.
		app.tapText("Ok");
		app.pump(500);
		app.tap(second._removeButton);
		app.pump(1000);
		app.tapText("Ok");
		app.pump(500);
		app.tap(first._targetFieldCell);
		app.pump(1000);
		app.tap(top("area"));
		app.pump(1000);
		app.tap(DashboardsTest.lowest(app, "Join Data"));
		app.pump(4000);
		pivot(app, "Add Values", "target");
		app.tap(app.find(RPEditorHeaderView.class)._saveButton);
		app.pump(3000);
		Widget saved = (Widget)dashboard._dashboard.getWidgets().get(0);
		String widget = CPJSONObject.createFromJSONObject(saved.toJson()).convertToString();
		for (String part : new String[] { "\"JoinConditions\":[{\"RightFieldName\":\"A.[area]\",\"LeftFieldName\":\"[region]\"}]", "\"Table\":\"targets\"", "\"ServerAggregation\":false,\"Table\":\"orders\"", "\"FieldName\":\"A.target\",\"AggregationType\":\"Sum\"" })
		{
			assertTrue(part + " in " + widget, widget.contains(part));
		}
		AdditionalTable targets = (AdditionalTable)((TabularDataSpec)saved.getDataSpec()).getAdditionalTables().get(0);
		assertEquals("MYSQL", dashboard._dashboard.getDataSource(targets.getDataSpec().getDataSourceItem().getDataSourceId()).getProvider());
		assertEquals("POSTGRES", dashboard._dashboard.getDataSource(saved.getDataSpec().getDataSourceItem().getDataSourceId()).getProvider());
		// Each order of a region is joined to the region's target, then summed.
		assertEquals("[North=32.5=60.0, South=7.0=10.0, Grand Total=39.5=70.0]", shownValues(app));
	}

	/** A widget on a CSV file in the user's Box account, which the stand-in keeps. */
	@Test
	public void buildsAWidgetFromACsvInBox() throws Exception
	{
		System.setProperty(BoxRequestBase.baseUrlProperty, app.server.getUrl() + "/box/2.0/");
		System.setProperty(BoxUploadFileRequest.uploadUrlProperty, app.server.getUrl() + "/box/upload/2.1/");
		catalog("box");
		app.tapText("Data Files");
		app.pump(3000);

		// The CSV, in the root folder of the user's Box account as the stand-in keeps files.
		JsonObject csv = JsonParser.parseString("{\"id\":\"f1\",\"type\":\"file\",\"name\":\"sales.csv\",\"size\":40,\"modified_at\":\"2026-12-01T10:00:00Z\",\"parent\":{\"id\":\"0\"},"
				+ "\"owned_by\":{\"id\":\"" + user + "\",\"name\":\"Dana Reyes\",\"login\":\"dana@example.com\"},\"owner\":\"" + user + "\"}").getAsJsonObject();
		app.server.getStore().put("BoxItem", csv);
		app.server.getStore().putBytes("BoxItem", "f1", "content", "city,sales\nLima,41\nQuito,27\n".getBytes(StandardCharsets.UTF_8));

		// Link a Box account: the browser shows the provider's consent page, which sends it on.
		app.tapText("Add");
		app.pump(1500);
		app.tapText("Box");
		app.pump(1500);
		app.consentInBrowser();
		app.waitForText("sales.csv", 10);
		app.pump(1000);
		app.tapText("sales.csv");
		app.pump(1000);
		app.tap(DashboardsTest.lowest(app, "Select and Continue"));
		app.pump(3000);
		addDataSource("sales.csv");
		openTable("sales.csv", "sales.csv");
		pivot(app, "Add Values", "sales");
		pivot(app, "Add Label", "city");
		app.tap(app.find(RPEditorHeaderView.class)._saveButton);
		app.pump(3000);

		// The dashboard's widget shows the file's values.
		assertEquals("[Lima=41.0, Quito=27.0, Grand Total=68.0]", shownValues(app));
	}

	/** The rows of the values that the dashboard's widget shows, the columns of each joined by "=". */
	static String shownValues(SignedInApp app)
	{
		com.lorvotor.reportplus.datalayer.IDataTable table = app.find(WidgetView.class)._widget.getData().getTable();
		List<String> shown = new ArrayList<String>();
		for (int row = 0; row < table.getRowCount(); row++)
		{
			List<String> values = new ArrayList<String>();
			for (int column = 0; column < table.getColumnCount(); column++)
			{
				values.add(String.valueOf(table.getValue(row, column)));
			}
			shown.add(String.join("=", values));
		}
		return shown.toString();
	}

	/** Taps the pivot's add cell that shows add, then field in the list it opens. */
	static void pivot(SignedInApp app, String add, String field)
	{
		app.tap(ancestor(app.findText(add), RPEditorPivotAddCell.class));
		app.pump(500);
		app.tapText(field);
		app.pump(2000);
	}

	/** Taps the shown pivot field cell that shows field. */
	static void tapPivotField(SignedInApp app, String field)
	{
		app.tap(SignedInApp.all(app.root(), view -> view instanceof RPEditorPivotFieldCell && SignedInApp.shown(view) && !SignedInApp.all(view, v -> v instanceof TextView && field.equals(String.valueOf(((TextView)v).getText()))).isEmpty()).get(0));
	}

	/**
	 * Creates a dashboard from My Analytics, a PostgreSQL data source for the database through the
	 * catalog (and a MariaDB one for each database of others), and a widget on its orders table;
	 * the widget editor is left open.
	 */
	DashboardView newWidgetOnOrders(String... others)
	{
		DashboardView dashboard = catalog("postgres");
		addServer("PostgreSQL", DATABASE);
		for (String other : others)
		{
			app.tapText("Data Source");
			app.pump(1500);
			app.lastShown(app.root(), IGEditText.class).setText("mysql");
			app.pump(1000);
			addServer("MySQL", other);
		}
		openTable(DATABASE, "orders");
		return dashboard;
	}

	/** Adds the server of kind on localhost in the catalog and picks its database. */
	void addServer(String kind, String database)
	{
		app.tapText(kind);
		app.pump(1500);
		enter("SQL host", "localhost");
		app.tapText("Choose");
		app.pump(1500);
		if (app.findText("lorvotor") == null)
		{
			enter("Username", "lorvotor");
			enter("Password", "lorvotor");
			app.tapText("Add");
		}
		else
		{
			// The credential saved for the first server serves the next (the same user).
			app.tap(DashboardsTest.lowest(app, "lorvotor"));
		}
		app.pump(2000);
		app.tap(DashboardsTest.lowest(app, "Add Server"));
		app.pump(3000);
		app.tapText(database);
		app.tap(DashboardsTest.lowest(app, "Select and Continue"));
		app.pump(3000);
		addDataSource(database);
	}

	/**
	 * Creates a dashboard from My Analytics and opens the data-source catalog, searched for what
	 * (the catalog makes the data source: the stand-in keeps it; its credentials stay on the device).
	 */
	DashboardView catalog(String what)
	{
		app.tapText("Create Dashboard");
		app.pump(2000);
		DashboardView dashboard = app.find(DashboardView.class);
		app.tap(dashboard.headerView._addButton);
		app.pump(500);
		app.tapText("Visualization");
		app.pump(3000);
		app.tapText("Data Source");
		app.pump(1500);
		app.lastShown(app.root(), IGEditText.class).setText(what);
		app.pump(1000);
		return dashboard;
	}

	/** Adds the data source that the catalog shows: the stand-in keeps it. */
	void addDataSource(String source)
	{
		app.tap(DashboardsTest.lowest(app, "Add Data Source"));
		app.pump(3000);
		assertTrue("the stand-in keeps the data source", app.server.getStore().list("RevealDataCatalogItem").toString().contains(source));
	}

	/** Opens a widget on the table of source, which the picker shows once it is added; the widget editor is left open. */
	void openTable(String source, String table)
	{
		app.tapText(source);
		app.waitForText(table, 10);
		app.pump(1000);
		if (app.findText("Got It") != null)
		{
			app.tapText("Got It");
		}
		app.tap(DashboardsTest.lowest(app, table));
		app.tap(DashboardsTest.lowest(app, "Select Data"));
		app.waitForText("Add Values", 20);
		app.pump(2000);
		if (app.findText("Turn Off") != null)
		{
			app.tapText("Turn Off");
			app.pump(1000);
		}
	}

	JsonObject dashboardFile()
	{
		for (JsonObject file : app.server.getStore().list("RevealFile"))
		{
			if (file.has("type") && "dashboard".equals(file.get("type").getAsString()))
			{
				return file;
			}
		}
		return null;
	}

	/** Types value into the field on the row of the label that shows text. */
	void enter(String label, String value)
	{
		int[] at = new int[2];
		List<View> labels = SignedInApp.all(app.root(), view -> view instanceof TextView && label.equals(String.valueOf(((TextView)view).getText())) && SignedInApp.shown(view));
		View shown = labels.get(labels.size() - 1);
		shown.getLocationInWindow(at);
		int middle = at[1] + shown.getHeight() / 2;
		List<View> fields = SignedInApp.all(app.root(), view -> {
			int[] a = new int[2];
			view.getLocationInWindow(a);
			return view instanceof EditText && SignedInApp.shown(view) && a[1] <= middle && middle <= a[1] + view.getHeight();
		});
		EditText field = (EditText)fields.get(fields.size() - 1);
		field.requestFocus();
		app.pump(50);
		field.setText(value);
		app.pump(50);
		field.clearFocus();
		app.pump(200);
	}

	/** The text view showing text drawn on top (the last one depth first). */
	View top(String text)
	{
		List<View> found = SignedInApp.all(app.root(), v -> v instanceof TextView && text.equals(String.valueOf(((TextView)v).getText())) && SignedInApp.shown(v));
		assertTrue("the screen shows " + text, !found.isEmpty());
		return found.get(found.size() - 1);
	}

	static View ancestor(View view, Class<?> type)
	{
		while (view != null && !type.isInstance(view))
		{
			view = (View)view.getParent();
		}
		return view;
	}

	/** The database that the widget reads: orders of tea and coffee in two regions. */
	static void createOrders() throws Exception
	{
		Properties user = new Properties();
		user.setProperty("user", "lorvotor");
		user.setProperty("password", "lorvotor");
		try (Connection server = new org.postgresql.Driver().connect("jdbc:postgresql://localhost:5432/postgres", user); Statement statement = server.createStatement())
		{
			if (!statement.executeQuery("SELECT 1 FROM pg_database WHERE datname = '" + DATABASE + "'").next())
			{
				statement.execute("CREATE DATABASE " + DATABASE);
			}
		}
		try (Connection database = new org.postgresql.Driver().connect("jdbc:postgresql://localhost:5432/" + DATABASE, user); Statement statement = database.createStatement())
		{
			statement.execute("DROP TABLE IF EXISTS orders, targets");
			statement.execute("CREATE TABLE orders (region varchar(20), product varchar(20), amount numeric, ordered date)");
			statement.execute("INSERT INTO orders VALUES ('North', 'Tea', 12.5, '2026-01-05'), ('South', 'Tea', 7, '2026-01-09'), ('North', 'Coffee', 20, '2026-02-01')");
		}
		try (Connection server = new org.mariadb.jdbc.Driver().connect("jdbc:mariadb://localhost:3306/", user); Statement statement = server.createStatement())
		{
			statement.execute("CREATE DATABASE IF NOT EXISTS " + TARGETS);
			statement.execute("DROP TABLE IF EXISTS " + TARGETS + ".targets");
			statement.execute("CREATE TABLE " + TARGETS + ".targets (area varchar(20), target decimal(10,2))");
			statement.execute("INSERT INTO " + TARGETS + ".targets VALUES ('North', 30), ('South', 10)");
		}
	}
}
