package com.lorvotor.controls;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that the user zooms with two fingers, between the minimum and maximum zoom. At
 * zoom 1 the image is laid out by its scale type; zoomed, it is scaled around the fingers.
 */
public class TouchImageView extends ImageView
{
	private float _minZoom = 1.0f;
	private float _maxZoom = 1.0f;
	private float _zoom = 1.0f;
	private ScaleType _scaleType;
	private final Matrix _baseMatrix = new Matrix();
	private final Matrix _zoomMatrix = new Matrix();
	private final ScaleGestureDetector _scaleDetector;

	public TouchImageView(Context context)
	{
		super(context);
		_scaleType = getScaleType();
		_scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	public void setMinZoom(float value)
	{
		_minZoom = value;
	}

	public void setMaxZoom(float value)
	{
		_maxZoom = value;
		if (_zoom > _maxZoom)
			resetZoom();
	}

	@Override
	public void setScaleType(ScaleType scaleType)
	{
		if (scaleType != ScaleType.MATRIX)
			_scaleType = scaleType;
		super.setScaleType(scaleType);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		_scaleDetector.onTouchEvent(event);
		return true;
	}

	private void zoomBy(float factor, float focusX, float focusY)
	{
		float zoom = Math.max(_minZoom, Math.min(_maxZoom, _zoom * factor));
		if (zoom <= 1.0f)
		{
			resetZoom();
			return;
		}
		if (_zoom == 1.0f)
		{
			// The layout of the scale type is where zooming starts.
			_baseMatrix.set(getImageMatrix());
			_zoomMatrix.set(_baseMatrix);
			super.setScaleType(ScaleType.MATRIX);
		}
		_zoomMatrix.postScale(zoom / _zoom, zoom / _zoom, focusX, focusY);
		_zoom = zoom;
		setImageMatrix(_zoomMatrix);
	}

	private void resetZoom()
	{
		_zoom = 1.0f;
		super.setScaleType(_scaleType);
	}
}
