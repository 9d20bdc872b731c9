/*
 * Holds the key/value filters and the icon for one notification group. Some filter pairs can be
 * tied to a template id, and resolvePairForTemplateId returns the tied pair, or the first filter
 * when the id has none.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMNotificationGroupDetails 
{
    public EMNotificationGroupDetails(String filterKey, String filterValue, PathIcon icon)
    {
        _filters = new ArrayList();

        // A null key leaves the filter list empty; later pairs are added through addFilterKeyPair.
        if(filterKey != null){
            _filters.add(new CPKeyedObject(filterKey, filterValue));
        }

        this.setIcon(icon);
    }

    //region Members
    ArrayList _filters;
    HashMap _lookupByTemplateId;
    //endregion

    //region Methods
    public void addFilterKeyPair(String filterKey, String filterValue, String templateId){
        
        CPKeyedObject pair = new CPKeyedObject(filterKey, filterValue);
        _filters.add(pair);
        
        if(templateId != null){
            
            // The template map is created only when the first template id arrives; a repeated id
            // replaces its earlier pair, while the list keeps both.
            if(_lookupByTemplateId == null){
                _lookupByTemplateId = new HashMap();
            }
            
            _lookupByTemplateId.put(templateId, pair);
        }
    }

    public CPKeyedObject resolvePairForTemplateId(String templateId){
        
        // A null or unknown template id falls through to the first filter. For example, filters
        // [(k1,v1),(k2,v2)] with only k2 mapped to "t2" give (k1,v1) for "t9". With no filters at
        // all the result is null.
        if(_lookupByTemplateId != null && templateId != null && NativeDictionaryUtility.containsKey(_lookupByTemplateId, templateId)){
            
            CPKeyedObject filterPair = (CPKeyedObject)_lookupByTemplateId.get(templateId);
            return filterPair;
        }
    
        if(_filters.size() > 0){
            return (CPKeyedObject)_filters.get(0);
        }
        
        return null;
    }

    public ArrayList getFilterKeyPairs(){
        return _filters;
    }
    //endregion

    //region Properties
    private PathIcon _icon;

    public PathIcon setIcon(PathIcon icon){
        _icon = icon;
        return icon;
    }

    public PathIcon getIcon(){
        return _icon;
    }
    //endregion
}
