/*
 * Holds a point together with the item that owns it and a second point of column values. Only the
 * column values get a default, (0,0); the point and the owner item stay null until they are set.
 */
package com.lorvotor.mobile.controls;

class OwnedPoint
{
        public OwnedPoint()
        {
            setColumnValues(new Point(0, 0));
        }

        private Point _point;
        public Point setPoint(Point value) {return _point= value; }
        public Point getPoint() { return _point; }

        private Object _ownerItem;
        public Object setOwnerItem(Object value) {return _ownerItem= value; }
        public Object getOwnerItem() { return _ownerItem; }

        private Point _columnValues;
        public Point setColumnValues(Point value) {return _columnValues= value; }
        public Point getColumnValues() { return _columnValues; }
    }
