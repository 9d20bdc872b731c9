/*
 * Builds the editor's header bar of icon buttons, keeps the editor's undo/redo history, and turns
 * button clicks into undo, redo, help lists, save and close. Edits enter through
 * addUndoRedoChange. Each new change, undo or redo then schedules a recovery backup and re-syncs
 * the enabled state of the undo and redo buttons with the history. Closing runs the optional
 * closing veto first. It may then ask whether to save or discard, and reports the result through
 * the closed block. sizeChanged decides from the width whether undo, redo and help sit inline or
 * move into the overflow menu, and showOverflow reads that decision back from
 * _undoRedoIsInOverflow.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPEditorHeaderView extends RPEditorViewBase {
    /**
     * Horizontal container that holds every bar button; sizeChanged sets each button's frame
     * inside it and pins the container to the right edge of the header.
     */
    CPViewBase _navArea;

    CPIconButton _overflowButton;
    CPIconButton _undoButton;
    CPIconButton _redoButton;
    CPIconButton _saveButton;
    CPIconButton _closeButton;
    CPIconButton _helpButton;

	/**
	 * Written only by sizeChanged; until the first layout it stays false, so showOverflow adds no
	 * undo, redo or help entries before then.
	 */
	boolean _undoRedoIsInOverflow;
	public boolean isSplit;
	
	/**
	 * Optional veto run at the start of closeEditor; when present and it returns false, the editor
	 * stays open.
	 */
	CancellableObjectBlock _closing;
	
	/**
	 * Receives true when the editor closes with save and false when it closes with discard; may be
	 * null, in which case close does nothing.
	 */
	ExecutionBoolBlock _closed;
	DoubleBoolBlock _viewDataAction;
	
	/**
	 * Per-header history; getCanUndo and getCanRedo drive button enablement, the close prompt and
	 * hasChanges.
	 */
	IUndoRedo _undoRedo;

	public RPEditorHeaderView(final WidgetEditorDelegate editorDelegate, CancellableObjectBlock closing,
	                          ExecutionBoolBlock closed, DoubleBoolBlock viewDataAction) {
        super(editorDelegate, null);
        _closing = closing;
        _closed = closed;
		_viewDataAction = viewDataAction;

		// The history starts empty, which is why the undo and redo buttons below are created
		// disabled.
		_undoRedo = UndoRedo.create();

		setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());

		_navArea = new CPHorizontalElementsContainer();
		_navArea.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		addView(_navArea);

		_overflowButton = createBarButton(null, EMIcons.icons().getOverflowIcon(), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
				showOverflow();
            }
		});

        _undoButton = createBarButton(null, EMIcons.icons().getUndoIcon(), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                undo();
            }
        });
        _undoButton.disable();

        _redoButton = createBarButton(null, EMIcons.icons().getRedoIcon(), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                redo();
            }
        });
        _redoButton.disable();

        _saveButton = createBarButton(null, EMIcons.icons().getTickIcon(), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                save();
            }
        });

        _closeButton = createBarButton(null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                closeEditor();
            }
        });

        _helpButton = createBarButton(null, EMIcons.icons().getHelpIcon(), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
				openHelp(_helpButton);
            }
        });

		// Insertion order here does not decide placement, because sizeChanged gives every button
		// an explicit frame.
		_navArea.addView(_helpButton);
		_navArea.addView(_undoButton);
		_navArea.addView(_redoButton);
		_navArea.addView(_overflowButton);
        _navArea.addView(_closeButton);
		_navArea.addView(_saveButton);
	}

	/**
	 * Creation and layout both read this one guide, so the size from resolveButtonGuide matches
	 * the style the buttons were built with.
	 */
	private String getSizingGuide() {
		return CPTheme.buttonGuideStyleMedium;
	}

	/**
	 * All bar buttons here pass a null title, so they show only their icon.
	 */
	private CPIconLabelButton createBarButton(String titleString, PathIcon icon, PointExecutionBlock clickBlock) {
		CPIconLabelButton b = new CPIconLabelButton(getSizingGuide(), CPIconButtonStyle.STANDARD);
		b.setText(titleString);
		b.setIcon(icon);
		b.addClickHandler(clickBlock);

		return b;
	}

	/**
	 * Does nothing when the history has nothing to undo. The backup runs after the undo, so the
	 * recovery copy holds the reverted widget, and the buttons are re-synced after it.
	 */
	public void undo() {
		if (_undoRedo.getCanUndo()) {
			_undoRedo.undo();
			scheduleBackup();
			updateUndoRedoButtons();
			logAnalytics(EMGoogleAnalyticsConstants.categoryVisualizations, EMGoogleAnalyticsConstants.actionUpdated, EMGoogleAnalyticsConstants.labelUndo);
		}
	}

	/**
	 * Mirrors undo: a no-op without a redo step, otherwise it applies the step, backs up, re-syncs
	 * the buttons and logs the redo event.
	 */
	public void redo() {
		if (_undoRedo.getCanRedo()) {
			_undoRedo.redo();
			scheduleBackup();
			updateUndoRedoButtons();
			logAnalytics(EMGoogleAnalyticsConstants.categoryVisualizations, EMGoogleAnalyticsConstants.actionUpdated, EMGoogleAnalyticsConstants.labelRedo);
		}
	}

	/**
	 * The closing veto runs before any prompt, so a veto cancels the close even when there are
	 * unsaved edits.
	 */
	public void closeEditor() {
		if(_closing != null){
			if(!_closing.invoke(null)){
				return;
			}
		}
        // Prompts when the history has steps in either direction; after every change is undone,
        // canUndo is false but canRedo is still true, so the prompt still shows. An empty-state
        // widget closes without asking.
        if ((_undoRedo.getCanRedo() || _undoRedo.getCanUndo()) && !widgetProxy.widgetIsEmptyState()) {
            // The "%@" in the message is replaced by the widget title. The first two callbacks
            // close with save and discard, and the third does nothing, so the editor stays open.
            CPPopupManager.ask(this,
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChanges),
                    NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveMessage), "%@", widgetProxy.widget.getTitle()),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.save),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard),
                    ThemeManager.theme().getAccentColor().getNative(),
                    null, new ObjectBlock() {
                        @Override
                        public void invoke(Object o) {
                            close(true);
                        }
                    }, new ObjectBlock() {
                        @Override
                        public void invoke(Object o) {
                            close(false);
                        }
                    }, new ObjectBlock() {
                        @Override
                        public void invoke(Object o) {

                        }
                    });

        } else {
            // No history, or an empty widget, means there is nothing to keep, so it closes without
            // saving.
            close(false);
        }
    }

	/**
	 * Skipped in embedded mode; otherwise the whole widget is stored under its id after every
	 * history change.
	 */
	private void scheduleBackup() {
		if(!SdkUtility.isEmbedded()) {
			VisualizationRecoveryService.saveBackup(widgetProxy.widget.getId(), widgetProxy.widget);
		}
	}

	/**
	 * Turns off the save onboarding bubble because the user has now saved, then closes with save.
	 */
	public void save() {
		EMOnBoardingUtility.turnOffBubble(EMOnBoardingFlags.EDITOR_SAVE);
		close(true);
	}

	/**
	 * Single exit for every close path; the save flag passes straight through to the closed block.
	 */
	private void close(boolean save) {
		if(_closed != null) {
			_closed.invoke(save);
		}
	}

	/**
	 * Keeps each button's enabled state equal to what the history can currently do.
	 */
	private void updateUndoRedoButtons() {
		if (_undoRedo.getCanUndo()) {
			_undoButton.enable();
		} else {
			_undoButton.disable();
		}
		if (_undoRedo.getCanRedo()) {
			_redoButton.enable();
		} else {
			_redoButton.disable();
		}
	}

	/**
	 * Registers an undo/redo pair, then backs up and re-syncs the buttons in the same order that
	 * undo and redo use.
	 */
	public void addUndoRedoChange(ExecutionBlock undo, ExecutionBlock redo) {
		 _undoRedo.addUndoRedo(undo, redo);
		 scheduleBackup();
		 updateUndoRedoButtons();
	}

	/**
	 * Counts only undoable steps; once all edits are undone this returns false, while closeEditor
	 * would still prompt because redo is possible.
	 */
	public boolean hasChanges() {
		return _undoRedo.getCanUndo();
	}


	private void showOverflow() {
		final java.util.ArrayList<CPPopupListItem> menuItems = new java.util.ArrayList<CPPopupListItem>();

		// These entries are added only when the buttons are hidden for lack of width. Undo and
		// redo appear only when possible, and help only outside embedded mode.
		if (_undoRedoIsInOverflow)
		{
			if(_undoRedo.getCanUndo())
			{
				menuItems.add(new CPPopupListItem(EMIcons.icons().getUndoIcon(),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.undo), null, new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object o) {
                        undo();
                        return true;
                    }
                }));
			}

			if (_undoRedo.getCanRedo())
			{
				menuItems.add(new CPPopupListItem(EMIcons.icons().getRedoIcon(),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.redo), null, new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object o) {
                        redo();
                        return true;
                    }
                }));
			}

            if (!SdkUtility.isEmbedded()) {
                menuItems.add(new CPPopupListItem(EMIcons.icons().getHelpIcon(),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.help), null, new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object o) {
                        openHelp(_overflowButton);
                        return true;
                    }
                }));
            }
		}

		// JS extension widgets get a refresh entry whatever the width, which reloads the widget
		// data through the editor delegate.
		if (_editorDelegate != null && _editorDelegate.getWidgetProxy().widgetType == VisualizationType.JSEXTENSION)
		{
			menuItems.add(new CPPopupListItem(EMIcons.icons().getRefreshIcon(),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.refresh), null, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object o) {
                    _editorDelegate.reloadWidgetData();
                    return true;
                }
            }));
		}


		CPPopupManager.showList(_overflowButton, _overflowButton, menuItems,
				CPPopupPosition.AUTO, null, null);

	}

	/**
	 * The list is anchored on whichever button was used: the help button when it is inline, or the
	 * overflow button when help has moved into the menu.
	 */
	private void openHelp(CPIconButton b) {
		final java.util.ArrayList<CPPopupListItem> helpItems = EMHelpManager.getVisualizationEditorHelpList();
		CPPopupManager.showList(b, b, helpItems,
				CPPopupPosition.AUTO, "Visualization Editor Help", null);
	}


	/**
	 * Save is disabled while the widget is empty. On the first update after an empty state, the
	 * button goes from disabled to enabled and the save hint is shown once. Later non-empty
	 * updates find it already enabled and show nothing.
	 */
	@Override
    public void widgetUpdated(boolean skipHistory) {
        if (widgetProxy.widgetIsEmptyState()) {
            _saveButton.disable();
        } else {
            boolean showOnBoarding = _saveButton.isDisabled();
            _saveButton.enable();
            if (showOnBoarding) {
                showSaveHintBubble();
            }
        }
        _saveButton.update();
	}

    /**
     * Example with padding 10 and button size 40. At width 200, the overflow button sits at 0,
     * close at 40 and save at 80, so navX is 130 and the area starts at x 70. At width 300 outside
     * embedded mode, the buttons sit at 0, 40, 80, 120 and 160, navX is 210 and the area starts at
     * 90.
     */
    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        final int defaultPadding = ThemeManager.theme().getPadding10();
        int buttonSize = ThemeManager.theme().resolveButtonGuide(getSizingGuide()).getSize();

        // Centres the buttons vertically; for example, height 56 and size 40 give an offset of 8.
        int vertButtonCenter = height/2;

        // The test below compares the width minus padding with five button widths, so padding 10
        // and size 40 switch to the overflow layout below width 210.
        int vertButtonOffset = vertButtonCenter-(buttonSize/2);

        // Not enough room: undo, redo and help move into the overflow menu
        if ((width-defaultPadding) < (buttonSize * 5)) {
            _undoButton.setIsHidden(true);
            _redoButton.setIsHidden(true);
            _helpButton.setIsHidden(true);
            _undoRedoIsInOverflow = true;
            _overflowButton.setIsHidden(false);
        } else {
            _undoButton.setIsHidden(false);
            _redoButton.setIsHidden(false);
            // In embedded mode, help stays hidden even when there is room, and the layout below
            // leaves no slot for it.
            _helpButton.setIsHidden(SdkUtility.isEmbedded());
            _undoRedoIsInOverflow = false;
            _overflowButton.setIsHidden(true);
        }

        int navX = 0;

        // navX builds up the width of the nav area, one button at a time.
        if(!_undoRedoIsInOverflow){
			int startX = 0;

			if (!SdkUtility.isEmbedded()) {
				// A corner radius of half the size makes each square button round.
				_helpButton.setCornerRadius(buttonSize/2);
				_navArea.measureView(_helpButton, startX, vertButtonOffset, buttonSize, buttonSize);
				startX += buttonSize;
			}

            _undoButton.setCornerRadius(buttonSize/2);
            _navArea.measureView(_undoButton, startX, vertButtonOffset, buttonSize, buttonSize);
            startX += buttonSize;

            _redoButton.setCornerRadius(buttonSize/2);
			_navArea.measureView(_redoButton, startX, vertButtonOffset, buttonSize, buttonSize);
            startX += buttonSize;

            navX = startX;
        }else{
            _overflowButton.setCornerRadius(buttonSize/2);
			_navArea.measureView(_overflowButton, 0, vertButtonOffset, buttonSize, buttonSize);
            navX = buttonSize;
        }

        _closeButton.setCornerRadius(buttonSize/2);
		_navArea.measureView(_closeButton, navX, vertButtonOffset, buttonSize, buttonSize);
        navX += buttonSize;

        _saveButton.setCornerRadius(buttonSize/2);
		_navArea.measureView(_saveButton, navX, vertButtonOffset, buttonSize, buttonSize);
        navX += buttonSize;

        // The buttons start at x 0, so this padding becomes empty space to the right of save,
        // inside the area.
        navX += defaultPadding;

        // Right-aligns the area: its width equals the buttons plus padding, and its x is whatever
        // remains to the left.
        measureView(_navArea, width - navX, 0, navX, height);
	}

	/**
	 * Returns null unless save is enabled and bubbleIsTurnedOff reports the save flag as off.
	 * Otherwise the bubble points at the save button, and its capture action clicks save, which
	 * runs save().
	 */
	public EMOnBoardingInfo getSaveHintBubble()
	{
		if (_saveButton.isDisabled() || !EMOnBoardingUtility.bubbleIsTurnedOff(EMOnBoardingFlags.EDITOR_SAVE)) {
			return null;
		}
		EMOnBoardingInfo info = new EMOnBoardingInfo();
		info.relativeView = _saveButton;
		info.captureViewAction = new ExecutionBlock() {
            @Override
            public void invoke() {
                _saveButton.triggerClick();
            }
        };
		info.title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.finishVisualization);
		info.message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.finishVisualizationMessage);
		info.bubbleId = EMOnBoardingFlags.EDITOR_SAVE;
        info.preferredWidth = NativeUIUtility.utility().densify(240);
		return info;
	}

	/**
	 * Registers the bubble only while save is enabled. The registered block anchors it on the
	 * save button and wires its action to a save click.
	 */
	public void showSaveHintBubble() {
		if (!_saveButton.isDisabled()) {
			EMOnBoardingUtility.register(EMOnBoardingFlags.EDITOR_SAVE, new ExecutionBlock() {
                @Override
                public void invoke() {
                    EMOnBoardingUtility.showOnBoardingBubble(_saveButton, new ExecutionBlock() {
                        @Override
                        public void invoke() {
                            _saveButton.triggerClick();
                        }
                    }, NativeEMLocalizeUtil.localize(EMLocalizationKeys.finishVisualization),
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.finishVisualizationMessage),
                            EMOnBoardingFlags.EDITOR_SAVE, -1, null);
                }
            });
		}
	}

	/**
	 * Removes the onboarding registration that showSaveHintBubble may have made while this header
	 * was alive.
	 */
	@Override
	public void unload(){
		super.unload();
		EMOnBoardingUtility.unRegister();
	}

	/**
	 * Analytics events are sent only outside embedded mode.
	 */
	private void logAnalytics(String category, String action, String label) {
		if (!SdkUtility.isEmbedded()) {
			EMGoogleAnalyticsUtility.registerEvent(category, action, label);
		}
	}
}
