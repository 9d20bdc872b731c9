package com.lorvotor.controls;

/**
 * Callback type that creates a linked-document provider cell from selectability, group id and
 * provider id.
 */
public abstract class CreateProviderCardBlock {
	public abstract EMLinkedDocumentProviderCellBase invoke(boolean isSelectable, String groupId, String providerId);
}
