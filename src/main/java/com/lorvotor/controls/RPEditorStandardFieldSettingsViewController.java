/*
 * Drives the settings dialog for one dashboard field: it builds the general, formatting and
 * conditional-formatting tabs as lists of RPEditorSettingsInfo rows, each carrying an action block
 * that writes the user's choice back into the edited column spec and a setup block that reads it
 * for display. Pickers open cell popups whose selected string value is parsed back by an update
 * method, which then calls refreshGrid. Conditional-formatting rules live in the shared _cfSpec,
 * which is attached to the field when the tab is built and validated before updateField hands off
 * to the base class. Above the grid, a path strip shows either the XMLA location of the field,
 * loaded asynchronously, or its original field name, and layoutDialog stacks title, path, grid and
 * buttons.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Bound;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingDateRuleDefinition;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingDefinition;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingInputType;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingNumberRuleDefinition;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingRuleDefinition;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingStringRuleDefinition;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingStyle;
import com.lorvotor.reportplus.dashboardmodel.DashboardBandColorType;
import com.lorvotor.reportplus.dashboardmodel.DashboardBoundValueType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardNumericRuleOperator;
import com.lorvotor.reportplus.dashboardmodel.DashboardShapeType;
import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;
import com.lorvotor.reportplus.dashboardmodel.DashboardStringRuleOperator;
import com.lorvotor.reportplus.dashboardmodel.DashboardXmlaDimensionEnumType;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;

public class RPEditorStandardFieldSettingsViewController extends RPEditorFieldSettingsViewController {

    /**
     * Height of one line of secondary-size text, measured once in createAdditionalUIElements; it
     * serves as both the path strip height and the icon size of every path label, so it must be
     * set before any path label is created.
     */
    private int _calculatedPathHeight;
    /**
     * When true, createSettingTabs returns an empty general tab and builds none of the other tabs.
     */
    private boolean _isFilterCell;
    /**
     * Clipped container for the path labels; it is hidden when there is no field-name path to
     * show, and layoutDialog then reserves no height for it.
     */
    private CPView _pathContainer;
    /**
     * Path labels currently placed in _pathContainer, in left-to-right order; layoutPath sizes
     * them and updateFieldNamePath removes them from the container before replacing the list.
     */
    private ArrayList _pathLabels;
    /**
     * Keys of the formatting and conditional-formatting entries in tabs; each is put only when its
     * tab has at least one row.
     */
    public static String formattingGroupId = "GROUP-FORMATTING";
    public static String conditionalFormattingGroupId = "GROUP-CONDITIONAL-FORMATTING";
    private RPEditorSettingsView _bandsView;
    /**
     * Clone of a rule taken before the color/shape picker opens, compared by bandConfigClosed to
     * decide whether the grid needs a refresh.
     */
    private ConditionalFormattingRuleDefinition _preEditDefinition;
    /**
     * Conditional-formatting spec being edited, shared by every rule row, the limits row and
     * validation; addConditionalFormattingItems either takes it from the field or creates it and
     * attaches it to the field.
     */
    private ConditionalFormattingSpec _cfSpec;
    /**
     * Keeps validateMinAndMax from stacking several bound alerts while one is still open; reset
     * when that alert is dismissed.
     */
    private boolean _showingValidationPopup;

    public RPEditorStandardFieldSettingsViewController(String contextId,
                                                       IDataClientFactory dataClientFactory,
                                                       BaseColumnSpec spec,
                                                       boolean disablesOptionTabs,
                                                       DoubleObjectBlock onFieldChanged,
                                                       ObjectBlock selectDataColumnBlock,
                                                       boolean isFilterCell,
                                                       WidgetEditorDelegate editorDelegate) {
        // The filter-cell flag is stored only after the base constructor returns.
        super(contextId, dataClientFactory, spec, disablesOptionTabs, onFieldChanged, selectDataColumnBlock, editorDelegate);
        _isFilterCell = isFilterCell;
    }

    /**
     * Adds a centered accent button to the base button area; pressing it goes through this class's
     * updateField, so conditional-formatting validation always runs before the field is committed.
     */
    public void addButtonArea() {
        super.addButtonArea();

        final RPEditorStandardFieldSettingsViewController controller = this;
        updateFieldButton = buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.updateField),
                new PointExecutionBlock() {
                    @Override
                    public void invoke(int x, int y) {
                        controller.updateField();
                    }
                }, CPIconButtonStyle.ACCENT);
    }

    /**
     * Sets title and icon from the field data type, then builds the path strip. The line height is
     * measured before the path is loaded because createPathLabel sizes icons from
     * _calculatedPathHeight. XMLA fields load their path asynchronously via loadXmlaPath; other
     * fields get the field-name label synchronously.
     */
    protected void createAdditionalUIElements() {
        setTitleIcon(FiltersUtility.utility(getContextId()).getIconForDataType(this.fieldDataType));
        setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.fieldSettings));

        _pathContainer = new CPView(getContextId());
        _pathContainer.setClipToBounds(true);
        getView().addView(_pathContainer);

        // A single space measured at a width of padding20 gives the height of one line in the
        // secondary font.
        _calculatedPathHeight = measureTextHeight(" ", getCurrentTheme().getPadding20(), getCurrentTheme().getFontSizeSecondary(),
                getCurrentTheme().getRegularFont());

        if (this.displaysXmlaPath()) {
            this.loadXmlaPath();
        }
        else {
            this.updateFieldNamePath();
        }
    }
    /**
     * Rebuilds the tab map from scratch on each call, since tabs is cleared first. Rows are added
     * to the general tab only when the field and visualization allow them, for example sorting is
     * skipped for XMLA number fields and for measures in a tree map. The general tab is always
     * stored and returned; formatting and conditional-formatting tabs are stored only when
     * non-empty. selectTab runs after the map is complete.
     */
    protected ArrayList createSettingTabs() {
        //General
        ArrayList generalTab = new ArrayList();
        ArrayList formattingTab = new ArrayList();
        ArrayList conditionalFormattingTab = new ArrayList();

        tabs.clear();

        // Filter cells get no settings at all: the tabs map stays empty and an empty list is
        // returned.
        if (_isFilterCell) {
            return generalTab;
        }

        final RPEditorStandardFieldSettingsViewController controller = this;
        //Function
        if (this.isCalculatedField) {
            RPEditorSettingsInfo calculatedFieldFunctionCell = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.function,
                    EMLocalizationKeys.general,
                    RPEditorSettingsDisplayValueType.STRING1,
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object object) {
                            controller.showCalculatedFieldEditor((RPEditorSettingsBaseCell)object);
                        }
                    },
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object o) {
                            setFunction((RPEditorSettingsInfo)o);
                        }
                    });
            calculatedFieldFunctionCell.triggerIcon = EMIcons.icons().getEditIcon();
            generalTab.add(calculatedFieldFunctionCell);
        }

        // The axis-title row appears only when the field's location is an axis-bearing section for
        // this widget type, as decided by isAxisTitleLocationValidForWidgetType.
        if (this.widgetProxy != null && isAxisTitleLocationValidForWidgetType(this.editedField.getLocation(), this.widgetProxy.widgetType)) {
            RPEditorSettingsInfo axisTitleCell = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.axisTitle,
                    EMLocalizationKeys.general,
                    RPEditorSettingsDisplayValueType.TEXT_INPUT,
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object object) {
                            controller.userUpdatedAxisTitle((RPEditorSettingsInfo)object);
                        }
                    },
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object o) {
                            setupAxisTitle((RPEditorSettingsInfo)o);
                        }
                    });
            generalTab.add(axisTitleCell);
        }

        //Aggregation
        if (this.isFieldAggregatable) {
            RPEditorSettingsInfo aggregationFieldCell = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.aggregation,
                    EMLocalizationKeys.general,
                    RPEditorSettingsDisplayValueType.STRING1,
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object object) {
                            controller.showAggregationPicker((RPEditorSettingsBaseCell)object);
                        }
                    },
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object o) {
                            setAggregation((RPEditorSettingsInfo)o);
                        }
                    });
            generalTab.add(aggregationFieldCell);
        }


        //Fiscal Year Starts
        if (this.isDateAggregatable && this.fieldDataType != DashboardDataType.TIME) {
            RPEditorSettingsInfo fiscalYearFieldCell = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.fiscalYearInitialMonth,
                    EMLocalizationKeys.general,
                    RPEditorSettingsDisplayValueType.STRING1,
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object object) {
                            controller.showFiscalYearPicker((RPEditorSettingsBaseCell)object);
                        }
                    },
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object o) {
                            setFiscalYear((RPEditorSettingsInfo)o);
                        }
                    });
            generalTab.add(fiscalYearFieldCell);
        }

        boolean isXmla = widgetProxy.widget.getDataSpec().getIsXmla();
        //Sorting
        if (this.isSortingSupportedInVisualization() && (!isXmla || this.fieldDataType != DashboardDataType.NUMBER)) {
            RPEditorSettingsInfo sortingFieldCell = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.sorting,
                    EMLocalizationKeys.general,
                    RPEditorSettingsDisplayValueType.STRING1,
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object object) {
                            controller.showSortingPicker((RPEditorSettingsBaseCell)object);
                        }
                    },
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object object) {
                            controller.setSorting((RPEditorSettingsInfo)object);
                        }
                    });
            generalTab.add(sortingFieldCell);
            // Sort-by-caption only makes sense once a sort order is set, so the row is added only
            // for XMLA fields whose sorting is not NONE; updateSorting refreshes the grid so this
            // row appears or disappears as the order changes.
            if (isXmla && this.editedField.getSorting() != DashboardSortingType.NONE) {

                RPEditorSettingsInfo sortByCaptionCell = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.sortByCaption,
                        EMLocalizationKeys.general,
                        RPEditorSettingsDisplayValueType.BOOL,
                        new ObjectBlock() {
                            @Override
                            public void invoke(Object object) {
                                controller.updateSortByCaption((RPEditorSettingsInfo)object);
                            }
                        },
                        new ObjectBlock() {
                            @Override
                            public void invoke(Object object) {
                                controller.setSortByCaption((RPEditorSettingsInfo)object);
                            }
                        }
                );
                generalTab.add(sortByCaptionCell);
            }
        }

        // Sorting by another field is limited to plain (non-XMLA) dimension fields that are
        // neither numeric- nor date-aggregatable and already have a sort order.
        if (!this.isFieldAggregatable && !this.isDateAggregatable && !isXmla && this.editedField.getSorting() != DashboardSortingType.NONE) {
            if (this.editedField instanceof DimensionColumnSpec) {
                RPEditorSettingsInfo sortByFieldCell = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.sortByField,
                        EMLocalizationKeys.general,
                        RPEditorSettingsDisplayValueType.STRING1,
                        new ObjectBlock() {
                            @Override
                            public void invoke(Object object) {
                                controller.showSortByFieldPicker((RPEditorSettingsBaseCell)object);
                            }
                        },
                        new ObjectBlock() {
                            @Override
                            public void invoke(Object object) {
                                controller.setSortByField((RPEditorSettingsInfo)object);
                            }
                        });
                generalTab.add(sortByFieldCell);
            }
        }

        // Visibility can be toggled in grids, in sections that allow numeric aggregation, and for
        // calculated fields; elsewhere the row is omitted.
        if (this.widgetProxy.widgetType == VisualizationType.GRID ||
                this.fieldSectionInfo.getNumericAggregationAllowed() || this.isCalculatedField) {
            //Is Visible
            RPEditorSettingsInfo isVisibleCell = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.isVisible,
                    EMLocalizationKeys.general,
                    RPEditorSettingsDisplayValueType.BOOL,
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object object) {
                            controller.updateIsVisible((RPEditorSettingsInfo)object);
                        }
                    },
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object o) {
                            setIsVisible((RPEditorSettingsInfo)o);
                        }
                    });
            generalTab.add(isVisibleCell);
        }

        //Formatting
        this.fieldFormatting.addEditorItems(formattingTab, false, false, areChartOptionsSupportedByVisualization());

        //Conditional Formatting
        this.addConditionalFormattingItems(conditionalFormattingTab);

        tabs.put(RPEditorFieldSettingsViewController.generalGroupId, generalTab);
        if (formattingTab.size() > 0) {
            tabs.put(formattingGroupId, formattingTab);
        }

        if (conditionalFormattingTab.size() > 0) {
            tabs.put(conditionalFormattingGroupId, conditionalFormattingTab);
        }

        this.selectTab();

        return generalTab;
    }

    /**
     * Stacks the title, the optional path strip, the grid and the button area from top to bottom.
     * Worked example: with a title height of 40, padding3 of 3 and a path that needs 35, the grid
     * starts at y = 40 + 3 + 35 = 78 and gets height − buttonHeight − 78, while the buttons sit at
     * the bottom edge.
     */
    protected void layoutDialog(int width, int height) {
        // Side padding for the title and path is the standard settings-cell indent plus left edge,
        // so they line up with the text in the grid rows below.
        int sidePadding = this.getCurrentTheme().resolveItemGuide(RPEditorSettingsBaseCell.getDefaultItemSizingGuide()).getIndentPadding() +
                this.getCurrentTheme().resolveItemGuide(RPEditorSettingsBaseCell.getDefaultItemSizingGuide()).getLeftEdgePadding();

        int gridSidePadding = this.getCurrentTheme().resolvePaddingForModalGridContent(width);

        int buttonHeight = buttonArea.getCalculatedHeight(width);

        int contentPadding = this.getCurrentTheme().getPadding10();
        int editableFieldTitleHeight = 0;
        // The title view already sits contentPadding in from the left, so its inner padding is
        // reduced by that amount to keep its text on the same sidePadding line.
        editableFieldTitle.setPadding(sidePadding - contentPadding);
        editableFieldTitleHeight = editableFieldTitle.calculateSize(width  - (contentPadding * 2));
        this.getView().measureView(editableFieldTitle, contentPadding, 0, editableFieldTitle.getCalculatedWidth(), editableFieldTitleHeight);

        int pathHeight = editableFieldTitleHeight;
        // When the path container is hidden, pathHeight stays equal to the title height and the
        // grid starts right under the title.
        if (!_pathContainer.getIsHidden()) {
            pathHeight += this.getCurrentTheme().getPadding3();
            int layoutPathHeight = layoutPath(sidePadding, pathHeight, width - (sidePadding * 2));
            pathHeight += layoutPathHeight;
        }

        measureView(gridView, gridSidePadding, pathHeight, width - 2 * gridSidePadding,
                (height - buttonHeight - pathHeight));

        measureView(buttonArea, 0, height - buttonHeight, width, buttonHeight);
    }

    /**
     * Empty titles are ignored, so the caption is never cleared from here. A non-XMLA field
     * rebuilds its field-name path because that label depends on whether the caption differs from
     * the identifier; an XMLA path does not depend on the caption, so only a relayout is needed.
     */
    protected void titleChanged(String newFieldTitle) {
        if (!newFieldTitle.equals("")) {
            this.editedField.setUserCaption(newFieldTitle);
            this.editableFieldTitle.setTitle(newFieldTitle);
            if (!this.displaysXmlaPath()) {
                this.updateFieldNamePath();
            }
            else {
                this.layoutSubviews(this.getView().getCurrentWidth(), this.getView().getCurrentHeight());
            }

        }
    }

    /**
     * Blocks committing the field while any conditional-formatting rule lacks a value; the alert
     * is shown by validateConditionalFormatting.
     */
    protected void updateField() {
        if (!this.validateConditionalFormatting()) {
            return;
        }

        super.updateField();
    }

    /**
     * Adds nothing when the visualization, widget type and data type do not support conditional
     * formatting. Otherwise it adds, in order, the conditions header, the comparison and optional
     * limits rows for number fields, the "if value" header, one band row per rule and the new-rule
     * button. A field without a spec receives a new empty one with the RULES style straight away,
     * so the field carries a spec from the moment this tab is built.
     */
    private void addConditionalFormattingItems(ArrayList items) {

        final RPEditorStandardFieldSettingsViewController controller = this;

        if (!ConditionalFormattingManager.supportsConditionalFormatting(widgetProxy.widget.getVisualizationSettings(),
                widgetProxy.widgetType, this.fieldDataType)) {
            return;
        }

        if (editedField.getConditionalFormatting() == null) {
            this.createCFSpec();
            editedField.setConditionalFormatting(_cfSpec);
            _cfSpec.setFormattingStyle(ConditionalFormattingStyle.RULES);
        }
        else {
            _cfSpec = editedField.getConditionalFormatting();
        }

        RPEditorSettingsInfo cFConditionsText = RPEditorSettingsInfo.createButtonProperty(
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.cFSetConditions),
                null,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.conditionalFormatting),
                null,
                new ObjectBlock() {
                    @Override
                    public void invoke(Object o) {
                        setupCFConditionsHeader((RPEditorSettingsInfo)o);
                    }
                });
        items.add(cFConditionsText);

        if (this.fieldDataType == DashboardDataType.NUMBER) {
            RPEditorSettingsInfo cFComparisonListButton = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.comparisonType,
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.conditionalFormatting),
                    RPEditorSettingsDisplayValueType.STRING1,
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object object) {
                            controller.showComparisonList((RPEditorSettingsBaseCell)object);
                        }
                    },
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object o) {
                            setupComparison((RPEditorSettingsInfo)o);
                        }
                    });
            items.add(cFComparisonListButton);

            // The min/max limits row only appears in percentage comparison mode;
            // comparisonSelected refreshes the grid so it shows or hides when the mode changes.
            if (_cfSpec.getRuleInputType() == ConditionalFormattingInputType.PERCENTAGE) {
                String label = NativeEMLocalizeUtil.localize(EMLocalizationKeys.minValue);
                String min = NativeEMLocalizeUtil.localize(EMLocalizationKeys.limitsTooltip);

                ArrayList minValuePromptItems = new ArrayList();
                InteractionTrigger mainTrigger = new InteractionTrigger();
                mainTrigger.value = NativeEMLocalizeUtil.localize(
                        EMLocalizationKeys.minimumValue);
                minValuePromptItems.add(mainTrigger);

                String label2 = NativeEMLocalizeUtil.localize(EMLocalizationKeys.maxValue);
                String max = NativeEMLocalizeUtil.localize(EMLocalizationKeys.limitsTooltip);

                ArrayList maxValuePromptItems = new ArrayList();
                InteractionTrigger mainTrigger2 = new InteractionTrigger();
                mainTrigger2.value = NativeEMLocalizeUtil.localize(
                        EMLocalizationKeys.maximumValue);
                maxValuePromptItems.add(mainTrigger2);

                RPEditorSettingsInfo cFLimitsText = RPEditorSettingsInfo.createMinMaxProperty(EMLocalizationKeys.limits,
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.conditionalFormatting),
                        RPEditorSettingsDisplayValueType.MIN_MAX, label, min, minValuePromptItems,
                        label2, max, maxValuePromptItems,
                        new ObjectBlock() {
                            @Override
                            public void invoke(Object object) {
                                controller.cFLimitsChanged((RPEditorSettingsInfo)object);
                            }
                        },
                        new ObjectBlock() {
                            @Override
                            public void invoke(Object o) {
                                setupCFLimits((RPEditorSettingsInfo)o);
                            }
                        });
                items.add(cFLimitsText);
            }
        }

        RPEditorSettingsInfo cFIfValueHeader = RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.cFIfValue),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.conditionalFormatting),
                RPEditorSettingsDisplayValueType.HEADER,
                null,
                null);
        items.add(cFIfValueHeader);

        // Each rule row is bound to its position in the definitions list; that position is what
        // cFActionPerformed uses to delete the rule, so rows must be rebuilt after the list
        // changes.
        for (int index = 0; index < _cfSpec.getDefinitions().size(); index++) {
            // Each band keeps its own index for its action block
            final BandIndexHolder holder = new BandIndexHolder();
            holder.bandIndex = index;
            RPEditorSettingsInfo cFRuleCell = RPEditorSettingsInfo.createBandProperty(
                    null,
                    null,
                     NativeEMLocalizeUtil.localize(EMLocalizationKeys.conditionalFormatting),
                    RPEditorSettingsDisplayValueType.BAND,
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object object) {
                            controller.cFActionPerformed((RPConditionalFormattingEditorCell)object, holder.bandIndex);
                        }
                    },
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object o) {
                            setupBandValue((RPEditorSettingsInfo)o);
                        }
                    },
                    null);
            // Each band row points at the shared spec and at its own rule object, so edits made
            // inside the row change the rule in the spec directly.
            cFRuleCell.conditionalFormatting = _cfSpec;
            cFRuleCell.ruleDefinition = (ConditionalFormattingRuleDefinition)_cfSpec.getDefinitions().get(index);
            cFRuleCell.themeId = widgetProxy.themeId;
            items.add(cFRuleCell);
        }

        RPEditorSettingsInfo newCFConditionButton = RPEditorSettingsInfo.createButtonProperty(
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.cFNewRule),
                null,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.conditionalFormatting),
                new ObjectBlock() {

                    @Override
                    public void invoke(Object object) {
                        // The click may deliver either the row data itself or the button cell that
                        // holds it; both cases are reduced to the RPEditorSettingsInfo passed to
                        // cFNewRuleClicked.
                        RPEditorSettingsInfo cell = (RPEditorSettingsInfo)((object instanceof RPEditorSettingsInfo)
                                                                ? object : ((RPEditorSettingsButtonCell)object).getData());
                        controller.cFNewRuleClicked(cell);
                    }

                },
                new ObjectBlock() {
                    @Override
                    public void invoke(Object o) {
                        setupCFNewRule((RPEditorSettingsInfo)o);
                    }
                });

        items.add(newCFConditionButton);
    }

    /**
     * Returns true when there are no rules. Otherwise it checks rules in order and stops at the
     * first one without a usable value: a number rule whose value is the null double, or a string
     * rule whose value is null or "" unless its operator is EMPTY or NOT_EMPTY. Date rules are
     * never flagged. Example: rules [number 5, string "" with EQUALS] show one alert for the
     * second rule and return false.
     */
    private boolean validateConditionalFormatting() {

        if (_cfSpec == null || _cfSpec.getDefinitions() == null || _cfSpec.getDefinitions().size() == 0) {
            return true;
        }

        boolean shouldShowError = false;
        for (int index = 0; index < _cfSpec.getDefinitions().size(); index++) {
            ConditionalFormattingDefinition definition = (ConditionalFormattingDefinition)_cfSpec.getDefinitions().get(index);

            // The flag is reassigned for each rule; a true value returns at once, so a date rule
            // that follows a valid rule still sees false.
            if (definition instanceof ConditionalFormattingNumberRuleDefinition) {
                shouldShowError = NativeDataLayerUtility.isNullDouble(((ConditionalFormattingNumberRuleDefinition)definition).getValue());
            }
            else if (definition instanceof ConditionalFormattingStringRuleDefinition) {
                ConditionalFormattingStringRuleDefinition stringRuleDefinition = (ConditionalFormattingStringRuleDefinition)definition;
                shouldShowError = stringRuleDefinition.getValue() == null || stringRuleDefinition.getValue().equals("");
                // Empty and not-empty tests need no comparison value, so a blank value is accepted
                // for them.
                if (stringRuleDefinition.getComparisonOperator() == DashboardStringRuleOperator.EMPTY ||
                    stringRuleDefinition.getComparisonOperator() == DashboardStringRuleOperator.NOT_EMPTY) {
                    shouldShowError = false;
                }
            }

            if (shouldShowError) {
                CPPopupManager.alert(this.getView(),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.cFValidationError),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.cFValidationErrorMessage),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                        null, null);
                return false;
            }
        }

        return true;
    }

    /**
     * True only when data charts are enabled, the field is a measure and the widget is one of the
     * listed cartesian chart types; any other widget type falls through the switch to false.
     */
    private boolean areChartOptionsSupportedByVisualization() {
        if (RVUtility.utility(getContextId()).dataChartsEnabled() &&
                this.editedField instanceof MeasureColumnSpec) {
            switch (this.widgetProxy.widgetType) {
                case AREA_CHART:
                case BAR_CHART:
                case COLUMN_CHART:
                case COMPOSITE_CHART:
                case LINE_CHART:
                case SPLINE_CHART:
                case SPLINE_AREA_CHART:
                case STACKED_AREA_CHART:
                case STACKED_BAR_CHART:
                case STACKED_COLUMN_CHART:
                case STEP_AREA_CHART:
                case STEP_LINE_CHART:
                case TIME_SERIES_CHART:
                    return true;
            }
        }

        return false;
    }

    /**
     * Refreshes the grid only when the picker changed something a band row displays: the legacy
     * band color for number rules, the icon, or the icon color. _preEditDefinition is a clone of
     * the same rule, which is why the number cast of it matches the cast of definition.
     */
    private void bandConfigClosed(ConditionalFormattingRuleDefinition definition) {
        boolean shouldUpdateGrid = false;
        if (definition instanceof ConditionalFormattingNumberRuleDefinition) {
            ConditionalFormattingNumberRuleDefinition numericRuleDefinition = (ConditionalFormattingNumberRuleDefinition)definition;
            ConditionalFormattingNumberRuleDefinition preEditNumberDef = (ConditionalFormattingNumberRuleDefinition)_preEditDefinition;

            if (numericRuleDefinition.getLegacyBandColorType() != preEditNumberDef.getLegacyBandColorType()) {
                shouldUpdateGrid = true;
            }
        }

        if (definition.getIcon() != _preEditDefinition.getIcon()) {
            shouldUpdateGrid = true;
        }

        // Covers both a color that was cleared and one that was set or changed; equals is only
        // called on the non-null current color.
        if ((definition.getIconColor() == null && _preEditDefinition.getIconColor() != null) ||
                (definition.getIconColor() != null && !definition.getIconColor().equals(_preEditDefinition.getIconColor()))) {
            shouldUpdateGrid = true;
        }

        if (shouldUpdateGrid) {
            this.refreshGrid(true);
        }
    }

    /**
     * Dispatches on the action string the band row left in its data: "delete" removes the rule at
     * the row's bound index, "icon" opens the color/shape picker, and any other value only
     * refreshes. The action is cleared in every branch so the same request is not handled twice.
     * Rows with no data or no pending action are ignored.
     */
    private void cFActionPerformed(RPConditionalFormattingEditorCell cell, int cellIndex) {
        RPEditorSettingsInfo cellData = (RPEditorSettingsInfo)cell.getData();
        if (cellData == null || cellData.modifyAction == null) {
            return;
        }

        if (cellData.modifyAction.equals("delete")) {
            _cfSpec.getDefinitions().remove(cellIndex);
            cellData.modifyAction = null;
            this.refreshGrid(true);
        }
        else if (cellData.modifyAction.equals("icon")) {
            this.showColorShapePicker(cell, cellIndex);
            cellData.modifyAction = null;
        }
        else {
            cellData.modifyAction = null;
            this.refreshGrid(true);
        }
    }

    /**
     * Appends a default rule matched to the field type and refreshes the grid. Number rules start
     * as "greater than 0" and string rules as "equals ''", both with no icon; date rules get no
     * operator or value here. All of them use the theme's green band color for the icon and the
     * current theme foreground as text color. Field types other than number, string, date and
     * date-time add nothing.
     */
    private void cFNewRuleClicked(RPEditorSettingsInfo cell) {
        ConditionalFormattingRuleDefinition definition = null;
        DashboardTheme theme = DashboardThemeManager.manager(getContextId()).getTheme(this.widgetProxy.themeId);
        if (this.fieldDataType == DashboardDataType.NUMBER) {

            ConditionalFormattingNumberRuleDefinition numberDefinition = new ConditionalFormattingNumberRuleDefinition();
            numberDefinition.setComparisonOperator(DashboardNumericRuleOperator.GREATER_THAN);
            int greenBandColor = VisualizationHelper.resolveBandColor(DashboardBandColorType.GREEN, theme);
            String greenBandHex = NativeColorUtility.convertColorIntToRGBHexString(greenBandColor);
            numberDefinition.setIconColor(greenBandHex);
            DashboardShapeType iconType = DashboardShapeType.NONE;
            if (this.widgetProxy.widgetType == VisualizationType.BAR_CHART ||
                    this.widgetProxy.widgetType == VisualizationType.COLUMN_CHART) {
                iconType = DashboardShapeType.NONE;
            }

            numberDefinition.setIcon(iconType);
            // A string rule starts with an empty value, so validateConditionalFormatting rejects
            // it until the user enters one.
            numberDefinition.setValue(0);
            definition = numberDefinition;
        }
        else if (this.fieldDataType == DashboardDataType.STRING1) {
            ConditionalFormattingStringRuleDefinition stringDefinition = new ConditionalFormattingStringRuleDefinition();
            stringDefinition.setComparisonOperator(DashboardStringRuleOperator.EQUALS);
            int greenBandColor = VisualizationHelper.resolveBandColor(DashboardBandColorType.GREEN, theme);
            String greenBandHex = NativeColorUtility.convertColorIntToRGBHexString(greenBandColor);
            stringDefinition.setIconColor(greenBandHex);
            stringDefinition.setIcon(DashboardShapeType.NONE);
            stringDefinition.setValue("");
            definition = stringDefinition;
        }
        else if (this.fieldDataType == DashboardDataType.DATE ||
                this.fieldDataType == DashboardDataType.DATE_TIME) {
            ConditionalFormattingDateRuleDefinition dateDefinition = new ConditionalFormattingDateRuleDefinition();
            int greenBandColor = VisualizationHelper.resolveBandColor(DashboardBandColorType.GREEN, theme);
            String greenBandHex = NativeColorUtility.convertColorIntToRGBHexString(greenBandColor);
            dateDefinition.setIconColor(greenBandHex);
            dateDefinition.setIcon(DashboardShapeType.NONE);
            definition = dateDefinition;
        }
        else
        {
            return;
        }
        definition.setForegroundColor(NativeColorUtility.convertColorIntToARGBHexString(this.getCurrentTheme().getForegroundColor().getColor()));
        this._cfSpec.getDefinitions().add(definition);

        // The button row keeps a reference to the rule just created and to the widget type.
        cell.ruleDefinition = definition;
        cell.displayVisualizationType = this.widgetProxy.widgetType;
        this.refreshGrid(true);
    }

    /**
     * Ignores bounds that fail validateMinAndMax and values equal to the current ones. An empty
     * (null) minimum becomes LOWEST_VALUE and an empty maximum HIGHEST_VALUE; a number becomes
     * NUMBER_VALUE. Example: min null, max 80 stores min as lowest with a null value and max as
     * the number 80. The raw values are stored even when null.
     */
    private void cFLimitsChanged(RPEditorSettingsInfo cell) {
        if (this.validateMinAndMax(cell.minValue, cell.maxValue)) {

            if (RPEditorSettingsInfo.areValuesEqual(_cfSpec.getMinimum().getValue(), cell.minValue) &&
                    RPEditorSettingsInfo.areValuesEqual(_cfSpec.getMaximum().getValue(), cell.maxValue)) {
                return;
            }

            if (NativeDataLayerUtility.isNull(cell.minValue)) {
                _cfSpec.getMinimum().setValueType(DashboardBoundValueType.LOWEST_VALUE);
            }
            else {
                _cfSpec.getMinimum().setValueType(DashboardBoundValueType.NUMBER_VALUE);
            }

            if (NativeDataLayerUtility.isNull(cell.maxValue)) {
                _cfSpec.getMaximum().setValueType(DashboardBoundValueType.HIGHEST_VALUE);
            }
            else {
                _cfSpec.getMaximum().setValueType(DashboardBoundValueType.NUMBER_VALUE);
            }

            _cfSpec.getMinimum().setValue(cell.minValue);
            _cfSpec.getMaximum().setValue(cell.maxValue);
            this.refreshGrid(false);
        }
    }

    /**
     * The string is the serialized input type written by showComparisonList. The grid refresh
     * passes true, as the other calls here that add or remove rows do, since the limits row
     * depends on PERCENTAGE.
     */
    private void comparisonSelected(String selectedCondition) {
        ConditionalFormattingInputType inputType = DashboardEnumDeserialization.readConditionalFormattingInputType(selectedCondition);
        _cfSpec.setRuleInputType(inputType);
        this.refreshGrid(true);
    }

    /**
     * Does nothing when a spec already exists. A new spec gets the input type matching the field
     * (date value for date and date-time, string value for strings, number value for numbers), an
     * empty rule list, and open bounds: lowest value for the minimum and highest value for the
     * maximum.
     */
    private void createCFSpec() {
        if (_cfSpec == null) {
            DashboardThemeManager.manager(getContextId()).getTheme(widgetProxy.themeId);
            _cfSpec = new ConditionalFormattingSpec();

            if (this.fieldDataType == DashboardDataType.DATE || this.fieldDataType == DashboardDataType.DATE_TIME) {
                _cfSpec.setRuleInputType(ConditionalFormattingInputType.DATE_VALUE);
            }
            if (this.fieldDataType == DashboardDataType.STRING1) {
                _cfSpec.setRuleInputType(ConditionalFormattingInputType.STRING_VALUE);
            }

            if (this.fieldDataType == DashboardDataType.NUMBER) {
                _cfSpec.setRuleInputType(ConditionalFormattingInputType.NUMBER_VALUE);
            }

            ArrayList<ConditionalFormattingDefinition> defaultDefinitions = new ArrayList<ConditionalFormattingDefinition>();

            _cfSpec.setDefinitions(defaultDefinitions);

            Bound minimumBound = new Bound();
            minimumBound.setValueType(DashboardBoundValueType.LOWEST_VALUE);
            _cfSpec.setMinimum(minimumBound);

            Bound maximumBound = new Bound();
            maximumBound.setValueType(DashboardBoundValueType.HIGHEST_VALUE);
            _cfSpec.setMaximum(maximumBound);
        }
    }

    /**
     * Builds a one-element path from the localized "original field name" text with "%@" replaced
     * by the identifier; as the only element it gets no separator, and the field-name flag keeps
     * it without the cube icon and without dimmed icon color.
     */
    private CPIconLabelButton createFieldNamePathLabel(String identifierCaption) {
        ArrayList mockPathItem = new ArrayList();
        mockPathItem.add(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.originalFieldName), "%@", identifierCaption));
        return this.createPathLabel(mockPathItem, 0, true);
    }

    private CPIconLabelButton createPathLabel(ArrayList path, int index) {
        return this.createPathLabel(path, index, false);
    }

    /**
     * Creates a disabled, text-only path segment for path[index]. Icons depend on the element
     * kind; text comes from plain strings and from caption-bearing XMLA elements, other kinds get
     * an empty string. Every segment but the last ends in " /", so a path ["Sales", dimension
     * element "Year"] renders "Sales /" then "Year". The instanceof chains are checked in order,
     * so a type matching an earlier branch never reaches the later ones.
     */
    private CPIconLabelButton createPathLabel(ArrayList path, int index, boolean isFieldNamePathLabel) {

        Object obj = path.get(index);
        CPIconLabelButton button = new CPIconLabelButton(this.getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.MINIMAL);
        button.setBackgroundColor(this.getCurrentTheme().getMainBackgroundColor().getNative());
        button.setFont(this.getCurrentTheme().getRegularFont());
        button.setOverrideFontSize(this.getCurrentTheme().getFontSizeSecondary());

        if (obj instanceof String) {
            // The first string in a path is the root and gets the cube group icon; later strings
            // get the folder icon. A field-name label is also a string at index 0, but it receives
            // a null icon.
            if (index == 0) {
                PathIcon icon = null;
                if (!isFieldNamePathLabel) {
                    icon = EMIcons.icons().getCubeGroupIcon(this.getContextId());
                }
                button.setIcon(icon);
            }
            else {
                button.setIcon(EMIcons.icons().getCubeFolderIcon());
            }
        }
        else if (obj instanceof XmlaDimension) {
            button.setIcon(EMIcons.icons().getCubeDimensionIcon(this.getContextId()));
        }
        else if (obj instanceof XmlaHierarchy) {
            XmlaHierarchy hierarchy = (XmlaHierarchy)obj;
            boolean isReportingHierarchy = DashboardModelUtils.isUserDefinedHierarchy(hierarchy);
            PathIcon icon = null;
            if (isReportingHierarchy) {
                icon = EMIcons.icons().getCubeHierarchyIcon();
            }
            else {
                // Hierarchies that are not user defined use the data-type icon: date for date
                // dimensions, string otherwise.
                icon = FiltersUtility.utility(this.getContextId()).getIconForDataType(
                        hierarchy.getDimensionType() == DashboardXmlaDimensionEnumType.DATE ?
                                DashboardDataType.DATE : DashboardDataType.STRING1);
            }
            button.setIcon(icon);
        }
        else if (obj instanceof XmlaMeasure) {
            button.setIcon(FiltersUtility.utility(this.getContextId()).getIconForDataType(DashboardDataType.NUMBER));
        }
        else if (obj instanceof XmlaDimensionElement) {
            XmlaDimensionElement element = (XmlaDimensionElement)obj;
            button.setIcon(
                    FiltersUtility.utility(this.getContextId()).getIconForDataType(element.getDimensionType() ==
                    DashboardXmlaDimensionEnumType.DATE ?
                    DashboardDataType.DATE : DashboardDataType.STRING1));
        }

        if (!isFieldNamePathLabel) {
            // Ordinary path icons are drawn at the theme's disabled opacity; the field-name label
            // keeps its default icon color.
            button.setIconColor(this.getCurrentTheme().getForegroundColorWithAlpha(this.getCurrentTheme().getDisabledOpacity()).getNative());
        }

        button.setOverrideIconSize(_calculatedPathHeight);

        String text = "";
        if (obj instanceof String) {
            text = (String)obj;
        }
        else if (obj instanceof XmlaDimensionElement) {
            text = ((XmlaDimensionElement)obj).getCaption();
        }
        else if (obj instanceof XmlaMeasure) {
            text = ((XmlaMeasure)obj).getCaption();
        }

        if (index < path.size() - 1) {
            text += " /";
        }

        // The segment is disabled so it cannot be clicked, while ignoring disabled opacity keeps
        // its text at full foreground color.
        button.setIgnoreDisabledOpacity(true);
        button.disable();
        button.setText(text);
        button.setColor(this.getCurrentTheme().getForegroundColor().getNative());

        return button;
    }

    /**
     * A null field stands for the "none" entry, which is selected only when no sort field is set.
     * A real field shows its label, or its name when it has no label, and is selected when its
     * name equals selectedFieldName. Example: selectedFieldName "Region" selects the field named
     * "Region" and leaves "none" unselected. The item's value is the field name, or null for
     * "none".
     */
    private CPPopupListItem createSortByFieldListItem(PointExecutionBlock onClick,
                                                      final Field field,
                                                      CancellableObjectBlock selectBlock,
                                                      String selectedFieldName,
                                                      int listItemHeight) {
        String label = field == null ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.none) :
                field.getFieldLabel() == null ? field.getFieldName() : field.getFieldLabel();

        boolean selected = field == null ? selectedFieldName == null : selectedFieldName != null && field.getFieldName() != null && field.getFieldName().equals(selectedFieldName);

        return new CPPopupListItem(this.getContextId(), onClick, 0, label, selected, field == null ? null : field.getFieldName(), listItemHeight, selectBlock);
    }

    /**
     * Label and value both come from the serialized sorting type: the label is its localized form
     * and the value is the raw string that updateSorting parses back.
     */
    private CPPopupListItem createSortingListItem(PointExecutionBlock onClick,
                                                  final DashboardSortingType type,
                                                  CancellableObjectBlock selectBlock,
                                                  DashboardSortingType selectedType,
                                                  int listItemHeight) {
        return new CPPopupListItem(this.getContextId(), onClick, 0,
                NativeEMLocalizeUtil.localize(DashboardEnumSerialization.writeSortingType(type)), type == selectedType,
                DashboardEnumSerialization.writeSortingType(type), listItemHeight, selectBlock);

    }

    /**
     * True when a dimension spec has an XMLA element or a measure spec has an XMLA measure; any
     * other spec type gets the field-name path instead.
     */
    private boolean displaysXmlaPath() {
        if (this.editedField instanceof DimensionColumnSpec) {
            return ((DimensionColumnSpec)this.editedField).getXmlaElement() != null;
        }
        else if (this.editedField instanceof MeasureColumnSpec) {
            return ((MeasureColumnSpec)this.editedField).getXmlaMeasure() != null;
        }


        return false;
    }

    /**
     * Returns the element that should end the XMLA path. A whole dimension returns null, so
     * updatePath appends nothing for it; other dimension elements and measures are returned as
     * they are.
     */
    private Object getXmlaElementForPath() {
        if (this.editedField instanceof DimensionColumnSpec) {
            XmlaDimensionElement xmlaElement = (XmlaDimensionElement)((DimensionColumnSpec)this.editedField).getXmlaElement();
            if (xmlaElement instanceof XmlaDimension) {
                return null;
            }
            return xmlaElement;

        }
        else if (this.editedField instanceof MeasureColumnSpec) {
            return ((MeasureColumnSpec)this.editedField).getXmlaMeasure();
        }

        return null;
    }

    /**
     * Measures in a tree map are the only case where sorting is withheld.
     */
    private boolean isSortingSupportedInVisualization() {
        boolean isCloudLimitation = (this.editedField instanceof MeasureColumnSpec) && this.widgetProxy.widgetType == VisualizationType.TREE_MAP;
        return !isCloudLimitation;
    }

    /**
     * Positions the path strip at (xOffset, yOffset) and returns the height it takes. With no
     * labels, the container becomes a square of padding40 × 1.25, centered on the line height,
     * which leaves room for a progress indicator while the XMLA path loads; if padding40 were 40
     * that square is 50. With labels, they are laid left to right at their natural widths and the
     * container width is capped at availableWidth, so a longer path is clipped. The returned
     * height is padding3 + line height + padding10 in both cases.
     */
    private int layoutPath(int xOffset, int yOffset, int availableWidth) {
        int pathLabelsCount = this._pathLabels == null ? 0 : this._pathLabels.size();

        int pathHeight = this._calculatedPathHeight;
        int topOffset = this.getCurrentTheme().getPadding3();
        int bottomOffset = this.getCurrentTheme().getPadding10();
        if (pathLabelsCount == 0) {
            int size = (int)((double)this.getCurrentTheme().getPadding40() * 1.25);
            int xOffset_ = xOffset;
            int yOffset_ = yOffset + topOffset + (int)((double)pathHeight * 0.5) - (int)((double)size * 0.5);

            this.getView().measureView(_pathContainer, xOffset_, yOffset_, size, size);
        }
        else {
            int totalPathWidth = 0;

            for (int i = 0; i < pathLabelsCount; i++) {
                CPIconLabelButton pathLabel = (CPIconLabelButton)_pathLabels.get(i);
                pathLabel.calculateSizeToFit();
                totalPathWidth += pathLabel.getCalculatedWidth();
            }

            int containerWidth = Math.min(totalPathWidth, availableWidth);

            this.getView().measureView(this._pathContainer, xOffset, yOffset + topOffset, containerWidth, pathHeight);

            int currentXOffset = 0;

            for (int i = 0; i < pathLabelsCount; i++) {
                CPIconLabelButton pathLabel = (CPIconLabelButton)_pathLabels.get(i);

                _pathContainer.measureView(pathLabel, currentXOffset, 0, pathLabel.getCalculatedWidth(), pathHeight);
                currentXOffset += pathLabel.getCalculatedWidth();
            }
        }

        return topOffset + pathHeight + bottomOffset;
    }

    /**
     * Starts an asynchronous lookup of the field's XMLA path and shows progress on the path
     * container until it completes. Dimensions ask for their element path through the data source
     * and schema version; measures ask for the measure path. On success the path is handed to
     * updatePath; on failure the error is logged and the strip is left without labels.
     */
    private void loadXmlaPath() {
        WidgetWrapper proxy = this.editorDelegate.getWidgetProxy();
        Widget widget = proxy.widget;
        BaseDataSourceItem dataSourceItem = widget.getDataSpec().getDataSourceItem();
        BaseDataSource dataSource = DashboardDocumentUtils.getDataSource(proxy._dashboard.getDataSources(), dataSourceItem.getDataSourceId());

        final RPEditorStandardFieldSettingsViewController controller = this;

        RPEditorXmlaSchema xmlaSchema = this.editorDelegate.getXmlaSchema();

        ProgressHelper.showProgress(_pathContainer);

        if (this.editedField instanceof DimensionColumnSpec) {
            xmlaSchema.getDimensionElementPath(dataSource,
                    dataSourceItem, widget.getXmlaDataSpec().getSchemaVersion(),
                    ((DimensionColumnSpec)this.editedField).getXmlaElement(),
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object path) {
                            ProgressHelper.hideProgress(controller._pathContainer, false);
                            controller.updatePath((ArrayList)path);
                        }
                    }, new ObjectBlock() {
                        @Override
                        public void invoke(Object error) {
                            ProgressHelper.hideProgress(controller._pathContainer, false);
                            LoggerFactory.getInstance().getLogger("Global").error("Error getting xmla path for {}: {}", controller.editedField.getIdentifier(), error);
                        }
                    });
        }
        else if (this.editedField instanceof MeasureColumnSpec) {
            xmlaSchema.getMeasurePath(
                    ((MeasureColumnSpec)this.editedField).getXmlaMeasure(),
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object path) {
                            ProgressHelper.hideProgress(controller._pathContainer, false);
                            controller.updatePath((ArrayList)path);
                        }
                    },
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object error) {
                            ProgressHelper.hideProgress(controller._pathContainer, false);
                            LoggerFactory.getInstance().getLogger("Global").error("Error getting xmla path for {}: {}", controller.editedField.getIdentifier(), error);
                        }
                    });
        }
    }

    /**
     * Measures height by laying out a throwaway label at the given width; the label is never added
     * to a view.
     */
    private int measureTextHeight(String text, int width, int fontSize, Typeface font) {
        CPLabel label = new CPLabel(this.getContextId());
        label.setFont(fontSize, font);
        label.setText(text);
        label.calculateSizeToFit(width);
        return label.getCalculatedHeight();
    }

    /**
     * Month values with no matching key show the localized "none" text, as
     * getFiscalYearStartMonthKey returns the none key for anything outside 2 to 12.
     */
    private void setFiscalYear(RPEditorSettingsInfo cell) {
        String stringKey = getFiscalYearStartMonthKey(this.editedField.getDateFiscalYearStartMonth());
        cell.displayString = NativeEMLocalizeUtil.localize(stringKey);
    }

    /**
     * The row shows visibility, which is the inverse of the stored hidden flag; updateIsVisible
     * inverts it back.
     */
    private void setIsVisible(RPEditorSettingsInfo cell) {
        cell.displayBool = !this.editedField.getIsHidden();
    }

    private void setSortByCaption(RPEditorSettingsInfo cell) {
        cell.displayBool = this.editedField.getSortByCaption();
    }

    /**
     * Looks the stored sort-field name up among the active fields of the tabular spec. When it is
     * missing or no longer active, "none" is shown; otherwise the field label is shown, or the raw
     * name when the field has no label.
     */
    private void setSortByField(RPEditorSettingsInfo cell) {
        TabularDataSpec spec = (TabularDataSpec)this.widgetProxy.widget.getDataSpec();

        ArrayList fields = DashboardModelUtils.getActiveFields(spec);

        String sortByFieldName = this.editedField.getSortByField();
        Field sortByField = sortByFieldName == null ? null : DashboardModelUtils.getField(fields, sortByFieldName);

        String sortyByFieldLabel = sortByFieldName;
        if (sortByField == null) {
            sortyByFieldLabel = NativeEMLocalizeUtil.localize(EMLocalizationKeys.none);
        }
        else if (sortByField.getFieldLabel() != null) {
            sortyByFieldLabel = sortByField.getFieldLabel();
        }

        cell.displayString = sortyByFieldLabel;
    }

    private void setSorting(RPEditorSettingsInfo cell) {
        String sortingString = NativeEMLocalizeUtil.localize(DashboardEnumSerialization.writeSortingType(this.editedField.getSorting()));
        cell.displayString = sortingString;
    }

    /**
     * Commits the typed title on the secondary action as well, so the axis title is written both
     * from the row's main action and from this one.
     */
    private void setupAxisTitle(RPEditorSettingsInfo cell) {
        cell.displayString = this.editedField.getAxis().getTitle();
        cell.displayHint = NativeEMLocalizeUtil.localize(EMLocalizationKeys.axisTitleHint);

        final RPEditorStandardFieldSettingsViewController controller = this;
        cell.secondaryActionBlock = new ObjectBlock() {
            @Override
            public void invoke(Object o) {
                controller.userUpdatedAxisTitle((RPEditorSettingsInfo)o);
            }
        };
    }

    /**
     * Prepares a band row for display. Rules with no icon get no selection icon and keep their
     * previous display color; others get the resolved color and shape. The row is told whether
     * comparisons are percentages, what operator text to show and which widget type it renders
     * for.
     */
    private void setupBandValue(RPEditorSettingsInfo cell) {
        DashboardTheme theme = DashboardThemeManager.manager(getContextId()).getTheme(this.widgetProxy.themeId);

        if (cell.ruleDefinition.getIcon() == DashboardShapeType.NONE) {
            cell.selectionIcon = null;
        }
        else {
            String colorCell = VisualizationHelper.resolveConditionalFormattingColorHex(cell.ruleDefinition, theme);
            cell.displayColor = NativeColorUtility.convertHexStringToColorInt(colorCell);
            cell.selectionIcon = VisualizationHelper.resolveConditionalFormattingShape(cell.ruleDefinition.getIcon());
        }

        cell.displayBool = _cfSpec.getRuleInputType() == ConditionalFormattingInputType.PERCENTAGE;
        cell.displayString = getRuleDefinitionOperatorString(cell);
        cell.displayVisualizationType = this.widgetProxy.widgetType;
        cell.featuresDelegate = this.featuresDelegate;
    }

    /**
     * Number and string rules show their operator text. A date rule prefers a custom date range,
     * then a custom rule, and only then its legacy rule type. Any other rule gets an empty string.
     */
    private String getRuleDefinitionOperatorString(RPEditorSettingsInfo cell) {
        if (cell.ruleDefinition instanceof ConditionalFormattingNumberRuleDefinition) {
            return VisualizationHelper.getNumericRuleOperatorString(((ConditionalFormattingNumberRuleDefinition)cell.ruleDefinition).getComparisonOperator());
        }
        else if (cell.ruleDefinition instanceof ConditionalFormattingStringRuleDefinition) {
            return VisualizationHelper.getStringRuleOperatorString(((ConditionalFormattingStringRuleDefinition)cell.ruleDefinition).getComparisonOperator());
        }
        else if (cell.ruleDefinition instanceof ConditionalFormattingDateRuleDefinition) {
            ConditionalFormattingDateRuleDefinition definition = (ConditionalFormattingDateRuleDefinition)cell.ruleDefinition;
            if (definition.getCustomDateRange() != null) {
                return FiltersUtility.getLocalizedTextForDateRange(definition.getCustomDateRange());
            }
            else if (definition.getCustomRule() != null) {
                return FiltersUtility.getLocalizedTextForDateRule(definition.getCustomRule());
            }
            return FiltersUtility.getLocalizedTextForLegacyDateRule(definition.getRuleType());
        }

        return "";
    }

    private void setupCFNewRule(RPEditorSettingsInfo cell) {
        cell.buttonStyle = CPIconButtonStyle.LINK;
        cell.displayIcon = EMIcons.icons().getPlusIcon();
    }

    /**
     * The conditions header is drawn as a button but given an empty click action.
     */
    private void setupCFConditionsHeader(RPEditorSettingsInfo cell) {
        cell.buttonStyle = CPIconButtonStyle.MINIMAL;
        cell.displayIcon = EMIcons.icons().getRulesIcon();
        cell.itemClickedAction = new ObjectBlock() {
            @Override
            public void invoke(Object o) {
                // No op - first val is header and can't do anything
            }
        };
    }

    /**
     * Creates any missing bound with its open default first, then shows open bounds
     * (lowest/highest) as empty values and numeric bounds as their stored number, which is the
     * reverse of cFLimitsChanged.
     */
    private void setupCFLimits(RPEditorSettingsInfo cell) {
        if (_cfSpec.getMinimum() == null) {
            _cfSpec.setMinimum(new Bound());
            _cfSpec.getMinimum().setValueType(DashboardBoundValueType.LOWEST_VALUE);
        }

        if (_cfSpec.getMaximum() == null) {
            _cfSpec.setMaximum(new Bound());
            _cfSpec.getMaximum().setValueType(DashboardBoundValueType.HIGHEST_VALUE);
        }

        cell.minValue = _cfSpec.getMinimum().getValueType() == DashboardBoundValueType.LOWEST_VALUE ? null : _cfSpec.getMinimum().getValue();
        cell.maxValue = _cfSpec.getMaximum().getValueType() == DashboardBoundValueType.HIGHEST_VALUE ? null : _cfSpec.getMaximum().getValue();
        cell.isDisabled = this.editedField.getConditionalFormatting() == null;
    }

    private void setupComparison(RPEditorSettingsInfo cell) {
        cell.displayString = VisualizationHelper.getConditionalFormattingInputTypeString(_cfSpec.getRuleInputType());
    }

    /**
     * Opens the icon picker for one band row. A clone of the rule is saved first, so
     * bandConfigClosed can compare against the state before the edit. The initial selection comes
     * from resolveIntFromCFShape and a chosen index goes through resolveCFShapeFromInt, so the
     * order of icons added to the list must match those two conversions. The holder lets the
     * anonymous block reach the rule.
     */
    private void showColorShapePicker(RPEditorSettingsBaseCell cell, final int currentBandIndex) {
        final RuleDefinitionHolder holder = new RuleDefinitionHolder();
        RPEditorSettingsInfo settings = (RPEditorSettingsInfo)cell.getData();
        holder.definition = settings.ruleDefinition;

        final int selectedIndex = VisualizationHelper.resolveIntFromCFShape(holder.definition.getIcon());

        _preEditDefinition = (ConditionalFormattingRuleDefinition)settings.ruleDefinition.clone();
        RVIconPicker.show(cell.getPopupRelativeView(),
                cell,
                new IntBlock() {

                    @Override
                    public void invoke(int selectedIconIndex) {
                        holder.definition.setIcon(VisualizationHelper.resolveCFShapeFromInt(selectedIconIndex));
                        bandConfigClosed(holder.definition);
                    }
                },
                new ListBlock() {
                    @Override
                    public void invoke(ArrayList selectableIcons) {
                        // The first entry is the "no icon" choice; the rest are the six shapes in
                        // a fixed order.
                        selectableIcons.add(EMIcons.icons().getNoIconIcon());
                        selectableIcons.add(VisualizationHelper.resolveConditionalFormattingShape(DashboardShapeType.CIRCLE));
                        selectableIcons.add(VisualizationHelper.resolveConditionalFormattingShape(DashboardShapeType.ARROW_UP));
                        selectableIcons.add(VisualizationHelper.resolveConditionalFormattingShape(DashboardShapeType.ARROW_RIGHT));
                        selectableIcons.add(VisualizationHelper.resolveConditionalFormattingShape(DashboardShapeType.ARROW_DOWN));
                        selectableIcons.add(VisualizationHelper.resolveConditionalFormattingShape(DashboardShapeType.ARROW_LEFT));
                        selectableIcons.add(VisualizationHelper.resolveConditionalFormattingShape(DashboardShapeType.DASH));
                    }
                }, selectedIndex);
    }

    /**
     * Offers exactly two comparison modes, percentage and number value, marking the current one as
     * selected. Each item's value is the serialized input type, which comparisonSelected
     * deserializes before the popup stored in fieldOptionPopupId is closed.
     */
    private void showComparisonList(RPEditorSettingsBaseCell cell) {
        ArrayList items = new ArrayList();

        final RPEditorStandardFieldSettingsViewController controller = this;
        CancellableObjectBlock selectBlock = new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                controller.comparisonSelected((String)object);
                CPPopupManager.manager(controller.getContextId()).closePopup(controller.fieldOptionPopupId, false);
                return false;
            }
        };

        CPPopupListItem percentageItem = new CPPopupListItem(this.getContextId(),
                null, 0,
                VisualizationHelper.getConditionalFormattingInputTypeString(ConditionalFormattingInputType.PERCENTAGE),
                this._cfSpec.getRuleInputType() == ConditionalFormattingInputType.PERCENTAGE,
                DashboardEnumSerialization.writeConditionalFormattingInputType(
                        ConditionalFormattingInputType.PERCENTAGE), cell.getCurrentHeight(), selectBlock);
        items.add(percentageItem);

        CPPopupListItem valueItem = new CPPopupListItem(this.getContextId(),
                null, 0,
                VisualizationHelper.getConditionalFormattingInputTypeString(ConditionalFormattingInputType.NUMBER_VALUE),
                this._cfSpec.getRuleInputType() == ConditionalFormattingInputType.NUMBER_VALUE,
                DashboardEnumSerialization.writeConditionalFormattingInputType(
                        ConditionalFormattingInputType.NUMBER_VALUE), cell.getCurrentHeight(), selectBlock);
        items.add(valueItem);

        this.fieldOptionPopupId = cell.showCellPopup(items);
    }

    /**
     * Lists months 1 to 12; createFiscalYearListItem decides which one is selected and which key
     * each item carries, and updateFiscalYear converts the chosen key back into a month.
     */
    private void showFiscalYearPicker(RPEditorSettingsBaseCell cell) {
        ArrayList items = new ArrayList();

        final RPEditorStandardFieldSettingsViewController controller = this;
        CancellableObjectBlock selectBlock = new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                controller.updateFiscalYear((String)object);
                CPPopupManager.manager(controller.getContextId()).closePopup(
                        controller.fieldOptionPopupId, false);
                return false;
            }
        };


        for (int i = 1; i <= 12; i++) {
            CPPopupListItem option = RPEditorStandardFieldSettingsViewController.createFiscalYearListItem(
                    this.getContextId(), i, selectBlock, this.editedField.getDateFiscalYearStartMonth(), cell.getCurrentHeight());
            items.add(option);
        }

        this.fieldOptionPopupId = cell.showCellPopup(items);
    }

    /**
     * The first item is "none", then every active field of the tabular spec except the edited
     * field itself, since a field cannot sort by itself. Field names are compared with equals, so
     * a field with a null name would throw here.
     */
    private void showSortByFieldPicker(RPEditorSettingsBaseCell cell) {
        ArrayList items = new ArrayList();

        final RPEditorStandardFieldSettingsViewController controller = this;
        CancellableObjectBlock selectBlock = new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                controller.updateSortByField((String)object);
                CPPopupManager.manager(controller.getContextId()).closePopup(
                        controller.fieldOptionPopupId, false);
                return false;
            }
        };


        TabularDataSpec spec = (TabularDataSpec)this.widgetProxy.widget.getDataSpec();

        ArrayList fields = DashboardModelUtils.getActiveFields(spec);

        int count = fields.size();

        items.add(createSortByFieldListItem(null, null, selectBlock, this.editedField.getSortByField(), cell.getCurrentHeight()));

        for (int i = 0; i < count; i++) {
            final Field field = (Field)fields.get(i);
            if (field.getFieldName().equals(this.editedField.getName())) {
                continue;
            }

            items.add(createSortByFieldListItem(null, field, selectBlock, this.editedField.getSortByField(), cell.getCurrentHeight()));
        }

        this.fieldOptionPopupId = cell.showCellPopup(items);
    }

    /**
     * Offers NONE, ascending and descending in that fixed order, with the field's current sorting
     * marked as selected.
     */
    private void showSortingPicker(RPEditorSettingsBaseCell cell) {
        ArrayList items = new ArrayList();

        final RPEditorStandardFieldSettingsViewController controller = this;
        CancellableObjectBlock selectBlock = new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                controller.updateSorting((String)object);
                CPPopupManager.manager(controller.getContextId()).closePopup(
                        controller.fieldOptionPopupId, false);
                return false;
            }
        };


        CPPopupListItem noSorting = createSortingListItem(null, DashboardSortingType.NONE, selectBlock, this.editedField.getSorting(), cell.getCurrentHeight());
        items.add(noSorting);

        CPPopupListItem ascendingSorting = createSortingListItem(null, DashboardSortingType.ASC, selectBlock, this.editedField.getSorting(), cell.getCurrentHeight());
        items.add(ascendingSorting);

        CPPopupListItem descendingSorting = createSortingListItem(null, DashboardSortingType.DESC, selectBlock, this.editedField.getSorting(), cell.getCurrentHeight());
        items.add(descendingSorting);


        this.fieldOptionPopupId = cell.showCellPopup(items);
    }

    /**
     * Removes the old labels from the container and starts a new list. The single field-name label
     * is shown only when the display caption is set and differs from the identifier, and the
     * container is hidden otherwise. Layout runs only once the view has a size; before that, the
     * first layout pass places the path.
     */
    private void updateFieldNamePath() {
        if (this._pathLabels != null && this._pathLabels.size() > 0) {
            int pathLabelsCount = this._pathLabels.size();
            for (int i = 0; i < pathLabelsCount; i++) {
                _pathContainer.removeView((CPViewBase)_pathLabels.get(i));
            }
        }

        this._pathLabels = new ArrayList();

        boolean showPath = this.editedField.getDisplayCaption() != null
                && !this.editedField.getDisplayCaption().equals(this.editedField.getIdentifier());
        _pathContainer.setIsHidden(!showPath);
        if (showPath) {
            CPIconLabelButton fieldNamePathLabel = createFieldNamePathLabel(this.editedField.getIdentifier());
            this._pathLabels.add(fieldNamePathLabel);
            _pathContainer.addView(fieldNamePathLabel);
        }

        if (this.getView().getCurrentWidth() > 0 && this.getView().getCurrentHeight() > 0) {
            this.layoutSubviews(this.getView().getCurrentWidth(), this.getView().getCurrentHeight());
        }
    }

    /**
     * The key is converted to a month number; the "none" key maps to 0, which
     * createFiscalYearListItem later shows as the first month.
     */
    private void updateFiscalYear(String stringKey) {
        this.editedField.setDateFiscalYearStartMonth(
                getFiscalYearStartMonthForKey(stringKey));

        this.refreshGrid(false);
    }

    private void updateIsVisible(RPEditorSettingsInfo cell) {
        this.editedField.setIsHidden(!cell.displayBool);
        this.refreshGrid(false);
    }

    /**
     * Appends the edited element when the loaded path does not already end in it, matched by
     * unique name, then builds one label per path entry in order. The added labels are placed in
     * the container, and layout runs only when the view already has a size.
     */
    private void updatePath(ArrayList path) {
        Object xmlaElementForPath = this.getXmlaElementForPath();

        if (xmlaElementForPath != null && !containsXmlaElement(path, xmlaElementForPath)) {
            path.add(xmlaElementForPath);
        }

        this._pathLabels = new ArrayList();

        int count = path.size();

        for (int i = 0; i < count; i++) {
            CPIconLabelButton label = this.createPathLabel(path, i);
            this._pathLabels.add(label);
            this._pathContainer.addView(label);
        }

        if (this.getView().getCurrentWidth() > 0 && this.getView().getCurrentHeight() > 0) {
            this.layoutSubviews(this.getView().getCurrentWidth(), this.getView().getCurrentHeight());
        }
    }

    private void updateSortByCaption(RPEditorSettingsInfo cell) {
        this.editedField.setSortByCaption(cell.displayBool);
        this.refreshGrid(false);
    }

    /**
     * The value is the field name from the picker, or null for "none", which clears the sort
     * field.
     */
    private void updateSortByField(String sortByFieldName) {
        this.editedField.setSortByField(sortByFieldName);
        this.refreshGrid(true);
    }

    /**
     * The grid refresh passes true because the sort-by-caption and sort-by-field rows depend on
     * whether sorting is NONE.
     */
    private void updateSorting(String sortingString) {
        DashboardSortingType sorting = DashboardEnumDeserialization.readSortingType(sortingString);
        this.editedField.setSorting(sorting);
        this.refreshGrid(true);
    }

    /**
     * The title is written straight into the axis with no grid refresh.
     */
    private void userUpdatedAxisTitle(RPEditorSettingsInfo cell) {
        this.editedField.getAxis().setTitle(cell.displayString);
    }

    /**
     * Bounds are valid when either one is null or the minimum is strictly below the maximum. Equal
     * bounds fail: min 10 with max 10 returns false. When a pair is rejected, at most one alert is
     * open at a time; dismissing it refreshes the grid so the rows show the stored bounds again
     * and allows the next alert.
     */
    protected boolean validateMinAndMax(Number min, Number max) {

        if (!NativeDataLayerUtility.isNull(min) && !NativeDataLayerUtility.isNull(max)) {
            if (NativeDataLayerUtility.unwrapDouble(min) >= NativeDataLayerUtility.unwrapDouble(max)) {
                if (!_showingValidationPopup) {
                    _showingValidationPopup = true;
                    final RPEditorStandardFieldSettingsViewController controller = this;
                    CPPopupManager.alertRich(this.getView(),
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidBounds),
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.maxMustBeGreaterThanMin),
                            null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null,
                            new ObjectBlock() {
                                @Override
                                public void invoke(Object o) {
                                    controller.refreshGrid(false);
                                    controller._showingValidationPopup = false;
                                }
                            });
                }
                return false;
            }
        }

        return true;
    }

    /**
     * Scatter and bubble charts allow axis titles only for x- and y-axis sections. Category
     * visualizations and composite charts allow them for any of the six listed sections. Every
     * other widget type returns false. The location is compared with equals, so it must not be
     * null.
     */
    private static boolean isAxisTitleLocationValidForWidgetType(String axisLocationValue, VisualizationType type) {
        String[] values = {VisualizationDataSpec.labelSection, VisualizationDataSpec.valuesSection,
                VisualizationDataSpec.chart1Section, VisualizationDataSpec.chart2Section,
                VisualizationDataSpec.xAxisSection, VisualizationDataSpec.yAxisSection};

        if (type == VisualizationType.SCATTER_CHART || type == VisualizationType.BUBBLE_CHART) {
            return axisLocationValue.equals(VisualizationDataSpec.xAxisSection) ||
                    axisLocationValue.equals(VisualizationDataSpec.yAxisSection);
        }
        else if (VisualizationHelper.isCategoryVisualization(type) || type == VisualizationType.COMPOSITE_CHART) {
            for (String value : values) {
                if (axisLocationValue.equals(value)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds one month entry for the fiscal-year picker. Month 1 maps to the "none" key, so the
     * first entry is labeled and valued as none. A current month outside 2 to 12, including the 0
     * stored for "none", is treated as 1, so that entry shows as selected. Example: current month
     * 0 with item month 1 gives selected true.
     */
    public static CPPopupListItem createFiscalYearListItem(String contextId,
                                                           int fiscalYearMonth,
                                                           CancellableObjectBlock selectBlock,
                                                           int currentFiscalYearMonth,
                                                           int listItemHeight) {
        // Months outside 2..12 count as the first month
        if (currentFiscalYearMonth < 2 || currentFiscalYearMonth > 12) {
            currentFiscalYearMonth = 1;
        }

        String stringKey = getFiscalYearStartMonthKey(fiscalYearMonth);

        return new CPPopupListItem(contextId, null, 0,
                NativeEMLocalizeUtil.localize(stringKey),
                fiscalYearMonth == currentFiscalYearMonth, getFiscalYearStartMonthKey(fiscalYearMonth), listItemHeight, selectBlock);

    }

    /**
     * Reverses getFiscalYearStartMonthKey for the keys February to December (2 to 12). A null key
     * or the "none" key returns 0, and any other unrecognized key returns 1.
     */
    public static int getFiscalYearStartMonthForKey(String key) {
        if (key == null || key.equals(EMLocalizationKeys.none)) {
            return 0;
        }
        if (key.equals(EMLocalizationKeys.february)) {
            return 2;
        }
        if (key.equals(EMLocalizationKeys.march)) {
            return 3;
        }
        if (key.equals(EMLocalizationKeys.april)) {
            return 4;
        }
        if (key.equals(EMLocalizationKeys.may)) {
            return 5;
        }
        if (key.equals(EMLocalizationKeys.june)) {
            return 6;
        }

        if (key.equals(EMLocalizationKeys.july)) {
            return 7;
        }
        if (key.equals(EMLocalizationKeys.august)) {
            return 8;
        }
        if (key.equals(EMLocalizationKeys.september)) {
            return 9;
        }
        if (key.equals(EMLocalizationKeys.october)) {
            return 10;
        }
        if (key.equals(EMLocalizationKeys.november)) {
            return 11;
        }
        if (key.equals(EMLocalizationKeys.december)) {
            return 12;
        }

        return 1;
    }

    /**
     * Months 2 to 12 map to their month keys; everything else, including 1, 0 and negative
     * numbers, maps to the "none" key.
     */
    public static String getFiscalYearStartMonthKey(int month) {
        switch (month) {
            case 2:
                return EMLocalizationKeys.february;
            case 3:
                return EMLocalizationKeys.march;
            case 4:
                return EMLocalizationKeys.april;
            case 5:
                return EMLocalizationKeys.may;
            case 6:
                return EMLocalizationKeys.june;
            case 7:
                return EMLocalizationKeys.july;
            case 8:
                return EMLocalizationKeys.august;
            case 9:
                return EMLocalizationKeys.september;
            case 10:
                return EMLocalizationKeys.october;
            case 11:
                return EMLocalizationKeys.november;
            case 12:
                return EMLocalizationKeys.december;
            default:
                return EMLocalizationKeys.none;
        }
    }

    /**
     * Reports whether the path already holds the element, matching by unique name, where
     * CPStringUtility.areStringsEqual decides equality. Path entries that are neither dimension
     * elements nor measures, such as folder strings, are skipped. An element of any other type, or
     * a null path, yields false.
     */
    private static boolean containsXmlaElement(ArrayList path, Object element) {
        String targetUniqueName;
        if (element instanceof XmlaDimensionElement) {
            targetUniqueName = ((XmlaDimensionElement) element).getUniqueName();
        }
        else if (element instanceof XmlaMeasure) {
            targetUniqueName = ((XmlaMeasure) element).getUniqueName();
        }
        else {
            return false;
        }


        int count = path == null ? 0 : path.size();

        for( int i = 0; i < count; i++ ) {
            Object obj = path.get( i );
            String uniqueName;

            if( obj instanceof XmlaDimensionElement ) {
                uniqueName = ((XmlaDimensionElement) obj).getUniqueName();
            }
            else if( obj instanceof XmlaMeasure ) {
                uniqueName = ((XmlaMeasure) obj).getUniqueName();
            }
            else {
                continue;
            }

            if( CPStringUtility.areStringsEqual(targetUniqueName, uniqueName) ) {
                return true;
            }
        }

        return false;
    }

    /**
     * Mutable holder so each band row's anonymous action block captures its own rule index.
     */
    class BandIndexHolder {
        public int bandIndex;
    }

    /**
     * Mutable holder that the picker's selection block reads the edited rule from.
     */
    class RuleDefinitionHolder {
        public ConditionalFormattingRuleDefinition definition;
    }
}
