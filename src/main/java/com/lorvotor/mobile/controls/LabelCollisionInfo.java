/*
 * Mutable record for one label during collision-based placement. It holds the anchor point and its
 * box, the label's half sizes, and its current and actual centers in both plain and world form. It
 * also holds the chosen position, a linked-list node reference, an untyped payload and the
 * collision results. It contains no logic: every value is set and read from outside. No setter
 * derives or updates another field, so paired values such as a center and its box must be kept
 * consistent by the caller.
 */
package com.lorvotor.mobile.controls;

//temporary data placeholder used during label placement heuristic calculation
class LabelCollisionInfo 
{
	/**
	 * Holds a node of a linked list typed over LabelCollisionInfo; nothing here checks that the
	 * node's value is this instance.
	 */
	private LinkedListNode__1<LabelCollisionInfo> _labelNode;
	
	public LinkedListNode__1<LabelCollisionInfo> setLabelNode(LinkedListNode__1<LabelCollisionInfo> value) { return _labelNode = value; }
	
	public LinkedListNode__1<LabelCollisionInfo> getLabelNode() { return _labelNode; }

	//The label anchor point
	private double _targetX, _targetY;
	
	public double setTargetX(double value) { return _targetX = value; }
	
	public double getTargetX() { return _targetX; }
	
	public double setTargetY(double value) { return _targetY = value; }
	
	public double getTargetY() { return _targetY; }

	//The label anchor centered bounding box:
	private double _targetHalfWidth, _targetHalfHeight;
	
	public double setTargetHalfWidth(double value) { return _targetHalfWidth = value; }
	
	public double getTargetHalfWidth() { return _targetHalfWidth; }
	
	public double setTargetHalfHeight(double value) { return _targetHalfHeight = value; }
	
	public double getTargetHalfHeight() { return _targetHalfHeight; }
	
	/**
	 * Stored independently of targetX, targetY and the target half sizes; changing those values
	 * does not update this box.
	 */
	private QuadTreeBoundingBox _targetBox;
	
	public QuadTreeBoundingBox setTargetBox(QuadTreeBoundingBox value) { return _targetBox = value; }
	
	public QuadTreeBoundingBox getTargetBox() { return _targetBox; }

	//The size of the label bounding box:
	private double _labelHalfWidth, _labelHalfHeight;
	
	public double setLabelHalfWidth(double value) { return _labelHalfWidth = value; }
	
	public double getLabelHalfWidth() { return _labelHalfWidth; }
	
	public double setLabelHalfHeight(double value) { return _labelHalfHeight = value; }
	
	public double getLabelHalfHeight() { return _labelHalfHeight; }

	//The current center of the label bounding box:
	private double _currentCenterX, _currentCenterY;
	
	public double setCurrentCenterX(double value) { return _currentCenterX = value; }
	
	public double getCurrentCenterX() { return _currentCenterX; }
	
	public double setCurrentCenterY(double value) { return _currentCenterY = value; }
	
	public double getCurrentCenterY() { return _currentCenterY; }

	/**
	 * The world-space centers are separate fields from the plain centers above, and no conversion
	 * between the two happens in this class.
	 */
	private double _worldCurrentCenterX, _worldCurrentCenterY;
	
	public double setWorldCurrentCenterX(double value) { return _worldCurrentCenterX = value; }
	
	public double getWorldCurrentCenterX() { return _worldCurrentCenterX; }
	
	public double setWorldCurrentCenterY(double value) { return _worldCurrentCenterY = value; }
	
	public double getWorldCurrentCenterY() { return _worldCurrentCenterY; }

	/**
	 * Current and actual centers are distinct slots, so either pair can change without overwriting
	 * the other.
	 */
	private double _actualCenterX, _actualCenterY, _worldActualCenterX, _worldActualCenterY;
	
	public double setActualCenterX(double value) { return _actualCenterX = value; }
	
	public double getActualCenterX() { return _actualCenterX; }
	
	public double setActualCenterY(double value) { return _actualCenterY = value; }
	
	public double getActualCenterY() { return _actualCenterY; }
	
	public double setWorldActualCenterX(double value) { return _worldActualCenterX = value; }
	
	public double getWorldActualCenterX() { return _worldActualCenterX; }
	
	public double setWorldActualCenterY(double value) { return _worldActualCenterY = value; }
	
	public double getWorldActualCenterY() { return _worldActualCenterY; }

	/**
	 * Null until set, because enum-typed fields default to null.
	 */
	private LabelCollisionPlacementPositions _actualPosition;

	
	public LabelCollisionPlacementPositions setActualPosition(LabelCollisionPlacementPositions value) { return _actualPosition = value; }
	
	public LabelCollisionPlacementPositions getActualPosition() { return _actualPosition; }
	
	/**
	 * Like the target box, this box is not derived from the actual center fields.
	 */
	private QuadTreeBoundingBox _actualLabelBox;
	
	public QuadTreeBoundingBox setActualLabelBox(QuadTreeBoundingBox value) { return _actualLabelBox = value; }
	
	public QuadTreeBoundingBox getActualLabelBox() { return _actualLabelBox; }
	
	/**
	 * Untyped payload with no type check on set or get.
	 */
	private Object _data;
	
	public Object setData(Object value) { return _data = value; }
	
	public Object getData() { return _data; }

	/**
	 * Defaults to false, while collidesWith defaults to null. Setting one does not touch the
	 * other, so collidesWith must be assigned before it is read.
	 */
	private boolean _colliding;
	
	public boolean setColliding(boolean value) { return _colliding = value; }
	
	public boolean getColliding() { return _colliding; }

	private List__1<LabelCollisionInfo> _collidesWith;
	
	public List__1<LabelCollisionInfo> setCollidesWith(List__1<LabelCollisionInfo> value) { return _collidesWith = value; }
	
	public List__1<LabelCollisionInfo> getCollidesWith() { return _collidesWith; }
}
