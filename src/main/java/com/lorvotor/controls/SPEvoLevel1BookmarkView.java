/*
 * A tabbed level-1 view that lists the current user's bookmarks as a draggable grid of cards. The
 * constructor runs setupBookmarks once, guarded by _cardLookup being null. Setup sets grid padding
 * and a data source whose rows are bookmark ids, and registers for user file callbacks and as a
 * drop target under a generated key. For each row, the id is resolved to a card, and the card's
 * recycling identifier becomes the cell's reuse identifier and is cached in _cardLookup so
 * createCell can build that card's view. Each linked document received refreshes the data or shows
 * the empty state. cleanup removes the drop targets and the callback registration.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class SPEvoLevel1BookmarkView extends EMLevel1TabbedViewBase implements CPGridViewCellSetupDelegate, LinkedDocumentDelegate
{
    /**
     * Maps a recycling identifier to its card. It is filled by resolveCardId and read by
     * createCell, and being non-null marks that setup has run.
     */
    HashMap _cardLookup;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    /**
     * Generated key shared by the drop target and every card's delegate, tying drags to this view.
     */
    String _bookmarkDragDropKey;
    String _regId;
    String _userId;

    public SPEvoLevel1BookmarkView()
    {
        this.setupBookmarks();
    }

    protected String getHeaderTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.bookmarks);
    }

    public EMUserFile getUserFile()
    {
        return EMUserFileManager.getUserFile();
    }

    protected boolean getSupportsDragging()
    {
        return true;
    }

    /**
     * The dragging index lives in a static field of the overview manager, so it is shared by every
     * instance.
     */
    protected int setCurrentDraggingIndex(int currentIndex)
    {
        SPEvoOverviewManager.draggingBookmarkCurrentIndex = currentIndex;
        return currentIndex;
    }

    protected int getCurrentDraggingIndex()
    {
        return SPEvoOverviewManager.draggingBookmarkCurrentIndex;
    }

    protected int getOriginalDraggingIndex()
    {
        return SPEvoOverviewManager.draggingBookmarkOriginalIndex;
    }

    /**
     * Swaps go directly to the user file's bookmark order.
     */
    protected void swapDraggingDataQuietly(int fromIndex, int toIndex)
    {
        this.getUserFile().swapBookmarksQuietly(fromIndex, toIndex);
    }

    public String getOnboardingBubbleKey()
    {
        return EMOnBoardingFlags.NEW_USER_BOOKMARKS;
    }

    public EMOnBoardingInfo provideLevel1OnboardingInfo(CPViewBase anchorView)
    {
        EMOnBoardingInfo info = EMOnBoardingManager.manager().createOnboardingInfo(anchorView,
                null,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingBubbleTitle3),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingBubbleMessage3),
                this.getOnboardingBubbleKey());

        info.newUserOnboarding = true;

        return info;
    }

    public void setupBookmarks()
    {
        if (_cardLookup == null)
        {
            this.getGrid().gridBottomInset = ThemeManager.theme().getDisplayAreaPadding();
            this.getGrid().contentOffsetLeft = this.getGrid().contentOffsetRight = ThemeManager.theme().getDisplayAreaPadding();

            _bookmarkDragDropKey = NativeStringUtility.generateUID();

            _cardLookup = new HashMap();

            CPGridViewColumnDefinition columnDefinition = new CPGridViewColumnDefinition(this, new CreateNewCellBlock()
            {
                public CPGridViewCellBase invoke(String reuseIdentifier)
                {
                    return createCell(reuseIdentifier);
                }
            });

            // Rows hold bookmark id strings. Each is turned into the user file's card before it is
            // handed to a cell.
            columnDefinition.prepareDataForCellBlock = new ObjectForObjectBlock()
            {
                public Object invoke(Object dataObject)
                {
                    return cardForId((String) dataObject);
                }
            };

            columnDefinition.resolveIdentifierBlock = new ResolveCellIdentifierForPathBlock()
            {
                public String invoke(CPGridView grid, CPCellPath path)
                {
                    return resolveCardId(path);
                }
            };

            _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(columnDefinition);
            this.setDataSource(_dsh);

            // register for the user file updates; unregistered again in cleanup
            _userId = EMUserFileManager.getUserFile().getIdentifier();
            _regId = EMUserFileManager.manager().registerGenericCallback(_userId, this);

            this.registerDropTarget(_bookmarkDragDropKey);
        }
    }

    private EMDataCard cardForId(String identifier)
    {
        return this.getUserFile().resolveBookmarkForId(identifier);
    }

    private String resolveCardId(CPCellPath path)
    {
        // The card is cached under its recycling id so createCell, which receives that id as its
        // reuse identifier, can find it. An id with no card falls back to "cell", for which
        // createCell finds nothing and returns null.
        EMDataCard card = this.cardForId((String) _dsh.resolveDataObjectForRow(path));
        if (card != null)
        {
            _cardLookup.put(card.getRecyclingIdentifier(), card);
            return card.getRecyclingIdentifier();
        }
        else
            return "cell";
    }

    private CPGridViewCellBase createCell(String reuseIdentifier)
    {
        EMDataCard card = (EMDataCard) _cardLookup.get(reuseIdentifier);
        if (card != null)
        {
            EMCardViewBase view = card.createCardView(this.getSizingGuideName());
            // Cloned card views get the same styling through this callback.
            view.setClonedCallback(new ObjectBlock()
            {
                public void invoke(Object param)
                {
                    updateCardStyling((EMCardViewBase) param);
                }
            });

            this.updateCardStyling(view);

            return view;
        }
        else
            return null;
    }

    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
    {
        return null;
    }

    /**
     * Each time a cell gets data, a new delegate is set on it, bound to that card's identifier and
     * the drag key. The cell's data must be an EMDataCard.
     */
    public void cellDataSet(CPGridViewCellBase cell)
    {
        ((EMCardViewBase) cell).setStrongViewDelegate(new SPEvoOverviewBookmarkCardViewDelegate(((EMDataCard) cell.getData()).getIdentifier(), _bookmarkDragDropKey));
    }

    public void cellClicked(CPGridViewCellBase cell)
    {
    }

    private void updateUI()
    {
        // The cache is cleared first and refilled by resolveCardId as the new rows are resolved.
        _cardLookup.clear();

        // Zero bookmarks clears the data and shows the empty state. Otherwise the id list becomes
        // the data. getBookmarkIds must not return null.
        if (this.getUserFile().getBookmarkIds().size() == 0)
        {
            this.updateData(null);

            this.showEmptyState();
        }
        else
        {
            this.updateData(this.getUserFile().getBookmarkIds());

            this.hideEmptyState();
        }
    }

    public void unload()
    {
        super.unload();

        _cardLookup.clear();
    }

    protected PathIcon getEmptyStateIcon()
    {
        return EMIcons.icons().getEmptyNoBookmarksIcon();
    }

    protected String getEmptyStateTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.bookmarksEmptyStateTitle);
    }

    protected String getEmptyStateMessage()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.bookmarksEmptyStateMessage);
    }

    protected void cleanup()
    {
        super.cleanup();

        this.unregisterDropTargets();

        // _regId is set to null after unregistering, so a second cleanup does not unregister
        // again.
        if (_regId != null)
        {
            EMUserFileManager.manager().unregisterGenericCallback(_regId, _userId);
            _regId = null;
        }
    }

    public void updatedUserFileReceived(EMUserFile userFile)
    {
    }

    /**
     * Every received document, whether or not it was updated externally, rebuilds the grid.
     */
    public void linkedDocumentReceived(LinkedDocument currentLinkedDocument, boolean isExternallyUpdated)
    {
        this.updateUI();
    }

    public void linkedDocumentRemoved(String linkedDocumentId)
    {
    }

    public void linkedDocumentRequestFailed(String linkedDocumentId, CloudError error)
    {
    }
}
