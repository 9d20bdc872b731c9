package com.lorvotor.mobile.controls;

/**
 * Every setter below casts the series to one concrete layer type without a check, so passing a
 * different layer throws ClassCastException.
 */
class AnnotationLayerProxy implements IAnnotationLayerProxy {

	/**
	 * True for any annotation layer, not only crosshair, final value or callout layers, so a match
	 * does not make every setter below usable.
	 */
	public boolean matchesType(Series series) {
		if (!series.getIsAnnotationLayer()) {
			return false;
		}
		return true;
	}

	/**
	 * The series must be a CrosshairLayer; this holds for every setCrosshair method.
	 */
	public void setCrosshairHorizontalLineVisibility(Series series, Visibility visibility) {
		((CrosshairLayer)series).setHorizontalLineVisibility(visibility);
	}


	public void setCrosshairVerticalLineVisibility(Series series, Visibility visibility) {
		((CrosshairLayer)series).setVerticalLineVisibility(visibility);
	}

	public void setCrosshairHorizontalLineStroke(Series series, Brush stroke) {
		((CrosshairLayer)series).setHorizontalLineStroke(stroke);
	}

	public void setCrosshairVerticalLineStroke(Series series, Brush stroke) {
		((CrosshairLayer)series).setVerticalLineStroke(stroke);
	}

	public void setCrosshairXAxisForeground(Series series, Brush stroke) {
		((CrosshairLayer)series).setXAxisAnnotationTextColor(stroke);
	}

	public void setCrosshairYAxisForeground(Series series, Brush stroke) {
		((CrosshairLayer)series).setYAxisAnnotationTextColor(stroke);
	}

	public void setCrosshairXAxisBackground(Series series, Brush fill) {
		((CrosshairLayer)series).setXAxisAnnotationBackground(fill);
	}

	public void setCrosshairYAxisBackground(Series series, Brush fill) {
		((CrosshairLayer)series).setYAxisAnnotationBackground(fill);
	}

	public void setCrosshairYAxisPrecision(Series series, int value) {
		((CrosshairLayer)series).setYAxisAnnotationInterpolatedValuePrecision(value);
	}

	public void setCrosshairXAxisPrecision(Series series, int value) {
		((CrosshairLayer)series).setXAxisAnnotationInterpolatedValuePrecision(value);
	}

	public void setCrosshairOnAxesEnabled(Series series, boolean value) {
		((CrosshairLayer)series).setIsAxisAnnotationEnabled(value);
	}

	public void setCrosshairUseInterpolation(Series series, boolean value) {
		((CrosshairLayer)series).setUseInterpolation(value);
	}

	public void setCrosshairThickness(Series series, double value) {
		((CrosshairLayer)series).setThickness(value);
	}

	/**
	 * The series must be a FinalValueLayer; this holds for every setFinalValue method.
	 */
	public void setFinalValuePrecision(Series series, int value) {
		((FinalValueLayer)series).setAxisAnnotationInterpolatedValuePrecision(value);
	}

	public void setFinalValueBackground(Series series, Brush fill) {
		((FinalValueLayer)series).setAxisAnnotationBackground(fill);
	}

	public void setFinalValueForeground(Series series, Brush stroke) {
		((FinalValueLayer)series).setAxisAnnotationTextColor(stroke);
	}

	/**
	 * The series must be a CalloutLayer, as for every method down to the end; isCalloutLayer can
	 * test this first.
	 */
	public void setContentMemberPath(Series series, String value) {
		((CalloutLayer)series).setContentMemberPath(value);
	}

	public void setLabelMemberPath(Series series, String value) {
		((CalloutLayer)series).setLabelMemberPath(value);
	}

	public void setXMemberPath(Series series, String value) {
		((CalloutLayer)series).setXMemberPath(value);
	}

	public void setYMemberPath(Series series, String value) {
		((CalloutLayer)series).setYMemberPath(value);
	}
	
	public void setTargetSeries(Series series, Series value) {
		((CalloutLayer)series).setTargetSeries(value);
	}
	
	public void setCollisionChannel(Series series, String value) {
		((CalloutLayer)series).setCollisionChannel(value);
	}
	
	/**
	 * Returns false instead of throwing when the series is not a callout layer.
	 */
	public boolean isCalloutLayer(Series series) {
		return Caster.dynamicCast(series, CalloutLayer.class) != null;
	}

	/**
	 * Combines the handler with the current delegate, so handlers added earlier keep firing.
	 */
	public void addCalloutStyleUpdating(Series series, CalloutStyleUpdatingEventHandler handler) {
		((CalloutLayer)series).setCalloutStyleUpdating(FunctionDelegate.combine(((CalloutLayer)series).getCalloutStyleUpdating(), handler));
	}
	
	/**
	 * Reads the current delegate and writes back the result without this handler.
	 */
	public void removeCalloutStyleUpdating(Series series, CalloutStyleUpdatingEventHandler handler) {
		((CalloutLayer)series).setCalloutStyleUpdating(FunctionDelegate.remove(((CalloutLayer)series).getCalloutStyleUpdating(),handler));
	}
	
	public void setCalloutStyleUpdatingEventEnabled(Series series, boolean value) {
		((CalloutLayer)series).setIsCustomCalloutStyleEnabled(value);
	}
}
