/*
 * Builds thumbnail content for a board, or for a single section, from its own copies of the
 * section cards. It groups those copies by section id. setupCardsForBoard or setupCardsForSection
 * fill three structures that share the same section ids: the ordered id list, a reference id per
 * section, and a card list per section. While these are filled, section count, names and item
 * counts come from them; while they are null, the calls go to super. unload releases the
 * references and cards, and card callbacks request a render except while setup is running.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

abstract class EMBoardBaseThumbnailInstructions extends EMDocumentThumbnailInstructions implements EMCardUIDelegate
{
	/**
	 * Maps a section id to the list of cloned cards that this thumbnail owns.
	 */
	HashMap _cardsBySection;
	/**
	 * Maps a section id to the reference id registered with addRef, which unload needs for
	 * removeReference.
	 */
	HashMap _sectionRefIds;
	/**
	 * The position of an id in this list is the section index used by the resolve and count
	 * methods.
	 */
	ArrayList _sectionIds;
	/**
	 * True only while setupCardsForSections runs, so card callbacks don't trigger readyToRender
	 * halfway through the build.
	 */
	boolean _ignoreNotify;
	
	protected EMBoardBaseThumbnailInstructions(String contextId, CPJSONObject json)
	{
		super(contextId, json);
	}
	
	protected EMBoardBaseThumbnailInstructions(String contextId, String docId, String docType, boolean largeMode)
	{
		super(contextId, docId, docType, largeMode);
		// A large-mode thumbnail starts with an empty list, so section counts come from this class
		// rather than super.
		if(largeMode && _sectionIds == null)
		{
			_sectionIds = new ArrayList();
		}
	}
	
	/**
	 * There is no bounds check: sectionIndex picks the section id, then index picks the card
	 * within that section's list.
	 */
	protected EMDataCard resolveCard(int index, int sectionIndex)
	{
		String sectionId = (String)_sectionIds.get(sectionIndex);
		EMDataCard retval = (EMDataCard)((ArrayList)_cardsBySection.get(sectionId)).get(index);
		return retval;
	}
	
	public int resolveNumberOfSections()
	{
		int retval;
		if(_sectionIds != null)
		{
			retval = _sectionIds.size();
		}
		else
		{
			retval = super.resolveNumberOfSections();
		}
		return retval;
	}
	
	/**
	 * Returns a section manager only when this thumbnail's manager is a board manager; otherwise
	 * it returns null.
	 */
	protected EMBoardSectionManagerBase getSectionManager()
	{
		EMBoardSectionManagerBase retval = null;
		EMLinkedDocumentManager mngr = this.getManager();
		if(mngr != null && (mngr instanceof EMBoardBaseManager))
		{
			String sectionDocType = ((EMBoardBaseManager)mngr).getSectionDocType();
			retval = (EMBoardSectionManagerBase)EMManager.managerForDocType(this.getContextId(), sectionDocType);
		}
		return retval;
	}
	
	/**
	 * An index past the end returns null. An index in range falls back to super when the manager
	 * or the section can't be found.
	 */
	public String resolveNameForSection(int index)
	{
		if(_sectionIds != null)
		{
			if(index < _sectionIds.size())
			{
				EMBoardSectionManagerBase mngr = this.getSectionManager();
				if(mngr != null)
				{
					EMBoardSectionBase section = mngr.getSection((String)_sectionIds.get(index));
					if(section != null)
					{
						return section.getName();
					}
				}
			}
			else
			{
				return null;
			}
		}
		return super.resolveNameForSection(index);
	}
	
	public int numberOfItemsInSection(int index)
	{
		int retval;
		if(_sectionIds != null)
		{
			String sectionId = (String)_sectionIds.get(index);
			retval = ((ArrayList)_cardsBySection.get(sectionId)).size();
		}
		else
		{
			retval = super.numberOfItemsInSection(index);
		}
		return retval;
	}
	
	/**
	 * Board sections are resolved through the section manager for the board's section doc type.
	 */
	protected void setupCardsForBoard(EMBoardBase board)
	{
		this.setupCardsForSections(board.getSectionIds(), this.getSectionManager());
	}
	
	/**
	 * For a single section, this thumbnail's own manager acts as the section manager.
	 */
	protected void setupCardsForSection(LinkedDocument section)
	{
		if(section != null)
		{
			ArrayList sectionIds = new ArrayList();
			sectionIds.add(section.getIdentifier());
			this.setupCardsForSections(sectionIds, this.getManager());
		}
	}
	
	/**
	 * An empty id list only marks the thumbnail empty and leaves earlier data alone. Otherwise a
	 * provider is registered just long enough to copy its group-by and view type. The three maps
	 * are then rebuilt, and each card is cloned from JSON, tied to its section and registered with
	 * this as its delegate.
	 */
	void setupCardsForSections(ArrayList sectionIds, EMLinkedDocumentManager sectionMngr)
	{
		if(sectionMngr != null)
		{
			if(sectionIds.size() == 0)
			{
				this.setIsEmpty(true);
				return;
			}
			_ignoreNotify = true;
			this.setIsEmpty(false);
			EMBoardProvider provider = new EMBoardProvider(this.getContextId(), sectionMngr.getDocumentType(), this.getDocType(), this.getDocId(), new EMLinkedDocumentProviderViewInfo());
			String providerKey = EMLinkedDocumentProvider.registerProvider(provider);
			this.setGroupBy(provider.getProviderViewState().getGroupBy());
			this.setViewType(provider.getProviderViewState().getViewType());
			EMLinkedDocumentProvider.unregister(providerKey);
			_sectionIds = new ArrayList();
			_sectionRefIds = new HashMap();
			_cardsBySection = new HashMap();
			for(int i = 0; i < sectionIds.size(); i++)
			{
				EMBoardSectionBase section = (EMBoardSectionBase)sectionMngr.resolveDocumentById((String)sectionIds.get(i));
				_sectionIds.add(section.getIdentifier());
				final String refId = NativeStringUtility.generateUID();
				sectionMngr.addRef(refId, section, false);
				_sectionRefIds.put(section.getIdentifier(), refId);
				ArrayList cards = new ArrayList();
				_cardsBySection.put(section.getIdentifier(), cards);
				ArrayList parsedCards = section.resolveCards();
				for(int j = 0; j < parsedCards.size(); j++)
				{
					EMDataCard card = (EMDataCard)parsedCards.get(j);
					EMDataCard newCard = EMCardsManager.createCard(this.getContextId(), section.getDocType(), section.getIdentifier(), card.cloneJSON());
					if(newCard instanceof EMDocumentCard)
					{
						((EMDocumentCard)newCard).ensureDoc(false);
					}
					newCard.register(this);
					cards.add(newCard);
				}
			}
			_ignoreNotify = false;
		}
	}
	
	/**
	 * Each section reference is released and each card unloaded. The fields are cleared only if a
	 * section manager was found, whether through the board manager or this thumbnail's own
	 * manager.
	 */
	public void unload()
	{
		super.unload();
		if(_sectionIds != null)
		{
			EMBoardSectionManagerBase mngr = this.getSectionManager();
			if(mngr == null && this.getManager() instanceof EMBoardSectionManagerBase)
			{
				mngr = (EMBoardSectionManagerBase)this.getManager();
			}
			if(mngr != null)
			{
				for(int i = 0; i < _sectionIds.size(); i++)
				{
					String sectionId = (String)_sectionIds.get(i);
					mngr.removeReference((String)_sectionRefIds.get(sectionId), sectionId);
					ArrayList cards = (ArrayList)_cardsBySection.get(sectionId);
					for(int j = 0; j < cards.size(); j++)
					{
						((EMDataCard)cards.get(j)).unload();
					}
				}
				_sectionRefIds = null;
				_cardsBySection = null;
				_sectionIds = null;
			}
		}
	}
	
	public void updateCardUI()
	{
		if(!_ignoreNotify)
		{
			this.readyToRender();
		}
	}
	
	public void cardDataLoaded()
	{
		if(!_ignoreNotify)
		{
			this.readyToRender();
		}
	}
}
