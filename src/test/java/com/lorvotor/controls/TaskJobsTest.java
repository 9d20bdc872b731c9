package com.lorvotor.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;

import java.util.Comparator;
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
 * Tasks from the home, as a new user makes them: Try Demo Version, then My Tasks in the side menu
 * and taps on the app's own views against the stand-in of its server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskJobsTest
{
	SignedInApp app;

	@Before
	public void start() throws Exception
	{
		NativeUIUtility.utility()._density = -1;
		app = SignedInApp.serve(null).launch().tryDemo();
		app.openMenu();
		app.tapText("My Tasks");
		app.pump(1500);
	}

	@After
	public void stop() throws Exception
	{
		app.stop();
		NativeUIUtility.utility()._density = -1;
	}

	@Test
	public void createsTwoTasksButNoneWithoutATitle()
	{
		createList("Errands");
		app.tapText("Task");
		app.pump(1500);
		app.tapText("Create");
		app.pump(1000);
		assertTrue("a task needs a title", app.server.getStore().list("Task").isEmpty());
		assertTrue(SignedInApp.shown(app.find(SPEvoCreateNewTaskView.class)));

		// The dialog stays open for the next task.
		for (String task : new String[] { "Buy milk", "Call plumber" })
		{
			app.type(task);
			app.tapText("Create");
			app.pump(2000);
		}
		closeTaskDialog();
		List<JsonObject> tasks = app.server.getStore().list("Task");
		assertEquals("[Buy milk, Call plumber]", WorkspaceJobsTest.names(tasks));
		String list = app.server.getStore().list("TaskGroup").stream().filter(group -> String.valueOf(group.get("name")).equals("\"Errands\"")).findFirst().get().get("id").getAsString();
		assertTrue("each task lies in a section of the list", tasks.stream().allMatch(task -> task.get("links").toString().contains(list)));

		// The list shows both, as they were made.
		assertNotNull(app.findText("Buy milk"));
		assertNotNull(app.findText("Call plumber"));
	}

	@Test
	public void editsATaskAndFindsItAmongMyTasks()
	{
		createList("Errands");
		createTask("Buy milk");
		app.tapText("Buy milk");
		app.pump(2000);
		app.tapText("To Do");
		app.pump(800);
		app.tapText("In Progress");
		app.pump(800);
		app.tapText("Set dates");
		app.pump(1000);
		pickDayOfThirdWeek();
		app.tapText("Apply");
		app.pump(800);
		app.tapText("Assign");
		app.pump(1000);
		app.tapText("Demo User");
		app.pump(500);
		app.tapText("Assign");
		app.pump(800);
		app.tapText("Update");
		app.pump(1500);
		JsonObject task = app.server.getStore().list("Task").get(0);
		assertEquals("b", task.get("status").getAsString());
		assertTrue("a due date is set", task.get("dueDate").getAsLong() > 0);

		// My Tasks (path "assigned") lists what is assigned to the user.
		openSideBarItem("Assigned Tasks");
		assertTrue(CPNavigatorManager.currentPath(), CPNavigatorManager.currentPath().startsWith("/assigned"));
		assertNotNull(app.findText("Buy milk"));
		assertNotNull(app.findText("In Progress"));
	}

	@Test
	public void addsTwoSubtasks()
	{
		createList("Errands");
		createTask("Buy milk");
		app.tapText("Buy milk");
		app.pump(2000);
		// The subtasks button: the fourth of the task's toolbar (attachments, link, priority, subtasks).
		app.tap(toolbarButtons().get(3));
		app.pump(1500);
		for (String subtask : new String[] { "Whole milk", "Oat milk" })
		{
			app.type(subtask);
			app.tapText("Create");
			app.pump(2000);
		}
		closeTaskDialog();
		String parent = app.server.getStore().list("Task").stream().filter(task -> task.get("name").getAsString().equals("Buy milk")).findFirst().get().get("id").getAsString();
		List<JsonObject> subtasks = app.server.getStore().list("Task").stream().filter(task -> task.has("parentId") && task.get("parentId").getAsString().equals(parent)).collect(Collectors.toList());
		assertEquals("[Oat milk, Whole milk]", WorkspaceJobsTest.names(subtasks));
		assertNotNull(app.findText("Whole milk"));
		assertNotNull(app.findText("Oat milk"));
	}

	@Test
	public void savesTwoListsAndTwoFilters()
	{
		createList("Errands");
		createList("Home");
		for (String status : new String[] { "In Progress", "Blocked" })
		{
			openSideBarItem("Filter");
			app.tapText("Status");
			app.pump(800);
			app.tapText(status);
			app.pump(500);
			// The first Apply closes the status list, the second the filter.
			app.tapText("Apply");
			app.pump(500);
			app.tapText("Apply");
			app.pump(1500);
		}
		assertEquals("[Errands, Home]", WorkspaceJobsTest.names(app.server.getStore().list("TaskGroup").stream().filter(group -> group.has("name")).collect(Collectors.toList())));
		List<JsonObject> filters = app.server.getStore().list("TaskFilter");
		assertEquals("[Filter 1, Filter 2]", WorkspaceJobsTest.names(filters));
		assertTrue(filters.toString(), filters.toString().contains("\"b\"") && filters.toString().contains("\"d\""));

		openSideBar();
		for (String item : new String[] { "Errands", "Home", "Filter 1", "Filter 2" })
		{
			assertNotNull(item, app.findText(item));
		}
	}

	@Test
	public void narrowsAFilterToOnePriority()
	{
		createList("Errands");
		openSideBarItem("Filter");
		for (String[] priorities : new String[][] { { "High", "Medium", "Low" }, { "Medium", "Low" } })
		{
			app.tapText("Priority");
			app.pump(800);
			for (String priority : priorities)
			{
				app.tapText(priority);
				app.pump(300);
			}
			app.tapText("Apply");
			app.pump(800);
			assertNotNull(app.findText(priorities.length == 3 ? "+1" : "High"));
		}
		// One priority left: its pill, and no count of more.
		assertNull(app.findText("+1"));
	}

	@Test
	public void sortsTheListByCompleted()
	{
		createList("Errands");
		createTask("Buy milk");
		createTask("Call plumber");
		app.tapText("Buy milk");
		app.pump(2000);
		app.tapText("To Do");
		app.pump(800);
		app.tapText("Completed");
		app.pump(800);
		app.tapText("Update");
		app.pump(1500);
		// Sort by, in the nav bar's overflow: Completed puts the open task first.
		app.tap(SignedInApp.lastShown(app.root(), EMAppNavBar.class)._overflowButton);
		app.pump(800);
		app.tapText("Sort by");
		app.pump(800);
		app.tapText("Completed");
		app.pump(2000);
		int[] open = new int[2], done = new int[2];
		app.findText("Call plumber").getLocationInWindow(open);
		app.findText("Buy milk").getLocationInWindow(done);
		assertTrue(open[1] + " above " + done[1], open[1] < done[1]);
	}

	/** Side bar, List, a name, Create: the app shows the new list. */
	private void createList(String name)
	{
		openSideBarItem("List");
		app.type(name);
		app.tapText("Create");
		app.pump(2000);
	}

	/** On a list: Task, a title, Create, then the dialog is closed. */
	private void createTask(String name)
	{
		app.tapText("Task");
		app.pump(1500);
		app.type(name);
		app.tapText("Create");
		app.pump(2000);
		closeTaskDialog();
	}

	/** Opens the side bar of My Tasks (the nav bar's first button) and taps the item text. */
	private void openSideBarItem(String text)
	{
		openSideBar();
		app.tapText(text);
		app.pump(1500);
	}

	private void openSideBar()
	{
		List<View> buttons = SignedInApp.all(SignedInApp.lastShown(app.root(), EMAppNavBar.class), view -> view instanceof CPIconButton && SignedInApp.shown(view));
		app.tap(buttons.stream().min(Comparator.comparingInt(TaskJobsTest::left)).get());
		app.pump(800);
	}

	/** The buttons of the task dialog's toolbar on top, left to right. */
	private List<View> toolbarButtons()
	{
		List<View> buttons = SignedInApp.all(SignedInApp.lastShown(app.root(), SPEvoTasksToolbar.class), view -> view instanceof CPIconButton && SignedInApp.shown(view));
		buttons.sort(Comparator.comparingInt(TaskJobsTest::left));
		return buttons;
	}

	private static int left(View view)
	{
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return at[0];
	}

	/** The task dialog's close button: the last of its toolbar. */
	private void closeTaskDialog()
	{
		List<View> buttons = toolbarButtons();
		app.tap(buttons.get(buttons.size() - 1));
		app.pump(1500);
	}

	/**
	 * Taps the Thursday of the month's third week in the date picker (a day of the month shown,
	 * whichever it is). The picker draws its days: a row of seven under the month's title and the
	 * days' names.
	 */
	private void pickDayOfThirdWeek()
	{
		View month = SignedInApp.lastShown(app.root(), CPCompactMonthView.class);
		int[] at = new int[2];
		month.getLocationInWindow(at);
		float column = month.getWidth() / 7f;
		app.tapAt(at[0] + column * 3.5f, at[1] + 350 + 2 * 132);
		app.pump(500);
	}
}
