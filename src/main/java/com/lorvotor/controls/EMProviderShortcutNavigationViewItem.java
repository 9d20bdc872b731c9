/*
 * Provides a navigation item for a provider shortcut. Its overflow menu has a single remove entry
 * that deletes the shortcut by id from the current user file.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

 class EMProviderShortcutNavigationViewItem extends EMContentNavigationViewItem
{

	public EMProviderShortcutNavigationViewItem(String shortcutId, ObjectBlock itemClick)
	{
		
		setupShortcut(shortcutId, itemClick);
		// The id is kept so the delete callback built later in resolveOverflowItems can find the
		// shortcut.
		_shortcutId = shortcutId;
		
	}

	String _shortcutId;
	
	public ArrayList resolveOverflowItems(CPGridViewItemOverflowCell baseCell)
	{
		ArrayList retval = new ArrayList<CPPopupListItem>();
		retval.add(new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.remove),null, new CancellableObjectBlock() {
					@Override
					public boolean invoke(Object param)
					{
						EMUserFileManager.getUserFile().deleteShortcut(_shortcutId, true);
						// Returns true after the deletion.
						return true;
					}
				}));
		return retval;
	}

}
