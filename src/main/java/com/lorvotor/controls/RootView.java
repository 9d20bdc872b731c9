/*
 * A root view whose setup registers this class with LocalResourceProvider, launches the app with a
 * sign-in manager and adds the resulting navigation view. Each size change makes that view fill
 * the whole area, so setup must run before sizeChanged uses _nav.
 */
package com.lorvotor.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvotor.reportplus.datalayer.providers.local.LocalResourceProvider;

public class RootView extends CPViewBase {

    public RootView() {
    }

    public RootView(Context context, AttributeSet attrs, int defStyle) {
    }

    public RootView(Context context, AttributeSet attrs) {
    }

    public RootView(Context context) {
    }

    CPNavigationViewController _nav;

    @Override
    public void setup() {
        super.setup();

        LocalResourceProvider.setResourcesClass(RootView.class);

        _nav = EMUtility.launchApp(new SPSignInManager());
        addView(_nav.getView());
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        this.measureView(_nav.getView(), 0, 0, width, height);
    }

}
