/*
 * Wraps a DataAnnotationItem and forwards its properties: a data index, start, end and center
 * labels, shape coordinates, brushes and thickness. Construction and implementation swapping
 * follow the same pattern as IgaDataAnnotationInfo: create or accept the internal object, then
 * link it back with setExternalObject. Brush values are converted with ComponentUtil in both
 * directions; every other property passes through unchanged.
 */
package com.lorvotor.mobile.controls;

public class IgaDataAnnotationItem {
	/**
	 * Package-private, so same-package code can attach an existing internal object directly.
	 */
	DataAnnotationItem _implementation;

	protected DataAnnotationItem createImplementation()
	{
		return new DataAnnotationItem();
	}

	protected DataAnnotationItem getDataAnnotationItem_i()
	{
		return _implementation;
	}

	/**
	 * createImplementation is overridable and runs here, so a subclass override executes before
	 * that subclass's field initializers.
	 */
	public IgaDataAnnotationItem ()
	{
		_implementation = createImplementation();
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	/**
	 * Installs an existing internal object in place of the constructed one. The cast throws
	 * ClassCastException if the argument has the wrong type.
	 */
	protected void _provideImplementation (Object implementation)
	{
		_implementation = (DataAnnotationItem)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	private void onImplementationCreated()
	{
	}

	/**
	 * This index is an int, whereas IgaDataAnnotationInfo exposes its data index as a double.
	 */
	public int getDataIndex()
	{
		return getDataAnnotationItem_i().getDataIndex();
	}

	public void setDataIndex(int value)
	{
		getDataAnnotationItem_i().setDataIndex(value);
	}

	public String getStartLabelX()
	{
		return getDataAnnotationItem_i().getStartLabelX();
	}

	public void setStartLabelX(String value)
	{
		getDataAnnotationItem_i().setStartLabelX(value);
	}

	public String getStartLabelY()
	{
		return getDataAnnotationItem_i().getStartLabelY();
	}

	public void setStartLabelY(String value)
	{
		getDataAnnotationItem_i().setStartLabelY(value);
	}

	public String getEndLabelX()
	{
		return getDataAnnotationItem_i().getEndLabelX();
	}

	public void setEndLabelX(String value)
	{
		getDataAnnotationItem_i().setEndLabelX(value);
	}

	public String getEndLabelY()
	{
		return getDataAnnotationItem_i().getEndLabelY();
	}

	public void setEndLabelY(String value)
	{
		getDataAnnotationItem_i().setEndLabelY(value);
	}

	public String getCenterLabelY()
	{
		return getDataAnnotationItem_i().getCenterLabelY();
	}

	public void setCenterLabelY(String value)
	{
		getDataAnnotationItem_i().setCenterLabelY(value);
	}

	public String getCenterLabelX()
	{
		return getDataAnnotationItem_i().getCenterLabelX();
	}

	public void setCenterLabelX(String value)
	{
		getDataAnnotationItem_i().setCenterLabelX(value);
	}

	public double getShapeStartX()
	{
		return getDataAnnotationItem_i().getShapeStartX();
	}

	public void setShapeStartX(double value)
	{
		getDataAnnotationItem_i().setShapeStartX(value);
	}

	public double getShapeStartY()
	{
		return getDataAnnotationItem_i().getShapeStartY();
	}

	public void setShapeStartY(double value)
	{
		getDataAnnotationItem_i().setShapeStartY(value);
	}

	public double getShapeEndX()
	{
		return getDataAnnotationItem_i().getShapeEndX();
	}

	public void setShapeEndX(double value)
	{
		getDataAnnotationItem_i().setShapeEndX(value);
	}

	public double getShapeEndY()
	{
		return getDataAnnotationItem_i().getShapeEndY();
	}

	public void setShapeEndY(double value)
	{
		getDataAnnotationItem_i().setShapeEndY(value);
	}

	public double getShapeCenterX()
	{
		return getDataAnnotationItem_i().getShapeCenterX();
	}

	public void setShapeCenterX(double value)
	{
		getDataAnnotationItem_i().setShapeCenterX(value);
	}

	public double getShapeCenterY()
	{
		return getDataAnnotationItem_i().getShapeCenterY();
	}

	public void setShapeCenterY(double value)
	{
		getDataAnnotationItem_i().setShapeCenterY(value);
	}

	public IgaBrush getShapeBrush()
	{
		// The brush is converted from the internal type on each read; the setter converts the
		// other way before storing.
		return ComponentUtil.fromBrush(getDataAnnotationItem_i().getShapeBrush());
	}

	public void setShapeBrush(IgaBrush zColor)
	{
		getDataAnnotationItem_i().setShapeBrush(ComponentUtil.toBrush(zColor));
	}

	public IgaBrush getShapeOutline()
	{
		return ComponentUtil.fromBrush(getDataAnnotationItem_i().getShapeOutline());
	}

	public void setShapeOutline(IgaBrush zColor)
	{
		getDataAnnotationItem_i().setShapeOutline(ComponentUtil.toBrush(zColor));
	}

	public double getShapeThickness()
	{
		return getDataAnnotationItem_i().getShapeThickness();
	}

	public void setShapeThickness(double value)
	{
		getDataAnnotationItem_i().setShapeThickness(value);
	}

}
