/*
 * A search filter popup for a set of type filters and the current search text: showPicker builds
 * the popup view and shows it below the relative view, and closePicker closes it by the stored
 * popup id.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMFullSearchFilterPicker
{
  EMFullSearchItemFilterPopupView _contentView;
  EMPopupApplyClearButtonFooter _filterPopupButtonFooter;
  String _filterPopupId;
  CPViewBase _relativeView;
  CPViewBase _captureView;
  ArrayList _typeFilters;
  String _searchText;
  ExecutionBlock _dismissedBlock;

  public EMFullSearchFilterPicker(CPViewBase relativeView, CPViewBase captureView, ArrayList typeFilters, String searchText, ExecutionBlock dismissedBlock)
  {
    _relativeView = relativeView;
    _captureView = captureView;
    _typeFilters = typeFilters;
    _searchText = searchText;
    _dismissedBlock = dismissedBlock;
  }

  public void closePicker()
  {
    // Only an open popup is closed, and the id is cleared so a second call does nothing.
    if (!CPStringUtility.isNullOrEmpty(_filterPopupId))
    {
      CPPopupManager.closePopup(_filterPopupId, true);
      _filterPopupId = null;
    }
  }

  public void showPicker()
  {
    _contentView = new EMFullSearchItemFilterPopupView(_typeFilters, _dismissedBlock, _searchText);
    // 450 is density-scaled to device pixels; the height comes from the content view itself.
    int width = NativeUIUtility.utility().densify(450);
    int height = _contentView.getCalculatedHeight();
    // The returned id is what closePicker later uses; the dismissed block goes to the content
    // view, not to the popup manager.
    _filterPopupId = CPPopupManager.showContentPopup(_relativeView, _captureView, _contentView, width, height, CPPopupPosition.BELOW, null, null);
  }
}
