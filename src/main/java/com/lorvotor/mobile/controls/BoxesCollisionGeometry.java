/*
 * Collision geometry made of several rectangles, reported as the BOX type. Its bounding box is the
 * union of all the rectangles, cached once it is non-empty, and a rectangle collides with it when
 * it intersects at least one of them.
 */
package com.lorvotor.mobile.controls;

public class BoxesCollisionGeometry extends CollisionGeometry {
    private CollisionRect _boundingBox = CollisionRect.getEmpty();
    private CollisionRect[] _boundingBoxes;

    @Override
    public CollisionGeometryType getType() {
        return CollisionGeometryType.BOX;
    }

    public BoxesCollisionGeometry(CollisionRect[] boundingBoxes) {
        _boundingBoxes = boundingBoxes;
    }

    @Override
    public CollisionRect getBoundingBox() {
        // Emptiness marks the cache as unfilled, so if every box is empty or the array has none,
        // the union is computed again on each call.
        if (_boundingBox.getIsEmpty()) {
            // Union of all boxes, computed once and cached.
            CollisionRect accumulate = CollisionRect.getEmpty();
            for (int i = 0; i < _boundingBoxes.length; i++) {
                CollisionRect aa = accumulate;
                CollisionRect r = _boundingBoxes[i];
                aa.union(r);
                accumulate = aa;
            }
            _boundingBox = accumulate;
        }
        return _boundingBox;
    }


    @Override
    protected boolean collidesWithCore(CollisionRect other) {
        // Returns true at the first box that intersects other; an empty array gives false.
        for (int i = 0; i < _boundingBoxes.length; i++) {
            CollisionRect r = _boundingBoxes[i];
            if (other.intersectsWith(r)) return true;
        }
        return false;
    }
}
