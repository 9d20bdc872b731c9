/*
 * Overview widget that holds text, a list of rich-text blocks and a child list of cards under the
 * keys "text", "blocks" and "cards". Cards waiting to be added or removed sit in two lists that
 * are not stored. transferNonStoredFieldsTo carries these lists to a copy, and when the copy is
 * detached for saving it turns existing plus pending cards into owned clones, minus the pending
 * removals. prepareToBeSaved then applies both lists through addCard and removeCard and clears
 * them.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOverviewTextBoxWidget extends EMOverviewWidget 
{
	public EMOverviewTextBoxWidget(String contextId, CPJSONObject fromJson)
	{
		super(contextId, fromJson);
	}
	
	protected String getFallbackWidgetType()
	{
		return EMOverviewWidget.widgetTypeTextBox;
	}
	
	/**
	 * Constant, so every text-box widget shares one recycling id.
	 */
	public String getRecyclingId()
	{
		return "tw";
	}
	
	public String getDefaultName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.textWidget);
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject withJson)
	{
		return new EMOverviewTextBoxWidget(getContextId(), withJson);
	}
	
	/**
	 * Builds an empty widget from null JSON, then assigns the id.
	 */
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String withId)
	{
		EMOverviewTextBoxWidget toReturn = new EMOverviewTextBoxWidget(getContextId(), null);
		toReturn.setIdentifier(withId);
		return toReturn;
	}
	
	public EMOverviewWidgetViewProvider createViewProvider(String entityId)
	{
		return new EMOverviewTextboxWidgetViewProvider(getContextId(), entityId, this);
	}
	
	public EMOverviewWidgetEditorProvider createEditorProvider(String entityId)
	{
		return new EMOverviewTextboxWidgetEditorProvider(getContextId(), entityId);
	}

	public void setRichText(String text, ArrayList blocks)
	{
		setListOfObjectsProperty(EMOverviewTextBoxWidget.richTextBlocksKey, blocks, null);
		setStringProperty(EMOverviewTextBoxWidget.richTextKey, text, null);
	}
	
	/**
	 * Children under the cards key are built by EMCardsManager with this widget's type and id;
	 * every other property goes to the base class.
	 */
	protected ActivityTrackingBackingStore createChildItemForProperty(String propertyName, CPJSONObject child)
	{
		if(CPStringUtility.areStringsEqual(propertyName, EMOverviewTextBoxWidget.richTextCardsKey))
		{
			return EMCardsManager.createCard(getContextId(), getDocType(), getIdentifier(), child);
		}
		
		return super.createChildItemForProperty(propertyName, child);
	}

	public String getText()
	{
		return resolveStringForKey(EMOverviewTextBoxWidget.richTextKey);
	}
	
	public ArrayList getRichTextBlocks()
	{
		return resolveListForKey(EMOverviewTextBoxWidget.richTextBlocksKey);
	}
	
	/**
	 * Hiding runs only when cards exist and a blocks key is present; cards that match inline
	 * images in the blocks are hidden, depending on the app's task-card rich-text flag.
	 */
	public ArrayList resolveCards()
	{
		ArrayList cards = resolveChildList(EMOverviewTextBoxWidget.richTextCardsKey);
		if(cards != null && cards.size() > 0 && this.containsKey(EMOverviewTextBoxWidget.richTextBlocksKey))
		{
			// set the hidden cards correctly
			ArrayList blocks = getRichTextBlocks();
			ArrayList inlineImages = RichTextDocumentUtilities.getImagesFromBlocks(blocks);
			boolean shouldShowInTaskCard = EMUtility.appInfo(getContextId()).getSupportsRichTextEditorInTaskCard();
			CPRichTextLabelAdapter.hideInlineImageCards(cards, inlineImages, shouldShowInTaskCard);
		}
		return cards;
	}
	
	protected String getCardsKey()
	{
		return EMOverviewTextBoxWidget.richTextCardsKey;
	}
	
	/**
	 * Besides the child item, the card's child link is registered when the card yields one;
	 * removeCard undoes both.
	 */
	public void addCard(EMDataCard card)
	{
		addChildItemForProperty(EMOverviewTextBoxWidget.richTextCardsKey, card, true, null);
		
		DocumentLink link = card.createChildLink();
		if(link != null)
			addSingleLinkToAdd(link);
	}

	public void removeCard(EMDataCard card)
	{
		removeChildItemForProperty(EMOverviewTextBoxWidget.richTextCardsKey, card, true, null);
		
		DocumentLink link = card.createChildLink();
		if(link != null)
			removeChildLink(link, null);
	}
	
	protected PathIcon getLibraryIcon()
	{
		return EMIcons.icons().getTextboxWidgetLibraryIcon(getContextId());
	}
	
	public String resolveDescription()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.textBoxWidgetDescription);
	}
	
	
	/**
	 * These pending lists live outside the JSON, are moved by transferNonStoredFieldsTo and are
	 * consumed by prepareToBeSaved.
	 */
	private ArrayList _cardsToAdd;
	public ArrayList setCardsToAdd(ArrayList newValue)
	{
		_cardsToAdd = newValue;
		return newValue;
	}
	public ArrayList getCardsToAdd()
	{
		return _cardsToAdd;
	}
	private ArrayList _cardsToRemove;
	public ArrayList setCardsToRemove(ArrayList newValue)
	{
		_cardsToRemove = newValue;
		return newValue;
	}
	public ArrayList getCardsToRemove()
	{
		return _cardsToRemove;
	}
	
	/**
	 * When detaching for saving, with existing cards A and B, pending add C and pending remove B,
	 * the copy gets owner-stamped clones of A and C as its cards to add and an emptied card
	 * collection; cards are matched by getUniqueId.
	 */
	public void transferNonStoredFieldsTo(boolean detachForSaving, ActivityTrackingBackingStore dest)
	{
		super.transferNonStoredFieldsTo(detachForSaving, dest);
		EMOverviewTextBoxWidget cast = (EMOverviewTextBoxWidget)dest;
		
		if(!detachForSaving)
		{
			cast.setCardsToAdd(getCardsToAdd());
		}
		else
		{
			ArrayList cards = ArrayUtility.copyCPList(resolveCards());
			if(getCardsToAdd() != null) 
			{
				ArrayUtility.addToCPReadOnlyList(cards, getCardsToAdd());
			}
			
			ArrayList removed = new ArrayList();
			for (int index = 0; index < cards.size(); index++)
			{
				EMDataCard card = (EMDataCard)((EMDataCard)cards.get(index)).cloneObject(false);
				card.setOwnerInfo(getDocType(), getIdentifier());
				removed.add(card);
			}

			if (!ArrayUtility.isNullOrEmpty(this.getCardsToRemove()))
			{
				for (int index = 0; index < removed.size(); index++)
				{
					String key = ((EMDataCard)removed.get(index)).getUniqueId();
					for (int index2 = 0; index2 < this.getCardsToRemove().size(); index2++)
					{
						if (key.equals(((EMDataCard)this.getCardsToRemove().get(index2)).getUniqueId()))
						{
							// Stepping the index back rechecks the element that shifts into this
							// slot, and break stops at the first match.
							removed.remove(index);
							index--;
							break;
						}
					}
				}
			}

			cast.setCardsToAdd(removed);
			cast.resetChildCollectionForProperty(EMOverviewTextBoxWidget.richTextCardsKey);
		}
		
		cast.setCardsToRemove(getCardsToRemove());
	}
	
	/**
	 * Adds are applied before removals, so a card in both lists ends up removed; clearing both
	 * lists afterwards stops a second call from applying them again.
	 */
	public void prepareToBeSaved()
	{
		super.prepareToBeSaved();
		
		ArrayList cardsToAdd = getCardsToAdd();
		if(cardsToAdd != null)
		{
			for (int index = 0; index < cardsToAdd.size(); ++index)
			{
				this.addCard((EMDataCard)cardsToAdd.get(index));
			}
		}

		ArrayList cardsToRemove = getCardsToRemove();
		if(cardsToRemove != null) 
		{
			for (int index2 = 0; index2 < cardsToRemove.size(); ++index2)
			{
				this.removeCard((EMDataCard)cardsToRemove.get(index2));
			}
		}

		setCardsToAdd(null);
		setCardsToRemove(null);
	}
	
	/**
	 * The mode is ignored, and an icon-only thumb is always returned.
	 */
	public EMOverviewWidgetThumbProvider createThumbProvider(String mode, ExecutionBlock actionBlock)
	{
		return new EMOverviewWidgetIconOnlyThumbProvider(this, null, actionBlock);
	}
	
	public static String richTextKey = "text";
	public static String richTextBlocksKey = "blocks";
	public static String richTextCardsKey = "cards";
	
	public String getAnalyticsLabel()
	{
		  return EMGoogleAnalyticsConstants.labelOverviewTextbox;
	}

	protected boolean getShouldAutoLaunchEditorWhenBeingAddedToOverview()
	{
		return true;
	}
	
	public boolean getShouldOpenEditorWhenBeingUsedToCreateAsCustom()
	{
		return true;
	}
	
	public boolean getSupportsDuplicate()
	{
		return true;
	}
}
