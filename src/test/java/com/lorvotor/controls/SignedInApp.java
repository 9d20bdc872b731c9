package com.lorvotor.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvotor.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the app from its start against the stand-in of its server, as a user would: serve a
 * folder of documents, launch MainActivity, tap its views, wait while the main looper runs (its
 * clock kept in step with the real one, so the app's timers fire). Tests that use it run at a
 * phone's size with native graphics, as MainActivityStartTest does, and call stop() at the end.
 */
public class SignedInApp
{
	public StandInServer server;
	public MainActivity activity;

	private SignedInApp(StandInServer server)
	{
		this.server = server;
		System.setProperty(SPSignInManager.serverUrlProperty, server.getUrl());
	}

	/**
	 * Starts the stand-in over folder (a new empty folder under target/ when null) and points the
	 * app at it.
	 */
	public static SignedInApp serve(File folder) throws Exception
	{
		File documents = folder != null ? folder : Files.createTempDirectory(Paths.get("target"), "stand-in").toFile();
		return new SignedInApp(StandInServer.start(documents, 0, SPAppVersion.version));
	}

	/**
	 * Launches MainActivity as Android's launcher would and lets it settle; first forgets what an
	 * earlier test's screen left in the app's static state.
	 */
	public SignedInApp launch() throws Exception
	{
		// The chart engine's frame ticks run on the main looper of the test that first drew one: a
		// tick left pending there never runs, and no later animation would tick.
		java.lang.reflect.Method ticks = Class.forName("com.lorvotor.mobile.controls.DoubleAnimator").getDeclaredMethod("setTickProvider", Class.forName("com.lorvotor.mobile.controls.ITickProvider"));
		ticks.setAccessible(true);
		ticks.invoke(null, (Object)null);
		// The labels' shared measuring view is made for the screen of the test that first measured.
		CPLabel._measureLabel = null;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.setAction(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER);
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		pump(100);
		return this;
	}

	/** On the sign-in screen: taps "Try Demo Version" and waits for the home. */
	public SignedInApp tryDemo()
	{
		View demo = waitForText("Try Demo Version", 10);
		assertNotNull("the sign-in screen offers the demo", demo);
		tap(demo);
		return waitForHome();
	}

	/** On a new user's home: "Skip all steps" of the onboarding, then closes the tips that follow it. */
	public SignedInApp skipOnboarding()
	{
		tapText("Skip all steps");
		pump(2000);
		for (CPBubblePopupView bubble; (bubble = lastShown(root(), CPBubblePopupView.class)) != null; pump(500))
		{
			tap(bubble._closeButton);
		}
		return this;
	}

	/**
	 * Waits (up to 30 s) for the home: the app view with the personal overview and no no-connection
	 * view; then lets it settle for a second.
	 */
	public SignedInApp waitForHome()
	{
		assertTrue("the home is shown", waitFor(30, () -> !shown(find(EMNoConnectionView.class)) && shown(find(EMAppView.class)) && shown(find(SPEvoPersonalOverviewView.class))));
		pump(1000);
		return this;
	}

	/**
	 * Pumps the main looper until condition holds or seconds have passed; true when it held. A check
	 * that throws counts as not yet met (what it reads may not be there yet); only the last one throws.
	 */
	public boolean waitFor(double seconds, BooleanSupplier condition)
	{
		for (long end = System.currentTimeMillis() + (long)(seconds * 1000); System.currentTimeMillis() < end; )
		{
			try
			{
				if (condition.getAsBoolean())
				{
					return true;
				}
			}
			catch (RuntimeException notYet)
			{
			}
			pump(20);
		}
		return condition.getAsBoolean();
	}

	/** Waits (up to seconds) for a text view on screen that shows text; it or null. */
	public View waitForText(String text, double seconds)
	{
		waitFor(seconds, () -> findText(text) != null);
		return findText(text);
	}

	/** Runs the main looper for about millis of real time, moving its clock on as much. */
	public void pump(long millis)
	{
		for (long step = 0; step < millis; step += 10)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}

	public View root()
	{
		return activity.getWindow().getDecorView();
	}

	/** The first view of type on screen (depth first), or null. */
	public <T extends View> T find(Class<T> type)
	{
		return type.cast(find(root(), view -> type.isInstance(view)));
	}

	/** The first text view on screen that shows text, or null. */
	public TextView findText(String text)
	{
		return (TextView)find(root(), view -> view instanceof TextView && text.equals(String.valueOf(((TextView)view).getText())) && shown(view));
	}

	/** The first view inside view (depth first, view itself included) that is wanted, or null. */
	public static View find(View view, Predicate<View> wanted)
	{
		if (wanted.test(view))
		{
			return view;
		}
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup)view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				View found = find(group.getChildAt(i), wanted);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	/** The views inside view (depth first, view itself included) that are wanted. */
	public static List<View> all(View view, Predicate<View> wanted)
	{
		List<View> found = new ArrayList<View>();
		find(view, inner -> wanted.test(inner) && found.add(inner) && false);
		return found;
	}

	/** Whether view is on screen: laid out, with a size, and shown along with its parents. */
	public static boolean shown(View view)
	{
		return view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
	}

	/** Taps the middle of view through the window, as a finger would, and lets the app answer. */
	public void tap(View view)
	{
		int[] at = new int[2];
		view.getLocationInWindow(at);
		tapAt(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
	}

	/** Shown, with its top left corner inside the window. */
	public boolean onScreen(View view)
	{
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return shown(view) && at[0] >= 0 && at[0] < root().getWidth() && at[1] >= 0 && at[1] < root().getHeight();
	}

	/** The text views on screen (see onScreen) that show text or have it as their hint. */
	public List<View> texts(String text)
	{
		return all(root(), view -> view instanceof TextView && onScreen(view)
				&& (text.equals(String.valueOf(((TextView)view).getText())) || text.equals(String.valueOf(((TextView)view).getHint()))));
	}

	/**
	 * Once the screen is still (popups and panels slide in), taps the index-th of texts(text)
	 * (waiting up to 10 s for it); fails when there is none.
	 */
	public void tapText(String text, int index)
	{
		pump(500);
		waitFor(10, () -> texts(text).size() > index);
		List<View> found = texts(text);
		assertTrue("\"" + text + "\" is on screen", found.size() > index);
		tap(found.get(index));
	}

	/**
	 * Taps the topmost text view that shows text (waiting up to 10 s for one), at the middle of
	 * its part inside the window; fails when there is none.
	 */
	public void tapText(String text)
	{
		List<View> found = new ArrayList<View>();
		waitFor(10, () -> {
			found.clear();
			found.addAll(all(root(), view -> {
				int[] at = new int[2];
				view.getLocationInWindow(at);
				return view instanceof TextView && text.equals(String.valueOf(((TextView)view).getText())) && shown(view) && at[0] + view.getWidth() > 0 && at[0] < root().getWidth();
			}));
			return !found.isEmpty();
		});
		assertTrue("the screen shows " + text, !found.isEmpty());
		View view = found.get(found.size() - 1);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		tapAt((Math.max(at[0], 0) + Math.min(at[0] + view.getWidth(), root().getWidth())) / 2f, at[1] + view.getHeight() / 2f);
	}

	/**
	 * The browser that shows the stand-in's consent page of a cloud storage's link: the page's
	 * answer, which sends the browser on to the app's redirect, handed to the app's browser.
	 */
	public void consentInBrowser() throws Exception
	{
		android.webkit.WebView browser = (android.webkit.WebView)all(root(), view -> view instanceof android.webkit.WebView
				&& String.valueOf(shadowOf((android.webkit.WebView)view).getLastLoadedUrl()).startsWith(server.getUrl() + "/link/login")).get(0);
		Request consent = new Request.Builder().url(shadowOf(browser).getLastLoadedUrl()).build();
		try (Response redirect = new OkHttpClient.Builder().followRedirects(false).build().newCall(consent).execute())
		{
			shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, redirect.header("Location"));
		}
	}

	/** Opens the side menu (the toolbar's first button) unless it is open. */
	public void openMenu()
	{
		int[] at = new int[2];
		find(EMLevel1NavView.class).getLocationInWindow(at);
		if (at[0] < 0)
		{
			tap(((ViewGroup)find(EMAppToolBar.class)).getChildAt(2));
			pump(800);
		}
	}

	/** The last view of type inside view that is on screen (depth first: the one drawn on top), or null. */
	public static <T extends View> T lastShown(View view, Class<T> type)
	{
		T found = type.isInstance(view) && shown(view) ? type.cast(view) : null;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++)
		{
			T inner = lastShown(((ViewGroup)view).getChildAt(i), type);
			found = inner != null ? inner : found;
		}
		return found;
	}

	/**
	 * Types text into the field that has the focus (waiting up to 5 s for a field to take it), or
	 * else into the last one on screen.
	 */
	public void type(String text)
	{
		waitFor(5, () -> root().findFocus() instanceof EditText);
		List<View> fields = all(root(), view -> view instanceof EditText && shown(view));
		assertTrue("the screen has a field to type in", !fields.isEmpty());
		EditText field = (EditText)fields.stream().filter(View::hasFocus).findFirst().orElse(fields.get(fields.size() - 1));
		field.setText(text);
		pump(300);
	}

	/** Taps the point x, y of the window, as a finger would, and lets the app answer. */
	public void tapAt(float x, float y)
	{
		long time = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0);
		root().dispatchTouchEvent(down);
		pump(50);
		root().dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
		pump(100);
	}

	/**
	 * Writes the window to a PNG file, drawn as the device draws it (hardware rendering, which
	 * clips views to their outlines).
	 */
	public File screenshot(String path) throws Exception
	{
		File png = new File(path);
		try (FileOutputStream out = new FileOutputStream(png))
		{
			capture().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}

	/** The window as the device draws it (see screenshot). */
	public Bitmap capture()
	{
		System.setProperty("robolectric.pixelCopyRenderMode", "hardware");
		View decor = root();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		int[] result = { -1 };
		PixelCopy.request(activity.getWindow(), bitmap, copied -> result[0] = copied, new Handler(Looper.getMainLooper()));
		waitFor(5, () -> result[0] != -1);
		assertEquals("the window is copied", PixelCopy.SUCCESS, result[0]);
		return bitmap;
	}

	/**
	 * Signs in as a demo user before the app starts, as "Try Demo Version" leaves it: the token
	 * that the stand-in's /api/token/demo gives, saved as the app's main token.
	 */
	public SignedInApp saveDemoSignIn() throws Exception
	{
		Request request = new Request.Builder().url(server.getUrl() + "/api/token/demo").build();
		try (Response response = new OkHttpClient().newCall(request).execute())
		{
			return saveSignIn(response.body().string());
		}
	}

	/** Saves accessToken as the app's main token, as a sign-in leaves it. */
	public SignedInApp saveSignIn(String accessToken)
	{
		TokenObject token = new TokenObject();
		token.setAccessToken(accessToken);
		TokenState state = new TokenState();
		state.setToken(token);
		state.setProvider(CloudProviderType.LORVOTOR);
		LorvotorTokenManager.saveMainToken(state);
		return this;
	}

	/** Stops the stand-in; the app keeps its sign-in. */
	public void stopServer() throws Exception
	{
		server.stop();
	}

	/** Starts the stand-in again, on the same folder and port. */
	public void startServer() throws Exception
	{
		server = StandInServer.start(server.getStore().getFolder(), server.getPort(), SPAppVersion.version);
	}

	/** Signs the app out and stops the stand-in, for the next test's clean start. */
	public void stop() throws Exception
	{
		EMUtility.signOut();
		pump(100);
		server.stop();
	}
}
