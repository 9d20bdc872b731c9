package com.lorvotor.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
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
		if (_app != null)
		{
			_app.stop();
		}
	}

	@Test
	public void privateChatSendsTwoMessages() throws Exception
	{
		_app = SignedInApp.serve(null).launch().tryDemo();
		_app.tap(_app.find(EMAppToolBar.class).getChatButton());
		tapText("Start a convo", 0);
		tapText("Enter Name or Email", 0);
		type("bob@example.com");
		pressEnter();
		tapText("Chat", 1);

		// Nothing typed yet: the send button sends nothing.
		_app.tap(shownView(EMChatMessageEditor.class)._sendButton);
		assertTrue("an empty message is not sent", _app.server.getStore().list("ChatLog").isEmpty());

		for (String text : new String[] { "Hello Bob", "Lunch at noon" })
		{
			typeInEditor(text);
			_app.tap(shownView(EMChatMessageEditor.class)._sendButton);
			answerEditorDocument(text);
			assertNotNull("the message shows in the chat: " + text, _app.waitForText(text, 10));
			assertTrue("the stand-in keeps the message: " + text, _app.waitFor(10, () -> lastMessage().equals(text)));
		}

		JsonObject chat = _app.server.getStore().list("Chat").get(0);
		assertTrue("the stand-in made a private chat", chat.get("id").getAsString().endsWith("_pchat"));
		JsonArray messages = _app.server.getStore().list("ChatLog").get(0).getAsJsonArray("messages");
		assertEquals("Hello Bob", messages.get(messages.size() - 2).getAsJsonObject().get("t").getAsString());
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

	/** Answers the app's last question to the page, editor.getDocument(), with a document of text. */
	private void answerEditorDocument(String text)
	{
		ShadowWebView page = editorPage();
		String script = page.getLastEvaluatedJavascript();
		Matcher id = Pattern.compile("return:(\\d+);").matcher(script);
		assertTrue("the app asks the page for its document: " + script, script.contains("editor.getDocument()") && id.find());
		JsonObject run = new JsonObject();
		run.addProperty("t", "r");
		run.addProperty("o", 0);
		run.addProperty("l", text.length());
		JsonArray runs = new JsonArray();
		runs.add(run);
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
		for (View editor : all(_app.root(), view -> view instanceof CPRichTextEditor && SignedInApp.shown(view)))
		{
			List<View> browsers = all(editor, view -> view instanceof RichTextWebBrowser);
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

	// Taps and typing.

	/** Taps the index-th view on screen that shows text (or has it as its hint). */
	private void tapText(String text, int index)
	{
		_app.pump(500);
		_app.waitFor(10, () -> texts(text).size() > index);
		List<View> found = texts(text);
		assertTrue("\"" + text + "\" is on screen", found.size() > index);
		_app.tap(found.get(index));
	}

	private List<View> texts(String text)
	{
		return all(_app.root(), view -> SignedInApp.shown(view) && view instanceof TextView
				&& (text.equals(String.valueOf(((TextView)view).getText())) || text.equals(String.valueOf(((TextView)view).getHint()))));
	}

	/** Types text into the field that has the focus. */
	private void type(String text)
	{
		View focus = _app.root().findFocus();
		assertTrue("a field has the focus", focus instanceof EditText);
		((EditText)focus).setText(text);
		_app.pump(300);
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
		List<View> found = all(_app.root(), view -> type.isInstance(view) && SignedInApp.shown(view));
		assertTrue(type.getSimpleName() + " is on screen", !found.isEmpty());
		return type.cast(found.get(0));
	}

	private static List<View> all(View view, java.util.function.Predicate<View> wanted)
	{
		List<View> found = new ArrayList<View>();
		if (wanted.test(view))
		{
			found.add(view);
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				found.addAll(all(((ViewGroup)view).getChildAt(i), wanted));
			}
		}
		return found;
	}
}
