/*
 * Shows and edits one direction of a task's dependencies: what it waits on or, when _isSuccessor
 * is set, what it blocks. The EMTaskDependency items live in _dependencies, which feeds the grid
 * through _dsh. Each change invalidates _dsh, refreshes the grid and passes the whole list plus
 * the direction flag to the changed block. Editing is offered only when that block is non-null. In
 * that case cells get a remove action, and an add button or compact footer opens a task picker
 * whose selection is reconciled against the list. setIsCompact switches between a framed panel
 * with an icon header and a bare list with a footer row.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class SPEvoTasksDependencyList extends CPView 
{
	EMTaskPath _startingTaskPath;
	
	ListBoolBlock _dependenciesChangedBlock; // List<EMTaskDependency>, bool

	ArrayList _dependencies; // EMTaskDependency

	boolean _isSuccessor;

	PathIconView _headerIcon;
	CPLabel _header;
	CPLabel _subHeader;

	CPIconLabelButton _addTask;

	CPGridView _grid;
	CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
	
	/**
	 * Non-null only while the picker popup is open; unload uses it to close that popup.
	 */
	String _taskPickerPopupId;
	/**
	 * Id of the task being edited; it goes to the picker as a removed id and is never added as its
	 * own dependency.
	 */
	String _sourceTaskId;

	public SPEvoTasksDependencyList(EMTaskPath startingTaskPath, ArrayList dependencies, boolean isSuccessor,
		ListBoolBlock dependenciesChangedBlock, String sourceTaskId)
	{
		_sourceTaskId = sourceTaskId;
		
		_startingTaskPath = startingTaskPath;

		_dependenciesChangedBlock = dependenciesChangedBlock;

		setClipToBounds(true);

		_dependencies = new ArrayList();
		UIUtility.addRange(dependencies, _dependencies);

		_isSuccessor = isSuccessor;

		_headerIcon = new PathIconView();
		_headerIcon.outlineOnly = false;
		_headerIcon.setIcon(isSuccessor ? EMIcons.icons().getWarningAlertIcon() : EMIcons.icons().getWaitingClockIcon());

		addView(_headerIcon);

		CPTheme theme = ThemeManager.theme();

		_header = new CPLabel();
		_header.setText(NativeEMLocalizeUtil.localize(isSuccessor ? EMLocalizationKeys.blocking : EMLocalizationKeys.waitingOn));
		_header.setFont(theme.getFontSizeBody(), theme.getBoldFont());

		addView(_header);

		_subHeader = new CPLabel();
		_subHeader.setText(NativeEMLocalizeUtil.localize(isSuccessor ? 
				EMLocalizationKeys.blockingDescription : EMLocalizationKeys.waitingOnDescription));
		_subHeader.setFont(theme.getFontSizeSecondary(), theme.getRegularFont());
		_subHeader.setTextWrapping(true);

		addView(_subHeader);

		// The add button exists only when the starting path names a workspace that resolves to a
		// document, and it stays hidden without a changed block.
		if (_startingTaskPath != null && _startingTaskPath.workspaceId != null) // dep edit
		{
			EMWorkspaceBase workspace = ((EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(_startingTaskPath.workspaceId));
			
			if (workspace != null)
			{
				String plusString = NativeEMLocalizeUtil.localize(_isSuccessor ? EMLocalizationKeys.pickBlockingTasks : EMLocalizationKeys.pickWaitingOnTasks);

				_addTask = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD_LINK);
				_addTask.setIcon(UIPathIcons.icons().getPlusIcon());
				_addTask.setText(plusString);
				_addTask.setIsHidden(_dependenciesChangedBlock!=null?false:true);
				_addTask.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) {
					
					addClicked();
					
				} });

				addView(_addTask);
			}
		}
		
		_grid = new CPGridView();
		// Row height follows this view's medium item guide, which createCell and the footer also
		// use.
		_grid.rowHeight = ThemeManager.theme().resolveItemGuide(this.getSizingGuide()).getHeight();
		_grid.headerHeight = 0;
		_grid.rowSeparatorHeight = 0;
		_grid.rowSpacing = ThemeManager.theme().getPadding5();
		_grid.columnSpacing = ThemeManager.theme().getPadding5();
		
		addView(_grid);

		_dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(null, 
			new CreateNewCellBlock() { public CPGridViewCellBase invoke(String contentKey) {
				
				return createCell(contentKey);
				
			} }));

		_dsh.setData(_dependencies);
		_grid.setDataSource(_dsh);

		// Runs last because it uses _grid and _dsh; it applies the framed style and clears any
		// footer.
		this.setIsCompact(false);
	}

	private void addClicked()
	{
		ArrayList excludedIds = new ArrayList();

		for (int i = 0; i < _dependencies.size(); i++)
		{
			excludedIds.add(((EMTaskDependency)_dependencies.get(i)).getIdentifier());
		}

		String title = NativeEMLocalizeUtil.localize(_isSuccessor ? EMLocalizationKeys.pickBlockingTasks : EMLocalizationKeys.pickWaitingOnTasks);
		PathIcon icon = _isSuccessor ? EMIcons.icons().getWarningAlertIcon() : EMIcons.icons().getWaitingClockIcon();
		
		// The callback returns true for a task that exists but cannot be edited; an unknown id
		// returns false.
		ArrayList removedIds = new ArrayList();
		removedIds.add(_sourceTaskId);
		EMTeamListNavigationViewItemInfo itemInfo = new EMTeamListNavigationViewItemInfo(removedIds, new CancellableStringBlock() { public boolean invoke(String context) {
			
			EMTask task = EMTaskManager.getTask(context);
			
			return (task != null && !EMUserFileManager.canEdit(task));
			 
		} });

		SPEvoTaskPickerNavigationItem item = new SPEvoTaskPickerNavigationItem(icon, title, _startingTaskPath, 
			excludedIds, itemInfo, new ListBlock() { public void invoke(ArrayList context) {
				
				onPickerSelectionChanged(context);
				
		} });

		// The returned popup id is kept until the close notification clears it.
		_taskPickerPopupId = item.showLarge();

		CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_taskPickerPopupId, new ExecutionBlock() { public void invoke() {
			
			onTaskPickerPopupClosed();
			
		} });
	}

	private void onTaskPickerPopupClosed()
	{
		_taskPickerPopupId = null;
	}

	/**
	 * tasks is the picker's full selection of task ids, reconciled against the list: e.g. with A
	 * and B present and [B, C] picked, B is kept, C is added as a new dependency and A is removed.
	 */
	private void onPickerSelectionChanged(ArrayList tasks)
	{
		ArrayList dependencies = _dependencies;

		HashMap shouldRemove = new HashMap();
		ArrayList shouldAdd = new ArrayList();

		boolean dirty = false;

		// shouldRemove starts as every current dependency keyed by id; each picked id found there
		// is taken out, so whatever remains was deselected.
		for (int i = 0; i < dependencies.size(); i++)
		{
			EMTaskDependency td = (EMTaskDependency)dependencies.get(i);

			shouldRemove.put(td.getIdentifier(), td);
		}

		for (int iend = tasks.size(), i = 0; i < iend; i++)
		{
			String tid = (String)tasks.get(i);

			if (NativeDictionaryUtility.containsKey(shouldRemove, tid))
			{
				NativeDictionaryUtility.removeValue(shouldRemove, tid);
			}
			else
			{
				if (!tid.equals(_sourceTaskId)) // a task never depends on itself
				{
					EMTask t = EMTaskManager.getTask(tid);
					
					// Ids whose task cannot be found are skipped.
					if (t != null)
					{
						shouldAdd.add(new EMTaskDependency(tid, t.getName(), t.getIsComplete()));
					}
				}
			}
		}

		dirty |= shouldAdd.size() > 0;
		dirty |= shouldRemove.size() > 0;

		// Only a real change refreshes the grid, notifies the changed block and may log an
		// analytics event; the event fires only when something was added.
		if (dirty)
		{
			ArrayList toRemove = NativeDictionaryUtility.getKeys(shouldRemove);

			for (int i = 0; i < toRemove.size(); i++)
			{
				String key = (String)toRemove.get(i);

				// Removal is by the stored dependency object, so it matches the instance held in
				// _dependencies.
				_dependencies.remove(shouldRemove.get(key));
			}

			for (int i = 0; i < shouldAdd.size(); i++)
			{
				EMTaskDependency d = (EMTaskDependency)shouldAdd.get(i);

				_dependencies.add(d);
			}

			_dsh.invalidateData();
			_grid.updateData(true);
			_dependenciesChangedBlock.invoke(_dependencies, _isSuccessor);
			
			if (shouldAdd.size() > 0)
			{
				EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryTaskDependencies, EMGoogleAnalyticsConstants.actionAdded);
			}
		}
	}

	public ArrayList getDependencies()
	{
		return _dependencies;
	}

	public String getSizingGuide()
	{
		return CPTheme.itemGuideStyleMedium;
	}
	
	private CPGridViewCellBase createCell(String contentKey) 
	{
		// Without a changed block, cells get no remove action, which leaves the list read-only.
		ObjectBlock removeButtonBlock = null;

		if (_dependenciesChangedBlock != null)
		{
			removeButtonBlock = new ObjectBlock() { public void invoke(Object context) {
				
				onDeleteDependency((EMTaskDependency)context);
				
			} };
		}

		return new SPEvoTasksDependencyListViewCell(this.getSizingGuide(), contentKey, removeButtonBlock);
	}

	/**
	 * Follows the picker path: the same refresh and notification, with the dependency removed by
	 * object.
	 */
	private void onDeleteDependency(EMTaskDependency dep)
	{
		_dependencies.remove(dep);
		_dsh.invalidateData();
		_grid.updateData(true);
		_dependenciesChangedBlock.invoke(_dependencies, _isSuccessor);
	}
	
	private CPGridViewCellBase createSectionFooter(CPGridView grid, CPCellPath path)
	{
		// A cell with the "footer" identifier is reused when available; a new one calls addClicked
		// on tap and has no corners and a transparent background.
		CPGridViewButtonFooterCell result = (CPGridViewButtonFooterCell)grid.dequeueReusableCellWithIdentifier("footer");

		if (result == null)
		{
			String pickWaitingOnTasks = NativeEMLocalizeUtil.localize(_isSuccessor ? EMLocalizationKeys.pickBlockingTasks : EMLocalizationKeys.pickWaitingOnTasks);

			result = new CPGridViewButtonFooterCell(pickWaitingOnTasks, new ObjectBlock() { public void invoke(Object context) { addClicked(); } }, this.getSizingGuide(), "footer");
			result.setCornerRadius(0.0);
			result.setBackgroundColor(NativeColorUtility.convertIntToNativeColor(ColorUtility.getTransparentColor()));
		}

		return result;
	}
	
	boolean _isCompact;

	/**
	 * Compact mode drops the header icon, title, corners and background, and sets column spacing
	 * to 0. If an add button exists, it is hidden and, when changes can be reported, replaced by
	 * a footer row in the grid.
	 * `invalidateData` makes the footer change take effect.
	 */
	public void setIsCompact(boolean value)
	{
		_isCompact = value;

		_headerIcon.setIsHidden(value);
		_header.setIsHidden(value);

		this.setCornerRadius(value ? 0 : (ThemeManager.theme().getModalCornerRadius()));
		this.setBackgroundColor(value ? NativeColorUtility.convertIntToNativeColor(ColorUtility.getTransparentColor()) : 
			(ThemeManager.theme().getMainSecondaryBackgroundColor().getNative()));

		_grid.columnSpacing = value ? 0 : ThemeManager.theme().getPadding5();

		if (_addTask != null)
		{
			_addTask.setIsHidden(value || _dependenciesChangedBlock == null);
		}

		if (value && _addTask != null && _dependenciesChangedBlock != null)
		{
			_dsh.sectionFooterCellGenerator = new CreateCellBlock() { public CPGridViewCellBase invoke(CPGridView grid, CPCellPath path) {
				
				return createSectionFooter(grid, path);
				
			} };

			// The footer row is as tall as a dependency row.
			_grid.sectionFooterHeight = _grid.rowHeight;
		}
		else
		{
			_dsh.sectionFooterCellGenerator = null;

			_grid.sectionFooterHeight = 0;
		}

		_dsh.invalidateData();
	}

	public void unload()
	{
		super.unload();
		
		_grid.unload();
		
		// Closes a picker left open so that it does not outlive this view.
		if (! CPStringUtility.isNullOrEmpty(_taskPickerPopupId))
		{
			CPPopupManager.closePopup(_taskPickerPopupId, false);
		}
	}
		
	public void sizeChanged(int w, int h) 
	{
		super.sizeChanged(w, h);

		_header.calculateSizeToFit();
		_subHeader.calculateSizeToFit(w);

		if (_addTask != null)
		{
			_addTask.calculateSizeToFit();
		}

		CPTheme theme = ThemeManager.theme();

		// Non-compact mode insets everything by padding20 on each side; compact mode uses the full
		// width.
		int hShift = _isCompact ? 0 : theme.getPadding20();
		int headerWidth = w - (hShift * 2);
		int headerHeight = 0;

		if (_isCompact)
		{
			// Compact: the subheader, sized to the full width, sits one padding20 below the top,
			// and the grid starts padding20 minus padding5 below it; e.g. padding20 20, padding5 5
			// and subheader 30 give a header height of 65.
			int subHeaderHeight = _subHeader.getCalculatedHeight();
			int margin = theme.getPadding20();
			headerHeight = margin;

			measureView(_subHeader, hShift, headerHeight, headerWidth, subHeaderHeight, theme.getRestOpacity());

			headerHeight += subHeaderHeight + theme.getPadding20() - theme.getPadding5();
		}
		else
		{
			CPItemLayoutGuide ilg = theme.resolveItemGuide(CPTheme.itemGuideStyleLarge);
			int iSz = ilg.getButtonGuide().getIconSize(); 
			int iPad = ilg.getButtonGuide().getIconLabelPadding(); 
			int hMarg = iSz + iPad;
			int labelWidth = headerWidth - hMarg;

			_header.calculateSizeToFit(labelWidth);
			_subHeader.calculateSizeToFit(labelWidth);

			int headerMeatHeight = _header.getCalculatedHeight();
			int subMeatHeight = _subHeader.getCalculatedHeight();

			// Non-compact: a fixed header band in which the title and subheader are centred
			// together as one block beside the icon; e.g. a band of 59, title 20 and subheader 16
			// put the title at 29 - 18 = 11 and the subheader at 29 + 18 - 16 = 31.
			headerHeight = NativeUIUtility.utility().densify(59);

			measureView(_headerIcon, hShift, (headerHeight / 2) - (iSz / 2), iSz, iSz);
			measureView(_header, hShift + hMarg, (headerHeight / 2) - ((headerMeatHeight+subMeatHeight)/2), labelWidth, headerMeatHeight, 1.0);
			measureView(_subHeader, hShift + hMarg, (headerHeight / 2) + ((headerMeatHeight + subMeatHeight) / 2) - subMeatHeight, labelWidth, subMeatHeight, theme.getRestOpacity());
		}

		int footerToReserve = 0;

		if (_addTask != null && !_addTask.getIsHidden())
		{
			int theFooterHeight = _addTask.getCalculatedHeight();
			int actualPlusWidth = Math.min(w, _addTask.getCalculatedWidth());
			int plusX = 0;

			if (!_isCompact)
			{ 
				plusX = (headerWidth / 2) - (actualPlusWidth / 2); 
			}

			// The y reduces to h minus the button height, so the button sits at the bottom; it is
			// centred in the header width unless compact and is never wider than w.
			measureView(_addTask, hShift + plusX, headerHeight + (h - headerHeight) - theFooterHeight, actualPlusWidth, theFooterHeight); 

			footerToReserve = theFooterHeight;
		}

		// The grid fills what is left between the header and any space reserved for the add
		// button; in compact mode the add action lives inside the grid as a footer instead.
		int gridH = h - headerHeight - footerToReserve;

		measureView(_grid, hShift, headerHeight, headerWidth, gridH);
	}
}
