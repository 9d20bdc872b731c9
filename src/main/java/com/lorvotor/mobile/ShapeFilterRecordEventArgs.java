/*
 * Event arguments for the Filter event, carrying a record and an include flag. Dirty fields go out
 * through serializeCore and through _toEventJson into the args map. _fromEventJson reads back
 * whichever keys are present without marking anything dirty.
 */
package com.lorvotor.mobile;

import java.util.HashMap;

public class ShapeFilterRecordEventArgs
    extends BaseRendererElement
{
  
  private ShapefileRecord _record;
  
  public ShapefileRecord getRecord()
  {
    return _record;
  }
  
  public void setRecord(ShapefileRecord value)
  {
    this.markDirty("Record");
    // Moves parent ownership: the old record is detached, then the new one is attached to this
    // object.
    if (_record != null)
    {
      _record.setParent(null);
    }
    if (value != null)
    {
      value.setParent(this);
    }
    _record = value;
  }
  
  private boolean _shouldInclude;
  
  public boolean getShouldInclude()
  {
    return _shouldInclude;
  }
  
  public void setShouldInclude(boolean value)
  {
    this.markDirty("ShouldInclude");
    _shouldInclude = value;
  }
  
  public void serializeCore(RendererSerializer serializer)
  {
    super.serializeCore(serializer);
    if (this.isDirty("Record"))
    {
      serializer.addSerializableProp("record", _record);
    }
    if (this.isDirty("ShouldInclude"))
    {
      serializer.addBooleanProp("shouldInclude", _shouldInclude);
    }
  }
  
  void _toEventJson(BaseRendererControl control, HashMap<String, String> args)
  {
    super._toEventJson(control, args);
    if (this.isDirty("Record"))
    {
      // The record is converted by objectToParam; the flag is written as lowercase "true" or
      // "false".
      args.put("record", this.objectToParam(_record));
    }
    if (this.isDirty("ShouldInclude"))
    {
      args.put("shouldInclude", Boolean.valueOf(_shouldInclude).toString().toLowerCase());
    }
  }
  
  void _fromEventJson(BaseRendererControl control, HashMap<String, String> args)
  {
    super._fromEventJson(control, args);
    if (args.containsKey("record"))
    {
      // Assigns the field directly instead of calling setRecord, so no parent link is set and
      // nothing is marked dirty.
      _record = (ShapefileRecord)this.convertReturnValue(args.get("record"));
    }
    if (args.containsKey("shouldInclude"))
    {
      _shouldInclude = this.returnToBoolean(args.get("shouldInclude"));
    }
  }
  
  public Object findByName(String name)
  {
    return null;
  }
  
  protected String getType()
  {
    return "ShapeFilterRecordEventArgs";
  }
}
