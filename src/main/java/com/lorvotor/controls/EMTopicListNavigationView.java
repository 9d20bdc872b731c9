/*
 * Lists the topics (chat documents) of one discussion as a paged grid and lets editors add new
 * ones. The constructor shows progress and registers this view as a discussion listener.
 * discussionReceived then supplies the topic ids, sets the single-topic and no-topics flags, and
 * adds a disabled placeholder row when the discussion is known to be empty. It then updates the
 * list and hides progress. finishAddingDocument adds a topic and removes the placeholder if it is
 * shown. unload must run to unregister the listener with the key saved at construction.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMTopicListNavigationView extends EMItemListNavigationViewBase implements EMDiscussionDelegate {
    String _discussionId;
    String _regKey;
    boolean _singleTopic;
    boolean _noTopics;

    public EMTopicListNavigationView(String discussionId, EMPrimaryNavigationViewItem item) {
        super(item, discussionId);
        this._discussionId = discussionId;
        this.showProgress();
        // unload needs the returned key to unregister this listener.
        this._regKey = EMDiscussionManager.registerDiscussionListener(this._discussionId, this);
    }

    protected String getDocType() {
        return DocumentLink.documentTypeDiscussion;
    }

    protected String getAddDocumentHintText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.discussionName);
    }

    protected boolean getHasFooter() {
        // The add-item footer appears only when the current user may edit the discussion.
        return EMUserFileManager.canEdit((EMDiscussion)EMDiscussionManager.manager().getDocumentOrInfo(this._discussionId));
    }

    protected boolean getIsSingleItem() {
        return this._singleTopic;
    }

    protected String getFooterText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.discussion);
    }

    protected CPGridViewDatasourceHelper resolveDsh(CPGridViewColumnDefinition mainColumn) {
        EMPagedLinkedDocumentDSH pagedDsh = new EMPagedLinkedDocumentDSH(DocumentLink.documentTypeDiscussion, this.getDocumentId(), DocumentLink.chatCollectionKey, mainColumn);
        // Every row gets the same height, taken from the theme's item guide for this view's sizing
        // guide, whatever its row or section.
        pagedDsh.rowHeightListener = new CPGridViewRowHeightBlock() {
            public int invoke(int row, int section) {
                return ThemeManager.theme().resolveItemGuide(EMTopicListNavigationView.this.getSizingGuide()).getHeight();
            }
        };
        return pagedDsh;
    }

    protected void finishAddingDocument(final String documentId) {
        ProgressHelper.showProgress(this);
        EMDiscussionManager.addTopicToDiscussion(this._discussionId, documentId, null, new StringBlock() {
            public void invoke(String topicId) {
                ProgressHelper.hideProgress(EMTopicListNavigationView.this, true);
                // Injecting zero top rows removes the placeholder row added by discussionReceived.
                // Clearing the flag stops later additions from doing this again.
                if (EMTopicListNavigationView.this._noTopics) {
                    ((EMPagedLinkedDocumentDSH)EMTopicListNavigationView.this.getDSH()).injectTopRows(0, (CreateCellBlock)null);
                    EMTopicListNavigationView.this._noTopics = false;
                }

                // topicId comes back from addTopicToDiscussion and is not the documentId passed
                // in.
                EMTopicListNavigationView.this.setNewlyAddedDocumentId(topicId);
            }
        }, new CloudErrorBlock() {
            public void invoke(CloudError err) {
                ProgressHelper.hideProgress(EMTopicListNavigationView.this, true);
            }
        });
    }

    public void discussionReceived(EMDiscussion discussion) {
        ArrayList topics = discussion.getChatPager().getChildIds();
        // The placeholder shows only when no ids are loaded and no more pages remain, so an empty
        // first page with more to come counts as non-empty. The single-topic flag keeps its old
        // value in this case.
        if (topics.size() == 0 && !discussion.getChatPager().getHasMorePages()) {
            this._noTopics = true;
            ((EMPagedLinkedDocumentDSH)this.getDSH()).injectTopRows(1, new CreateCellBlock() {
                public CPGridViewCellBase invoke(CPGridView grid, CPCellPath path) {
                    return EMTopicListNavigationView.this.createNoTopicsCell(grid, path);
                }
            });
        } else if (topics.size() == 1) {
            this._singleTopic = true;
        } else {
            this._singleTopic = false;
        }

        this.updateData(topics);
        this.hideProgress();
    }

    private CPGridViewCellBase createNoTopicsCell(CPGridView grid, CPCellPath path) {
        String key = "noTopicsCell";
        // A placeholder cell is reused by its identifier. Only a newly made cell gets its text,
        // color and disabled state, so reused cells keep that setup.
        CPGridViewItemCell cell = (CPGridViewItemCell)grid.dequeueReusableCellWithIdentifier(key);
        if (cell == null) {
            cell = new CPGridViewItemCell(this.getSizingGuide(), key);
            cell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.noTopicsMessage));
            cell.setBackgroundColor(NativeColorUtility.convertIntToNativeColor(0));
            cell.disable();
        }

        return cell;
    }

    /**
     * Rows resolve their id to the chat or to its info object.
     */
    protected ActivityTrackingBackingStore getDocumentById(String id) {
        return EMChatManager.resolveChatOrChatInfo(id);
    }

    /**
     * Load failures are ignored here.
     */
    public void discussionFailedToLoad(String discussionId, CloudError err) {
    }

    /**
     * The listener registration made in the constructor is dropped after the base class unloads.
     */
    public void unload() {
        super.unload();
        EMDiscussionManager.unregisterDiscussionListener(this._regKey, this._discussionId);
    }

    protected boolean getCanHideItemsToIgnore() {
        return false;
    }
}
