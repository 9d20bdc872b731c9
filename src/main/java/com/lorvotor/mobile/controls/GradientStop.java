/*
 * Keeps a gradient stop's offset and fill string, and caches the Color parsed from that string so
 * repeated reads of an unchanged fill return one object.
 */
package com.lorvotor.mobile.controls;

class GradientStop
{
	private Color _cachedColor;

    public double offset;

    private String _fill = null;
	private String _cachedFill = null;

    public GradientStop clone()
    {
		GradientStop gs = new GradientStop();        

        gs.offset = this.offset;
        gs.setFill(this.getFill());

        return gs;
    }
	
	public String setFill(String value) { _fill = value; return value; }
	
    public String getFill() { return _fill; }

    public Color setColor(Color value)
    {
		_cachedColor = value;
		// Storing the fill string that the color came from lets getColor return this color until a
		// different fill is set.
		_cachedFill = _cachedColor.getColorString();
		this.setFill(_cachedFill);

		return value;
    }

    public Color getColor()
    {
		// A cache hit needs a non-null fill equal to the cached fill.
		if (this.getFill() != null && StringHelper.areEqual(this.getFill(), _cachedFill))
			return _cachedColor;

		Color temp = new Color();

		// With a null fill, a new default Color is returned and the cache is left as it was.
		if (this.getFill() != null)
		{
			temp.setColorString(this.getFill());
			_cachedColor = temp;
			_cachedFill = this.getFill();
		}

        // ISSUE: do we need to construct a new color instance here all the time?
        return temp;
    }
}
