/*
 * View for a FinalValueLayer that keeps a typed reference to its model alongside the base view. It
 * offers a lightened copy of a brush, and init and export defer to the base class.
 */
package com.lorvotor.mobile.controls;

class FinalValueLayerView extends AnnotationLayerView
{
	private FinalValueLayer _finalModel;
	
	protected FinalValueLayer setFinalModel(FinalValueLayer value)
	{
		_finalModel = value;
		return value;
	}
	
	protected FinalValueLayer getFinalModel()
	{
		return _finalModel;
	}
	
	public FinalValueLayerView (FinalValueLayer model)
	{
		super(model);
		setFinalModel(model);
	}

	public void onInit ()
	{
		super.onInit();
	}

	public Brush getLightenedBrush (Brush brush)
	{
		if (brush == null)
		{
			return brush;
		}
		// A null brush is returned as is; otherwise it is lightened by a factor of 0.1.
		return BrushUtil.getLightened(brush, 0.1);
	}

	public void exportViewShapes(Object target)
	{
		super.exportViewShapes(target);
	}
}
