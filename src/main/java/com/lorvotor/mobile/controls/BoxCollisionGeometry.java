/*
 * Collision geometry made of a single rectangle, reported as the BOX type, whose bounding box is
 * that rectangle.
 */
package com.lorvotor.mobile.controls;

public class BoxCollisionGeometry extends CollisionGeometry {
    private CollisionRect _boundingBox;
	
	@Override
	public CollisionGeometryType getType() {
		return CollisionGeometryType.BOX;
	}

    public BoxCollisionGeometry(CollisionRect boundingBox) {
        _boundingBox = boundingBox;
    }

    @Override
    public CollisionRect getBoundingBox() {
        return _boundingBox;
    }

    /**
     * Always reports a collision for any rectangle passed in; this class makes no narrower test.
     */
    @Override
    protected boolean collidesWithCore(CollisionRect other) {
        return true;
    }
}
