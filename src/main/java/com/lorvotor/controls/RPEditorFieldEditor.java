/*
 * Shows the settings screen for one column of a dashboard widget, editing a private copy of the
 * column and handing the original and the edited copy back through a callback when the user
 * presses the update button. loadSubviews finds the widget section that matches the column's
 * location and works out which settings apply: aggregation, fiscal year, sorting, visibility,
 * formatting and conditional formatting. It then builds the title, the path strip, the grid and
 * the button area, and viewDidLoad fills the grid from resolveFieldData. Each grid row pairs a
 * block that copies the current value from the column into the row with a block that writes the
 * user's choice back. After a write the grid is refreshed or rebuilt. Option lists, band pickers
 * and the calculated field editor all report back into the same copy.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

import com.lorvotor.reportplus.dashboardmodel.BandBase;
import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Bound;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingBand;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.DIYVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardBandColorType;
import com.lorvotor.reportplus.dashboardmodel.DashboardBandType;
import com.lorvotor.reportplus.dashboardmodel.DashboardBoundValueType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardNumberFormattingType;
import com.lorvotor.reportplus.dashboardmodel.DashboardShapeType;
import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;
import com.lorvotor.reportplus.dashboardmodel.DashboardXmlaDimensionEnumType;
import com.lorvotor.reportplus.dashboardmodel.DateFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.SingleRowVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.TabularColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationEditorSectionInfo;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.FormattingDefaultSettings;
import com.lorvotor.reportplus.datalayer.FormattingDefaultSettingsBase;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;

import java.util.ArrayList;

public class RPEditorFieldEditor extends ViewControllerBase {
    /**
     * Boxes the band index so that the block run when the popup closes, created in
     * showColorShapePicker, can still read it after that method has returned.
     */
    class ColorShapePickerState {
        public int index;
    }

    /**
     * Carries what the calculated field editor needs across the asynchronous metadata fetch in
     * showCalculatedFieldEditor. section and vizDataSpec stay null for precalculated (tabular)
     * columns. block is the continuation, invoked with the metadata or with null.
     */
    class CalculatedFieldEditorState {
        public boolean isPrecalculated;
        public ArrayList schema;
        public VisualizationDataSpec vizDataSpec;
        public VisualizationEditorSectionInfo section;
        public ObjectBlock block;
    }

    /**
     * User-level formatting defaults handed to the formatting support. updateField calls update()
     * on them, so default changes made while editing are stored only when the field is applied.
     */
    FormattingDefaultSettingsBase _defaultSettings = FormattingDefaultSettings.userInstance();
    /**
     * The caller must assign this before loadSubviews runs. Section lookup, sorting rules, themes,
     * data specs and the calculated field schema are all read through it.
     */
    public WidgetWrapper widgetProxy;
    /**
     * The working copy that every setter writes to. For an RPDummyColumnSpec it is the caller's
     * own object; for any other column it is a clone, so leaving without updating does not change
     * the original.
     */
    BaseColumnSpec _field;
    /**
     * The column exactly as passed in. It is handed back to the update callback beside the edited
     * copy so the caller can find what to replace.
     */
    BaseColumnSpec _original;
    /**
     * Receives schemaChanged after a calculated field is created, opens the calculated field
     * editor context, and supplies the widget and XMLA schema for the path strip.
     */
    WidgetEditorDelegate _editorDelegate;
    /**
     * The column's type, or NUMBER when forceNumber was set. It drives the title icon, the
     * formatting specs passed to the formatting support, and whether conditional formatting rows
     * appear.
     */
    DashboardDataType _dataType;
    boolean _isCalculated;
    boolean _isFilterCell;
    VisualizationEditorSectionInfo _sectionInfo;
    /**
     * The working conditional formatting spec. It outlives the on/off switch: turning formatting
     * off only detaches it from _field, so the same bands and limits return when the switch is
     * turned on again.
     */
    ConditionalFormattingSpec _cfSpec;
    /**
     * Snapshot of a band taken when its picker opens. bandConfigClosed compares the band against
     * it, so only one band picker can be tracked at a time.
     */
    ConditionalFormattingBand _preEditBand;
    CPEditableTitle _editTitle;
    CPGridView _gridView;
    CPButtonAreaView _buttonArea;
    RPEditorSettingsDSH _dsh;
    RPEditorFormattingSupport _formattingSupport;
    RPEditorSettingsView _bandsView;
    /**
     * Id of whichever option list popup is open. Every list handler closes its popup through this
     * id, so showing a new list replaces it.
     */
    String _optionPopupId;
    /**
     * Set once in loadSubviews and read by resolveFieldData to decide whether the aggregation row
     * exists.
     */
    boolean _aggregatable;
    /**
     * Set once in loadSubviews. It gates the fiscal year row and selects the aggregation-based
     * default date format in getDateSpec.
     */
    boolean _dateAggregatable;
    /**
     * Called with (original, edited) by updateField; may be null, in which case nothing is
     * reported.
     */
    DoubleObjectBlock _updated;
    /**
     * Receives _updatedVisSpec from updateField, and only when the calculated field editor
     * produced one.
     */
    ObjectBlock _dataSpecUpdated;
    /**
     * The visualization data spec returned by the calculated field editor. It is kept until the
     * user applies the field.
     */
    VisualizationDataSpec _updatedVisSpec;
    CPView _pathContainer;
    /**
     * Labels currently added to _pathContainer, in display order. layoutPath reads it; null or
     * empty means no labels are shown.
     */
    ArrayList _pathLabels;
    /**
     * Height of one line of secondary text, measured in loadSubviews. It is used both as the path
     * label height and as the path icon size.
     */
    int _calculatedPathHeight;
    /**
     * Id of the modal calculated field editor, kept so calculatedFieldCreated can close it.
     */
    String _calcFieldPopupId;
    /**
     * Keeps validateMinAndMax from stacking a second alert while one is still on screen.
     */
    boolean _showingValidationPopup;

    /**
     * Stores the callbacks and prepares the working copy; no views are built here. forceNumber
     * changes only _dataType. _field keeps its own type, which showAggregationPicker still reads.
     */
    public RPEditorFieldEditor(BaseColumnSpec field,
            boolean forceNumber,
            boolean isListBased,
            DoubleObjectBlock updates,
            ObjectBlock dataSpecUpdates,
            boolean isFilterCell,
            WidgetEditorDelegate editorDelegate
            ) {

        // Dummy columns are edited in place. Every other column is cloned through
        // IDashboardModelObject, so edits stay local until updateField hands both objects back.
        if (field instanceof RPDummyColumnSpec) {
            _field = field;
        } else {
            _field = (BaseColumnSpec)((IDashboardModelObject)field).clone();
        }
        _editorDelegate = editorDelegate;

        _original = field;

        _dataType = _field.getType();
        if (forceNumber) {
            _dataType = DashboardDataType.NUMBER;
        }

        // Read from the column passed in. Calculated columns get a function row and never get
        // numeric or date aggregation.
        _isCalculated = field.getIsCalculated();

        _updated = updates;
        _dataSpecUpdated = dataSpecUpdates;

        _isFilterCell = isFilterCell;
    }

    /**
     * True for DATE, DATE_TIME and TIME. It is used only for _dateAggregatable; the choice of
     * formatting spec in loadSubviews uses DashboardModelUtils' own test.
     */
    private static boolean isDateBasedDataType(DashboardDataType dataType) {
        return dataType == DashboardDataType.DATE || dataType == DashboardDataType.DATE_TIME || dataType == DashboardDataType.TIME;
    }

    @Override
    protected boolean getCustomNavBarExeperience() {
        return true;
    }

    @Override
    protected EscapeKeyCloseMode getEscapeKeyMode() {
        return EscapeKeyCloseMode.ASK;
    }

    @Override
    protected void askToClose() {
        // Confirmation shown before closing. The one block passed here closes the editor without
        // calling updateField, so edits made to the clone are dropped.
        CPPopupManager.ask(this.getView(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.askToClose),
                null,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.yes),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.no),
                ThemeManager.theme().getErrorColor().getNative(),
                null,
                new ObjectBlock() {
                    @Override
                    public void invoke(Object item) {
                        close();
                    }
                },
                null);
    }

    @Override
    public boolean getHasNavBar() {
        return true;
    }

    @Override
    protected boolean getHasTitleIcon() {
        return true;
    }

    @Override
    public void loadSubviews() {
        super.loadSubviews();

        // Settings passed in through initialVisualizationSettings take precedence over the
        // widget's stored ones when the section list is built.
        _sectionInfo = null;

        // get the visualization settings
        VisualizationSettings settings = widgetProxy.initialVisualizationSettings != null ? widgetProxy.initialVisualizationSettings : widgetProxy.widget.getVisualizationSettings();

        // get the tabular sections for this widget
        ArrayList tabularSections = widgetProxy.widget.getVisualizationDataSpec().getSections(widgetProxy.widget.getDataSpec(), settings);
        // Linear search for the section whose id equals the column's location. The code after the
        // loop uses _sectionInfo without a null check, so such a section must exist. Numeric
        // aggregation needs a non-XMLA section that allows it and a non-calculated column. Date
        // aggregation needs a date-based type, a section that allows date aggregation, a
        // non-calculated column, and either a non-XMLA section or a Google Analytics widget. For
        // example, a non-calculated DATE column in a non-XMLA section that allows date aggregation
        // is date aggregatable.
        for (int i = 0; i < tabularSections.size(); i++) {
            VisualizationEditorSectionInfo section = (VisualizationEditorSectionInfo)tabularSections.get(i);

            if (section.getSectionId().equals(_field.getLocation())) {
                _sectionInfo = section;
                break;
            }
        }

        // is this field aggregatable for this visualization ?
        _aggregatable = _sectionInfo.getIsXmla() == false
            && _sectionInfo.getNumericAggregationAllowed() && _isCalculated == false;

        // is this field date aggregatable for this visualization ?
        _dateAggregatable = (_sectionInfo.getIsXmla() == false || widgetProxy.isGoogleAnalyticsWidget())
                && isDateBasedDataType(_dataType) && _sectionInfo.getDateAggregationAllowed() && _isCalculated == false;

        // formatting support for data type
        boolean isAnalytics = widgetProxy.widget.getDataSpec().getIsXmla();

        // The formatting support must be created after _dateAggregatable is set, because
        // getDateSpec reads that flag to choose its default. isAnalytics above comes from the
        // widget's data spec, not from the section.
        final RPEditorFieldEditor me = this;
        // A date spec is passed only for date-based types and a number spec only for NUMBER;
        // either getter may install a default spec on _field. The first block refreshes or
        // rebuilds the grid after a formatting edit. The second reports number format type
        // changes, so the currency symbol row can be animated in or out.
        _formattingSupport = new RPEditorFormattingSupport(_field, isAnalytics,
                DashboardModelUtils.isDateBasedDataType(_dataType) ? getDateSpec() : null,
                _dataType == DashboardDataType.NUMBER ? getNumberSpec() : null,
                _defaultSettings, true, new ExecutionBoolBlock() {
                    @Override
                    public void invoke(boolean updateData) {
                        me.refreshGrid(updateData);
                    }
                },
                new DoubleStringBlock() {
                    @Override
                    public void invoke(String oldValue, String newValue) {
                        me.updateFormatType(oldValue, newValue);
                    }
                });
        // Passed separately so the formatting rows know whether date aggregation formats apply.
        _formattingSupport.setDateAggregatable(_dateAggregatable);

        // field title edit field
        _editTitle = new CPEditableTitle(
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.fieldName),
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.editFieldName),
            new ObjectBlock() {
                @Override
                public void invoke(Object item) {
                    me.titleChanged((String)item);
                }
            },
                EMIcons.icons().getEditIcon(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.editFieldName),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.done),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
                EMIcons.icons().getDoneColorlessIcon());
        // The title shows the display caption. Edits go to titleChanged, which ignores an empty
        // string.
        _editTitle.setTitle(_field.getDisplayCaption());
        _editTitle.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        this.getView().addView(_editTitle);

        // field path
        _pathContainer = new CPView();
        // Clipping is needed because layoutPath limits the container to the available width while
        // each label keeps its natural width.
        _pathContainer.setClipToBounds(true);
        this.getView().addView(_pathContainer);

        // grid view
        _gridView = new CPGridView();
        _gridView.headerHeight = 0;
        _gridView.rowSeparatorHeight = 0;
        // Rows are one density-scaled pixel apart, with no header and no separators.
        _gridView.rowSpacing = NativeUIUtility.utility().densify(1);
        this.getView().addView(_gridView);

        // the button area view
        _buttonArea = new CPButtonAreaView();
        // The button area reports size changes so that layoutSubviews can move the grid's bottom
        // edge above it.
        _buttonArea.notifySizeChangedBlock = new ExecutionBlock() {
            @Override
            public void invoke() {
                me.triggerLayout();
            }
        };
        this.getView().addView(_buttonArea);

        // add center button
        _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.updateField), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                me.updateField();
            }
        }, CPIconButtonStyle.ACCENT);

        // height of one line of path text, used for the path labels and their icons
        _calculatedPathHeight = measureTextHeight(" ", ThemeManager.theme().getPadding20(), ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());

        // XMLA-backed columns get a folder and hierarchy path fetched asynchronously. Other
        // columns show only an original field name label, and only when the caption has been
        // renamed.
        if (displaysXmlaPath()) {
            loadXmlaPath();
        } else {
            updateFieldNamePath();
        }
    }

    @Override
    public void viewDidLoad() {
        super.viewDidLoad();

        final RPEditorFieldEditor me = this;

        // setup the data source
        _dsh = new RPEditorSettingsDSH();
        // Filter cells get an empty row list, so for them the grid shows no settings rows.
        _dsh.setData(_isFilterCell ? resolveFilterFieldData() : resolveFieldData());

        // handlers
        _dsh.sectionHeaderCellGenerator = new CreateCellBlock() {
                @Override
                public CPGridViewCellBase invoke(CPGridView gridView, CPCellPath cellPath) {
                    // Section headers are the only cells generated here. Each one gets
                    // setData(null) before it is returned.
                    CPGridViewCellBase cell = me.createSectionCell(gridView, cellPath);
                    cell.setData(null);
                    return cell;
                }
         };

        // apply the settings data source to the grid
        _gridView.setDataSource(_dsh);

        // The icon reflects _dataType, so a column forced to NUMBER shows the number icon.
        this.setTitleIcon(FiltersUtility.utility().getIconForDataType(_dataType));
        this.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.fieldSettings));


        // Create the right bar buttons
        this.addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock(){
            @Override
            public void invoke(int x, int y) {
                me.close();
            }
        }));
        
        // The help button is left out when the app runs embedded; the close button is always
        // added.
        if (!SdkUtility.isEmbedded()) {
            this.addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getHelpIcon(), new PointExecutionBlock(){
                @Override
                public void invoke(int x, int y) {
                    me.openHelp();
                }
            }));
        }
    }


    /**
     * Rebuilds the row list using the same choice between filter rows and field rows as
     * viewDidLoad. It is called from refreshGrid(true).
     */
    private void resolveGridData() {
        _dsh.setData(_isFilterCell ? resolveFilterFieldData() : resolveFieldData());
    }

    /**
     * Header cells are reused under identifier "s". Styling is applied only when a new cell is
     * created, while the localized section title is set on every call, so reused cells always show
     * the right title.
     */
    public CPGridViewCellBase createSectionCell(CPGridView gridView, CPCellPath cellPath) {
        CPGridViewItemSectionHeaderCell sectionCell = (CPGridViewItemSectionHeaderCell)gridView.dequeueReusableCellWithIdentifier("s");

        if (sectionCell == null) {
            sectionCell = new CPGridViewItemSectionHeaderCell(RPEditorSettingsBaseCell.getDefaultItemSizingGuide(), "s");

            // set the label properties for the cell
            sectionCell.setFont(ThemeManager.theme().getMediumFont());
            sectionCell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
            sectionCell.disable();
            sectionCell.setIgnoreDisabledOpacity(true);
            sectionCell.setCornerRadius(0);
        }

        // assign name and value
        String sectionKey = _dsh.resolveSectionKey(cellPath.sectionIndex);
        sectionCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(sectionKey));

        return sectionCell;
    }

    private void titleChanged(String newTitle) {
        // An empty title is ignored, so the caption cannot be cleared from here.
        if (!newTitle.equals("")) {
            _field.setUserCaption(newTitle);
            _editTitle.setTitle(newTitle);
            // Non-XMLA columns rebuild the path, because the original-name label depends on
            // whether the caption still differs from the identifier. An XMLA path does not depend
            // on the caption, so a relayout for the new title width is enough.
            if (displaysXmlaPath() == false) {
                updateFieldNamePath();
            } else {
                // relayout for the new title size
                layoutSubviews(this.getView().getCurrentWidth(), this.getView().getCurrentHeight());
            }
        }
    }

    /**
     * Applies the edit. The callbacks run before close(), so the caller already has both objects
     * when the screen goes away.
     */
    private void updateField() {
        if (_updated != null) {
            _updated.invoke(_original, _field);
        }

        // The data spec callback runs only after a calculated field edit produced a new
        // visualization spec; plain edits send nothing here.
        if(_dataSpecUpdated != null && _updatedVisSpec != null) {
            _dataSpecUpdated.invoke(_updatedVisSpec);
        }

        // User formatting defaults are stored only on apply, never on close.
        _defaultSettings.update();
        close();
    }

    /**
     * Filter cells have no settings rows; an empty list gives an empty grid.
     */
    private ArrayList resolveFilterFieldData() {
        return new ArrayList();
    }

    // settings rows for the field
    private ArrayList resolveFieldData() {
        // Rows are added in a fixed order: function, aggregation, fiscal year, sorting, sort by
        // caption, sort by field, visibility, the formatting rows, then the conditional formatting
        // group. Each createProperty call pairs a block run when the row is used with a block that
        // copies the current value from _field into the row.
        ArrayList data = new ArrayList();

        final RPEditorFieldEditor me = this;

        // calculated section
        if (_isCalculated) {
            RPEditorSettingsInfo function = RPEditorSettingsInfo.createProperty(
                    EMLocalizationKeys.function, EMLocalizationKeys.general, RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock() {
                        @Override
                        public void invoke(Object item) {
                            me.showCalculatedFieldEditor((RPEditorSettingsBaseCell)item);
                        }
                    }, new ObjectBlock() {
                        @Override
                        public void invoke(Object item) {
                            me.setFunction((RPEditorSettingsInfo)item);
                        }
                    });
            // The edit icon marks the function row as the entry to the calculated field editor.
            function.triggerIcon = EMIcons.icons().getEditIcon();

            data.add(function);
        }

        // aggregation section
        if (_aggregatable) {
            RPEditorSettingsInfo dataAggregation = RPEditorSettingsInfo.createProperty(
                    EMLocalizationKeys.aggregation, EMLocalizationKeys.general, RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock() {
                        @Override
                        public void invoke(Object item) {
                            me.showAggregationPicker((RPEditorSettingsBaseCell) item);
                        }
                    }, new ObjectBlock() {
                        @Override
                        public void invoke(Object item) {
                            me.setAggregation((RPEditorSettingsInfo)item);
                        }
                    });
            data.add(dataAggregation);
        }

        // TIME columns never get the fiscal year row, even when they are date aggregatable.
        if (_dateAggregatable && _dataType != DashboardDataType.TIME) {
            RPEditorSettingsInfo dataAggregation = RPEditorSettingsInfo.createProperty(
                    EMLocalizationKeys.fiscalYearInitialMonth, EMLocalizationKeys.general, RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock() {
                        @Override
                        public void invoke(Object item) {
                            me.showFiscalYearPicker((RPEditorSettingsBaseCell) item);
                        }
                    }, new ObjectBlock() {
                        @Override
                        public void invoke(Object item) {
                            me.setFiscalYear((RPEditorSettingsInfo)item);
                        }
                    });
            data.add(dataAggregation);
        }

        boolean isAnalytics = widgetProxy.widget.getDataSpec().getIsXmla();
        boolean isAnalyticsRealTime = widgetProxy.isGoogleAnalyticsWidget();

        // && binds tighter than ||. Sorting therefore appears when the visualization supports it
        // and the data is non-XMLA, or is a Google Analytics measure, or the type is not NUMBER.
        // For example, a NUMBER measure in an XMLA widget that is not Google Analytics fails all
        // three checks and gets no sorting row.
        if (isSortingSupportedInVisualization() && (!isAnalytics ||
            isAnalyticsRealTime && _field instanceof MeasureColumnSpec ||
            _dataType != DashboardDataType.NUMBER)) {

            RPEditorSettingsInfo sorting = RPEditorSettingsInfo.createProperty(
                    EMLocalizationKeys.sorting, EMLocalizationKeys.general, RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock() {
                        @Override
                        public void invoke(Object item) {
                            me.showSortingPicker((RPEditorSettingsBaseCell)item);
                        }
                    }, new ObjectBlock() {
                        @Override
                        public void invoke(Object item) {
                            me.setSorting((RPEditorSettingsInfo)item);
                        }
                    });
            data.add(sorting);

            // Sort by caption applies only to XMLA data outside Google Analytics, and only once a
            // direction is chosen. updateSorting rebuilds the rows, so this row appears or
            // disappears as soon as the sorting changes.
            if (isAnalytics && !isAnalyticsRealTime && _field.getSorting() != DashboardSortingType.NONE) {
                RPEditorSettingsInfo sortByCaption  = RPEditorSettingsInfo.createProperty(
                        EMLocalizationKeys.sortByCaption, EMLocalizationKeys.general, RPEditorSettingsDisplayValueType.BOOL, new ObjectBlock() {
                            @Override
                            public void invoke(Object item) {
                                me.updateSortByCaption((RPEditorSettingsInfo)item);
                            }
                        }, new ObjectBlock() {
                            @Override
                            public void invoke(Object item) {
                                me.setSortByCaption((RPEditorSettingsInfo)item);
                            }
                        });
                data.add(sortByCaption);
            }
        }

        // Sort by another field applies only to dimension columns in non-XMLA widgets that are
        // aggregatable in neither way and already have a sort direction.
        if (_aggregatable == false && _dateAggregatable == false &&
                isAnalytics == false && _field.getSorting() != DashboardSortingType.NONE
                && _field instanceof DimensionColumnSpec) {
            RPEditorSettingsInfo sortByField = RPEditorSettingsInfo.createProperty(
                    EMLocalizationKeys.sortByField, EMLocalizationKeys.general, RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock() {
                        @Override
                        public void invoke(Object item) {
                            me.showSortByFieldPicker((RPEditorSettingsBaseCell)item);
                        }
                    }, new ObjectBlock() {
                        @Override
                        public void invoke(Object item) {
                            me.setSortByField((RPEditorSettingsInfo)item);
                        }
                    });
            data.add(sortByField);
        }

        // Visibility can be toggled in sections that allow numeric aggregation, and for any
        // calculated column.
        if (_sectionInfo.getNumericAggregationAllowed() || _isCalculated) {
            RPEditorSettingsInfo isVisible = RPEditorSettingsInfo.createProperty(
                    EMLocalizationKeys.isVisible, EMLocalizationKeys.general, RPEditorSettingsDisplayValueType.BOOL, new ObjectBlock() {
                        @Override
                        public void invoke(Object item) {
                            me.updateIsVisible((RPEditorSettingsInfo)item);
                        }
                    }, new ObjectBlock() {
                        @Override
                        public void invoke(Object item) {
                            me.setIsVisible((RPEditorSettingsInfo)item);
                        }
                    });
            data.add(isVisible);
        }

        // formatting support
        _formattingSupport.addEditorItems(data, false, false);

        // conditional formatting
        if (_dataType == DashboardDataType.NUMBER) {

            // Conditional formatting is offered only for NUMBER columns, in grid visualizations
            // other than sparklines or in single row or DIY visualizations. By operator precedence
            // the test reads as (grid and not sparkline) or single row or DIY.
            if (widgetProxy.widget.getVisualizationSettings() instanceof GridVisualizationSettings &&
                !(widgetProxy.widget.getVisualizationSettings() instanceof SparklineVisualizationSettings) ||
                widgetProxy.widget.getVisualizationSettings() instanceof SingleRowVisualizationSettings ||
                widgetProxy.widget.getVisualizationSettings() instanceof DIYVisualizationSettings) {
                // enable conditional formatting
                RPEditorSettingsInfo enabled = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.enabled,
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.conditionalFormatting), RPEditorSettingsDisplayValueType.SWITCH, new ObjectBlock() {
                            @Override
                            public void invoke(Object item) {
                                me.updateCFEnabled((RPEditorSettingsInfo) item);
                            }
                        }, new ObjectBlock() {
                            @Override
                            public void invoke(Object item) {
                                me.setCFEnabled((RPEditorSettingsInfo) item);
                            }
                        });
                data.add(enabled);

                // reuse the field's spec or create a default one
                if (_field.getConditionalFormatting() == null) {
                    // createCFSpec does nothing while _cfSpec already exists, so a spec kept from
                    // an earlier rebuild survives while formatting is switched off.
                    createCFSpec();
                }
                else {
                    _cfSpec = _field.getConditionalFormatting();
                }

                // cf limits bounds
                String minLabel = NativeEMLocalizeUtil.localize(EMLocalizationKeys.minValue);
                // Both limit inputs use the limits tooltip as their caption. Each has one trigger
                // labeled with the localized minimum or maximum value.
                String caption = NativeEMLocalizeUtil.localize(EMLocalizationKeys.limitsTooltip);
                ArrayList minTrigger = new ArrayList();
                InteractionTrigger minTriggerValue = new InteractionTrigger();
                minTriggerValue.value = NativeEMLocalizeUtil.localize(EMLocalizationKeys.minimumValue);
                minTrigger.add(minTriggerValue);

                String maxLabel = NativeEMLocalizeUtil.localize(EMLocalizationKeys.maxValue);
                ArrayList maxTrigger = new ArrayList();
                InteractionTrigger maxTriggerValue = new InteractionTrigger();
                maxTriggerValue.value = NativeEMLocalizeUtil.localize(EMLocalizationKeys.maximumValue);
                maxTrigger.add(maxTriggerValue);

                // The limits row reads the bounds through setupCFLimits and writes them back
                // through cFLimitsChanged, which rejects a minimum that is not below the maximum.
                RPEditorSettingsInfo cfLimits = RPEditorSettingsInfo.createMinMaxProperty(
                        EMLocalizationKeys.limits, NativeEMLocalizeUtil.localize(EMLocalizationKeys.conditionalFormatting),
                        RPEditorSettingsDisplayValueType.MIN_MAX,
                        minLabel, caption, minTrigger, maxLabel, caption, maxTrigger,
                        new ObjectBlock() {
                            @Override
                            public void invoke(Object item) { me.cFLimitsChanged((RPEditorSettingsInfo)item); }
                        },
                        new ObjectBlock() {
                            @Override
                            public void invoke(Object item) { me.setupCFLimits((RPEditorSettingsInfo)item); }
                        });

                data.add(cfLimits);

                // comparison
                RPEditorSettingsInfo comparison = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.comparisonType,
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.conditionalFormatting), RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock() {
                            @Override
                            public void invoke(Object item) {
                                me.showComparisonList((RPEditorSettingsBaseCell) item);
                            }
                        }, new ObjectBlock() {
                            @Override
                            public void invoke(Object item) {
                                me.setupComparison((RPEditorSettingsInfo)item);
                            }
                        });
                data.add(comparison);

                // value limits
                String description = NativeEMLocalizeUtil.localize(EMLocalizationKeys.whenValueIsParam);
                // Three band rows follow, one for each band at indices 0, 1 and 2 in the spec. The
                // first is prefixed with the greater-or-equal sign. The second describes the range
                // between the two thresholds and has no change block. The third is prefixed with
                // the less-than sign.
                ArrayList triggers = new ArrayList();
                InteractionTrigger itrg = new InteractionTrigger("\u2265 ", null);
                triggers.add(itrg);
                RPEditorSettingsInfo bandValue = RPEditorSettingsInfo.createBandProperty(description,
                        triggers, NativeEMLocalizeUtil.localize(EMLocalizationKeys.conditionalFormatting),
                        RPEditorSettingsDisplayValueType.BAND, new ObjectBlock() {
                            @Override
                            public void invoke(Object item) {
                                me.showColorShapePicker((RPEditorSettingsBaseCell) item, 0);
                            }
                        }, new ObjectBlock() {
                            @Override
                            public void invoke(Object item) {
                                me.setupBandValue((RPEditorSettingsInfo) item, 0);
                            }
                        }, new ObjectBlock() {
                            @Override
                            public void invoke(Object item) {
                                me.bandValueChanged((RPEditorSettingsInfo)item, 0);
                            }
                        });
                data.add(bandValue);

                // The middle row joins both parameter descriptions, because its text is built from
                // two values in setupBandValue rather than from one editable number.
                description = description + " " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.whenValueAndParam);
                bandValue = RPEditorSettingsInfo.createBandProperty(description,
                        null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.conditionalFormatting),
                        RPEditorSettingsDisplayValueType.BAND, new ObjectBlock() {
                            @Override
                            public void invoke(Object item) {
                                me.showColorShapePicker((RPEditorSettingsBaseCell) item, 1);
                            }
                        }, new ObjectBlock() {
                            @Override
                            public void invoke(Object item) {
                                me.setupBandValue((RPEditorSettingsInfo) item, 1);
                            }
                        }, null);
                data.add(bandValue);

                description = NativeEMLocalizeUtil.localize(EMLocalizationKeys.whenValueIsParam);
                triggers = new ArrayList();
                itrg = new InteractionTrigger("< ", null);
                triggers.add(itrg);
                bandValue = RPEditorSettingsInfo.createBandProperty(description,
                        triggers,  NativeEMLocalizeUtil.localize(EMLocalizationKeys.conditionalFormatting),
                        RPEditorSettingsDisplayValueType.BAND, new ObjectBlock() {
                            @Override
                            public void invoke(Object item) {
                                me.showColorShapePicker((RPEditorSettingsBaseCell) item, 2);
                            }
                        }, new ObjectBlock() {
                            @Override
                            public void invoke(Object item) {
                                me.setupBandValue((RPEditorSettingsInfo) item, 2);
                            }
                        }, new ObjectBlock() {
                            @Override
                            public void invoke(Object item) {
                                // The bottom row edits band 1's value, since the lowest band has
                                // no threshold of its own. setupBandValue likewise shows band 1's
                                // value for row 2.
                                me.bandValueChanged((RPEditorSettingsInfo)item, 1);
                            }
                        });
                data.add(bandValue);
            }
        }

        return data;
    }

    /**
     * Only measure columns in a tree map lose sorting; every other combination supports it.
     */
    private boolean isSortingSupportedInVisualization() {

        boolean supported = true;

        if (_field instanceof MeasureColumnSpec) {
            if (widgetProxy.widgetType == VisualizationType.TREE_MAP) {
               supported = false;
            }
        }

        return supported;
    }

    /* formatting support methods */
    private NumberFormattingSpec getNumberSpec() {
        // Returns the column's number spec. When the column has none, the app's default NUMBER
        // spec is installed on _field, so it is saved with the field if the edit is applied.
        if (_field.getFormatting() == null) {
            NumberFormattingSpec dfs = (NumberFormattingSpec)FormattingDefaultSettings.appInstance().getDefaultFormattingSpec(DashboardDataType.NUMBER);
            _field.setFormatting(dfs);
            return dfs;
        } else {
            return (NumberFormattingSpec)_field.getFormatting();
        }
    }

    /**
     * The formatting is replaced whenever it is missing, is not a date spec, or has no date
     * format. Date aggregatable columns get a default built from the column name, type and date
     * aggregation; others take the app default for _dataType.
     */
    private DateFormattingSpec getDateSpec() {
        if (_field.getFormatting() == null || !(_field.getFormatting() instanceof DateFormattingSpec)
        || ((DateFormattingSpec)_field.getFormatting()).getDateFormat() == null) {
            DateFormattingSpec dfs = _dateAggregatable ?
                RPUIUtility.getDefaultDateAggregationFormattingSpec(_field.getName(), _dataType, _field.getDateAggregation(), true) :
                (DateFormattingSpec)FormattingDefaultSettings.appInstance().getDefaultFormattingSpec(_dataType);

            _field.setFormatting(dfs);
            return dfs;
        } else {
            return (DateFormattingSpec)_field.getFormatting();
        }
    }

    /**
     * Reacts to a change of number format type. Leaving currency removes the currency symbol row.
     * Entering currency turns grouping separators on and inserts that row. Any other change only
     * refreshes the grid.
     */
    private void updateFormatType(String oldValue, String newValue) {
        DashboardNumberFormattingType formatTypeOld = DashboardEnumDeserialization.readNumberFormattingType(oldValue);
        DashboardNumberFormattingType formatTypeNew = DashboardEnumDeserialization.readNumberFormattingType(newValue);
        boolean oldTypeCurrencyType = formatTypeOld == DashboardNumberFormattingType.CURRENCY;

        final RPEditorFieldEditor me = this;
        ArrayList list = new ArrayList();

        if (oldTypeCurrencyType == true) {
            // assumption is that we are not of currency type now
            this.refreshGrid();

            // remove symbol row
            CPCellPath path = _dsh.resolveCellPathForData(_formattingSupport.getCurrencySymbolInfo());

            // The symbol row's path was looked up in the old rows. setData now rebuilds the rows
            // without it, and the removal is animated.
            if (path != null) {
                list.add(path);
                _dsh.setData(this.resolveFieldData());

                // The animation is anchored on the row above the symbol row (rowIndex minus one).
                // Its completion refreshes the grid so every row shows current values.
                CPGridRowCollapseAnimator animator = new CPGridRowCollapseAnimator(path.rowIndex-1);
                animator.completionBlock = new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        me.rowAnimationCompleted();
                    }
                };
                _gridView.removeRows(list, animator);
            }
        }
        else if (formatTypeNew == DashboardNumberFormattingType.CURRENCY) {
            // Currency formatting switches grouping separators on before the rows are rebuilt, so
            // the new rows already show the separator setting.
            getNumberSpec().setShowGroupingSeparator(true);
            this.refreshGrid();

            // insert symbol row
            _dsh.setData(this.resolveFieldData());
            // Here the rows are rebuilt before the lookup, because the symbol row exists only in
            // the new data.
            CPCellPath path = _dsh.resolveCellPathForData(_formattingSupport.getCurrencySymbolInfo());

            if (path != null) {
                list.add(path);

                CPGridRowExpansionAnimator animator = new CPGridRowExpansionAnimator(path.rowIndex-1);
                animator.completionBlock = new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        me.rowAnimationCompleted();
                    }
                };

                _gridView.insertRows(list, animator);
            }
        }
        else {
            // handle just normal refresh for now
            this.refreshGrid();
        }
    }

    /**
     * Run when a row animation ends, so the rows left after the insert or removal redraw with
     * current values.
     */
    private void rowAnimationCompleted() {
        this.refreshGrid();
    }

    /**
     * Builds the default used when the column has no conditional formatting: green at 80 percent,
     * yellow at 50 percent, and red for the rest, with a lowest-value minimum and a highest-value
     * maximum. Only bands 0 and 1 carry thresholds. The editing methods address all three bands by
     * index, so this three-band layout is what they expect.
     */
    private void createCFSpec() {
        if (_cfSpec == null) {
            // create the cf vis spec
            _cfSpec = new ConditionalFormattingSpec();

            // bands
            ArrayList<ConditionalFormattingBand> bands = new ArrayList<>();
            _cfSpec.setBands(bands);

            // first band
            ConditionalFormattingBand band = new ConditionalFormattingBand();
            band.setColor(DashboardBandColorType.GREEN);
            band.setType(DashboardBandType.PERCENTAGE);
            band.setShape(DashboardShapeType.CIRCLE);
            band.setValue(80);
            bands.add(band);

            // second band
            band = new ConditionalFormattingBand();
            band.setColor(DashboardBandColorType.YELLOW);
            band.setType(DashboardBandType.PERCENTAGE);
            band.setShape(DashboardShapeType.CIRCLE);
            band.setValue(50);
            bands.add(band);

            // third band
            band = new ConditionalFormattingBand();
            // The red band gets no type and no value; the rows read its lower limit from band 1.
            band.setColor(DashboardBandColorType.RED);
            band.setShape(DashboardShapeType.CIRCLE);
            bands.add(band);

            Bound bound = new Bound();
            bound.setValueType(DashboardBoundValueType.LOWEST_VALUE);
            _cfSpec.setMinimum(bound);

            bound = new Bound();
            bound.setValueType(DashboardBoundValueType.HIGHEST_VALUE);
            _cfSpec.setMaximum(bound);
        }
    }

    /**
     * Adopts the column's own spec when it has one, and sets the switch on exactly when the column
     * carries conditional formatting.
     */
    private void setCFEnabled(RPEditorSettingsInfo obj) {
        if (_field.getConditionalFormatting() != null) {
            _cfSpec = _field.getConditionalFormatting();
        }
        obj.displayBool = _field.getConditionalFormatting() != null;
    }

    /**
     * Attaching or detaching _cfSpec is all the switch does. The other formatting rows set
     * isDisabled from _field's spec, so they grey out or come back on refresh.
     */
    private void updateCFEnabled(RPEditorSettingsInfo element) {
        ConditionalFormattingSpec cfSpec = element.displayBool ? _cfSpec : null;
        _field.setConditionalFormatting(cfSpec);
        this.refreshGrid();
    }

    /**
     * Shows band 0's type. Band 1 always matches it, because comparisonSelected sets both.
     */
    private void setupComparison(RPEditorSettingsInfo obj) {
        BandBase band = (BandBase)_cfSpec.getBands().get(0);
        String display = VisualizationHelper.getDashboardBandTypeString(band.getType());
        obj.displayString = display;
        obj.isDisabled = _field.getConditionalFormatting() == null;
    }

    /**
     * The chosen type applies to both threshold bands, so the pair is compared either by
     * percentage or by number value; band 2 is left alone.
     */
    private void comparisonSelected(String value) {
        DashboardBandType type = DashboardEnumDeserialization.readBandType(value);
        BandBase bandA = (BandBase)_cfSpec.getBands().get(0);
        BandBase bandB = (BandBase)_cfSpec.getBands().get(1);
        bandA.setType(type);
        bandB.setType(type);
        this.refreshGrid();
    }

    /**
     * Offers percentage and number value, with the entry matching band 0's type checked. The
     * handler applies the choice and closes the list through _optionPopupId.
     */
    private void showComparisonList(RPEditorSettingsBaseCell view) {
        BandBase band = (BandBase)_cfSpec.getBands().get(0);
        ArrayList options = new ArrayList();

        final RPEditorFieldEditor me = this;
        CancellableObjectBlock handler = new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                String key = (String)object;
                me.comparisonSelected(key);
                CPPopupManager.closePopup(_optionPopupId, false);
                return false;
            }
        };

        CPPopupListItem option = new CPPopupListItem(null,
        0,
        VisualizationHelper.getDashboardBandTypeString(DashboardBandType.PERCENTAGE),
        band.getType() == DashboardBandType.PERCENTAGE,
        DashboardEnumSerialization.writeBandType(DashboardBandType.PERCENTAGE),
        view.getCurrentHeight(),
        handler);
        options.add(option);

        option = new CPPopupListItem(null,
        0,
        VisualizationHelper.getDashboardBandTypeString(DashboardBandType.NUMBER_VALUE),
        band.getType() == DashboardBandType.NUMBER_VALUE,
        DashboardEnumSerialization.writeBandType(DashboardBandType.NUMBER_VALUE),
        view.getCurrentHeight(),
        handler);
        options.add(option);

        _optionPopupId = view.showCellPopup(options);
    }

    /**
     * Fills a missing bound with the open-ended types, then shows an open end as null so its input
     * appears empty. For example, a LOWEST_VALUE minimum and a NUMBER_VALUE maximum of 100 give
     * minValue null and maxValue 100.
     */
    private void setupCFLimits(RPEditorSettingsInfo item) {
        // if min is null, set bound to lowest value. if max is null, set bound to highest value
        if (_cfSpec.getMinimum() == null) {
            _cfSpec.setMinimum(new Bound());
            _cfSpec.getMinimum().setValueType(DashboardBoundValueType.LOWEST_VALUE);
        }

        if (_cfSpec.getMaximum() == null) {
            _cfSpec.setMaximum(new Bound());
            _cfSpec.getMaximum().setValueType(DashboardBoundValueType.HIGHEST_VALUE);
        }

        item.minValue = _cfSpec.getMinimum().getValueType() == DashboardBoundValueType.LOWEST_VALUE ?
            null : _cfSpec.getMinimum().getValue();
        item.maxValue = _cfSpec.getMaximum().getValueType() == DashboardBoundValueType.HIGHEST_VALUE ?
            null : _cfSpec.getMaximum().getValue();
        item.isDisabled = _field.getConditionalFormatting() == null;
    }

    /**
     * Rejects crossing limits and returns early when both inputs equal the stored values.
     * Otherwise an empty input becomes LOWEST_VALUE or HIGHEST_VALUE and a number becomes
     * NUMBER_VALUE. For example, an empty minimum and a maximum of 100 store a lowest-value
     * minimum and a numeric maximum of 100.
     */
    private void cFLimitsChanged(RPEditorSettingsInfo item) {
        if (validateMinAndMax(item.minValue, item.maxValue) == false) {
            return;
        }

        if(RPEditorSettingsInfo.areValuesEqual(_cfSpec.getMinimum().getValue(), item.minValue) == true &&
            RPEditorSettingsInfo.areValuesEqual(_cfSpec.getMaximum().getValue(), item.maxValue) == true) {
            // nothing changed
            return;
        }

        // set min bound
        if (NativeDataLayerUtility.isNull(item.minValue)) {
            _cfSpec.getMinimum().setValueType(DashboardBoundValueType.LOWEST_VALUE);
        }
        else {
            _cfSpec.getMinimum().setValueType(DashboardBoundValueType.NUMBER_VALUE);
        }

        // set max bound
        if (NativeDataLayerUtility.isNull(item.maxValue)) {
            _cfSpec.getMaximum().setValueType(DashboardBoundValueType.HIGHEST_VALUE);
        }
        else {
            _cfSpec.getMaximum().setValueType(DashboardBoundValueType.NUMBER_VALUE);
        }

        // update the vis spec with min and max values
        _cfSpec.getMinimum().setValue(item.minValue);
        // The values are stored even for open-ended bounds, where they are null, so setupCFLimits
        // reads them back consistently.
        _cfSpec.getMaximum().setValue(item.maxValue);
        this.refreshGrid();
    }

    /**
     * Passes when either side is null, since an open end cannot cross the other. Otherwise the
     * minimum must be strictly below the maximum: 10 and 10 fails, and so do 20 and 10. A failure
     * shows a single alert. Dismissing it refreshes the grid, which puts the stored value back in
     * place of the rejected input, and clears the flag.
     */
    protected boolean validateMinAndMax(Number minValue, Number maxValue) {
        if (NativeDataLayerUtility.isNull(minValue) ||
            NativeDataLayerUtility.isNull(maxValue)) {
            return true;
        } else if (NativeDataLayerUtility.unwrapDouble(minValue)
        >= NativeDataLayerUtility.unwrapDouble(maxValue)) {
            if (_showingValidationPopup == false) {
                _showingValidationPopup = true;

                final RPEditorFieldEditor me = this;
                CPPopupManager.alertRich(this.getView(),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidBounds),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.maxMustBeGreaterThanMin),
                        null,
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock() {
                    @Override
                    public void invoke(Object item) {
                        // redisplay the stored values
                        me.refreshGrid();
                        _showingValidationPopup = false;
                    }
                });
            }

            return false;
        }

        return true;
    }

    private void showColorShapePicker(RPEditorSettingsBaseCell view, int bandIndex) {
        final ColorShapePickerState state = new ColorShapePickerState();
        state.index = bandIndex;
        // The snapshot is a clone, taken because the bands view receives the live band and changes
        // it directly.
        _preEditBand = (ConditionalFormattingBand)(_cfSpec.getBands().get(state.index)).clone();
        _bandsView = new RPEditorBandsView(null, null, (BandBase)_cfSpec.getBands().get(state.index),
            DashboardThemeManager.getTheme(widgetProxy.themeId), true);

        int height = _bandsView.getContentHeight();
        int width = view.getCurrentWidth();

        final RPEditorFieldEditor me = this;

        // When the popup closes, bandConfigClosed compares the band with the snapshot to decide
        // whether the rows need redrawing.
        CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(CPPopupManager.showContentPopup(view.getPopupRelativeView(),
            view, _bandsView, width, height, CPPopupPosition.AUTO, null, null), new ExecutionBlock(){
            @Override
            public void invoke() {
                me.bandConfigClosed(state.index);
            }
        });
    }

    /**
     * Fills one band row. The row is disabled while formatting is off, takes its colour from the
     * dashboard theme, and shows a shape icon unless the shape is NONE. Row 0 shows band 0's type
     * and value, and row 2 shows band 1's type and value.
     */
    private void setupBandValue(RPEditorSettingsInfo item, int index) {
        BandBase band = (BandBase)_cfSpec.getBands().get(index);
        item.isDisabled = _field.getConditionalFormatting() == null;
        item.displayColor = VisualizationHelper.resolveBandColor(band.getColor(),
            DashboardThemeManager.getTheme(widgetProxy.themeId));

        if (band.getShape() == DashboardShapeType.NONE) {
            item.selectionIcon = null;
        }
        else {
            item.selectionIcon = VisualizationHelper.resolveConditionalFormattingShape(band.getShape());
        }

        if (index == 0) {
            item.displayBool = band.getType() == DashboardBandType.PERCENTAGE;
            item.displayNumeric = band.getValue();
        }
        else if (index == 1) {
            // The middle row shows two triggers: band 1's value with the greater-or-equal sign and
            // band 0's value with the less-than sign. With the defaults, these are built from 50
            // and 80 percent. Its numeric value is cleared because this row has nothing to edit.
            BandBase bd = (BandBase)_cfSpec.getBands().get(0);
            String value = "\u2265 " + VisualizationHelper.getBandValueString(band);
            ArrayList arr = new ArrayList();
            InteractionTrigger itrg = new InteractionTrigger(value, null);
            arr.add(itrg);

            value = "< " + VisualizationHelper.getBandValueString(bd);
            itrg = new InteractionTrigger(value, null);
            arr.add(itrg);

            item.displayTriggers = arr;
            item.displayNumeric = null;
        }
        else if (index == 2) {
            BandBase bd = (BandBase)_cfSpec.getBands().get(1);
            item.displayBool = bd.getType() == DashboardBandType.PERCENTAGE;
            item.displayNumeric = bd.getValue();
        }
    }

    /**
     * Band 0's value must stay above band 1's. With band 1 at 50, entering 40 for band 0 fails.
     * With band 0 at 80, entering 90 for band 1 fails. An unchanged value returns without a
     * refresh.
     */
    private void bandValueChanged(RPEditorSettingsInfo item, int index) {
        BandBase bandA = (BandBase)_cfSpec.getBands().get(0);
        BandBase bandB = (BandBase)_cfSpec.getBands().get(1);

        if (NativeDataLayerUtility.isNull(item.displayNumeric)) {
            // reset it to the old value, as null is not allowed
            _dsh.setData(this.resolveFieldData());
            // An empty value is not stored. Rebuilding the rows and refreshing puts the previous
            // value back on screen.
            this.refreshGrid();
            return;
        }

        if (index == 0) {
            if (validateMinAndMax(bandB.getValue(), item.displayNumeric) == false) {
                return;
            }

            if(RPEditorSettingsInfo.areValuesEqual(bandA.getValue(), item.displayNumeric) == true) {
                return;
            }

            bandA.setValue(item.displayNumeric);
        }
        else if (index == 1) {
            if (validateMinAndMax(item.displayNumeric, bandA.getValue()) == false) {
                return;
            }

            if(RPEditorSettingsInfo.areValuesEqual(bandB.getValue(), item.displayNumeric) == true) {
                return;
            }

            bandB.setValue(item.displayNumeric);
        }

        this.refreshGrid();
    }

    private void bandConfigClosed(int index) {
        ConditionalFormattingBand currentBand =
        _cfSpec.getBands().get(index);

        // A refresh is needed only when the colour or the shape differs from the snapshot; other
        // band changes do not trigger it here.
        boolean needsRefresh = currentBand.getColor() != _preEditBand.getColor() ? true : false;

        needsRefresh = needsRefresh ? true : (currentBand.getShape() != _preEditBand.getShape() ? true : false);

        if (needsRefresh) {
            this.refreshGrid();
        }
    }

    /* aggregation */
    private void setAggregation(RPEditorSettingsInfo info) {
        // The stored aggregation is shown by serializing it and localizing the resulting key.
        info.displayString = NativeEMLocalizeUtil.localize(DashboardEnumSerialization.writeAggregationType(_field.getAggregation()));
    }

    private void showAggregationPicker(RPEditorSettingsBaseCell view) {
        ArrayList options = new ArrayList();

        final RPEditorFieldEditor me = this;
        CancellableObjectBlock handler = new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                String key = (String)object;
                me.updateAggregation(key);
                CPPopupManager.closePopup(_optionPopupId, false);
                return false;
            }
        };

        // Sum, average, min, max, standard deviation and variance are listed only when the
        // column's own type is NUMBER. This check uses _field's type, so a column forced to NUMBER
        // by the constructor still gets only the count options.
        if (_field.getType() == DashboardDataType.NUMBER) {
            options.add(createAggregationListItem(DashboardAggregationType.SUM, handler, _field.getAggregation(), view.getCurrentHeight()));
            options.add(createAggregationListItem(DashboardAggregationType.AVG, handler, _field.getAggregation(), view.getCurrentHeight()));
        }
        // The three count aggregations are offered for every type.
        options.add(createAggregationListItem(DashboardAggregationType.COUNT_ROWS, handler, _field.getAggregation(), view.getCurrentHeight()));
        options.add(createAggregationListItem(DashboardAggregationType.COUNT_NON_EMPTY, handler, _field.getAggregation(), view.getCurrentHeight()));
        options.add(createAggregationListItem(DashboardAggregationType.COUNT_DISTINCT, handler, _field.getAggregation(), view.getCurrentHeight()));
        if (_field.getType() == DashboardDataType.NUMBER) {
            options.add(createAggregationListItem(DashboardAggregationType.MIN, handler, _field.getAggregation(), view.getCurrentHeight()));
            options.add(createAggregationListItem(DashboardAggregationType.MAX, handler, _field.getAggregation(), view.getCurrentHeight()));
            options.add(createAggregationListItem(DashboardAggregationType.ST_DEV, handler, _field.getAggregation(), view.getCurrentHeight()));
            options.add(createAggregationListItem(DashboardAggregationType.VARIANCE, handler, _field.getAggregation(), view.getCurrentHeight()));
        }

        _optionPopupId = view.showCellPopup(options);
    }

    /* fiscal year */
    private void setFiscalYear(RPEditorSettingsInfo info) {
        // The stored month goes through getFiscalYearStartMonthKey, so 0 or 1 both show as none.
        info.displayString = NativeEMLocalizeUtil.localize(getFiscalYearStartMonthKey(_field.getDateFiscalYearStartMonth()));
    }

    private void showFiscalYearPicker(RPEditorSettingsBaseCell view) {
        ArrayList options = new ArrayList();

        final RPEditorFieldEditor me = this;
        CancellableObjectBlock handler = new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                String key = (String)object;
                me.updateFiscalYear(key);
                CPPopupManager.closePopup(_optionPopupId, false);
                return false;
            }
        };

        // Builds twelve entries. Month 1 is labeled none, since getFiscalYearStartMonthKey has no
        // January key.
        for (int month = 1; month <= 12; month++) {
            options.add(createFiscalYearListItem(month, handler, _field.getDateFiscalYearStartMonth(), view.getCurrentHeight()));
        }

        _optionPopupId = view.showCellPopup(options);
    }

    // months outside 2..12 map to "none" (fiscal year starting in January)
    public static String getFiscalYearStartMonthKey(int month) {
        // Month 1 is not a case, so January shares the none key with 0 and with out-of-range
        // values such as 13.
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

    // null or "none" gives 0, unknown keys give 1
    public static int getFiscalYearStartMonthForKey(String key) {
        // Picking the first list entry sends the none key and stores 0, not 1. Both values display
        // and select the same entry.
        if (key != null && !key.equals(EMLocalizationKeys.none)) {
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
            // Any other non-null key, for example one not among the month keys, falls back to 1.
            return 1;
        }
        return 0;
    }

    private void updateAggregation(String key) {
        _field.setAggregation(DashboardEnumDeserialization.readAggregationType(key));
        this.refreshGrid();
    }

    private void updateDateAggregation(String key) {
        _field.setDateAggregation(DashboardEnumDeserialization.readDateAggregationType(key));
        this.refreshGrid();
    }

    /**
     * The key comes from a list item built by createFiscalYearListItem and is converted back to a
     * month number before storing.
     */
    private void updateFiscalYear(String key) {
        _field.setDateFiscalYearStartMonth(getFiscalYearStartMonthForKey(key));
        this.refreshGrid();
    }

    /**
     * The label is the localized serialized type. The serialized type itself is the item's key,
     * which updateAggregation reads back with readAggregationType.
     */
    private CPPopupListItem createAggregationListItem(DashboardAggregationType type, CancellableObjectBlock handler,
        DashboardAggregationType fieldType, int height) {

        CPPopupListItem option = new CPPopupListItem(null,
        0,
        NativeEMLocalizeUtil.localize(DashboardEnumSerialization.writeAggregationType(type)),
        fieldType == type,
        DashboardEnumSerialization.writeAggregationType(type),
        height,
        handler);
        return option;
    }

    private CPPopupListItem createDateAggregationListItem(DashboardDateAggregationType type, CancellableObjectBlock handler,
        DashboardDateAggregationType fieldType, int height) {

        CPPopupListItem option = new CPPopupListItem(null,
        0,
        NativeEMLocalizeUtil.localize(DashboardEnumSerialization.writeDateAggregationType(type)),
        fieldType == type,
        DashboardEnumSerialization.writeDateAggregationType(type),
        height,
        handler);
        return option;
    }

    public static CPPopupListItem createFiscalYearListItem(int month, CancellableObjectBlock handler, int currentMonth, int height) {
        // Normalises the stored month, so any value outside 2 to 12, such as 0, checks the January
        // entry labeled none. A stored 4 checks the April entry.
        int selectedMonth = currentMonth < 2 || currentMonth > 12 ? 1 : currentMonth;

        CPPopupListItem option = new CPPopupListItem(null,
        0,
        NativeEMLocalizeUtil.localize(getFiscalYearStartMonthKey(month)),
        month == selectedMonth,
        getFiscalYearStartMonthKey(month),
        height,
        handler);
        return option;
    }

    /* calc function section */
    private void setFunction(RPEditorSettingsInfo item) {
        // Builds the field list the calculated field editor would use, so that the stored
        // expression is shown in its editor form.
        ArrayList fields = RPCalcFieldEditorView.fieldList(isPreCalculated(_field),
            _field, getSchema(widgetProxy), _sectionInfo, widgetProxy.isGoogleAnalyticsWidget(), cloneVizSpec());

        item.displayString = RPCalcFieldEditorUtility.getEditorExpression(_field.getExpression(), fields);
    }

    /**
     * Tabular column specs count as precalculated; they get neither a section nor a visualization
     * spec in the editor.
     */
    private static boolean isPreCalculated(BaseColumnSpec field) {
        return field instanceof TabularColumnSpec;
    }

    /**
     * Returns a clone so the calculated field editor can change the spec without touching the
     * widget, or null when the widget has none.
     */
    private VisualizationDataSpec cloneVizSpec() {
        IDashboardModelObject baseSpec = (IDashboardModelObject) widgetProxy.widget.getVisualizationDataSpec();
        return baseSpec != null ? (VisualizationDataSpec)baseSpec.clone() : null;
    }

    /**
     * Gathers the state and fetches provider metadata when the widget's data source is found, then
     * continues in showCalculatedFieldEditorWithMetadata.
     */
    private void showCalculatedFieldEditor(RPEditorSettingsBaseCell view) {
        final CalculatedFieldEditorState state = new CalculatedFieldEditorState();
        state.isPrecalculated = isPreCalculated(_field);
        state.schema = RPEditorFieldEditor.getSchema(widgetProxy);
        state.vizDataSpec = null;
        state.section = null;

        if (!state.isPrecalculated) {
            state.section = _sectionInfo;
            state.vizDataSpec = cloneVizSpec();
        }

        final RPEditorFieldEditor me = this;

        state.block = new ObjectBlock() {
            @Override
            public void invoke(Object object) {
                me.showCalculatedFieldEditorWithMetadata( (ProviderMetadata)object, state );
                return;
            }
        };

        BaseDataSource ds = DashboardDocumentUtils.getDataSource(this.widgetProxy._dashboard.getDataSources(),
            widgetProxy.widget.getDataSpec().getDataSourceItem().getDataSourceId());

        // fetch provider metadata when the data source is known
        if (ds != null) {
            // A failed fetch continues with null metadata, so the editor still opens, just without
            // a function list.
            MetadataProviderNativeClientFactory.metadataProviderNativeClient(ds).getProviderMetadata(state.block, new ObjectBlock() {
                @Override
                public void invoke(Object object) {
                    state.block.invoke(null);
                }
            });
        }
        else {
            // Without a data source there is nothing to fetch, so the editor opens at once with
            // null metadata.
            state.block.invoke(null);
        }
    }

    private void showCalculatedFieldEditorWithMetadata(ProviderMetadata metadata, CalculatedFieldEditorState state) {
        // Without metadata no function list is passed and required is false. With metadata,
        // required is true when server-side aggregation is not optional.
        ArrayList calcFuncs = metadata == null ? null : widgetProxy.getSupportedCalculatedFunctions(metadata, state.isPrecalculated);
        boolean required = metadata != null && metadata.getServerSideAggregationOptional() == false;

        final RPEditorFieldEditor me = this;
        RPCalcFieldEditorViewController calcFieldEditor = new RPCalcFieldEditorViewController(_field,
            state.schema, calcFuncs, required, state.vizDataSpec,  state.section, new ObjectBlock() {
            @Override
            public void invoke(Object object) {
                me.calculatedFieldCreated(object);
            }
        }, _editorDelegate);

        calcFieldEditor.setModalPresentationStyle(ViewControllerModalPresentationStyle.FULL_SCREEN);
        // The id is kept so calculatedFieldCreated can close this full-screen modal.
        _calcFieldPopupId = CPPopupManager.showModalDialog(this.getView(), calcFieldEditor, true);
    }

    private static ArrayList getSchema(WidgetWrapper widgetProxy) {
        return DataSpecHelper.getTabularFields(widgetProxy.widget.getDataSpec());
    }

    private void calculatedFieldCreated(Object object) {
        // Only a VisualizationDataSpec result is kept, and only for later delivery by updateField;
        // any other result is ignored.
        if (object != null && object instanceof VisualizationDataSpec) {
            _updatedVisSpec = (VisualizationDataSpec)object;
        }

        // The delegate hears of the schema change before the modal closes, and the grid then
        // refreshes so the function row shows the new expression.
        if (_editorDelegate != null) {
            _editorDelegate.schemaChanged();
        }
        CPPopupManager.closePopup(_calcFieldPopupId, true);
        this.refreshGrid();
    }

    /* visibility */
    private void setIsVisible(RPEditorSettingsInfo item) {
        // The visibility switch shows the inverse of the column's hidden flag.
        item.displayBool = !_field.getIsHidden();
    }

    private void updateIsVisible(RPEditorSettingsInfo element) {
        // Turning the switch off stores hidden as true; the inversion mirrors setIsVisible.
        _field.setIsHidden(!element.displayBool);
        this.refreshGrid();
    }

    /* sort by caption */
    private void setSortByCaption(RPEditorSettingsInfo info) {
        // Shows the column's sort-by-caption flag as the switch state.
        info.displayBool = _field.getSortByCaption();
    }

    private void updateSortByCaption(RPEditorSettingsInfo element) {
        _field.setSortByCaption(element.displayBool);
        this.refreshGrid();
    }

    /* sorting */
    private void setSorting(RPEditorSettingsInfo sorting) {
        // The direction is shown by serializing it and localizing the resulting key.
        DashboardSortingType type = _field.getSorting();
        sorting.displayString = NativeEMLocalizeUtil.localize(DashboardEnumSerialization.writeSortingType(type));
    }

    /**
     * Offers none, ascending and descending, with the current direction checked.
     */
    private void showSortingPicker(RPEditorSettingsBaseCell view) {
        ArrayList options = new ArrayList();

        final RPEditorFieldEditor me = this;
        CancellableObjectBlock handler = new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                String key = (String)object;
                me.updateSorting(key);
                CPPopupManager.closePopup(_optionPopupId, false);
                return false;
            }
        };

        options.add(createSortingListItem(DashboardSortingType.NONE, handler, _field.getSorting(), view.getCurrentHeight()));
        options.add(createSortingListItem(DashboardSortingType.ASC, handler, _field.getSorting(), view.getCurrentHeight()));
        options.add(createSortingListItem(DashboardSortingType.DESC, handler, _field.getSorting(), view.getCurrentHeight()));

        _optionPopupId = view.showCellPopup(options);
    }

    private void updateSorting(String key) {
        _field.setSorting(DashboardEnumDeserialization.readSortingType(key));
        // Rebuilds the rows instead of only refreshing, because the sort by caption and sort by
        // field rows exist only while a direction is set.
        this.refreshGrid(true);
    }

    /**
     * Uses the serialized type both as the localization key for the title and as the value handed
     * back to updateSorting.
     */
    private  CPPopupListItem createSortingListItem(DashboardSortingType type, CancellableObjectBlock handler,
        DashboardSortingType fieldType, int height) {

        String title = NativeEMLocalizeUtil.localize(DashboardEnumSerialization.writeSortingType(type));
        String key = DashboardEnumSerialization.writeSortingType(type);

        CPPopupListItem option = new CPPopupListItem(null,
        0,
        title,
        type == fieldType,
        key,
        height,
        handler);
        return option;
    }

    /* sort by field */
    private void showSortByFieldPicker(RPEditorSettingsBaseCell view) {
        // Lists a none entry first, then one entry per active field of the widget. The cast means
        // the widget's data spec must be a TabularDataSpec.
        ArrayList options = new ArrayList();

        final RPEditorFieldEditor me = this;
        CancellableObjectBlock handler = new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                String key = (String)object;
                me.updateSortByField(key);
                CPPopupManager.closePopup(_optionPopupId, false);
                return false;
            }
        };

        ArrayList<Field> allFields = DashboardModelUtils.getActiveFields((TabularDataSpec)widgetProxy.widget.getDataSpec());

        // The none entry carries a null key, so choosing it stores null and clears the sort-by
        // field.
        options.add(createSortByFieldListItem(null, handler, _field.getSortByField(), view.getCurrentHeight()));
        for (int i = 0, l = allFields.size(); i < l; i++) {
            options.add(createSortByFieldListItem(allFields.get(i), handler, _field.getSortByField(), view.getCurrentHeight()));
        }

        _optionPopupId = view.showCellPopup(options);
    }

    private void updateSortByField(String key) {
        // store just the field name and not the field label
        _field.setSortByField(key);
        this.refreshGrid();
    }

    private  CPPopupListItem createSortByFieldListItem(Field field, CancellableObjectBlock handler, String fieldType, int height) {

        String fieldTypeLabel = NativeEMLocalizeUtil.localize(EMLocalizationKeys.none);
        String fieldTypeName = null;
        // The none entry is checked when no sort-by field is stored. Other entries are checked
        // when their field name equals the stored name, and show the field label when one is set.
        boolean selected = fieldType == null;

        if (field != null) {
            fieldTypeName = field.getFieldName();
            fieldTypeLabel = (field.getFieldLabel() == null) ? field.getFieldName() : field.getFieldLabel();
            selected = fieldTypeName == null ? false : fieldTypeName.equals(fieldType);
        }

        CPPopupListItem option = new CPPopupListItem(null,
        0,
        fieldTypeLabel,
        selected,
        fieldTypeName,
        height,
        handler);
        return option;
    }

    /**
     * Shows the stored sort-by field's label, or its name when it has no label. It shows none when
     * nothing is stored or when the stored name is not among the active fields.
     */
    private void setSortByField(RPEditorSettingsInfo info) {
        ArrayList<Field> allFields = DashboardModelUtils.getActiveFields((TabularDataSpec)widgetProxy.widget.getDataSpec());

        String fieldName = _field.getSortByField();
        Field foundField =  fieldName != null ? DashboardModelUtils.getField(allFields, fieldName) : null;

        if (foundField == null) {
            fieldName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.none);
        }
        else {
            // use field label in case one was set
            if (foundField.getFieldLabel() != null) {
                fieldName = foundField.getFieldLabel();
            }
        }

        info.displayString = fieldName;
    }

    /**
     * Opens the help page for field settings.
     */
    protected void openHelp() {
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.fieldSettings, EMProductType.REVEAL));
    }

    /* xmla section */

    private boolean displaysXmlaPath() {
        // The XMLA path is used only when a dimension spec carries an XMLA element or a measure
        // spec carries an XMLA measure; every other column uses the field name path.
        if (_field instanceof DimensionColumnSpec) {
            return ((DimensionColumnSpec)_field).getXmlaElement() != null;
        }

        if (_field instanceof MeasureColumnSpec) {
            return ((MeasureColumnSpec)_field).getXmlaMeasure() != null;
        }

        return false;
    }

    /**
     * Fetches the path asynchronously from the delegate's XMLA schema, using the delegate's widget
     * proxy. A progress indicator stays in the path container until either callback hides it. On
     * error the failure is only logged and the path stays empty.
     */
    private void loadXmlaPath() {
        BaseDataSourceItem dsi = _editorDelegate.getWidgetProxy().widget.getDataSpec().getDataSourceItem();
        BaseDataSource ds=  DashboardDocumentUtils.getDataSource(_editorDelegate.getWidgetProxy()._dashboard.getDataSources(), dsi.getDataSourceId());
        RPEditorXmlaSchema schema = _editorDelegate.getXmlaSchema();

        final RPEditorFieldEditor me = this;

        ObjectBlock onSuccess = new ObjectBlock() {
            @Override
            public void invoke(Object object) {
                ProgressHelper.hideProgress(me._pathContainer, false);
                me.updatePath((ArrayList)object);
            }
        };

        ObjectBlock onError = new ObjectBlock() {

            @Override
            public void invoke(Object object) {
                ProgressHelper.hideProgress(me._pathContainer, false);
                LoggerFactory.getInstance().getLogger("Global").error("Error getting xmla path for {}: {}", _field.getIdentifier(), object);
            }
        };

        ProgressHelper.showProgress(_pathContainer);

        // A dimension path is resolved against the data source and its item, while a measure path
        // needs only the measure.
        if (_field instanceof DimensionColumnSpec) {
            XmlaDimensionElement xmlaElement = ((DimensionColumnSpec)_field).getXmlaElement();
            schema.getDimensionElementPath(ds, dsi, xmlaElement, onSuccess, onError);
        }
        else if (_field instanceof MeasureColumnSpec) {
            XmlaMeasure measure = ((MeasureColumnSpec)_field).getXmlaMeasure();
            schema.getMeasurePath(measure, onSuccess, onError);
        }
    }

    /**
     * Measures one line of text by sizing a throwaway label to the given width and reading back
     * its height.
     */
    private static int measureTextHeight(String text, int guideWidth, int fontSize, Typeface font) {
        CPLabel temp = new CPLabel();
        temp.setFont(fontSize, font);
        temp.setText(text);
        temp.calculateSizeToFit(guideWidth);
        return temp.getCalculatedHeight();
    }

    /**
     * Removes the previous labels, then shows an original field name label only when the caption
     * is set and differs from the identifier. For example, a column amt captioned Amount shows the
     * label, while one captioned amt hides the container.
     */
    private void updateFieldNamePath() {
        if (_pathLabels != null && _pathLabels.size() > 0) {
            for (int i = 0, l = _pathLabels.size(); i < l; i++) {
                CPViewBase btn = (CPViewBase)_pathLabels.get(i);
                _pathContainer.removeView(btn);
            }
        }

        _pathLabels = new ArrayList();

        boolean showPath;
        if (_field.getDisplayCaption() == null || _field.getDisplayCaption().equals(_field.getIdentifier())) {
            showPath = false;
        } else {
            showPath = true;
        }

        _pathContainer.setIsHidden(!showPath);

        if (showPath) {
            CPIconLabelButton btn = this.createFieldNamePathLabel(_field.getIdentifier());
            _pathLabels.add(btn);
            _pathContainer.addView(btn);
        }

        // Layout is skipped until the view has a size; the first layoutSubviews call will place
        // the labels.
        if (this.getView().getCurrentWidth() > 0 && this.getView().getCurrentHeight() > 0) {
            // relayout the path label control
            this.layoutSubviews(this.getView().getCurrentWidth(), this.getView().getCurrentHeight());
        }
    }

    private CPIconLabelButton createFieldNamePathLabel(String fieldId) {
        ArrayList items = new ArrayList();
        // The localized text has its %@ placeholder replaced by the column identifier.
        String originalFieldName = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.originalFieldName), "%@", fieldId);
        items.add(originalFieldName);

        return createPathLabel(items, 0, true);
    }

    /**
     * Returns the column's own XMLA element or measure so it can close the path. A plain dimension
     * is left out of the path.
     */
    private Object getXmlaElementForPath() {
        Object element = null;

        if (_field instanceof DimensionColumnSpec) {
            element = ((DimensionColumnSpec)_field).getXmlaElement();

            // a dimension itself is not added to the path
            if (element instanceof XmlaDimension) {
                element = null;
            }
        }
        else if (_field instanceof MeasureColumnSpec) {
            element = ((MeasureColumnSpec)_field).getXmlaMeasure();
        }

        return element;
    }

    /**
     * Appends the column's own element to the fetched path, changing the list passed in, and adds
     * one label per entry in order.
     */
    private void updatePath(ArrayList itemPath) {

        Object xmlaElement = this.getXmlaElementForPath();

        if (xmlaElement != null) {
            itemPath.add(xmlaElement);
        }

        _pathLabels = new ArrayList();
        for (int i = 0, l = itemPath.size(); i < l; i++) {

            CPIconLabelButton btn = this.createPathLabel(itemPath, i);
            _pathLabels.add(btn);
            _pathContainer.addView(btn);
        }

        if (this.getView().getCurrentWidth() > 0 && this.getView().getCurrentHeight() > 0) {
            // relayout the path label control
            this.layoutSubviews(this.getView().getCurrentWidth(), this.getView().getCurrentHeight());
        }

    }

    private CPIconLabelButton createPathLabel(ArrayList path, int row) {
        return createPathLabel(path, row, false);
    }

    /**
     * Picks an icon by entry type and position and the text from the string or the element's or
     * measure's caption. Any other type gets empty text. Every entry except the last gets " /", so
     * a three-entry path reads "A /", "B /", "C".
     */
    private CPIconLabelButton createPathLabel(ArrayList path, int row, boolean fieldName) {
        Object pathItem = path.get(row);

        CPIconLabelButton btn = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.MINIMAL);
        btn.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        btn.setFont(ThemeManager.theme().getRegularFont());
        btn.setOverrideFontSize(ThemeManager.theme().getFontSizeSecondary());

        if (pathItem instanceof String) {
            // A string in the first position is a top-level folder. The field name label, which is
            // also a string in the first position, shows no icon.
            if (row == 0) {
                // top level folder
                btn.setIcon(fieldName ? null : EMIcons.icons().getCubeGroupIcon());
            }
            else {
                btn.setIcon(EMIcons.icons().getCubeFolderIcon());
            }
        }
        else if (pathItem instanceof XmlaDimension) {
            btn.setIcon(EMIcons.icons().getCubeDimensionIcon() );
        }
        else if (pathItem instanceof XmlaHierarchy) {
            XmlaHierarchy hierarchy = (XmlaHierarchy)pathItem;
            boolean isUserDefined = DashboardModelUtils.isUserDefinedHierarchy(hierarchy);
            if (isUserDefined) {
                btn.setIcon(EMIcons.icons().getCubeHierarchyIcon());
            }
            else {
                DashboardDataType fieldType = hierarchy.getDimensionType() == DashboardXmlaDimensionEnumType.DATE ?
                DashboardDataType.DATE : DashboardDataType.STRING1;
                btn.setIcon(FiltersUtility.utility().getIconForDataType(fieldType));
            }
        }
        else if (pathItem instanceof XmlaMeasure) {
            btn.setIcon(FiltersUtility.utility().getIconForDataType(DashboardDataType.NUMBER));
        }
        else if (pathItem instanceof XmlaDimensionElement) {
            XmlaDimensionElement element = (XmlaDimensionElement)pathItem;
            DashboardDataType fieldType = element.getDimensionType() == DashboardXmlaDimensionEnumType.DATE ?
                DashboardDataType.DATE : DashboardDataType.STRING1;

            btn.setIcon(FiltersUtility.utility().getIconForDataType(fieldType));
        }

        // Path icons are dimmed with the disabled opacity, while the field name label keeps the
        // normal icon colour.
        if (!fieldName) {
            btn.setIconColor(ThemeManager.theme().getForegroundColorWithAlpha(ThemeManager.theme().getDisabledOpacity()).getNative());
        }

        // Icons match the line height so icon and text share one row.
        btn.setOverrideIconSize(_calculatedPathHeight);

        String text;

        if (pathItem instanceof String) {
            text = (String)pathItem;
        }
        else if (pathItem instanceof XmlaDimensionElement) {
            XmlaDimensionElement element = (XmlaDimensionElement)pathItem;
            text = element.getCaption();
        }
        else if (pathItem instanceof XmlaMeasure) {
            XmlaMeasure measure = (XmlaMeasure)pathItem;
            text = measure.getCaption();
        }

        else {
            text = "";
        }

        if (row < path.size() -1) {
            text += " /";
        }
        // Labels are disabled so the path cannot be clicked, and ignoring the disabled opacity
        // keeps their text at full strength.
        btn.setIgnoreDisabledOpacity(true);
        btn.disable();
        btn.setText(text);
        btn.setColor(ThemeManager.theme().getForegroundColor().getNative());

        return btn;
    }

    /* refresh grid */

    private void refreshGrid() {
          // Redraws the grid from the current rows; the refreshGrid(true) overload below rebuilds
          // the rows first.
          _gridView.updateData(true);
    }

    /**
     * updateData true rebuilds the row list before the redraw, which is needed whenever rows may
     * appear or vanish.
     */
    private void refreshGrid(boolean updateData) {
        if (updateData) {
            this.resolveGridData();
        }
        this.refreshGrid();
    }

    /**
     * Stacks the views from top to bottom: the title at padding10, the path when visible, and the
     * grid filling the space down to the button area, which is anchored at the bottom.
     */
    @Override
    public void layoutSubviews(int width, int height) {
        super.layoutSubviews(width, height);

        CPItemLayoutGuide guide = ThemeManager.theme().resolveItemGuide(RPEditorSettingsBaseCell.getDefaultItemSizingGuide());
        int indent = guide.getIndentPadding() + guide.getLeftEdgePadding();

        int buttonHeight = _buttonArea.getCalculatedHeight(width);

        this.getView().measureView(_buttonArea, 0, height - buttonHeight, width, buttonHeight);

        int topPadding = ThemeManager.theme().getPadding10();
        int titleHeight = ThemeManager.theme().getLargeHitSize();
        int titleLeft = ThemeManager.theme().getPadding10();
        // The title's padding lines its text up with the indent of the grid cells.
        _editTitle.setPadding(indent - titleLeft);
        int titleFieldHeight = _editTitle.calculateSize(width - titleLeft * 2);
        this.getView().measureView(_editTitle, titleLeft, topPadding, _editTitle.getCalculatedWidth(), titleFieldHeight);

        int pathTop = topPadding;

        // With the path hidden, the grid starts a fixed large hit size below the top padding, not
        // below the measured title height.
        if (_pathContainer.getIsHidden() == true) {
            topPadding += titleHeight;
        }
        else {
            topPadding += _editTitle.getCalculatedHeight();

            pathTop = topPadding;
            int pathHeight = this.layoutPath(indent, pathTop, width - indent * 2);

            topPadding += pathHeight;
        }

        this.getView().measureView(_gridView, 0, topPadding, width, height - topPadding - buttonHeight);
    }

    /**
     * Returns the height used below the title. With no labels, as while loadXmlaPath's progress
     * indicator is shown, the container becomes a square of 1.25 times padding40, centred on the
     * line; if padding40 were 32 the square would be 40. Otherwise the labels sit left to right at
     * their natural widths, in a container capped at pathWidth that clips any overflow.
     */
    private int layoutPath( int left, int top, int pathWidth) {
        int items = _pathLabels == null ? 0 : _pathLabels.size();
        int itemHeight = _calculatedPathHeight;
        int iconTextGap = ThemeManager.theme().getPadding3();
        int topPadding = ThemeManager.theme().getPadding10();

        if (items == 0) {
            int iconSize = (int)(ThemeManager.theme().getPadding40()  * 1.25);
            this.getView().measureView(_pathContainer, left, top + iconTextGap + (int)(itemHeight * 0.5) - (int)(iconSize  * 0.5), iconSize, iconSize);
        }
        else {
            int totalWidth = 0;
            for (int i = 0; i < items; i++ ) {
                CPIconLabelButton label = (CPIconLabelButton)_pathLabels.get(i);
                label.calculateSizeToFit();
                totalWidth += label.getCalculatedWidth() + 0;
            }

            totalWidth = Math.min(totalWidth, pathWidth);

            this.getView().measureView(_pathContainer, left, top + iconTextGap, totalWidth, itemHeight);

            int x = 0;

            for (int i = 0; i < items; i++ ) {
                CPIconLabelButton label =  (CPIconLabelButton)_pathLabels.get(i);
                _pathContainer.measureView(label, x, 0, label.getCalculatedWidth(), itemHeight);
                x += label.getCalculatedWidth() + 0;
            }
        }

        // The same height is returned whether or not labels exist: line height plus gap plus
        // padding10.
        return itemHeight + iconTextGap + topPadding;
    }

}
