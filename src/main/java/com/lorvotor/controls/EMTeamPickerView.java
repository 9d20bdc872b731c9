/*
 * Shows a scrollable list of teams, optionally led by the user's own file entry, that the user can
 * check in single- or multi-select mode and then apply. The constructor builds the grid, the
 * button area and the data-source helper, and registers for user-file notifications. Each
 * notification rebuilds the rows. Check changes update `_checkedTeams`, which the grid reads back
 * through `isCellChecked` and which `ensureButtonState` uses to enable or disable the buttons.
 * Apply hands the checked ids to the caller's block and closes the popup. `unload` drops the
 * notification registration.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMTeamPickerView extends CPViewBase implements CPPopupViewDelegate, CPContentPopupDynamicSizingViewDelegate, EMUserFileDelegate, CPCheckedItemStateDelegate{	
	
	/**
	 * Reused only to measure row heights, never added to the grid; created on first use.
	 */
	EMTeamPickerCardView _dummyCell;
	
	/**
	 * Set only when initial teams are given; while it stays null, `ensureButtonState` never
	 * touches the apply button.
	 */
	HashMap _orignallySelectedTeamIds;
	int _ph;
	private String _popupId;
	int _pw;
	private boolean _supportsDisablingApplyButton;
	ListBlock _applyBlock;
	boolean _isMultiSelect;
	boolean _includeUserFile;
	/**
	 * Used as a set of team ids: every value is an empty string and only the keys matter.
	 */
	HashMap _checkedTeams;
	
	CPGridView _gridView;
	CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
	CPButtonAreaView _buttonArea;
	CPIconButton _clearButton;
	CPIconButton _applyButton;
	
	String _regId;

	public EMTeamPickerView(boolean isMultiSelect, boolean includeUserFile, String applyButtonText, ListBlock applyBlock)
	{
		this._applyBlock = applyBlock;
		this._isMultiSelect = isMultiSelect;
		this._includeUserFile = includeUserFile;
		this._checkedTeams = new HashMap();
		this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		this._gridView = new CPGridView();
		this._gridView.rowSeparatorHeight = 0;
		this._gridView.rowSpacing = ThemeManager.theme().getPadding5();
		this._gridView.contentOffsetRight = this._gridView.contentOffsetLeft = ThemeManager.theme().getDisplayAreaPadding();
		this._gridView.gridBottomInset = ThemeManager.theme().getDisplayAreaPadding();
		this._gridView.headerHeight = 0;
		this.addView(this._gridView);
		// One column, whose cells are all built through `createCell` with the medium sizing guide.
		this._dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(null, new CreateNewCellBlock(){
			public CPGridViewCellBase invoke(String reuseIdentifier) {
				return EMTeamPickerView.this.createCell(EMTeamPickerView.this.getSizingGuideName(), reuseIdentifier);
			}
		}));
		// Row heights come from measuring the shared dummy cell against each row's data, so rows
		// can differ in height.
		this._dsh.rowHeightListener = new CPGridViewRowHeightBlock(){
			public int invoke(int rowIndex, int sectionIndex) {
				return EMTeamPickerView.this.resolveHeightForRow(rowIndex);
			}
		};
		this._gridView.setDataSource(this._dsh);
		this._buttonArea = new CPButtonAreaView();
		// The clear button exists only in multi-select mode, so `_clearButton` stays null
		// otherwise and `ensureButtonState` skips it.
		if (isMultiSelect)
		{
			this._clearButton = this._buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.clear), 
				new PointExecutionBlock(){
					public void invoke(int x, int y){
						// Swaps in a fresh empty map, then redraws the grid so every cell asks
						// `isCellChecked` again and shows unchecked.
						EMTeamPickerView.this._checkedTeams = new HashMap();
						EMTeamPickerView.this._gridView.updateData(true);
					}
				}, 
				CPIconButtonStyle.BORDERED);
		}
		if (applyButtonText == null)
			applyButtonText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.apply);
		this._applyButton = this._buttonArea.addCenterButton(null, applyButtonText, 
			new PointExecutionBlock(){ 
				public void invoke(int x, int y){
					EMTeamPickerView.this.applyButtonClicked();
				}
			}, 
			CPIconButtonStyle.ACCENT);
		
		this.addView(this._buttonArea);

		// The generated id keys this view's notification registration; `unload` passes the same id
		// to unregister.
		this._regId = NativeStringUtility.generateUID();
		EMUserFileManager.registerUserFileNotifications(this._regId, this);
	}

	private void applyButtonClicked()
	{
		// The block gets the checked ids even when the list is empty; closing happens whether or
		// not a block was given.
		if (this._applyBlock != null)
			this._applyBlock.invoke(this.getSelectedTeamIds());
		this.close();
	}
	
	public void close()
	{
		CPPopupManager.closePopup(this.getPopupId(), true);
	}

	private String getSizingGuideName(){
		return CPTheme.itemGuideStyleMedium;
	}
	
	protected int resolveHeightForRow(int row) {
		// The dummy is built with reuse id "x", `true` and no delegate, unlike live cells, which
		// pass `!_isMultiSelect` and this view.
		if (this._dummyCell == null)
			this._dummyCell = new EMTeamPickerCardView(this.getSizingGuideName(), "x", true, null);
		this._dummyCell.setData(this._dsh.resolveDataObjectForRow(new CPCellPath(row, 0, 0)));
		return this._dummyCell.getCalculatedHeight();
	}
	
	protected EMTeamPickerCardView createCell(String string, String string2) {
		return new EMTeamPickerCardView(string, string2, !this._isMultiSelect, this);
	}

	@Override
	public void sizeChanged(int p0, int p1) {
		super.sizeChanged(p0, p1);
	
		int buttonPadding = ThemeManager.theme().getDisplayAreaPadding();
		int buttonHeight = this._buttonArea.getCalculatedHeight(p0);
		measureView(this._buttonArea, 0, p1 - buttonHeight, p0, buttonHeight, 1.0d);
		
		measureView(this._gridView, 0, buttonPadding, p0, p1 - buttonPadding - buttonHeight, 1.0d);  
	}
	
	public String setPopupId(String value) {
		this._popupId = value;
		return value;
	}
	
	public String getPopupId() {
		return this._popupId;
	}
	
	public ArrayList getSelectedTeamIds()
	{
		return NativeDictionaryUtility.getKeys(this._checkedTeams);
	}
	
	/**
	 * `_pw` is 0 until `contentPopupContainerSizeChanged` has run, so an early call tests a zero
	 * width.
	 */
	public CPPopupPosition getForcedPopupPosition() {
		if (ThemeManager.theme().isSmallArea(this._pw))
			return CPPopupPosition.MENU;
		else
			return CPPopupPosition.BELOW;
		}
	
	public void contentPopupContainerSizeChanged(int width, int height) {
		this._pw = width;
		this._ph = height;
	}
	
	/**
	 * Fixed preferred size of 360 by 710, scaled by screen density; the row count has no effect on
	 * it.
	 */
	public int getCalculatedHeight() {
		return NativeUIUtility.utility().densify(710);
	}
	
	public int getCalculatedWidth() {
		return NativeUIUtility.utility().densify(360);
	}

	/**
	 * Rebuilds the whole row list on each notification: the user file's id first when
	 * `_includeUserFile` is set, followed by the ordered teams. Existing check marks survive
	 * because they live in `_checkedTeams`, not in the rows.
	 */
	public void updatedUserFileReceived(EMUserFile userFile) {
		ArrayList source = new ArrayList();
		if (this._includeUserFile)
			source.add(userFile.getIdentifier());
		ArrayUtility.addToCPReadOnlyList(source, EMTeamManager.resolveOrderedTeamsList());
		this._dsh.setData(source);
		this._gridView.updateData(true);

		this.triggerSizeChanged();
	}
	
	public void unload() {
		super.unload();
		EMUserFileManager.unregisterUserFileNotifications(this._regId);
		this._gridView.unload();
	}

	public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell inCell, CPCheckedState value) {
		// The analytics event is sent on both checking and unchecking, but only for teams that are
		// not personal.
		if(!EMTeamManager.isPersonalTeam((String)inCell.getData()))
		{
			EMGoogleAnalyticsUtility.logScorecardEvent(EMGoogleAnalyticsConstants.categoryGeneral, EMGoogleAnalyticsConstants.actionSearchTeam, EMGoogleAnalyticsConstants.actionSearchTeam); 
		}
		
		if (value == CPCheckedState.CHECKED)
		{
			// In single-select mode, clearing before the put leaves exactly one id checked. The
			// grid refresh that follows redraws the previously checked cell as unchecked.
			if (!this._isMultiSelect)
				this._checkedTeams.clear();
			this._checkedTeams.put((String)inCell.getData(), "");
			if (!this._isMultiSelect)
				this._gridView.updateData(true);
		}
		else{
			NativeDictionaryUtility.removeValue(this._checkedTeams, (String)inCell.getData());
		}
		this.ensureButtonState();
	}

	public boolean setSupportsDisablingApplyButton(boolean supportsDisablingApplyButton)
	{
		this._supportsDisablingApplyButton = supportsDisablingApplyButton;
		return supportsDisablingApplyButton;
	}
	
	public boolean getSupportsDisablingApplyButton()
	{
		return this._supportsDisablingApplyButton;
	}
	
	/**
	 * Runs after each check change and after initial selection. The clear button is enabled only
	 * while at least one team is checked.
	 */
	private void ensureButtonState()
	{
		// the apply button stays disabled until a team that was not originally selected gets checked,
		// so a change has to be made before it can be applied
		if (this._orignallySelectedTeamIds != null && this.getSupportsDisablingApplyButton())
		{
			ArrayList selectedTeamIds = NativeDictionaryUtility.getKeys(this._checkedTeams);
			boolean gotANewTeam = false;
			for (int i = 0; i < selectedTeamIds.size(); i++) {
				String teamId = (String)selectedTeamIds.get(i);
				if (NativeDictionaryUtility.containsKey(this._orignallySelectedTeamIds, teamId) == false)
				{
					gotANewTeam = true;
					break;
				}
			}
			if (gotANewTeam)
				this._applyButton.enable();
			else
				this._applyButton.disable();
		}
		if (this._clearButton != null)
		{
			if (this._checkedTeams.size() > 0)
				this._clearButton.enable();
			else
				this._clearButton.disable();
		}
	}
	
	public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell inCell) {
		return NativeDictionaryUtility.containsKey(this._checkedTeams, (String)inCell.getData()) ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED;
	}

	/**
	 * Passing null leaves `_orignallySelectedTeamIds` null, which turns off apply-button
	 * disabling. With a list, both maps get the same ids, so the first `ensureButtonState`
	 * disables apply when disabling is supported, because nothing new is checked yet.
	 */
	public void initializeSelectedTeams(ArrayList selectedTeams) {
		this._checkedTeams = new HashMap();
		if (selectedTeams != null){
			this._orignallySelectedTeamIds = new HashMap();
			for (int i = 0; i < selectedTeams.size(); i++) {
				String teamId = (String)selectedTeams.get(i);
				this._checkedTeams.put(teamId, "");
				this._orignallySelectedTeamIds.put(teamId, "");
			}
			this.ensureButtonState();
		}
		this._gridView.updateData(true);
	}
	
	/**
	 * Popup form: apply-button disabling is turned off, so apply stays usable. Returns the popup
	 * id from the popup manager.
	 */
	public static String showPopup(CPViewBase parentView, boolean isMultiSelect, boolean includeUserFile, String applyButtonText, ArrayList selectedTeams, ListBlock applyBlock)
	{
		EMTeamPickerView view = new EMTeamPickerView(isMultiSelect, includeUserFile, applyButtonText, applyBlock);
		view.setSupportsDisablingApplyButton(false);
		if (selectedTeams != null)
			view.initializeSelectedTeams(selectedTeams);
		return CPPopupManager.showContentPopup(parentView, parentView, view, -1, -1, CPPopupPosition.AUTO, null, null);
	}
	
	/**
	 * Modal form, shown over the root view: here apply stays disabled until a team outside the
	 * initial selection is checked.
	 */
	public static String showDialog(PathIcon headerIcon, String title, boolean isMultiSelect, boolean includeUserFile, String applyButtonText, ArrayList selectedTeams, ListBlock applyBlock)
	{
		EMTeamPickerView view = new EMTeamPickerView(isMultiSelect, includeUserFile, applyButtonText, applyBlock);
		view.setSupportsDisablingApplyButton(true);
		if (selectedTeams != null)
			view.initializeSelectedTeams(selectedTeams);
		return CPPopupManager.showModalDialogWithView(EMUtility.getRootView(), 
				view, 
				title, 
				headerIcon,  
				null, 
				true, 
				false);
	}

	public boolean canContentPopupBeFullScreen() {
		return false;
	}

	public void cleanupAfterPopupCloses() {}
	public void popupClosing() {}
	public void popupFinishedShowing() {}
}
