package com.lorvotor.controls;

/**
 * Public wrapper that forwards every property to a BarShapeImplementation, which raises the change
 * notifications.
 */
public class BarShape {
	/**
	 * The border brush.
	 */
	public XPlatBrush getBorder() {
		return __BarShapeImplementation.getBorder();
	}
	public void setBorder(XPlatBrush value) {
		__BarShapeImplementation.setBorder(value);
	}
	
	/**
	 * The fill brush.
	 */
	public XPlatBrush getFill() {
		return __BarShapeImplementation.getFill();
	}
	public void setFill(XPlatBrush value) {
		__BarShapeImplementation.setFill(value);
	}
	
	/**
	 * A string value of a pre configured shape
	 */
	public String getShape() {
		return __BarShapeImplementation.getShape();
	}
	public void setShape(String value) {
		__BarShapeImplementation.setShape(value);
	}
	
	//#region Implementation
	
	private BarShapeImplementation __BarShapeImplementation;
	
	/**
	 * @private
	 * @hidden
	 */
	BarShapeImplementation getImplementation() {
		return __BarShapeImplementation;
	}
	
	//#endregion
	
	//#region Constructor
	
	public BarShape() {
		this( new BarShapeImplementation());
	}
	/**
	 * Wraps the given implementation directly, so this wrapper and any other holder of it share
	 * state.
	 */
	BarShape(BarShapeImplementation fromImplementation) {
		__BarShapeImplementation = fromImplementation;
	}
	
	//#endregion
}
