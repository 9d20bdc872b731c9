/*
 * Shows one board's contents through an SPEvoBoardProvider and calls update again whenever the
 * board manager reports a change to that board. For the board document type it registers for
 * updates in the constructor and unregisters in unload; any other type is loaded once at
 * construction. When the board is empty and editable, the empty state offers a Pin action and a
 * file drop target; otherwise it shows read-only text. The drop-target registration is released in
 * cleanUpEmptyState.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoBoardNavigationView extends EMLinkedDocumentProviderNavigationViewBase implements SPEvoBoardDelegate 
{
	public SPEvoBoardNavigationView(EMPrimaryNavigationViewItem itemInfo)
	{
		super(itemInfo);
		// Register for update notifications
		if (this.getDocType().equals(DocumentLink.documentTypeBoard)) 
		{
			// The registration id is kept in _regId so that unload can release it.
			_regId = SPEvoBoardManager.registerForBoardUpdateNotifications(this.getDocumentId(), this);
		}
		else
		{
			// Other document types get no update notifications, so the content is loaded once
			// here.
			this.update(null);			
		}
	}
	
	/**
	 * Null when this view is not registered, or after unload has released the registration.
	 */
	String _regId;
	
    @Override
	protected String getDocType()
	{
		return ((EMTeamNavigationViewItem)this.getItem()).getDocType();
	}
	
    @Override
	protected String getDocumentId()
	{
		return ((EMTeamNavigationViewItem)this.getItem()).getDocumentId();
	}
	
    @Override
	protected boolean getIsActualDocument()
	{
		return true;
	}
	
    @Override
	protected void itemUpdated()
	{
		super.itemUpdated();
		
		ArrayList navBarItems = new ArrayList();
		
		// Group-by and view-type items come before the overflow item, and the new list replaces
		// the item's nav bar items on each update.
		this.addGroupByAndViewTypeItems(navBarItems);
		this.addOverflowItem(navBarItems);

		this.getItem().setNavBarItems(navBarItems);
	}	
	
	/**
	 * This is called on update notifications for the board shown in this view
	 */
    @Override
    public void updatedBoardReceived(SPEvoBoard updatedItem)
	{
		this.update(null);
	}
	
	private void addPin(CPViewBase sender)
	{
		// Pins added from the empty state go to the provider's no-section bucket.
		this.getProvider().addForSection(SPEvoBoardProvider.noSectionKey, sender);
	}
	
	/**
	 * The drop-target registration id from the empty state; null when none is registered.
	 */
	String _externalDropTargetRegId;
	
	@Override
	protected boolean setEmptyState(EMProgresssAndEmptyStateView emptyState)
	{
		EMLinkedDocumentProvider provider = this.getProvider();
		if (provider != null)
		{
			if (provider.getCanEdit())
			{
				emptyState.addAction(NativeEMLocalizeUtil.localize(EMLocalizationKeys.pin), new ObjectBlock() {
						
						@Override
						public void invoke(Object sender)
						{
							addPin((CPViewBase) sender);
						}
					});
				
				emptyState.showEmptyState(EMIcons.icons().getEmptyBoardSectionIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateBoardSectionTitle), 
				                          NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateBoardSubTitle));
				
				//need to register for drag and drop from files
				_externalDropTargetRegId = emptyState.registerExternalDropTargetView(SPEvoBoardProvider.noSectionKey, 
				                                                                     null, 
				                                                                     SPEvoBoardManager.resolveBoard(provider.getParentDocumentId()).getName(), 
				                                                                     provider.getExternalFileHandler());
			}
			else
			{
				// Clears any Pin action that may have been added while the view was editable.
				emptyState.clearAction();
				emptyState.showEmptyState(EMIcons.icons().getEmptyBoardSectionIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateBoardSectionTitleReadOnly), 
				                          NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateBoardSubTitleReadOnly));
			}
			
			// True means an empty state was set; false is returned only when there is no provider
			// yet.
			return true;
		}
		
		return false;
	}

	@Override
	protected void cleanUpEmptyState(EMProgresssAndEmptyStateView emptyState)
	{
		super.cleanUpEmptyState(emptyState);
		
		// The null check and reset make this cleanup safe to repeat, so a drop target is never
		// unregistered twice.
		if (_externalDropTargetRegId != null)
		{
			emptyState.unregisterDropTargetView(_externalDropTargetRegId);
			_externalDropTargetRegId = null;
		}
	}	
	
    @Override
	protected EMLinkedDocumentProvider resolveProvider(String docType, String docId, String parentDocumentId, EMLinkedDocumentProviderViewInfo viewInfo)
	{
		// The provider is built from this view's own type and id; the docType, docId and
		// parentDocumentId arguments are not used.
		return new SPEvoBoardProvider(this.getDocType(), this.getDocumentId(), viewInfo);
	}
	
    @Override
	protected EMLinkedDocumentProviderViewInfo resolveSupportedInfo()
	{
		return new EMLinkedDocumentProviderViewInfo();
	}

    @Override
	public void unload()
	{
		super.unload();
		
		// Only a registration made in the constructor is released, and clearing _regId keeps a
		// second unload from unregistering again.
		if (_regId != null)
		{
			SPEvoBoardManager.unregisterBoardNotifications(_regId, this.getDocumentId());
			_regId = null;
		}
	}
	
    @Override
	protected void addDocument(CPViewBase sender)
	{
	}
}
