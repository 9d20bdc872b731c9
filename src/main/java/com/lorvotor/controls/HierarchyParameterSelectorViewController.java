/*
 * Lets the user choose where one hierarchy-filter parameter gets its value: nowhere, from one
 * field of the dashboard filter's data spec, or from a fixed text value. The constructor finds the
 * parameter's existing ParameterMapping among the hierarchy's expansion parameters. The row
 * callbacks built by resolveParameterFields then create, change or remove that mapping in place
 * and rebuild every row from it. The header's dismiss action hands the edited hierarchy filter to
 * the dismissed callback and pops this controller.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardShapeType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.ParameterBasedHierarchyGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.ParameterMapping;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;

import java.util.ArrayList;

/// <template>
public class HierarchyParameterSelectorViewController extends FilterSettingsEditorViewControllerBase {

    ///region Constructor

    public HierarchyParameterSelectorViewController(PropertyDescriptor parameter,
                                                   ParameterBasedHierarchyGlobalFilter hierarchy,
                                                   FilterInfoSnapshot snapshot,
                                                   ObjectBlock dismissed) {
        super(snapshot, null, null, null);

        this._parameter = parameter;
        this._hierarchyFilter = hierarchy;
        this._dismissedBlock = dismissed;

        // Mappings are matched by parameter name and the first match wins; when none matches,
        // _mapping stays null, which the rows show as the "none" option being selected.
        for (int i = 0; i < this._hierarchyFilter.getExpansionParameters().size(); i++) {
            ParameterMapping iteratingMapping = this._hierarchyFilter.getExpansionParameters().get(i);
            if (iteratingMapping.getParameterName().equals(this._parameter.getName())) {
                this._mapping = iteratingMapping;
                break;
            }
        }
    }

    ///endregion

///region Properties

    RPEditorSettingsDSH _dsh;

    CPGridView _gridView;

    CPModalHeaderLabel _headerCell;

    PropertyDescriptor _parameter;

    ParameterBasedHierarchyGlobalFilter _hierarchyFilter;

    ObjectBlock _dismissedBlock;

    /**
     * Holds the same object that sits in _hierarchyFilter's expansion parameters, so setting its
     * field name or fixed value changes the filter directly; null means the parameter has no
     * mapping.
     */
    ParameterMapping _mapping;
///endregion

///region Protected Methods

    @Override
    protected boolean getUpdateButtonVisible() {
        return false;
    }

    @Override
    protected boolean getHideCustomBackButton() {
        return true;
    }

    @Override
    protected String getFilterTitle() {
        // An empty or null filter name falls back to the localized generic dashboard filter title.
        String title = this.snapshot.getFilterName();
        if (title != null && !title.equals("")) {
            return title;
        }
        else {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardFilter);
        }
    }

///endregion

    @Override
    public void loadSubviews() {
        super.loadSubviews();

        // The callback gets the hierarchy filter whether or not any row was changed, and the
        // controller is popped even when no callback was given.
        PointExecutionBlock dismiss = new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                if (_dismissedBlock != null) {
                    _dismissedBlock.invoke(_hierarchyFilter);
                }
                getNavigationController().popViewController(true);
            }
        };

        // The header shows the parameter's name as its title and runs the dismiss block from its
        // action.
        this._headerCell = new CPModalHeaderLabel("header", this._parameter.getName(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.setParameterMessage), dismiss, null);
        this._headerCell.getTextLabel().setFont(ThemeManager.theme().getFontSizeH3(), ThemeManager.theme().getBoldFont());
        this.getView().addView(this._headerCell);

        this._gridView = new CPGridView();
        this._gridView.headerHeight = 0;
        this._gridView.rowSeparatorHeight = 0;

        this._gridView.rowSpacing = NativeUIUtility.utility().densify(1);
        this.getView().addView(this._gridView);

        this.loadBottomButtons();
    }

    @Override
    public void viewDidLoad() {
        super.viewDidLoad();

        // The row source is created here, after loadSubviews has built _gridView; every row
        // callback uses both _dsh and _gridView, so none of them can run before this point.
        this._dsh = new RPEditorSettingsDSH();
        this._dsh.setData(this.resolveParameterFields());

        this._gridView.setDataSource(this._dsh);
    }

    @Override
    public void layoutSubviews(int availableWidth, int availableHeight) {
        super.layoutSubviews(availableWidth, availableHeight);

        int minHitSize = ThemeManager.theme().getLargeHitSize();
        int minPadding = ThemeManager.theme().getPadding10();
        int maxPadding = ThemeManager.theme().getPadding20();

        // The header is measured for the full width first, so its height can push the grid down.
        this._headerCell.calculateSizeToFit(availableWidth);
        int calculatedHeight = this._headerCell.getCalculatedHeight();

        int yPoint = 0;
        int xPoint = 0;
        this.getView().measureView(this._headerCell, xPoint, yPoint, availableWidth, calculatedHeight);
        yPoint += calculatedHeight + maxPadding;

        // The grid fills what is left after leaving a band of one large hit size plus the small
        // padding at the bottom; for example, with a height of 800, a 60 header, 20 large padding,
        // a 48 hit size and 10 small padding, the grid starts at 80 and is 800 - (48 + 80 + 10) =
        // 662 high.
        this.getView().measureView(this._gridView, xPoint, yPoint, availableWidth, availableHeight - (minHitSize + yPoint + minPadding));
    }

    /**
     * The instance is held in a final local, so an anonymous block can capture it even though its
     * field is assigned after the instance is created.
     */
    class ResolveParameterFieldsClosure {
        public Field field;
    }

    /**
     * Builds, in order, a "none" option, a spacer, one option per data-spec field, a spacer and a
     * fixed-value text input, all in one group. In each row the first callback changes the mapping
     * and the second fills in the row's shape and selection from the current _mapping.
     */
    private ArrayList resolveParameterFields() {
        ArrayList resolvedMetadata = new ArrayList();

        // The snapshot's filter must be a TabularGlobalFilter; any other type fails this cast with
        // a ClassCastException.
        final TabularGlobalFilter filter = (TabularGlobalFilter) this.snapshot.getFilter();

        resolvedMetadata.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.none),
            "group", RPEditorSettingsDisplayValueType.RADIAL, new ObjectBlock() {
            @Override
            public void invoke(Object object) {
                if (_mapping != null)
                {
                    // Choosing "none" removes the mapping from the hierarchy, so the parameter no
                    // longer has any expansion mapping; if there was no mapping, nothing changes.
                    _hierarchyFilter.getExpansionParameters().remove(_mapping);
                    _mapping = null;
                    // Every row is rebuilt after a change, so that each row's setup callback
                    // recomputes which option now shows as selected.
                    _dsh.setData(resolveParameterFields());
                    _gridView.updateData(true);
                }
            }
        }, new ObjectBlock() {
            @Override
            public void invoke(Object object) {
                RPEditorSettingsInfo info = (RPEditorSettingsInfo)object;

                info.displayShape = DashboardShapeType.CIRCLE;
                // Because && binds tighter than ||, "none" is selected when there is no mapping,
                // or when the mapping has neither a field name nor a fixed value.
                info.displayBool =
                    _mapping == null || _mapping.getFieldName() == null && _mapping.getFixedValue() == null;
            }
        }));
        resolvedMetadata.add(RPEditorSettingsInfo.createProperty(null, "group", RPEditorSettingsDisplayValueType.SPACER, null, null));

        for (int i = 0; i < filter.getDataSpec().getFields().size(); i++) {
            // Each row keeps its own field for the callbacks below
            final ResolveParameterFieldsClosure closure = new ResolveParameterFieldsClosure();
            closure.field = filter.getDataSpec().getFields().get(i);

            resolvedMetadata.add(RPEditorSettingsInfo.createProperty(closure.field.getFieldName(),
                "group", RPEditorSettingsDisplayValueType.RADIAL, new ObjectBlock() {
                @Override
                public void invoke(Object object) {
                    if (_mapping == null) {
                        // The mapping is created on the first choice and added to the hierarchy
                        // once; later choices reuse the same object.
                        _mapping = new ParameterMapping();
                        _hierarchyFilter.getExpansionParameters().add(_mapping);
                    }
                    _mapping.setFieldName(closure.field.getFieldName());
                    _mapping.setFixedValue(null);
                    // The parameter name is set on each change, so that a mapping created here is
                    // found by the constructor's name match the next time the editor is opened.
                    _mapping.setParameterName(_parameter.getName());
                    _dsh.setData(resolveParameterFields());
                    _gridView.updateData(true);
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(Object object) {
                    setupFieldCell((RPEditorSettingsInfo)object, closure.field);
                }
            }));
        }
        resolvedMetadata.add(RPEditorSettingsInfo.createProperty(null, "group", RPEditorSettingsDisplayValueType.SPACER, null, null));
        resolvedMetadata.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.value),
            "group", RPEditorSettingsDisplayValueType.TEXT_INPUT, new ObjectBlock() {
            @Override
            public void invoke(Object object) {
                RPEditorSettingsInfo info = (RPEditorSettingsInfo)object;

                if (_mapping == null) {
                    _mapping = new ParameterMapping();
                    _hierarchyFilter.getExpansionParameters().add(_mapping);
                }
                // A fixed value clears the field name, just as choosing a field clears the fixed
                // value, so only the latest kind of choice stays set.
                _mapping.setFixedValue(info.displayString);
                _mapping.setFieldName(null);
                _mapping.setParameterName(_parameter.getName());
                _dsh.setData(resolveParameterFields());
                _gridView.updateData(true);
            }
        }, new ObjectBlock() {
            @Override
            public void invoke(Object object) {
                RPEditorSettingsInfo info = (RPEditorSettingsInfo)object;
                info.displayBool = false;
                // With no fixed value, the input shows "0" and is not marked as set.
                info.displayString = "0";

                if (_mapping != null && _mapping.getFixedValue() != null) {
                    info.displayBool = true;
                    // The fixed value is read back as a String; this row only ever stores
                    // displayString in it.
                    info.displayString = (String) _mapping.getFixedValue();
                }
            }
        }));
        return resolvedMetadata;
    }

    private void setupFieldCell(RPEditorSettingsInfo cell, Field field) {
        cell.titleIcon = FiltersUtility.utility().getIconForDataType(field.getFieldType());
        cell.displayShape = DashboardShapeType.CIRCLE;
        // A field row is selected only when the mapping's field name equals this field's name
        // exactly, using case-sensitive String.equals.
        cell.displayBool = this._mapping != null && this._mapping.getFieldName() != null && this._mapping.getFieldName().equals(field.getFieldName());
    }
}
///</template>
