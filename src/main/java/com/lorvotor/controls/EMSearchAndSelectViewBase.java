/*
 * Lets a user build a selection of items by typing into a search box, choosing from a suggestion
 * popup or committing a typed email address, and then passes that selection, with an optional
 * message, to a callback. Subclasses supply each item's unique id, the popup rows, the grid cells
 * and the text-change and add logic. The base class keeps _selectedItems and _selectedItemLookup
 * in step, keyed by that id. Every change to the selection goes through listUpdated, which reloads
 * the grid, re-evaluates the send button and triggers the top-down layout in sizeChanged.
 * Overridable hooks such as resolveUniqueIdForItem and getDataSource run inside the constructor,
 * before subclass fields are assigned.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base class which depicts view used to select multiple members
 */
public abstract class EMSearchAndSelectViewBase extends CPViewBase implements CPPopupViewDelegate, CPGridViewCellSetupDelegate
{
    /* --- constructors and destructors --- */
    /**
     * Constructor
     * @param preselectedList The preselected items
     * @param inviteAction Block which will be executed when user clicks the send button
     */
    public EMSearchAndSelectViewBase(boolean allowUnselectPreselected, ArrayList preselectedList, String sendBtnText, boolean shouldShowMessageBox, ListStringBlock inviteAction){
        _invitesAction = inviteAction;
        _allowMultiSelect = true;
        _searchList = new ArrayList();
        _selectedItems = new ArrayList();
        _preselectedItemsLookup = new HashMap();
        // _canPreselectItems takes the allowUnselectPreselected flag. When true, preselected items
        // start out selected and can be removed. When false, they are only recorded in
        // _preselectedItemsLookup, which keeps them out of suggestions.
        _canPreselectItems = allowUnselectPreselected;
        _selectedItemLookup = new HashMap();

        // setup preselected items lookup
        if(preselectedList != null)
        {
            // initialize original preselected item collection
            int count = preselectedList.size();
            for(int i = 0; i < count; i++)
            {
                Object item = preselectedList.get(i);
                // An item whose id is null or empty is skipped entirely, so it is neither recorded
                // as preselected nor selected.
                String id = resolveUniqueIdForItem(item);
                if(CPStringUtility.isNullOrEmpty(id) == false)
                {
                    // Both lookups are used as sets: only the key matters, and the value is an
                    // empty placeholder.
                    _preselectedItemsLookup.put(id, "");

                    // For example, with preselected [A, B] and the flag true, both ids land in
                    // both lookups and _selectedItems holds [A, B]. With the flag false,
                    // _selectedItems stays empty.
                    if(allowUnselectPreselected)
                    {
                        _selectedItemLookup.put(id, "");
                        _selectedItems.add(item);
                    }
                }
            }
        }

        // setup main view
        setBackgroundColor(getMainViewBackgroundColor());

        // search box
        _searchBox = new CPSearchBox(CPTheme.itemGuideStyleMedium, null, new CancellableStringBlock()
        {
            @Override
            public boolean invoke(String value)
            {
                // Each text change clears the old suggestions and hands the text to
                // processTextChagned; its boolean result goes back to the search box.
                return textChanged(value);
            }
        }, new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                // This path commits the raw text through onAddButtonClicked without the email
                // check that enterKeyPressed applies.
                onAddButtonClicked();
            }
        }, NativeEMLocalizeUtil.localize(EMLocalizationKeys.add), EMIcons.icons().getPlusIcon(), new StringBlock()
        {
            @Override
            public void invoke(String value)
            {
                // Caches each text value the search box reports, so getSearchBoxText can hand it
                // to promptOnTextBoxLostFocus when send is clicked.
                _searchBoxText = value;
            }
        }, new ExecutionBoolBlock()
        {
            @Override
            public void invoke(boolean value)
            {
                onSearchBoxPopupVisibilityChanged(value);
            }
        });

        setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.enterNameOrEmail));

        _searchBox.setDisableBlackoutArea(true);
        // The add button is enabled only while the text is a valid email address, which matches
        // enterKeyPressed ignoring non-empty text that is not one.
        _searchBox.setShouldEnableButton(new CancellableStringBlock()
        {
            @Override
            public boolean invoke(String value)
            {
                return CPStringUtility.isValidEmailAddress(value);
            }
        });

        _searchBox.registerEnterAction(new StringBlock()
        {
            @Override
            public void invoke(String value)
            {
                enterKeyPressed(value);
            }
        });

        // Enter and the registered add-button action both route through enterKeyPressed. An empty
        // box then calls enterPressedWhileEmpty, and invalid text is dropped.
        _searchBox.registerAddButtonClickedAction(new StringBlock()
        {
            @Override
            public void invoke(String value)
            {
                enterKeyPressed(value);
            }
        });

        addView(_searchBox);

        _progressView = new ProgressDisplayView(true, null, null);
        // The progress view stays hidden until showProgress is called.
        _progressView.setIsHidden(true);
        addView(_progressView);

        // add message views
        if(shouldShowMessageBox)
        {
            // show message button
            _addMessageButton = new CPIconLabelButton(CPTheme.buttonGuideStyleLarge, CPIconButtonStyle.STANDARD);
            // The message button, its frame and its text view exist only when shouldShowMessageBox
            // is true. Otherwise they stay null, which is why sizeChanged and sendInvites check
            // them.
            _addMessageButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.shareDashboardAddMessage));
            _addMessageButton.addClickHandler(new PointExecutionBlock()
            {
                @Override
                public void invoke(int x, int y)
                {
                    showMessageBox();
                }
            });
            addView(_addMessageButton);

            // message view background
            _messageBackgroundView = new CPFocusableTextView();
            _messageBackgroundView.setTextViewInset(NativeUIUtility.utility().densify(5));
            _messageBackgroundView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
            _messageBackgroundView.setBorderWidth(ThemeManager.theme().getBorderWidth1());
            _messageBackgroundView.setBorderColor(ThemeManager.theme().getForegroundColor().getNative());
            _messageBackgroundView.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
            // The frame starts hidden; showMessageBox reveals it and hides the button.
            _messageBackgroundView.setIsHidden(true);
            addView(_messageBackgroundView);

            // message view
            _messageView = new CPMultilineTextView();
            _messageView.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
            _messageView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
            _messageView.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
            CPTextViewManager.register(_messageView, null);

            // The multiline text view is hosted inside the focusable frame, which supplies the
            // inset, border and corners.
            _messageBackgroundView.setTextView(_messageView);
        }

        // setup the grid
        _gridView = new CPGridView();
        // Column width and row height come from overridable hooks, so subclasses can lay the grid
        // out horizontally.
        _gridView.columnWidth = getSelectedItemsGridColumnWidth();
        _gridView.rowHeight = getSelectedItemsGridRowHeight();
        _gridView.headerHeight = 0;
        _gridView.rowSeparatorHeight = 0;
        _gridView.setAlwaysBounceVertical(false);
        addView(_gridView);

        // initialize view for handling no selected item view
        if (getShowNoSelectionLabel())
        {
            // setup no selected item view
            _noSelectedItemsView = new EMNoSelectedItemsView();
            // _noSelectedItemsView is created only when getShowNoSelectionLabel is true, and
            // sizeChanged touches it only under the same condition.
            addView(_noSelectedItemsView);
        }

        // grid related initilization
        _dsh = getDataSource();
        // The data source is given the _selectedItems list itself, so edits to that list show in
        // the grid once invalidateData and updateData run.
        _dsh.setData(_selectedItems);
        _gridView.setDataSource(_dsh);

        // initialize button area
        _buttonArea = new CPButtonAreaView();
        addView(_buttonArea);
        // This must come after _buttonArea is assigned, because initializeButtonArea adds the send
        // button through the field rather than the parameter.
        initializeButtonArea(_buttonArea, sendBtnText);
    }

    /**
     * Method to handle interactions with search box popup
     * @param isVisible Indicates if search popup is visible or not
     */
    protected void onSearchBoxPopupVisibilityChanged(boolean isVisible) {
        if(_sendInvitesButton != null) {
            // While the suggestion popup is visible, the send button is told not to take focus
            // from text editors; once the popup hides, focus stealing is allowed again.
            _sendInvitesButton.setShouldSteaFocusFromTextEditors(isVisible == false);
        }
    }

    public boolean setAllowMultiSelect(boolean value)
    {
        // Returns the stored value. When false, addItem replaces any existing selection instead of
        // appending.
        _allowMultiSelect = value;
        return _allowMultiSelect;
    }

    public boolean getAllowMultiSelect()
    {
        return _allowMultiSelect;
    }

    public void addFooterButton(CPIconButton button)
    {
        // The container is created and the button added to it only on the first non-null call;
        // later calls just replace the _additionalBtn field that sizeChanged measures.
        if(button != null)
        {
            _additionalBtn = button;

            if (_additionalBtnContainer == null)
            {
                _additionalBtnContainer = new CPViewBase();
                _additionalBtnContainer.setBackgroundColor(ThemeManager.theme().getAppBackgroundColor().getNative());
                addView(_additionalBtnContainer);
                _additionalBtnContainer.addView(_additionalBtn);
            }
        }
    }

    /**
     * Brings the button area to the front
     */
    protected void bringButtonAreaToFront() {
        // Lets subclasses raise the button area above views added after it.
        _buttonArea.bringToFront();
    }

    public void setHintText(String text)
    {
        _searchBox.setHintText(text);
    }

    /**
     * Checks if item is selected
     * @param item The item
     * @return True or false
     */
    public boolean isSelected(EMMember item)
    {
        // Returns false for a null item, an empty selection or an item whose id is empty;
        // otherwise it tests the id against the lookup, with no list scan.
        if(item == null || _selectedItemLookup == null || _selectedItemLookup.size() == 0)
            return false;

        String uniqueId = resolveUniqueIdForItem(item);
        if(CPStringUtility.isNullOrEmpty(uniqueId))
            return false;

        return NativeDictionaryUtility.containsKey(_selectedItemLookup, uniqueId);
    }

    /**
     * Clears existing selected items
     */
    protected void clearSelectedMembers()
    {
        if(_selectedItems == null || _selectedItems.size() == 0)
            return;

        // getSelectedItems returns the same list as _selectedItems, so this clears the live
        // selection that the grid is bound to.
        getSelectedItems().clear();
        if(_selectedItemLookup != null)
            _selectedItemLookup.clear();

        // refreshSelectedItemsGrid handles the empty-placeholder case, and listUpdated then
        // reloads the grid and re-evaluates the send button.
        refreshSelectedItemsGrid();
        listUpdated();
    }

    /**
     * Removes the selected member
     * @param item The item to be removed
     */
    protected void removeSelectedMember(EMMember item)
    {
        if(item == null)
            return;

        // sanity check
        ArrayList selectedMembers = getSelectedItems();
        if(selectedMembers.size() == 0)
            return;

        // check if exist
        int count = selectedMembers.size();
        int removeIdx = -1;
        for(int i = 0; i < count; i++)
        {
            EMMember member = (EMMember)selectedMembers.get(i);
            // Items match by unique id through isSameMember, not by reference, and only the first
            // match is removed.
            if(isSameMember(member, item))
            {
                removeIdx = i;
                break;
            }
        }

        if(removeIdx < 0)
            return;

        // remove it
        selectedMembers.remove(removeIdx);
        if(_selectedItemLookup != null)
        {
            String uniqueId = resolveUniqueIdForItem(item);
            if(CPStringUtility.isNullOrEmpty(uniqueId) == false)
            {
                // The lookup key is taken from the argument, which has the same id as the removed
                // entry.
                _selectedItemLookup.remove(uniqueId);
            }
        }

        refreshSelectedItemsGrid();
        listUpdated();
    }

    /**
     * When the no-selection label is in use and the selection is empty, only a layout pass is
     * triggered, because sizeChanged then swaps the grid for the placeholder. Otherwise the grid
     * data is invalidated and reloaded.
     */
    private void refreshSelectedItemsGrid() {
        // only force size update if it is required
        if (getShowNoSelectionLabel() && getSelectedItems().size() == 0)
        {
            triggerSizeChanged();
            return;
        }

        if(_gridView != null)
        {
            CPGridViewDatasourceHelper helper = _gridView.getDataSource();
            if(helper != null)
                helper.invalidateData();

            _gridView.updateData(true);
        }
    }

    /**
     * Gets the guide for the sizingmode of the view
     * @return The guide
     */
    protected String getSizingGuide() {
        // Default guide whose height getSelectedItemsGridRowHeight uses as the grid row height.
        return CPTheme.itemGuideStyleLarge;
    }

    /* --- private members -- */
    /***
     * Displays the message box
     * */
    private void showMessageBox(){
        // sizeChanged reads a hidden message button as "message box shown", so hiding it before
        // the animated layout is what makes the frame expand.
        _addMessageButton.setIsHidden(true);
        _messageBackgroundView.setIsHidden(false);

        animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
            @Override
            public void invoke() {
                triggerSizeChanged();
            }
        }, null);
    }

    /**
     * Single-select mode when false; set to true in the constructor.
     */
    boolean _allowMultiSelect;
    private String _popupId;

    /**
     * Ids of the preselected items, filled only in the constructor.
     */
    HashMap _preselectedItemsLookup;
    /**
     * Ids of the currently selected items, kept in step with _selectedItems by every add and
     * remove path.
     */
    HashMap _selectedItemLookup;
    CPSearchBox _searchBox;
    ProgressDisplayView _progressView;

    //  add message parts
    CPIconLabelButton _addMessageButton;
    CPFocusableTextView _messageBackgroundView;
    CPMultilineTextView _messageView;


    //  selection related stuff
    CPGridView _gridView;
    EMNoSelectedItemsView _noSelectedItemsView;
    CPGridViewDatasourceHelper _dsh;
    CPButtonAreaView _buttonArea;
    /**
     * Current filtered suggestion list, rebuilt by updateList and cleared on each text change.
     */
    ArrayList _searchList;

    /**
     * Callback that receives the selected items and the message text when send is clicked.
     */
    ListStringBlock _invitesAction;

    // members related button section
    String _searchBoxText;
    /**
     * Assigned in initializeButtonArea and null-checked wherever it is used.
     */
    CPIconLabelButton _sendInvitesButton;

    boolean _canPreselectItems;
    protected boolean isItemPreselected(String id)
    {
        // Looks up the id in the preselected set built by the constructor.
        return NativeDictionaryUtility.containsKey(_preselectedItemsLookup, id);
    }

    //  selected item stuff
    ArrayList _selectedItems;
    protected ArrayList getSelectedItems()
    {
        // Returns the live list, not a copy; callers such as clearSelectedMembers mutate it
        // directly.
        return _selectedItems;
    }

    // additional button stuff
    CPIconButton _additionalBtn;
    CPViewBase _additionalBtnContainer;

    /* --- text box related stuff --- */
    private boolean textChanged(String text)
    {
        _searchList.clear();

        // The list is cleared first so that a later updateList starts from an empty base.
        return processTextChagned(text);
    }

    /**
     * Render list suggestion list
     * @param items The items to add to the suggestion list
     * @return The filtered search list
     */
    protected ArrayList updateList(ArrayList items)
    {
        // Native contacts are prepended in their original order by inserting from the last one to
        // index 0. For example, contacts [c1, c2, c3] and existing [s] give [c1, c2, c3, s].
        ArrayList nativeContacts = EMEmailContactsManager.authoriztionItems();
        for (int n = nativeContacts.size()-1; n >= 0; n--)
            _searchList.add(0, nativeContacts.get(n));

        // The caller's items are appended after the native contacts.
        ArrayUtility.addToCPReadOnlyList(_searchList, items);

        // remove unqualified items
        HashMap ids = new HashMap();
        ArrayList popupItems = new ArrayList();
        ArrayList newSearchList = new ArrayList();

        int count = _searchList.size();
        for(int i = 0; i < count; i++)
        {
            Object item = _searchList.get(i);
            String id = resolveUniqueIdForItem(item);
            // Drops an item if it is already selected, if it is preselected while preselected
            // items cannot be selected, or if its id already appeared earlier in this pass. For
            // example, two entries with the same id keep only the first.
            if(NativeDictionaryUtility.containsKey(_selectedItemLookup, id)
               || _canPreselectItems == false && NativeDictionaryUtility.containsKey(_preselectedItemsLookup, id)
               || NativeDictionaryUtility.containsKey(ids, id))
                continue;

            // Subclasses can veto further items through includeInSearchList.
            if(includeInSearchList(item) == false)
                continue;

            newSearchList.add(item);
            ids.put(id, "");
            popupItems.add(createPopupItemForItem(item));
        }
        // Popup rows and _searchList have the same length and order, one row per kept item.
        _searchList = newSearchList;
        _searchBox.updatePopup(popupItems, true);
        return _searchList;
    }

    protected void enterKeyPressed(String item)
    {
        // Empty text goes to the enterPressedWhileEmpty hook, non-email text is ignored, and only
        // a valid email is committed.
        if(CPStringUtility.isNullOrEmpty(item))
        {
            enterPressedWhileEmpty();
        }
        else if(!CPStringUtility.isValidEmailAddress(item))
            return;
        else
            commitText(item);

    }

    /**
     * Called when user clicks on the add button
     */
    private void onAddButtonClicked()
    {
        commitText(_searchBox.getText());
    }

    /**
     * Commit the text in the search box
     * @param searchText The search text
     */
    private void commitText(String searchText)
    {
        // resolveMemberByEmail returns null by default. The search box is cleared only when
        // checkAndAddItem returns false.
        EMMember member = resolveMemberByEmail(searchText);
        if(!checkAndAddItem(searchText, member))
            clearSearchBox();
    }

    protected void addItems(ArrayList items)
    {
        // Items are added without a per-item refresh, and a single listUpdated follows. No
        // duplicate check is made.
        int count = items.size();
        for(int i = 0; i < count; i++)
        {
            Object itemMatch = items.get(i);
            addItem(itemMatch, false, false);
        }

        listUpdated();
    }

    protected void addItem(Object itemMatch, boolean updateList, boolean closePopup)
    {
        // In single-select mode the existing selection is dropped, so only the new item remains.
        if(!getAllowMultiSelect())
        {
            // single select keeps only the newly added item
            _selectedItems.clear();
            _selectedItemLookup.clear();
        }

        // No duplicate check is made here: adding the same item twice gives two list entries but
        // only one lookup key.
        String id = resolveUniqueIdForItem(itemMatch);
        _selectedItemLookup.put(id, "");
        _selectedItems.add(itemMatch);

        // When updateList is false, the caller must trigger listUpdated itself, as addItems does.
        // The search box is cleared either way.
        if (true == updateList)
            listUpdated();

        clearSearchBox();

        if (true == closePopup)
        _searchBox.updatePopup(new ArrayList());
    }

    protected abstract CPGridViewCellBase createCell(String item);

    protected void removeItem(int index)
    {
        // The index must be within _selectedItems; the lookup entry is removed by the item's id
        // before the list entry.
        Object item = _selectedItems.get(index);
        String itemId = resolveUniqueIdForItem(item);
        NativeDictionaryUtility.removeValue(_selectedItemLookup, itemId);

        _selectedItems.remove(index);

        listUpdated();
    }

    /**
     * Sets input focus on search box
     */
    protected void focusSearchBox(){
        _searchBox.setFocus();
    }

    private void clearSearchBox()
    {
        _searchBox.setText("");
        _searchBox.clearFocus();
    }

    /**
     * Handles size changes of the control
     * @param width The view width
     * @param height The view height
     */
    @Override
    public void sizeChanged(int width, int height)
    {
        // Lays out from the bottom up and then from the top down: the button area at the bottom,
        // the optional footer container above it, the search box and progress indicator at the
        // top, the message area below them, and the grid in the space left over.
        super.sizeChanged(width, height);

        int textBoxGridSpace = getTextBoxGridSpacing();
        CPTheme theme = ThemeManager.theme();

        int padding = theme.resolvePadding(width);
        // The side margin never drops below padding10, even when resolvePadding returns less.
        int sideMargin = Math.max(padding, theme.getPadding10());
        int top = resolveTopPadding(sideMargin);

        // layout buttons
        int buttonAreaHeight = _buttonArea.getCalculatedHeight(width);
        // For example, height 600 and a button area of 60 put it at y 540. A footer of
        // large-hit-size 44 then sits at 496, which becomes contentBottom.
        int btnAreaYPos = height - buttonAreaHeight;
        measureView(_buttonArea, 0, btnAreaYPos, width, buttonAreaHeight);

        // layout footer button container
        int yHeight = 0;
        int contentBottom = btnAreaYPos;
        if(_additionalBtnContainer != null)
        {
            yHeight = ThemeManager.theme().getLargeHitSize();
            contentBottom -= yHeight;
            measureView(_additionalBtnContainer, 0, contentBottom, width, yHeight);

            _additionalBtn.calculateSizeToFit();
            int btnHeight = _additionalBtn.getCalculatedHeight();
            int btnWidth = _additionalBtn.getCalculatedWidth();

            // Centers the footer button inside its container on both axes.
            int x = (width - btnWidth) / 2;
            int y = (yHeight - btnHeight) / 2;
            _additionalBtnContainer.measureView(_additionalBtn, x, y, btnWidth, btnHeight);
        }

        // layout stuff
        int contentWidth = width - (sideMargin * 2);
        int guideHeight = _searchBox.getSizingGuide().getHeight();
        measureView(_searchBox, sideMargin, top, contentWidth, guideHeight);

        // render progress indicator
        int loaderSize = (int)((float)guideHeight / 2);
        int progressPad = ThemeManager.theme().getPadding15();
        int progressX = (sideMargin + (contentWidth - (progressPad + loaderSize)));
        measureView(_progressView, progressX, top + progressPad, loaderSize, loaderSize, 1.0);

        top += guideHeight + getTextBoxGridSpacing();

        if(_addMessageButton != null)
        {
            // A hidden add-message button means the message box is showing.
            boolean messageBoxShown = _addMessageButton.getIsHidden();
            int messageButtonHeight = ThemeManager.theme().getSmallHitSize();

            if (messageBoxShown)
            {
                // The open message box is fixed at twice the large hit size.
                int backgroundHeight = ThemeManager.theme().getLargeHitSize() * 2;
                measureView(_messageBackgroundView, sideMargin, top, contentWidth, backgroundHeight, 1.0);
                top += backgroundHeight + getTextBoxGridSpacing();
            }
            else
            {
                ArrayList data = _dsh.getData();
                boolean hasData = data != null && data.size() > 0;

                // With a selection, top first moves back by the spacing and then forward by the
                // button height. For example, spacing 10 and button 32 give a net +22. With no
                // selection, the button is drawn at alpha 0 and top does not move.
                if (hasData)
                    top -= textBoxGridSpace;

                // the add message button is only visible when items are selected
                _addMessageButton.calculateSizeToFit();
                int width1 = _addMessageButton.getCalculatedWidth();
                measureView(_addMessageButton, sideMargin, top, width1, messageButtonHeight, hasData ? 1 : 0);
                // While hidden, the message frame is parked at the button's position until
                // showMessageBox reveals it.
                measureView(_messageBackgroundView, sideMargin, top, contentWidth, messageButtonHeight, 1.0);

                if (hasData)
                    top += messageButtonHeight;
            }
        }

        // The vertical grid spans width minus padding on each side, not sideMargin, so it can be
        // wider than the search box.
        int gridWidth = width - (padding * 2);
        boolean horizontalGrid = selectedItemsGridIsHorizontal();
        boolean showNoSelectionView = getShowNoSelectionLabel();

        int gridHeight;
        // A vertical grid fills the space down to contentBottom; a horizontal grid gets exactly
        // one row.
        if(horizontalGrid == false)
            gridHeight = contentBottom - top;
        else
            gridHeight = getSelectedItemsGridRowHeight();

        measureView(_gridView, horizontalGrid ? sideMargin : padding, top, horizontalGrid ? contentWidth : gridWidth, gridHeight);

        // The grid is unhidden first and hidden again below only when the placeholder takes its
        // place.
        _gridView.setIsHidden(false);

        if(showNoSelectionView)
            _noSelectedItemsView.setIsHidden(true);

        if(showNoSelectionView && getSelectedItems().size() == 0)
        {
            _gridView.setIsHidden(true);
            _noSelectedItemsView.setIsHidden(false);
            measureView(_noSelectedItemsView, horizontalGrid ? sideMargin : padding, top, horizontalGrid ? contentWidth : gridWidth, gridHeight);
        }

        if(horizontalGrid)
            layoutAdditionalContent(width, btnAreaYPos - (top + gridHeight + textBoxGridSpace) - yHeight, top + gridHeight + textBoxGridSpace);
    }

    /**
     * No-op hook for subclasses that use a horizontal grid.
     */
    protected void layoutAdditionalContent(int width, int height, int top)
    {

    }

    /**
     * Receives the side margin and returns the search box's top offset; by default these are the
     * same.
     */
    protected int resolveTopPadding(int top)
    {
        return top;
    }

    protected boolean selectedItemsGridIsHorizontal()
    {
        return false;
    }

    protected int getSelectedItemsGridRowHeight()
    {
        // Row height is the resolved height of getSizingGuide's guide.
        return ThemeManager.theme().resolveItemGuide(getSizingGuide()).getHeight();
    }

    protected int getMainViewBackgroundColor()
    {
        return ThemeManager.theme().getMainBackgroundColor().getNative();
    }

    protected CPColumnWidth getSelectedItemsGridColumnWidth()
    {
        return CPColumnWidth.createWithPercentWidth(1);
    }

    protected CPGridViewDatasourceHelper getDataSource()
    {
            // Cells are built through the abstract createCell, with this view as the column's
            // delegate.
            return new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(this, new CreateNewCellBlock()
            {
                @Override
                public CPGridViewCellBase invoke(final String data)
                {
                    return createCell(data);
                }
            }));
    }

    protected boolean getShowNoSelectionLabel()
    {
        return false;
    }

    /**
     * Initializes the button area
     * @param buttonArea The view
     */
    protected void initializeButtonArea(CPButtonAreaView buttonArea, String sendBtnText)
    {
        // The cancel button is added only when getHasCancelButton returns true; it calls the
        // cancel hook.
        if(getHasCancelButton())
        {
            buttonArea.addCenterButton(null, getCancelButtonText(), new PointExecutionBlock()
            {
                @Override
                public void invoke(int arg0, int arg1)
                {
                    cancel();
                }
            }, CPIconButtonStyle.BORDERED);
        }

        _sendInvitesButton = _buttonArea.addCenterButton(null, sendBtnText, new PointExecutionBlock()
        {
            @Override
            public void invoke(int arg0, int arg1)
            {
                boolean searchTextPromptActive = false;
                // With the suggestion popup open, the subclass may show a prompt for the pending
                // text. If it does, its continue block sends and closes, and its cancel block
                // closes without sending. If no prompt is shown, send and close run immediately.
                if(getIsSearchBoxPopupOpen())
                {
                    searchTextPromptActive = promptOnTextBoxLostFocus(getSearchBoxText(), new ExecutionBlock()
                    {
                        @Override
                        public void invoke()
                        {
                            sendInvites();
                            close(true);
                        }
                    }, new ExecutionBlock()
                    {
                        @Override
                        public void invoke()
                        {
                            close(true);
                        }
                    });
                }

                if(searchTextPromptActive == false)
                {
                    sendInvites();
                    close(true);
                }
            }
        }, CPIconButtonStyle.ACCENT);

        // The send button starts disabled; ensureButtonState enables it once the selection
        // qualifies.
        _sendInvitesButton.disable();
    }

    protected void cancel()
    {
        // NO OP
    }

    protected void close(boolean myTeamInvitesPopupContainer)
    {
        // The search popup is closed first, and then the hosting popup if a popup id has been set.
        if(myTeamInvitesPopupContainer)
            closeSearchBoxPopup();

        if(getPopupId() != null)
            CPPopupManager.closePopup(getPopupId(), true);
    }

    @Override
    public String setPopupId(String value)
    {
        // Stores the id that close passes to CPPopupManager.closePopup.
        _popupId = value;
        return value;
    }

    @Override
    public String getPopupId()
    {
        return _popupId;
    }


    protected void showProgress()
    {
        // The view starts only when it is currently hidden, so repeated calls do not restart it.
        if(_progressView.getIsHidden())
        {
            _progressView.setIsHidden(false);
            _progressView.start();
        }
    }

    protected void hideProgress()
    {
        _progressView.setIsHidden(true);
        _progressView.stop();
    }

    /**
     * Called when enter is pressed while the search box is empty
     */
    protected void enterPressedWhileEmpty(){

    }

    /**
     * Method that is executed when list of selected items have been updated
     */
    private void listUpdated()
    {
        // Shared refresh path for every selection change: reload the grid, then update the send
        // button and layout.
        _dsh.invalidateData();
        _gridView.updateData(true);

        ensureButtonState();
    }

    /**
     * Sets the button state
     */
    protected void ensureButtonState()
    {
        // When preselected items cannot be selected, send is enabled when anything is selected.
        // Otherwise it is enabled when the selection differs from the preselected set. For
        // example, with preselected {A, B}: {A, B} disables it, {A} enables it through the count,
        // and {A, C} enables it because C is not preselected.
        int count = _selectedItems.size();
        boolean enable = false;
        if(!_canPreselectItems)
        {
            enable = count > 0;
        }
        else if(count != _preselectedItemsLookup.size())
        {
            enable = true;
        }
        else
        {
            ArrayList keys = NativeDictionaryUtility.getKeys(_selectedItemLookup);
            for(int i = 0; i < keys.size(); i++)
            {
                String key = (String)keys.get(i);
                if(!isItemPreselected(key))
                {
                    enable = true;
                    break;
                }
            }
        }

        if(enable)
        {
            if(_sendInvitesButton != null)
                _sendInvitesButton.enable();
        }
        else
        {
            if(_sendInvitesButton != null)
                _sendInvitesButton.disable();
        }

        // A layout pass always follows, because the message button's visibility and the
        // placeholder depend on the selection.
        triggerSizeChanged();
    }

    /* --- select multiple members popup delegate related members --- */
    @Override
    public void popupFinishedShowing()
    {
        // Focus moves to the search box only on non-touch input.
        if(PlatformInfo.getIsPrimaryInputTouch() == false)
            focusSearchBox();
    }

    @Override
    public void popupClosing()
    {
        // Clears text focus and closes the suggestion popup before the hosting popup goes away.
        _searchBox.getTextView().clearFocus();
        closeSearchBoxPopup();
    }

    @Override
    public void cleanupAfterPopupCloses()
    {

    }

    private void sendInvites()
    {
        if(_invitesAction != null)
        {
            String messageText = null;
            // The message is null when no message box was created.
            if(_messageView != null)
                messageText = _messageView.getText();

            // Passes the live _selectedItems list, not a copy.
            _invitesAction.invoke(_selectedItems, messageText);
        }
    }

    /**
     * Pops the navigator action and unloads
     */
    @Override
    public void unload(){
        super.unload();

        // Pops the navigator action before the grid is unloaded.
        CPNavigatorManager.popAction();

        _gridView.unload();
    }

    /**
     * Gets the message when the cancel button is clicked
     * @return The cancel button text
     */
    protected String getCancelButtonText(){
        return null;
    }

    /**
     * Indicates if the popup should show the cancel button
     * @return True or false
     */
    protected boolean getHasCancelButton(){
        return false;
    }

    public int getTextBoxGridSpacing(){
        return ThemeManager.theme().getPadding10();
    }

    /**
     * Checks if the 2 members are the same
     * @param member1 The first member
     * @param member2 The second member
     * @return True or false
     */
    public boolean isSameMember(EMMember member1, EMMember member2){
        // Members are equal when their resolved unique ids are equal; a null argument gives false.
        if (member1 == null || member2 == null)
            return false;

        String id1 = resolveUniqueIdForItem(member1);
        String id2 = resolveUniqueIdForItem(member2);

        return id1.equals(id2);
    }

    protected boolean getIsSearchBoxPopupOpen()
    {
        boolean result = _searchBox != null && _searchBox.getIsPopupOpen();
        return result;
    }

    /**
     * Subclasses handle text changes here, typically by calling updateList with their matches.
     */
    protected abstract boolean processTextChagned(String text);
    /**
     * Return false to have commitText clear the search box.
     */
    protected abstract boolean checkAndAddItem(String text, EMMember member);
    /**
     * Resolved member using a specific email address
     * @param text The string value
     * @return The matching member
     */
    protected EMMember resolveMemberByEmail(String text)
    {
        // Default returns null, so checkAndAddItem receives a null member unless a subclass
        // overrides this.
        return null;
    }

     /**
      * The id must identify an item consistently, because it keys every lookup and the duplicate
      * filter.
      */
     protected abstract String resolveUniqueIdForItem(Object item);
     protected abstract CPPopupListItemBase createPopupItemForItem(Object item);

    // grid view delegate stuff
    @Override
    public void cellDataSet(CPGridViewCellBase cell)
    {

    }

    @Override
    public void cellClicked(CPGridViewCellBase cell)
    {

    }

    @Override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
    {
        return null;
    }

     protected boolean includeInSearchList(Object item)
     {
         return true;
     }

    protected void clearSearchBoxText()
    {
        if(_searchBox == null)
           return;

        // Unlike clearSearchBox, this also resets the cached text and leaves focus unchanged.
        _searchBoxText = null;
        _searchBox.setText(null);
    }

    protected String getSearchBoxText(){
        return _searchBoxText;
    }

    protected ListStringBlock getInvitesAction(){
        return _invitesAction;
    }

    /**
     * Closes the search box popup
     */
    public void closeSearchBoxPopup(){
        // Closes the popup only when it is open.
        if(_searchBox != null && _searchBox.getIsPopupOpen())
            _searchBox.close();
    }

    /**
     * Indicates if the search box is empty
     * @return True or false
     */
    protected boolean getIsSearchBoxEmpty(){
        // Reads the box's current text rather than the cached _searchBoxText.
        if(CPStringUtility.isNullOrEmpty(_searchBox.getText()))
            return true;

        return false;
    }

    /**
     * Intercepts user interactions while the search box popup is opened and the search box is not empty
     * @param searchBoxText The current search box text
     * @return True if a prompt is shown instead of sending right away
     */
    protected boolean promptOnTextBoxLostFocus(String searchBoxText, ExecutionBlock continueBlock, ExecutionBlock cancelBlock)
    {
        // Default shows no prompt, so the send button sends and closes immediately.
        return false;
    }
}
