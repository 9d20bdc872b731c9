package com.lorvotor.controls;

/**
 * Builds view type specs for a document type and view type id, for either expanded or regular
 * data.
 */
interface EMOverviewWidgetViewTypesSpecsDelegate {

	EMLinkedDocumentProviderViewTypeSpecs createViewTypeSpecs(String emDocType, String viewTypeId, boolean forExpandedData, EMLinkedDocumentProviderViewInfo vi);
}
