/*
 * A list of Series that can be searched by name. Both lookups scan from index 0 and stop at the
 * first match, so with duplicate names the earliest entry wins. The name must not be null because
 * equals is called on it.
 */
package com.lorvotor.mobile;

public class SeriesCollection
    extends BaseCollection<Series>
{
  public SeriesCollection(Object renderer, String name)
  {
    super(renderer, name);
  }
  
  public Object findByName(String name)
  {
    for (int i = 0; i < this.size(); i++)
    {
      Series s = this.get(i);
      if (name.equals(s.getName()))
      {
        return s;
      }
    }
    // Returned when no series has the name.
    return null;
  }
  
  public boolean hasName(String name)
  {
    for (int i = 0; i < this.size(); i++)
    {
      Series s = this.get(i);
      if (name.equals(s.getName()))
      {
        return true;
      }
    }
    return false;
  }
}
