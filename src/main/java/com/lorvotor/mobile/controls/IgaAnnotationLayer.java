package com.lorvotor.mobile.controls;

/**
 * Provides a base class for annotation layers.
 */
public abstract class IgaAnnotationLayer extends IgaSeries {
	
	
	/**
	 * _implementation must be an AnnotationLayer. Every member below casts through this.
	 */
	protected AnnotationLayer getAnnotationLayer_i() {
		return (AnnotationLayer)_implementation;
	}
	
	/**
	 * Gets a value indicating whether this instance is indexed.
	 */
	public boolean getUseIndex () {
		return getAnnotationLayer_i().getUseIndex();
	}
	
	
	/**
	 * Gets a value indicating whether this instance is indexed.
	 */
	public void setUseIndex (boolean value) {
		// This setter and getIsIndexed read separate members on the implementation. Whether one
		// follows the other is decided there, not here.
		getAnnotationLayer_i().setUseIndex(value);
	}
	
	
	/**
	 * Gets a value indicating whether this instance is useable as a legend.
	 */
	public boolean getUseLegend () {
		return getAnnotationLayer_i().getUseLegend();
	}
	
	
	/**
	 * Gets a value indicating whether this instance is usable as a legend.
	 */
	public void setUseLegend (boolean value) {
		// Likewise separate from getIsUsableInLegend.
		getAnnotationLayer_i().setUseLegend(value);
	}
	
	
	/**
	 * Gets or sets the Crosshair Cursor Position.
	 */
	public IgaPoint getCursorPosition () {
		return ComponentUtil.fromPoint(getAnnotationLayer_i().getCursorPosition());
	}
	
	
	/**
	 * Gets or sets the Crosshair Cursor Position.
	 */
	public void setCursorPosition (IgaPoint value) {
		// The position is converted between IgaPoint and the implementation's point type on each
		// read and write.
		getAnnotationLayer_i().setCursorPosition(ComponentUtil.toPoint(value));
	}
	
	
	/**
	 * Represents whether the annotation is disabled by default.
	 */
	public boolean getIsDefaultCrosshairDisabled () {
		return getAnnotationLayer_i().getIsDefaultCrosshairDisabled();
	}
	
	
	/**
	 * Represents whether the annotation is disabled by default.
	 */
	public void setIsDefaultCrosshairDisabled (boolean value) {
		// This flag and getIsDefaultCrosshairBehaviorDisabled forward to different implementation
		// members. Setting one does not touch the other here.
		getAnnotationLayer_i().setIsDefaultCrosshairDisabled(value);
	}
	
	
	/**
	 * Gets a value indicating whether the default crosshair behavior is disabled.
	 */
	@Override
	public boolean getIsDefaultCrosshairBehaviorDisabled () {
		return getAnnotationLayer_i().getIsDefaultCrosshairBehaviorDisabled();
	}
	
	/**
	 * Indicates whether the series should be treated as an indexed series.
	 */
	@Override
	public boolean getIsIndexed () {
		return getAnnotationLayer_i().getIsIndexed();
	}
	
	
	/**
	 * Indicates whether the series should be shown in the legend.
	 */
	@Override
	public boolean getIsUsableInLegend () {
		return getAnnotationLayer_i().getIsUsableInLegend();
	}
	
	
	/**
	 * Indicates whether the series is an annotation layer.
	 */
	@Override
	public boolean getIsAnnotationLayer () {
		return getAnnotationLayer_i().getIsAnnotationLayer();
	}
	
	
	/**
	 * Gets a value indicating whether this annotation layer should be rendered inline
	 * with other series or rendered as an overlay.
	 */
	public boolean getShouldRenderAsOverlay () {
		return getAnnotationLayer_i().getShouldRenderAsOverlay();
	}
	
	
	/**
	 * Gets a value indicating whether this annotation layer should be rendered inline
	 * with other series or rendered as an overlay.
	 */
	public void setShouldRenderAsOverlay (boolean value) {
		// Forwarded unchanged. The implementation decides between inline and overlay rendering.
		getAnnotationLayer_i().setShouldRenderAsOverlay(value);
	}
	
	
}
