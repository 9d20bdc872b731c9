/*
 * Holds the inputs gathered for one preparation pass: a bucket range and bucket size, a
 * resolution, three rectangles, category, sorting and y scalers, the target CategoryFrame, and two
 * flags. The class only stores these values and does no computation. Each setter returns the value
 * it assigned, so a set call can be used inside an expression.
 */
package com.lorvotor.mobile.controls;

class PreparationParams
{
	private int _firstBucket;
	public int setFirstBucket(int value)
	{
		return _firstBucket = value;
	}
	public int getFirstBucket()
	{
		return _firstBucket;
	}
	private int _lastBucket;
	public int setLastBucket(int value)
	{
		return _lastBucket = value;
	}
	public int getLastBucket()
	{
		return _lastBucket;
	}
	private int _bucketSize;
	public int setBucketSize(int value)
	{
		return _bucketSize = value;
	}
	public int getBucketSize()
	{
		return _bucketSize;
	}
	private double _resolution;
	public double setResolution(double value)
	{
		return _resolution = value;
	}
	public double getResolution()
	{
		return _resolution;
	}
	private Rect _windowRect;
	public Rect setWindowRect(Rect value)
	{
		return _windowRect = value;
	}
	public Rect getWindowRect()
	{
		return _windowRect;
	}
	private Rect _viewportRect;
	public Rect setViewportRect(Rect value)
	{
		return _viewportRect = value;
	}
	public Rect getViewportRect()
	{
		return _viewportRect;
	}
	private Rect _effectiveViewportRect;
	public Rect setEffectiveViewportRect(Rect value)
	{
		return _effectiveViewportRect = value;
	}
	public Rect getEffectiveViewportRect()
	{
		return _effectiveViewportRect;
	}
	private ICategoryScaler _scaler;
	public ICategoryScaler setScaler(ICategoryScaler value)
	{
		return _scaler = value;
	}
	public ICategoryScaler getScaler()
	{
		return _scaler;
	}
	private ISortingAxis _sortingScaler;
	public ISortingAxis setSortingScaler(ISortingAxis value)
	{
		return _sortingScaler = value;
	}
	public ISortingAxis getSortingScaler()
	{
		return _sortingScaler;
	}
	private IScaler _yScaler;
	public IScaler setYScaler(IScaler value)
	{
		return _yScaler = value;
	}
	public IScaler getYScaler()
	{
		return _yScaler;
	}
	private CategoryFrame _frame;
	public CategoryFrame setFrame(CategoryFrame value)
	{
		return _frame = value;
	}
	public CategoryFrame getFrame()
	{
		return _frame;
	}
	private boolean _isFragment;
	public boolean setIsFragment(boolean value)
	{
		return _isFragment = value;
	}
	public boolean getIsFragment()
	{
		return _isFragment;
	}
	private boolean _useHighMarkerFidelity;
	public boolean setUseHighMarkerFidelity(boolean value)
	{
		return _useHighMarkerFidelity = value;
	}
	public boolean getUseHighMarkerFidelity()
	{
		return _useHighMarkerFidelity;
	}
}
