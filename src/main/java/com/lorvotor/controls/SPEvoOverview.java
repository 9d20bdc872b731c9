/*
 * Models a workspace overview as a linked document with an ordered "cards" child collection and a
 * widget-path list built on first use. Which widgets appear depends on the type of the first valid
 * parent: a user workspace gets bookmarks, upcoming tasks and mentions, while project and
 * workspace types get team settings, mentions and member status. Cards are made by the cards
 * manager with this overview as their parent container, and adding or removing a card keeps its
 * child link in step with the collection entry. The class also supplies the backing-store factory
 * methods and a user state of its own overview type.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverview extends EMLinkedDocument implements EMParentCardDelegate {

    private String getWorkspaceId() {
        // The first valid parent id is used as the workspace id, both to choose the widgets and
        // inside each widget path.
        return this.getFirstValidParentId();
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject info) {
        // Rebuilds an overview from backing-store JSON by calling the private constructor with
        // false.
        return new SPEvoOverview(info, false);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String docId) {
        // A new overview with only its identifier set.
        SPEvoOverview value = new SPEvoOverview();
        value.setIdentifier(docId);
        return value;
    }

    @Override
    protected String getFallbackDocType() {
        return DocumentLink.documentTypeOverview;
    }

    public SPEvoOverview() {
        super();
    }

    public SPEvoOverview(CPJSONObject json) {
        this(json, true);
    }

    private SPEvoOverview(CPJSONObject json, boolean infoJson) {
        super(json);
    }

    ArrayList _widgetPaths;

    public ArrayList getWidgetPaths() {
        // The list is built on first access and stays null while no workspace id can be resolved.
        this.ensureWidgets();
        return _widgetPaths;
    }

    public ArrayList getDiscussionIds() {
        return this.childDocumentIdsForKey(DocumentLink.dicussionCollectionKey);
    }

    private void ensureWidgets() {
        // The list is filled only once: a null workspace id leaves it null, so the next call tries
        // again, whereas a missing or unmatched workspace leaves an empty list that is kept as it
        // is.
        if (_widgetPaths == null) {
            String workspaceId = this.getWorkspaceId();
            if (workspaceId != null) {
                _widgetPaths = new ArrayList();
                // The cast requires the id to resolve to a workspace-based document.
                EMWorkspaceBase ws = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(workspaceId);
                if (ws != null) {
                    // The checks run in the order user, project, workspace, and the first match
                    // sets the three widgets and their order.
                    if (DocumentLink.isUser(ws.getDocType())) {
                        this.addWidgetPath(SPEvoOverviewBookmarksWidgetView.typeName);
                        this.addWidgetPath(SPEvoOverviewUpcomingTasksView.typeName);
                        this.addWidgetPath(SPEvoOverviewMentionsWidgetView.typeName);
                    } else if (DocumentLink.isProject(ws.getDocType())) {
                        this.addWidgetPath(SPEvoOverviewTeamSettingsWidgetView.typeName);
                        this.addWidgetPath(SPEvoOverviewMentionsWidgetView.typeName);
                        this.addWidgetPath(SPEvoOverviewMembersStatusTaskView.typeName);
                    } else if (DocumentLink.isWorkspace(ws.getDocType())) {
                        this.addWidgetPath(SPEvoOverviewTeamSettingsWidgetView.typeName);
                        this.addWidgetPath(SPEvoOverviewMentionsWidgetView.typeName);
                        this.addWidgetPath(SPEvoOverviewMembersStatusTaskView.typeName);
                    }
                }
            }
        }
    }

    private void addWidgetPath(String typeName) {
        // Each path joins the workspace id, this overview's id and the widget type; ensureWidgets
        // must already have created the list.
        _widgetPaths.add(new SPEvoOverviewWidgetPath(this.getWorkspaceId(), this.getIdentifier(), typeName));
    }

    @Override
    protected EMUserStateBase createUserState(CPJSONObject json, LinkedDocument parentObject) {
        return new SPEvoOverviewUserState(json, parentObject);
    }

    public SPEvoOverviewUserState getUserState() {
        return (SPEvoOverviewUserState) this.resolveUserState();
    }

    @Override
    protected ArrayList registerCollectionProperties() {
        // Adding "cards" to the inherited properties is what makes the child-list helpers below
        // work with that key.
        ArrayList collectionProperty = super.registerCollectionProperties();
        collectionProperty.add(SPEvoOverview.cardsCollectionProperty);
        return collectionProperty;
    }

    @Override
    protected ActivityTrackingBackingStore createChildItemForProperty(String childProperty, CPJSONObject json) {
        // Each child JSON becomes a card of the overview type owned by this overview; if the
        // manager returns null, it is passed back with no parent set.
        EMDataCard child = EMCardsManager.createCard(DocumentLink.documentTypeOverview, this.getIdentifier(), json);
        if (child != null) {
            child.setParentContainer(this);
        }
        return child;
    }

    public ArrayList getCardIds() {
        return this.resolveChildListIds(SPEvoOverview.cardsCollectionProperty);
    }

    public ArrayList resolveCards() {
        return this.resolveChildList(SPEvoOverview.cardsCollectionProperty);
    }

    public void removeCard(EMDataCard card, boolean hasLinks) {
        // When hasLinks is false the card's child link is removed as well; when it is true, only
        // the collection entry is removed.
        if (!hasLinks) {
            DocumentLink link = card.createChildLink();
            if (link != null) {
                this.removeChildLink(link.getIdentifier(), link.getDocumentType(), null);
            }
        }
        this.removeChildItemForProperty(SPEvoOverview.cardsCollectionProperty, card, true, null);
    }

    public void addCard(EMDataCard card) {
        // The link is queued before the card is added, and a card without a link is still added.
        DocumentLink link = card.createChildLink();
        if (link != null) {
            this.addSingleLinkToAdd(link);
        }
        this.addChildItemForProperty(SPEvoOverview.cardsCollectionProperty, card, true, null);
    }

    public void swapCardsQuietly(int index1, int index2) {
        // The quiet variant passes false and swapCards passes true to the same swap; the two
        // differ only in that flag.
        this.swapChildItemForProperty(SPEvoOverview.cardsCollectionProperty, index1, index2, false, null);
    }

    public void swapCards(int index1, int index2) {
        this.swapChildItemForProperty(SPEvoOverview.cardsCollectionProperty, index1, index2, true, null);
    }

    public EMDataCard resolveCardForId(String docId) {
        return (EMDataCard) this.resolveChildListItembyId(SPEvoOverview.cardsCollectionProperty, docId);
    }

    @Override
    public ArrayList resolveImageCards() {
        // Goes through the card ids in collection order and keeps the image cards; each id must
        // resolve, because the card is used without a null check.
        ArrayList cardIds = this.getCardIds();
        ArrayList cards = new ArrayList();
        for (int ii = 0; ii < cardIds.size(); ii++) {
            EMDataCard card = this.resolveCardForId((String) cardIds.get(ii));
            if (card.getIsImageCard()) {
                cards.add(card);
            }
        }
        return cards;
    }

    /**
     * The key of the card child collection that every card method here uses.
     */
    public static String cardsCollectionProperty = "cards";
}
