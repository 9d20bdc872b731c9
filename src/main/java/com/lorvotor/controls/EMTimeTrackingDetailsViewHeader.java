/*
 * Lays out the top of the time-tracking details: a bold total-time row, an optional remaining-time
 * row and an optional time-progress row with a small progress bar. updateUI reads the values and
 * the hide flags from the field for one document, then triggers a size change. getCalculatedHeight
 * mirrors the row stacking that sizeChanged performs, with the same visibility checks. In each row
 * the value sits right-aligned at its natural width, and the caption takes the space to its left.
 */
package com.lorvotor.controls;

public class EMTimeTrackingDetailsViewHeader extends CPViewBase
{
	/**
	 * Read once per instance from the theme, after the superclass constructor has run.
	 */
	int _padding = this.getCurrentTheme().getDisplayAreaPadding();
	CPLabel _totaTimeLabel;
	CPLabel _totalTimeValueLabel;
	CPLabel _remainingTimeLabel;
	CPOverflowLabel _remainingTimeValueLabel;
	CPLabel _timeProgressLabel;
	EMTimeTrackingProgressView _progressBar;
	
	public EMTimeTrackingDetailsViewHeader(String contextId) //ctor
	{
		super(contextId);
		
		_totaTimeLabel = new CPLabel(contextId);
		_totaTimeLabel.setTextClipping(true);
		_totaTimeLabel.setFont(this.getCurrentTheme().getFontSizeH4(), this.getCurrentTheme().getBoldFont());
		_totaTimeLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.totalTimeTracked));
		this.addView(_totaTimeLabel);
		_totalTimeValueLabel = new CPLabel(contextId);
		_totalTimeValueLabel.setFont(this.getCurrentTheme().getFontSizeH4(), this.getCurrentTheme().getBoldFont());
		this.addView(_totalTimeValueLabel);
		
		
		_remainingTimeLabel = new CPLabel(contextId);
		_remainingTimeLabel.setTextClipping(true);
		_remainingTimeLabel.setFont(this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFont());
		_remainingTimeLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.remainingTime));
		this.addView(_remainingTimeLabel);
		_remainingTimeValueLabel = new CPOverflowLabel(contextId);
		_remainingTimeValueLabel.setFont(this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFont());
		this.addView(_remainingTimeValueLabel);
		
		
		_timeProgressLabel = new CPLabel(contextId);
		_timeProgressLabel.setTextClipping(true);
		_timeProgressLabel.setFont(this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFont());
		_timeProgressLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.timeProgress));
		this.addView(_timeProgressLabel);
		_progressBar = new EMTimeTrackingProgressView(this.getContextId(), CPTheme.buttonGuideStyleSmall);
		_progressBar.getSliderView().setUseThinTrack(true);
		_progressBar.getSliderView().setLabelPadding(0);
		_progressBar.disable();
		this.addView(_progressBar);
	}
	
	public void updateUI(EMDocumentTimeTrackingField field, EMLinkedDocument doc)
	{
		_totalTimeValueLabel.setText(field.resolveDisplayForDuration(null, doc));
		
		// The field's hide flags set the visibility here, and that visibility decides whether the
		// height and layout count the row.
		if (field.getHideRemainingField())
		{
			_remainingTimeLabel.setIsHidden(true);
			_remainingTimeValueLabel.setIsHidden(true);
		}
		else
		{
			_remainingTimeLabel.setIsHidden(false);
			_remainingTimeValueLabel.setIsHidden(false);
			field.updateRemainingTimetUI(_remainingTimeValueLabel, doc, true);
		}
		
		if (field.getHideTimeProgressField())
		{
			_timeProgressLabel.setIsHidden(true);
			_progressBar.setIsHidden(true);
		}
		else
		{
			_timeProgressLabel.setIsHidden(false);
			_progressBar.setIsHidden(false);
			_progressBar.updateUI(field, doc);
		}
		
		// Visibility may have changed, so the layout runs again.
		this.triggerSizeChanged();
	}
	
	public int getCalculatedHeight()
	{
		// Rows are measured from their captions: top padding, then the total row, then padding10
		// plus the remaining row if it is shown, then the taller of bar and caption if progress is
		// shown, and finally a closing padding10.
		int height = _padding;
		
		_totaTimeLabel.calculateSizeToFit();
		height += _totaTimeLabel.getCalculatedHeight();
		
		if (_remainingTimeLabel.getIsHidden() == false)
		{
			height += getCurrentTheme().getPadding10();
			_remainingTimeLabel.calculateSizeToFit();
			height += _remainingTimeLabel.getCalculatedHeight();
		}
		
		if (_timeProgressLabel.getIsHidden() == false)
		{
			_timeProgressLabel.calculateSizeToFit();
			
			int progressHeight = Math.max(_progressBar.getCalculatedHeight(), _timeProgressLabel.getCalculatedHeight());
			
			height += progressHeight;
		}
		
		height += getCurrentTheme().getPadding10();
		
		return height;
	}
	
	public void sizeChanged(int newWidth, int newHeight)
	{
		super.sizeChanged(newWidth, newHeight);
		
		int totalTimeTop = _padding;
		
		_totalTimeValueLabel.calculateSizeToFit();
		int ttvWidth = _totalTimeValueLabel.getCalculatedWidth();
		int ttvHeight = _totalTimeValueLabel.getCalculatedHeight();
		// The value is placed flush right inside the padding; for example, width 320, padding 16
		// and a 60 wide value give left 244, and the caption gets 228 from its left padding.
		int ttvLeft = (newWidth - (_padding + ttvWidth));
		measureView(_totalTimeValueLabel, ttvLeft, totalTimeTop, ttvWidth, ttvHeight, 1.0);
		
		_totaTimeLabel.calculateSizeToFit();
		int ttHeight = _totaTimeLabel.getCalculatedHeight();
		measureView(_totaTimeLabel, _padding, totalTimeTop, ttvLeft - _padding, ttHeight, 1.0);
		
		
		
		
		// The remaining row is always measured, but it only advances currentTop when visible, so a
		// hidden row takes no height.
		int currentTop = totalTimeTop + ttHeight;
		if (_remainingTimeLabel.getIsHidden() == false)
		{
			currentTop += getCurrentTheme().getPadding10();
		}
		
		
		_remainingTimeValueLabel.calculateSizeToFit();
		int rtvWidth = _remainingTimeValueLabel.getCalculatedWidth();
		int rtvHeight = _remainingTimeValueLabel.getCalculatedHeight();
		int rtvLeft = (newWidth - (_padding + rtvWidth));
		measureView(_remainingTimeValueLabel, rtvLeft, currentTop, rtvWidth, rtvHeight, 1.0);
		
		_remainingTimeLabel.calculateSizeToFit();
		int rtHeight = _remainingTimeLabel.getCalculatedHeight();
		measureView(_remainingTimeLabel, _padding, currentTop, rtvLeft - _padding, rtHeight, 1.0);
		
		if (_remainingTimeLabel.getIsHidden() == false)
		{
			currentTop += rtHeight;
		}
		
		
		_timeProgressLabel.calculateSizeToFit();
		int tpHeight = _timeProgressLabel.getCalculatedHeight();
		
		// The bar gets a fixed densified width, held in sliderHeight, and sits against the right
		// padding.
		int sliderHeight = NativeUIUtility.utility().densify(125);
		int pbHeight = _progressBar.getCalculatedHeight();
		int maxHeight = Math.max(tpHeight, pbHeight);
		int pbLeft = (newWidth - (_padding + sliderHeight));
		// Bar and caption are centred in a band as tall as the taller of the two; with a 20 high
		// caption and a 30 high bar, the bar sits at currentTop and the caption at currentTop + 5.
		measureView(_progressBar, pbLeft, currentTop + (maxHeight / 2) - (pbHeight / 2), sliderHeight, pbHeight, 1.0);
		
		measureView(_timeProgressLabel, _padding, currentTop + (maxHeight / 2) - (tpHeight / 2), pbLeft - _padding, tpHeight, 1.0);
	}
	public void unload()
	{
		super.unload();
	}
}
