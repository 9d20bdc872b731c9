/*
 * Full-screen navigation view that wraps a single empty-state view, with an optional add button,
 * and sizes it to cover the whole area.
 */
package com.lorvotor.controls;

public class EMEmptyStateNavigationView extends EMPrimaryNavigationViewBase {

    public EMEmptyStateNavigationView(EMPrimaryNavigationViewItem item, PathIcon icon, boolean isSmallIcon, String title, String message, String addTitle, ObjectBlock addAction) {
        super(item);

        _emptyStateView = new EMEmptyStateView(null, icon, title, message, addTitle, addAction);

        // Small icons are capped at 200 units scaled by densify for the screen density.
        if (isSmallIcon) {
            _emptyStateView.setIconMaxSize(NativeUIUtility.utility().densify(200));
        }

        this.addView(_emptyStateView);

        _emptyStateView.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
    }

    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        measureView(_emptyStateView, 0, 0, width, height, 1.0);
    }

    EMEmptyStateView _emptyStateView;
}
