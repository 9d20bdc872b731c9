package com.lorvotor.controls;

/**
 * Builds view type specs for a document id and document type, in the editor or outside it, for
 * the given view info.
 */
interface EMOverviewWidgetViewTypesSpecsDelegate {

	EMLinkedDocumentProviderViewTypeSpecs createViewTypeSpecs(String docId, String docType, boolean isInEditor, EMLinkedDocumentProviderViewInfo viewInfo);
}
