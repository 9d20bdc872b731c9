/*
 * Shows a single discussion as a primary navigation screen. An EMDiscussionsAreaView fills the
 * whole view and lists the topics. The nav bar always gets an overflow item, and it gets an add
 * item only when the user can edit a discussion that already has topics. Creating a topic, from
 * the nav bar or the area's empty state, opens a dialog and then navigates to the new topic. The
 * topic grid is registered as a paging container with the focus manager when the focus section is
 * registered or the view returns to the top, and unregistered on unload.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMDiscussionView
    extends EMPrimaryNavigationViewBase {

    //region Constructor

    public EMDiscussionView(EMPrimaryNavigationViewItem item, String workspaceId, String discussionId) {
        super(item);

        // The workspace id is kept as the team id and passed to the overflow items.
        _teamId = workspaceId;

        _discussionId = discussionId;

        // The area's empty-state add action calls addTopic with the view that was tapped, so the
        // dialog is anchored to it.
        _discussionsArea = new EMDiscussionsAreaView(workspaceId, discussionId, new ObjectBlock() {
                                                                                                            public void invoke(Object clientObject) {
                                                                                                                addTopic((CPViewBase)clientObject);
                                                                                                            }
                                                                                                        });
        
        addView(_discussionsArea);

        // Builds the nav bar items once the area exists.
        itemUpdated();
    }

    //endregion
    
    //region Properties

    //region Document

    EMDiscussionsAreaView _discussionsArea;
    
    String _discussionId;
    
    //endregion
    
    //region Paging Registration

    String _pagingRegId;

    //endregion
    
    //region Team

    String _teamId;

    //endregion
    
    //endregion
    
    //region Private Methods

    //region Popup Menu Items

    private void topicCreated(String topicId) {
        // Opens the newly created topic through its local URL.
        CPNavigatorManager.navigateTo(EMChatManager.manager().resolveLocalUrlForDocument(topicId), true);
    }    
    
    private void topicError() {
        // Any creation failure shows the same localized message on the root view; the cloud error
        // itself is not shown.
        CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.createTopicFailed), null, null);
    }

    public void addTopic(CPViewBase view) {
        // Opens the new-chat dialog for this discussion; success calls topicCreated with the new
        // id, and failure calls topicError.
        EMChatManager.manager().showCreateNewDocumentDialog(view, _discussionId, new StringBlock() {
                                                public void invoke(String topicId) {
                                                    topicCreated(topicId);
                                                }
                                            }, new CloudErrorBlock() {
                                                public void invoke(CloudError cloudError) {
                                                    topicError();
                                                }
                                            });
    }

    //endregion

    //endregion
    
    //region Methods

    //region Life Cycle
    
    protected void itemUpdated() {
        super.itemUpdated();

        // A new list is built on each call and replaces the previous nav bar items through
        // setNavBarItems.
        ArrayList navBarItems = new ArrayList();

        EMTeamNavigationViewItem item = (EMTeamNavigationViewItem) getItem();
        // The overflow popup is filled only when opened, through setPopupListItems.
        EMPrimaryNavigationViewNavBarOverflowItem overflowItem = new EMPrimaryNavigationViewNavBarOverflowItem(null, null, null, 
                                                                                    new ListObjectBlock() {
                                                                                        public void invoke(ArrayList list, Object clientObject) {
                                                                                            setPopupListItems(list, (CPViewBase)clientObject);
                                                                                        }
                                                                                    });
        navBarItems.add(overflowItem);

        //A newly created discussion has no topic, hide main action
        if (_discussionId != null) {
            // The add item needs an editable discussion with at least one topic; with zero topics
            // only the overflow item is added, and the area's empty state offers the add action
            // instead.
            EMDiscussion workspace = EMDiscussionManager.resolveDiscussion(_discussionId);
            if (EMUserFileManager.canEdit(workspace)) {  
                if (workspace.getChatPager().getNumberOfItems() > 0) {
                    // The main add item's list is filled by setAddItems when it is needed.
                    navBarItems.add(new EMPrimaryNavigationViewNavBarMainAddItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.discussion), null, null, null, 
                                                                                                new ListBlock() {
                                                                                                    public void invoke(ArrayList Value) {
                                                                                                        setAddItems(Value);
                                                                                                    }   
                                                                                                }));
                }
            }
        }

        getItem().setNavBarItems(navBarItems);
    }

    private void setAddItems(ArrayList navBarItems) {
        // Adds a single root action that creates a topic anchored to the view that was tapped.
        navBarItems.add(new EMRootActionItem(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.discussion), new ObjectBlock() {
                                                            public void invoke(Object clientObject) {
                                                                addTopic((CPViewBase) clientObject);
                                                            }
                                                    }
        ));
    }

    private void setPopupListItems(ArrayList popupItems, CPViewBase view) {
        // The discussion manager supplies the overflow entries from the discussion and team ids.
        EMDiscussionManager.manager().addDocumentOverflowItems(view, _discussionId, _teamId, popupItems);
    }

    @Override
    public void lostTopView() {
        super.lostTopView();

        // When another view covers this one, the active focus element is cleared and this view's
        // focus elements are turned off.
        CPKeyboardEventManager.getCurrentFocusManager().setCurrentActiveElement(null, false);
        toggleFocusElements(false);
    }

    @Override
    public void focusManagerRegistered(String sectionId) {
        super.focusManagerRegistered(sectionId);

        CPFocusManager manger = CPKeyboardEventManager.getFocusManagerWithSectionId(sectionId);
        if (manger != null) {
            // The registration id is kept so that unload can remove it.
            _pagingRegId = manger.registerPagingContainer(_discussionsArea.getGridView());
        }
    }    
    
    @Override
    public void gainedTopView() {
        super.gainedTopView();
        
        toggleFocusElements(true);

        // Registers again only when a section id is known; the new id replaces the one stored
        // earlier.
        if (getSectionId() != null) {
            CPFocusManager manger = CPKeyboardEventManager.getFocusManagerWithSectionId(getSectionId());
            if (manger != null) {
                _pagingRegId = manger.registerPagingContainer(_discussionsArea.getGridView());
            }
        }
    }
    
    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        
        // The discussions area always fills the whole view.
        measureView(_discussionsArea, 0, 0, width, height, 1);
    }

    @Override
    public void unload() {
        super.unload();

        // Removes the paging registration before the area and its grid are unloaded.
        CPFocusManager manger = CPKeyboardEventManager.getFocusManagerWithSectionId(getSectionId());
        if (manger != null) {
            manger.unregisterPagingContainer(_pagingRegId);
        }

        _discussionsArea.unload();
    }

    //endregion
        
    //endregion
}
