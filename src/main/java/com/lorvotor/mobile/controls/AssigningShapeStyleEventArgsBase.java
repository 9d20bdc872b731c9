/*
 * Abstract argument base whose _createExternal returns null, so subclasses supply the external
 * object.
 */
package com.lorvotor.mobile.controls;

abstract class AssigningShapeStyleEventArgsBase extends AssigningSeriesStyleEventArgsBase {
    @Override
    Object _createExternal() {
        // No-op. Abstract base.
        return null;
    }
}
