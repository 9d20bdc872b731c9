package com.lorvotor.controls;

/**
 * Notified of page navigation in a grid and of page size changes.
 */
public interface IGridPagingDelegate
{
    //method declaration for method handlePageNavigation
    void handlePageNavigation(GridPagingNavigationDirection direction, int currentSelectedPageIndex, int newSelectedPageIndex);

    //method declaration for method handlePageSizeChange
    void handlePageSizeChange(int zero);
}

//END INTERFACE
