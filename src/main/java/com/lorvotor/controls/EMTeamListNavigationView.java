/*
 * Grid listing the workspaces to navigate into. The rows come either from the start team alone or
 * from the user file, a shared-with-me entry and the ordered teams. The row list is rebuilt on
 * each user-file notification; the constructor registers for these and unload unregisters. Row
 * heights are measured with one reused card that is filled with each row's data.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMTeamListNavigationView extends EMItemListNavigationViewBase implements EMUserFileDelegate
{
	EMTeamListNavigationViewCard _dummyCell;
	protected boolean getSupportsCustomRowHeight()
	{
		return true;
	}
	/**
	 * The measuring card is created once with identifier "x" and no callbacks, then filled with
	 * the row's data object so its calculated height fits that content.
	 */
	protected int resolveHeightForRow(int row)
	{
		if (_dummyCell == null)
			_dummyCell = new EMTeamListNavigationViewCard(this.getSizingGuide(), "x", null, null);
		
		_dummyCell.setData(this.getDSH().resolveDataObjectForRow(new CPCellPath(row, 0, 0)));
		
		return _dummyCell.getCalculatedHeight();
	}
	
	@Override protected String getDocType()
	{
		return DocumentLink.documentTypeTeam;
	}
	
	String _nextDocType;
	
	public EMTeamListNavigationView(String startTeamId, String nextDocType, EMTeamListNavigationViewItem item)
	{
		super(item, startTeamId);
		_nextDocType = nextDocType;
		_startTeamId = startTeamId;
		
		_regId = NativeStringUtility.generateUID();
		EMUserFileManager.registerUserFileNotifications(_regId, this);
	}
	
	/**
	 * Each card reports taps through teamSelected, which sets the view's selection, and asks
	 * isItemSelected for its highlight state; it also takes the item's user-file display name.
	 */
	@Override protected CPGridViewCellBase createCell(String identifier)
	{
		EMTeamListNavigationViewCard card = new EMTeamListNavigationViewCard(this.getSizingGuide(), identifier, new StringBlock()
		{
			public void invoke(String id)
			{
				EMTeamListNavigationView.this.teamSelected(id);
			}
		}, new CancellableStringBlock()
		{
			public boolean invoke(String id)
			{
				return EMTeamListNavigationView.this.isItemSelected(id);
			}
		});
		
		card.setUserFileDisplayName(((EMTeamListNavigationViewItem)this.getItem()).getUserFileDisplayName());
		
		return card;
	}
	private void teamSelected(String id)
	{
		this.setSelection(id);
	}
	
	String _regId;
	public void unload()
	{
		super.unload();
		
		if (_regId != null)
		{
			EMUserFileManager.unregisterUserFileNotifications(_regId);
			_regId = null;
		}
	}
	String _startTeamId;
	
	/**
	 * With a start team the list is just that team. Otherwise the order is: the user file if the
	 * item shows it, then the shared-with-me marker if any shared documents of the next doc type
	 * exist, then the ordered teams. Example: user file shown and shared items present gives
	 * [userFileId, sharedWithMe, team1, team2...].
	 */
	public void updatedUserFileReceived(EMUserFile userFile)
	{
		if(_startTeamId != null)
		{
			ArrayList data = new ArrayList();
			data.add(_startTeamId);
			
			this.updateData(data);
		}
		else
		{
			ArrayList data = new ArrayList();
			String sharedWithMeDocId = null;
			
			if(_nextDocType != null)
			{
				EMLinkedDocumentManager nextDocTypeManager = EMManager.managerForDocType(_nextDocType);
				if(nextDocTypeManager != null)
				{
					nextDocTypeManager.doesOrgSupportDocument();
				}
			
				if(EMManager.getAllSharedWithMeDocumentIdsForDocType(_nextDocType, true, true).size() > 0)
				{
					sharedWithMeDocId = DocumentLink.sharedWithMe;
				}
			}
			
			if(((EMTeamListNavigationViewItem)this.getItem()).getShowUserFile())
			{
				data.add(userFile.getIdentifier());
			} 
			
			if(sharedWithMeDocId != null)
			{
				data.add(sharedWithMeDocId);
			}
			
			ArrayUtility.addToCPReadOnlyList(data, EMTeamManager.resolveOrderedTeamsList());
			
				this.updateData(data);
		}
		
		this.triggerSizeChanged();
	}
	
	/**
	 * Selection arrives through the card callbacks built in createCell, so these grid hooks do
	 * nothing.
	 */
	@Override public void cellClicked(CPGridViewCellBase cell)
	{
		
	}
	
	@Override public void cellDataSet(CPGridViewCellBase cell)
	{
		
	}
}
