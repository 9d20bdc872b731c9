/*
 * A full-search category keeps an id, a title, its navigation paths, its type filters and the
 * filters the user picked. updateSelectedTypeFilters rebuilds the picked list from popup list
 * items, leaving out disabled filters, and marks the category dirty when the picked set differs
 * from before. Nothing here clears the dirty flag; that is left to callers of setIsDirty.
 * getSelectedTypeFiltersResolved treats an empty selection as every enabled filter.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMFullSearchCategory
{
  private String _id;
  private ArrayList _navPaths;
  private String _title;
  private ArrayList _typeFilters;
  private boolean _localCacheSearchOnly;
  private ArrayList _typeFiltersUserState;
  private ArrayList _selectedTypeFilters;

  public EMFullSearchCategory(String id, String title, String navPath)
  {
    this(id, title, navPath, false);
  }

  public static EMFullSearchCategory create(String id, String title, ArrayList navPaths)
  {
    // The given list is stored as it is, replacing the empty one built by the constructor.
    EMFullSearchCategory result = new EMFullSearchCategory(id, title, (String)null);
    result.setNavPaths(navPaths);
    return result;
  }

  public EMFullSearchCategory(String id, String title, String navPath, boolean localCacheSearchOnly)
  {
    this.setId(id);
    this.setTitle(title);
    this.setNavPaths(new ArrayList());
    if (navPath != null)
    {
      // A null nav path leaves the list empty rather than holding a null entry.
      this.getNavPaths().add(navPath);
    }
    this.setTypeFilters(new ArrayList());
    this.setLocalCacheSearchOnly(localCacheSearchOnly);
    // Starts empty so the size checks in getSelectedTypeFiltersResolved and
    // updateSelectedTypeFilters work before any update.
    setSelectedTypeFilters(new ArrayList());
  }

  /*
   * <description> If true, the selected type filters of this category have changed </description>
   */
  private boolean _isDirty;

  public boolean setIsDirty(boolean value)
  {
    _isDirty = value;
    return value;
  }

  public boolean getIsDirty()
  {
    return _isDirty;
  }

  public String setId(String value)
  {
    _id = value;
    return value;
  }

  public String getId()
  {
    return _id;
  }

  public ArrayList setNavPaths(ArrayList value)
  {
    _navPaths = value;
    return value;
  }

  public ArrayList getNavPaths()
  {
    return _navPaths;
  }

  public String setTitle(String value)
  {
    _title = value;
    return value;
  }

  public String getTitle()
  {
    return _title;
  }

  public ArrayList setTypeFilters(ArrayList value)
  {
    _typeFilters = value;
    return value;
  }

  public ArrayList getTypeFilters()
  {
    return _typeFilters;
  }

  public boolean setLocalCacheSearchOnly(boolean value)
  {
    _localCacheSearchOnly = value;
    return value;
  }

  public boolean getLocalCacheSearchOnly()
  {
    return _localCacheSearchOnly;
  }

  public ArrayList setTypeFiltersUserState(ArrayList value)
  {
    _typeFiltersUserState = value;
    return value;
  }

  public ArrayList getTypeFiltersUserState()
  {
    return _typeFiltersUserState;
  }

  private ArrayList setSelectedTypeFilters(ArrayList value)
  {
    _selectedTypeFilters = value;
    return value;
  }

  public ArrayList getSelectedTypeFilters()
  {
    return _selectedTypeFilters;
  }

  /*
   * <description> Returns SelectedTypeFilters if not empty, or all enabled TypeFilters if SelectedTypeFilters is empty </description>
   */
  public ArrayList getSelectedTypeFiltersResolved()
  {
    // Example: with nothing picked and filters A (enabled) and B (disabled), the result is [A].
    if (getSelectedTypeFilters().size() == 0)
    {
      return getEnabledTypeFilters();
    }
    else
    {
      return getSelectedTypeFilters();
    }
  }

  public void updateSelectedTypeFilters()
  {
    ArrayList newTypeFilters = new ArrayList();
    // Used only as a set of unique ids; the stored values are empty strings.
    HashMap hashTypeFiltersUsersState = new HashMap();
    if (getTypeFiltersUserState() != null)
    {
      for (int i = 0, m = getTypeFiltersUserState().size(); i < m; i++)
      {
        CPPopupListItemBase item = (CPPopupListItemBase) getTypeFiltersUserState().get(i);
        if (item.isSelected)
        {
          EMFullSearchTypeFilter typeFilter = (EMFullSearchTypeFilter) item.tag;
          // A disabled filter is dropped even when its item is still selected.
          if (!typeFilter.getDisabled())
          {
            hashTypeFiltersUsersState.put(typeFilter.getUniqueID(), "");
            newTypeFilters.add(typeFilter);
          }
        }
      }
    }
    // Check to see if there were any type filters removed or added
    if (getSelectedTypeFilters() != null && newTypeFilters.size() == getSelectedTypeFilters().size())
    {
      // If there was the same number, then check and see they all match
      for (int i = 0; i < getSelectedTypeFilters().size(); i++)
      {
        EMFullSearchTypeFilter oldTypeFilter = (EMFullSearchTypeFilter) getSelectedTypeFilters().get(i);
        // Same count and every old id found means the same set, so a reorder such as [A,B] to
        // [B,A] stays clean, while [A,B] to [A,C] fails on B and marks the category dirty.
        if (!NativeDictionaryUtility.containsKey(hashTypeFiltersUsersState, oldTypeFilter.getUniqueID()))
        {
          // If old type filter isn't in new type filters, then it is dirty
          setIsDirty(true);
          break;
        }
      }
    }
    else
    {
      // if number is different, then they are dirty
      setIsDirty(true);
    }
    // Replaced on every call, even when nothing changed.
    setSelectedTypeFilters(newTypeFilters);
  }

  /**
   * Appends the other category's filters with no duplicate check; nav paths and selections are
   * left unchanged.
   */
  public void mergeWithCategory(EMFullSearchCategory category)
  {
    for (int i = 0; i < category.getTypeFilters().size(); i++)
    {
      this.getTypeFilters().add(category.getTypeFilters().get(i));
    }
  }

  public ArrayList getEnabledTypeFilters()
  {
    // A new list on each call, so callers can change it without touching the category.
    ArrayList result = new ArrayList();
    for (int i = 0, m = getTypeFilters().size(); i < m; i++)
    {
      EMFullSearchTypeFilter typeFilter = (EMFullSearchTypeFilter) getTypeFilters().get(i);
      if (!typeFilter.getDisabled())
      {
        result.add(typeFilter);
      }
    }
    return result;
  }
}
