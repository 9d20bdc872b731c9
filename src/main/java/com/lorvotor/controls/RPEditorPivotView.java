/*
 * Lets the user choose a widget's visualization type and place data fields into the sections of
 * that visualization. A button at the top opens a type picker. A grid below, fed by
 * RPEditorPivotDSH, lists each section's columns and filters. Cells and the data source report
 * user actions back through callbacks, mostly as RPEditorPivotInstructions that processInstruction
 * applies by changing the widget's DataSpec or VisualizationDataSpec in place. Before an edit the
 * affected specs are cloned, and afterwards a second clone is taken, so the undo and redo closures
 * given to the editor delegate can swap whole specs back in.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.ChoroplethMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ChoroplethMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DIYVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.GeoMapBaseVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.HierarchyVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.TabularColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationEditorSectionInfo;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.FormattingDefaultSettings;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Editor pane for a widget's field layout. It also acts as the grid's cell setup delegate, whose
 * callbacks are empty at the end of the class.
 */
public class RPEditorPivotView extends RPEditorViewBase implements CPGridViewCellSetupDelegate
{       
    /**
     * Created anew on each showChangeVisualization call and read back in
     * visualizationSelectionChanged when the popup closes, so it only holds the most recent
     * picker.
     */
    RPEditorVizPickerView _vizPicker;
    CPIconLabelButton _changeVizButton;
    CPGridView _gridView;    
    RPEditorPivotDSH _dsh;
    /**
     * Id returned by the latest field-list popup. The selection handlers use it to close that
     * popup after an item is chosen.
     */
    String _popupId;
    /**
     * Last schema list passed to schemaUpdated. showFieldList hands it to DataSpecHelper.getFields
     * to build the list of candidate fields.
     */
    ArrayList _schema;
    
    /**
     * Column specs taken out by removePivot. When a measure with the same identifier is inserted
     * again and no source field matches, insertPivot copies the removed spec. processInstruction
     * clears the list whenever an INSERT instruction runs.
     */
    ArrayList _recentRemovedColSpecs;
    /**
     * Visualization settings keyed by settings type. widgetUpdated stores the current settings
     * after every refresh. visualizationSelectionChanged reads them back, so switching back to an
     * earlier type restores its settings instead of creating defaults.
     */
    HashMap _settingsCache;
        
    public RPEditorPivotView(WidgetEditorDelegate editorDelegate, WidgetViewFeaturesDelegate featuresDelegate)
    {
        super(editorDelegate, featuresDelegate);
        
        // Button that shows the current visualization's icon and title. Its click handler opens
        // the visualization picker popup.
        _changeVizButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD, true);
        _changeVizButton.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        _changeVizButton.setOutlineOnly(false);
        _changeVizButton.setFont(ThemeManager.theme().getMediumFont());
        _changeVizButton.addClickHandler(new PointExecutionBlock() {public void invoke(int x, int y) { showChangeVisualization();} });
        addView(_changeVizButton);
        
        _gridView = new CPGridView();
        // The grid has no header row and no row separators. Section spacing, section header
        // height, column and row spacing and row height all come from the current theme.
        _gridView.headerHeight = 0;
        _gridView.rowSeparatorHeight = 0;
        _gridView.sectionSpacing = ThemeManager.theme().getPadding15();
        _gridView.sectionHeaderHeight = ThemeManager.theme().getSmallHitSize();
        _gridView.columnSpacing = ThemeManager.theme().getPadding20();
        _gridView.rowSpacing = ThemeManager.theme().getPadding5();
        _gridView.rowHeight = ThemeManager.theme().getSmallHitSize();
        addView(_gridView);               
        
        // The data source gets a column definition whose cell factory calls createCell. It also
        // gets callbacks that route instructions, taps on add cells, removed data filters, edited
        // columns, a replaced visualization spec and a chosen map region back to this view's
        // handlers.
        _dsh = new RPEditorPivotDSH(new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
            public CPGridViewCellBase invoke(String identifier) {
                return createCell(identifier);
            }
        }), new ObjectBlock() {
            public void invoke(Object instruction) {
                processInstruction((RPEditorPivotInstructions)instruction);
            }
        }, new ObjectBlock() {
            public void invoke(Object cell) {
                showFieldList((RPEditorPivotAddCell)cell);
            }
        }, new ObjectBlock() {
            public void invoke(Object field) {
                dataFilterRemoved(field);
            }
        }, new DoubleObjectBlock() {
            public void invoke(Object colSpec1, Object colSpec2) {
                updateField(colSpec1, colSpec2);
            }
        }, _editorDelegate, new ObjectBlock() {
            public void invoke(Object vizSpec) {
                visualizationDataSpecUpdated((VisualizationDataSpec)vizSpec);
            }
        }, new ObjectBlock() {
            public void invoke(Object region) {
                updateMapSetting((String)region);
            }
        });
        // The grid reads its rows and sections from _dsh. widgetUpdated pushes new data into _dsh
        // and then calls updateData on the grid.
        _gridView.setDataSource(_dsh);
        
        _recentRemovedColSpecs = new ArrayList();
        
        _settingsCache = new HashMap();
    }
    
    public void hideChangeVizButton()
    {
        _changeVizButton.setIsHidden(true);
    }
    
    /**
     * Describes an onboarding bubble anchored on the change-visualization button. Its capture
     * action calls triggerClick on the button, so the picker opens through the same click handler
     * as a real tap.
     */
    public EMOnBoardingInfo getChangeVisualizationHintBubble()
    {
        EMOnBoardingInfo info = new EMOnBoardingInfo();
        info.relativeView = _changeVizButton;
        info.captureViewAction = new ExecutionBlock() { public void invoke() { _changeVizButton.triggerClick(); } };
        info.title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectVisualization);
        info.message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectVisualizationMessage);
        info.bubbleId = EMOnBoardingFlags.EDITOR_SELECT_VISUALIZATION;
        // The preferred bubble width is 230 density-independent units, converted to pixels for the
        // current screen density.
        info.preferredWidth = NativeUIUtility.utility().densify(230);
        return info;
    }
    
    /**
     * Mutable holder used because the anonymous callbacks can only capture final locals. The
     * previous-state fields are filled before the widget changes and read later, when the dialog
     * callback runs.
     */
    class VisualizationChangeState
    {
        public VisualizationSettings prevVizSettings;
        public VisualizationDataSpec prevVizSpec;
        public VisualizationType prevWidgetType;
        public DIYVisualizationSettings _settings;
    }
    
    /**
     * Both sides of one visualization change, captured when the undo entry is created. The undo
     * closure applies the prev fields and the redo closure applies the new fields.
     */
    class VisualizationUndoState
    {
        public VisualizationSettings prevVizSettings;
        public VisualizationDataSpec prevVizSpec;
        public VisualizationType prevWidgetType;
        public VisualizationSettings newVizSettings;
        public VisualizationDataSpec newVizSpec;
        public VisualizationType newWidgetType;
    }
    
    /**
     * Marks the select-visualization hint as seen, then shows the picker pre-selected with the
     * current initial type. The popup's dismiss callback runs visualizationSelectionChanged, which
     * compares the picker's selection with the widget's type.
     */
    private void showChangeVisualization()
    {
        EMOnBoardingUtility.turnOffBubble(EMOnBoardingFlags.EDITOR_SELECT_VISUALIZATION);
        
        _vizPicker = new RPEditorVizPickerView(widgetProxy.widget.getDataSpec().getIsXmla(), _editorDelegate);
        _vizPicker.setSelectionType(widgetProxy.initialWidgetType);
        // The popup is square: 746 density-independent units on each side.
        int width = NativeUIUtility.utility().densify(746);
        int height = width;
        CPPopupManager.showContentPopup(_changeVizButton, _changeVizButton, _vizPicker, width, height, CPPopupPosition.AUTO, null,new ExecutionBlock() {public void invoke() {visualizationSelectionChanged();}});
    }
    
    /**
     * Does nothing when the picker's selection equals the current initial type. Otherwise it
     * snapshots the old state, installs settings for the new type (cached or freshly created),
     * builds a new visualization data spec, and records an undo entry before refreshing the
     * widget.
     */
    private void visualizationSelectionChanged()
    {
        final VisualizationChangeState vcs = new VisualizationChangeState();
                
        if (widgetProxy.initialWidgetType != _vizPicker.getSelectionType())
        {
            // Registers an analytics event for the type change before any state is altered.
            EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryDashboardViewer, EMGoogleAnalyticsConstants.actionDashboardViewerChangeVisualizationType);
            // The current settings and spec are cloned because the widget objects are mutated or
            // replaced below. Undo must restore the values from before the switch, not the live
            // objects.
            vcs.prevVizSettings = widgetProxy.widget.getVisualizationSettings() == null ? null : (VisualizationSettings)((IDashboardModelObject)widgetProxy.widget.getVisualizationSettings()).clone();
            vcs.prevVizSpec = widgetProxy.widget.getVisualizationDataSpec() != null ? (VisualizationDataSpec)((IDashboardModelObject)widgetProxy.widget.getVisualizationDataSpec()).clone() : null;
            vcs.prevWidgetType = widgetProxy.widgetType;
            
            // Both the initial and the current widget type are set to the selection, so later
            // reads of either field agree on the new type.
            widgetProxy.initialWidgetType = _vizPicker.getSelectionType();
            widgetProxy.widgetType = widgetProxy.initialWidgetType;
            
            //load the cache..
            String type = VisualizationHelper.resolveSettingsType(widgetProxy.widgetType);
            // On a cache hit, the stored settings object is reused and retyped to the exact
            // selected type with updateSettingsType. On a miss, default settings for the new type
            // are created.
            if (NativeDictionaryUtility.containsKey(_settingsCache, type))
            {
                widgetProxy.widget.setVisualizationSettings((VisualizationSettings)_settingsCache.get(type));
                VisualizationHelper.updateSettingsType(widgetProxy.widget.getVisualizationSettings(), widgetProxy.initialWidgetType);
            }
            else
            {
                widgetProxy.widget.setVisualizationSettings(VisualizationHelper.createSettings(widgetProxy.widgetType));
            }
            // initialVisualizationSettings is pointed at the same object the widget now holds.
            // Later code such as updateMapSetting edits it through that reference.
            widgetProxy.initialVisualizationSettings = widgetProxy.widget.getVisualizationSettings();
            // A fresh visualization data spec is built from the widget for the new type.
            // Placements from the previous type's spec are replaced, which is why the old spec was
            // cloned above.
            widgetProxy.widget.setVisualizationDataSpec(VisualizationDataSpec.createVisualizationDataSpec(widgetProxy.widget));
            
            // For a JS extension, a modal collects the extension URL and title. The undo entry and
            // the refresh are deferred to the modal's callback, so the recorded new state already
            // carries the URL and title.
            if (_vizPicker.getSelectionType() == VisualizationType.JSEXTENSION)
            {
                vcs._settings = (DIYVisualizationSettings)widgetProxy.widget.getVisualizationSettings();
                CPPopupManager.showLargeScreenModalDialog(this, new RPEditorCustomVisualizationViewController(vcs._settings, new DoubleObjectBlock() {
                    public void invoke(Object chartTypeObj, Object chartTitleObj) { 
                        vcs._settings.setUrl((String)chartTypeObj);
                        vcs._settings.setTitle((String)chartTitleObj);
                        addUndoRedoActions(vcs.prevVizSettings, vcs.prevVizSpec, vcs.prevWidgetType);
                        updateWidgetData();
                    }}), true);
            }
            else
            {
                addUndoRedoActions(vcs.prevVizSettings, vcs.prevVizSpec, vcs.prevWidgetType);
                updateWidgetData();
            }
        }
    }
    
    /**
     * Pairs the given previous state with clones of the widget's current settings, spec and type.
     * It must therefore be called after the change has been applied, or the undo and redo states
     * would be the same.
     */
    private void addUndoRedoActions(final VisualizationSettings prevVizSettings, final VisualizationDataSpec prevSpec, final VisualizationType prevWidgetType)
    {
        final VisualizationUndoState vus = new VisualizationUndoState();
        vus.prevVizSettings = prevVizSettings;
        vus.prevVizSpec = prevSpec;
        vus.prevWidgetType = prevWidgetType;
        // The new state is cloned as well, so later in-place edits of the live objects do not
        // change what redo restores.
        vus.newVizSettings = widgetProxy.widget.getVisualizationSettings() == null ? null : (VisualizationSettings)((IDashboardModelObject)widgetProxy.widget.getVisualizationSettings()).clone();
        vus.newVizSpec = widgetProxy.widget.getVisualizationDataSpec() != null ? (VisualizationDataSpec)((IDashboardModelObject)widgetProxy.widget.getVisualizationDataSpec()).clone() : null;
        vus.newWidgetType = widgetProxy.widgetType;
        _editorDelegate.addUndoRedoChange(new ExecutionBlock() {public void invoke() {applySettingsAndSpec(vus.prevVizSettings, vus.prevVizSpec, vus.prevWidgetType);}}, 
            new ExecutionBlock() {public void invoke() {applySettingsAndSpec(vus.newVizSettings, vus.newVizSpec, vus.newWidgetType);}});
    }
    
    /**
     * Restores a full visualization snapshot. It sets the current and initial settings to the same
     * object and the current and initial type to the same value, then refreshes with
     * updateWidgetData(false).
     */
    private void applySettingsAndSpec(VisualizationSettings settings, VisualizationDataSpec spec, VisualizationType type)
    {
        widgetProxy.widget.setVisualizationSettings(settings);
        widgetProxy.initialVisualizationSettings = settings;
        widgetProxy.widgetType = type;
        widgetProxy.initialWidgetType = type;
        widgetProxy.widget.setVisualizationDataSpec(spec);
        updateWidgetData(false);
    }
    
    /**
     * Holder for the settings being edited and the pre-edit clone, captured by the undo and redo
     * closures.
     */
    class MapSettingState
    {
        public GeoMapBaseVisualizationSettings mapSettings;
        public VisualizationSettings prevSettings;
    }
    
    /**
     * Changes the map region by editing initialVisualizationSettings in place. It requires the
     * current settings to be geo map settings, or the cast fails. A changed region also resets the
     * zoom or the region list, and any drill-down is cleared before the refresh.
     */
    private void updateMapSetting(String mapRegion)
    {
        final MapSettingState mss = new MapSettingState();
        mss.prevSettings = widgetProxy.widget.getVisualizationSettings() == null ? null : (VisualizationSettings)((IDashboardModelObject)widgetProxy.widget.getVisualizationSettings()).clone();
        mss.mapSettings = (GeoMapBaseVisualizationSettings)widgetProxy.initialVisualizationSettings;
        // Compared before setRegion overwrites the old value. For example, moving from region "A"
        // to "B" gives true, and choosing "A" again gives false, in which case the zoom and region
        // list are left alone.
        boolean regionChanged = !mapRegion.equals(mss.mapSettings.getRegion());
        // The drill-down level is read before any change. A level above zero means the data must
        // be refetched after the drill-downs are removed.
        boolean drillDowns = DashboardModelUtils.getCurrentDrillDownLevel(widgetProxy.widget) > 0;
        mss.mapSettings.setRegion(mapRegion);    
        if (regionChanged)
        {
            // When the region changes, a scatter map's zoom rectangle is cleared, and a choropleth
            // map's region list is replaced by a one-element list holding the new region.
            if (mss.mapSettings instanceof ScatterMapVisualizationSettings)
            {
                ((ScatterMapVisualizationSettings)mss.mapSettings).setZoomRectangle(null);
            }  
            else if (mss.mapSettings instanceof ChoroplethMapVisualizationSettings)
            {
                ArrayList array = new ArrayList();
                array.add(mapRegion);
                ((ChoroplethMapVisualizationSettings)mss.mapSettings).setRegions(array);
            }
        }
        
        // Undo re-applies the clone taken before the edit. Redo re-applies the settings object
        // edited here.
        _editorDelegate.addUndoRedoChange(new ExecutionBlock() {public void invoke() {refreshVizSettings(mss.prevSettings);}}, 
            new ExecutionBlock() {public void invoke() {refreshVizSettings(mss.mapSettings);}});
        
        // When drilled down, the drill-downs are removed from the visualization data spec and the
        // data is reloaded with updateWidgetData(true). Otherwise the delegate is only told that
        // the widget changed.
        if (drillDowns)
        {
            DataSpecHelper.removeDrillDowns(widgetProxy.widget.getVisualizationDataSpec());
            updateWidgetData(true);
        }
        else
        {
            _editorDelegate.notifyWidgetUpdated(true);
        }
    }
    
    /**
     * Applies settings as both current and initial and notifies the delegate. A null argument is
     * ignored, so undoing to "no settings" leaves the current settings in place.
     */
    private void refreshVizSettings(VisualizationSettings settings)
    {
        if (settings != null)
        {
            widgetProxy.initialVisualizationSettings = settings;
            widgetProxy.widget.setVisualizationSettings(settings);
            _editorDelegate.notifyWidgetUpdated(true);
        }
    }
    
    /**
     * Keeps the schema for later field-list building, after the base class has handled it.
     */
    @Override
    public void schemaUpdated(ArrayList schema)
    {
        super.schemaUpdated(schema);
        _schema = schema;
    }
    
    /**
     * Clears the filter of a column spec or field wrapper in place. For an XMLA dimension column
     * it also removes the element from the XmlaDataSpec's data filters. The clone is taken before
     * clearing, so undo restores the filtered DataSpec and redo restores the cleared one.
     */
    private void dataFilterRemoved(Object field)
    {        
        DataSpec ds = (DataSpec)((IDashboardModelObject)widgetProxy.widget.getDataSpec()).clone();
          
        if (field instanceof BaseColumnSpec)
        {
            BaseColumnSpec colSpec = (BaseColumnSpec)field;
            colSpec.setFilter(null);
            if (colSpec instanceof DimensionColumnSpec)
            {
                DimensionColumnSpec dcs = (DimensionColumnSpec)colSpec;
                if (dcs.getXmlaElement() != null)
                {
                    FiltersUtility.utility().removeXmlaDataFilter((XmlaDataSpec)widgetProxy.widget.getDataSpec(), dcs.getXmlaElement());
                }
            }
        }
        else if (field instanceof RPEditorFieldWrapper)
        {
            RPEditorFieldWrapper fieldWrapper = (RPEditorFieldWrapper)field;
            fieldWrapper.setFilter(null);
        }
        addUndoRedoActions(ds);
        updateWidgetData();  
    }
    
    /**
     * Holds the tapped add cell and its section info for the popup selection callbacks.
     */
    class FieldListState
    {
        public RPEditorPivotAddCell cell;
        public VisualizationEditorSectionInfo si;
    }
    /**
     * Opens a popup for choosing a field to add to the tapped section. XMLA data shows a schema
     * browser and adds the choice at once. Other data gets a built list of wrappers, each carrying
     * a prepared instruction or an aggregated column spec, which decides what happens on
     * selection.
     */
    private void showFieldList(RPEditorPivotAddCell cell)
    {
        final FieldListState fls = new FieldListState();
        fls.cell = cell;
        // A null section info means the cell is not in a visualization section. Both paths below
        // treat that as the data-filter area.
        fls.si = _dsh.getVizSection(fls.cell.path.sectionIndex);
        
        boolean isXmla = widgetProxy.widget.getDataSpec().getIsXmla();
        if (isXmla)
        {
            // Returns without a popup while the delegate's XMLA schema is missing or not yet
            // loaded, so the browser is never shown with an empty tree.
            if (_editorDelegate != null && (_editorDelegate.getXmlaSchema() == null || !_editorDelegate.getXmlaSchema().isLoaded()))
            {
                return;
            }
            
            RPEditorXmlaSchemaView v = new RPEditorXmlaSchemaView(_editorDelegate, false);
            // Sections that allow numeric aggregation list only measures. All other sections, and
            // the data-filter area where si is null, list only dimensions.
            v.setShowOnlyDimensions(fls.si == null || !fls.si.getNumericAggregationAllowed());
            v.setShowOnlyMeasures(fls.si != null && fls.si.getNumericAggregationAllowed());
            v.widgetProxy = widgetProxy;
            v.setWidget(widgetProxy);
            v.schemaUpdated(null);
            
            v.onSelectedElementBlock = new ObjectBlock() { public void invoke(Object obj) {
                if (fls.cell.acceptsDropObject(null, obj))
                {
                    RPEditorFieldWrapper field = (RPEditorFieldWrapper)obj;
                    // Without a section, the instruction targets the data-filters location key.
                    // Index -1 makes insertPivot append rather than insert.
                    RPEditorPivotInstructions pi = new RPEditorPivotInstructions(RPEditorPivotInstructionType.ADD, field.getName(), fls.si == null ? EMLocalizationKeys.dataFilters : fls.si.getSectionId(), -1, false, true);
                    pi.setDroppedObject(field);
                    processInstruction(pi);              
                    fls.cell.fieldListItemClicked(field);            
                    CPPopupManager.closePopup(_popupId, false);
                }
            }};
            
            _popupId = CPPopupManager.showContentPopup(fls.cell, fls.cell, v, NativeUIUtility.utility().densify(300), NativeUIUtility.utility().densify(400), CPPopupPosition.ABOVE, null, null);            
            return;
        }
                
        // Non-XMLA path: collect candidate fields, drop those already used, and attach an
        // instruction to each.
        final ArrayList items = new ArrayList();
        boolean fields = cell.getIsAddHierarchyCell();
        boolean isDataFilterSection = cell.path.sectionIndex == _dsh.getDataFilterSection();
        final boolean hierarchy = fields;
        // For a hierarchy add cell, depth is the current hierarchy depth (1 when unset) and
        // becomes the insert index. Otherwise it is -1, which means append. With two ad hoc
        // fields, for example, a new level is inserted at index 2.
        final int depth = !fields ? -1 : getHierarchyDepth();
        HashMap fieldNames = new HashMap();
        final HashMap dataFilterMeasureNames = new HashMap();
        
        // Splits the section's current columns. In the data-filter section, measures with a
        // non-AUTO aggregation go into dataFilterMeasureNames. Every other column is keyed by
        // identifier in fieldNames, which excludes it from the list.
        ArrayList secData = _dsh.resolveSectionData(fls.cell.path.sectionIndex);
        if (secData != null)
        {
            for (int i = 0; i < secData.size(); i++)
            {
                BaseColumnSpec cs = (BaseColumnSpec)secData.get(i);
                if (isDataFilterSection && cs instanceof MeasureColumnSpec && ((MeasureColumnSpec)cs).getAggregation() != DashboardAggregationType.AUTO)
                {
                    dataFilterMeasureNames.put(cs.getIdentifier(), cs);
                }
                else
                {
                    fieldNames.put(cs.getIdentifier(), cs);
                }
            }
        }
        
        // Fields that already have a widget filter are also excluded, keyed by their filter name.
        if (isDataFilterSection)
        {
            ArrayList filters = FiltersUtility.utility().getWidgetFilters(widgetProxy.widget);
            for (int i = 0; i < filters.size(); i++)
            {
                fieldNames.put(FiltersUtility.utility().getWidgetFilterName(filters.get(i)), filters.get(i));
            }
        }
        
        ArrayList all = null;
        boolean dateAggregationAllowed;
        // A hierarchy add cell needs a non-null section here. If that section already holds a
        // tabular date hierarchy field, only that field is offered and the exclusion map is
        // emptied, so its other date aggregations can still be added.
        DimensionColumnSpec dateColSpec = fields ? _dsh.getDateHierarchyField(fls.si.getSectionId()) : null;
        boolean dateAggregationUsed = dateColSpec != null;
        if (dateColSpec != null && dateColSpec.getTabularField() != null)
        {
            all = new ArrayList();
            all.add(new RPEditorTabularFieldWrapper(dateColSpec.getTabularField()));
            fieldNames = new HashMap();
        }
        else
        {
            all = DataSpecHelper.getFields(widgetProxy.widget.getDataSpec(), fls.si, _schema);
        }
        // The list is sorted alphabetically by the TableAlias property, so fields from the same
        // table stay together.
        all = sortFieldList(all);
        // Date aggregation variants are offered only outside the data-filter section and only when
        // the section allows them. Outside the data-filter section, si must be non-null for this
        // call.
        dateAggregationAllowed = !isDataFilterSection && fls.si.getDateAggregationAllowed();
        if (dateAggregationAllowed)
        {
            all = addDateAggregationFields(all, _dsh, fls.si.getSectionId());
        }
        
        for (int i = 0; i < all.size(); i++)
        {
            RPEditorFieldWrapper item = (RPEditorFieldWrapper)all.get(i);
            // The shared type icons are recoloured from the current theme before each item is
            // built.
            EMIcons.icons().getDateIcon().color = ThemeManager.theme().getDateTypeColor().getColor();
            if (item.getType() == DashboardDataType.NUMBER)
            {
                EMIcons.icons().getNumericIcon().color = ThemeManager.theme().getNumericTypeColor().getColor();
            }
            else if (item.getType() == DashboardDataType.STRING1)
            {
                EMIcons.icons().getStringIcon().color = ThemeManager.theme().getTextTypeColor().getColor();
            }
            
            // The display name prefers the label over the raw name. Calculated fields get a
            // localized suffix after a space.
            String name = item.getLabel() != null ? item.getLabel() : item.getName();
            if (item.getIsCalculated())
            {
                name += " " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.calculatedField);
            }
            
            // A field is offered when it is not already used and one of these holds: the cell is
            // not a hierarchy cell, the section is empty, a date hierarchy is already in use, or
            // the field is not date based. For example, a hierarchy cell in a section with one
            // non-date column hides date fields.
            if (!NativeDictionaryUtility.containsKey(fieldNames, item.getName()) && (!hierarchy || secData.size() <= 0 || dateAggregationUsed || !DashboardModelUtils.isDateBasedDataType(item.getType())))
            {   
                // With no section the item becomes an ADD_FILTER instruction. In a section it
                // becomes an INSERT at depth, but only if the section supports the field's type;
                // unsupported fields are left out.
                if (fls.si == null)
                {
                    RPEditorPivotInstructions pi = new RPEditorPivotInstructions(RPEditorPivotInstructionType.ADD_FILTER, item.getName(), null, depth, false, true);
                    pi.setDroppedObject(item);
                    pi.setDateAggregation(item.getDateAggregation());
                    // The prepared instruction is stored on the item. The selection handler reads
                    // additionalInfo to choose the action.
                    item.additionalInfo = pi;
                    items.add(item);
                }
                else if (fls.si.isTypeSupported(item.getType()))
                {
                    RPEditorPivotInstructions pi = new RPEditorPivotInstructions(RPEditorPivotInstructionType.INSERT, item.getName(), fls.si.getSectionId(), depth, hierarchy, true);
                    pi.setDroppedObject(item);
                    pi.setDateAggregation(item.getDateAggregation());
                    item.additionalInfo = pi;
                    items.add(item);
                }
            }
        }              
        
        // In the data-filter section, the aggregated measures shown in the grid that are not yet
        // summarization filters are also offered, as synthetic field wrappers whose additionalInfo
        // is the column spec itself.
        boolean aggregatedFieldsAreAdded = false;
        if (isDataFilterSection)
        {
            for (int i = 0; i < _dsh.getData().size(); i++)
            {
                Object data = _dsh.getData().get(i);
                if (data instanceof BaseColumnSpec)
                {
                    BaseColumnSpec col = (BaseColumnSpec)data;
                    if (!NativeDictionaryUtility.containsKey(dataFilterMeasureNames, col.getLabel()))
                    {
                        DashboardAggregationType at = col.getAggregation();
                        if (at != DashboardAggregationType.AUTO)
                        {
                            FiltersUtility.utility().getIconForDataType(col.getType());
                            String agrStr = FiltersUtility.utility().convertAggregationToString(col.getAggregation());
                            
                            Field f = null;
                            // A Field is built from the column when it has no tabular field.
                            // Otherwise the tabular field is cloned, so setting the table alias
                            // below does not touch the column's own field.
                            if (col.getTabularField() == null)
                            {
                                f = createFieldFromColumn(col);
                            }
                            else
                            {
                                f = (Field)col.getTabularField().clone();
                            }
                            // The localized "values" alias groups these aggregated entries under
                            // their own heading after the alias-based sort.
                            f.setTableAlias(NativeEMLocalizeUtil.localize(EMLocalizationKeys.values));
                            
                            RPEditorTabularFieldWrapper field = new RPEditorTabularFieldWrapper(f);
                            
                            field.additionalInfo = col;
                            items.add(field);
                            aggregatedFieldsAreAdded = true;
                        }
                    }
                }
            }
        }
                
        // The list view is told whether aggregated entries were added and whether date aggregation
        // is allowed, matching how the items were built above.
        final RPEditorFieldListView flv = new RPEditorFieldListView(_editorDelegate, _featuresDelegate, false, aggregatedFieldsAreAdded, true, dateAggregationAllowed, null);
        flv.widgetProxy = widgetProxy;
        flv.setWidget(widgetProxy);
        // When a date hierarchy exists, its field is expanded so its aggregation entries are
        // visible at once.
        if (dateAggregationUsed)
        {
            flv.expandField(dateColSpec.getName());
        }
        flv.schemaUpdated(items);
        
        // On selection, an item with an instruction is processed and the cell is told which
        // wrapper was chosen. An item with a column spec opens the aggregated filter settings
        // dialog. The popup is closed in both cases, but only if the cell accepts the object.
        flv.onSelectedElementBlock = new ObjectBlock() { public void invoke(Object obj) {
            if (fls.cell.acceptsDropObject(null, obj))
            {
                RPEditorFieldWrapper field = (RPEditorFieldWrapper)obj;
                if (field.additionalInfo instanceof RPEditorPivotInstructions)
                {
                    RPEditorPivotInstructions pi = (RPEditorPivotInstructions)field.additionalInfo;
                    processInstruction(pi);              
                    fls.cell.fieldListItemClicked((RPEditorFieldWrapper)pi.getDroppedObject());
                }
                else if (field.additionalInfo instanceof BaseColumnSpec)
                {
                    BaseColumnSpec cs = (BaseColumnSpec)field.additionalInfo;
                    showAggregatedFieldSettings(cs, fls.cell);             
                }
                
                CPPopupManager.closePopup(_popupId, false);
            }
        }};
        
        // The popup is anchored above the tapped cell and sized 300 by 400 density-independent
        // units. Its id is kept so the handler above can close it.
        _popupId = CPPopupManager.showContentPopup(fls.cell, fls.cell, flv, NativeUIUtility.utility().densify(300), NativeUIUtility.utility().densify(400), CPPopupPosition.ABOVE, null, null);
    }
    
    /**
     * Returns a new list in which each date-based tabular field is followed by one wrapper per
     * date aggregation for its type, from first to last. Aggregations the section's date hierarchy
     * already uses for that same field are skipped. With a null dsh every aggregation is added.
     * The input list is not changed.
     */
    public static ArrayList addDateAggregationFields(ArrayList all, RPEditorPivotDSH dsh, String sectionId)
    {
        DimensionColumnSpec dateColSpec = dsh == null ? null : dsh.getDateHierarchyField(sectionId);
        int itemsCount = all.size();
        ArrayList list = new ArrayList();
        for (int i = 0; i < itemsCount; i++)
        {
            RPEditorFieldWrapper field = (RPEditorFieldWrapper)all.get(i);
            list.add(field);
            if (field instanceof RPEditorTabularFieldWrapper)
            {
                RPEditorTabularFieldWrapper fieldWrapper = (RPEditorTabularFieldWrapper)field;
                DashboardDataType type = fieldWrapper.getType();
                if (DashboardModelUtils.isDateBasedDataType(type))
                {
                    DashboardDateAggregationType ddat = DashboardModelUtils.getFirstDateAggregation(type);
                    // Walks the aggregation chain until isLastDateAggregation is true, so the last
                    // aggregation is also emitted before the break. If the hierarchy field already
                    // uses the second aggregation, for example, the output holds the field, the
                    // first, and the third onward.
                    while (true)
                    {
                        if (dsh == null || dateColSpec == null || !dateColSpec.getName().equals(fieldWrapper.getName()) || !dsh.isDateAggregationUsed(sectionId, ddat))
                        {
                            RPEditorTabularFieldWrapper rpTab = new RPEditorTabularFieldWrapper(fieldWrapper.getSource());
                            // The aggregation is stored in its serialized string form, because
                            // instructions carry date aggregations as strings and
                            // readDateAggregationType parses them back.
                            rpTab.setDateAggregation(DashboardEnumSerialization.writeDateAggregationType(ddat));
                            list.add(rpTab);
                        }

                        if (DashboardModelUtils.isLastDateAggregation(type, ddat))
                        {
                            break;
                        }

                        ddat = DashboardModelUtils.getNextDateAggregation(type, ddat);
                    }
                }
            }
        }
        
        return list;
    }
    
    /**
     * Builds a standalone Field from a column spec's calculated flag, label, expression, display
     * type, name and user caption, for columns that have no tabular field.
     */
    private static Field createFieldFromColumn(BaseColumnSpec col)
    {
        Field f = new Field();
        f.setIsCalculated(col.getIsCalculated());
        f.setFieldLabel(col.getLabel());
        f.setExpression(col.getExpression());
        f.setFieldType(col.getDisplayType());
        f.setFieldName(col.getName());
        f.setUserCaption(col.getUserCaption());  
        return f;
    }
    
    /**
     * Sorts alphabetically on the TableAlias property of each field.
     */
    private static ArrayList sortFieldList(ArrayList fields)
    {
        return NativeSortUtility.sortListAlpha(new CPPropertySortConverter("TableAlias"),fields, true);                
    }
    
    /**
     * Holder for the spec and cell captured by the dialog's confirm callback.
     */
    class AggregatedSettingsState
    {
        public BaseColumnSpec spec;
        public RPEditorPivotAddCell cell;
    }
    /**
     * Shows the aggregated-field filter dialog for a measure spec. Confirming runs an
     * ADD_SUMMARIZATION_FILTER instruction with the spec as its dropped object, so
     * addSummarizationFilter copies the spec's filter onto the matching measure. The second
     * callback does nothing.
     */
    private void showAggregatedFieldSettings(BaseColumnSpec spec, RPEditorPivotAddCell cell)
    {
        final AggregatedSettingsState as = new AggregatedSettingsState();
        as.spec = spec;
        as.cell = cell;
        boolean onBoarding = true;
        AggregatedFieldFilterSettingsViewController vc = new AggregatedFieldFilterSettingsViewController(as.spec, widgetProxy.themeId, new DoubleObjectBlock() { public void invoke(Object obj1, Object obj2) {

            RPEditorPivotInstructions pi = new RPEditorPivotInstructions(RPEditorPivotInstructionType.ADD_SUMMARIZATION_FILTER, as.spec.getLabel(), null, -1, false, true);
            pi.setDroppedObject(as.spec);
            processInstruction(pi);
            as.cell.aggregatedFieldListItemClicked(as.spec);
            
        }}, new ExecutionBlock() { public void invoke() {  }}, onBoarding);
        CPPopupManager.showLargeScreenModalDialog(as.cell, vc, true);   
    }
    
    /**
     * Field cells get the same instruction, column-edit and visualization-spec callbacks as the
     * data source, so edits from either reach the same handlers.
     */
    private CPGridViewCellBase createCell(String identifier)
    {
        RPEditorPivotFieldCell cell = new RPEditorPivotFieldCell(identifier, new ObjectBlock() {
            public void invoke(Object instruction) {
                processInstruction((RPEditorPivotInstructions)instruction);
            }
        }, new DoubleObjectBlock() {
            public void invoke(Object colSpec1, Object colSpec2) {
                updateField(colSpec1, colSpec2);
            }
        }, new ObjectBlock() {
            public void invoke(Object vizSpec) {
                visualizationDataSpecUpdated((VisualizationDataSpec)vizSpec);
            }
        }, _editorDelegate);
        return cell;
    }
    
    /**
     * Replaces the visualization spec with one supplied by a cell. The current spec must be
     * non-null, since it is cloned without a check. Passing a null DataSpec means undo and redo
     * swap only the visualization spec.
     */
    private void visualizationDataSpecUpdated(VisualizationDataSpec vizSpec)
    {
        VisualizationDataSpec prevVizSpec = (VisualizationDataSpec)((IDashboardModelObject)widgetProxy.widget.getVisualizationDataSpec()).clone();
        widgetProxy.widget.setVisualizationDataSpec(vizSpec);
        
        addUndoRedoActions(null, prevVizSpec);
        updateWidgetData();
    }
        
    /**
     * Either argument may be a FilterInfoSnapshot wrapping the real column. The edited properties
     * are copied from the new spec onto the previous one in place, so the live column in the
     * widget changes. The undo entry is built after the refresh, so its new side reflects the
     * refreshed specs. If either spec is null, it only refreshes.
     */
    private void updateField(Object colSpec1, Object colSpec2)
    {
        BaseColumnSpec prevSpec = colSpec1 instanceof FilterInfoSnapshot ? ((FilterInfoSnapshot)colSpec1).colSpec : (BaseColumnSpec)colSpec1;
        BaseColumnSpec newSpec = colSpec2 instanceof FilterInfoSnapshot ? ((FilterInfoSnapshot)colSpec2).colSpec : (BaseColumnSpec)colSpec2;
        if (prevSpec != null && newSpec != null)
        {
            // Both specs are cloned before the copy, because prevSpec is part of the live specs
            // and is about to change.
            DataSpec prevDataSpec = (DataSpec)((IDashboardModelObject)widgetProxy.widget.getDataSpec()).clone();
            VisualizationDataSpec prevVizSpec = widgetProxy.widget.getVisualizationDataSpec() == null ? null : (VisualizationDataSpec)((IDashboardModelObject)widgetProxy.widget.getVisualizationDataSpec()).clone();
            prevSpec.setAggregation(newSpec.getAggregation());
            prevSpec.setDateAggregation(newSpec.getDateAggregation());
            prevSpec.setDateFiscalYearStartMonth(newSpec.getDateFiscalYearStartMonth());
            prevSpec.setFilter(newSpec.getFilter());
            prevSpec.setFormatting(newSpec.getFormatting());
            prevSpec.setLabel(newSpec.getLabel());               
            prevSpec.setSorting(newSpec.getSorting());
            prevSpec.setSortByField(newSpec.getSortByField());
            prevSpec.setFilter(newSpec.getFilter());
            prevSpec.setConditionalFormatting(newSpec.getConditionalFormatting());
            prevSpec.setIsHidden(newSpec.getIsHidden());
            prevSpec.setExpression(newSpec.getExpression());
            prevSpec.setType(newSpec.getType());
            prevSpec.setSortByCaption(newSpec.getSortByCaption());
            prevSpec.setUserCaption(newSpec.getUserCaption());
            
            updateWidgetData();
            addUndoRedoActions(prevDataSpec, prevVizSpec);                
        }
        else
        {
            updateWidgetData();
        }
    }
    
    /**
     * Snapshot pair for undo and redo of a DataSpec-only change.
     */
    class DataSpecUndoState
    {
        public DataSpec prevDataSpec;
        public DataSpec newDataSpec;
    }
    /**
     * Clones the current DataSpec as the redo state, so call it after the change. Undo and redo
     * each set the whole DataSpec and refresh.
     */
    private void addUndoRedoActions(DataSpec prevDataSpec)
    {
        final DataSpecUndoState dsus = new DataSpecUndoState();
        dsus.prevDataSpec = prevDataSpec;
        dsus.newDataSpec = (DataSpec)((IDashboardModelObject)widgetProxy.widget.getDataSpec()).clone();
        _editorDelegate.addUndoRedoChange(new ExecutionBlock() {public void invoke() {applyDataSpec(dsus.prevDataSpec);}}, 
            new ExecutionBlock() {public void invoke() {applyDataSpec(dsus.newDataSpec);}});
    }
    
    /**
     * A null argument leaves that part of the widget unchanged. This matches the two-argument
     * addUndoRedoActions, which leaves a new side null whenever its previous side was null, so
     * that part is skipped in both directions.
     */
    private void applyDataSpec(DataSpec dataSpec, VisualizationDataSpec vizSpec)
    {
        if (dataSpec != null)
        {
            widgetProxy.widget.setDataSpec(dataSpec);
        }
        if (vizSpec != null)
        {
            widgetProxy.widget.setVisualizationDataSpec(vizSpec);
        }
        updateWidgetData();
    }
    
    /**
     * Replaces the DataSpec, even with null, and refreshes.
     */
    private void applyDataSpec(DataSpec dataSpec)
    {
        widgetProxy.widget.setDataSpec(dataSpec);
        updateWidgetData();
    }
    
    class DataSpecVizUndoState
    {
        public DataSpec prevDataSpec;
        public VisualizationDataSpec prevVizSpec;
        public DataSpec newDataSpec;
        public VisualizationDataSpec newVizSpec;
    }
    /**
     * The current DataSpec or visualization spec is cloned only when a previous value for it was
     * given. An edit that recorded only a visualization spec never overwrites the DataSpec on undo
     * or redo.
     */
    private void addUndoRedoActions(DataSpec prevDataSpec, VisualizationDataSpec prevVizSpec)
    {
        final DataSpecVizUndoState dvsus = new DataSpecVizUndoState();
        dvsus.prevDataSpec = prevDataSpec;
        dvsus.prevVizSpec = prevVizSpec;
        dvsus.newDataSpec = null;
        dvsus.newVizSpec = null;

        if (dvsus.prevDataSpec != null)
        {
            dvsus.newDataSpec = (DataSpec)((IDashboardModelObject)widgetProxy.widget.getDataSpec()).clone();
        }
        if (dvsus.prevVizSpec != null)
        {
            dvsus.newVizSpec = widgetProxy.widget.getVisualizationDataSpec() != null ? (VisualizationDataSpec)((IDashboardModelObject)widgetProxy.widget.getVisualizationDataSpec()).clone() : null;
        }
        
        _editorDelegate.addUndoRedoChange(new ExecutionBlock() {public void invoke() {applyDataSpec(dvsus.prevDataSpec, dvsus.prevVizSpec);}}, 
            new ExecutionBlock() {public void invoke() {applyDataSpec(dvsus.newDataSpec, dvsus.newVizSpec);}});
    }
    
    /**
     * Rebuilds everything the pane shows from the widget. That covers the button's icon and title,
     * the sections, the columns that count as placed in each section, and the field and aggregated
     * filters. It then caches the current settings under their visualization type.
     */
    @Override
    public void widgetUpdated(boolean committedChange)
    {
        super.widgetUpdated(committedChange);
        ArrayList cols = new ArrayList();
        ArrayList sections = null;
        int hierarchyDepth = 0;
        if (widgetProxy != null)
        {
            Widget w = widgetProxy.widget;
            if (w.getVisualizationDataSpec() != null)
            {
                // Sections depend on the data spec and settings as well as on the visualization
                // spec. With no visualization spec, the section list is empty and no columns are
                // shown.
                sections = w.getVisualizationDataSpec().getSections(w.getDataSpec(), w.getVisualizationSettings());     
                if (w.getVisualizationDataSpec() instanceof HierarchyVisualizationDataSpec)
                {                    
                    hierarchyDepth = getHierarchyDepth();
                }
            }
            else
            {
                sections = new ArrayList();
            }
            
            VisualizationType selectionType = VisualizationHelper.resolveType(w.getVisualizationSettings());
            String existingVizName = VisualizationHelper.uniqueIdentifier(selectionType);
            String name = VisualizationHelper.resolveTitle(existingVizName);              
            // The icon follows initialWidgetType, while the title is resolved from the type
            // recorded in the current settings.
            _changeVizButton.setIcon(VisualizationHelper.resolveVisualizationIcon(widgetProxy.initialWidgetType));
            _changeVizButton.setText(name);   
            _changeVizButton.update();
            triggerSizeChanged();
                        
            // Date aggregation is treated as supported when the data spec supports it or the
            // widget is an analytics-source widget.
            boolean supportsDateAgg = (w.getDataSpec().getSupportsDateAggregation() || widgetProxy.isGoogleAnalyticsWidget());
            boolean supportsDataFilters = w.getDataSpec().getSupportsDataFilters();
            boolean supportsNumericAggregation = w.getDataSpec().getSupportsNumericAggregation();
            // For map visualizations, the region comes from initialVisualizationSettings and the
            // map file store is initialized before the data source gets the region.
            boolean isMap = w.getVisualizationDataSpec() instanceof ChoroplethMapVisualizationDataSpec || w.getVisualizationDataSpec() instanceof ScatterMapVisualizationDataSpec;
            String mapRegion = null;
            if (isMap)
            {
                mapRegion = ((GeoMapBaseVisualizationSettings)widgetProxy.initialVisualizationSettings).getRegion();
                MapFileDataStore.initialize();
            }
            
            // Columns are gathered section by section in section order, so grid rows follow the
            // section sequence. A section with a max size of -1 or above 1 takes every column. A
            // max size of 1 takes only visible columns, so a hidden column in a single-slot
            // section is left out.
            ArrayList allCols = resolveAllColumns();
            ArrayList inclusiveCols = new ArrayList();//columns that are "included"
            for (int i = 0; i < sections.size(); i++)
            {
                VisualizationEditorSectionInfo si = (VisualizationEditorSectionInfo)sections.get(i);
                for (int j = 0; j < allCols.size(); j++)
                {
                    BaseColumnSpec col = (BaseColumnSpec)allCols.get(j);
                    if (col.getLocation().equals(si.getSectionId()))
                    {
                        if (si.getMaxSize() > 1 || si.getMaxSize() == -1 || (si.getMaxSize() == 1 && !col.getIsHidden()))
                        {
                            if (col.getLabel() == null)
                            {
                                // A column without a label is given its identifier as its label,
                                // on the live column, so the grid always has text to show.
                                col.setLabel(col.getIdentifier());                            
                            }
                            inclusiveCols.add(col);
                        }
                    }
                }
            }            
            ArrayUtility.addToCPReadOnlyList(cols, inclusiveCols);
            // The filter area combines field filters from the data spec with the aggregated fields
            // that carry summarization filters.
            ArrayList fieldFilters = DashboardModelUtils.getFieldFilters(widgetProxy.widget.getDataSpec(), true);
            ArrayList aggregatedFields = FiltersUtility.utility().getAggregatedFields(widgetProxy.widget.getVisualizationDataSpec());
            for (int i = 0; i < aggregatedFields.size(); i++)
            {
                fieldFilters.add(aggregatedFields.get(i));
            }
            _dsh.setDataAndSections(w.getDataSpec(), cols, sections, supportsDataFilters, supportsDateAgg, supportsNumericAggregation, isMap, hierarchyDepth, fieldFilters, mapRegion);
        }
        else
        {
            // With no widget, the data source gets empty data and every feature flag off.
            _dsh.setDataAndSections(null, cols, new ArrayList(), false, false, false, false, 0, null, null);
        }
        
        _gridView.updateData(true);
        if (widgetProxy != null)
        {
            // The current settings are cached under their visualization type for later switches.
            // This requires the widget to have settings at this point.
            _settingsCache.put(widgetProxy.widget.getVisualizationSettings().getVisualizationType(), widgetProxy.widget.getVisualizationSettings());
        }
    }
    
    /**
     * Updates the data source's provider metadata and refreshes the grid with updateData(false).
     */
    public void setProviderMetadata(ProviderMetadata metadata)
    {
        _dsh.setProviderMetadata(metadata);
        _gridView.updateData(false);
    }
    
    @Override
    public void unload()
    {
        super.unload();
        _gridView.unload();
    }
    
    /**
     * Places the change button 8 units from the left and 5 from the top, no wider than the view
     * minus the left padding. The grid fills the rest below it. With a width of 300 pixels, a
     * padding of 8 and a natural button width of 350, for example, the button gets 292.
     */
    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        
        _changeVizButton.calculateSizeToFit();
        int topPadding = NativeUIUtility.utility().densify(5);
        int leftPadding = NativeUIUtility.utility().densify(8);
        int chWidth = Math.min(width - leftPadding, _changeVizButton.getCalculatedWidth());
        int chHeight = _changeVizButton.getCalculatedHeight();
        measureView(_changeVizButton, leftPadding, topPadding, chWidth, chHeight);
    
        int gridY = chHeight + topPadding;
        measureView(_gridView, 0, gridY, width, height - gridY);
    }
    
    /**
     * Returns the stored ad hoc field count for a hierarchy visualization spec. Returns 1 when the
     * spec is not a hierarchy spec or the count is unset.
     */
    private int getHierarchyDepth()
    {
        if (widgetProxy.widget.getVisualizationDataSpec() instanceof HierarchyVisualizationDataSpec)
        {
            Widget w = widgetProxy.widget;            
            HierarchyVisualizationDataSpec hds = (HierarchyVisualizationDataSpec)w.getVisualizationDataSpec();
            if (!NativeDataLayerUtility.isNullInt(hds.getAdHocFields()))
            {
                return NativeDataLayerUtility.unwrapInt(hds.getAdHocFields());
            }
        }
        return 1;
    }
    
    /**
     * Values of 1 or less are stored as null, which getHierarchyDepth reads back as 1. Passing -1,
     * for example, clears the count. Other visualization spec types are left alone.
     */
    private void setHierachyDepth(int x)
    {
        if (widgetProxy.widget.getVisualizationDataSpec() instanceof HierarchyVisualizationDataSpec)
        {
            Widget w = widgetProxy.widget;            
            HierarchyVisualizationDataSpec hds = (HierarchyVisualizationDataSpec)w.getVisualizationDataSpec();
            if (x <= 1)
            {
                hds.setAdHocFields(null);
            }
            else
            {
                hds.setAdHocFields(NativeDataLayerUtility.wrapInt(x));
            }
        }
    }
    
    class VizSpecUpdateState
    {
        public DataSpec prevDataSpec;
        public VisualizationDataSpec prevVizSpec;
        public DataSpec newDataSpec;
        public VisualizationDataSpec newVizSpec;
    }
    
    /**
     * Clones both specs before dispatching, so the undo entry can restore the state from before
     * this instruction. When the instruction asks for an immediate update, updateVizSpec records
     * undo and refreshes. REMOVE does that itself, because a confirmation prompt may delay the
     * removal.
     */
    private void processInstruction(RPEditorPivotInstructions instruction)
    {
        DataSpec prevDataSpec = widgetProxy.widget.getDataSpec() == null ? null : (DataSpec)((IDashboardModelObject)widgetProxy.widget.getDataSpec()).clone();
        VisualizationDataSpec prevVizSpec = widgetProxy.widget.getVisualizationDataSpec() == null ? null : (VisualizationDataSpec)((IDashboardModelObject)widgetProxy.widget.getVisualizationDataSpec()).clone();

        if (instruction.getInstruction() == RPEditorPivotInstructionType.ADD)
        {
            if (instruction.getAsHiearchy())
            {
                insertHierarchyPivot(instruction.getName(), instruction.getLocation(), instruction.getDateAggregation(), -1);
            }
            else
            {
                addPivot(instruction.getName(), instruction.getLocation());
            }
        }
        else if (instruction.getInstruction() == RPEditorPivotInstructionType.INSERT)
        {
            if (instruction.getAsHiearchy())
            {
                insertHierarchyPivot(instruction.getName(), instruction.getLocation(), instruction.getDateAggregation(), instruction.getIndex());
            }
            else
            {
                insertPivot(instruction.getName(), instruction.getLocation(), instruction.getDateAggregation(), instruction.getIndex(), null);
            }
            // Once a new column is inserted, earlier removed specs no longer serve as templates
            // for re-adding.
            _recentRemovedColSpecs.clear();//clear once new change is being inserted
        }
        else if (instruction.getInstruction() == RPEditorPivotInstructionType.REMOVE)
        {
            attemptRemovePivot(instruction.getName(), instruction.getLocation(), instruction.getDateAggregation(), prevDataSpec, prevVizSpec, instruction.getUpdateImmediately());
        }
        else if (instruction.getInstruction() == RPEditorPivotInstructionType.MOVE)
        {
            // A move is a removal followed by an insertion at the new index. The moved column is
            // passed along so its settings carry over.
            removePivot(instruction.getName(), instruction.getLocation(), instruction.getDateAggregation());
            if (instruction.getAsHiearchy())
            {
                insertHierarchyPivot(instruction.getName(), instruction.getLocation(), instruction.getDateAggregation(), instruction.getIndex());
            }
            else
            {
                insertPivot(instruction.getName(), instruction.getLocation(), instruction.getDateAggregation(), instruction.getIndex(), instruction.getMovedColumn());
            }
        }
        else if (instruction.getInstruction() == RPEditorPivotInstructionType.ADD_FILTER)
        {
            addFilter(instruction);
        }
        else if (instruction.getInstruction() == RPEditorPivotInstructionType.REMOVE_FILTER)
        {
            removeFilter(instruction);
        }
        else if (instruction.getInstruction() == RPEditorPivotInstructionType.ADD_SUMMARIZATION_FILTER)
        {
            addSummarizationFilter(instruction);
        }
        else if (instruction.getInstruction() == RPEditorPivotInstructionType.REMOVE_SUMMARIZATION_FILTER)
        {
            removeSummarizationFilter(instruction);
        }
        
        if (instruction.getUpdateImmediately() && instruction.getInstruction() != RPEditorPivotInstructionType.REMOVE)
        {
            updateVizSpec(prevDataSpec, prevVizSpec);
        }
    }
    
    /**
     * Removes drill-downs before cloning the new state, so redo restores a spec without
     * drill-downs, then records undo and redo and refreshes.
     */
    private void updateVizSpec(DataSpec prevDataSpec, VisualizationDataSpec prevVizSpec)
    {
        final VizSpecUpdateState vsus = new VizSpecUpdateState();
        vsus.prevDataSpec = prevDataSpec;
        vsus.prevVizSpec = prevVizSpec;
        if (widgetProxy.widget.getVisualizationDataSpec() != null)
        {
            DataSpecHelper.removeDrillDowns(widgetProxy.widget.getVisualizationDataSpec());
        }
        vsus.newDataSpec = widgetProxy.widget.getDataSpec() == null ? null : (DataSpec)((IDashboardModelObject)widgetProxy.widget.getDataSpec()).clone();
        vsus.newVizSpec = widgetProxy.widget.getVisualizationDataSpec() != null ? (VisualizationDataSpec)((IDashboardModelObject)widgetProxy.widget.getVisualizationDataSpec()).clone() : null;
        _editorDelegate.addUndoRedoChange(new ExecutionBlock() {public void invoke() {applyVizSpec(vsus.prevDataSpec, vsus.prevVizSpec);}}, 
            new ExecutionBlock() {public void invoke() {applyVizSpec(vsus.newDataSpec, vsus.newVizSpec);}});
        updateWidgetData();
    }
    
    /**
     * Sets both specs as given, nulls included, and refreshes.
     */
    private void applyVizSpec(DataSpec dataSpec, VisualizationDataSpec vizSpec)
    {
        widgetProxy.widget.setDataSpec(dataSpec);
        widgetProxy.widget.setVisualizationDataSpec(vizSpec);
        updateWidgetData();
    }
    
    /**
     * Returns the first column whose identifier matches and whose date aggregation matches the
     * instruction's aggregation, or the first identifier match when none does, or null. With a
     * null aggregation the first identifier match is returned at once.
     */
    private BaseColumnSpec getColSpecByName(String name, String dateAggregationInst)
    {
        ArrayList all = resolveAllColumns();
        BaseColumnSpec defaultSpec = null;
        for (int i = 0; i < all.size(); i++)
        {
            BaseColumnSpec bcs = (BaseColumnSpec)all.get(i);
            if (bcs.getIdentifier().equals(name))
            {
                if (defaultSpec == null)
                {
                    defaultSpec = bcs;
                }
                
                if (dateAggregationInst == null || DashboardEnumDeserialization.readDateAggregationType(dateAggregationInst) == bcs.getDateAggregation())
                {
                    return bcs;
                }
            }
        }
        return defaultSpec;
    }
        
    class AttemptRemoveState
    {
        public String colName;
        public String type;
        public String dateAggregation;
        public DataSpec prevDataSpec;
        public VisualizationDataSpec prevVizSpec;
        public boolean updateImmediately;
    }
    /**
     * When the field is used in dashboard linking, the user is asked first. The removal and its
     * undo entry run only from the confirm callback, so cancelling changes nothing. Otherwise both
     * happen at once.
     */
    private void attemptRemovePivot(String colName, String type, String dateAggregation, DataSpec prevDataSpec, VisualizationDataSpec prevVizSpec, boolean updateImmediately)
    {
        final AttemptRemoveState ars = new AttemptRemoveState();
        ars.colName = colName;
        ars.type = type;
        ars.dateAggregation = dateAggregation;
        ars.prevDataSpec = prevDataSpec;
        ars.prevVizSpec = prevVizSpec;
        ars.updateImmediately = updateImmediately;
        
        boolean usedInLinking = DashboardLinkingHelper.isFieldUsedInLinking(widgetProxy.widget, ars.colName);
        if (usedInLinking)
        {
            String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.confirmRemoveField);
            String message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.confirmRemoveFieldQuestion);
            CPPopupManager.ask(this, title, message, NativeEMLocalizeUtil.localize(EMLocalizationKeys.remove), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), 
                ThemeManager.theme().getErrorColor().getNative(), null, new ObjectBlock() { public void invoke(Object obj) {
                removePivot(ars.colName, ars.type, ars.dateAggregation);
                if (ars.updateImmediately)
                {
                    updateVizSpec(ars.prevDataSpec, ars.prevVizSpec);
                }
            }}, null);
        }
        else 
        {
            removePivot(ars.colName, ars.type, ars.dateAggregation);
            if (ars.updateImmediately)
            {
                updateVizSpec(ars.prevDataSpec, ars.prevVizSpec);
            }
        }
    }
    
    /**
     * Records the removed spec for later re-adding, then removes it from the section. A date
     * aggregation in a hierarchy-capable section is removed by matching name and aggregation, so
     * other levels of the same field remain. A return of -1 means nothing was removed.
     */
    private void removePivot(String colName, String type, String dateAggregation)
    {
        VisualizationDataSpec vds = widgetProxy.widget.getVisualizationDataSpec();
        if (vds != null)
        {
            final BaseColumnSpec bcs = getColSpecByName(colName, dateAggregation);
            if (bcs != null)
            {
                _recentRemovedColSpecs.add(bcs);
            }
            int index = -1;
            if (dateAggregation != null && vds instanceof HierarchyVisualizationDataSpec && _dsh.sectionIdSupportsHierarchy(type))
            {
                HierarchyVisualizationDataSpec hds = (HierarchyVisualizationDataSpec)vds;
                index = hds.removeColumn(type, colName, DashboardEnumDeserialization.readDateAggregationType(dateAggregation));                
            }
            else
            {
                index = vds.removeColumn(type, colName);
            }
            
            if (index != -1)
            {
                ArrayList sections = vds.getSections(widgetProxy.widget.getDataSpec(), widgetProxy.widget.getVisualizationSettings());
                boolean checkMeasures = false;
                for (int i = 0; i < sections.size(); i++)
                {
                    VisualizationEditorSectionInfo si = (VisualizationEditorSectionInfo)sections.get(i);
                    if (si.getSectionId().equals(type))
                    {
                        // A single-slot section that allows numeric aggregation is asked to keep a
                        // visible measure after the removal.
                        if (si.getNumericAggregationAllowed() && si.getMaxSize() == 1)
                        {
                            checkMeasures = true;
                        }
                        break;
                    }
                }
                
                if (checkMeasures)
                {
                    vds.ensureVisibleMeasure(type);
                }
            }            
        }
    }
    
    /**
     * Removes every column with this name from the section, calling removeColumn until it reports
     * no match, then resets the hierarchy depth to its default of 1.
     */
    private void removeDateHierarchy(String type, String colName)
    {
        VisualizationDataSpec vds = widgetProxy.widget.getVisualizationDataSpec();
        if (vds != null)
        {
            int removeResult = -1;
            while ((removeResult = vds.removeColumn(type, colName)) >= 0)
            {
                //keep removing them
            }
        }
        
        setHierachyDepth(-1);
    }
    
    /**
     * Appends, since an index of -1 means append in insertPivot.
     */
    private void addPivot(String colName, String type)
    {
        insertPivot(colName, type, null, -1, null);
    }
    
    /**
     * Finds the source: a tabular field (from the transposed field list when transposed), or a
     * cloned XMLA dimension or measure. Without a source it returns. It then builds a column spec
     * suited to the target section, applies default formatting, adds or inserts the spec, and may
     * complete a date hierarchy.
     */
    private void insertPivot(String colName, String type, String dateAggregationInstruction, int index, BaseColumnSpec movedCol)
    {
        boolean append = index == -1;
        VisualizationDataSpec vds = widgetProxy.widget.getVisualizationDataSpec();
        DataSpec ds = widgetProxy.widget.getDataSpec();
        if (vds != null)
        {
            Field field = null;
            XmlaDimensionElement dim = null;
            XmlaMeasure measure = null;
            boolean isTabular = ds.getIsTabular();
            if (isTabular)
            {
                TabularDataSpec tds = (TabularDataSpec)ds;
                // On tabular data the field lookup is by name. A name that matches no field leaves
                // field null, which the measure branch below handles by copying an existing spec.
                field = tds.getIsTransposed() ? DashboardModelUtils.getField(tds.getTransposedFields(), colName) : DashboardModelUtils.getField(tds.getFields(), colName);                
            }
            else if (ds.getIsXmla())
            {
                dim = _editorDelegate.getXmlaSchema().getDimensionElement(colName);
                if (dim != null)
                {
                    // Schema elements are cloned so the new column never shares the schema's
                    // objects.
                    dim = (XmlaDimensionElement)((IDashboardModelObject)dim).clone();
                }
                else
                {
                    XmlaMeasure m = _editorDelegate.getXmlaSchema().getMeasure(colName);
                    if (m != null)
                    {
                        measure = (XmlaMeasure)((IDashboardModelObject)m).clone();
                    }
                }
                
                if (dim == null && measure == null)
                {
                    return;
                }
            }
            else
            {
                return;
            }
            
            // An XMLA dimension dropped on the data-filters location is also added to the
            // XmlaDataSpec's data filters, whether or not a section with that id exists.
            if (dim != null && type.equals(EMLocalizationKeys.dataFilters))
            {
                ((XmlaDataSpec)widgetProxy.widget.getDataSpec()).getDataFilters().add(dim);
            }
            
            ArrayList sections = vds.getSections(widgetProxy.widget.getDataSpec(), widgetProxy.widget.getVisualizationSettings());
            for (int i = 0; i < sections.size(); i++)
            {
                VisualizationEditorSectionInfo si = (VisualizationEditorSectionInfo)sections.get(i);
                if (si.getSectionId().equals(type))
                {
                    BaseColumnSpec col = null;
                    BaseColumnSpec defaultFormattingCol = null;
                    boolean useMetadataFormatting = false;
                    if (si.getNumericAggregationAllowed())
                    {
                        if (measure != null)
                        {
                            col = new MeasureColumnSpec(type, measure);
                        }
                        else if (field != null)
                        {
                            col = new MeasureColumnSpec(type, field, DashboardModelUtils.createSummarizationValueField(field));                    
                        }
                        else
                        {
                            // Neither a schema measure nor a tabular field matched. The new
                            // measure therefore copies an existing spec: the moved column, or else
                            // one removed earlier with the same identifier, or else a current
                            // column with that identifier.
                            if (movedCol != null)
                            {
                                defaultFormattingCol = movedCol;
                            }
                            else if (_recentRemovedColSpecs != null)
                            {
                                for (int i2 = 0; i2 < _recentRemovedColSpecs.size(); i2++)
                                {
                                    BaseColumnSpec bcs = (BaseColumnSpec)_recentRemovedColSpecs.get(i2);
                                    if (bcs.getIdentifier().equals(colName))
                                    {
                                        defaultFormattingCol = bcs;
                                        break;
                                    }
                                }
                            }
                            if (defaultFormattingCol == null)
                            {
                                defaultFormattingCol = getColSpecByName(colName, null);
                            }
                            if (defaultFormattingCol == null)
                            {
                                return;
                            }
                                           
                            // Copies the found spec through the measure copy constructor, which
                            // requires it to be a MeasureColumnSpec. useMetadataFormatting makes
                            // the formatting step below rebuild its defaults.
                            col = new MeasureColumnSpec((MeasureColumnSpec)defaultFormattingCol);
                            useMetadataFormatting = true;
                        }
                    }
                    else if (vds instanceof GridVisualizationDataSpec || vds instanceof AssetVisualizationDataSpec)
                    {
                        // Grid and asset visualizations take tabular columns for non-numeric
                        // sections.
                        col = new TabularColumnSpec(type, field);
                    }
                    else
                    {
                        if (dim != null)
                        {
                            col = new DimensionColumnSpec(type, dim);
                        }
                        else
                        {
                            col = new DimensionColumnSpec(type, field, DashboardModelUtils.createSummarizationField(field));                              
                            // A date-based field takes the aggregation from the instruction when
                            // given. Otherwise the visualization spec picks its default for the
                            // section.
                            if (DashboardModelUtils.isDateBasedDataType(field.getFieldType())) 
                            {
                                if (dateAggregationInstruction != null)
                                {
                                    col.setDateAggregation(DashboardEnumDeserialization.readDateAggregationType(dateAggregationInstruction));
                                }
                                else
                                {
                                    vds.setDefaultDateAggregation(col, type);
                                }
                            }
                        } 
                    }
                    
                    // Defaults are applied only when the moved column has no formatting, and only
                    // when the new column has none or the code is not running embedded. Date
                    // sections get date-aggregation formatting. Otherwise missing formatting gets
                    // type defaults, and existing formatting gets the user's defaults merged with
                    // any metadata formatting.
                    if ((movedCol == null || movedCol.getFormatting() == null) && (col.getFormatting() == null || !SdkUtility.isEmbedded()))
                    {
                        if (si.getDateAggregationAllowed() && DashboardModelUtils.isDateBasedDataType(col.getType()))
                        {
                            col.setFormatting(RPUIUtility.getDefaultDateAggregationFormattingSpec(col.getName(), col.getType(), col.getDateAggregation(), false));
                        }
                        else if (col.getFormatting() == null || useMetadataFormatting)
                        {
                            col.setFormatting(col.getFormatting() == null ?  
                                RPUIUtility.getDefaultFormattingSpec(col.getName(), col.getType()) : 
                                FormattingDefaultSettings.userInstance().getDefaultsForFormattingSpec(col.getFormatting()));
                                
                            if (col.getMetadataFormatting() != null)
                            {
                                DashboardModelUtils.mergeFormattingSpecs(col.getFormatting(), col.getMetadataFormatting());
                            }                            
                        }
                    }
                          
                    // Applied after the defaults, so the moved column's own settings take
                    // precedence.
                    if (movedCol != null)
                    {
                        col.applyColumn(movedCol);
                    }
                    
                    // Emptiness is checked before the column is added. Checking afterwards would
                    // never see an empty section, and the default hierarchy would not be built.
                    boolean emptySection = vds.isEmptySection(si.getSectionId());
                    
                    if (append)
                    {
                        vds.addColumn(type, col);
                    }
                    else
                    {
                        vds.insertColumn(type, index, col);
                    }  
                    
                    // A date field placed without an explicit aggregation into an empty section
                    // that allows both date aggregation and hierarchies is expanded into a full
                    // default date hierarchy.
                    if (si.getDateAggregationAllowed() && si.getHierarchyAllowed() && emptySection && DashboardModelUtils.isDateBasedDataType(col.getType()) && dateAggregationInstruction == null)
                    {
                        //was first date field added as the only dimension?
                        completeDefaultDateHierarchy(vds, type, col);
                    }
                    // Only the first section with a matching id is used. If none matches, nothing
                    // is added.
                    return;
                }
            }
        }
    }
    
    /**
     * Adds one copy of the first column for each later aggregation of its date type, each with
     * standard hierarchy formatting, and stores the total column count as the hierarchy depth. A
     * type with n aggregation levels ends with n columns and a depth of n. Columns that are not
     * dimension columns are left alone.
     */
    private void completeDefaultDateHierarchy(VisualizationDataSpec vds, String sectionId, BaseColumnSpec bcs)
    {
        if (!(bcs instanceof DimensionColumnSpec))
        {
            return;
        }
        
        DashboardDataType type = bcs.getType();
        DimensionColumnSpec firstCol = (DimensionColumnSpec)bcs;
        DashboardDateAggregationType prevDat = DashboardModelUtils.getFirstDateAggregation(type);
        int count = 1;
        while (!DashboardModelUtils.isLastDateAggregation(type, prevDat))
        {
            prevDat = DashboardModelUtils.getNextMigrationDateAggregation(type, prevDat);
            DimensionColumnSpec col = new DimensionColumnSpec(firstCol);
            col.setDateAggregation(prevDat);
            col.setFormatting(RPUIUtility.getDefaultDateAggregationFormattingSpecForStandardHierarchy(firstCol.getName(), type, prevDat));
            vds.addColumn(sectionId, col);
            count++;
        }
        
        if (vds instanceof HierarchyVisualizationDataSpec)
        {
            ((HierarchyVisualizationDataSpec)vds).setAdHocFields(NativeDataLayerUtility.wrapInt(count));
        }
    }
    
    /**
     * Raises the hierarchy depth by one before inserting. If the section already has a date
     * hierarchy and the same field is dropped below its first level, the next unused aggregation
     * is placed at its ordered position. A different field, or one dropped at the top, clears the
     * existing date hierarchy (which resets the depth to 1) and inserts at index 0.
     */
    private void insertHierarchyPivot(String colName, String type, String dateAggregationInstruction, int index)
    {
        setHierachyDepth(getHierarchyDepth() + 1);
        DimensionColumnSpec existingDateColumn = _dsh.getDateHierarchyField(type);
        String nextDateAggregation = dateAggregationInstruction;
        if (existingDateColumn != null)
        {
            if (index > 0 && existingDateColumn.getName().equals(colName))
            {
                if (nextDateAggregation == null)
                {
                    nextDateAggregation = _dsh.getNextDateAggregation(type);
                }
                if (nextDateAggregation != null)
                {
                    DashboardDateAggregationType dateAggType = DashboardEnumDeserialization.readDateAggregationType(nextDateAggregation);
                    int defaultIndex = _dsh.getInsertIndexForDateAggregation(type, dateAggType);
                    int index2 = _dsh.getIndexForDateAggregation(type, dateAggType);
                    // When the aggregation is already present before its default slot, the slot
                    // moves up by one. For example, a default index of 3 with the existing level
                    // at index 1 becomes 2.
                    if (index2 >= 0 && defaultIndex > index2)
                    {
                        defaultIndex--;//the index can shift if an existing date aggregation is already used.
                    }
                    index = defaultIndex;
                }
            }
            else
            {
                removeDateHierarchy(type, existingDateColumn.getName());
                nextDateAggregation = dateAggregationInstruction;// null unless provided when dropped
                index = 0;
            }
        }
        insertPivot(colName, type, nextDateAggregation, index, null);        
    }
    
    /**
     * Copies the dropped measure's filter onto the first measure with the same identifier. Other
     * measures and non-matching identifiers are left unchanged.
     */
    private void addSummarizationFilter(RPEditorPivotInstructions instruction)
    {
        MeasureColumnSpec colSpec = (MeasureColumnSpec)instruction.getDroppedObject();
        ArrayList measures = widgetProxy.widget.getVisualizationDataSpec().getAllMeasureColumns();
        for (int i = 0; i < measures.size(); i++)
        {
            MeasureColumnSpec measure = (MeasureColumnSpec)measures.get(i);
            if (measure.getIdentifier().equals(colSpec.getIdentifier()))
            {
                measure.setFilter(colSpec.getFilter());
                break;
            }
        }
    }
    
    /**
     * Clears the filter of the first measure whose identifier matches the dropped spec.
     */
    private void removeSummarizationFilter(RPEditorPivotInstructions instruction)
    {
        MeasureColumnSpec colSpec = (MeasureColumnSpec)instruction.getDroppedObject();
        ArrayList measures = widgetProxy.widget.getVisualizationDataSpec().getAllMeasureColumns();
        for (int i = 0; i < measures.size(); i++)
        {
            MeasureColumnSpec measure = (MeasureColumnSpec)measures.get(i);
            if (measure.getIdentifier().equals(colSpec.getIdentifier()))
            {
                measure.setFilter(null);
                break;
            }
        }
    }
    
    /**
     * Gives the dropped column spec, or a field wrapper that can have a filter, a default filter
     * for its data type. A null dropped object does nothing.
     */
    private void addFilter(RPEditorPivotInstructions instruction)
    {
        DataSpec ds = widgetProxy.widget.getDataSpec();
        Object obj = instruction.getDroppedObject();
        if (obj != null)
        {
            if (obj instanceof BaseColumnSpec)
            {
                BaseColumnSpec bcs = (BaseColumnSpec)obj;
                bcs.setFilter(DashboardModelUtils.createDefaultFilterForType(bcs.getType()));
            }
            else if (obj instanceof RPEditorFieldWrapper)
            {
                RPEditorFieldWrapper wrapper = (RPEditorFieldWrapper)obj;
                if (wrapper.canHaveFilter())
                {
                    wrapper.setFilter(DashboardModelUtils.createDefaultFilterForType(wrapper.getType()));
                }
            }
        }
    }
    
    /**
     * Clears the filter on the dropped column spec, or on a field wrapper that can have a filter.
     */
    private void removeFilter(RPEditorPivotInstructions instruction)
    {
        Object obj = instruction.getDroppedObject();
        if (obj != null)
        {
            if (obj instanceof BaseColumnSpec)
            {
                BaseColumnSpec bcs = (BaseColumnSpec)obj;
                bcs.setFilter(null);
            }
            else if (obj instanceof RPEditorFieldWrapper)
            {
                RPEditorFieldWrapper wrapper = (RPEditorFieldWrapper)obj;
                if (wrapper.canHaveFilter())
                {
                    wrapper.setFilter(null);
                }
            }
        }
    }
    
    /**
     * Returns the visualization spec's column list, or a new empty list when there is no
     * visualization spec, so callers can always iterate.
     */
    public ArrayList resolveAllColumns()
    {
        VisualizationDataSpec vds = widgetProxy.widget.getVisualizationDataSpec();
        if (vds != null)
        {
            return vds.getAllColumns();
        }
        return new ArrayList();
    }
    
    /**
     * Opts into inset handling, so viewInsetsChanged is called when the insets change.
     */
    @Override
    protected boolean getSupportsInsets()
    {
        return true;
    }
    
    @Override
    protected void viewInsetsChanged()
    {
        super.viewInsetsChanged();
        // The bottom inset is passed to the grid as extra space at its end, then the grid reloads.
        _gridView.gridBottomInset = getBottomInset();
        _gridView.updateData(true);
    }
    
    @Override
    public String getTitle()
    {
        // Fixed title for this pane.
        return "Pivot";
    }

    /**
     * Grid cell callbacks required by the setup delegate interface. Clicks and overflow items are
     * not handled here, and overflow returns null.
     */
    public void cellDataSet(CPGridViewCellBase cell)
    {
    }

    public void cellClicked(CPGridViewCellBase cell)
    {
    }

    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
    {
        return null;
    }
}
