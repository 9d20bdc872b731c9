package com.lorvotor.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvotor.standin.AccountArea;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

/**
 * The jobs of chat and documents, each from the start as a new user runs it ("Try Demo Version",
 * then taps on the app's own views) against the stand-in of the app's server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalkJobsTest
{
	private SignedInApp _app;

	@Before
	public void forgetCachedDensity()
	{
		NativeUIUtility.utility()._density = -1;
	}

	@After
	public void stop() throws Exception
	{
		NativeUIUtility.utility()._density = -1;
		System.clearProperty(BoxRequestBase.baseUrlProperty);
		System.clearProperty(BoxUploadFileRequest.uploadUrlProperty);
		if (_app != null)
		{
			// As a user leaves: the open popups close before signing out.
			CPPopupManager.closeAllPopups();
			_app.pump(500);
			_app.stop();
		}
	}

	@Test
	public void privateChatSendsTwoMessages() throws Exception
	{
		_app = SignedInApp.serve(null).launch().tryDemo();
		_app.tap(_app.find(EMAppToolBar.class).getChatButton());
		startChatWith("bob@example.com", 1);

		// Nothing typed yet: the send button sends nothing.
		_app.pump(1000);
		_app.tap(shownView(EMChatMessageEditor.class)._sendButton);
		assertTrue("an empty message is not sent", _app.server.getStore().list("ChatLog").isEmpty());

		for (String text : new String[] { "Hello Bob", "Lunch at noon" })
		{
			send(text);
			assertNotNull("the message shows in the chat: " + text, _app.waitForText(text, 10));
			assertTrue("the stand-in keeps the message: " + text, _app.waitFor(10, () -> lastMessage().equals(text)));
		}

		JsonObject chat = _app.server.getStore().list("Chat").get(0);
		assertTrue("the stand-in made a private chat", chat.get("id").getAsString().endsWith("_pchat"));
		JsonArray messages = _app.server.getStore().list("ChatLog").get(0).getAsJsonArray("messages");
		assertEquals("Hello Bob", messages.get(messages.size() - 2).getAsJsonObject().get("t").getAsString());
	}

	@Test
	public void boldLinkAfterBoldTextStaysALink() throws Exception
	{
		_app = SignedInApp.serve(null).launch().tryDemo();
		_app.tap(_app.find(EMAppToolBar.class).getChatButton());
		startChatWith("bob@example.com", 1);
		typeInEditor("See report");
		_app.tap(shownView(EMChatMessageEditor.class)._sendButton);
		// "See " in bold, then a link whose text is bold too.
		answerEditorDocument("See report", JsonParser.parseString("[{\"t\":\"r\",\"o\":0,\"l\":4,\"b\":true},{\"t\":\"a\",\"uri\":\"https://example.com/report\",\"c\":[{\"t\":\"r\",\"o\":4,\"l\":6,\"b\":true}]}]").getAsJsonArray());
		TextView message = (TextView)_app.waitForText("See report", 10);
		assertNotNull("the message shows in the chat", message);
		assertEquals("the link stays a link", 1, ((Spanned)message.getText()).getSpans(0, message.length(), RichTextHyperlinkSpan.class).length);
	}

	@Test
	public void widgetCardAndPictureReachTheColleague() throws Exception
	{
		_app = SignedInApp.serve(null);
		// Ann and her colleague Bob have used the app before.
		signInAs("bob_u", "Bob Stone", "bob@example.com");
		signInAs("ann_u", "Ann Lee", "ann@example.com");
		DashboardsTest dashboards = new DashboardsTest();
		dashboards.serve(_app, false, DashboardsTest.dashboard("d1", "Sales", DashboardsTest.widget(VisualizationType.COLUMN_CHART), DashboardsTest.widget(VisualizationType.PIVOT)));
		DashboardView view = dashboards.openDashboard("Sales");
		WidgetView chart = DashboardsTest.widgetView(view, "COLUMN_CHART");
		_app.tap(chart.getViz());
		_app.tap(chart._header._minimizedActionButton);
		assertTrue("the chart is maximized", _app.waitFor(5, () -> view.maximizedWidgetIndex == 0));
		_app.pump(1000);
		_app.tap(chart.getHeaderView().getOverflowButton());
		_app.tapText("Start a private chat", 0);
		startChatWith("bob@example.com", 0);
		send("Here it is");
		// The app posts the whole message, then sends its trimmed copy over the hub.
		assertTrue("the copy reaches the stand-in", _app.waitFor(10, () -> String.valueOf(_app.server.getStore().list("Chat").get(0).get("lastMessage")).contains("\"part\":true")));

		// Bob's app, then Ann's after a restart: the message with the dashboard's card and the chart's picture.
		for (String[] user : new String[][] { { "bob_u", "Bob Stone", "bob@example.com" }, { "ann_u", "Ann Lee", "ann@example.com" } })
		{
			restartAs(user[0], user[1], user[2]);
			_app.tap(_app.find(EMAppToolBar.class).getChatButton());
			_app.pump(2000);
			_app.tap(shownView(EMPrivateChatDiscussionPrivateChatCell.class));
			assertNotNull(user[1] + " sees the message", _app.waitForText("Here it is", 10));
			_app.pump(2000);
			View message = SignedInApp.find(_app.root(), cell -> cell instanceof EMChatMessageCell && SignedInApp.shown(cell) && DashboardsTest.texts(cell).contains("Here it is"));
			assertTrue(user[1] + " sees the dashboard's card", SignedInApp.find(message, card -> card instanceof EMCardView && SignedInApp.shown(card) && DashboardsTest.texts(card).contains("Sales")) != null);
			assertTrue(user[1] + " sees the chart's picture", SignedInApp.find(message, card -> card instanceof EMPreviewImageCardView && SignedInApp.shown(((EMPreviewImageCardView)card)._imageView)) != null);
		}
	}

	@Test
	public void privateChatListAfterANewStart() throws Exception
	{
		_app = SignedInApp.serve(null);
		signInAs("sven_u", "Sven Berg", "sven@example.com");
		signInAs("ruth_u", "Ruth Hale", "ruth@example.com");
		_app.launch().waitForHome();
		_app.tap(_app.find(EMAppToolBar.class).getChatButton());
		startChatWith("sven@example.com", 1);
		for (String text : new String[] { "Crane two is down", "Use berth four" })
		{
			send(text);
			assertTrue("the stand-in keeps the message: " + text, _app.waitFor(10, () -> lastMessage().equals(text)));
		}

		// Each one's chat list, after a new start, names the other and shows the last message.
		for (String[] user : new String[][] { { "ruth_u", "Ruth Hale", "ruth@example.com", "Sven Berg", "You: Use berth four" }, { "sven_u", "Sven Berg", "sven@example.com", "Ruth Hale", "Use berth four" } })
		{
			restartAs(user[0], user[1], user[2]);
			_app.tap(_app.find(EMAppToolBar.class).getChatButton());
			assertNotNull(user[1] + "'s list names " + user[3], _app.waitForText(user[3], 10));
			assertNotNull(user[1] + "'s list shows the last message", _app.waitForText(user[4], 10));
		}
	}

	/** The text of the last message the stand-in keeps, or "". */
	private String lastMessage()
	{
		List<JsonObject> logs = _app.server.getStore().list("ChatLog");
		if (logs.isEmpty())
		{
			return "";
		}
		JsonArray messages = logs.get(0).getAsJsonArray("messages");
		return messages.get(messages.size() - 1).getAsJsonObject().get("t").getAsString();
	}

	@Test
	public void discussionInAWorkspace() throws Exception
	{
		_app = SignedInApp.serve(null).launch().tryDemo();
		_app.tap(_app.find(EMAppToolBar.class)._expandCollapseLevel1Button);
		_app.tapText("Add", 0);
		_app.type("Marketing");
		_app.tapText("Create", 0);
		_app.pump(2500);
		List<View> dialogButtons = SignedInApp.all(shownView(EMAppModalToolbar.class), view -> view instanceof CPIconButton);
		_app.tap(dialogButtons.get(dialogButtons.size() - 1));
		_app.tapText("Discussions", 0);
		_app.tapText("List", 0);
		_app.type("Launch");
		_app.tapText("Create", 0);
		_app.tapText("Discussion", 0);
		// A topic needs a name: Create does nothing without one.
		_app.tapText("Create", 0);
		assertTrue("no topic without a name", _app.server.getStore().list("Chat").isEmpty());
		_app.tapText("Name Your Topic", 0);
		_app.type("Budget");
		_app.tapText("Create", 0);

		for (String text : new String[] { "Budget is 20k", "Approved" })
		{
			send(text);
			assertNotNull("the message shows in the topic: " + text, _app.waitForText(text, 10));
			assertTrue("the stand-in keeps the message: " + text, _app.waitFor(10, () -> lastMessage().equals(text)));
		}
		JsonObject topic = _app.server.getStore().list("Chat").get(0);
		assertEquals("Budget", topic.get("name").getAsString());
		String discussion = _app.server.getStore().list("Discussion").stream().filter(d -> d.has("name") && d.get("name").getAsString().equals("Launch")).findFirst().get().get("id").getAsString();
		assertTrue("the topic is in the discussion", topic.get("links").toString().contains(discussion));
	}

	@Test
	public void workspaceMemberAddedByEmail() throws Exception
	{
		_app = SignedInApp.serve(null);
		signInAs("kofi_u", "Kofi Mensah", "kofi@example.com");
		switchTo("lena_u", "Lena Park", "lena@example.com");
		// Lena makes a workspace and, in the members dialog that follows, adds Kofi by his email.
		_app.tap(_app.find(EMAppToolBar.class)._expandCollapseLevel1Button);
		_app.tapText("Add", 0);
		_app.type("Marketing");
		_app.tapText("Create", 0);
		_app.pump(2500);
		_app.tapText("Add");
		_app.pump(1000);
		_app.tap(SignedInApp.lastShown(_app.root(), EditText.class));
		_app.type("kofi@example.com");
		pressEnter();
		_app.tapText("Done", 0);
		_app.tapText("Update", 0);
		// The workspace's members (its + button) name him as his file does.
		_app.tapText("+", 0);
		assertNotNull("the workspace's members name Kofi", _app.waitForText("Kofi Mensah", 10));

		// Kofi's app, once it starts, lists the workspace.
		restartAs("kofi_u", "Kofi Mensah", "kofi@example.com");
		_app.openMenu();
		assertNotNull("Kofi sees the workspace", _app.waitForText("Marketing", 10));
	}

	@Test
	public void pinsTwoLinksOnABoard() throws Exception
	{
		_app = SignedInApp.serve(null).launch().tryDemo();
		_app.tap(_app.find(EMAppToolBar.class)._expandCollapseLevel1Button);
		_app.tapText("My Pins", 0);
		_app.tapText("List", 0);
		_app.type("Ideas");
		_app.tapText("Create", 0);
		// Pages on this machine, which the stand-in serves.
		String site = "https://127.0.0.1:" + _app.server.getPort();
		String[][] links = { { "Quarterly report", site + "/tutorials/report.html" }, { "Roadmap", site + "/tutorials/roadmap.html" } };
		for (String[] link : links)
		{
			_app.tapText("Pin", 0);
			_app.tapText("URL", 0);
			boolean mistake = link[0].equals("Quarterly report");
			_app.type(mistake ? "not a url" : link[1]);
			EMEditURLView dialog = shownView(EMEditURLView.class);
			_app.pump(1000);
			_app.tap(dialog._titleTextBox);
			_app.type(link[0]);
			if (mistake)
			{
				// Not a URL: the app marks it and will not pin it, title or not.
				assertTrue("the URL is refused", dialog._urlTextBox.getIsInErrorState() && dialog._addEditLinkButton.isDisabled());
				_app.tap(dialog._urlTextBox);
				_app.type(link[1]);
				_app.tap(dialog._titleTextBox);
				_app.type(link[0]);
			}
			_app.tapText("Pin Link", 0);
			assertTrue("the stand-in keeps the pin: " + link[0], _app.waitFor(10, () -> _app.server.getStore().list("BoardSection").toString().contains(link[1])));
			assertNotNull("the pin shows on the board: " + link[0], _app.waitForText(link[0], 10));
			// Once the app has the stand-in's answer, a note tells that the item is pinned: it covers
			// the Pin button until it goes.
			boolean[] noted = { false };
			assertTrue("the note comes and goes", _app.waitFor(30, () -> {
				boolean shown = !SignedInApp.all(_app.root(), view -> view instanceof TextView && _app.onScreen(view) && String.valueOf(((TextView)view).getText()).startsWith("Item Pinned")).isEmpty();
				noted[0] |= shown;
				return noted[0] && !shown;
			}));
		}
		String pins = _app.server.getStore().list("BoardSection").toString();
		assertTrue(pins, pins.contains(links[0][1]) && pins.contains(links[1][1]) && !pins.contains("not a url"));
	}

	@Test
	public void pinWithAnUnknownDefaultPermissionHasNoPermissionsButton() throws Exception
	{
		_app = SignedInApp.serve(null);
		String token = AccountArea.newUser(_app.server, "ann_u", "Ann Lee", "ann@example.com");
		// Her default file permission is one the app does not list.
		JsonObject userFile = _app.server.getStore().get("UserFile", "ann_u");
		userFile.add("userState", JsonParser.parseString("{\"obf\":{\"NewUserDidShowOnboarding\":true},\"dfp\":\"restricted\"}"));
		_app.server.getStore().put("UserFile", userFile);
		_app.saveSignIn(token).launch().waitForHome();
		_app.tap(_app.find(EMAppToolBar.class)._expandCollapseLevel1Button);
		_app.tapText("My Pins", 0);
		_app.tapText("List", 0);
		_app.type("Ideas");
		_app.tapText("Create", 0);
		_app.tapText("Pin", 0);
		_app.tapText("Content", 0);
		EMPinContentFooterView footer = shownView(EMPinContentFooterView.class);
		assertNull("no other permission's title stands for it", footer._permissionsButton);
	}

	@Test
	public void sharedWithMeListsTwoBoards() throws Exception
	{
		_app = SignedInApp.serve(null).saveDemoSignIn();
		JsonObject me = _app.server.getStore().list("UserFile").get(0);
		// A colleague, Bob, shares two of his boards with the user from his app.
		String bob = colleague("bob_u", "Bob Stone", "bob@example.com");
		for (String name : new String[] { "Launch plan", "Budget notes" })
		{
			JsonObject board = new JsonObject();
			board.addProperty("documentType", "Board");
			board.addProperty("name", name);
			board.add("createdBy", JsonParser.parseString("{\"id\":\"bob_u\",\"name\":\"Bob Stone\"}"));
			board.add("addLinks", JsonParser.parseString("[{\"documentType\":\"UserFile\",\"id\":\"bob_u\",\"type\":\"parent\"},"
					+ "{\"documentType\":\"UserFile\",\"shareEmail\":" + me.get("email") + ",\"type\":\"parent\",\"shared\":true,\"permission\":\"view\"}]"));
			board.add("sendNotifications", JsonParser.parseString("[{\"action\":\"notifyparents\",\"message\":\"{\\\"ccp\\\":\\\"boards\\\",\\\"message\\\":\\\"childAdded\\\"}\"}]"));
			call(bob, "PUT", "api/Board", board);
		}

		_app.launch().waitForHome();
		_app.tap(_app.find(EMAppToolBar.class)._expandCollapseLevel1Button);
		_app.tapText("Shared with me", 0);
		assertNotNull("the first shared board shows", _app.waitForText("Launch plan", 10));
		assertNotNull("the second shared board shows", _app.waitForText("Budget notes", 10));
	}

	@Test
	public void colleagueAsksForTwoFiles() throws Exception
	{
		_app = SignedInApp.serve(null);
		// Ann keeps two files, shared with nobody, and works with Bea in a workspace; Bea gets links to them.
		String[] files = { "orchard-budget", "harvest-plan" };
		for (String file : files)
		{
			_app.server.getStore().put("CloudFile", JsonParser.parseString("{\"id\":\"" + file + "\",\"name\":\"" + file + ".xlsx\",\"type\":\"Excel\",\"sectionKey\":\"bFile\",\"pathIdentifier\":\"/" + file + ".xlsx\","
					+ "\"providerType\":\"DROPBOX\",\"userId\":\"ann_u\",\"openUrl\":\"https://www.dropbox.com/home/" + file + ".xlsx\",\"links\":[{\"id\":\"ann_u\",\"documentType\":\"UserFile\",\"type\":\"parent\"}]}").getAsJsonObject());
		}
		_app.server.getStore().put("Workspace", JsonParser.parseString("{\"id\":\"orchard_ws\",\"documentType\":\"Workspace\",\"name\":\"Orchard\",\"members\":["
				+ "{\"id\":\"ann_u\",\"name\":\"Ann Lee\",\"email\":\"ann@example.com\",\"type\":\"member\",\"role\":\"owner\"},"
				+ "{\"id\":\"bea_u\",\"name\":\"Bea Cole\",\"email\":\"bea@example.com\",\"type\":\"member\",\"role\":\"contributor\"}]}").getAsJsonObject());

		// Bea may not open them: she asks Ann for each.
		switchTo("bea_u", "Bea Cole", "bea@example.com");
		for (String file : files)
		{
			openLink("openFile/" + file);
			assertNotNull("Bea may ask for " + file, _app.waitForText("You Need Access to View", 10));
			_app.tapText("Send Request", 0);
			assertNotNull("the request is sent", _app.waitForText("Cloud File Request Sent", 10));
		}

		// Ann's bell shows both: she accepts the first there, and declines the second by its decline link.
		switchTo("ann_u", "Ann Lee", "ann@example.com");
		_app.tap(_app.find(EMNotificationBellButton.class));
		assertNotNull("the bell shows the second request", _app.waitForText(files[1] + ".xlsx", 10));
		_app.tapText(files[0] + ".xlsx", 0);
		assertTrue("the first file is shared with Bea", _app.waitFor(10, () -> _app.server.getStore().get("CloudFile", files[0]).get("shares").toString().contains("bea_u")));
		openLink("declineFileRequest/" + files[1] + "/bea_u");
		assertTrue("the second request is answered", _app.waitFor(10, () -> !_app.server.getStore().get("CloudFile", files[1]).get("pendingMembers").toString().contains("bea_u")));

		// Bea opens the first file; the second still asks for access.
		switchTo("bea_u", "Bea Cole", "bea@example.com");
		openLink("openFile/" + files[0]);
		assertTrue("the first file opens", _app.waitFor(10, () -> Shadows.shadowOf(_app.activity).peekNextStartedActivity() != null));
		assertEquals("https://www.dropbox.com/home/orchard-budget.xlsx", String.valueOf(Shadows.shadowOf(_app.activity).getNextStartedActivity().getData()));
		openLink("openFile/" + files[1]);
		assertNotNull("the second file is still not hers", _app.waitForText("You Need Access to View", 10));
	}

	@Test
	public void cloudStorageUploadsTwoFilesAndOpensOne() throws Exception
	{
		_app = SignedInApp.serve(null);
		// Box, an outside service, is the stand-in's too.
		System.setProperty(BoxRequestBase.baseUrlProperty, _app.server.getUrl() + "/box/2.0/");
		System.setProperty(BoxUploadFileRequest.uploadUrlProperty, _app.server.getUrl() + "/box/upload/2.1/");
		signInAs("ann_u", "Ann Lee", "ann@example.com");
		_app.launch().waitForHome();
		// Cloud storage is off the side menu at first: the main navigation settings show it.
		_app.tap(_app.find(EMAppToolBar.class)._qaToolbar.getSettingsButton());
		_app.tapText("Settings", 0);
		_app.tapText("Main Navigation", 0);
		_app.tapText("My Cloud Storage", 0);
		CPPopupManager.closeAllPopups();
		_app.tap(_app.find(EMAppToolBar.class)._expandCollapseLevel1Button);
		_app.tapText("My Cloud Storage", 0);

		// Link a Box account: the browser shows the provider's consent page, which sends it on
		// to the app's redirect.
		_app.tapText("Add", 0);
		_app.tapText("Box", 0);
		_app.pump(1000);
		_app.consentInBrowser();
		assertNotNull("the new account's folder shows", _app.waitForText("This Folder Is Empty", 10));
		assertEquals("the user file keeps it", 3, _app.server.getStore().get("UserFile", "ann_u").getAsJsonArray("providers").get(0).getAsJsonObject().get("provider").getAsInt());

		// Upload two files picked from the device.
		_app.tapText("New Keyword", 0);
		_app.tapText("Upload", 0);
		String[] names = { "notes.txt", "plan.txt" };
		android.content.ClipData picked = null;
		org.robolectric.Robolectric.setupContentProvider(PickedFiles.class, PickedFiles.AUTHORITY);
		for (String name : names)
		{
			android.net.Uri uri = PickedFiles.add(_app.activity, name, "Contents of " + name);
			picked = picked == null ? android.content.ClipData.newRawUri(name, uri) : picked;
			if (!name.equals(names[0]))
			{
				picked.addItem(new android.content.ClipData.Item(uri));
			}
		}
		android.content.Intent chosen = new android.content.Intent();
		chosen.setClipData(picked);
		org.robolectric.shadows.ShadowActivity activity = Shadows.shadowOf(_app.activity);
		activity.receiveResult(activity.getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, chosen);
		assertNotNull("both uploads end well", _app.waitForText("Files Uploaded", 10));
		for (String name : names)
		{
			assertNotNull("the uploaded file is listed: " + name, _app.waitForText(name, 10));
		}
		List<JsonObject> items = _app.server.getStore().list("BoxItem");
		assertEquals(2, items.size());

		// Open one: its page at the provider; download it: its bytes, back from the stand-in.
		_app.tapText("notes.txt", 0);
		_app.pump(500);
		String id = items.stream().filter(item -> item.get("name").getAsString().equals("notes.txt")).findFirst().get().get("id").getAsString();
		assertEquals("https://app.box.com/file/" + id, String.valueOf(activity.getNextStartedActivity().getData()));
		View cell = SignedInApp.all(_app.root(), view -> view instanceof CPGridViewItemOverflowCell && _app.onScreen(view) && !SignedInApp.all(view, text -> text instanceof TextView
				&& "notes.txt".equals(String.valueOf(((TextView)text).getText()))).isEmpty()).get(0);
		_app.tap(((CPGridViewItemOverflowCell)cell).getOverFlowButton());
		_app.tapText("Download", 0);
		assertTrue("the download is offered to share", _app.waitFor(10, () -> activity.peekNextStartedActivity() != null));
		assertEquals(android.content.Intent.ACTION_CHOOSER, activity.getNextStartedActivity().getAction());
		assertEquals("Contents of notes.txt", new String(java.nio.file.Files.readAllBytes(new java.io.File(_app.activity.getCacheDir(), "notes.txt").toPath())));
	}

	/** What the device's document picker hands on: files behind content URIs. */
	public static class PickedFiles extends android.content.ContentProvider
	{
		static final String AUTHORITY = "com.lorvotor.test.picked";

		/** Keeps a file name with text; answers its URI. */
		static android.net.Uri add(android.app.Activity activity, String name, String text) throws java.io.IOException
		{
			java.io.File file = new java.io.File(activity.getCacheDir(), "picked-" + name);
			java.nio.file.Files.write(file.toPath(), text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			android.net.Uri uri = android.net.Uri.parse("content://" + AUTHORITY + "/" + name);
			// Robolectric's resolver reads a content URI's bytes from what is registered for it.
			Shadows.shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> {
				try
				{
					return new java.io.FileInputStream(file);
				}
				catch (java.io.FileNotFoundException e)
				{
					throw new IllegalStateException(e);
				}
			});
			return uri;
		}

		public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] arguments, String order)
		{
			android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] { android.provider.OpenableColumns.DISPLAY_NAME, android.provider.OpenableColumns.SIZE });
			cursor.addRow(new Object[] { uri.getLastPathSegment(), new java.io.File(getContext().getCacheDir(), "picked-" + uri.getLastPathSegment()).length() });
			return cursor;
		}

		public String getType(android.net.Uri uri)
		{
			return "text/plain";
		}

		public boolean onCreate()
		{
			return true;
		}

		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values)
		{
			return null;
		}

		public int delete(android.net.Uri uri, String selection, String[] arguments)
		{
			return 0;
		}

		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] arguments)
		{
			return 0;
		}
	}

	@Test
	public void bellListsTwoMentions() throws Exception
	{
		_app = SignedInApp.serve(null).saveDemoSignIn();
		// A colleague, Bob, starts a chat with the user from his app and mentions the user twice.
		colleagueWrites("Can you check the report?", "The numbers look off");
		_app.launch().waitForHome();
		_app.tap(_app.find(EMNotificationBellButton.class));
		assertNotNull("the bell counts two new updates", _app.waitForText("2 New Updates", 10));
		_app.pump(1000);
		_app.tap(shownView(EMNotificationDocumentCellContent.class).getExpansionIndicator());
		assertNotNull("the bell lists the first mention", _app.waitForText("Can you check the report?", 10));
		assertNotNull("the bell lists the second mention", _app.waitForText("The numbers look off", 10));

		// Clear All by mistake: it is only staged, and Undo brings the list back.
		_app.pump(1000);
		_app.tap(shownView(EMNotificationDisplayViewHeader.class)._titleView.getOverFlowButton());
		_app.tapText("Clear All", 0);
		_app.tapText("Undo Clear All", 0);
		assertNotNull("the notifications are back", _app.waitForText("The numbers look off", 10));
		assertEquals("the stand-in still has them", 1, _app.server.getStore().list("DocumentUserNotifications").size());
	}

	@Test
	public void bellMarksNotificationsRead() throws Exception
	{
		_app = SignedInApp.serve(null);
		signInAs("ann_u", "Ann Lee", "ann@example.com");
		// Bob mentions the user in two chats: once, then twice.
		colleagueWrites("Can you check the report?");
		colleagueWrites("Lunch at noon?", "Or at one?");
		_app.launch().waitForHome();
		_app.tap(_app.find(EMNotificationBellButton.class));
		assertEquals("two chats with unread mentions", "2", bellCount());
		assertTrue(hasUnreadDot("Can you check the report?") && hasUnreadDot("2 New Updates"));
		_app.tapText("Can you check the report?", 0);
		_app.pump(1000);
		assertTrue("the tapped one is read at once", _app.waitFor(10, () -> !hasUnreadDot("Can you check the report?")));
		assertEquals("the bell counts the other chat", "1", bellCount());

		// A new start: the tapped one is read, the other chat's two are not.
		restart();
		_app.tap(_app.find(EMNotificationBellButton.class));
		assertEquals("the other chat is still unread", "1", bellCount());
		assertTrue("the tapped one is read", !hasUnreadDot("Can you check the report?"));
		assertTrue(hasUnreadDot("2 New Updates"));
		_app.tapText("Notifications View Mark All Read", 0);
		_app.pump(1000);
		assertEquals("", bellCount());

		restart();
		_app.tap(_app.find(EMNotificationBellButton.class));
		assertTrue("all read", !hasUnreadDot("Can you check the report?") && !hasUnreadDot("0 New Updates"));
		assertEquals("", bellCount());
	}

	@Test
	public void bellCountsNewNotificationsAtOnce() throws Exception
	{
		_app = SignedInApp.serve(null);
		// Kofi keeps a file, shared with nobody; his app is open.
		_app.server.getStore().put("CloudFile", JsonParser.parseString("{\"id\":\"crane-log\",\"name\":\"crane-log.xlsx\",\"userId\":\"kofi_u\","
				+ "\"links\":[{\"id\":\"kofi_u\",\"documentType\":\"UserFile\",\"type\":\"parent\"}]}").getAsJsonObject());
		String lena = colleague("lena_u", "Lena Berg", "lena@example.com");
		switchTo("kofi_u", "Kofi Mensah", "kofi@example.com");
		assertEquals("", bellCount());

		// Lena asks for the file from her app, then Bob mentions Kofi in a chat: each raises the bell.
		call(lena, "POST", "api/Files/RequestAccess", JsonParser.parseString("{\"IsTokenExpired\":false,\"ItemId\":\"crane-log\",\"ImageUri\":null}").getAsJsonObject());
		assertTrue("the request raises the bell", _app.waitFor(10, () -> bellCount().equals("1")));
		colleagueWrites("Crane two is down");
		assertTrue("the mention raises the bell", _app.waitFor(10, () -> bellCount().equals("2")));
	}

	@Test
	public void bellOpensTappedMention() throws Exception
	{
		_app = SignedInApp.serve(null);
		signInAs("kofi_u", "Kofi Mensah", "kofi@example.com");
		signInAs("lena_u", "Lena Park", "lena@example.com");
		// Lena starts a private chat with Kofi from her app and mentions him.
		String text = "@Kofi the tide table is late";
		_app.launch().waitForHome();
		_app.tap(_app.find(EMAppToolBar.class).getChatButton());
		startChatWith("kofi@example.com", 1);
		send(text, "kofi_u");
		assertTrue("the stand-in keeps the mention", _app.waitFor(10, () -> lastMessage().equals(text)));

		// Kofi taps it in his bell: the bell closes and the chat opens with her message and the editor.
		restartAs("kofi_u", "Kofi Mensah", "kofi@example.com");
		_app.tap(_app.find(EMNotificationBellButton.class));
		_app.tapText(text, 0);
		assertTrue("the chat opens with her message", _app.waitFor(10, () -> SignedInApp.find(_app.root(), cell -> cell instanceof EMChatMessageCell && SignedInApp.shown(cell) && DashboardsTest.texts(cell).contains(text)) != null));
		shownView(EMChatMessageEditor.class);
		assertTrue("the bell closes", _app.waitFor(10, () -> _app.find(EMNotificationsDisplayView.class) == null));
	}

	/** The number on the bell, "" when it shows none. */
	private String bellCount()
	{
		CPLabel badge = _app.find(EMNotificationBellButton.class)._badgeLabel;
		return badge != null && SignedInApp.shown(badge) ? String.valueOf(badge.getText()) : "";
	}

	/** Whether the bell's row that shows text (waiting for it) has its unread dot. */
	private boolean hasUnreadDot(String text)
	{
		View row = _app.waitForText(text, 10);
		assertNotNull("the bell shows " + text, row);
		while (!(row instanceof EMNotificationDocumentCellContent))
		{
			row = (View)row.getParent();
		}
		return SignedInApp.shown(((EMNotificationDocumentCellContent)row)._softNotification);
	}

	/** Starts the stand-in and the app again, on the same folder, with the same user signed in. */
	private void restart() throws Exception
	{
		JsonObject me = _app.server.getStore().list("UserFile").get(0);
		restartAs(me.get("id").getAsString(), me.get("name").getAsString(), me.get("email").getAsString());
	}

	/** Starts the stand-in and the app again, on the same folder, with the user id signed in. */
	private void restartAs(String id, String name, String email) throws Exception
	{
		java.io.File folder = _app.server.getStore().getFolder();
		CPPopupManager.closeAllPopups();
		_app.stop();
		_app = SignedInApp.serve(folder);
		_app.saveSignIn(_app.server.mintToken(id, name, email)).launch().waitForHome();
	}

	@Test
	public void emilyTipsAndHelpGuides() throws Exception
	{
		_app = SignedInApp.serve(null).saveDemoSignIn();
		JsonObject me = _app.server.getStore().list("UserFile").get(0);
		// What the server has learnt of the new user: the assistant's tips are on, two of them.
		me.add("features", JsonParser.parseString("[\"emilyNotifications\"]"));
		_app.server.getStore().put("UserFile", me);
		JsonObject lists = new JsonObject();
		lists.add("id", me.get("id"));
		lists.add("emilyNotifications", JsonParser.parseString("["
				+ "{\"id\":\"tip1\",\"ien\":true,\"tid\":\"incompleteProfile\",\"title\":\"Complete your profile\",\"message\":\"Add your title\",\"actionText\":\"Open profile\",\"state\":\"sent\",\"timestamp\":1},"
				+ "{\"id\":\"tip2\",\"ien\":true,\"tid\":\"neverSubmittedFeedback\",\"title\":\"Tell us what you think\",\"message\":\"Send feedback\",\"actionText\":\"Give feedback\",\"state\":\"sent\",\"timestamp\":2}]"));
		_app.server.getStore().put("UserNotifications", lists);
		_app.launch().waitForHome();

		_app.tap(_app.find(EmilyButton.class));
		assertNotNull(_app.waitForText("Complete your profile", 10));
		assertNotNull(_app.waitForText("Tell us what you think", 10));
		// Dismissed by mistake: the tip goes, and stays gone, without its action.
		_app.tapText("Dismiss", 0);
		assertTrue("the dismissed tip goes", _app.waitFor(10, () -> _app.findText("Tell us what you think") == null));
		assertEquals("dismissed", tip("tip2").get("state").getAsString());
		_app.tapText("Open profile", 0);
		assertNotNull("the tip opens the profile", _app.waitForText("Profile Information", 10));
		assertEquals("actedOn", tip("tip1").get("state").getAsString());

		// Two help guides.
		CPPopupManager.closeAllPopups();
		String[] guides = { "slingshot_hierarchy", "personal_views" };
		for (int i = 0; i < guides.length; i++)
		{
			_app.tap(_app.find(EmilyButton.class));
			_app.tapText("More Help", 0);
			_app.tapText("View Guide", i);
			assertTrue("a guide opens", _app.waitFor(10, () -> !SignedInApp.all(_app.root(), view -> view instanceof CPWebView && SignedInApp.shown(view)).isEmpty()));
			String page = Shadows.shadowOf((android.webkit.WebView)SignedInApp.all(shownView(CPWebView.class), view -> view instanceof android.webkit.WebView).get(0)).getLastLoadedUrl();
			assertTrue(page, page.startsWith(_app.server.getUrl() + "/tutorials/EmilyGuides.html") && page.contains("guide=" + guides[i]));
			CPPopupManager.closeAllPopups();
		}
	}

	@Test
	public void settingsTabs() throws Exception
	{
		_app = SignedInApp.serve(null);
		signInAs("ann_u", "Ann Lee", "ann@example.com");
		_app.launch().waitForHome();
		_app.tap(_app.find(EMAppToolBar.class)._qaToolbar.getSettingsButton());
		_app.tapText("Settings", 0);
		assertNotNull("general settings", _app.waitForText("General Settings", 10));

		settingsTab("Profile Information");
		assertNotNull("the profile shows the user", _app.waitForText("Ann Lee", 10));

		// The store answers unpaid and the licence server refuses: the plan stays free.
		settingsTab("Subscriptions");
		assertNotNull(_app.waitForText("Lorvotor - Free", 10));
		_app.tapText("Start Trial", 0);
		assertNotNull("still free", _app.waitForText("Lorvotor - Free", 10));

		// Two notification groups off.
		settingsTab("Notifications");
		for (String group : new String[] { "Notifications Filter Tasks", "Notifications Filter Messages" })
		{
			_app.waitForText(group, 10);
			View row = SignedInApp.all(_app.root(), view -> view instanceof EMNotificationSettingsCell && SignedInApp.all(view, text -> text instanceof TextView
					&& group.equals(String.valueOf(((TextView)text).getText()))).size() > 0).get(0);
			_app.tap(((EMNotificationSettingsCell)row)._switch);
		}
		JsonArray groups = _app.server.getStore().get("UserNotifications", "ann_u").getAsJsonArray("notificationsConfiguration");
		assertEquals("the stand-in keeps both groups", 2, groups.size());
		for (com.google.gson.JsonElement group : groups)
		{
			assertTrue("off: " + group, !group.getAsJsonObject().get("sendNotificationsForGroup").getAsBoolean());
		}

		settingsTab("Manage Data Source Credentials");
		assertNotNull(_app.waitForText("Empty Credentials", 10));

		// Two API keys; a name of spaces creates none.
		settingsTab("API Keys");
		for (String name : new String[] { "Reports", "Backups" })
		{
			_app.tapText("Key", 0);
			if (name.equals("Reports"))
			{
				_app.type("   ");
				_app.tapText("Create", 0);
				assertNotNull("a name of spaces creates nothing", _app.waitForText("Create Key", 2));
			}
			_app.type(name);
			_app.tapText("Create", 0);
			_app.tapText("Copy and Close", 0);
			assertNotNull("the key is listed: " + name, _app.waitForText(name, 10));
		}
		JsonArray keys = _app.server.getStore().get("UserFile", "ann_u").getAsJsonArray("apiKeys");
		assertEquals(2, keys.size());
		assertEquals("Backups", keys.get(1).getAsJsonObject().get("name").getAsString());
	}

	@Test
	public void aThemeChangeLeavesTheOldToolbarOutOfTheChatCount() throws Exception
	{
		_app = SignedInApp.serve(null).launch().tryDemo();
		EMAppToolBar before = _app.find(EMAppToolBar.class);
		pickDarkTheme();
		EMAppToolBar after = _app.find(EMAppToolBar.class);
		assertTrue("the app rebuilt its toolbar", after != before);

		// An unread private chat: the toolbar's chat button counts it; the one it replaced hears nothing.
		_app.server.getHub().push(null, "softNotificationsUpdated", "log1", "chat1_pchat",
				"{\"action\":\"added\",\"itemId\":\"chat1_pchat\",\"notification\":{\"documentId\":\"chat1_pchat\",\"type\":\"message\"}}");
		assertTrue("the chat button shows 1", _app.waitFor(10, () -> after.getChatButton()._badgeLabel != null && "1".equals(String.valueOf(after.getChatButton()._badgeLabel.getText()))));
		assertNull("the old toolbar is no longer told", before.getChatButton()._badgeLabel);
	}

	@Test
	public void aThemeChangeLeavesTheOldSideMenuOutOfWorkspaceNotifications() throws Exception
	{
		_app = SignedInApp.serve(null).launch().tryDemo();
		EMLevel1NavView before = _app.find(EMLevel1NavView.class);
		pickDarkTheme();
		EMLevel1NavView after = _app.find(EMLevel1NavView.class);
		assertTrue("the app rebuilt its side menu", after != before);

		// A message in a workspace: the side menu marks its Workspaces tab; the one it replaced hears nothing.
		_app.server.getHub().push(null, "softNotificationsUpdated", "log1", "disc1",
				"{\"action\":\"added\",\"itemId\":\"disc1\",\"notification\":{\"documentId\":\"disc1\",\"type\":\"message\",\"ancestors\":[\"sales_ws\"]}}");
		assertTrue("the Workspaces tab is marked", _app.waitFor(10, () -> after._tabbedView.getTabHeaderViewForIndex(0).getHasSoftNotification()));
		assertTrue("the old side menu is no longer told", !before._tabbedView.getTabHeaderViewForIndex(0).getHasSoftNotification());
	}

	@Test
	public void aboutFeedbackAndSignOut() throws Exception
	{
		_app = SignedInApp.serve(null);
		signInAs("ann_u", "Ann Lee", "ann@example.com");
		_app.launch().waitForHome();
		View settings = _app.find(EMAppToolBar.class)._qaToolbar.getSettingsButton();
		_app.tap(settings);
		_app.tapText("About", 0);
		assertNotNull("about names the version", _app.waitForText(SPAppVersion.version, 10));
		CPPopupManager.closeAllPopups();

		for (String text : new String[] { "Charts load fast", "Dark theme please" })
		{
			_app.pump(1000);
			_app.tap(settings);
			_app.tapText("Feedback Title", 0);
			if (text.startsWith("Charts"))
			{
				// No rating yet: Send sends nothing.
				_app.tapText("Feedback Send", 0);
				assertTrue("no feedback without a rating", _app.server.getStore().list("Task").isEmpty());
			}
			_app.tapText("Feedback Happy", 0);
			_app.tapText("Feedback Hint Text", 0);
			_app.type(text);
			_app.tapText("Feedback Send", 0);
			assertNotNull(_app.waitForText("Feedback Thank You Title", 10));
			CPPopupManager.closeAllPopups();
		}
		List<JsonObject> feedback = _app.server.getStore().list("Task");
		assertEquals("two feedbacks reach the stand-in", 2, feedback.size());
		assertTrue(feedback.toString().contains("Charts load fast") && feedback.toString().contains("Dark theme please"));

		_app.pump(1000);
		_app.tap(settings);
		_app.tapText("Sign out", 0);
		_app.tapText("Sign out", 1);
		assertTrue("back to the sign-in screen", _app.waitFor(10, () -> SignedInApp.shown(_app.find(EMSignInView.class))));
		assertNotNull(_app.waitForText("Try Demo Version", 10));
		_app.stopServer();
		_app = null;
	}

	/** In the settings dialog: its list of tabs (opened when closed), then the tab with title. */
	private void settingsTab(String title)
	{
		_app.pump(500);
		if (_app.texts(title).isEmpty())
		{
			_app.tap(shownView(EMAppNavBar.class)._backButton);
			_app.pump(1000);
		}
		_app.tapText(title, 0);
		_app.pump(500);
	}

	/** General Settings: Match OS off, then the dark theme's picture; the app rebuilds its views in it. */
	private void pickDarkTheme()
	{
		_app.tap(_app.find(EMAppToolBar.class)._qaToolbar.getSettingsButton());
		_app.tapText("Settings", 0);
		_app.tapText("General Settings", 1);
		_app.tapText("Match OS", 0);
		_app.tapText("Light", 0);
		_app.pump(1000);
		_app.tap(SignedInApp.all(_app.root(), view -> view instanceof ThemeThumbnailPopupCell && SignedInApp.shown(view)).get(1));
		_app.pump(2000);
	}

	/** Signs in, before the app starts, as a user of the stand-in who has been through onboarding. */
	private void signInAs(String id, String name, String email)
	{
		JsonObject file = new JsonObject();
		file.add("userState", JsonParser.parseString("{\"obf\":{\"NewUserDidShowOnboarding\":true}}"));
		_app.saveSignIn(colleague(id, name, email, file));
	}

	/** Signs the app out, if signed in, and starts it again as a user of the stand-in (signInAs). */
	private void switchTo(String id, String name, String email) throws Exception
	{
		if (_app.activity != null)
		{
			EMUtility.signOut();
		}
		signInAs(id, name, email);
		_app.launch().waitForHome();
	}

	/** Taps a link to the app, lorvotor://PATH, elsewhere: SharedLinkActivity hands its path on to the app. */
	private void openLink(String path)
	{
		org.robolectric.Robolectric.buildActivity(SharedLinkActivity.class, new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("lorvotor://" + path))).create();
		_app.activity.onNewIntent(Shadows.shadowOf(_app.activity).getNextStartedActivity());
		_app.pump(1000);
	}

	/** The assistant's tip with id as the stand-in keeps it. */
	private JsonObject tip(String id)
	{
		String me = _app.server.getStore().list("UserFile").get(0).get("id").getAsString();
		for (com.google.gson.JsonElement tip : _app.server.getStore().get("UserNotifications", me).getAsJsonArray("emilyNotifications"))
		{
			if (tip.getAsJsonObject().get("id").getAsString().equals(id))
			{
				return tip.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void searchFindsTwoMessages() throws Exception
	{
		_app = SignedInApp.serve(null).saveDemoSignIn();
		colleagueWrites("Budget for May", "Budget approved");
		_app.launch().waitForHome();
		_app.tap(_app.find(EMAppToolBar.class)._searchButton);
		// Only spaces: Enter searches nothing.
		_app.type("   ");
		pressEnter();
		assertTrue("no search of spaces", _app.texts("Search Results for    ").isEmpty() && _app.texts("Messaging").isEmpty());
		_app.type("Budget");
		pressEnter();
		assertNotNull(_app.waitForText("Search Results for Budget", 10));
		_app.tapText("Messaging", 0);
		assertNotNull(_app.waitForText("Budget for May", 10));
		assertNotNull(_app.waitForText("Budget approved", 10));
	}

	/**
	 * A colleague, Bob, starts a private chat with the user from his own app and writes to the
	 * user, mentioning them, in each of texts.
	 */
	private void colleagueWrites(String... texts) throws Exception
	{
		JsonObject me = _app.server.getStore().list("UserFile").get(0);
		String bob = colleague("bob_u", "Bob Stone", "bob@example.com");
		JsonObject chat = new JsonObject();
		chat.addProperty("documentType", "Chat");
		chat.add("memberStates", JsonParser.parseString("[{\"id\":\"bob_u\",\"name\":\"Bob Stone\"}]"));
		chat.add("addLinks", JsonParser.parseString("[{\"shared\":true,\"documentType\":\"Discussion\",\"id\":\"bob_u_pchats\",\"type\":\"parent\",\"permission\":\"owner\"},"
				+ "{\"shared\":true,\"documentType\":\"Discussion\",\"shareEmail\":" + me.get("email") + ",\"suffix\":\"_pchats\",\"type\":\"parent\",\"permission\":\"owner\"}]"));
		String chatId = call(bob, "PUT", "api/Chat", chat);
		for (String text : texts)
		{
			JsonObject message = new JsonObject();
			message.addProperty("id", java.util.UUID.randomUUID().toString());
			message.addProperty("t", text);
			message.addProperty("s", 0);
			message.addProperty("uid", "bob_u");
			message.add("ment", JsonParser.parseString("{\"to\":[" + me.get("id") + "]}"));
			call(bob, "POST", "api/Chat/" + chatId + "/message", message);
		}
	}

	/** A user of the stand-in who is not the app's user; answers a token that names them. */
	private String colleague(String id, String name, String email)
	{
		return colleague(id, name, email, new JsonObject());
	}

	private String colleague(String id, String name, String email, JsonObject file)
	{
		file.addProperty("id", id);
		file.addProperty("documentType", "UserFile");
		file.addProperty("name", name);
		file.addProperty("email", email);
		_app.server.getStore().put("UserFile", file);
		// Every user has the discussion that holds their private chats.
		JsonObject privateChats = new JsonObject();
		privateChats.addProperty("id", id + "_pchats");
		privateChats.addProperty("documentType", "Discussion");
		privateChats.add("links", JsonParser.parseString("[{\"id\":\"" + id + "\",\"documentType\":\"UserFile\",\"type\":\"parent\"}]"));
		_app.server.getStore().put("Discussion", privateChats);
		return _app.server.mintToken(id, name, email);
	}

	/** What the colleague's own app asks the stand-in: the answer's text. */
	private String call(String token, String method, String path, JsonObject body) throws Exception
	{
		okhttp3.Request request = new okhttp3.Request.Builder().url(_app.server.getUrl() + "/" + path)
				.header("Authorization", "Bearer " + token)
				.method(method, okhttp3.RequestBody.create(okhttp3.MediaType.get("application/json"), body.toString())).build();
		try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute())
		{
			assertTrue(path + " answers", response.isSuccessful());
			return response.body().string();
		}
	}

	/** Taps Start a convo, names the user of email and taps the Chat button at index (of those the screen shows). */
	private void startChatWith(String email, int index)
	{
		_app.tapText("Start a convo", 0);
		_app.tapText("Enter Name or Email", 0);
		_app.type(email);
		pressEnter();
		_app.tapText("Chat", index);
	}

	/** Types text in the shown chat's editor and sends it; its first word mentions the user id mentioned, if given. */
	private void send(String text, String... mentioned)
	{
		typeInEditor(text);
		_app.tap(shownView(EMChatMessageEditor.class)._sendButton);
		answerEditorDocument(text, mentioned);
	}

	// The editor page (file:///android_asset/richtexteditor.html) runs in a WebView, which
	// Robolectric does not run: these stand in for it, as the page talks to the app.

	/** Loads the page of the editor on screen and types text in it. */
	private void typeInEditor(String text)
	{
		ShadowWebView page = editorPage();
		page.getWebViewClient().onPageFinished(editorBrowser(), page.getLastLoadedUrl());
		RichTextEditorCallback host = (RichTextEditorCallback)page.getJavascriptInterface("richTextCallbackHost");
		host.onEvent("hasDataChanged:true;false");
		host.onEvent("docChanged:");
		_app.pump(800);
	}

	/**
	 * Answers the app's last question to the page, editor.getDocument(), with a document of text
	 * (its first word a mention of the user id mentioned, if given).
	 */
	private void answerEditorDocument(String text, String... mentioned)
	{
		JsonArray runs = new JsonArray();
		int at = mentioned.length > 0 ? text.indexOf(' ') : 0;
		if (at > 0)
		{
			runs.add(JsonParser.parseString("{\"t\":\"m\",\"id\":\"" + mentioned[0] + "\",\"c\":[{\"t\":\"r\",\"o\":0,\"l\":" + at + "}]}"));
		}
		JsonObject run = new JsonObject();
		run.addProperty("t", "r");
		run.addProperty("o", at);
		run.addProperty("l", text.length() - at);
		runs.add(run);
		answerEditorDocument(text, runs);
	}

	/** As above, with a paragraph of the runs given. */
	private void answerEditorDocument(String text, JsonArray runs)
	{
		ShadowWebView page = editorPage();
		String script = page.getLastEvaluatedJavascript();
		Matcher id = Pattern.compile("return:(\\d+);").matcher(script);
		assertTrue("the app asks the page for its document: " + script, script.contains("editor.getDocument()") && id.find());
		JsonObject paragraph = new JsonObject();
		paragraph.addProperty("t", "p");
		paragraph.add("c", runs);
		JsonArray blocks = new JsonArray();
		blocks.add(paragraph);
		JsonObject document = new JsonObject();
		document.addProperty("text", text);
		document.add("blocks", blocks);
		JsonObject value = new JsonObject();
		value.add("value", document);
		((RichTextEditorCallback)page.getJavascriptInterface("richTextCallbackHost")).onEvent("return:" + id.group(1) + ";" + value);
		_app.pump(300);
	}

	private RichTextWebBrowser editorBrowser()
	{
		for (View editor : SignedInApp.all(_app.root(), view -> view instanceof CPRichTextEditor && SignedInApp.shown(view)))
		{
			List<View> browsers = SignedInApp.all(editor, view -> view instanceof RichTextWebBrowser);
			if (!browsers.isEmpty())
			{
				return (RichTextWebBrowser)browsers.get(0);
			}
		}
		return null;
	}

	private ShadowWebView editorPage()
	{
		RichTextWebBrowser browser = editorBrowser();
		assertNotNull("an editor is on screen", browser);
		return Shadows.shadowOf(browser);
	}

	private void pressEnter()
	{
		EditText field = (EditText)_app.root().findFocus();
		field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
		_app.pump(300);
	}

	/** The first view of type on screen. */
	private <T extends View> T shownView(Class<T> type)
	{
		List<View> found = SignedInApp.all(_app.root(), view -> type.isInstance(view) && SignedInApp.shown(view));
		assertTrue(type.getSimpleName() + " is on screen", !found.isEmpty());
		return type.cast(found.get(0));
	}
}
