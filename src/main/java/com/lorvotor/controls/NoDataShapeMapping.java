/*
 * A ShapeMapping fixed to the label "No Data", with -1, -1 and NaN as its other values.
 */
package com.lorvotor.controls;

public class NoDataShapeMapping extends ShapeMapping {
    public NoDataShapeMapping()
    {
        super("No Data", -1, -1, Double.NaN);
    }
}
