/*
 * Runs a modal, multi-step wizard in which the user resolves how a document's fields move to
 * another schema, driven by an EMDocumentSchemaMigrationHelper. Each setCurrentStep call swaps in
 * the body view for that step and refreshes the subtitle, step counter and next/finish button.
 * Body views call back to re-check the button and resize the popup. The last step asks the helper
 * to run the migration, and popupClosing reports to the helper whether it completed or was
 * cancelled. Sizing runs layoutContents twice, first to measure height and then to place views.
 */
package com.lorvotor.controls;

//--------------------------------------------------------------------------------------------------------------------
//	EMDocumentSchemaConvertTypeDialog
//--------------------------------------------------------------------------------------------------------------------

public class EMDocumentSchemaConvertTypeDialog extends CPViewBase implements CPPopupViewDelegate, CPContentPopupDynamicSizingViewDelegate
{
/**
 * Builds the fixed parts, then shows step 0. The step count is read from the helper only here. The
 * close button leaves _cancelled unchanged, so closing that way is reported as a cancel.
 */
public EMDocumentSchemaConvertTypeDialog(String contextId, EMDocumentSchemaMigrationHelper helper)
{
	super(contextId);
	
	_migrationHelper = helper;
	
	_outerPadding = this.getCurrentTheme().getPadding20();
	
	this.setBackgroundColor(this.getCurrentTheme().getAppBackgroundColor().getNative());
	
	_titleLabel = new CPLabel(this.getContextId());
	_titleLabel.setFont(this.getCurrentTheme().getFontSizeH2(), this.getCurrentTheme().getBoldFont());
	_titleLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.differentCustomFields));
	this.addView(_titleLabel);
	
	_subLabelText = new CPLabel(this.getContextId());
	_subLabelText.setFont(this.getCurrentTheme().getFontSizeBody(), this.getCurrentTheme().getRegularFont());
	_subLabelText.setGravity(17);
	_subLabelText.setTextWrapping(true);
	this.addView(_subLabelText);
	
	_closeButton = new CPIconButton(this.getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
	_closeButton.setIcon(UIPathIcons.icons().getCloseIcon());
	
	_closeButton.addClickHandler(new PointExecutionBlock()
	{
		@Override
		public void invoke(int x, int y)
		{
			EMDocumentSchemaConvertTypeDialog.this.close(true);
		}
	});
	
	this.addView(_closeButton);
	
	_numberOfSteps = helper.getNumberOfStepsForDialog();
	
	_stepsLabel = new CPLabel(this.getContextId());
	_stepsLabel.setFont(this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getRegularFont());
	this.addView(_stepsLabel);
	
	_nextCompleteButton = new CPIconLabelButton(this.getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);
	_nextCompleteButton.displayIconRightOfText = true;
	_nextCompleteButton.addClickHandler(new PointExecutionBlock()
	{
		@Override
		public void invoke(int x, int y)
		{
			EMDocumentSchemaConvertTypeDialog.this.nextClicked();
		}
	});
	
	this.addView(_nextCompleteButton);
	
	// The popup id is still null at this point, so the invalidatePopupSize call inside does
	// nothing until the dialog has been shown.
	this.setCurrentStep(0);
}

/**
 * On the last step this shows progress and hands control to the helper, which calls doneUpdating
 * on success or somethingWentWrong on failure; any other step just advances. With 3 steps, clicks
 * on steps 0 and 1 advance and the click on step 2 starts the migration.
 */
private void nextClicked()
{
	if (_currentStep == _numberOfSteps - 1)
	{
		// finish
		
		ProgressHelper.showProgress(this);
		
		_migrationHelper.readyToPerformMigration(
				
				new ExecutionBlock()
				{
					@Override
					public void invoke()
					{
						EMDocumentSchemaConvertTypeDialog.this.doneUpdating();
					}
				},
				
				new CloudErrorBlock()
				{
					@Override
					public void invoke(CloudError e)
					{
						EMDocumentSchemaConvertTypeDialog.this.somethingWentWrong(e);
					}
				});
		
		return;
	}
	
	this.setCurrentStep(_currentStep + 1);
}

/**
 * Clears _cancelled before closing so popupClosing reports a completed migration.
 */
private void doneUpdating()
{
	_cancelled = false;
	
	ProgressHelper.hideProgress(this, false);
	
	this.close(true);
}

/**
 * When the helper reports fields not on the target schema, step 0 is the pick-fields view and
 * delta -1 maps step n to field n - 1, so step 1 shows field 0; otherwise step n shows field n.
 * The previous body view is removed and unloaded first, so only one is attached.
 */
private void setCurrentStep(int step)
{
	_currentStep = step;
	
	_stepsLabel.setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.stepNOfN), Integer.toString(step + 1), Integer.toString(_numberOfSteps)));
	
	int delta = 0;
	
	// The last step drops the arrow icon and uses the helper's finish text instead of the continue
	// text.
	if (step + 1 == _numberOfSteps)
	{
		// finish
		
		_nextCompleteButton.setIcon(null);
		_nextCompleteButton.update();
		_nextCompleteButton.setText(_migrationHelper.getFinishActionText());
	}
	else
	{
		_nextCompleteButton.setIcon(EMIcons.icons().getRightpointerarrowIcon());
		_nextCompleteButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.continueString));
	}
	
	if (_currentDisplayView != null)
	{
		this.removeView(_currentDisplayView);
		_currentDisplayView.unload();
		_currentDisplayView = null;
	}
	
	// generate leading view from state
	
	if (_migrationHelper.getHasFieldsThatAreNotOnSchema())
	{
		if (step == 0)
		{
			// pick fields view
			
			if (_migrationHelper.getCanEditToSchema())
			{
				_subLabelText.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.migrateFieldsSubtitle));
			}
			else
			{
				_subLabelText.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.migrateFieldsSubtitleReadOnly));
			}
			
			// The two callbacks re-check the next button and resize the popup without animation
			// when the view's content changes.
			_currentDisplayView = new EMDocumentSchemaMigrationPickFieldsView(
					this.getContextId(),
					_migrationHelper,
					
					new ExecutionBlock()
					{
						@Override
						public void invoke()
						{
							EMDocumentSchemaConvertTypeDialog.this.ensureButtonState();
						}
					},
					
					new ExecutionBlock()
					{
						@Override
						public void invoke()
						{
							EMDocumentSchemaConvertTypeDialog.this.invalidatePopupSize(false);
						}
					});
			
			this.addView(_currentDisplayView);
		}
		
		delta = -1;
	}
	
	// This is false only for step 0 with the pick-fields view, where step + delta is -1.
	if (step + delta >= 0)
	{
		// specific view
		
		String fieldKey = _migrationHelper.resolveFieldIdForIndex(step + delta);
		
		// Looks in the target schema first, then in its child schema; if neither supports the key,
		// the step gets no body view.
		EMDocumentField toField = _migrationHelper.getToSchema().getFieldThatSupportsFieldKey(fieldKey);
		
		if (toField == null)
		{
			toField = _migrationHelper.getToChildSchema().getFieldThatSupportsFieldKey(fieldKey);
		}
		
		if (toField != null)
		{
			// show dialog for this field
			
			String subTitle = toField.resolveMigrationDialogSubtitleText();
			
			if (subTitle != null)
			{
				// Turns literal backslash-n sequences in the subtitle into real line breaks.
				subTitle = NativeStringUtility.replace(subTitle, "\\n", "\n");
			}
			
			_subLabelText.setText(subTitle);
			
			_currentDisplayView = toField.createFieldMigrationView(
					_migrationHelper,
					
					new ExecutionBlock()
					{
						@Override
						public void invoke()
						{
							EMDocumentSchemaConvertTypeDialog.this.ensureButtonState();
						}
					},
					
					new ExecutionBlock()
					{
						@Override
						public void invoke()
						{
							EMDocumentSchemaConvertTypeDialog.this.invalidatePopupSize(false);
						}
					});
		}
		
		if (_currentDisplayView != null)
		{
			this.addView(_currentDisplayView);
			
			this.triggerSizeChanged();
		}
	}
	
	// Sets the button for the new step, then animates the popup to the new content size.
	this.ensureButtonState();
	
	this.invalidatePopupSize(true);
}

/**
 * Uses the same step-to-field mapping as setCurrentStep: with the pick-fields step, step 0 is
 * always allowed and step n checks field n - 1. Continuing is possible only once that field is
 * resolved.
 */
private void ensureButtonState()
{
	int step = _currentStep;
	boolean good;

	// depends on type of view
	
	if (_migrationHelper.getHasFieldsThatAreNotOnSchema())
	{
		good = (step == 0);
		step--;
	}
	else
	{
		good = false;
	}
	
	if (step >= 0)
	{
		good = _migrationHelper.isFieldResolved(step);
	}
	
	if (good)
	{
		_nextCompleteButton.enable();
	}
	else
	{
		_nextCompleteButton.disable();
	}
}

/**
 * Does nothing until the popup has an id. After that it marks the size dirty and has this popup's
 * local manager recompute its bounds, animated or immediate.
 */
protected void invalidatePopupSize(boolean animated)
{
	String pid = this.getPopupId();
	
	if (pid != null)
	{
		this.markSizeDirty();
		
		CPPopupManager m = CPPopupManager.manager(this.getContextId());
		CPLocalPopupManager lm = (CPLocalPopupManager)m.getPopupManagerById(this.getPopupId());
		
		if (lm != null)
		{
			if (animated)
			{
				lm.animateInvalidateBounds();
			}
			else
			{
				lm.invalidateBounds();
			}
		}
	}
}

/**
 * Shows the dialog as a modal popup over the context's root view and returns its id. The outcome
 * reaches the helper through notifyDone when the popup closes.
 */
public static String migrateSchema(String contextId, EMDocumentSchemaMigrationHelper helper)
{
	EMDocumentSchemaConvertTypeDialog dialog = new EMDocumentSchemaConvertTypeDialog(contextId, helper);
	String popupId = CPPopupManager.showContentPopup(EMUtility.rootView(contextId), null, dialog, -1, -1, CPPopupPosition.MODAL, null, null);
	
	return popupId;
}

//--------------------------------------------------------------------------------------------------------------------
//	sizeChanged
//--------------------------------------------------------------------------------------------------------------------

@Override
public void sizeChanged(int w, int h)
{
	super.sizeChanged(w, h);
	
	this.layoutContents(w, h, true);
}

//--------------------------------------------------------------------------------------------------------------------
//	layoutContents
//--------------------------------------------------------------------------------------------------------------------

private int layoutContents(int w, int h, boolean layout)
{
	// Serves both measuring (layout false, where h is ignored) and layout, so positions always
	// agree. It stacks title, subtitle, body view and button row and returns the total height.
	int padding = this.getCurrentTheme().getPadding10();
	_closeButton.calculateSizeToFit();
	
	int closeButtonSize = _closeButton.getCalculatedHeight();
	
	if (layout)
	{
		this.measureView(
				_closeButton,
				w - padding - closeButtonSize,
				padding,
				closeButtonSize,
				closeButtonSize,
				1.0d);
	}
	
	int buttonPadding = this.getCurrentTheme().getPadding15();
	
	int y = _outerPadding;
	
	_titleLabel.calculateSizeToFit();
	int tlw = _titleLabel.getCalculatedWidth();
	int tlh = _titleLabel.getCalculatedHeight();
	
	int x = w / 2 - tlw / 2;
	
	// The title is centred. If it reaches into the close button's column, it moves down by the
	// button's height. With w 400, padding 10 and a 30 button, the limit is 360, so a 340-wide
	// title at x 30 ends at 370 and is shifted.
	if (x + tlw > w - (padding + padding + closeButtonSize))
	{
		// shift down!
		
		y += closeButtonSize;
	}
	
	if (layout)
	{
		this.measureView(
				_titleLabel,
				x,
				y,
				tlw,
				tlh,
				this.getCurrentTheme().getRestOpacity());
	}
	
	y += tlh + this.getCurrentTheme().getPadding15();
	
	x = _outerPadding;
	
	int ew = w - x * 2;
	
	_subLabelText.calculateSizeToFit(ew);
	
	int subTextHeight = _subLabelText.getCalculatedHeight();
	
	if (layout)
	{
		this.measureView(
				_subLabelText,
				x,
				y,
				ew,
				subTextHeight,
				this.getCurrentTheme().getRestOpacity());
	}
	
	y += subTextHeight + _outerPadding;
	
	int contentHeight = 0;

	if (_currentDisplayView != null)
	{
		x = this.getCurrentTheme().getPadding10() + _outerPadding;
		ew = w - x * 2;
		int vh = _currentDisplayView.calculateHeightForWidth(ew);
		
		// Example: with a measured height of 700 but an actual height of 500, the body loses 200,
		// because getCalculatedHeight caps the popup at the medium dialog height.
		if (layout)
		{
			// if the available height is less than calculated, shrink the content.
			
			vh -= (h < _calcHeight ? _calcHeight - h : 0);
			
			this.measureView(
					_currentDisplayView,
					x,
					y,
					ew,
					vh,
					1.0d);
		}
		
		// In the measuring pass this is the unshrunk height, so _calcHeight holds the full content
		// height.
		contentHeight = vh;
	}
	
	y += contentHeight + _outerPadding;
	
	// steps label y is aligned with button
	
	_stepsLabel.calculateSizeToFit();
	int slh = _stepsLabel.getCalculatedHeight();
	
	_nextCompleteButton.calculateSizeToFit();
	int bh = _nextCompleteButton.getCalculatedHeight();
	
	if (layout)
	{
		int bw = _nextCompleteButton.getCalculatedWidth();
		// The button is right-aligned, inset by _outerPadding plus padding15. The step counter
		// ends _outerPadding to its left and is vertically centred on the button.
		int bx = w - (_outerPadding + buttonPadding + bw);
		
		this.measureView(
				_nextCompleteButton,
				bx,
				y,
				bw,
				bh,
				1.0d);
		
		x = bx - _outerPadding;
		
		int stw = _stepsLabel.getCalculatedWidth();
		
		this.measureView(_stepsLabel,
				x - stw,
				y + bh / 2 - slh / 2,
				stw,
				slh,
				this.getCurrentTheme().getDisabledOpacity());
	}
	
	y += _outerPadding + bh;
	
	return y;
}

//--------------------------------------------------------------------------------------------------------------------
//	close
//--------------------------------------------------------------------------------------------------------------------

private void close(boolean animate)
{
	CPPopupManager.manager(this.getContextId()).closePopup(this.getPopupId(), animate);
}

//--------------------------------------------------------------------------------------------------------------------
//	CPPopupViewDelegate
//--------------------------------------------------------------------------------------------------------------------

@Override
public String setPopupId(String sid)
{
	_popupId = sid;
	
	return sid;
}

@Override
public String getPopupId()
{
	return _popupId;
}

@Override
public void popupClosing()
{
	// _cancelled stays true unless doneUpdating ran.
	if (_migrationHelper != null)
	{
		_migrationHelper.notifyDone(_cancelled);
	}
}

@Override
public void popupFinishedShowing()
{
	
}

@Override
public void cleanupAfterPopupCloses()
{
	
}

//--------------------------------------------------------------------------------------------------------------------
//	CPContentPopupDynamicSizingViewDelegate
//--------------------------------------------------------------------------------------------------------------------

@Override
public int getCalculatedWidth()
{
	// The width is the narrow dialog width plus padding20, capped by the container width, with
	// padding20 kept clear on each side except on small screens.
	int w = this.getCurrentTheme().getNarrowDialogWidth() + this.getCurrentTheme().getPadding20();
	
	w = Math.min(w, this.getCurrentTheme().getIsSmallScreen() ? _availW : _availW - this.getCurrentTheme().getPadding20() * 2);
	
	return w;
}

@Override
public int getCalculatedHeight()
{
	// Measures at the calculated width and keeps the full height for the layout pass, which
	// shrinks the body when the popup gets less height.
	_calcHeight = this.layoutContents(this.getCalculatedWidth(), 0, false);
		
	return Math.min(this.getCurrentTheme().getMediumDialogHeight(), _calcHeight);
}

@Override
public boolean canContentPopupBeFullScreen()
{
	return false;
}

@Override
public void unload()
{
	super.unload();
	
	_migrationHelper.unload();
}

@Override
public CPPopupPosition getForcedPopupPosition()
{
	if (this.getCurrentTheme().isSmallArea(_availW))
	{
		return CPPopupPosition.MENU;
	}
	else
	{
		return CPPopupPosition.MODAL;
	}
}

@Override
public void contentPopupContainerSizeChanged(int width, int height)
{
	_availW = width;
	_availH = height;
}

private void somethingWentWrong(CloudError e)
{
	// Failure only hides the progress. The dialog stays open on the last step and _cancelled stays
	// true.
	ProgressHelper.hideProgress(this, false);
}

boolean _cancelled = true;
EMDocumentSchemaMigrationHelper _migrationHelper;
CPLabel _titleLabel;
CPLabel _subLabelText;
private String _popupId;
int _outerPadding;
int _availW;
int _availH;
CPIconButton _closeButton;
CPLabel _stepsLabel;
CPIconLabelButton _nextCompleteButton;
int _numberOfSteps;
int _currentStep;
EMDocumentSchemaMigrationBaseView _currentDisplayView;
/**
 * Full content height from the last measuring pass, used by layoutContents to shrink the body
 * view.
 */
int _calcHeight;
}
