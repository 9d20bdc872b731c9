/*
 * Settings row whose button shows the current zoom as a percentage, for example 1.1 as "110%", and
 * whose popup lists fixed zoom levels. Picking a level sets the ThemeManager zoom at once. On
 * close, the refresh block runs only if the zoom differs from the value captured when the popup
 * opened. The enable and disable methods and the opacity override match the theme picker, with
 * _currentTheme holding the percentage text.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMGeneralSettingsZoomLevelCell extends EMUserSettingsBaseCell {
	
	boolean _isDisabled;
	
	ExecutionBlock _refreshBlock;
	String _currentTheme;
	/**
	 * Zoom level captured when the popup opens; popupClosed compares against it.
	 */
	double _startZoomLevel;


	public EMGeneralSettingsZoomLevelCell(String sizingCode, ExecutionBlock refreshBlock) {
		super(sizingCode, "x");
		
		_refreshBlock = refreshBlock;
	}

	@Override
	protected String getTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.toolTipZoomLevel);
	}

	@Override
	protected String resolveButtonTitle() {
		double level = ThemeManager.getZoomLevel();
		// Rounded to zero decimals; for example, 0.95 becomes "95%".
		_currentTheme = NativeStringUtility.convertNumberToStringWithFormat(level * 100.0, 0) + "%";
		return _currentTheme;
	}
	
	public void enableThemePicker() {
		_isDisabled = false;
		this.setIsEditable(true);
		this.enable();
	}
	
	public void disableThemePicker() {
		_isDisabled = true;
		this.setIsEditable(false);
		this.disable();
	}
	
	@Override
	protected double getResolveRightButtonOpacity() {
		if (_isDisabled) {
			return this.resolveOpacity(ThemeManager.theme().getDisabledOpacity(), false);
		}
		else {
			return super.getResolveRightButtonOpacity();
		}
	}
	
	@Override
	protected void handleClick(int x, int y) {
		super.handleClick(x, y);
		
		if (!this.isDisabled()) {
			_startZoomLevel = ThemeManager.getZoomLevel();
			
			ArrayList<String> levels = new ArrayList<String>();
			
			// On touch devices the list is 120, 110 and 100 percent; otherwise 95 and 85 are
			// added, for five entries.
			levels.add("1.2");
			levels.add("1.1");
			levels.add("1");
			
			if (!PlatformInfo.getIsPrimaryInputTouch()) {
				// smaller levels only when the primary input is not touch
				levels.add(".95");
				levels.add(".85");
			}	
			
			ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();
			
			for (int i = 0; i < levels.size(); i++) {
				String key = levels.get(i);
				// Each string key is parsed for both the label and the selection check; the item
				// carries the string, and the block parses it again.
				double level = NativeStringUtility.parseNumber(key);
				String menuItem = NativeStringUtility.convertNumberToStringWithFormat(level * 100, 0) + "%";
				
				// Exact double comparison; if the current zoom is not one of the listed levels, no
				// item is marked.
				boolean isOn = level == _startZoomLevel;
				
				CPPopupListItem item = new CPPopupListItem(
						null, 0, menuItem, isOn, key, 
						
				    new CancellableObjectBlock() {
					
					@Override
					public boolean invoke(Object ob) {
						updateZoomLevel((String)ob);
						return true;
					}
				});				
				
				items.add(item);			
			}
        	
	        		
			
			CPPopupManager.showList(
					this.getRightButton(), items, new ExecutionBlock() {
				
				
					@Override
					public void invoke() {
						// refresh only if the zoom level has changed
						popupClosed();
					}
				});
		}
	}
	
	private void popupClosed() {
		// Choosing the level that was already set changes nothing, so no refresh runs.
		if (_startZoomLevel != ThemeManager.getZoomLevel()) {
			_refreshBlock.invoke();
		}		
	}
	
	/// applies the selected zoom level
	private void updateZoomLevel(final String level) {
		
		ThemeManager.setZoomLevel(NativeStringUtility.parseNumber(level));
	}

}
