package com.lorvotor.controls;

/**
 * Holds bar shape state and notifies observers when a property changes.
 */
class BarShapeImplementation extends XPlatObservableObject {

	//#region Public Properties
	
	/**
	 * The border brush.
	 */
	private XPlatBrush _border = null;
	public XPlatBrush setBorder(XPlatBrush value) {
		XPlatBrush before = _border;
		_border = value;
		// Compares by reference, so assigning an equal but different brush instance still
		// notifies.
		if (before != _border) onPropertyChanged("Border", before, value);
		return value;
	}
	public XPlatBrush getBorder() {
		return _border;
	}
		
	
	/**
	 * A string value of a pre configured shape
	 */
	private String _shape;
	public String setShape(String value) {
		String before = _shape;
		// value must be non-null, since equals is called on it. The stored shape may be null; the
		// first non-null value always notifies.
		if (!value.equals(_shape)) {
			_shape = value;
			onPropertyChanged("Shape", before, value);
		}
		return value;
	}
	public String getShape() {
		return _shape;
	}
	
	/**
	 * The fill brush.
	 */
	private XPlatBrush _fill = null;
	public XPlatBrush setFill(XPlatBrush value) {
		XPlatBrush before = _fill;
		_fill = value;
		if (before != _fill) onPropertyChanged("Fill", before, value);
		return value;
	}
	public XPlatBrush getFill() {
		return _fill;
	}
	
	//#endregion
	
	//#region Public Constants
	
	public static final String BorderPropertyName = "Border";
	/**
	 * These names match the literals passed to onPropertyChanged in the setters; renaming one
	 * means changing both.
	 */
	public static final String FillPropertyName = "Fill";
	public static final String ShapePropertyName = "Shape";
	
	//#endregion
	
	//#region Constructor
	
	/**
	 * Creates a new instance
	 */
	public BarShapeImplementation() {
	}
	
	//#endregion

}
