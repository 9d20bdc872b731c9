/*
 * Pairs a Filter with an optional XmlaFilterRule. Copying passes the rule through CloneUtils, and
 * reading a map builds the rule through XmlaFilterRule.fromJson. toJson() writes the type tag,
 * filter type, selected values and rule.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.HashMap;

public class XmlaRegularFilter extends Filter implements IDashboardModelObject {
    
    private XmlaFilterRule _filterRule;
    
    public XmlaFilterRule setFilterRule(XmlaFilterRule value) {
        return (this._filterRule = value);
    }
    
    public XmlaFilterRule getFilterRule() {
        return this._filterRule;
    }
    
    
    public XmlaRegularFilter() {
    }
    
    public XmlaRegularFilter(XmlaRegularFilter source) {
        super(source);
        // The rule goes through CloneUtils.cloneObject instead of being assigned, and the cast
        // needs cloneObject to return an XmlaFilterRule.
        this.setFilterRule((XmlaFilterRule)CloneUtils.cloneObject(source.getFilterRule()));
    }

    
    public XmlaRegularFilter(HashMap json) {
        super(json);
        // Without a FilterRule key the rule stays null, as it is after the default constructor.
        if(JsonUtility.containsKey(json, "FilterRule")) {
        	this.setFilterRule(XmlaFilterRule.fromJson(NativeDataLayerUtility.getJsonObject(json.get("FilterRule"))));
        }
    }
    
    @Override
    public Object clone() {
        return new XmlaRegularFilter(this);
    }
    

    @Override
    public HashMap toJson() {
        // The base filter's type and selected values are written here along with the rule, so
        // these keys must match what the Filter JSON constructor reads.
        HashMap json = new HashMap();
        JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
        JsonUtility.saveObject(json, "FilterType", DashboardEnumSerialization.writeFilterEnumType(this.getFilterType()));
        JsonUtility.saveContainer(json, "SelectedValues", this.getSelectedValues());
        JsonUtility.saveJsonObject(json, "FilterRule", this.getFilterRule());
        return json;
    }
}
