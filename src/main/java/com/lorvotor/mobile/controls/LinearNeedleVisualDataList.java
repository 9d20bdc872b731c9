/*
 * Typed list of needle visual data, registered with its element type.
 */
package com.lorvotor.mobile.controls;

class LinearNeedleVisualDataList extends List__1<LinearNeedleVisualData> {
    public LinearNeedleVisualDataList() {
        super(new TypeInfo(LinearNeedleVisualData.class));
    }
}
