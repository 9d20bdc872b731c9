/*
 * Navigation item for the file members screen. It passes the file, its permissions, the pin flag
 * and the finished callback to EMCloudFileMembersView, and takes title changes back from that
 * view. When a file identifier is known, it also registers for cloud file notifications. The first
 * notification unregisters it and sets the title to the file name. Whichever of these sets the
 * title calls notifyTitleReady. unload releases the registration if none has arrived yet.
 */
package com.lorvotor.controls;

class EMCloudFileMembersNavigationViewItem extends EMPrimaryNavigationViewItem implements EMCloudFileDelegate
{
	public static String pathPart	= "fileMembers";
	
	String						_title;
	CloudFile							_file;
	EMFileMembersPermissions	_permissions;
	boolean						_isPinningFile;
	DoubleObjectBlock				_finishedBlock;
	
	
	// this is used if we do a late request for the file
	String _fileIdentifier;
	/**
	 * Non-null only while a notification registration is active; cloudFileReceived and unload use
	 * it to decide whether to unregister.
	 */
	String _keyReg;

	public EMCloudFileMembersNavigationViewItem(CloudFile file, EMFileMembersPermissions permissions, boolean isPinningFile, DoubleObjectBlock finishedBlock)
	{
		_file = file;
		_permissions = permissions;
		_isPinningFile = isPinningFile;
		_finishedBlock = finishedBlock;
		
		// A null file means there is no identifier and no registration, so the title falls back to
		// the localized default.
		_fileIdentifier = _file != null ? _file.getIdentifier() : null;
		
		if (_fileIdentifier != null)
		{
			_keyReg = EMCloudFileManager.registerForNotifications(_fileIdentifier, this);
		}
	}

	@Override
	public String getUniqueIdentifier()
	{
		return getPath();
	}

	public String getPath()
	{
		return pathPart;
	}

	@Override
	public String getTitle()
	{
		// Because the identifier comes from the file, this condition holds only when no title has
		// been set and no file was given. With a file and no title yet, the method returns null.
		if (_title == null && (_fileIdentifier == null || _keyReg == null) && _file == null)
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.manageMembers);
		}
		return _title;
	}

	@Override
	public EMPrimaryNavigationViewBase createDisplayView()
	{
		StringBlock changeTitle = new StringBlock()
		{
			public void invoke(String title)
			{
				setTitle(title);
			}
		};
		return new EMCloudFileMembersView(_file, _permissions, _isPinningFile, changeTitle, _finishedBlock, this);
	}
	
	//region EMCloudFileDelegate
	
	@Override
	public void cloudFileReceived(CloudFile file)
	{
		// The registration is removed after the first notification, so at most one file name ever
		// reaches the title this way.
		EMCloudFileManager.unregisterNotifications(_keyReg, _fileIdentifier);
		_keyReg = null;
		
		// A null file leaves the title unchanged.
		if (file != null)
		{
			setTitle(file.getName());
		}
	}
	
	private void setTitle(String title)
	{
		_title = title;
		// Both the notification path and the view's title callback go through here, so the
		// navigation bar is told about every title change.
		notifyTitleReady();
	}
	
	//endregion
	
	//region Overrides
	
	@Override
	public void unload()
	{
		super.unload();
		// Skips the unregister when cloudFileReceived has already released the registration.
		if (_keyReg != null)
		{
			EMCloudFileManager.unregisterNotifications(_keyReg, _fileIdentifier);
		}
	}
	
	//endregion
	
	//region EMAnalytics

	@Override
	public String getAnalyticsPath()
	{
		return "fileMembers";
	}
	
	//endregion
	
	//region EMNavigationItem

	@Override
	public boolean getHasNavBarLargeScreen()
	{
		return true;
	}
	
	@Override
	public boolean getHasNavBarSmallScreen()
	{
		return true;
	}
	
	//endregion
}
