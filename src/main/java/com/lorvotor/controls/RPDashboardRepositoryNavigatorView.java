/*
 * Shows one folder of a dashboard repository as a grid and keeps it in step with file
 * notifications and the workspace's saved filter. The constructor either waits for a workspace
 * callback or calls workspaceReceived at once. workspaceReceived picks the folder, registers for
 * its notifications and refreshes the item. revealFileReceived then resolves the child ids, stores
 * them in _allFiles and passes them through filterRepo to gotFiles. Nav-bar, overflow and footer
 * actions start uploads or create folders. New folders push the filter back to "everything" if the
 * "shared with me" view would hide them.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPDashboardRepositoryNavigatorView extends RPDashboardRepositoryNavigatorViewBase implements LinkedDocumentDelegate, EMRevealFileDelegate {

	String _listenerGuid;

	/**
	 * Unregisters the previous listener, using the old repo id, before registering for the new
	 * one, so at most one registration is held at a time.
	 */
	protected void setRepoId(String value) {
		if (this._listenerGuid != null) {
			EMRevealFileManager.unregisterNotifications(this._listenerGuid, this._repoId);
		}
		this._repoId = value;
		this._listenerGuid = EMRevealFileManager.registerForNotifications(this._repoId, this);
	}

	public RPDashboardRepositoryNavigatorView(String workspaceId, String repoId, EMPrimaryNavigationViewItem item, RPRepoViewMode repoViewMode) {
		super(workspaceId, repoId, item);

		this._repoViewMode = repoViewMode;
		this._folderId = repoId;

		this.setViewMode();
		// Only a view opened without a folder id counts as root, which is where the created-by
		// filters apply.
		this._isRoot = (repoId == null);

		ProgressHelper.showProgress(this);
		// With a workspace, setup continues when the workspace callback arrives. Without one,
		// workspaceReceived runs now with null, so no saved filter is read.
		if (this._workspaceId != null) {
			this._workspaceRegistrationKey = EMManager.managerByDocIdWithSuffix(this._workspaceId).registerGenericCallback(this._workspaceId, this);
		} else {
			this._folderId = repoId;
			this.workspaceReceived(null);
		}
	}

	/**
	 * Releases both registrations made during setup. Each is released only if it was actually
	 * made.
	 */
	public void unload() {
		super.unload();

		if (this._workspaceId != null && this._workspaceRegistrationKey != null) {
			EMManager.managerByDocIdWithSuffix(this._workspaceId).unregisterGenericCallback(this._workspaceRegistrationKey, this._workspaceId);
		}
		if (this._listenerGuid != null) {
			EMRevealFileManager.unregisterNotifications(this._listenerGuid, this._repoId);
		}
	}

	private void setAddItems(final ArrayList items) {
		EMRootActionItem dashboard = new EMRootActionItem(EMIcons.icons().getDashboardIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboard), new ObjectBlock() {

			@Override
			public void invoke(Object tag) {
				EMGoogleAnalyticsUtility.registerFirstDemoEvent(EMGoogleAnalyticsConstants.actionNewDashboard);
				RPDashboardRepositoryNavigatorView.this.createDashboard();
			}
		});
		items.add(dashboard);
	}

	void refresh() {
		this.refreshGrid();
	}

	/**
	 * The folder's identifier becomes the document checked for edit rights. Child ids that do not
	 * resolve to cached info are left out of the grid.
	 */
	public void revealFileReceived(EMRevealFile revealFile, boolean fromCache) {
		this._documentId = revealFile.getIdentifier();

		ArrayList cards = new ArrayList();
		for (int i = 0; i < revealFile.getRevealFileIds().size(); i++) {
			String cardId = (String)revealFile.getRevealFileIds().get(i);
			EMRevealFile card = EMRevealFileManager.resolveRevealInfo(cardId);
			if (card == null) {
				continue;
			}

			cards.add(card);
		}
		this.filesRetrieved(cards);

		this.refreshGrid();
	}

	void filesRetrieved(ArrayList allFiles) {
		this._allFiles = allFiles;
		this.filterRepo();
	}

	void loadFilesFailed(CloudError error) {
		this.loadFailed();
	}

	protected boolean getCanLoadFiles() {
		return true;
	}

	protected void loadFiles() {
	}

	public void revealFileRequestFailed(String id, CloudError error) {
	}

	public void revealFileRemoved(String id) {
	}

	/**
	 * A missing saved filter falls back to "everything". The repo id is resolved from the
	 * workspace only when no folder id was given.
	 */
	public void workspaceReceived(EMWorkspaceBase document) {
		if (document != null) {
			this._selectedFilter = document.getWorkspaceUserState().getRevealRepoFilter();
			if (this._selectedFilter == null) {
				this._selectedFilter = this.EVERYTHING_FILTER;
			}
			if (this._folderId == null) {
				this._folderId = EMRevealFileManager.manager().resolveRepoId(document);
			}
		}

		this.setRepoId(this._folderId);

		this.itemUpdated();
	}

	public void linkedDocumentReceived(LinkedDocument document, boolean isExternallyUpdated) {
		this.workspaceReceived((EMWorkspaceBase)document);
	}

	public void linkedDocumentRemoved(String id) {
	}

	public void linkedDocumentRequestFailed(String id, CloudError error) {
	}

	/**
	 * Key returned when the workspace callback was registered, needed to unregister it in unload.
	 */
	String _workspaceRegistrationKey;

	String _folderId;

	RPRepoViewMode _repoViewMode;

	/**
	 * These three strings are both the saved filter values and the tags carried by the filter menu
	 * items.
	 */
	private String EVERYTHING_FILTER = "everything";

	private String CREATEDBYME_FILTER = "createdByMe";

	private String SHAREDWITHME_FILTER = "sharedWithMe";

	/**
	 * Stays null until a reveal file arrives, and until then getCanEditDocument reports no edit
	 * rights.
	 */
	String _documentId;

	String _selectedFilter;

	ArrayList _allFiles;

	EMPrimaryNavigationViewNavBarOverflowItem _overflowItem;

	RPPrimaryNavigationFilterRepoItem _filterButton;

	boolean _isRoot;

	EMFilePicker _filePicker;

	/**
	 * The filter button appears only in non-column view, at the root, for a folder with at least
	 * one child. The add and overflow items need edit rights. The add item also needs VIEW mode
	 * and at least one child.
	 */
	protected ArrayList getAdditionalNavBarButtons() {
		ArrayList items = new ArrayList();
		EMRevealFile revealFile = EMRevealFileManager.resolveRevealFile(this._folderId);

		if (!this.getIsColumnView() && this._isRoot && revealFile != null && revealFile.getRevealFileIds().size() > 0) {
			this._filterButton = new RPPrimaryNavigationFilterRepoItem(this.getFilterText(this._selectedFilter), new ObjectBlock() {

				@Override
				public void invoke(Object sender) {
					RPDashboardRepositoryNavigatorView.this.showFilterList((CPViewBase)sender);
				}
			});
			items.add(this._filterButton);
		}

		if (this.getCanEditDocument()) {
			if (this._repoViewMode == RPRepoViewMode.VIEW && revealFile != null && revealFile.getRevealFileIds().size() > 0) {
				items.add(new EMPrimaryNavigationViewNavBarMainAddItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboard), null, null, null, new ListBlock() {

					@Override
					public void invoke(ArrayList items) {
						RPDashboardRepositoryNavigatorView.this.setAddItems(items);
					}
				}));
			}

			this._overflowItem = new EMPrimaryNavigationViewNavBarOverflowItem(null, null, null, new ListObjectBlock() {

				@Override
				public void invoke(ArrayList items, Object sender) {
					RPDashboardRepositoryNavigatorView.this.addOverflowItems(items);
				}
			});

			items.add(this._overflowItem);
		}

		return items;
	}

	/**
	 * Upload is offered only in VIEW and SELECT modes. New folder is offered in every mode.
	 */
	private void addOverflowItems(ArrayList items) {
		if (this._repoViewMode == RPRepoViewMode.VIEW || this._repoViewMode == RPRepoViewMode.SELECT) {
			items.add(new CPPopupListItem(EMIcons.icons().getUploadIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.upload), null, new CancellableObjectBlock() {

				@Override
				public boolean invoke(Object item) {
					boolean cancel = false;
					RPDashboardRepositoryNavigatorView.this.showFilePickeAndCloseOverflow();
					return cancel;
				}
			}));
		}

		items.add(new CPPopupListItem(EMIcons.icons().getFolderOutlineIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.newFolder), null, new CancellableObjectBlock() {

			@Override
			public boolean invoke(Object item) {
				boolean cancel = true;
				// The overflow's current button is used as the anchor for the folder-name popup.
				RPDashboardRepositoryNavigatorView.this.addFolder(RPDashboardRepositoryNavigatorView.this._overflowItem.getCurrentButton());
				return cancel;
			}
		}));
	}

	private boolean getCanEditDocument() {
		if (this._documentId == null) {
			return false;
		}

		LinkedDocument doc = EMRevealFileManager.manager().getDocumentOrInfo(this._documentId);
		return EMUserFileManager.canEdit(doc);
	}

	/**
	 * Filtering applies only at the root. "createdByMe" keeps files whose creator id matches the
	 * signed-in user. Any other non-everything value keeps files with a different creator. A file
	 * with no creator is dropped by both. Otherwise a copy of the full list is passed on.
	 */
	private void filterRepo() {
		if (this._isRoot && !this._selectedFilter.equals(this.EVERYTHING_FILTER)) {
			boolean createdByMe = this._selectedFilter.equals(this.CREATEDBYME_FILTER);
			String userId = EMUserFileManager.getUserFile().getIdentifier();
			ArrayList filteredFiles = new ArrayList();
			for (int i = 0; i < this._allFiles.size(); i++) {
				EMRevealFile file = (EMRevealFile)this._allFiles.get(i);
				EMMember user = file.getCreatedBy();
				if (createdByMe) {
					if (user != null && userId.equals(user.getIdentifier())) {
						filteredFiles.add(file);
					}
				} else {
					if (user != null && !userId.equals(user.getIdentifier())) {
						filteredFiles.add(file);
					}
				}
			}

			this.gotFiles(filteredFiles);
		} else {
			this.gotFiles(ArrayUtility.copyCPList(this._allFiles));
		}
	}

	/**
	 * Null or any unrecognised value is shown with the "everything" label.
	 */
	String getFilterText(String filter) {
		String ret = NativeEMLocalizeUtil.localize(EMLocalizationKeys.everythingFilter);
		if (filter != null) {
			if (filter.equals(this.CREATEDBYME_FILTER)) {
				ret = NativeEMLocalizeUtil.localize(EMLocalizationKeys.createdByMeFilter);
			} else if (filter.equals(this.SHAREDWITHME_FILTER)) {
				ret = NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedWithMeFilter);
			}
		}

		return ret;
	}

	/**
	 * Choosing the filter already in use does nothing. Otherwise the new choice is saved in the
	 * workspace user state and the grid is filtered again.
	 */
	private void filterSelected(String value) {
		if (!value.equals(this._selectedFilter)) {
			this._selectedFilter = value;
			this.itemUpdated();

			((EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(this._workspaceId)).getWorkspaceUserState().setRevealRepoFilter(this._selectedFilter);

			this.filterRepo();
		}
	}

	/**
	 * Every item shares one callback. The item's tag, which is the filter string, is what the
	 * callback receives, and the current filter is shown checked.
	 */
	private void showFilterList(CPViewBase sender) {
		ArrayList items = new ArrayList();
		CancellableObjectBlock callback = new CancellableObjectBlock() {

			@Override
			public boolean invoke(Object isChecked) {
				boolean cancel = true;
				RPDashboardRepositoryNavigatorView.this.filterSelected((String)isChecked);
				return cancel;
			}
		};

		items.add(new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.everythingFilter), this._selectedFilter.equals(this.EVERYTHING_FILTER), this.EVERYTHING_FILTER, callback));
		items.add(new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.createdByMeFilter), this._selectedFilter.equals(this.CREATEDBYME_FILTER), this.CREATEDBYME_FILTER, callback));
		items.add(new CPPopupListItem(null, 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedWithMeFilter), this._selectedFilter.equals(this.SHAREDWITHME_FILTER), this.SHAREDWITHME_FILTER, callback));

		CPPopupManager.showList(sender, sender, items, CPPopupPosition.AUTO, null, null);
	}

	public void showDefaultFilter() {
		this.filterSelected(this.EVERYTHING_FILTER);
	}

	/**
	 * The overflow popup is closed first, and opening the picker is handed to the main thread
	 * afterwards.
	 */
	private void showFilePickeAndCloseOverflow() {
		this._overflowItem.closePopup();

		NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {

			@Override
			public void invoke() {
				RPDashboardRepositoryNavigatorView.this.showFilePicker();
			}
		});
	}

	public void showFilePicker() {
		this._filePicker = RPDashboardRepositoryNavigatorView.showFilePicker(this._overflowItem.getCurrentButton(), this._folderId, new ExecutionBlock() {

			@Override
			public void invoke() {
				RPDashboardRepositoryNavigatorView.this.cleanUpUpload();
			}
		});
	}

	/**
	 * Returns null, with no dialog shown, when the demo-user restriction check returns true. Only
	 * .rplus and .rdash files can be picked. onDone may be null, and it is called on selection, on
	 * cancel and on the other result path.
	 */
	public static EMFilePicker showFilePicker(CPViewBase sender, final String folderId, final ExecutionBlock onDone) {
		EMGoogleAnalyticsUtility.registerFirstDemoEvent(EMGoogleAnalyticsConstants.actionNewUpload);
		if (!EMApplication.getAppInfo().registerDemoUserRestriction()) {
			ArrayList types = new ArrayList();
			types.add(".rplus");
			types.add(".rdash");

			EMFilePicker filePicker = new EMFilePicker(true, types);
			filePicker.openFileDialog(sender, new ObjectBlock() {

				@Override
				public void invoke(Object files) {
					RPDashboardRepositoryNavigatorView.upload(folderId, (ArrayList)files, onDone);
				}
			}, new ObjectBlock() {

				@Override
				public void invoke(Object result) {
					if (onDone != null) {
						onDone.invoke();
					}
				}
			}, new ExecutionBlock() {

				@Override
				public void invoke() {
					if (onDone != null) {
						onDone.invoke();
					}
				}
			});

			return filePicker;
		}

		return null;
	}

	/**
	 * onDone runs before the upload starts, so the view drops its picker reference as soon as
	 * files are chosen.
	 */
	private static void upload(String folderId, ArrayList files, ExecutionBlock onDone) {
		if (onDone != null) {
			onDone.invoke();
		}

		EMRevealFileManager.uploadDashboards(folderId, files);
	}

	private void cleanUpUpload() {
		this._filePicker = null;
	}

	/**
	 * Reuses a dequeued footer cell when one exists. A new cell's button opens the new-folder
	 * popup anchored on that button.
	 */
	protected CPGridViewCellBase createSectionFooterCell(CPGridView gridView, CPCellPath path) {
		CPGridViewButtonFooterCell cell = (CPGridViewButtonFooterCell)gridView.dequeueReusableCellWithIdentifier("footerCell");
		return (cell != null) ? cell : new CPGridViewButtonFooterCell(NativeEMLocalizeUtil.localize(EMLocalizationKeys.folder), new ObjectBlock() {

			@Override
			public void invoke(Object sender) {
				RPDashboardRepositoryNavigatorView.this.addFolder((CPViewBase)sender);
			}
		}, this.getSizingGuide(), "footerCell");
	}

	/**
	 * Footers appear only in column view, only for the first section, and only with edit rights.
	 */
	protected boolean sectionSupportsFooterCell(int section) {
		return this.getIsColumnView() && section == 0 && this.getCanEditDocument();
	}

	/**
	 * Returns false when the demo-user restriction blocks folder creation, and true once the name
	 * popup is shown.
	 */
	public boolean addFolder(CPViewBase sender) {
		EMGoogleAnalyticsUtility.registerFirstDemoEvent(EMGoogleAnalyticsConstants.actionNewFolder);
		if (!EMApplication.getAppInfo().registerDemoUserRestriction()) {
			CPPopupManager.showTextEditorPopup(sender, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.createNewFolder), NativeEMLocalizeUtil.localize(EMLocalizationKeys.create), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getPlusIcon(), new StringBlock() {

				@Override
				public void invoke(String val) {
					EMRevealFileManager.addRevealFolder(val, RPDashboardRepositoryNavigatorView.this._repoId, new StringBlock() {

						@Override
						public void invoke(String folderId) {
							// The new folder is created by the current user, so the "shared with
							// me" filter would hide it. That filter is therefore reset to
							// "everything".
							RPDashboardRepositoryNavigatorView.this.ensureCreatedByMeVisible();
						}
					}, null);
				}
			});
			return true;
		}

		return false;

	}

	private void ensureCreatedByMeVisible() {
		if (this.SHAREDWITHME_FILTER.equals(this._selectedFilter)) {
			this.filterSelected(this.EVERYTHING_FILTER);
		}
	}

	protected boolean getSupportsEmptyState() {
		return this._repoViewMode == RPRepoViewMode.VIEW;
	}

	protected RPRepoViewMode getRepoViewMode() {
		return this._repoViewMode;
	}

	protected PathIcon getEmptyStateIcon() {
		return EMIcons.icons().getEmptyStateDashboardIcon();
	}

	protected String getEmptyStateTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.emtpyRepositoryTitle);
	}

	protected String getEmptyStateSubtitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.emtpyRepositorySubTitle);
	}

	protected String getEmptyStateAddTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboard);
	}

	protected ObjectBlock getEmptyStateAddAction() {
		return new ObjectBlock() {

			@Override
			public void invoke(Object item) {
				RPDashboardRepositoryNavigatorView.this.createDashboard();
			}
		};
	}

	protected boolean getCanMoveCopy() {
		return true;
	}

	public boolean supportsSectionKeyCommands() {
		return true;
	}
}
