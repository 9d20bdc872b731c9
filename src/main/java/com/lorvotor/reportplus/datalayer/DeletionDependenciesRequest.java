/*
 * Describes a request to find what depends on an item about to be deleted from a widget: the
 * widget, the item's identifier and its DashboardElementType. The map constructor reads widget,
 * itemType and itemToDelete only when present, and toJson writes all three keys back, converting
 * the type to its string form through DashboardEnumSerialization.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.IJSONDeserializable;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.api.DashboardElementType;

import java.util.HashMap;

public class DeletionDependenciesRequest implements IJSONDeserializable
{
    private Widget _widget;
    private Widget setwidget(Widget widget)
    {
        _widget = widget;
        return _widget;
    }

    public Widget getwidget()
    {
        return _widget;
    }

    public DeletionDependenciesRequest(Widget widget, String itemToDelete, DashboardElementType elementType)
    {
        this.setwidget(widget);
        this.setelementType(elementType);
        this.setitemToDelete(itemToDelete);
    }

    public DeletionDependenciesRequest(HashMap jsonObject)
    {
        // Each key is optional; a missing widget or itemToDelete leaves that field null.
        if (JsonUtility.containsKey(jsonObject, "widget"))
            this.setwidget(new Widget(NativeDataLayerUtility.getJsonObject(jsonObject.get("widget"))));
        if (JsonUtility.containsKey(jsonObject, "itemType"))
            this.setelementType(DashboardEnumDeserialization.readDashboardElementType(JsonUtility.loadString(jsonObject, "itemType")));
        if (JsonUtility.containsKey(jsonObject, "itemToDelete"))
            this.setitemToDelete(JsonUtility.loadString(jsonObject, "itemToDelete"));
    }

    /**
     * The initializer runs before either constructor body, so the map constructor keeps __DEFAULT
     * when itemType is absent, while the other constructor overwrites it with whatever it is
     * given.
     */
    private DashboardElementType _elementType = DashboardElementType.__DEFAULT;
    private DashboardElementType setelementType(DashboardElementType elementType)
    {
        _elementType = elementType;
        return _elementType;
    }

    public DashboardElementType getelementType()
    {
        return _elementType;
    }

    private String _itemToDelete;
    public String setitemToDelete(String itemToDelete)
    {
        _itemToDelete = itemToDelete;
        return _itemToDelete;
    }

    public String getitemToDelete()
    {
        return _itemToDelete;
    }

    /**
     * itemToDelete and itemType are written unconditionally, even when null or __DEFAULT, while
     * the widget goes through JsonUtility.saveObject.
     */
    public HashMap toJson()
    {
        HashMap jsonObject = new HashMap();

        JsonUtility.saveObject(jsonObject, "widget",  this.getwidget());
        jsonObject.put("itemToDelete", this.getitemToDelete());
        jsonObject.put("itemType", DashboardEnumSerialization.writeDashboardElementType(this.getelementType()));

        return jsonObject;
    }
}
