/*
 * Abstract base for a card: a record held in a JSON dictionary (via the superclass) that UI views
 * register with to be told when to refresh, and that gives those views titles, icons, click
 * handling and overflow-menu entries. A view calls register and gets an id back. The view is
 * updated at once, and process is then asked to run. When a subclass's process calls back, every
 * registered view is refreshed and the current view delegate updates its owner. The card also
 * holds owner info, load-failure flags that decide which menu configurePopupItems builds, and
 * layout and sharing values set by callers. Most hooks return neutral defaults for card kinds to
 * override, and unload drops all registrations and delegates.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMDataCard extends ActivityTrackingBackingStore {
    /**
     * Short dictionary keys for the creator's member storage value and the creation time in
     * seconds. updateMetaDataIfNeeded writes them, and getCreatedBy and getCreatedOn read them.
     */
    public static String createdByKey = "cb";
    public static String createdOnKey = "co";
    public static String excludeFromRecentsKey = "excludeFromRecents";
    public static String typeKey = "type";

    private String _documentType;
    private boolean _isGeneratedFromText;
    private String _recyclingIdentifierPrefix;
    private boolean _isHidden;
    private boolean _canPushCardOnToNavigator;
    private EMCustomIconViewDelegate _customIcon;
    /**
     * Every UI delegate is registered under this one callback item id. register, unregister and
     * both notify methods use the same id, so they all address the same set of views.
     */
    static String updateUICallbackItemId = "update";

    boolean _overrideSupportsOverflowItems = true;
    String _ownerId;
    String _ownerDocType;
    int _maxWidth;
    private int _cardLeft;
    private int _cardTop;
    private int _cardWidth;
    private int _cardHeight;
    /**
     * Load-failure flags, changed only through setNotFound, setNoAccess, setRefreshTokenError and
     * clearFailToLoad. Any one of them makes getFailedToLoad true.
     */
    boolean _notFound;
    boolean _refreshTokenError;
    boolean _noAccess;
    /**
     * At most one of these two is non-null after either setter runs, because each setter clears
     * the other. getViewDelegate prefers the strong one.
     */
    EMCardViewDelegate _strongViewDelegate;
    EMCardViewDelegate _weakViewDelegate;
    private long _sharedTimeStamp;
    private EMMember _sharedBy;
    private EMMember _sharedFrom;
    private EMMember _sharedWith;
    String _piat;
    EMKeyedRegistrationManager _cardViewRegistrations;
    EMParentCardDelegate _parentContainerDelegate;
    CPDateTime _sharedDT;

    /**
     * Both building constructors create the registration manager, which register, the notify
     * methods and unload all use.
     */
    public EMDataCard(CPJSONObject dictionary) {
        super(dictionary);

        setupRegistrations();
    }

    /**
     * contextId is ignored. Chaining to the dictionary constructor makes sure registrations are
     * still set up.
     */
    public EMDataCard(String contextId, CPJSONObject dictionary) {
        this(dictionary);
    }

    public EMDataCard() {
        super();

        setupRegistrations();
    }
    
    private void setupRegistrations()
    {
        _cardViewRegistrations = new EMKeyedRegistrationManager();
    }

    /**
     * Registers the view under a fresh UID and calls updateCardUI right away, so the new view
     * shows the current state. It then starts process. The base process never calls back, so
     * processed runs only for card kinds whose process invokes the callback. The returned id is
     * what the caller must later pass to unregister.
     */
    public String
    register(EMCardUIDelegate cardViewItem) {
        String registrationId = NativeStringUtility.generateUID();
        _cardViewRegistrations.register(registrationId, updateUICallbackItemId, cardViewItem);
        cardViewItem.updateCardUI();

        process(new ObjectBlock() {
            @Override
            public void invoke(Object param) {
                processed();
            }
        });
        return registrationId;
    }

    /**
     * Refreshes every registered view first, then asks the current view delegate (strong before
     * weak) to update its owner. That second step is skipped when no delegate is set.
     */
    private void processed(){
        notifyUIShouldUpdate();
        EMCardViewDelegate viewDelegate = getViewDelegate();
        if (viewDelegate != null) {
            viewDelegate.updateOwner();
        }
    }

    public boolean setCanPushCardOnToNavigator(boolean canPushCardOnToNavigator) {
        _canPushCardOnToNavigator = canPushCardOnToNavigator;
        return _canPushCardOnToNavigator;
    }

    public boolean getCanPushCardOnToNavigator() {
        return _canPushCardOnToNavigator;
    }

    public void
    notifyUIShouldUpdate() {
        ArrayList arrItems = _cardViewRegistrations.getCallbackObjectsToNotify(updateUICallbackItemId);
        for (int i = 0; i < arrItems.size(); i++) {
            EMCardUIDelegate item = (EMCardUIDelegate)arrItems.get(i);
            item.updateCardUI();
        }
    }

    /**
     * Goes over the same registered set as notifyUIShouldUpdate, but calls cardDataLoaded instead
     * of updateCardUI.
     */
    public void notifyDataLoaded() {
        ArrayList arrItems = _cardViewRegistrations.getCallbackObjectsToNotify(updateUICallbackItemId);
        for (int i = 0; i < arrItems.size(); i++) {
            EMCardUIDelegate item = (EMCardUIDelegate)arrItems.get(i);
            item.cardDataLoaded();
        }
    }

    /**
     * Drag and drop is off only while a pin is in progress. The base getIsBeingPinned is false, so
     * it is on by default.
     */
    public boolean getSupportsDragDrop() {
        return !getIsBeingPinned();
    }

    public void
    unregister(String registrationId) {
        // A null id is ignored, so a caller may pass an id it never received from register without
        // a check.
        if (null != registrationId) {
            _cardViewRegistrations.unregister(registrationId, updateUICallbackItemId);
        }
    }

    public void
    setOwnerInfo(String ownerDocType, String ownerId) {
        _ownerId = ownerId;
        _ownerDocType = ownerDocType;
    }

    String _altOwnerDocType;
    String _altOwnerId;

    /**
     * The override owner wins field by field over setOwnerInfo. For example, with an override doc
     * type set and an override id still null, getOverridenOwnerDocType returns the override while
     * getOverridenOwnerId returns the regular owner id.
     */
    public void setOverrideOwnerInfo(String ownerDocType, String ownerId) {
        _altOwnerDocType = ownerDocType;
        _altOwnerId = ownerId;
    }

    public String getOverridenOwnerDocType() {
        if (_altOwnerDocType != null) {
            return _altOwnerDocType;
        }
        return _ownerDocType;
    }

    public String getOverridenOwnerId() {
        if (_altOwnerId != null) {
            return _altOwnerId;
        }
        return _ownerId;
    }

    public String getOwnerId() {
        return _ownerId;
    }

    public String getOwnerDocType() {
        return _ownerDocType;
    }

    /**
     * getImageProviderType returns this in the base card.
     */
    public static String imageProviderCardType = "card";

    public String getImageProviderType() {
        return imageProviderCardType;
    }

    /**
     * The card's JSON with its owner, enough for deserializeImgCard to rebuild it in another window.
     */
    public CPJSONObject serializeInfo() {
        // Adds the ownerDocType and ownerId keys to the result of cloneJSON. deserializeImgCard
        // reads exactly these two key names back.
        CPJSONObject info = cloneJSON();
        info.setValueForKey("ownerDocType", _ownerDocType);
        info.setValueForKey("ownerId", _ownerId);
        return info;
    }

    public static EMDataCard deserializeImgCard(String contextId, CPJSONObject info) {
        // Reads the owner keys written by serializeInfo and passes them, together with the full
        // info, to EMCardsManager.createCard for the given context.
        return EMCardsManager.createCard(contextId, info.resolveStringForKey("ownerDocType"), info.resolveStringForKey("ownerId"), info);
    }

    public EMMember getCreatedBy() {
        String storageVal = resolveStringForKey(EMDataCard.createdByKey);
        return EMMember.memberForStorageValue(storageVal);
    }

    public CPDateTime getCreatedOn() {
        // The key check makes a card with no stored creation time return null, not a date built
        // from whatever resolveLongForKey gives for a missing key.
        if (containsKey(EMDataCard.createdOnKey)) {
            return CPDateTime.createFromLocalSeconds(resolveLongForKey(EMDataCard.createdOnKey));
        }

        return null;
    }

    @Override
    public void updateMetaDataIfNeeded(final boolean alwaysUpdate) {
        super.updateMetaDataIfNeeded(alwaysUpdate);

        // Only a forced update stamps metadata. It writes the current member's storage value and
        // the current time in seconds to getResolveCacheCardToUse, which is this card unless
        // overridden. getCreatedOn reads the time back through createFromLocalSeconds.
        if (alwaysUpdate) {
            EMMember member = EMMemberManager.myself();
            EMDataCard resolveCard = getResolveCacheCardToUse();
            resolveCard.setStringProperty(EMDataCard.createdByKey, member.resolveStorageValue(), null);
            resolveCard.setLongProperty(EMDataCard.createdOnKey, CPDateTime.now().getTimeInSeconds(), null);
        }
    }

    private CPPopupListItem resolveCopyUrlListItem() {
        // The menu entry uses the link icon and a localized label. Its block copies the link and
        // returns true.
        return new CPPopupListItem(EMIcons.icons().getLinkIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyLink), null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object param) {                
                copyLinkToClipboard();
                return true;
            }
        });
    }

    private CPPopupListItem resolveBookmarkListItem() {
        // EMLinkedDocumentManager builds the bookmark entry for this card's unique id. Its block
        // ignores the string it receives and calls createBookmark, which is empty in the base
        // card.
        CPPopupListItem retval = EMLinkedDocumentManager.createBookmarkPopupItem(getUniqueId(), new StringBlock() {
            @Override
            public void invoke(String param) {
            createBookmark();
            }
        });

        return retval;
    }

    protected void createBookmark() {
        
    }

    /**
     * Returns how many action items qualify, not counting the spacer. With items null it only
     * counts. For example, if copy URL is supported but bookmarks are not, items gains a spacer
     * and the copy entry, and the result is 1.
     */
    public int addAdditionalOverflowItems(ArrayList items) {
        int retval = 0;

        if ((getSupportsCopyUrl() || getCanUseBookmarks()) && items != null) {
            items.add(new CPPopupListItemSpacer());
        }

        if (getSupportsCopyUrl()) {
            retval++;

            if (items != null) {
                items.add(resolveCopyUrlListItem());
            }
        }

        if (getCanUseBookmarks()) {
            retval++;

            if (items != null) {
                items.add(resolveBookmarkListItem());
            }
        }

        return retval;
    }

    private boolean getCanUseBookmarks() {
        // Bookmarks need both this card kind's support and an app that supports workspaces.
        return getSupportsBookmarks() && EMApplication.getAppInfo().getSupportsWorkspaces();
    }

    protected boolean getSupportsCopyUrl() {
        return false;
    }

    protected void copyLinkToClipboard() {
        // The URL comes from resolveUrlToCopy, which is null in the base card. The positive
        // message is shown on the root view after the copy.
        String urlToCopy = resolveUrlToCopy();
        NativeUIUtility.utility().copyTextToClipboard(urlToCopy);
        CPPopupManager.notifyPositiveMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.urlAddedToClipboard), null, null);
    }

    protected boolean getSupportsBookmarks() {
        return false;
    }

    public String resolveUrlToCopy() {
        return null;
    }

    /**
     * The base version never calls the callback, so register never reaches processed unless a card
     * kind overrides this.
     */
    public void process(ObjectBlock callback) {
        // Do nothing.
    }

    public boolean setOverrideSupportsOverflowItems(boolean overrideSupportsOverflowItems) {
        _overrideSupportsOverflowItems = overrideSupportsOverflowItems;
        return _overrideSupportsOverflowItems;
    }

    public boolean getOverrideSupportsOverflowItems() {
        return _overrideSupportsOverflowItems;
    }

    public boolean getSupportsOverflowItems() {
        return false;
    }

    public void invokeAction(ExecutionBoolBlock callback) {
        // Do nothing.
    }

    public int overrideOpenActionOverflowItems(ArrayList items) {
        return 0;
    }

    public int resolveOverflowItems(CPViewBase view, boolean allowModify, boolean allowRemove, ArrayList items) {
        return 0;
    }

    public int resolveExtendedOveflowItems(CPViewBase view, boolean allowModify, boolean allowRemove, ArrayList items) {
        return 0;
    }

    public int configurePopupItems(CPViewBase view, ArrayList items, boolean allowModify) {
        // allowModify is dropped. This overload builds the same menu as the two-argument version.
        return this.configurePopupItems(view, items);
    }

    public boolean getIsArchived() {
        // Looks up archive state by context id, document identifier and document type. The base
        // getDocumentIdentifier returns null.
        return EMArchiveUtility.isArchived(getContextId(), getDocumentIdentifier(), getDocumentType());
    }

    /**
     * Whether pinning the card has to check the members' permissions on its content; card kinds
     * that point at shared files say so.
     */
    public boolean getCheckPermissions() {
        return false;
    }

    /**
     * When the card's content last changed; null for card kinds that do not know it.
     */
    public CPDateTime getLastModified() {
        return null;
    }

    public boolean getImageShouldHaveBorder() {
        return false;
    }

    /**
     * An alternative (secondary) click is offered by card kinds that override these.
     */
    public boolean canPerformAlternativeClick() {
        return false;
    }

    public void invokeAlternativeClick() {
    }

    /**
     * When a document is replaced by a fresh copy, each card of the copy takes over what the
     * matching old card had loaded; a card with no old match loads its own. Card kinds that hold
     * loaded data override these.
     */
    public void transferCard(EMDataCard previousCard) {
    }

    public void ensureDataBeforeTransfer() {
    }

    /**
     * Builds the overflow menu into items (which may be null, in which case it only counts) and
     * returns the entry count, spacers and Open included. successfullyLoaded is false whenever any
     * failure flag is set, so a refresh-token error never counts as loaded.
     */
    public int configurePopupItems(CPViewBase view, ArrayList items) {
        boolean successfullyLoaded = !getFailedToLoad() && !getIsLoading() && getIsReady();
        int additionalItemsToAdd = 0;
        int openActionItems = 0;
        int extendedOverflowItems = 0;
        int otherActionCount = 0;
        int remainingItemCount = 0;

        EMCardViewDelegate viewDelegate = getViewDelegate();

        // On a refresh-token error the delegate's overflow, extra and removal entries are still
        // offered, but only when a view delegate exists.
        if (_refreshTokenError) {
            if (viewDelegate != null) {
                remainingItemCount = resolveOverflowItems(view, viewDelegate.getOverrideCanBeModified(), viewDelegate.getSupportsExtendedOverflowItems(), items);
                otherActionCount = viewDelegate.additionalOverflowItems(this, items);
                additionalItemsToAdd = viewDelegate.removeActionOverflowItems(this, items);
            }
        }
        else if (!getIsBeingPinned()) {
            // On a loaded card, open-action entries come first, then the card's own entries, then
            // the delegate's extra, extended and removal entries. Without a delegate, the card's
            // own entries are used with modify and remove off, and extended entries are used with
            // extended support on.
            if (successfullyLoaded) {
                openActionItems = overrideOpenActionOverflowItems(items);
                if (viewDelegate != null) {
                    remainingItemCount = resolveOverflowItems(view, viewDelegate.getOverrideCanBeModified(), viewDelegate.getSupportsExtendedOverflowItems(), items);
                    otherActionCount = viewDelegate.additionalOverflowItems(this, items);
                    extendedOverflowItems = resolveExtendedOveflowItems(view, viewDelegate.getOverrideCanBeModified(), viewDelegate.getSupportsExtendedOverflowItems(), items);
                    additionalItemsToAdd = viewDelegate.removeActionOverflowItems(this, items);
                }
                else {
                    remainingItemCount = resolveOverflowItems(view, false, false, items);
                    extendedOverflowItems = resolveExtendedOveflowItems(view, false, true, items);
                }
            }
            else if (viewDelegate != null) {
                otherActionCount = viewDelegate.failedToLoadOverflowItems(this, items);
            }
        }
        else {
            // While pinning, the only action is Cancel. It is counted as one entry even when items
            // is null.
            if (items != null) {
                items.add(new CPPopupListDeleteItem(EMIcons.icons().getCloseIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), this, new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object param) {
                        cancelPinOperation();
                        return true;
                    }
                }));
            }
            
            otherActionCount = 1;
        }

        // Separates the open-action block from what follows by inserting a spacer at index
        // openActionItems, unless one is already there. The spacer is counted with the open
        // actions so later index arithmetic stays correct.
        if (items != null && openActionItems > 0 && items.size() > openActionItems) {
            if (successfullyLoaded && !(items.get(openActionItems) instanceof CPPopupListItemSpacer)) {
                items.add(openActionItems, new CPPopupListItemSpacer());
                openActionItems++;
            }
        }

        // When the card contributed no entries of its own, a spacer goes in front of the trailing
        // other, extended and removal entries. Its index counts back from the end of the list. For
        // example, with size 5, other 2, extended 1 and removal 1, the spacer goes at index 1.
        if (otherActionCount > 0 && remainingItemCount == 0) {
            if (successfullyLoaded) {
                if (items != null) {
                    items.add(items.size() - otherActionCount - extendedOverflowItems - additionalItemsToAdd, new CPPopupListItemSpacer());
                }
                otherActionCount++;
            }
        }

        additionalItemsToAdd = openActionItems + remainingItemCount + otherActionCount + extendedOverflowItems + additionalItemsToAdd;
        // Open goes at index 0 only when no open-action entries were supplied. Clicking it runs
        // triggerClick with no action. Example: a loaded card being pinned, with an empty list,
        // becomes Cancel, then spacer and Cancel, then Open, spacer and Cancel, and returns 3.
        if (additionalItemsToAdd > 0 && (successfullyLoaded || _refreshTokenError)) {
            if (items != null && openActionItems == 0) {
                items.add(0, new CPPopupListOpenItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.open), this, new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object param) {
                        triggerClick(null);                        
                        return true;
                    }
                }));

            }

            additionalItemsToAdd++;
        }

        return additionalItemsToAdd;
    }

    /**
     * Run by the Cancel entry shown while pinning. It does nothing in the base card.
     */
    public void cancelPinOperation() {
        // Do nothing
    }

    /**
     * Joins the prefix (null counts as empty) and the card-specific part. For example, a prefix of
     * "grid" with the base part "card" gives "gridcard".
     */
    public String getRecyclingIdentifier() {
        String retval = getRecyclingIdentifierPrefix();
        if (retval == null) {
            retval = "";
        }

        retval += getCardSpecificRecyclingIdentifier();
        return retval;
    }

    public String getCardSpecificRecyclingIdentifier() {
        return "card";
    }

    public String setRecyclingIdentifierPrefix(String recyclingIdentifierPrefix) {
        _recyclingIdentifierPrefix = recyclingIdentifierPrefix;
        return _recyclingIdentifierPrefix;
    }

    public String getRecyclingIdentifierPrefix() {
        return _recyclingIdentifierPrefix;
    }

    public boolean setIsGeneratedFromText(boolean isGeneratedFromText) {
        _isGeneratedFromText = isGeneratedFromText;
        return _isGeneratedFromText;
    }

    public boolean getIsGeneratedFromText() {
        return _isGeneratedFromText;
    }

    public boolean setIsHidden(boolean isHidden) {
        _isHidden = isHidden;
        return _isHidden;
    }

    public boolean getIsHidden() {
        return _isHidden;
    }

    public String setType(String type) {
        // Uses the literal "type", the same string held in typeKey, so getType reads back what
        // this writes.
        setValueForKey("type", type);
        return type;
    }

    public String getType() {
        String retval = resolveStringForKey("type");
        return retval;
    }

    public boolean getExcludeFromRecents() {
        return resolveBoolForKey(excludeFromRecentsKey);
    }

    /**
     * Height of a card view made with the medium item guide.
     */
    public static int resolveDefaultCardHeight(String contextId) {
        return ThemeManager.theme(contextId).resolveItemGuide(CPTheme.itemGuideStyleMedium).getHeight();
    }

    public EMCardViewBase createCardView(String recyclingIdentifier) {
        // Passes both the recycling id the caller asked for and this card's own recycling
        // identifier.
        EMCardView retval = new EMCardView(recyclingIdentifier, getRecyclingIdentifier());
        return retval;
    }

    /**
     * The view for small places (e.g. bookmark widgets); the regular view unless a card has its own.
     */
    public EMCardViewBase createSmallCardView(String recyclingIdentifier) {
        return createCardView(recyclingIdentifier);
    }

    public void triggerClick(ExecutionBoolBlock action) {
        // Clicks are ignored while the card is loading. An image card opens a preview over its
        // container's image cards. When that container is a group card that has its own parent,
        // the parent's image list is used instead. With no container, only this card is shown. The
        // preview starts at this card's identifier. Other cards run invokeAction, which does
        // nothing in the base card.
        if (getIsClickable()) {
            if (getIsImageCard()) {
                EMParentCardDelegate container = getParentContainer();
                ArrayList arrItems = null;

                if (container != null) {
                    if (container instanceof EMGroupCard) {
                        EMGroupCard groupCard = (EMGroupCard)container;
                        if (groupCard.getParentContainer() != null) {
                            container = groupCard.getParentContainer();
                        }
                    }

                    arrItems = container.resolveImageCards();
                }
                else {
                    arrItems = new ArrayList<EMDataCard>();
                    arrItems.add(this);
                }

                EMImagePreviewView.showImages(arrItems, getIdentifier());
            }
            else {
                invokeAction(action);
            }
        }
    }

    public boolean getIsClickable() {
        return !getIsLoading();
    }

    public boolean getIsImageCard() {
        return false;
    }

    public EMDataCard getActualCard() {
        return this;
    }

    public int getMaxWidth() {
        return _maxWidth;
    }

    /**
     * Only stored here and returned by getMaxWidth.
     */
    public void setMaxWidthLimit(int maxWidth) {
        _maxWidth = maxWidth;
    }

    /**
     * The preferred size uses the default theme with the large item guide.
     * resolveDefaultCardHeight, by contrast, uses the theme for a given context with the medium
     * guide.
     */
    public int getPreferredWidth() {
        return ThemeManager.theme().getCardWidth();
    }

    public int getPreferredHeight() {
        return ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleLarge).getHeight();
    }

    public EMCardViewDelegate getViewDelegate() {
        if (_strongViewDelegate != null) {
            return _strongViewDelegate;
        }

        return _weakViewDelegate;
    }

    /**
     * Clears the strong delegate so getViewDelegate returns this one, then calls the
     * viewDelegateChanged hook after both fields are final.
     */
    public void setWeakViewDelegate(EMCardViewDelegate viewDelegate) {
        _weakViewDelegate = viewDelegate;
        _strongViewDelegate = null;
        viewDelegateChanged();
    }

    public void setStrongViewDelegate(EMCardViewDelegate viewDelegate) {
        _strongViewDelegate = viewDelegate;
        _weakViewDelegate = null;
        viewDelegateChanged();
    }

    protected void viewDelegateChanged() {
        // Do nothing.
    }

    public String resolveTeamId() {
        // Uses the regular owner, not the override. It needs both owner fields, a manager for the
        // owner doc type and a document for the owner id, and returns null if any step is missing.
        // Otherwise it returns the workspace id from the document's path.
        if (getOwnerDocType() != null && getOwnerId() != null) {
            EMLinkedDocumentManager docManager = EMManager.managerForDocType(getOwnerDocType());
            if (docManager != null) {
                LinkedDocument doc = docManager.resolveDocumentById(getOwnerId());
                if (doc != null) {
                    return doc.getParentWorkspaceIdFromPath();
                }
            }
        }

        return null;
    }

    /**
     * Frame values are only stored and returned here.
     */
    public int setCardLeft(int cardLeft) {
        _cardLeft = cardLeft;
        return _cardLeft;
    }

    public int getCardLeft() {
        return _cardLeft;
    }

    public int setCardTop(int cardTop) {
        _cardTop = cardTop;
        return _cardTop;
    }

    public int getCardTop() {
        return _cardTop;
    }

    public int setCardWidth(int cardWidth) {
        _cardWidth = cardWidth;
        return _cardWidth;
    }

    public int getCardWidth() {
        return _cardWidth;
    }

    public int setCardHeight(int cardHeight) {
        _cardHeight = cardHeight;
        return _cardHeight;
    }

    public int getCardHeight() {
        return _cardHeight;
    }

    public boolean getIsLoading() {
        return false;
    }

    public boolean getIsReady() {
        return true;
    }

    public boolean getFailedToLoad() {
        // getCustomFailedToLoad lets a card kind add its own failure reason on top of the three
        // flags.
        return _notFound || _noAccess || _refreshTokenError || getCustomFailedToLoad();
    }

    protected boolean getCustomFailedToLoad() {
        return false;
    }

    public boolean getItemNotFound() {
        return _notFound;
    }

    public boolean getInvalidPermissions() {
        return _noAccess;
    }

    public boolean getIsRefreshErrorTokenError() {
        return _refreshTokenError;
    }

    public void calculateSizeToFit() {
        // Do nothing.
    }

    public EMParentCardDelegate setParentContainer(EMParentCardDelegate parentContainer) {
        // The field is stored before the hook runs, so an override of parentContainerChanged sees
        // the new container.
        _parentContainerDelegate = parentContainer;
        parentContainerChanged();
        return _parentContainerDelegate;
    }

    protected void parentContainerChanged() {
        // Do nothing.
    }

    public EMParentCardDelegate getParentContainer() {
        return _parentContainerDelegate;
    }

    public void ownerDocumentIsUpdating() {
        // Do nothing.
    }

    /**
     * Not found and no access exclude each other. _refreshTokenError is left as it was.
     */
    protected void setNotFound() {
        _noAccess = false;
        _notFound = true;
    }

    protected void setNoAccess() {
        _notFound = false;
        _noAccess = true;
    }

    /**
     * A refresh-token error clears the other two flags, so afterwards it is the only one of the
     * three that is set.
     */
    protected void setRefreshTokenError() {
        _notFound = false;
        _noAccess = false;
        _refreshTokenError = true;
    }

    protected void clearFailToLoad() {
        _notFound = false;
        _noAccess = false;
        _refreshTokenError = false;
    }

    public abstract String getDisplayType();

    public String resolveSubtitle() {
        // The resolve methods pass straight through to the display getters. Card kinds can
        // override either level.
        return getDisplaySubtitle();
    }

    public abstract String getDisplaySubtitle();

    public String resolveTitle() {
        return getDisplayTitle();
    }

    public abstract String getDisplayTitle();

    public String getSubSubTitle() {
        return null;
    }

    public PathIcon resolveIcon() {
        // Returns getDisplayIcon, which is null in the base card, not getDefaultIcon.
        return getDisplayIcon();
    }

    public abstract PathIcon getDefaultIcon();

    public PathIcon getDisplayIcon() {
        return null;
    }

    public boolean getShowCardInMessageBox() {
        return true;
    }

    public PathIcon getFilterIcon() {
        // Goes through resolveIcon, so overriding either resolveIcon or getDisplayIcon changes the
        // filter icon too.
        return resolveIcon();
    }

    public boolean getImageShouldLayoutAsIcon() {
        return true;
    }

    public abstract String getUniqueId();

    public DocumentLink createChildLink() {
        return null;
    }

    private boolean _ignoreCreatingChildLinks;

    private boolean _hideArchiveIcon;

    /**
     * Cards shown where the archived state is already explained (e.g. an unarchive request) hide
     * the archive badge.
     */
    public boolean setHideArchiveIcon(boolean value) {
        // The assignment's value is returned, so the result is always the value passed in.
        return _hideArchiveIcon = value;
    }

    public boolean getHideArchiveIcon() {
        return _hideArchiveIcon;
    }

    /**
     * Set for a card whose document is linked to its section already, so no child link is made.
     */
    public boolean setIgnoreCreatingChildLinks(boolean value) {
        return _ignoreCreatingChildLinks = value;
    }

    public boolean getIgnoreCreatingChildLinks() {
        return _ignoreCreatingChildLinks;
    }

    public EMCustomIconViewDelegate getCustomIcon() {
        return _customIcon;
    }

    public String setDocumentType(String documentType) {
        _documentType = documentType;
        return _documentType;
    }

    public String getDocumentType() {
        return _documentType;
    }

    public GoogleAnalyticsProperties getContentPropertiesForAnalytics() {
        return null;
    }

    /**
     * updateMetaDataIfNeeded writes the creator and the time through this. A card kind that
     * returns another card sends those writes there.
     */
    public EMDataCard getResolveCacheCardToUse() {
        return this;
    }

    public void cancelProcessing() {
        // Do nothing.
    }

    public CPImage getDisplayImage() {
        return null;
    }

    public boolean getIsBeingPinned() {
        return false;
    }

    public PathIcon getDisplayBadgeIcon() {
        return null;
    }

    public ArrayList getMembers() {
        return null;
    }

    public boolean getExcludeMySelfFromMembers() {
        return false;
    }

    public boolean getDisplayMembersAsLarge() {
        return false;
    }

    public boolean getHasUnread() {
        return false;
    }

    public boolean getIsCardReady() {
        return true;
    }

    public boolean cardMatches(EMDataCard card) {
        return false;
    }

    public String getGroup() {
        return null;
    }

    public String getDocumentIdentifier() {
        return null;
    }

    @Override
    public void unload() {
        // Runs the superclass unload and the cleanupCallbacks hook before resetting registrations
        // and dropping both view delegates. After this, processed has no delegate to tell.
        super.unload();

        cleanupCallbacks();

        _cardViewRegistrations.reset();
        _weakViewDelegate = null;
        _strongViewDelegate = null;
    }

    public boolean getSupportsAnnotations() {
        return false;
    }

    public String setPreferredImageAnnotationType(String preferredImageAnnotationType) {
        _piat = preferredImageAnnotationType;
        return _piat;
    }

    public String getPreferredImageAnnotationType() {
        // The first read with nothing set stores EMImageCard.typeName. Later reads return that
        // stored value until it is set again.
        if (_piat == null) {
            _piat = EMImageCard.typeName;
        }

        return _piat;
    }

    public void annotateClicked(EMProvidesAdditionalCardsDelegate controller) {
    
    }

    public long setSharedTimeStamp(long sharedTimeStamp) {
        _sharedTimeStamp = sharedTimeStamp;
        return _sharedTimeStamp;
    }

    public long getSharedTimeStamp() {
        return _sharedTimeStamp;
    }

    public CPDateTime getSharedDate() {
        // The date is built once, the first time the timestamp is positive, and then cached.
        // Changing the timestamp afterwards does not rebuild it. A zero timestamp gives null.
        if (_sharedDT == null && getSharedTimeStamp() > 0) {
            _sharedDT = CPDateTime.createFromLocalSeconds(getSharedTimeStamp());
        }

        return _sharedDT;
    }

    public EMMember setSharedBy(EMMember sharedBy) {
        _sharedBy = sharedBy;
        return _sharedBy;
    }

    public EMMember getSharedBy() {
        return _sharedBy;
    }

    public EMMember setSharedFrom(EMMember sharedFrom) {
        _sharedFrom = sharedFrom;
        return _sharedFrom;
    }

    public EMMember getSharedFrom() {
        return _sharedFrom;
    }

    public EMMember setSharedWith(EMMember sharedWith) {
        _sharedWith = sharedWith;
        return _sharedWith;
    }

    public EMMember getSharedWith() {
        return _sharedWith;
    }

    /**
     * A hook that unload calls before the registrations are reset.
     */
    protected void cleanupCallbacks() {
        // Do nothing.
    }
}
