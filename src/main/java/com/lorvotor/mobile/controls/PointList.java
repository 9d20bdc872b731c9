package com.lorvotor.mobile.controls;

/**
 * Defines a collection that holds points
 */
class PointList extends List__1<Point> {
    /**
     * Initializes a new instance of the PointList class.
     */
    public PointList() {
        // Unlike PointCollection, this list is not flagged with setSpecialCase.
        super(new TypeInfo(Point.class));
    }
}
