/*
 * Settings row that shows a workspace's status as a pill button. Clicking it opens a status
 * picker, and the chosen value is written to the workspace through setStatus before the workspace
 * document is updated.
 */
package com.lorvotor.controls;

public class EMWorkspaceStatusCell extends EMTeamSettingsCellBase
{
	// region Private members
	EMTeamStatusPillView _statusButton;
	CPNestedButton _nestedButon;
	// endregion

	public EMWorkspaceStatusCell(String title, EMWorkspaceBase docInfo, ExecutionBlock updateBlock)
	{
		super(title, docInfo, updateBlock, "privacy");
	}

	protected CPIconLabelButton createRightButton()
	{
		_statusButton = new EMTeamStatusPillView(getSizingGuide().getButtonStyleName());
		// In the none state the pill hides its drop-down arrow and uses its own font.
		_statusButton.setHideDropDownButtonInNoneState(true);
		_statusButton.setNoneStateOverridesDefaultFont(true);
		_nestedButon = new CPNestedButton(_statusButton);
		
		return _nestedButon;			
	}
	
	protected String getTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.status);
	}

	protected void updateUI(EMWorkspaceBase workspace)
	{
		super.updateUI(workspace);

		_statusButton.setStatus(getWorkspaceDoc().getStatus());
	}

	protected void handleClick(int x, int y)
	{
		super.handleClick(x, y);

		// The picker is anchored on the pill, and its choice is saved before the update so the
		// update carries the new status.
		EMTeamStatusPillView.showStatusPicker(_statusButton,_statusButton, getWorkspaceDoc(), new StringBlock()
		{
			public void invoke(String param)
			{
				getWorkspaceDoc().setStatus(param);

				updateWorkspaceDoc();
			}
		});
	}
}
