/*
 * Shows a provider's group ids as columns of a CPBucketView, each built as an
 * EMLinkedDocumentProviderKanbanSectionView bound to this view's provider key. Changes to group
 * ids, aggregates and visible columns are passed on to the bucket view, which is also the drop
 * delegate. Only the provider's child drop key is registered as a drop target.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMLinkedDocumentProviderKanbanDisplayView extends EMLinkedDocumentProviderViewTypeBase
{
	CPBucketView _bucketView;	

	public EMLinkedDocumentProviderKanbanDisplayView()
	{
		setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		
		_bucketView = new CPBucketView(new CPGridViewColumnDefinition(null, new CreateNewCellBlock()
		{
			
			@Override
			public CPGridViewCellBase invoke(String param)
			{
				// Every bucket cell is built through createCell, which binds it to this view's
				// provider key.
				return createCell(param);
			}
		}));

		addView(_bucketView);	
	}

	public EMLinkedDocumentProviderKanbanDisplayView(String contextId)
	{
		this();
		_contextId = contextId;
	}

	@Override
	protected void registerDropTargets()
	{
		EMLinkedDocumentProvider provider = getProvider();

		String key = provider.getDropChildKey();

		registerDropForKey(key);
	}

	@Override
	public String getViewType()
	{
		return EMLinkedDocumentProviderUserState.VIEWTYPE_KANBAN;
	}
	
	protected EMLinkedDocumentProviderKanbanSectionView resolveCell(String data)
	{
		// Protected so that subclasses can return their own section view for a group id.
		return new EMLinkedDocumentProviderKanbanSectionView(data);
	}
	
	private CPGridViewCellBase createCell(String path)
	{
		EMLinkedDocumentProviderKanbanSectionView grpView = resolveCell(path);
		grpView.setProviderKey(getProviderKey());
		
		return grpView;
	}	
	
	@Override
	protected void processGroupByIds(ArrayList data)
	{
		super.processGroupByIds(data);	
		
		_bucketView.setData(data);
	}	
	
	@Override
	public void aggregateUpdated()
	{
		super.aggregateUpdated();		
		
		_bucketView.refreshData();		
	}
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		// The bucket view starts one theme padding below the top, and its height shrinks by the
		// same amount.
		int top = ThemeManager.theme().getPadding10();
		
		measureView(_bucketView, 0, top, width, height - top, 1.0);
	}	 

	@Override
	public void visibleColumnsChanged()
	{ 		
		super.visibleColumnsChanged();
				
		_bucketView.refreshData();		
	}
	
	@Override
	public void unload()
	{
		super.unload();
		
		_bucketView.unload();
	}
	
	@Override
	protected CPDroppableViewDelegate getDropViewDelegate()
	{
		return this._bucketView;
	}
}
