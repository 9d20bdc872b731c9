/*
 * Edits an ordered list of filter rules. The rules appear in a grid with checkable rows, or in an
 * empty-state panel when the list is empty. Users add a rule through a field-type popup, delete
 * the checked rows, or group and ungroup a run of adjacent checked rows by giving them a shared
 * group id. _filterItems is the list handed to the grid's data source, and _checkedRows holds
 * sorted cell paths whose row indexes point into it. Every list change ends in updateDataSource,
 * which refreshes the grid and re-runs layout. sizeChanged swaps small-screen and large-screen
 * cells by comparing the width against a lazily computed minimum width.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

import java.util.ArrayList;

public class EMAdvancedFilterView extends EMFilterViewBase implements CPPopupViewDelegate, CPGridViewCellSetupDelegate, CPCheckedItemStateDelegate
{
	/**
	 * Values kept in _groupingNavBarButton.tagInfo: 0 means nothing can be grouped, 1 means the
	 * checked rows share no group and can be grouped, and 2 means they share one group id and can
	 * be ungrouped.
	 */
	private static final int ENABLED_STATUS_DISABLED = 0;
	private static final int ENABLED_STATUS_FOR_GROUPING = 1;
	private static final int ENABLED_STATUS_FOR_UNGROUPING = 2;
    /**
     * Set to true by each user edit (a cell callback, add, delete, group or ungroup, or clearing a
     * non-empty list) and reset to false only by updateFilter.
     */
    boolean _hasChanges;
    EMEmptyStateView _emptyStateView;
    CPGridView _gridView;
    /**
     * CPCellPath entries, kept sorted ascending by rowIndex once there are two or more; deletion
     * and the grouping check both depend on that order.
     */
    ArrayList _checkedRows;
    boolean _isSmallScreen;
    /**
     * The widths and heights below use -1 to mean not computed yet; each is filled on first use
     * and then reused.
     */
    int _fieldTypeCellContentWidth;
    int _logicalOperatorCellContentWidth;
    int _operatorCellContentWidth;
    int _valueCellContentWidth;
    int _largeScreenMinimumWidth;
    int _smallScreenRowHeight;
    int _smallScreenRowHeightWithoutLogicalOperator;
    CPIconButton _deleteRuleNavBarButton;
    String _filterItemDocType;
    ArrayList _filterItems;
    CPIconLabelButton _addRuleNavBarButton;
    CPIconButton _groupingNavBarButton;
    /**
     * Id returned by CPPopupManager.showList for the open field-type list, or null when none is
     * tracked.
     */
    String _fieldTypePopupListPopupId;
    EMFilterScope _scope;
    private String _popupId;
    CPSegementButton _selector;

    public EMAdvancedFilterView(String suggestedTeamId, String filterItemDocType, EMFilterScope scope)
    {
        super(suggestedTeamId);
        _filterItemDocType = filterItemDocType;
        _scope = scope;

        _checkedRows = new ArrayList();
        _fieldTypeCellContentWidth = -1;
        _logicalOperatorCellContentWidth = -1;
        _operatorCellContentWidth = -1;
        _valueCellContentWidth = -1;
        _largeScreenMinimumWidth = -1;
        _smallScreenRowHeight = -1;
        _smallScreenRowHeightWithoutLogicalOperator = -1;
        _filterItems = new ArrayList();

		_emptyStateView = new EMEmptyStateView(
	            new ExecutionBlock() { @Override public void invoke() { onEmptyStateHintClicked(); } },
	            EMIcons.icons().getEmptyStateFilteredTasksIcon(),
	            getEmptyStateMainTitleText(),
	            getEmptyStateSubtitleText(),
	            getEmptyStateHintText(),
	            null);

        // The list is still empty here, so this hides the panel; sizeChanged later shows it
        // exactly when the grid is hidden.
        _emptyStateView.setIsHidden(_filterItems.size() == 0);
		_emptyStateView.setBackgroundColor(getTheme().getMainBackgroundColor().getNative());
        addView(_emptyStateView);

        // _isSmallScreen still has its default false here, so large-screen cells are used until a
        // narrow sizeChanged flips it.
        CPGridViewDatasourceHelper dataSource = createDataSource(_filterItems);

        _gridView = new CPGridView();
        _gridView.headerHeight = 0;
        _gridView.rowHeight = getGridViewRowHeight();
        _gridView.setDataSource(dataSource);
        addView(_gridView);

        // Builds the grouping and delete segments that sit at the bottom of the view while rows
        // are checked.
        setupSelector();
    }

    private void setupSelector()
    {
        _selector = new CPSegementButton();

        _selector.addSegment(null, EMIcons.icons().getGroupIcon(), CPIconButtonStyle.STANDARD, null, new ExecutionBlock() { @Override public void invoke() { onGroupingNavBarButtonClicked(); } }, NativeEMLocalizeUtil.localize(EMLocalizationKeys.group));
        _selector.addSegment(null, EMIcons.icons().getTrashIcon(), CPIconButtonStyle.ACCENT, ThemeManager.theme().getErrorColor(), new ExecutionBlock() { @Override public void invoke() { onDeleteRulesNavBarButtonClicked(); } }, NativeEMLocalizeUtil.localize(EMLocalizationKeys.remove));

        // Segment indexes follow the addSegment order above: 0 is grouping and 1 is delete.
        _groupingNavBarButton = _selector.getSegmentButton(0);
        _deleteRuleNavBarButton = _selector.getSegmentButton(1);

		addView(_selector);
	}

    private void triggerAnimation()
    {
        // Animates a relayout so that sizeChanged can move the selector into or out of view.
        animate(getTheme().getAnimationDuration(), new ExecutionBlock() { @Override public void invoke() { triggerSizeChanged(); } }, null);
    }

    @Override
    public boolean getIsDirty()
    {
        // Taken together with isDirtyHelper(false), this reports dirty whenever at least one rule
        // exists or the list was edited; only an untouched empty list is clean.
        if (_hasChanges == false && (_filterItems).size() > 0)
            return true;

        return isDirtyHelper(false);
    }

    @Override
    public boolean getEnableApplyButtonForExistingFilter()
    {
        return getCanSave();
    }

    @Override
    public EMFilter getFilterToApplyOnUpdate()
    {
        // With no rules there is no filter to apply, so null is returned instead of the base
        // filter.
        return _filterItems.size() == 0 ? null : getFilter();
    }

    @Override
    public boolean getCanSave()
    {
        // Saving needs at least one user edit. An emptied list can then be saved, because
        // isDirtyHelper returns _hasChanges, which is true here. A non-empty list can be saved
        // only if every rule has a value.
        if (_hasChanges == false)
        {
            return false;
        }

        return isDirtyHelper(true);
    }

    /**
     * When valueValidationRequired is true, the first rule without a value makes the result false;
     * for example, rules [has value, no value] give false.
     */
    private boolean isDirtyHelper(boolean valueValidationRequired)
    {
        if (_filterItems.size() == 0)
        {
            return _hasChanges;
        }

        if (valueValidationRequired)
        {
            for (int i = 0; i < _filterItems.size(); i++)
            {
                if (((EMFilterItemBase)_filterItems.get(i)).getHasValue() == false)
                    return false;
            }
        }
        return true;
    }

    @Override
    public void updateFilter(EMFilter newFilter)
    {
        super.updateFilter(newFilter);

        // The list is cleared and refilled in place, so the object given to the data source in the
        // constructor stays in use; checked paths are dropped because their row indexes no longer
        // match.
        _filterItems.clear();
        _checkedRows.clear();
        for (int i = 0; i < newFilter.getItems().size(); i++)
        {
        	_filterItems.add(newFilter.getItems().get(i));
        }
        // Loading a filter does not count as an edit.
        _hasChanges = false;
        updateDataSource();
    }

    @Override
    public void save()
    {
        super.save();

        // Marks the filter as advanced, then hands it a fresh copy of the rule list, so later
        // edits to _filterItems don't touch the list passed to updateItems.
        getFilter().setIsBasicFilter(false);
        ArrayList filterItems = new ArrayList();
        for (int i = 0; i < _filterItems.size(); i++)
        {
            filterItems.add((EMFilterItemBase)_filterItems.get(i));
        }

        getFilter().updateItems(filterItems);
    }

    @Override
    public void clear()
    {
    	// Clearing a list that is already empty is not recorded as a change.
    	if (_filterItems.size() > 0)
    	{
	        _hasChanges = true;
    	}

        _filterItems.clear();
        _checkedRows.clear();
        updateDataSource();

        ensureButtonState();
    }

    private String getEmptyStateMainTitleText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.advancedTaskFilterDialogEmptyStateMainTitleText);
    }

    private String getEmptyStateSubtitleText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.advancedTaskFilterDialogEmptyStateSubtitleText);
    }

    private String getEmptyStateHintText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.showMe);
    }

    private String getGroupingButtonToolTipText(CPIconButton button)
    {
        // tagInfo 1 (grouping) shows the group text; any other value shows the ungroup text.
        return button.tagInfo == 1
                ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.group)
                : NativeEMLocalizeUtil.localize(EMLocalizationKeys.ungroup);
    }

    private CPTheme getTheme()
    {
    	return ThemeManager.theme();
    }

    private String getSizingGuideLarge()
    {
        return CPTheme.itemGuideStyleLarge;
    }

    @Override
    public String setPopupId(String id)
    {
        _popupId = id;
        return id;
    }

    @Override
    public String getPopupId()
    {
        return _popupId;
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        CPTheme theme = getTheme();

        // The threshold is computed lazily on the first call. Because _isSmallScreen starts false,
        // a narrow first width flips it and rebuilds the cells before the base layout runs.
        boolean newIsSmallScreen = width < getLargeScreenMinimumWidth();
        if (newIsSmallScreen != _isSmallScreen)
        {
            _isSmallScreen = newIsSmallScreen;
            onScreenSizeChanged();
        }

        super.sizeChanged(width, height);

        // Exactly one of the grid and the empty-state panel is visible, depending on whether any
        // rules exist.
        _gridView.setIsHidden(_filterItems.size() == 0);
        _emptyStateView.setIsHidden(!_gridView.getIsHidden());

        updateButtonsEnabledState();

        measureView(_emptyStateView, 0, 0, width, height);
        // The grid starts padding10 below the top and loses the same amount from its height.
        measureView(_gridView, 0, theme.getPadding10(), width, height - theme.getPadding10());

        int padding = ThemeManager.theme().resolvePadding(width);
        boolean showNavBarButtons = _checkedRows.size() > 0;
        int selectorHeight = _selector.getCalculatedHeight();
        // The selector is clamped so that it keeps the resolved padding on both sides of narrow
        // views.
        int selectorWidth = Math.min(_selector.getCalculatedWidth(), width - 2 * padding);

        int margin = theme.getPadding10();
        int padding2 = theme.getPadding20();
        // With checked rows, the selector sits above the bottom edge and the screen's bottom
        // inset; for example, height 600, selector 48, padding20 20 and inset 0 give y = 532.
        // Without checked rows, y = height puts it just below the visible area.
        int y = showNavBarButtons ? height - (selectorHeight + padding2 + NativeUIUtility.utility().getScreenBottomInset()) : height;
        measureView(_selector, width / 2 - selectorWidth / 2, y, selectorWidth, selectorHeight);
    }

    private int getGridViewRowHeight()
    {
        if (_isSmallScreen)
        {
            if (_smallScreenRowHeight < 0)
            {
                // The small-screen height is cached after the first query. The large-screen branch
                // below recomputes its height from the theme on each call.
                _smallScreenRowHeight = EMFilterViewSmallScreenCell.getIdealHeight();
            }
            return _smallScreenRowHeight;
        }
        else
        {
            return getTheme().resolveItemGuide(CPTheme.buttonGuideStyleLarge).getHeight() + getTheme().getPadding10();
        }
    }

    private void onScreenSizeChanged()
    {
        // The row height is updated before the data source is rebuilt, and createDataSource reads
        // the already updated _isSmallScreen to choose the cell factory.
        _gridView.rowHeight = getGridViewRowHeight();
        CPGridViewDatasourceHelper dataSource = createDataSource(_filterItems);
        _gridView.setDataSource(dataSource);
        updateDataSource();
    }

    private void resetFilterItemCachedContent(ArrayList items)
    {
        for (int i = 0; i < items.size(); i++)
        {
            ((EMFilterItemBase)items.get(i)).resetCachedContent();
        }
    }

    private CPGridViewDatasourceHelper createDataSource(ArrayList items)
    {
        // Cached content on each rule is reset before cells of a possibly different layout render
        // it.
        resetFilterItemCachedContent(items);

        CPGridViewColumnDefinition columnDefinition;
        if (_isSmallScreen)
        {
            columnDefinition = new CPGridViewColumnDefinition(this, new CreateNewCellBlock() { @Override public CPGridViewCellBase invoke(String reuseKey) { return createCell_SmallScreen(reuseKey); } });
            // Small and large column definitions get distinct keys and separate cell factories.
            columnDefinition.setKey("small");
        }
        else
        {
            columnDefinition = new CPGridViewColumnDefinition(this, new CreateNewCellBlock() { @Override public CPGridViewCellBase invoke(String reuseKey) { return createCell(reuseKey); } });
            columnDefinition.setKey("large");
        }
        CPGridViewSingleFieldMultiColumnDataSourceHelper dataSourceHelper = new CPGridViewSingleFieldMultiColumnDataSourceHelper(columnDefinition);
        // Row heights vary per row because of grouping separators, so each row asks
        // resolveRowHeight.
        dataSourceHelper.rowHeightListener = new CPGridViewRowHeightBlock() { @Override public int invoke(int rowIndex, int sectionIndex) { return resolveRowHeight(rowIndex); } };
        // A null list becomes an empty list.
        dataSourceHelper.setData(items == null ? new ArrayList() : items);
        return dataSourceHelper;
    }

    private int resolveRowHeight(int rowIndex)
    {
        // Only the first row of a group (status 1) or its last row (status 2) gains extra
        // separator space, padding10. For example, with a large row height of 50 and padding10 of
        // 10, a group's first row is 60 and a middle row is 50.
        int groupingStatus = getGroupingStatus((EMFilterItemBase) _filterItems.get(rowIndex), rowIndex, _gridView);
        int separatorAreaHeight = groupingStatus == 1 || groupingStatus == 2 ? getGridRowSeparatorAreaHeight() : 0;

        int cellHeight;
        // On small screens, row 0 uses its own cached height, taken from the same getIdealHeight
        // call as _smallScreenRowHeight, so the two values are equal.
        if (_isSmallScreen && rowIndex == 0)
        {
            if (_smallScreenRowHeightWithoutLogicalOperator < 0)
            {
                _smallScreenRowHeightWithoutLogicalOperator = EMFilterViewSmallScreenCell.getIdealHeight();
            }
            cellHeight = _smallScreenRowHeightWithoutLogicalOperator;
        }
        else
        {
            cellHeight = _gridView.rowHeight;
        }

        return cellHeight + separatorAreaHeight;
    }

    public static int getGridRowSeparatorAreaHeight()
    {
        return ThemeManager.theme().getPadding10();
    }

    private CPGridViewCellBase createCell(String reuseKey)
    {
        // Edits inside a cell mark the view as changed and refresh the buttons.
        EMFilterViewCell cell = new EMFilterViewCell(getSizingGuideLarge(), reuseKey, getSuggestedTeamId(), _filterItemDocType, _scope, new ExecutionBlock() {
            @Override
            public void invoke() {
                _hasChanges = true;
                ensureButtonState();
            }
        });

        // This view receives the cellDataSet callbacks and answers the checked-state queries for
        // the cell.
        cell.setupCellDelegate = this;
        cell.setCheckedStateDelegate(this);
        return cell;
    }

    private CPGridViewCellBase createCell_SmallScreen(String reuseKey)
    {
        EMFilterViewSmallScreenCell cell = new EMFilterViewSmallScreenCell(getSizingGuideLarge(), reuseKey, getSuggestedTeamId(), _filterItemDocType, _scope, new ExecutionBlock() {
            @Override
            public void invoke() {
                _hasChanges = true;
                ensureButtonState();
            }
        });

        cell.setupCellDelegate = this;
        cell.setCheckedStateDelegate(this);

        return cell;
    }

    public int getCellContentAreaWidth(EMFilterField field)
    {
        // The first call fills all four caches, whichever field was asked for; a field not handled
        // by the switch gets -1.
        if (_fieldTypeCellContentWidth < 0)
        {
            _fieldTypeCellContentWidth = getContentWidth(EMFilterField.FIELD_TYPE);
        }
        if (_logicalOperatorCellContentWidth < 0)
        {
            _logicalOperatorCellContentWidth = getContentWidth(EMFilterField.LOGICAL_OPERATOR);
        }
        if (_operatorCellContentWidth < 0)
        {
            _operatorCellContentWidth = getContentWidth(EMFilterField.OPERATOR);
        }
        if (_valueCellContentWidth < 0)
        {
            _valueCellContentWidth = getContentWidth(EMFilterField.VALUE);
        }

        switch (field)
        {
            case FIELD_TYPE:
                return _fieldTypeCellContentWidth;
            case LOGICAL_OPERATOR:
                return _logicalOperatorCellContentWidth;
            case OPERATOR:
                return _operatorCellContentWidth;
            case VALUE:
                return _valueCellContentWidth;
            default:
                return -1;
        }
    }

    /**
     * Returns the widest rendered width among the field's display strings, measured with one
     * scratch label, or -1 if the list has no strings.
     */
    private int getContentWidth(EMFilterField field)
    {
        CPTheme theme = ThemeManager.theme();
        ArrayList values = getDisplayStrings(field);
        CPLabel label = new CPLabel();
        int width = -1;

        for (int i = 0; i < values.size(); i++)
        {
            width = Math.max(width, measureTextWidth(label, (String) values.get(i), theme.getRegularFont(), theme.getFontSizeBody()));
        }
        return width;
    }

    public static int measureTextWidth(CPLabel label, String text, Typeface font, int fontSize)
    {
        // Mutates the given label: sets its text and font, sizes it to fit, then reads its
        // calculated width.
        label.setText(text);
        label.setFont(fontSize, font);
        label.calculateSizeToFit();
        return label.getCalculatedWidth();
    }

    private ArrayList getDisplayStrings(EMFilterField field)
    {
        switch (field)
        {
            case FIELD_TYPE:
                // Field names come from the manager for the document type and scope.
                return EMManager.managerForDocType(_filterItemDocType).getFilterFieldList(_scope, true);
            case LOGICAL_OPERATOR:
                return EMFilterItemBase.getLogicalOperatorValueList();
            case OPERATOR:
                return EMFilterItemBase.getOperatorValueList();
            case VALUE:
            {
                ArrayList list = new ArrayList();
                // The value column is sized only from the localized "choose" placeholder.
                list.add(NativeEMLocalizeUtil.localize(EMLocalizationKeys.choose));
                return list;
            }
            default:
                return null;
        }
    }

    private void updateButtonsEnabledState()
    {
        ensureButtonState();
        updateNavBarButtonsEnabledState();
    }

    private void updateNavBarButtonsEnabledState()
    {
        boolean navBarButtonsShouldBeEnabled = _filterItems != null && (_filterItems).size() > 0;
        // Reset first, so the tag stays 0 (disabled) unless a grouping status above zero is found
        // below; the click handler relies on the tag.
        _groupingNavBarButton.tagInfo = ENABLED_STATUS_DISABLED;

        if (navBarButtonsShouldBeEnabled == false)
        {
            _groupingNavBarButton.disable();
            _deleteRuleNavBarButton.disable();
        }
        else
        {
            int groupingNavBarButtonEnabledStatus = getGroupingNavBarButtonEnabledStatus();
            // The tooltip is set only when the button is enabled, after tagInfo is updated,
            // because the text depends on tagInfo.
            if (groupingNavBarButtonEnabledStatus > 0)
            {
                _groupingNavBarButton.tagInfo = groupingNavBarButtonEnabledStatus;
                _groupingNavBarButton.enable();
                _groupingNavBarButton.setTooltip(getGroupingButtonToolTipText(_groupingNavBarButton), null);
            }
            else
            {
                _groupingNavBarButton.disable();
            }

            // Deleting needs just one checked row, while grouping needs two or more.
            if ((_checkedRows).size() > 0)
            {
                _deleteRuleNavBarButton.enable();
            }
            else
            {
                _deleteRuleNavBarButton.disable();
            }
        }
    }

    private int getGroupingNavBarButtonEnabledStatus()
    {
		// Grouping needs at least two checked rows.
		if ((_checkedRows).size() < 2)
			return 0;

      ArrayList currentGroup = new ArrayList();
		int previousRowIndex = -1;
      for (int i = 0; i < (_checkedRows).size(); i++)
      {
          CPCellPath path = (CPCellPath)_checkedRows.get(i);
          EMFilterItemBase currentItem = (EMFilterItemBase)_filterItems.get(path.rowIndex);

          if (previousRowIndex == -1)
          {
              previousRowIndex = path.rowIndex;
              currentGroup.add(currentItem);
          }
          else
          {
              // Because _checkedRows is sorted ascending, any gap gives a distance other than 1.
              // For example, rows 2,3,4 pass, while rows 2,4 return 0 here.
              int rowDistance = path.rowIndex - previousRowIndex;
              previousRowIndex = path.rowIndex;

              if (rowDistance != 1)
              {
                  return 0;
              }
              currentGroup.add(currentItem);
          }
      }

		if (currentGroup.size() == 0)
			return 0;

		// All checked rows must share one group id. For example, rows 1,2 both ungrouped give 1
		// (grouping), rows 1,2 both in group g give 2 (ungrouping), and a mix gives 0.
		String currentGroupId = ((EMFilterItemBase)currentGroup.get(0)).getGroupId();
		for (int i = 1; i < currentGroup.size(); i++)
		{
			if (!CPStringUtility.areStringsEqual(currentGroupId, ((EMFilterItemBase)currentGroup.get(i)).getGroupId()))
			{
				return 0;
			}
		}

		return currentGroupId == null ? ENABLED_STATUS_FOR_GROUPING : ENABLED_STATUS_FOR_UNGROUPING;
    }

    public static int getGroupingStatus(EMFilterViewCellBase cell)
    {
        // Reads the cell's data item, row index and grid, then applies the rules of the overload
        // below.
        return getGroupingStatus((EMFilterItemBase)cell.getData(), cell.path.rowIndex, cell.gridView);
    }

    // 0: not grouped, 1: first item of a group, 2: last item of a group, 3: inside a group
    public static int getGroupingStatus(EMFilterItemBase item, int rowIndex, CPGridView gridView)
    {
        // Ungrouped items, or a missing grid, give 0. A grouped item in row 0 always gives 1, and
        // one in the last row always gives 2, whatever its neighbours hold.
        if (item.getGroupId() == null || gridView == null)
        {
            return 0;
        }

        ArrayList data = gridView.getDataSource().getData();

        if (rowIndex == 0)
        {
            return 1;
        }
        if (rowIndex == data.size() - 1)
        {
            return 2;
        }

        EMFilterItemBase previousItem = (EMFilterItemBase)data.get(rowIndex - 1);
        EMFilterItemBase nextItem = (EMFilterItemBase)data.get(rowIndex + 1);

        // Middle rows compare with their neighbours. For example, with group ids [null, g, g, g,
        // null], row 1 gives 1, row 2 gives 3 and row 3 gives 2.
        if (CPStringUtility.areStringsEqual(previousItem.getGroupId(), item.getGroupId()) == false)
        {
            return 1;
        }
        if (CPStringUtility.areStringsEqual(nextItem.getGroupId(), item.getGroupId()) == false)
        {
            return 2;
        }

        return 3;
    }

    public ArrayList getNavBarButtons()
    {
        ArrayList buttons = new ArrayList();
        // A new button is built and stored on each call. The empty-state hint passes whatever
        // _addRuleNavBarButton holds, so it is set only after this method has run.
        _addRuleNavBarButton = new CPIconLabelButton(getTheme().getNavButtonStyleGuideSize(), CPIconButtonStyle.BORDERED);
        _addRuleNavBarButton.setColor(getTheme().getAccentColor().getNative());
        _addRuleNavBarButton.setBorderColor(getTheme().getAccentColor().getNative());
        _addRuleNavBarButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.rule));
        _addRuleNavBarButton.setIcon(EMIcons.icons().getPlusIcon());
        _addRuleNavBarButton.setRestOpacity(1.0);
        _addRuleNavBarButton.addClickHandler(new PointExecutionBlock() { @Override public void invoke(int x, int y) { addFilterItem(_addRuleNavBarButton); } });
        buttons.add(new CPTabButton(_addRuleNavBarButton, true));

        return buttons;
    }

    /**
     * Returns null when nothing is checked; otherwise the rules come in ascending row order, taken
     * from _checkedRows.
     */
    private ArrayList getCheckedDataItems()
    {
        if (_checkedRows == null || _checkedRows.size() == 0)
        {
            return null;
        }

        ArrayList data = new ArrayList();
        for (int i = 0; i < _checkedRows.size(); i++)
        {
            CPCellPath path = (CPCellPath)_checkedRows.get(i);
            data.add((EMFilterItemBase) _filterItems.get(path.rowIndex));
        }

        return data;
    }

    private void onGroupingNavBarButtonClicked()
    {
	    // debugFail does nothing, so a stale tag simply ends the click here.
	    if (_groupingNavBarButton.tagInfo == ENABLED_STATUS_DISABLED)
	    {
			debugFail("grouping button's enabled status is out of sync");
		    return;
	    }

        ArrayList checkedRows = getCheckedDataItems();

	    // Grouping gives all checked rules one new id; ungrouping sets each checked rule's id to
	    // null.
	    String groupId = _groupingNavBarButton.tagInfo == ENABLED_STATUS_FOR_GROUPING
			    ? NativeStringUtility.generateUID()
			    : null;

        for (int i = 0; i < checkedRows.size(); i++)
        {
            EMFilterItemBase item = (EMFilterItemBase)checkedRows.get(i);
            item.setGroupId(groupId);
        }
        _hasChanges = true;
        // The selection is cleared so the buttons and the selector position reflect no checked
        // rows after regrouping.
        _checkedRows.clear();
        updateButtonsEnabledState();
        _gridView.updateData(true);
        triggerSizeChanged();
    }

    private void onDeleteRulesNavBarButtonClicked()
    {
        _groupingNavBarButton.tagInfo = ENABLED_STATUS_DISABLED;
        _gridView.getDataSource();
        ArrayList deletedItems = new ArrayList();

        // Backwards iteration.  That way we don't have to keep track of the index as items are removed from the middle of the list.
        for (int i = _checkedRows.size() - 1; i >= 0; i--)
        {
            // Depends on _checkedRows being sorted ascending, which cellCheckedStateChanged
            // maintains. For example, checked rows 1 and 3 remove row 3 first, then row 1, and
            // _checkedRows ends empty.
            CPCellPath rowToDelete = (CPCellPath) _checkedRows.get(i);
            deletedItems.add(_filterItems.get(rowToDelete.rowIndex));
            _filterItems.remove(rowToDelete.rowIndex);
            _checkedRows.remove(i);
            _hasChanges = true;
        }
        // Groups are checked against the rules that remain after all removals.
        verifyGroupsOnDeletion(deletedItems);
        updateDataSource();
        ensureButtonState();
    }

    /**
     * For each deleted grouped rule, counts the remaining rules with the same id. If exactly one
     * is left, its group id is cleared; if none is left, nothing is done. For example, deleting
     * one rule of a two-rule group ungroups the other rule.
     */
    private void verifyGroupsOnDeletion(ArrayList deletedItems)
    {
        for (int i = 0; i < deletedItems.size(); i++)
        {
            EMFilterItemBase deletedItem = (EMFilterItemBase)deletedItems.get(i);
            if (deletedItem.getGroupId() != null)
            {
                String groupId = deletedItem.getGroupId();
                ArrayList items = new ArrayList();

                for (int j = 0; j < _filterItems.size(); j++)
                {
                    // A group must have at least two items.  Copy items that belong to this group into a new collection.
                    EMFilterItemBase item = (EMFilterItemBase)_filterItems.get(j);
                    if (item.getGroupId() != null && CPStringUtility.areStringsEqual(groupId, item.getGroupId()))
                    {
                        items.add(item);
                    }
                }

                if (items.size() == 1)
                {
                    // After deletions, there is only one item left in the group.  We need to remove the group Id (i.e. the group).
                    EMFilterItemBase lonelyItem = (EMFilterItemBase)items.get(0);
                    lonelyItem.setGroupId(null);
                }
            }
        }
    }

    private void addFilterItem(CPIconLabelButton button)
    {
        // The project-related flag passed here is true only in QUICK_VIEW scope when
        // canFilterByProjects allows it for the suggested team. Choosing an entry calls
        // onAddNewRuleSelected with the entry's tag.
        ArrayList fieldTypeList = EMFilterItemBase.getFieldTypeList(_filterItemDocType, _scope, (_scope == EMFilterScope.QUICK_VIEW && canFilterByProjects(getSuggestedTeamId())),
                new CancellableObjectBlock() { @Override public boolean invoke(Object tag) { return onAddNewRuleSelected(tag); } });

        // No entry is shown as selected, because no tester is passed.
        initializePopupList(fieldTypeList, null);

        // The popup id is kept so that closePopup can close this list later.
        _fieldTypePopupListPopupId = CPPopupManager.showList(button, button, fieldTypeList, CPPopupPosition.AUTO, null, new ExecutionBlock() { @Override public void invoke() { closePopup(true); } });
    }

    private void closePopup(boolean animated)
    {
        // Does nothing when no id is stored, and clears the id after closing, so a second call
        // does nothing.
        if (_fieldTypePopupListPopupId != null)
        {
            CPPopupManager.closePopup(_fieldTypePopupListPopupId, animated);
            _fieldTypePopupListPopupId = null;
        }
    }

    private boolean onAddNewRuleSelected(Object fieldType)
    {
        _hasChanges = true;
        // With no previous rule, the new rule gets no group id and no copied logical operator.
        EMFilterItemBase newItem = createFilterItem((String)fieldType, null);
        // Appending at the end leaves the row indexes of the existing checked rows valid.
        _filterItems.add(newItem);
        updateDataSource();
        ensureButtonState();
        return true;
    }

    private void updateDataSource()
    {
        // Invalidates the data, reloads the grid, then re-runs layout so that visibility and
        // button states follow the new count.
        _gridView.getDataSource().invalidateData();
        _gridView.updateData(true);
        triggerSizeChanged();
    }

    private void onEmptyStateHintClicked()
    {
        addFilterItem(_addRuleNavBarButton);
    }

    @Override
    public void popupFinishedShowing()
    {

    }

    @Override
    public void popupClosing()
    {

    }

    @Override
    public void cleanupAfterPopupCloses()
    {

    }

    @Override
    public int getCalculatedWidth()
    {
        return getTheme().getMediumDialogWidth();
    }

    @Override
    public int getCalculatedHeight()
    {
        return getTheme().getSmallDialogMinimumHeight();
    }

    public static void initializePopupList(ArrayList list, CancellableStringBlock showSelectedTester)
    {
        for (int i = 0; i < list.size(); i++)
        {
            CPPopupListItem item = (CPPopupListItem)list.get(i);
            // Each item is first unselected; with a tester, its selection is set from the tester
            // applied to the item's tag as a string, or to null when it has no tag.
            item.isSelected = false;

            if (showSelectedTester != null)
            {
                item.isSelected = showSelectedTester.invoke(item.tag != null ? (String)item.tag : null);
            }
        }
    }

    @Override
    public void cellDataSet(CPGridViewCellBase cell)
    {
        EMFilterViewCellBase filterViewCell = (EMFilterViewCellBase)cell;
        // Passes the cell its own data item as a filter rule.
        filterViewCell.onDataSet((EMFilterItemBase)filterViewCell.getData());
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

    @Override
    public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState newState)
    {
        // A cell without a path is ignored, and the selection stays unchanged.
        if (cell.path == null)
        {
            debugFail("CellCheckedStateChanged was called for a cell with a null Path.");
            return;
        }

        if (newState == CPCheckedState.NOT_CHECKED)
        {
            // Unchecking removes the first stored path with the same row index; if none matches,
            // nothing changes.
            int index = -1;
            for (int i = 0; i < _checkedRows.size(); i++)
            {
                CPCellPath checkedPath = (CPCellPath)_checkedRows.get(i);

                if (cell.path.rowIndex == checkedPath.rowIndex)
                {
                    index = i;
                    break;
                }
            }

            if (index >= 0)
            {
                _checkedRows.remove(index);
            }
        }
        else // Checked || Indeterminate
        {
            // A copy of the path is stored rather than the cell's own path object.
            CPCellPath checkedPath = new CPCellPath(cell.path.rowIndex, cell.path.sectionIndex, cell.path.columnIndex);
            _checkedRows.add(checkedPath);

            if (_checkedRows.size() > 1)
            {
                // The list is re-sorted by row index after each addition and replaced by the
                // sorted result, which the delete and grouping code depend on.
                _checkedRows = NativeSortUtility.sortListNumericLong(new CPObjectSortConverter(null, new LongForObjectBlock() { @Override public long invoke(Object obj) { return ((CPCellPath)obj).rowIndex; } }, null), _checkedRows, true);
            }
        }

        updateNavBarButtonsEnabledState();

        // Animates only when the count drops to 0 or reaches 1, the points at which the selector's
        // visibility can change.
        if (_checkedRows.size() == 0 || _checkedRows.size() == 1)
        {
            triggerAnimation();
        }
    }

    @Override
    public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell)
    {
        if (cell.path == null)
        {
            debugFail("IsCellChecked was called for a cell with a null Path.");
            return CPCheckedState.NOT_CHECKED;
        }

        // Only row indexes are compared; a partly checked state is never reported.
        for (int i = 0; i < _checkedRows.size(); i++)
        {
            CPCellPath checkedPath = (CPCellPath)_checkedRows.get(i);

            if (cell.path.rowIndex == checkedPath.rowIndex)
            {
                return CPCheckedState.CHECKED;
            }
        }

        return CPCheckedState.NOT_CHECKED;
    }

    private EMFilterItemBase createFilterItem(String fieldType, EMFilterItemBase previousItem)
    {
        EMFilterItemBase newItem = getFilter().createItemForType(_filterItemDocType, fieldType);
        // An unhandled field type yields null.
        if (newItem == null)
        {
            debugFail("Unhandled fieldType in CreateFilterItem.");
            return null;
        }

        // A new rule joins the previous rule's group and copies its logical operator; callers in
        // this view pass null.
        if (previousItem != null)
        {
            newItem.setGroupId(previousItem.getGroupId());
            newItem.setLogicalOperator(previousItem.getLogicalOperator());
        }
        return newItem;
    }

    private int getLargeScreenMinimumWidth()
    {
        if (_largeScreenMinimumWidth < 0)
        {
            // The threshold is the sum of the four drop-down widths plus a medium hit size and
            // padding20, cached after the first call.
            _largeScreenMinimumWidth = getIdealCellContentAreaWidth();
            _largeScreenMinimumWidth += getTheme().getMediumHitSize() + getTheme().getPadding20();
        }

        return _largeScreenMinimumWidth;
    }

    private int getIdealCellContentAreaWidth()
    {
        int dropDownControlSeparation = getTheme().getPadding5();
        int width = 0;

        // One FIELD_TYPE drop-down instance sizes all four columns from their content widths, with
        // padding5 between them.
        EMFilterDropDownCell dropDownControl = new EMFilterDropDownCell(EMFilterField.FIELD_TYPE, CPTheme.itemGuideStyleMedium);
        width += dropDownControl.getWidth(getCellContentAreaWidth(EMFilterField.LOGICAL_OPERATOR)) + dropDownControlSeparation;
        width += dropDownControl.getWidth(getCellContentAreaWidth(EMFilterField.OPERATOR)) + dropDownControlSeparation;
        width += dropDownControl.getWidth(getCellContentAreaWidth(EMFilterField.FIELD_TYPE)) + dropDownControlSeparation;
        width += dropDownControl.getWidth(getCellContentAreaWidth(EMFilterField.VALUE));
        return width;
    }

    /**
     * Has an empty body, so each caller carries on to its own fallback return.
     */
    public static void debugFail(String message)
    {

    }
}
