/*
 * Grid cell whose data is a workspace id. It stacks the workspace description, a status pill, a
 * start and end date view and a members button from top to bottom. dataSet looks up the workspace,
 * creates the pill and the date view once, and sets what is visible. Admins get an enabled pill
 * with a drop-down; other users get a disabled pill that is hidden when the status is none.
 * Choosing a status saves the workspace and rebinds the cell. calcHeight must add the same heights
 * and gaps, in the same order, that sizeChanged lays out.
 */
package com.lorvotor.controls;

public class SPEvoOverviewTeamSettingsCell extends CPGridViewCellBase
{
	CPOverflowLabel _descriptionLabel;
	
	EMManageTeamMembersButton _membersButton;

	EMTeamStatusPillView _statusButton;
	
	CPNestedButton _nestedStatusButton;
	
	SPEvoOverviewWorkspaceDateDisplayView _dateView;
	
	/**
	 * _spacing separates the description, the status and date group, and the members button.
	 * _statusDatePadding is added only before the date view.
	 */
	int _spacing = ThemeManager.theme().getPadding20();
	
	int _statusDatePadding = ThemeManager.theme().getPadding5();
	
	String _headerSizingGuideName = CPTheme.itemGuideStyleSmall;
	
	public SPEvoOverviewTeamSettingsCell(String identifier)
	{
		super(identifier);
		
		_descriptionLabel = new CPOverflowLabel();
		
		_descriptionLabel.setTextWrapping(true);
		_descriptionLabel.setTextClipping(false);
		
		_descriptionLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		
		addView(_descriptionLabel);
		
		_membersButton = new EMManageTeamMembersButton(CPTheme.buttonGuideStyleMedium);
		
		_membersButton.setOverrideHInset(0);
		
		addView(_membersButton);
	}
	
	private String getWorkspaceId()
	{
		// The cell's data must be the workspace id string; any other type fails this cast.
		return (String)getData();
	}
	
	private EMWorkspaceBase getWorkspace()
	{
		return (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(getWorkspaceId());
	}
	
	@Override
	protected void dataSet()
	{
		super.dataSet();

		// The workspace is used below without a null check, so the id must resolve to a document.
		EMWorkspaceBase workspace = getWorkspace();

		String description = workspace.getDescription();

		if (CPStringUtility.isNullOrEmpty(description))
		{
			_descriptionLabel.setIsHidden(true);
		}
		else
		{
			_descriptionLabel.setIsHidden(false);

			_descriptionLabel.setText(description);
		}

		// Created on the first data set and reused after that. The null checks in layout cover a
		// cell that has never received data.
		if (_statusButton == null)
		{
			_statusButton = new EMTeamStatusPillView(CPTheme.buttonGuideStyleSmall);
			
			_statusButton.setUseAlternateNoneStateText(true);
			_statusButton.setHideDropDownButtonInNoneState(true);
			
			_nestedStatusButton = new CPNestedButton(_statusButton);
			
			_nestedStatusButton.addClickHandler(new PointExecutionBlock() {

				@Override
				public void invoke(int x, int y)
				{
					statusClicked();
				}
				
			});
			
			addView(_nestedStatusButton);
		}
		
		if (_dateView == null)
		{
			_dateView = new SPEvoOverviewWorkspaceDateDisplayView(new ExecutionBlock() {

				@Override
				public void invoke()
				{
					// Each time the date view runs this block, the cell lays itself out again.
					triggerSizeChanged();
				}
			});
			
			addView(_dateView);
		}

		if (EMUserFileManager.canAdmin(workspace))
		{
			_nestedStatusButton.setIsHidden(false);

			_nestedStatusButton.enable();
			_nestedStatusButton.showDropDownButton();
		}
		else
		{
			// Users who cannot admin see the pill only when the status is not none, and they
			// cannot open the picker.
			_nestedStatusButton.setIsHidden(CPStringUtility.areStringsEqual(workspace.getStatus(), EMTeam.workspaceStatus_None));

			_nestedStatusButton.disable();
			_nestedStatusButton.hideDropDownButton();
		}

		if (!workspace.getHasStartDate() && !workspace.getHasEndDate())
		{
			_dateView.setIsHidden(true);
		}
		else
		{
			_dateView.setIsHidden(false);

			_dateView.setWorkspaceId(workspace.getIdentifier());
		}
		
		_statusButton.setStatus(workspace.getStatus());

		_membersButton.setIsHidden(false);

		_membersButton.setGroup(workspace.getIdentifier());
	}
	
	private void statusClicked()
	{
		EMTeamStatusPillView.showStatusPicker(_statusButton, _statusButton, getWorkspace(), new StringBlock()
		{
			@Override
			public void invoke(String status)
			{
				statusChanged(status);
			}
		});
	}
	
	private void statusChanged(String status)
	{
		EMWorkspaceBase workspace = getWorkspace();

		workspace.setStatus(status);
		// Saves through the manager for the workspace's doc type, then sets the same id again to
		// refresh the cell with the new status.
		EMManager.managerForDocType(workspace.getDocType()).updateDocument(workspace, workspace.getUpdatedTitle(), true, null, null);
		
		setData(getData());
	}
	
	@Override
	public void sizeChanged(int x, int y)
	{
		super.sizeChanged(x, y);
		
		int inX = 0;
		
		int currentY = 0;
		
		if (!_descriptionLabel.getIsHidden())
		{
			int height = _descriptionLabel.calculateSize(x);

			measureView(_descriptionLabel, inX, currentY, x, height, ThemeManager.theme().getRestOpacity());
			
			currentY += height + _spacing;
		}
		
		boolean hasVisibleRows = false;
		
		if (_nestedStatusButton != null && !_nestedStatusButton.getIsHidden())
		{
			_nestedStatusButton.calculateSizeToFit();
			
			int width = _nestedStatusButton.getCalculatedWidth();
			int height = _nestedStatusButton.getCalculatedHeight();

			// shift left so the pill's content lines up with the other rows
			measureView(_nestedStatusButton, inX - _nestedStatusButton.getIconEdgePadding() - _nestedStatusButton.getHInset() / 2, currentY, width, height, 1.0);

			currentY += height;				
			
			hasVisibleRows = true;
		}

		if (_dateView != null && !_dateView.getIsHidden())
		{
			currentY += _statusDatePadding;
			
			// Uses the date view's last calculated height; calcHeight is the method that calls
			// calculateSizeToFit on it.
			int height = _dateView.getCalculatedHeight();

			measureView(_dateView, inX, currentY, x, height, 1.0);

			currentY += height;				

			hasVisibleRows = true;
		}
		
		// The gap before the members button is added only if the status pill or the date view was
		// shown.
		if (hasVisibleRows)
		{
			currentY += _spacing;
		}

		if (!_membersButton.getIsHidden())
		{
			_membersButton.calculateSizeToFit();
			
			int width = _membersButton.getCalculatedWidth();
			int height = _membersButton.getCalculatedHeight();

			measureView(_membersButton, inX - _membersButton.getIconEdgePadding(), currentY, width, height, 1.0);

			currentY += height + _bottomPadding;
		}		
	}
	
	/**
	 * Must mirror sizeChanged. For example, description 40, status 24 and date 18 give 40 +
	 * spacing + 24 + status-date padding + 18 + spacing + members height + bottom padding.
	 */
	public int calcHeight(int width)
	{
		int height = 0;
		
		boolean hasVisibleRows = false;
		
		if (!_descriptionLabel.getIsHidden())
		{
			height += _descriptionLabel.calculateSize(width);
			
			height += _spacing;
		}
		
		if (_nestedStatusButton != null && !_nestedStatusButton.getIsHidden())
		{
			_nestedStatusButton.calculateSizeToFit();
			
			height += _nestedStatusButton.getCalculatedHeight();
			
			hasVisibleRows = true;
		}

		if (_dateView != null && !_dateView.getIsHidden())
		{
			height += _statusDatePadding;
			
			_dateView.calculateSizeToFit();
			
			height += _dateView.getCalculatedHeight();
			
			hasVisibleRows = true;
		}

		if (hasVisibleRows)
		{
			height += _spacing;
		}

		if (!_membersButton.getIsHidden())
		{
			_membersButton.calculateSizeToFit();
			
			height += _membersButton.getCalculatedHeight();
		}
		
		height += _bottomPadding;
		
		return height;
	}
	
	/**
	 * Initialized with the other field initializers during construction, even though it is
	 * declared last.
	 */
	int _bottomPadding = ThemeManager.theme().getPadding10();
}
