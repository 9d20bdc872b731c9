/*
 * Plain holder of the values used to build an EMTemplateItem. The constructor leaves combine and
 * isOutOfBox unset, so they start false.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMTemplateItemInfo {

    public EMTemplateItemInfo(ArrayList memberIds, String docType, CPJSONObject select, ArrayList children) {
        ids = memberIds;
        this.docType = docType;
        this.select = select;
        this.children = children;
    }

    public ArrayList ids;
    public String docType;
    public CPJSONObject select;
    public ArrayList children;
    public boolean combine;
    public boolean isOutOfBox;
}
