/*
 * Navigation view that lists the sections of one board. The constructor shows progress and
 * registers for board update notifications. Each updatedBoardReceived replaces the list with the
 * board's section ids and hides progress. unload must run so the registration is released with the
 * stored key. Users who can edit the board get a footer that adds a section by name.
 */
package com.lorvotor.controls;

public class SPEvoBoardSectionListNavigationView extends EMItemListNavigationViewBase implements SPEvoBoardDelegate
{

	String _boardId;
	public SPEvoBoardSectionListNavigationView(String boardId,
			EMPrimaryNavigationViewItem treeItem) {
		super(treeItem, boardId);
		
		_boardId = boardId;
		
		showProgress();
		
		_regKey = SPEvoBoardManager.registerForBoardUpdateNotifications(_boardId, this);
	}
	
	/**
	 * Key returned by registration; unload needs it together with the board id to unregister.
	 */
	String _regKey;
	
	@Override
	protected boolean getHasFooter()
	{
		return EMUserFileManager.canEdit(SPEvoBoardManager.manager().getDocumentOrInfo(_boardId));
	}
	
	@Override
	protected String getFooterText()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.section);
	}
	
	@Override
	protected String getAddDocumentHintText()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sectionName);
	}
	
	@Override
	protected void finishAddingDocument(String name)
	{
		SPEvoBoardSectionManager.addSectionToBoard(name, _boardId, null, null);
	}
	
	@Override
	protected ActivityTrackingBackingStore getDocumentById(String documentId) {
		return SPEvoBoardSectionManager.getSection(documentId);
	}
	
	@Override
	public void unload()
	{
		super.unload();
		
		SPEvoBoardManager.unregisterBoardNotifications(_regKey, _boardId);
	}
	
	public void updatedBoardReceived(SPEvoBoard board)
	{
		updateData(board.getSectionIds());
		hideProgress();
	}
}
