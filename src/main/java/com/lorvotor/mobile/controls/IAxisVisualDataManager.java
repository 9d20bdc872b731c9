/*
 * Exports visual data for the given axis, returned as an Object.
 */
package com.lorvotor.mobile.controls;

interface IAxisVisualDataManager {

    Object exportVisualData(Axis item);
}
