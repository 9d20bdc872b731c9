/*
 * Builds the editor's header row: an editable title box followed by undo, redo, cancel and save
 * buttons, with an overflow menu replacing undo and redo when the row is narrow. Save and cancel
 * run the blocks passed in by the owning editor, while undo and redo go through the base class's
 * delegate. The title is written to the widget when the box loses focus, and Enter only clears
 * focus to trigger that. widgetUpdated refreshes the title text and the enabled state of undo and
 * redo.
 */
package com.lorvotor.controls;

public class EMOverviewWidgetEditorHeaderView extends EMOverviewWidgetEditorBaseView {

	ExecutionBlock _cancelBlock;
	ExecutionBlock _saveBlock;
	CPGridViewItemTextBoxCell _titleBox;
	CPIconButton _undoButton;
	CPIconButton _redoButton;
	CPIconButton _cancelButton;
	CPIconButton _saveButton;
	CPIconButton _overflowButton;
	
	public EMOverviewWidgetEditorHeaderView(String contextId, ExecutionBlock save, ExecutionBlock cancel) {
		super(contextId);
		
		_saveBlock = save;
		_cancelBlock = cancel;
		
		_titleBox = new CPGridViewItemTextBoxCell(this.getContextId(),true,CPTheme.itemGuideStyleMedium,"x");
		_titleBox.useBorder = true;
		_titleBox.useDislabedBGColor();
		_titleBox.setOverrideFontSize(getCurrentTheme().getFontSizeH2_5());
		_titleBox.setFont(getCurrentTheme().getBoldFont());
		_titleBox.useShadow = false;
		_titleBox.setFocusBorderColor(getCurrentTheme().getAccentColorTextOnly());
		_titleBox.supportsHoverBackground = false;
		_titleBox.setIgnoreDisabledOpacity(true);
		CPTextViewManager.register(_titleBox.getTextView(), "detailsTitle");
		_titleBox.setLinkElementFocusToTextFocus(true);
		_titleBox.ensureStates();
		_titleBox.registerSelfRefTextChangedBlock(new ObjectBlock() {

			@Override
			public void invoke(Object value) {
				
				EMOverviewWidgetEditorHeaderView.this.titleChanged();
			}
		});
		_titleBox.getTextView().setDisableNewLines(true);
		_titleBox.getTextView().registerEnterKeyPressed(new ExecutionBlock() {

			@Override
			public void invoke() {
				
				EMOverviewWidgetEditorHeaderView.this.enterPressedInTitleBox();
			}
		});
		_titleBox.getTextView().registerLostFocus(new ExecutionBlock() {

			@Override
			public void invoke() {
				
				EMOverviewWidgetEditorHeaderView.this.titleBoxLostFocus();
			}
		});
		
		
		this.addView(_titleBox);
		
		String buttonStyle = CPTheme.buttonGuideStyleMedium;
		
		// createButton also adds each button to this view, so the creation order is the child
		// order.
		_undoButton = createButton(NativeEMLocalizeUtil.localize(EMLocalizationKeys.undo),buttonStyle,CPIconButtonStyle.STANDARD,EMIcons.icons().getUndoIcon(), new PointExecutionBlock() {

			@Override
			public void invoke(int x, int y) {
				
				EMOverviewWidgetEditorHeaderView.this.undoClicked();
			}
		});
		
		_redoButton = createButton(NativeEMLocalizeUtil.localize(EMLocalizationKeys.redo),buttonStyle,CPIconButtonStyle.STANDARD,EMIcons.icons().getRedoIcon(), new PointExecutionBlock() {

			@Override
			public void invoke(int x, int y) {
				
				EMOverviewWidgetEditorHeaderView.this.redoClicked();
			}
		});
		
		_cancelButton = createButton(NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),buttonStyle,CPIconButtonStyle.STANDARD,EMIcons.icons().getCloseIcon(), new PointExecutionBlock() {

			@Override
			public void invoke(int x, int y) {
				
				EMOverviewWidgetEditorHeaderView.this.cancelClicked();
			}
		});
		
		_saveButton = createButton(NativeEMLocalizeUtil.localize(EMLocalizationKeys.save),buttonStyle,CPIconButtonStyle.ACCENT,EMIcons.icons().getTickIcon(), new PointExecutionBlock() {

			@Override
			public void invoke(int x, int y) {
				
				EMOverviewWidgetEditorHeaderView.this.saveClicked();
			}
		});
		
		// The overflow button has no tooltip and stays visible until the first sizeChanged decides
		// which set of buttons to show.
		_overflowButton = createButton(null,buttonStyle,CPIconButtonStyle.STANDARD,EMIcons.icons().getOverflowIcon(), new PointExecutionBlock() {

			@Override
			public void invoke(int x, int y) {
				
				EMOverviewWidgetEditorHeaderView.this.overflowClicked();
			}
		});
		
		
	}
	
	private CPIconButton createButton(String tooltip, String style, CPIconButtonStyle iconStyle, PathIcon icon, PointExecutionBlock click)
	{
		CPIconButton b = new CPIconButton(this.getContextId(),style,iconStyle);
		b.setIcon(icon);
		b.setTooltip(tooltip,null);
		b.addClickHandler(click);
		this.addView(b);
		
		return b;
	}

	private void undoClicked() {
		
		this.undo();
	}
	
	private void redoClicked() {
		
		this.redo();
		
	}

	private void cancelClicked() {
		
		if (_cancelBlock != null)
			_cancelBlock.invoke();
	}

	private void saveClicked() {
		
		if (_saveBlock != null)
			_saveBlock.invoke();
	}

	@Override
	protected void widgetUpdated() {
		
		super.widgetUpdated();
		
		// The title is reset on every widget update, so undoing a rename shows the earlier name
		// again.
		_titleBox.setText(this.getWidget().getName());
		
		if (this.canUndo())
			_undoButton.enable();
		else
			_undoButton.disable();
		
		if (this.canRedo())
			_redoButton.enable();
		else
			_redoButton.disable();
	}

	@Override
	public void sizeChanged(int newWidth, int newHeight) {
		
		super.sizeChanged(newWidth, newHeight);
		
		_saveButton.calculateSizeToFit();
		// The save button's height is used as the width of every button, so all buttons are laid
		// out as squares.
		int btnWidth = _saveButton.getCalculatedHeight();
		
		int padding = getCurrentTheme().getPadding10();
		
		// horizontal distance between the starts of adjacent buttons
		int btnStep = btnWidth + padding;
		
		int threeBtns = 3 * btnStep;
		int fourBtns = 4 * btnStep;
		
		int minWidth = NativeUIUtility.utility().densify(200);
		
		int titleW = newWidth - fourBtns;
		
		if (titleW < minWidth)
		{
			// Example with btnWidth 40, padding 10 and minWidth 200: at width 320, 320 - 200 = 120
			// is too narrow, and 320 - 150 = 170 is also under the minimum, so the title becomes
			// 170.
			int reducedW = newWidth - threeBtns;
			
			if (reducedW < minWidth)
				titleW = reducedW;
		}
		
		
		// Buttons and title box are centred vertically in the header.
		int y = newHeight / 2 - btnWidth / 2;
		
		measureView(_titleBox, 0, y, titleW, btnWidth, 1);
		
		int x = titleW + padding;
		
		
		// Continuing the example, 320 - 170 = 150 is less than 200, so undo and redo are hidden
		// and overflow, cancel and save take three slots.
		if (newWidth - titleW < fourBtns)
		{
			_undoButton.setIsHidden(true);
			_redoButton.setIsHidden(true);
			_overflowButton.setIsHidden(false);
			measureView(_overflowButton, x, y, btnWidth, btnWidth, 1);
			x += btnStep;
			measureView(_cancelButton, x, y, btnWidth, btnWidth, 1);
			x += btnStep;
			measureView(_saveButton, x, y, btnWidth, btnWidth, 1);
			
		}
		else
		{
			_undoButton.setIsHidden(false);
			_redoButton.setIsHidden(false);
			_overflowButton.setIsHidden(true);
			
			measureView(_undoButton, x, y, btnWidth, btnWidth, 1);
			x += btnStep;
			measureView(_redoButton, x, y, btnWidth, btnWidth, 1);
			x += btnStep;
			measureView(_cancelButton, x, y, btnWidth, btnWidth, 1);
			x += btnStep;
			measureView(_saveButton, x, y, btnWidth, btnWidth, 1);
		}
		
	}

	/**
	 * The header height is fixed by the theme's large hit size, whatever its contents.
	 */
	@Override
	public int getCalculatedHeight() {
		return getCurrentTheme().getLargeHitSize();
	}
	
	
	
	private void titleBoxLostFocus() {
		
		String s = _titleBox.getText();
		
		// The text is trimmed, and a null or blank result falls back to the widget's default name.
		if (s != null)
		{
			s = NativeStringUtility.trim(s);
		}
		
		if (CPStringUtility.isNullOrEmpty(s))
		{
			s = this.getWidget().getDefaultName();
		}
		
		this.getWidget().setName(s);
		// An undo step is requested on every focus loss, whether or not the name changed.
		this.addToUndoRedoStack();
		
	}

	private void enterPressedInTitleBox() {
		
		_titleBox.getTextView().clearFocus();
	}
	
	private void titleChanged()
	{
		
	}

	private void overflowClicked() {
		
		java.util.ArrayList<CPPopupListItem> items = new java.util.ArrayList<CPPopupListItem>();
		
		// The menu lists only the actions available right now; with neither it is shown empty.
		if (this.canUndo())
			items.add(new CPPopupListItem(EMIcons.icons().getUndoIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.undo), null, new CancellableObjectBlock() {

				@Override
				public boolean invoke(Object o) {
					
					EMOverviewWidgetEditorHeaderView.this.undoClicked();
					return true;
				}
			}));
		
		if (this.canRedo())
			items.add(new CPPopupListItem(EMIcons.icons().getRedoIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.redo), null, new CancellableObjectBlock() {

				@Override
				public boolean invoke(Object o) {
					
					EMOverviewWidgetEditorHeaderView.this.redoClicked();
					return true;
				}
			}));
		
		CPPopupManager.showList(_overflowButton, _overflowButton, items, CPPopupPosition.AUTO, null, null);
	}
}
