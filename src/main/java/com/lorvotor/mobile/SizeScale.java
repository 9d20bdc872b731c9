/*
 * A proxy for a size scale. It has six dirty-tracked settings: global minimum and maximum, minimum
 * and maximum value, the logarithmic flag and the logarithm base. Each is serialized only after
 * its setter has run. Two queries ask the renderer for its current global bounds instead of
 * reading the local fields.
 */
package com.lorvotor.mobile;

public class SizeScale
    extends BaseRendererElement
{
  
  private double _globalMinimum;
  
  public double getGlobalMinimum()
  {
    return _globalMinimum;
  }
  
  public void setGlobalMinimum(double value)
  {
    this.markDirty("GlobalMinimum");
    _globalMinimum = value;
  }
  
  private double _globalMaximum;
  
  public double getGlobalMaximum()
  {
    return _globalMaximum;
  }
  
  public void setGlobalMaximum(double value)
  {
    this.markDirty("GlobalMaximum");
    _globalMaximum = value;
  }
  
  private double _minimumValue;
  
  public double getMinimumValue()
  {
    return _minimumValue;
  }
  
  public void setMinimumValue(double value)
  {
    this.markDirty("MinimumValue");
    _minimumValue = value;
  }
  
  private double _maximumValue;
  
  public double getMaximumValue()
  {
    return _maximumValue;
  }
  
  public void setMaximumValue(double value)
  {
    this.markDirty("MaximumValue");
    _maximumValue = value;
  }
  
  private boolean _isLogarithmic;
  
  public boolean getIsLogarithmic()
  {
    return _isLogarithmic;
  }
  
  public void setIsLogarithmic(boolean value)
  {
    this.markDirty("IsLogarithmic");
    _isLogarithmic = value;
  }
  
  private int _logarithmBase;
  
  public int getLogarithmBase()
  {
    return _logarithmBase;
  }
  
  public void setLogarithmBase(int value)
  {
    this.markDirty("LogarithmBase");
    _logarithmBase = value;
  }
  
  public double getCurrentGlobalMinimum()
  {
    // This asks the renderer rather than returning _globalMinimum, so the result can differ from
    // getGlobalMinimum.
    Object rawValue = this.invokeMethod("getCurrentGlobalMinimum", new Object[0], new String[0]);
    double value = this.returnToDouble(rawValue);
    return value;
  }
  
  public double getCurrentGlobalMaximum()
  {
    Object rawValue = this.invokeMethod("getCurrentGlobalMaximum", new Object[0], new String[0]);
    double value = this.returnToDouble(rawValue);
    return value;
  }
  
  public void serializeCore(RendererSerializer serializer)
  {
    super.serializeCore(serializer);
    if (this.isDirty("GlobalMinimum"))
    {
      // The double is boxed for addNumberProp, so a NaN set here is sent as "globalMinimum": null.
      serializer.addNumberProp("globalMinimum", _globalMinimum);
    }
    if (this.isDirty("GlobalMaximum"))
    {
      serializer.addNumberProp("globalMaximum", _globalMaximum);
    }
    if (this.isDirty("MinimumValue"))
    {
      serializer.addNumberProp("minimumValue", _minimumValue);
    }
    if (this.isDirty("MaximumValue"))
    {
      serializer.addNumberProp("maximumValue", _maximumValue);
    }
    if (this.isDirty("IsLogarithmic"))
    {
      serializer.addBooleanProp("isLogarithmic", _isLogarithmic);
    }
    if (this.isDirty("LogarithmBase"))
    {
      // The int is boxed as an Integer and written with toString; for example, 10 gives
      // "logarithmBase": 10.
      serializer.addNumberProp("logarithmBase", _logarithmBase);
    }
  }
  
  public Object findByName(String name)
  {
    return null;
  }
  
  protected String getType()
  {
    return "SizeScale";
  }
}
