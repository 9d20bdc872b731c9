/*
 * Shows one task filter as an entry in the navigation sidebar. The constructor registers with the
 * task filter manager for info-document callbacks, and each callback fires the item-updated block
 * so the entry can redraw. The title and the edit and delete rights are read again from the
 * manager's document-or-info lookup on every call. The overflow menu offers rename and edit, then
 * the manager's own items, then delete behind a confirmation. Every action writes back through the
 * manager's static update or delete calls, and unload removes the registration with the stored
 * key.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskFilterNavigationViewItem extends SPEvoNavigationViewItem implements LinkedInfoDocumentDelegate {
	String _taskFilterId;
	String _regKey;

	public SPEvoTaskFilterNavigationViewItem(String groupId, String taskFilterId) {
		super(groupId);
		_taskFilterId = taskFilterId;
		// The returned key is kept so that unload can remove this exact registration.
		_regKey = SPEVoTaskFilterManager.manager().registerInfoDocumentCallback(_taskFilterId, this);
	}
	
	@Override
	public String getPath() {
		// The filter id serves as the path, the unique identifier and the document id.
		return _taskFilterId;
	}
	@Override
	public String getUniqueIdentifier() {
		return this.getPath();
	}
	@Override
	public String getDocType() {
		return DocumentLink.documentTypeTasksFilter;
	}

	@Override
	public String getDocumentId() {
		return _taskFilterId;
	}
	
	@Override
	public String getTitle() {
		LinkedDocument tasksFilterOrInfo = SPEVoTaskFilterManager.manager().getDocumentOrInfo(_taskFilterId);
		// The result is null when the manager has neither the filter nor its info.
		return tasksFilterOrInfo != null ? tasksFilterOrInfo.getName() : null;
	}
	
	@Override
	public EMAppSideBarItem createSecondaryCell(String identifier, String analyticsCellIdentifier) {
		return new EMAppSideBarItem(identifier, analyticsCellIdentifier);
	}
	
	@Override
	public EMPrimaryNavigationViewBase createDisplayView() {
		return new SPEvoTaskFilterView(_taskFilterId, this);
	}
	
	@Override
	public ArrayList resolveOverflowItems(final CPGridViewItemOverflowCell cell) {
		ArrayList items = new ArrayList();

		if (getCanEdit()) {
			items.add(new CPPopupListItem(EMIcons.icons().getRenameIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), cell, new CancellableObjectBlock() {
				@Override
				public boolean invoke(Object param) {
					renameFilter(cell);
					return true;
				}
			}));
			items.add(new CPPopupListItem(EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit), cell, new CancellableObjectBlock() {
				@Override
				public boolean invoke(Object param) {
					edit();
					return true;
				}
			}));
		}

		SPEVoTaskFilterManager.manager().addDocumentOverflowItems(cell, _taskFilterId, getGroupId(), items);
		
		if (getCanDelete()) {
			if (items.size() > 0) items.add(new CPPopupListItemSpacer());
			items.add(new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), null, new CancellableObjectBlock() {
				@Override
				public boolean invoke(Object param) {
					// Delete first asks for confirmation and does not remove the filter directly.
					askToDeleteFilter();
					return true;
				}
			}));
		}

		return items;
	}

	private void askToDeleteFilter() {
		// The confirm button takes the theme's error color, and only the confirm callback deletes;
		// the cancel callback is null.
		CPPopupManager.ask(EMUtility.getRootView(), "Delete " + this.getTitle(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme().getErrorColor().getNative(), null, new ObjectBlock() {
			@Override
			public void invoke(Object param) {
				deleteTaskGroup();
			}
		}, null);
	}

	protected boolean getCanEdit() {
		// Rights are checked against the current lookup result each time, so the menu follows the
		// latest permissions.
		return EMUserFileManager.canEdit(this.getFilterOrInfo());
	}
	
	protected boolean getCanDelete() {
		return EMUserFileManager.canDelete(this.getFilterOrInfo());
	}
	
	protected SPEvoTaskFilter getFilterOrInfo() {
		LinkedDocument ret = SPEVoTaskFilterManager.manager().getDocumentOrInfo(_taskFilterId);
		// A null lookup passes through the cast as null; a non-null result that is not an
		// SPEvoTaskFilter throws ClassCastException.
		return (SPEvoTaskFilter)ret;
	}
	
	private void deleteTaskGroup() {
		SPEVoTaskFilterManager.del(this._taskFilterId);
	}

	private void renameFilter(CPViewBase anchorView) {
		CPPopupManager.showTextEditorPopup(anchorView, this.getTitle(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.filterName), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getDoneColorlessIcon(), new StringBlock() {
			@Override
			public void invoke(String param) {
				finishedRenamingFilter(param);
			}
		});
	}
	
	private void finishedRenamingFilter(String newName) {
		SPEvoTaskFilter c = this.getFilterOrInfo();
		// The new name is set on the object the lookup returned, and that same object is passed to
		// updateTasksFilter with the localized renamed notice.
		c.setName(newName);
		SPEVoTaskFilterManager.updateTasksFilter(c, NativeEMLocalizeUtil.localize(EMLocalizationKeys.taskFilterRenamed), null);
	}
	
	private void edit() {
		// ensureIsAdvanced is called on the filter before the quick filter editor opens on it.
		getFilterOrInfo().ensureIsAdvanced();
		
		SPEvoTaskQuickFilterView.show(this.getGroupId(), null, getFilterOrInfo(), new ObjectBlock() {
			@Override
			public void invoke(Object param) {
				SPEvoTaskFilter filterToUpdate = (SPEvoTaskFilter)param;
				// A filter coming back from the editor is saved and null deletes this filter; in
				// both cases the page then reloads.
				if (filterToUpdate != null) {
					SPEVoTaskFilterManager.updateTasksFilter(filterToUpdate, null, null);
				} else {
					SPEVoTaskFilterManager.del(_taskFilterId);	
				}
				CPNavigatorManager.reloadPage();
			}
		});
	}
	
	// ----------------------------- LinkedInfoDocumentDelegate
	
	@Override
	public void linkedInfoDocumentReceived(LinkedDocument tasksFilter) {
		// The received document is not used here, because getTitle reads it from the manager
		// again.
		if (this.getItemUpdatedBlock() != null) {
			this.getItemUpdatedBlock().invoke();
		}
	}
	
	@Override
	public void linkedInfoDocumentError(String errorMessage, CloudError error) {
		
	}
	
	@Override
	public void unload() {
		super.unload();
		// Unregisters with the key and id saved by the constructor.
		SPEVoTaskFilterManager.manager().unregisterInfoDocumentCallback(_regKey, _taskFilterId);
	}
	
	@Override
	public String getAnalyticsPath() {
		return "taskGroup";
	}
	
	@Override
	public String getSecondaryCellIdentifier() {
		return "tfc";
	}
}
