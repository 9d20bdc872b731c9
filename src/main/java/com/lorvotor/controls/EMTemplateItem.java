/*
 * Describes one template item as JSON. The constructor copies ids, select and combine from an
 * EMTemplateItemInfo, but takes the collection key and document type from its own arguments rather
 * than from the info. Fields live under the keys "ids", "key", "documentType", "select", "combine"
 * and "children".
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMTemplateItem extends CPJSONObject {

    ArrayList _children;

    public EMTemplateItem(EMTemplateItemInfo itemInfo, String collectionKey, String documentType) {

        setIds(itemInfo.ids);
        setCollectionKey(collectionKey);
        setDocType(documentType);
        setSelect(itemInfo.select);

        // combine is written only when true, so false leaves the key absent.
        if(itemInfo.combine) {
            setCombine(itemInfo.combine);
        }
    }

    //<editor-fold desc="Boiler plate" defaultstate="collapsed">
    public ArrayList setIds(ArrayList ids) {
        setValueForKey("ids", ids);

        return ids;
    }

    public ArrayList getIds() {
        return resolveListForKey("ids");
    }

    public String setCollectionKey(String key) {
        setValueForKey("key", key);

        return key;
    }

    public String getCollectionKey() {
        return resolveStringForKey("key");
    }

    public String setDocType(String docType) {
        setValueForKey("documentType", docType);

        return docType;
    }

    public String getDocType() {
        return resolveStringForKey("documentType");
    }

    public CPJSONObject setSelect(CPJSONObject select) {
        setJSONForKey("select", select);

        return select;
    }

    public CPJSONObject getSelect() {
        return resolveJSONForKey("select");
    }


    public boolean setCombine(boolean combine) {
        setValueForKey("combine", combine);

        return combine;
    }

    public boolean getCombine() {
        return resolveBoolForKey("combine");
    }


    public ArrayList setChildren(ArrayList children) {
        setValueForKey("children", children);

        return children;
    }

    /**
     * The children list is read from the JSON on the first call and cached in _children. A
     * setChildren call after that first read does not change what this method returns.
     */
    public ArrayList getChildren() {
        if(_children == null) {
            _children = resolveListForKey("children");
        }

        return _children;
    }
    //</editor-fold>

}
