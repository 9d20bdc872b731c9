/*
 * Builds the form for creating or editing a workspace document: the name box, a description that
 * can be revealed, optional status and date cells, optional custom tabs, and a done button in a
 * bottom button area. In edit mode the constructor works on a clone of the stored document; in
 * create mode the subclass supplies a new one. Every edit writes into that working copy and then
 * calls ensureDoneButtonState, which enables the done button from hasChanges. saveChanges applies
 * tab edits, shows progress and hands off to the subclass's complete; notifyComplete or
 * notifyCompleteError finishes the save. notifyComplete waits for the saved document when it is
 * not yet loaded, then workspaceReceived finishes the edit or closes the popup.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Subclasses supply the new document, the add-members step and the save itself through the three
 * abstract methods; notifyComplete and notifyCompleteError are the protected paths that end a
 * save.
 */
public abstract class EMTeamConfigViewBase extends EMPrimaryNavigationViewBase implements CPContentPopupViewDelegate, CPPopupViewDelegate, CPPopupCloseDelegate, LinkedDocumentDelegate
{
	private String _popupId;
	/**
	 * _regId and _regWorkspaceId are set together when notifyComplete registers for a document
	 * that is not loaded yet; unregisterDoc needs both of them.
	 */
	String _regId;
	String _regWorkspaceId;
	/**
	 * Caller's callback, invoked with the saved workspace id from notifyComplete, after the
	 * per-save block.
	 */
	StringBlock _completeBlock;
	/**
	 * True when the constructor got a non-empty document id; it picks clone or new document, the
	 * Update or Create label, and the branch taken in workspaceReceived.
	 */
	boolean _isEditMode;
	/**
	 * Starts true and is cleared only by disableView; while false, hasChanges returns false, so
	 * the done button stays disabled and canPopupClose never prompts.
	 */
	boolean _canEdit;
	/**
	 * Working document that every cell edits; in edit mode it is the cloneObject(false) result,
	 * not the looked-up document. unload sets it to null, and workspaceReceived checks for that.
	 */
	EMWorkspaceBase _workspaceDoc;
	/**
	 * False for org documents or when the app lacks workspace support; the status and date cells
	 * stay null then, so the layout and disableView code check this flag first.
	 */
	boolean _supportsWorkspaceFields;

	CPScrollView _contentScrollView;
	CPViewBase _contentContainerView;
	EMTeamNameTextBox _teamName;
	CPIconLabelButton _addMessageButton;
	CPGridViewItemTextBoxCell _descriptionCell;

	// extended cells, only created if _supportsWorkspaceFields is set
	EMWorkspaceStatusCell _statusCell;
	CPGridViewItemDropDownCell _startDateCell;
	CPGridViewItemDropDownCell _endDateCell;
	/**
	 * Id of the open date picker popup; dateRangeSelected closes it and updateDateCells clears it
	 * once the popup has closed.
	 */
	String _datePickerPopupId;

	EMCustomizeWorkspaceTabsView _customTabsView;

	CPButtonAreaView _buttonArea;
	/**
	 * Created only by generateOverflowNav, and only when the document can be deleted and is not an
	 * org.
	 */
	protected CPIconLabelButton _overflowButton;
	CPIconLabelButton _doneButton;

	/**
	 * Order matters: _workspaceDoc must exist before any cell reads it, and _doneButton is created
	 * last, so ensureDoneButtonState calls made earlier during construction hit its null check and
	 * do nothing.
	 */
	public EMTeamConfigViewBase(String documentId, StringBlock completeBlock, EMPrimaryNavigationViewItem navItem)
	{
		super(navItem);
		_completeBlock = completeBlock;

		// Example: a null or "" id gives create mode; any other id gives edit mode and is looked
		// up with getDocumentByIdWithSuffix.
		_isEditMode = !CPStringUtility.isNullOrEmpty(documentId);
		_canEdit = true;

		if(_isEditMode)
		{
			EMWorkspaceBase workspaceDoc = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(documentId);
			_workspaceDoc = (EMWorkspaceBase)workspaceDoc.cloneObject(false);
		}
		else
		{
			_workspaceDoc = createNewWorkspace();
		}

		// Org documents never get status or date fields, even when the app supports workspaces.
		_supportsWorkspaceFields = !DocumentLink.isOrg(_workspaceDoc.getDocType()) && EMApplication.getAppInfo().getSupportsWorkspaces();
		boolean canEditConfig = canEditConfig();

		_contentScrollView = new CPScrollView();
		_contentScrollView.setPinchGestureEnabled(false);
		_contentScrollView.setScrollbarsAlwaysVisible(false, true);
		this.addView(_contentScrollView);

		_contentContainerView = new CPViewBase();
		_contentContainerView.setBackgroundColor(ColorUtility.convertToNative(0));

		_contentScrollView.addView(_contentContainerView);

		_teamName = new EMTeamNameTextBox(CPTheme.itemGuideStyleLarge, _workspaceDoc);
		// The hint comes from the document's manager via resolveStringForType, not from
		// NativeEMLocalizeUtil like the other labels.
		_teamName.getTextView().setHintText(_workspaceDoc.getManager().resolveStringForType(EMLocalizationKeys.workspaceName, false));
		_teamName.useBorder = false;
		_teamName.useShadow = false;
		_teamName.setCornerRadius(0);
		_teamName.registerTextChanged(new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				EMTeamConfigViewBase.this.textChanged();
			}
		});

		// Enter saves only when hasChanges is true, so a blank or unchanged name does nothing.
		_teamName.getTextView().registerEnterKeyPressed(new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				if(EMTeamConfigViewBase.this.hasChanges())
				{
					EMTeamConfigViewBase.this.saveChanges(null, null);
				}
			}
		});

		_contentContainerView.addView(_teamName);
		_teamName.ensureStates();

		// Example: create mode always shows the add-description button; edit mode shows it only
		// when the description is empty and the user can admin. When a description exists, the
		// description cell at 112 shows instead.
		boolean showAddMessage = (!_isEditMode || (CPStringUtility.isNullOrEmpty(_workspaceDoc.getDescription()) && canEditConfig));
		_addMessageButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD_LINK);
		_addMessageButton.setSupportsInteractionOpacity(false);
		_addMessageButton.setIsHidden(!showAddMessage);
		_addMessageButton.setIcon(EMIcons.icons().getAlignLeftIcon());
		_addMessageButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.addDescription));
		_addMessageButton.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				EMTeamConfigViewBase.this.showDescriptionBox();
			}
		});
		_contentContainerView.addView(_addMessageButton);

		_descriptionCell = new CPGridViewItemTextBoxCell(true, CPTheme.itemGuideStyleExtraLarge, "descriptionCell");
		_descriptionCell.setIsHidden(CPStringUtility.isNullOrEmpty(_workspaceDoc.getDescription()));
		_descriptionCell.useBorder = false;
		_descriptionCell.useShadow = false;
		_descriptionCell.setIgnoreDisabledOpacity(true);
		_descriptionCell.ensureStates();
		_descriptionCell.setCornerRadius(0);
		_descriptionCell.setText(_workspaceDoc.getDescription());
		// The description is capped at 144 characters and kept to a single line, because new lines
		// are disabled just below.
		_descriptionCell.setCharacterLimit(144);
		_descriptionCell.setCharacterLimitText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.xCharactersRemaining));
		_descriptionCell.getTextView().setDisableNewLines(true);
		_descriptionCell.getTextView().setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.typeBriefDescription));
		_descriptionCell.registerTextChanged(new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				EMTeamConfigViewBase.this.descriptionTextChanged();
			}
		});
		_contentContainerView.addView(_descriptionCell);

		CPTextViewManager.register(_descriptionCell.getTextView(), null);

		// The loadViews hook runs after the name and description exist but before the workspace
		// fields and custom tabs are added. Its views are placed by layoutAdditionalViews.
		this.loadViews();

		// optional workspace fields
		if(_supportsWorkspaceFields)
		{
			// Changing the status re-evaluates the done button.
			_statusCell = new EMWorkspaceStatusCell(getSizingGuide(), _workspaceDoc, new ExecutionBlock()
			{
				@Override
				public void invoke()
				{
					EMTeamConfigViewBase.this.ensureDoneButtonState();
				}
			});
			_statusCell.setIgnoreDisabledOpacity(true);
			getContainerView().addView(_statusCell);

			_startDateCell = new CPGridViewItemDropDownCell(this.getSizingGuide(), "startCell");
			_startDateCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.startDate));
			_startDateCell.addClickHandler(new PointExecutionBlock()
			{
				@Override
				public void invoke(int x, int y)
				{
					EMTeamConfigViewBase.this.dateCellClicked(true);
				}
			});
			_startDateCell.setCornerRadius(0);
			_startDateCell.setIgnoreDisabledOpacity(true);
			getContainerView().addView(_startDateCell);

			_endDateCell = new CPGridViewItemDropDownCell(this.getSizingGuide(), "endCell");
			_endDateCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.endDate));
			_endDateCell.addClickHandler(new PointExecutionBlock()
			{
				@Override
				public void invoke(int x, int y)
				{
					EMTeamConfigViewBase.this.dateCellClicked(false);
				}
			});
			_endDateCell.setCornerRadius(0);
			_endDateCell.setIgnoreDisabledOpacity(true);
			getContainerView().addView(_endDateCell);

			// Fills both date buttons from the document; _doneButton is still null here, so its
			// ensureDoneButtonState call does nothing.
			updateDateCells();
		}

		// include the custom tabs view if creating a new workspace or if you are the user admin of an existing workspace
		if(EMApplication.getAppInfo().getSupportsCustomWorkspaceTabs() && (!_isEditMode || EMUserFileManager.canAdmin(_workspaceDoc)))
		{
			_customTabsView = new EMCustomizeWorkspaceTabsView(_workspaceDoc, new ExecutionBlock()
			{
				@Override
				public void invoke()
				{
					EMTeamConfigViewBase.this.ensureDoneButtonState();
				}
			}, false);
			getContainerView().addView(_customTabsView);
		}

		_buttonArea = new CPButtonAreaView();
		this.addView(_buttonArea);

		// The button reads Update when editing and Create when making a new workspace.
		String doneTitleKey = _isEditMode ? EMLocalizationKeys.update : EMLocalizationKeys.create;

		_doneButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(doneTitleKey), new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				EMTeamConfigViewBase.this.saveChanges(null, null);
			}
		}, CPIconButtonStyle.ACCENT);

		// First real evaluation: a new workspace with an empty name starts with the button
		// disabled, because hasChanges needs a non-blank name.
		ensureDoneButtonState();

		// disableView runs only when editing without admin rights; the constructor never disables
		// a new workspace.
		if(_isEditMode && !canEditConfig)
		{
			disableView();
		}
	}

	/**
	 * Called from this base constructor, so subclass field initializers have not run yet when it
	 * executes.
	 */
	protected abstract EMWorkspaceBase createNewWorkspace();

	/**
	 * Runs inside the base constructor, so subclass fields are not yet initialized; views added
	 * here are placed by layoutAdditionalViews.
	 */
	protected void loadViews()
	{
	}

	protected void overflowClicked()
	{
	}

	/**
	 * Receives the item width, a padding of 0 and the current y; sizeChanged adds the returned
	 * height to y, so later views move down by it. The default adds nothing.
	 */
	protected int layoutAdditionalViews(int width, int padding, int calculatedHeight)
	{
		return 0;
	}

	protected EMWorkspaceBase getWorkspaceDoc()
	{
		return _workspaceDoc;
	}

	/**
	 * Anchors the picker to the cell's right button. A selection goes to dateRangeSelected, and
	 * closing the picker runs updateDateCells, which refreshes the labels and clears the stored
	 * popup id.
	 */
	private void dateCellClicked(boolean isStart)
	{
		CPGridViewItemDropDownCell dateCell = isStart ? _startDateCell : _endDateCell;
		_datePickerPopupId = showDateRangePicker(dateCell.getRightButton(), _workspaceDoc, isStart, new DoubleCPDateTimeBlock()
		{
			@Override
			public void invoke(CPDateTime start, CPDateTime end)
			{
				dateRangeSelected(start, end);
			}
		}, new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				EMTeamConfigViewBase.this.updateDateCells();
			}
		});
	}

	/**
	 * Static, so it needs no instance; returns the id from showContentPopup. The selection action
	 * runs only when one is given, and the close subscription is made only when popupClosedAction
	 * is non-null.
	 */
	public static String showDateRangePicker(CPViewBase anchorView, EMWorkspaceBase workspace, boolean isStart, final DoubleCPDateTimeBlock dateRangeSelectedAction, final ExecutionBlock popupClosedAction)
	{
		PathIcon clearIcon = EMIcons.icons().getCloseCircleIcon();
		CPDateTime startDate = workspace.getStartDate();
		CPDateTime endDate = workspace.getEndDate();
		CPDateRangePicker dateView = new CPDateRangePicker(
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.start),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.end),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.pickDate),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.clear),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.apply),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.today),
				startDate,
				endDate,
				isStart,
				clearIcon,
				new DoubleCPDateTimeBlock()
		{
			@Override
			public void invoke(CPDateTime val1, CPDateTime val2)
			{
				if(dateRangeSelectedAction != null)
				{
					dateRangeSelectedAction.invoke(val1, val2);
				}
			}
		});
		// The size must be calculated before the calculated width and height are passed to
		// showContentPopup.
		dateView.calculateSizeToFit();
		String popupId = CPPopupManager.showContentPopup(anchorView, anchorView, dateView, dateView.getCalculatedWidth(), dateView.getCalculatedHeight(), CPPopupPosition.AUTO, null, null);
		dateView.setPopupId(popupId);

		if (popupClosedAction != null)
		{
			CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(popupId, new ExecutionBlock() {

				@Override
				public void invoke() {
					popupClosedAction.invoke();

				}
			});
		}
		return popupId;
	}

	/**
	 * Writes both dates to the working copy, then closes the picker; the close notification set up
	 * in dateCellClicked then runs updateDateCells, which refreshes the labels and the done
	 * button.
	 */
	void dateRangeSelected(CPDateTime start, CPDateTime end)
	{
		_workspaceDoc.setStartDate(start);
		_workspaceDoc.setEndDate(end);
		CPPopupManager.closePopup(_datePickerPopupId, true);
	}

	/**
	 * Dereferences the date cells, so it is reached only through paths where workspace fields
	 * exist. A null date shows the localized none text.
	 */
	void updateDateCells()
	{
		CPDateTime start = _workspaceDoc.getStartDate();
		CPDateTime end = _workspaceDoc.getEndDate();
		if (start != null)
		{
			_startDateCell.setButtonText(start.getShortMonthAndDateString());
		}
		else
		{
			_startDateCell.setButtonText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.none));
		}
		if (end != null)
		{
			_endDateCell.setButtonText(end.getShortMonthAndDateString());
		}
		else
		{
			_endDateCell.setButtonText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.none));
		}
		_datePickerPopupId = null;

		ensureDoneButtonState();
	}
	
	protected abstract void showAddMembers(String workspaceId);
	/**
	 * Receives the mode and this save's blocks; the shown finishing paths are notifyComplete and
	 * notifyCompleteError.
	 */
	protected abstract void complete(boolean editMode, ExecutionBlock completeBlock, CloudErrorBlock errorBlock);

	/**
	 * Default rule is admin rights on the working document. The constructor uses it to decide
	 * whether to show the add-description button and whether to call disableView.
	 */
	protected boolean canEditConfig()
	{
		return EMUserFileManager.canAdmin(_workspaceDoc);
	}

	/**
	 * Hiding the button area removes the done button, and clearing _canEdit makes hasChanges
	 * false, so canPopupClose lets the popup close without asking.
	 */
	protected void disableView()
	{
		_canEdit = false;
		_teamName.setReadOnly(true);
		_addMessageButton.disable();
		_descriptionCell.setReadOnly(true);
		_buttonArea.setIsHidden(true);

		if(_supportsWorkspaceFields)
		{
			_startDateCell.setIsEditable(false);
			_startDateCell.disable();
			_startDateCell.getRightButton().disable();
			_endDateCell.setIsEditable(false);
			_endDateCell.getRightButton().disable();
			_endDateCell.disable();
		}
	}

	protected void updateTeamCell()
	{
		_teamName.update();
	}

	/**
	 * Returns false on every path. When tab edits are dirty and updateDoc fails, it stops before
	 * any progress shows. Otherwise it shows progress and hands off to complete.
	 * notifyCompleteError, workspaceReceived in edit mode, or closePopup hides the progress later.
	 */
	@Override
	public boolean saveChanges(ExecutionBlock completeBlock, CloudErrorBlock errorBlock)
	{
		// an update could also be needed if the user is updating custom tabs
		if(_customTabsView != null)
		{
			if(_customTabsView.getIsDirty())
			{
				if(!_customTabsView.updateDoc())
				{
					// the tabs could not be applied, so block anything else from happening
					return false;
				}
			}
		}

		super.saveChanges(completeBlock, errorBlock);
		ProgressHelper.showProgress(this);

		this.complete(_isEditMode, completeBlock, errorBlock);

		return false;
	}

	/**
	 * Swaps the button for the cell, then animates a relayout through triggerSizeChanged so
	 * sizeChanged places the now-visible cell; focus moves in only when the animation completes.
	 */
	void showDescriptionBox()
	{
		_addMessageButton.setIsHidden(true);
		_descriptionCell.setIsHidden(false);

		this.animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				EMTeamConfigViewBase.this.triggerSizeChanged();
			}
		}, new ExecutionBoolBlock()
		{
			@Override
			public void invoke(boolean success)
			{
				_descriptionCell.setFocus();
			}
		});
	}

	/**
	 * Description edits go straight into the working copy, so hasChanges sees them through its
	 * dirty state.
	 */
	private void descriptionTextChanged()
	{
		_workspaceDoc.setDescription(_descriptionCell.getText());
		this.ensureDoneButtonState();
	}

	protected String getSizingGuide()
	{
		return CPTheme.itemGuideStyleLarge;
	}

	protected int getItemSpacing()
	{
		return ThemeManager.theme().getBorderWidth1();
	}

	public int getCalculatedWidth()
	{
		return ThemeManager.theme().getNarrowDialogWidth();
	}

	public int getCalculatedHeight()
	{
		return ThemeManager.theme().getNarrowDialogHeight();
	}

	@Override
	public void contentPopupSizeProvided(int width, int height)
	{
	}

	/**
	 * Normalizes the typed name, enforces the length cap with an alert, and copies the result into
	 * the working document. setName is skipped when the name is unchanged.
	 */
	protected void textChanged()
	{
		String workspaceName = _teamName.getTextView().getText();
		// Example: "   " becomes "", but " a " is kept untrimmed; an already empty string is left
		// alone.
		if(NativeStringUtility.trim(workspaceName).length() == 0 && workspaceName.length() > 0)
		{
			workspaceName = "";
		}

		// Example: with a limit of N, pasting N+5 characters keeps the first N, writes them back
		// to the box, drops focus and shows an alert whose "%@" is replaced by N.
		if(workspaceName.length() > EMTeam.teamNameCharacterLimit)
		{
			workspaceName = NativeStringUtility.substring(workspaceName, 0, EMTeam.teamNameCharacterLimit);
			_teamName.getTextView().setText(workspaceName);
			_teamName.getTextView().clearFocus();

			String charLimitString = Integer.toString(EMTeam.teamNameCharacterLimit);
			String alertMessageTemplate = EMLocalizationKeys.maxWorkspaceCharactersMessage;
			String alertMessage = _workspaceDoc.getManager().resolveStringForType(alertMessageTemplate, false);
			alertMessage = NativeStringUtility.replace(alertMessage, "%@", charLimitString);

			String localizeTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.maxCharactersReached);
			String localizeOK = NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok);
			CPPopupManager.alert(EMUtility.getRootView(), localizeTitle, alertMessage, localizeOK, null, null);
		}

		if(!CPStringUtility.areStringsEqual(_workspaceDoc.getName(), workspaceName))
		{
			_workspaceDoc.setName(workspaceName);
		}

		this.ensureDoneButtonState();
	}

	/**
	 * Does nothing until _doneButton exists; otherwise it also triggers a size change after each
	 * enable or disable.
	 */
	protected void ensureDoneButtonState()
	{
		if(_doneButton != null)
		{
			if(this.hasChanges())
			{
				_doneButton.enable();
			}
			else
			{
				_doneButton.disable();
			}

			this.triggerSizeChanged();
		}
	}

	/**
	 * Returns an empty list, or a list holding only the overflow button, whose click goes to the
	 * overridable overflowClicked.
	 */
	protected ArrayList generateOverflowNav()
	{
		ArrayList navigationButtons = new ArrayList();

		if(EMUserFileManager.canDelete(_workspaceDoc) && !DocumentLink.isOrg(_workspaceDoc.getDocType()))
		{
			_overflowButton = ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getOverflowIcon(), new PointExecutionBlock()
			{
				@Override
				public void invoke(int x, int y)
				{
					overflowClicked();
				}
			});

			navigationButtons.add(_overflowButton);
		}

		return navigationButtons;
	}

	/**
	 * Calls deleteGroup directly, with no prompt of its own, and closes every popup once the
	 * callback runs.
	 */
	protected void askToDeleteTeam(String workspaceId)
	{
		EMGroupBaseManager.deleteGroup(workspaceId, new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				CPPopupManager.closeAllPopups();
			}
		});
	}

	/**
	 * Example: the name "  " with a dirty document gives false; the name "Team" with only the tabs
	 * dirty gives true; after disableView it is always false.
	 */
	public boolean hasChanges()
	{
		String workspaceName = NativeStringUtility.trim(_teamName.getTextView().getText());

		boolean changedTab = false;
		if(_customTabsView != null)
		{
			changedTab = _customTabsView.getIsDirty();
		}

		return _canEdit && workspaceName.length() > 0 && (_workspaceDoc.getIsDirty() || changedTab);
	}

	/**
	 * Runs the per-save block, then the view's complete block with the id, then the tabs'
	 * ensureNavigation. If the saved document is already loaded it is handled now; otherwise this
	 * view registers as its callback, and linkedDocumentReceived finishes the save later.
	 */
	protected void notifyComplete(String workspaceId, ExecutionBlock completeBlock)
	{
		if(completeBlock != null)
		{
			completeBlock.invoke();
		}

		if(_completeBlock != null)
		{
			_completeBlock.invoke(workspaceId);
		}

		if(_customTabsView != null)
		{
			_customTabsView.ensureNavigation();
		}
		EMWorkspaceBase workspace = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(workspaceId);
		if(workspace != null)
		{
			workspaceReceived(workspace);
		}
		else
		{
			_regWorkspaceId = workspaceId;
			_regId = EMManager.managerByDocIdWithSuffix(workspaceId).registerGenericCallback(workspaceId, this);
		}
	}

	@Override
	public void popupFinishedShowing() {}

	@Override
	public void popupClosing() {}

	@Override
	public void cleanupAfterPopupCloses(){}

	/**
	 * Runs the error block first, then hides progress and asks whether to retry. Try again calls
	 * saveChanges with null blocks, so this save's blocks are not reused; cancel does nothing.
	 */
	protected void notifyCompleteError(CloudError error, boolean editMode, CloudErrorBlock errorBlock)
	{
		if(errorBlock != null)
		{
			errorBlock.invoke(error);
		}

		ProgressHelper.hideProgress(this, false);
		CPPopupManager.ask(this, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.failedSave), NativeEMLocalizeUtil.localize(EMLocalizationKeys.tryAgain), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme().getAccentColor().getNative(), null, new ObjectBlock()
		{
			@Override
			public void invoke(Object o)
			{
				EMTeamConfigViewBase.this.saveChanges(null, null);
			}
		}, new ObjectBlock()
		{
			@Override
			public void invoke(Object o)
			{
			}
		});
	}

	protected CPViewBase getContainerView()
	{
		return _contentContainerView;
	}

	/**
	 * Hides progress and force-closes the navigation item's popup when it has an id.
	 */
	private void closePopup()
	{
		ProgressHelper.hideProgress(this, false);

		if(this.getItem().getPopupId() != null)
		{
			CPPopupManager.forceClosePopup(this.getItem().getPopupId(), true);
		}
	}

	/**
	 * Stacks views top-down from y = padding, advancing y by each view's height plus
	 * getItemSpacing.
	 */
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		int padding = ThemeManager.theme().getDisplayAreaPadding();

		int itemWidth = width - 0;
		int itemHeight;

		int y = padding;
		_contentContainerView.measureView(_teamName, 0, y, itemWidth, _teamName.getSizingGuide().getHeight());
		y += (_teamName.getSizingGuide().getHeight() + this.getItemSpacing());

		// While the add-description button shows, the description cell is measured into the same
		// row with a last argument of 0.0, compared with 1.0 when the cell shows on its own.
		if(_addMessageButton != null && !_addMessageButton.getIsHidden())
		{
			itemHeight = _addMessageButton.getSizingGuide().getSize();
			_addMessageButton.calculateSizeToFit();
			_contentContainerView.measureView(_addMessageButton, ThemeManager.theme().getPadding5(), y, _addMessageButton.getCalculatedWidth(), itemHeight);

			_contentContainerView.measureView(_descriptionCell, 0, y, itemWidth, itemHeight, 0.0);

			y += (itemHeight + this.getItemSpacing());
		}
		else if(!_descriptionCell.getIsHidden())
		{
			_contentContainerView.measureView(_descriptionCell, 0, y, itemWidth, _descriptionCell.getSizingGuide().getHeight(), 1.0);
			y += (_descriptionCell.getSizingGuide().getHeight() + this.getItemSpacing());
		}

		y += this.layoutAdditionalViews(itemWidth, 0, y);

		if(_supportsWorkspaceFields)
		{
			this.getContainerView().measureView(_statusCell, 0, y, itemWidth, _statusCell.getSizingGuide().getHeight());
			y += (_statusCell.getSizingGuide().getHeight() + this.getItemSpacing());

			this.getContainerView().measureView(_startDateCell, 0, y, itemWidth, _startDateCell.getSizingGuide().getHeight());
			y += (_startDateCell.getSizingGuide().getHeight() + this.getItemSpacing());

			this.getContainerView().measureView(_endDateCell, 0, y, itemWidth, _endDateCell.getSizingGuide().getHeight());
			// The end date adds no spacing after itself; one spacing is added below only when
			// there is no custom tabs view.
			y += _endDateCell.getSizingGuide().getHeight();
		}

		if(_customTabsView != null)
		{
			int customTabsViewHeight = _customTabsView.getCalculatedHeight(itemWidth);
			this.getContainerView().measureView(_customTabsView, 0, y, itemWidth, customTabsViewHeight, 1.0);
			y += customTabsViewHeight;
		}
		else
		{
			y += this.getItemSpacing();
		}

		// The button area is pinned to the bottom, and the scroll view takes the remaining height.
		int buttonViewHeight = _buttonArea.getCalculatedHeight(width);
		this.measureView(_buttonArea, 0, height - buttonViewHeight, width, buttonViewHeight);

		int contentHeight = height - buttonViewHeight;

		this.measureView(_contentScrollView, 0, 0, width, contentHeight, 1.0);
		// Example: a content height of 400 with y = 300 gives a content size of 400, so the scroll
		// content is never shorter than the visible area.
		_contentScrollView.setContentSize(width, Math.max(y, contentHeight));
	}

	@Override
	public void focusManagerRegistered(String id)
	{
		super.focusManagerRegistered(id);

		// Focuses the name box only when the document name is null, not when it is empty.
		if(_workspaceDoc != null && _workspaceDoc.getName() == null)
		{
			_teamName.setFocus();
		}
	}

	/**
	 * With unsaved changes it asks Save or Discard and returns false, keeping the popup open. Save
	 * runs saveChanges, Discard force-closes the popup, and the third choice does nothing. Without
	 * changes it returns true.
	 */
	@Override
	public boolean canPopupClose(final String id)
	{
		if(this.hasChanges())
		{
			String localizeAlert = NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChangesDetected);
			String localizeUnsaved = NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChanges);
			String localizeSave = NativeEMLocalizeUtil.localize(EMLocalizationKeys.save);
			String localizeDiscard = NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard);
			CPPopupManager.ask(this, localizeAlert, localizeUnsaved, localizeSave, localizeDiscard, ThemeManager.theme().getAccentColor().getNative(), null, new ObjectBlock()
			{
				@Override
				public void invoke(Object o)
				{
					EMTeamConfigViewBase.this.saveChanges(null, null);
				}
			}, new ObjectBlock()
			{
				@Override
				public void invoke(Object o)
				{
					CPPopupManager.forceClosePopup(id, true);
				}
			}, new ObjectBlock()
			{
				@Override
				public void invoke(Object o)
				{

				}
			});

			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Unregisters the pending callback, unloads the tabs and nulls the document, so a late
	 * workspaceReceived does nothing.
	 */
	@Override
	public void unload()
	{
		super.unload();
		this.unregisterDoc();

		if(_customTabsView != null)
		{
			_customTabsView.unload();
		}

		_workspaceDoc = null;
	}

	/**
	 * Clearing _regId makes a second call do nothing.
	 */
	private void unregisterDoc()
	{
		if(_regId != null)
		{
			EMManager.managerByDocIdWithSuffix(_regWorkspaceId).unregisterGenericCallback(_regId, _regWorkspaceId);
			_regId = null;
		}
	}

	@Override
	public String setPopupId(String val)
	{
		_popupId = val;
		return _popupId;
	}

	@Override
	public String getPopupId()
	{
		return _popupId;
	}

	public CPPopupPosition resolvefallbackPopupPosition()
	{
		return CPPopupPosition.MODAL;
	}

	/**
	 * Unregisters first, so the callback is handled once. In edit mode it clears the working
	 * copy's dirty state, hides progress and re-evaluates the button. For a new workspace it
	 * grants full permissions locally, shows add members and closes this popup.
	 */
	private void workspaceReceived(EMWorkspaceBase workspace)
	{
		this.unregisterDoc();

		// cover the case that this screen was dismissed before the document was received
		if(_workspaceDoc != null)
		{
			if(_isEditMode)
			{
				_workspaceDoc.clearDirtyState();
				ProgressHelper.hideProgress(this, false);
				this.ensureDoneButtonState();
			}
			else
			{
				EMUserFileManager.addFullPermissionsToDocLocal(workspace.getIdentifier());
				showAddMembers(workspace.getIdentifier());
				closePopup();
			}
		}
	}

	@Override
	public void linkedDocumentReceived(LinkedDocument doc, boolean isExternallyUpdated)
	{
		// Casts the received document to EMWorkspaceBase.
		this.workspaceReceived((EMWorkspaceBase)doc);
	}

	@Override
	public void linkedDocumentRequestFailed(String docId, CloudError error) {}

	@Override
	public void linkedDocumentRemoved(String docId) {}
}
