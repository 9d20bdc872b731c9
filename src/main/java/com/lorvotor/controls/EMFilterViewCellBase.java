/*
 * A filter row cell in a grid keeps the filter's doc type, scope, suggested team id and a
 * button-state callback, and reacts to edits made in its dropdowns. When a dropdown or value
 * changes, it updates the row's filter item. A change of field type instead builds a new item and
 * swaps it into the grid's data list. It then runs the callback, hands the item to the subclass's
 * onDataSet and asks for a new layout. On attach it reads a grouping status that sizeChanged uses
 * to show one divider at the top (1) or bottom (2), or none; subclasses must create _divider
 * first, because positionDivider uses it without a null check.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Base class for cell either in regular or small screen cell
 */
public abstract class EMFilterViewCellBase extends CPGridViewItemCheckBoxCell implements CPGridViewCellSetupDelegate
{
  protected CPViewBase _divider;
  /**
   * Grouping status as read by positionDivider: 0 and 3 hide the divider, 1 draws it near the top,
   * 2 near the bottom; set in onAttached and forced to 0 for items with no group id.
   */
  protected int _groupingStatus;
  String _filterDocType;
  EMFilterScope _scope;
  String _suggestedTeamId;

  /**
   * Runs after every dropdown or value selection; may be null, and both callers check for that.
   */
  protected ExecutionBlock _ensureButtonStateAction;

  @Override
  protected int getLeftEdgePadding()
  {
    return 0;
  }

  @Override
  protected int getIndentPadding()
  {
    return 0;
  }

  protected int getRightEdgePadding()
  {
    return 0;
  }

  @Override
  public boolean setIndent(boolean indent)
  {
    super.setIndent(indent);
    // Returns the argument, but getIndent below always reports false whatever was set.
    return indent;
  }

  public EMFilterViewCellBase(String itemStyle, String identifier, String suggestTeamId, String filterDocType, EMFilterScope scope, ExecutionBlock ensureButtonAction)
  {
    super(itemStyle, identifier);
    _filterDocType = filterDocType;
    _scope = scope;
    _suggestedTeamId = suggestTeamId;
    _ensureButtonStateAction = ensureButtonAction;

    CPTheme theme = ThemeManager.theme();
    // The returned container is ignored here; subclasses fetch it again to add their views.
    this.getContentContainer();
    this.setDisableBackgroundHighlights(true);
    this.setBackgroundColor(theme.getMainBackgroundColor().getNative());
    this.setEditMode(CPGridViewCheckBoxEditMode.CHECK_BOX_HIT_AREA);
  }

  protected CPTheme getTheme()
  {
    return ThemeManager.theme();
  }
  
  public String getSuggestedTeamId()
  {
    return _suggestedTeamId;
  }

  @Override
  public boolean getHasRightContent()
  {
    return super.getHasRightContent();
  }

  protected boolean getIsFirstDataItem()
  {
    // False while the cell has no path yet, so an unbound cell is never treated as the first row.
    return this.path != null && this.path.rowIndex == 0;
  }

  /**
   * The filter item in getData is changed in place for operator and logical operator. For field
   * type, a new item is made only when the type really differs, so picking the same type keeps the
   * existing item and its values.
   */
  public void onAfterDropDownItemSelected(EMFilterDropDownCell dropDown, String newValue)
  {
    EMFilterItemBase filterItem = (EMFilterItemBase) this.getData();

    switch (dropDown.getField())
    {
      case FIELD_TYPE:
        if (CPStringUtility.areStringsEqual(filterItem.getFieldType(), newValue) == false)
        {
          // The new item comes from the manager for this cell's doc type, with null as the second
          // argument, so values from the old item are not passed on.
          filterItem = EMManager.managerForDocType(_filterDocType).createFilterItemForType(newValue, null);
          changeFilterItem(filterItem);
        }
        break;
      case OPERATOR:
        filterItem.setOperator(newValue);
        break;
      case LOGICAL_OPERATOR:
        filterItem.setLogicalOperator(newValue);
        break;
    }

    if (_ensureButtonStateAction != null)
    {
      _ensureButtonStateAction.invoke();
    }

    // Gets the replacement item when the field type changed, otherwise the same item that was
    // edited in place.
    this.onDataSet(filterItem);

    this.triggerSizeChanged();
  }

  protected String getFilterDocType()
  {
    return _filterDocType;
  }

  protected EMFilterScope getScope()
  {
    return _scope;
  }

  public void onAfterValueSelected(EMFilterDropDownCell dropdown)
  {
    EMFilterItemBase filterItem = (EMFilterItemBase) this.getData();
    // Some filter items ask for their operator to go back to its default whenever their value
    // changes.
    if (filterItem.getResetOperatorOnValueChanged())
    {
      filterItem.resetOperator();
    }

    if (_ensureButtonStateAction != null)
    {
      _ensureButtonStateAction.invoke();
    }

    this.onDataSet(filterItem);

    this.triggerSizeChanged();
  }

  @Override
  public boolean getIndent()
  {
    return false;
  }
  
  @Override
  public void onAttached()
  {
    super.onAttached();
    EMFilterItemBase filterItem = (EMFilterItemBase) this.getData();

    if (filterItem.getGroupId() != null)
    {
      // find out what our groupstatus 
      _groupingStatus = EMAdvancedFilterView.getGroupingStatus(this);
    }
    else
    {
      _groupingStatus = 0;
    }
    // The returned data is not used; only the following size change has an effect.
    this.gridView.getDataSource().getData();
    // Re-layout so the divider and the subclass padding follow the new grouping status.
    this.triggerSizeChanged();
  }

  @Override
  public void sizeChanged(int width, int height)
  {
    super.sizeChanged(width, height);

    positionDivider(width, height);
  }

  private void positionDivider(int width, int height)
  {
    CPTheme theme = ThemeManager.theme();

    _divider.setIsHidden(true);

    // One density-scaled pixel, so the line stays thin on every screen density.
    int dividerThickness = NativeUIUtility.utility().densify(1);
    int padding = theme.getPadding5();

    switch (_groupingStatus)
    {
      case 0:
        break;
      case 1:
        // top divider only
        _divider.setIsHidden(false);
        measureView(_divider, theme.getPadding10(), padding, width - theme.getPadding10(), dividerThickness);
        break;
      case 2:
        // bottom divider only
        _divider.setIsHidden(false);
        measureView(_divider, theme.getPadding10(), height - padding, width - theme.getPadding10(), dividerThickness);
        break;
      case 3:
        break;
    }
  }

  /**
   * The grid's data list is the source of truth, so the new item must replace the old one there as
   * well as in the cell.
   */
  protected void changeFilterItem(EMFilterItemBase filterItem)
  {
    EMFilterItemBase oldItem = (EMFilterItemBase) this.getData();

    ArrayList data = this.gridView.getDataSource().getData();
    // Compared by identity: if the row at this index no longer holds the cell's own item, nothing
    // is changed and only a debug failure is reported.
    if (data.get(this.path.rowIndex) != oldItem)
    {
      EMAdvancedFilterView.debugFail("Can't locate the correct EMFilterItemBase here.");
      return;
    }

    data.set(this.path.rowIndex, filterItem);

    this.setData(filterItem);

    // Refreshes the grid from the edited data list; the false argument is passed straight through.
    this.gridView.updateData(false);
  }

  public abstract void onDataSet(EMFilterItemBase item);

  protected abstract void onCellClicked(CPGridViewCellBase cell);

  @Override
  protected boolean getSupportsHighlightBackgroundView()
  {
    return false;
  }

  @Override
  public void cellClicked(CPGridViewCellBase cell)
  {
    this.onCellClicked(cell);
  }

  @Override
  public void cellDataSet(CPGridViewCellBase cell)
  {
  }

  @Override
  public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
  {
    // Returns null, so these cells supply no overflow items.
    return null;
  }

  @Override
  public boolean getHasCenterContentArea()
  {
    return true;
  }
}
