/*
 * Shows one topic of a discussion as a grid cell that opens the topic's chat when clicked. While
 * members are active in the chat, a typing indicator replaces the sender details. Files dropped
 * from outside and cards dropped from the app are both written into the chat editor's in-memory
 * backup, and then the topic's chat is opened. The cell also offers a popup to move the topic into
 * another collection of the workspace, and when dragged it supplies its discussion and topic ids.
 * The constructor builds the indicator and the file handler, dataSet switches the cell to a new
 * topic id, onAttached creates the cards drop handler if it is missing, and cleanup releases it.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMDiscussionTopicCell
    extends EMTopicMessageCellBase {

    //region Constructor

    public EMDiscussionTopicCell(String topicId, String workspaceId, String discussionId) {
        // The base class receives the topic id; the workspace and discussion ids stay fixed for
        // the life of the cell.
        super(topicId);

        _workspaceId = workspaceId;
        _discussionId = discussionId;
        // Width given to the typing indicator in layoutBottomArea.
        _activitySize = ThemeManager.theme().getPadding40();

        // The indicator starts hidden and is shown only by chatActivityUpdated when the chat has
        // active members.
        _activityIndicator = new CPTypingIndicator();
        getContentContainer().addView(_activityIndicator);
        _activityIndicator.setIsHidden(true);

        // The handler gets the workspace id through a callback, navigates to the chat through
        // another, and passes dropped cards with their topic id to readyToAttachFilesToChat. The
        // topic id given here is the one at construction time; dataSet later points the handler at
        // the current topic with updateDocId.
        _fileHandler = new EMExternalDropHandler(null, getTopicId(), DocumentLink.documentTypeChat, EMImageCard.previewTypeName, GoogleAnalyticsPinPath.CHAT, new StringExecutionBlock() {
                                                                                            public String invoke() {
                                                                                                return getWorkspaceId();
                                                                                            }
                                                                                        }, new ExecutionBlock() {
                                                                                            public void invoke() {
                                                                                                ensureNavigationToChat();
                                                                                            }
                                                                                        }, null, new ListStringBlock() {
                                                                                                        public void invoke(final ArrayList cards, final String topicId) {
                                                                                                            readyToAttachFilesToChat(topicId, cards);
                                                                                                        }
                                                                                                    });
    }

    /**
     * Runs the full constructor first, so the context id is stored only after the indicator and
     * file handler exist.
     */
    public EMDiscussionTopicCell(String contextId, String topicId, String workspaceId, String discussionId) {
        this(topicId, workspaceId, discussionId);
        _contextId = contextId;
    }

    /**
     * Stores the dropped cards in the editor's in-memory backup for the topic, with empty text,
     * and then opens that chat. Both drop paths end here: external files through _fileHandler and
     * app cards through _cardsDropHandler.
     */
    private void readyToAttachFilesToChat(String topicId, ArrayList cards) {
        EMChatMessageEditor.updateInMemoryBackup(null, topicId, true, false, "", cards, null, null);

        ensureNavigationToChat();
    }

    private void ensureNavigationToChat() {
        // Goes to the chat's local URL, which the chat manager resolves from the topic id.
        CPNavigatorManager.navigateTo(EMChatManager.manager().resolveLocalUrlForDocument(getTopicId()), true);
    }

    //endregion
    
    //region Properties

    EMCardsDropHandler _cardsDropHandler;

    @Override
    protected void dataSet() {
        super.dataSet();

        // The cell data is the topic id string. It must be set before chatActivityUpdated runs,
        // because that method looks up activity by getTopicId, and before the file handler is
        // updated, so that later drops attach to this topic.
        String topicId = (String) getData();
        setTopicId(topicId);
        chatActivityUpdated();
        _fileHandler.updateDocId(topicId);
    }

    @Override
    protected boolean getAllowDelete() {
        return true;
    }

    /**
     * Written only by chatActivityUpdated; updateUIForChat reads it to hide the sender details
     * again after the base refresh.
     */
    boolean _hasUserActivity;

    protected boolean getHasUserActivity() {
        return _hasUserActivity;
    }

    @Override
    protected String getWorkspaceId() {
        return _workspaceId;
    }

    /**
     * Created once in the constructor and kept across data changes; only its document id is
     * updated.
     */
    EMExternalDropHandler _fileHandler;

    //endregion
    
    //region Private Methods

    //region Interactions

    @Override
    public double getResolveDraggingViewOpacity() {
        return ThemeManager.theme().getDraggingOpacity();
    }

    @Override
    public int resolveDraggingViewWidth(CPView draggingView) {
        // The dragged copy is never wider than 300 density units, for example a 500-pixel-wide
        // cell drags at min(500, densify(300)).
        return Math.min(getCurrentWidth(), NativeUIUtility.utility().densify(300));
    }

    //endregion

    @Override
    protected void handleClick(int clientX, int clientY) {
        super.handleClick(clientX, clientY);

        // Opens the topic given by the current data and then clears its unread mark.
        String topicId = (String)getData();
        openTopic(topicId);
        updateUnread(false);
    }

    protected void openTopic(String topicId) {
        // Adds the topic id as a new part of the current navigation path, unlike
        // ensureNavigationToChat, which navigates to a resolved URL.
        CPNavigatorManager.pushPathPart(topicId, true);
    }

    @Override
    protected void updateUIForChat() {
        super.updateUIForChat();

        // The base refresh may show the sender icon and label, so the activity state is applied
        // again after it.
        updateUIForUserActivity(_hasUserActivity);

        // Existing drop targets are removed first so repeated refreshes do not stack
        // registrations. A new one is added only when the chat resolves and the user can edit it.
        unregisterAllDropTargetViews();
        EMChat chat = resolveChat();
        if (chat != null && EMUserFileManager.canEdit(chat)) {
            registerExternalDropTargetView(getTopicId(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dropFilesHere), _fileHandler);
        }
    }

    // The typing indicator takes the place of the sender details while someone is active
    protected void updateUIForUserActivity(boolean hasUserActivity) {
        // When the cell has no sender label there is nothing to swap, and the indicator is shown
        // alone.
        if (getHasSenderLabel()) {
            getMemberIcon().setIsHidden(hasUserActivity);
            getSenderLabel().setIsHidden(hasUserActivity);
        }
    }

    //region Layout

    CPTypingIndicator _activityIndicator;
    /**
     * Taken from the theme's 40 padding in the constructor.
     */
    int _activitySize;

    @Override
    protected void layoutBottomArea(int left, int top, int height) {
        // The indicator gets a fixed width at the area's left and top edges and takes the whole
        // height of the area.
        getContentContainer().measureView(_activityIndicator, left, top, _activitySize, height, 1);
    }

    //endregion
    
    //region Cleanup

    @Override
    protected void cleanup() {
        super.cleanup();

        // Stops and hides the indicator so the cell shows no stale activity until
        // chatActivityUpdated runs again.
        _activityIndicator.setIsTyping(false);
        _activityIndicator.setIsHidden(true);

        unregisterAllDropTargetViews();

        // The handler is unloaded and set to null so that the next onAttached creates a fresh one.
        if (_cardsDropHandler != null) {
            _cardsDropHandler.unload();
            _cardsDropHandler = null;
        }
    }

    @Override
    public void chatActivityUpdated() {
        // A non-empty member list means activity: one active member starts the indicator and hides
        // the sender details, and an empty list reverses both.
        ArrayList activity = EMChatManager.getChatActivityMembers(getTopicId());
        _hasUserActivity = activity.size() > 0;
        _activityIndicator.setIsTyping(_hasUserActivity);
        _activityIndicator.setIsHidden(!_hasUserActivity);
        updateUIForUserActivity(_hasUserActivity);
    }

    //endregion
    
    //endregion

    //region Fields

    String _workspaceId;
    /**
     * Parent discussion of the topic; it is the source of a move, is part of the drag content and
     * is passed to clones.
     */
    String _discussionId;

    //endregion
    
    //region Methods

    //region Interactions

    @Override
    protected boolean getDraggable() {
        // Dragging is offered only on large screens.
        return ThemeManager.theme().getIsLargeScreen();
    }

    @Override
    protected ArrayList getDropRegistryKeys() {
        // Adds the topic key to the base keys so drop targets that register for topics accept this
        // cell.
        ArrayList keys = super.getDropRegistryKeys();

        keys.add(EMDiscussionManager.dropTopicKey);

        return keys;
    }

    //endregion

    public CPGridViewCellBase clone() {
        // The copy gets the same workspace id, discussion id and data as this cell.
        EMDiscussionTopicCell item = new EMDiscussionTopicCell("x", _workspaceId, _discussionId);
        item.setData(getData());

        return item;
    }

    @Override
    public Object resolveDropContent(String key) {
        // The key is ignored; every drop receives the pair of discussion id and topic id.
        return new EMTopicPath(_discussionId, getTopicId());
    }

    @Override
    protected void insertEditPopupItems(ArrayList popupItems) {
        super.insertEditPopupItems(popupItems);

        EMWorkspaceBase workspace = (EMWorkspaceBase) EMManager.getDocumentByIdWithSuffix(_workspaceId);

        ArrayList collectionIds = EMDiscussionManager.manager().getCollectionIdsForGroup(workspace);
        // The current collection is always excluded from the targets, so the move item appears
        // only when there are at least two collections; with one it is left out.
        if (collectionIds.size() > 1) {
            popupItems.add(new CPPopupListDrillItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.moveTo), EMIcons.icons().getMoveIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.move), null,
                                                new CancellableObjectBlock() {
                                                    public boolean invoke(Object clientObject) {
                                                        moveTopic((CPPopupListViewDrillItemCell)clientObject);

                                                        return false;
                                                    }
                                                }));
        }
    }

    private void moveTopic(CPPopupListViewDrillItemCell item) {
        getTopicId();

        // With no workspace, no list is shown.
        EMWorkspaceBase workspace = (EMWorkspaceBase) EMManager.getDocumentByIdWithSuffix(_workspaceId);
        if (workspace != null) {
            // The chosen item's object is cast to the target collection id, and the chat is moved
            // from this discussion to that collection.
            CancellableObjectBlock block = new CancellableObjectBlock() {

                                                public boolean invoke(Object clientObject) {
                                                    String collectionId = (String)clientObject;
                                                    EMChatManager.moveChat(getTopicId(), _discussionId, collectionId);
                                                    return true;
                                                }

                                            };

            ArrayList popupItems = new ArrayList();
            
            ArrayList collectionIds = EMDiscussionManager.manager().getCollectionIdsForGroup(workspace);

            // Offer every other discussion of the workspace as a move target
            for(int i = 0; i < collectionIds.size(); i++) {
                String collectionId = (String) collectionIds.get(i);
                EMDiscussion discussion = (EMDiscussion) EMDiscussionManager.manager().getDocumentOrInfo(collectionId);
                // Skips collections that do not resolve to a discussion, as well as the topic's
                // own discussion.
                if (discussion != null && !_discussionId.equals(discussion.getIdentifier())) {
                    CPPopupListItem popupItem = new CPPopupListItem(null, discussion.getName(), discussion.getIdentifier(), block);
                    popupItems.add(popupItem);
                }
            }
        
            // The list opens below the drill item that was tapped.
            CPPopupManager.showList(item, item, popupItems, CPPopupPosition.BELOW, null, null);
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();

        // Created only when missing, so repeated attaches reuse one handler until cleanup clears
        // it. Dropped cards go to readyToAttachFilesToChat, and each card is checked with
        // canAcceptCard.
        if (_cardsDropHandler == null) {

            _cardsDropHandler = new EMCardsDropHandler(this, new ListBlock() {
                                                                    public void invoke(ArrayList Value) {
                                                                        readyToAttachFilesToChat(getTopicId(), Value);
                                                                    }
                                                                }, new CancellableStringObjectBlock() {
                                                                        public boolean invoke(String str, Object clientObject) {
                                                                            return canAcceptCard(str, (EMDataCard) clientObject);
                                                                        }
                                                                    }, null);
        }
    }

    /**
     * Accepts every card; subclasses can override this to filter drops.
     */
    protected boolean canAcceptCard(String data, EMDataCard card) {
        return true;
    }

    //endregion

    @Override
    protected boolean getAllowRename() {
        return true;
    }

}
