/*
 * Describes a catalog item by its identifier, name, widget and XMLA metadata.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Widget;

public interface ICatalogItemMetadata {
    String getIdentifier();
    String getName();
    Widget getWidget();
    RVXmlaItemMetadata getXmlaMetadata();
}
