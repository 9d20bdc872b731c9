/*
 * A metadata panel that lists a tabular widget's fields in a grid and lets the user search them,
 * switch between views (all, visible, hidden, modified, unmodified), show or hide every listed
 * field at once, toggle single fields, edit labels and open a field editor. Its controls stay
 * hidden until itemSelected hands it a widget; that call gives the widget's tabular data spec to
 * the RVMetadataFieldListDSH handler, which supplies the grid's rows. Each edit changes the Field
 * through RVCatalogMetadataHelper, then calls the widget-updated block and refreshes the grid. The
 * _allFieldsVisible and _allFieldsHidden flags are recomputed after each refresh and decide what
 * the show/hide-all button does.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.IDataTable;

import java.util.ArrayList;

/**
 * Serves as the grid's cell delegate and as the delegate that each field cell calls back for
 * toggles, label edits and editor requests.
 */
public class RVMetadataFieldListView extends RVMetadataSchemaViewBase implements CPGridViewCellSetupDelegate, RVMetadataFieldListDelegate
{
    private TabularDataSpec _dataSpec;
    private RVMetadataFieldListDSH _dsh;

    private CPIconLabelButton _viewSelectorButton;
    private CPSearchBar _searchBar;
    private RVShowHideButton _showHideAllButton;

    private CPGridView _grid;

    /**
     * Set together by updateAllFieldsVisibilityIcon; both stay true when the handler returns no
     * fields.
     */
    private boolean _allFieldsVisible;
    private boolean _allFieldsHidden;

    /**
     * The three blocks go to the base class; updateWidgetBlock is also given to the data handler.
     */
    public RVMetadataFieldListView(ExecutionBlock updateWidgetBlock, DoubleObjectBlock showFieldEditorBlock, ExecutionBlock hideFieldEditorBlock)
    {
        super(updateWidgetBlock, showFieldEditorBlock, hideFieldEditorBlock);

        // The selector, search bar and show/hide-all button start hidden and are shown once a
        // widget is selected.
        _viewSelectorButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL, true);
        _viewSelectorButton.setFont(ThemeManager.theme().getBoldFont());
        _viewSelectorButton.setOverrideFontSize(ThemeManager.theme().getFontSizeBody());
        _viewSelectorButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealMetadataAllFields));
        _viewSelectorButton.setIsHidden(true);
        PointExecutionBlock selectViewBlock = new PointExecutionBlock()
        {
            public void invoke(int p0, int p1)
            {
                showViewSelector();
            }
        };
        _viewSelectorButton.addClickHandler(selectViewBlock);
        addView(_viewSelectorButton);

        // Search Bar
        ObjectBlock textChangedBlock = new ObjectBlock()
        {
            public void invoke(Object p0)
            {
                filterFields((String)p0);
            }
        };
        _searchBar = new CPSearchBar(EMIcons.icons().getSearchIcon(), EMIcons.icons().getCloseIcon(), textChangedBlock);
        _searchBar.getSearchTextbox().setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.searchEllipsis));
        _searchBar.setIsHidden(true);
        CPTextViewManager.register(_searchBar.getSearchTextbox(), "fieldMetadataSearch");
        addView(_searchBar);

        ExecutionBoolBlock toggleAllFieldsVisibilityBlock = new ExecutionBoolBlock()
        {
            public void invoke(boolean p0)
            {
                toggleAllFieldsVisibility();
            }
        };
        _showHideAllButton = new RVShowHideButton(toggleAllFieldsVisibilityBlock);
        _showHideAllButton.setAllMode(true);
        _showHideAllButton.setIsHidden(true);
        addView(_showHideAllButton);

        // Grid
        _grid = new CPGridView();
        // Headerless grid with dynamic row heights, so each row's height comes from
        // resolveHeightForRow through the handler's rowHeightListener.
        _grid.headerHeight = 0;
        _grid.rowSeparatorHeight = 0;
        _grid.rowHeight = ThemeManager.theme().getLargeHitSize();
        _grid.rowSpacing = 0;
        _grid.setDynamicRowHeightMode(true);
        _grid.updateDataOnSizeChanged = false;
        addView(_grid);

        // Cells for the single column are built by createCell, which gives each cell the same
        // subtitle height that resolveHeightForRow adds.
        CPGridViewColumnDefinition columnDefinition = new CPGridViewColumnDefinition(this, new CreateNewCellBlock()
        {
            public CPGridViewCellBase invoke(String p0)
            {
                return createCell(p0);
            }
        });
        _dsh = new RVMetadataFieldListDSH(columnDefinition, updateWidgetBlock);

        CPGridViewRowHeightBlock rowHeightListener = new CPGridViewRowHeightBlock()
        {
            public int invoke(int row, int sectionIndex)
            {
                return resolveHeightForRow(row);
            }
        };
        _dsh.rowHeightListener = rowHeightListener;

        _grid.setDataSource(_dsh);
    }

    @Override
    public void itemSelected(DashboardDocument doc, Widget widget, RVXmlaItemMetadata target, boolean editable)
    {
        super.itemSelected(doc, widget, target, editable);
        // Precondition: the widget's data spec must be a TabularDataSpec, or this cast throws
        // ClassCastException.
        _dataSpec = (TabularDataSpec)widget.getDataSpec();

        _viewSelectorButton.setIsHidden(false);
        _searchBar.setIsHidden(false);
        _showHideAllButton.setIsHidden(false);

        // Data Handling
        _dsh.setTabularDataSpec(_dataSpec);
        _grid.updateData(true);

        // Updating UI
        updateAllFieldsVisibilityIcon();
    }

    /**
     * Scans the handler's current data and stops as soon as both a visible and a hidden field have
     * been seen. For example, [visible, hidden] clears _allFieldsHidden on the first field and
     * _allFieldsVisible on the second, then breaks and yields the Partial state.
     */
    private void updateAllFieldsVisibilityIcon()
    {
        // determine whether we should show or hide the all fields view
        ArrayList originalData = _dsh.getData();
        int dataCount = originalData.size();
        _allFieldsVisible = true;
        _allFieldsHidden = true;
        for (int i = 0; i < dataCount; i++)
        {
            Field f = (Field)originalData.get(i);
            if (RVCatalogMetadataHelper.isFieldVisible(f))
            {
                _allFieldsHidden = false;
            }
            else
            {
                _allFieldsVisible = false;
            }

            if (!_allFieldsVisible && !_allFieldsHidden)
            {
                // mixed case between hidden and visible mode - no need to check further
                break;
            }
        }

        String state = _allFieldsVisible ? RVShowHideButton.state_Visible : _allFieldsHidden ? RVShowHideButton.state_Hidden : RVShowHideButton.state_Partial;
        _showHideAllButton.updateState(state);

    }

    /**
     * A Partial or all-hidden list is made fully visible, and only an all-visible list is hidden.
     * An empty list counts as all visible, so hideAllFieldsInView runs and changes nothing.
     */
    private void toggleAllFieldsVisibility()
    {
        if (_allFieldsVisible)
        {
            hideAllFieldsInView();
        }
        else
        {
            showAllFieldsInView();
        }
    }

    private void showAllFieldsInView()
    {
        boolean didChange = false;

        // now loop through the columns in the list and show all of them
        ArrayList<Field> originalData = _dsh.getData();
        int dataCount = originalData.size();
        for (int i = 0; i < dataCount; i++)
        {
            Field f = originalData.get(i);
            // toggleColumnVisibility flips the current state, so only fields that are hidden are
            // flipped here; flipping every field would hide the visible ones.
            if (!RVCatalogMetadataHelper.isFieldVisible(f))
            {
                RVCatalogMetadataHelper.toggleColumnVisibility(f);
                didChange = true;
            }
        }

        // The widget is updated and the grid refreshed only when at least one field actually
        // changed.
        if (didChange)
        {
            updateData(true);
            updateAllFieldsVisibilityIcon();
        }
    }

    private void hideAllFieldsInView()
    {
        boolean didChange = false;

        // Now loop through the columns in the list and hide all of them
        ArrayList<Field> originalData = _dsh.getData();
        int dataCount = originalData.size();
        for (int i = 0; i < dataCount; i++)
        {
            Field f = originalData.get(i);
            // Flips only the visible fields, for the same reason as in showAllFieldsInView.
            if (RVCatalogMetadataHelper.isFieldVisible(f))
            {
                RVCatalogMetadataHelper.toggleColumnVisibility(f);
                didChange = true;
            }
        }

        if (didChange)
        {
            updateData(true);
            updateAllFieldsVisibilityIcon();
        }
    }

    /**
     * Runs on every search-text change; the flags are recomputed from the data the handler returns
     * after filtering.
     */
    private void filterFields(String filter)
    {
        _dsh.filterFields(filter);

        _grid.updateData(true);
        updateAllFieldsVisibilityIcon();
    }

    // View Selector
    private void showViewSelector()
    {
        CancellableObjectBlock onSelectBlock = new CancellableObjectBlock()
        {
            public boolean invoke(Object p0)
            {
                selectView((String)p0);
                return true;
            }
        };

        String selectedView = _dsh.getCurrentView();
        ArrayList<CPPopupListItem> viewTypes = new ArrayList<CPPopupListItem>();
        viewTypes.add(createViewTypeItem(RVMetadataFieldListDSH.view_AllFields, selectedView, onSelectBlock));
        viewTypes.add(createViewTypeItem(RVMetadataFieldListDSH.view_VisibleFields, selectedView, onSelectBlock));
        viewTypes.add(createViewTypeItem(RVMetadataFieldListDSH.view_HiddenFields, selectedView, onSelectBlock));
        viewTypes.add(createViewTypeItem(RVMetadataFieldListDSH.view_ModifiedFields, selectedView, onSelectBlock));
        viewTypes.add(createViewTypeItem(RVMetadataFieldListDSH.view_UnmodifiedFields, selectedView, onSelectBlock));

        CPIconLabelButton targetButton = _viewSelectorButton;
        CPPopupManager.showList(targetButton, targetButton, viewTypes, CPPopupPosition.RIGHT, NativeEMLocalizeUtil.localize(EMLocalizationKeys.show), null);
    }

    private void selectView(String view)
    {
        // Clears the search text before the handler switches view. triggerSizeChanged comes last
        // because the new label can change the button width that sizeChanged measures with
        // calculateSizeToFit.
        _searchBar.getSearchTextbox().setText(null);
        _viewSelectorButton.setText(getViewName(view));
        _dsh.setCurrentView(view);
        _dsh.updateView();
        _grid.updateData(true);
        updateAllFieldsVisibilityIcon();
        triggerSizeChanged();
    }

    private static CPPopupListItem createViewTypeItem(String type, String currentView, CancellableObjectBlock onSelectBlock)
    {
        String name = getViewName(type);
        // The item whose type equals the current view gets the check mark.
        boolean accessoryCheck = CPStringUtility.areStringsEqual(currentView, type);
        return new CPPopupListItem(null, 0, name, accessoryCheck, type, onSelectBlock);
    }

    /**
     * Maps a view key to its localized title; an unrecognized key is returned unchanged as its own
     * label.
     */
    private static String getViewName(String view)
    {
        if (view.equals(RVMetadataFieldListDSH.view_AllFields))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealMetadataAllFields);
        }
        else if (view.equals(RVMetadataFieldListDSH.view_VisibleFields))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealMetadataVisibleFields);
        }
        else if (view.equals(RVMetadataFieldListDSH.view_HiddenFields))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealMetadataHiddenFields);
        }
        else if (view.equals(RVMetadataFieldListDSH.view_ModifiedFields))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealMetadataModifiedFields);
        }
        else if (view.equals(RVMetadataFieldListDSH.view_UnmodifiedFields))
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealMetadataUnmodifiedFields);
        }

        return view;
    }

    // Data Handling
    private void updateAndRefresh()
    {
        _grid.updateData(false);
    }

    // Grid
    public void cellDataSet(CPGridViewCellBase cell)
    {
        // Not Used
    }

    public void cellClicked(CPGridViewCellBase cell)
    {
        // Not Used
    }

    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
    {
        // Not Used
        return null;
    }

    private CPGridViewCellBase createCell(String reusableId)
    {
        RVMetadataFieldListCell cell = new RVMetadataFieldListCell(CPTheme.itemGuideStyleSmall, reusableId, this);
        cell.setSubtitleHeight(resolveHeightForCellSubtitle());
        return cell;
    }

    /**
     * Rows are looked up in section 0 only. The height is the large hit size, plus the subtitle
     * height when the field has a label set.
     */
    private int resolveHeightForRow(int rowIndex)
    {
        int sectionIndex = 0;
        CPCellPath path = new CPCellPath(rowIndex, sectionIndex, 0);
        Field f = (Field)_dsh.resolveDataObjectForRow(path);
        int result = ThemeManager.theme().getLargeHitSize();
        if (RVCatalogMetadataHelper.isFieldLabelSet(f))
        {
            // This cell does have a subtitle with the name of the field
            result += resolveHeightForCellSubtitle();
        }
        return result;
    }

    private int resolveHeightForCellSubtitle()
    {
        return ThemeManager.theme().resolveButtonGuide(CPTheme.buttonGuideStyleTinyMouseOnly).getSize();
    }

    // RVMetadataFieldListDelegate
    public boolean isPreviewSupported()
    {
        return true;
    }

    /**
     * The holder gives the callback the field to update. The editor passes a Field back, and
     * fieldUpdated copies its metadata onto the original. With no show-editor block, the editor
     * opens as a modal dialog anchored to the sender; otherwise the host block receives the editor
     * and its title.
     */
    public void editFieldSelected(CPViewBase sender, Field field)
    {
        EditFieldHolder holder = new EditFieldHolder();
        holder.field = field;
        ObjectBlock fieldUpdatedBlock = new ObjectBlock()
        {
            public void invoke(Object f)
            {
                fieldUpdated(holder.field, (Field)f);
            }
        };
        RVMetadataFieldEditorView fieldEditor = new RVMetadataFieldEditorView(fieldUpdatedBlock, _hideFieldEditorBlock);
        fieldEditor.loadField(holder.field);

        if (_showFieldEditorBlock == null)
        {
            String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.fieldSettings);
            CPPopupManager.showModalDialogWithView(sender, fieldEditor, title, null, null, true, true);
        }
        else
        {
            String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.fieldSettings);
            _showFieldEditorBlock.invoke(fieldEditor, title);
        }
    }

    private void fieldUpdated(Field field, Field mockedField)
    {
        // Only the metadata is copied, so the original Field object keeps its place in the list
        // and the data spec.
        field.setMetadata(mockedField.getMetadata());

        this.updateData(true);
    }

    private void setFieldLabel(Field field, String label)
    {
        RVCatalogMetadataHelper.setFieldMetadataLabel(field, label);
        updateData();
    }

    // RVMetadataFieldListDelegate
    public void toggleFieldVisibility(Field field)
    {
        // Refreshes with false here, unlike the bulk show/hide methods, then recomputes the
        // show/hide-all state.
        RVCatalogMetadataHelper.toggleColumnVisibility(field);
        updateData();
        updateAllFieldsVisibilityIcon();
    }

    public void fieldLabelUpdated(Field field, String label)
    {
        setFieldLabel(field, label);
    }

    public void updateFieldAtRow(int row, int section)
    {
        _grid.updateRowAtIndex(row, section, true);
    }

    /**
     * Returns null when no widget wrapper is set or it has no data yet.
     */
    public IDataTable getDataTable()
    {
        if (_widgetWrapper != null && _widgetWrapper.getData() != null)
        {
            return _widgetWrapper.getData().getTable();
        }

        return null;
    }

    private void updateData()
    {
        updateData(false);
    }

    /**
     * The widget-updated block runs before the grid reloads; shouldUpdate is passed straight to
     * the grid's updateData.
     */
    private void updateData(boolean shouldUpdate)
    {
        _widgetUpdatedBlock.invoke();
        _grid.updateData(shouldUpdate);
    }

    // Layout
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        int verySmallHitSize = ThemeManager.theme().getVerySmallHitSize();
        int smallPadding = ThemeManager.theme().getPadding10();
        int buttonSize = ThemeManager.theme().resolveButtonGuide(CPTheme.buttonGuideStyleSmall).getIconSize();
        int outerPadding = ThemeManager.theme().getPadding10();
        int rowPadding = ThemeManager.theme().getPadding10();
        int viewToggleButtonHorizontalOffset = ThemeManager.theme().getPadding10();

        int searchOffset = rowPadding;

        // Layout Measurements
        _viewSelectorButton.calculateSizeToFit();
        measureView(_viewSelectorButton, outerPadding, 0, _viewSelectorButton.getCalculatedWidth(), verySmallHitSize);

        // With padding 10, very small hit size 32, icon size 24 and width 300: the selector sits
        // at x 10 with height 32; the second row starts at y 42; the search bar spans x 0 to 232
        // (300 − 68 + 10 − 10); the show/hide button sits at x 266, y 46 (42 + 16 − 12); the grid
        // starts at y 84.
        float showHideButtonMargin = 2 * (buttonSize + smallPadding);
        int y = verySmallHitSize + rowPadding;
        measureView(_searchBar, outerPadding - viewToggleButtonHorizontalOffset, y, (int)(width - showHideButtonMargin + viewToggleButtonHorizontalOffset - outerPadding), verySmallHitSize);
        measureView(_showHideAllButton, width - buttonSize - smallPadding, y + verySmallHitSize / 2 - buttonSize / 2, buttonSize, buttonSize);

        y += verySmallHitSize + searchOffset;
        measureView(_grid, 0, y, width, height - y);

        renderInterceptView(width, height);
    }

    public void unload()
    {
        super.unload();

        // Unregisters the search textbox that the constructor registered under
        // "fieldMetadataSearch".
        if (_searchBar != null)
        {
            CPTextViewManager.unregisterTextView(_searchBar.getSearchTextbox());
        }
    }

    /**
     * Mutable holder that the anonymous editor callback reads the field from.
     */
    class EditFieldHolder
    {
        public Field field;
    }
}
