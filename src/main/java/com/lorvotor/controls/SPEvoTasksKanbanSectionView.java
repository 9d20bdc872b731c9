/*
 * A kanban column for tasks. It supplies task drop icons and clones itself with the same
 * identifier, provider key and data. It asks a tasks provider for each group's task ids, passing
 * false and the completion block through.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoTasksKanbanSectionView extends EMLinkedDocumentProviderKanbanSectionView
{
	public SPEvoTasksKanbanSectionView(String identifier)
	{
		super(identifier);
	}
	
	
	//region Properties
	
	
	@Override
	protected PathIcon getDropIcon()
	{
		return EMIcons.icons().getDropTaskIcon();
	}
	
	@Override
	protected PathIcon getDropHoverIcon()
	{
		return EMIcons.icons().getDropTaskHoverIcon();
	}
	
	//endregion
	
	//region Clone
	
	@Override
	public CPGridViewCellBase clone()
	{
		SPEvoTasksKanbanSectionView view = new SPEvoTasksKanbanSectionView(this.getIdentifier());
		
		view.setProviderKey(this.getDSH().resolveProviderKey());
		view.setData(this.getData());
		
		return view;
	}
	
	//endregion
	
	//region Virtual
	
	@Override
	protected ArrayList resolveDataForGroup(EMLinkedDocumentProvider p, String groupId, ExecutionBlock onComplete)
	{
		// The provider must be an SPEvoTasksProvider, because the cast here assumes it.
		return ((SPEvoTasksProvider)p).taskIdsForGroup(groupId, false, onComplete);
	}
	
	//endregion
}
