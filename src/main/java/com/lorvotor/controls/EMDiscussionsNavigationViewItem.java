/*
 * Represents one discussion inside a group as a navigation item. The constructor registers for
 * info-document callbacks with the discussion manager, and unload removes that registration. The
 * sidebar cell accepts dropped topic paths and moves the dropped chat into the discussion the cell
 * shows. The overflow menu offers rename and delete, each shown only when the user has that
 * permission. navigateTo reads topic names from a per-layer name list and keeps one child chat
 * item for the next layer.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDiscussionsNavigationViewItem extends EMTeamNavigationViewItem implements LinkedInfoDocumentDelegate {
    /**
     * Chat item for the topic at the next navigation layer. It is replaced when a different topic
     * is requested and is null when navigation ends at this item.
     */
    EMChatNavigationViewItem _child;
    String _discussionId;
    /**
     * Key returned when the callback is registered in the constructor; unload passes it back with
     * the discussion id to remove the listener.
     */
    private String _regKey;

    /**
     * Registration happens here, so every instance needs unload to release its callback.
     */
    public EMDiscussionsNavigationViewItem(String groupId, String discussionId) {
        super(groupId);
        this._discussionId = discussionId;
        this._regKey = EMDiscussionManager.manager().registerInfoDocumentCallback(this._discussionId, this);
    }

    @Override
    public String getPath() {
        return this._discussionId;
    }

    public String getDiscussionId() {
        return this._discussionId;
    }

    @Override
    public String getDocType() {
        return DocumentLink.documentTypeDiscussion;
    }

    @Override
    public String getDocumentId() {
        return this._discussionId;
    }

    /**
     * Returns null when the manager has neither the document nor its info for this id.
     */
    @Override
    public String getTitle() {
        LinkedDocument discussion = EMDiscussionManager.manager().getDocumentOrInfo(this._discussionId);
        if (discussion != null) {
            return discussion.getName();
        }
        return null;
    }

    protected EMDiscussion getDiscussion() {
        return (EMDiscussion) EMDiscussionManager.manager().getDocumentOrInfo(this._discussionId);
    }

    /**
     * Joins the group id and discussion id with no separator, so group "g1" and discussion "d7"
     * give "g1d7".
     */
    @Override
    public String getUniqueIdentifier() {
        return getGroupId() + this._discussionId;
    }

    /**
     * Only the topic drop type is allowed. Both blocks read the target item from the cell's data
     * rather than from this object, so a drop acts on whichever discussion the cell currently
     * shows.
     */
    @Override
    public EMAppSideBarItem createSecondaryCell(String identifier, String style) {
        ArrayList<String> allowedDropTypes = new ArrayList<>();
        allowedDropTypes.add(EMDiscussionManager.dropTopicKey);
        return new EMAppDroppableSideBarItem(getGroupId(), allowedDropTypes, new CancellableObjectStringObjectBlock() {
            @Override
            public boolean invoke(Object cell, String arg1, Object arg2) {
                return EMDiscussionsNavigationViewItem.this.acceptsDropObject((EMAppDroppableSideBarItem) cell, arg1, arg2);
            }
        }, new DoubleObjectBlock() {
            @Override
            public void invoke(Object cell, Object arg) {
                EMDiscussionsNavigationViewItem.this.onContentDropped((EMAppDroppableSideBarItem) cell, arg);
            }
        }, identifier, style);
    }

    /**
     * Drops are refused on screens that are not large. Otherwise a topic is accepted only when it
     * comes from a different discussion than the target cell's, so dropping a topic onto its own
     * discussion is rejected.
     */
    private boolean acceptsDropObject(EMAppDroppableSideBarItem cell, String type, Object object) {
        if (!ThemeManager.theme().getIsLargeScreen()) {
            return false;
        }
        EMTopicPath topicPath = object instanceof EMTopicPath ? (EMTopicPath) object : null;
        EMDiscussionsNavigationViewItem viewItem = (EMDiscussionsNavigationViewItem) ((EMPrimaryNavigationSubitem) cell.getData()).getViewItem();
        return !viewItem.getDiscussionId().equals(topicPath.discussionId);
    }

    private void onContentDropped(EMAppDroppableSideBarItem cell, Object object) {
        // Dropped objects that are not topic paths are ignored.
        EMTopicPath topicPath = object instanceof EMTopicPath ? (EMTopicPath) object : null;
        if (topicPath != null) {
            moveTopic((EMPrimaryNavigationSubitem) cell.getData(), topicPath);
        }
    }

    /**
     * Moves the chat from the discussion it came from into the target cell's discussion.
     */
    private void moveTopic(EMPrimaryNavigationSubitem navSubitem, EMTopicPath topicPath) {
        EMDiscussionsNavigationViewItem item = (EMDiscussionsNavigationViewItem) navSubitem.getViewItem();
        EMChatManager.moveChat(topicPath.topicId, topicPath.discussionId, item.getDiscussionId());
    }

    @Override
    public EMPrimaryNavigationViewBase createDisplayView() {
        // The discussion is marked as viewed only when it is loaded, but the view is created
        // either way.
        EMDiscussion discussion = getDiscussion();
        if (discussion != null) {
            EMDiscussionManager.markDiscussionAsViewed(this._discussionId);
        }
        return new EMDiscussionView(this, getGroupId(), this._discussionId);
    }

    /**
     * Items are added in a fixed order: rename (if editable), then the items the manager adds,
     * then a spacer and delete (if deletable).
     */
    @Override
    public ArrayList resolveOverflowItems(CPGridViewItemOverflowCell cell) {
        ArrayList items = new ArrayList<>();
        if (getCanEdit()) {
            items.add(new CPPopupListItem(EMIcons.icons().getRenameIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), cell, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object view) {
                    EMDiscussionsNavigationViewItem.this.renameDiscussion((CPViewBase) view);
                    return true;
                }
            }));
        }
        EMDiscussionManager.manager().addDocumentOverflowItems(cell, getDiscussionId(), getGroupId(), items);
        if (getCanDelete()) {
            // The spacer is added only when something comes before delete, so the menu never
            // starts with a spacer.
            if (items.size() > 0) {
                items.add(new CPPopupListItemSpacer());
            }
            items.add(new CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), null, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object view) {
                    EMDiscussionsNavigationViewItem.this.askToDeleteDiscussion();
                    return true;
                }
            }));
        }
        return items;
    }

    protected boolean getCanEdit() {
        LinkedDocument discussion = EMDiscussionManager.manager().getDocumentOrInfo(this._discussionId);
        return EMUserFileManager.canEdit(discussion);
    }

    protected boolean getCanDelete() {
        LinkedDocument discussion = EMDiscussionManager.manager().getDocumentOrInfo(this._discussionId);
        return EMUserFileManager.canDelete(discussion);
    }

    /**
     * Deletion runs only from the confirm block; cancelling does nothing.
     */
    private void askToDeleteDiscussion() {
        CPPopupManager.ask(EMUtility.getRootView(), "Delete " + getTitle(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure), NativeEMLocalizeUtil.localize(EMLocalizationKeys.del), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme().getErrorColor().getNative(), null, new ObjectBlock() {
            @Override
            public void invoke(Object o) {
                EMDiscussionsNavigationViewItem.this.deleteDiscussion();
            }
        }, null);
    }

    private void deleteDiscussion() {
        EMDiscussionManager.removeDiscussion(this._discussionId);
    }

    private void renameDiscussion(CPViewBase triggerView) {
        CPPopupManager.showTextEditorPopup(triggerView, getTitle(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.listName), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getDoneColorlessIcon(), new StringBlock() {
            @Override
            public void invoke(String text) {
                EMDiscussionsNavigationViewItem.this.finishRenamingChat(text);
            }
        });
    }

    /**
     * Ignores null or empty text and text equal to the current name, so an unchanged edit sends no
     * update. A null current name counts as changed.
     */
    private void finishRenamingChat(String text) {
        EMDiscussion discussion = (EMDiscussion) EMDiscussionManager.manager().getDocumentOrInfo(this._discussionId);
        String name = discussion.getName();
        if (text != null && text.length() > 0 && (name == null || !name.equals(text))) {
            discussion.setName(text);
            EMDiscussionManager.updateDiscussion(discussion, null);
        }
    }

    /**
     * layerNames holds one name per layer, and the entry at this layer is a topic name. For
     * example, with layer 2 and names [a, b, t1], the child becomes topic t1 and is navigated at
     * layer 3. When layer is at or past the list size, the child is dropped. The method always
     * returns true.
     */
    @Override
    public boolean navigateTo(int layer, ArrayList layerNames) {
        super.navigateTo(layer, layerNames);
        if (layer < layerNames.size()) {
            String topicName = (String) layerNames.get(layer);
            // An existing child whose path already matches is reused and keeps its state; any
            // other child is unloaded before being replaced.
            if (this._child == null || !this._child.getPath().equals(topicName)) {
                resetCurrentChild();
                this._child = new EMChatNavigationViewItem(getGroupId(), topicName, null, null);
            }
            if (this._child != null) {
                this._child.navigateTo(layer + 1, layerNames);
            }
        } else {
            resetCurrentChild();
        }
        return true;
    }

    @Override
    public void resetCurrentChild() {
        super.resetCurrentChild();
        // The child is unloaded before the reference is cleared, so it also releases its own
        // registrations.
        if (this._child != null) {
            this._child.unload();
            this._child = null;
        }
    }

    @Override
    public EMPrimaryNavigationViewItem getChild() {
        return this._child;
    }

    @Override
    public void unload() {
        super.unload();
        // Removes the callback registered in the constructor, using the saved key.
        EMDiscussionManager.unregisterDiscussionListener(this._regKey, this._discussionId);
    }

    @Override
    public void linkedInfoDocumentReceived(LinkedDocument linkedDoc) {
        // Any info-document arrival just signals the item-updated block, if one is set, so the
        // displayed title can refresh.
        if (getItemUpdatedBlock() != null) {
            getItemUpdatedBlock().invoke();
        }
    }

    @Override
    public void linkedInfoDocumentError(String error, CloudError cloudError) {
    }

    @Override
    public String getAnalyticsPath() {
        return "discussion";
    }

    @Override
    public boolean getHasSoftNotificationIndicator() {
        return false;
    }

    @Override
    public String getSecondaryCellIdentifier() {
        return "discussionCell";
    }
}
