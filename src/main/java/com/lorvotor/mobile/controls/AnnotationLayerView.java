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
}
