/*
 * Settings row showing the team's branding color on its button icon. Clicking opens a four-column
 * color palette popup below the button. Choosing a color writes it into the workspace's branding
 * info, closes the palette and saves through `updateWorkspaceDoc`.
 */
package com.lorvotor.controls;

public class EMTeamSettingsBrandingColorCell extends EMTeamSettingsCellBase{
	
	CPColorListView _colorPicker;
	String _colorPickerPopupId;

	public EMTeamSettingsBrandingColorCell(String identifier, EMWorkspaceBase team, ExecutionBlock save) 
	{
		super(identifier, team, save, "brandingColor");
		this.updateUI(this.getWorkspaceDoc());
	}

	protected String getTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.color);
	}
	
	
	protected PathIcon resolveButtonIcon()
	{
		return EMIcons.icons().getTasksStatusIcon();
	}
	
	protected int resolveButtonIconColor(){
		EMWorkspaceBase workspace = this.getWorkspaceDoc();
		if (workspace != null)
			return workspace.getBrandingInfo().getBrandingColor();
		// 0 is returned as the color when no workspace document is available.
		return 0;
	}
	
	protected void handleClick(int x, int y) {
		super.handleClick(x, y);

		// A new picker is built on each click and kept in the field so `colorChanged` can read the
		// picked color.
		this._colorPicker = new CPColorListView(ThemeManager.theme().getColors(), new ExecutionBlock(){
			public void invoke() {
				colorChanged();
			}
		});
		this._colorPicker.setIsFocusable(true);
		this._colorPicker.setColor(this.getWorkspaceDoc().getBrandingInfo().getBrandingColor());

		this._colorPicker.numberOfColumns = 4;
		this._colorPicker.setSidePadding(ThemeManager.theme().getPadding20());
		
		// The width is sized for four columns, and the height follows from that width, so the
		// popup fits the palette exactly.
		int colorPickerWidth = this._colorPicker.calculateWidth(4);
		int colorPickerHeight = this._colorPicker.calculateHeight(colorPickerWidth);
		
		this._colorPickerPopupId = CPPopupManager.showContentPopup(this.getRightButton(), this, this._colorPicker, colorPickerWidth, colorPickerHeight, CPPopupPosition.BELOW, null, null);
	}
	
	private void colorChanged() {
		this.getWorkspaceDoc().getBrandingInfo().setBrandingColor(this._colorPicker.getColor());
		
		// The same branding object is assigned back to the document after editing it.
		this.getWorkspaceDoc().setBrandingInfo(this.getWorkspaceDoc().getBrandingInfo());
		
		// The popup closes before the save, using the id stored when it was shown.
		CPPopupManager.closePopup(this._colorPickerPopupId, true);
		
		this.updateWorkspaceDoc();
	}
}
