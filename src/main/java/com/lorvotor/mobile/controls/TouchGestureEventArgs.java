/*
 * Mutable record of one touch gesture step: x and y scale deltas, an isoScaleDelta, translation
 * deltas, a centroid and velocities. Every setter stores its value without checks and returns it,
 * so a value can be set inside an expression; unset fields read as 0.0.
 */
package com.lorvotor.mobile.controls;

class TouchGestureEventArgs
{
	private double _scaleDeltaX;

	public double setScaleDeltaX(double value)
	{
		this._scaleDeltaX = value;
		return value;
	}
	public double getScaleDeltaX()
	{
		return this._scaleDeltaX;
	}
	private double _scaleDeltaY;

	public double setScaleDeltaY(double value)
	{
		this._scaleDeltaY = value;
		return value;
	}
	public double getScaleDeltaY()
	{
		return this._scaleDeltaY;
	}
	private double _isoScaleDelta;

	/**
	 * Held apart from the per-axis scale deltas; setting one does not update the others.
	 */
	public double setIsoScaleDelta(double value)
	{
		this._isoScaleDelta = value;
		return value;
	}
	public double getIsoScaleDelta()
	{
		return this._isoScaleDelta;
	}
	private double _translationDeltaX;

	public double setTranslationDeltaX(double value)
	{
		this._translationDeltaX = value;
		return value;
	}
	public double getTranslationDeltaX()
	{
		return this._translationDeltaX;
	}
	private double _translationDeltaY;

	public double setTranslationDeltaY(double value)
	{
		this._translationDeltaY = value;
		return value;
	}
	public double getTranslationDeltaY()
	{
		return this._translationDeltaY;
	}
	/**
	 * The centroid and velocity are stored as separate x and y doubles rather than as a Point.
	 */
	private double _centroidX;

	public double setCentroidX(double value)
	{
		this._centroidX = value;
		return value;
	}
	public double getCentroidX()
	{
		return this._centroidX;
	}
	private double _centroidY;

	public double setCentroidY(double value)
	{
		this._centroidY = value;
		return value;
	}
	public double getCentroidY()
	{
		return this._centroidY;
	}
	private double _velocityX;

	public double setVelocityX(double value)
	{
		this._velocityX = value;
		return value;
	}
	public double getVelocityX()
	{
		return this._velocityX;
	}
	private double _velocityY;

	public double setVelocityY(double value)
	{
		this._velocityY = value;
		return value;
	}
	public double getVelocityY()
	{
		return this._velocityY;
	}
}
