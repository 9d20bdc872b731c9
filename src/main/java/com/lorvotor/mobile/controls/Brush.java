/*
 * Stores a brush as either a fill string or a Color and derives the other form on demand. setFill
 * marks the color as stale and setColor marks the fill as stale, and each getter rebuilds its form
 * from the other when flagged.
 */
package com.lorvotor.mobile.controls;

class Brush
{

    private String _fill = null;
    public String setFill(String value)
    {
        _fill = value;
        _isFillDirty = false;
        _isColorDirty = true;
        return value;
    }
    public String getFill()
    {
        // With no color set, the fill is derived from a new transparent Color.
        if (_isFillDirty)
        {
            if (_color == null)
            {
                _color = new Color();
                _color.setColorString("transparent");
            }
            _fill = _color.getColorString();
            _isFillDirty = false;
        }
        return _fill;
    }

    private Color _color;
    private boolean _isFillDirty;
    public Color setColor(Color value)
    {
        _color = value;
        _isFillDirty = true;
        return value;
    }
    public Color getColor()
    {
        if (_isColorDirty)
        {
            _color = new Color();
            // The rebuilt color is parsed from getFill, which may first refresh the fill from the
            // old color.
            _color.setColorString(getFill());
            _isColorDirty = false;
        }
        return _color;
    }

    private Color _cachedColor;
    private boolean _isColorDirty;
    public boolean isImageFill;
    public boolean isGradient;
    public boolean isRadialGradient;
}
