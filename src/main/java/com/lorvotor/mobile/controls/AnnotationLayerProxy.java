/*
 * Gives callers one object through which to create chart annotation layers (crosshair, callout,
 * value, final-value, trend-line) and read or set their properties while holding them only as
 * Series. Each create method returns a new concrete layer typed as Series. The setters and getters
 * then cast the passed Series back to the concrete layer they need and forward the value to that
 * layer's own property, sometimes under a different name. The is* tests let a caller choose the
 * right setters first, because a setter given another kind of series fails in its cast. Handler
 * add and remove methods rebuild the layer's own delegate chain; nothing is stored here.
 */
package com.lorvotor.mobile.controls;

class AnnotationLayerProxy implements IAnnotationLayerProxy {

	/**
	 * True exactly when the series reports itself as an annotation layer. This rests on the
	 * series' own flag, not on its Java class as the is* tests below do.
	 */
	public boolean matchesType(Series series) {
		if (!series.getIsAnnotationLayer()) {
			return false;
		}
		return true;
	}

	/**
	 * Each crosshair setter casts to CrosshairLayer and hands the value straight through, so a
	 * series of any other class raises ClassCastException before anything is set.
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

	/**
	 * The axis foreground maps to the annotation text color, and the matching background setters
	 * map to the annotation fill.
	 */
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

	/**
	 * Precision is passed on unchecked to the layer's interpolated-value precision, so the layer
	 * decides which values it accepts.
	 */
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
	 * Final-value settings go to FinalValueLayer's single axis annotation, so there is no X/Y
	 * split as there is for the crosshair.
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
	
	public boolean isCalloutLayer(Series series) {
		return Caster.dynamicCast(series, CalloutLayer.class) != null;
	}

	/**
	 * Adding reads the layer's current handler chain, combines the new handler onto it with
	 * FunctionDelegate.combine and stores the result back. Setting the handler alone would drop
	 * any earlier subscribers, which is why both the read and the write happen here.
	 */
	public void addCalloutStyleUpdating(Series series, CalloutStyleUpdatingEventHandler handler) {
		((CalloutLayer)series).setCalloutStyleUpdating(FunctionDelegate.combine(((CalloutLayer)series).getCalloutStyleUpdating(), handler));
	}
	
	/**
	 * Removal mirrors adding: the chain is rebuilt with FunctionDelegate.remove and written back,
	 * so pass the same handler object that was added.
	 */
	public void removeCalloutStyleUpdating(Series series, CalloutStyleUpdatingEventHandler handler) {
		((CalloutLayer)series).setCalloutStyleUpdating(FunctionDelegate.remove(((CalloutLayer)series).getCalloutStyleUpdating(),handler));
	}
	
	/**
	 * Enabling the event maps to the layer's custom callout style flag; handlers are stored by the
	 * add method whether or not this flag is set.
	 */
	public void setCalloutStyleUpdatingEventEnabled(Series series, boolean value) {
		((CalloutLayer)series).setIsCustomCalloutStyleEnabled(value);
	}

	/**
	 * The create methods hand back new, unconfigured layers typed as Series; configure each one
	 * through the setters that cast to its class.
	 */
	public Series createCrosshairLayer() {
		return new CrosshairLayer();
	}

	public Series createCalloutLayer() {
		return new CalloutLayer();
	}

	public Series createValueLayer() {
		return new ValueLayer();
	}

	public Series createFinalValueLayer() {
		return new FinalValueLayer();
	}

	public Series createTrendLineLayer() {
		return new TrendLineLayer();
	}

	/**
	 * The is* tests return false instead of throwing for other series.
	 */
	public boolean isCrosshairLayer(Series series) {
		return Caster.dynamicCast(series, CrosshairLayer.class) != null;
	}

	public boolean isValueLayer(Series series) {
		return Caster.dynamicCast(series, ValueLayer.class) != null;
	}

	public boolean isFinalValueLayer(Series series) {
		return Caster.dynamicCast(series, FinalValueLayer.class) != null;
	}

	/**
	 * DataToolTipLayer has no create method here, and its properties are set by name through
	 * updateDataToolTipPropertyByName rather than through typed setters.
	 */
	public boolean isDataToolTipLayer(Series series) {
		return Caster.dynamicCast(series, DataToolTipLayer.class) != null;
	}

	public void updateDataToolTipPropertyByName(Series series, String name, Object value) {
		((DataToolTipLayer)series).updatePropertyByName(name, value);
	}

	/**
	 * These apply to any series.
	 */
	public void setBrush(Series series, Brush value) {
		series.setBrush(value);
	}

	public void setTitle(Series series, String value) {
		series.setTitle(value);
	}

	public void setLegendItemBadgeShape(Series series, LegendItemBadgeShape value) {
		series.setLegendItemBadgeShape(value);
	}

	/**
	 * Unlike the neighbouring setters that work on any Series, this one needs an AnnotationLayer
	 * and throws ClassCastException for other series.
	 */
	public void setUseLegend(Series series, boolean value) {
		((AnnotationLayer)series).setUseLegend(value);
	}

	public void setCrosshairSkipZeroValueFragments(Series series, boolean value) {
		((CrosshairLayer)series).setSkipZeroValueFragments(value);
	}

	/**
	 * Invalid (unknown) data is what the crosshair's SkipUnknownValues passes over.
	 */
	public void setCrosshairSkipInvalidData(Series series, boolean value) {
		((CrosshairLayer)series).setSkipUnknownValues(value);
	}

	public void setValueMode(Series series, ValueLayerValueMode value) {
		((ValueLayer)series).setValueMode(value);
	}

	public ValueLayerValueMode getValueMode(Series series) {
		return ((ValueLayer)series).getValueMode();
	}

	public void setValueAxisAnnotationEnabled(Series series, boolean value) {
		((ValueLayer)series).setIsAxisAnnotationEnabled(value);
	}

	public void setTrendLineType(Series series, TrendLineType value) {
		((TrendLineLayer)series).setTrendLineType(value);
	}

	/**
	 * The trend line has its own target setter because it casts to TrendLineLayer; setTargetSeries
	 * above accepts only a CalloutLayer.
	 */
	public void setTrendLineTarget(Series series, Series value) {
		((TrendLineLayer)series).setTargetSeries(value);
	}

	public void setIsAutoCalloutBehaviorEnabled(Series series, boolean value) {
		((CalloutLayer)series).setIsAutoCalloutBehaviorEnabled(value);
	}

	public boolean getIsAutoCalloutBehaviorEnabled(Series series) {
		return ((CalloutLayer)series).getIsAutoCalloutBehaviorEnabled();
	}

	public void setUseValueForAutoCalloutLabels(Series series, boolean value) {
		((CalloutLayer)series).setUseValueForAutoCalloutLabels(value);
	}

	public void setAutoCalloutLabelPrecision(Series series, int value) {
		((CalloutLayer)series).setAutoCalloutLabelPrecision(value);
	}

	public void setCollisionMode(Series series, CalloutCollisionMode value) {
		((CalloutLayer)series).setCalloutCollisionMode(value);
	}

	/**
	 * Collapses the collision mode to a flag: true gives GREEDY and false gives AUTO. It writes
	 * the same property as setCollisionMode, so the later call wins; any mode set there is
	 * replaced by AUTO when this is called with false.
	 */
	public void setGreedyCollisionMode(Series series, boolean value) {
		((CalloutLayer)series).setCalloutCollisionMode(value ? CalloutCollisionMode.GREEDY : CalloutCollisionMode.AUTO);
	}

	/**
	 * Uses the same flag mapping for callout visibility: true gives DEDICATED_LANES and false
	 * gives AUTO, which replaces any earlier visibility mode.
	 */
	public void setUseDedicatedLanes(Series series, boolean value) {
		((CalloutLayer)series).setAutoCalloutVisibilityMode(value ? AutoCalloutVisibilityMode.DEDICATED_LANES : AutoCalloutVisibilityMode.AUTO);
	}

	public void setShouldTruncateOnBoundaryCollisions(Series series, boolean value) {
		((CalloutLayer)series).setShouldTruncateOnBoundaryCollisions(value);
	}

	public void setCalloutsAllowedPositions(Series series, CalloutPlacementPositionsCollection value) {
		((CalloutLayer)series).setAllowedPositions(value);
	}

	public void setUseItemColorForFill(Series series, boolean value) {
		((CalloutLayer)series).setUseItemColorForFill(value);
	}

	public void setUseItemColorForOutline(Series series, boolean value) {
		((CalloutLayer)series).setUseItemColorForOutline(value);
	}

	public void setUseAutoContrastingLabelColors(Series series, boolean value) {
		((CalloutLayer)series).setUseAutoContrastingLabelColors(value);
	}

	public void setCalloutStrokeThickness(Series series, double value) {
		((CalloutLayer)series).setCalloutStrokeThickness(value);
	}

	public void setCalloutBackground(Series series, Brush value) {
		((CalloutLayer)series).setCalloutBackground(value);
	}

	public void setCalloutTextStyle(Series series, FontInfo value) {
		((CalloutLayer)series).setTextStyle(value);
	}

	/**
	 * Dark and light text colors are forwarded separately from setCalloutTextColor; the layer
	 * decides which one is shown.
	 */
	public void setCalloutDarkColor(Series series, Brush value) {
		((CalloutLayer)series).setCalloutDarkTextColor(value);
	}

	public void setCalloutLightColor(Series series, Brush value) {
		((CalloutLayer)series).setCalloutLightTextColor(value);
	}

	public void setCalloutTextColor(Series series, Brush value) {
		((CalloutLayer)series).setCalloutTextColor(value);
	}

	public void setCalloutOutline(Series series, Brush value) {
		((CalloutLayer)series).setCalloutOutline(value);
	}

	public void setCalloutLeaderBrush(Series series, Brush value) {
		((CalloutLayer)series).setCalloutLeaderBrush(value);
	}

	/**
	 * Enables the render-style event, whose handlers are attached through
	 * addCalloutRenderStyleUpdating below.
	 */
	public void setCalloutRenderStyleUpdatingEventEnabled(Series series, boolean value) {
		((CalloutLayer)series).setIsCustomCalloutRenderStyleEnabled(value);
	}

	/**
	 * Label and render-style handlers follow the same pattern as the style handlers above: read
	 * the chain, combine or remove the handler, then write the result back.
	 */
	public void addCalloutLabelUpdating(Series series, CalloutLabelUpdatingEventHandler handler) {
		((CalloutLayer)series).setCalloutLabelUpdating(FunctionDelegate.combine(((CalloutLayer)series).getCalloutLabelUpdating(), handler));
	}

	public void removeCalloutLabelUpdating(Series series, CalloutLabelUpdatingEventHandler handler) {
		((CalloutLayer)series).setCalloutLabelUpdating(FunctionDelegate.remove(((CalloutLayer)series).getCalloutLabelUpdating(), handler));
	}

	public void addCalloutRenderStyleUpdating(Series series, CalloutRenderStyleUpdatingEventHandler handler) {
		((CalloutLayer)series).setCalloutRenderStyleUpdating(FunctionDelegate.combine(((CalloutLayer)series).getCalloutRenderStyleUpdating(), handler));
	}

	public void removeCalloutRenderStyleUpdating(Series series, CalloutRenderStyleUpdatingEventHandler handler) {
		((CalloutLayer)series).setCalloutRenderStyleUpdating(FunctionDelegate.remove(((CalloutLayer)series).getCalloutRenderStyleUpdating(), handler));
	}
}
