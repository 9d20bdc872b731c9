/*
 * Draws a library icon as a rounded tile holding an inner rounded container, which clips a path
 * icon. Setting an icon renders it and forces a resize. The resize insets the container and sizes
 * the icon from the container width.
 */
package com.lorvotor.controls;

public class EMOverviewWidgetLibraryIcon extends CPView {
    CPView _iconContainerView;
    PathIconView _iconView;

    public EMOverviewWidgetLibraryIcon(String contextId) {
        super(contextId);

        this.setBackgroundColor(this.getCurrentTheme().getAppBackgroundColor().getNative());
        this.setCornerRadius(this.getCurrentTheme().getItemCornerRadius());

        _iconContainerView = new CPView(this.getContextId());
        _iconContainerView.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
        _iconContainerView.setCornerRadius(this.getCurrentTheme().getSmallCornerRadius());
        _iconContainerView.setClipToBounds(true);

        this.addView(_iconContainerView);

        _iconView = new PathIconView(this.getContextId());
        // The icon is drawn filled rather than outline only.
        _iconView.outlineOnly = false;

        _iconContainerView.addView(_iconView);
    }

    public void setIcon(PathIcon icon) {
        _iconView.setIcon(icon);
        // Rendering and then triggering a size change makes a new icon get laid out at once.
        _iconView.render(false);
        this.triggerSizeChanged();
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        // Example with offset 4, width 100 and height 60: container 92 by 52, icon 96 square (92
        // times 1.05, truncated) at x -2 and y -22. The container's clipping trims the overflow.
        int offset = NativeUIUtility.utility().densify(4);
        int subtractedWidth = width - (offset * 2);
        int subtractedHeight = height - (offset * 2);

        //inset the container by the offset on each side
        this.measureView(_iconContainerView, offset, offset, subtractedWidth, subtractedHeight);

        int pathIconHeight = (int) (subtractedWidth * 1.05);

        //size the icon from the width for both dimensions, centered in the container
        _iconContainerView.measureView(_iconView, (subtractedWidth / 2) - pathIconHeight / 2, (subtractedHeight / 2) - pathIconHeight / 2, pathIconHeight, pathIconHeight, 1.0);
    }
}
