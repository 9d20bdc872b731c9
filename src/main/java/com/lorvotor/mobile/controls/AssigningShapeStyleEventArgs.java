/*
 * Creates an IgaAssigningShapeStyleEventArgs as this argument type's external counterpart.
 */
package com.lorvotor.mobile.controls;

class AssigningShapeStyleEventArgs extends AssigningSeriesShapeStyleEventArgsBase {
    @Override
    Object _createExternal() {
        return new IgaAssigningShapeStyleEventArgs();
    }
}
