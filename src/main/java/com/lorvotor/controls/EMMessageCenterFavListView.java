/*
 * Lists the user's favorite chats for the current document type, in their stored order.
 * loadDataInitially reads the favorites from the personal user state, registers a property
 * callback on that doc type's favorites key and sets the rows. propertyUpdated re-reads the
 * favorites and resets the rows each time it fires. unload removes the callback before the base
 * cleanup. Without a user file, nothing is loaded and no callback is registered.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMMessageCenterFavListView extends EMMessageCenterKnownListViewBase implements ActivityTrackingPropertyDelegate 
{
	ArrayList _docIds;
	String _regId;
	String _docType;
	
    public EMMessageCenterFavListView(String contextId, StringBlock chatSelectedBlock, ExecutionBlock emptyStateChangedBlock) {
        super(contextId, chatSelectedBlock, emptyStateChangedBlock);
        
    }

    @Override
    protected void loadDataInitially()
    {
        super.loadDataInitially();
        
        EMPersonalUserState userState = this.getUserState();
        
        if(userState != null)
        {
        	// The doc type is kept so that propertyUpdated and unload use the same favorites key
        	// as the registration.
        	_docType = EMChatManager.manager(this.getContextId()).getDocumentType();
        	_docIds = userState.getFavoritesForDocType(_docType);
        	
        	// The registration id is kept for unload.
        	_regId = userState.registerPropertyCallback(userState.favoritesKeyForDoctype(_docType), this);
        
        	this.setChatIds(ArrayUtility.copyCPList(_docIds));
        }
    }
    
    @Override
    public String getTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.favorites);
    }
    
    @Override
    public PathIcon getIcon()
    {
        return EMIcons.icons().getStarIcon();
    }
    
    private EMPersonalUserState getUserState()
    {
    	EMUserFile userFile = EMUserFileManager.getUserFile(getContextId());
    	return userFile != null ? userFile.getUserState() : null;
    }
    
	public void propertyUpdated(ActivityTrackingBackingStore bs, String key) 
	{
		EMPersonalUserState userState = this.getUserState();
			
		if(userState != null)
		{
			_docIds = userState.getFavoritesForDocType(_docType);
			// The store and key arguments are not used; the whole favorites list is re-read each
			// time.
			this.setChatIds(ArrayUtility.copyCPList(_docIds));
		}
	}
	
	@Override
	public void unload()
	{
		if(_regId != null)
		{
			EMPersonalUserState userState = this.getUserState();
			
			if(userState != null)
			{
				userState.unregisterPropertyCallback(_regId, userState.favoritesKeyForDoctype(_docType));
				// Cleared so a second unload does not unregister again; if the user state is gone,
				// the id is kept.
				_regId = null;
			}
		}
		
		super.unload();
	}
	
    @Override
    protected PathIcon getEmptyStateIcon()
    {
        return EMIcons.icons().getEmptyNoBookmarksIcon();
    }
    
    @Override
    protected String getEmptyStateTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.mCFavESTitle);
    }
    
    @Override
    protected String getEmptyStateMessage()
    {
    	return NativeEMLocalizeUtil.localize(EMLocalizationKeys.mCFavESSubtitle);
    }
    
    @Override
    protected boolean getKeepOrderOfChatIds()
    {
    	// Rows follow the order of the favorites list instead of the order in which documents
    	// arrive.
    	return true;
    }
}
