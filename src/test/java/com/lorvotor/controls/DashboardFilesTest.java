package com.lorvotor.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvotor.reportplus.dashboardmodel.*;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.standin.AccountArea;
import com.lorvotor.standin.DashboardArea;
import com.lorvotor.standin.DocumentStore;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;

/**
 * Dashboards from files, and a saved dashboard edited again, as a user who signed up does it (the
 * demo version uploads nothing): a .rdash that the app serializes is imported into the folder
 * "Weekly" of the list "Sales"; the saved dashboard "Last week" there is edited and saved, edited
 * and discarded, left empty (which the app will not save), and deleted. Their pivots read a CSV
 * that the stand-in keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardFilesTest
{
	/** Sales by category: Fruit 15, Dairy 10. */
	static final String CSV = "Category,Sales\nFruit,10\nFruit,5\nDairy,10\n";

	/** The CSV's id on the server, new in each run (the data layer keeps downloads by id). */
	static final String CSV_ID = "sales-" + java.util.UUID.randomUUID();

	SignedInApp app;

	@Before
	public void start() throws Exception
	{
		NativeUIUtility.utility()._density = -1;
		app = SignedInApp.serve(null);
		DocumentStore store = app.server.getStore();
		String token = AccountArea.newUser(app.server, "ann_u", "Ann", "ann@example.com");
		JsonObject user = store.get("UserFile", "ann_u");
		user.add("userState", JsonParser.parseString("{\"obf\":{\"" + EMOnBoardingFlags.DID_SHOW_ONBOARDING + "\":true,\"" + EMOnBoardingFlags.ALL_HINTS_OFF + "\":true}}"));
		store.put("UserFile", user);
		DashboardArea.file(store, DashboardsTest.revealFile("sales_repo", "root", "Sales", "ann_u", "UserFile"));
		DashboardArea.file(store, DashboardsTest.revealFile("weekly_f", "folder", "Weekly", "sales_repo", "RevealFile"));
		DashboardDocument lastWeek = dashboard("Last week");
		lastWeek.saveToBackingStore();
		JsonObject saved = JsonParser.parseString(lastWeek.convertToString()).getAsJsonObject();
		saved.add("links", JsonParser.parseString("[{\"id\":\"weekly_f\",\"documentType\":\"RevealFile\",\"type\":\"parent\",\"paths\":[{\"items\":["
				+ "{\"id\":\"sales_repo\",\"documentType\":\"RevealFile\",\"type\":\"parent\"},{\"id\":\"ann_u\",\"documentType\":\"UserFile\",\"type\":\"parent\"}]}]}]"));
		saved.addProperty("id", "last_week");
		DashboardArea.file(store, saved);
		store.put("CloudFile", JsonParser.parseString("{\"id\":\"" + CSV_ID + "\",\"name\":\"sales.csv\",\"providerType\":\"DROPBOX\",\"userId\":\"ann_u\",\"mimeType\":\"text/csv\"}").getAsJsonObject());
		store.putBytes("CloudFile", CSV_ID, "content", CSV.getBytes(StandardCharsets.UTF_8));
		app.saveSignIn(token).launch().waitForHome();
	}

	@After
	public void stop() throws Exception
	{
		app.stop();
		NativeUIUtility.utility()._density = -1;
	}

	@Test
	public void importsADashboardFileThatOpensWithItsWidgets() throws Exception
	{
		importDashboard("Sales review");
		assertEquals("the server keeps it in the folder", "weekly_f", DashboardsTest.string(dashboardTitled("Sales review"), "parentFolderId"));
		DashboardView dashboard = open("Sales review");
		assertEquals("[Sales, Note]", titles(dashboard).toString());
		assertTrue(app.findText("Fruit") != null && app.findText("15") != null && app.findText("Dairy") != null);
	}

	@Test
	public void editsASavedDashboardAndSavesIt() throws Exception
	{
		DashboardsTest.openList(app);
		DashboardView dashboard = open("Last week");
		DashboardHeaderView header = dashboard.headerView;
		app.tap(header.getViewerOnlyOverflowButton());
		app.tapText("Edit");
		app.pump(1500);

		// Auto layout on, undone and redone.
		app.tap(header.getOverflowButton());
		app.tapText("Auto Layout");
		app.pump(800);
		assertTrue(dashboard._dashboard.getUseAutoLayout());
		dismiss();
		app.tap(header._undoButton);
		assertTrue("undone", !dashboard._dashboard.getUseAutoLayout());
		app.tap(header._redoButton);
		assertTrue("redone", dashboard._dashboard.getUseAutoLayout());

		// Another theme, and a text box.
		app.tap(header.getOverflowButton());
		app.tapText("Theme");
		app.tapText("rvDashboardOceanTheme");
		dismiss();
		app.tap(header._addButton);
		app.tapText("Textbox");
		app.pump(1500);
		RPEditorTextVisualizationTextArea text = app.find(RPEditorTextVisualizationTextArea.class);
		text._titleBox.getTextView().setText("Stores");
		text._textField.getEditor().setText("Call the stores");
		app.pump(300);
		app.tap(navBarButton("New Textbox"));
		app.pump(1000);

		// Done saves it; the list and the dashboard opened again show what was saved.
		// (The first tap soon after the text box editor closes may not reach the button.)
		java.util.function.BooleanSupplier saved3 = () -> dashboardTitled("Last week").getAsJsonArray("Widgets").size() == 3;
		app.tap(header._doneButton);
		if (!app.waitFor(3, saved3))
		{
			app.tap(header._doneButton);
		}
		assertTrue("saved", app.waitFor(10, saved3) && app.waitFor(10, () -> !header.getIsEditing()));
		app.pump(4000);
		JsonObject saved = dashboardTitled("Last week");
		assertEquals("rvDashboardOceanTheme", DashboardsTest.string(saved, "ThemeName"));
		assertEquals("true", DashboardsTest.string(saved, "UseAutoLayout"));
		app.tap(header._closeButtonViewerOnly);
		assertTrue("the dashboard closes", app.waitFor(10, () -> !SignedInApp.shown(app.find(DashboardView.class))));
		app.pump(1000);
		DashboardsTest.openList(app);
		dashboard = open("Last week");
		assertEquals("[Sales, Note, Stores]", titles(dashboard).toString());
		assertNotNull(app.findText("Call the stores"));
		assertEquals("rvDashboardOceanTheme", dashboard._dashboard.getThemeId());
		assertTrue(dashboard._dashboard.getUseAutoLayout());
	}

	@Test
	public void discardsChangesAndDeletesADashboard() throws Exception
	{
		DashboardsTest.openList(app);
		DashboardView dashboard = open("Last week");
		DashboardHeaderView header = dashboard.headerView;
		app.tap(header.getViewerOnlyOverflowButton());
		app.tapText("Edit");
		app.pump(1500);
		app.tap(header.getOverflowButton());
		app.tapText("Auto Layout");
		dismiss();
		app.tap(header._closeButton);
		app.tapText("Discard");
		app.pump(1000);
		assertTrue("the change is gone", !dashboard._dashboard.getUseAutoLayout() && !header.getIsEditing());
		assertTrue("and was not saved", !dashboardTitled("Last week").has("UseAutoLayout"));

		// A mistake the code checks: with its widgets deleted, the dashboard is not saved but
		// offered for deletion; cancelled, the saved one stays as it was.
		app.tap(header.getViewerOnlyOverflowButton());
		app.tapText("Edit");
		app.pump(1500);
		while (!dashboard._widgets.isEmpty())
		{
			List<View> widgets = SignedInApp.all(app.root(), view -> view instanceof WidgetView && SignedInApp.shown(view));
			app.tap(((WidgetView)widgets.get(0)).getHeaderView().getOverflowButton());
			app.tapText("Del");
			app.pump(800);
		}
		app.tap(header._doneButton);
		assertNotNull("an empty dashboard is offered for deletion", app.waitForText("Empty Dashboard", 5));
		app.tapText("Cancel");
		app.pump(800);
		assertEquals(2, dashboardTitled("Last week").getAsJsonArray("Widgets").size());
		app.tap(header._closeButton);
		app.tapText("Discard");
		app.pump(1000);

		// Delete it from the list, with the card's overflow.
		app.tap(header._closeButtonViewerOnly);
		assertTrue("the dashboard closes", app.waitFor(10, () -> !SignedInApp.shown(app.find(DashboardView.class))));
		app.pump(1000);
		app.tap(rightmost(app.waitForText("Last week", 10), CPIconButton.class));
		app.tapText("Del");
		app.pump(800);
		app.tapText("Del");
		assertTrue("the server deletes it", app.waitFor(10, () -> dashboardTitled("Last week") == null));
		assertTrue("the list no longer shows it", app.waitFor(10, () -> app.findText("Last week") == null));
	}

	@Test
	public void savesAnEditedDashboardAsACopy() throws Exception
	{
		DashboardsTest.openList(app);
		DashboardView dashboard = open("Last week");
		DashboardHeaderView header = dashboard.headerView;
		app.tap(header.getViewerOnlyOverflowButton());
		app.tapText("Edit");
		app.pump(1500);
		app.tap(header.getOverflowButton());
		app.tapText("Auto Layout");
		dismiss();
		app.tap(header.getOverflowButton());
		app.tapText("Save As");
		app.pump(3000);

		// The picker opens in the dashboard's folder; a name is needed.
		assertNotNull(app.waitForText("Weekly", 10));
		RPSaveAsFooterView footer = app.find(RPSaveAsFooterView.class);
		footer._textBox.getTextView().setText("");
		app.pump(300);
		assertTrue("no name, no save", footer._saveButton.isDisabled());
		footer._textBox.getTextView().setText("Last week, laid out");
		app.pump(300);
		app.tap(footer._saveButton);
		assertTrue("the server keeps the copy", app.waitFor(20, () -> dashboardTitled("Last week, laid out") != null));
		JsonObject copy = dashboardTitled("Last week, laid out");
		assertEquals("weekly_f", DashboardsTest.string(copy, "parentFolderId"));
		assertTrue("the original stays as it was", !dashboardTitled("Last week").has("UseAutoLayout"));
		assertTrue("the app opens the copy", app.waitFor(20, () -> app.find(DashboardView.class) != dashboard && SignedInApp.shown(app.find(DashboardView.class))));
		app.pump(2000);
		app.tap(app.find(DashboardView.class).headerView._closeButtonViewerOnly);
		assertTrue("the copy closes", app.waitFor(10, () -> !SignedInApp.shown(app.find(DashboardView.class))));
		assertNotNull("the list shows the copy, not opened again", app.waitForText("Last week, laid out", 10));
		DashboardView opened = open("Last week, laid out");
		assertEquals("[Sales, Note]", titles(opened).toString());
		assertTrue(opened._dashboard.getUseAutoLayout());
	}

	/**
	 * A dashboard saved by an older version, whose pivot has only its data's summary: the first
	 * row a date by quarter, drilled into. It opens with its widgets.
	 */
	@Test
	public void opensAnOlderPivotOfDatesByQuarter() throws Exception
	{
		DashboardDocument byQuarter = dashboard("By quarter");
		Widget pivot = (Widget)byQuarter.getWidgets().get(0);
		TabularDataSpec spec = (TabularDataSpec)pivot.getDataSpec();
		Field date = new Field("Date", DashboardDataType.DATE);
		spec.getFields().add(date);
		SummarizationDateField row = (SummarizationDateField)DashboardModelUtils.createSummarizationField(date);
		row.setDateAggregationType(DashboardDateAggregationType.QUARTER);
		row.getDrillDownElements().add("2024");
		SummarizationSpec summary = new SummarizationSpec();
		summary.getRows().add(row);
		spec.setSummarizationSpec(summary);
		pivot.setVisualizationDataSpec(null);
		byQuarter.saveToBackingStore();
		JsonObject saved = JsonParser.parseString(byQuarter.convertToString()).getAsJsonObject();
		saved.add("links", dashboardTitled("Last week").get("links").deepCopy());
		saved.addProperty("id", "by_quarter");
		DashboardArea.file(app.server.getStore(), saved);

		DashboardsTest.openList(app);
		assertEquals("[Sales, Note]", titles(open("By quarter")).toString());
	}

	@Test
	public void createsADashboardFromASpreadsheetInBox() throws Exception
	{
		// A workbook in Ann's Box (an outside service, the stand-in's too): Sales by region.
		java.io.ByteArrayOutputStream xls = new java.io.ByteArrayOutputStream();
		jxl.write.WritableWorkbook workbook = jxl.Workbook.createWorkbook(xls);
		jxl.write.WritableSheet sheet = workbook.createSheet("Regions", 0);
		String[][] rows = { { "Region", "Sales" }, { "North", "40" }, { "South", "25" } };
		for (int row = 0; row < rows.length; row++)
		{
			sheet.addCell(new jxl.write.Label(0, row, rows[row][0]));
			sheet.addCell(row == 0 ? new jxl.write.Label(1, row, rows[row][1]) : new jxl.write.Number(1, row, Double.parseDouble(rows[row][1])));
		}
		workbook.write();
		workbook.close();
		DocumentStore store = app.server.getStore();
		store.put("BoxItem", JsonParser.parseString("{\"id\":\"7001\",\"type\":\"file\",\"name\":\"regions.xls\",\"size\":" + xls.size()
				+ ",\"modified_at\":\"2026-12-01T10:00:00Z\",\"parent\":{\"id\":\"0\"},\"owned_by\":{\"id\":\"ann_u\",\"name\":\"Ann\",\"login\":\"ann@example.com\"},\"owner\":\"ann_u\"}").getAsJsonObject());
		store.putBytes("BoxItem", "7001", "content", xls.toByteArray());
		System.setProperty(BoxRequestBase.baseUrlProperty, app.server.getUrl() + "/box/2.0/");
		System.setProperty(BoxUploadFileRequest.uploadUrlProperty, app.server.getUrl() + "/box/upload/2.1/");

		// Cloud storage on the side menu (main navigation settings), and Box linked there.
		app.tap(app.find(EMAppToolBar.class)._qaToolbar.getSettingsButton());
		app.tapText("Settings");
		app.pump(1000);
		app.tapText("Main Navigation");
		app.pump(1000);
		app.tapText("My Cloud Storage");
		app.pump(1000);
		CPPopupManager.closeAllPopups();
		app.pump(500);
		app.tap(app.find(EMAppToolBar.class)._expandCollapseLevel1Button);
		app.pump(1000);
		app.tapText("My Cloud Storage");
		app.pump(1000);
		app.tapText("Add");
		app.tapText("Box");
		app.pump(1000);
		app.consentInBrowser();

		// The workbook's overflow: Create Dashboard.
		app.tap(rightmost(app.waitForText("regions.xls", 10), CPIconButton.class));
		app.pump(500);
		app.tapText("Create Dashboard");
		assertNotNull("the workbook's sheets, read through Box", app.waitForText("Regions", 20));
		app.tapText("Regions");
		app.pump(500);
		app.tapText("Select Data");
		assertNotNull("the widget editor shows the sheet's columns", app.waitForText("Region", 20));
		assertNotNull(app.findText("Sales"));
		app.pump(2000);
		DashboardEditorTest.pivot(app, "Add Values", "Sales");
		DashboardEditorTest.pivot(app, "Add Label", "Region");
		app.tap(app.find(RPEditorHeaderView.class)._saveButton);
		app.pump(3000);

		// The dashboard's widget shows the sheet's values.
		assertEquals("[North=40.0, South=25.0, Grand Total=65.0]", DashboardEditorTest.shownValues(app));
	}

	@Test
	public void checksTheFileAccessOfItsCsv() throws Exception
	{
		// Ann saves a dashboard over the CSV from the app (an import): as its maker, the editor offers
		// her to check the access to its CSV.
		importDashboard("Sales review");
		DashboardHeaderView header = open("Sales review").headerView;
		app.tap(header.getViewerOnlyOverflowButton());
		app.tapText("Edit");
		app.pump(1500);
		app.tap(header.getOverflowButton());
		app.tapText("Check File Access");
		assertNotNull("the CSV that the stand-in keeps is fine", app.waitForText("Shared access connections succeeded", 10));
		app.tapText("Ok");
		app.pump(800);

		// Once the stand-in no longer has it, the check lists it as broken.
		app.server.getStore().delete("CloudFile", CSV_ID);
		app.tap(header.getOverflowButton());
		app.tapText("Check File Access");
		assertNotNull(app.waitForText("Shared access connections failed", 10));
		assertNotNull("its dialog lists the CSV", SignedInApp.find(app.find(RPFileSharingDialog.class), view -> view instanceof android.widget.TextView && "sales.csv".contentEquals(((android.widget.TextView)view).getText())));
	}

	/**
	 * The first button of the nav bar whose title is title: the rightmost button in the nearest
	 * view around the title that holds any.
	 */
	View navBarButton(String title)
	{
		return rightmost(app.findText(title), CPIconLabelButton.class);
	}

	/** The rightmost shown view of type in the nearest view around view that holds any. */
	static View rightmost(View view, Class<? extends View> type)
	{
		List<View> buttons = new ArrayList<View>();
		for (View bar = view; buttons.isEmpty(); bar = (View)bar.getParent())
		{
			buttons = SignedInApp.all(bar, candidate -> type.isInstance(candidate) && SignedInApp.shown(candidate));
		}
		return buttons.stream().max((a, b) -> Float.compare(a.getX(), b.getX())).get();
	}

	// --- the user's way in -------------------------------------------------------------------

	/**
	 * From the home: the list, the folder's overflow, Upload, and the system's picker answering
	 * with a .rdash of a dashboard titled title (a pivot of the CSV and a text box) that the app
	 * serializes.
	 */
	void importDashboard(String title) throws Exception
	{
		DashboardDocument dashboard = dashboard(title);
		dashboard.saveToBackingStore();
		byte[] rdash = DashboardSerializationHelper.serializeCompressedJsonDashboardBytes(new DashboardModel(dashboard.getJSONObject()));
		Uri uri = Uri.parse("content://com.example.files/review.rdash");
		MatrixCursor row = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
		row.addRow(new Object[] { "review.rdash", rdash.length });
		shadowOf(NativeRequestUtility.getApplicationContext().getContentResolver()).setCursor(uri, new BaseCursor()
		{
			public boolean moveToFirst() { return row.moveToFirst(); }
			public int getColumnIndex(String column) { return row.getColumnIndex(column); }
			public String getString(int column) { return row.getString(column); }
			public long getLong(int column) { return row.getLong(column); }
			public boolean isNull(int column) { return row.isNull(column); }
			public void close() { }
		});
		shadowOf(NativeRequestUtility.getApplicationContext().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(rdash));

		DashboardsTest.openList(app);
		View weekly = app.waitForText("Weekly", 10);
		int[] at = new int[2];
		weekly.getLocationInWindow(at);
		app.tapAt(app.root().getWidth() - weekly.getHeight(), at[1] + weekly.getHeight() / 2f);
		app.pump(800);
		app.tapText("Upload");
		app.pump(500);
		Intent picker = shadowOf(app.activity).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		shadowOf(app.activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
		assertTrue("the server keeps it", app.waitFor(20, () -> dashboardTitled(title) != null));
		assertNotNull("the list shows the new dashboard", app.waitForText(title, 20));
	}

	/** Taps outside an open popup, at the bottom of the window, which closes it. */
	void dismiss()
	{
		app.tapAt(20, app.root().getHeight() - 20);
		app.pump(500);
	}

	/** Taps the dashboard titled title in the list, until its widgets are loaded. */
	DashboardView open(String title)
	{
		app.tapText(title);
		return DashboardsTest.loaded(app);
	}

	static ArrayList<String> titles(DashboardView view)
	{
		ArrayList<String> titles = new ArrayList<String>();
		for (Object wrapper : view._widgets)
		{
			titles.add(((WidgetWrapper)wrapper).widget.getTitle());
		}
		return titles;
	}

	JsonObject dashboardTitled(String title)
	{
		for (JsonObject file : app.server.getStore().list("RevealFile"))
		{
			if (title.equals(DashboardsTest.string(file, "Title")))
			{
				return file;
			}
		}
		return null;
	}

	// --- a dashboard as the app makes one ----------------------------------------------------

	/** A dashboard titled title: "Sales", a pivot of the CSV's sales by category, and a text box "Note". */
	static DashboardDocument dashboard(String title)
	{
		DashboardDocument dashboard = new DashboardDocument();
		dashboard.setTitle(title);
		dashboard.setThemeId(DashboardThemeManager.defaultThemeId);
		DataSource cloud = new DataSource();
		cloud.setId("__" + ProviderKeys.dropboxProviderKey);
		cloud.setProvider(ProviderKeys.dropboxProviderKey);
		DataSource csv = new DataSource();
		csv.setId("csv");
		csv.setProvider(ProviderKeys.cSVProviderKey);
		dashboard.setDataSources(new ArrayList<BaseDataSource>(Arrays.asList(cloud, csv)));

		DataSourceItem file = new DataSourceItem();
		file.setId(CSV_ID + "-file");
		file.setTitle("sales.csv");
		file.setDataSourceId(cloud.getId());
		file.getProperties().setObjectValue(EngineConstants.publicLinkId, CSV_ID);
		file.getProperties().setObjectValue(EngineConstants.pathPropertyName, "/sales.csv");
		DataSourceItem item = new DataSourceItem();
		item.setId(CSV_ID);
		item.setTitle("Sales");
		item.setDataSourceId(csv.getId());
		item.setHasTabularData(true);
		item.setResourceItem(file);
		TabularDataSpec spec = new TabularDataSpec();
		spec.setDataSourceItem(item);
		Field category = new Field("Category", DashboardDataType.STRING1), sales = new Field("Sales", DashboardDataType.NUMBER);
		spec.setFields(new ArrayList<Field>(Arrays.asList(category, sales)));
		Widget pivot = new Widget();
		pivot.setId("sales");
		pivot.setTitle("Sales");
		pivot.setIsTitleVisible(true);
		pivot.setDataSpec(spec);
		pivot.setVisualizationSettings(VisualizationHelper.createSettings(VisualizationType.PIVOT));
		PivotVisualizationDataSpec viz = (PivotVisualizationDataSpec)VisualizationDataSpec.createVisualizationDataSpec(pivot);
		viz.getRows().add(new DimensionColumnSpec(VisualizationDataSpec.rowsSection, category, DashboardModelUtils.createSummarizationField(category)));
		viz.getValues().add(new MeasureColumnSpec(VisualizationDataSpec.valuesSection, sales, DashboardModelUtils.createSummarizationValueField(sales)));
		pivot.setVisualizationDataSpec(viz);

		Widget note = new Widget();
		note.setId("note");
		note.setTitle("Note");
		TextBoxDataSpec text = new TextBoxDataSpec();
		text.setText("Weekly sales review");
		note.setDataSpec(text);
		TextBoxVisualizationSettings settings = new TextBoxVisualizationSettings();
		settings.setVisualizationType("TEXT_BOX");
		note.setVisualizationSettings(settings);
		dashboard.setWidgets(new ArrayList<Widget>(Arrays.asList(pivot, note)));
		return dashboard;
	}
}
