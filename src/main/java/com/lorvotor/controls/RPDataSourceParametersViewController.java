/*
 * Shows a data source item's report parameters as an editable grid and writes the chosen values
 * into that item's parameter collection. The parameter descriptors either come from the
 * constructor or are fetched in viewDidLoad. createCellInfoForParameters then turns each
 * descriptor into a row whose click action depends on its valid values and type. Popup picks,
 * multi-select popups, dates, numbers and text all end in parameterChanged, which enables Done
 * only while no required parameter is missing. Picks mark a parameter name as ready, and
 * updateDependentParameters then loads valid values for every parameter whose dependencies are all
 * ready and re-enables its cell.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptorType;
import com.lorvotor.reportplus.datalayer.api.ValueDescriptor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Subclasses supply the rest of the browser behaviour; the grid cell setup delegate callbacks at
 * the end are left empty here.
 */
public abstract class RPDataSourceParametersViewController extends RPBaseMetadataBrowserViewController implements CPGridViewCellSetupDelegate
{
    /**
     * Holds the id returned by showList for the open multi-select popup, so the close notification
     * can be attached to that popup.
     */
    private String _activeMultiSelectId;
    /**
     * Reset to null whenever a popup list item's action runs.
     */
    protected DataSourceItemMetadata _previewDataSourceItemMetadata;
    protected String _previewPopupId;

    public RPDataSourceParametersViewController(BaseDataSource dataSource, MetadataItem item, ArrayList parameters, boolean isEditing, ObjectBlock doneHandler)
    {
        this(dataSource, item, parameters, isEditing, doneHandler, false);
    }

    /**
     * When vvShowLabel is true, rows backed by valid values show the matching value's label
     * instead of the raw stored value. parameters may be null, in which case viewDidLoad fetches
     * them.
     */
    public RPDataSourceParametersViewController(BaseDataSource dataSource, MetadataItem item, ArrayList parameters, boolean isEditing, ObjectBlock doneHandler, boolean vvShowLabel)
    {
        super(dataSource, item, isEditing, doneHandler, null);
        _vvShowLabel = vvShowLabel;
        _parameters = parameters;
        // Keys are parameter names and values are empty strings, so only a key's presence matters.
        // Nothing in this class removes an entry.
        _parametersReady = new HashMap();
        // Maps a parameter name to a HashMap from item name to a Boolean checked flag. It keeps
        // multi-select state between popup openings.
        _multiSelectionLookup = new HashMap();
    }

    protected ArrayList getReportParameters()
    {
        return _parameters;
    }

    /**
     * List of PropertyDescriptor. It stays null until it is supplied or fetched, and most methods
     * below iterate it directly.
     */
    protected ArrayList _parameters;
    private HashMap _parametersReady;
    private HashMap _multiSelectionLookup;
    private boolean _vvShowLabel;

    public void viewDidLoad()
    {
        super.viewDidLoad();
        // Descriptors handed to the constructor are shown right away; otherwise a progress
        // indicator covers the fetch.
        if (_parameters != null)
            updateParametersGrid();
        else
        {
            showInitLoadingProgress();
            getMetadataClient().getParameters(_resourceSource,
                    getMetadataItem(),
                    new ObjectBlock()
                    {
                        public void invoke(Object parameters)
                        {
                            // The list must be stored before the grid is built from it.
                            // parameterChanged runs next so Done reflects the required parameters,
                            // and the progress is hidden last.
                            _parameters = (ArrayList) parameters;
                            RPDataSourceParametersViewController.this.updateParametersGrid();
                            RPDataSourceParametersViewController.this.parameterChanged();
                            ProgressHelper.hideProgress(RPDataSourceParametersViewController.this.getView(), false);
                        }
                    },
                    new ObjectBlock()
                    {
                        public void invoke(Object error)
                        {
                            // On failure only the progress is hidden, and _parameters stays null.
                            ProgressHelper.hideProgress(RPDataSourceParametersViewController.this.getView(), false);
                        }
                    }
            );
        }
    }

    public String getScreenTitle()
    {
        return getMetadataItem().getDisplayName();
    }

    public void viewDidAppear(boolean animated)
    {
        super.viewDidAppear(animated);
        // The guard is needed because parameterChanged walks _parameters, which is still null
        // while the fetch is pending or after it failed.
        if (_parameters != null)
            parameterChanged();
    }

    protected void dateCellClicked(final RPEditorSettingsStringCell cell, final RPEditorSettingsInfo info)
    {
        // this method gets called when the user clicks on an empty or filled in date picker setting
        // make compact month view and allow a new date to be selected. The selected date updates the parameter and the grid.
        class DateCellClickedState
        {
            /**
             * Fields of this local holder are read later by the date block, which is why the popup
             * id can be filled in after the block is created.
             */
            public RPEditorSettingsInfo info;
            public String popupId;
        };
        final DateCellClickedState state = new DateCellClickedState();
        state.info = info;
        CPCompactMonthView calendar = new CPCompactMonthView();
        // The real id is known only after showContentPopup returns. The selection block reads
        // state.popupId when a date is picked, so by then it holds that id.
        state.popupId = null;
        calendar.setDateSelected(new CPDateTimeBlock()
        {
            public void invoke(CPDateTime date)
            {
                CPPopupManager.closePopup(state.popupId, true);
                // The raw date is written through the generic object branch of parameterChanged,
                // and the grid is rebuilt so the row shows the new date string.
                RPDataSourceParametersViewController.this.parameterChanged((PropertyDescriptor) state.info.displayObject, date.getRawDate());
                RPDataSourceParametersViewController.this.updateParametersGrid();
            }
        });
        // The calendar must be measured before its calculated width and height are passed to the
        // popup.
        calendar.calculateSizeToFit();
        state.popupId = CPPopupManager.showContentPopup(cell.getButton(), cell, calendar, calendar.getCalculatedWidth(),
                calendar.getCalculatedHeight(), CPPopupPosition.BELOW, null, null);
    }

    protected void numericCellChanged(RPEditorSettingsInfo info)
    {
        // The numeric value is converted by descriptor type in parameterChanged: toInt with a
        // default of 0 for INT, or a Number cast for DOUBLE1.
        parameterChanged((PropertyDescriptor) info.displayObject, info.displayNumeric);
    }

    protected void stringCellChanged(RPEditorSettingsInfo info)
    {
        parameterChanged((PropertyDescriptor) info.displayObject, info.displayString);
    }

    /**
     * The info object itself is captured, not its current values, so the handler reads the display
     * fields as they are at click time. Any data type not listed gets a null action, meaning the
     * row has no click handler.
     */
    private ObjectBlock createItemClickedAction(RPEditorSettingsInfo info, DashboardDataType dataType)
    {
        // This method creates an action to be called when an item inside the grid is clicked.
        // For the item clicked for date and time cells, this method will call dateCellClicked(). For the numeric and string, it calls their respect handler

        class CreateItemClickedActionState
        {
            public RPEditorSettingsInfo info;
        };
        final CreateItemClickedActionState state = new CreateItemClickedActionState();
        state.info = info;
        ObjectBlock paramItemClicked;

        switch (dataType)
        {
            case STRING1:
                paramItemClicked = new ObjectBlock()
                {
                    public void invoke(Object cell)
                    {
                        RPDataSourceParametersViewController.this.stringCellChanged(state.info);
                    }
                };
                break;
            case NUMBER:
                paramItemClicked = new ObjectBlock()
                {
                    public void invoke(Object cell)
                    {
                        RPDataSourceParametersViewController.this.numericCellChanged(state.info);
                    }
                };
                break;
            case DATE:
            case DATE_TIME:
            case TIME:
                paramItemClicked = new ObjectBlock()
                {
                    public void invoke(Object cell)
                    {
                        // dateCellClicked will pop up a calendar to be selected when time date field is clicked
                        RPDataSourceParametersViewController.this.dateCellClicked((RPEditorSettingsStringCell) cell, state.info);
                    }
                };
                break;
            default:
                paramItemClicked = null;
                break;
        }
        return paramItemClicked;
    }

    protected ArrayList createCellInfoForParameters(ArrayList descriptor)
    {
        // This method creates rows accessed through the _dsh with the information in each parameter
        // populate each cell with the parameter value if one exist
        // initialize all cells with the correct display type (popup, numeric, date etc.._
        ArrayList cellInfo = new ArrayList();
        for (int i = 0; i < _parameters.size(); i++)
        {
            PropertyDescriptor pd = (PropertyDescriptor) _parameters.get(i);
            RPEditorSettingsInfo settingsInfo = new RPEditorSettingsInfo();
            boolean isMultiChoice = false;
            // Any descriptor with at least one valid value becomes a popup row, and this check
            // wins over the type checks below. A DATE parameter with valid values is therefore
            // shown as a choice list.
            if(pd.getValidValues() != null && pd.getValidValues().size() > 0){
            	isMultiChoice = true;
            }
            
            if (isMultiChoice)
            {
                // this pd has valid values so display the text as a button with an action to show the popup
                settingsInfo = RPEditorSettingsInfo.createProperty(pd.getName(), "", RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock()
                {
                    public void invoke(Object cell)
                    {
                        RPDataSourceParametersViewController.this.showValidValues((RPEditorSettingsBaseCell) cell);
                    }
                }, null);
            }
            else if (pd.getType() == PropertyDescriptorType.DATE || pd.getType() == PropertyDescriptorType.DATE_TIME)
            {
                // if this base cell is setup for date time, add the add date time object to the row
                settingsInfo.displayType = RPEditorSettingsDisplayValueType.STRING1;
                settingsInfo.itemClickedAction = createItemClickedAction(settingsInfo, DashboardDataType.DATE);
            }
            else if (pd.getType() == PropertyDescriptorType.INT || pd.getType() == PropertyDescriptorType.DOUBLE1 || pd.getType() == PropertyDescriptorType.BOOL)
            {
                // if this base cell is setup for numeric, add the add numeric value to the row
                settingsInfo.displayType = RPEditorSettingsDisplayValueType.NUMERIC;
                settingsInfo.displayHint = NativeEMLocalizeUtil.localize(EMLocalizationKeys.value);
                settingsInfo.itemClickedAction = createItemClickedAction(settingsInfo, DashboardDataType.NUMBER);
            }
            else
            {
                // Every other type falls back to free text input.
                settingsInfo.displayType = RPEditorSettingsDisplayValueType.TEXT_INPUT;
                settingsInfo.displayHint = NativeEMLocalizeUtil.localize(EMLocalizationKeys.value);
                settingsInfo.itemClickedAction = createItemClickedAction(settingsInfo, DashboardDataType.STRING1);
            }
            // The parameter name is kept as the row key. Later writes, the ready map and
            // enableParameterCell all match rows by this value.
            settingsInfo.displayNameLocalizationKey = pd.getName();
            settingsInfo.isRequired = pd.getIsRequired();
            settingsInfo.displayObject = pd;
            // Only values already saved on the data source item prefill the row; otherwise the
            // display fields stay empty.
            if (getMetadataItem().getDataSourceItem().getParameters().containsKey(pd.getName()))
            {
                Object obj = getMetadataItem().getDataSourceItem().getParameters().getObjectValue(pd.getName());
                if (pd.getType() == PropertyDescriptorType.DOUBLE1)
                {
                    settingsInfo.displayNumeric = getMetadataItem().getDataSourceItem().getParameters().getDoubleValue(pd.getName());
                }
                else if (pd.getType() == PropertyDescriptorType.INT)
                {
                    settingsInfo.displayNumeric = getMetadataItem().getDataSourceItem().getParameters().getIntValue(pd.getName());
                }
                else if (pd.getType() == PropertyDescriptorType.DATE || pd.getType() == PropertyDescriptorType.DATE_TIME)
                {
                    // if the field has a date time object, convert it to a short form date and use as display name
                    settingsInfo.displayString = DateUtility.getSimpleDateString((Calendar) obj, false);
                }
                else
                {
                    if (isMultiChoice && _vvShowLabel)
                    {
                        // if vvShowLabel is used, update display string to use the label of the parameter value
                        ValueDescriptor label = pd.validValue(obj);
                        // "(?)" is shown when the stored value matches none of the descriptor's
                        // valid values.
                        settingsInfo.displayString = (label != null) ? label.getLabel() : "(?)";
                    }
                    else
                    {
                        settingsInfo.displayString = (String) obj;
                    }
                }
            }
            cellInfo.add(settingsInfo);
        }
        return cellInfo;
    }

    /**
     * Single-valued parameters use the cell's own popup, where choosing an item commits it at
     * once. Multi-valued parameters use a list whose items only toggle check marks, and the result
     * is committed when that list closes.
     */
    protected void showValidValues(RPEditorSettingsBaseCell cell)
    {
        // creates the valid values menu item for each valid value in the array of parameters
        // if there are multiple selection, addMultiSelectionItems will be called to add them to the menu

        class ShowValidValuesState
        {
            public ArrayList items;
            public PropertyDescriptor pd;
            public RPEditorSettingsInfo settingsInfo;
        };
        final ShowValidValuesState state = new ShowValidValuesState();
        state.items = new ArrayList();
        state.settingsInfo = (RPEditorSettingsInfo) cell.getData();
        state.pd = (PropertyDescriptor) state.settingsInfo.displayObject;
        for (int i = 0; i < state.pd.getValidValues().size(); i++)
        {
            ValueDescriptor valueDescriptor = state.pd.getValidValues().get(i);
            // The item is built before addMultiSelectionItems runs. On the first opening it
            // therefore starts unchecked, and addMultiSelectionItems then sets its isSelected from
            // the saved values.
            CPPopupListItem item = createParameterItem(state.settingsInfo, cell, valueDescriptor.getLabel(), valueDescriptor.getValue());
            item.allowMultipleSelection = true;
            state.items.add(item);
        }
        if (state.pd.getMultiValued())
        {
            RPDataSourceParametersViewController.this.addMultiSelectionItems(state.pd, state.items);
            _activeMultiSelectId = CPPopupManager.showList(cell.getPopupRelativeView(), state.items, null);
            CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_activeMultiSelectId, new ExecutionBlock()
            {
                public void invoke()
                {
                    // Example: 3 checked items store the name list and show the localized
                    // multiple-values text. 1 checked item stores a one-element list and shows
                    // that name. 0 removes the key, so a required parameter counts as missing
                    // again.
                    int itemCount = multipleSelectionItemCount(state.pd, state.items);
                    if (itemCount  > 1)
                    {
                        state.settingsInfo.displayString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.reportingMultipleValues);
                        getMetadataItem().getDataSourceItem().getParameters().setObjectValue(state.pd.getName(), getMultiSelectionItems(state.pd, state.items));
                    }
                    else if (itemCount == 1)
                    {
                        state.settingsInfo.displayString = getFirstMultiSelectionItem(state.pd, state.items);
                        getMetadataItem().getDataSourceItem().getParameters().setObjectValue(state.pd.getName(), getMultiSelectionItems(state.pd, state.items));
                    }
                    else
                    {
                        state.settingsInfo.displayString = null;
                        getMetadataItem().getDataSourceItem().getParameters().removeKey(state.pd.getName());
                    }
                    // Only a non-empty selection marks the parameter ready and reloads its
                    // dependents. Clearing all items leaves the ready mark in place.
                    if (itemCount > 0)
                    {
                        assignParameterAsReady(state.pd.getName());
                        updateDependentParameters();
                    }
                    parameterChanged();
                    // Visible cells are refreshed so the row shows the new display string.
                    _grid.refreshVisibleCells(false);
                }
            });
        }
        else
        {
            cell.showCellPopup(state.items);
        }
    }

    /**
     * Counts items whose name maps to true in this parameter's lookup, and returns 0 when the
     * parameter has no lookup yet.
     */
    private int multipleSelectionItemCount(PropertyDescriptor pd, ArrayList items)
    {
        // when a popup closes, this method counts how many multiple selection items were selected
        // if more than 1 is selected, the property cell takes on the value "Multiple values"

        int itemCount = 0;
        if (_multiSelectionLookup.containsKey(pd.getName()))
        {
            for (int i = 0; i < items.size(); i++)
            {
                CPPopupListItem item = (CPPopupListItem) items.get(i);
                if ((Boolean) ((HashMap) _multiSelectionLookup.get(pd.getName())).get(item.name))
                {
                    itemCount += 1;
                }
            }
        }
        return itemCount;
    }

    /**
     * Returns the checked item names in popup order, or null when the parameter has no lookup.
     */
    private ArrayList getMultiSelectionItems(PropertyDescriptor pd, ArrayList items)
    {
        if (_multiSelectionLookup.containsKey(pd.getName()))
        {
            ArrayList selectedItems = new ArrayList();
            for (int i = 0; i < items.size(); i++)
            {
                CPPopupListItem item = (CPPopupListItem) items.get(i);
                if ((Boolean) ((HashMap) _multiSelectionLookup.get(pd.getName())).get(item.name))
                {
                    selectedItems.add(item.name);
                }
            }
            return selectedItems;
        }
        return null;
    }

    /**
     * Returns the first checked name in item order, or null when nothing is checked or no lookup
     * exists.
     */
    private String getFirstMultiSelectionItem(PropertyDescriptor pd, ArrayList items)
    {
        if (_multiSelectionLookup.containsKey(pd.getName()))
        {
            for (int i = 0; i < items.size(); i++)
            {
                CPPopupListItem item = (CPPopupListItem) items.get(i);
                if ((Boolean) ((HashMap) _multiSelectionLookup.get(pd.getName())).get(item.name))
                {
                    return item.name;
                }
            }
        }
        return null;
    }

    protected void updateDependentParameters()
    {
        // this method loops through all parameters to check for dependencies.
        // If one exist, it makes sure all the pd that it is list of dependencies
        // has been assigned as ready (user chose a value for it)
        class UpdateDependentParametersState
        {
            public PropertyDescriptor pd;
        };
        // Progress is shown once; it is hidden after the last parameter if that one has no
        // dependencies, by a value request's callback, or after the loop when no request started.
        if (getReportParameters().size() > 0)
            showInitLoadingProgress();
        // Records whether any request callback will take care of hiding the progress.
        boolean requestStarted = false;

        for (int dc = 0; dc < getReportParameters().size(); dc++)
        {
            final UpdateDependentParametersState state = new UpdateDependentParametersState();
            state.pd = (PropertyDescriptor) getReportParameters().get(dc);
            // Parameters without dependencies never request values here.
            if (state.pd.getDependencies() == null)
            {
                // there are no dependencies - hide the progress after the last parameter
                if (dc == getReportParameters().size() - 1)
                    ProgressHelper.hideProgress(getView(), false);
            }
            else
            {
                // make sure all the pd dependencies have been assinged as ready
                int totalDependancies = state.pd.getDependencies().size();
                int availableDependancies = 0;
                for (int i = 0; i < state.pd.getDependencies().size(); i++)
                {
                    String name = state.pd.getDependencies().get(i);
                    if (_parametersReady.containsKey(name))
                    {
                        availableDependancies++;
                    }
                }
                // Example: dependencies [A, B] with only A ready gives 1 of 2, so no request is
                // made. Once both are ready, a request is sent on every call, even if values were
                // loaded before.
                if (availableDependancies == totalDependancies)
                {
                    requestStarted = true;
                    getMetadataClient().getParameterValues(getMetadataItem().getDataSource(), getMetadataItem().getDataSourceItem(), state.pd.getName(),
                            new ArrayList(),
                            new ObjectBlock()
                            {
                                public void invoke(Object propDescList)
                                {
                                    // once the parameter values are loaded, we can enable the cell
                                    ProgressHelper.hideProgress(getView(), false);
                                    // The returned list replaces the descriptor's valid values
                                    // before the cell is enabled. The grid reload then shows the
                                    // row as a popup.
                                    state.pd.setValidValues(getNativeValueDescriptorList((ArrayList) propDescList));
                                    enableParameterCell(state.pd.getName());
                                    _grid.reloadData();
                                }
                            },
                            new ObjectBlock()
                            {
                                public void invoke(Object error)
                                {
                                    // A cancelled request leaves the progress as it is.
                                    if (!isRequestCancelled())
                                        ProgressHelper.hideProgress(getView(), false);
                                }
                            });
                }
            }
        }
        if (!requestStarted && getReportParameters().size() > 0
                && ((PropertyDescriptor) getReportParameters().get(getReportParameters().size() - 1)).getDependencies() != null)
            ProgressHelper.hideProgress(getView(), false);
    }

    /**
     * Every row whose key equals the name is switched to a popup row that opens the freshly loaded
     * valid values.
     */
    private void enableParameterCell(String parameterName)
    {
        // the valid values of this parameter are loaded, so its cell is enabled and shows them on click
        for (int i = 0; i < _dsh.getData().size(); i++)
        {
            RPEditorSettingsInfo cellInfo = (RPEditorSettingsInfo) _dsh.getData().get(i);
            if (cellInfo.displayNameLocalizationKey.equals(parameterName))
            {
                cellInfo.displayType = RPEditorSettingsDisplayValueType.STRING1;
                cellInfo.itemClickedAction = new ObjectBlock()
                {
                    public void invoke(Object cell)
                    {
                        RPDataSourceParametersViewController.this.showValidValues((RPEditorSettingsBaseCell) cell);
                    }
                };
                cellInfo.isDisabled = false;
            }
        }
    }

    /**
     * Copies the untyped result into a typed list. Each element is cast to ValueDescriptor, so any
     * other element type throws ClassCastException.
     */
    private ArrayList<ValueDescriptor> getNativeValueDescriptorList(ArrayList valueDescriptorList)
    {
        ArrayList<ValueDescriptor> nativeList = new ArrayList<ValueDescriptor>();
        for (int i = 0; i < valueDescriptorList.size(); i++)
        {
            ValueDescriptor vd = (ValueDescriptor) valueDescriptorList.get(i);
            nativeList.add(vd);
        }
        return nativeList;
    }

    /**
     * Builds one popup entry whose name and title are both displayName. For a multi-valued
     * parameter its action returns false after toggling the item's check flag; for a single-valued
     * one it commits the value and returns true.
     */
    protected CPPopupListItem createParameterItem(RPEditorSettingsInfo settingsInfo, RPEditorSettingsBaseCell cell, final String displayName, final Object value)
    {

        class CreateParameterItemState
        {
            public RPEditorSettingsBaseCell cell;
            public String displayName;
            public RPEditorSettingsInfo settingsInfo;
            public Object value;
        };
        final CreateParameterItemState state = new CreateParameterItemState();
        state.settingsInfo = settingsInfo;
        state.cell = cell;
        state.displayName = displayName;
        state.value = value;
        CancellableObjectBlock action = new CancellableObjectBlock()
        {
            public boolean invoke(Object itemName)
            {
                RPDataSourceParametersViewController.this._previewDataSourceItemMetadata = null;
                // The hook runs before any value is changed, whichever kind of parameter it is.
                onMultiValueItemAction();
                PropertyDescriptor pd = (PropertyDescriptor) state.settingsInfo.displayObject;
                if(pd.getMultiValued())
                {
                    // change the check mark of the menu item when multi-selecting an item
                    HashMap items = (HashMap) _multiSelectionLookup.get(pd.getName());
                    // The Boolean stored under the clicked item's name is flipped. The lookup must
                    // already exist, which addMultiSelectionItems ensures before the list is
                    // shown.
                    items.put((String)itemName, !((Boolean) items.get((String)itemName)));
                    return false;
                }
                else
                {
                    // The value is written and marked ready first, so the dependency pass sees it.
                    // The Done state is then re-evaluated.
                    RPDataSourceParametersViewController.this.updateParameterCellValue(state.settingsInfo, state.cell, state.displayName, state.value);
                    RPDataSourceParametersViewController.this.updateDependentParameters();
                    RPDataSourceParametersViewController.this.parameterChanged();
                    return true;
                }
            }
        };

        PropertyDescriptor pd = (PropertyDescriptor) state.settingsInfo.displayObject;
        boolean isSelected = false;
        // A single-valued item is checked when the row's display string equals its name. With
        // vvShowLabel both the display string and the item names are labels, so they can match.
        if(!pd.getMultiValued())
            isSelected = state.settingsInfo.displayString != null && state.settingsInfo.displayString.equals(state.displayName);
        else{
            if(_multiSelectionLookup.containsKey(pd.getName()))
                isSelected = (Boolean) ((HashMap)_multiSelectionLookup.get(pd.getName())).get(displayName);
            else
                isSelected = false;
        }

        CPPopupListItem item = new CPPopupListItem(null, 0, state.displayName, isSelected, state.displayName, action, true);
        return item;
    }

    /**
     * The lookup is built only the first time a parameter's list opens. When editing, names
     * already saved as an ArrayList start checked; otherwise every item starts unchecked.
     */
    private void addMultiSelectionItems(PropertyDescriptor pd, ArrayList items)
    {
        if (!_multiSelectionLookup.containsKey(pd.getName()))
        {
            _multiSelectionLookup.put(pd.getName(), new HashMap());
            for (int i = 0; i < items.size(); i++)
            {
                boolean isSelected = false;
                CPPopupListItem item = (CPPopupListItem) items.get(i);

                if(_isEditing)
                {
                    ArrayList selectedItems = (ArrayList) getMetadataItem().getDataSourceItem().getParameters().getObjectValue(pd.getName());
                    for(int j = 0; selectedItems != null && j < selectedItems.size(); j++){
                        if(item.name.equals((String)selectedItems.get(j))){
                            isSelected = true;
                            item.isSelected = true;
                            break;
                        }
                    }
                }
                ((HashMap) _multiSelectionLookup.get(pd.getName())).put(item.name, isSelected);
            }
        }
    }

    /**
     * Marks the parameter ready, stores the value and shows displayName. For BOOL the value is
     * compared with the localized true text: a match stores 1 and anything else stores 0.
     */
    protected void updateParameterCellValue(RPEditorSettingsInfo settingsInfo, RPEditorSettingsBaseCell cell, String displayName, Object value)
    {
        PropertyDescriptor pd = (PropertyDescriptor) settingsInfo.displayObject;
        assignParameterAsReady(settingsInfo.displayNameLocalizationKey);
        if (pd.getType() != PropertyDescriptorType.BOOL)
        {
            getMetadataItem().getDataSourceItem().getParameters().setObjectValue(settingsInfo.displayNameLocalizationKey, value);
        }
        else
        {
            int isTrue = value.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.reportTrue)) ? 1 : 0;
            getMetadataItem().getDataSourceItem().getParameters().setObjectValue(settingsInfo.displayNameLocalizationKey, isTrue);
        }
        settingsInfo.displayString = displayName;
        _grid.refreshVisibleCells(false);
    }

    protected void assignParameterAsReady(String name)
    {
        // Only the key matters; the empty string is a placeholder value.
        _parametersReady.put(name, "");
    }

    /**
     * Rows are rebuilt from _parameters, which must not be null here.
     */
    private void updateParametersGrid()
    {
        // build up the new parameters for the grid, and set them on the data source holder
        ArrayList newParameters = createCellInfoForParameters(_parameters);
        _dsh.setData(newParameters);
        // updated the datasource holder to include size and height data for cells, then reload the grid
        _dsh.invalidateData();
        _grid.updateData(true);
    }

    /**
     * An empty hook that runs on every popup item action; subclasses may override it.
     */
    protected void onMultiValueItemAction(){}

    /**
     * Null or an empty string removes the key, so a required parameter becomes missing. Example:
     * "" for an INT parameter removes it, while "7" is stored through toInt as 7.
     */
    private void parameterChanged(PropertyDescriptor descriptor, Object parameterValue)
    {
        // This version of parameterChanged deals with numeric, string and date/time descriptors
        // in general update the model and send of the parameterChanged message with no arguments
        if(parameterValue == null || (parameterValue instanceof String && ((String)parameterValue).length() == 0)){
            _metadataItem.getDataSourceItem().getParameters().removeKey(descriptor.getName());
        }
        else{
            if (descriptor.getType() == PropertyDescriptorType.INT)
            {
                int iVal = NativeDataLayerUtility.toInt(parameterValue, 0);
                _metadataItem.getDataSourceItem().getParameters().setIntValue(descriptor.getName(), iVal);
            }
            else if (descriptor.getType() == PropertyDescriptorType.DOUBLE1)
            {
                double dVal = ((Number) parameterValue).doubleValue();
                _metadataItem.getDataSourceItem().getParameters().setDoubleValue(descriptor.getName(), dVal);
            }
            else
            {
                _metadataItem.getDataSourceItem().getParameters().setObjectValue(descriptor.getName(), parameterValue);
            }
        }
        parameterChanged();
    }

    /**
     * Done is disabled while any required parameter lacks a stored value and enabled otherwise.
     */
    protected void parameterChanged()
    {
        boolean hasMissingParameter = isMissingParameter();
        if (hasMissingParameter)
            disableDone();
        else
            enableDone();
    }

    /**
     * Stops at the first required descriptor without a stored key. Example: required A set and
     * required B unset returns true. Optional descriptors are ignored.
     */
    protected boolean isMissingParameter()
    {
        boolean hasMissingParameter = false;
        for (int i = 0; i < _parameters.size(); i++)
        {
            PropertyDescriptor descriptor = (PropertyDescriptor) _parameters.get(i);
            if (descriptor.getIsRequired())
            {
                if (!getMetadataItem().getDataSourceItem().getParameters().containsKey(descriptor.getName()))
                {
                    hasMissingParameter = true;
                    break;
                }
            }
        }
        return hasMissingParameter;
    }
    /**
     * The grid's data source holder calls back into parameterChanged, so edits made through its
     * cells also update the Done state.
     */
    protected RPParametersDSH getParametersMetadataDSH(){

        return new RPGenericParametersDSH(_metadataItem, new CPGridViewColumnDefinition(RPDataSourceParametersViewController.this, null), new ExecutionBlock()
        {
            public void invoke()
            {
                RPDataSourceParametersViewController.this.parameterChanged();
            }
        }, null, getDescriptionText());

    }

    public String getPreviewTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.preview);
    }

    /**
     * Null means the preview title has no icon.
     */
    public PathIcon getPreviewTitleIcon()
    {
        return null;
    }

    protected MetadataBrowserBaseDSH getMetadataBrowserDSH()
    {
        RPParametersDSH dsh = getParametersMetadataDSH();
        // Every row uses the theme's large hit size as its height.
        dsh.setRowHeight(ThemeManager.theme().getLargeHitSize());
        return dsh;
    }

    protected BaseDataSourceItem getSelectedDataSourceItem()
    {
        return getMetadataItem().getDataSourceItem();
    }

    protected String getDescriptionText()
    {
        return null;
    }

    /**
     * Cell clicks are handled through each row's itemClickedAction, so these delegate callbacks do
     * nothing here.
     */
    public void cellClicked(CPGridViewCellBase cell)
    {
    }

    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
    {
        return null;
    }

    public void cellDataSet(CPGridViewCellBase cell)
    {
    }
}
