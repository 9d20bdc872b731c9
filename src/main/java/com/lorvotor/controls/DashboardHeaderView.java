/*
 * Builds and lays out a dashboard header bar made of an editable title, an optional back button, a
 * viewer-mode button panel (overflow, close, certification) and an edit-mode button panel (undo,
 * redo, add, overflow, close, done, paste, certification). Every button built by createButton
 * sends its action string to actionInvoked. That method opens the overflow menu itself for the two
 * overflow actions, opens the certification picker for certificationAction, and hands every other
 * action to the delegate before relaying out. Most setters only store flags that showOverflow and
 * showExportOptions read when they build their popup lists. All positioning happens in
 * sizeChanged, which updateHeaderButtons re-runs once the view has a nonzero size. showOverflow
 * needs dashboard set in both modes, and in edit mode outside embedded use it also needs delegate.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class DashboardHeaderView extends CPView {
	
	/**
	 * Applied to the title once in the constructor, so changing this static value affects only
	 * headers built afterwards.
	 */
	public static float fontSize = 28;
    /**
     * Action identifiers passed to the delegate's headerActionInvoked; overflowAction,
     * overflowEditModeAction and certificationAction are handled inside this view instead of being
     * forwarded.
     */
    public static String addAction = "add";
    public static String addListAction = "addList";
    public static String addListWithoutPrimaryAction = "addListWithoutPrimary";
    public static String editAction = "edit";
    public static String overflowAction = "overflow";
    public static String overflowEditModeAction = "overflowEditMode";
    public static String refreshAction = "refresh";
    public static String certificationAction = "certification";
    public static String checkSharedAccessAction = "checkSharedAccess";
    public static String exportImageAction = "exportImage";
    public static String exportDashboardExcelAction = "exportDashboardExcel";
    public static String exportDashboardAction = "exportDashboard";
    public static String exportDashboardPowerPointAction = "exportDashboardPowerPoint";
    public static String exportDashboardPDFAction = "exportDashboardPDF";
    public static String themeAction = "theme";
    public static String undoItemAction = "undo";
    public static String redoItemAction = "redo";
    public static String autoLayoutAction = "autoLayout";
    public static String showTooltipsAction = "showTooltips";
    public static String showCrosshairsAction = "showCrosshairs";
    public static String saveAsAction = "saveAs";
    public static String closeAction = "close";
    public static String doneAction = "done";
    public static String pasteWidgetAction = "pasteWidget";
    public static String exportMaximizedWidgetExcelAction = "exportMaximizedWidgetExcel";
	
	boolean _canAdd;
	boolean _canEdit;
	boolean _canSaveAs;
	/**
	 * Starts false to match the constructor, which hides the edit panel and shows the viewer
	 * panel.
	 */
	boolean _isEditing = false;
	boolean _isEmptyState;
	/**
	 * Recomputed on every sizeChanged; it decides between the compact add button and the split
	 * button, and whether the edit panel spans the full width.
	 */
	boolean _isSmallScreen;
	boolean _showChangeTheme;
	boolean _showExportImage;
	boolean _showExportToExcel;
	boolean _showExportPowerpoint;
	boolean _showExportPDF;
	boolean _showInteractions;
	boolean _showMenu;
	boolean _showRefresh;
	boolean showingLinkedBack;

	/**
	 * Zero until the first sizeChanged sets it from the theme's small hit size; both
	 * layoutButtonFor methods size icons with it.
	 */
	int _iconSize = 0;
	/**
	 * Set only in sizeChanged's wide-screen branch, where layoutAddButton also reads it.
	 */
	int _splitPadding;
	int _toolbarHeight;
    int _toolbarPadding = 0;
    
	CPTimer _tooltipTimer;
	/**
	 * The view handed over by the split button's secondary handler; it stays null until that part
	 * has been clicked once.
	 */
	CPViewBase _splitButtonSecondaryView;
	CPIconButton _addButton;
    CPIconButton _certificationButton;
    CPIconButton _certificationButtonViewerOnly;
    CPIconButton _closeButton;
    CPIconButton _closeButtonViewerOnly;
    CPIconButton _doneButton;
    CPIconButton _linkBackButton;
    CPIconButton _overflowButton;
    CPIconButton _overflowButtonViewerOnly;
    CPIconButton _pasteButton;
    CPIconButton _redoButton;
    CPIconButton _undoButton;
    CPIconLabelSplitButton _addSplitButton;
    CPHorizontalElementsContainer _editButtonPanel;
    CPHorizontalElementsContainer _viewerButtonPanel;
    DashboardEditableTitle _title;
    
    public DashboardDocument dashboard;
    public DashboardHeaderDelegate delegate;
    
    String _certification;
    /**
     * Ids returned by CPPopupManager.showList, kept so that item callbacks can close the export
     * submenu and the main overflow menu.
     */
    String _exportPopupId;
    String _popupId;

	public DashboardHeaderView() {
		// Hidden until showLinkedBackButton(true); sizeChanged only positions it while
		// showingLinkedBack is set.
		_linkBackButton = createButton("linkedBack", UIPathIcons.icons().getBackButtonArrowIcon());
		_linkBackButton.setIsHidden(true);
		addView(_linkBackButton);
        // Fixed at construction from the theme's large hit size; all vertical centering in
        // sizeChanged and the layout helpers uses this value.
        _toolbarHeight = ThemeManager.theme().getLargeHitSize();
		// The first callback receives a DashboardDocument carrying the edited title and
		// description, the second only a title string; both end in the delegate's
		// headerTitleChanged.
		_title = new DashboardEditableTitle("", "", new ObjectBlock() {
			
			public void invoke(Object object) {
				editDashboardTitleAndDescription((DashboardDocument) object);
			}
		}, 
		new ObjectBlock() {
			
			public void invoke(Object object) {
				editDashboardTitle((String) object);
			}
		},
		EMIcons.icons().getEditIcon(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.done), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getDoneColorlessIcon());
		_title.setFont(fontSize, ThemeManager.theme().getBoldFont());
		// we don't want to gray these out
        _title.setIgnoreDisabledOpacity(true);
		// The title stays read-only until setIsEditing(true) turns editing on.
		_title.canEdit(false);
		addView(_title);
		
		_viewerButtonPanel = new CPHorizontalElementsContainer();
		addView(_viewerButtonPanel);
		
        _overflowButtonViewerOnly = createButton(DashboardHeaderView.overflowAction, EMIcons.icons().getOverflowIcon());
        _viewerButtonPanel.addView(_overflowButtonViewerOnly);
        
        _closeButtonViewerOnly = createButton(DashboardHeaderView.closeAction, EMIcons.icons().getCloseIcon());
        // In embedded use the viewer close button starts hidden, and stripToolsForExport keeps it
        // hidden.
        if(SdkUtility.isEmbedded()) {
            _closeButtonViewerOnly.setIsHidden(true);
        }
        _viewerButtonPanel.addView(_closeButtonViewerOnly);
        
        _certificationButtonViewerOnly = createButton(DashboardHeaderView.certificationAction, EMIcons.icons().getNotCertifiedIcon());
        // Hidden when embedded or when the certification feature is unavailable; setCertification
        // still updates its icon either way.
        _certificationButtonViewerOnly.setIsHidden(SdkUtility.isEmbedded() || !RVCertificationHelper.isCertificationFeatureAvailable());
        _certificationButtonViewerOnly.addClickHandler(null);
        _viewerButtonPanel.addView(_certificationButtonViewerOnly);
        
		// Starts hidden because _isEditing starts false; editAnimiationComplete toggles it after
		// each mode change.
		_editButtonPanel = new CPHorizontalElementsContainer();
		_editButtonPanel.setIsHidden(true);
		addView(_editButtonPanel);
		
		_undoButton = createButton(DashboardHeaderView.undoItemAction, EMIcons.icons().getUndoIcon());
		// Both start disabled until updateUndoRedoButtons reports available history.
		_undoButton.disable();
		_editButtonPanel.addView(_undoButton);
		
		_redoButton = createButton(DashboardHeaderView.redoItemAction, EMIcons.icons().getRedoIcon());
		_redoButton.disable();
		_editButtonPanel.addView(_redoButton);
		
        // The main part fires addAction, while the secondary part records its view and fires
        // addListWithoutPrimaryAction; layoutAddButton shows it only on wide screens.
        _addSplitButton = new CPIconLabelSplitButton(CPTheme.buttonGuideStyleMedium);
        _addSplitButton.setIcon(EMIcons.icons().getPlusIcon());
        _addSplitButton.addMainActionHandler(new ObjectBlock() {
            public void invoke(Object object) {
                actionInvoked(DashboardHeaderView.addAction);
            }
        });
        
        _addSplitButton.addSecondaryActionHandler(new ObjectBlock() {
            public void invoke(Object object) {
                addSplitButtonSecondaryActionClicked((CPViewBase) object);
            }
        });
        _addSplitButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.visualization));
        
        _editButtonPanel.addView(_addSplitButton);
        
        _addButton =  createButton(addListAction, EMIcons.icons().getPlusIcon(), CPIconButtonStyle.ACCENT);
        _editButtonPanel.addView(_addButton);

        _overflowButton = createButton(overflowEditModeAction, EMIcons.icons().getOverflowIcon());
		_editButtonPanel.addView(_overflowButton);
		
		_closeButton = createButton(closeAction, EMIcons.icons().getCloseIcon());
		_editButtonPanel.addView(_closeButton);
		
		_doneButton = createButton(doneAction, EMIcons.icons().getTickIcon());
		_editButtonPanel.addView(_doneButton);
		
		_pasteButton = createButton(DashboardHeaderView.pasteWidgetAction, EMIcons.icons().getCopyIcon());
		_editButtonPanel.addView(_pasteButton);
		
		_certificationButton = createButton(DashboardHeaderView.certificationAction, EMIcons.icons().getNotCertifiedIcon());
		// This edit-mode button is built with a drop-down marker; the viewer-mode one is not.
		_certificationButton.showDropDownButton();
		_certificationButton.setIsHidden(SdkUtility.isEmbedded() || !RVCertificationHelper.isCertificationFeatureAvailable());
		_editButtonPanel.addView(_certificationButton);
		
	}

	/**
	 * Stores the clicked view before firing the action, so a delegate that calls getAddButton
	 * while handling it already receives this view.
	 */
	private void addSplitButtonSecondaryActionClicked(CPViewBase view) {
        _splitButtonSecondaryView = view;
        actionInvoked(DashboardHeaderView.addListWithoutPrimaryAction);
	}

	public CPIconButton getOverflowButton(){
		return _overflowButton;
	}
	
	public CPIconButton getViewerOnlyOverflowButton() {
		return _overflowButtonViewerOnly;
	}
	
	public CPIconButton getDoneButton(){
		return _doneButton;
	}
	
	/**
	 * Shows the tooltip on the edit-mode overflow button, then clears it after the given time
	 * through a one-shot timer that is created on first use and reused afterwards.
	 */
	public void showOverflowTooltip(String tooltip, int time){
		_overflowButton.setTooltip(tooltip, null);
		_overflowButton.showTooltip();
		if(_tooltipTimer == null) {
			_tooltipTimer = new CPTimer();
		}
		_tooltipTimer.startAndFireOnce(time, new ExecutionBlock() {
			
			public void invoke() {
				if(DashboardHeaderView.this == null) {
					return;
				}
				_overflowButton.setTooltip(null, null);
				_overflowButton.hideTooltip();
			}
		});
	}
	
    /**
     * Threshold converted by densify; sizeChanged treats any width up to and including this value
     * as a small screen.
     */
    public int getSmallSizeLimit() {
        return NativeUIUtility.utility().densify(700);
    }
    
    /**
     * Returns the compact add button on small screens, otherwise the split button's secondary
     * view, which is null until that part has been clicked.
     */
    public CPViewBase getAddButton() {
        return _isSmallScreen ? _addButton : _splitButtonSecondaryView;
    }
	
	/**
	 * Relayout is needed because sizeChanged shifts the title right by the back button's width
	 * while showingLinkedBack is set.
	 */
	public void showLinkedBackButton(boolean visible) {
		showingLinkedBack = visible;
		_linkBackButton.setIsHidden(!visible);
		updateHeaderButtons();
	}
	
	/**
	 * Recolors the bar, the title and the buttons from the dashboard theme's foreground and widget
	 * background colors.
	 */
	public void applyTheme(DashboardTheme theme){
		setBackgroundColor(ColorUtility.convertToNative(theme.getWidgetBackgroundColor()));
		_title.setBackgroundColor(ColorUtility.convertToNative(theme.getWidgetBackgroundColor()));
		_title.setTextColor(ColorUtility.convertToNative(theme.getForegroundColor()));
		
		_linkBackButton.setColor(ColorUtility.convertToNative(theme.getForegroundColor()));
		
        _overflowButtonViewerOnly.setColor(ColorUtility.convertToNative(theme.getForegroundColor()));
        _overflowButtonViewerOnly.setBackgroundColor(ColorUtility.convertToNative(theme.getWidgetBackgroundColor()));
        _closeButtonViewerOnly.setColor(ColorUtility.convertToNative(theme.getForegroundColor()));
        
		_undoButton.setColor(ColorUtility.convertToNative(theme.getForegroundColor()));
		// A disabled button has disable called again after its color change, so the disabled state
		// is applied on top of the new color.
		if(_undoButton.isDisabled()) {
			_undoButton.disable();
		}
		_redoButton.setColor(ColorUtility.convertToNative(theme.getForegroundColor()));
		if(_redoButton.isDisabled()) {
			_redoButton.disable();
		}
		_overflowButton.setColor(ColorUtility.convertToNative(theme.getForegroundColor()));
		_overflowButton.setBackgroundColor(ColorUtility.convertToNative(theme.getWidgetBackgroundColor()));
		_closeButton.setColor(ColorUtility.convertToNative(theme.getForegroundColor()));
		_doneButton.setColor(ColorUtility.convertToNative(theme.getForegroundColor()));
        _doneButton.setBackgroundColor(ColorUtility.convertToNative(theme.getWidgetBackgroundColor()));
        _pasteButton.setColor(ColorUtility.convertToNative(theme.getForegroundColor()));
	}
	
	/**
	 * Hides any overflow tooltip first. The two overflow actions open the menu locally; every
	 * other action goes to the delegate along with the popup cell (only the theme item passes
	 * one), followed by a relayout so visibility reflects whatever flags the delegate changed.
	 */
	private void actionInvoked(String action, CPPopupListViewCellBase cell){
	    CPIconButton button = _overflowButton;
	    if(button != null) {
	        button.hideTooltip();
	    }
		if (action.equals(overflowAction) || action.equals(overflowEditModeAction)) {
			showOverflow(action);
		} else {
			DashboardHeaderDelegate aDelegate = delegate;
			
			if (aDelegate != null) {
				aDelegate.headerActionInvoked(action, cell);
			}
			updateHeaderButtons();
		}
	}
	
	/**
	 * Entry point for every button and menu item without a cell; only certification is diverted to
	 * the picker.
	 */
	private void actionInvoked(String action){
	    if(action.equals(DashboardHeaderView.certificationAction)) {
	        handleCertificationAction();
	    } else {
	        actionInvoked(action, null);
	    }
	}

	/**
	 * The picker is always anchored on the edit-mode certification button, even when the click
	 * came from the viewer-only one; the chosen value goes to certificationUpdated.
	 */
	private void handleCertificationAction() {
	    RVCertificationHelper.showCertificationPicker(_certificationButton, RVCertificationHelper.getMainOrgForUser(), 
	            _certification, new ObjectBlock() {
	                
	                public void invoke(Object object) {
	                    certificationUpdated((String) object);
	                }
	            });
    }
	
	/**
	 * Only notifies the delegate; _certification and the icons change only when setCertification
	 * is later called.
	 */
	private void certificationUpdated(String cert) {
	    DashboardHeaderDelegate aDelegate = delegate;
        
        if (aDelegate != null) {
            aDelegate.headerCertificationChanged(cert);
        }
	}

	/**
	 * Builds one of two menus: mode overflowEditModeAction gives the edit menu anchored on
	 * _overflowButton, any other mode gives the viewer menu anchored on _overflowButtonViewerOnly.
	 * The export drill item is built up front and added to either list only when at least one
	 * export flag is set.
	 */
	private void showOverflow(String mode) {
		ArrayList<CPPopupListItemBase> overflowItems = new ArrayList<CPPopupListItemBase>();
		final CPIconButton button = mode.equals(DashboardHeaderView.overflowEditModeAction)? _overflowButton : _overflowButtonViewerOnly;
		
		CPPopupListItem export = new CPPopupListDrillItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportTitle), EMIcons.icons().getExportIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.export), null, new CancellableObjectBlock() {
            public boolean invoke(Object object) {
                showExportOptions((CPPopupListViewCellBase) object);
                return false;
            }
        });
		
		// Makes the drill item pass its list cell to the callback, which showExportOptions uses as
		// the anchor for the export submenu.
		export.returnCellInCallback = true;
		
		// Edit menu order: refresh, theme, paste, auto layout switch, export, save as, then
		// outside embedded use shared-access check, a spacer and help.
		if(mode.equals(DashboardHeaderView.overflowEditModeAction)) {
			if (_showRefresh) {
				overflowItems.add(new CPPopupListItem(EMIcons.icons().getRefreshIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.refresh), null, new CancellableObjectBlock() {
                    public boolean invoke(Object object) {
					actionInvoked(DashboardHeaderView.refreshAction);
					return true;
				}
				}));
			}
			if (_showChangeTheme) {
				overflowItems.add(new CPPopupListDrillItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardThemes), EMIcons.icons().getThemeIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.theme), null, new CancellableObjectBlock() {
                    public boolean invoke(Object object) {
                    actionInvoked(themeAction, (CPPopupListViewCellBase) object);
                    return false;
                }
				}));
			}
			// Paste is active only while CPMemoryStateManager holds a value under "copiedWidget";
			// otherwise a disabled paste entry is shown in its place.
			if(CPMemoryStateManager.getValue("copiedWidget") != null) {
				overflowItems.add(new CPPopupListItem(EMIcons.icons().getCopyIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.paste), null, new CancellableObjectBlock() {
                    public boolean invoke(Object object) {
					actionInvoked(DashboardHeaderView.pasteWidgetAction);
					return true;
				}
				}));
			} else {
				overflowItems.add(new DisabledPopupListItem(EMIcons.icons().getCopyIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.paste), null, null));
			}
			
			// The switch starts from the dashboard's current auto-layout setting and fires
			// autoLayoutAction when toggled.
			overflowItems.add(new CPPopupSwitchItem(dashboard.getUseAutoLayout(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.autoLayout), EMIcons.icons().getAutoLayoutIcon(), null, new CancellableObjectBlock() {
                public boolean invoke(Object object) {
				actionInvoked(DashboardHeaderView.autoLayoutAction);
				return true;
			}
			}));
            if (_showExportImage || _showExportToExcel || _showExportPowerpoint || _showExportPDF) {
                overflowItems.add(export);
            }
            if (_canSaveAs) {
                overflowItems.add(new CPPopupListItem(EMIcons.icons().getSaveAsIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveAs), null, new CancellableObjectBlock() {
                    public boolean invoke(Object object) {
                    actionInvoked(DashboardHeaderView.saveAsAction);
                    return true;
                }
                    }));
            }
            if(!SdkUtility.isEmbedded()) {
                // The delegate decides whether the shared-access entry appears, so delegate must
                // be set before the edit menu opens outside embedded use.
                if(delegate.headerActionCanBeInvoked(DashboardHeaderView.checkSharedAccessAction)) {
                    overflowItems.add(new CPPopupListItem(EMIcons.icons().getSharedIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.checkFileAccess), null, new CancellableObjectBlock() {
                        public boolean invoke(Object object) {
                            actionInvoked(DashboardHeaderView.checkSharedAccessAction);
                            return true;
                        }
                    }));
                }
                overflowItems.add(new CPPopupListItemSpacer());
                overflowItems.add(new CPPopupListItem(EMIcons.icons().getHelpIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.help), null, new CancellableObjectBlock() {
                    public boolean invoke(Object object) {
                        // Opens a second list popup of editor help topics, anchored on the
                        // edit-mode overflow button.
                        CPPopupManager.showList(_overflowButton, _overflowButton, EMHelpManager.getDashboardEditorHelpList(), CPPopupPosition.AUTO, new CPPopupHeader(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpDashboardEditor)), -1, -1, -1, -1, null, null);
                    return true;
                }
                }));
            }
		} else {
			// In the viewer menu, the edit entry fires editAction, then closes this menu through
			// _popupId and clears the active keyboard element.
			if (_canEdit) {
				overflowItems.add(new CPPopupListOpenItem(EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit), null, new CancellableObjectBlock() {
				    public boolean invoke(Object object) {
					actionInvoked(DashboardHeaderView.editAction);
					CPPopupManager.closePopup(DashboardHeaderView.this._popupId, false);
                    CPKeyboardEventManager.getCurrentFocusManager().setCurrentActiveElement(null, false);
					return false;
				}
				}));
				overflowItems.add(new CPPopupListItemSpacer());
			}
			if (_showRefresh) {
				overflowItems.add(new CPPopupListItem(EMIcons.icons().getRefreshIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.refresh), null, new CancellableObjectBlock() {
                    public boolean invoke(Object object) {
					actionInvoked(DashboardHeaderView.refreshAction);
					return true;
				}
				}));
			}
			
			if (_showExportImage || _showExportToExcel || _showExportPowerpoint || _showExportPDF) {
				overflowItems.add(export);
			}
			
			// File-related entries (data catalog, favorites, document items) are left out for
			// embedded use and for sample dashboards.
			boolean showDocumentItems = !SdkUtility.isEmbedded() && !dashboard.isSample();
			
			// Moving to the data catalog needs a resolved org id and edit rights, and is offered
			// only for dashboards not already under the org repository.
			if(showDocumentItems && EMUserFile.resolveOrgId() != null && EMUserFileManager.canEdit(dashboard) && !dashboard.getIsUnderOrgRepo()) {
				overflowItems.add(new CPPopupListItem(EMIcons.icons().getDataCatalogIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.moveToDataCatalog), null, new CancellableObjectBlock() {
					
					public boolean invoke(Object object) {
						EMRevealFileManager.manager().moveDashboardToDataCatalog(DashboardHeaderView.this, dashboard);
						return true;
					}
				}));
			}
			
            if (_canSaveAs) {
                overflowItems.add(new CPPopupListItem(EMIcons.icons().getSaveAsIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveAs), null, new CancellableObjectBlock() {
                    public boolean invoke(Object object) {
                    actionInvoked(DashboardHeaderView.saveAsAction);
                    return true;
                }
                    }));
            }
            
            if(showDocumentItems) {
                // add a little padding
                overflowItems.add(new CPPopupListItemSpacer());
                
                EMUserFileManager.getUserFile();
                RPTeamUserState userState = RPTeamUserState.resolveUserState();
                // Offers remove or add depending on whether the current user state already lists
                // this dashboard identifier as a favorite; adding also records an analytics event.
                if(userState.isFavoriteDashboard(dashboard.getIdentifier())) {
                    overflowItems.add(new CPPopupListItem(EMIcons.icons().getRemoveStarIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.removeFavorite), null, new CancellableObjectBlock() {
                        public boolean invoke(Object object) {
                        RPTeamUserState.resolveUserState().removeFavoriteDashboard(dashboard.getIdentifier());
                        return true;
                    }
                        }));
                } else {
                    overflowItems.add(new CPPopupListItem(EMIcons.icons().getStarIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.addFavorite), null, new CancellableObjectBlock() {
                        public boolean invoke(Object object) {
                          EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryRevealDashboard, EMGoogleAnalyticsConstants.actionFavorited);
                            RPTeamUserState.resolveUserState().addFavoriteDashboard(dashboard.getIdentifier());
                        return true;
                    }
                        }));
                }
                
                // The file manager appends its own document entries, anchored on the menu's button
                // and keyed by dashboard identifier and workspace id.
                EMRevealFileManager.manager().addDocumentOverflowItems(button, this.dashboard.getIdentifier(), this.dashboard.getWorkspaceIdFromPath(), overflowItems, false);
                overflowItems.add(new CPPopupListItemSpacer());
            }
			
            // The application may append extra entries; its callback closes the dashboard through
            // closeAction, and a spacer follows only when it reports adding more than zero items.
            CPIconButton extensionButton = getIsEditing() ? _overflowButton : _overflowButtonViewerOnly;
		    if(EMApplication.getAppInfo().extendDocumentOverflowItems(extensionButton, overflowItems, dashboard, dashboard.getWorkspaceIdFromPath(), new ExecutionBlock() {
		        
		        public void invoke() {
		            actionInvoked(closeAction);
		        }
		    }) > 0) {
		        overflowItems.add(new CPPopupListItemSpacer());
		    }
		    
			// Interactions is a drill item whose submenu opens next to the clicked cell.
			if (_showInteractions) {
				overflowItems.add(new CPPopupListDrillItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.interactions), EMIcons.icons().getInteractionIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.interactions), null, new CancellableObjectBlock() {
					public boolean invoke(Object object) {
						showInteractionOptions((CPPopupListViewCellBase) object);
						return false;
					}
				}));
			}
			if(!SdkUtility.isEmbedded()) {
			    // Viewer help opens the dashboard overview help URL directly, unlike the edit
			    // menu, which shows a popup list.
			    overflowItems.add(new CPPopupListItem(EMIcons.icons().getHelpIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.help), null, new CancellableObjectBlock() {
			        public boolean invoke(Object object) {
			            NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.dashboardOverview, EMProductType.REVEAL));
			            return true;
			        }
			    }));
			}
        }
		// The id is kept so later callbacks (edit entry, image export) can close this menu.
		this._popupId = CPPopupManager.showList(button, button, overflowItems, CPPopupPosition.AUTO, null, null);
	}
	
	/**
	 * Builds a two-entry submenu with tooltips and crosshairs, each preselected from the current
	 * user state and marked for multiple selection so both can be checked at once; toggling fires
	 * the matching action.
	 */
	private void showInteractionOptions(final CPPopupListViewCellBase cell) {
		ArrayList<CPPopupListItem> interactionItems = new ArrayList<CPPopupListItem>();
		CPPopupListItem tooltips = new CPPopupListItem(EMIcons.icons().getTooltipIcon(), 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.hoverTooltips), RPTeamUserState.resolveUserState().getShowTooltips(), EMLocalizationKeys.hoverTooltips, new CancellableObjectBlock() {

			public boolean invoke(Object object) {
				actionInvoked(DashboardHeaderView.showTooltipsAction);
				return false;
			}
		}, true);
		tooltips.allowMultipleSelection = true;
		interactionItems.add(tooltips);
		CPPopupListItem crosshairs = new CPPopupListItem(EMIcons.icons().getCrosshairsIcon(), 0, NativeEMLocalizeUtil.localize(EMLocalizationKeys.crosshairs), RPTeamUserState.resolveUserState().getShowCrosshairs(), EMLocalizationKeys.crosshairs, new CancellableObjectBlock() {

			public boolean invoke(Object object) {
				actionInvoked(DashboardHeaderView.showCrosshairsAction);
				return false;
			}
		}, true);
		crosshairs.allowMultipleSelection = true;
		interactionItems.add(crosshairs);
		CPPopupManager.showList(cell, cell, interactionItems, CPPopupPosition.RIGHT, null, null);
	}

    public void setCanSaveAs(boolean canSaveAs) {
        _canSaveAs = canSaveAs;
    }
	
	/**
	 * Lists the enabled export formats in the order image, PowerPoint, PDF, Excel, then adds a
	 * dashboard-file export outside embedded use; the submenu opens to the right of the export
	 * cell.
	 */
	private void showExportOptions(final CPPopupListViewCellBase cell) {
		ArrayList<CPPopupListItem> exportItems = new ArrayList<CPPopupListItem>();
		if (_showExportImage) {
			exportItems.add(new CPPopupListItem(EMContentIcons.icons().getImageIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.imageExport), null, getExportImageObjectBlock(cell)));
		}
		if (_showExportPowerpoint) {
			exportItems.add(new CPPopupListItem(EMContentIcons.icons().getPowerPointIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.powerPointExport), null, getExportObjectBlock(cell, exportDashboardPowerPointAction)));
		}
		if (_showExportPDF) {
			exportItems.add(new CPPopupListItem(EMContentIcons.icons().getPdfIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.pDFExport), null, getExportObjectBlock(cell, exportDashboardPDFAction)));
		}
		if (_showExportToExcel) {
			exportItems.add(new CPPopupListItem(EMDataSourceIcons.icons().getExcelSmallIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.excelExport), null, getExportObjectBlock(cell, exportDashboardExcelAction)));
		}
		
		if(!SdkUtility.isEmbedded()) {
			exportItems.add(new CPPopupListItem(EMIcons.icons().getVisualizationsIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboard), null, getExportObjectBlock(cell, exportDashboardAction)));
		}
		this._exportPopupId = CPPopupManager.showList(cell, cell, exportItems, CPPopupPosition.RIGHT, null, null);
	}

	/**
	 * Stops early when a demo-user restriction applies outside embedded use. Otherwise it closes
	 * the submenu and the main menu by their stored ids and fires exportImageAction through
	 * executeOnMainThread, not directly as the other exports do.
	 */
	private CancellableObjectBlock getExportImageObjectBlock(
			final CPPopupListViewCellBase cell) {
		return new CancellableObjectBlock() {
		    public boolean invoke(Object object) {
		        if (!SdkUtility.isEmbedded() && EMApplication.getAppInfo().registerDemoUserRestriction()) {
		            return false;
		        }
		        CPPopupManager.closePopup(DashboardHeaderView.this._exportPopupId, false);
                CPPopupManager.closePopup(DashboardHeaderView.this._popupId, false);
	            NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {
	                public void invoke() {
	                    actionInvoked(DashboardHeaderView.exportImageAction);
	                }
	            });
	            
	            return false;
		    }
		};
	}

	/**
	 * After the same demo-user check, this closes the popup that owns the cell, then fires the
	 * given export action directly.
	 */
	private CancellableObjectBlock getExportObjectBlock(
			final CPPopupListViewCellBase cell, final String action) {
		return new CancellableObjectBlock() {
		    public boolean invoke(Object object) {
		    if (!SdkUtility.isEmbedded() && EMApplication.getAppInfo().registerDemoUserRestriction()) {
                return false;
            }
                CPPopupManager.closePopup(cell.popup.getPopupId(), true);
				actionInvoked(action);
				return true;
			}
		};
	}
	
	/**
	 * Pairs the new title with the dashboard's current description, so dashboard must be set.
	 */
	private void editDashboardTitle(String title) {
		DashboardHeaderDelegate aDelegate = delegate;
		
		if (aDelegate != null) {
			aDelegate.headerTitleChanged(title, dashboard.getDescriptionText());
		}
	}
	
	/**
	 * The parameter hides the dashboard field; it is the document setTitle gave the title editor,
	 * now carrying the user's edited title and description.
	 */
	private void editDashboardTitleAndDescription(DashboardDocument dashboard) {
		DashboardHeaderDelegate aDelegate = delegate;
		
		if (aDelegate != null) {
			aDelegate.headerTitleChanged(dashboard.getTitle(), dashboard.getDescriptionText());
		}
	}
	
	public void updateUndoRedoButtons(boolean canUndo, boolean canRedo){

		if(canUndo) {
			_undoButton.enable();
		} else {
			_undoButton.disable();
		}
		
		if(canRedo) {
			_redoButton.enable();
		} else {
			_redoButton.disable();
		}
	}
	
	public void setCanEdit(boolean value) {
		this._canEdit = value;
	}

	public void setShowRefresh(boolean value) {
		_showRefresh = value;
	}
	
	public void setShowInteractions(boolean value) {
	    this._showInteractions = value;
	}

	public void setShowChangeTheme(boolean value) {
		_showChangeTheme = value;
	}
	
	/**
	 * Stores the value as the picker's initial selection and updates the icons on both
	 * certification buttons.
	 */
	public void setCertification(String certification) {
	    _certification = certification;
	    RVCertificationHelper.setCertificationIcon(_certificationButton, certification);
	    RVCertificationHelper.setCertificationIcon(_certificationButtonViewerOnly, certification);
	}
	
	/**
	 * Affects only the edit-mode button; the viewer-only button keeps the visibility set
	 * elsewhere.
	 */
	public void setCertificationVisible(boolean visible) {
	    _certificationButton.setIsHidden(!RVCertificationHelper.isCertificationFeatureAvailable() || !visible);
	}

	public void setShowExportImage(boolean value) {
		_showExportImage = value;
	}

	public void setShowExportToExcel(boolean value) {
		_showExportToExcel = value;
	}
	
	public void setShowExportToPowerpoint(boolean value) {
		_showExportPowerpoint = value;
	}

	public void setShowExportToPDF(boolean value) {
		_showExportPDF = value;
	}

	/**
	 * Also remembered so that stripToolsForExport can restore the viewer overflow button after an
	 * export.
	 */
	public void setShowMenu(boolean value) {
		_showMenu = value;
		_overflowButtonViewerOnly.setIsHidden(!value);
	}

	/**
	 * Shows or hides both add variants; the next layoutAddButton call hides whichever one does not
	 * match the screen size.
	 */
	public void setCanAdd(boolean value) {
		_canAdd = value;
		_addButton.setIsHidden(!value);
        _addSplitButton.setIsHidden(!value);
	}

	/**
	 * When the description is editable, the title editor gets a new DashboardDocument carrying
	 * this title and the current dashboard description, so dashboard must already be set;
	 * otherwise the editor gets null.
	 */
	public void setTitle(String title, boolean editDescription){
	
		_title.setTitle(title);
	    _title.setEditDescription(editDescription);
        if(editDescription) {
            DashboardDocument doc = new DashboardDocument();
            doc.setTitle(title);
            doc.setDescriptionText(dashboard.getDescriptionText());
            _title.setDashboard(doc);
        } else {
            _title.setDashboard(null);
        }
		updateHeaderButtons();
	}

	/**
	 * Acts only when the mode changes. Both panels are unhidden so each can animate, the animation
	 * block relays out with the new positions and opacity, and the completion hides the panel that
	 * is no longer active. Returns the argument whether or not anything changed.
	 */
	public boolean setIsEditing(boolean isEditing) {
		if(isEditing != _isEditing) {	
			_isEditing = isEditing;
			_title.canEdit(_isEditing);
			_editButtonPanel.setIsHidden(false);
			_viewerButtonPanel.setIsHidden(false);
			animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
				public void invoke() {
					updateHeaderButtons();				
				}
			}, new ExecutionBoolBlock() {
				public void invoke(boolean finished) {
					editAnimiationComplete();
				}
			});
		}
		return isEditing;
	}
	
	public boolean getIsEditing(){
		return _isEditing;
	}
	
	/**
	 * Relays out because the empty state changes which edit buttons sizeChanged shows.
	 */
	public boolean setIsEmptyState(boolean isEmpty){
		_isEmptyState = isEmpty;
		updateHeaderButtons();
		return isEmpty;
	}
	
	public boolean getIsEmptyState(){
		return _isEmptyState;
	}

	private void editAnimiationComplete() {
		_editButtonPanel.setIsHidden(!_isEditing);
		_viewerButtonPanel.setIsHidden(_isEditing);
	}
	
	/**
	 * sizeChanged is the only layout path; a view that has no width or height yet skips layout
	 * until its size is first set.
	 */
	public void updateHeaderButtons(){
		if(getCurrentHeight() > 0 && getCurrentWidth() > 0)
			sizeChanged(getCurrentWidth(), getCurrentHeight());
	}
	
	protected CPIconButton createButton(final String action, PathIcon image){
	    return createButton(action, image, CPIconButtonStyle.STANDARD);
	}
	
	/**
	 * Every button closes over its action string, so a click always routes through actionInvoked
	 * with that string.
	 */
	protected CPIconButton createButton(final String action, PathIcon image, CPIconButtonStyle style){
        CPIconButton newButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, style);
        newButton.setIcon(image);
        newButton.addClickHandler(new PointExecutionBlock() {
            
            public void invoke(int x, int y) {
                actionInvoked(action);
            }
        });
		return newButton;
	}

	/**
	 * Hides the editing tools for an export and shows them again afterwards. In embedded use,
	 * close, add and certification stay hidden even when restoring, and the viewer overflow button
	 * is restored from _showMenu only when stripTools is false.
	 */
	public void stripToolsForExport(boolean stripTools){
		_linkBackButton.setIsHidden(stripTools);
        _undoButton.setIsHidden(stripTools);
        _redoButton.setIsHidden(stripTools);
        _overflowButton.setIsHidden(stripTools);
		_closeButton.setIsHidden(stripTools);
		_doneButton.setIsHidden(stripTools);
		_pasteButton.setIsHidden(stripTools);
        if(stripTools || SdkUtility.isEmbedded()) {
            _closeButtonViewerOnly.setIsHidden(true);
            _closeButton.setIsHidden(true);
            _addButton.setIsHidden(true);
            _addSplitButton.setIsHidden(true);
            _certificationButton.setIsHidden(true);
            _certificationButtonViewerOnly.setIsHidden(true);	
        } else {
            _closeButtonViewerOnly.setIsHidden(false);
            _addButton.setIsHidden(false);
            _addSplitButton.setIsHidden(false);
            _certificationButton.setIsHidden(!RVCertificationHelper.isCertificationFeatureAvailable());
            _certificationButtonViewerOnly.setIsHidden(_certificationButton.getIsHidden());
        }
        if (!stripTools) {
            _overflowButtonViewerOnly.setIsHidden(!_showMenu);
        }
		updateHeaderButtons();
	}
	
	/**
	 * Keeps at most one add variant visible: the compact button on small screens, the split button
	 * otherwise, and neither when _canAdd is false. The split button is placed graphicOffset left
	 * of maxSpace; for example, width 120, guide size 40 and padding 8 give an offset of 88 and a
	 * returned width of 136 plus _toolbarPadding.
	 */
	int layoutAddButton(int maxSpace, int size){
	    _addButton.setIsHidden(!_isSmallScreen || !_canAdd);
        _addSplitButton.setIsHidden(_isSmallScreen || !_canAdd);
        
	    if(_isSmallScreen) {
	        return layoutButtonForEdit(_addButton, maxSpace, size);
	    } else {
	        if(!_addSplitButton.getIsHidden()) {
	            int currentHeight = _addSplitButton.getCalculatedHeight(), currentHitSize = _addSplitButton.getCalculatedWidth();
	            int graphicOffset = currentHitSize - _addButton.getSizingGuide().getSize() + _splitPadding;
	            _editButtonPanel.measureView(_addSplitButton, maxSpace - graphicOffset, (_toolbarHeight - currentHeight) / 2, currentHitSize, currentHeight, size);
	            return currentHitSize + _splitPadding * 2 + _toolbarPadding;
	        }
	    }
        
	    return 0;
	}
	
	/**
	 * Places a visible button in the edit panel at x = maxSpace, vertically centered; for example,
	 * toolbar 48 and icon 32 give y = 8. It returns the button's sizing-guide size plus padding
	 * rather than _iconSize, and returns 0 for a hidden button so it takes no space.
	 */
	int layoutButtonForEdit(CPIconButton button, int maxSpace, int size) {
	    if(!button.getIsHidden()) {
            int width = _iconSize;
            int startingJustifiedY = (_toolbarHeight / 2) - (width / 2);
            _editButtonPanel.measureView(button, maxSpace, startingJustifiedY, width, width, size);
            return button.getSizingGuide().getSize() + _toolbarPadding;
	    }
	    
	    return 0;
	}
	
    /**
     * Same as layoutButtonForEdit but places the button in the viewer panel; the last argument,
     * named size here, receives viewerOpacity from sizeChanged.
     */
    int layoutButtonForView(CPIconButton button, int maxSpace, int size) {
        if(!button.getIsHidden()) {
            int width = _iconSize;
            int startingJustifiedY = (_toolbarHeight / 2) - (width / 2);
            _viewerButtonPanel.measureView(button, maxSpace, startingJustifiedY, width, width, size);
            return button.getSizingGuide().getSize() + _toolbarPadding;
        }
        
        return 0;
    }
	
	/**
	 * Lays out the whole header. In edit mode, buttons are placed from the right edge of the edit
	 * panel leftward, each at editSize minus the space already reserved. The viewer panel, the
	 * optional back button and the title follow, and the title gets whatever width the buttons
	 * leave.
	 */
	public void sizeChanged(int width, int height){
	    super.sizeChanged(width, height);
	    
	    _isSmallScreen = width <= getSmallSizeLimit();
	    int currentHitSize = ThemeManager.theme().getMediumHitSize();
	    _toolbarPadding = ThemeManager.theme().getPadding3();
		_iconSize = ThemeManager.theme().getSmallHitSize();
        
		// the size of the buttons that shows up when a view is editable.
		int editSize = _isSmallScreen ? width : currentHitSize * 5 + _toolbarPadding * 5;
		if(!_isSmallScreen) {
	        _addSplitButton.calculateSizeToFit();

	        _splitPadding = ThemeManager.theme().getToolbarButtonSpacing();
		    editSize += _addSplitButton.getCalculatedWidth() + _splitPadding * 2 + _toolbarPadding * 2;
		}
		
		int currentSpaceReserved = currentHitSize + _toolbarPadding;
		// The edit panel sits at the right edge with width editSize; in the empty state it holds
		// only close (outside embedded use), paste when a widget has been copied, and add.
		if(getIsEditing()) {
			measureView(_editButtonPanel, width - editSize, 0, editSize, _toolbarHeight, 1);
            _doneButton.setIsHidden(_isEmptyState);
            _overflowButton.setIsHidden(_isEmptyState);
            _redoButton.setIsHidden(_isEmptyState);
            _undoButton.setIsHidden(_isEmptyState);
			if(_isEmptyState){
	            _pasteButton.setIsHidden(true);
                
                if(!SdkUtility.isEmbedded()) {
                    _closeButton.setIsHidden(false);
                    currentSpaceReserved += layoutButtonForEdit(_closeButton, editSize - currentSpaceReserved, 1);
                } else {
                    _closeButton.setIsHidden(true);
                }
                
	            if(CPMemoryStateManager.getValue("copiedWidget") != null) {
	                _pasteButton.setIsHidden(false);
	                currentSpaceReserved += layoutButtonForEdit(_pasteButton, editSize - currentSpaceReserved, 1);
	            }
	            
	            currentSpaceReserved += layoutAddButton(editSize - currentSpaceReserved, 1);
			} else {
                // Right to left: done, close, overflow, certification, add; on wide screens redo
                // and undo follow them.
                currentSpaceReserved += layoutButtonForEdit(_doneButton, editSize - currentSpaceReserved, 1);
                currentSpaceReserved += layoutButtonForEdit(_closeButton, editSize - currentSpaceReserved, 1);
                currentSpaceReserved += layoutButtonForEdit(_overflowButton, editSize - currentSpaceReserved, 1);
                currentSpaceReserved += layoutButtonForEdit(_certificationButton, editSize - currentSpaceReserved, 1);
                currentSpaceReserved += layoutAddButton(editSize - currentSpaceReserved, 1);

                if(!_isSmallScreen) {
                    currentSpaceReserved += layoutButtonForEdit(_redoButton, editSize - currentSpaceReserved, 1);
                    layoutButtonForEdit(_undoButton, editSize - currentSpaceReserved, 1);
                } else {
                  // On small screens the panel spans the full width, so undo and redo go to the
                  // left edge, starting at the toolbar button spacing.
                  int undoWidth = layoutButtonForEdit(_undoButton, ThemeManager.theme().getToolbarButtonSpacing(), 1);
                  layoutButtonForEdit(_redoButton, ThemeManager.theme().getToolbarButtonSpacing() + undoWidth, 1);
                }
                
				// Paste is shown only in the empty state; it is re-hidden here in case an earlier
				// empty-state layout showed it.
				if(!_pasteButton.getIsHidden()){
					_pasteButton.setIsHidden(true);
				}
			}
		} else {
		    // Outside edit mode the panel is parked off view: above the bar (y = -hit size) on
		    // small screens, past the right edge on wide ones.
		    if (_isSmallScreen) {
		        measureView(_editButtonPanel, 0, -currentHitSize, getCurrentWidth(), currentHitSize, 1);
		    } else {
                measureView(_editButtonPanel, width, 0, editSize, currentHitSize, 1);
		    }
		}
		
		// On a small screen in edit mode the edit panel fills the top row, so the title and back
		// button drop by one toolbar height.
		int shiftExtra = (_isSmallScreen && this._isEditing) ? _toolbarHeight : 0;
		
		int viewerOpacity = _isEditing ? 0 : 1;
        // Counts the visible viewer buttons; two buttons with hit size 40 and padding 8 give a
        // panel 88 wide.
        int forView = (!_overflowButtonViewerOnly.getIsHidden() ? 1 : 0) + (!_closeButtonViewerOnly.getIsHidden() ? 1 : 0) + (!_certificationButtonViewerOnly.getIsHidden() ? 1 : 0);
        int viewWidth = currentHitSize * forView + (forView - 1) * _toolbarPadding;
		// Right-aligned whenever the viewer buttons can be seen or faded; in wide edit mode the
		// panel is moved past the right edge.
		if (_isSmallScreen || !_isEditing) {
		    measureView(_viewerButtonPanel, width - viewWidth, 0, viewWidth, _toolbarHeight, viewerOpacity);
		} else {
            measureView(_viewerButtonPanel, width + editSize + viewWidth, 0, viewWidth, _toolbarHeight, viewerOpacity);
		}
		
		// Viewer buttons are placed left to right (certification, overflow, close), each at the
		// summed widths of the visible ones before it.
		int viewSpaceReserved = layoutButtonForView(_certificationButtonViewerOnly, 0, viewerOpacity);
        viewSpaceReserved += layoutButtonForView(_overflowButtonViewerOnly, viewSpaceReserved, viewerOpacity);
        layoutButtonForView(_closeButtonViewerOnly, viewSpaceReserved, viewerOpacity);
	    
		// With the back button the title starts at padding10 plus the button size; without it the
		// title starts at padding5 and gets padding10 as inner padding.
		int titleXLoc = ThemeManager.theme().getPadding10();
		if(showingLinkedBack) {
		    int buttonSize = ThemeManager.theme().getSmallHitSize();
			measureView(_linkBackButton, titleXLoc, shiftExtra + (_toolbarHeight - buttonSize) / 2, buttonSize, buttonSize);
			titleXLoc += buttonSize;
		} else {
			titleXLoc = ThemeManager.theme().getPadding5();
			_title.setPadding(ThemeManager.theme().getPadding10());
		}
		// The title's room is the width minus the reserved button space: the edit reservation
		// while editing, viewWidth otherwise, and nothing on a small screen while editing, where
		// the buttons sit on the row above.
		int extraRoom = currentSpaceReserved;
		if(!_isEditing){
			extraRoom = viewWidth;
		}
	    int titleWidth = (_isSmallScreen && getIsEditing()) ? width - titleXLoc : width - extraRoom - titleXLoc;
        // Height is measured for the available width, then the title is centered vertically and
        // narrowed to its calculated width when that is smaller.
        int h = _title.calculateSize(titleWidth);
	    measureView(_title, titleXLoc, shiftExtra + (_toolbarHeight - h) / 2, Math.min(titleWidth, _title.getCalculatedWidth()), h, 1.0);
	}

	/**
	 * Sets focusability on both panels together, whichever one is currently visible.
	 */
	public void editButtonFocus(boolean focus) {
		_editButtonPanel.setIsFocusable(focus);
		_viewerButtonPanel.setIsFocusable(focus);
	}
}
