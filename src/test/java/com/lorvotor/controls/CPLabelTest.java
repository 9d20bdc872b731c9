package com.lorvotor.controls;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;

/**
 * A label that no theme has given a font (a widget's "No Data" on a dashboard without a theme)
 * draws at the size it measures itself with, so the place laid out for it holds all its text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CPLabelTest
{
	@Test
	public void aLabelIsAsWideAsItMeasuresItself()
	{
		// The app's labels are made for its activity, as MainActivity hands it on.
		UIApplication.setContext(Robolectric.buildActivity(android.app.Activity.class).setup().get());
		// The labels' shared measuring view, if an earlier test made it, is made for that test's screen.
		CPLabel._measureLabel = null;
		CPLabel label = new CPLabel();
		label.setText("No Data");
		label.calculateSizeToFit();
		label.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		assertEquals(label.getMeasuredWidth(), label.getCalculatedWidth());
	}
}
