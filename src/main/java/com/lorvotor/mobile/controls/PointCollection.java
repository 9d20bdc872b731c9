package com.lorvotor.mobile.controls;

/**
 * Both constructors call setSpecialCase(true), and any new constructor should too so all instances
 * behave alike.
 */
class PointCollection extends List__1<Point>{
    public PointCollection() {
        super(new TypeInfo(Point.class));
        setSpecialCase(true);
    }
    /**
     * Initializes a new instance of the PointCollection class.
     * @param collection The source list; its elements are copied into the new collection.
     */
    public PointCollection(List__1<Point> collection) {
        super(new TypeInfo(Point.class), collection);
        setSpecialCase(true);
    }
}
