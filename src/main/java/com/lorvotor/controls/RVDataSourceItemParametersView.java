/*
 * Shows a form where the user fills in a data source item's parameters before selecting data. The
 * constructor builds three parts: a grid with one editor cell per PropertyDescriptor, a preview
 * row, and a button area whose select-data button is enabled only while every required parameter
 * has a value. Each cell callback writes through setDataSourceItemParameterValue into the metadata
 * item's data source item parameters. isMissingParameter and createCellInfoForParameters read that
 * same map back. Parameters with valid values open popup lists, and multi-valued ones keep their
 * choices in _multiSelectionLookup until the popup closes. A chosen value marks its parameter
 * ready, and updateDependentParameters then fetches valid values for each parameter whose
 * dependencies are all ready.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptorType;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.api.ValueDescriptor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Acts as the grid cell setup delegate only nominally: its overflow, click and data-set members at
 * the bottom return null or do nothing, and all editing goes through the item-clicked actions
 * stored on each RPEditorSettingsInfo.
 */
public class RVDataSourceItemParametersView extends CPViewBase implements CPGridViewCellSetupDelegate
{
    /**
     * Id of the most recently opened multi-select list popup, used right after opening to
     * subscribe to that popup's close notification.
     */
    String _activeMultiSelectId;
    private boolean _hidePreview;
    /**
     * Set by cancelCurrentRequest and consumed once by isRequestCancelled when there is no
     * currentDataRequest.
     */
    boolean _isCancelledRequest;
    /**
     * Id of the open preview dialog; the preview callbacks run later and use it to close that
     * dialog.
     */
    String _previewPopupId;
    /**
     * When non-null, isRequestCancelled reports this handle's cancellation and
     * cancelCurrentRequest cancels it.
     */
    protected TaskHandle currentDataRequest;
    /**
     * When true, a stored value of a parameter with valid values is shown by its matching label
     * instead of the raw value.
     */
    boolean _vvShowLabel;

    /**
     * Delegates with showLabel false, so stored valid-value parameters display their raw string.
     */
    public RVDataSourceItemParametersView(MetadataItem metadataItem, BaseDataSource ds, RevealDataCatalogItemMetadata dataCatalogItemMetadata, ArrayList parameters, boolean isEditing, ExecutionBlock selectDataClicked, ExecutionBlock backClicked)
    {
        this(metadataItem, ds, dataCatalogItemMetadata, parameters, isEditing, selectDataClicked, false, backClicked);
    }

    public RVDataSourceItemParametersView(MetadataItem metadataItem, BaseDataSource ds, RevealDataCatalogItemMetadata dataCatalogItemMetadata, ArrayList parameters, boolean isEditing, ExecutionBlock selectDataClicked, boolean showLabel, ExecutionBlock backClicked)
    {
        _vvShowLabel = showLabel;
        this._parameters = parameters;
        this._parametersReady = new HashMap();
        this._multiSelectionLookup = new HashMap();
        this._selectDataBlock = selectDataClicked;
        this._metadataItem = metadataItem;
        this._isEditing = isEditing;
        this._backClicked = backClicked;
        this._datasource = ds;
        this._dataCatalogItemMetadata = dataCatalogItemMetadata;
        this._grid = new CPGridView();
        // Row height comes from the item guide named by getSizingGuide, which sizeChanged also
        // uses for the preview row, so overriding that guide changes both together.
        this._grid.rowHeight = ThemeManager.theme().resolveItemGuide(this.getSizingGuide()).getHeight();
        this._grid.headerHeight = 0;
        this._grid.setScrollBarVisiblitity(false, true);
        this._dsh = new RPEditorSettingsDSH();
        // Cell infos read current values from the metadata item's parameters and use _parameters
        // and _vvShowLabel, so those fields must be assigned before this call.
        this._dsh.setData(this.createCellInfoForParameters());
        this._grid.setDataSource(this._dsh);
        this.addView(this._grid);
        this.setBackgroundColor(ThemeManager.theme().getAppBackgroundColor().getNative());
        this._buttonArea = new CPButtonAreaView();
        // The button area can change its own height, and this asks the view to lay itself out
        // again.
        this._buttonArea.notifySizeChangedBlock = new ExecutionBlock() {
            public void invoke()
            {
                RVDataSourceItemParametersView.this.triggerSizeChanged();
            }
        };
        this.addView(this._buttonArea);
        // Progress is shown first, then doneButtonPressed runs, which by default invokes the
        // select-data block.
        this._doneButton = this._buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectData), new PointExecutionBlock() {
            public void invoke(int x, int y)
            {
                ProgressHelper.showProgress(RVDataSourceItemParametersView.this);
                RVDataSourceItemParametersView.this.doneButtonPressed();
            }
        }, CPIconButtonStyle.ACCENT);
        // Starts disabled; parameterChanged at the end of the constructor enables it when no
        // required parameter lacks a stored value, for example when editing an item whose values
        // are already set.
        this._doneButton.disable();
        // Client for the item's data source; updateDependentParameters uses it to fetch valid
        // values.
        this._metadataClient = MetadataProviderNativeClientFactory.metadataProviderNativeClient(metadataItem.getDataSource());
        this._previewContainer = new CPViewBase();
        this._previewContainer.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        this.addView(this._previewContainer);
        this._previewButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        this._previewButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.preview));
        this._previewButton.setIcon(EMIcons.icons().getDataPreviewIcon());
        this._previewButton.setColor(ThemeManager.theme().getAccentColor().getNative());
        this._previewButton.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y)
            {
                // The preview controller gets two callbacks: the first closes the dialog and
                // reloads the grid, and the third closes it, shows progress and calls the
                // select-data block directly, without going through doneButtonPressed.
                RVPreviewDataViewController previewController = new RVPreviewDataViewController(RVDataSourceItemParametersView.this._metadataItem, RVDataSourceItemParametersView.this._datasource, RVDataSourceItemParametersView.this._dataCatalogItemMetadata, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataPreview), EMIcons.icons().getDataPreviewIcon(), false, new ObjectBlock() {
                    public void invoke(Object result)
                    {
                        // close the popup
                        CPPopupManager.closePopup(RVDataSourceItemParametersView.this._previewPopupId, false);
                        // Reload the grid
                        RVDataSourceItemParametersView.this._grid.updateData(true);
                    }
                },
                        null, new ExecutionBlock() {
                    public void invoke()
                    {
                        // Close data preview popup
                        CPPopupManager.closePopup(RVDataSourceItemParametersView.this._previewPopupId, false);
                        // Show progress on current screen
                        ProgressHelper.showProgress(RVDataSourceItemParametersView.this);
                        // Requery for data
                        RVDataSourceItemParametersView.this._selectDataBlock.invoke();
                    }
                });
                RVDataSourceItemParametersView.this._previewPopupId = CPPopupManager.showModalDialog(RVDataSourceItemParametersView.this, previewController, false);
            }
        });
        this._previewContainer.addView(this._previewButton);
        // Sets the initial enabled state of the select-data button from the values already stored
        // on the item.
        this.parameterChanged();
    }

    /**
     * The context id is assigned only after the delegated constructor has finished, so nothing run
     * during construction sees it.
     */
    public RVDataSourceItemParametersView(String contextId, MetadataItem metadataItem, BaseDataSource ds, RevealDataCatalogItemMetadata dataCatalogItemMetadata, ArrayList parameters, boolean isEditing, ExecutionBlock selectDataClicked, boolean showLabel, ExecutionBlock backClicked)
    {
        this(metadataItem, ds, dataCatalogItemMetadata, parameters, isEditing, selectDataClicked, showLabel, backClicked);
        _contextId = contextId;
    }

    protected MetadataItem getMetadataItem()
    {
        return _metadataItem;
    }

    /**
     * Mutable holder for the date picker callback: the anonymous block can only capture final
     * locals, and the popup id is known only after showContentPopup returns, which happens after
     * the block is created.
     */
    class DateCellClickedState
    {
        public RPEditorSettingsInfo info;
        public String popupId;
    }

    ;

    /**
     * Opens a compact month picker below the cell's button; picking a date closes the popup,
     * stores the raw date and rebuilds the grid.
     */
    protected void dateCellClicked(final RPEditorSettingsStringCell cell, RPEditorSettingsInfo info)
    {
        final DateCellClickedState state = new DateCellClickedState();
        state.info = info;
        CPCompactMonthView monthView = new CPCompactMonthView();
        state.popupId = null;
        monthView.setDateSelected(new CPDateTimeBlock() {
            public void invoke(CPDateTime value)
            {
                // By the time a date is picked, the holder already has the id that
                // showContentPopup returned.
                CPPopupManager.closePopup(state.popupId, true);
                // Stored with isInArray false, so a null date would remove the key instead of
                // storing it.
                RVDataSourceItemParametersView.this.parameterChanged((PropertyDescriptor) state.info.displayObject, value.getRawDate());
                // The whole grid is rebuilt so the cell's text is derived again from the stored
                // Calendar by DateUtility, not from the picker value.
                RVDataSourceItemParametersView.this.updateParametersGrid();
            }
        });
        monthView.calculateSizeToFit();
        state.popupId = CPPopupManager.showContentPopup(cell.getButton(), cell, monthView, monthView.getCalculatedWidth(), monthView.getCalculatedHeight(), CPPopupPosition.BELOW, null, null);
    }

    /**
     * For INT the value is converted with toInt (default 0), for DOUBLE1 it must be a Number, and
     * BOOL is stored as the object itself because it is neither INT nor DOUBLE1.
     */
    protected void numericCellChanged(RPEditorSettingsInfo info)
    {
        this.parameterChanged((PropertyDescriptor) info.displayObject, info.displayNumeric);
    }

    protected void stringCellChanged(RPEditorSettingsInfo info)
    {
        // An empty string removes the key, so clearing a required text field disables the
        // select-data button again.
        this.parameterChanged((PropertyDescriptor) info.displayObject, info.displayString);
    }

    class CreateItemClickedActionState
    {
        public RPEditorSettingsInfo info;
    }

    ;

    /**
     * Maps a data type to the callback stored on the cell: strings call stringCellChanged, the
     * three date and time types open the date picker, and numbers call numericCellChanged. The
     * holder lets each block read the info it was made for.
     */
    private ObjectBlock createItemClickedAction(RPEditorSettingsInfo info, DashboardDataType dataType)
    {
        final CreateItemClickedActionState state = new CreateItemClickedActionState();
        state.info = info;
        switch (dataType)
        {
            case STRING1:
                return new ObjectBlock() {
                    public void invoke(Object cell)
                    {
                        RVDataSourceItemParametersView.this.stringCellChanged(state.info);
                    }
                };
            case DATE:
            case DATE_TIME:
            case TIME:
                return new ObjectBlock() {
                    public void invoke(Object cell)
                    {
                        RVDataSourceItemParametersView.this.dateCellClicked((RPEditorSettingsStringCell) cell, state.info);
                    }
                };
            case NUMBER:
                return new ObjectBlock() {
                    public void invoke(Object cell)
                    {
                        RVDataSourceItemParametersView.this.numericCellChanged(state.info);
                    }
                };
            // Any other data type gets no click action.
            default:
                return null;
        }
    }

    public int getCalculatedWidth()
    {
        // A fixed 500 units, scaled for screen density.
        return NativeUIUtility.utility().densify(500);
    }

    /**
     * Builds one settings info per parameter in _parameters order. The cell kind is chosen first:
     * a valid-values list, a date picker, a numeric input or a text input. The stored value, if
     * there is one, is then copied into the display fields.
     */
    protected ArrayList createCellInfoForParameters()
    {
        ArrayList cellInfoArray = new ArrayList();
        // With no parameters, the grid gets a single disabled label cell. Its displayObject is
        // null, so no parameter callback ever reads it.
        if (this._parameters.size() == 0)
        {
            ObjectBlock noParametersSetup = new ObjectBlock() {
                public void invoke(Object cellDataObject)
                {
                    RPEditorSettingsInfo info = (RPEditorSettingsInfo) cellDataObject;
                    info.isDisabled = true;
                }
            };
            RPEditorSettingsInfo noParameterCellInfo = RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.noParametersForItem), "", RPEditorSettingsDisplayValueType.LABEL, null, noParametersSetup);
            cellInfoArray.add(noParameterCellInfo);
        }
        else
        {
            for (int i = 0; i < this._parameters.size(); i++)
            {
                PropertyDescriptor pd = (PropertyDescriptor) this._parameters.get(i);
                RPEditorSettingsInfo info = new RPEditorSettingsInfo();
                // Valid values take priority over type: a DATE parameter that has valid values
                // gets a list popup, not a date picker.
                boolean showVV = pd.getValidValues() != null && pd.getValidValues().size() > 0;
                if (showVV)
                {
                    info = RPEditorSettingsInfo.createProperty(pd.getName(), "", RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock() {
                        public void invoke(Object cell)
                        {
                            RVDataSourceItemParametersView.this.showValidValues((RPEditorSettingsBaseCell) cell);
                        }
                    }, null);
                }
                else if (pd.getType() == PropertyDescriptorType.DATE || pd.getType() == PropertyDescriptorType.DATE_TIME)
                {
                    info.displayType = RPEditorSettingsDisplayValueType.STRING1;
                    info.itemClickedAction = this.createItemClickedAction(info, DashboardDataType.DATE);
                }
                else if (pd.getType() == PropertyDescriptorType.INT || pd.getType() == PropertyDescriptorType.DOUBLE1 || pd.getType() == PropertyDescriptorType.BOOL)
                {
                    info.displayType = RPEditorSettingsDisplayValueType.NUMERIC;
                    info.displayHint = NativeEMLocalizeUtil.localize(EMLocalizationKeys.value);
                    info.itemClickedAction = this.createItemClickedAction(info, DashboardDataType.NUMBER);
                }
                else
                {
                    info.displayType = RPEditorSettingsDisplayValueType.TEXT_INPUT;
                    info.displayHint = NativeEMLocalizeUtil.localize(EMLocalizationKeys.value);
                    info.itemClickedAction = this.createItemClickedAction(info, DashboardDataType.STRING1);
                }

                info.displayNameLocalizationKey = pd.getName();
                info.isRequired = pd.getIsRequired();
                // Every later callback gets its PropertyDescriptor back by casting displayObject.
                info.displayObject = pd;
                // Only stored keys fill the cell; a missing key leaves it blank and counts as
                // missing in isMissingParameter if the parameter is required.
                if (this._metadataItem.getDataSourceItem().getParameters().containsKey(pd.getName()))
                {
                    Object rawValue = this._metadataItem.getDataSourceItem().getParameters().getObjectValue(pd.getName());
                    if (pd.getType() == PropertyDescriptorType.DOUBLE1)
                    {
                        info.displayNumeric = this._metadataItem.getDataSourceItem().getParameters().getDoubleValue(pd.getName());
                    }
                    else if (pd.getType() == PropertyDescriptorType.INT)
                    {
                        info.displayNumeric = this._metadataItem.getDataSourceItem().getParameters().getIntValue(pd.getName());
                    }
                    else if (pd.getType() == PropertyDescriptorType.DATE || pd.getType() == PropertyDescriptorType.DATE_TIME)
                    {
                        // Stored date values must be Calendar instances for this cast.
                        info.displayString = DateUtility.getSimpleDateString((Calendar) rawValue, false);
                    }
                    else
                    {
                        // The label is looked up only when the parameter has valid values and
                        // _vvShowLabel is set, and an unmatched value shows "(?)". In every other
                        // case the raw value is cast, so it must be a String.
                        if (showVV && this._vvShowLabel)
                        {
                            ValueDescriptor vd = this.getParameterValidValue(pd, rawValue);
                            info.displayString = (vd != null ? vd.getLabel() : "(?)");
                        }
                        else
                        {
                            info.displayString = (String) rawValue;
                        }
                    }
                }
                // The hook runs after the defaults and the stored value are set, so anything it
                // assigns overrides them.
                this.setupParameterEditorSettingsInfo(pd, info);
                cellInfoArray.add(info);
            }
        }

        return cellInfoArray;
    }

    /**
     * Hook called at the start of every popup item selection, for single-valued and multi-valued
     * parameters alike.
     */
    protected void onMultiValueItemAction()
    {
    }

    /**
     * Hook for per-parameter cell changes; empty here.
     */
    protected void setupParameterEditorSettingsInfo(PropertyDescriptor pd, RPEditorSettingsInfo info)
    {
    }

    protected ValueDescriptor getParameterValidValue(PropertyDescriptor pd, Object rawValue)
    {
        // Overridable lookup that maps a stored raw value to its ValueDescriptor, used only for
        // label display.
        return pd.validValue(rawValue);
    }

    /**
     * Holder so the popup-close block can reach the items, descriptor and cell info built in
     * showValidValues.
     */
    class ShowValidValuesState
    {
        public ArrayList items;
        public PropertyDescriptor pd;
        public RPEditorSettingsInfo settingsInfo;
    }

    ;

    /**
     * Builds one popup item per valid value. Single-valued parameters use the cell's own popup.
     * Multi-valued ones use a list whose result is written back only when it closes.
     */
    protected void showValidValues(RPEditorSettingsBaseCell editorCell)
    {
        final ShowValidValuesState state = new ShowValidValuesState();
        state.items = new ArrayList();
        state.settingsInfo = (RPEditorSettingsInfo) editorCell.getData();
        state.pd = (PropertyDescriptor) state.settingsInfo.displayObject;
        for (int i = 0; i < state.pd.getValidValues().size(); i++)
        {
            ValueDescriptor val = state.pd.getValidValues().get(i);
            // Each item's checked state is taken at creation, from the cell's display string or
            // from the multi-selection lookup.
            CPPopupListItem item = this.createParameterItem(state.settingsInfo, editorCell, val.getLabel(), val.getValue());
            item.allowMultipleSelection = true;
            state.items.add(item);
        }

        if (state.pd.getMultiValued())
        {
            // Seeds the lookup only on the first open for this parameter. On that first open the
            // items were built before the lookup existed, so preselection from the stored list is
            // applied here, and only when editing.
            this.addMultiSelectionItems(state.pd, state.items);
            this._activeMultiSelectId = CPPopupManager.showList(editorCell.getPopupRelativeView(), state.items, null);
            CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(this._activeMultiSelectId, new ExecutionBlock() {
                public void invoke()
                {
                    int selectionCount = RVDataSourceItemParametersView.this.multipleSelectionItemCount(state.pd, state.items);
                    // Example: with A and B checked, the count is 2, the cell shows the localized
                    // multiple-values text and [A, B] is stored. With only A checked, the cell
                    // shows "A" but a one-element list is still stored. With none checked, the key
                    // is removed.
                    if (selectionCount > 1)
                    {
                        state.settingsInfo.displayString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.reportingMultipleValues);
                        RVDataSourceItemParametersView.this._metadataItem.getDataSourceItem().getParameters().setObjectValue(state.pd.getName(), RVDataSourceItemParametersView.this.getMultiSelectionItems(state.pd, state.items));
                    }
                    else if (selectionCount == 1)
                    {
                        state.settingsInfo.displayString = RVDataSourceItemParametersView.this.getFirstMultiSelectionItem(state.pd, state.items);
                        RVDataSourceItemParametersView.this._metadataItem.getDataSourceItem().getParameters().setObjectValue(state.pd.getName(), RVDataSourceItemParametersView.this.getMultiSelectionItems(state.pd, state.items));
                    }
                    else
                    {
                        state.settingsInfo.displayString = null;
                        RVDataSourceItemParametersView.this._metadataItem.getDataSourceItem().getParameters().removeKey(state.pd.getName());
                    }

                    // Only a non-empty selection marks the parameter ready; clearing it does not
                    // remove readiness.
                    if (selectionCount > 0)
                    {
                        RVDataSourceItemParametersView.this.assignParameterAsReady(state.pd.getName());
                        RVDataSourceItemParametersView.this.updateDependentParameters();
                    }

                    RVDataSourceItemParametersView.this.parameterChanged();
                    RVDataSourceItemParametersView.this._grid.refreshVisibleCells(false);
                }
            });
        }
        else
        {
            // Selection is handled by the block that createParameterItem attaches to each item.
            editorCell.showCellPopup(state.items);
        }
    }

    /**
     * Counts the checked items for a parameter, or returns 0 when its lookup has not been seeded.
     * Every item name must be present in the inner map, since a missing entry would unbox null.
     */
    private int multipleSelectionItemCount(PropertyDescriptor pd, ArrayList multiSelectionItems)
    {
        int result = 0;
        if (this._multiSelectionLookup.containsKey(pd.getName()))
        {
            for (int i = 0; i < multiSelectionItems.size(); i++)
            {
                CPPopupListItem item = (CPPopupListItem) multiSelectionItems.get(i);
                HashMap<String, Object> itemHash = (HashMap<String, Object>) this._multiSelectionLookup.get(pd.getName());
                boolean itemSelected = (Boolean) itemHash.get(item.name);
                if (itemSelected)
                {
                    result++;
                }
            }
        }

        return result;
    }

    /**
     * Returns the checked item names in popup order: an empty list when none is checked, and null
     * when the parameter has no lookup yet.
     */
    private ArrayList getMultiSelectionItems(PropertyDescriptor pd, ArrayList multiSelectionItems)
    {
        if (this._multiSelectionLookup.containsKey(pd.getName()))
        {
            ArrayList<String> result = new ArrayList<String>();
            for (int i = 0; i < multiSelectionItems.size(); i++)
            {
                CPPopupListItem item = (CPPopupListItem) multiSelectionItems.get(i);
                boolean itemSelected = (Boolean) ((HashMap) this._multiSelectionLookup.get(pd.getName())).get(item.name);
                if (itemSelected)
                {
                    result.add(item.name);
                }
            }

            return result;
        }

        return null;
    }

    /**
     * Returns the name of the first checked item in popup order, or null when none is checked or
     * there is no lookup.
     */
    private String getFirstMultiSelectionItem(PropertyDescriptor pd, ArrayList multiSelectionItems)
    {
        if (this._multiSelectionLookup.containsKey(pd.getName()))
        {
            for (int i = 0; i < multiSelectionItems.size(); i++)
            {
                CPPopupListItem item = (CPPopupListItem) multiSelectionItems.get(i);
                boolean itemSelected = (Boolean) ((HashMap) this._multiSelectionLookup.get(pd.getName())).get(item.name);
                if (itemSelected)
                {
                    return item.name;
                }
            }
        }

        return null;
    }

    /**
     * Holder giving each asynchronous callback its own descriptor, since a fresh holder is made on
     * each pass of the loop.
     */
    class UpdateDependentParametersState
    {
        public PropertyDescriptor pd;
    }

    ;

    /**
     * Requests valid values for every parameter whose dependency names are all in
     * _parametersReady. Several requests can be in flight at once, and each hides the progress
     * when it returns.
     */
    protected void updateDependentParameters()
    {
        if (this._parameters.size() > 0)
        {
            // Progress is cancellable, and cancelling runs cancelCurrentRequest, which also
            // navigates back.
            this.showInitLoadingProgress();
        }
        boolean requestStarted = false;

        for (int i = 0; i < this._parameters.size(); i++)
        {
            final UpdateDependentParametersState state = new UpdateDependentParametersState();
            state.pd = (PropertyDescriptor) this._parameters.get(i);
            // Parameters with null dependencies are never requested. A non-null empty list matches
            // at once (0 == 0), so such a parameter is requested on every call.
            if (state.pd.getDependencies() != null)
            {
                int dependenciesCount = state.pd.getDependencies().size();
                int dependentCount = 0;

                int j = 0;
                while (j < state.pd.getDependencies().size())
                {
                    String dependent = state.pd.getDependencies().get(j);
                    if (this._parametersReady.containsKey(dependent))
                    {
                        dependentCount++;
                    }

                    j++;
                }

                // Example: dependencies [Region, Country] with only Region marked ready gives 1 !=
                // 2, so no request is made for this parameter yet.
                if (dependentCount == dependenciesCount)
                {
                    requestStarted = true;
                    this._metadataClient.getParameterValues(this._metadataItem.getDataSource(), this._metadataItem.getDataSourceItem(), state.pd.getName(), new ArrayList(), new ObjectBlock() {
                        public void invoke(Object result)
                        {
                            ProgressHelper.hideProgress(RVDataSourceItemParametersView.this, false);
                            ArrayList pvImplementation = (ArrayList) result;
                            // The returned list replaces the descriptor's valid values, which
                            // later grid rebuilds read again when choosing the cell kind.
                            state.pd.setValidValues(RVDataSourceItemParametersView.this.getNativeValueDescriptorList(pvImplementation));
                            RVDataSourceItemParametersView.this.enableParameterCell(state.pd.getName());
                            // A full reload is needed so the newly enabled cell and its list kind
                            // appear.
                            RVDataSourceItemParametersView.this._grid.reloadData();
                        }
                    }, new ObjectBlock() {
                        public void invoke(Object error)
                        {
                            // A cancelled request has already hidden the progress in
                            // cancelCurrentRequest. The error itself is not shown to the user.
                            if (!RVDataSourceItemParametersView.this.isRequestCancelled())
                            {
                                ProgressHelper.hideProgress(RVDataSourceItemParametersView.this, false);
                            }
                        }
                    });
                }
            }
            else if (i == this._parameters.size() - 1)
            {
                // Hides the progress when the last parameter has no dependency list.
                ProgressHelper.hideProgress(RVDataSourceItemParametersView.this, false);
            }
        }
        // Covers the remaining case: the last parameter has dependencies but no request was
        // started, so no callback would ever hide the progress.
        if (!requestStarted && this._parameters.size() > 0 && ((PropertyDescriptor) this._parameters.get(this._parameters.size() - 1)).getDependencies() != null)
        {
            ProgressHelper.hideProgress(RVDataSourceItemParametersView.this, false);
        }
    }

    /**
     * Turns every cell whose parameter name matches into a valid-values list cell and enables it.
     * Every cell must hold a PropertyDescriptor, which holds whenever _parameters is non-empty.
     */
    private void enableParameterCell(String parameterName)
    {
        for (int i = 0; i < this._dsh.getData().size(); i++)
        {
            RPEditorSettingsInfo item = (RPEditorSettingsInfo) this._dsh.getData().get(i);
            PropertyDescriptor pd = (PropertyDescriptor) item.displayObject;
            if (pd.getName().equals(parameterName))
            {
                item.displayType = RPEditorSettingsDisplayValueType.STRING1;
                item.itemClickedAction = new ObjectBlock() {
                    public void invoke(Object cell)
                    {
                        RVDataSourceItemParametersView.this.showValidValues((RPEditorSettingsBaseCell) cell);
                    }
                };
                item.isDisabled = false;
            }
        }
    }

    /**
     * Copies the untyped result into a typed list; any element that is not a ValueDescriptor
     * throws on the cast.
     */
    private ArrayList<ValueDescriptor> getNativeValueDescriptorList(ArrayList options)
    {
        ArrayList<ValueDescriptor> nativeOptions = new ArrayList<ValueDescriptor>();
        for (int i = 0; i < options.size(); i++)
        {
            nativeOptions.add((ValueDescriptor) options.get(i));
        }

        return nativeOptions;
    }

    /**
     * Holder so the selection block remembers which cell, label and value this popup item stands
     * for.
     */
    class CreateParameterItemState
    {
        public RPEditorSettingsBaseCell cell;
        public String displayName;
        public RPEditorSettingsInfo settingsInfo;
        public Object value;
    }

    ;

    /**
     * Creates a popup item whose selection block toggles the item in the lookup for multi-valued
     * parameters. For single-valued ones it stores the value and refreshes dependents and the
     * button state. The block returns true only in the single-valued case.
     */
    protected CPPopupListItem createParameterItem(RPEditorSettingsInfo settingsInfo, RPEditorSettingsBaseCell cell, String displayName, Object value)
    {
        final CreateParameterItemState state = new CreateParameterItemState();
        state.settingsInfo = settingsInfo;
        state.cell = cell;
        state.displayName = displayName;
        state.value = value;
        CancellableObjectBlock itemSelected = new CancellableObjectBlock() {
            public boolean invoke(Object result)
            {
                // allows for sub-classes to do something
                RVDataSourceItemParametersView.this.onMultiValueItemAction();
                PropertyDescriptor pd = (PropertyDescriptor) state.settingsInfo.displayObject;

                boolean follow = false;
                if (pd.getMultiValued())
                {
                    // Expects the lookup for this parameter to be seeded already and the popup's
                    // result string to be one of its keys.
                    HashMap<String, Object> ht = (HashMap<String, Object>) RVDataSourceItemParametersView.this._multiSelectionLookup.get(pd.getName());
                    String key = (String) result;
                    boolean previous = (Boolean) ht.get(key);
                    ht.put(key, !previous);
                }
                else
                {
                    follow = true;
                    // Uses the value and label captured for this item, not the popup's result
                    // argument.
                    RVDataSourceItemParametersView.this.updateParameterCellValue(state.settingsInfo, state.cell, state.displayName, state.value);
                }

                if (follow)
                {
                    RVDataSourceItemParametersView.this.updateDependentParameters();
                    RVDataSourceItemParametersView.this.parameterChanged();
                }

                return follow;
            }
        };
        boolean itemSelected2;
        PropertyDescriptor pd = (PropertyDescriptor) state.settingsInfo.displayObject;
        if (!pd.getMultiValued())
        {
            // A single-valued item starts checked when the cell currently shows exactly its label,
            // which updateParameterCellValue stores there on selection.
            itemSelected2 = (state.settingsInfo.displayString != null && state.settingsInfo.displayString.equals(state.displayName));
        }
        else
        {
            // Before the lookup exists, such as on the first open, multi-valued items start
            // unchecked, and addMultiSelectionItems may check them afterwards.
            if (!this._multiSelectionLookup.containsKey(pd.getName()))
            {
                itemSelected2 = false;
            }
            else
            {
                itemSelected2 = (Boolean) ((HashMap) this._multiSelectionLookup.get(pd.getName())).get(state.displayName);
            }
        }

        CPPopupListItem item = new CPPopupListItem(null, 0, state.displayName, itemSelected2, state.displayName, itemSelected, true);
        return item;
    }

    /**
     * Creates the per-parameter name-to-Boolean map once, with every item unchecked unless
     * editing. When editing, an item is checked if its name appears in the stored value, which
     * must then be a list of strings.
     */
    private void addMultiSelectionItems(PropertyDescriptor pd, ArrayList popupListItems)
    {
        if (!this._multiSelectionLookup.containsKey(pd.getName()))
        {
            this._multiSelectionLookup.put(pd.getName(), new HashMap());
            for (int i = 0; i < popupListItems.size(); i++)
            {
                CPPopupListItem item = (CPPopupListItem) popupListItems.get(i);
                boolean isSelected = false;
                if (this._isEditing)
                {
                    ArrayList originalSelection = (ArrayList) this._metadataItem.getDataSourceItem().getParameters().getObjectValue(pd.getName());
                    // Stops at the first matching stored entry; a null stored value leaves the
                    // item unchecked.
                    for (int j = 0; originalSelection != null && j < originalSelection.size(); j++)
                    {
                        if (item.name.equals((String) originalSelection.get(j)))
                        {
                            item.isSelected = true;
                            isSelected = true;
                            break;

                        }
                        else
                        {
                            isSelected = false;
                        }
                    }
                }

                ((HashMap) this._multiSelectionLookup.get(pd.getName())).put(item.name, isSelected);
            }
        }
    }

    /**
     * Used for single-valued popup picks: marks the parameter ready, stores the value with
     * isInArray true, shows the chosen label and repaints the visible cells.
     */
    protected void updateParameterCellValue(RPEditorSettingsInfo settingsInfo, RPEditorSettingsBaseCell cell, String displayName, Object value)
    {
        PropertyDescriptor pd = (PropertyDescriptor) settingsInfo.displayObject;
        this.assignParameterAsReady(pd.getName());
        this.setDataSourceItemParameterValue(pd, value, this._metadataItem.getDataSourceItem(), true);
        settingsInfo.displayString = displayName;
        this._grid.refreshVisibleCells(false);
    }

    /**
     * Readiness is only key presence; the empty string value is never read, and keys are never
     * removed.
     */
    protected void assignParameterAsReady(String parameterName)
    {
        this._parametersReady.put(parameterName, "");
    }

    /**
     * Replaces every cell info with fresh ones built from the stored parameters and descriptors,
     * so the display text is recomputed from the stored data.
     */
    private void updateParametersGrid()
    {
        ArrayList newParameterArray = this.createCellInfoForParameters();
        this._dsh.setData(newParameterArray);
        this._dsh.invalidateData();
        this._grid.updateData(true);
    }

    /**
     * Direct cell edits store with isInArray false, then the select-data button state is
     * re-evaluated.
     */
    private void parameterChanged(PropertyDescriptor pd, Object value)
    {
        this.setDataSourceItemParameterValue(pd, value, this._metadataItem.getDataSourceItem(), false);
        this.parameterChanged();
    }

    /**
     * isInArray marks values chosen from a valid-values popup. Those are stored as given, except
     * BOOL, which becomes 1 or 0. Other values are removed when empty or typed by descriptor.
     */
    protected void setDataSourceItemParameterValue(PropertyDescriptor pd, Object value, BaseDataSourceItem item, boolean isInArray)
    {
        if (isInArray)
        {
            if (pd.getType() != PropertyDescriptorType.BOOL)
            {
                item.getParameters().setObjectValue(pd.getName(), value);
            }
            else
            {
                // Example: when the chosen value equals the localized "true" text, 1 is stored,
                // and any other value stores 0. The value must be non-null here.
                item.getParameters().setObjectValue(pd.getName(), value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.reportTrue)) ? 1 : 0);
            }
        }
        else
        {
            // Both null and "" remove the key, so a cleared required field counts as missing.
            if (value == null || (value instanceof String && ((String) value).length() == 0))
            {
                item.getParameters().removeKey(pd.getName());
            }
            else if (pd.getType() == PropertyDescriptorType.INT)
            {
                // A value that cannot be converted is stored as 0, the default passed to toInt.
                item.getParameters().setIntValue(pd.getName(), NativeDataLayerUtility.toInt(value, 0));
            }
            else if (pd.getType() == PropertyDescriptorType.DOUBLE1)
            {
                // The value must be a Number here; a String would fail the cast.
                item.getParameters().setDoubleValue(pd.getName(), ((Number)value).doubleValue());
            }
            else
            {
                item.getParameters().setObjectValue(pd.getName(), value);
            }
        }
    }

    private void parameterChanged()
    {
        // Button state is derived from the stored parameters alone, so every path that writes a
        // value calls this afterwards.
        if (this.isMissingParameter())
        {
            this.disableDone();
        }
        else
        {
            this.enableDone();
        }
    }

    /**
     * Returns true on the first required parameter whose name has no key in the item's parameters.
     * Optional parameters and an empty list never make it true.
     */
    protected boolean isMissingParameter()
    {
        boolean isMissingParameter = false;
        for (int i = 0; i < this._parameters.size(); i++)
        {
            PropertyDescriptor pd = (PropertyDescriptor) this._parameters.get(i);
            if (pd.getIsRequired())
            {
                if (!this._metadataItem.getDataSourceItem().getParameters().containsKey(pd.getName()))
                {
                    isMissingParameter = true;
                    break;
                }
            }
        }

        return isMissingParameter;
    }

    protected void disableDone()
    {
        this._doneButton.disable();
        // Enabling or disabling the button can change the button area's layout, so a relayout is
        // requested.
        this.triggerSizeChanged();
    }

    protected void enableDone()
    {
        this._doneButton.enable();
        this.triggerSizeChanged();
    }

    protected void doneButtonPressed()
    {
        // Subclasses can override this to change what the select-data button does; the preview
        // dialog's requery calls the block directly instead.
        this._selectDataBlock.invoke();
    }

    /**
     * Returns the value it was given. It is read only in sizeChanged, so it takes effect on the
     * next layout pass.
     */
    public boolean setHidePreview(boolean value)
    {
        this._hidePreview = value;
        return value;
    }

    public boolean getHidePreview()
    {
        return this._hidePreview;
    }

    protected void showInitLoadingProgress()
    {
        // The cancel block passed here lets the user abort loading, which cancels the request and
        // goes back.
        ProgressHelper.showProgress(this, null, new ExecutionBlock() {
            public void invoke()
            {
                RVDataSourceItemParametersView.this.cancelCurrentRequest();
            }
        }, true, true);
    }

    public void hideProgress()
    {
        ProgressHelper.hideProgress(this, false);
    }

    /**
     * A live request handle takes priority. Without one, the flag set by cancelCurrentRequest is
     * reported once and then reset, so a second check returns false.
     */
    protected boolean isRequestCancelled()
    {
        // Check if we cancelled the data request
        if (this.currentDataRequest != null)
        {
            return this.currentDataRequest.getIsCancelled();
        }
        else if (this._isCancelledRequest)
        {
            // Reset cancelled flag
            this._isCancelledRequest = false;
            return true;
        }

        return false;
    }

    protected void cancelCurrentRequest()
    {
        // Progress is hidden here first, which is why the error callback in
        // updateDependentParameters skips hiding it for cancelled requests.
        ProgressHelper.hideProgress(this, false);

        // Cancel the current request
        if (this.currentDataRequest != null)
        {
            this.currentDataRequest.cancel();
        }

        this._isCancelledRequest = true;

        // Cancelling always ends with the back action, even when no request handle exists.
        this._backClicked.invoke();
    }

    ;

    protected void displayError(Object error)
    {
        // Shows a rich alert with a localized title, the message that RPUIUtility extracts from
        // the error and a single OK button.
        CPPopupManager.alertRich(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), RPUIUtility.getErrorMessage(error), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
    }

    ;

    ExecutionBlock _selectDataBlock;
    MetadataItem _metadataItem;
    boolean _isEditing;
    ExecutionBlock _backClicked;
    BaseDataSource _datasource;
    RevealDataCatalogItemMetadata _dataCatalogItemMetadata;
    CPGridView _grid;
    RPEditorSettingsDSH _dsh;
    /**
     * PropertyDescriptor list; its order is the order of the grid rows.
     */
    ArrayList _parameters;
    /**
     * Parameter names that have received a value from a popup, used as the dependency check in
     * updateDependentParameters.
     */
    HashMap _parametersReady;
    /**
     * Maps a parameter name to a map from item name to Boolean checked state for multi-valued
     * popups. It persists across openings, so toggles survive closing and reopening.
     */
    HashMap _multiSelectionLookup;
    private CPButtonAreaView _buttonArea;
    protected CPIconLabelButton _doneButton;
    IMetadataProviderNativeClient _metadataClient;
    CPViewBase _previewContainer;
    CPIconLabelButton _previewButton;

    public String getSizingGuide()
    {
        // Overridable guide that sets the grid row height and the preview row height.
        return CPTheme.itemGuideStyleMedium;
    }

    /**
     * Lays out the parameter grid at the top, shrunk to fit, then the preview row below it unless
     * hidden, and the button area pinned to the bottom.
     */
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        int itemGuideHeight = ThemeManager.theme().resolveItemGuide(this.getSizingGuide()).getHeight();
        int buttonAreaHeight = this._buttonArea.getCalculatedHeight(width);
        int spaceH = NativeUIUtility.utility().densify(1);

        int capableHeight = height - buttonAreaHeight;
        int headerTop = 0;
        // Example: height 600, button area 60, guide 48 with the preview shown gives 600 - 60 - 96
        // = 444 before spacing; with the preview hidden only one guide height, 48, is subtracted.
        capableHeight -= itemGuideHeight * (this.getHidePreview() != true ? 2 : 1);
        // Both branches subtract the same single spacing unit, so with the preview shown the grid
        // may use up to 443.
        capableHeight -= (this.getHidePreview() != true ? spaceH : spaceH);
        int scrollableHeight = this._dsh.getContentHeight();
        // The grid takes its content height up to the available space, so a short list leaves a
        // gap above the button area instead of stretching.
        scrollableHeight = Math.min(scrollableHeight, capableHeight);
        this.measureView(this._grid, 0, headerTop, width, scrollableHeight);
        int bodyTop = headerTop + scrollableHeight + spaceH;
        if (this.getHidePreview() != true)
        {
            this.measureView(this._previewContainer, 0, bodyTop, width, itemGuideHeight);
            this._previewButton.calculateSizeToFit();
            int buttonHeight = this._previewButton.getCalculatedHeight();
            // Vertically centers the button in its row: with guide 48 and a button height of 32,
            // the top is 24 - 16 = 8.
            this._previewContainer.measureView(this._previewButton, ThemeManager.theme().getPadding5(), (itemGuideHeight / 2) - (buttonHeight / 2), this._previewButton.getCalculatedWidth(), buttonHeight);
        }

        // The button area is pinned to the bottom regardless of the grid height.
        this.measureView(this._buttonArea, 0, height - buttonAreaHeight, width, buttonAreaHeight);
    }

    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
    {
        // We have no overflow
        return null;
    }

    public void cellClicked(CPGridViewCellBase cell)
    {
    }

    public void cellDataSet(CPGridViewCellBase cell)
    {
    }
}
