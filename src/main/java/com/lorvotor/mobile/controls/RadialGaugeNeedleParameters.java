/*
 * Holds the settings for shaping a needle and its cap as public fields, with every double starting
 * at NaN, and clone copies each field into a new instance. The copy is shallow: the shape values
 * and brushes are shared by reference with the original, while the doubles are copied by value.
 */
package com.lorvotor.mobile.controls;

/**
 * The settings a RadialGaugeNeedlePreparer shapes a needle from. Extents and widths are fractions
 * of the gauge radius; NaN means not set.
 */
class RadialGaugeNeedleParameters
{
	public RadialGaugeNeedleShape needleShape;
	public RadialGaugePivotShape capShape;
	public Brush needleBrush;
	public Brush needleOutline;
	/**
	 * Starting at NaN rather than 0 keeps a thickness of zero apart from one never set; test it
	 * with Double.isNaN, because NaN == NaN is false.
	 */
	public double needleStrokeThickness = Double.NaN;
	public Brush capFill;
	public Brush capOutline;
	public double capStrokeThickness = Double.NaN;
	public double minExtent = Double.NaN;
	public double maxExtent = Double.NaN;
	public double minWidth = Double.NaN;
	public double maxWidth = Double.NaN;
	public double baseFeatureExtent = Double.NaN;
	public double baseFeatureWidth = Double.NaN;
	public double pointFeatureExtent = Double.NaN;
	public double pointFeatureWidth = Double.NaN;
	public double capWidth = Double.NaN;
	public double capInnerWidth = Double.NaN;
	public double capPos = Double.NaN;

	/**
	 * The copy is built field by field rather than through super.clone, so the class needs no
	 * Cloneable. A field added to the class must also be copied here, or the clone keeps that
	 * field's default.
	 */
	public RadialGaugeNeedleParameters clone()
	{
		RadialGaugeNeedleParameters result = new RadialGaugeNeedleParameters();
		result.needleShape = this.needleShape;
		result.capShape = this.capShape;
		result.needleBrush = this.needleBrush;
		result.needleOutline = this.needleOutline;
		result.needleStrokeThickness = this.needleStrokeThickness;
		result.capFill = this.capFill;
		result.capOutline = this.capOutline;
		result.capStrokeThickness = this.capStrokeThickness;
		result.minExtent = this.minExtent;
		result.maxExtent = this.maxExtent;
		result.minWidth = this.minWidth;
		result.maxWidth = this.maxWidth;
		result.baseFeatureExtent = this.baseFeatureExtent;
		result.baseFeatureWidth = this.baseFeatureWidth;
		result.pointFeatureExtent = this.pointFeatureExtent;
		result.pointFeatureWidth = this.pointFeatureWidth;
		result.capWidth = this.capWidth;
		result.capInnerWidth = this.capInnerWidth;
		result.capPos = this.capPos;
		return result;
	}
}
