/*
 * Shows a repository entry as a list or grid cell that follows a linked document. When the cell's
 * data is set to an id, it subscribes to the file manager for that id. As documents arrive, it
 * copies the name and folder icon into the cell and lays it out again. The subscription id is kept
 * so it can be dropped when the data changes or the cell is cleaned up, so a cell holds at most
 * one live callback. In picker mode the cell keeps rounded corners, always supports overflow and
 * shows a disabled arrow for folders.
 */
package com.lorvotor.controls;

public class RPRepoCell extends EMItemListCell  implements LinkedInfoDocumentDelegate
{

	String _dashboardId;
	String _listernId;
	EMRevealFile _rFile;
	boolean _isPickerView;
	
	public RPRepoCell(boolean isPickerView, String title, String subtitle)
	{
		super(title, subtitle);
		_isPickerView = isPickerView;
	}
	
	protected boolean getIsPickerView()
	{
		return _isPickerView;
	}
	
	protected EMRevealFile getRevealFile()
	{
		return _rFile;
	}
	
	@Override
	public void setup()
	{
		super.setup();
	}
	 
	@Override
	protected CPViewBase getPopupHightlightView()
	{	
		return getContentContainer();
	}
	
	@Override
	protected void dataSet()
	{
		super.dataSet();
		
		// Drop the previous subscription before rebinding, since a reused cell would otherwise
		// keep receiving documents for its old id.
		if ( _listernId != null )
		{
			EMRevealFileManager.manager().unregisterInfoDocumentCallback(_listernId, _dashboardId);	
			_listernId = null; 
		}
		
		// Data must be a String id; a null id leaves the cell with no subscription at all.
		_dashboardId = (String)getData();
		
		if ( _dashboardId != null )
			_listernId = EMRevealFileManager.manager().registerInfoDocumentCallback(_dashboardId, this);
	}
	
	@Override
	public void linkedInfoDocumentReceived(LinkedDocument document)
	{			
		documentUpdated(document);
		layoutCell();
	}
	
	@Override
	public void linkedInfoDocumentError(String objId, CloudError error)
	{
		//not handled
	}
	
	protected void documentUpdated(LinkedDocument document)
	{
		// The cast throws if the delivered document is not an EMRevealFile; non-folder files keep
		// whatever icon the cell already had.
		_rFile = (EMRevealFile)document;
		
		getTextLabel().setText(_rFile.getName());
		
		if ( _rFile.getIsFolder() )
		{
			if ( _rFile.getIsShared() )
				setIcon(EMIcons.icons().getFolderSharedIcon());
			else
				setIcon(EMIcons.icons().getFolderIcon());
		}
	}
	
	@Override
	public void sizeChanged(int width, int height)
	{	
		//if we're picker view we continue to use our normal corner radius in list view.
		if ( _isPickerView || gridView == null || !ThemeManager.theme().isSmallArea(gridView.getCurrentWidth()) && gridView.getDataSource().getNumberOfColumnsInGrid() != 1 )
		{
			// Taken in picker mode, with no grid, or when the grid width is not a small area and
			// its column count is not one; && binds tighter than ||, so in a non-picker grid a
			// single column or a small width takes the clipped list style.
			setCornerRadius( ThemeManager.theme().getItemCornerRadius() );
			setClipToBounds(false);
		}
		else
		{
			//clip the list view items
			setCornerRadius(0);
			setClipToBounds(true);
		}
		super.sizeChanged(width, height);
	}
	
	@Override
	public boolean getHasRightContent()
	{
		return getNumberOfItemsInRightContentArea() > 0;
	}
	
	protected void layoutRightContentArea(int availWidth, int availHeight, CPItemLayoutGuide guide)
	{
		if ( getHasCheckBox() == false )
		{
			if ( _isPickerView )
			{
				// Folders in picker mode get a disabled right arrow on the overflow button, and
				// ignoring disabled opacity keeps it drawn at full strength.
				if ( _rFile != null && _rFile.getIsFolder() ) 
				{
					getOverFlowButton().setIcon(UIPathIcons.icons().getRightArrowIcon());
					getOverFlowButton().setIgnoreDisabledOpacity(true);
					getOverFlowButton().disable();
				}
			}
		}
		super.layoutRightContentArea(availWidth, availHeight, guide);	
	}
	
	@Override
	public boolean supportsOverflow()
	{
		if ( _isPickerView)
			return true;
			
		return super.supportsOverflow();
	}

	
	@Override
	protected void cleanup()
	{
		super.cleanup();
		
		// Same unsubscribe as in dataSet, so a discarded cell stops receiving document callbacks.
		if ( _listernId != null )
		{
			EMRevealFileManager.manager().unregisterInfoDocumentCallback(_listernId, _dashboardId);	
			_listernId = null; 
		}
	}

}
