/*
 * Supplies grid cells for rows whose data objects are workspace ids: projects get a checkbox row,
 * and any other doc type gets a team card. Row height follows the same split, using the fixed
 * theme guide height for projects and measuring other rows on one reused off-screen card. getCell
 * and resolveHeightForRow each look the document up by id and branch on its doc type, so a row's
 * height and its cell type agree.
 */
package com.lorvotor.controls;

public class EMTrialExpiredProjectDSH extends CPGridViewSingleFieldMultiColumnDataSourceHelper
{
	public EMTrialExpiredProjectDSH(String contextId, String sizingItemGuide, int maxCount, CPCheckedItemStateDelegate checkedDelegate, CancellableStringBlock disableCheckBlock, CPGridViewColumnDefinition columnDefinition, int columnCount)
	{
		super(contextId, columnDefinition, columnCount);
		_sizingGuide = sizingItemGuide;
		_maxCount = maxCount;
		_checkedDelegate = checkedDelegate;
		_disableCheckBlock = disableCheckBlock;

		this.rowHeightListener = new CPGridViewRowHeightBlock()
		{
			public int invoke(int rowIndex, int columnIndex)
			{
				return EMTrialExpiredProjectDSH.this.resolveHeightForRow(rowIndex);
			}
		};
	}

	/**
	 * The measuring card is built once with no delegate or disable block, since it is only filled
	 * with data to read its height.
	 */
	protected int resolveHeightForRow(int index)
	{
		String docId = (String)this.resolveDataObjectForRow(new CPCellPath(index, 0, 0));

		EMWorkspaceBase workspace = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(this.getContextId(), docId);

		String docType = workspace.getDocType();

		if(DocumentLink.isProject(docType))
		{
			return this.getCurrentTheme().resolveItemGuide(_sizingGuide).getHeight();
		}
		else
		{
			if(_dummyCell == null)
			{
				_dummyCell = new EMTrialExpiredTeamCardView(getContextId(), _sizingGuide, "workspace", _maxCount, null, null);
			}
			_dummyCell.setData(this.resolveDataObjectForRow(new CPCellPath(index, 0, 0)));
			return _dummyCell.getCalculatedHeight();
		}
	}

	@Override
	public CPGridViewCellBase getCell(CPGridView gridView, CPCellPath cellPath)
	{
		CPGridViewCellBase result = null;

		String docId = (String)this.resolveDataObjectForRow(cellPath);

		EMWorkspaceBase workspace = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(this.getContextId(), docId);

		String docType = workspace.getDocType();

		if(DocumentLink.isProject(docType))
		{
			CPGridViewItemCheckBoxCell emCell = (CPGridViewItemCheckBoxCell)gridView.dequeueReusableCellWithIdentifier("project");
			if(emCell == null)
			{
				emCell = new CPGridViewItemCheckBoxCell(this.getContextId(), _sizingGuide, "project");
			}

			emCell.setData(docId);
			emCell.setCheckedStateDelegate(_checkedDelegate);
			// A limit of one selection turns the checkbox into a radio button.
			emCell.setIsRadioButton(_maxCount == 1);
			emCell.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
			emCell.getTextLabel().setText(workspace.getName());

			// The disable block receives the workspace id; true disables the row, false re-enables
			// it, which matters because dequeued cells keep their previous state.
			if(_disableCheckBlock.invoke(workspace.getIdentifier()))
			{
				emCell.disable();
			}
			else
			{
				emCell.enable();
			}

			result = emCell;
		}
		else
		{
			EMTrialExpiredTeamCardView emCell = (EMTrialExpiredTeamCardView)gridView.dequeueReusableCellWithIdentifier("workspace");

			if(emCell == null)
			{
				// New cards get the selection limit, the shared checked delegate and a block
				// forwarding to _disableCheckBlock, so project rows and cards follow the same
				// selection rules.
				emCell = new EMTrialExpiredTeamCardView(this.getContextId(), _sizingGuide, "workspace", _maxCount, _checkedDelegate, new CancellableStringBlock()
				{
					public boolean invoke(String docId)
					{
						return EMTrialExpiredProjectDSH.this._disableCheckBlock.invoke(docId);
					}
				});
			}

			emCell.setData(docId);
			result = emCell;

		}

		return result;
	}

	/**
	 * Created lazily in resolveHeightForRow and reused for every non-project row's height.
	 */
	EMTrialExpiredTeamCardView _dummyCell;

	String _sizingGuide;
	int _maxCount;

	CPCheckedItemStateDelegate _checkedDelegate;
	CancellableStringBlock _disableCheckBlock;
}
