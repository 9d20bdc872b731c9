/*
 * A proxy for one shapefile record. Bounds are stored and dirty-tracked locally. The full
 * field-value set travels only as a reference obtained through onRefChanged, while single fields
 * are read and written by invokeMethod calls on the renderer.
 */
package com.lorvotor.mobile;

public class ShapefileRecord
    extends BaseRendererElement
{
  
  private Object _fieldValues;
  
  public Object getFieldValues()
  {
    return _fieldValues;
  }
  
  public void setFieldValues(Object value)
  {
    // The old value is captured before it is overwritten so onRefChanged receives both old and
    // new. The callback then stores the new reference and marks FieldValuesRef dirty.
    final Object prev = _fieldValues;
    this.markDirty("FieldValues");
    _fieldValues = value;
    ShapefileRecord self = this;
    this.onRefChanged("FieldValues", prev, value, false, new IOnRefChanged()
    {
      @Override
      public void refChanged(String ref, Object oldObject, Object newObject)
      {
        self._fieldValuesRef = ref;
        self.markDirty("FieldValuesRef");
      }
    });
  }
  
  /**
   * Leaves _fieldValues unchanged and replaces only the reference, which comes from the script
   * text passed to onRefChanged.
   */
  public void setFieldValuesScript(String script)
  {
    final Object prev = _fieldValues;
    this.markDirty("FieldValues");
    ShapefileRecord self = this;
    this.onRefChanged("FieldValues", prev, script, true, new IOnRefChanged()
    {
      @Override
      public void refChanged(String ref, Object oldObject, Object newObject)
      {
        self._fieldValuesRef = ref;
        self.markDirty("FieldValuesRef");
      }
    });
  }
  
  /**
   * The only form in which field values are serialized; it is set solely by the onRefChanged
   * callbacks.
   */
  private String _fieldValuesRef;
  
  private Rect _bounds;
  
  public Rect getBounds()
  {
    return _bounds;
  }
  
  public void setBounds(Rect value)
  {
    this.markDirty("Bounds");
    _bounds = value;
  }
  
  public Object getFieldValue(String field)
  {
    Object rawValue = this.invokeMethod("getFieldValue", new Object[] { this.stringToString(field) }, new String[] { "String" });
    // A null reply yields null; any other reply goes through returnToObject as a plain Object.
    Object value = rawValue == null ? null : this.<Object>returnToObject(rawValue, Object.class);
    return value;
  }
  
  public void setFieldValue(String field, Object value)
  {
    // The value is converted by objectToParam and tagged "Json"; the renderer holds the actual
    // data.
    this.invokeMethod("setFieldValue", new Object[] { this.stringToString(field), this.objectToParam(value) }, new String[] { "String", "Json" });
  }
  
  /**
   * Field values go out only as their reference, like other referenced properties; each is written
   * only when dirty.
   */
  public void serializeCore(RendererSerializer serializer)
  {
    super.serializeCore(serializer);
    if (this.isDirty("FieldValuesRef"))
    {
      serializer.addStringProp("fieldValuesRef", _fieldValuesRef);
    }
    if (this.isDirty("Bounds"))
    {
      serializer.addRectProp("bounds", _bounds);
    }
  }
  
  public Object findByName(String name)
  {
    return null;
  }
  
  protected String getType()
  {
    return "ShapefileRecord";
  }
}
