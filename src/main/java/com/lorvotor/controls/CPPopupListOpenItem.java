/*
 * A list item drawn in the theme foreground color with a bold font, with its text color following
 * the icon. The constructor that takes no icon uses the open icon from the shared icon set. Its
 * own identifier keeps its bold cells from being reused for plain items.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

//! @private
public class CPPopupListOpenItem extends CPPopupListItem {
	public CPPopupListOpenItem(PathIcon icon, String text, Object tag, CancellableObjectBlock action) {
		super(	icon, 
				ThemeManager.theme().getForegroundColor().getColor(),
				true, text, tag, action);
	}

	public CPPopupListOpenItem(String contextId, PathIcon icon, String text, Object tag, CancellableObjectBlock action) {
		this(icon, text, tag, action);
		_contextId = contextId;
	}
	
	public CPPopupListOpenItem(String text, Object tag, CancellableObjectBlock action) {
		super(	UIPathIcons.icons().getOpenIcon(),
				ThemeManager.theme().getForegroundColor().getColor(),
				true, text, tag, action);
	}
	
	protected Typeface resolveFont() { return ThemeManager.theme().getBoldFont(); }

	public String getCellIdentifier() {
		return "openItem";
	}
}
