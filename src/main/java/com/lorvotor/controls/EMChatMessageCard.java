/*
 * Card for a single chat message that loads the message on demand, then registers with its chat so
 * the title, subtitle, sender list and sub-subtitle can be built from the chat's data. ensureDoc
 * starts the load once; messageLoaded takes a reference on the message, links it and registers the
 * chat; chatUpdated or failedToGetChat then fill the display fields and signal documentLoaded.
 * cleanupCallbacks undoes the chat registration, the message reference and any pending load.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMChatMessageCard extends EMDocumentCard implements EMChatDelegate
{
	String _messageTitle;
	String _messageSubtitle;
	ArrayList _messageSenderList;
	String _messageSubSubTitle;
	
	/**
	 * Id of the message whose reference this card holds in the message manager; cleared when the
	 * reference is released.
	 */
	String _refDocId;
	boolean _failedToLoadChat;
	String _chatId;
	/**
	 * Registration handle from EMChatManager.register, paired with _chatId for unregistering.
	 */
	String _chatRegId;
	/**
	 * Once set, ensureDoc never retries the load, and getIsLoading reports false.
	 */
	CloudError _messageFailedToLoadError;
	RequestBase _loadMessageRequest;
	
	
	
	public EMChatMessageCard(CPJSONObject data)
	{
		super(data);
		
	}
	
	public EMChatMessageCard(String docType, String docId)
	{
		super(docType, docId);
		
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject data)
	{
		return new EMChatMessageCard(data);
		
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		EMChatMessageCard card = new EMChatMessageCard(null, null);
		card.setIdentifier(identifier);
		
		return card;
	}
	
	public String setChatId(String value)
	{
		this.setStringProperty("chatId",value, null);
		
		return value;
	}
	
	public String getChatId()
	{
		return this.resolveStringForKey("chatId");
	}
	
	public String setLogId(String value)
	{
		this.setStringProperty("logId",value, null);
		return value;
	}
	
	public String getLogId()
	{
		return this.resolveStringForKey("logId");
	}
	
	protected boolean getCanRequestPermissions()
	{
		return false;
	}
	
	public int getPreferredHeight()
	{
		return ThemeManager.theme().getLargerHitSize();
	}
	
	/**
	 * With no full document it starts at most one load, and only while no earlier load failed;
	 * with the document present but no chat registration yet it registers with the message's chat.
	 */
	public void ensureDoc(boolean mustFinishQuickly)
	{
		if(this.getFullDoc() == null)
		{
			if(this._messageFailedToLoadError == null && this._loadMessageRequest == null)
			{
				this._loadMessageRequest = EMChatMessageManager.loadChatMessage(this.getChatId(), this.getLogId(), this.getDocumentId(), new ObjectBlock()
				{

					public void invoke(Object message)
					{
						EMChatMessageCard.this.messageLoaded((EMChatMessage)message);
						
					}
					
				}, new CloudErrorBlock()
				{
					public void invoke(CloudError error)
					{
						EMChatMessageCard.this.messageFailedToLoad(error);			
					
					}
				});
				
				
			}
			
		}
		else if(this._chatRegId == null)
		{
			this.registerChat(((EMChatMessage)this.getFullDoc()).getChatId());
		}
		
	}
	
	/**
	 * True until the message arrives or its load fails.
	 */
	public boolean getIsLoading()
	{
		return this.getFullDoc() == null && this._messageFailedToLoadError == null;
		
	}
	
	public boolean getRequiresFullDoc()
	{
		return true;
		
	}
	
	/**
	 * The pending request is cleared first so ensureDoc may act again; the added reference is
	 * released later in cleanupCallbacks through _refDocId.
	 */
	private void messageLoaded(EMChatMessage message)
	{
		this._loadMessageRequest = null;
		this._refDocId = message.getIdentifier();
		EMChatMessageManager.manager().addRef(message, false);
		
		this.setLinkedDocument(message);
		this.linkedDocumentReceived(message, false);
		this.ensureRegisteredDocumentRef(message, false);
		this.registerChat(message.getChatId());
		
	}
	
	/**
	 * Any earlier registration is dropped first, so the card is registered with at most one chat;
	 * a null chat id leaves it unregistered.
	 */
	private void registerChat(String chatId)
	{
		this.unregisterChat();
		if(chatId != null)
		{
			this._chatId = chatId;
			this._chatRegId = EMChatManager.register(this._chatId, this);
			
		}
		
		
	}
	
	private void messageFailedToLoad(CloudError error)
	{
		this._messageFailedToLoadError = error;
		this._loadMessageRequest = null;
		
		this.linkedDocumentRequestFailed(this.getDocumentId(), error);
		
	}
	
	private void unregisterChat()
	{
		String chatId = this._chatId;
		if(chatId != null)
		{
			EMChatManager.unregister(this._chatRegId, chatId);
			this._chatId = null;
			this._chatRegId = null;
			
		}
		
		
	}
	
	protected void cleanupCallbacks()
	{
		this.unregisterChat();
		
		if(this._refDocId != null)
		{
			EMChatMessageManager.manager().removeReference(this._refDocId);
			this._refDocId = null;
		}
		
		// The request field is not cleared here, so ensureDoc will not start a new load after
		// cleanup.
		if(this._loadMessageRequest != null)
		{
			this._loadMessageRequest.cancel();
			
		}
		
		
	}
	
	public String getDisplayTitle()
	{
		return this._messageTitle != null ? this._messageTitle : super.getDisplayTitle();
		
	}
	
	public String getDisplaySubtitle()
	{
		return this._messageSubtitle != null ? this._messageSubtitle : super.getDisplaySubtitle();
		
	}
	
	public ArrayList getMembers()
	{
		return this._messageSenderList;
		
	}
	
	public String getSubSubTitle()
	{
		return this._messageSubSubTitle;
		
	}
	
	
	public PathIcon getDisplayIcon()
	{
		if(this._failedToLoadChat)
		{
			return EMIcons.icons().getErrorAlertIcon();	
		}
		
		return EMIcons.icons().getChatIcon();
		
	}
	
	/**
	 * The title becomes the localized not-found text, the icon switches to the error icon, and the
	 * subtitle is built without a chat.
	 */
	@Override
	public void failedToGetChat(String chatId, CloudError error)
	{
		this._failedToLoadChat = true;
		this._messageSenderList = null;
		this._messageSubSubTitle = null;
		this._messageTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.notFound);
		this._messageSubtitle = ((EMChatMessage)this.getLinkedDoc()).resolveSubtitle(null);
		this.documentLoaded(this.getLinkedDoc(), false);
		
	}
	
	/**
	 * Relies on the full document being loaded, since it reads the message without a null check.
	 */
	public void chatUpdated(EMChat chat)
	{
		EMChatMessage message = (EMChatMessage)this.getFullDoc();
		this._messageSubSubTitle = message.resolveMessage();
		this._messageSubtitle = ((EMChatMessage)this.getLinkedDoc()).resolveSubtitle(chat);
		EMChatMember filterMember = message.resolveMember();
		if(filterMember != null)
		{
			this._messageSenderList = new ArrayList();
			this._messageSenderList.add(filterMember);
			
		}
			else
			{
				this._messageSenderList = null;
				
			}
			
			// The title depends on chat kind: private chats use the chat name, activity chats use
			// the first item of the first valid path, and others use name plus "/" plus ancestor
			// subtitle.
			if(chat.getIsPrivateChat())
			{
				this._messageTitle = chat.getName();
			}
			else if(chat.getIsActivity())
			{
				// With no valid paths, or an empty first path, the title keeps its previous value.
				ArrayList potentialAncestors = chat.getValidPaths();
				if(potentialAncestors != null && potentialAncestors.size() > 0)
				{
					ArrayList firstPotential = (ArrayList)potentialAncestors.get(0);
					if(firstPotential.size() > 0)
					{
						DocumentLink firstAncestor = (DocumentLink)firstPotential.get(0);
						// Stays empty when the ancestor has no type, no manager, or the manager
						// returns nothing, giving a title of just the ancestor name.
						String ancestorTypeName = "";
						if(firstAncestor.getDocumentType() != null)
						{
							EMLinkedDocumentManager ancestorManager = EMManager.managerForDocType(firstAncestor.getDocumentType());
							if(ancestorManager != null)
							{
								ancestorTypeName = ancestorManager.getLocalizedNameForDocument(null, firstAncestor.getIdentifier());
								
							}
							
						}
						
						if(ancestorTypeName != null && ancestorTypeName.length() > 0)
						{
							// For example a type name "Task" and ancestor name "Plan" give the
							// title "Task: Plan".
							this._messageTitle = ancestorTypeName + ": " + firstAncestor.getName();
							
						}
						else
						{
							this._messageTitle = firstAncestor.getName();
							
						}
						
						
					}
					
				}
				
				
			}
			else
			{
				this._messageTitle = chat.getName() + "/" + chat.resolveAncestorSubtitle();
				
			}
			
			this.documentLoaded(this.getLinkedDoc(), false);
			
	}
	
	public void chatNeedsReload(EMChat chat)
	{
		
	}
	
	public void chatActivityUpdated()
	{
		;
	}
	
}
