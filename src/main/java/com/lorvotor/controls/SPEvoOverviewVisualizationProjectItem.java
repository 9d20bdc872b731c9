/*
 * Project visualization item that keeps the group document type it was given at construction and
 * returns it from getGroupDocType.
 */
package com.lorvotor.controls;

abstract class SPEvoOverviewVisualizationProjectItem extends EMOverviewVisualizationDocumentProviderItem {
    String _groupDocType;

    public String getGroupDocType() { return _groupDocType; }

    public SPEvoOverviewVisualizationProjectItem(String contextId, String groupDocType) {
        super(contextId);

        _groupDocType = groupDocType;
    }
}
