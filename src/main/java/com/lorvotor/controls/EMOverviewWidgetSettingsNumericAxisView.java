/*
 * A settings section where the user chooses which numeric properties a widget aggregates. It reads
 * those properties from the specs resolved for the widget's document provider and shows them as
 * one row cell each. It also provides an add drop-down, an aggregate picker and a separator.
 * Choosing a field from the add popup, removing a cell or finishing a drag-reorder changes the
 * specs and then calls notifyWidgetUpdated. updateUI rebuilds _props and _cellLookupByPropIds from
 * the specs, reusing existing cells by property id, and getCalculatedHeight and layoutContent walk
 * _props in that same order. The two collections are only refilled together in updateUI, so they
 * must stay in step.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMOverviewWidgetSettingsNumericAxisView extends EMOverviewWidgetEditorSettingsItemViewBase
{
    /**
     * The fixed children are added in order: the add cell, the aggregate picker, then the
     * separator. Per-property cells are added later, one by one, in buildCell.
     */
    public EMOverviewWidgetSettingsNumericAxisView(String contextId, ObjectExecutionBlock resolveEditorProviderBlock, ObjectExecutionBlock resolveWidgetBlock)
    {
        super(contextId, resolveEditorProviderBlock, resolveWidgetBlock);

        // In single-property mode this cell displays the current property's name (set in
        // updateUI). In multi-property mode its text is null and it only opens the add popup.
        _addCell = new EMOverviewWidgetEditorSettingsDropDownCell(getContextId(), CPTheme.itemGuideStyleMedium);
        _addCell.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                addClicked();
            }
        });
        addView(_addCell);

        // The picker gets resolveSpecs as a block, so it reads the current specs each time it
        // calls it instead of holding a copy.
        _aggPickerView = new EMOverviewWidgetEditorSettingsAggregatePickerView(getContextId(), resolveEditorProviderBlock, resolveWidgetBlock, new ObjectExecutionBlock() {
            @Override
            public Object invoke() {
                return resolveSpecs();
            }
        });
        addView(_aggPickerView);

        _separator = new EMOverviewWidgetEditorSettingsSeparatorView(getContextId(), null, null);
        addView(_separator);
    }

    /**
     * Opens a chooser of numeric fields under the add cell. Nothing happens unless the specs
     * exist, the view provider's schemas are ready and the document provider has schema ids.
     */
    private void addClicked() {
        EMOverviewVisItemDocumentProviderViewTypeSpecs specs = resolveSpecs();
        if (specs != null) {
            EMOverviewWidget widget = resolveWidget();

            EMOverviewWidgetEditorProvider editorProvider = resolveEditorProvider();
            boolean allowMux = specs.getSupportsMultipleAggregateProperties();
            String mustBeOne = null;
            // In single mode, index 0 is the property currently in use. It is sent to the field
            // picker as the only entry of its list and marks the checked row in the plain popup.
            if (!allowMux) {
                // single-property mode: the current property is shown as the selected one
                mustBeOne = specs.resolveAggregatePropertyForIndex(0);
            }

            // The editor provider's view provider is cast without a check, so it must be a
            // EMOverviewWidgetViewProviderWithDocumentProvider or the cast throws.
            EMOverviewWidgetViewProviderWithDocumentProvider vp = (EMOverviewWidgetViewProviderWithDocumentProvider)editorProvider.resolveViewProvider(widget);
            if (vp != null && vp.getAreSchemasReady()) {
                EMLinkedDocumentProvider dp = resolveDocumentProvider();
                if (dp != null && dp.getSchemaIds() != null) {
                    String countProp = EMOverviewVisItemDocumentProviderViewTypeSpecs.countProperty;
                    // The count entry is always offered in single mode. In multi mode it is
                    // offered only while count is not yet among the aggregate properties.
                    final boolean countAllowed = !specs.getSupportsMultipleAggregateProperties() ||
                        !specs.isAggregatePropertyAlreadyBeingUsed(countProp);

                    ArrayList dps = specs.resolveNumericFields(dp);
                    // Used as a set: keys are the lookup keys of fields whose property key is
                    // still unused, and the values are empty strings. The field picker's filter
                    // accepts only names found here. For example, with fields a and b in multi
                    // mode where b's property key is in use, only a's lookup key is stored.
                    final HashMap allowedFields = new HashMap();
                    for (int x = 0; x < dps.size(); x++) {
                        CPKeyedObject dpk = (CPKeyedObject)dps.get(x);

                        String lk = dpk.getKey();
                        EMDocumentField df = (EMDocumentField)dpk.getValue();
                        String pk = df.resolvePropertyKey(lk);

                        if (!specs.getSupportsMultipleAggregateProperties() ||
                            !specs.isAggregatePropertyAlreadyBeingUsed(pk))
                        {
                            allowedFields.put(lk, "");
                        }
                    }

                    // Two chooser UIs: a filterable field picker when the provider supports one,
                    // otherwise a plain popup list built here.
                    if (dp.getSupportsFilterableFieldPicker()) {
                        ArrayList exs = new ArrayList();
                        if (mustBeOne != null) {
                            EMDocumentField df = dp.resolveField(mustBeOne);
                            String k = df != null ? df.resolveLookupKey(mustBeOne) : mustBeOne;
                            exs.add(k);
                        }

                        EMFieldPicker picker = new EMFieldPicker(
                            getContextId(), dp.getSchemaDocType(), dp.getSchemaIds(),
                            false,
                            false,
                            exs,
                            new CancellableStringObjectBlock() {
                                @Override
                                public boolean invoke(String s, Object od) {
                                    return NativeDictionaryUtility.containsKey(allowedFields, s);
                                }
                            },
                            new ListBlock() {
                                @Override
                                public void invoke(ArrayList v) {
                                    // Only the first selected entry is used; an empty selection
                                    // does nothing.
                                    if (v.size() > 0) {
                                        String s = (String)v.get(0);
                                        itemSelected(s);
                                    }
                                }
                            });

                        // Count is not one of the numeric fields, so it is added as an extra item
                        // with the hash icon.
                        if (countAllowed) {
                            picker.addAdditionalItem(countProp, EMIcons.icons().getVisualizationshashIcon(), specs.resolvePropertyName(dp, countProp), " ");
                        }
                        picker.show(_addCell, CPPopupPosition.BELOW);
                    }
                    else {
                        // List order is the count item first (if allowed), then the numeric fields
                        // in the order resolveNumericFields returned them, skipping property keys
                        // already used in multi mode.
                        ArrayList items = new ArrayList();

                        if (countAllowed) {
                            items.add(new CPPopupListItem(getContextId(), EMIcons.icons().getVisualizationshashIcon(), 0,
                                specs.resolvePropertyName(dp, countProp),
                                CPStringUtility.areStringsEqual(countProp, mustBeOne),
                                countProp,
                                new CancellableObjectBlock() {
                                    @Override
                                    public boolean invoke(Object o) {
                                        String sp = (String)o;
                                        itemSelected(sp);
                                        return true;
                                    }
                                }
                                ));
                        }

                        for (int x = 0; x < dps.size(); x++) {
                            CPKeyedObject dpk = (CPKeyedObject)dps.get(x);

                            EMDocumentField df = (EMDocumentField)dpk.getValue();
                            // Items carry the property key, while the field picker path hands back
                            // a lookup key; itemSelected passes both through resolveField.
                            String pk = df.resolvePropertyKey(dpk.getKey());

                            if (!specs.getSupportsMultipleAggregateProperties() ||
                                !specs.isAggregatePropertyAlreadyBeingUsed(pk))
                            {
                                CPPopupListItem li = createPopupItemForField(pk, df, mustBeOne);
                                items.add(li);
                            }
                        }

                        final EMOverviewWidgetEditorSettingsDropDownCell hostView = _addCell;
                        CPPopupManager.showList(hostView, hostView, items, CPPopupPosition.BELOW,
                            null, null);
                    }
                }
            }
        }
    }

    /**
     * Builds one popup row whose value is pk. It is shown checked when pk equals mustBeOne, and
     * choosing it forwards pk to itemSelected.
     */
    private CPPopupListItem createPopupItemForField(String pk, EMDocumentField f, String mustBeOne) {
        CPPopupListItem li = new CPPopupListItem(getContextId(), f.resolveIconForFieldId(pk), 0,
            f.resolveNameForFieldId(pk),
            CPStringUtility.areStringsEqual(mustBeOne, pk),
            pk,
            new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object o) {
                    String sp = (String)o;
                    itemSelected(sp);

                    return true;
                }
            }
            );

        return li;
    }

    /**
     * Maps the chosen string to a property key through the document provider when a field matches
     * it, otherwise keeps it unchanged (as for the count property). It then adds the key to the
     * specs and notifies the widget. dp and specs are dereferenced without a null check.
     */
    private void itemSelected(String s) {
        EMOverviewVisItemDocumentProviderViewTypeSpecs specs = resolveSpecs();

        EMLinkedDocumentProvider dp = resolveDocumentProvider();

        EMDocumentField df = dp.resolveField(s);
        String k = df != null ? df.resolvePropertyKey(s) : s;

        specs.addProperty(k);
        notifyWidgetUpdated();
    }

    protected EMOverviewVisItemDocumentProviderViewTypeSpecs resolveSpecs() {
        EMLinkedDocumentProvider dp = resolveDocumentProvider();
        EMOverviewVisItemDocumentProviderViewTypeSpecs specs = EMOverviewVisItemDocumentProviderViewTypeSpecs.resolveSpecs(dp);

        return specs;
    }

    /**
     * Cells are reconciled rather than recreated. Existing cells are copied into cellsToRemove,
     * and each property still present takes its cell back out; the leftovers are removed and
     * unloaded at the end. For example, going from [a, b] to [b, c] reuses b's cell, builds one
     * for c and unloads a's.
     */
    @Override
    public void updateUI(EMOverviewWidgetEditorProvider ep, EMOverviewWidget widget)
    {
        // The lookup and _props are cleared first so they are refilled in exactly the order of
        // resolveAggregateProperties. removeItem and layout depend on that order.
        HashMap cellsToRemove = NativeDictionaryUtility.copyDictionary(_cellLookupByPropIds);
        _cellLookupByPropIds.clear();
        _props.clear();

        EMLinkedDocumentProvider dp = resolveDocumentProvider();
        EMOverviewVisItemDocumentProviderViewTypeSpecs vpst = EMOverviewVisItemDocumentProviderViewTypeSpecs.resolveSpecs(dp);
        {
            if (vpst != null) {
                ArrayList aggProps = vpst.resolveAggregateProperties();
                int numValueItemsSupported = EMOverviewVisItemDocumentProviderViewTypeSpecs.resolveNumberOfValueItemsSupported(widget, ep, dp);

                // The section is shown only when the specs allow several aggregate properties or
                // the widget supports more than one value item. When hidden, cellsToRemove still
                // holds every old cell, so all of them are discarded below.
                if (vpst.getSupportsMultipleAggregateProperties() ||
                    numValueItemsSupported > 1)
                {
                    setIsHidden(false);

                    // Single mode shows no per-property cells: the add cell displays the first
                    // property's resolved name, or null text when there is none.
                    if (!vpst.getSupportsMultipleAggregateProperties()) {
                        _addCell.setIsHidden(false);
                        if (aggProps.size() == 0) {
                            _addCell.setTextAndStyle(null);
                        }
                        else {
                            String s = (String)aggProps.get(0);
                            s = vpst.resolvePropertyName(dp, s);
                            _addCell.setTextAndStyle(s);
                        }
                    }
                    else {
                        _addCell.setTextAndStyle(null);

                        int final_index = aggProps.size();
                        for (int x = 0; x < final_index; x++) {
                            String prop = (String)aggProps.get(x);

                            EMOverviewWidgetSettingsNumericAxisViewCell cell;

                            if (NativeDictionaryUtility.containsKey(cellsToRemove, prop))
                            {
                                cell = (EMOverviewWidgetSettingsNumericAxisViewCell)cellsToRemove.get(prop);
                                NativeDictionaryUtility.removeValue(cellsToRemove, prop);
                            }
                            else {
                                cell = buildCell();
                            }

                            if (cell != null) {
                                cell.setData(prop);

                                // Drag handles appear only with two or more properties.
                                if (final_index > 1) {
                                    // only enable reorder if more than one.. otherwise it's pointless
                                    cell.enableReordering();
                                }
                                else {
                                    cell.disableReordering();
                                }

                                boolean shouldHideColor = false;

                                // The colour picker is hidden only when there is exactly one
                                // property and the group-by field reports that it supports colours
                                // for group-by.
                                if (final_index == 1 && dp != null) {
                                    String groupByProp = dp.getGroupBy();

                                    EMDocumentField df = vpst.resolveFieldForAggregateProperty(dp, groupByProp);
                                    if (df != null) {
                                        if (df.getSupportsColorsForGroupBy()) {
                                            shouldHideColor = true;
                                        }
                                    }
                                }
                                cell.setColorPickerHidden(shouldHideColor);

                                _cellLookupByPropIds.put(prop, cell);
                                _props.add(prop);
                            }
                        }

                        // The add cell disappears once the properties fill every supported value
                        // slot. For example, with 3 supported, two properties keep it visible and
                        // three hide it.
                        if (aggProps.size() < numValueItemsSupported) {
                            _addCell.setIsHidden(false);
                        }
                        else {
                            _addCell.setIsHidden(true);
                        }
                    }

                    // The aggregate picker appears only when some property other than count is
                    // present. For example, [count] hides it and [count, price] shows it.
                    boolean gotNonCountAgg = false;
                    int finalIndex = aggProps.size();
                    for (int i = 0; i < finalIndex; i++) {
                        String pk = (String)aggProps.get(i);
                        if (!CPStringUtility.areStringsEqual(pk, EMOverviewVisItemDocumentProviderViewTypeSpecs.countProperty)) {
                            gotNonCountAgg = true;
                            break;
                        }
                    }

                    if (!gotNonCountAgg) {
                        _aggPickerView.setIsHidden(true);
                    }
                    else {
                        _aggPickerView.setIsHidden(false);
                        _aggPickerView.updateUI(ep, widget);
                    }

                    // Visibility and the number of rows both feed getCalculatedHeight, so a size
                    // pass is requested after each rebuild.
                    markViewAsNeedSizeChanged();
                }
                else {
                    setIsHidden(true);
                }
            }
            else {
                setIsHidden(true);
            }
        }

        ArrayList v = NativeDictionaryUtility.getKeys(cellsToRemove);
        for (int x = 0; x < v.size(); x++) {
            String ky = (String)v.get(x);
            EMOverviewWidgetSettingsNumericAxisViewCell cell = (EMOverviewWidgetSettingsNumericAxisViewCell)cellsToRemove.get(ky);
            removeView(cell);

            cell.unload();
        }
    }

    /**
     * Creates a property row and adds it to this view at once. Its remove block routes to
     * removeItem. Its drag-drop hooks request a size change, find the row under a y value, rebuild
     * the UI when notified of data changes, and save the new order through notifyWidgetUpdated
     * when sorting finishes.
     */
    private EMOverviewWidgetSettingsNumericAxisViewCell buildCell() {
        ObjectBlock removeBlock = new ObjectBlock() {
            @Override
            public void invoke(Object o) {
                EMOverviewWidgetSettingsNumericAxisViewCell cell = (EMOverviewWidgetSettingsNumericAxisViewCell)o;
                removeItem(cell);
            }
        };

        EMOverviewWidgetSettingsNumericAxisViewCell cell = new EMOverviewWidgetSettingsNumericAxisViewCell(
            getContextId(),
            CPTheme.itemGuideStyleMedium,
            removeBlock
            );

        cell.setResolveSpecsBlock(new ObjectExecutionBlock() {
            @Override
            public Object invoke() {
                return resolveSpecs();
            }
        });

        cell.setResolveDocumentProviderBlock(new ObjectExecutionBlock() {
            @Override
            public Object invoke() {
                return resolveDocumentProvider();
            }
        });

        cell.registerDragDropStuff(this.getScrollView(), new ExecutionBlock() {
            @Override
            public void invoke() {
                triggerSizeChanged();
            }
        }, new StringForLayoutNumberBlock() {
            @Override
            public String invoke(int i) {
                return resolveItemIdForPoint(i);
            }
        }, new ExecutionBlock() {
            @Override
            public void invoke() {
                // notif data updated
                updateUI(resolveEditorProvider(), resolveWidget());
            }
        }, new ExecutionBlock() {
            @Override
            public void invoke() {
                // we finished sorting, so we need to save this change to the vis
                notifyWidgetUpdated();
            }
        })

        ;
        addView(cell);

        return cell;
    }

    /**
     * Returns null when there is no editor provider or widget, or when the view provider's schemas
     * are not ready.
     */
    protected EMLinkedDocumentProvider resolveDocumentProvider()
    {
        EMLinkedDocumentProvider dp = null;
        EMOverviewWidgetEditorProvider ep = resolveEditorProvider();

        if (ep != null)
        {
            EMOverviewWidget widget = resolveWidget();

            if (widget != null)
            {
                dp = resolveDocumentProvider(ep, widget);
            }
        }

        return dp;
    }

    protected EMLinkedDocumentProvider resolveDocumentProvider(EMOverviewWidgetEditorProvider ep, EMOverviewWidget widget) {
        EMOverviewWidgetViewProviderWithDocumentProvider type = (EMOverviewWidgetViewProviderWithDocumentProvider)ep.resolveViewProvider(widget);
        EMLinkedDocumentProvider dp = null;

        if (type != null && type.getAreSchemasReady()) {
            dp = type.getProvider();
        }

        return dp;
    }

    /**
     * The cell's position in _props is used as the index into the specs. This works because
     * updateUI fills _props in the same order as the specs' aggregate properties.
     */
    private void removeItem(EMOverviewWidgetSettingsNumericAxisViewCell cell) {
        EMOverviewVisItemDocumentProviderViewTypeSpecs specs = resolveSpecs();

        String propName = (String)cell.getData();
        int idx = _props.indexOf(propName);
        specs.removePropertyAtIndex(idx);

        notifyWidgetUpdated();
    }

    /**
     * y is given in the parent's coordinates and is translated into this view. Each row's hit band
     * runs from its top to its top plus its height plus _spacing, and the first row that matches
     * wins; null means no row matched. For example, a row with top 40, height 30 and spacing 8
     * matches y from 40 to 78.
     */
    protected String resolveItemIdForPoint(int y)
    {
        String id = null;
        for (int x = 0; x < _props.size(); x++) {
            String k = (String)_props.get(x);

            EMOverviewWidgetSettingsNumericAxisViewCell cell = (EMOverviewWidgetSettingsNumericAxisViewCell)_cellLookupByPropIds.get(k);
            CPPoint pt = cell.translatePoint(new CPPoint(0, 0), this);
            int startY = (int)pt.y;
            int usablePointXForThisItem = (int)((CPViewBase)getParent()).translatePoint(new CPPoint(0, y), this).y;
            if (startY <= usablePointXForThisItem && startY + cell.getCurrentHeight() + _spacing >= usablePointXForThisItem) {
                id = k;
                break;
            }
        }

        return id;
    }

    /**
     * Adds the rows to the base height as n*dch + (n-1)*_spacing. If the add cell is visible, it
     * adds one more _spacing (when rows exist) plus dch. Then it adds the item spacing, the picker
     * height plus spacing when the picker is shown, and the separator. For example, with n=2,
     * dch=40 and _spacing=8 and the add cell visible: 80+8+8+40 = 136 before the item spacing and
     * separator.
     */
    @Override
    public int getCalculatedHeight()
    {
        int h = super.getCalculatedHeight();

        int dch = _addCell.getSizingGuide().getHeight();
        int totalPropsH = _props.size() > 0 ? _props.size() * dch + (_props.size() - 1) * _spacing : 0;

        h += totalPropsH;

        if (!_addCell.getIsHidden()) {
            if (_props.size() > 0) {
                h += _spacing;
            }

            h += dch;
        }

        int sp = EMOverviewWidgetEditorSettingsAreaView.resolveItemSpacing(getContextId());
        h += sp;

        if (!_aggPickerView.getIsHidden()) {
            h += _aggPickerView.getCalculatedHeight() + sp;
        }

        h += _separator.getCalculatedHeight();

        return h;
    }

    @Override
    protected void layoutContent(int x, int y, int w, int h)
    {
        super.layoutContent(x, y, w, h);
        int dch = _addCell.getSizingGuide().getHeight();

        // Rows are laid out in _props order at the add cell's height, and each row advances y by
        // dch + _spacing.
        for (int xx = 0; xx < _props.size(); xx++) {
            String k = (String)_props.get(xx);
            EMOverviewWidgetSettingsNumericAxisViewCell cell = (EMOverviewWidgetSettingsNumericAxisViewCell)_cellLookupByPropIds.get(k);
            int layX = x;
            int layW = w;
            // Reorderable rows are moved left and widened by the same offset, so their right edge
            // stays where it was. offset = half the button size minus half the icon size plus the
            // icon edge padding; for example, size 32, icon 16 and padding 4 give 16-8+4 = 12.
            if (cell.getIsReorderingEnabled()) {
                CPButtonLayoutGuide bguide = cell.getSizingGuide().getButtonGuide();
                int iconW = bguide.getIconSize();
                int offset = bguide.getSize() / 2 - iconW / 2;
                offset += bguide.getIconEdgePadding();
                layX = layX - offset;
                layW = layW + offset;
            }
            measureView(cell, layX, y, layW, dch, 1.0);
            y += _spacing + dch;
        }

        int sp = EMOverviewWidgetEditorSettingsAreaView.resolveItemSpacing(getContextId());

        if (!_addCell.getIsHidden()) {
            measureView(_addCell, x, y, w, dch, 1.0);
            y += dch;
        }

        y += sp;

        if (!_aggPickerView.getIsHidden()) {
            int ah = _aggPickerView.getCalculatedHeight();
            measureView(_aggPickerView, x, y, w, ah, 1.0);
            y += ah + sp;
        }

        int sh = _separator.getCalculatedHeight();
        measureView(_separator, x, y, w, sh, 1.0);
    }

    @Override
    public void reset() {
    }

    @Override
    protected boolean getSupportsTitleLabel() {
        return true;
    }

    /**
     * The gap between property rows, taken from the theme. It is also used in the row hit test.
     */
    int _spacing = getCurrentTheme().getPadding3();

    /**
     * Maps each property id to its row cell, while _props keeps the display order. Both are
     * refilled together in updateUI.
     */
    HashMap _cellLookupByPropIds = new HashMap();
    ArrayList _props = new ArrayList();
    EMOverviewWidgetEditorSettingsDropDownCell _addCell;
    EMOverviewWidgetEditorSettingsAggregatePickerView _aggPickerView;
    EMOverviewWidgetEditorSettingsSeparatorView _separator;
}
