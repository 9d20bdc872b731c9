package com.lorvotor.mobile.controls;

/**
A FinalValueLayer is an {@link IgaAnnotationLayer} that shows final value annotations on the axis for a target series.
*/
public class IgaFinalValueLayer
	extends IgaAnnotationLayer
{


	@Override
	protected FinalValueLayer createImplementation() {
		// Overrides the base factory so that _implementation is a FinalValueLayer.
		return new FinalValueLayer();
	}

	protected FinalValueLayer getFinalValueLayer_i() {
		// The cast throws ClassCastException if _implementation is any other type.
		return (FinalValueLayer)_implementation;
	}

	// Overriden Properties.

	

	/** IsAnnotationFinalValue read-only property. */
	/**
	USED INTERNALLY. Gets a value indicating whether this {@link IgaAnnotationLayer} provides final value annotations. 
	*/ 

	@Override
	   public boolean getIsAnnotationFinalValue() {
		// Read-only override that reports the implementation's flag instead of the base class
		// value.
		return getFinalValueLayer_i().getIsAnnotationFinalValue();
	}

	// Properties.

	/** TargetSeriesName read/write property. */
	/**
	Gets or sets the name of the target {@link IgaSeries}. 
	*/
	   public String getTargetSeriesName() {
		return getFinalValueLayer_i().getTargetSeriesName();
	}
	/**
	Gets or sets the name of the target {@link IgaSeries}. 
	*/
	public void setTargetSeriesName(String value) {
		// The name and the TargetSeries object are forwarded separately. This wrapper does not
		// resolve one into the other.
		getFinalValueLayer_i().setTargetSeriesName(value);
	}

	/** TargetSeries read/write property. */
	/**
	Gets or sets the target {@link IgaSeries} of this layer. 
	*/
	   public IgaSeries getTargetSeries() {
		// A layer with no target series yields null before any wrapper lookup.
		if (getFinalValueLayer_i().getTargetSeries() == null)
		{
			return null;
		}
		// The internal series may have no wrapper yet. One is then built once and stored as its
		// external object, so later calls return the same IgaSeries instance.
		if (getFinalValueLayer_i().getTargetSeries().getExternalObject() == null) {
			IgaSeries _externalObject = IgaSeries._createFromInternal(getFinalValueLayer_i().getTargetSeries());
			// _createFromInternal may return null. In that case null is stored as the external
			// object and the getter returns null.
			if (_externalObject != null) {
				// Binds the new wrapper to this exact internal series so both sides refer to each
				// other.
				_externalObject._implementation = getFinalValueLayer_i().getTargetSeries();
			}
			getFinalValueLayer_i().getTargetSeries().setExternalObject(_externalObject);
		}
		// Always returns the stored wrapper, which is null only when none could be created.
		return (IgaSeries)getFinalValueLayer_i().getTargetSeries().getExternalObject();
	}
	/**
	Gets or sets the target {@link IgaSeries} of this layer. 
	*/
	public void setTargetSeries(IgaSeries value) {
		// Passing null clears the target on the implementation.
		if (value == null) {
			getFinalValueLayer_i().setTargetSeries(null);
		}
		else {
			// Only the internal series is stored. The wrapper is found again later through its
			// external object.
			getFinalValueLayer_i().setTargetSeries(value.getSeries_i());
		}
	}

	/** FinalValueSelectionMode read/write property. */
	/**
	Gets or sets how the final value of the target series is selected.
*/
	   public FinalValueSelectionMode getFinalValueSelectionMode() {
		return getFinalValueLayer_i().getFinalValueSelectionMode();
	}
	/**
	Gets or sets how the final value of the target series is selected.
*/
	public void setFinalValueSelectionMode(FinalValueSelectionMode value) {
		getFinalValueLayer_i().setFinalValueSelectionMode(value);
	}

	/** AxisAnnotationTextColor read/write property. */
	/**
	Gets or sets the {@link IgaBrush} for the text of the axis annotation. 
	*/
	   public IgaBrush getAxisAnnotationTextColor() {
		// Each access converts between IgaBrush and the internal brush type.
		return ComponentUtil.fromBrush(getFinalValueLayer_i().getAxisAnnotationTextColor());
	}
	/**
	Gets or sets the {@link IgaBrush} for the text of the axis annotation. 
	*/
	public void setAxisAnnotationTextColor(IgaBrush value) {
		getFinalValueLayer_i().setAxisAnnotationTextColor(ComponentUtil.toBrush(value));
	}

	/** AxisAnnotationBackground read/write property. */
	/**
	Gets or sets the {@link IgaBrush} used as the fill of the axis annotation. 
	*/
	   public IgaBrush getAxisAnnotationBackground() {
		return ComponentUtil.fromBrush(getFinalValueLayer_i().getAxisAnnotationBackground());
	}
	/**
	Gets or sets the {@link IgaBrush} used as the fill of the axis annotation. 
	*/
	public void setAxisAnnotationBackground(IgaBrush value) {
		getFinalValueLayer_i().setAxisAnnotationBackground(ComponentUtil.toBrush(value));
	}

	/** AxisAnnotationBackgroundCornerRadius read/write property. */
	/**
	Gets or sets the corner radius of the axis annotation background. 
	*/
	   public double getAxisAnnotationBackgroundCornerRadius() {
		// Forwarded unchanged. The wrapper does not check for negative radii.
		return getFinalValueLayer_i().getAxisAnnotationBackgroundCornerRadius();
	}
	/**
	Gets or sets the corner radius of the axis annotation background. 
	*/
	public void setAxisAnnotationBackgroundCornerRadius(double value) {
		getFinalValueLayer_i().setAxisAnnotationBackgroundCornerRadius(value);
	}

	/** AxisAnnotationInterpolatedValuePrecision read/write property. */
	/**
	Gets or sets the precision of the interpolated value shown in the axis annotation. 
	*/
	   public int getAxisAnnotationInterpolatedValuePrecision() {
		// The precision is forwarded unchanged as an int.
		return getFinalValueLayer_i().getAxisAnnotationInterpolatedValuePrecision();
	}
	/**
	Gets or sets the precision of the interpolated value shown in the axis annotation. 
	*/
	public void setAxisAnnotationInterpolatedValuePrecision(int value) {
		getFinalValueLayer_i().setAxisAnnotationInterpolatedValuePrecision(value);
	}

	/** AxisAnnotationOutline read/write property. */
	/**
	Gets or sets the {@link IgaBrush} used to outline the axis annotation. 
	*/
	   public IgaBrush getAxisAnnotationOutline() {
		return ComponentUtil.fromBrush(getFinalValueLayer_i().getAxisAnnotationOutline());
	}
	/**
	Gets or sets the {@link IgaBrush} used to outline the axis annotation. 
	*/
	public void setAxisAnnotationOutline(IgaBrush value) {
		getFinalValueLayer_i().setAxisAnnotationOutline(ComponentUtil.toBrush(value));
	}

	/** AxisAnnotationPaddingLeft read/write property. */
	/**
	Gets or sets the left padding of the axis annotation. 
	*/
	   public double getAxisAnnotationPaddingLeft() {
		// Each side's padding is stored separately; setting one leaves the other three unchanged.
		return getFinalValueLayer_i().getAxisAnnotationPaddingLeft();
	}
	/**
	Gets or sets the left padding of the axis annotation. 
	*/
	public void setAxisAnnotationPaddingLeft(double value) {
		getFinalValueLayer_i().setAxisAnnotationPaddingLeft(value);
	}

	/** AxisAnnotationPaddingTop read/write property. */
	/**
	Gets or sets the top padding of the axis annotation. 
	*/
	   public double getAxisAnnotationPaddingTop() {
		return getFinalValueLayer_i().getAxisAnnotationPaddingTop();
	}
	/**
	Gets or sets the top padding of the axis annotation. 
	*/
	public void setAxisAnnotationPaddingTop(double value) {
		getFinalValueLayer_i().setAxisAnnotationPaddingTop(value);
	}

	/** AxisAnnotationPaddingRight read/write property. */
	/**
	Gets or sets the right padding of the axis annotation. 
	*/
	   public double getAxisAnnotationPaddingRight() {
		return getFinalValueLayer_i().getAxisAnnotationPaddingRight();
	}
	/**
	Gets or sets the right padding of the axis annotation. 
	*/
	public void setAxisAnnotationPaddingRight(double value) {
		getFinalValueLayer_i().setAxisAnnotationPaddingRight(value);
	}

	/** AxisAnnotationPaddingBottom read/write property. */
	/**
	Gets or sets the bottom padding of the axis annotation. 
	*/
	   public double getAxisAnnotationPaddingBottom() {
		return getFinalValueLayer_i().getAxisAnnotationPaddingBottom();
	}
	/**
	Gets or sets the bottom padding of the axis annotation. 
	*/
	public void setAxisAnnotationPaddingBottom(double value) {
		getFinalValueLayer_i().setAxisAnnotationPaddingBottom(value);
	}

	/** AxisAnnotationStrokeThickness read/write property. */
	/**
	Gets or sets the stroke thickness of the axis annotation outline. 
	*/
	   public double getAxisAnnotationStrokeThickness() {
		return getFinalValueLayer_i().getAxisAnnotationStrokeThickness();
	}
	/**
	Gets or sets the stroke thickness of the axis annotation outline. 
	*/
	public void setAxisAnnotationStrokeThickness(double value) {
		// Forwarded unchanged. The wrapper does not check the range.
		getFinalValueLayer_i().setAxisAnnotationStrokeThickness(value);
	}

}
