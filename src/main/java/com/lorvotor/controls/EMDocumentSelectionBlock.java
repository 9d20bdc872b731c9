/*
 * Callback receiving a selected id with its selection type and reference details.
 */
package com.lorvotor.controls;

public abstract class EMDocumentSelectionBlock
{
    public abstract void invoke(String id, String selectionType, String referenceId, String refArrayType, String refArrayId);
}
