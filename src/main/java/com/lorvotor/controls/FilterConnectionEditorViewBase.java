/*
 * Lets the user connect a global dashboard filter to one widget by editing a working copy of a
 * Binding. For tabular data specs the source is picked from a popup list, and for XMLA data specs
 * from a schema tree. The Update button hands that binding to a callback. The layout has a header,
 * an optional thumbnail of the widget, and three label/cell rows (field, operator, filter) inside
 * a scroll view; parameters mode hides the operator and filter rows, and sizeChanged then skips
 * them. Data source parameters are fetched once through a metadata client, cached in _parameters,
 * and appended to the tabular picker list under headings. The Disconnect action reports removal by
 * passing null to the same callback, and most WidgetEditorDelegate methods here are empty or
 * return fixed answers.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.BindingSource;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardGlobalFilterBindingOperatorType;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FieldBindingSource;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.ParameterBindingSource;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;

import java.util.ArrayList;

/**
 * Subclasses customise behaviour through isDateFilterEditor, bindingSourceChanged,
 * switchParametersMode and the protected cells; every picker callback writes into _binding and
 * never into the binding passed to the constructor.
 */
public class FilterConnectionEditorViewBase extends FilterSettingsEditorViewBase implements WidgetEditorDelegate {
    /**
     * Working copy of the connection: a new Binding when the constructor got null, otherwise the
     * result of clone() on the given binding. Picker callbacks mutate this object, and
     * updateFilter passes it to the callback.
     */
    protected Binding _binding;
    protected Widget _connectedWidget;
    protected RPEditorSettingsStringCell _fieldCell;
    RPEditorSettingsInfo _fieldCellInfo;
    CPLabel _fieldLabel;
    protected RPEditorSettingsStringCell _filterCell;
    CPLabel _filterLabel;
    CPModalHeaderLabel _headerLabel;
    /**
     * True only when the constructor received no binding; it hides the Disconnect button and
     * switches the update button text from "update" to "connect".
     */
    boolean _isNewBinding;
    protected RPEditorSettingsStringCell _operatorCell;
    CPLabel _operatorLabel;
    /**
     * Parameter list from the metadata client, still null until a getParameters call succeeds.
     * Once set, loadParameters reuses it without a new request; after a failed request it stays
     * null, so the next picker opening asks again.
     */
    ArrayList _parameters;
    protected CPScrollView _scrollView;
    protected CPInteractionView _scrollViewContainer;
    DynamicWidgetThumbnail _widgetPlaceholder;
    CPView _widgetPlaceholderBorder;
    /**
     * Filled asynchronously by catalogMetadataReceived; it stays null when the widget has no
     * metadata id, before the answer arrives, or when the resolver returns null, and the XMLA
     * picker applies it only when non-null.
     */
    RVXmlaItemMetadata _xmlaMetadata;
    /**
     * Id returned by showContentPopup for the XMLA schema popup; the element-selection block uses
     * it to close that popup.
     */
    String _xmlaPopupId;
    /**
     * Created lazily by getXmlaSchema and kept for the life of the view, so a schema loaded once
     * is reported as loaded on later picker openings and is not fetched again.
     */
    RPEditorXmlaSchema _xmlaSchema;
    ExecutionBlock _backPressedBlock;
    ObjectBlock _bindingUpdated;
    /**
     * Running vertical offset of rows inside the scroll container during sizeChanged; reset to
     * zero at the start of each layout pass.
     */
    int _scrollTop;
    /**
     * Holds the metadata client while a getParameters request is pending; the success callback
     * sets it back to null.
     */
    IMetadataProviderNativeClient _metadataClient;

    /**
     * The constructor only stores its arguments; subviews are built later in loadSubviews, which
     * reads _binding to fill the field cell.
     */
    protected FilterConnectionEditorViewBase(GlobalFilter globalFilter, Widget widget, Binding binding, FilterInfoSnapshot filterInfoSnapshot, ObjectBlock bindingUpdated, ExecutionBlock cancelBlock, ExecutionBlock backPressedBlock) {
        super(filterInfoSnapshot, null, null, cancelBlock);
        this._connectedWidget = widget;
        this._bindingUpdated = bindingUpdated;
        this._backPressedBlock = backPressedBlock;
        // Assigned to the inherited remove block so that Disconnect goes through bindingRemoved,
        // which sends null to the update callback instead of a binding.
        this._removeBlock = new ExecutionBlock() {
            @Override
            public void invoke() {
                FilterConnectionEditorViewBase.this.bindingRemoved();
            }
        };
        // A missing binding means a new connection, so a fresh Binding gets a default operator and
        // no source; the field cell will then show a hint and the update button starts disabled.
        if (binding == null) {
            this._binding = new Binding();
            this._isNewBinding = true;
            // The default operator depends on the filter kind: a date filter snapshot starts as
            // BETWEEN, any other filter as EQUALS.
            this._binding.setOperator(this.snapshot.isDateFilter ? DashboardGlobalFilterBindingOperatorType.BETWEEN : DashboardGlobalFilterBindingOperatorType.EQUALS);
            // Returning here skips the clone below, which needs a non-null binding.
            return;
        }
        this._isNewBinding = false;
        // Edits happen on the clone, so the passed binding keeps its values until the callback
        // receives the copy.
        this._binding = (Binding) binding.clone();
    }

    @Override
    public int getCalculatedHeight() {
        return ThemeManager.theme().getNarrowDialogHeight();
    }

    @Override
    public int getCalculatedWidth() {
        // Fixed logical width of 450, scaled through densify to the device density.
        return NativeUIUtility.utility().densify(450);
    }

    /**
     * Reports removal by invoking the update callback with null; nothing happens when no callback
     * was given.
     */
    protected void bindingRemoved() {
        ObjectBlock objectBlock = this._bindingUpdated;
        if (objectBlock != null) {
            objectBlock.invoke(null);
        }
    }

    /**
     * Runs the back callback if one was given; it is reached only through the header's back
     * handler, which loadSubviews creates only when the back block is non-null.
     */
    private void backPressed() {
        ExecutionBlock executionBlock = this._backPressedBlock;
        if (executionBlock != null) {
            executionBlock.invoke();
        }
    }

    @Override
    protected void loadSubviews() {
        super.loadSubviews();
        // A back handler is created only when a back callback exists; otherwise the header
        // receives null in its place.
        PointExecutionBlock pointExecutionBlock = this._backPressedBlock != null ? new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                FilterConnectionEditorViewBase.this.backPressed();
            }
        } : null;
        // Title is the localized edit prefix, a colon and the connected widget's title, so the
        // header names the widget being connected.
        String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.editFilterConnection) + ": " + this._connectedWidget.getTitle();
        this._headerLabel = new CPModalHeaderLabel("header", title, NativeEMLocalizeUtil.localize(EMLocalizationKeys.editFilterConnectionSubtitle), pointExecutionBlock, null);
        this._headerLabel.setShowSeparator(false);
        addView(this._headerLabel);
        this._scrollView = new CPScrollView();
        this._scrollView.setPinchGestureEnabled(false);
        addView(this._scrollView);
        this._scrollViewContainer = new CPInteractionView();
        this._scrollViewContainer.setCursor(CPCursors.DEFAULT);
        this._scrollView.addView(this._scrollViewContainer);
        this._widgetPlaceholderBorder = new CPView();
        // The border view clips its content, so the thumbnail placed inside at (0,0) is drawn
        // within the rounded corners.
        this._widgetPlaceholderBorder.setBorderWidth(ThemeManager.theme().getBorderWidth1());
        this._widgetPlaceholderBorder.setBorderColor(ThemeManager.theme().getForegroundColor().getNative());
        this._widgetPlaceholderBorder.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
        this._widgetPlaceholderBorder.setClipToBounds(true);
        this._scrollViewContainer.addView(this._widgetPlaceholderBorder);
        this._widgetPlaceholder = new DynamicWidgetThumbnail();
        // The thumbnail renders the connected widget against the snapshot's dashboard.
        this._widgetPlaceholder.setModel(null, this._connectedWidget, this.snapshot.dashboard);
        this._widgetPlaceholder.hideBorder = true;
        this._widgetPlaceholderBorder.addView(this._widgetPlaceholder);
        this._fieldLabel = new CPLabel();
        this._fieldLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.visualization));
        this._fieldLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        this._fieldLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        this._scrollViewContainer.addView(this._fieldLabel);
        this._operatorLabel = new CPLabel();
        this._operatorLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.operator));
        this._operatorLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        this._operatorLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        this._scrollViewContainer.addView(this._operatorLabel);
        this._filterLabel = new CPLabel();
        this._filterLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.filter));
        this._filterLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        this._filterLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        this._scrollViewContainer.addView(this._filterLabel);
        this._fieldCellInfo = new RPEditorSettingsInfo();
        // XMLA widgets get a different hint text and never get a type icon in the field cell,
        // because their sources are hierarchy names, not typed fields.
        boolean isXmla = this._connectedWidget.getDataSpec() instanceof XmlaDataSpec;
        BindingSource source = this._binding.getSource();
        boolean hasSource = true;
        // With no named source the cell shows a localized hint instead of a name, and hasSource
        // becomes false so the update button starts disabled.
        if (isEmptyBindingSource(source)) {
            this._fieldCellInfo.displayNameLocalizationKey = NativeEMLocalizeUtil.localize(isXmla ? EMLocalizationKeys.xmlaSelectDimensionHierarchyHint : EMLocalizationKeys.selectAField);
            this._fieldCellInfo.titleIcon = null;
            hasSource = false;
        } else {
            // For an existing field or parameter binding the cell shows that name; for tabular
            // specs the icon comes from the field's data type.
            this._fieldCellInfo.displayNameLocalizationKey = getBindingSourceName(source);
            if (!isXmla) {
                this._fieldCellInfo.titleIcon = getBindingSourceIcon(source, this._connectedWidget.getDataSpec(), this._fieldCellInfo.displayNameLocalizationKey, isDateFilterEditor());
            }
        }
        // Clicking the field cell opens the picker that matches the spec type: a list for
        // TabularDataSpec, a schema tree for XmlaDataSpec; for any other spec type the click does
        // nothing.
        this._fieldCellInfo.itemClickedAction = new ObjectBlock() {
            @Override
            public void invoke(Object obj) {
                if (FilterConnectionEditorViewBase.this._connectedWidget.getDataSpec() instanceof TabularDataSpec) {
                    FilterConnectionEditorViewBase.this.showTabularFieldsPicker((RPEditorSettingsBaseCell) obj);
                } else if (FilterConnectionEditorViewBase.this._connectedWidget.getDataSpec() instanceof XmlaDataSpec) {
                    FilterConnectionEditorViewBase.this.showXmlaFieldsPicker((RPEditorSettingsBaseCell) obj);
                }
            }
        };
        this._fieldCell = new RPEditorSettingsStringCell("field");
        this._fieldCell.setData(this._fieldCellInfo);
        this._fieldCell.setIsFocusable(true);
        this._scrollViewContainer.addView(this._fieldCell);
        this._operatorCell = new RPEditorSettingsStringCell("operator");
        this._operatorCell.setIsFocusable(true);
        this._scrollViewContainer.addView(this._operatorCell);
        this._filterCell = new RPEditorSettingsStringCell("filter");
        this._filterCell.setIsFocusable(true);
        this._scrollViewContainer.addView(this._filterCell);
        // Update is enabled only if the binding already names a source; the picker callbacks
        // enable it once a choice is made.
        setUpdateButtonEnabledState(hasSource);
        loadBottomButtons();
        // XMLA widgets with a metadata id start resolving catalog metadata at once, showing
        // progress on this view until catalogMetadataReceived hides it.
        if ((this._connectedWidget.getDataSpec() instanceof XmlaDataSpec) && this._connectedWidget.getMetadataId() != null) {
            ProgressHelper.showProgress(this);
            RevealDataCatalogItemManager.manager().resolveMetadataItemAndRun(this._connectedWidget.getMetadataId(), new ObjectBlock() {
                @Override
                public void invoke(Object obj) {
                    FilterConnectionEditorViewBase.this.catalogMetadataReceived((RevealDataCatalogItemMetadata) obj);
                }
            });
        }
    }

    /**
     * Hides the progress shown in loadSubviews and keeps the XMLA part of the resolved metadata,
     * or null when nothing was resolved.
     */
    private void catalogMetadataReceived(RevealDataCatalogItemMetadata revealDataCatalogItemMetadata) {
        ProgressHelper.hideProgress(this, false);
        this._xmlaMetadata = revealDataCatalogItemMetadata == null ? null : revealDataCatalogItemMetadata.getXmlaMetadata();
    }

    /**
     * Treats a field or parameter source without a name as empty, and likewise a null source or
     * any other source type (the instanceof checks fail for null).
     */
    protected static boolean isEmptyBindingSource(BindingSource bindingSource) {
        if (bindingSource instanceof FieldBindingSource) {
            return ((FieldBindingSource) bindingSource).getFieldName() == null;
        }
        if (bindingSource instanceof ParameterBindingSource) {
            return ((ParameterBindingSource) bindingSource).getParameterName() == null;
        }
        return true;
    }

    /**
     * In parameters mode the field label shows the given title and the operator and filter rows
     * are hidden; outside it the title argument is replaced by the localized visualization text.
     * sizeChanged reads the operator label's hidden flag to decide whether to lay out those rows.
     */
    protected void switchParametersMode(boolean parametersMode, String title) {
        CPLabel label = this._fieldLabel;
        if (!parametersMode) {
            title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.visualization);
        }
        label.setText(title);
        this._operatorLabel.setIsHidden(parametersMode);
        this._operatorCell.setIsHidden(parametersMode);
        this._filterLabel.setIsHidden(parametersMode);
        this._filterCell.setIsHidden(parametersMode);
    }

    /**
     * Returns the field or parameter name, or null for a null source or any other source type.
     */
    protected static String getBindingSourceName(BindingSource bindingSource) {
        if (bindingSource instanceof FieldBindingSource) {
            return ((FieldBindingSource) bindingSource).getFieldName();
        }
        if (bindingSource instanceof ParameterBindingSource) {
            return ((ParameterBindingSource) bindingSource).getParameterName();
        }
        return null;
    }

    /**
     * Field sources take the icon of the field found by name in the data spec. A parameter or
     * other source gets a date icon only in a date filter editor and no icon otherwise.
     */
    private static PathIcon getBindingSourceIcon(BindingSource bindingSource, DataSpec dataSpec, String fieldName, boolean dateFilter) {
        if (bindingSource instanceof FieldBindingSource) {
            return FiltersUtility.utility().getIconForDataType(FiltersUtility.utility().getFieldForNameFromSpec(dataSpec, fieldName).getFieldType());
        }
        if (!dateFilter) {
            return null;
        }
        return FiltersUtility.utility().getIconForDataType(DashboardDataType.DATE);
    }

    /**
     * Hook for subclasses; when true the XMLA picker shows only date hierarchies and parameter
     * sources get a date icon.
     */
    protected boolean isDateFilterEditor() {
        return false;
    }

    @Override
    protected boolean getRemoveButtonVisible() {
        // Disconnecting makes sense only for an existing binding, so the button is hidden while
        // creating a new one.
        return !this._isNewBinding;
    }

    @Override
    protected String getRemoveButtonText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.disconnect);
    }

    @Override
    protected boolean getRemoveButtonClosesPopup() {
        // The Disconnect and Update buttons both leave the popup open; what happens afterwards is
        // up to the callback owners.
        return false;
    }

    @Override
    protected boolean getUpdateButtonVisible() {
        return true;
    }

    @Override
    protected boolean updateButtonClosesFilterDialog() {
        return false;
    }

    /**
     * Adds to the base checks that the binding has a named field or parameter source; a null or
     * other source type fails.
     */
    @Override
    protected boolean requiredPropertiesAreSet() {
        if (super.requiredPropertiesAreSet()) {
            BindingSource source = this._binding.getSource();
            if (source instanceof FieldBindingSource) {
                return ((FieldBindingSource) source).getFieldName() != null;
            }
            if (source instanceof ParameterBindingSource) {
                return ((ParameterBindingSource) source).getParameterName() != null;
            }
            return false;
        }
        return false;
    }

    // State shared between the tabular fields picker and its callbacks.
    class TabularFieldsPickerState {
        /**
         * Cell that opened the picker; the click handler writes the chosen name and icon back into
         * its RPEditorSettingsInfo.
         */
        public RPEditorSettingsBaseCell cell;
        /**
         * Shows the list popup; stored here so it can run right away or after parameters finish
         * loading.
         */
        public ExecutionBlock displayPopupBlock;
        /**
         * Popup list items built from the data spec; loadParameters may add headings and parameter
         * items to this same list before it is shown.
         */
        public ArrayList fields;

        TabularFieldsPickerState() {
        }
    }

    /**
     * Builds the list of fields (date fields only for date filters), optionally loads parameters
     * into the same list, then shows it as a popup anchored to the clicked cell. The two blocks
     * built first handle a chosen item and mark the currently bound one.
     */
    private void showTabularFieldsPicker(RPEditorSettingsBaseCell rPEditorSettingsBaseCell) {
        final TabularFieldsPickerState tabularFieldsPickerState = new TabularFieldsPickerState();
        tabularFieldsPickerState.cell = rPEditorSettingsBaseCell;
        // Handles a chosen item: a Field becomes a field source and a PropertyDescriptor becomes a
        // parameter source. Afterwards it refreshes the cell, notifies subclasses through
        // bindingSourceChanged and enables Update.
        CancellableObjectBlock cancellableObjectBlock = new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object obj) {
                RPEditorSettingsInfo rPEditorSettingsInfo = (RPEditorSettingsInfo) tabularFieldsPickerState.cell.getData();
                if (obj instanceof Field) {
                    Field field = (Field) obj;
                    rPEditorSettingsInfo.displayNameLocalizationKey = field.getFieldName();
                    rPEditorSettingsInfo.titleIcon = FiltersUtility.utility().getIconForDataType(field.getFieldType());
                    // When the binding switches kind, for example from a parameter to a field, a
                    // new FieldBindingSource replaces the old source, so the previous name is
                    // dropped.
                    if (!(FilterConnectionEditorViewBase.this._binding.getSource() instanceof FieldBindingSource)) {
                        FilterConnectionEditorViewBase.this._binding.setSource(new FieldBindingSource());
                    }
                    ((FieldBindingSource) FilterConnectionEditorViewBase.this._binding.getSource()).setFieldName(field.getFieldName());
                } else if (obj instanceof PropertyDescriptor) {
                    PropertyDescriptor propertyDescriptor = (PropertyDescriptor) obj;
                    rPEditorSettingsInfo.displayNameLocalizationKey = propertyDescriptor.getName();
                    // Parameter types are first mapped to a dashboard data type so the same icon
                    // lookup used for fields applies.
                    rPEditorSettingsInfo.titleIcon = FiltersUtility.utility().getIconForDataType(FiltersUtility.utility().mapParameterType(propertyDescriptor.getType()));
                    if (!(FilterConnectionEditorViewBase.this._binding.getSource() instanceof ParameterBindingSource)) {
                        FilterConnectionEditorViewBase.this._binding.setSource(new ParameterBindingSource());
                    }
                    ((ParameterBindingSource) FilterConnectionEditorViewBase.this._binding.getSource()).setParameterName(propertyDescriptor.getName());
                }
                tabularFieldsPickerState.cell.setData(rPEditorSettingsInfo);
                FilterConnectionEditorViewBase.this.bindingSourceChanged(FilterConnectionEditorViewBase.this._binding.getSource());
                FilterConnectionEditorViewBase.this.setUpdateButtonEnabledState(true);
                return true;
            }
        };
        // Marks the item matching the current source: a field source named "Sales" matches a Field
        // named "Sales". A parameter source matches a PropertyDescriptor of the same name, and any
        // mix of kinds gives false.
        CancellableObjectBlock cancellableObjectBlock2 = new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object obj) {
                BindingSource source = FilterConnectionEditorViewBase.this._binding.getSource();
                if (source instanceof FieldBindingSource) {
                    if (obj instanceof Field) {
                        return ((Field) obj).getFieldName().equals(((FieldBindingSource) source).getFieldName());
                    }
                } else if ((source instanceof ParameterBindingSource) && (obj instanceof PropertyDescriptor)) {
                    return ((PropertyDescriptor) obj).getName().equals(((ParameterBindingSource) source).getParameterName());
                }
                return false;
            }
        };
        tabularFieldsPickerState.fields = null;
        // Date filters list only date fields, other filters the general filter fields; both lists
        // share the click and selection blocks.
        if (this.snapshot.isDateFilter) {
            tabularFieldsPickerState.fields = FiltersUtility.utility().getDateFilterFieldsForPopupFromSpec(this._connectedWidget.getDataSpec(), cancellableObjectBlock, cancellableObjectBlock2);
        } else {
            tabularFieldsPickerState.fields = FiltersUtility.utility().getFilterFieldsForPopupFromSpec(this._connectedWidget.getDataSpec(), cancellableObjectBlock, cancellableObjectBlock2);
        }
        tabularFieldsPickerState.displayPopupBlock = new ExecutionBlock() {
            @Override
            public void invoke() {
                CPPopupManager.showList(tabularFieldsPickerState.cell.getPopupRelativeView(), tabularFieldsPickerState.cell, tabularFieldsPickerState.fields, CPPopupPosition.AUTO, null, null);
            }
        };
        // Parameters are loaded only for providers that support them; progress appears on the cell
        // and the popup opens in the continue block, whether the request succeeded or failed.
        if (supportsParameters(this._connectedWidget.getDataSpec().getDataSourceItem(), this.snapshot.dashboard.getDataSources())) {
            ProgressHelper.showProgress(tabularFieldsPickerState.cell);
            loadParameters(this._connectedWidget.getDataSpec().getDataSourceItem(), this.snapshot.dashboard.getDataSources(), tabularFieldsPickerState.fields, this.snapshot.isDateFilter, new ExecutionBlock() {
                @Override
                public void invoke() {
                    ProgressHelper.hideProgress(tabularFieldsPickerState.cell, false);
                    tabularFieldsPickerState.displayPopupBlock.invoke();
                }
            }, cancellableObjectBlock, cancellableObjectBlock2);
        } else {
            tabularFieldsPickerState.displayPopupBlock.invoke();
        }
    }

    /**
     * Appends the data source's parameters to result, then runs executionBlock. The first call
     * fetches them through a metadata client for the item's data source; later calls reuse
     * _parameters and continue synchronously.
     */
    protected void loadParameters(BaseDataSourceItem baseDataSourceItem, ArrayList dataSources, ArrayList result, boolean dateFilter, ExecutionBlock executionBlock, CancellableObjectBlock cancellableObjectBlock, CancellableObjectBlock cancellableObjectBlock2) {
        final LoadParametersState loadParametersState = new LoadParametersState();
        loadParametersState.result = result;
        loadParametersState.dateFilter = dateFilter;
        loadParametersState.continueBlock = executionBlock;
        loadParametersState.clickAction = cancellableObjectBlock;
        loadParametersState.isSelectedBlock = cancellableObjectBlock2;
        // Items backed by a resource item are resolved to it, so the data source lookup and the
        // metadata request use the underlying item.
        if (baseDataSourceItem.getResourceItem() != null) {
            baseDataSourceItem = baseDataSourceItem.getResourceItem();
        }
        BaseDataSource dataSource = DashboardDocumentUtils.getDataSource(dataSources, baseDataSourceItem.getDataSourceId());
        DataSourceItemMetadata dataSourceItemMetadata = new DataSourceItemMetadata();
        dataSourceItemMetadata.setDataSource(dataSource);
        dataSourceItemMetadata.setDataSourceItem(baseDataSourceItem);
        if (this._parameters == null) {
            IMetadataProviderNativeClient metadataProviderNativeClient = MetadataProviderNativeClientFactory.metadataProviderNativeClient(dataSource);
            this._metadataClient = metadataProviderNativeClient;
            // On success the list is cached, merged into result and the continuation runs. The
            // failure block only runs the continuation, so the popup still opens with fields
            // alone.
            metadataProviderNativeClient.getParameters(dataSource, dataSourceItemMetadata, new ObjectBlock() {
                @Override
                public void invoke(Object obj) {
                    FilterConnectionEditorViewBase.this._metadataClient = null;
                    FilterConnectionEditorViewBase.this._parameters = (ArrayList) obj;
                    FilterConnectionEditorViewBase.this.processParameters(loadParametersState.result, loadParametersState.dateFilter, loadParametersState.clickAction, loadParametersState.isSelectedBlock);
                    loadParametersState.continueBlock.invoke();
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(Object obj) {
                    loadParametersState.continueBlock.invoke();
                }
            });
            return;
        }
        processParameters(loadParametersState.result, loadParametersState.dateFilter, loadParametersState.clickAction, loadParametersState.isSelectedBlock);
        loadParametersState.continueBlock.invoke();
    }

    /**
     * Merges parameter items into the list. With fields [A, B] and parameters [P1, P2] the result
     * is [Fields heading, A, B, Parameters heading, P1, P2]. With no fields it is [Parameters
     * heading, P1, P2], and with no parameters the list stays unchanged.
     */
    private void processParameters(ArrayList arrayList, boolean dateFilter, CancellableObjectBlock cancellableObjectBlock, CancellableObjectBlock cancellableObjectBlock2) {
        ArrayList filterParametersForPopup = FiltersUtility.utility().getFilterParametersForPopup(this._parameters, dateFilter, cancellableObjectBlock, cancellableObjectBlock2);
        int size = filterParametersForPopup.size();
        if (size > 0) {
            // The Fields heading is inserted at the top only when there are fields, so an empty
            // field list shows just the Parameters section.
            if (arrayList.size() > 0) {
                arrayList.add(0, new CPPopupListItemLabel(NativeEMLocalizeUtil.localize(EMLocalizationKeys.fields)));
            }
            arrayList.add(new CPPopupListItemLabel(NativeEMLocalizeUtil.localize(EMLocalizationKeys.parameters)));
        }
        for (int index = 0; index < size; index++) {
            arrayList.add(filterParametersForPopup.get(index));
        }
    }

    /**
     * REST and OData sources always support parameters; the SQL Server, Azure SQL and Postgres
     * providers do so only when the item is a stored procedure or function. An unknown data source
     * id gives false.
     */
    private static boolean supportsParameters(BaseDataSourceItem baseDataSourceItem, ArrayList arrayList) {
        BaseDataSource dataSource;
        if (baseDataSourceItem.getResourceItem() != null) {
            dataSource = DashboardDocumentUtils.getDataSource(arrayList, baseDataSourceItem.getResourceItem().getDataSourceId());
        } else {
            dataSource = DashboardDocumentUtils.getDataSource(arrayList, baseDataSourceItem.getDataSourceId());
        }
        if (dataSource == null) {
            return false;
        }
        String provider = dataSource.getProvider();
        if (provider.equals(ProviderKeys.rESTProviderKey) || provider.equals(ProviderKeys.oDataProviderKey)) {
            return true;
        }
        return (provider.equals(ProviderKeys.sQLServerProviderKey) || provider.equals(ProviderKeys.azureSQLProviderKey) || provider.equals(ProviderKeys.azureSQLProviderKey) || provider.equals(ProviderKeys.postgresProviderKey)) && isStoredProcedure(baseDataSourceItem);
    }

    /**
     * Detects stored procedures and functions by the presence of a "Procedure" or "Function" key
     * in the item's properties, whatever its value.
     */
    public static boolean isStoredProcedure(BaseDataSourceItem baseDataSourceItem) {
        return baseDataSourceItem.getProperties().containsKey("Procedure") || baseDataSourceItem.getProperties().containsKey("Function");
    }

    /**
     * Opens a schema tree limited to dimensions, without sets or levels, and to date hierarchies
     * in date editors. The shared schema is reused when loaded, otherwise fetched, and choosing an
     * element binds its unique name as the field name.
     */
    private void showXmlaFieldsPicker(RPEditorSettingsBaseCell rPEditorSettingsBaseCell) {
        final XmlaFieldsPickerState xmlaFieldsPickerState = new XmlaFieldsPickerState();
        xmlaFieldsPickerState.cell = rPEditorSettingsBaseCell;
        xmlaFieldsPickerState.xmlaSchemaView = new RPEditorXmlaSchemaView(this, false);
        xmlaFieldsPickerState.xmlaSchemaView.setShowSets(false);
        xmlaFieldsPickerState.xmlaSchemaView.setShowLevels(false);
        xmlaFieldsPickerState.xmlaSchemaView.setShowOnlyDimensions(true);
        xmlaFieldsPickerState.xmlaSchemaView.setShowOnlyDateHierarchies(isDateFilterEditor());
        if (this._xmlaMetadata != null) {
            xmlaFieldsPickerState.xmlaSchemaView.setXmlaMetadata(this._xmlaMetadata);
        }
        xmlaFieldsPickerState.xmlaSchema = getXmlaSchema();
        BaseDataSourceItem dataSourceItem = this._connectedWidget.getDataSpec().getDataSourceItem();
        xmlaFieldsPickerState.ds = DashboardDocumentUtils.getDataSource(this.snapshot.dashboard.getDataSources(), dataSourceItem.getDataSourceId());
        xmlaFieldsPickerState.xmlaSchemaView.setDataSourceItem(this._connectedWidget.getDataSpec().getDataSourceItem());
        xmlaFieldsPickerState.xmlaSchemaView.setDataSource(xmlaFieldsPickerState.ds);
        // A schema loaded on an earlier opening is shown at once; schemaUpdated(null) refreshes
        // the view from the shared schema object.
        if (xmlaFieldsPickerState.xmlaSchema.isLoaded()) {
            xmlaFieldsPickerState.xmlaSchemaView.schemaUpdated(null);
        } else {
            // The fetch stores the items in the shared schema with its data source before updating
            // the view, so later openings see isLoaded() as true.
            FiltersUtility.utility().loadXmlaSchema(xmlaFieldsPickerState.ds, dataSourceItem, xmlaFieldsPickerState.xmlaSchemaView.getShowOnlyDateHierarchies(), new ObjectBlock() {
                @Override
                public void invoke(Object obj) {
                    ArrayList schemaItems = (ArrayList) obj;
                    xmlaFieldsPickerState.xmlaSchema.schemaLoaded(schemaItems, xmlaFieldsPickerState.ds);
                    xmlaFieldsPickerState.xmlaSchemaView.schemaUpdated(schemaItems);
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(Object obj) {
                }
            });
        }
        // On selection the popup closes first, then the cell and binding get the element's unique
        // name. A FieldBindingSource is created only if the binding has no source at all.
        xmlaFieldsPickerState.xmlaSchemaView.onSelectedElementBlock = new ObjectBlock() {
            @Override
            public void invoke(Object obj) {
                XmlaDimensionElement xmlaElement = ((RPEditorXMLADimensionFieldWrapper) obj).getXmlaElement();
                CPPopupManager.closePopup(FilterConnectionEditorViewBase.this._xmlaPopupId, false);
                RPEditorSettingsInfo rPEditorSettingsInfo = (RPEditorSettingsInfo) xmlaFieldsPickerState.cell.getData();
                rPEditorSettingsInfo.displayNameLocalizationKey = xmlaElement.getUniqueName();
                if (FilterConnectionEditorViewBase.this._binding.getSource() == null) {
                    FilterConnectionEditorViewBase.this._binding.setSource(new FieldBindingSource());
                }
                ((FieldBindingSource) FilterConnectionEditorViewBase.this._binding.getSource()).setFieldName(xmlaElement.getUniqueName());
                xmlaFieldsPickerState.cell.setData(rPEditorSettingsInfo);
                FilterConnectionEditorViewBase.this.setUpdateButtonEnabledState(true);
            }
        };
        // The popup's logical size of 300 by 400 is scaled through densify; the returned id is
        // kept so the selection handler can close it.
        this._xmlaPopupId = CPPopupManager.showContentPopup(xmlaFieldsPickerState.cell, xmlaFieldsPickerState.cell, xmlaFieldsPickerState.xmlaSchemaView, NativeUIUtility.utility().densify(300), NativeUIUtility.utility().densify(400), CPPopupPosition.AUTO, null, null);
    }

    /**
     * Lays out top to bottom: header, then a square widget thumbnail unless the area is small,
     * then the field row and, unless hidden, the operator and filter rows, each row being label,
     * spacing, cell, spacing. The scroll view fills the space below the header down to _bottom.
     */
    @Override
    public void sizeChanged(int width, int height) {
        int spacing;
        int scrollViewTop;
        super.sizeChanged(width, height);
        int largeHitSize = ThemeManager.theme().getLargeHitSize();
        int padding10 = ThemeManager.theme().getPadding10();
        int largeCardHeight = ThemeManager.theme().getLargeCardHeight();
        // _top and _scrollTop restart at zero so repeated size changes don't accumulate offsets.
        this._top = 0;
        this._scrollTop = 0;
        boolean isSmallArea = ThemeManager.theme().isSmallArea(width);
        this._headerLabel.calculateSizeToFit(width);
        // The header is at least the theme's large card height, even if its text needs less.
        int headerHeight = Math.max(largeCardHeight, this._headerLabel.getCalculatedHeight());
        measureView(this._headerLabel, 0, this._top, width, headerHeight, ThemeManager.theme().getRestOpacity());
        this._fieldLabel.calculateSizeToFit();
        this._operatorLabel.calculateSizeToFit();
        this._filterLabel.calculateSizeToFit();
        int calculatedHeight = this._fieldLabel.getCalculatedHeight();
        int calculatedHeight2 = this._operatorLabel.getCalculatedHeight();
        int calculatedHeight3 = this._filterLabel.getCalculatedHeight();
        this._top += headerHeight + padding10;
        int densify = NativeUIUtility.utility().densify(200);
        int halfWidth = width / 2;
        // Thumbnail side limit: the smaller of densify(200) and half the width. With width 600 and
        // densify(200) giving 200, min is 200.
        int min = Math.min(densify, halfWidth);
        int bottom = this._bottom;
        int top = this._top;
        int availableHeight = bottom - top;
        // Small areas drop the thumbnail entirely so the rows start at the top of the scroll
        // content.
        if (isSmallArea) {
            this._widgetPlaceholderBorder.setIsHidden(true);
            this._widgetPlaceholder.setIsHidden(true);
        } else {
            this._widgetPlaceholderBorder.setIsHidden(false);
            this._widgetPlaceholder.setIsHidden(false);
            // The thumbnail is square and no taller than the space under the header; it is centred
            // at halfWidth. With width 600 and size 200 its left edge is 300 − 100 = 200.
            int placeholderSize = Math.min(availableHeight, min);
            CPInteractionView container = this._scrollViewContainer;
            CPView border = this._widgetPlaceholderBorder;
            int halfSize = placeholderSize / 2;
            int placeholderTop = this._scrollTop;
            spacing = padding10;
            container.measureView(border, halfWidth - halfSize, placeholderTop, placeholderSize, placeholderSize);
            this._widgetPlaceholderBorder.measureView(this._widgetPlaceholder, 0, 0, placeholderSize, placeholderSize);
            this._scrollTop += placeholderSize + spacing;
        }
        spacing = padding10;
        CPLabel fieldLabel = this._fieldLabel;
        int labelTop = this._scrollTop;
        measureView(fieldLabel, spacing, labelTop, width, calculatedHeight, ThemeManager.theme().getRestOpacity());
        measureView(this._fieldCell, 0, this._scrollTop + calculatedHeight + spacing, width, largeHitSize);
        // Each row consumes label height plus cell height plus two spacings, matching the offsets
        // used just above.
        this._scrollTop += calculatedHeight + largeHitSize + (spacing * 2);
        // In parameters mode the operator and filter rows were hidden by switchParametersMode, so
        // no space is reserved for them.
        if (this._operatorLabel.getIsHidden()) {
            scrollViewTop = this._top;
        } else {
            measureView(this._operatorLabel, spacing, this._scrollTop, width, calculatedHeight2, ThemeManager.theme().getRestOpacity());
            measureView(this._operatorCell, 0, this._scrollTop + calculatedHeight2 + spacing, width, largeHitSize);
            this._scrollTop += calculatedHeight2 + largeHitSize + (spacing * 2);
            measureView(this._filterLabel, spacing, this._scrollTop, width, calculatedHeight3, ThemeManager.theme().getRestOpacity());
            measureView(this._filterCell, 0, this._scrollTop + calculatedHeight3 + spacing, width, largeHitSize);
            scrollViewTop = this._top;
            this._scrollTop += calculatedHeight3 + largeHitSize + (spacing * 2);
        }
        // Content height is at least the visible height, so a short form still fills the scroll
        // view.
        int contentHeight = Math.max(availableHeight, this._scrollTop);
        measureView(this._scrollView, 0, scrollViewTop, width, availableHeight);
        this._scrollView.setContentSize(width, contentHeight);
        // After layout _top marks the end of the scroll content offset rather than the header
        // bottom.
        this._top = this._scrollTop;
    }

    // State shared between the parameter loading and its callbacks.
    class LoadParametersState {
        /**
         * Block run when a parameter item is chosen, the same one used for field items.
         */
        public CancellableObjectBlock clickAction;
        /**
         * Runs after parameters are merged or their request fails; in the picker it hides progress
         * and shows the popup.
         */
        public ExecutionBlock continueBlock;
        public boolean dateFilter;
        /**
         * Block telling the popup which parameter item matches the current binding.
         */
        public CancellableObjectBlock isSelectedBlock;
        /**
         * The popup list that parameter items and headings are appended to.
         */
        public ArrayList result;

        LoadParametersState() {
        }
    }

    // State shared between the XMLA fields picker and its callbacks.
    class XmlaFieldsPickerState {
        /**
         * Cell that opened the XMLA picker; its settings info receives the chosen element's unique
         * name.
         */
        public RPEditorSettingsBaseCell cell;
        /**
         * Data source found by the item's data source id; passed to the schema view and used to
         * load the schema.
         */
        public BaseDataSource ds;
        public RPEditorXmlaSchema xmlaSchema;
        public RPEditorXmlaSchemaView xmlaSchemaView;

        XmlaFieldsPickerState() {
        }
    }

    /**
     * Space above the bottom area, taking 1.5 large hit sizes off _bottom: with _bottom 500 and
     * hit size 48 this gives 500 − 72 = 428.
     */
    protected int getScrollHeight() {
        return (int) (this._bottom - (ThemeManager.theme().getLargeHitSize() * 1.5d));
    }

    @Override
    protected String getUpdateButtonText() {
        // New bindings show a connect label, existing ones an update label.
        return this._isNewBinding ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.connect) : NativeEMLocalizeUtil.localize(EMLocalizationKeys.updateBinding);
    }

    /**
     * Hands the working binding to the callback only when isValid passes and a callback exists;
     * otherwise the click does nothing.
     */
    @Override
    protected void updateFilter() {
        ObjectBlock objectBlock;
        if (!isValid() || (objectBlock = this._bindingUpdated) == null) {
            return;
        }
        objectBlock.invoke(this._binding);
    }

    /**
     * Valid only when a binding exists and has both a source and a target; a source with a null
     * name still passes this check.
     */
    protected boolean isValid() {
        Binding binding = this._binding;
        return (binding == null || binding.getSource() == null || this._binding.getTarget() == null) ? false : true;
    }

    /**
     * As an editor delegate this view offers no calculated fields, no post-calculated fields and
     * no statistical functions.
     */
    @Override
    public boolean canAddCalculatedFields() {
        return false;
    }

    @Override
    public boolean canAddPostCalculatedFields() {
        return false;
    }

    /**
     * Data and widget notifications need no handling here because the thumbnail is the only widget
     * view and this editor doesn't reload data.
     */
    @Override
    public void cancelReloadData() {
    }

    @Override
    public ProviderMetadata getProviderMetadata() {
        return null;
    }

    /**
     * Lazily creates the schema shared by every XMLA picker opening in this view.
     */
    @Override
    public RPEditorXmlaSchema getXmlaSchema() {
        if (this._xmlaSchema == null) {
            this._xmlaSchema = new RPEditorXmlaSchema();
        }
        return this._xmlaSchema;
    }

    @Override
    public void notifyDataRequestCompleted() {
    }

    @Override
    public void notifyDataRequestFailed() {
    }

    @Override
    public void notifyDataRequestStarted() {
    }

    @Override
    public void notifyThemeUpdated() {
    }

    @Override
    public void notifyWidgetUpdated(boolean updateWidgetData) {
    }

    @Override
    public void reloadWidgetData() {
    }

    @Override
    public void resourceReceived() {
    }

    @Override
    public void retrievingData() {
    }

    @Override
    public void schemaChanged() {
    }

    @Override
    public void showServerSideAggregationDialog(CPViewBase object, boolean alignBottom, ExecutionBlock informServerCopy) {
    }

    @Override
    public boolean showStatisticalFunctions() {
        return false;
    }

    /**
     * No widget proxy is exposed, and every visualization type is reported as disabled.
     */
    @Override
    public WidgetWrapper getWidgetProxy() {
        return null;
    }

    @Override
    public boolean isVisualizationTypeEnabled(String visualizationType) {
        return false;
    }

    @Override
    public void widgetDrilledUp() {
    }

    @Override
    public void addUndoRedoChange(ExecutionBlock undo, ExecutionBlock redo) {
    }

    /**
     * Hook called after each pick in the tabular picker with the binding's new source; empty here.
     */
    protected void bindingSourceChanged(BindingSource bindingSource) {
    }
}
