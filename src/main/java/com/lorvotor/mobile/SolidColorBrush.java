/*
 * A brush of a single ARGB color, transparent by default, that serializes as a quoted CSS rgba
 * string. For example, 0xFFFF0000 gives "rgba(255, 0, 0, 1.0)".
 */
package com.lorvotor.mobile;

import android.graphics.Color;

public class SolidColorBrush extends Brush
{

  public BrushType getBrushType()
  {
    return BrushType.SOLID;
  }

  private int _color;

  public int getColor()
  {
    return _color;
  }

  public void setColor(int value)
  {
    _color = value;
  }

  public SolidColorBrush(int color)
  {
    setColor(color);
  }

  public SolidColorBrush()
  {
    this.setColor(Color.TRANSPARENT);
  }

  public String serialize()
  {
    int alpha = Color.alpha(this.getColor());
    // Alpha is divided by 255.0, so 255 becomes 1.0 and 0 becomes 0.0.
    return "\"rgba(" + Color.red(this.getColor()) + ", " + Color.green(this.getColor()) + ", " + Color.blue(this.getColor()) + ", " + alpha / 255.0 + ")\"";
  }
}
