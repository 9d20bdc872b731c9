/*
 * Base class for brush descriptions that serialize as an object literal, with the type from
 * getType and the remaining text from serializeOverride.
 */
package com.lorvotor.mobile.controls;

abstract class BrushAppearanceData implements IVisualData
{
  public abstract String getType();
  protected String serializeOverride()
  {
    return "";
  }
  public String serialize()
  {
    return StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("{ type: \"", getType()), "\", "), serializeOverride()), " }");
  }
}
