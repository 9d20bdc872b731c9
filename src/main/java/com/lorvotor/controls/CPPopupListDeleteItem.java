/*
 * A list item drawn in the theme's error text color, with its text color following the icon. It
 * has its own cell identifier, so its cells are reused apart from those of plain items.
 */
package com.lorvotor.controls;

	public class CPPopupListDeleteItem extends CPPopupListItem {
		//region Initialization
		public CPPopupListDeleteItem(PathIcon icon, String text, Object tag, CancellableObjectBlock action) {
			super(	icon, 
					ThemeManager.theme().getErrorColorTextOnly().getColor(),
					true, text, tag, action);
		}

		public CPPopupListDeleteItem(String contextId, PathIcon icon, String text, Object tag, CancellableObjectBlock action) {
			this(icon, text, tag, action);
			_contextId = contextId;
		}
		//endregion
		
		//region Methods
		public String getCellIdentifier() {
			return "deleteItem";
		}
		//endregion
	}
