/*
 * Base tab that registers for user-file notifications when constructed and unregisters in unload.
 * Its user-state document is the workspace itself, and its type is looked up through EMManager.
 */
package com.lorvotor.controls;

abstract class SPEvoUserFileBaseNavigationTabItem extends EMPrimaryNavigationTabItem implements EMUserFileDelegate
{
    abstract public String getWorkspaceId();
	
	public SPEvoUserFileBaseNavigationTabItem() {
		_regId = EMUserFileManager.registerUserFileNotifications(_regId, this);
	}
	
	public String getUserStateDocType() {
		return EMManager.docTypeForDocId(getUserStateDocId());
	}
	
	public String getUserStateDocId() { return getWorkspaceId();}
	
	public void unload() {
		super.unload();
		// Nulling the id means a second unload does not unregister again.
		if (_regId != null) {
			EMUserFileManager.unregisterUserFileNotifications(_regId);
			_regId = null;
		}
	}
	
	public void updatedUserFileReceived(EMUserFile userFile) {
	}
	
	String _regId;

}
