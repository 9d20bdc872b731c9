/*
 * Onboarding page that asks the user to pick main objectives from a shuffled grid of four check
 * cells, at most two columns wide, each carrying a localization key as its data. Checking or
 * unchecking a cell updates _checkedCount and onboardingInfo.mainObjectives together, and the Next
 * button is enabled while the count is above zero. When leaving the page, beforeNextPage derives
 * the analytics-role flag, records one analytics event listing the chosen objectives, saves the
 * flag to the user file and finally runs the callback given to the constructor.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoMainObjectivesPageView extends SPEvoGridBasedViewBase {
	// region private members

	int _checkedCount = 0;
	/**
	 * Invoked at the end of beforeNextPage, after the user file is saved; may be null.
	 */
	ExecutionBlock _callback;

	// endregion

	// region public properties
	@Override
	public boolean getHasBackButton() {
		return false;
	}

	@Override
	protected int getMaxNumberOfColumns() {
		return 2;
	}

	// endregion

	// region public methods
	public SPEvoMainObjectivesPageView(String context,
			EMOnboardingInfo onboardingInfo, ExecutionBlock callback,
			ExecutionBlock onNextClickCallback) {
		// The two nulls and onNextClickCallback go to the grid base class, while the separate
		// callback is kept here.
		super(context, onboardingInfo, null, null, onNextClickCallback);

		_callback = callback;
	}

	// region public overrides
	@Override
	public String getAnalyticsPageName() {
		return "Main Objectives";
	}

	// endregion

	// region internal methods
	@Override
	public boolean getShowEmilyView() {
		return true;
	}

	@Override
	public String getTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingObjectiveTitle);
	}

	@Override
	public String getMessage1() {
		return NativeEMLocalizeUtil
				.localize(EMLocalizationKeys.onboardingObjectiveMessage1);
	}

	@Override
	public String getMessage2() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingObjectiveMessage2);
	}

	@Override
	public String getHelpTitleText() {
		return "";
	}

	@Override
	public String getHelpMessageText() {
		return "";
	}

	@Override
	protected int getEmilyBubbleWidth() {
		return NativeUIUtility.utility().densify(400);
	}

	@Override
	protected int getMaxGridWidth() {
		return NativeUIUtility.utility().densify(525);
	}

	@Override
	protected int getTargetColumnWidth() {
		return NativeUIUtility.utility().densify(260);
	}

	@Override
	protected int getMultiColumnCellMaxHeight() {
		return NativeUIUtility.utility().densify(170);
	}

	@Override
	protected int getMultiColumnCellMinHeight() {
		return NativeUIUtility.utility().densify(100);
	}

	@Override
	protected int getSingleColumnCellHeight() {
		return NativeUIUtility.utility().densify(70);
	}

	@Override
	protected ArrayList resolveGridData() {
		// Grid data are localization keys, not display text; the same keys end up in
		// mainObjectives and drive the label and icon lookups.
		ArrayList<String> gridData = new ArrayList<String>();
		gridData.add(EMLocalizationKeys.onboardingObjectiveProjects);
		gridData.add(EMLocalizationKeys.onboardingObjectiveAnalytics);
		gridData.add(EMLocalizationKeys.onboardingObjectiveTeams);
		gridData.add(EMLocalizationKeys.onboardingObjectiveChat);

		// Shuffled each time the grid data is resolved, so the order of the four options can vary
		// between visits.
		ArrayUtility.shuffle(gridData);

		return gridData;
	}

	@Override
	protected CPGridViewCellBase createCell(String gridData) {
		CPGridViewCellBase cell = null;

		String text = gridData;

		SPEvoOnboardingGridCell mainCell = new SPEvoOnboardingGridCell(
				getContextId(), CPTheme.itemGuideStyleMedium, text,
				getSingleColumnCellHeight(), getCurrentTheme()
						.getFontSizeBody(), true);

		// This page receives the cell's checked-state and layout callbacks.
		mainCell.setCheckedStateDelegate(this);
		mainCell.setCellLayoutDelegate(this);

		cell = mainCell;

		return cell;
	}

	@Override
	public boolean getIsNextButtonEnabled() {
		return _checkedCount > 0;
	}

	@Override
	public void beforeNextPage() {
		super.beforeNextPage();
		// Reset first so a repeat visit recomputes the flag from the current selection.
		getOnboardingInfo().analyticsRole = false;

		// The flag is true only when analytics is the sole objective; analytics plus teams, for
		// example, leaves it false.
		if (getOnboardingInfo().mainObjectives.size() == 1
				&& CPStringUtility
						.areStringsEqual(
								(String) getOnboardingInfo().mainObjectives.get(0),
								EMLocalizationKeys.onboardingObjectiveAnalytics)) {
			getOnboardingInfo().analyticsRole = true;
		}

		if (getOnboardingInfo().mainObjectives.size() > 0) {
			// Labels are joined in list order, so a list holding the projects key and then the
			// chat key yields "1,4".
			String label = "";

			// register one event with all the selected labels, comma separated
			for (int index = 0; index < getOnboardingInfo().mainObjectives
					.size(); index++) {
				String objective = (String) getOnboardingInfo().mainObjectives
						.get(index);

				String userLabel = resolveGoogleAnalyticsObjectiveLabelForKey(objective);
				// Unknown keys map to null and are skipped, and a comma is added only before a
				// second or later label, so no leading or doubled comma appears.
				if (!CPStringUtility.isNullOrEmpty(userLabel)) {
					if (!CPStringUtility.isNullOrEmpty(label))
						label += ",";

					label += userLabel;
				}
			}

			registerOnboardingEvent(
					EMGoogleAnalyticsConstants.actionOnboardingSelectedMainObjective,
					label);

		}

		// With an empty selection the flag written here is false.
		updateUserFile(getOnboardingInfo().analyticsRole);

		// call the callback
		if (_callback != null) {
			_callback.invoke();
		}
	}

	/**
	 * Reads the user file for this context, sets the analytics flag and writes the file back
	 * through the manager.
	 */
	private void updateUserFile(boolean analyticsRole) {
		EMUserFile userFile = EMUserFileManager.getUserFile(getContextId());
		userFile.setAnalyticsUser(analyticsRole);

		EMUserFileManager.updateUserFile(userFile, true);
	}

	// returns a google analytics label based on the localization key
	// representing each objective
	private String resolveGoogleAnalyticsObjectiveLabelForKey(
			String objectiveLocalizedText) {

		// Maps each of the four objective keys to a fixed label from 1 to 4, and returns null for
		// an empty key or any other key.
		if (!CPStringUtility.isNullOrEmpty(objectiveLocalizedText)) {
			if (EMLocalizationKeys.onboardingObjectiveProjects
					.equals(objectiveLocalizedText)) {
				return "1";
			}

			if (EMLocalizationKeys.onboardingObjectiveAnalytics
					.equals(objectiveLocalizedText)) {
				return "2";
			}

			if (EMLocalizationKeys.onboardingObjectiveTeams
					.equals(objectiveLocalizedText)) {
				return "3";
			}

			if (EMLocalizationKeys.onboardingObjectiveChat
					.equals(objectiveLocalizedText)) {
				return "4";
			}
		}

		return null;
	}

	@Override
	protected void onboardingCellDataSet(CPGridViewCellBase onboardingCell) {
		// The cast requires every cell handed here to be a CPGridViewItemCheckBoxCell.
		CPGridViewItemCheckBoxCell cell = (CPGridViewItemCheckBoxCell) onboardingCell;
		String localizationKey = (String) onboardingCell.getData();

		// The label shows the localized text while the cell data stays the key.
		cell.getTextLabel().setText(
				NativeEMLocalizeUtil.localize(localizationKey));

		if (CPStringUtility.areStringsEqual(localizationKey,
				EMLocalizationKeys.onboardingObjectiveProjects)) {
			cell.setIcon(EMIcons.icons().getOnboardingProjectsIcon());
		} else if (CPStringUtility.areStringsEqual(localizationKey,
				EMLocalizationKeys.onboardingObjectiveAnalytics)) {
			cell.setIcon(EMIcons.icons().getOnboardingAnalyticsIcon());
		} else if (CPStringUtility.areStringsEqual(localizationKey,
				EMLocalizationKeys.onboardingObjectiveTeams)) {
			cell.setIcon(EMIcons.icons().getOnboardingTeamsIcon());
		} else if (CPStringUtility.areStringsEqual(localizationKey,
				EMLocalizationKeys.onboardingObjectiveChat)) {
			cell.setIcon(EMIcons.icons().getOnboardingChatIcon());
		}
	}

	@Override
	protected void onboardingCellCheckedStateChanged(
			CPGridViewItemCheckBoxCell cell, CPCheckedState state) {
		// States other than CHECKED and NOT_CHECKED change neither the count nor the list.
		if (state == CPCheckedState.CHECKED) {
			_checkedCount++;

			getOnboardingInfo().mainObjectives.add(cell.getData());
		} else if (state == CPCheckedState.NOT_CHECKED) {
			_checkedCount--;

			getOnboardingInfo().mainObjectives.remove(cell.getData());
		}
	}

	@Override
	protected CPCheckedState onboardingIsCellChecked(
			CPGridViewItemCheckBoxCell cell) {
		// Checked state is read from mainObjectives, so recreated cells reflect earlier choices.
		if (getOnboardingInfo().mainObjectives.contains(cell.getData()))
			return CPCheckedState.CHECKED;
		else
			return CPCheckedState.NOT_CHECKED;
	}

	// endregion
}
