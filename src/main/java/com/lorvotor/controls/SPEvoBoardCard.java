/*
 * A list card that stands for one board, rebuilt either from stored JSON or from a document id,
 * showing the boards icon and a subtitle with the full path.
 */
package com.lorvotor.controls;

class SPEvoBoardCard extends EMDocumentCard
{
	public SPEvoBoardCard(CPJSONObject jsonObject)
	{
		super(jsonObject);
	}
	
	public SPEvoBoardCard(String docId, String docType)
	{
		super(docId, docType);
	}
	
    @Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
	{
		return new SPEvoBoardCard(jsonObject);
	}
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String documentId)
	{
		// The id-only copy passes null for both id and type, then sets the identifier afterwards.
		SPEvoBoardCard board = new SPEvoBoardCard(null, null);
		board.setIdentifier(documentId);
		return board;
	}
	
    @Override
    public PathIcon getDisplayIcon()
	{
		return EMIcons.icons().getBoardsRestIcon();
	}
	
    @Override
    public boolean getSupportsFullPathInSubtitle()
	{
		return true;
	}
}
