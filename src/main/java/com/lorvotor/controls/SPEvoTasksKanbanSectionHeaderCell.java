package com.lorvotor.controls;

public class SPEvoTasksKanbanSectionHeaderCell extends SPEvoTasksGroupBySectionHeaderCell
{
	public SPEvoTasksKanbanSectionHeaderCell(String identifier, ExecutionBlock block)
	{
		// Every kanban header uses an empty type identifier.
		super(identifier, "", block);
	}
}
