/*
 * Kanban display that creates a task section view for each reuse identifier.
 */
package com.lorvotor.controls;

public class SPEvoTasksKanbanView extends EMLinkedDocumentProviderKanbanDisplayView
{
	@Override
	protected EMLinkedDocumentProviderKanbanSectionView resolveCell(String reuseIdentifier)
	{
		return new SPEvoTasksKanbanSectionView(reuseIdentifier);
	}
}
