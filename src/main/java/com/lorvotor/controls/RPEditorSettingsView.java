/*
 * Builds the settings panel of a widget editor: an optional data-source cell above a grid of
 * settings rows supplied by a visualization settings provider, plus a Links section for dashboard
 * linking actions. widgetUpdated creates the provider, wires its callbacks back into this view,
 * and passes its list to setItems, which appends linking rows and feeds the grid's data source.
 * Each edit (settings, title visibility, actions model, data spec) is handled the same way: the
 * current widget value is cloned, an undo/redo pair is registered with the editor delegate, and
 * then the new value is applied. _aModel is the working actions model shared by the link editor,
 * the trigger popup and the per-row handlers.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Action;
import com.lorvotor.reportplus.dashboardmodel.ActionsModel;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionTriggerType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.dashboardmodel.ResourceDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;

import java.util.ArrayList;

public class RPEditorSettingsView extends RPEditorViewBase {

    /**
     * Working actions model. It is cloned from the widget in setItems, or created empty in
     * linkButtonClicked, and it is passed as the new value to updateActionModel after each link
     * edit.
     */
    ActionsModel _aModel;

    /**
     * This flag is true when the widget has no link yet, or when its trigger is SELECT_ROW. It
     * enables the Links plus button and gates linkButtonClicked.
     */
    boolean _canAddLink;

    RPEditorBaseSettingsProvider _currentProvider;

    /**
     * Holds the visualization data spec's columns, recomputed each time the link editor opens. It
     * is null when the widget has no data spec.
     */
    ArrayList _schema;

    String _workspaceId;

    ArrayList _fullPath;
    /**
     * Fixed at construction; when false, setItems adds no linking rows.
     */
    boolean _hasAddLinkButton;

    protected CPGridView _gridView;

    RPEditorSettingsDSH _dsh;

    public RPEditorSettingsView(String workspaceId, ArrayList fullPath, WidgetEditorDelegate widgetDelegate, WidgetViewFeaturesDelegate viewDelegate, boolean isResource, ObjectBlock datasourceChangedBlock) {
        super(widgetDelegate, viewDelegate);

        _workspaceId = workspaceId;
        _fullPath = fullPath;
        // A null features delegate counts as linking being disabled.
        _hasAddLinkButton = viewDelegate != null && viewDelegate.isDashboardLinkingEditorEnabled();
        _datasourceChangedBlock = datasourceChangedBlock;

        _dataSourceCell = new RPDatasourceCell("x", null);
        _dataSourceCell.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                dataSourceCellClicked();
            }
        });
        addView(_dataSourceCell);

        setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());

        _gridView = new CPGridView();

        _gridView.rowSeparatorColor = ThemeManager.theme().getMainBackgroundColor().getNative();
        _gridView.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        // The separator height is also counted per row in getContentHeight.
        _gridView.rowSeparatorHeight = NativeUIUtility.utility().densify(1);
        _gridView.headerHeight = 0;
        addView(_gridView);

        _dsh = new RPEditorSettingsDSH();
        _dsh.setAlwaysDisplaySectionHeaders(true);
        _dsh.sectionHeaderCellGenerator = new CreateCellBlock() {
            @Override
            public CPGridViewCellBase invoke(CPGridView gv, CPCellPath cp) {
                return createSectionHeaderCell(gv, cp.sectionIndex);
            }
        };
        _gridView.setDataSource(_dsh);
    }

    private CPGridViewCellBase  createSectionHeaderCell(CPGridView gv, int sectionIndex) {
        String reuseIdentifier = "section";

        // Header cells are reused, so fonts, colours and the disabled state are set only when a
        // cell is first created. The title, data and overflow state below are reset on every use.
        CPGridViewItemCell cell = (CPGridViewItemCell)gv.dequeueReusableCellWithIdentifier(reuseIdentifier);
        if (cell == null) {
            cell = new CPGridViewItemCell(RPEditorSettingsBaseCell.getDefaultItemSizingGuide(), reuseIdentifier);
            cell.setFont(ThemeManager.theme().getMediumFont());
            cell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
            cell.setCornerRadius(0);
            cell.disable();
            cell.setIgnoreDisabledOpacity(true);
        }

        String sectionTitle = _dsh.resolveSectionKey(sectionIndex);
        cell.getTextLabel().setText(sectionTitle);

        // A header carries no row data.
        cell.setData(null);

        // The Links section is recognised by its localized title. This is the same string setItems
        // passes with each linking row, so only that header gets the plus button.
        if (NativeEMLocalizeUtil.localize(EMLocalizationKeys.links).equals(sectionTitle)) {
            cell.setOverflowVisiblity(true);
            cell.setOverflowIcon(EMIcons.icons().getPlusIcon());
            cell.keyboardAction = new ExecutionBlock() {

                @Override
                public void invoke() {
                    linkButtonClicked();
                }
            };
            cell.overflowClickedAction = new ObjectBlock() {

                @Override
                public void invoke(Object arg) {
                    linkButtonClicked();
                }
            };

            // The button state is reapplied on each use, because a reused header may have been
            // drawn under a different _canAddLink value.
            if (_canAddLink)
                cell.getOverFlowButton().enable();
            else
                cell.getOverFlowButton().disable();

        } else {
            cell.setOverflowVisiblity(false);
        }

        return cell;
    }

    private void linkButtonClicked() {
        if (_canAddLink) {
            // _aModel is still null when setItems found no existing link on the widget.
            if (_aModel == null)
                _aModel = new ActionsModel();

            // Resource-backed widgets get a MAXIMIZE trigger.
            if (this.widgetProxy.widget.getDataSpec() instanceof ResourceDataSpec)
                _aModel.setTrigger(DashboardActionTriggerType.MAXIMIZE);

            // An index of -1 marks a new action, so linkEditorClosed appends it instead of
            // replacing one.
            launchActionEditor(new Action(), -1);
        }
    }

    class LaunchActionEditorState {
        public int editIndex;
    }

    private void launchActionEditor(Action act, int editIndex) {
        // The index is kept in a final holder object so the anonymous close callback can read it.
        final LaunchActionEditorState state = new LaunchActionEditorState();
        state.editIndex = editIndex;

        _schema = this.widgetProxy.widget.getVisualizationDataSpec() != null? this.widgetProxy.widget.getVisualizationDataSpec().getAllColumns():null;
        // The editor is told it is editing an existing action only when editIndex is 0 or more.
        RPEditorLinkingViewController dlvc = new RPEditorLinkingViewController(_featuresDelegate, _workspaceId, _fullPath, _aModel.getTrigger(), this.widgetProxy._dashboard,
                act, _schema, state.editIndex >= 0, new ObjectBlock() {
            @Override
            public void invoke(Object arg) {
                linkEditorClosed(arg, state.editIndex);
            }
        }, widgetProxy.getWidgetDatasourceUIMetadata().getIsXmlaPretenderProvider());
        CPPopupManager.showNarrowTallScreenModalDialog(this, dlvc, true);
    }

    private void linkEditorClosed(Object data, int editIndex) {
        // A null result means the editor closed without an action, and nothing is changed.
        if (data != null) {
            Action newAct = (Action)data;

            // An edit replaces the action in place; for example, editIndex 2 overwrites the third
            // action and keeps the list order.
            if (editIndex >= 0)
                _aModel.getActions().set(editIndex, newAct);
            else
                _aModel.getActions().add(newAct);

            updateActionModel(_aModel);
        }
    }

    class SetItemsState {
        public Action act;
    }

    public void setItems(ArrayList items) {
        // Linking rows are appended only when the add-link feature is on and a widget is bound.
        // Otherwise the provider's items go to the grid unchanged.
        if (_hasAddLinkButton && widgetProxy != null) {
            String linkTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.links);
            if (DashboardLinkingHelper.hasDashboardLink(this.widgetProxy.widget)) {
                // More links can be added only under the SELECT_ROW trigger; an existing MAXIMIZE
                // link leaves the plus button disabled.
                _canAddLink = this.widgetProxy.widget.getActionsModel().getTrigger() == DashboardActionTriggerType.SELECT_ROW;
                // Edits go to this clone, so the widget's own model is changed only through
                // updateActionModel.
                _aModel = (ActionsModel)this.widgetProxy.widget.getActionsModel().clone();

                // For resource widgets, the trigger row is a disabled label showing the current
                // trigger. Other widgets get a row that opens the trigger popup, with
                // setupTriggerAction filling in its text.
                if (this.widgetProxy.widget.getDataSpec() instanceof ResourceDataSpec) {
                    RPEditorSettingsInfo data = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.triggerAction, linkTitle, RPEditorSettingsDisplayValueType.LABEL, null, null);
                    data.disableCapturesTab = true;
                    data.isDisabled = true;
                    data.displayString = VisualizationHelper.getDashboardActionTriggerTypeString(_aModel.getTrigger());

                    items.add(data);
                } else {
                    items.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.triggerAction, linkTitle,
                            RPEditorSettingsDisplayValueType.STRING1,
                            new ObjectBlock() {
                                @Override
                                public void invoke(Object arg) {
                                    showTriggerActionList((RPEditorSettingsBaseCell)arg, _aModel.getTrigger());
                                }
                            },
                            new ObjectBlock() {
                                @Override
                                public void invoke(Object arg) {
                                    setupTriggerAction((RPEditorSettingsInfo)arg);
                                }
                            }
                    ));
                }

                for (int i = 0; i < _aModel.getActions().size(); i++ ) {
                    // each row's delete handler needs its own captured action
                    final SetItemsState state = new SetItemsState();
                    state.act = _aModel.getActions().get(i);

                    // Each action's index i is passed with its row, so an edit launched from it
                    // replaces the action at the same position.
                    items.add(RPEditorSettingsInfo.createPropertyWithActionsModel(state.act, i, _aModel.getTrigger(), linkTitle, RPEditorSettingsDisplayValueType.LINKING,
                            new ObjectBlock() {
                                @Override
                                public void invoke(Object arg) {
                                    RPEditorSettingsInfo infoData = (RPEditorSettingsInfo)arg;
                                    // Delete removes the captured action object rather than an
                                    // index, then records an undoable update. Any other
                                    // modifyAction opens the editor on a clone, so closing it
                                    // without a result leaves the list untouched.
                                    if (infoData.modifyAction.equals("delete")) {
                                        _aModel.getActions().remove(state.act);
                                        updateActionModel(_aModel);
                                    } else
                                        launchActionEditor((Action)infoData.linkingAction.clone(), infoData.linkingIndex);
                                }
                            },
                            new ObjectBlock() {
                                @Override
                                public void invoke(Object arg) {

                                }
                            }
                    ));
                }
            } else {
                // With no link yet, adding is allowed, and the section shows a hint row in hint
                // colour that opens the link editor when clicked.
                _canAddLink = true;

                RPEditorSettingsInfo data = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.emptyLinksHelp, linkTitle, RPEditorSettingsDisplayValueType.LABEL,
                        new ObjectBlock() {
                            @Override
                            public void invoke(Object arg) {
                                linkButtonClicked();
                            }
                        }, null);

                data.displayColor = ThemeManager.theme().getHintTextColor().getColor();

                items.add(data);
            }
        }

        // The grid reloads from the new list, and a layout pass follows only if the view already
        // has a size.
        _dsh.setData(items);
        _gridView.updateData(true);

        updateScreen();
    }

    private void setupTriggerAction(RPEditorSettingsInfo infoData) {
        infoData.displayString = VisualizationHelper.getDashboardActionTriggerTypeString(_aModel.getTrigger());
    }

    private void showTriggerActionList(RPEditorSettingsBaseCell cell, DashboardActionTriggerType currTrigger) {
        ArrayList sources = new ArrayList();

        // The popup offers exactly two triggers, SELECT_ROW and MAXIMIZE, and marks the current
        // one as selected.
        sources.add(createItemForTriggerActionType(DashboardActionTriggerType.SELECT_ROW, currTrigger == DashboardActionTriggerType.SELECT_ROW, cell.getCurrentHeight()));
        sources.add(createItemForTriggerActionType(DashboardActionTriggerType.MAXIMIZE, currTrigger == DashboardActionTriggerType.MAXIMIZE, cell.getCurrentHeight()));

        cell.showCellPopup(sources);
    }

    private CPPopupListItem createItemForTriggerActionType(DashboardActionTriggerType trigger, boolean isSelected, int height) {
        String displayString = VisualizationHelper.getDashboardActionTriggerTypeString(trigger);
        // The item id is the serialized trigger, which triggerActionSelected deserializes back.
        String id = DashboardEnumSerialization.writeActionTriggerType(trigger);
        return new CPPopupListItem(null, 0, displayString, isSelected, id, height, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object arg) {
                triggerActionSelected((String)arg);
                return true;
            }
        });
    }

    private void triggerActionSelected(String id) {
        DashboardActionTriggerType trigger = DashboardEnumDeserialization.readActionTriggerType(id);
        // The trigger change is made on _aModel and is recorded as an undoable actions-model
        // update.
        _aModel.setTrigger(trigger);
        updateActionModel(_aModel);
    }

    class UpdateVizSettingsState {
        public VisualizationSettings prevSettings;
        public VisualizationSettings newSettings;
        public boolean hardReload;
    }

    public int getContentHeight() {
        // Row heights plus one separator per row; for example, 5 rows with 2-pixel separators and
        // 300 of row content give 310.
        return _dsh.getData().size() * _gridView.rowSeparatorHeight + _dsh.getContentHeight();
    }

    @Override
    public void widgetUpdated(boolean hardReload) {
        super.widgetUpdated(hardReload);

        VisualizationSettings vizSettings = this.widgetProxy.widget.getVisualizationSettings();
        // When no provider is created, the grid keeps its current items, but the data-source cell
        // is still refreshed.
        _currentProvider = VisualizationHelper.createVisualizationSettingsProvider(this, this.widgetProxy.widget.getVisualizationDataSpec(), vizSettings);

        if (_currentProvider != null) {
            _currentProvider.widgetProxy = this.widgetProxy;
            _currentProvider.featuresDelegate = _featuresDelegate;

            // Provider callbacks are routed into this view's undo-recording update methods.
            _currentProvider.notifyWidgetUpdated = new DoubleObjectBlock() {
                @Override
                public void invoke(Object settings, Object reload) {
                    updateVizSettings((VisualizationSettings)settings, (Boolean)reload);
                }
            };

            _currentProvider.notifyThemeUpdated = new ExecutionBlock() {
                @Override
                public void invoke() {
                    notifyThemeUpdated();
                }
            };

            _currentProvider.changeTitleVisible = new ExecutionBoolBlock() {
                @Override
                public void invoke(boolean val) {
                    updateWidgetTitleVisibility(val);
                }
            };

            _currentProvider.notifyVisualizationDataSpecUpdated = new ObjectBlock() {
                @Override
                public void invoke(Object arg) {
                    updateVizSpec((VisualizationDataSpec)arg);
                }
            };

            setItems(_currentProvider.resolveSettingsList());
        }

        setDatasourceCell();
    }

    private void setDatasourceCell() {
        // The cell's data is rebuilt from the widget's data source on every widget update.
        RPEditorDatasourceCellData dsbd =
                new RPEditorDatasourceCellData(this.widgetProxy.widget.getDataSpec().getDataSourceItem(),
                        this.widgetProxy._dashboard, this.widgetProxy.getItemMetadata(),
                        new ExecutionBlock() {
                            @Override
                            public void invoke() {
                                dataSourceCellClicked();
                            }
                        });

        _dataSourceCell.setData(dsbd);
    }

    class UpdateVizSpecState {
        public VisualizationDataSpec prevVizSpec;
        public VisualizationDataSpec newVizSpec;
    }

    private void updateVizSettings(VisualizationSettings vs, boolean hardReload) {
        final UpdateVizSettingsState state = new UpdateVizSettingsState();
        state.newSettings = vs;
        state.hardReload = hardReload;

        // With no editor delegate, the new settings are not applied at all.
        if (_editorDelegate != null) {
            // The current settings are cloned before the new ones are applied, so the undo block
            // can restore them.
            state.prevSettings = this.widgetProxy.widget.getVisualizationSettings() == null? null:(VisualizationSettings)((IDashboardModelObject)this.widgetProxy.widget.getVisualizationSettings()).clone();

            // Undo restores prevSettings and redo reapplies newSettings, both with the same
            // hardReload flag.
            _editorDelegate.addUndoRedoChange(new ExecutionBlock() {
                @Override
                public void invoke() {
                    refreshWidget(state.prevSettings, state.hardReload);
                }
            }, new ExecutionBlock() {
                @Override
                public void invoke() {
                    refreshWidget(state.newSettings, state.hardReload);
                }
            });

            // The change itself is applied here, after its undo pair is registered.
            refreshWidget(state.newSettings, state.hardReload);
        }
    }

    private void notifyThemeUpdated() {
        // This requires a non-null editor delegate, as do the title, actions-model and data-spec
        // updates below.
        _editorDelegate.notifyThemeUpdated();
    }

    class UpdateWidgetTitleVisibilityState {
        public boolean newVisible;
        public boolean prevVisible;
    }


    private void updateWidgetTitleVisibility(boolean visible) {
        final UpdateWidgetTitleVisibilityState state = new UpdateWidgetTitleVisibilityState();
        state.newVisible = visible;
        // The previous visibility is read before the new value is set, for the undo block.
        state.prevVisible = this.widgetProxy.widget.getIsTitleVisible();

        _editorDelegate.addUndoRedoChange(new ExecutionBlock() {
            @Override
            public void invoke() {
                widgetProxy.widget.setIsTitleVisible(state.prevVisible);
                _editorDelegate.notifyWidgetUpdated(false);
            }
        }, new ExecutionBlock() {
            @Override
            public void invoke() {
                widgetProxy.widget.setIsTitleVisible(state.newVisible);
                _editorDelegate.notifyWidgetUpdated(false);
            }
        });

        this.widgetProxy.widget.setIsTitleVisible(visible);

        _editorDelegate.notifyWidgetUpdated(false);
    }

    class UpdateActionModelState {
        public ActionsModel prevActionModel;
        public ActionsModel newActionsModel;
    }


    private void updateActionModel(ActionsModel actionsModel) {
        final UpdateActionModelState state = new UpdateActionModelState();
        state.newActionsModel = actionsModel;
        // The widget's current model is cloned before the new one is applied; it is null when the
        // widget has none, and undo then restores null.
        state.prevActionModel = this.widgetProxy.widget.getActionsModel() == null? null:(ActionsModel)this.widgetProxy.widget.getActionsModel().clone();

        _editorDelegate.addUndoRedoChange(new ExecutionBlock() {
            @Override
            public void invoke() {
                applyActionsModel(state.prevActionModel);
            }
        }, new ExecutionBlock() {
            @Override
            public void invoke() {
                applyActionsModel(state.newActionsModel);
            }
        });

        applyActionsModel(state.newActionsModel);
    }

    private void applyActionsModel(ActionsModel model) {
        this.widgetProxy.widget.setActionsModel(model);

        // Each actions-model change, including undo and redo, is followed by a widget data update.
        updateWidgetData();
    }

    private void updateVizSpec(VisualizationDataSpec vizDataSpec) {
        final UpdateVizSpecState state = new UpdateVizSpecState();
        state.newVizSpec = vizDataSpec;

        // As with the actions model, the previous spec is cloned before it is replaced, and it
        // stays null when the widget has none.
        state.prevVizSpec = this.widgetProxy.widget.getVisualizationDataSpec() == null? null:(VisualizationDataSpec)((IDashboardModelObject)this.widgetProxy.widget.getVisualizationDataSpec()).clone();

        _editorDelegate.addUndoRedoChange(new ExecutionBlock() {
            @Override
            public void invoke() {
                applyVizSpec(state.prevVizSpec);
            }
        }, new ExecutionBlock() {
            @Override
            public void invoke() {
                applyVizSpec(state.newVizSpec);
            }
        });

        applyVizSpec(state.newVizSpec);
    }

    private void applyVizSpec(VisualizationDataSpec vizDataSpec) {
        this.widgetProxy.widget.setVisualizationDataSpec(vizDataSpec);

        // A spec change triggers the same widget data update as an actions-model change.
        updateWidgetData();
    }

    private void refreshWidget(VisualizationSettings vs, boolean hardReload) {
        // The proxy's initial settings are kept in step with the applied settings, including
        // during undo and redo.
        this.widgetProxy.initialVisualizationSettings = vs;
        this.widgetProxy.widget.setVisualizationSettings(vs);

        _editorDelegate.notifyWidgetUpdated(hardReload);
    }

    private void updateScreen() {

        // Layout is skipped until the view has a non-zero size, for example when setItems runs
        // before the first layout.
        if (this.getCurrentHeight() > 0 && this.getCurrentWidth() > 0)
            sizeChanged(getCurrentWidth(), getCurrentHeight());
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        // The data-source cell is shown only when _isResource is set.
        _dataSourceCell.setIsHidden(!_isResource);

        if (_isResource) {
            // For example, with a height of 500, a cell height of 60 and a gap of 2, the grid
            // starts at y 62 with a height of 440.
            int modulus = NativeUIUtility.utility().densify(2);
            int cellHeight = ThemeManager.theme().getExtraLargeHitSize();

            measureView(_dataSourceCell, 0, 0, width, cellHeight);
            measureView(_gridView, 0, cellHeight + modulus, width, height - cellHeight);
        } else
            measureView(_gridView, 0, 0, width, height);
    }

    @Override
    public void unload() {
        super.unload();

        _gridView.unload();
        _dataSourceCell.unload();
    }

    public String getWorkspaceId() {
        return _workspaceId;
    }

    @Override
    protected boolean getSupportsInsets() {
        return true;
    }

    @Override
    protected void viewInsetsChanged() {
        super.viewInsetsChanged();

        // The grid is reloaded so the new bottom inset takes effect immediately.
        _gridView.gridBottomInset = getBottomInset();
        _gridView.updateData(true);
    }

    /**
     * Returns the given list as is; no linking rows are added here.
     */
    private ArrayList appendDashboardLinkingItems(ArrayList items) {
        return items;
    }
}
