package com.lorvotor.controls;

public class SPEvoTasksKanbanSectionHeaderCell extends SPEvoTasksGroupBySectionHeaderCell
{
	public SPEvoTasksKanbanSectionHeaderCell(String itemStyle, ExecutionBlock block)
	{
		// Every kanban header uses an empty identifier.
		super(itemStyle, "", block);
	}
}
