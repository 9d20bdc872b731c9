/*
 * Callbacks told when a field is removed, by its id, or updated.
 */
package com.lorvotor.controls;

interface EMDocumentFieldDelegate
{
    void documentFieldRemoved(String fieldId);
    void documentFieldUpdated(EMDocumentField field);
}
