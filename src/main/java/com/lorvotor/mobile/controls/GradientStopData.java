package com.lorvotor.mobile.controls;

/**
 * Pairs an offset with the brush used at that stop; GradientData.sort orders these by offset.
 */
class GradientStopData {

	public GradientStopData() {
	}

	private double _offset;
	public double setOffset(double value) {
		_offset = value; return value; 
	}
	public double getOffset() { 
		return _offset; 
	}

	//The default Brush used to fill within this path.
	private Brush _brush;

	public Brush setBrush(Brush value) {
		_brush = value; return value; 
	}
	public Brush getBrush() { 
		return _brush; 
	}
}
