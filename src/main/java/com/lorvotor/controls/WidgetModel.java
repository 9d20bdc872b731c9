/*
 * Stores a dashboard widget's properties as keyed JSON entries in the inherited backing store and
 * converts between that store and a Widget object. Scalar properties use typed setters and
 * resolvers on fixed keys. The nested spec, settings and actions objects are turned into JSON when
 * set, their key is removed when set to null, and they are parsed back from the stored JSON on
 * each get. setWidget and getWidget copy the same field list in opposite directions, with the
 * identifier held under the "Id" key. The factory overrides let the base class create further
 * instances of this model.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.ActionsModel;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.Widget;

public class WidgetModel extends ActivityTrackingBackingStore {

    public WidgetModel() {}

    public WidgetModel(CPJSONObject json) {
        super(json);
    }


    /**
     * Each setter returns the value passed in, not a value read back from the store.
     */
    public String setTitle(String propertyValue) {
        setStringProperty("Title", propertyValue, null);
        return propertyValue;
    }

    public String getTitle() {
        return resolveStringForKey("Title");
    }

    /**
     * The int is stored as a long, and getRowSpan reads it back through the integer resolver; the
     * same holds for the column span.
     */
    public int setRowSpan(int propertyValue) {
        setLongProperty("RowSpan", propertyValue, null);
        return propertyValue;
    }

    public int getRowSpan() {
        return resolveIntegerForKey("RowSpan");
    }

    public int setColumnSpan(int propertyValue) {
        setLongProperty("ColumnSpan", propertyValue, null);
        return propertyValue;
    }

    public int getColumnSpan() {
        return resolveIntegerForKey("ColumnSpan");
    }

    public boolean setIsTitleVisible(boolean propertyValue) {
        setBoolProperty("IsTitleVisible", propertyValue, null);
        return propertyValue;
    }

    public boolean getIsTitleVisible() {
        return resolveBoolForKey("IsTitleVisible");
    }

    /**
     * A null value removes the "DataSpec" key rather than storing null, so getDataSpec afterwards
     * returns null.
     */
    public DataSpec setDataSpec(DataSpec propertyValue) {
        if(propertyValue == null) {
            removeForKey("DataSpec");
        }
        else {
            setValueForKey("DataSpec", new CPJSONObject( propertyValue.toJson() ));
        }
        return propertyValue;
    }

    /**
     * Rebuilds a DataSpec from the stored JSON on every call; when the key is absent the result is
     * null.
     */
    public DataSpec getDataSpec() {
        CPJSONObject val = resolveJSONForKey("DataSpec");
        return val == null ? null : DataSpec.fromJson(val.getJSONObject());
    }

    public VisualizationSettings setVisualizationSettings(VisualizationSettings propertyValue) {
        if(propertyValue == null) {
            removeForKey("VisualizationSettings");
        }
        else {
            setValueForKey("VisualizationSettings", new CPJSONObject( propertyValue.toJson() ));
        }
        return propertyValue;
    }

    public VisualizationSettings getVisualizationSettings() {
        CPJSONObject val = resolveJSONForKey("VisualizationSettings");
        return val == null ? null : VisualizationSettings.fromJson(val.getJSONObject());
    }

    public VisualizationDataSpec setVisualizationDataSpec(VisualizationDataSpec propertyValue) {
        if(propertyValue == null) {
            removeForKey("VisualizationDataSpec");
        }
        else {
            setValueForKey("VisualizationDataSpec", new CPJSONObject( propertyValue.toJson() ));
        }
        return propertyValue;
    }

    public VisualizationDataSpec getVisualizationDataSpec() {
        CPJSONObject val = resolveJSONForKey("VisualizationDataSpec");
        return val == null ? null : VisualizationDataSpec.fromJson(val.getJSONObject());
    }

    /**
     * ActionsModel is kept only through these two accessors; setWidget and getWidget do not copy
     * it.
     */
    public ActionsModel setActionsModel(ActionsModel propertyValue) {
        if(propertyValue == null) {
            removeForKey("ActionsModel");
        }
        else {
            setValueForKey("ActionsModel", new CPJSONObject( propertyValue.toJson() ));
        }
        return propertyValue;
    }

    public ActionsModel getActionsModel() {
        CPJSONObject val = resolveJSONForKey("ActionsModel");
        return val == null ? null : ActionsModel.fromJson(val.getJSONObject());
    }




    /**
     * Copies id, title, title visibility, spans and the three spec and settings objects into the
     * store. A null spec or settings removes its key, so no earlier value survives. Passing a null
     * widget throws at the first line.
     */
    public Widget setWidget(Widget widget) {
        setIdentifier(widget.getId());
        setTitle(widget.getTitle());
        setIsTitleVisible(widget.getIsTitleVisible());
        setColumnSpan(widget.getColumnSpan());
        setRowSpan(widget.getRowSpan());
        setDataSpec(widget.getDataSpec());
        setVisualizationDataSpec(widget.getVisualizationDataSpec());
        setVisualizationSettings(widget.getVisualizationSettings());
        return widget;
    }

    /**
     * Builds a new Widget from the current store with the same field list as setWidget. After
     * setWidget(w), this returns equal scalar values and spec objects freshly parsed from the
     * stored JSON.
     */
    public Widget getWidget() {
        Widget widget = new Widget();
        widget.setId(getIdentifier());
        widget.setTitle(getTitle());
        widget.setIsTitleVisible(getIsTitleVisible());
        widget.setColumnSpan(getColumnSpan());
        widget.setRowSpan(getRowSpan());
        widget.setDataSpec(getDataSpec());
        widget.setVisualizationDataSpec(getVisualizationDataSpec());
        widget.setVisualizationSettings(getVisualizationSettings());
        return widget;
    }



    /**
     * setId and getId just forward to the base identifier, which getIdentifierKey places under
     * "Id".
     */
    public String setId(String propertyValue) {
        setIdentifier(propertyValue);
        return propertyValue;
    }

    public String getId() {
        return getIdentifier();
    }

    /**
     * Both factory hooks return WidgetModel, so objects the base class creates through them keep
     * this type's accessors.
     */
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json) {
        return new WidgetModel(json);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
        WidgetModel viewModel = new WidgetModel();
        viewModel.setIdentifier(identifier);
        return viewModel;
    }

    @Override
    protected String getIdentifierKey() {
        return "Id";
    }
}
