/*
 * Carries an optional filter that groupReady applies to each listed document.
 */
package com.lorvotor.controls;

class EMDocumentCustomTypeProviderViewInfo extends EMLinkedDocumentProviderViewInfo
{
    public BoolForObjectBlock isDocumentSupportedBlock;
}
