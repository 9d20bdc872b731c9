/*
 * Button that shows how many items are selected and, when clicked, opens its popup list above
 * itself. The count comes only from callers through updateItemsCount.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMSimpleSelectorButton 
	extends CPIconLabelButton {

	//region Members

	ArrayList _popupItems;
	int _itemsCount;
	//endregion

	//region Constructor

	public EMSimpleSelectorButton(String defaultTitle, ArrayList popupItems) {

		super(defaultTitle, CPIconButtonStyle.STANDARD, true);

		this._popupItems = popupItems;
		// Starts at 0, so the button is disabled until a caller reports a count.
		this.updateItemsCount(0);
	}

	//endregion

	//region Methods
    protected void handleClick(int offsetX, int offsetY) {

        super.handleClick(offsetX, offsetY);

		int count = _popupItems.size();

		// Clears every item's selection flag so the list opens with nothing marked; each item must
		// be a CPPopupListItemBase or the cast throws.
		for(int i = 0; i < count; i++) {

			((CPPopupListItemBase)_popupItems.get(i)).isSelected = false;
		}

		CPPopupManager.showList(this, this, _popupItems, CPPopupPosition.ABOVE, null, null);
	}

    public void updateItemsCount(int count) {

		this._itemsCount = count;

		if(_itemsCount == 0) {

			this.disable();
		}
		else {

			this.enable();
		}

		// Singular text only for exactly 1, so a count of 0 uses the plural key.
		if(_itemsCount == 1) {

			this.setText(NativeStringUtility.convertNumberToString(_itemsCount) + " " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.itemSelected));
		}
		else {

			this.setText(NativeStringUtility.convertNumberToString(_itemsCount) + " " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.itemsSelected));
		}
	}
	//endregion
}
