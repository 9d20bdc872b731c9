/*
 * Settings row with a status word at its right edge. The word is "not checked" until isReady, then
 * "accessible" in the success colour when running, or "inaccessible" in the warning colour. A
 * round warning dot appears only in that last case. textLabelAreaChanged places the label and dot
 * from the right and returns where the title area must end.
 */
package com.lorvotor.controls;

public class EMSystemStatusCell extends EMSettingsCellBase {
	public EMSystemStatusCell(String title, boolean isReady, boolean isRunning, String detail){
		super(null,title, detail);
		_isReady = isReady;
		_isRunning = isRunning;
		
		CPThemeColorSet statusColor = ThemeManager.theme().getWarningColor();
		CPThemeColorSet textColor = ThemeManager.theme().getSuccessColor();
		
		_statusIcon = new CPView();
		_statusIcon.setBackgroundColor(statusColor.getNative());
		// Hidden unless ready and not running, the same test textLabelAreaChanged uses before
		// placing it.
		_statusIcon.setIsHidden(!_isReady || _isRunning);
		addView(_statusIcon);
		
		_statusLabel = new CPLabel();
		_statusLabel.setTextWrapping(false);
		
		_statusLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		_statusLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		
		
		String statusText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.notChecked);
		if (isReady){
			if (isRunning){
				statusText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.accessible);
				_statusLabel.setTextColor(textColor.getNative());
			}else{
				statusText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.inaccessible);
				_statusLabel.setTextColor(statusColor.getNative());
			}
		}
		_statusLabel.setText(statusText);
		addView(_statusLabel);
		
	}
	CPView _statusIcon;
	CPLabel _statusLabel;
	boolean _isReady;
	boolean _isRunning;

	@Override
	protected int textLabelAreaChanged(int startX, int startY, int width, int height) {
		
		int padding = ThemeManager.theme().getPadding10();
		
		_statusLabel.calculateSizeToFit();
		
		int labelWidth = _statusLabel.getCalculatedWidth();
		int labelHeight = _statusLabel.getCalculatedHeight();
		
		// Positions are relative to startX, which is added only when placing views. For example,
		// width 300, label 80 and padding 10 give x = 210.
		int x = width - labelWidth - padding;
		
		
		getContentContainer().measureView(_statusLabel, startX + x, height/2 - labelHeight/2, labelWidth, labelHeight, 1.0);
		
		if (_isReady && !_isRunning)
		{
			// The dot is half the badge size and sits one padding5 to the left of the label. A
			// corner radius of half its size makes it round, so a badge of 20 and padding5 of 5
			// move x from 210 to 195.
			int statusIconSize = ThemeManager.theme().getBadgeSize()/2;
			x -= statusIconSize + ThemeManager.theme().getPadding5();
			_statusIcon.setCornerRadius(statusIconSize/2.0);
			
			getContentContainer().measureView(_statusIcon, startX + x, height/2 - statusIconSize/2, statusIconSize, statusIconSize, 1.0);
		}
		
		// The returned x leaves one more padding before the status items, so 195 becomes 185. It
		// is still relative to startX.
		x -= padding;
		
		return x;
	}
}
