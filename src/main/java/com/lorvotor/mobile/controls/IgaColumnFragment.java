/*
 * Wraps an inner ColumnFragment and forwards column, radius and point-based item queries to it,
 * converting IgaPoint and IgaRect values through ComponentUtil on the way in and out. Every
 * accessor reaches the inner object through getColumnFragment_i, which casts the inherited
 * _implementation field.
 */
package com.lorvotor.mobile.controls;

public class IgaColumnFragment extends IgaFragmentBase  {

@Override protected ColumnFragment createImplementation ()
{
	return new ColumnFragment ();
}

/**
 * The cast fails with ClassCastException unless _implementation holds the ColumnFragment that
 * createImplementation returns.
 */
protected ColumnFragment getColumnFragment_i () { return (ColumnFragment)_implementation; }


public boolean getIsColumn ()
{
    return this.getColumnFragment_i().getIsColumn();
}

public boolean getIsMarkerlessDisplayPreferred ()
{
    return this.getColumnFragment_i().getIsMarkerlessDisplayPreferred();
}


public double getRadiusX ()
{
    return this.getColumnFragment_i().getRadiusX();
}

public void setRadiusX (double value)
{
    this.getColumnFragment_i().setRadiusX(value);
}



public double getRadiusY ()
{
    return this.getColumnFragment_i().getRadiusY();
}

public void setRadiusY (double value)
{
    this.getColumnFragment_i().setRadiusY(value);
}


public IgaRect getSeriesValueBoundingBox (IgaPoint point)
{
    return ComponentUtil.fromRect(this.getColumnFragment_i().getSeriesValueBoundingBox(ComponentUtil.toPoint(point)));
}


public Object getItem (IgaPoint point)
{
    return this.getColumnFragment_i().getItem(ComponentUtil.toPoint(point));
}

public int getItemIndex (IgaPoint point)
{
    return this.getColumnFragment_i().getItemIndex(ComponentUtil.toPoint(point));
}

}
