package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Overview widget that lists dashboards in one of two modes. In "filter" mode (the default) it
 * lists the user's dashboards. In "selection" mode the chosen dashboards are kept as cards of a
 * board section, whose id is stored under sectionIdKey.
 */
public class RVOverviewDashboardsWidget extends EMOverviewWidgetWithVisualization
{
	/**
	 * Property keys and mode values stored in the widget properties. Renaming any of them orphans
	 * values already saved under the old name.
	 */
	public static String dashboardModeKey = "dm";
	public static String dashboardModeFilter = "filter";
	public static String dashboardModeSelection = "selection";
	public static String sectionIdKey = "sid";	
	public static String selectionCardIds = "cards";

	// A reference to the actual section Id used to retain the cards.  
	// If the section Id is null, then this will hold a TEMP id of a draft section
	String _sectionId;

	public RVOverviewDashboardsWidget(String contextId, CPJSONObject objectData)
	{
		super(contextId, objectData);
	}
	
	@Override
	public String getRecyclingId()
	{
		// The mode is part of the recycling id, so a view built for one mode is not reused for a
		// widget in the other mode.
		return getFallbackWidgetType() + this.getVisualization() + this.getDashboardMode();
	}
	
	@Override
	public String getUserStatePrefix()
	{
		// User state is prefixed by the mode, so state kept in filter mode stays apart from state
		// kept in selection mode.
		return this.getDashboardMode();
	}
	
	@Override
	protected String getFallbackWidgetType()
	{
		return RevealFileManager.widgetTypeRevealDashboardList;
	}
	
	public String getDefaultName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboards);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonData)
	{
		return new RVOverviewDashboardsWidget(this.getContextId(), jsonData);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
	{
		RVOverviewDashboardsWidget newObject = new RVOverviewDashboardsWidget(this.getContextId(), null);
		newObject.setIdentifier(id);
		
		return newObject;
	}
	
	/**
	 Returns the view provider for this object, to be used by the library item views.
	 @param overviewId The overview id passed to the view provider
	 @return A view provider to be used either by the library items and cards.
	 */
	public EMOverviewWidgetViewProvider createViewProvider(String overviewId)
	{
		return new RVOverviewDashboardsWidgetViewProvider(this.getContextId(), overviewId, this.getVisualization(), this);
	}

	/**
	 Returns the editor provider for this object, to be used by the card and properties editors.
	 @param overviewId The overview id passed to the editor provider
	 @return An editor provider to be used either by the library items and cards.
	 */
	public EMOverviewWidgetEditorProvider createEditorProvider(String overviewId)
	{
		return new RVOverviewDashboardsWidgetEditorProvider(this.getContextId(), overviewId);
	}
	
	@Override
	protected PathIcon getLibraryIcon()
	{
		return EMIcons.icons().getOverviewDashboardIcon(this.getContextId());
	}
	
	
	/**
	 A subclass (or category) overridable description for each class
	 @return A description to be used to provide more information about this type of object.
	 */
	public String resolveDescription()
	{
      return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardsOverviewDescription);
	}
	
	public boolean getSupportsFilter()
	{
		return CPStringUtility.areStringsEqual(dashboardModeFilter, this.getDashboardMode());
	}
	
	public EMFilter createFilter(CPJSONObject json)
	{
		return new RevealFileFilter(this.getContextId(), json);
	}

	@Override
	public String getFallbackVisualization()
	{
		return visTypeList;
	}

	@Override
	public void setupVisItems()
	{
		this.addVisItem(new RVOverviewDashboardListVisualizationItem(this.getContextId(), false));
		this.addVisItem(new RVOverviewDashboardGridVisualizationItem(this.getContextId(), false));
	}

	// Widget Types
	/**
	 The widget mode, this can be either be a standard "filter" mode, or a "selection" mode
	 */
	public String getDashboardMode()
	{
		String result = this.resolveStringForKey(dashboardModeKey);
		
		// A null or empty stored mode reads as "filter". Any other stored string is returned as
		// is, so it matches neither mode constant.
		return CPStringUtility.isNullOrEmpty(result) ? dashboardModeFilter : result;
	}

	public String setDashboardMode(String mode)
	{
		this.setStringProperty(dashboardModeKey, mode, null);
		
		return mode;
	}
	

	// Selection Mode
	
	public String getBoardId()
	{
		return this.getParentWorkspaceIdFromPath() + RevealBoardManager.revealOverviewsPinsSuffix;
	}

	// Loads the section id from the stored property, creating a draft section when there is none
	public void ensureSection()
	{
		//purge section if currently driven by draft, and not in section list. This could 
		//happen if the user has not saved the widget in the editor
		//and undone multiple times after deleting or duplicating
		String safeSectionId = this.resolveStringForKey(sectionIdKey);
		// A stored draft id that is no longer registered as predefined is treated as absent, so a
		// fresh draft section is created below.
		if (!CPStringUtility.isNullOrEmpty(safeSectionId) && RevealBoardSectionManager.manager(this.getContextId()).isDraft(safeSectionId) && !RevealBoardSectionManager.manager(this.getContextId()).isPredfinedDocument(safeSectionId))
			safeSectionId = null;
		
		//purge member variable if we have switched ids from undo
		if(CPStringUtility.isNullOrEmpty(_sectionId))
		{
			// First Time load
			_sectionId = safeSectionId;

			// If there is no ID, this is the first time the section is being used, create a draft item
			if (CPStringUtility.isNullOrEmpty(_sectionId))
			{
				// The argument is always empty here, so this always creates a new section rather
				// than cloning one.
				_sectionId = this.generateEditSection(_sectionId);
			}
			// I have an _sectionId but the section is not draft, is a saved one!
			else if (!RevealBoardSectionManager.manager(this.getContextId()).isDraft(_sectionId))
			{
				// We need to update the cards, since probably the cards of the section has changed
				this.updateSectionFromCardIds();
			}
		}
		//handle undo when the new id is not equal to the current _sectionId
		else if(!CPStringUtility.areStringsEqual(safeSectionId, _sectionId))
		{
			_sectionId = safeSectionId;
		}
	}
	
	public String setSectionId(String sectionId)
	{
		// The field and the stored property must both be set, because ensureSection compares them
		// to detect a switched id.
		_sectionId = sectionId;
		
		// Also stored in the widget properties
		this.setStringProperty(sectionIdKey, sectionId, null);
		
		return sectionId;
	}
	
	/**
	 * This has side effects: it may create and register a draft section and write its id to the
	 * widget properties.
	 */
	public String getSectionId()
	{
		// Search or create a new one
		this.ensureSection();
		
		return _sectionId;
	}
	
	public ArrayList setCardIds(ArrayList cardIds)
	{
		this.setListOfStringsProperty(selectionCardIds, cardIds, null);
		
		return cardIds;
	}
	
	public ArrayList getCardIds()
	{
		// May return null; callers check for null before using the size.
		return this.resolveListForKey(selectionCardIds);
	}

	// Registers a predefined edit section (new or cloned from the given one) and returns its identifier
	public String generateEditSection(String safeForEditSectionId)
	{
		RevealBoardSection fakeBoardSection;

		if (CPStringUtility.isNullOrEmpty(safeForEditSectionId))
		{
			fakeBoardSection = (RevealBoardSection)RevealBoardSectionManager.manager(this.getContextId()).createDocument(null);
		}
		else
		{
			RevealBoardSection originalBoardSection = (RevealBoardSection) RevealBoardSectionManager.manager(this.getContextId()).resolveDocumentById(safeForEditSectionId);
			fakeBoardSection = (RevealBoardSection)originalBoardSection.cloneObject(true);
		}

		// Register the section as predefined
		ArrayList createFakeSections =  new ArrayList();
	    createFakeSections.add(fakeBoardSection);
		RevealBoardSectionManager.manager(this.getContextId()).registerPredefinedDocuments(createFakeSections);

		// Setup the widget section save Id
		this.setSectionId(fakeBoardSection.resolveIdentifier());
		
		return fakeBoardSection.resolveIdentifier();
	}

	
	/**
	 * Ids are collected in file order, and duplicates are kept. The section is synced only after
	 * the card id property has been written, because updateSectionFromCardIds reads it back.
	 */
	public void setSelectionFiles(EMPinFilePermissionInfo model)
	{
		//-> Collect the identifiers of the files into an array of ids.
		ArrayList cardIds = new ArrayList();

		int i = 0;
		while (i < model.getFiles().size())
		{
			ActivityTrackingBackingStore file = (ActivityTrackingBackingStore)model.getFiles().get(i);
			
			//-> Get the users selected Files
			String safeFileId = file.getIdentifier();
			
			cardIds.add(safeFileId);  
	 
			i += 1;
		}
		
		//-- Register in the WidgetProperties
		this.setCardIds(cardIds);  

		// Now with the new selected Cards, preserve into the section
		this.updateSectionFromCardIds();
	}
	
	// Syncs the section with the card ids
	public void updateSectionFromCardIds()
	{
		EMBoardSectionManagerBase boardManager = RevealBoardSectionManager.manager(this.getContextId());
		boolean sectionIsDraft = boardManager.isDraft(this.getSectionId());
		// Draft and saved sections are resolved with different second arguments.
		EMBoardSectionBase originalBoardSection = (EMBoardSectionBase)boardManager.resolveDocumentById(this.getSectionId());
		
		if (originalBoardSection != null)
		{
			// No cards (and not a draft section): the predefined section is no longer needed
			if (this.getCardIds() == null || (this.getCardIds().size() <= 0 && !sectionIsDraft) )
			{
				this.unregisterPredefinedSection(false);
			}
			else  // there is cards !
			{
				// Edits are made on the clone, and it is the clone that is registered as
				// predefined below.
				EMBoardSectionBase cloneSection = (EMBoardSectionBase)originalBoardSection.cloneObject(false);

				// If the section is draft, the clone needs the same original identifier
				if (sectionIsDraft)
				{
					// For a draft, the clone must carry the same id so that the widget's section
					// id still resolves to it after registration.
					cloneSection.setIdentifier(this.getSectionId());
				}

				// Collect a copy of the cards
				HashMap<String, String> context = new HashMap<String, String>();

				int i = 0;
				while(i < this.getCardIds().size())
				{
					context.put((String)this.getCardIds().get(i), "");
					 
					i += 1;
				}

				ArrayList existingCards = cloneSection.resolveCards();

				i = 0;
				while (i < existingCards.size())
				{
					EMDocumentCard cardToRemove = (EMDocumentCard)existingCards.get(i);

					// The flag passed when removing and when adding a card is the inverse of
					// sectionIsDraft.
					if (!NativeDictionaryUtility.containsKey(context, cardToRemove.getDocumentId()))
					{
						//-- Does not contain, clean from the section
						boolean removeDraft = !sectionIsDraft;
						
						cloneSection.removeCard(cardToRemove, null, removeDraft);
					}
					else
					{
						NativeDictionaryUtility.removeValue(context, cardToRemove.getDocumentId());
					}
					 
					i += 1;
				}

				ArrayList updatedcardIds = NativeDictionaryUtility.getKeys(context);

				i = 0;
				while ( i < updatedcardIds.size())
				{
					String cId = (String)updatedcardIds.get(i);
					
					RPDashboardCard newCard = new RPDashboardCard(this.getContextId(), cId, DocumentLink.documentTypeDashboardFile);
					newCard.updateMetaDataIfNeeded(true);
					
					boolean addToDraft = !sectionIsDraft;
					cloneSection.addCard(newCard, addToDraft);
					 
					i += 1;
				}

				ArrayList params = new ArrayList();
				params.add(cloneSection);
				
				// Register the updated section as predefined
				RevealBoardSectionManager.manager(this.getContextId()).registerPredefinedDocuments(params);
			}
		}
	}
	
	// helper to save the cards once the user selects a section (or exits the editor)
	// 1) remove cards not in the cardId list
	// 2) add the cards of the id list
	// 3) save that section after all the cards are added via a cloud update
	void saveCardsToSection()
	{
		EMBoardSectionManagerBase boardManager = RevealBoardSectionManager.manager(this.getContextId());
		EMBoardSectionBase originalBoardSection = (EMBoardSectionBase)boardManager.resolveDocumentById(this.getSectionId());

		if (this.getCardIds() != null && this.getCardIds().size() > 0)
		{
			// Collect a copy of the cards
			HashMap<String, String> context = new HashMap<String, String>();

			int i = 0;
			while (i < this.getCardIds().size())
			{
				context.put((String)this.getCardIds().get(i), "");
				 
				i += 1;
			}

			ArrayList<String> updatedcardIds = new ArrayList<String>();

			ArrayList existingCards = originalBoardSection.resolveCards();

			i = 0;
			while (i < existingCards.size())
			{
				EMDocumentCard cardToRemove = (EMDocumentCard)existingCards.get(i);

				if (!NativeDictionaryUtility.containsKey(context, cardToRemove.getDocumentId()))
				{
					//-- Does not contain, clean from the section
					originalBoardSection.removeCard(cardToRemove);
				}
				else
				{
					NativeDictionaryUtility.removeValue(context, cardToRemove.getDocumentId());
				}

				i += 1;
			}

			ArrayList updatedCardIdsFromContextDict = NativeDictionaryUtility.getKeys(context);

			i = 0;
			while(i < updatedCardIdsFromContextDict.size())
			{
				String cId = (String)updatedCardIdsFromContextDict.get(i);
				RPDashboardCard newCard = new RPDashboardCard(this.getContextId(), cId, DocumentLink.documentTypeDashboardFile);
				newCard.updateMetaDataIfNeeded(true);
				
				originalBoardSection.addCard(newCard);

				i += 1;
			}

			// Unregister the predefined section
			this.unregisterPredefinedSection(true);

			// All cards have been added
			boardManager.update(originalBoardSection, null, null, null);
		}
	}
	
	// Creates the section used to save the cardIds
	private void createBoardSection(final boolean apiToUse, final ObjectBlock success, final CloudErrorBlock failure)
	{
		final RevealBoardSectionManager boardSectionManager = RevealBoardSectionManager.manager(this.getContextId());

		final LinkedDocument originalSection = RevealBoardSectionManager.manager(this.getContextId()).resolveDocumentById(this.getSectionId());

		if (originalSection != null && boardSectionManager.isDraft(((EMBoardSectionBase)originalSection).resolveIdentifier()))
		{
			originalSection.setName(this.getName());
			originalSection.setIgnoreNavigate(true);
			// The identifier is cleared so addDocument assigns one, and the new id arrives in the
			// success block.
			originalSection.setIdentifier(null); // FORCE a new REAL ID
			
			boardSectionManager.addDocument(originalSection, this.getIdentifier(), DocumentLink.documentTypeOverviewWidget, 
			new StringBlock()
			{
				@Override
				public void invoke(String newBoardSectionId)
				{
					RVOverviewDashboardsWidget.this.boardSectionCreated(newBoardSectionId, apiToUse, success, failure);
				}
			}, 
			new CloudErrorBlock()
			{
				@Override
				public void invoke(CloudError value) 
				{
					if(failure != null)
					{
						failure.invoke(value);
					}
				}
			});
		}
		else
		{
			this.saveCardsToSection();

			// Unregister the predefined section
			this.unregisterPredefinedSection(true);

		   // The cards now live in the saved section, so the separate card id list is dropped.
		   this.removePropertyAndUpdate(selectionCardIds, null);

			success.invoke(this);
		}
	}

	/**
	 * When ignoreIfDraft is true the section is unregistered whatever its state. When it is false,
	 * a draft section stays registered.
	 */
	void unregisterPredefinedSection(boolean ignoreIfDraft)
	{
		if(!CPStringUtility.isNullOrEmpty(_sectionId))
		{
			EMBoardSectionManagerBase boardManager = RevealBoardSectionManager.manager(this.getContextId());
			EMBoardSectionBase originalBoardSection = boardManager.getSection(_sectionId);
			
			if (!boardManager.isDraft(_sectionId) || ignoreIfDraft)
			{
				ArrayList removeFakeSections = new ArrayList();
				removeFakeSections.add(_sectionId);
				
				//-- Unregister only, the section is not deleted
				RevealBoardSectionManager.manager(this.getContextId()).unregisterPredefinedDocumentsByIds(removeFakeSections, true);
			}
		}
	}
	
   @Override
   public void prepareToBeSaved()
   {
		// In selection mode, a saved widget whose section exists and has a different name renames
		// that section and keeps the card ids. In every other selection case the card ids are
		// dropped. In filter mode, any stored section id is unregistered and removed.
		super.prepareToBeSaved();
		
		if(CPStringUtility.areStringsEqual(dashboardModeSelection, this.getDashboardMode()))
		{
			EMBoardSectionManagerBase sectionManager = RevealBoardSectionManager.manager(this.getContextId());
			// getSectionId may create a draft section here.
			EMBoardSectionBase section = sectionManager.getSection(this.getSectionId());
			
			if (section != null && !CPStringUtility.areStringsEqual(section.getName(), this.getName()) && !this.getIsDraft())
			{
				//-- Update the name of the original section and sync
				section.setName(this.getName());
				sectionManager.update(section, null, null, null);
			}
			else
			{
				this.removePropertyAndUpdate(selectionCardIds, null);
			}
		}
		else if(CPStringUtility.areStringsEqual(dashboardModeFilter, this.getDashboardMode()))
		{
			if (!CPStringUtility.isNullOrEmpty(this.resolveStringForKey(sectionIdKey)))
			{
				this.unregisterPredefinedSection(true);
			
				this.removePropertyAndUpdate(sectionIdKey, null); // Now the property can be removed
			}
		}
	}

	/**
	 Called once the board section has been created; stores its id and optionally updates the widget.
	 */
	void boardSectionCreated(String newBoardSectionId, final boolean apiToUse, final ObjectBlock success, final CloudErrorBlock failure)
	{
		// This must run before setSectionId, because it unregisters whatever the field holds;
		// reversed, it would unregister the new section instead of the draft.
		this.unregisterPredefinedSection(true);

		this.setSectionId(newBoardSectionId);
		
		//-- Now update the widget pin card
		if (apiToUse)
		{
			EMOverviewWidgetManager.manager(this.getContextId()).updateDocument(this, null, true, new ExecutionBlock()
			{
				@Override
				public void invoke()
				{
					if(success != null)
					{
						success.invoke(RVOverviewDashboardsWidget.this);
					}
				}
			}, 
			new CloudErrorBlock()
			{
				@Override
				public void invoke(CloudError resource) 
				{
					if(failure != null)
					{
						failure.invoke(resource);
					}
				}
			});
		}
		else
		{
			if (success != null)
			{
				success.invoke(this);
			}
		}
	}

	@Override
	public void unload()
	{
		super.unload();
		
		// Unload can be called without wanting to delete, so draft sections are kept
		this.unregisterPredefinedSection(false);
	}
	
	@Override
	public void performAdditionalUpdatesNeededAfterBeingUpdated(String additionalContext, ObjectBlock success, CloudErrorBlock failure)
	{
		// Update passes false and add-to-overview passes true; this flag becomes apiToUse.
		this.handleAddUpdateToOverview(additionalContext, false, success, failure);
	}
	
	@Override
	public void performAdditionalUpdatesNeededAfterBeingAddedToOverview(String additionalContext, ObjectBlock success, CloudErrorBlock failure)
	{
		this.handleAddUpdateToOverview(additionalContext, true, success, failure);
	}
	
	void handleAddUpdateToOverview(String additionalContext, boolean apiToUse, final ObjectBlock success, final CloudErrorBlock failure)
	{
		if(CPStringUtility.areStringsEqual(dashboardModeSelection, this.getDashboardMode()))
		{
			//-- Create the section to retain the selection
			this.createBoardSection(apiToUse, success, failure);
		}
		else
		{
			// Filter mode keeps no section, so any existing one is removed.
			this.removeSection(apiToUse, success);
		}
	}

	// Removes a pre-existent section, avoiding an invisible existing section in the user workspace sections
	void removeSection(final boolean apiToUse, final ObjectBlock success)
	{
		// A draft section is only unregistered elsewhere, never deleted here. A saved section is
		// deleted. The stored id is removed in both cases.
		if (!CPStringUtility.isNullOrEmpty(_sectionId))
		{
			RevealBoardSectionManager boardManager = RevealBoardSectionManager.manager(this.getContextId());
			EMBoardSectionBase originalBoardSection = boardManager.getSection(_sectionId);
			
			if(!boardManager.isDraft(_sectionId))
			{
				 //-- DELETE IT !
				 boardManager.deleteDocument(this.getSectionId(), null, null, null);
			}
			
			this.removePropertyAndUpdate(sectionIdKey, null); 
			
			//-- Now update the widget pin card
			if (apiToUse)
			{
				EMOverviewWidgetManager.manager(this.getContextId()).updateDocument(this, null, true, new ExecutionBlock()
				{
					@Override
					public void invoke()
					{
						if(success != null)
						{
							success.invoke(RVOverviewDashboardsWidget.this);
						}
					}
				}, 
				null);
			}
			else
			{
				if (success != null)
				{
					success.invoke(this);
				}
			}
		}
		else
		{
			if(success != null)
			{
				success.invoke(this);
			}
		}
	}
	
   @Override
   public boolean isViewProviderValid(EMOverviewWidgetViewProvider provider)
   {
   	boolean valid = true;
   	
   	if(CPStringUtility.areStringsEqual(dashboardModeSelection, this.getDashboardMode()))
		{
   		RVOverviewDashboardsWidgetViewProvider providerToUse = (RVOverviewDashboardsWidgetViewProvider)provider;
   		// In selection mode, a provider built for another section is invalid. A provider holding
   		// no section id passes this check.
   		if(!(CPStringUtility.isNullOrEmpty(providerToUse.getSelectionSectionId())) && !(CPStringUtility.areStringsEqual(providerToUse.getSelectionSectionId(), this.getSectionId())))
   		{
   			valid = false;
   		}
		}
   	
   	if(valid)
   	{
   		valid = super.isViewProviderValid(provider);
   	}
   	
   	return valid;
   }
   
	public String getAnalyticsLabel()
	{
		return EMGoogleAnalyticsConstants.labelOverviewDashboards;
	}
   
	public boolean getSupportsDuplicate()
	{
		return false;
	}
	
	public boolean getSupportsEditOption()
	{
		return true;
	}
}
