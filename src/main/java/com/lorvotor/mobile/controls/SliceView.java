package com.lorvotor.mobile.controls;

/**
 * Holds the path a Slice draws into. The slice rebuilds the path's geometry; moving an exploded
 * slice back inside the viewport is done through the path's render transform.
 */
class SliceView
{
	private Slice _model;
	private Path _slicePath;

	public SliceView(Slice model)
	{
		_model = model;
	}

	public Slice getModel()
	{
		return _model;
	}

	public void onInit()
	{
		_slicePath = new Path();
	}

	public void onTemplateProvided()
	{
	}

	public Path fetchSlicePath()
	{
		return _slicePath;
	}

	/**
	 * Shifts the drawn slice by (x, y) from where its geometry puts it.
	 */
	public void positionSlice(double x, double y)
	{
		TranslateTransform transform = new TranslateTransform();
		transform.setX(x);
		transform.setY(y);
		_slicePath.setRenderTransform(transform);
	}

	public void resetSlicePosition()
	{
		_slicePath.setRenderTransform(null);
	}
}
