/*
 * Freehand pen stroke annotation. While the user draws, addPenPoint records raw screen points,
 * drops any point within 5 units of the previous one and grows the bounding rectangle around the
 * stroke. scalePenPointsToLocalView then turns the points into fractions of the annotation's
 * current size and ends edit mode. Before that call, draw uses the raw points with a scale of 1;
 * after it, draw multiplies the fractions by the surface size.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

public class CPFreeFormPenAnnotation extends CPAnnotationBase
{
	public CPFreeFormPenAnnotation()
	{
		icon = EMIcons.icons().getFreeHandIcon();
		annotationType = AnnotationMode.FREE_FORM_PEN;
		// X and Y arrays are kept the same length, so index i in both is one point.
		_pointsX = new double[0];
		_pointsY = new double[0];
		_offsetX = 0f;
		_offsetY = 0f;
		_descriptor = "Pen Annotation";
	}

	public void addPenPoint(double x, double y)
	{
		if (_pointsX.length > 0)
		{
			double last_x = _pointsX[_pointsX.length - 1];
			double last_y = _pointsY[_pointsX.length - 1];
			// For example, after (10,10) a point at (13,14) is exactly 5 away and is skipped,
			// while (14,14) is about 5.66 away and is kept.
			if (Math.sqrt(Math.pow(x - last_x, 2) + Math.pow(y - last_y, 2)) <= 5)
				return;
		}
		_pointsX = ArrayUtility.addToArray(x, _pointsX);
		_pointsY = ArrayUtility.addToArray(y, _pointsY);
		float x_f = (float)x;
		float y_f = (float)y;
		float half_base_stroke_width = CPAnnotationView.MAX_STROKE_THICKNESS;
		// A width of -1 is treated as no bounds yet. The first point gets a zero-size rectangle at
		// its position and leaves the offsets unchanged.
		if (_boundsWithinParentView.width == -1f)
		{
			_boundsWithinParentView = new CPRect(x_f, y_f, 0, 0);
		}
		else
		{
			// With margin m, bounds x=100, width=20 and a new x of 90: 90-m is less than 100, so
			// the needed width is 10+20+m. The bounds never shrink, because max is taken with the
			// old width.
			float widthNeeded = (x_f - half_base_stroke_width < _boundsWithinParentView.x) ? ((_boundsWithinParentView.x - x_f) + _boundsWithinParentView.width + half_base_stroke_width) : ((x_f + half_base_stroke_width) - _boundsWithinParentView.x);
			_boundsWithinParentView.width = Math.max(_boundsWithinParentView.width, widthNeeded);
			float heightNeeded = (y_f - half_base_stroke_width < _boundsWithinParentView.y) ? ((_boundsWithinParentView.y - y_f) + _boundsWithinParentView.height + half_base_stroke_width) : ((y_f + half_base_stroke_width) - _boundsWithinParentView.y);
			_boundsWithinParentView.height = Math.max(_boundsWithinParentView.height, heightNeeded);
			// The origin is moved only after width and height are computed, since both formulas
			// use the old x and y.
			_boundsWithinParentView.x = Math.min(_boundsWithinParentView.x, x_f - half_base_stroke_width);
			_boundsWithinParentView.y = Math.min(_boundsWithinParentView.y, y_f - half_base_stroke_width);
			// Offsets follow the bounds origin, so draw positions points relative to the bounds'
			// top-left corner.
			_offsetX = _boundsWithinParentView.x;
			_offsetY = _boundsWithinParentView.y;
		}

	}

	/**
	 * Changes the points, originally in screen space, to a percentage in PanZoomFrame local space
	 * the points do not change when the PanZoomFrame is being Pinched Zoomed. When it
	 * is released, we need to scale to surface to take the zoom into account
	 */
	public void scalePenPointsToLocalView()
	{
		double localW = this.getCurrentWidth();
		double localH = this.getCurrentHeight();
		for (int i = 0; i < _pointsX.length; i++)
		{
			// For example, with a local width of 200 and an offset of 50, a point at x=150 becomes
			// (150-50)/200 = 0.5.
			_pointsX[i] = (_pointsX[i] - _offsetX) / localW;
			_pointsY[i] = (_pointsY[i] - _offsetY) / localH;

		}
		// The offsets are cleared because the stored points are now already relative to the bounds
		// origin.
		_offsetX = 0f;
		_offsetY = 0f;
		_isInEditMode = false;
	}

	@Override
	public CPRect calculateBoundsWithinParent(float surfaceWidth, float surfaceHeight)
	{
		return _boundsWithinParentView;

	}

	@Override
	public void draw(Canvas canvas, int width, int height, Object context)
	{
		if (!this.getIgnoreDraw())
		{
			// A stroke with fewer than two points draws nothing, and the base draw is skipped as
			// well.
			if (_pointsX.length < 2)
				return;
			double x0 = _pointsX[0];
			double y0 = _pointsY[0];

			//we check if it is in edit mode aka drawing with pen,
			//so that we apply it on the raw points and not the percentages
			float surf_width = width;
			float surf_height = height;
			if (_isInEditMode)
			{
				surf_width = 1f;
				surf_height = 1f;
			}
			visual.saveCanvas(canvas);
			visual.resetPath(canvas);

			visual.moveTo(canvas, (float)((x0 - _offsetX) * surf_width), (float)((y0 - _offsetY) * surf_height));
			for (int i = 1; i < _pointsX.length; i++)
			{
				double x1 = _pointsX[i];
				double y1 = _pointsY[i];
				visual.lineTo(canvas, (float)(x1 - _offsetX) * surf_width, (float)(y1 - _offsetY) * surf_height);
			}

			visual.fillShape(canvas, 0, this.resolveLineColor(), strokeThickness);
			visual.restoreCanvas(canvas);
			super.draw(canvas, width, height, context);
		}
	}

	private double _offsetX;
	private double _offsetY;

	private double[] _pointsX;
	private double[] _pointsY;
}
