/*
 * Grid cell for a dashboard in the repository view, using a live dashboard thumbnail as its icon.
 * It adds a shared-state icon in the right content area when the dashboard is shared and not shown
 * in a picker. documentUpdated sets the shared flag, creates the icon once and relays out the
 * cell. The item counts and the layout methods then read that flag. The cell can be dragged and
 * can supply a card for the cards drop target.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPDashboardSelectorCell extends RPRepoCell {

	public RPDashboardSelectorCell(boolean hasCheckbox, String identifier) {
		super(hasCheckbox, CPTheme.itemGuideStyleLarge, identifier);
	}

	/**
	 * Set in documentUpdated and read by the right-area layout and item count, so those must run
	 * after an update.
	 */
	boolean _isSharedDashboard;

	PathIconView _sharedIcon;

	protected PathIconView createIconView() {
		return new DynamicDashboardThumbnail();
	}

	/**
	 * Without a checkbox the thumbnail takes two slots, and with one it takes one.
	 */
	public int getNumberOfItemsInLeftContentArea() {
		if (this.getHasCheckBox()) {
			return 1;
		}
		return 2;
	}

	protected boolean getDraggable() {
		return true;
	}

	/**
	 * The file must be a DashboardDocument, or the cast fails.
	 */
	protected void applyIcon(EMRevealFile file) {
		DashboardDocument dashboard = (DashboardDocument)file;
		((DynamicDashboardThumbnail)this.getIconView()).setModel(file.getIdentifier(), dashboard);
		this.setIconRestOpacity(1.0);
	}

	protected void layoutLeftContentArea(int width, int height, CPItemLayoutGuide guide) {
		// Without a checkbox the icon is centred vertically in a width of two buttons minus the
		// left padding. For example, button size 40, padding 8, icon size 24 and height 60 give a
		// width of 72 and a top of 30 - 12 = 18.
		if (!this.getHasCheckBox()) {
			int indentButtonSize = guide.getButtonGuide().getSize() * 2;
			int iconSize = guide.getButtonGuide().getIconSize();
			this.getContentContainer().measureView(this.getIconView(), guide.getLeftEdgeIndentPadding(), this.getCurrentHeight() / 2 - iconSize / 2, indentButtonSize - guide.getLeftEdgeIndentPadding(), iconSize, this.resolveOpacity(this.getIconRestOpacity(), true));
		} else {
			this.layoutIcon(this.getIconView(), 0, width, height, guide);
		}
	}

	public boolean supportsOverflow() {
		return this.getIsPickerView() ? false : super.supportsOverflow();
	}

	protected boolean getShouldLayoutCellinDataSet() {
		return false;
	}

	protected void documentUpdated(LinkedDocument document) {
		super.documentUpdated(document);

		// The shared icon is never shown in picker views. It is created at most once and then
		// hidden or shown on later updates.
		this._isSharedDashboard = !this.getIsPickerView() && document.getIsShared();
		if (this._isSharedDashboard && this._sharedIcon == null) {
			this._sharedIcon = new PathIconView();
			this._sharedIcon.outlineOnly = true;
			this._sharedIcon.setIcon(EMIcons.icons().getSharedIcon());

			// On a dark item background the icon's colour is adjusted by the shared-icon
			// percentage.
			if (ColorUtility.isDarkColor(ThemeManager.theme().getItemBackgroundColor().getColor())) {
				this._sharedIcon.lightenOrDarkenIconColorByPercentage(true, _SHARED_ICON_LAYOUT_PERCENTAGE);
			}

			this.getContentContainer().addView(this._sharedIcon);
		}
		this.applyIcon((EMRevealFile)document);
		this.layoutCell();
	}

	protected void layoutRightContentArea(int width, int height, CPItemLayoutGuide guide) {
		if (!this.getHasCheckBox()) {
			// The shared icon occupies slot 1, matching the extra item counted in
			// getNumberOfItemsInRightContentArea.
			if (this._isSharedDashboard) {
				this._sharedIcon.setIsHidden(false);
				this.layoutIcon(this._sharedIcon, 1, width, height, guide);
			} else if (this._sharedIcon != null) {
				this._sharedIcon.setIsHidden(true);
			}
		}

		super.layoutRightContentArea(width, height, guide);

	}

	public int getNumberOfItemsInRightContentArea() {
		int num = super.getNumberOfItemsInRightContentArea();
		if (this._isSharedDashboard && !this.getHasCheckBox()) {
			num++;
		}
		return num;
	}

	public boolean getHasLeftContent() {
		return true;
	}

	protected ArrayList getDropRegistryKeys() {
		ArrayList dropRegistryKeys = super.getDropRegistryKeys();
		dropRegistryKeys.add(EMCardsDropHandler.DROP_KEY);
		return dropRegistryKeys;
	}

	/**
	 * For the cards drop key, a new card is created from this dashboard's identifier. Other keys
	 * go to the base class.
	 */
	public Object resolveDropContent(String registryKey) {
		if (CPStringUtility.areStringsEqual(registryKey, EMCardsDropHandler.DROP_KEY)) {
			return EMRevealFileManager.manager().createCard(this.getRevealFile().getIdentifier());
		}

		return super.resolveDropContent(registryKey);
	}

	/**
	 * The copy always has no checkbox and identifier "x", and it is given this cell's data object.
	 */
	public CPGridViewCellBase clone() {
		RPDashboardSelectorCell cloneCell = new RPDashboardSelectorCell(false, "x");
		cloneCell.setData(this.getData());
		return cloneCell;
	}

	private static double _SHARED_ICON_LAYOUT_PERCENTAGE = 0.5;
}
