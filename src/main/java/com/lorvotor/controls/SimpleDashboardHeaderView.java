/*
 * Shows a dashboard header: a title that is a read-only label in viewer mode and an editable text
 * box in edit mode, plus two right-aligned button panels, one for viewer mode and one for edit
 * mode. Every toolbar button is built by createButton, whose click handler passes a string action
 * id to actionInvoked. The add, overflow and boost actions open popups inside this class; the rest
 * go to the delegate's headerActionInvoked and are followed by a fresh layout. A set of boolean
 * flags, filled by the public setters, decides which buttons and overflow-menu entries appear.
 * Layout runs through layoutViews, both for measuring (cached by width in calculateHeightForWidth)
 * and for placing views (sizeChanged). It returns 0 until loadSubviews has created the title, and
 * its protected hooks return neutral values so subclasses can add side areas, a subtitle and boost
 * items.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.VisualizationAI;
import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;

public class SimpleDashboardHeaderView extends BaseDashboardHeaderView
{
	/**
	 * Created on the first showOverflowTooltip call and reused by later calls; unload stops it and
	 * drops the reference.
	 */
	private CPTimer _tooltipTimer;

	/**
	 * Stores the object that receives title, theme and action notifications, and returns that same
	 * value to the caller.
	 */
	public SimpleDashboardHeaderDelegate setDelegate(SimpleDashboardHeaderDelegate value)
	{
		_delegate = value;
		return value;

	}
	private SimpleDashboardHeaderDelegate _delegate;
	public SimpleDashboardHeaderDelegate getDelegate()
	{
		return _delegate;

	}

	/**
	 * Only hands the context id to the base view; buttons and title views are created later, in
	 * loadSubviews.
	 */
	public SimpleDashboardHeaderView(String contextId)
	{
		super(contextId);

	}

	// region Tooltips

	public void showOverflowTooltip(String title, int time)
	{
		// The tooltip goes on the edit-mode overflow button, not the viewer-only one. The timer
		// below clears and hides it after `time`, in whatever unit CPTimer.startAndFireOnce uses.
		this._overflowButton.setTooltip(title, null);
		this._overflowButton.showTooltip();

		if (this._tooltipTimer == null)
		{
			this._tooltipTimer = new CPTimer(getContextId());
		}

		this._tooltipTimer.startAndFireOnce(time, new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				SimpleDashboardHeaderView strongSelf = SimpleDashboardHeaderView.this;
				if (strongSelf == null)
				{
					return;
				}

				// Once the timer fires, removes the title set above as well as hiding the tooltip.
				strongSelf._overflowButton.setTooltip(null, null);
				strongSelf._overflowButton.hideTooltip();
			}
		});

	}

	@Override
	public void unload()
	{
		// Stopping the timer keeps its callback from touching the overflow button after unload.
		// Clearing the field makes the next showOverflowTooltip build a new timer.
		super.unload();

		if (this._tooltipTimer != null)
		{
			this._tooltipTimer.stop();
			this._tooltipTimer = null;
		}
	}

	// endregion

	// region Button creation and wiring

	public static String productivityBoostAction = "productivityBoost";
	/**
	 * Viewer-panel button. It is visible only while the menu is shown and resolveBoostPopupItems
	 * yields at least one item.
	 */
	private CPIconButton _boostButton;

	/**
	 * Each action string is passed to actionInvoked. The overflow, boost and add ids are handled
	 * inside this class; any other id is forwarded to the delegate.
	 */
	public static String overflowAction = "overflow";
	/**
	 * Overflow button in the edit panel (created with overflowEditModeAction). It is also the
	 * button whose tooltip showOverflowTooltip controls.
	 */
	private CPIconButton _overflowButton;
	/**
	 * Overflow button in the viewer panel (created with overflowAction); setShowMenu toggles its
	 * visibility.
	 */
	private CPIconButton _overflowButtonViewerOnly;

	public static String refreshAction = "refresh";
	private CPIconButton _refreshButton;

	/**
	 * These ids reach the delegate from overflow-menu entries, export submenu entries or add-menu
	 * entries, not from dedicated toolbar buttons.
	 */
	public static String autoLayoutAction = "autoLayout";
	public static String exportImageAction = "exportImage";
	public static String exportDashboardExcelAction = "exportDashboardExcel";
	public static String exportDashboardPowerPointAction = "exportDashboardPowerPoint";
	public static String exportDashboardPDFAction = "exportDashboardPDF";
	public static String exportDashboardAction = "exportDashboard";
	public static String addWidgetAction = "addWidget";
	public static String addTextBoxAction = "addTextBox";
	public static String addExternalWidgetAction = "addExternalWidget";
	public static String saveAsAction = "saveAs";
	public static String pasteWidgetAction = "pasteWidget";


	public CPIconButton getOverflowButton()
	{
		return this._overflowButton;
	}


	public void editButtonFocus(boolean turnOn)
	{
		// Both panels change focusability together, whichever one is currently shown.
		_editButtonPanel.setIsFocusable(turnOn);
		_viewerButtonPanel.setIsFocusable(turnOn);

	}

	// region Init stuff

	@Override
	protected void loadSubviews()
	{
		// Runs the base loading first, then builds every subview that applyTheme, the setters and
		// layoutViews later dereference.
		super.loadSubviews();

		// The title view takes two callbacks. The first receives an edited dashboard document
		// carrying both title and description; the second receives a plain title string. Both end
		// up in the delegate's headerTitleChanged.
		this._title = new DashboardEditableTitle(getContextId(), "", "", new ObjectBlock()
		{
			@Override
			public void invoke(Object dash)
			{
				editDashboardTitleAndDescription((IDashboardDocument)dash);
			}
		}, new ObjectBlock()
		{
			@Override
			public void invoke(Object title)
			{
				editDashboardTitle((String)title);
			}

		}, EMIcons.icons().getEditIcon(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.done), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getDoneColorlessIcon());
		this._title.setFont(getCurrentTheme().getFontSizeH2_5(), getCurrentTheme().getBoldFont());

		this._title.setIgnoreDisabledOpacity(true);
		// Starts read-only; isEditingChanged turns editing on while the header is in edit mode.
		this._title.canEdit(false);

		addView(this._title);

		// Edit-mode title field. The cell itself is disabled but its inner text view is
		// re-enabled, so text can still be typed while the cell keeps full opacity.
		this._titleTextBox = new CPGridViewItemTextBoxCell(getContextId(), CPTheme.itemGuideStyleLarge, "titleTextBox");
		this._titleTextBox.disable();
		this._titleTextBox.setIgnoreDisabledOpacity(true);
		this._titleTextBox.getTextView().enable();
		this._titleTextBox.setCustomLeftEdgePadding(getCurrentTheme().getPadding15());
		this._titleTextBox.setFont(getCurrentTheme().getBoldFont());
		this._titleTextBox.setOverrideFontSize(getCurrentTheme().getFontSizeH2_5());
		// Losing focus commits the typed text as the new title through titleUpdated.
		this._titleTextBox.registerLostFocus(new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				titleUpdated();
			}
		});
		addView(this._titleTextBox);

		this._viewerButtonPanel = new CPHorizontalElementsContainer(getContextId());
		addView(this._viewerButtonPanel);
		// Creates the viewer buttons (overflow, boost, edit, refresh) and the separator inside the
		// viewer panel.
		loadViewerButtons();

		this._editButtonPanel = new CPHorizontalElementsContainer(getContextId());
		// The edit panel starts hidden; isEditingChanged reveals it, and layoutViews then chooses
		// which panel is visible through position and opacity.
		this._editButtonPanel.setIsHidden(true);
		addView(this._editButtonPanel);

		this._undoButton = createButton(undoItemAction, EMIcons.icons().getUndoIcon());
		// Undo and redo start disabled until updateUndoRedoButtons enables them.
		this._undoButton.disable();
		this._editButtonPanel.addView(this._undoButton);

		this._redoButton = createButton(redoItemAction, EMIcons.icons().getRedoIcon());
		this._redoButton.disable();
		this._editButtonPanel.addView(this._redoButton);

		// Large-screen add control. Its main part fires addWidgetAction directly; its secondary
		// part opens the add menu anchored at the clicked view.
		this._addSplitButton = new CPIconLabelSplitButton(getContextId(), null);
		this._addSplitButton.setIcon(EMIcons.icons().getNewVisualizationIcon());
		this._addSplitButton.addMainActionHandler(new ObjectBlock()
		{
			@Override
			public void invoke(Object button)
			{
				actionInvoked(SimpleDashboardHeaderView.addWidgetAction);
			}
		});
		this._addSplitButton.addSecondaryActionHandler(new ObjectBlock()
		{
			@Override
			public void invoke(Object button)
			{
				addSplitButtonSecondaryActionClicked((CPViewBase)button);
			}
		});
		this._addSplitButton.setText(null);
		this._editButtonPanel.addView(this._addSplitButton);
		
		// Small-screen add control. addAction is intercepted in actionInvoked and opens the add
		// menu instead of reaching the delegate. layoutAddButton shows only one of this button and
		// the split button.
		this._addButton = createButton(addAction, EMIcons.icons().getPlusIcon(), CPIconButtonStyle.ACCENT);
		this._editButtonPanel.addView(this._addButton);

		this._overflowButton = createButton(overflowEditModeAction, EMIcons.icons().getOverflowIcon());
		this._editButtonPanel.addView(this._overflowButton);

		this._doneButton = createButton(doneAction, EMIcons.icons().getTickIcon());
		this._editButtonPanel.addView(this._doneButton);

		// Shares toggleEditAction with the viewer-mode edit button, so it leaves edit mode through
		// the same delegate path.
		this._closeButton = createButton(toggleEditAction, EMIcons.icons().getCloseIcon());
		this._editButtonPanel.addView(this._closeButton);

		this._closeButtonSeparatorView = createToolbarSeparatorView();
		this._editButtonPanel.addView(this._closeButtonSeparatorView);

		// Shown by layoutViews only in the empty edit state and only while the clipboard holds a
		// copied widget.
		this._pasteButton = createButton(pasteWidgetAction, EMIcons.icons().getCopyIcon());
		this._editButtonPanel.addView(this._pasteButton);

	}

	@Override
	public void refreshTitle()
	{
		// Re-reads both strings from the current dashboard and pushes them through
		// setTitleAndDescription.
		this.setTitleAndDescription(getDashboard().getTitle(), getDashboard().getDescriptionText());
	}

	public void setTitleAndDescription(String newTitle, String newDescription)
	{
		// When the description is editable, the title view gets a new, separate dashboard document
		// that holds only the title and description to edit; otherwise it gets null. Here
		// isEditableDescription returns false, so the null branch runs unless a subclass overrides
		// it.
		boolean canEditDescription = this.isEditableDescription();

		this._title.setTitle(newTitle);
		this._title.setEditDescription(canEditDescription);
		if (canEditDescription)
		{
			IDashboardDocument dash = RVUtility.utility(getContextId()).createNewDashboard();
			dash.setTitle(newTitle);
			dash.setDescriptionText(newDescription);
			this._title.setDashboard((DashboardDocument) dash);
		}
		else
		{
			this._title.setDashboard(null);
		}

		// Keeps the edit-mode text box in step with the label.
		this._titleTextBox.setText(newTitle);

		// Re-runs layout, because the title's width may have changed.
		this.updateHeaderButtons();
	}
	
	private void titleUpdated()
	{
		// Sends whatever text the box holds when it loses focus.
		this.editDashboardTitle(this._titleTextBox.getText());
	}

	private void editDashboardTitle(String newTitle)
	{
		// Only the title changes on this path; the description is re-read from the current
		// dashboard and passed unchanged.
		if (this.getDelegate() != null)
		{
			this.getDelegate().headerTitleChanged(newTitle, this.getDashboard().getDescriptionText());
		}
	}
	
	private void editDashboardTitleAndDescription(IDashboardDocument newDashboard)
	{
		// Both values are taken from the document the title view edited.
		if (this.getDelegate() != null)
		{
			this.getDelegate().headerTitleChanged(newDashboard.getTitle(), newDashboard.getDescriptionText());
		}
	}

	protected void editDashboardTitleAndDescription(String newTitle, String newDescription)
	{
		// String overload for subclasses that collect the title and description themselves.
		if (this.getDelegate() != null)
		{
			this.getDelegate().headerTitleChanged(newTitle, newDescription);
		}
	}

	@Override
	public void applyTheme(DashboardTheme theme)
	{
		super.applyTheme(theme);

		// color up the subviews
		this._title.setBackgroundColor(ColorUtility.convertToNative(theme.getWidgetBackgroundColor()));
		// Title and overflow/done buttons also take the widget background colour; the remaining
		// buttons only take the foreground colour.
		this._title.setTextColor(ColorUtility.convertToNative(theme.getForegroundColor()));

		this._titleTextBox.setBackgroundColor(ColorUtility.convertToNative(theme.getWidgetBackgroundColor()));
		this._titleTextBox.setColor(new CPThemeColorSet(theme.getForegroundColor()));


		this._overflowButtonViewerOnly.setColor(ColorUtility.convertToNative(theme.getForegroundColor()));
		this._overflowButtonViewerOnly.setBackgroundColor(ColorUtility.convertToNative(theme.getWidgetBackgroundColor()));

		this._refreshButton.setColor(ColorUtility.convertToNative(theme.getForegroundColor()));

		this._undoButton.setColor(ColorUtility.convertToNative(theme.getForegroundColor()));
		if (this._undoButton.isDisabled())
		{
			this._undoButton.disable(); // redo to update the color maps for the disabled state
		}

		this._redoButton.setColor(ColorUtility.convertToNative(theme.getForegroundColor()));
		// Same re-disable as for undo, so a disabled redo button picks up the new colour for its
		// disabled state.
		if (this._redoButton.isDisabled())
		{
			this._redoButton.disable();
		}

		this._overflowButton.setColor(ColorUtility.convertToNative(theme.getForegroundColor()));
		this._overflowButton.setBackgroundColor(ColorUtility.convertToNative(theme.getWidgetBackgroundColor()));

		this._doneButton.setColor(ColorUtility.convertToNative(theme.getForegroundColor()));
		this._doneButton.setBackgroundColor(ColorUtility.convertToNative(theme.getWidgetBackgroundColor()));

		this._closeButton.setColor(ColorUtility.convertToNative(theme.getForegroundColor()));
		this._pasteButton.setColor(ColorUtility.convertToNative(theme.getForegroundColor()));

	}

	public void setShowRefresh(boolean isVisible)
	{
		// The flag is read again by the overflow menu and by stripToolsForExport.
		this._showRefresh = isVisible;
		this._refreshButton.setIsHidden(!isVisible);
	}
	private boolean _showRefresh;

	public void setCanEdit(boolean canEdit)
	{
		// The flag also decides whether the viewer overflow menu offers an Edit entry, and is
		// re-applied by stripToolsForExport.
		this._canEdit = canEdit;
		this._editButton.setIsHidden(!canEdit);
	}
	private boolean _canEdit;

	public void setShowInteractions(boolean value)
	{
		this._showInteractions = value;

	}
	private boolean _showInteractions;

	public void setShowChangeTheme(boolean value)
	{
		// Read only when building the edit-mode overflow menu, to offer the theme picker.
		this._showChangeTheme = value;
	}
	private boolean _showChangeTheme;

	public void setShowExportImage(boolean value)
	{
		// The export entry appears in the overflow menu when any of the image, Excel, PowerPoint
		// or PDF flags is set. If only the dashboard-export flag is set, no export entry is
		// offered.
		this._showExportImage = value;
	}
	private boolean _showExportImage;

	public void setShowExportToExcel(boolean value)
	{
		this._showExportToExcel = value;
	}
	private boolean _showExportToExcel;

	public void setShowExportToPowerPoint(boolean value)
	{
		this._showExportPowerPoint = value;
	}
	private boolean _showExportPowerPoint;

	public void setShowExportToPDF(boolean value)
	{
		this._showExportPDF = value;
	}
	private boolean _showExportPDF;

	public void setShowExportToDashboard(boolean value)
	{
		// Controls only the dashboard entry inside the export submenu, not whether the export
		// entry itself appears.
		this._showExportDashboard = value;
	}
	private boolean _showExportDashboard;

	public void setShowMenu(boolean showMenu)
	{
		// The boost button stays hidden if either the menu is off or no boost items resolve.
		// supportsBoostButton rebuilds the item list on every call.
		this._showMenu = showMenu;
		this._overflowButtonViewerOnly.setIsHidden(!showMenu);

		this._boostButton.setIsHidden((!showMenu || !this.supportsBoostButton()));

	}
	private boolean _showMenu;

	public void setCanAdd(boolean canAdd)
	{
		// Hides both add controls at once; when the header is editing, the next layoutAddButton
		// re-decides which one shows based on screen size.
		this._canAdd = canAdd;

		this._addButton.setIsHidden(!canAdd);
		this._addSplitButton.setIsHidden(!canAdd);
	}
	private boolean _canAdd;

	public void setCanAddExternal(boolean canAddExternal)
	{
		// Read by showAddWidgetMenu to add the external-visualization entry.
		this._canAddExternal = canAddExternal;

	}
	private boolean _canAddExternal;

	public CPIconButton getDoneButton()
	{
		return this._doneButton;
	}

	@Override
	protected void dashboardChanged()
	{
		super.dashboardChanged();

		// A new dashboard refreshes the title, the editable copy and the layout.
		this.setTitleAndDescription(this.getDashboard().getTitle(), this.getDashboard().getDescriptionText());
	}

	@Override
	protected void isEditingChanged()
	{
		// Runs the base handling first so that _isEditing already holds the new mode when the
		// lines below read it.
		super.isEditingChanged();

		// Edit mode on a small screen adds a row above the title, so the cached height from
		// calculateHeightForWidth must be dropped.
		this.markLayoutNeeded();

		// Swaps the read-only label for the edit text box, or back.
		this._title.setIsHidden(this._isEditing);
		this._titleTextBox.setIsHidden(!this._isEditing);
		this._title.canEdit(this._isEditing);

		// Both panels stay unhidden; layoutViews separates them by position and by opacity 0 or 1.
		this._editButtonPanel.setIsHidden(false);
		this._viewerButtonPanel.setIsHidden(false);

	}

	public int getSmallSizeLimit()
	{
		// 500 units after density scaling. layoutViews treats any width at or below this value as
		// a small screen.
		return NativeUIUtility.utility().densify(500);

	}

	protected void loadViewerButtons()
	{
		// Panel order here does not matter for placement: layoutViewerButtons positions refresh,
		// boost, overflow, the separator and then edit, from left to right.
		this._overflowButtonViewerOnly = createButton(overflowAction, EMIcons.icons().getOverflowIcon());
		this._viewerButtonPanel.addView(this._overflowButtonViewerOnly);

		this._boostButton = createButton(productivityBoostAction, EMIcons.icons().getRocketColorIcon());
		this._viewerButtonPanel.addView(this._boostButton);

		// edit mode toggle button
		this._editButton = createButton(toggleEditAction, EMIcons.icons().getEditIcon(), CPIconButtonStyle.ACCENT_SMALL);
		// The accent edit button draws a smaller icon than its neighbours.
		this._editButton.setOverrideIconSize(getCurrentTheme().getTinyIconSize());
		this._viewerButtonPanel.addView(this._editButton);

		// refresh button
		this._refreshButton = createButton(refreshAction, EMIcons.icons().getRefreshIcon());
		this._viewerButtonPanel.addView(this._refreshButton);

		this._editButtonSeparatorView = createToolbarSeparatorView();
		this._viewerButtonPanel.addView(this._editButtonSeparatorView);

	}

	private CPViewBase createToolbarSeparatorView()
	{
		// Takes the theme foreground colour at creation time; layoutToolbarSeparatorView later
		// sizes it and sets its opacity.
		CPViewBase separatorView = new CPViewBase(getContextId());
		separatorView.setBackgroundColor(getCurrentTheme().getForegroundColor().getNative());
		return separatorView;

	}

	public static String overflowEditModeAction = "overflowEditMode";
	public static String undoItemAction = "undo";
	public static String redoItemAction = "redo";

	protected CPIconButton createButton(final String action, PathIcon icon)
	{
		// Same as the three-argument form, using the standard button style.
		return createButton(action, icon, CPIconButtonStyle.STANDARD);
	}
	
	protected CPIconButton createButton(final String action, PathIcon icon, CPIconButtonStyle style)
	{
		// The click handler captures the action id and ignores the click point, so every button
		// reduces to a string passed to actionInvoked.
		CPIconButton button = new CPIconButton(getContextId(), CPTheme.buttonGuideStyleMedium, style);
		button.setIcon(icon);
		button.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				actionInvoked(action);
			}
		});

		return button;

	}

	protected void actionInvoked(String action)
	{
		// the add button opens the add menu instead of notifying the delegate
		if (action.equals(addAction))
		{
			this.showAddWidgetMenu(true);
			return;
		}

		// Every other action continues without a source cell.
		this.actionInvoked(action, null);
	}
	private void actionInvoked(String action, CPPopupListViewCellBase sourceCell)
	{
		// Any overflow tooltip left by showOverflowTooltip is hidden on every action, before the
		// timer would hide it.
		if (this._overflowButton != null)
		{
			this._overflowButton.hideTooltip();
		}

		// The two overflow ids open the matching overflow menu, the boost id opens the boost
		// popup, and only the remaining ids reach the delegate.
		if (action.equals(overflowAction)==false && action.equals(overflowEditModeAction)==false)
		{
			if (action.equals(productivityBoostAction))
			{
				this.showBoostPopup();
			}
			else
			{
				if (action.equals(toggleEditAction))
				{
					// Clears keyboard focus before the delegate switches between viewer and edit
					// mode.
					CPKeyboardEventManager.manager(getContextId()).getCurrentFocusManager().setCurrentActiveElement(null, false);
				}

				if (this.getDelegate() != null)
				{
					this.getDelegate().headerActionInvoked(action, sourceCell);
				}
				// Re-lays the header after the delegate has acted, since the action may have
				// changed the mode or the flags.
				this.updateHeaderButtons();
			}

		}
		else
		{
			this.showOverflow(action);
		}

	}

	private boolean supportsBoostButton()
	{
		// Builds a throwaway list just to count items. With the base stub the list stays empty, so
		// this returns false unless a subclass adds items.
		ArrayList boostPopupItems = new ArrayList();
		this.resolveBoostPopupItems(this._boostButton, boostPopupItems);

		return (boostPopupItems.size() > 0);

	}

	private void showBoostPopup()
	{
		ArrayList boostPopupItems = new ArrayList();
		this.resolveBoostPopupItems(this._boostButton, boostPopupItems);

		if (boostPopupItems.size() > 0)
		{
			// A heading label is inserted at the top only when there are real items; an empty list
			// is still passed to showList.
			boostPopupItems.add(0, new CPPopupListItemLabel(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.productivityBoost)));
		}

		CPPopupManager.showList(this._boostButton, null, boostPopupItems, CPPopupPosition.BELOW, null, new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
			}
		});

	}

	private void showOverflow(String action)
	{
		// The action decides which button anchors the popup: the edit-panel overflow button for
		// overflowEditModeAction, otherwise the viewer-only one.
		CPIconButton button = action.equals(overflowEditModeAction) ? this._overflowButton : this._overflowButtonViewerOnly;

		ArrayList groups = this.getOverflowItems(action.equals(overflowEditModeAction), button);
		// The popup id is kept so the Edit entry and the image export can close this menu later.
		this._popupId = CPPopupManager.showList(button, button, CPPopupManager.manager(getContextId()).prepareListWithGroups(groups), CPPopupPosition.AUTO, null, null);
	}

	private void clearAISettings(boolean save)
	{
		// Replaces the dashboard's AI description, and then each widget's visualization AI, with
		// freshly constructed objects.
		IDashboardDocument dashboard = this.getDashboard();
		((DashboardDocument)dashboard).setAI(new AIDescriptionInfo(getContextId(), null));

		// Clear the visualization descriptions
		for (int i = 0; i < dashboard.getWidgets().size(); i++)
		{
			// getWidgets() is read again on every pass of the loop and each entry is cast to
			// Widget.
			Widget widget = (Widget)dashboard.getWidgets().get(i);
			widget.setVisualizationAI(new VisualizationAI());
		}

		// Callers pass !editMode: from viewer mode the document is saved and the file manager told
		// of the change; in edit mode only the in-memory document changes.
		if (save)
		{
			DashboardDocument saveableDocument = (DashboardDocument)this.getDashboard();
			saveableDocument.saveToBackingStore();

			RevealFileManager.manager(getContextId()).updateDocument(saveableDocument, null, true, null, null);
		}
	}

	protected ArrayList getOverflowItems(boolean inEditMode, CPIconButton button)
	{
		// Items are added in the order they appear in the menu, each tagged with the document
		// group so prepareListWithGroups can group them.
		ArrayList popupListItems = new ArrayList();

		// Built once up front. Only one of the two mode branches can add it, so it appears at most
		// once.
		final CPPopupListItem exportItem = new CPPopupListDrillItem(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportTitle),
			EMIcons.icons().getExportIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.export), null,
			new CancellableObjectBlock()
		{
			@Override
			public boolean invoke(Object sourceCell)
			{
				showExportOptions((CPPopupListViewCellBase)sourceCell);
				// The drill entries (export, theme) return false from their callbacks, while the
				// plain action entries return true.
				return false;
			}
		});
		// The callback receives the list cell, which showExportOptions casts to use as the submenu
		// anchor.
		exportItem.returnCellInCallback = true;

		// Final copy of the mode so the Clear AI callback below can capture it.
		final boolean editMode = inEditMode;
		if (inEditMode)
		{
			if (this._showRefresh)
			{
				popupListItems.add(new CPPopupListItem(getContextId(), EMIcons.icons().getRefreshIcon(),
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.refresh), null,
					new CancellableObjectBlock()
				{
					@Override
					public boolean invoke(Object actionObject)
					{
						actionInvoked(SimpleDashboardHeaderView.refreshAction);
						return true;
					}
				}
				).withGroupInfo(CPPopupListItemBase.overflowItemGroupDocument));
			}

			if (this._showChangeTheme)
			{
				popupListItems.add(new CPPopupListDrillItem(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardThemes),
					EMIcons.icons().getThemeIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.theme), null,
					new CancellableObjectBlock()
				{
					@Override
					public boolean invoke(Object source)
					{
						showThemePicker((CPPopupListViewCellBase)source);
						return false;
					}
				}
				).withGroupInfo(CPPopupListItemBase.overflowItemGroupDocument));
			}

			// Paste is live only while the clipboard holds a copied widget; otherwise a disabled
			// Paste entry is shown in its place.
			if (InternalClipboard.getInstance().getValue(InternalClipboard.COPIED_WIDGET) != null)
			{
				popupListItems.add(new CPPopupListItem(getContextId(), EMIcons.icons().getCopyIcon(),
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.paste), null,
					new CancellableObjectBlock()
				{
					@Override
					public boolean invoke(Object actionObject)
					{
						actionInvoked(SimpleDashboardHeaderView.pasteWidgetAction);
						return true;
					}
				}).withGroupInfo(CPPopupListItemBase.overflowItemGroupDocument));
			}
			else
			{
				popupListItems.add(new DisabledPopupListItem(getContextId(), EMIcons.icons().getCopyIcon(),
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.paste), null, null).withGroupInfo(CPPopupListItemBase.overflowItemGroupDocument));
			}

			// The switch starts from the dashboard's current auto-layout state; toggling it sends
			// autoLayoutAction to the delegate.
			popupListItems.add(new CPPopupSwitchItem(getContextId(), this.getDashboard().getUseAutoLayout(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.autoLayout),
				EMIcons.icons().getAutoLayoutIcon(), null,
				new CancellableObjectBlock()
			{
				@Override
				public boolean invoke(Object value)
				{
					actionInvoked(SimpleDashboardHeaderView.autoLayoutAction);
					return true;
				}
			}).withGroupInfo(CPPopupListItemBase.overflowItemGroupDocument));

			if (this._showExportImage || this._showExportToExcel || this._showExportPowerPoint || this._showExportPDF)
			{
				popupListItems.add(exportItem.withGroupInfo(CPPopupListItemBase.overflowItemGroupDocument));
			}

			if (this._canSaveAs)
			{
				popupListItems.add(new CPPopupListItem(getContextId(), EMIcons.icons().getSaveAsIcon(),
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveAs), null,
					new CancellableObjectBlock()
				{
					@Override
					public boolean invoke(Object actionObject)
					{
						actionInvoked(SimpleDashboardHeaderView.saveAsAction);
						return true;
					}
				}).withGroupInfo(CPPopupListItemBase.overflowItemGroupDocument));
			}

		}
		else
		{
			if (this._canEdit)
			{
				// Viewer-mode Edit entry. Besides sending toggleEditAction, it closes the overflow
				// popup through the stored id and clears keyboard focus, then returns false.
				popupListItems.add(new CPPopupListOpenItem(getContextId(), EMIcons.icons().getEditIcon(),
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit), null,
					new CancellableObjectBlock()
				{
					@Override
					public boolean invoke(Object sender)
					{
						actionInvoked(SimpleDashboardHeaderView.toggleEditAction);
						CPPopupManager.manager(getContextId()).closePopup(_popupId, false);
						CPKeyboardEventManager.manager(getContextId()).getCurrentFocusManager().setCurrentActiveElement(null, false);
						return false;
					}
				}).withGroupInfo(CPPopupListItemBase.overflowItemGroupDocument));
				// Spacer between the Edit entry and the entries that follow.
				popupListItems.add(new CPPopupListItemSpacer(getContextId()));
			}

			if (this._showRefresh)
			{
				popupListItems.add( new CPPopupListItem(getContextId(), EMIcons.icons().getRefreshIcon(),
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.refresh), null,
					new CancellableObjectBlock()
				{
					@Override
					public boolean invoke(Object sender)
					{
						actionInvoked(SimpleDashboardHeaderView.refreshAction);
						return true;
					}
				}).withGroupInfo(CPPopupListItemBase.overflowItemGroupDocument));
			}

			if (this._showExportImage || this._showExportToExcel || this._showExportPowerPoint || this._showExportPDF)
			{
				popupListItems.add(exportItem.withGroupInfo(CPPopupListItemBase.overflowItemGroupDocument));
			}

			// In viewer mode the save entries come from this overridable hook.
			this.addSaveActions(button, popupListItems);
		}

		// Only on a dev server. It is offered in edit mode, or in viewer mode when the user may
		// edit the document; its label is a fixed string rather than a localized one.
		if (EMApplicationInfo.appInfo(getContextId()).getIsDevServer())
		{
			if (editMode || EMUserFileManager.canEdit((DashboardDocument)this.getDashboard()))
			{
				CPPopupListItem clearAIItem = new CPPopupListItem(getContextId(), EMIcons.icons().getTrashIcon(),
					"Clear AI Settings", null,
					new CancellableObjectBlock()
				{
					@Override
					public boolean invoke(Object sender)
					{
						clearAISettings(!editMode);
						return true;
					}

				}).withGroupInfo(CPPopupListItemBase.overflowItemGroupDocument);

				// A badge icon marks the entry as AI-related.
				clearAIItem.badgeIcon = EMIcons.icons().getAIIcon();

				popupListItems.add(clearAIItem);
			}

		}

		return popupListItems;

	}

	protected void addSaveActions(CPIconButton buttonSource, ArrayList popupListItems)
	{
		// The base version adds only Save As, and only when _canSaveAs is set; subclasses can add
		// more save entries.
		if (this._canSaveAs)
		{
			popupListItems.add(new CPPopupListItem(getContextId(), EMIcons.icons().getSaveAsIcon(),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveAs), null,
				new CancellableObjectBlock()
			{
				@Override
				public boolean invoke(Object sender)
				{
					actionInvoked(SimpleDashboardHeaderView.saveAsAction);
					return true;
				}
			}).withGroupInfo(CPPopupListItemBase.overflowItemGroupDocument));
		}


	}

	public void setCanSaveAs(boolean value)
	{
		// Read by both overflow menus when deciding whether to offer Save As.
		this._canSaveAs = value;
	}
	private boolean _canSaveAs;

	/**
	 * Id of the open overflow popup, as returned by CPPopupManager.showList in showOverflow.
	 */
	private String _popupId;
	/**
	 * Id of the open export submenu, used by the image export to close it.
	 */
	private String _exportPopupId;

	private void showExportOptions(CPPopupListViewCellBase source)
	{
		ArrayList exportOptions = this.getExportOptions(source);
		// Opens the submenu to the right of the export cell, anchored on that cell.
		this._exportPopupId = CPPopupManager.showList(source, source, exportOptions, CPPopupPosition.RIGHT, null, null);
	}

	private void showThemePicker(CPPopupListViewCellBase source)
	{
		// The theme id is first replaced with the manager's matching id, which changes the
		// dashboard, so the equality check below can mark the current theme as selected.
		ArrayList themeIDs = DashboardThemeManager.manager(getContextId()).getThemeIds();

		this._dashboard.setThemeId(DashboardThemeManager.manager(getContextId()).getMatchingThemeId(this._dashboard.getThemeId()));

		ArrayList themePopupListItems = new ArrayList();

		for (int i = 0, len = themeIDs.size(); i < len; i++)
		{
			final String themeId = (String)themeIDs.get(i);
			boolean isSelected = themeId.equals(this._dashboard.getThemeId());
			themePopupListItems.add(new DashboardThemeThumbnailPopupListItem(null, (DashboardDocument) this._dashboard, themeId, isSelected,
				new CancellableObjectBlock()
			{
				@Override
				public boolean invoke(Object value)
				{
					String strId = (String)value;

					// The chosen theme id is passed straight to the delegate.
					getDelegate().headerThemeChanged(strId);
					return true;
				}
			}));
		}

		// Thumbnails are laid out two per row.
		int columns = 2;
		CPPopupManager.showGrid(source, source, themePopupListItems, columns, CPPopupPosition.AUTO, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardThemes), null);

	}

	protected ArrayList getExportOptions(CPPopupListViewCellBase source)
	{
		// Entries appear in the order image, PowerPoint, PDF, Excel, dashboard, each added only
		// when its own flag is set.
		ArrayList exportPopupListItems = new ArrayList();

		if (this._showExportImage)
		{
			exportPopupListItems.add(new CPPopupListItem(getContextId(), EMContentIcons.icons().getImageIcon(),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.imageExport), null,
				this.getExportImageObjectBlock(source)));
		}

		if (this._showExportPowerPoint)
		{
			exportPopupListItems.add(new CPPopupListItem(getContextId(), EMContentIcons.icons().getPowerPointIcon(),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.powerPointExport), null,
				this.getExportObjectBlock(source, SimpleDashboardHeaderView.exportDashboardPowerPointAction)));
		}

		if (this._showExportPDF)
		{
			exportPopupListItems.add(new CPPopupListItem(getContextId(), EMContentIcons.icons().getPdfIcon(),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.pDFExport), null,
				this.getExportObjectBlock(source, SimpleDashboardHeaderView.exportDashboardPDFAction)));
		}

		if (this._showExportToExcel)
		{
			exportPopupListItems.add(new CPPopupListItem(getContextId(), EMDataSourceIcons.icons().getExcelIcon(),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.excelExport), null,
				this.getExportObjectBlock(source, SimpleDashboardHeaderView.exportDashboardExcelAction)));
		}

		if (this._showExportDashboard)
		{
			exportPopupListItems.add(new CPPopupListItem(getContextId(), EMIcons.icons().getVisualizationsIcon(),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboard), null,
				this.getExportObjectBlock(source, SimpleDashboardHeaderView.exportDashboardAction)));
		}

		return exportPopupListItems;

	}

	private CancellableObjectBlock getExportImageObjectBlock(final CPPopupListViewCellBase source)
	{
		return new CancellableObjectBlock()
		{
			@Override
			public boolean invoke(Object behavior)
			{
				// Image export closes both the export submenu and the overflow menu through their
				// stored ids. It then defers the action to the main thread, so it runs after this
				// callback returns.
				CPPopupManager.manager(getContextId()).closePopup(_exportPopupId, false);
				CPPopupManager.manager(getContextId()).closePopup(_popupId, false);
				NativeThreadUtility.executeOnMainThread(new ExecutionBlock()
				{
					@Override
					public void invoke()
					{
						actionInvoked(SimpleDashboardHeaderView.exportImageAction);
					}
				});
				return false;
			}
		};

	}

	private  CancellableObjectBlock getExportObjectBlock(final CPPopupListViewCellBase source, final String action)
	{
		return new CancellableObjectBlock()
		{
			@Override
			public boolean invoke(Object behavior)
			{
				// The other exports close only the popup that contains the clicked cell, and
				// invoke their action right away.
				CPPopupManager.manager(getContextId()).closePopup(source.popup.getPopupId(), true);
				actionInvoked(action);
				return true;
			}
		};

	}

	private void addSplitButtonSecondaryActionClicked(CPViewBase source)
	{
		// Remembers the clicked part so that getAddButton can anchor the add menu to it on large
		// screens.
		this._splitButtonSecondaryView = source;
		this.showAddWidgetMenu(true);
	}
	private CPViewBase _splitButtonSecondaryView;

	private void showAddWidgetMenu(boolean includeVisualization)
	{
		ArrayList addItems = new ArrayList();

		// Both callers in this class pass true, so the visualization entry is always present here.
		if (includeVisualization)
		{
			addItems.add(new CPPopupListItem(getContextId(), EMIcons.icons().getWidgetIcon(),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.visualization), null,
				new CancellableObjectBlock()
			{
				@Override
				public boolean invoke(Object value)
				{
					actionInvoked(SimpleDashboardHeaderView.addWidgetAction);
					return true;
				}
			}));
		}

		// Textbox is listed whatever the flags say.
		addItems.add(new CPPopupListItem(getContextId(), EMIcons.icons().getTextboxIcon(),
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.textbox), null,
			new CancellableObjectBlock()
		{
			@Override
			public boolean invoke(Object value)
			{
				actionInvoked(SimpleDashboardHeaderView.addTextBoxAction);
				return true;
			}
		}));

		// depending on permissioning, we may or may not want to allow external widgets
		if (this._canAddExternal)
		{
			addItems.add(new CPPopupListItem(getContextId(), EMIcons.icons().getWidgetIcon(),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.externalVisualization), null,
				new CancellableObjectBlock()
			{
				@Override
				public boolean invoke(Object value)
				{
					actionInvoked(SimpleDashboardHeaderView.addExternalWidgetAction);
					return true;
				}
			}));
		}
		
		CPViewBase addButton = this.getAddButton();
		CPPopupManager.showList(addButton, addButton, addItems, CPPopupPosition.AUTO, null, null);

	}

	private CPViewBase getAddButton()
	{
		// On a small screen the menu anchors to the plain add button; otherwise it anchors to the
		// split-button part stored by addSplitButtonSecondaryActionClicked.
		CPViewBase addButton = this._isSmallScreen ? this._addButton : this._splitButtonSecondaryView;
		return addButton;
	}

	@Override
	public void updateUndoRedoButtons(boolean canUndo, boolean canRedo)
	{
		// Re-applies the enabled state every call; applyTheme relies on isDisabled() to refresh
		// the disabled colours.
		if (canUndo)
		{
			this._undoButton.enable();
		}
		else
		{
			this._undoButton.disable();
		}

		if (canRedo)
		{
			this._redoButton.enable();
		}
		else
		{
			this._redoButton.disable();
		}
	}

	@Override
	public void updateHeaderButtons()
	{
		// Does nothing until the view has a non-zero size, then repeats a full layout at the
		// current size.
		if (this.getCurrentHeight() > 0 && this.getCurrentWidth() > 0)
		{
			this.sizeChanged(this.getCurrentWidth(), this.getCurrentHeight());
		}
	}

	public void stripToolsForExport(boolean strip)
	{
		// strip=true hides every tool. strip=false restores each one from its own flag, and the
		// close button and its separator only in edit mode.
		this._undoButton.setIsHidden(strip);
		this._redoButton.setIsHidden(strip);
		this._doneButton.setIsHidden(strip);
		this._pasteButton.setIsHidden(strip);
		this._closeButton.setIsHidden(strip || !this.getIsEditing());
		this._closeButtonSeparatorView.setIsHidden(strip || !this.getIsEditing());
		this._addButton.setIsHidden(!this._canAdd || strip);
		this._addSplitButton.setIsHidden(!this._canAdd || strip);
		this._boostButton.setIsHidden(strip || !this._showMenu || !this.supportsBoostButton());
		this._overflowButton.setIsHidden(strip || !this._showMenu);
		this._overflowButtonViewerOnly.setIsHidden(strip || !this._showMenu);
		this._editButton.setIsHidden(strip || !this._canEdit);
		this._refreshButton.setIsHidden(strip || !this._showRefresh);

		// The layout that follows may change visibility again: layoutViews and layoutAddButton set
		// the edit-mode buttons themselves.
		this.updateHeaderButtons();
	}

	// endregion

	// region Subviews

	protected CPGridViewItemTextBoxCell _titleTextBox;
	/**
	 * Viewer buttons sit in this panel and are laid out from left to right by layoutViewerButtons.
	 */
	protected CPHorizontalElementsContainer _viewerButtonPanel;

	private DashboardEditableTitle _title;

	private CPHorizontalElementsContainer _editButtonPanel;

	private CPIconButton _undoButton;
	private CPIconButton _redoButton;

	private CPIconLabelSplitButton _addSplitButton;

	private CPIconButton _doneButton;
	private CPIconButton _closeButton;
	private CPViewBase _closeButtonSeparatorView;
	private CPViewBase _editButtonSeparatorView;

	private CPIconButton _pasteButton;
	private CPIconButton _addButton;
	private CPIconButton _editButton;

	/**
	 * Fixed at construction from the theme's large hit size. It serves as both the button row
	 * height and the minimum header height.
	 */
	protected int _toolbarHeight = getCurrentTheme().getLargeHitSize();

	/**
	 * Kept private because actionInvoked intercepts it and it never reaches the delegate.
	 */
	private static String addAction = "add";
	public static String doneAction = "done";
	public static String toggleEditAction = "toggleEdit";

	/**
	 * Width for which _calcHeight was computed; -1 marks the cache as invalid.
	 */
	private int _calcForWidth;
	private int _calcHeight;
	/**
	 * Set by layoutViews on large screens and read by layoutAddButton to space the split button.
	 */
	private int _splitPadding;
	// endregion

	// region Layout

	private void markLayoutNeeded()
	{
		// -1 never equals a real width, so the next calculateHeightForWidth call recomputes.
		this._calcForWidth = -1;
	}

	@Override
	public int calculateHeightForWidth(int widthAvailable)
	{
		// Only the width keys the cache. Changes other than the editing mode do not clear it.
		if (this._calcForWidth == widthAvailable)
		{
			return this._calcHeight;
		}

		this._calcForWidth = widthAvailable;
		// Measure-only pass with height 0: views are not moved, but the same arithmetic gives the
		// header height.
		this._calcHeight = this.layoutViews(widthAvailable, 0, false);

		return this._calcHeight;

	}

	@Override
	public void sizeChanged(int width, int height)
	{
		// Placement pass; the returned height is ignored.
		this.layoutViews(width, height, true);
	}

	protected int layoutViews(int width, int height, boolean actualMeasure)
	{
		// make sure everything is instantiated before we run the first layout
		if (this._title == null)
		{
			return 0;
		}

		// Example: with no density scaling the limit is 500, so width 500 counts as small and 501
		// as large. The result is stored for layoutAddButton and getAddButton.
		boolean isSmallScreen = width <= this.getSmallSizeLimit();
		this._isSmallScreen = isSmallScreen;
		this._toolbarPadding = this.getCurrentTheme().getPadding3();

		// determine the size the button panel is going to request if they do layout for normal weight
		int smallHitSize = this.getCurrentTheme().getSmallHitSize();
		// Every toolbar button is laid out as a square of the theme's small hit size.
		this._iconSize = smallHitSize;

		// Exactly one panel gets opacity 1: the edit panel while editing, the viewer panel
		// otherwise.
		int editButtonPanelOpacity = this._isEditing ? 1 : 0;
		int viewerButtonPanelOpacity = !this._isEditing ? 1 : 0;

		int editButtonsPanelWidth = width;
		// Edit buttons are placed from the right: each receives editButtonsPanelWidth - xOffset as
		// its x position. For example, with size 32 and padding 3 the increment is 35, done sits
		// at width-35, close at width-70, and xOffset grows by whatever each placement returns.
		int buttonIncrement = this._iconSize + this._toolbarPadding;
		// running offset of the edit buttons; starts one button in
		int xOffset = buttonIncrement;

		// for the buttons that show in all modes, get correct width of what we're offering up
		int viewerButtonPanelWidth = 0;

		if (!isSmallScreen)
		{
			// want a split button in normal mode
			this._addSplitButton.calculateSizeToFit();
			// On large screens the edit panel takes only the width it needs: one increment, the
			// split button plus two split paddings, two toolbar paddings, four more increments and
			// padding5. On small screens it keeps the full width.
			this._splitPadding = this.getCurrentTheme().getPadding3();

			editButtonsPanelWidth = buttonIncrement + this._addSplitButton.getCalculatedWidth() + this._splitPadding * 2 + 2 * this._toolbarPadding + buttonIncrement * 4 + this.getCurrentTheme().getPadding5();
		}

		// measure the edit buttons panel
		if (actualMeasure)
		{
			if (this.getIsEditing())
			{
				// Right-aligned: on small screens the panel width equals width, so the panel
				// starts at x 0.
				this.measureView(this._editButtonPanel, width - editButtonsPanelWidth, 0, editButtonsPanelWidth, this._toolbarHeight, editButtonPanelOpacity);

				boolean isEmptyState = this._isEmptyState;

				// edit mode
				this._doneButton.setIsHidden(isEmptyState);
				// In the empty state done, overflow, undo and redo are hidden, while close and its
				// separator are shown in both edit states.
				this._overflowButton.setIsHidden(isEmptyState);
				this._redoButton.setIsHidden(isEmptyState);
				this._undoButton.setIsHidden(isEmptyState);
				this._closeButton.setIsHidden(false);
				this._closeButtonSeparatorView.setIsHidden(false);
				if (isEmptyState)
				{
					this._pasteButton.setIsHidden(true);

					// the close button and the new button both fully carry themselves
					// and the done button, overflow button, undo and redo are hidden
					if (InternalClipboard.getInstance().getValue(InternalClipboard.COPIED_WIDGET) != null)
					{
						// if there's something in the clipboard, we should show paste button
						this._pasteButton.setIsHidden(false);
						// The paste button gets its slot only when it is shown; otherwise close
						// moves into its place.
						xOffset += this.layoutButtonForEdit(this._pasteButton, (editButtonsPanelWidth - xOffset), editButtonPanelOpacity);
					}
					xOffset += this.layoutButtonForEdit(this._closeButton, (editButtonsPanelWidth - xOffset), editButtonPanelOpacity);
					// The separator is placed one icon size to the right of the next free
					// position, which puts it in the gap next to the close button just placed.
					xOffset += this.layoutToolbarSeparatorView(this._editButtonPanel, this._closeButtonSeparatorView, (editButtonsPanelWidth - xOffset) + this._iconSize);
					xOffset += this.layoutAddButton((editButtonsPanelWidth - xOffset), editButtonPanelOpacity);
				}
				else
				{
					// full on edit mode
					//Order of buttons in this section is: done button, X, separatorBar, overflow, addWidget, redo, undo
					xOffset += this.layoutButtonForEdit(this._doneButton, (editButtonsPanelWidth - xOffset), editButtonPanelOpacity);
					// Close follows done in right-to-left order.
					xOffset += this.layoutButtonForEdit(this._closeButton, (editButtonsPanelWidth - xOffset), editButtonPanelOpacity);
					xOffset += this.layoutToolbarSeparatorView(this._editButtonPanel, this._closeButtonSeparatorView, (editButtonsPanelWidth - xOffset) + this._iconSize);
					xOffset += this.layoutButtonForEdit(this._overflowButton, (editButtonsPanelWidth - xOffset), editButtonPanelOpacity);
					xOffset += this.layoutAddButton((editButtonsPanelWidth - xOffset), editButtonPanelOpacity);
					if (!isSmallScreen)
					{
						xOffset += this.layoutButtonForEdit(this._redoButton, (editButtonsPanelWidth - xOffset), editButtonPanelOpacity);
						// Undo is placed after redo but its width is not added to xOffset.
						this.layoutButtonForEdit(this._undoButton, (editButtonsPanelWidth - xOffset), editButtonPanelOpacity);
					}
					else
					{
						// small screens put undo/redo at the left edge
						int undoWidth = this.layoutButtonForEdit(this._undoButton, this.getCurrentTheme().getToolbarButtonSpacing(), editButtonPanelOpacity);
						// Redo sits just right of undo at the left edge, so neither adds to
						// xOffset.
						this.layoutButtonForEdit(this._redoButton, this.getCurrentTheme().getToolbarButtonSpacing() + undoWidth, editButtonPanelOpacity);

					}
					// Full edit mode has no paste button; paste then lives in the overflow menu.
					if (!this._pasteButton.getIsHidden())
					{
						this._pasteButton.setIsHidden(true);
					}

				}
			}
			else
			{
				// view mode.
				this._closeButton.setIsHidden(true);
				// Close and its separator belong to edit mode only.
				this._closeButtonSeparatorView.setIsHidden(true);
				if (isSmallScreen)
				{
					// we have nothing to put anywhere.  get rid of those items.
					this.measureView(this._editButtonPanel, 0, -smallHitSize, this.getCurrentWidth(), smallHitSize, viewerButtonPanelOpacity);
				}
				else
				{
					// these are off, but not causing intersections
					this.measureView(this._editButtonPanel, width, 0, editButtonsPanelWidth, smallHitSize, viewerButtonPanelOpacity);
				}
			}
		}

		// determine how much space we're gong to use for the buttons in view mode
		int buttonCount = 0 + (!this._overflowButtonViewerOnly.getIsHidden() ? 1 : 0)
							+ (!this._boostButton.getIsHidden() ? 1 : 0)
							+ (!this._editButton.getIsHidden() ? 1 : 0)
							+ (!this._refreshButton.getIsHidden() ? 1 : 0);

		// Example: three visible buttons, hit size 32 and padding 3 give 32*3 + 2*3 = 102. The
		// separator is not counted, and with no visible buttons the result is minus one padding.
		viewerButtonPanelWidth = smallHitSize * buttonCount + ((buttonCount - 1) * this._toolbarPadding);

		if (actualMeasure)
		{
			if (isSmallScreen || !this._isEditing)
			{
				// Right-aligned with a padding5 inset; on small screens this also happens while
				// editing, because the edit panel then occupies the row above the title.
				this.measureView(this._viewerButtonPanel, width - (viewerButtonPanelWidth + this.getCurrentTheme().getPadding5()), 0, viewerButtonPanelWidth, this._toolbarHeight, viewerButtonPanelOpacity);

			}
			else
			{
				// for big screen we slide these to the right in edit mode
				//put it offscreen, to get it out of the way
				this.measureView(this._viewerButtonPanel, width + editButtonsPanelWidth + viewerButtonPanelWidth, 0, viewerButtonPanelWidth, this._toolbarHeight, viewerButtonPanelOpacity);
			}
		}

		// make up the vertical space.  only used in small screens.
		int panelsTopEdge = isSmallScreen && this._isEditing ? this._toolbarHeight : 0;

		// lay out the individual view items
		if (actualMeasure)
		{
			// Viewer buttons start at x 0 inside their panel.
			this.layoutViewerButtons(0, viewerButtonPanelOpacity);
		}

		// other other information to know before we can actually lay out:
		// how much room the editable title will need in various states
		// assume it will want as much of the width as we can give it
		int titlePadding = this.getCurrentTheme().getPadding10();
		// Passed to layoutLeftArea, whose base version returns it unchanged, so the title starts
		// padding5 from the left.
		int subtitleLeftPadding = this.getCurrentTheme().getPadding5();
		this._title.setPadding(titlePadding);

		// lay out the left side area, in the case of workbooks that'll be the close/open row
		int leftAreaWidth = this.layoutLeftArea(subtitleLeftPadding, panelsTopEdge, this._toolbarHeight, actualMeasure);

		// the right side area tells us how much of the width we must preserve for it.
		int rightAreaWidthRequestedForEdit = this._isEditing ? xOffset : viewerButtonPanelWidth;

		//width that can be used
		int availableWidthInMiddle = this._isSmallScreen && this.getIsEditing() ? width - leftAreaWidth - this.getCurrentTheme().getPadding5() : width - rightAreaWidthRequestedForEdit - leftAreaWidth;

		// First call only measures, with x 0; the base returns 0, so the title may use the whole
		// middle width.
		int titleRightAreaWidth = this.layoutTitleRightArea(0, 0, this._toolbarHeight, false, availableWidthInMiddle);
		// the title may use the space that's not reserved for the title's right side area
		int availableWidthForTitle = availableWidthInMiddle - titleRightAreaWidth;
		int maxTitleWidth = availableWidthForTitle;

		// want to know how BIG the title will be?
		int titleHeight = this._title.calculateSize(maxTitleWidth);

		// subtitle also needs to know how tall should it be also
		int actualTitleWidth;
		// Edit mode gives the text box all of the available width, while view mode shrinks the
		// label to its calculated width.
		if (this.getIsEditing())
		{
			// lay out the title editable text box
			if (actualMeasure)
			{
				// Vertically centred in the toolbar row (below the edit row on small screens),
				// then flagged so the box re-runs its own sizing.
				this.measureView(this._titleTextBox, leftAreaWidth, panelsTopEdge + ((this._toolbarHeight - titleHeight) / 2), availableWidthForTitle, titleHeight, 1.0);
				this._titleTextBox.markViewAsNeedSizeChanged();
			}
			actualTitleWidth = availableWidthForTitle;
		}
		else
		{
			// In view mode, the title only takes the width it needs, up to the available width

			// lay out the title
			actualTitleWidth = Math.min(availableWidthForTitle, this._title.getCalculatedWidth());
			if (actualMeasure)
			{
				this.measureView(this._title, leftAreaWidth, ((this._toolbarHeight - titleHeight) / 2) + panelsTopEdge, actualTitleWidth, titleHeight, 1.0);
			}

		}


		// how much vertical space the subtitle will need will depend on how wide it is
		// and the width it requests is in terms of what it will contend for
		int verticalOffsetForSubtitle = panelsTopEdge + (((this._toolbarHeight - titleHeight) / 2) + titleHeight);
		// Example: toolbar 48, title 28 and no top edge put the subtitle at (48-28)/2 + 28 = 38.
		// The base hook returns 0.
		int actualSubtitleHeight = this.layoutSubtitle(subtitleLeftPadding, verticalOffsetForSubtitle, actualTitleWidth, maxTitleWidth, titleHeight, actualMeasure);

		int titleRightAreaLeftEdge = (actualTitleWidth + leftAreaWidth);
		// Second call places the right area just after the title, with the leftover middle width.
		this.layoutTitleRightArea(titleRightAreaLeftEdge, panelsTopEdge, this._toolbarHeight, actualMeasure, availableWidthInMiddle - actualTitleWidth);

		// here's our height
		int subtitleBottom = (verticalOffsetForSubtitle + actualSubtitleHeight);
		// Example: with no subtitle, 38 is below 48, so the header is 48 tall; small-screen
		// editing with a top edge of 48 gives 86.
		return (subtitleBottom < this._toolbarHeight) ? this._toolbarHeight : subtitleBottom;

	}

	protected int layoutViewerButtons(int xOffset, int opacity)
	{
		// Hidden buttons take no space. The separator is placed and takes its width even when the
		// edit button after it is hidden.
		xOffset += this.layoutButtonForView(this._refreshButton, xOffset, opacity);
		xOffset += this.layoutButtonForView(this._boostButton, xOffset, opacity);
		xOffset += this.layoutButtonForView(this._overflowButtonViewerOnly, xOffset, opacity);
		xOffset += this.layoutToolbarSeparatorView(this._viewerButtonPanel, this._editButtonSeparatorView, xOffset);
		xOffset += this.layoutButtonForView(this._editButton, xOffset, opacity);

		return xOffset;
	}

	private int layoutToolbarSeparatorView(CPViewBase parentView, CPViewBase separatorView, int xOffset)
	{
		// One density-scaled pixel wide and padding20 tall, centred in the toolbar row, with the
		// theme's divider opacity; it is positioned inside whichever panel is passed in.
		int separatorWidth = NativeUIUtility.utility().densify(1);
		int separatorHeight = this.getCurrentTheme().getPadding20();
		int xPadding = this.getCurrentTheme().getPadding3();

		parentView.measureView(separatorView, xOffset, (this._toolbarHeight / 2) - (separatorHeight / 2), separatorWidth, separatorHeight, this.getCurrentTheme().getDividerOpacity());
		return separatorWidth + xPadding;
	}

	protected int layoutButtonForView(CPIconButton button, int xOffset, int opacity)
	{
		if (!button.getIsHidden())
		{
			// everywhere we're using this, we want to use the small hit size
			int iconSize = this._iconSize;
			// Drawn as an icon-size square centred in the row; the advance comes from the button's
			// sizing guide plus toolbar padding, not from the icon size.
			this._viewerButtonPanel.measureView(button, xOffset, (this._toolbarHeight / 2) - (iconSize / 2), iconSize, iconSize, opacity);
			return button.getSizingGuide().getSize() +  this._toolbarPadding;
		}
		return 0;

	}


	// endregion

	// region Layout state

	private boolean _isSmallScreen;

	/**
	 * Both are reset at the start of every layoutViews run and stay 0 until the first one.
	 */
	private int _toolbarPadding = 0;
	private int _iconSize = 0;
	// endregion

	// region Template methods for subclasses

	int layoutButtonForEdit(CPIconButton button, int xOffset, int opacity)
	{
		// Same sizing as layoutButtonForView but inside the edit panel; callers pass absolute x
		// positions counted from the right, and a hidden button returns 0.
		if (!button.getIsHidden())
		{
			// everywhere we're using this, we want to use the small hit size
			int iconSize = this._iconSize;

			this._editButtonPanel.measureView(button, xOffset, (this._toolbarHeight / 2) - (iconSize / 2), iconSize, iconSize, opacity);
			return button.getSizingGuide().getSize() +  this._toolbarPadding;
		}
		return 0;

	}

	int layoutAddButton(int xOffset, int opacity)
	{
		// sets visibility of the add buttons
		// small devices shows the default add button.  larger device show a split.
		// in edit mode
		this._addButton.setIsHidden(!this._isSmallScreen || !this._canAdd);
		// Re-evaluated on every layout, overriding what setCanAdd set: only the plain button on
		// small screens, only the split button on large ones, and neither when adding is off.
		this._addSplitButton.setIsHidden(this._isSmallScreen || !this._canAdd);

		if (this._isSmallScreen)
		{
			return this.layoutButtonForEdit(this._addButton, xOffset, opacity);
		}

		if (!this._addSplitButton.getIsHidden())
		{
			int splitHeight = this._addSplitButton.getCalculatedHeight();
			int splitWidth = this._addSplitButton.getCalculatedWidth();

			// The width of the primary button for the split button is static,
			// so figure out the difference from the non-split button and line them
			// up with flush the rights
			int widthOffset = splitWidth - this._addButton.getSizingGuide().getSize() + this._splitPadding;

			// Moves the split button left so that it extends leftwards from the slot. Example:
			// split 80, add button 32, padding 3 give an offset of 51. It returns 80 + 6 + 3 = 89.
			this._editButtonPanel.measureView(this._addSplitButton, xOffset - widthOffset, (this._toolbarHeight - splitHeight) / 2, splitWidth, splitHeight, opacity);
			return splitWidth + this._splitPadding * 2 + this._toolbarPadding;
		}
		return 0;
	}

	/**
	 * Subclasses append popup items for sourceView; an empty list keeps the boost button hidden
	 * and its popup without a heading.
	 */
	protected void resolveBoostPopupItems(CPViewBase sourceView, ArrayList boostPopupItems)
	{
		// stub method so that children can fill this out.
	}

	/**
	 * Returning xOffset unchanged makes the first, measuring call return 0, so no width is taken
	 * from the title.
	 */
	protected int layoutTitleRightArea(int xOffset, int topEdge, int panelHeight, boolean actualMeasure, int layoutWidth)
	{
		// for simple header, this widget has nothing to contribute
		return xOffset;

	}

	/**
	 * Returning the given xOffset makes the left area exactly the padding passed by layoutViews.
	 */
	protected int layoutLeftArea(int xOffset, int topEdge, int panelHeight, boolean actualMeasure)
	{
		// for simple header, this widget has nothing to contribute

		return xOffset;
	}

	/**
	 * A zero height puts the header bottom at the centred title's bottom, clamped up to the
	 * toolbar height.
	 */
	protected int layoutSubtitle(int xOffset, int offsetFromBottom, int width, int width2, int height,  boolean actualMeasure)
	{
		// for the simple header, we have no subtitle
		return 0;
	}

	protected boolean isEditableDescription()
	{
		// With false, setTitleAndDescription gives the title view no dashboard copy, so only the
		// title can be edited.
		return false;
	}

	// endregion




}
