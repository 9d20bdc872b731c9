/*
 * Shows a cloud provider folder as a grid or list of files and adds the actions around it: a New
 * menu for uploading and creating folders, a per-file overflow menu, checkbox selection and
 * tracking of uploads in progress. Cell setup reads upload state from CPMemoryStateManager under a
 * key built from the provider identifier and the item's unique identifier, and uploads started
 * here use the same provider and identifier. Upload listeners registered in getUploadFiles report
 * back through uploadStateChanged, which resyncs the listing, and uploadComplete shows one summary
 * message worded by _selectedUploadCount. Delete and create-folder requests are kept in fields so
 * unload can cancel them, and each success or error handler clears its field.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts both as the checkbox state delegate for its cells and as the upload notification delegate
 * passed to EMFileUploadManager.
 */
public class EMContentNavigationView extends EMContentNavigationViewBase implements CPCheckedItemStateDelegate, EMFileUploadNotificationDelegate
{
	/**
	 * Pending create-folder request; set by createNewFolder, cleared by its success or error
	 * handler, and cancelled by unload.
	 */
	Request _createFolderReq;
	/**
	 * Pending delete request; set by deleteFile, cleared by deleteSuccess or deleteError, and
	 * cancelled by unload.
	 */
	Request _deleteReq;
	/**
	 * Countdown reused by ensureFilesAfterCancel to end interval syncing after a cancel.
	 */
	CPTimer _tempTimer;

	/**
	 * Maps each upload's file id to the hash returned by registerUploadStateListener, which
	 * unregisterUploadStateListener needs; null when nothing is registered.
	 */
	HashMap _fileUploadListeners;

	/**
	 * Number of files picked for upload since the last uploadComplete, used there only to choose
	 * singular or plural wording.
	 */
	int _selectedUploadCount;

	public EMContentNavigationView(EMContentNavigationViewItem item, String path, String providerId, boolean getFoldersOnly, ObjectBlock signIntoProviderBlock)
	{
		this(item, path, providerId, null, getFoldersOnly, signIntoProviderBlock);
	}
	public EMContentNavigationView(EMContentNavigationViewItem item, String path, String providerId, CloudFile owner, boolean getFoldersOnly, ObjectBlock signIntoProviderBlock)
	{
		super(item, path, providerId, owner, getFoldersOnly, signIntoProviderBlock);
	}	


	/**
	 * Adds the New menu only when files have been received, a file manager exists for the
	 * provider, files may be added to the current folder, and the view is not a cloud storage
	 * picker.
	 */
	protected void addBarItems(ArrayList barItems)
	{
		super.addBarItems(barItems);
		EMContentNavigationViewItem item = (EMContentNavigationViewItem)getItem();

		if (this.getFiledReceived())
		{
			CloudFileManager fileManager = CloudProviderTypeUtility.createFileManagerForProvider(item.getProvider());
			String path = item.getFilePath();
			// A null item path falls back to the manager's root path for the canAddFileInFolder
			// check.
			if (path == null && fileManager != null)
			{
				path = fileManager.getRootPath();
			}
			if (fileManager != null && fileManager.canAddFileInFolder(path) && !item.getIsCloudStorageSelectionView())
			{
				// The menu's entries are filled on demand by setAddItems through the ListBlock.
				barItems.add(new EMPrimaryNavigationViewNavBarMainAddItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.newKeyword), null, null, null, new ListBlock() {
					public void invoke(ArrayList items)
					{
						setAddItems(items);
					}
				}));
			}
		}
	}

	/**
	 * Upload is offered only when both the item and the provider's manager support uploading;
	 * Create Folder is always added, after Upload when present.
	 */
	private void setAddItems(ArrayList items)
	{
		EMContentNavigationViewItem item = (EMContentNavigationViewItem)getItem();
		CloudFileManager fileManager = CloudProviderTypeUtility.createFileManagerForProvider(item.getProvider());

		if (item.getSupportsFileUpload() && fileManager.getSupportsFileUpload())
		{
			items.add(new EMRootActionItem(EMIcons.icons().getUploadIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.upload), new ObjectBlock() {
				public void invoke(Object sender)
				{
					// Goes through delayFilePicker, which closes the top-most popup before the
					// picker opens.
					delayFilePicker((CPViewBase)sender);
				}
			}, false));
		}

		items.add(new EMRootActionItem(EMIcons.icons().getAddFolderIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.createFolder), new ObjectBlock() {
			public void invoke(Object sender)
			{
				addFolder((CPViewBase)sender);
			}
		}));	
	}

	/**
	 * Casts the cell data to CloudFile and routes by display mode; any mode other than GRID or
	 * LIST_VIEW leaves the cell unchanged.
	 */
	public void setCellDataSet(final CPGridViewCellBase cell)
	{
		Object dataItem = cell.getData();

		CloudFile file = (CloudFile)dataItem;

		if (this.getDisplayMode() == EMContentNavigationDisplayMode.GRID)
		{
			this.setCellDataGrid((EMCloudNavigationViewCell)cell, file);
		}
		else if (this.getDisplayMode() == EMContentNavigationDisplayMode.LIST_VIEW)
		{
			this.setCellDataList((EMContentNavigationViewCellBase)cell, file);
		}	
	}

	private void setCellDataGrid(EMCloudNavigationViewCell cell, CloudFile file)
	{
		// handleFolders returns true only for a non-folder while folders-only mode is on; that
		// cell is already disabled with no checkbox, so the selection setup below is skipped.
		boolean isFolder = handleFolders(cell, file);

		if (!isFolder)
		{
			// Only files accepted by canSelectFile get a checkbox; radio style follows
			// single-selection mode.
			if (this.canSelectFile(file))
			{
				cell.setIsRadioButton(this.getSingleSelection());
				cell.setCheckedStateDelegate(this);

				// enable check box selection
				cell.setEditMode((this.getIsInSelectionMode() ? (file.getIsFolder() ? CPGridViewCheckBoxEditMode.CHECK_BOX_HIT_AREA : CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA) : CPGridViewCheckBoxEditMode.NONE)); 
			}
			else
			{
				cell.setEditMode(CPGridViewCheckBoxEditMode.NONE);
			}
		}			

		// Looks up an upload whose file id equals this file's path identifier.
		EMFileUploadInfo uploadInfo = getFileUploadInfo(file.getPathIdentifier());
		if (uploadInfo != null)
		{
			// A finished upload swaps in the uploaded file for the setup below and resyncs; a
			// cancelled one hides the overlay and resyncs; any other state, such as uploading or
			// error, binds the cell to the upload info and shows progress.
			if (uploadInfo.getState() == UploadState.UPLOADED)
			{
				file = uploadInfo.getFile();
				cell.hideUploadViews();
				syncFiles(true);
			}
			else if (uploadInfo.getState() == UploadState.CANCELLED)
			{
				cell.hideUploadViews();

				syncFiles(true);
			}
			else // Keep Uploading/Error
			{
				cell.registerUpload(uploadInfo);
				cell.showUploadViews();
			}
		}
		else
		{
			cell.hideUploadViews();
		}			

		// Uses the possibly replaced file, so a finished upload shows the uploaded file's data.
		CloudFileUtility.setupCloudFileItemCell(file, cell);

		// The overflow button is hidden whenever selection mode is on.
		if (getIsInSelectionMode())
		{
			cell.setOverflowVisiblity(false);
		}
		else
		{
			cell.setOverflowVisiblity(this.fileHasOverflowOptions(file));
		}
	}

	/**
	 * A list row is made of several cells told apart by column id, so each call fills only the
	 * column that its cell represents.
	 */
	private void setCellDataList(EMContentNavigationViewCellBase cell, CloudFile file)
	{
		// The selection highlight is applied to every column in selection mode, before the
		// column-specific setup.
		if(getIsInSelectionMode())
		{
			boolean isSelected = getItem().getSelectionManager().isDocumentSelected(file);
			cell.setSelectedState(isSelected);
		}

		// Enables or disables the cell for folders-only mode; the result is used only by the
		// last-modified column.
		boolean isFolder = handleFolders(cell, file);

		if (cell.getIdentifier().equals(TITLE_CELL_ID))
		{
			EMContentNavigationViewTitleCell c = (EMContentNavigationViewTitleCell)cell;	

			// Don't show the author as the secondary text when the owner column is shown
			String author = "";
			// Example: author "A" with the owner column hidden gives subtext "A"; with the column
			// shown, or with a null or empty author, the subtext is empty.
			if(file.getAuthor() != null && file.getAuthor().length() > 0 && this.showOwnerColumn == false)
			{
				author = file.getAuthor();
			}
			c.getTextLabel().setText(file.getName());
			c.getSubTextLabel().setText(author);

			c.setIconOutline(false);
			c.setIcon(CloudFileUtility.resolveIconForFile(file));
			// The title column never shows an overflow button; list rows carry it in the
			// last-modified or overflow column.
			c.setOverflowVisiblity(false);
		}
		else	if (cell.getIdentifier().equals(OWNER_CELL_ID))
		{
			cell.getTextLabel().setText(file.getAuthor());
		}
		else	if (cell.getIdentifier().equals(LASTMODIFIED_CELL_ID))
		{
			// A date is shown only when it exists, is not the platform's null date and gives a
			// non-negative number of seconds; it is converted to local time before formatting, and
			// otherwise the column is blank.
			boolean isDateNull = file.getModifiedDate() == null || NativeDateUtility.dateIsNull(file.getModifiedDate().getRawDate());

			boolean isValidModifiedDate = !isDateNull && file.getModifiedDateInSeconds() >= 0;

			if (!isDateNull && isValidModifiedDate)
			{
				cell.getTextLabel().setText(file.getModifiedDate().cloneAsLocal().getSimpleDateString());
			}
			else
			{
				cell.getTextLabel().setText("");
			}

			// Without selection support the overflow button is shown in this column and anchors
			// the popup highlight.
			if (!this.getItem().supportsSelection())
			{
				cell.setOverflowVisiblity(this.fileHasOverflowOptions(file));		
				cell.setOverridePopupHighlightView(cell.getOverFlowButton());
			}

			// Checkbox setup for list rows lives on this column and follows the same rules as the
			// grid.
			if (!isFolder)
			{		
				if (this.canSelectFile(file))
				{
					cell.setIsRadioButton(this.getSingleSelection());
					cell.setCheckedStateDelegate(this);

					// enable check box selection
					cell.setEditMode((this.getIsInSelectionMode() ? (file.getIsFolder() ? CPGridViewCheckBoxEditMode.CHECK_BOX_HIT_AREA : CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA) : CPGridViewCheckBoxEditMode.NONE)); 
				}
				else
				{
					cell.setEditMode(CPGridViewCheckBoxEditMode.NONE);
				}
			}	
		}
		else	if (cell.getIdentifier().equals(OVERFLOW_CELL_ID))
		{
			cell.setOverflowVisiblity(this.fileHasOverflowOptions(file));		
			cell.setOverridePopupHighlightView(cell.getOverFlowButton());
		} 
	}

	/**
	 * Only pin-enabled files are selectable; when the item supplies a selection block it decides
	 * for those files, and files that are not pin-enabled are never selectable.
	 */
	protected boolean canSelectFile(CloudFile file)
	{
		EMContentNavigationViewItem i = (EMContentNavigationViewItem)getItem();
		if (file.pinEnabled())
		{
			if (i.getSupportsSelectionForFileBlock() != null)
			{
				return i.getSupportsSelectionForFileBlock().invoke(file);
			}
			else
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns true only for a non-folder shown while folders-only mode is on, after disabling it
	 * and removing its checkbox; every other item is explicitly enabled, which resets a cell that
	 * an earlier call disabled.
	 */
	private boolean handleFolders(EMContentNavigationViewCellBase cell, CloudFile file)
	{
		boolean isFolder = file.getIsFolder();		
		if (!isFolder && this.getGetFoldersOnly())
		{
			cell.disable();
			// Remove the check box view for files when only folders are shown
			cell.setEditMode(CPGridViewCheckBoxEditMode.NONE);
			return true;
		}

		cell.enable();
		return false;
	}

	/**
	 * Unregisters every recorded listener by file id and hash, then drops the map, so a later call
	 * does nothing until getUploadFiles builds a new one.
	 */
	private void unregisterAllFileUploadListeners()
	{
		if (_fileUploadListeners != null)
		{
			ArrayList keys = NativeDictionaryUtility.getKeys(_fileUploadListeners);
			for (int i = 0; i < keys.size(); i++)
			{
				String fileId = (String)keys.get(i);
				String hash = (String)_fileUploadListeners.get(fileId);
				EMFileUploadManager.unregisterUploadStateListener(fileId, hash);
			}
			_fileUploadListeners = null;
		}
	}

	/**
	 * Reacts only to final states, cancelled, error or uploaded, each of which resyncs the
	 * listing; a cancel also passes a block that runs ensureFilesAfterCancel, and other states are
	 * ignored here.
	 */
	public void uploadStateChanged(EMFileUploadInfo uploadInfo)
	{
		if (uploadInfo.getState() == UploadState.CANCELLED || uploadInfo.getState() == UploadState.ERROR || uploadInfo.getState() == UploadState.UPLOADED)
		{
			ArrayList files = this.getUploadFiles();
			if (files != null && files != null && files.size() > 0)
			{

			}

			if (uploadInfo.getState() == UploadState.CANCELLED)
			{
				this.syncFiles(true, true, false, new ExecutionBlock() {
					public void invoke()
					{
						ensureFilesAfterCancel();
					}
				});
			}
			else
			{
				this.syncFiles(true, true, false, null);
			}
		}
	}

	/**
	 * Starts repeated file syncing and arms a countdown that stops it, so the listing keeps
	 * refreshing for a limited period after a cancel.
	 */
	private void ensureFilesAfterCancel()
	{
		initializeFileSyncingTimer();
		this.syncFilesInIntervals(0, 0.5);

		// The timer is created once and reused; a running countdown is stopped first, so a second
		// cancel restarts the period instead of leaving two countdowns.
		if (_tempTimer == null)
		{
			_tempTimer = new CPTimer();
		}
		else if (_tempTimer.getIsActive())
		{
			_tempTimer.stop();
		}

		// Stop syncing files 10 seconds after a cancel operation is triggered
		_tempTimer.start(10, new AnimationTickBlock() {
			public void invoke(double amount)
			{
				// Syncing stops only when the reported amount is exactly 1; other ticks do
				// nothing.
				if(amount == 1)
				{
					stopFileSyncingTimer();
				}

			}
		});
	}

	/**
	 * Success takes precedence: any successful upload gives a positive message even if others
	 * failed, and the error message appears only when none succeeded. Example: 3 picked with 2
	 * successes and 1 failure shows filesUploaded; 1 picked with 0 successes and 1 failure shows
	 * fileFailedToUpload. With zero of both nothing is shown.
	 */
	public void uploadComplete(int successfulUploads, int failures)
	{
		if (successfulUploads > 0)
		{
			if (_selectedUploadCount > 1)		
				CPPopupManager.notifyPositiveMessage(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.filesUploaded), null, null);			
			else
				CPPopupManager.notifyPositiveMessage(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.fileUploaded), null, null);	
		}
		else if (failures > 0)
		{
			if (_selectedUploadCount > 1)		
				CPPopupManager.notifyErrorMessage(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.filesFailedToUpload), null, null);		
			else
				CPPopupManager.notifyErrorMessage(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.fileFailedToUpload), null, null);
		}
		// Reset so the next batch counts from zero.
		_selectedUploadCount = 0;
	}

	/**
	 * Rebuilds the listener map from scratch: this view's earlier registrations are removed first,
	 * then each stored upload info gets a listener and a placeholder CloudFile, returned in stored
	 * order.
	 */
	public ArrayList getUploadFiles()
	{
		this.unregisterAllFileUploadListeners();

		_fileUploadListeners = new HashMap();

		EMContentNavigationViewItem item = (EMContentNavigationViewItem)this.getItem();

		// The key pairs the provider identifier with this item's unique identifier, from the same
		// provider and identifier that uploadFiles passes to uploadFilesToProvider.
		String uploadKey = EMFileUploadManager.resolveMemoryKey(item.getProvider().getIdentifier(), item.getUniqueIdentifier());

		ArrayList uploadInfos = CPMemoryStateManager.getListValue(uploadKey);

		ArrayList files = new ArrayList();
		for (int i = 0; i < uploadInfos.size(); i++)
		{
			EMFileUploadInfo w = (EMFileUploadInfo)uploadInfos.get(i);
			String hash = EMFileUploadManager.registerUploadStateListener(w, null, this);
			_fileUploadListeners.put(w.getFileId(), hash);			

			CloudFile file = EMFileUploadUtility.createUploadFile(w);
			files.add(file);
		}	

		return files;
	}

	/**
	 * Linear scan of the same stored list; returns the first info whose file id equals fileId, or
	 * null when none matches.
	 */
	private EMFileUploadInfo getFileUploadInfo(String fileId)
	{
		EMContentNavigationViewItem item = (EMContentNavigationViewItem)this.getItem();

		String uploadKey = EMFileUploadManager.resolveMemoryKey(item.getProvider().getIdentifier(), item.getUniqueIdentifier());

		ArrayList uploadInfos = CPMemoryStateManager.getListValue(uploadKey);

		for (int i = 0; i < uploadInfos.size(); i++)
		{
			EMFileUploadInfo w = (EMFileUploadInfo)uploadInfos.get(i);

			if (w.getFileId().equals(fileId))
			{
				return w;
			}
		}	

		return null;
	}

	/**
	 * Parent teardown runs first, then listeners are unregistered and any pending delete or
	 * create-folder request is cancelled and cleared.
	 */
	public void unload()
	{
		super.unload();
		this.unregisterAllFileUploadListeners();

		if (_deleteReq != null)
		{
			_deleteReq.cancel();
			_deleteReq = null;
		}
		if (_createFolderReq != null)
		{
			_createFolderReq.cancel();
			_createFolderReq = null;
		}
	}

	/**
	 * Adds an edit entry that opens the file externally; online chooses browser opening, and the
	 * final copies let the block use both values later.
	 */
	public void addItemForFileOpen(CPGridViewCellBase cell, CloudFile file, ArrayList items, String title, boolean online)
	{
		final CloudFile cloudFile = file;
		final boolean openInBrowser = online;		
		items.add(new CPPopupListItem(EMIcons.icons().getEditIcon(), title, cell, new CancellableObjectBlock() {
			public boolean invoke(Object sender)
			{
				openInExternalApp(cloudFile, openInBrowser);

				return true;
			}
		}));
	}

	/**
	 * Selection mode needs both selection support and an existing selection manager, which is what
	 * lets the callers below use the manager without a null check.
	 */
	private boolean getIsInSelectionMode()
	{
		return getItem().supportsSelection() && getItem().getSelectionManager() != null;
	}

	private boolean getSingleSelection()
	{
		return this.getIsInSelectionMode() && getItem().getSelectionManager().getSingleSelectionMode();
	}

	/**
	 * Builds a cell's overflow menu in this order: Open and a spacer; outside selection mode the
	 * edit, dashboard, download and permission entries; in any mode the shortcut and properties
	 * entries; outside selection mode the app's extension items and Delete. Returns an empty list
	 * when no generic file can be built from the cell data.
	 */
	public ArrayList resolveOverflowItems(CPGridViewCellBase cell)
	{
		ArrayList items = new ArrayList();	
		EMContentNavigationViewItem viewItem = (EMContentNavigationViewItem)this.getItem();

		// A generic file for this view's provider is built from the cell data, and the owner info
		// set below goes on that object.
		final CloudFile file = (CloudFile)EMCloudFileManager.createGenericCloudFile((CloudFile)cell.getData(), this.getProvider().getIdentifier(), getProvider().getProvider());

		if (file == null)
		{
			return items;
		}

		String openInExternalApp = CloudProviderTypeUtility.getCloudFileOpenInAppTitle(file);
		String advancedEdit = CloudProviderTypeUtility.getCloudFileEditInAppTitle(file);

		// A missing owner name, given name or email is filled from the provider's userInfo JSON.
		if (file.getProviderOwnerName() == null || file.getProviderOwnerGivenName() == null || file.getProviderOwnerEmail() == null)
		{
			ProviderBase providerBase = viewItem.getProvider();
			if (providerBase != null)
			{
				file.setCloudFileOwnerInfo(providerBase.resolveJSONForKey("userInfo"));
			}
		}

		// Falls back to the generic Open label when the provider gives no specific title.
		if (openInExternalApp == null)
		{
			openInExternalApp = NativeEMLocalizeUtil.localize(EMLocalizationKeys.open);
		}

		items.add(new CPPopupListOpenItem(openInExternalApp, cell, new CancellableObjectBlock() {
			public boolean invoke(Object sender)
			{

				// Browser or app opening follows the user's default preference.
				openInExternalApp(file, EMUserFileManager.getUserFile().getDefaultOpenFilesInBrowser());
				return true;
			}
		}));	

		items.add(new CPPopupListItemSpacer()); // Seperation from Open Option
		// Tracks whether any entry follows the first spacer, so the later spacer is added only
		// when it separates something.
		boolean addedItemToList = false;

		if (!this.getIsInSelectionMode())
		{
			// Support online editing right away.
			if (CloudFileUtility.supportsOpenInAppForFile(file) && !CPStringUtility.isNullOrEmpty(advancedEdit))
			{
				// Google files get one edit entry; other files get an app edit entry plus, when
				// the app supports an open preference, a browser entry whose title adds the
				// localized online suffix.
				if (CloudProviderTypeUtility.isGoogle(file))
				{
					addItemForFileOpen(cell, file, items, advancedEdit, false);
				}
				else
				{		
					this.addItemForFileOpen(cell, file, items, advancedEdit, false);
					if (EMApplicationInfo.getAppInfo().getSupportsOpenFilePreference())
					{
						this.addItemForFileOpen(cell, file, items, advancedEdit + NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.online), true);
					}
				}	 
				addedItemToList = true;
			}

			// Dashboard creation is offered only for the Excel or GoogleSpreadSheet types; its
			// block receives the original cell data, not the generic file.
			if (file.getType() != null && (file.getType().equals("Excel") || file.getType().equals("GoogleSpreadSheet")))
			{
				items.add(new CPPopupListItem(EMIcons.icons().getDashboardIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.createDashboard), cell.getData(),new CancellableObjectBlock() {
					public boolean invoke(Object sender)
					{
						dashboardFromExcel((CloudFile)sender);
						return true;
					}
				}));
				addedItemToList = true;
			}
			
			// The overflow button, when the cell has one, anchors the download flow instead of the
			// whole cell.
			CPViewBase providerSafeCell = cell.supportsOverflow() ? ((CPGridViewItemOverflowCell)cell).getOverFlowButton() : cell;

			// Download needs both platform support and a download-enabled file.
			if(PlatformInfo.getSupportsFileDownload())
			{
				if (file.getDownloadEnabled())
				{			
					final CPViewBase relativeView = providerSafeCell;
					items.add(new CPPopupListItem(EMIcons.icons().getDownloadIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.download), file, new CancellableObjectBlock() {
						public boolean invoke(Object sender)
						{
							viewItem.getProvider();
							EMDownloadFileManager.downloadFile(relativeView, convertToGenericCloudFile((CloudFile)sender), _parentIdentifier);
							return true;
						}
					}));
					addedItemToList = true;
				}
			}

			// File owners get two entries, permissions and members, both showing dialogs for the
			// generic file.
			if (EMCloudFileManager.manager().hasFileOwnerPermissions(file))
			{
				items.add(new CPPopupListItem(EMIcons.icons().getLockIcon(), CloudFileUtility.resolveFilePermissionsTitle(file), file, new CancellableObjectBlock() {
					public boolean invoke(Object sender)
					{
						EMCloudFileManager.manager().showFilePermissions(file);		
						return true;
					}
				}));
				items.add(new CPPopupListItem(EMIcons.icons().getShareIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedWith), file, new CancellableObjectBlock() {
					public boolean invoke(Object sender)
					{
						EMCloudFileManager.manager().showCloudFileMembersPermissions(file);		
						return true;
					}
				}));
				addedItemToList = true;
			}
		}

		// Show options regardless if in selection mode
		if(EMUserFile.isMyFile(file) && file.getIsFolder() && viewItem.getPreventShortcutting() == false)
		{
			// User-owned folders toggle a shortcut when shortcutting is not prevented: an existing
			// shortcut at this location is offered for removal by its identifier, otherwise one is
			// added with the file's provider, location and name.
			EMProviderShortcut shortcut = EMUserFileManager.getUserFile().getShortcutByLocation(file.getPathIdentifier());
			if(shortcut != null)
			{
				String removeShortcutTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.removeShortcut);				
				items.add(new CPPopupListItem(EMIcons.icons().getRemoveFolderIcon(), removeShortcutTitle, shortcut.getIdentifier(),new CancellableObjectBlock() {
					public boolean invoke(Object sender)
					{
						EMUserFileManager.getUserFile().deleteShortcut((String)sender, true);
						return true;
					}
				}));
				addedItemToList = true;
			}
			else
			{
				String addShortcutTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.addShortcut);
				items.add(new CPPopupListItem(EMIcons.icons().getCreateFolderIcon(), addShortcutTitle, file,new CancellableObjectBlock() {
					public boolean invoke(Object sender)
					{
						EMProviderShortcut shortcut = new EMProviderShortcut();
						shortcut.setProviderId(file.getProviderId());
						shortcut.setLocation(file.getPathIdentifier());
						shortcut.setName(file.getName());
						EMUserFileManager.getUserFile().addShortcut(shortcut);
						return true;
					}
				}));
				addedItemToList = true;
			}		
		}

		// Properties need both view-properties data and support for them on the file.
		if (file.getViewProperties() != null && file.getSupportsViewProperties())
		{
			items.add(new CPPopupListItem(EMIcons.icons().getInformationIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewProperties), file, new CancellableObjectBlock() {
				public boolean invoke(Object sender)
				{
					displayViewProperties(file);
					return true;
				}
			}));
			addedItemToList = true;
		}

		if (!this.getIsInSelectionMode())
		{			
			if (addedItemToList)
			{
				items.add(new CPPopupListItemSpacer());
			}

			// The app can append its own file items, anchored to the overflow button when the cell
			// has one.
			CPInteractionView relativeView = cell.supportsOverflow() ? ((CPGridViewItemOverflowCell)cell).getOverFlowButton() : cell;
			EMApplication.getAppInfo().extendFileOverflowItems(relativeView, items, null, this.convertToGenericCloudFile(file), null, null);	

			// Delete appears only for the user's own files with delete enabled, after a spacer
			// when the list already has entries.
			if (EMUserFile.isMyFile(file) && file.getDeleteEnabled())
			{
				if (items.size() > 0)
				{
					items.add(new CPPopupListItemSpacer());
				}

				String deleteTitle;
				{
					GenericCloudFile genericCloudFile = convertToGenericCloudFile(file);
					String contentProviderTitle = CloudProviderTypeUtility.convertTypeToContentProviderTitle(this.getProvider().getProvider());
					deleteTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteFromProvider);

					// The %@ placeholder in the localized template is replaced with the provider's
					// title, e.g. a template "Delete from %@" with title T gives "Delete from T".
					deleteTitle = NativeStringUtility.replace(deleteTitle, "%@", contentProviderTitle);
				}

				items.add(new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(), deleteTitle, file,new CancellableObjectBlock() {
					public boolean invoke(Object sender)
					{
						// Deletion waits for confirmation in askToDeleteFile.
						askToDeleteFile(cell);				
						return true;
					}
				}));
			}
		}	

		return items;
	}

	/**
	 * Chain: checkPermissions, then upsertCloudFile, then createFromExcel with the file the upsert
	 * returns; the failure block is empty, so an upsert failure shows nothing here.
	 */
	private void dashboardFromExcel(CloudFile data)
	{
		final GenericCloudFile genericCloud = convertToGenericCloudFile(data);
		EMCloudFileManager.manager().checkPermissions(genericCloud, this._parentIdentifier, new ObjectBlock() {
			public void invoke(Object sender)
			{
				EMCloudFileManager.upsertCloudFile(genericCloud, null, true, new ObjectBlock() {
					public void invoke(Object sender)
					{
						createFromExcel((CloudFile)sender);
					}					
				}, new ObjectBlock() {
					public void invoke(Object sender){}
				});
			}
		}, null, null);

	}

	private void createFromExcel(CloudFile data)
	{
		EMCloudFileCard.createDashboardFromExcel(data);
	}

	protected void displayViewProperties(CloudFile file)
	{
		EMContentViewPropertiesView fileDetails = new EMContentViewPropertiesView(file);	
		fileDetails.show();
	}

	/**
	 * Builds the confirmation title and description from localized templates with the provider
	 * title, as the menu does; only the confirming choice runs deleteFile, which shows a success
	 * message.
	 */
	protected void askToDeleteFile(CPGridViewCellBase cell)
	{
		String contentProviderTitle = CloudProviderTypeUtility.convertTypeToContentProviderTitle(this.getProvider().getProvider());
		String deleteTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteFromProvider);

		deleteTitle = NativeStringUtility.replace(deleteTitle, "%@", contentProviderTitle);

		String deleteDescription = NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteFromProviderDescription);

		deleteDescription = NativeStringUtility.replace(deleteDescription, "%@", contentProviderTitle);

		final CloudFile file = (CloudFile)cell.getData();
		CPPopupManager.ask(cell, deleteTitle, deleteDescription, NativeEMLocalizeUtil.localize(EMLocalizationKeys.yes), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme().getErrorColor().getNative(), file, new ObjectBlock() {
			public void invoke(Object sender)
			{
				deleteFile(file);
			}
		}, null);		
	}

	private void openInExternalApp(CloudFile cloudFile, boolean openInBrowser)
	{
		EMOpenFileHelper.openCloudFileExternal(openInBrowser, cloudFile, this._parentIdentifier);
	}

	private void deleteFile(CloudFile cloudFile)
	{
		deleteFile(cloudFile, true);
	}

	/**
	 * Deletes by path identifier; the request is stored in _deleteReq before it executes so unload
	 * can cancel it.
	 */
	private void deleteFile(final CloudFile cloudFile, final boolean showPositiveMessage)
	{
		_deleteReq = this.getCloudFileManager().deleteFile(cloudFile.getPathIdentifier(), new RequestSuccessBlock() {
			public void invoke(RequestBase request, Object json)
			{
				deleteSuccess(showPositiveMessage);
			}
		}, new CloudErrorBlock() {
			public void invoke(CloudError error)
			{
				deleteError(error, showPositiveMessage);
			}
		});
		_deleteReq.execute();
	}

	/**
	 * Resyncs the listing, confirms when asked to, and clears the request.
	 */
	void deleteSuccess(boolean showPositiveMessage)
	{	
		this.syncFiles(true);
		if (showPositiveMessage)
		{
			CPPopupManager.notifyPositiveMessage(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.itemDeletedNotificationMessage), null, null);		
		}
		_deleteReq = null;
	}

	/**
	 * A refresh-token error reloads the listing and shows no error; other errors show a generic
	 * message only when messages are enabled for this delete.
	 */
	void deleteError(CloudError error, boolean showPositiveMessage)
	{			
		boolean notifyError = true;

		if (EMCloudFileManager.manager().hasRefreshTokenError(this.getCloudFileManager(), error))
		{
			notifyError = false;
			// Reload the files instead of reporting the error
			this.syncFiles(true);
		}

		if (notifyError && showPositiveMessage)
		{
			CPPopupManager.notifyErrorMessage(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), null, null);
		}

		_deleteReq = null;
	}

	/**
	 * Decides whether a file's overflow button is shown: move, copy or pin enabled, or download
	 * enabled where the platform supports downloads. Example: a file with only download enabled
	 * shows the button only on such platforms.
	 */
	protected boolean fileHasOverflowOptions(CloudFile cloudFile)
	{
		boolean hasOverflowOptions = false;

		if(PlatformInfo.getSupportsFileDownload())
		{
			hasOverflowOptions =  cloudFile.getMoveEnabled() || cloudFile.getCopyEnabled() || cloudFile.pinEnabled() || cloudFile.getDownloadEnabled() ? true : false;	
		}
		else
		{
			hasOverflowOptions =  cloudFile.getMoveEnabled() || cloudFile.getCopyEnabled() || cloudFile.pinEnabled() ? true : false;
		}

		return hasOverflowOptions;
	}

	/**
	 * Asks for a folder name in a text popup anchored to relativeView and passes the entered name
	 * to createNewFolder.
	 */
	public void addFolder(final CPViewBase relativeView)
	{
		String newFolderTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.folderName);
		String createTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.create);
		String cancelTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel);
		CPPopupManager.showTextEditorPopup(relativeView, null, newFolderTitle, createTitle, cancelTitle, EMIcons.icons().getPlusIcon(), new StringBlock() {
			public void invoke(String folderName)
			{
				createNewFolder(folderName);
			}
		});
	}

	/**
	 * Creates the folder under the current path identifier; the name is captured so the handlers
	 * can report it or retry with it, and a null request from the manager is not executed.
	 */
	private void createNewFolder(final String folderName)
	{
		_createFolderReq = this.getCloudFileManager().createFolder(folderName, _pathIdentifier, new CloudFileBlock() {
			public void invoke(CloudFile folder)
			{
				createFolderSuccess(folder, folderName);
			}
		}, new CloudErrorBlock() {
			public void invoke(CloudError error)
			{
				createFolderError(error, folderName);
			}
		});

		if (_createFolderReq != null)
			_createFolderReq.execute();
	}

	/**
	 * Puts the entered name in the success message, resyncs and clears the request.
	 */
	void createFolderSuccess(CloudFile folder, String inputValue)
	{
		String newFolderSuccess = EMUtility.localizeStringWithParam(EMLocalizationKeys.newFolderSuccessMessage, inputValue);
		CPPopupManager.notifyPositiveMessage(this, newFolderSuccess, null, null);		
		syncFiles(true);

		_createFolderReq = null;
	}

	/**
	 * On a refresh-token error the upload error handler supplies a new manager and provider, which
	 * replace the view's own before the same folder name is retried; other errors show the error
	 * message.
	 */
	void createFolderError(CloudError error, final String folderName)
	{		
		boolean notifyError = true;

		if (EMCloudFileManager.manager().hasRefreshTokenError(getCloudFileManager(), error))
		{
			notifyError = false;
			EMFileUploadManager.handleUploadCloudError(getCloudFileManager(), error, false, this.getProvider(), new DoubleObjectBlock() {
				public void invoke(Object manager, Object provider)
				{
					setCloudFileManager((CloudFileManager)manager);
					setProvider((ProviderBase)provider);

					createNewFolder(folderName);
				}
			});
		}

		if (notifyError)
			CPPopupManager.notifyErrorMessage(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.newFolderErrorMessage), null, null);

		_createFolderReq = null;
	}

	/**
	 * Closes the top-most popup, then opens the picker from a block run through
	 * executeOnMainThread rather than directly.
	 */
	public void delayFilePicker(final CPViewBase relativeView)
	{
		CPPopupManager.closeTopMostPopup(false);
		NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {
			public void invoke()
			{
				showFilePicker(relativeView);
			}
		});
	}

	private void showFilePicker(CPViewBase relativeView)
	{
		EMFilePicker picker = new EMFilePicker(true, null);
		picker.openFileDialog(relativeView, new ObjectBlock() {
			public void invoke(Object sender)
			{
				// The picker hands back the chosen files as a list.
				ArrayList files = (ArrayList)sender;
				uploadFiles(files);
			}
		}, null, null);
	}

	/**
	 * Uploads with the same provider and unique identifier that getUploadFiles uses for the memory
	 * key; the resulting upload infos go to setUploadFiles.
	 */
	private void uploadFiles(ArrayList files)
	{
		EMContentNavigationViewItem item = (EMContentNavigationViewItem)this.getItem();
		EMFileUploadManager.uploadFilesToProvider(files, item.getProvider(), item.getUniqueIdentifier(), true, new ListBlock() {
			public void invoke(ArrayList uploadInfos)
			{
				setUploadFiles(files, uploadInfos);
			}
		});
	}

	/**
	 * Marks a placeholder for each new upload as selected, which has an effect only in selection
	 * mode, then adds the number of picked files to the count and reloads. Example: count 0 with 2
	 * files picked gives 2, so uploadComplete uses plural wording; a negative count is clamped to
	 * 0 first.
	 */
	private void setUploadFiles(ArrayList uploadFiles, ArrayList uploadInfos)
	{
		for (int i = 0; i < uploadInfos.size(); i++)
		{
			EMFileUploadInfo w = (EMFileUploadInfo)uploadInfos.get(i);
			CloudFile file = EMFileUploadUtility.createUploadFile(w);
			this.updateFileSelection(file, true);
		}

		if (_selectedUploadCount < 0)
			_selectedUploadCount = 0;

		_selectedUploadCount += uploadFiles.size();
		this.loadFiles();
	}

	/**
	 * Checkbox toggles pass doNotTriggerSelfEvent as true, unlike the two-argument form used for
	 * uploads.
	 */
	public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState state)
	{
		CloudFile file = (CloudFile)cell.getData();
		boolean isSelected = (state == CPCheckedState.CHECKED);
		this.updateFileSelection(file, isSelected, true);
	}

	/**
	 * Returns NOT_SET outside selection mode, otherwise the selection manager's state for the
	 * cell's file.
	 */
	public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell)
	{
		if (this.getIsInSelectionMode())
		{
			boolean selected = getItem().getSelectionManager().isDocumentSelected((CloudFile)cell.getData());
			return (selected ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);
		}

		return CPCheckedState.NOT_SET;
	}	

	protected void updateFileSelection(CloudFile file, boolean selected)
	{
		this.updateFileSelection(file,selected,false); 
	}

	/**
	 * Ignored outside selection mode; otherwise updates the selection and then the select button.
	 */
	protected void updateFileSelection(CloudFile file, boolean selected, boolean doNotTriggerSelfEvent)
	{
		if (this.getIsInSelectionMode())
		{
			this.updateSelection(file, selected, doNotTriggerSelfEvent);
			this.updateSelectButton();
		}
	}
}
