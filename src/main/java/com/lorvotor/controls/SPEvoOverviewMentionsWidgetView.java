/*
 * Shows the chat messages in which the user is mentioned as a grid of cards, rebuilt from soft
 * notifications for the widget's workspace scope. dataSet resolves the workspace ids, registers
 * this view as a soft-notification callback under a key made from those ids, and runs a first
 * rebuild unless registering already caused one. Each rebuild in receivedSoftNotification walks
 * every leaf under each id and keeps mentions on chat documents. It reuses cards already held in
 * _mentionsMessageCardLookup, unloads the ones no longer mentioned, then shows or hides the empty
 * state. unload releases all cards and removes the registration.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class SPEvoOverviewMentionsWidgetView extends SPEvoOverviewWidgetViewBase implements EMSoftNotificationDelegate
{

	public static String typeName = "MyMentions";

	public SPEvoOverviewMentionsWidgetView(String lookupId)
	{
		super(lookupId);
		
		// The grid has a single column whose cells are SPEvoMentionChatMessageCell instances
		// created on demand for each identifier.
		_dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(null, new CreateNewCellBlock()
		{
			public CPGridViewCellBase invoke(String identifier)
			{
				return createCell(identifier);
			}
		}));
		
		setDataSource(_dsh);
		
		_mentionsMessageCardLookup = new HashMap();
		
		this.getGrid().rowHeight = NativeUIUtility.utility().densify(90);
	}

	@Override
	public String getLookupId()
	{
		return typeName;
	}
	
	@Override
	public String getGoogleAnalyticsLabel()
	{
		return EMGoogleAnalyticsConstants.labelMentions;
	}

	@Override
	public String getTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.yourMentions);
	}

	CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;

	private CPGridViewCellBase createCell(String identifier)
	{		
		return new SPEvoMentionChatMessageCell(identifier);
	}
	
	/**
	 * Maps a message id to the EMChatMessageCard shown for it; this view owns those cards and
	 * unloads each one when it drops out of a rebuild or when the view unloads.
	 */
	HashMap _mentionsMessageCardLookup;

	public void receivedSoftNotification()
	{
		// Clearing the flag here lets dataSet see that a rebuild already ran while it was
		// registering.
		_needsCheck = false;
		
		ArrayList teamIds = resolveWorkspaceIds();

		HashMap newCardLookup = new HashMap();
		ArrayList newCards = new ArrayList();

		for(int i = 0; i < teamIds.size(); i++)
		{
			String workspaceId = (String)teamIds.get(i);
			ArrayList leafIds = EMSoftNotificationManager.manager().getLeafsForAncestorId(workspaceId);

			if(leafIds != null)
			{
				for(int x = 0; x < leafIds.size(); x++)
				{
					String leafId = (String)leafIds.get(x);
					EMSoftNotification softNotification = EMSoftNotificationManager.manager().getNotificationForLeaf(leafId);

					if(softNotification != null && softNotification.getIsMention() == true)
					{
						if(softNotification.getItemDocType().equals(DocumentLink.documentTypeChat))
						{
							for(int m = 0; m < softNotification.getMentionItemIds().size(); m++)
							{
								String messageId = (String)softNotification.getMentionItemIds().get(m);
								// An id already added in this pass is skipped, so a message
								// mentioned under two leafs, or twice in one list, yields a single
								// card, the first one seen.
								if(NativeDictionaryUtility.containsKey(newCardLookup, messageId) == false)
								{
									EMChatMessageCard chatMessageCard;
									
									// A message id not shown before gets a fresh card tied to the
									// chat document that the notification belongs to.
									if(NativeDictionaryUtility.containsKey(_mentionsMessageCardLookup, messageId) == false)
									{
										chatMessageCard = new EMChatMessageCard(messageId, DocumentLink.documentTypeChatMessage);
										chatMessageCard.setChatId(softNotification.getItemDocumentId());
									}
									else
									{
										// reuse the existing card and take it out of the old lookup so it is not unloaded below
										chatMessageCard = (EMChatMessageCard)_mentionsMessageCardLookup.get(messageId);
										NativeDictionaryUtility.removeValue(_mentionsMessageCardLookup, messageId);
									}
									
									newCards.add(chatMessageCard);
									
									newCardLookup.put(messageId, chatMessageCard);
								}
							}
						}
					}
				}
			}
		}
		
		// By now the old lookup holds only the cards that were not reused, so unloading it frees
		// exactly the stale ones: for old ids {a, b} and new mentions {b, c}, b was moved across,
		// a is unloaded here and c was created.
		unloadMessageCards();

		_mentionsMessageCardLookup = newCardLookup;
		updateData(newCards);
		
		if(newCards.size() > 0)
		{
			this.hideEmptyState();
		}
		else
		{
			this.showEmptyState();
		}
	}
	
	private void unloadMessageCards()
	{
		ArrayList keys = NativeDictionaryUtility.getKeys(_mentionsMessageCardLookup);

		for(int i = 0; i < keys.size(); i++)
		{
			EMChatMessageCard item = (EMChatMessageCard)_mentionsMessageCardLookup.get((String)keys.get(i));
			item.unload();
		}
	}

	@Override
	protected PathIcon getEmptyStateIcon()
	{
		return EMIcons.icons().getEmptyNoMentionsIcon();
	}

	@Override
	protected String getEmptyStateTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.mentionsEmptyStateTitle);
	}

	@Override
	protected String getEmptyStateMessage()
	{
		if(DocumentLink.isUser(this.getWorkspace().getDocType()))
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.mentionsEmptyStateMessagePersonal);
		}
		
		return this.getWorkspace().getManager().resolveStringForType(EMLocalizationKeys.mentionsEmptyStateMessageWorkspace, false);
	}
	
	/**
	 * A project scope is only its own id; a user scope is all parent and child teams plus the
	 * user's id; a workspace scope is its id followed by its workspace ids. With no workspace
	 * object, the stored workspace id is used if there is one, otherwise the list stays empty, as
	 * it does for any other doc type.
	 */
	private ArrayList resolveWorkspaceIds()
	{
		ArrayList resolvedWorkspacesIds = new ArrayList();
		
		EMWorkspaceBase workspace = getWorkspace();

		if(workspace != null)
		{
			if(DocumentLink.isProject(workspace.getDocType()))
			{
				resolvedWorkspacesIds.add(workspace.getIdentifier());
				
				return resolvedWorkspacesIds;
			}
			
			if(DocumentLink.isUser(workspace.getDocType()))
			{
				resolvedWorkspacesIds = EMUserFileManager.getUserFile().getAllParentAndChildTeams();
				resolvedWorkspacesIds.add(workspace.getIdentifier());
			}
			else if(DocumentLink.isWorkspace(workspace.getDocType()))
			{			
				ArrayList teamIds = ((EMTeam)workspace).getWorkspaceIds();
				
				resolvedWorkspacesIds.add(workspace.getIdentifier());
				
				ArrayUtility.addToCPReadOnlyList(resolvedWorkspacesIds, teamIds);
			}
		}
		else if(this.getWorkspaceId() != null)
		{
			resolvedWorkspacesIds.add(this.getWorkspaceId());
		}
		
		return resolvedWorkspacesIds;
	}

	/**
	 * _regId is the multi-key id built from the resolved ids and _regKey is what registration
	 * returned; both are handed back on unregister.
	 */
	String _regKey, _regId;

	/**
	 * Set to true just before registering and cleared by receivedSoftNotification.
	 */
	boolean _needsCheck;

	protected void dataSet()
	{
		super.dataSet();

		_needsCheck = true;

		ArrayList ids = resolveWorkspaceIds();

		// With no ids, nothing is registered and the rebuild below then shows the empty state.
		if(ids.size() > 0)
		{
			_regId = EMSoftNotificationManager.manager().generateMultiKeyId(ids);
			_regKey = EMSoftNotificationManager.manager().registerSoftNotificationCallback(_regId, this);
		}

		// registering may already have delivered a notification, which clears _needsCheck
		if(_needsCheck)
			receivedSoftNotification();
	}

	public void unload()
	{
		super.unload();

		unloadMessageCards();
		
		EMSoftNotificationManager.manager().unregisterSoftNotificationCallback(_regKey, _regId);
	}


}
