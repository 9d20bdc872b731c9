/*
 * Task visualization item that only passes the context id to its base class.
 */
package com.lorvotor.controls;

abstract class SPEvoOverviewVisualizationTaskItem extends EMOverviewVisualizationDocumentProviderItem {

    public SPEvoOverviewVisualizationTaskItem(String contextId) {
        super(contextId);

    }
}
