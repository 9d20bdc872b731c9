package com.lorvotor.controls;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvotor.standin.AccountArea;
import com.lorvotor.standin.DocumentStore;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would (the manifest's application, the launcher intent), at a phone's
 * size, against the stand-in of its server: the sign-in screen (target/start-screen.png), then
 * "Try Demo Version" and the home (target/home-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityStartTest {

    private SignedInApp _app;

    /** A fresh process reads the screen density anew; other tests in this JVM run at another. */
    @Before
    public void forgetCachedDensity() {
        NativeUIUtility.utility()._density = -1;
    }

    @After
    public void stop() throws Exception {
        NativeUIUtility.utility()._density = -1;
        if (_app != null) {
            _app.stop();
        }
    }

    @Test
    public void tryDemoShowsHome() throws Exception {
        _app = SignedInApp.serve(new File("target/stand-in")).launch();
        System.out.println("First screen written to " + _app.screenshot("target/start-screen.png").getAbsolutePath());
        View signIn = _app.find(EMSignInView.class);
        assertTrue("the first screen shows the sign-in view", SignedInApp.shown(signIn));

        _app.tryDemo();
        System.out.println("Home written to " + _app.screenshot("target/home-screen.png").getAbsolutePath());
        assertNotNull("the home has its toolbar", _app.find(EMAppToolBar.class));

        // The new user's file and overview are documents in the stand-in's folder.
        DocumentStore store = _app.server.getStore();
        JsonObject user = store.get("UserFile", EMUserFileManager.getUserFile().getIdentifier());
        String overviewId = user.getAsJsonArray("overviews").get(0).getAsJsonObject().get("id").getAsString();
        assertNotNull(store.get("Overview", overviewId));
        System.out.println("The stand-in's documents are in " + store.getFolder().getAbsolutePath());
    }

    @Test
    public void serverButtonListsTheServers() throws Exception {
        _app = SignedInApp.serve(null).launch();
        String title = LorvotorAPIRequestBase.currentConfiguration.getTitle();
        _app.tapText(title);
        LorvotorRequestsConfiguration server = EMUtility.getConfiguration((String)EMUtility.getSupportedConfigurations().get(0));
        assertTrue("it lists the server", _app.waitFor(10, () -> _app.texts(server.getTitle()).size() > (server.getTitle().equals(title) ? 1 : 0)));
    }

    @Test
    public void savedTokenStartsAtHome() throws Exception {
        // A demo user signed in before; the stand-in starts again on its folder.
        _app = SignedInApp.serve(null).saveDemoSignIn();
        _app.stopServer();
        _app.startServer();

        _app.launch().waitForHome();
    }

    @Test
    public void skippedOnboardingStaysSkippedAfterARestart() throws Exception {
        _app = SignedInApp.serve(null);
        String token = AccountArea.newUser(_app.server, "ann_u", "Ann Lee", "ann@example.com");
        // What the user state already holds (the tutorials seen), which the skip leaves alone.
        JsonObject userFile = _app.server.getStore().get("UserFile", "ann_u");
        userFile.add("userState", JsonParser.parseString("{\"scoreCard\":{\"General\":{\"hvt\":true}}}"));
        _app.server.getStore().put("UserFile", userFile);
        _app.saveSignIn(token).launch().waitForHome().skipOnboarding();
        File folder = _app.server.getStore().getFolder();
        _app.stop();

        // The app starts again with the saved token, on the same folder: each change it sends to
        // the user state (the onboarding's flag) keeps the rest.
        _app = SignedInApp.serve(folder).saveSignIn(token).launch().waitForHome();
        assertNull("no onboarding", _app.waitForText("Skip all steps", 3));
        String userState = String.valueOf(_app.server.getStore().get("UserFile", "ann_u").get("userState"));
        assertTrue(userState, userState.contains("\"" + EMOnBoardingFlags.DID_SHOW_ONBOARDING + "\":true") && userState.contains("\"hvt\":true") && !userState.contains("#delete#"));
    }

    @Test
    public void unknownTokenSignsOut() throws Exception {
        _app = SignedInApp.serve(null).saveSignIn("a.token.that-the-server-never-gave").launch();

        assertTrue("the app signs out to the sign-in view", _app.waitFor(30, () -> SignedInApp.shown(_app.find(EMSignInView.class))));
    }

    @Test
    public void tryAgainReachesHomeOnceTheServerIsBack() throws Exception {
        _app = SignedInApp.serve(null).saveDemoSignIn();
        _app.stopServer();

        _app.launch();
        View tryAgain = _app.waitForText("Try Again", 30);
        assertNotNull("the no-connection view offers to try again", tryAgain);

        _app.startServer();
        _app.tap(tryAgain);
        _app.waitForHome();
    }
}
