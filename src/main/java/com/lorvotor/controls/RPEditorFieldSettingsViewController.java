/*
 * Runs a field settings dialog for one column of a dashboard widget. The constructor works on a
 * copy of the field, so edits reach the original only when updateField passes both to the
 * field-updated callback. Before loadSubviews, the caller must set widgetProxy, because loading
 * reads its widget to find the field's editor section and to snapshot a category visualization
 * spec. Loading then builds a title, a tabbed settings grid and a button area. Subclasses supply
 * the tab rows, extra views and layout. Grid refreshes always end by showing the selected tab,
 * falling back to the general group.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.CategoryVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardNumberFormattingType;
import com.lorvotor.reportplus.dashboardmodel.DateFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationEditorSectionInfo;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.FormattingDefaultSettings;
import com.lorvotor.reportplus.datalayer.FormattingDefaultSettingsBase;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *   Base class for field configuration dialog
 */
public abstract class RPEditorFieldSettingsViewController extends ViewControllerBase
{
    /**
     * Callers pass isNumeric to treat the field as a number whatever its stored type. The two
     * handlers report results only from updateField.
     */
    public RPEditorFieldSettingsViewController(String contextId, IDataClientFactory dataClientFactory, BaseColumnSpec field, boolean isNumeric, DoubleObjectBlock fieldUpdatedHandler, ObjectBlock dataSpecUpdatedHandler, WidgetEditorDelegate editorDelegate)
    {
        super(contextId);
        this.dataClientFactory = dataClientFactory;
        this.fieldDefaultFormatting = RVUtility.utility(contextId).resolveUserFormattingSettings();
        // Dummy column specs are edited in place. Any other field is cloned, and its tabular field
        // is cloned and attached separately, so the copy holds its own Field object.
        if (field instanceof RPDummyColumnSpec) {
            this.editedField = field;
        } else {
            this.editedField = (BaseColumnSpec)((IDashboardModelObject)field).clone();
            Field f = field.getTabularField();
            if (f != null) {
                this.editedField.setTabularField((Field)f.clone());
            }

        }
        this.editorDelegate = editorDelegate;
        originalField = field;
        fieldDataType = this.editedField.getType();
        // This uses the stored type before the isNumeric override. A DATE field opened with
        // isNumeric true keeps isDateBasedDataType true while fieldDataType becomes NUMBER.
        isDateBasedDataType = fieldDataType == DashboardDataType.DATE || fieldDataType == DashboardDataType.DATE_TIME || fieldDataType == DashboardDataType.TIME;
        if (isNumeric) {
            fieldDataType = DashboardDataType.NUMBER;
        }
        // Read from the original field. A calculated field turns off both numeric and date
        // aggregation in initializeVariables.
        isCalculatedField = field.getIsCalculated();
        this.fieldUpdatedHandler = fieldUpdatedHandler;
        this.dataSpecUpdatedHandler = dataSpecUpdatedHandler;
    }

    /**
     * Tab key that selectTab falls back to when no tab has been chosen yet.
     */
    public static String generalGroupId = "GROUP-GENERAL";
    protected CPEditableTitle editableFieldTitle;
    protected CPGridView gridView;
    protected FieldSettingsTabbedDSH dataSource;
    protected CPButtonAreaView buttonArea;
    public WidgetViewFeaturesDelegate featuresDelegate;
    public IDataClientFactory dataClientFactory;
    protected VisualizationEditorSectionInfo fieldSectionInfo;
    protected boolean isFieldAggregatable;
    protected boolean isDateAggregatable;
    private String selectedTab;
    /**
     * Set only by calculatedFieldCreated, and sent to dataSpecUpdatedHandler only when the user
     * confirms through updateField.
     */
    private VisualizationDataSpec updatedVisualizationSpec;
    protected RPEditorFormattingSupport fieldFormatting;
    protected HashMap tabs;
    protected String fieldOptionPopupId;
    protected CPIconLabelButton updateFieldButton;
    protected boolean isDateBasedDataType;
    public WidgetWrapper widgetProxy;
    private FormattingDefaultSettingsBase fieldDefaultFormatting;
    protected BaseColumnSpec editedField;
    protected WidgetEditorDelegate editorDelegate;
    protected String calculatedFieldPopupId;
    protected boolean isCalculatedField;
    /**
     * Snapshot taken in loadSubviews only when the widget's spec is a
     * CategoryVisualizationDataSpec. cancelDialog pushes it back onto the widget.
     */
    protected VisualizationDataSpec originalVisualizationSpec;
    private BaseColumnSpec originalField;
    private DoubleObjectBlock fieldUpdatedHandler;
    protected ObjectBlock dataSpecUpdatedHandler;
    /**
     * The initializer runs before the constructor body, which always replaces this value with the
     * edited field's type or with NUMBER.
     */
    protected DashboardDataType fieldDataType = DashboardDataType.__DEFAULT;

    /**
     * Lazily gives the edited field the app's default NUMBER formatting the first time it is
     * needed. Afterwards it returns that same object, so changes to it land on the edited field.
     */
    private NumberFormattingSpec getNumberSpec()
    {
        if (editedField.getFormatting() == null)
        {
            // get The default number formatting
            NumberFormattingSpec numberFormattingSpec = (NumberFormattingSpec)FormattingDefaultSettings.appInstance().getDefaultFormattingSpec(DashboardDataType.NUMBER);
            editedField.setFormatting(numberFormattingSpec);
            return numberFormattingSpec;
        }
        return (NumberFormattingSpec)editedField.getFormatting();
    }

    private DateFormattingSpec getDateSpec()
    {
        // The default is installed when formatting is missing, is not a date spec, or has no date
        // format. For example, a date field carrying a NumberFormattingSpec gets its formatting
        // replaced.
        if (editedField.getFormatting() == null || !(editedField.getFormatting() instanceof DateFormattingSpec) || ((DateFormattingSpec)editedField.getFormatting()).getDateFormat() == null)
        {
            DateFormattingSpec defaultSpec = null;
            // if field has date aggregatable then get DefaultGranularityFormattingSpec
            if (isDateAggregatable)
            {
                // With date aggregation, the default format follows the field's current
                // aggregation granularity. This relies on isDateAggregatable being computed before
                // this is first called.
                defaultSpec = RPUIUtility.getDefaultDateAggregationFormattingSpec(getContextId(), editedField.getName(), fieldDataType, editedField.getDateAggregation(), true);
            }
            // Get the default date formatting
            else
            {
                defaultSpec = (DateFormattingSpec)FormattingDefaultSettings.appInstance().getDefaultFormattingSpec(fieldDataType);
            }
            editedField.setFormatting(defaultSpec);
            return defaultSpec;
        }
        else
        {
            return (DateFormattingSpec)editedField.getFormatting();
        }
    }

    private Widget getWrappedWidget()
    {
        // Depends on widgetProxy having been assigned before loadSubviews.
        return widgetProxy.widget;
    }

    public void addButtonArea()
    {
        buttonArea = new CPButtonAreaView(getContextId());
        // When the buttons change size, the whole dialog lays out again so the other views can
        // take up the remaining space.
        buttonArea.notifySizeChangedBlock = new ExecutionBlock() { public void invoke() { triggerLayout(); } };
        this.getView().addView(buttonArea);
    }

    /**
     * Builds the editable title from the edited field's display caption. Edits are routed to
     * titleChanged, which does nothing unless a subclass overrides it.
     */
    public void addEditableLabel()
    {
        (editableFieldTitle = new CPEditableTitle(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.fieldName), NativeEMLocalizeUtil.localize(EMLocalizationKeys.editFieldName), new ObjectBlock() { public void invoke(Object o) { titleChanged((String)o); } }, EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.editFieldName), NativeEMLocalizeUtil.localize(EMLocalizationKeys.done), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getDoneColorlessIcon())).setTitle(editedField.getDisplayCaption());
        editableFieldTitle.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
        this.getView().addView(editableFieldTitle);
    }

    public void addTabbedSettingsGrid()
    {
        gridView = new CPGridView(getContextId());

        // The grid has no header row, a one-unit separator scaled for screen density, and
        // selection by single cell.
        gridView.headerHeight = 0;
        gridView.rowSeparatorHeight = NativeUIUtility.utility().densify(1);
        gridView.selectionType = CPGridViewSelectionType.CELL;
        gridView.setScrollBarVisiblitity(false, true);
        // The helper is first given every row from createSettingTabs. displayGroup later narrows
        // it to the rows of the selected tab.
        dataSource = getDataSourceHelper();
        dataSource.setData(createSettingTabs());
        gridView.setDataSource(dataSource);
        this.getView().addView(gridView);
    }

    // calculated field created click handler
    private void calculatedFieldCreated(Object fieldData)
    {
        // Results that are not a VisualizationDataSpec are not stored. They still notify the
        // editor delegate, close the popup and refresh the grid.
        if (fieldData != null && (fieldData instanceof VisualizationDataSpec))
        {
            // for regular calculated fields
            // widget's data spec shouldn't be updated at this point
            // it should wait until user pushes main "Update" button
            updatedVisualizationSpec = (VisualizationDataSpec)fieldData;
        }
        if (editorDelegate != null)
        {
            editorDelegate.schemaChanged();
        }
        // Closes the popup by the id saved when showCalculatedFieldEditor opened it.
        CPPopupManager.manager(this.getContextId()).closePopup(calculatedFieldPopupId, true);
        refreshGrid(false);
    }

    // cancel click handler
    private void cancelDialog()
    {
        // Only category specs were snapshotted. For other spec types, any change already made to
        // the widget stays when the dialog closes.
        if (originalVisualizationSpec != null)
        {
            this.getWrappedWidget().updateVisualizationDataSpec(originalVisualizationSpec);
        }
        this.close();
    }

    /**
     * If groupId is not a key in tabs, the current rows are kept and the grid is simply redrawn.
     */
    public void displayGroup(String groupId)
    {
        dataSource.setAlwaysDisplaySectionHeaders(true);
        dataSource.setGroups(tabs);
        dataSource.setSelectedGroup(selectedTab);
        if (NativeDictionaryUtility.containsKey(tabs, groupId))
        {
            dataSource.setData((ArrayList)tabs.get(groupId));
        }
        gridView.updateData(true);
    }

	/**
	 * Returns the rows for the grid. It is called while loading and again whenever refreshGrid is
	 * asked to rebuild tabs.
	 */
	protected abstract ArrayList createSettingTabs();

    private FieldSettingsTabbedDSH getDataSourceHelper()
    {
        // Choosing a tab records it in selectedTab before showing it, so later refreshes stay on
        // that tab.
        FieldSettingsTabbedDSH helper = new FieldSettingsTabbedDSH(new CPGridViewColumnDefinition(getContextId()), new ObjectBlock() { public void invoke(Object o) { selectedTab = (String)o; displayGroup(selectedTab); } });
        return helper;
    }

    private ArrayList getSchema(WidgetWrapper widgetProxy)
    {
        return DataSpecHelper.getTabularFields(widgetProxy.widget.getDataSpec());
    }

    /**
     * Finds the editor section whose id matches the edited field's location. The code that follows
     * reads fieldSectionInfo, so a match is expected.
     */
    private void initializeVariables()
    {
        fieldSectionInfo = null;
        tabs = new HashMap();
        fieldSectionInfo = null;
        // Settings captured when the editor opened take precedence over the widget's current
        // settings when the sections are computed.
        VisualizationSettings vizSettings = widgetProxy.initialVisualizationSettings != null ? widgetProxy.initialVisualizationSettings : widgetProxy.widget.getVisualizationSettings();
        VisualizationDataSpec visSpec = widgetProxy.widget.getVisualizationDataSpec();
        if (visSpec != null)
        {
            ArrayList fieldSections = widgetProxy.widget.getVisualizationDataSpec().getSections(widgetProxy.widget.getDataSpec(), vizSettings);
            for (int i = 0; i < fieldSections.size(); i++)
            {
                VisualizationEditorSectionInfo section = (VisualizationEditorSectionInfo)fieldSections.get(i);
                if (section.getSectionId().equals(editedField.getLocation()))
                {
                    fieldSectionInfo = section;
                    break;
                }
            }
        }
        // Numeric aggregation is offered only when the section is not XMLA, the section allows it,
        // and the field is not calculated.
        isFieldAggregatable = !fieldSectionInfo.getIsXmla() && fieldSectionInfo.getNumericAggregationAllowed() && !isCalculatedField;
        // This uses fieldDataType, not the stored type. A DATE field opened with isNumeric true
        // has NUMBER here, so date aggregation is off.
        isDateAggregatable = !fieldSectionInfo.getIsXmla() && DashboardModelUtils.isDateBasedDataType(fieldDataType) && fieldSectionInfo.getDateAggregationAllowed() && !isCalculatedField;

        boolean numericFormattingSupported = true;
        boolean isXmla = widgetProxy.widget.getDataSpec().getIsXmla();
        // Only date-based types get a date spec and only NUMBER gets a number spec; otherwise null
        // is passed. The callbacks let the formatting rows refresh or rebuild the grid and react
        // to a change of number format type.
        fieldFormatting = (new RPEditorFormattingSupport(getContextId(), editedField, isXmla, (DashboardModelUtils.isDateBasedDataType(fieldDataType) ? getDateSpec() : null), getFieldNumberFormattingSpec(), fieldDefaultFormatting, numericFormattingSupported, new ExecutionBoolBlock() { public void invoke(boolean rebuildTabs) { refreshGrid(rebuildTabs); } }, new DoubleStringBlock() { public void invoke(String oldFormatType, String newFormatType) { updateFormatType(oldFormatType, newFormatType); } }));
        fieldFormatting.setDateAggregatable(isDateAggregatable);
    }

    /**
     * Only TabularColumnSpec fields count as pre-calculated. For them the calculated field editor
     * gets no section or visualization spec.
     */
    private boolean isPreCalculated(BaseColumnSpec field)
    {
        return (field instanceof TabularColumnSpec);
    }

    /**
     * When rebuildTabs is true, the full row list is regenerated first. selectTab then narrows the
     * grid back to the selected tab.
     */
    protected void refreshGrid(boolean rebuildTabs)
    {
        if (rebuildTabs)
        {
            dataSource.setData(createSettingTabs());
        }
        gridView.updateData(true);
        selectTab();
    }

    protected void selectTab()
    {
        if (selectedTab == null)
        {
            selectedTab = generalGroupId;
        }
        displayGroup(selectedTab);
    }

    /**
     * The format types arrive as serialized strings. Only whether the old one was CURRENCY matters
     * for the row update.
     */
    private void updateFormatType(String oldFormatType, String newFormatType)
    {
        DashboardNumberFormattingType oldFormat = DashboardEnumDeserialization.readNumberFormattingType(oldFormatType);
        DashboardNumberFormattingType newFormat = DashboardEnumDeserialization.readNumberFormattingType(newFormatType);
        updateFormatTypeRows(oldFormat == DashboardNumberFormattingType.CURRENCY, newFormat);
    }

    /**
     * Adds or removes the currency symbol row. Switching NUMBER to CURRENCY turns on the grouping
     * separator, refreshes so the symbol row exists, then animates inserting it. Switching
     * CURRENCY to PERCENT refreshes first and then animates removing the row.
     */
    private void updateFormatTypeRows(boolean oldIsCurrency, DashboardNumberFormattingType newFormat)
    {
        ArrayList rowsToUpdate = new ArrayList();
        if (oldIsCurrency)
        {
            refreshGrid(false);
        }
        else if (newFormat == DashboardNumberFormattingType.CURRENCY)
        {
            getNumberSpec().setShowGroupingSeparator(true);
            refreshGrid(false);
        }
        // A null path means the currency symbol row is not in the rows now shown, so no animation
        // runs.
        CPCellPath currencySymbolPath = dataSource.resolveCellPathForData(fieldFormatting.getCurrencySymbolInfo());
        if (currencySymbolPath != null)
        {
            rowsToUpdate.add(currencySymbolPath);
            // The expansion animation is anchored on the row just above the currency symbol row.
            CPGridRowExpansionAnimator animator = new CPGridRowExpansionAnimator(currencySymbolPath.rowIndex - 1);
            animator.completionBlock = new ExecutionBlock() { public void invoke() { refreshGrid(false); } };

            if (oldIsCurrency)
            {
                gridView.removeRows(rowsToUpdate, animator);
            }
            else
            {
                gridView.insertRows(rowsToUpdate, animator);
            }
        }
        refreshGrid(false);
    }

    /**
     * The closure object holds the values that the asynchronous metadata callbacks need. The
     * editor opens after provider metadata arrives, or right away with null metadata when there is
     * no data source or the lookup fails.
     */
    protected void showCalculatedFieldEditor(RPEditorSettingsBaseCell cell)
    {
        final CalculatedFieldEditorClosure closure = new CalculatedFieldEditorClosure();

        closure.isPrecalculated = isPreCalculated(editedField);
        closure.schema = getSchema(widgetProxy);
        closure.vizDataSpec = null;
        closure.section = null;
        if (!closure.isPrecalculated)
        {
            closure.section = fieldSectionInfo;
            // A clone is used, so the calculated field editor can add fields to its own spec
            // without changing the widget before the user confirms.
            closure.vizDataSpec = (VisualizationDataSpec)((IDashboardModelObject)this.getWrappedWidget().getVisualizationDataSpec()).clone();
            DashboardModelUtils.setTabularFields(closure.vizDataSpec, this.getWrappedWidget().getDataSpec());
        }
        closure.block = new ObjectBlock()
        {

            public void invoke(Object info)
            {
                ProviderMetadata metadata = (ProviderMetadata)info;
                // With no metadata, functions stays null and needAggregation is false.
                ArrayList functions = info == null ? null : widgetProxy.getSupportedCalculatedFunctions(metadata, closure.isPrecalculated);
                boolean needAggregation = metadata != null && !metadata.getServerSideAggregationOptional();
                RPCalcFieldEditorViewController viewController = new RPCalcFieldEditorViewController(dataClientFactory, (getContextId()), editedField, closure.schema, functions, needAggregation, closure.vizDataSpec, closure.section, new ObjectBlock()
                {

                    public void invoke(Object fieldData)
                    {
                        calculatedFieldCreated(fieldData);
                    }

                }, editorDelegate);
                viewController.setModalPresentationStyle(ViewControllerModalPresentationStyle.FULL_SCREEN);
                // The id is stored so calculatedFieldCreated can close this popup.
                calculatedFieldPopupId = CPPopupManager.showModalDialog(getView(), viewController, true);
            }

        };
        // Looks up the widget's data source by id in the dashboard's data source list.
        BaseDataSource source = DashboardDocumentUtils.getDataSource(widgetProxy._dashboard.getDataSources(), widgetProxy.widget.getDataSpec().getDataSourceItem().getDataSourceId());
        if (source != null)
        {
            MetadataProviderNativeClientFactory.metadataProviderNativeClient(getContextId(), source).getProviderMetadata(closure.block, new ObjectBlock()
            {

                public void invoke(Object info)
                {
                    // On a metadata error the editor still opens, through the same block with null
                    // metadata.
                    closure.block.invoke(null);
                }

            });
        }
        else
        {
            closure.block.invoke(null);
        }
    }

    /**
     * Holds state on an object so the anonymous callbacks in showCalculatedFieldEditor can read it
     * through the one final local variable.
     */
    class CalculatedFieldEditorClosure
    {
        public boolean isPrecalculated;
        public ArrayList schema;
        public VisualizationDataSpec vizDataSpec;
        public VisualizationEditorSectionInfo section;
        public ObjectBlock block;
    }

    /**
     * Shows the field's expression as the editor would render it, resolved against the same field
     * list the calculated field editor builds.
     */
    protected void setFunction(RPEditorSettingsInfo info)
    {
        ArrayList fieldList = RPCalcFieldEditorView.fieldList(isPreCalculated(editedField), editedField, getSchema(widgetProxy), fieldSectionInfo, (getWrappedWidget()).getVisualizationDataSpec());

        info.displayString = RPCalcFieldEditorUtility.getEditorExpression(editedField.getExpression(), fieldList);
    }

    /**
     * The serialized aggregation name is both the localization key for the label and the value
     * handed to the click block. The item is marked selected when value equals the current
     * aggregation.
     */
    private CPPopupListItem createAggregationListItem(DashboardAggregationType value, CancellableObjectBlock clickBlock, DashboardAggregationType selectValue, int rowHeight)
    {
        return new CPPopupListItem(getContextId(), null, 0, NativeEMLocalizeUtil.localize(DashboardEnumSerialization.writeAggregationType(value)), selectValue == value, (DashboardEnumSerialization.writeAggregationType(value)), rowHeight, clickBlock);
    }

    /**
     * Uses the stored type, so only NUMBER fields get nine choices: SUM, AVG, the three counts,
     * MIN, MAX, ST_DEV and VARIANCE. Any other type, including a date forced numeric, gets only
     * the three count choices.
     */
    protected void showAggregationPicker(RPEditorSettingsBaseCell cell)
    {
        ArrayList popupItems = new ArrayList();

        CancellableObjectBlock clickBlock = new CancellableObjectBlock()
        {

			@Override
			public boolean invoke(Object sender)
			{
                // The click block receives the serialized aggregation name, which
                // updateAggregation reads back into the enum.
                String selectedValue = (String)sender;
                updateAggregation(selectedValue);
                CPPopupManager.manager(getContextId()).closePopup(fieldOptionPopupId, false);
                return false;
			}

        };
        if (editedField.getType() == DashboardDataType.NUMBER)
        {
            popupItems.add(createAggregationListItem(DashboardAggregationType.SUM, clickBlock, editedField.getAggregation(), cell.getCurrentHeight()));
            popupItems.add(createAggregationListItem(DashboardAggregationType.AVG, clickBlock, editedField.getAggregation(), cell.getCurrentHeight()));
        }
        popupItems.add(createAggregationListItem(DashboardAggregationType.COUNT_ROWS, clickBlock, editedField.getAggregation(), cell.getCurrentHeight()));
        popupItems.add(createAggregationListItem(DashboardAggregationType.COUNT_NON_EMPTY, clickBlock, editedField.getAggregation(), cell.getCurrentHeight()));
        popupItems.add(createAggregationListItem(DashboardAggregationType.COUNT_DISTINCT, clickBlock, editedField.getAggregation(), cell.getCurrentHeight()));
        if (editedField.getType() == DashboardDataType.NUMBER)
        {
            popupItems.add(createAggregationListItem(DashboardAggregationType.MIN, clickBlock, editedField.getAggregation(), cell.getCurrentHeight()));
            popupItems.add(createAggregationListItem(DashboardAggregationType.MAX, clickBlock, editedField.getAggregation(), cell.getCurrentHeight()));
            popupItems.add(createAggregationListItem(DashboardAggregationType.ST_DEV, clickBlock, editedField.getAggregation(), cell.getCurrentHeight()));
            popupItems.add(createAggregationListItem(DashboardAggregationType.VARIANCE, clickBlock, editedField.getAggregation(), cell.getCurrentHeight()));
        }
        fieldOptionPopupId = cell.showCellPopup(popupItems);
    }

    /**
     * Hook for subclasses. The base class ignores title edits.
     */
    protected void titleChanged(String title) {}

    /**
     * Returns null unless the effective type is NUMBER, which also covers a field opened with
     * isNumeric true.
     */
    protected NumberFormattingSpec getFieldNumberFormattingSpec()
    {
        if (fieldDataType == DashboardDataType.NUMBER)
            return getNumberSpec();
        return null;
    }

    protected void openHelp()
    {
        RVUtility.utility(getContextId()).openHelpUrl(RVHelpConstants.fieldSettings);
    }

    /**
     * Label for the aggregation row: the localized serialized name of the edited field's
     * aggregation.
     */
    protected void setAggregation(RPEditorSettingsInfo info)
    {
        info.displayString = NativeEMLocalizeUtil.localize(DashboardEnumSerialization.writeAggregationType(editedField.getAggregation()));
    }

    /**
     * Parses the serialized name back into the enum and redraws without rebuilding tabs.
     */
    protected void updateAggregation(String value)
    {
        editedField.setAggregation(DashboardEnumDeserialization.readAggregationType(value));
        refreshGrid(false);
    }

    /**
     * Passes both the original and the edited field so the handler can match and replace the
     * original. A visualization spec is sent only if the calculated field editor produced one.
     * Default formatting settings are updated before the dialog closes.
     */
    protected void updateField()
    {
        if (fieldUpdatedHandler != null)
        {
            fieldUpdatedHandler.invoke(originalField, editedField);
        }
        if (dataSpecUpdatedHandler != null)
        {
            if (updatedVisualizationSpec != null)
            {
                dataSpecUpdatedHandler.invoke(updatedVisualizationSpec);
            }
        }
        fieldDefaultFormatting.update();
        close();
    }

    protected EscapeKeyCloseMode getEscapeKeyMode()
    {
        return EscapeKeyCloseMode.ASK;
    }

    /**
     * Confirming closes the dialog directly and, unlike cancelDialog, does not restore the
     * snapshotted visualization spec.
     */
    protected void askToClose()
    {
        CPPopupManager.ask(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.askToClose), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.yes), NativeEMLocalizeUtil.localize(EMLocalizationKeys.no), getCurrentTheme().getErrorColor().getNative(), null, new ObjectBlock() { public void invoke(Object o) { close(); } }, null);
    }

    /**
     * Called last in loadSubviews, after the title, grid and button area exist.
     */
    protected abstract void createAdditionalUIElements();

/**
 *   Performs layout of the subviews of the current view.
 * @param nWidth: the width of the view when this is being called 
 * @param nHeight: the height of the view when this is being called 
 */
    public void layoutSubviews(int nWidth, int nHeight)
    {
        super.layoutSubviews(nWidth, nHeight);
        // The base layout runs first, then the subclass positions the dialog's own views.
        layoutDialog(nWidth, nHeight);
    }

    protected abstract void layoutDialog(int nWidth, int nHeight);

/**
 *   Creates and initializes all the subviews to be shown inside this container. 
 */
    public void loadSubviews()
    {
        super.loadSubviews();
    	// The clone is taken before any editing, so cancelDialog can return the widget to this
    	// state.
    	if(this.widgetProxy.widget.getVisualizationDataSpec() instanceof CategoryVisualizationDataSpec)
			originalVisualizationSpec = (VisualizationDataSpec)(((CategoryVisualizationDataSpec)this.widgetProxy.widget.getVisualizationDataSpec()).clone());
        // Must run first: addTabbedSettingsGrid calls createSettingTabs, which subclasses may
        // build from fieldSectionInfo, fieldFormatting and the aggregation flags set here.
        initializeVariables();
        addEditableLabel();
        addTabbedSettingsGrid();
        addButtonArea();
        createAdditionalUIElements();
    }

/**
 * Called when the contents of this container are loaded and ready. 
 */
    public void viewDidLoad()
    {
        super.viewDidLoad();
        // The close button goes through cancelDialog, which restores the snapshot and closes
        // without asking for confirmation.
        this.addRightBarButtonItem(getCurrentTheme().createNavBarButton(null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock() { public void invoke(int x, int y) { cancelDialog(); } }));
        if (!SdkUtility.isEmbedded())
        {
            // The help button is added only when the SDK is not embedded.
            this.addRightBarButtonItem(getCurrentTheme().createNavBarButton(null, EMIcons.icons().getHelpIcon(), new PointExecutionBlock() { public void invoke(int x, int y) { openHelp(); } }));
        }
    }

	/** Gets whether this view controller should have a custom experience for how nav bars appear and behave. */
    protected boolean getCustomNavBarExeperience()
    {
        return true;
    }

	/** Gets a value indicating whether this object has a nav bar at its top. */
    public boolean getHasNavBar()
    {
        return true;
    }

    protected boolean getHasTitleIcon()
    {
        return true;
    }

}
