package com.lorvotor.controls;

import android.view.ViewGroup.LayoutParams;

/**
 * Layout parameters storing a child view's position, size and opacity, with support for animating between values.
 */
public class CPLayoutParams extends LayoutParams
{
	public CPLayoutParams(int w, int h)
	{
		super(w, h);
	}

	/**
	 * Constructor. Creates layout params with zero width and height.
	 */
	public CPLayoutParams()
	{
		super(0, 0);
	}

	/**
	 * _cw and _co start at -1, so the first storeMeasureSize with a non-negative width and the
	 * first storeCurrentOpacity always report a change. The storeLayout fields start at 0, so a
	 * first layout of 0,0,0,0 reports no change.
	 */
	int _cw = -1;
	int _ch;
	double _co = -1.0;
	int _lx, _ly, _lw, _lh;
	
	/**
	 * Current values. While animating, each int getter overwrites its field with the interpolated
	 * value it returns.
	 */
	private int _x;
	private int _y;
	private int _w;
	private int _h;
	private boolean _isAnimating;

	// remaining variables for animation progress
	private int _tx;
	/**
	 * _t* are targets, _f* are start values, and _o* are overrides set when a target changes
	 * mid-animation. Only an override greater than zero replaces interpolation.
	 */
	private int _ty;
	private int _tw;
	private int _th;
	private int _fx;
	private int _fy;
	private int _fw;
	private int _fh;
	private int _ox;
	private int _oy;
	private int _ow;
	private int _oh;
	private double _opacity = 1.0;
	private double _fromOpacity;
	private double _toOpacity;

	/**
	 * Stores the desired position and size of the view.
	 * @param x An int representing the x coordinate.
	 * @param y An int representing the y coordinate.
	 * @param w An int representing the width.
	 * @param h An int representing the height.
	 * @param op A double representing the opacity normalized between 0 and 1.
	 */
	public void set(int x, int y, int w, int h, double op)
	{
		if(_isAnimating)
		{
			// An override is recorded only when this dimension was already moving (target differs
			// from start) and the new value differs. Example: x animating 0→100, then set(50,...)
			// sets _ox=50, and getX returns 50 at once. Targets update either way.
			if(_tx != x && _tx != _fx) _ox = x;
			if(_ty != y && _ty != _fy) _oy = y;
			if(_tw != w && _tw != _fw) _ow = w;
			if(_th != h && _th != _fh) _oh = h;

			_tx = x; _ty = y; _tw = w; _th = h;
			_toOpacity = op;
		}
		else
		{
			// Outside an animation, values apply immediately with no interpolation.
			_x = x;
			_y = y;
			_w = w;
			_h = h;
			_opacity = op;
		}
	}
	
	double				_percent;
		
	/**
	 * Sets the percent complete of the view.
	 * @param percent A double representing the percent normalized between 0 and 1.
	 */
	public void setPercent(double percent)
	{
		_percent = percent;
	}

	/**
	 * Gets the percent complete of the view as a double normalized between 0 and 1.
	 * @return Returns a double normalized between 0 and 1.
	 */
	public double getPercent()
	{
		return _percent;
	}
	
	/**
	 * Prepares the view's parameters for animation, which stores the current position and size as both the "from" and "to" values.
	 */
	public void prepareForAnimation()
	{
		_percent = 0;
		// Start and target both snapshot the current values, so set() calls after this change only
		// the target.
		_tx = _fx = _x; _ty = _fy = _y; _tw = _fw = _w; _th = _fh = _h;
		// Zero means no override, as the getters test for > 0.
		_ox = _ow = _oy = _oh = 0; 	// clear overrides
		_fromOpacity = _toOpacity = _opacity;
		_isAnimating = true;
	}

	/**
	 * Called when the animation has finished with param indicating whether or not the animation has "applied" its changes
	 * to the view.
	 * @param applyChanges true if the animation has applied changes to the view.
	 */
	public void finishedAnimating(boolean applyChanges)
	{
		_percent = 1;
		_isAnimating = false;
		// With applyChanges false, the fields keep whatever the last getter call interpolated, not
		// the start values.
		if(applyChanges)
		{
			_x = _tx; _y = _ty; _w = _tw; _h = _th;
			_opacity = _toOpacity;
		}
	}

	/**
	 * Returns a boolean indicating whether the view is currently being animated
	 * @return Returns a boolean - true if view is being animated
	 */
	public boolean getIsAnimating()
	{
		return _isAnimating;
	}

	/**
	 * Gets the x location of the object represented by this layout params class based on the percent (progress) complete of the animation.
	 * @param progress A double representing the percent complete normalized between 0 and 1.
	 * @return Returns an int representing the current x location.
	 */
	public int getX(double progress)
	{
		if(_isAnimating)
		{
			// With an override, _x is not updated, so it keeps its last interpolated value.
			if(_ox > 0) return _ox;			// animation interrupted, put on the brakes
			_x = transition(_fx, _tx, progress);
		}

		return _x;		
	}
	
	/**
	 * Gets the x location of the object represented by this layout params class based on the percent (progress) complete of the animation.
	 * @param progress A double representing the percent complete normalized between 0 and 1.
	 * @return Returns a double representing the current x location.
	 */
	public double getXAsDouble(double progress)
	{
		if(_isAnimating)
		{
			if(_ox > 0) return _ox;			// animation interrupted, put on the brakes
			_x = transition(_fx, _tx, progress);
			// _x stores the truncated int, while the caller gets the unrounded value.
			return transitionDouble(_fx, _tx, progress);
		}

		return _x;		
	}

	/**
	 * Gets the y location of the object represented by this layout params class based on the percent (progress) complete of the animation.
	 * @param progress A double representing the percent complete normalized between 0 and 1.
	 * @return Returns an int representing the current y location.
	 */
	public int getY(double progress)
	{
		if(_isAnimating)
		{
			if(_oy > 0) return _oy;			// animation interrupted, put on the brakes
			_y = transition(_fy, _ty, progress);
		}

		return _y;
	}

	/**
	 * Gets the y location of the object represented by this layout params class based on the percent (progress) complete of the animation.
	 * @param progress A double representing the percent complete normalized between 0 and 1.
	 * @return Returns a double representing the current y location.
	 */
	public double getYAsDouble(double progress)
	{
		if(_isAnimating)
		{
			if(_oy > 0) return _oy;			// animation interrupted, put on the brakes
			_y = transition(_fy, _ty, progress);
			return transitionDouble(_fy, _ty, progress);
		}

		return _y;
	}
	
	/**
	 * Gets the width of the object represented by this layout params class based on the percent (progress) complete of the animation.
	 * @param progress A double representing the percent complete normalized between 0 and 1.
	 * @return Returns an int representing the current width.
	 */
	public int getW(double progress)
	{
		if(_isAnimating)
		{
			if(_ow > 0) return _ow;		// animation interrupted, put on the brakes
			_w = transition(_fw, _tw, progress);
		}

		return _w;		
	}

	/**
	 * Gets the width of the object represented by this layout params class based on the percent (progress) complete of the animation.
	 * @param progress A double representing the percent complete normalized between 0 and 1.
	 * @return Returns a double representing the current width.
	 */
	public double getWAsDouble(double progress)
	{
		if(_isAnimating)
		{
			if(_ow > 0) return _ow;		// animation interrupted, put on the brakes
			_w = transition(_fw, _tw, progress);
			return transitionDouble(_fw, _tw, progress);
		}

		return _w;		
	}
	
	/**
	 * Gets the height of the object represented by this layout params class based on the percent (progress) complete of the animation.
	 * @param progress A double representing the percent complete normalized between 0 and 1.
	 * @return Returns an int representing the current height.
	 */
	public int getH(double progress)
	{
		if(_isAnimating)
		{
			if(_oh > 0) return _oh;			// animation interrupted, put on the brakes
			_h = transition(_fh, _th, progress);
		}

		return _h;		
	}
	
	/**
	 * Gets the height of the object represented by this layout params class based on the percent (progress) complete of the animation.
	 * @param progress A double representing the percent complete normalized between 0 and 1.
	 * @return Returns a double representing the current height.
	 */
	public double getHAsDouble(double progress)
	{
		if(_isAnimating)
		{
			if(_oh > 0) return _oh;			// animation interrupted, put on the brakes
			_h = transition(_fh, _th, progress);
			return transitionDouble(_fh, _th, progress);
		}

		return _h;		
	}

	/**
	 * Gets the opacity of the object represented by this layout params class based on the percent (progress) complete of the animation.
	 * @param progress A double representing the percent complete normalized between 0 and 1.
	 * @return Returns a double representing the current opacity.
	 */
	public double getOpacity(double progress)
	{
		// Opacity has no override path; it always interpolates while animating.
		if(_isAnimating)
			_opacity = transitionDouble(_fromOpacity, _toOpacity, progress);

		return _opacity;
	}

	/**
	 * Stores the current opacity of the object and returns a boolean telling if the opacity changed from the last check.
	 * @param op A double representing the opacity normalized between 0 and 1.
	 * @return Returns a boolean - true if opacity changed from the last check.
	 */
	public boolean storeCurrentOpacity(double op)
	{
		// Exact double comparison, so any difference, however small, counts as a change.
		if(op != _co)
		{
			_co = op;
			return true;
		}

		return false;
	}

	/**
	 * Stores the current measured size of the object and returns a boolean telling if the size changed from the last check.
	 * @param cw An int representing the width of the object.
	 * @param ch An int representing the height of the object.
	 * @return Returns true if the measured size changed from the last check.
	 */
	public boolean storeMeasureSize(int cw, int ch)
	{
		if(cw != _cw || ch != _ch)
		{
			_cw = cw;
			_ch = ch;
			return true;
		}

		return false;
	}

	/**
	 * Stores the current layout dimensions of an object and returns a boolean telling if the dimensions changed from the last check.
	 * @param lx An int representing the x coordinate.
	 * @param ly An int representing the y coordinate.
	 * @param lw An int representing the width.
	 * @param lh An int representing the height.
	 * @return Returns a boolean - true if dimensions changed since last check.
	 */
	public boolean storeLayout(int lx, int ly, int lw, int lh)
	{
		if(lx != _lx || ly != _ly || _lw != lw || _lh != lh)
		{
			_lx = lx; _ly = ly; _lh = lh; _lw = lw;
			return true;
		}

		return false;
	}

	/**
	 * Helper method to calculate where a double value is given the old value, new value and percent complete (0-1) of animation.
	 * @param oldValue A double representing the value before the animation.
	 * @param newValue A double representing the target value of the animation.
	 * @param percent A double representing the percent complete normalized between 0 and 1.
	 * @return Returns a double representing the new value.
	 */
	public double transitionDouble(double oldValue, double newValue, double percent)
	{
		// percent is not clamped, so values outside 0..1 extrapolate. Example: 10→20 at 0.25 gives
		// 12.5.
		return oldValue + (newValue - oldValue) * percent;
	}
	
	/**
	 * Helper method to calculate where an integer value is given the old value, new value and percent complete (0-1) of animation.
	 * @param oldValue An int representing the value before the animation.
	 * @param newValue An int representing the target value of the animation.
	 * @param percent A double representing the percent complete normalized between 0 and 1.
	 * @return Returns an int representing the new value.
	 */
	public int transition(int oldValue, int newValue, double percent)
	{
		// The cast truncates toward zero. Example: 0→10 at 0.55 gives 5, and 0→-10 at 0.55 gives
		// -5.
		return (int)(oldValue + (newValue - oldValue) * percent);
	}
}
