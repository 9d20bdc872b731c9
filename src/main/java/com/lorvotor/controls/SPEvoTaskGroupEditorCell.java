/*
 * Grid cell that shows one task group as a group icon followed by its name, with the group id as
 * the cell's data. After data is set, the setup delegate calls initialize. initialize looks the
 * group up through the task group manager, resolves its display name and triggers a size change so
 * layout runs again. The left content area places the icon and the center area places the label.
 */
package com.lorvotor.controls;

public class SPEvoTaskGroupEditorCell extends CPGridViewItemCell {
	private PathIconView _iconView = new PathIconView();
	private CPLabel _label;

	public SPEvoTaskGroupEditorCell(String reuseIdentifier) {
		super(CPTheme.itemGuideStyleMedium, reuseIdentifier);
		this.getContentContainer().addView(_iconView);
		_label = new CPLabel();
		this.getContentContainer().addView(_label);
	}
	
	public void initialize() {
		CPTheme theme = ThemeManager.theme();
		String groupId = this.getTaskGroupId();
		EMTaskGroup group = (EMTaskGroup)EMTaskGroupManager.manager().getDocumentOrInfo(groupId);
		String groupName = SPEvoTaskFilterItemTaskGroup.resolveTaskGroupName(group);
		_label.setFont(theme.getFontSizeBody(), theme.getRegularFont());
		_label.setText(groupName);
		_iconView.setIcon(EMIcons.icons().getGroupIcon());
		this.triggerSizeChanged();
	}
	
	public String getTaskGroupId() {
		// The data must be a String id; any other type fails the cast with ClassCastException.
		return this.getData() == null ? null : (String)this.getData();
	}
	
	@Override
	protected void layoutLeftContentArea(int contentIndex, int offset, CPItemLayoutGuide layoutDescription) {
		super.layoutLeftContentArea(contentIndex, offset, layoutDescription);
		this.layoutIcon(_iconView, 0, contentIndex, offset, layoutDescription);
	}
	
	@Override
	protected void layoutCenterContentArea(int x, int areaWidth, int areaHeight, CPItemLayoutGuide layoutDescription) {
		super.layoutCenterContentArea(x, areaWidth, areaHeight, layoutDescription);
		CPTheme theme = ThemeManager.theme();
		// The label is fully opaque while hovered and uses the theme's rest opacity otherwise.
		double opacity = this.getIsInHoverState() ? 1.0 : theme.getRestOpacity();
		_label.calculateSizeToFit();
		int width = _label.getCalculatedWidth();
		int height = _label.getCalculatedHeight();
		// Centers the label vertically: an area 40 high with a label 16 high gives y = 20 - 8 =
		// 12.
		int y = (areaHeight / 2) - (height / 2);
		this.getContentContainer().measureView(_label, x, y, width, height, opacity);
	}
	
	@Override
	public boolean getHasLeftContent() {
		// Always true, because the left area always reports one item, the icon.
		return this.getNumberOfItemsInLeftContentArea() > 0;
	}
	
	@Override
	public boolean getHasCenterContentArea() {
		return true;
	}
	
	@Override
	public boolean getHasIndentContent() {
		return false;
	}
	
	@Override 
	public boolean getHasRightContent() {
		return false;
	}
	
	@Override 
	protected int getLeftEdgePadding() {
		return 0;
	}

	@Override
	public int getNumberOfItemsInLeftContentArea() {
		return 1;
	}
}
