/*
 * Renders one task-dependency row in a grid and reacts to clicks on it. The row shows a header
 * icon, an optional error icon, a "waiting on" or "blocking" label, an optional completion check,
 * the dependency title and an optional delete button. dataSet fills these views from the bound
 * EMTaskDependencyListItem and registers for generic callbacks on the dependency's task id. The
 * callbacks set _canOpenTask and _invalidPermissions, which handleClick reads to either open the
 * task or show an error popup. layoutCenterContentArea then places the visible views left to
 * right, taking each one's width out of the remaining space.
 */
package com.lorvotor.controls;

public class SPEvoTaskDependencyDisplayViewItem extends CPGridViewItemCellBase implements LinkedDocumentDelegate
{
	/**
	 * A null deleteAction hides the delete button for the life of the row, because its hidden
	 * state is set only here. openBlock receives the open action on click and decides whether to
	 * run it.
	 */
	public SPEvoTaskDependencyDisplayViewItem(String listId, String dependencyId, CPThemeColorSet colorSet, CallbackBlock openBlock, ObjectBlock deleteAction)
	{
		super(listId, dependencyId);
		_openDependencyBlock = openBlock;
		_colorSet = colorSet;
		CPTheme theme = ThemeManager.theme();
		
		this.setBackgroundColor(colorSet.getNative());
		
		_headerIcon = new PathIconView();
		int fontSize = theme.getFontSizeBody();
		
		_headerIcon.outlineOnly = false;
		this.getContentContainer().addView(_headerIcon);
		_errorIcon = new PathIconView();
		_errorIcon.outlineOnly = false;
		_errorIcon.setIcon(EMIcons.icons().getErrorAlertIcon());
		// Starts hidden; dataSet shows it only when the dependency carries non-empty error text.
		_errorIcon.setIsHidden(true);
		this.getContentContainer().addView(_errorIcon);
		
		this._header = new CPLabel();
		this._header.setTextColor(_colorSet.getForeground().getNative());
		this._header.setFont(fontSize, theme.getRegularFont());
		this.getContentContainer().addView(this._header);
		
		this._completeIcon = new PathIconView();
		this._completeIcon.outlineOnly = false;
		this._completeIcon.setIcon(EMIcons.icons().getTaskscheckIcon());
		this.getContentContainer().addView(this._completeIcon);
		
		this._title = new CPOverflowLabel();
		this._title.setTextColor(theme.resolveAccentColorTextOnlyForBackground(_colorSet).getNative());
		this._title.setFont(fontSize, theme.getRegularFont());
		this.getContentContainer().addView(this._title);
		
		_deleteAction = deleteAction;
		_deleteButton = new CPIconButton(this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
		_deleteButton.setIcon(EMIcons.icons().getCloseIcon());
		// getHasRightContent, getNumberOfItemsInRightContentArea and layoutRightContentArea all
		// key off this hidden flag, so they stay consistent with one another.
		_deleteButton.setIsHidden(_deleteAction == null);
		_deleteButton.addClickHandler(new PointExecutionBlock()
		{
			public void invoke(int arg1, int arg2)
			{
				onDeleteClicked();
			}

		});
		
		this.getContentContainer().addView(_deleteButton);
	}
	
	private void onDeleteClicked()
	{
		// Passes whatever item is bound at click time, so a rebound cell deletes its current
		// dependency, not the one it showed when it was built.
		EMTaskDependencyListItem dependency = (EMTaskDependencyListItem)this.getData();
		_deleteAction.invoke(dependency);
	}
	
	/* override */ public boolean getHasRightContent()
	{
		return super.getHasRightContent() || !_deleteButton.getIsHidden();
	}
	
	/* override */ protected boolean getSupportsEdgePadding()
	{
		return false;
	}
	
	/* override */ public int getNumberOfItemsInRightContentArea()
	{
		// For example, a base count of 1 with the delete button visible gives 2.
		int count = super.getNumberOfItemsInRightContentArea();
		// add delete button
		if (!_deleteButton.getIsHidden())
		{
			count ++;
		}
		
		return count;
	}
	
	/* override */ protected void layoutRightContentArea(int contentIndex, int rightArea, CPItemLayoutGuide guide)
	{
		if (!_deleteButton.getIsHidden())
		{
			// The delete button takes slot 0. Only if layoutButton reports it as drawn is
			// rightArea advanced by one button size, so the base class lays out its own items
			// beyond it.
			boolean drawn = this.layoutButton(_deleteButton, 0, true, true, contentIndex, rightArea, guide);
			if (drawn)
			{
				rightArea += guide.getButtonGuide().getSize();
			}
		}
		super.layoutRightContentArea(contentIndex, rightArea, guide);
	}
	
	/* override */ protected void dataSet()
	{
		super.dataSet();
		EMTaskDependencyListItem dependency = (EMTaskDependencyListItem)this.getData();
		if (dependency != null)
		{
			// register first runs cleanupReg, which clears both permission flags. Until a callback
			// arrives for the new id, a click falls through to the not-found popup.
			this.register(dependency.getId());
			
			CPTheme theme = ThemeManager.theme();
			// A successor gets the warning icon and the "blocking" header; any other dependency
			// gets the clock icon and "waiting on".
			PathIcon icon = dependency.getIsSuccessor() ? EMIcons.icons().getWarningAlertIcon() : EMIcons.icons().getWaitingClockIcon();
			_headerIcon.setIcon(icon);
			_headerIcon.render(false);

			// This visibility is set before the colours below, because both the header and the
			// title switch to the theme error colour whenever the error icon is shown.
			_errorIcon.setIsHidden(CPStringUtility.isNullOrEmpty(dependency.error));
			
			String headerStr = EMLocalizationKeys.waitingOn;
			
			if (dependency.getIsSuccessor())
			{
				headerStr = EMLocalizationKeys.blocking;
			}
			
			headerStr = NativeEMLocalizeUtil.localize(headerStr);
			
			this._header.setText(headerStr + ":");
			
			if (_errorIcon.getIsHidden())
			{
				_header.setTextColor(_colorSet.getForeground().getNative());
			}
			else
			{
				_header.setTextColor(theme.getErrorColor().getNative());
			}
			
			// The size computed here is what layoutCenterContentArea reads through
			// getCalculatedWidth and getCalculatedHeight.
			_header.calculateSizeToFit();
			
			_completeIcon.setIsHidden(!dependency.getIsComplete());
			
			this._title.setText(dependency.getTitle());
			
			if (_errorIcon.getIsHidden())
			{
				this._title.setTextColor(theme.resolveAccentColorTextOnlyForBackground(_colorSet).getNative());
			}
			else
			{
				_title.setTextColor(theme.getErrorColor().getNative());
			}
			
			this._title.calculateSizeToFit();
			// The tooltip carries the raw error text, so it reflects exactly what made the error
			// icon visible.
			this.setTooltip(dependency.error, null);
		}
	}
	
	/* override */ protected boolean getSupportsHighlightBackgroundView()
	{
		return false;
	}
	
	/* override */ public boolean getHasCenterContentArea()
	{
		return true;
	}
	
	/* override */ protected void handleClick(int x, int y)
	{
		super.handleClick(x, y);
		EMTaskDependencyListItem dependency = (EMTaskDependencyListItem)this.getData();
		
		// Without an open block a click does nothing beyond the base handling: no task is opened
		// and no popup is shown.
		final CallbackBlock block = this._openDependencyBlock;
		if (block != null)
		{
			// There are three outcomes. If the task document arrived, the task is opened. If the
			// request failed with 403, an invalid-permissions popup is shown. In every other case,
			// including a request still pending or a failure with another code, a not-found popup
			// is shown.
			if (_canOpenTask)
			{
				block.invoke(new ExecutionBlock()
				{

					public void invoke()
					{
						// The dependency captured here is the one bound at click time.
						openDependency(dependency.getId());
					}
				});
			}
			else if (_invalidPermissions)
			{
				CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidPermissions), null, null);
			}
			else
			{
				CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.notFound), null, null);
			}
		}
	}
	
	private void openDependency(String taskId)
	{
		SPEvoTaskView.show(null, taskId);
	}
	
	/* override */ protected void layoutCenterContentArea(int originX, int itemWidth, int itemHeight, CPItemLayoutGuide guide)
	{
		super.layoutCenterContentArea(originX, itemWidth, itemHeight, guide);

		int startingX = originX;
		// One opacity value is applied to every view in the center area.
		double opacity = this.resolveOpacity(this.getRestOpacity(), true);
		
		int iconSize = this.getSizingGuide().getButtonGuide().getIconSize();
		// The error icon comes first, vertically centred. For itemHeight 40 and iconSize 16, y =
		// 20 - 8 = 12. It consumes its size plus the icon white space from both the x position and
		// the width.
		if (!this._errorIcon.getIsHidden())
		{
			ThemeManager.theme();
			this.getContentContainer().measureView(_errorIcon, startingX, itemHeight / 2 - iconSize / 2, iconSize, iconSize, opacity);
			int takeOut = iconSize + this.getSizingGuide().getButtonGuide().getIconWhiteSpace();
			itemWidth -= takeOut;
			startingX += takeOut;
		}
		
		// The header icon is always placed, with no gap before the header label.
		this.getContentContainer().measureView(this._headerIcon, startingX, itemHeight / 2 - iconSize / 2, iconSize, iconSize, opacity);
		startingX += iconSize;
		
		int headerHeight = this._header.getCalculatedHeight();
		int headerWidth = this._header.getCalculatedWidth();
		this.getContentContainer().measureView(this._header, startingX, itemHeight / 2 - headerHeight / 2, headerWidth, headerHeight, opacity);
		
		startingX += headerWidth;
		startingX += this.getSizingGuide().getButtonGuide().getIconLabelPadding();
		// These deductions mirror the x advances above. For itemWidth 300, iconSize 16, header
		// width 80 and padding 8, 196 is left before the completion icon.
		itemWidth -= iconSize;
		itemWidth -= headerWidth;
		itemWidth -= this.getSizingGuide().getButtonGuide().getIconLabelPadding();
		if (!this._completeIcon.getIsHidden())
		{
			this.getContentContainer().measureView(this._completeIcon, startingX, itemHeight / 2 - iconSize / 2, iconSize, iconSize, opacity);
			startingX += iconSize;
			itemWidth -= iconSize;
		}
		
		// The title is measured against the width that remains, then its actual calculated width
		// replaces itemWidth so that its frame hugs the text.
		this._title.calculateSize(itemWidth, itemHeight);
		int titleHeight = this._title.getCalculatedHeight();
		itemWidth = this._title.getActualCaclulatedWidth();
		this.getContentContainer().measureView(this._title, startingX, itemHeight / 2 - titleHeight / 2, itemWidth, titleHeight, opacity);
	}
	
	/**
	 * A null id leaves any existing registration in place. A new id first drops the old
	 * registration and then registers this row as the delegate.
	 */
	private void register(String id)
	{
		if (id != null)
		{
			this.cleanupReg();
			_regTaskId = id;
			_regId = EMTaskManager.manager().registerGenericCallback(_regTaskId, this);
		}
	}
	
	private void cleanupReg()
	{
		// The flags are reset even when nothing is registered, so a rebind never inherits the
		// previous task's open or permission state.
		_canOpenTask = false;
		_invalidPermissions = false;
		if (_regTaskId != null)
		{
			EMTaskManager.manager().unregisterGenericCallback(_regId, _regTaskId);
			_regTaskId = null;
			_regId = null;
		}
	}
	
	/* override */ protected void cleanup()
	{
		super.cleanup();
		// Releases the task callback registration when the cell is cleaned up.
		this.cleanupReg();
	}
	
	/* override */ public void linkedDocumentReceived(LinkedDocument doc, boolean isExternallyUpdated)
	{
		// Any received document marks the task as openable until cleanupReg runs again.
		_canOpenTask = true;
	}
	
	/* override */ public void linkedDocumentRemoved(String identifier)
	{
		
	}
	
	/* override */ public void linkedDocumentRequestFailed(String identifier, CloudError error)
	{
		// Only error code 403 sets this flag; any other failure clears it, so a click shows the
		// not-found popup. _canOpenTask is not changed here.
		_invalidPermissions = error.getErrorCode() == 403;
	}
	
	PathIconView _headerIcon;
	PathIconView _errorIcon;
	CPLabel _header;
	PathIconView _completeIcon;
	CPOverflowLabel _title;
	CallbackBlock _openDependencyBlock; 
	public String popupId;
	CPThemeColorSet _colorSet;
	ObjectBlock _deleteAction;
	CPIconButton _deleteButton;	
	boolean _invalidPermissions;
	String _regTaskId;
	String _regId;
	boolean _canOpenTask;
}
