/*
 * Edits a workspace's time-tracking settings on a working copy cloned from the stored document,
 * leaving the stored workspace untouched until the update button saves. Each edit handler (work
 * hours, work days, display units, match-org toggle) writes into the clone's settings and then
 * calls ensureButtonStateAndUpdateUI. That method enables the update button when the settings
 * report dirty and refreshes the cells. With match-org on and an org id known, the cells are
 * disabled and show the org's settings instead of the clone's. Saving pushes the clone through the
 * manager for its doc type; on success the clone is unloaded and replaced by a fresh clone of the
 * stored document.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMTimeTrackingWorkspaceBaseSettingsView extends EMPrimaryNavigationViewBase
{
	public EMTimeTrackingWorkspaceBaseSettingsView(EMPrimaryNavigationViewItem viewItem, String workspaceId)
	{
		super(viewItem);

		_workspaceId = workspaceId;

		// Working copy that every handler edits; saveChanges is the path that sends it to the
		// document manager.
		_clone = (EMWorkspaceBase)((EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(getContextId(), _workspaceId)).cloneObject(false);

		_cells = new ArrayList();
		_scrollView = new CPScrollView(getContextId());
		_scrollView.setPinchGestureEnabled(false);
		this.addView(_scrollView);

		_container = new CPViewBase(getContextId());
		_container.setBackgroundColor(this.getCurrentTheme().getMainBackgroundColor().getNative());
		_scrollView.addView(_container);

		// A null org id means no match-org toggle is built and the org branch of
		// ensureButtonStateAndUpdateUI never runs.
		_orgId = EMUserFile.resolveOrgId(getContextId());

		if(_orgId != null)
		{
			boolean isOrg = DocumentLink.isOrg(EMManager.docTypeForDocId(this.getContextId(), _workspaceId));

			//If we are looking at an org, matching settings with itself makes no sense
			if(!isOrg)
			{
				_matchOrgCell = new EMGeneralSettingsToggleSystemThemeCell(getContextId(), "org", NativeEMLocalizeUtil.localize(EMLocalizationKeys.matchOrgSettings), new ExecutionBoolBlock()
				{
					public void invoke(boolean value)
					{
						EMTimeTrackingWorkspaceBaseSettingsView.this.matchOrgSettingsChanged(value);
					}}
				);
				this.addCell(_matchOrgCell);
			}
			else
			{
				//Erase the org id because this view doesn't care
				_orgId = null;
			}
		}

		CPGridViewItemSectionHeaderCell measurementHeader = new CPGridViewItemSectionHeaderCell(getContextId(), CPTheme.itemGuideStyleLarge, "sh1");
		measurementHeader.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.measurement));
		this.addCell(measurementHeader);

		_workHoursCell  = new EMTimeTrackingNumericSettingsCell(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.workHoursInDayLabel), NativeEMLocalizeUtil.localize(EMLocalizationKeys.hours).toLowerCase(), "hours");
		// The value the registered block returns is what the cell keeps, so the clamping in
		// workHoursChagned decides what the user sees.
		_workHoursCell.getNumericEditor().setShouldAutoRevertInvalidValid(true);
		_workHoursCell.registerValueChanged(new UpdateValueBlock()
		{
			public double invoke(double value)
			{
				return EMTimeTrackingWorkspaceBaseSettingsView.this.workHoursChagned(value);
			}
		});
		this.addCell(_workHoursCell);

		_workDaysCell  = new EMTimeTrackingNumericSettingsCell(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.workDaysInWeekLabel), NativeEMLocalizeUtil.localize(EMLocalizationKeys.days).toLowerCase(), "days");
		_workDaysCell.getNumericEditor().setShouldAutoRevertInvalidValid(true);
		_workDaysCell.registerValueChanged(new UpdateValueBlock()
		{
			public double invoke(double value)
			{
				return EMTimeTrackingWorkspaceBaseSettingsView.this.workDaysChagned(value);
			}
		});
		this.addCell(_workDaysCell);

		CPGridViewItemSectionHeaderCell customFieldHeader = new CPGridViewItemSectionHeaderCell(getContextId(), CPTheme.itemGuideStyleLarge, "sh2");
		customFieldHeader.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.customFieldTimeLabel));
		this.addCell(customFieldHeader);

		_unitsCell = new CPGridViewItemDropDownCell(getContextId(), CPTheme.itemGuideStyleLarge, "units");
		_unitsCell.setCornerRadius(0);
		// The drop-down button and a click anywhere on the cell both open the same unit list.
		_unitsCell.setDropDownButtonClickAction(new PointExecutionBlock()
		{
			public void invoke(int x, int y)
			{
				EMTimeTrackingWorkspaceBaseSettingsView.this.unitsClicked();
			}
		});
		_unitsCell.addClickHandler(new PointExecutionBlock()
		{
			public void invoke(int x, int y)
			{
				EMTimeTrackingWorkspaceBaseSettingsView.this.unitsClicked();
			}
		});
		_unitsCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.displayUnitsInLabel));
		this.addCell(_unitsCell);

		_buttonArea = new CPButtonAreaView(getContextId());
		this.addView(_buttonArea);

		_updateButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.update), new PointExecutionBlock()
		{
			public void invoke(int x, int y)
			{
				EMTimeTrackingWorkspaceBaseSettingsView.this.updateClicked();
			}
		}, CPIconButtonStyle.ACCENT);
		// Starts disabled; the ensureButtonStateAndUpdateUI call below sets the real state from
		// the clone's dirty flag.
		_updateButton.disable();

		// Fills the cells from the clone, or from the org when match-org is on, before the first
		// layout.
		this.ensureButtonStateAndUpdateUI();
	}

	/**
	 * Truncates toward zero, then caps at 24 hours, e.g. 25.7 becomes 25 and then 24, and 7.9
	 * becomes 7; no lower bound is applied here. The stored value is returned so the editor shows
	 * it.
	 */
	private int workHoursChagned(double value)
	{
		int intVal = (int)value;

		if(intVal > 24)
		{
			intVal = 24;
		}

		EMTimeTrackingSettingsData tts = _clone.getTimeTrackingSettings();
		tts.setWorkHoursPerDay(intVal);
		this.ensureButtonStateAndUpdateUI();
		return intVal;
	}

	/**
	 * Same truncation as workHoursChagned but capped at 7, e.g. 9.5 becomes 9 and then 7.
	 */
	private int workDaysChagned(double value)
	{
		int intVal = (int)value;

		EMTimeTrackingSettingsData tts = _clone.getTimeTrackingSettings();

		if(intVal > 7)
		{
			intVal = 7;
		}
		tts.setWorkDaysPerWeek(intVal);
		this.ensureButtonStateAndUpdateUI();
		return intVal;
	}

	/**
	 * Lists the two display units in a popup anchored to the cell's right button; picking one
	 * reaches unitsValSelected through the block built in createItemForUnit.
	 */
	private void unitsClicked()
	{
		ArrayList<CPPopupListItem> list = new ArrayList<CPPopupListItem>();
		list.add(createItemForUnit(EMTimeTrackingSettingsData.displayUnitsHoursAndMinutes));
		list.add(createItemForUnit(EMTimeTrackingSettingsData.displayUnitsDays));

		CPPopupManager.showList(_unitsCell.getRightButton(), _unitsCell.getRightButton(), list, CPPopupPosition.AUTO, null, null);
	}

	/**
	 * The label comes from the unit's display string, while the unit string itself is the item
	 * value; the callback casts its argument back to String and returns true.
	 */
	private CPPopupListItem createItemForUnit(String unit)
	{
		CPPopupListItem item = new CPPopupListItem(getContextId(), null, EMTimeTrackingSettingsData.resolveUnitStringDisplayValueForUnit(unit), unit, new CancellableObjectBlock()
		{
			public boolean invoke(Object unit)
			{
				EMTimeTrackingWorkspaceBaseSettingsView.this.unitsValSelected((String)unit);
				return true;
			}
		});
		return item;
	}

	private void unitsValSelected(String unit)
	{
		EMTimeTrackingSettingsData tts = _clone.getTimeTrackingSettings();
		tts.setDisplayUnits(unit);
		this.ensureButtonStateAndUpdateUI();
	}

	/**
	 * _cells keeps insertion order, and sizeChanged stacks cells top to bottom in that order, so
	 * the call order in the constructor is the visual order.
	 */
	private void addCell(CPGridViewCellBase cell)
	{
		_cells.add(cell);
		this.addView(cell);
	}

	private void matchOrgSettingsChanged(boolean val)
	{
		EMTimeTrackingSettingsData settings = _clone.getTimeTrackingSettings();
		settings.setMatchOrg(val);
		this.ensureButtonStateAndUpdateUI();
	}

	private void updateClicked()
	{
		this.saveChanges(null, null);
	}

	/**
	 * Run after every edit and after a save; hasChanges depends on the button state it sets.
	 */
	private void ensureButtonStateAndUpdateUI()
	{
		EMTimeTrackingSettingsData tts = _clone.getTimeTrackingSettings();

		if(tts.getIsDirty())
		{
			_updateButton.enable();
		}
		else
		{
			_updateButton.disable();
		}

		if(_matchOrgCell != null)
		{
			_matchOrgCell.setValue(tts.getMatchOrg());
		}

		// If the org document cannot be loaded, nothing below runs, so the cells keep their
		// previous enabled state and values.
		if(tts.getMatchOrg() && _orgId != null)
		{
			EMOrg org = (EMOrg)EMManager.getDocumentByIdWithSuffix(this.getContextId(), _orgId);

			if(org != null)
			{
				_workHoursCell.disable();
				_workDaysCell.disable();
				_unitsCell.disable();

				this.updateUIWithSettings(org.getTimeTrackingSettings());
			}
		}
		else
		{
			_workHoursCell.enable();
			_workDaysCell.enable();
			_unitsCell.enable();

			this.updateUIWithSettings(tts);
		}

		// The unit text on the right button may have changed, so layout is redone.
		this.triggerSizeChanged();
	}

	private void updateUIWithSettings(EMTimeTrackingSettingsData data)
	{
		_workDaysCell.setNumber(data.getWorkDaysPerWeek());
		_workHoursCell.setNumber(data.getWorkHoursPerDay());

		_unitsCell.markViewAsNeedSizeChanged();
		_unitsCell.getRightButton().setText(data.resolveUnitDisplayValue());
	}

	/**
	 * Reads the update button rather than the clone, so it is only accurate if
	 * ensureButtonStateAndUpdateUI ran after the last edit.
	 */
	@Override
	public boolean hasChanges()
	{
		return !_updateButton.isDisabled();
	}

	@Override
	public boolean saveChanges(final ExecutionBlock success, final CloudErrorBlock failure)
	{
		// Hidden again in finishedSaving or failedToSave, whichever callback the manager invokes.
		ProgressHelper.showProgress(this);

		EMLinkedDocumentManager mgr = EMManager.managerForDocType(this.getContextId(), _clone.getDocType());

		mgr.updateDocument(_clone, null, true, new ExecutionBlock()
		{
			public void invoke()
			{
				EMTimeTrackingWorkspaceBaseSettingsView.this.finishedSaving(success);
			}
		}, new CloudErrorBlock()
		{
			public void invoke(CloudError f)
			{
				EMTimeTrackingWorkspaceBaseSettingsView.this.failedToSave(f, failure);
			}
		});

		// The result comes from the base class, not from the outcome of updateDocument.
		return super.saveChanges(success, failure);
	}

	private void finishedSaving(ExecutionBlock success)
	{
		ProgressHelper.hideProgress(this, false);

		// Re-reads the stored document by the clone's identifier so a fresh clone, rather than the
		// edited one, drives the button state afterwards.
		EMWorkspaceBase wb = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(this.getContextId(), _clone.getIdentifier());

		_clone.unload();
		_clone = (EMWorkspaceBase)wb.cloneObject(false);
		this.ensureButtonStateAndUpdateUI();

		if(success != null)
		{
			success.invoke();
		}
	}

	/**
	 * The edited clone is kept, so the user's values stay in place for another update attempt.
	 */
	private void failedToSave(CloudError f, CloudErrorBlock failure)
	{
		ProgressHelper.hideProgress(this, false);

		if(failure != null)
		{
			failure.invoke(f);
		}
	}

	/**
	 * The button area is pinned to the bottom and the scroll view fills the rest. Cells stack at
	 * the theme's large item height plus one border width each; e.g. 6 cells of height 44 with
	 * border 1 give y = 270. Content height is at least the visible area above the buttons.
	 */
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		int contentHeight = 0;
		int buttonAreaHeight = _buttonArea.getCalculatedHeight(width);
		this.measureView(_buttonArea, 0, height - buttonAreaHeight, width, buttonAreaHeight, 1f);
		contentHeight+= buttonAreaHeight;

		this.measureView(_scrollView, 0, 0, width, height - buttonAreaHeight);

		int cellHeight = this.getCurrentTheme().resolveItemGuide(CPTheme.itemGuideStyleLarge).getHeight();

		int y = 0;
		for(int i = 0; i < _cells.size(); i++)
		{
			CPGridViewCellBase cell = (CPGridViewCellBase)_cells.get(i);
			_container.measureView(cell, 0, y, width, cellHeight, 1f);

			y += this.getCurrentTheme().getBorderWidth1() + cellHeight;
		}

		_scrollView.setContentSize(width, Math.max(y, height - contentHeight));
	}

	/**
	 * The null check lets unload run more than once without touching a released clone.
	 */
	@Override
	public void unload()
	{
		super.unload();

		if(_clone != null)
		{
			_clone.unload();
			_clone = null;
		}
	}

	/**
	 * Replaced after each successful save and released in unload.
	 */
	EMWorkspaceBase _clone;
	/**
	 * Null when no org resolves or when the edited workspace is itself an org.
	 */
	String _orgId;
	ArrayList _cells;

	String _workspaceId;

	CPScrollView _scrollView;
	CPViewBase _container;

	EMGeneralSettingsToggleSystemThemeCell _matchOrgCell;
	CPGridViewItemDropDownCell _unitsCell;

	EMTimeTrackingNumericSettingsCell _workHoursCell;
	EMTimeTrackingNumericSettingsCell _workDaysCell;

	CPButtonAreaView _buttonArea;
	CPIconButton _updateButton;
}
