/*
 * Wraps an Espresso interaction for the view whose tag equals a given name, and reports whether
 * that view is shown by running a displayed check that records failure instead of throwing.
 */
package com.lorvotor.controls;

import android.view.View;

import androidx.test.espresso.Espresso;
import androidx.test.espresso.FailureHandler;
import androidx.test.espresso.assertion.ViewAssertions;
import androidx.test.espresso.matcher.ViewMatchers;

import org.hamcrest.Matcher;
import org.hamcrest.Matchers;

public class WithIdInteraction extends UITestInteractionBase
{
    public WithIdInteraction(String name)
    {
        _name = name;
        Interaction = Espresso.onView(ViewMatchers.withTagValue(Matchers.equalTo(name)));
    }

    private String _name;

    @Override
    public boolean exists()
    {
        // A one-element array lets the anonymous handler change the result, and replacing the
        // failure handler means a missing or hidden view yields false.
        final boolean[] result = {true};
        Espresso.onView(ViewMatchers.withTagValue(Matchers.equalTo(_name))).withFailureHandler(new FailureHandler() {
            @Override
            public void handle(Throwable error, Matcher<View> viewMatcher) {
                result[0] = false;
            }
        }).check(ViewAssertions.matches(ViewMatchers.isDisplayed()));

        return result[0];
    }

    @Override
    public boolean isVisible()
    {
        // Gives the same result as exists, whose check already requires the view to be displayed.
        if (exists())
            return true;

        return false;
    }
}
