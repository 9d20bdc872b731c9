/*
 * Builds the header cell for one section when dashboards are grouped by section. It shows the
 * folder's name and offers an overflow menu with rename, upload, the file manager's own document
 * items and delete. Each menu item is gated by a permission check on the folder, which is resolved
 * from the cell's data id. updateCell calls fillItems(null) only to find out whether a menu would
 * exist; when a real list is passed, the items are added to it. The menu actions lead to a rename
 * popup that ends in finishRenamingFolder, a file picker held in _filePicker until its close
 * callback clears it, or a delete confirmation.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class RevealDashboardProviderGroupBySectionHeaderCell extends EMLinkedDocumentProviderGroupBySectionHeaderCell {
    /**
     * Holds the picker returned by showFilePicker; cleanupFilePicker resets it to null when the
     * picker's close callback runs.
     */
    private EMFilePicker _filePicker;

    // Holds the folder captured for the delete confirmation callbacks.
    class AskToDeleteFolderState {
        public EMRevealFile folder;

        AskToDeleteFolderState() {
        }
    }

    public RevealDashboardProviderGroupBySectionHeaderCell(String itemStyle, String identifier, ExecutionBlock modifySelectionExecution) {
        super(itemStyle, identifier, modifySelectionExecution);
    }

    /**
     * Returns an empty string when the id resolves to no file, so the label is never given null.
     */
    private static String getFolderDisplayLabel(String id) {
        EMRevealFile info = EMRevealFileManager.resolveRevealInfo(id);
        if (info != null) {
            return info.getName();
        }
        return "";
    }

    @Override
    protected boolean getDraggable() {
        // Dragging is refused for a missing folder, a repo folder, a folder the user cannot edit,
        // or a shared folder.
        EMRevealFile folder = (EMRevealFile) EMRevealFileManager.manager().getDocumentOrInfo((String) getData());
        if (folder == null || isRepo(folder) || !canEdit(folder) || folder.getShared()) {
            return false;
        }
        return true;
    }

    @Override
    protected void updateCell(String docId, String groupByField) {
        // Only section grouping treats docId as a folder id; any other grouping shows the raw
        // group value and never shows an overflow button.
        if (groupByField.equals(RevealDashboardProviderUserState.KEY_SECTION)) {
            getTextLabel().setText(getFolderDisplayLabel(docId));
            // Passing null adds no items but still runs the grouping and filter checks, so the
            // return value decides whether the overflow button is visible.
            setOverflowVisiblity(fillItems(null));
            return;
        }
        setOverflowVisiblity(false);
        getTextLabel().setText(docId);
    }

    /**
     * Null-safe check that canRename relies on before it reads folder flags.
     */
    private boolean canEdit(EMRevealFile docInfo) {
        if (docInfo == null || !EMUserFileManager.canEdit(docInfo)) {
            return false;
        }
        return true;
    }

    private boolean canRename(EMRevealFile docInfo) {
        // canEdit returns false for null, so short-circuiting keeps the folder-flag getters from
        // running on a null file.
        if (!canEdit(docInfo) || docInfo.getIsRejectedFolder() || docInfo.getIsPendingReviewFolder()) {
            return false;
        }
        return true;
    }

    private boolean canDelete(EMRevealFile docInfo) {
        // Null is tested first because isRepo dereferences the file.
        if (docInfo == null || isRepo(docInfo) || !EMUserFileManager.canDelete(docInfo) || docInfo.getIsPendingReviewFolder() || docInfo.getIsRejectedFolder()) {
            return false;
        }
        return true;
    }

    private static boolean isRepo(EMRevealFile file) {
        return EMRevealFileManager.isRepo(file.getIdentifier());
    }

    @Override
    protected boolean fillItems(ArrayList items) {
        boolean needsSeparator;
        boolean needsSeparator2 = false;
        String groupField = getGroupByType();
        if (!groupField.equals(RevealDashboardProviderUserState.KEY_SECTION)) {
            return false;
        }
        RevealDashboardProvider provider = (RevealDashboardProvider) getProvider();
        // If the provider has any active filter items, the header gets no menu at all.
        if (provider == null || (provider.getFilter() != null && provider.getFilter().getItems().size() > 0)) {
            return false;
        }
        String folderId = (String) getData();
        EMRevealFile docInfo = (EMRevealFile) EMRevealFileManager.manager().getDocumentOrInfo(folderId);
        // A null list means this is only a visibility probe; needsSeparator records whether rename
        // was added above the shared items.
        if (!canRename(docInfo) || items == null) {
            needsSeparator = false;
        } else {
            CPPopupListItem renameItem = new CPPopupListItem(EMIcons.icons().getRenameIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), null, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object sender) {
                    RevealDashboardProviderGroupBySectionHeaderCell.this.renameFolder();
                    return true;
                }
            });
            items.add(renameItem);
            needsSeparator = true;
        }
        if (!canEdit(docInfo) || items == null) {
            // needsSeparator2 carries forward whether rename was added, so exactly one spacer
            // follows if rename or upload went in; for example, rename allowed and upload not
            // gives true, then a spacer.
            needsSeparator2 = needsSeparator;
        } else {
            CPPopupListItem uploadItem = new CPPopupListItem(EMIcons.icons().getUploadIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.upload), null, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object sender) {
                    RevealDashboardProviderGroupBySectionHeaderCell.this.showFilePicker();
                    return true;
                }
            });
            items.add(uploadItem);
            needsSeparator2 = true;
        }
        if (items != null) {
            if (needsSeparator2) {
                CPPopupListItemSpacer spacerTmp = new CPPopupListItemSpacer();
                items.add(spacerTmp);
            }
            // The file manager's document items sit between the edit items and delete.
            EMRevealFileManager.manager().addDocumentOverflowItems(this, folderId, null, items);
        }
        // Delete always gets its own leading spacer, so it is set apart at the end of the menu.
        if (canDelete(docInfo) && items != null) {
            CPPopupListItemSpacer spacerTmp2 = new CPPopupListItemSpacer();
            items.add(spacerTmp2);
            items.add(new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), null, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object sender) {
                    RevealDashboardProviderGroupBySectionHeaderCell.this.askToDeleteFolder();
                    return true;
                }
            }));
        }
        // Returns true even when the permission checks added nothing, as long as grouping is by
        // section and no filter is active.
        return true;
    }

    private void askToDeleteFolder() {
        // The state object carries the folder resolved now into the confirmation and delete
        // callbacks.
        final AskToDeleteFolderState state = new AskToDeleteFolderState();
        String docid = (String) getData();
        state.folder = EMRevealFileManager.resolveRevealInfo(docid);
        String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteDashboardSection);
        String message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSureDashboardSection);
        // The %@ placeholder in the localized message is replaced with the folder's name.
        String message2 = NativeStringUtility.replace(message, "%@", state.folder.getName());
        CPPopupManager.ask(this, title, message2, NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme().getErrorColor().getNative(), this, new ObjectBlock() {
            @Override
            public void invoke(Object o) {
                // Progress is shown before the delete call and hidden in both the success block
                // and the error block.
                ProgressHelper.showProgress(RevealDashboardProviderGroupBySectionHeaderCell.this);
                EMRevealFileManager.del(state.folder.getIdentifier(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteSuccessful), new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        ProgressHelper.hideProgress(RevealDashboardProviderGroupBySectionHeaderCell.this, false);
                    }
                }, new CloudErrorBlock() {
                    @Override
                    public void invoke(CloudError error) {
                        ProgressHelper.hideProgress(RevealDashboardProviderGroupBySectionHeaderCell.this, false);
                        String errortitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteFailed);
                        // The failure popup is anchored to the root view and shows only the
                        // localized title, without the error's details.
                        CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), errortitle, null, null);
                    }
                });
            }
        }, null);
    }

    private void renameFolder() {
        String docid = (String) getData();
        EMRevealFile info = EMRevealFileManager.resolveRevealInfo(docid);
        // The editor is prefilled with the current name; the entered text is passed to
        // finishRenamingFolder.
        CPPopupManager.showTextEditorPopup(this, info.getName(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.section), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getDoneColorlessIcon(), new StringBlock() {
            @Override
            public void invoke(String name) {
                RevealDashboardProviderGroupBySectionHeaderCell.this.finishRenamingFolder(name);
            }
        });
    }

    private void showFilePicker() {
        String folderId = (String) getData();
        // The returned picker is kept until its close callback clears the field.
        this._filePicker = RPDashboardRepositoryNavigatorView.showFilePicker(this, folderId, new ExecutionBlock() {
            @Override
            public void invoke() {
                RevealDashboardProviderGroupBySectionHeaderCell.this.cleanupFilePicker();
            }
        });
    }

    private void cleanupFilePicker() {
        this._filePicker = null;
    }

    private void finishRenamingFolder(String name) {
        // The folder is resolved again at completion, renamed locally and saved. The header text
        // is then refreshed using the provider's current group-by.
        EMRevealFile info = EMRevealFileManager.resolveRevealInfo((String) getData());
        info.setName(name);
        EMRevealFileManager.updateFolder(info, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sectionRenamed), null, null);
        updateCell(info.getIdentifier(), getProvider().getUserState().getGroupBy());
    }
}
