/*
 * Checks that a view built with its controller's context id and added to the controller's view
 * resolves the same theme as ThemeManager, and still does after the theme switches to dark.
 */
package com.lorvotor.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewControllerContextTest {

    @Test
    public void aViewUnderAViewControllerGetsTheAppThemeThroughItsContextId() {
        UIApplication.setContext(RuntimeEnvironment.getApplication());
        ViewController controller = new ViewControllerBase("window1");
        CPViewBase view = new CPViewBase(controller.getView().getContextId());
        controller.getView().addView(view);

        assertEquals("window1", view.getContextId());
        assertSame(ThemeManager.theme(), view.getCurrentTheme());

        // After the switch, both view and controller report the dark theme, so the view's theme
        // follows the change instead of staying as it was when built.
        ThemeManager.setTheme(ThemeManager.darkTheme, true);
        assertSame(ThemeManager.theme(), view.getCurrentTheme());
        assertEquals(ThemeManager.darkTheme, controller.getCurrentTheme().getName());
    }
}
