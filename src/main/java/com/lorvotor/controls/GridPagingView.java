/*
 * Provides a paging bar for a grid: a divider on top, an items-per-page picker at the left, and
 * first, previous, next and last buttons around a "page of pages" label at the right. initPaging
 * takes the item count and works out the total pages and the zero-based, inclusive start and end
 * indexes of the current page. Each button click goes through navigate, which recomputes those
 * indexes, refreshes the button states and the label, then reports the range to the paging
 * delegate. Picking a page size from the popup runs initPaging again, jumps to the first page and
 * reports the new size. sizeChanged lays the controls out from right to left and hides the picker
 * when there is not enough room.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;

public class GridPagingView extends CPViewBase {

    private CPLabel _itemsPerPage;
	private CPIconLabelButton _itemsPerPageButton;
	private CPIconLabelButton _startButton;
	private CPIconLabelButton _previousButton; 
	private CPIconLabelButton _nextButton; 
	private CPIconLabelButton _endButton; 
	private CPLabel _pageOfPage;
	private CPView _topBorder;

    /**
     * A non-default page size remembered from outside edit view, so it stays in the popup after
     * the user switches to a default; 0 means none is remembered, and it only ever holds a value
     * absent from the default list.
     */
    private int _customPageSize = 0;
    /**
     * Each setter returns the value it stored, the way an assignment expression does.
     */
    public boolean setIsInEditView(boolean isInEditView) { return _isInEditView = isInEditView; }
    public boolean getIsInEditView() { return _isInEditView; }
    private boolean _isInEditView;

    /**
     * One-based; 0 appears only when initPaging is given no items, or when NEXT or END runs with
     * zero total pages.
     */
    public int setCurrentPage(int currentPage) { return _currentPage = currentPage; }
    public int getCurrentPage() { return _currentPage; }
    private int _currentPage;

    public int setPageSize(int pageSize) { return _pageSize = pageSize; }
    public int getPageSize() { return _pageSize; }
    private int _pageSize;

    public int setPageStartIndex(int pageStartIndex) { return _pageStartIndex = pageStartIndex; }
    public int getPageStartIndex() { return _pageStartIndex; }
    /**
     * Zero-based, inclusive index of the current page's first item; _pageEndIndex holds the
     * inclusive last one.
     */
    private int _pageStartIndex;

    public int setPageEndIndex(int pageEndIndex) { return _pageEndIndex = pageEndIndex; }
    public int getPageEndIndex() { return _pageEndIndex; }
    private int _pageEndIndex;

    public int setTotalPages(int totalPages) { return _totalPages = totalPages; }
    public int getTotalPages() { return _totalPages; }
    private int _totalPages;
    /**
     * The count last given to initPaging; navigate and applyPageSize read it instead of taking a
     * count.
     */
    public int totalItems = 0;

    public IGridPagingDelegate setPagingDelegate(IGridPagingDelegate pagingDelegate) { return _pagingDelegate = pagingDelegate; }
    public IGridPagingDelegate getPagingDelegate() { return _pagingDelegate; }
    /**
     * May be null; each call site checks before reporting.
     */
    private IGridPagingDelegate _pagingDelegate;

    public GridPagingView(String contextId)
    {
        super(contextId);
        
        // Set before the UI is built because the per-page button takes its initial text from the
        // page size, so it starts as "50".
        setPageSize(50);
        setupGridPagingUI(contextId);
    }
    private void setupGridPagingUI(String contextId)
    {
        // Shared by both labels and the per-page button; applyThemeStyling later reapplies the
        // current theme's size.
        final int fontSize = getCurrentTheme().getFontSizeSecondary();
        
        _topBorder = new CPView(contextId);
        _topBorder.setBackgroundColor(getCurrentTheme().getDividerColor().getNative());
        addView(_topBorder);
		
        _itemsPerPage = new CPLabel(contextId);
        _itemsPerPage.setFont(fontSize, getCurrentTheme().getRegularFont());
        _itemsPerPage.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.itemsPerPage));
        addView(_itemsPerPage);
		
        _itemsPerPageButton = new CPIconLabelButton(contextId, CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD, true);
        _itemsPerPageButton.setFont(getCurrentTheme().getRegularFont());
        _itemsPerPageButton.setOverrideFontSize(fontSize);        
		_itemsPerPageButton.setText(Integer.toString(getPageSize()));
		// The click coordinates are ignored; any tap opens the page size list.
		_itemsPerPageButton.addClickHandler(new PointExecutionBlock(){
        	public void invoke(int x, int y)
	        {
                itemsPerPageClicked();
	        	
	        }
	   });        
        addView(_itemsPerPageButton);
		
        _startButton = new CPIconLabelButton(contextId, CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _startButton.setIcon(UIPathIcons.icons().getDoubleChevronLeftIconIcon());
		_startButton.addClickHandler(new PointExecutionBlock(){
        	public void invoke(int x, int y)
	        {
                navigate(GridPagingNavigationDirection.START);	        	
	        }
	   });
        addView(_startButton);
		
		_previousButton =new CPIconLabelButton(contextId, CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _previousButton.setIcon(UIPathIcons.icons().getChevronLeftIcon());
		_previousButton.addClickHandler(new PointExecutionBlock(){
        	public void invoke(int x, int y)
	        {
        		navigate(GridPagingNavigationDirection.PREVIOUS);
	        }
	   });
        addView(_previousButton);
        
        _pageOfPage = new CPLabel(contextId);
        _pageOfPage.setFont(fontSize, getCurrentTheme().getRegularFont());
        addView(_pageOfPage);
            	
        _nextButton = new CPIconLabelButton(contextId, CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);  	
        _nextButton.setIcon(UIPathIcons.icons().getChevronRightIcon());		
		_nextButton.addClickHandler(new PointExecutionBlock(){
        	public void invoke(int x, int y)
	        {
                navigate(GridPagingNavigationDirection.NEXT);
	        }
	   });
        addView(_nextButton);
		
        _endButton = new CPIconLabelButton(contextId, CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _endButton.setIcon(UIPathIcons.icons().getDoubleChevronRightIcon());
        _endButton.addClickHandler(new PointExecutionBlock(){
        	public void invoke(int x, int y)
	        {
                navigate(GridPagingNavigationDirection.END);
	        }
	   });
        addView(_endButton);
    }

    private void itemsPerPageClicked()
    {
        CancellableObjectBlock block = new CancellableObjectBlock()
        {
        	public boolean invoke(Object object)
        	{
                String item = (String) object;
                applyPageSize(item);
                return true;
        	}
        };
        
        ArrayList<CPPopupListItem> pageSizeItems = new ArrayList<CPPopupListItem>();
        //NOTE: Always keep the array sorted the same as below
        int[] pageItems = new int[] { 5, 10, 15, 25, 50, 100, 500 };

        //Loop through and check to see if the page size is one of the default options
        boolean isPageSizeItemInArray = false;
        for(int i : pageItems)
        {
            if(getPageSize() == i)
            {
                isPageSizeItemInArray = true;
                break;
            }
        }
        //Outside edit view, remember a page size that isn't one of the defaults
        if(isPageSizeItemInArray == false && !getIsInEditView())
        {
            _customPageSize = getPageSize();
        }
        //Outside edit view a remembered custom size other than the current one is offered,
        //otherwise a current page size that isn't a default is offered
        if((getIsInEditView() || _customPageSize <= 0) || getPageSize() == _customPageSize)
        {
            // Example: outside edit view with page size 30, 30 is remembered and added here,
            // giving 5, 10, 15, 25, 30, 50, 100, 500; if the user then picks 50, 30 is still
            // remembered and the else branch adds it, so the list stays the same.
            if(isPageSizeItemInArray == false)
            {
                pageItems = addCustomPageSize(pageItems, getPageSize());
            }
        }
        else
        {
            // The remembered size is never a default, so this entry can't duplicate one.
            pageItems = addCustomPageSize(pageItems, _customPageSize);
        }

        
        for(int i = 0; i < pageItems.length; i++)
        {
            String text = Integer.toString(pageItems[i]);
            pageSizeItems.add(createPopupItem(text, block));
        }

        CPIconLabelButton source = _itemsPerPageButton;
        // The per-page button serves as both anchor arguments, and the list opens above it.
        CPPopupManager.showList(source, source, pageSizeItems, CPPopupPosition.ABOVE, null, null);
    }
    //Add custom page size items to end of array and place in sorted order
    private static int[] addCustomPageSize(int[] array, int customPageSize)
    {
        //The new array is 1 size larger to include the custom page size
        int[] newArray = new int[array.length + 1];
        //Copy old array items into new array
        copyPageSizeItemsToArray(array, newArray);
        //Set the last item of the array to be the custom page size
        newArray[newArray.length - 1] = customPageSize;
		//Sort the new array
        sortPageSizeItems(newArray);
        return newArray;
    }
    private static void copyPageSizeItemsToArray(int[] array, int[] newArray)
    {
        //Loop through and copy the items into the new array
        for(int x = 0; x < array.length; x++)
        {
            newArray[x] = array[x];
        }
    }
    /**
     * Bubble sort: passes swap adjacent out-of-order pairs until a full pass swaps nothing;
     * appending 30 to the seven defaults takes three swapping passes and one clean pass, since a
     * smaller value moves one slot left per pass.
     */
    private static void sortPageSizeItems(int[] arrayToSort)
    {
        boolean switchedItems = true;
        //Sort array to make sure custom page size is in correct order
        while (switchedItems == true)
        {
            switchedItems = false;
            for(int y = 0; y < arrayToSort.length-1; y++)
            {
                int item = arrayToSort[y];
                int nextItem = arrayToSort[y + 1];
                if(item > nextItem)
                {
                    arrayToSort[y + 1] = item;
                    arrayToSort[y] = nextItem;
                    switchedItems = true;
                }
            }
        }
    }

    private CPPopupListItem createPopupItem(String text, CancellableObjectBlock block)
    {
        // The entry is marked selected when its text matches the current page size written the
        // same way.
        return new CPPopupListItem(getContextId(), null, 0, text, text.equals(Integer.toString(getPageSize())), text, block);
    	
    }
    /**
     * The size is stored first so initPaging counts pages with it; navigate then reports the first
     * page's range before the delegate hears of the size change. The text is converted through a
     * double and truncated to int.
     */
    private void applyPageSize(String pageSizeString)
    {
        setPageSize((int) NativeDataLayerUtility.toDouble(pageSizeString));
        initPaging(this.totalItems);
        navigate(GridPagingNavigationDirection.START);
        
        if(getPagingDelegate() != null)
        {
            getPagingDelegate().handlePageSizeChange(getPageSize());
        }
    }
    /**
     * PREVIOUS stops at 1 and NEXT at totalPages, while START and END set the page outright; with
     * 123 items of 50, NEXT from page 3 stays on 3 with range 100..122.
     */
    private void navigate(GridPagingNavigationDirection navigationDirection)
    {
		switch (navigationDirection)
        {
			case START:
				setCurrentPage(1);
				break;		
			case PREVIOUS:
				setCurrentPage(Math.max(1, getCurrentPage() - 1));
				break;
			case NEXT:
				setCurrentPage(Math.min(getTotalPages(), getCurrentPage() + 1));
				break;
			case END:
				setCurrentPage(getTotalPages());
				break;
			default:
				break;
        }

		calculatePageIndexes(this.totalItems, getPageSize(), getCurrentPage());
        updateNavigationButtonStates();
		updatePageLabelText();
        
        if (getPagingDelegate() != null)
        {
            // The delegate gets the direction and the inclusive item range of the page now shown.
            getPagingDelegate().handlePageNavigation(navigationDirection, getPageStartIndex(), getPageEndIndex());
        }
    }
	/**
	 * All four buttons are enabled first, then disabled at the edges: page 1 or lower turns off
	 * start and previous, and a page at or past totalPages turns off next and end. With no items,
	 * page 0 of 0 disables all four.
	 */
	private void updateNavigationButtonStates()
    {
        _startButton.enable();
        _previousButton.enable();
        _nextButton.enable();
        _endButton.enable();

		if (getCurrentPage() <= 1)
        {
            _startButton.disable();
            _previousButton.disable();            
        }

		if (getCurrentPage() >= getTotalPages())
        {
            _nextButton.disable();
            _endButton.disable();
        }
    }
	private void updatePageLabelText()
    {
        _pageOfPage.setText(Integer.toString(getCurrentPage()) + " " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.pageOfPage) + " " + Integer.toString(getTotalPages()));
        // Triggers layout again because a new label text changes the label's fitted width.
        triggerSizeChanged();
    }
	private void updatePerPageText()
    {
        _itemsPerPageButton.setText(Integer.toString(getPageSize()));
        triggerSizeChanged();
    }
	/**
	 * Redraws the texts and button states from the stored state without recomputing pages or
	 * indexes and without notifying the delegate.
	 */
	public void refreshLabels()
    {
        updatePerPageText();
        updatePageLabelText();
        updateNavigationButtonStates();
    }
	private void applyThemeStyling()
	{
        _itemsPerPage.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());
        _itemsPerPageButton.setFont(getCurrentTheme().getRegularFont());
        _itemsPerPageButton.setOverrideFontSize(getCurrentTheme().getFontSizeSecondary());        
        _pageOfPage.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());
	}
    /**
     * Always resets to the first page and never notifies the delegate; callers that need a report
     * must navigate afterwards, as applyPageSize does.
     */
    public void initPaging(int totalItems)
    {
        applyThemeStyling();
        this.totalItems = totalItems;
        // With no items, the current page and total pages become 0. The indexes still come out as
        // 0..0 because totalItems is 0.
        setCurrentPage(totalItems > 0 ? 1 : 0);

        // Stored here as well, because calculateTotalPages stores the count only when it is
        // positive.
        setTotalPages(calculateTotalPages(this.totalItems, getPageSize()));
		calculatePageIndexes(this.totalItems, getPageSize(), getCurrentPage());
		updateNavigationButtonStates();
		updatePerPageText();
        updatePageLabelText();
    }
    /**
     * Ceiling division: 123 items of 50 gives 2 with remainder 23, so 3 pages, while 100 items
     * gives exactly 2. A non-positive count or size returns 0.
     */
    public int calculateTotalPages(int totalItems, int pageSize)
    {
        if (totalItems > 0 && pageSize > 0)
        {
            int totalPages = totalItems / pageSize;
            if (totalItems % pageSize > 0)
                totalPages++;
            setTotalPages(totalPages);
            return totalPages;
        }
        else
        {
            return 0;
        }
    }
    /**
     * With 123 items of 50, pages 1 and 2 give 50, page 3 gives the remainder 23 and page 4 gives
     * 0; with 100 items, page 2 has no remainder and falls through to 50.
     */
    public int calculateItemsOnCurrentPage(int totalItems, int pageSize, int currentPage)
    {
        if (totalItems > 0 && pageSize > 0 && currentPage > 0)
        {
            int totalPages = totalItems / pageSize;
            int remainder = totalItems % pageSize;
            if (remainder > 0)
                totalPages++;
            
            if (currentPage == totalPages)
            {
                if (remainder > 0)
                    return remainder;
            }
            else if (currentPage >= totalPages)
            {
                return 0;
            }
            return pageSize;
        }
        else
        {
            return 0;
        }
    }
	/**
	 * Page 3 of 123 items of 50 starts at 100, and its end of 149 is clamped to 122; any
	 * non-positive input gives 0..0.
	 */
	public void calculatePageIndexes(int totalItems, int pageSize, int currentPage)
    {
        if (totalItems > 0 && pageSize > 0 && currentPage > 0)
        {
            setPageStartIndex((currentPage - 1) * pageSize);
            setPageEndIndex(getPageStartIndex() + pageSize - 1);

            if (getPageEndIndex() > totalItems - 1)
            {
                setPageEndIndex(totalItems - 1);
            }
        }
        else
        {
            setPageStartIndex(0);
            setPageEndIndex(0);
        }
    }
    /**
     * The bar's height is the fitted height of the page label.
     */
    public int getComponentHeight()
    {
        _pageOfPage.calculateSizeToFit();
        return _pageOfPage.getCalculatedHeight();
    }
	/**
	 * Every child is fitted first so the widths are known before the right-to-left placement uses
	 * them.
	 */
	public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);
        _itemsPerPageButton.calculateSizeToFit();
        _itemsPerPage.calculateSizeToFit();
        _startButton.calculateSizeToFit();
        _previousButton.calculateSizeToFit();
        _nextButton.calculateSizeToFit();
        _endButton.calculateSizeToFit();
        _pageOfPage.calculateSizeToFit();

        //Position the navigation buttons and page label from right to left
        int endX = newWidth - _endButton.getCalculatedWidth() - getCurrentTheme().getPadding3();
        // The end button's height centres all four buttons, while both labels are centred by the
        // page label's height.
        int navY = (newHeight - _endButton.getCalculatedHeight()) / 2;
        int labelY = (newHeight - _pageOfPage.getCalculatedHeight()) / 2;

		// A divider 2 density-scaled units tall spans the top edge.
		measureView(_topBorder, 0, 0, newWidth, NativeUIUtility.utility().densify(2));
        
		measureView(_endButton, endX, navY, _endButton.getCalculatedWidth(), _endButton.getCalculatedHeight());
		int nextX = endX - _nextButton.getCalculatedWidth() - getCurrentTheme().getPadding3();
		measureView(_nextButton, nextX, navY, _nextButton.getCalculatedWidth(), _nextButton.getCalculatedHeight());
		int labelX = nextX - _pageOfPage.getCalculatedWidth() - getCurrentTheme().getPadding3();
		measureView(_pageOfPage, labelX, labelY, _pageOfPage.getCalculatedWidth(), _pageOfPage.getCalculatedHeight());
		int previousX = labelX - _previousButton.getCalculatedWidth() - getCurrentTheme().getPadding3();
		measureView(_previousButton, previousX, navY, _previousButton.getCalculatedWidth(), _previousButton.getCalculatedHeight());
		int startX = previousX - _startButton.getCalculatedWidth() - getCurrentTheme().getPadding3();
		measureView(_startButton, startX, navY, _startButton.getCalculatedWidth(), _startButton.getCalculatedHeight());


        //Position the items per page label and button from left to right if there is space
        if(getCurrentTheme().getPadding3() + _itemsPerPage.getCalculatedWidth() + getCurrentTheme().getPadding3() + _itemsPerPageButton.getCalculatedWidth() < startX)
        {
            // The label and button are shown or hidden together, and only when padding, label,
            // padding and button fit strictly left of the start button's x.
            _itemsPerPage.setIsHidden(false);
            _itemsPerPageButton.setIsHidden(false);
            
			measureView(_itemsPerPage, getCurrentTheme().getPadding3(), labelY, _itemsPerPage.getCalculatedWidth(), _itemsPerPage.getCalculatedHeight());
			measureView(_itemsPerPageButton, getCurrentTheme().getPadding3() + _itemsPerPage.getCalculatedWidth() + getCurrentTheme().getPadding3(), navY, _itemsPerPageButton.getCalculatedWidth(), _itemsPerPageButton.getCalculatedHeight());
        }
        else
        {
            _itemsPerPage.setIsHidden(true);
            _itemsPerPageButton.setIsHidden(true);
        }
    }

}
