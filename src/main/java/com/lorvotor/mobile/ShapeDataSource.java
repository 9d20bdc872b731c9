/*
 * A client-side proxy for a renderer's shape data source. Setters store a value and mark it dirty,
 * and serializeCore writes only the dirty properties into a RendererSerializer. Method calls are
 * sent through invokeMethod as an array of converted arguments plus a parallel array of type tags,
 * and the raw result is converted back. The ImportPending, ImportCompleted and Filter events are
 * wired through script text. onRefChanged reports a reference that is kept in a Ref field and sent
 * on the next serialization.
 */
package com.lorvotor.mobile;

public class ShapeDataSource
    extends BaseRendererElement
{
  
  /**
   * The event references start unset; since they are not dirty, serializeCore sends none of them
   * until a handler or script is set.
   */
  public ShapeDataSource()
  {
    _importPendingRef = null;
    _importCompletedRef = null;
    _filterRef = null;
  }
  private Rect _worldRect;
  
  public Rect getWorldRect()
  {
    return _worldRect;
  }
  
  public void setWorldRect(Rect value)
  {
    // The dirty mark is what gets the value sent. The name string has to match the one
    // serializeCore checks exactly, or the change never reaches the renderer.
    markDirty("WorldRect");
    _worldRect = value;
  }
  
  private Rect _computedWorldRect;
  
  public Rect getComputedWorldRect()
  {
    return _computedWorldRect;
  }
  
  public void setComputedWorldRect(Rect value)
  {
    markDirty("ComputedWorldRect");
    _computedWorldRect = value;
  }
  
  private boolean _deferImportCompleted;
  
  public boolean getDeferImportCompleted()
  {
    return _deferImportCompleted;
  }
  
  public void setDeferImportCompleted(boolean value)
  {
    markDirty("DeferImportCompleted");
    _deferImportCompleted = value;
  }
  
  private String _shapefileSource;
  
  public String getShapefileSource()
  {
    return _shapefileSource;
  }
  
  public void setShapefileSource(String value)
  {
    markDirty("ShapefileSource");
    _shapefileSource = value;
  }
  
  private String _databaseSource;
  
  public String getDatabaseSource()
  {
    return _databaseSource;
  }
  
  public void setDatabaseSource(String value)
  {
    markDirty("DatabaseSource");
    _databaseSource = value;
  }
  
  public Rect getWorldBounds(boolean includeProjected)
  {
    // The argument and type-tag arrays must line up in length and order. The boolean travels as
    // text via booleanToString, and jsonToRect turns the raw reply into a Rect.
    Object rawValue = this.invokeMethod("getWorldBounds", new Object[] { this.booleanToString(includeProjected) }, new String[] { "Boolean" });
    Rect value = this.jsonToRect(rawValue);
    return value;
  }
  
  public void setWorldBounds(boolean includeProjected, Rect bounds)
  {
    // The Rect is sent as JSON text and tagged "Json" to match.
    this.invokeMethod("setWorldBounds", new Object[] { this.booleanToString(includeProjected), this.rectToJson(bounds) }, new String[] { "Boolean", "Json" });
  }
  
  public void sendImportCompleted()
  {
    // A call with no parameters still passes two empty arrays.
    this.invokeMethod("sendImportCompleted", new Object[0], new String[0]);
  }
  
  public int getRecordsCount()
  {
    Object rawValue = this.invokeMethod("getRecordsCount", new Object[0], new String[0]);
    int value = this.returnToInt(rawValue);
    return value;
  }
  
  public ShapefileRecord getRecord(int index)
  {
    // The int goes boxed with a "Number" tag. A null reply stays null instead of being converted.
    Object rawValue = this.invokeMethod("getRecord", new Object[] { index }, new String[] { "Number" });
    ShapefileRecord value = rawValue == null ? null : this.<ShapefileRecord>returnToObject(rawValue, ShapefileRecord.class);
    return value;
  }
  
  public Rect getRecordBounds(int index)
  {
    Object rawValue = this.invokeMethod("getRecordBounds", new Object[] { index }, new String[] { "Number" });
    Rect value = this.jsonToRect(rawValue);
    return value;
  }
  
  public String[] getRecordFieldNames(int index)
  {
    Object rawValue = this.invokeMethod("getRecordFieldNames", new Object[] { index }, new String[] { "Number" });
    // The same null guard applies here: a missing reply yields null, not an empty array.
    String[] value = rawValue == null ? null : this.returnToStringArray(rawValue);
    return value;
  }
  
  public Object getRecordValue(int index, String fieldName)
  {
    Object rawValue = this.invokeMethod("getRecordValue", new Object[] { index, this.stringToString(fieldName) }, new String[] { "Number", "String" });
    Object value = rawValue == null ? null : this.<Object>returnToObject(rawValue, Object.class);
    return value;
  }
  
  public void removeRecord(int index)
  {
    this.invokeMethod("removeRecord", new Object[] { index }, new String[] { "Number" });
  }
  
  public void shiftAllShapes(double x, double y)
  {
    this.invokeMethod("shiftAllShapes", new Object[] { x, y }, new String[] { "Number", "Number" });
  }
  
  public void shiftShapes(int recordIndex, double x, double y)
  {
    this.invokeMethod("shiftShapes", new Object[] { recordIndex, x, y }, new String[] { "Number", "Number", "Number" });
  }
  
  public double getMaxLongitude(int recordIndex, boolean isLargest, double maxBound, double minBound)
  {
    // Four arguments are paired with four tags in the same order; the boolean is the only one
    // converted to text first.
    Object rawValue = this.invokeMethod("getMaxLongitude", new Object[] { recordIndex, this.booleanToString(isLargest), maxBound, minBound }, new String[] { "Number", "Boolean", "Number", "Number" });
    double value = this.returnToDouble(rawValue);
    return value;
  }
  
  public void setRecordValue(int index, String fieldName, Object value)
  {
    // Any value is turned into a parameter by objectToParam and sent tagged "Json".
    this.invokeMethod("setRecordValue", new Object[] { index, this.stringToString(fieldName), this.objectToParam(value) }, new String[] { "Number", "String", "Json" });
  }
  
  public Object[] getRecordValues(String fieldName)
  {
    Object rawValue = this.invokeMethod("getRecordValues", new Object[] { this.stringToString(fieldName) }, new String[] { "String" });
    Object[] value = rawValue == null ? null : this.returnToObjectArray(rawValue);
    return value;
  }
  
  public void setRecordValues(String fieldName, Object[] value)
  {
    this.invokeMethod("setRecordValues", new Object[] { this.stringToString(fieldName), this.objectArrayToParam(value) }, new String[] { "String", "" });
  }
  
  public Rect getLargestShapeBoundsForRecord(int index)
  {
    Object rawValue = this.invokeMethod("getLargestShapeBoundsForRecord", new Object[] { index }, new String[] { "Number" });
    Rect value = this.jsonToRect(rawValue);
    return value;
  }
  
  /**
   * Holds the reference that onRefChanged reports for the ImportPending script; it is sent as
   * importPendingRef.
   */
  private String _importPendingRef;
  
  public void setImportPendingScript(final String script)
  {
    // The anonymous callback writes this object's fields through self.
    ShapeDataSource self = this;
    // Passes no previous value plus the script text. The callback stores the reference it receives
    // and marks ImportPendingRef dirty, so the next serializeCore sends it.
    this.onRefChanged("ImportPending", null, script, true, new IOnRefChanged()
    {
      @Override
      public void refChanged(String ref, Object source, Object callback)
      {
        self._importPendingRef = ref;
        self.markDirty("ImportPendingRef");
      }
    });
  }
  
  public void setImportPending(IEventHandler<AsyncCompletedEventArgs> value)
  {
    if (value != null)
    {
      // The handler is stored under this element's name and the event name. The script then calls
      // raiseEvent with that same event name, so the two strings must match for the handler to be
      // found.
      this.setHandler(AsyncCompletedEventArgs.class, this.getName(), "ImportPending", value);
      ShapeDataSource self = this;
      final String temp = "function(sender, args) { raiseEvent('ImportPending', sender, args); }";
      this.onRefChanged("ImportPending", null, temp, true, new IOnRefChanged()
      {
        @Override
        public void refChanged(String ref, Object source, Object callback)
        {
          self._importPendingRef = ref;
          self.markDirty("ImportPendingRef");
        }
      });
      return;
    }
    else
    {
      // Clearing removes the handler, and the callback sets the reference to null whatever it is
      // passed. The next serialization then sends importPendingRef with addStringProp's quoted
      // null text.
      this.setHandler(AsyncCompletedEventArgs.class, this.getName(), "ImportPending", null);
      ShapeDataSource self = this;
      this.onRefChanged("ImportPending", null, null, true, new IOnRefChanged()
      {
        @Override
        public void refChanged(String ref, Object source, Object callback)
        {
          self._importPendingRef = null;
          self.markDirty("ImportPendingRef");
        }
      });
      return;
    }
  }
  /**
   * The ImportCompleted counterpart of _importPendingRef, sent as importCompletedRef.
   */
  private String _importCompletedRef = null;
  
  public void setImportCompletedScript(final String script)
  {
    ShapeDataSource self = this;
    this.onRefChanged("ImportCompleted", null, script, true, new IOnRefChanged()
    {
      @Override
      public void refChanged(String ref, Object source, Object callback)
      {
        self._importCompletedRef = ref;
        self.markDirty("ImportCompletedRef");
      }
    });
  }
  
  public void setImportCompleted(IEventHandler<AsyncCompletedEventArgs> value)
  {
    if (value != null)
    {
      // Works the same way as setImportPending, registered and raised under the name
      // ImportCompleted.
      this.setHandler(AsyncCompletedEventArgs.class, this.getName(), "ImportCompleted", value);
      ShapeDataSource self = this;
      final String temp = "function(sender, args) { raiseEvent('ImportCompleted', sender, args); }";
      this.onRefChanged("ImportCompleted", null, temp, true, new IOnRefChanged()
      {
        @Override
        public void refChanged(String ref, Object source, Object callback)
        {
          self._importCompletedRef = ref;
          self.markDirty("ImportCompletedRef");
        }
      });
      return;
    }
    else
    {
      this.setHandler(AsyncCompletedEventArgs.class, this.getName(), "ImportCompleted", null);
      ShapeDataSource self = this;
      this.onRefChanged("ImportCompleted", null, null, true, new IOnRefChanged()
      {
        @Override
        public void refChanged(String ref, Object source, Object callback)
        {
          self._importCompletedRef = null;
          self.markDirty("ImportCompletedRef");
        }
      });
      return;
    }
  }
  /**
   * The reference for the Filter script, sent as filterRef.
   */
  private String _filterRef = null;
  
  public void setFilterScript(final String script)
  {
    ShapeDataSource self = this;
    this.onRefChanged("Filter", null, script, true, new IOnRefChanged()
    {
      @Override
      public void refChanged(String ref, Object source, Object callback)
      {
        self._filterRef = ref;
        self.markDirty("FilterRef");
      }
    });
  }
  
  public void setFilter(IEventHandler<ShapeFilterRecordEventArgs> value)
  {
    if (value != null)
    {
      // The handler receives ShapeFilterRecordEventArgs; otherwise the wiring matches the import
      // events, under the name Filter.
      this.setHandler(ShapeFilterRecordEventArgs.class, this.getName(), "Filter", value);
      ShapeDataSource self = this;
      final String temp = "function(sender, args) { raiseEvent('Filter', sender, args); }";
      this.onRefChanged("Filter", null, temp, true, new IOnRefChanged()
      {
        @Override
        public void refChanged(String ref, Object source, Object callback)
        {
          self._filterRef = ref;
          self.markDirty("FilterRef");
        }
      });
      return;
    }
    else
    {
      this.setHandler(ShapeFilterRecordEventArgs.class, this.getName(), "Filter", null);
      ShapeDataSource self = this;
      this.onRefChanged("Filter", null, null, true, new IOnRefChanged()
      {
        @Override
        public void refChanged(String ref, Object source, Object callback)
        {
          self._filterRef = null;
          self.markDirty("FilterRef");
        }
      });
      return;
    }
  }
  
  public void serializeCore(RendererSerializer serializer)
  {
    // The base properties are written first so they come before these in the JSON. Each block
    // below writes only when its dirty name, the same one given to markDirty, is set.
    super.serializeCore(serializer);
    if (this.isDirty("WorldRect"))
    {
      serializer.addRectProp("worldRect", _worldRect);
    }
    if (this.isDirty("ComputedWorldRect"))
    {
      serializer.addRectProp("computedWorldRect", _computedWorldRect);
    }
    if (this.isDirty("DeferImportCompleted"))
    {
      serializer.addBooleanProp("deferImportCompleted", _deferImportCompleted);
    }
    if (this.isDirty("ShapefileSource"))
    {
      serializer.addStringProp("shapefileSource", _shapefileSource);
    }
    if (this.isDirty("DatabaseSource"))
    {
      serializer.addStringProp("databaseSource", _databaseSource);
    }
    // The Ref fields are dirtied only from onRefChanged callbacks, never from the public setters
    // directly.
    if (this.isDirty("ImportPendingRef"))
    {
      serializer.addStringProp("importPendingRef", _importPendingRef);
    }
    if (this.isDirty("ImportCompletedRef"))
    {
      serializer.addStringProp("importCompletedRef", _importCompletedRef);
    }
    if (this.isDirty("FilterRef"))
    {
      serializer.addStringProp("filterRef", _filterRef);
    }
  }
  
  public Object findByName(String name)
  {
    // Has no named children, so the lookup always returns null.
    return null;
  }
  
  protected String getType()
  {
    return "ShapeDataSource";
  }
}
