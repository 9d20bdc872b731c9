package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Card cell for one user-notifications document. It stacks a body cell, one child cell per
 * notification, and a load-more cell from top to bottom. Child cells are pooled and reused rather
 * than recreated.
 */
public class EMNotificationsDocumentCell extends EMLinkedDocumentProviderCellBase implements EMDocumentUserNotificationsDelegate
{
    String _docNotId;
    String _docNotRegId;
    /**
     * Child cells currently bound to a notification, in display order. A cell is in this list or
     * in _availableCells, never both.
     */
    ArrayList _usedCells = new ArrayList();
    /**
     * Hidden child cells waiting for reuse. They stay subviews of the content container, so reuse
     * needs no re-adding.
     */
    ArrayList _availableCells = new ArrayList();

    EMNotificationDocumentBodyCell _body;
    EMNotificationDocumentLoadMoreCell _loadMoreCell;

    /**
     * Initializes a new instance of the NotificationsDocumentCell.
     */
    public EMNotificationsDocumentCell(String itemStyle, String identifier)
    {
        super(itemStyle, identifier);

        setClipToBounds(true);

        removeCardStyling();
        setCornerRadius(0);
        // The cell is disabled, but with disabled opacity ignored it keeps its normal look.
        disable();
        setIgnoreDisabledOpacity(true);

        setCursor(CPCursors.CLICKABLE);

        // The body calls this block when its content changes size, so the whole card is measured
        // again.
        _body = new EMNotificationDocumentBodyCell(itemStyle,
                new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        //Relayout.

                        updateCellSize();
                    }
                });

        getContentContainer().addView(_body);

        _loadMoreCell = new EMNotificationDocumentLoadMoreCell(itemStyle);
        _loadMoreCell.setCornerRadius(0);
        _loadMoreCell.addClickHandler(new PointExecutionBlock()
        {
            @Override
            public void invoke(int point, int clickCount)
            {
                loadMore();
            }
        });

        getContentContainer().addView(_loadMoreCell);
    }

    /**
     * Asks the document for the next page and shows the loading state. Assumes the current
     * document is an EMDocumentUserNotifications.
     */
    private void loadMore()
    {
        EMDocumentUserNotifications docNot = (EMDocumentUserNotifications) (getDocument());
        docNot.loadMore();

        //Update "is loading".
        _loadMoreCell.setIsLoading(true);
    }

    public void queueCell(EMNotificationDocumentChildCell cell)
    {
        _availableCells.add(cell);
        cell.setIsHidden(true);
    }

    /**
     * Takes the oldest pooled cell if there is one, else creates a new cell. A new cell is only
     * added as a subview when this cell is visual. Every returned cell is appended to _usedCells.
     */
    public EMNotificationDocumentChildCell dequeueCell()
    {
        EMNotificationDocumentChildCell cell;

        if (_availableCells.size() > 0)
        {
            cell = (EMNotificationDocumentChildCell) _availableCells.get(0);
            cell.setIsHidden(false);
            _availableCells.remove(0);
        }
        else
        {

            cell = new EMNotificationDocumentChildCell(getSizingGuide().getName(), false);

            //If we aren't showing the view don't add it as a sub view.
            if ( ! getIsNonVisualCell())
            {
                getContentContainer().addView(cell);
            }
        }


        _usedCells.add(cell);
        return cell;
    }

    /**
     * Mirrors the non-visual mode into the body cell and returns the value passed in.
     */
    @Override
    public boolean setIsNonVisualCell(boolean b)
    {
        super.setIsNonVisualCell(b);

        //Mark the body cell as being in "not visible" mode.
        _body.setIsNonVisibleMode(b);

        return b;
    }

    @Override
    public boolean getIsNonVisualCell()
    {
        return super.getIsNonVisualCell();
    }

    @Override
    protected int getCellContentType()
    {
        return CELL_CONTENT_TYPE_CUSTOM;
    }

    /**
     * Resets children cells.
     */
    private void resetChildrenCells()
    {
        //Clear cells.
        for (int i = 0; i < _usedCells.size(); i++)
        {
            EMNotificationDocumentChildCell cell = (EMNotificationDocumentChildCell) _usedCells.get(i);
            queueCell(cell);
        }

        // Cleared after the loop because queueCell does not remove from _usedCells. Removing
        // inside the loop would skip entries.
        _usedCells.clear();
    }

    private void ensureChildrenCells()
    {
        // Every used cell goes back to the pool first, so rebinding reuses the pooled cells in
        // order.
        resetChildrenCells();

        //Populate with current notifications.
        EMDocumentUserNotifications docNot = (EMDocumentUserNotifications) (getDocument());
        ArrayList notifications = docNot.getNotifications();
        int count = notifications.size();

        // With zero or one notification no child cells are bound; only the body shows.
        if (count > 1)
        {
            //Loop through and add (or reuse existing).
            for (int i = 0; i < count; i++)
            {
                EMNotificationDocumentChildCell c = dequeueCell();
                c.setData(notifications.get(i));
            }
        }
    }

    @Override
    public void onDetached()
    {
        super.onDetached();

        //Return children cells to the pool.
        resetChildrenCells();
    }

    @Override
    protected void cleanup()
    {
        super.cleanup();

        //Unregister notifications.
        unregisterDocNotifications();
    }

    /**
     * Unregisters registered notifications (if any).
     */
    private void unregisterDocNotifications()
    {
        if (_docNotRegId != null)
        {
            // Both ids are needed to unregister and are cleared together, so a second call does
            // nothing.
            EMDocumentUserNotificationsManager.unregisterForNotifications(_docNotRegId, _docNotId); //Stop listening for the notifications.
            _docNotRegId = null;
            _docNotId = null;
        }
    }

    @Override
    protected void updateUI(LinkedDocument doc, boolean animated)
    {
        //Set header stuff.
        super.updateUI(doc, animated);

        EMDocumentUserNotifications docNot = (EMDocumentUserNotifications) (doc);

        // A reused cell may still be registered for a previous document. Unregister before any new
        // registration.
        unregisterDocNotifications();

        //Rebuild the children cells for the current notifications.
        ensureChildrenCells();

        int count = docNot.getNotifications().size();

        // With no notifications the body and load-more cell are left unchanged;
        // calculateCellHeight returns 0 in that case.
        if (count > 0)
        {
            if ( ! getIsNonVisualCell())
            {
                //Now watch for changes for this doc.
                _docNotId = docNot.getIdentifier();
                // Only visual cells listen for changes. The id is kept for
                // unregisterDocNotifications.
                _docNotRegId = EMDocumentUserNotificationsManager.registerForNotifications(_docNotId, this);

                //Set is loading.
                _loadMoreCell.setIsLoading(docNot.getIsLoading());
            }

            //Hide if it doesn't have more.
            _loadMoreCell.setIsHidden(!docNot.getHasMore());

            //Set the body cell.
            _body.setData(doc);
        }
    }

    /**
     * Lays out the body at the top, then the children, then the load-more cell. Example: body 60
     * and two children of 40 place the children at y 60 and 100 and the load-more cell at y 140.
     */
    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        int yOffset = 0;

        int bodyHeight = _body.getCalculatedHeight();

        getContentContainer().measureView(_body, 0, 0, width, bodyHeight, 1);

        yOffset += bodyHeight;

        EMDocumentUserNotifications docNot = (EMDocumentUserNotifications) (getDocument());

        //Only add children if we are expanded.
        if (docNot != null && docNot.getIsExpanded())
        {
            //Show all cells.
            for (int i = 0; i < _usedCells.size(); i++)
            {
                EMNotificationDocumentChildCell cell = (EMNotificationDocumentChildCell) _usedCells.get(i);

                //Set the size with notification data.
                cell.setIsHidden(false);

                //Layout out the height.
                int cellHeight = cell.getCalculatedHeight();
                getContentContainer().measureView(cell, 0, yOffset, width, cellHeight, 1);

                //Add it to the scroller.
                yOffset += cellHeight;
            }

            //Layout load more cell.
            int loadMoreCellHeight = _loadMoreCell.getCalculatedHeight();
            // Placed even when hidden. calculateCellHeight leaves its height out in that case.
            getContentContainer().measureView(_loadMoreCell, 0, yOffset, width, loadMoreCellHeight, 1);
        }
        else
        {
            //Hide all cells (zero tall).
            for (int i = 0; i < _usedCells.size(); i++)
            {
                // Collapsed cells stay visible until their current height reaches zero.
                EMNotificationDocumentChildCell cell = (EMNotificationDocumentChildCell) _usedCells.get(i);

                //Set hidden if it is 0 tall.
                if (cell.getCurrentHeight() == 0)
                {
                    cell.setIsHidden(true);
                }
            }
        }
    }

    /**
     * Height is the body, plus every child and a visible load-more cell when expanded. Example:
     * body 60, three children of 40 and a visible load-more of 30 give 210. Any document with no
     * notifications gives 0, whatever the body height.
     */
    @Override
    public int calculateCellHeight(int forWidth)
    {
        int height = _body.getCalculatedHeight();
        EMDocumentUserNotifications docNot = (EMDocumentUserNotifications) (getDocument());

        if (docNot != null)
        {
            //Only add children if we are expanded.
            if (docNot.getIsExpanded())
            {
                //Add height of each cell.
                for (int i = 0; i < _usedCells.size(); i++)
                {
                    EMNotificationDocumentChildCell cell = (EMNotificationDocumentChildCell) _usedCells.get(i);
                    height += cell.getCalculatedHeight();
                }

                //Add load more cell.
                height += (_loadMoreCell.getIsHidden() ? 0 : _loadMoreCell.getCalculatedHeight());
            }

            //Do we have any notifications in here?
            if (docNot.getNotifications().size() == 0)
            {
                //No notifications, so the cell takes no space.
                return 0;
            }
        }

        return height;
    }

    /**
     * Unloads pooled cells as well as used ones.
     */
    @Override
    public void unload()
    {
        super.unload();

        //Cleanup.
        for (int i = 0; i < _usedCells.size(); i++)
        {
            EMNotificationDocumentChildCell cell = (EMNotificationDocumentChildCell) _usedCells.get(i);
            cell.unload();
        }

        for (int i = 0; i < _availableCells.size(); i++)
        {
            EMNotificationDocumentChildCell cell = (EMNotificationDocumentChildCell) _availableCells.get(i);
            cell.unload();
        }
    }

    /**
     * Called while registered for this document. It rebuilds the child cells, refreshes the
     * load-more cell and resizes.
     */
    public void documentUserNotificationsListChanged(EMDocumentUserNotifications document)
    {
        ensureChildrenCells();
        _loadMoreCell.setIsLoading(document.getIsLoading());
        _loadMoreCell.setIsHidden(!document.getHasMore());

        //Update cell size.
        updateCellSize();
    }

    /**
     *  Notifications cells are not able to be dragged.
     */
    protected boolean getDraggable()
    {
        return false;
    }
}
