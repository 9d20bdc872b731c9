/*
 * Snapshot of a legend's rendered state: overall size, viewport and a list of per-item visual
 * data. The constructor creates an empty item list, so serialize and scaling can walk the items
 * without a null check. serialize writes the size and items as an object-literal style text, and
 * scaleFromDevicePixels converts the size from device pixels and passes the same options on to
 * every item.
 */
package com.lorvotor.mobile.controls;

class LegendVisualData 
{
  public LegendVisualData()
  {
    this.setItems(new LegendVisualDataList());
  }
  
  private LegendVisualDataList _items;
  public LegendVisualDataList setItems(LegendVisualDataList value) { return this._items = value; }
  public LegendVisualDataList getItems() { return this._items; }
  
  private RectData _viewport;
  public RectData setViewport(RectData value) { return this._viewport = value; }
  public RectData getViewport() { return this._viewport; }
  
  private double _width;
  public double setWidth(double value) { return this._width = value; }
  public double getWidth() { return this._width; }
  
  private double _height;
  public double setHeight(double value) { return this._height = value; }
  public double getHeight() { return this._height; }
  
  /**
   * Output for width 10, height 20 and two items is "{", "width: 10,", "height: 20,", "items: [",
   * then both item strings joined by ", " on one line ending "],", then "}"; the viewport is not
   * written.
   */
  public String serialize()
  {
    IGStringBuilder sb = new IGStringBuilder();
    
    sb.appendLine("{");
    
    sb.appendLine(StringHelper.add(StringHelper.add("width: ", this.getWidth()), ","));
    
    sb.appendLine(StringHelper.add(StringHelper.add("height: ", this.getHeight()), ","));
    
    sb.appendLine("items: [");
    for (int i = 0; i < this.getItems().getCount(); i++)
    {
      // The separator goes before every item except the first, so there is no leading or trailing
      // ", ".
      if (i != 0)
      {
        sb.append(", ");
      }
      sb.append((this.getItems().inner[i]).serialize());
    }
    sb.appendLine("],");
    
    sb.appendLine("}");
    
    return sb.toString();
  }
  
  /**
   * Width and height are converted directly, while each item gets the options object and does its
   * own scaling.
   */
  public void scaleFromDevicePixels(VisualDataPixelScalingOptions options)
  {
    this.setWidth(DeviceUtils.fromPixelUnits(this.getWidth()));
    this.setHeight(DeviceUtils.fromPixelUnits(this.getHeight()));
    
    for (int i = 0; i < this.getItems().getCount(); i++)
    {
      this.getItems().inner[i].scaleFromDevicePixels(options);
    }
  }
}
