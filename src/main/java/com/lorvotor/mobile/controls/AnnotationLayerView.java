package com.lorvotor.mobile.controls;

class AnnotationLayerView extends SeriesView {
	private AnnotationLayer _annotationModel;
	protected AnnotationLayer setAnnotationModel(AnnotationLayer value) {
		return this._annotationModel = value;
	}
	protected AnnotationLayer getAnnotationModel() {
		return this._annotationModel;
	}

	private boolean _clearDeferred = false;

	public AnnotationLayerView(AnnotationLayer model) {
		super(model);

		this.setAnnotationModel(model);
	}

	private int _timerId = -1;

	/**
	 * Clears once per request: the flag is reset first, so a later tick does nothing until another
	 * clear is requested.
	 */
	private void tick() {

		if (this._clearDeferred) {
			this._clearDeferred = false;
			this._timerId = -1;

			// A NaN point marks the position as unset for the re-render.
			this.getAnnotationModel().currentPosition = new Point(Double.NaN, Double.NaN);
			this.getAnnotationModel().renderSeries(true);
		}

	}
	public void deferPositionClear() {

		// clears immediately instead of waiting.

		this._clearDeferred = true;

		this.tick();
	}
	/**
	 * Cancels a pending clear; does nothing when none is pending.
	 */
	public void resetDeferredClear() {
		if (this._clearDeferred){
			this._clearDeferred = false;
			if (this._timerId != -1){
				this._timerId = -1;
			}
		}
	}
	public void onRenderingFrame() {
		this.makeDirty();
	}

	/**
	 * The brush lightened by the amount (a negative amount darkens); null stays null.
	 */
	public Brush getBrightenedBrush(Brush brush, double amount) {
		return BrushUtil.getLightened(brush, amount);
	}

	/**
	 * The brush with its saturation moved by the amount and kept within 0 to 1; null and gradient
	 * brushes come back unchanged.
	 */
	public Brush getSaturatedBrush(Brush brush, double amount) {
		if (brush == null || brush.isGradient) {
			return brush;
		}
		double[] ahsl = ColorUtil.getAHSL(brush.getColor());
		if (ahsl[1] < 0) {
			// A gray has no hue to saturate.
			return brush;
		}
		double saturation = Math.max(0.0, Math.min(1.0, ahsl[2] + amount));
		Brush result = new Brush();
		result.setColor(ColorUtil.fromAHSL(ahsl[0], ahsl[1], saturation, ahsl[3]));
		return result;
	}

	/**
	 * The brush with its opacity lowered by the amount, so 0.5 halves the alpha.
	 */
	public Brush getOpacityShiftedBrush(Brush brush, double amount) {
		return BrushUtil.modifyOpacity(brush, Math.max(0.0, Math.min(1.0, 1.0 - amount)));
	}
}
