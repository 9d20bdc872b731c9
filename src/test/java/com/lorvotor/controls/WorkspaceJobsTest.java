package com.lorvotor.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Workspaces and projects from the home, as a new user makes them: Try Demo Version, then taps on
 * the app's own views against the stand-in of its server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkspaceJobsTest
{
	SignedInApp app;

	@Before
	public void start() throws Exception
	{
		NativeUIUtility.utility()._density = -1;
		app = SignedInApp.serve(null).launch().tryDemo();
	}

	@After
	public void stop() throws Exception
	{
		app.stop();
		NativeUIUtility.utility()._density = -1;
	}

	@Test
	public void createsWorkspacesAndProjectsAndOpensTheirTabs()
	{
		createWorkspace("Sales", false);
		createWorkspace("Marketing", true);
		List<JsonObject> workspaces = app.server.getStore().list("Workspace");
		assertEquals("[Marketing, Sales]", names(workspaces));
		String user = EMUserFileManager.getUserFile().getIdentifier();
		for (JsonObject workspace : workspaces)
		{
			assertTrue("the user owns " + workspace, workspace.toString().contains("\"role\":\"owner\"") && workspace.toString().contains(user));
			assertNotNull("a new workspace has its overview", app.server.getStore().get("Overview", workspace.getAsJsonArray("overviews").get(0).getAsJsonObject().get("id").getAsString()));
		}

		// The app shows the workspace it made last: its tabs open one by one.
		openTabs("Overview", "Tasks", "Discussions", "Pins", "Projects");
		createProject("Marketing", "Launch");
		createProject("Marketing", "Campaigns");
		assertEquals("[Campaigns, Launch]", names(app.server.getStore().list("Project")));
		app.openMenu();
		app.tapText("Marketing");
		app.pump(1500);
		openTabs("Dashboards", "Data Sources");

		// Both projects stand under Marketing in the side menu; the first opens with its own tabs.
		app.openMenu();
		app.tapText("Launch");
		app.pump(1500);
		assertTrue(CPNavigatorManager.currentPath(), CPNavigatorManager.currentPath().contains("_proj"));
		openTabs("Tasks", "Discussions", "Pins", "Dashboards", "Overview");
	}

	@Test
	public void changesAProjectInItsSettingsAndListsItsMembers()
	{
		createWorkspace("Sales", false);
		createProject("Sales", "Launch");
		app.openMenu();
		overflow("Launch");
		app.tapText("Workspace Settings");
		app.pump(1500);
		app.tapText("Launch");
		app.type("Launch 2027");
		app.tapText("Update");
		app.pump(1500);
		assertEquals("[Launch 2027]", names(app.server.getStore().list("Project")));

		// Its members, the settings' other page (from the side bar): the user, as owner; a demo
		// user is asked to sign up before inviting anyone.
		ViewGroup navBar = SignedInApp.lastShown(app.root(), EMAppNavBar.class);
		app.tap(SignedInApp.lastShown(navBar, CPIconButton.class));
		app.pump(800);
		app.tapText("Shared with");
		app.pump(1500);
		assertNotNull(app.findText("demo-" + EMUserFileManager.getUserFile().getIdentifier().substring(0, 8) + "@example.com"));
		assertNotNull(app.findText("Owner"));
		app.tapText("Add");
		app.pump(1000);
		assertTrue("a demo user is asked to sign up", SignedInApp.shown(app.find(EMDemoSignupView.class)));
	}

	@Test
	public void bookmarksTwoProjects()
	{
		createWorkspace("Sales", false);
		createProject("Sales", "Launch");
		createProject("Sales", "Campaigns");
		for (String project : new String[] { "Launch", "Campaigns" })
		{
			app.openMenu();
			overflow(project);
			app.tapText("Bookmark");
			app.pump(1000);
		}
		String stored = app.server.getStore().get("UserFile", EMUserFileManager.getUserFile().getIdentifier()).get("bookmarks").toString();
		assertTrue("the stand-in keeps both: " + stored, stored.contains("Launch") && stored.contains("Campaigns"));

		// The side menu's second tab lists them; a bookmark opens its project.
		app.openMenu();
		app.tap(bookmarksTab());
		app.pump(1000);
		ViewGroup bookmarks = app.find(SPEvoLevel1BookmarkView.class);
		assertTrue(SignedInApp.shown(bookmarks));
		assertEquals(2, SignedInApp.all(bookmarks, view -> view instanceof android.widget.TextView && String.valueOf(((android.widget.TextView)view).getText()).matches("Launch|Campaigns")).size());
		app.tapText("Campaigns");
		app.pump(1500);
		String campaigns = app.server.getStore().list("Project").stream().filter(p -> p.get("name").getAsString().equals("Campaigns")).findFirst().get().get("id").getAsString();
		assertTrue(CPNavigatorManager.currentPath(), CPNavigatorManager.currentPath().contains(campaigns));
	}

	@Test
	public void givesAWorkspaceWithNoOverviewOneWhenItOpens()
	{
		// A workspace with no overview yet (the server's copy loses it and tells the app), opened
		// from another one.
		createWorkspace("Sales", false);
		JsonObject sales = app.server.getStore().list("Workspace").get(0);
		createWorkspace("Marketing", false);
		String id = sales.get("id").getAsString();
		app.server.getStore().delete("Overview", sales.remove("overviews").getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString());
		app.server.getStore().put("Workspace", sales);
		app.server.getHub().documentChanged(id, "Workspace", id, "{\"message\":\"refresh\"}");
		app.pump(1500);
		app.openMenu();
		app.tapText("Sales");
		app.pump(1500);
		openTabs("Overview");
		JsonObject stored = app.server.getStore().get("Workspace", id);
		assertTrue("the overview it opens is kept: " + stored, stored.has("overviews") && app.server.getStore().get("Overview", stored.getAsJsonArray("overviews").get(0).getAsJsonObject().get("id").getAsString()) != null);
	}

	/** From the side menu's Workspaces tab: Add, a name, Create; the members dialog that follows is closed. */
	private void createWorkspace(String name, boolean withDataSources)
	{
		app.openMenu();
		app.tapText("Add");
		app.pump(1000);
		app.type(name);
		if (withDataSources)
		{
			app.tapText("Data Sources");
		}
		app.tapText("Create");
		app.pump(2500);
		closeDialog();
	}

	/**
	 * From the side menu, the workspace's Projects tab: Project, a name, Create; the members dialog
	 * is closed. The app then shows the new project.
	 */
	private void createProject(String workspace, String name)
	{
		app.openMenu();
		app.tapText(workspace);
		app.pump(1500);
		app.tapText("Projects");
		app.pump(1000);
		app.tapText("Project");
		app.pump(1000);
		app.type(name);
		app.tapText("Create");
		app.pump(2500);
		closeDialog();
	}

	/** Taps each tab in turn; each opens its own part of the workspace's path. */
	private void openTabs(String... tabs)
	{
		for (String tab : tabs)
		{
			if (tab.equals("Dashboards"))
			{
				// The tab strip is wider than the phone: a swipe to the left brings its last tabs in.
				View strip = app.findText("Overview");
				int[] at = new int[2];
				strip.getLocationInWindow(at);
				swipe(1100, 200, at[1] + strip.getHeight() / 2f);
			}
			app.tapText(tab);
			app.pump(1500);
			String part = tab.equals("Overview") ? "overview" : tab.equals("Data Sources") ? "datasources" : tab.toLowerCase();
			assertTrue(tab + " opens: " + CPNavigatorManager.currentPath(), CPNavigatorManager.currentPath().toLowerCase().contains("/" + part));
		}
	}

	/** Drags a finger from fromX to toX along y, as a swipe does. */
	private void swipe(float fromX, float toX, float y)
	{
		long time = android.os.SystemClock.uptimeMillis();
		app.root().dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int step = 1; step <= 10; step++)
		{
			app.pump(16);
			app.root().dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + step * 16, android.view.MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 10, y, 0));
		}
		app.root().dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 200, android.view.MotionEvent.ACTION_UP, toX, y, 0));
		app.pump(800);
	}

	/** Taps the close button of the dialog on top (the last button of its toolbar). */
	private void closeDialog()
	{
		ViewGroup toolbar = SignedInApp.lastShown(app.root(), EMAppModalToolbar.class);
		View close = null;
		for (int i = 0; i < toolbar.getChildCount(); i++)
		{
			close = toolbar.getChildAt(i) instanceof CPIconButton ? toolbar.getChildAt(i) : close;
		}
		app.tap(close);
		app.pump(1000);
	}

	/** Opens the overflow menu of the side menu's row that shows text. */
	private void overflow(String text)
	{
		View view = SignedInApp.find(app.find(EMLevel1NavView.class), inner -> inner instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView)inner).getText())));
		while (!(view instanceof CPGridViewItemOverflowCell))
		{
			view = (View)view.getParent();
		}
		app.tap(((CPGridViewItemOverflowCell)view).getOverFlowButton());
		app.pump(800);
	}

	/** The second of the side menu's tab buttons (the buttons of its tab strip, a scroll view). */
	private View bookmarksTab()
	{
		ViewGroup tabbed = (ViewGroup)SignedInApp.find(app.find(EMLevel1NavView.class), view -> view instanceof CPTabbedView);
		ViewGroup strip = null;
		for (int i = 0; i < tabbed.getChildCount(); i++)
		{
			strip = tabbed.getChildAt(i) instanceof CPScrollView ? (ViewGroup)((ViewGroup)tabbed.getChildAt(i)).getChildAt(0) : strip;
		}
		View second = null;
		for (int i = 0, buttons = 0; i < strip.getChildCount() && buttons < 2; i++)
		{
			if (strip.getChildAt(i) instanceof CPIconLabelButton)
			{
				second = strip.getChildAt(i);
				buttons++;
			}
		}
		return second;
	}

	static String names(List<JsonObject> docs)
	{
		return docs.stream().map(doc -> doc.get("name").getAsString()).sorted().collect(Collectors.toList()).toString();
	}
}
