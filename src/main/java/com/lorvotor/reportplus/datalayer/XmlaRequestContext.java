/*
 * Extends the shared XMLA request with an item name and the dimension element it refers to, both
 * read from the same JSON map after the base class has read the data source keys.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;

import java.util.HashMap;

public class XmlaRequestContext extends XmlaRequestBase {

	private String _itemName;
	public String setItemName(String value) {
		return _itemName = value;
    }
	public String getItemName() {
		return _itemName;
	}

	private XmlaDimensionElement _item;
	public XmlaDimensionElement setItem(XmlaDimensionElement value) {
		return _item = value;
    }
	public XmlaDimensionElement getItem() {
		return _item;
	}

	public XmlaRequestContext(HashMap json) {
		super(json);

		this.setItemName(JsonUtility.loadString(json, "itemName"));
		// The element goes through XmlaDimensionElement.fromJson, which picks the concrete element
		// type; without an "item" key it stays null.
		if (json.containsKey("item")) {
			this.setItem(XmlaDimensionElement.fromJson(NativeDataLayerUtility.getJsonObject(json.get("item"))));
		}
	}
}
