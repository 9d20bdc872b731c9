/*
 * A profile settings screen that shows a completion label and progress bar in a strip above the
 * usual settings cells. The constructor builds both views and fills them through showProgress.
 * layoutContent places them in a fixed-height strip and hands the remaining area to the base
 * class. loadData builds the cell list and gives most editable cells a callback that re-runs
 * showProgress and logs an analytics event when the percentage reaches 100.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMProfileInformationView extends EMSettingsViewBase {
	CPLabel _progressLabel = new CPLabel();
	CPProgressBar _progressBar;
	
	public EMProfileInformationView(EMPrimaryNavigationViewItem navControllerItem) {
		super(navControllerItem);
		
		_progressLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		_progressLabel.setTextColor(ThemeManager.theme().getForegroundColorOverMainAtDisabled().getNative());
		
		this.addView(_progressLabel);
		
		_progressBar = new CPProgressBar();
		this.addView(_progressBar);
		
		// Filled once at construction so the strip shows the stored percentage before any edit.
		this.showProgress();
	}
	
	@Override
	public void layoutContent(int left, int top, int width, int height)
	{
		_progressLabel.calculateSizeToFit();
		int progressLabelWidth = _progressLabel.getCalculatedWidth();
		int progressLabelHeight = _progressLabel.getCalculatedHeight();
		
		int progressViewHeight = ThemeManager.theme().getPadding40();
		// The bar is 70% of the label's height, truncated by the cast; for example, a 20-pixel
		// label gives a 14-pixel bar.
		int progressBarHeight = (int)(progressLabelHeight * 0.7);
		
		int labelPaddingAmount = ThemeManager.theme().getPadding15();
		int progressBarPaddingAmount = ThemeManager.theme().getPadding30();
		
		int progressBarWidth = NativeUIUtility.utility().densify(150);
		
		//Layout the progress label
		int y = (progressViewHeight / 2) - (progressLabelHeight / 2);
		// y centres the label within the strip's height; for example, a 40-pixel strip and a
		// 20-pixel label give y = 10.
		measureView(_progressLabel, labelPaddingAmount, y, progressLabelWidth, progressLabelHeight);
		
		//Layout the progress bar
		y = (progressViewHeight / 2) - (progressBarHeight / 2);
		// The bar starts at the label's width plus the bar padding, so the gap after the label is
		// the bar padding minus the label padding.
		measureView(_progressBar, progressLabelWidth + progressBarPaddingAmount, y, progressBarWidth, progressBarHeight);
		
		//Layout the rest of content
		top += progressViewHeight;
		// The strip's height is taken off the content area so the base-class cells start below it.
		height -= progressViewHeight;
		
		super.layoutContent(left, top, width, height);
	}
	
	/**
	 * Returns the percentage so profileUpdated can test for completion; for example, 75 becomes
	 * "75%" and replaces "%@" in the localized text.
	 */
	private int showProgress()
	{
		int percent = EMUserFileManager.getProfileCompletePercentage();
		_progressBar.maxValue = 100;
		_progressBar.value = percent;
		
		String numberString = NativeStringUtility.convertNumberToString(percent);
		String percentText = numberString + "%";
		
		String labelText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.profilePercentComplete);
		labelText = NativeStringUtility.replace(labelText, "%@", percentText);
		
		_progressLabel.setText(labelText);
		_progressBar.render(false);
		
		return percent;
	}

	@Override
	protected ArrayList loadData() {
		ArrayList cells = new ArrayList();
		// The anonymous block keeps a reference to this view so it can reach the private
		// profileUpdated.
		final EMProfileInformationView selfHack = this;
		final ExecutionBlock profileUpdated = new ExecutionBlock() {
			@Override
			public void invoke() {
				selfHack.profileUpdated();
			}};
		
		cells.add(this.createHeaderCell("aboutMe", NativeEMLocalizeUtil.localize(EMLocalizationKeys.aboutMe)));
		// The name cell is built without the callback, so its edits do not refresh the progress
		// strip.
		cells.add(new EMTeamSettingsNameCell(this.getSizingGuide()));
		cells.add(new EMTeamSettingsTitleCell(this.getSizingGuide(), profileUpdated));
		cells.add(new EMTeamSettingsPhotoCell(this.getSizingGuide(), profileUpdated));
		cells.add(this.createHeaderCell("aboutMyOrg", NativeEMLocalizeUtil.localize(EMLocalizationKeys.aboutMyOrganization)));
		cells.add(new EMTeamSettingsIndustryCell(this.getSizingGuide(), profileUpdated));
		cells.add(new EMTeamSettingsDepartmentCell(this.getSizingGuide(), profileUpdated));
		
		return cells;
	}
	
	private void profileUpdated() {
		int percentComplete = this.showProgress();
		
		// This runs on every update that reads 100, not only the first time the profile becomes
		// complete.
		if (percentComplete == 100) {
			EMGoogleAnalyticsUtility.logScorecardEvent(EMGoogleAnalyticsConstants.categoryGeneral, EMGoogleAnalyticsConstants.actionProfileCompleted, EMGoogleAnalyticsConstants.actionProfileCompleted);
		}
	}
}
