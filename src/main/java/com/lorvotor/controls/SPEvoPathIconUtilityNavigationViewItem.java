/*
 * Navigation item that builds the SVG converter view. Its path, unique identifier and analytics
 * path all return the same string, so changing getPath changes all three.
 */
package com.lorvotor.controls;

class SPEvoPathIconUtilityNavigationViewItem extends EMPrimaryNavigationViewItem {

    @Override
    public EMPrimaryNavigationViewBase createDisplayView() {
        return new SPEvoPathIconUtilityNavigationView(this);
    }

    @Override
    public String getPath() {
        return "iconGenerator";
    }

    @Override
    public String getTitle() {
        return "SVG Converter";
    }

    @Override
    public String getUniqueIdentifier() {
        return this.getPath();
    }

    public String getAnalyticsPath() {
        return this.getPath();
    }
}
