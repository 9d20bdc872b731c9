package com.lorvotor.controls;

public class SPEvoTasksKanbanCard extends SPEvoTasksOverviewCard
{
	public SPEvoTasksKanbanCard(String itemStyle, String identifier)
	{
		super(itemStyle, identifier);
	}
	
	//region Properties
	
	@Override
	protected boolean getAllowTaskReordering()
	{
		boolean res = super.getAllowTaskReordering();
		
		if(res)
		{
			SPEvoTasksProvider p = this.getProvider();
			// Child tasks cannot be reordered on the card when the provider reorders children
			// itself. This only narrows the base answer.
			if(p != null && p.getSupportsChildReordering() && this.getTask().getParentTaskId() != null)
			{
				//disabled if we are a child and the provider supports reordering on the children
				res = false;
			}
		}
		
		return res;
	}
	
	@Override
	protected boolean getHideCellWhileDraggingOutsideDraggableView()
	{
		return true;
	}
	
	//endregion
}
