package com.lorvotor.mobile.controls;

/**
 * Provides data for series shape item style assigning events.
 */
public abstract class IgaAssigningSeriesShapeStyleEventArgsBase extends
		IgaAssigningSeriesStyleEventArgsBase {

	/**
	 * Subclasses must create an implementation of this type, or every member below throws
	 * ClassCastException.
	 */
	protected AssigningSeriesShapeStyleEventArgsBase getAssigningSeriesShapeStyleEventArgsBase_i() {
		return (AssigningSeriesShapeStyleEventArgsBase) _implementation;
	}

	/**
	 * Gets or sets the thickness of the stroke of the marker when rendered on the
	 * item.
	 */
	public double getStrokeThickness() {
		// Stroke thickness is passed through with no pixel-unit conversion, unlike the series
		// trend line thickness.
		return getAssigningSeriesShapeStyleEventArgsBase_i()
				.getStrokeThickness();
	}

	/**
	 * Gets or sets the thickness of the stroke of the marker when rendered on the
	 * item.
	 */
	public void setStrokeThickness(double value) {
		getAssigningSeriesShapeStyleEventArgsBase_i().setStrokeThickness(value);
	}

	/**
	 * Gets or sets the x-axis radius of the ellipse that is used to draw the
	 * marker.
	 */
	public double getRadiusX() {
		return getAssigningSeriesShapeStyleEventArgsBase_i().getRadiusX();
	}

	/**
	 * Gets or sets the x-axis radius of the ellipse that is used to draw the
	 * marker.
	 */
	public void setRadiusX(double value) {
		// Radii are also forwarded raw, with no range check. X and Y are set independently, so a
		// circular marker needs both set to the same value.
		getAssigningSeriesShapeStyleEventArgsBase_i().setRadiusX(value);
	}

	/**
	 * Gets or sets the y-axis radius of the ellipse that is used to draw the
	 * marker.
	 */
	public double getRadiusY() {
		return getAssigningSeriesShapeStyleEventArgsBase_i().getRadiusY();
	}

	/**
	 * Gets or sets the y-axis radius of the ellipse that is used to draw the
	 * marker.
	 */
	public void setRadiusY(double value) {
		getAssigningSeriesShapeStyleEventArgsBase_i().setRadiusY(value);
	}

}
