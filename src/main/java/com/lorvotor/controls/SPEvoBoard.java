/*
 * A board document that lists its child sections under the section manager's collection key. It
 * builds new instances of itself from JSON or from an id for the backing-store framework. It also
 * supplies a board-specific rename activity and a board user state. It gathers its image cards by
 * walking its section ids in order and merging each section's cards into one list.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoBoard extends EMLinkedDocument implements EMParentCardDelegate {

	public SPEvoBoard(CPJSONObject jsonObject)
	{
		super(jsonObject);
	}
	
	public SPEvoBoard()
	{
	}
	
    @Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String documentId)
	{
		// Builds an empty board and stamps it with the given id, so a board can exist from an id
		// alone, without JSON.
		SPEvoBoard board = new SPEvoBoard();
		board.setIdentifier(documentId);
		return board;
	}
    
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
	{
		return new SPEvoBoard(jsonObject);
	}
	
	@Override
	protected String getFallbackDocType()
	{
		return DocumentLink.documentTypeBoard;
	}
	
	@Override
	protected BackingStoreActivity resolveNameChangedActivity(String oldName, String newName)
	{
		BackingStoreActivity activity = new BackingStoreActivity(EMGoogleAnalyticsConstants.labelRenamed, EMLocalizationKeys.activityBoardRenamed, newName);
		return activity;
	}
	
    @Override
    protected EMUserStateBase createUserState(CPJSONObject jsonObject, LinkedDocument parentDoc)
	{
		return new SPEvoBoardUserState(jsonObject, parentDoc);
	}

	public SPEvoBoardUserState getUserState()
	{
		// The cast relies on the user state having been built by createUserState above.
		return (SPEvoBoardUserState)this.resolveUserState();
	}
	
	public ArrayList getSectionIds()
	{
		return this.childDocumentIdsForKey(SPEvoBoardSectionManager.docCollectionKey);
	}
	
    @Override
    protected ArrayList resolveChildDocumentsListForKey(String docKey)
	{
		// Both conditions must hold: if the full-collection key is absent, the regular key is
		// resolved by the base lookup like any other key.
		if (CPStringUtility.areStringsEqual(docKey, SPEvoBoardSectionManager.docCollectionKey) &&
				this.containsKey(SPEvoBoardSectionManager.docFullCollectionKey))
		{
			//for convenience and consistency, the full section list can also be accessed by using the regular doc collection key
			return this.resolveListForKey(SPEvoBoardSectionManager.docFullCollectionKey);
		}
		return super.resolveChildDocumentsListForKey(docKey);
	}
	
	@Override
	public ArrayList resolveImageCards()
	{
		ArrayList<EMImageCard> result = new ArrayList<EMImageCard>();
		
		ArrayList sectionIds = this.getSectionIds();
		// Sections are visited in the order getSectionIds returns them, so the result keeps
		// section order; an empty id list gives an empty result.
		for (int i = 0; i < sectionIds.size(); i++)
		{
			SPEvoBoardSection section = SPEvoBoardSectionManager.getSection((String)sectionIds.get(i));
			ArrayList sectionImages = section.resolveImageCards();
			
			ArrayUtility.addToCPReadOnlyList(result, sectionImages);
		}
		
		return result;
	}
}
