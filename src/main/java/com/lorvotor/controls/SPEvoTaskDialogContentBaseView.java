/*
 * Builds the shared body of a task dialog: a clipped, rounded island view holding a parent-task
 * button, an optional location picker, hidden boost and close buttons, a separator, a
 * schema-driven document editor, and a button area with the create/update button and field
 * indicator buttons. The concrete class supplies the task, whether it is being created, edit
 * permission, the button title and the actual create or update. This base class keeps the UI in
 * step through taskUpdated, which editor changes, location moves, schema loads and conversions all
 * call. A location change either applies directly or migrates the task to the target list's schema
 * through a conversion helper, and each list change replaces a standalone suggestion provider.
 * Saving runs through mainActionClicked, prepareToSave, the checks in saveTask and then
 * createOrUpdateTask, optionally after server validation; references taken on the schema and
 * parent task are released in unload.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the editor's keyboard delegate (set in setupSchemaEditor), so the editor asks this view
 * which view to resize for the keyboard.
 */
public abstract class SPEvoTaskDialogContentBaseView extends CPViewBase implements CPTextViewKeyboardDelegate {
	// core fields
	StringStringCallbackBlock _convertToCallback;
	/**
	 * Path passed to the constructor; getSuggestedLocation returns it only when there is no
	 * location view, and it may be null.
	 */
	EMTaskPath _intialTaskPath;
    /**
     * Container for every child control; layoutContent positions the children inside it and then
     * places it inset by the padding.
     */
    CPView _islandView;
    /**
     * Shows the parent task's name followed by a slash; taskUpdated enables it when the task has a
     * parent and disables it when only the suggested path has one.
     */
    CPIconLabelButton _parentTaskButton;
    /**
     * Null when getShowLocationView returned false in the constructor, so every use checks it
     * first.
     */
    SPEvoTaskLocationDisplayView _locationView;
    CPIconButton _boostButton;
    CPIconButton _closeOverflowButton;
    /**
     * One border-width divider between the header rows and the editor.
     */
    CPViewBase _sepView;
    /**
     * Its split part stays hidden; only taskUpdated enables it, and enterPressed checks its
     * disabled state before saving.
     */
    CPIconLabelSplitButton _createUpdateButton;
    EMDocumentEditorView _schemaEditorView;
    /**
     * Reference held on the fetched parent task; this field and _refParentTaskId are set together
     * in parentTaskReceived and cleared together in releaseParentRef.
     */
    String _refId;
    String _refParentTaskId;
    /**
     * Called with the task at the end of each full taskUpdated pass, and once at registration when
     * a task already exists.
     */
    ObjectBlock _taskUpdatedBlock;
    /**
     * Id of the tracked schema; it is set alone while a schema request is pending, and together
     * with _schemaRefId once a reference is held.
     */
    String _schemaId;
    /**
     * Key of the single reference held on the schema named by _schemaId; cleanupSchemaRef releases
     * it and clears both.
     */
    String _schemaRefId;
    /**
     * Performs closing with a continuation; close does nothing while it is null, which is also the
     * state after unload.
     */
    CallbackBlock _cancelBlock;
    /**
     * Declared with the base banner type but created as EMUnarchiveBannerView, which taskUpdated
     * relies on when it casts.
     */
    EMAppBannerView _topLevelBanner;
    /**
     * Key of the standalone suggestion provider for the current list; null when none is
     * registered.
     */
    String _suggestionProviderKey;
    /**
     * Workspace and list the provider was built for; they survive cleanupSuggestionProvider so
     * resetSuggestionProvider can rebuild, and updateLocation compares the list id to decide
     * whether to rebuild.
     */
    String _suggestionProviderWSID;
    String _suggestionProviderList;
    CPButtonAreaView _buttonArea;
    /**
     * Maps field id to its indicator button; created lazily and refilled on each
     * ensureButtonAreaFieldIndicators pass.
     */
    HashMap _buttonAreaFieldIndicatorButtons;
    /**
     * Condensed state seen at the last size change, so the indicator labels are only rebuilt when
     * it flips.
     */
    boolean _wasSmall;
    String _templateInfoKey;
    /**
     * Builds the children in the order they stack in the island, then stores the initial path and
     * applies it last, after the editor exists, because setSuggestedLocation calls updateLocation
     * on the editor; hideForOverlay is handed to the location view.
     */
    public SPEvoTaskDialogContentBaseView(String contextId, EMTaskPath intialTaskPath, ExecutionBoolBlock hideForOverlay) {
        super(contextId) ;

        // save the initial template info
        if(intialTaskPath != null) {
            // Copied before anything else; getTemplateInfoKey returns null when no initial path is
            // given.
            _templateInfoKey = intialTaskPath.templateInfoKey;
        }

        _islandView = new CPView(contextId);
        _islandView.setClipToBounds(true);
        _islandView.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
        _islandView.setCornerRadius(this.getCurrentTheme().getModalCornerRadius());
        this.addView(_islandView);

        // Starts visible, but the first taskUpdated pass hides it unless a parent task resolves.
        _parentTaskButton = new CPIconLabelButton(this.getContextId(), this.getSizingGuide(), CPIconButtonStyle.STANDARD, false);
        (_parentTaskButton).addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                parentButtonClicked();

            }
        });
        // Keeps full opacity even when taskUpdated disables the button for a parent that comes
        // only from the suggested path.
        _parentTaskButton.setIgnoreDisabledOpacity(true);// always show enabled
        _parentTaskButton.setIcon(EMIcons.icons().getSubtaskIcon());
        _islandView.addView(_parentTaskButton);

        // When this returns false no location view exists and every location lookup falls back to
        // _intialTaskPath.
        if (getShowLocationView()) {
            _locationView = new SPEvoTaskLocationDisplayView(this.getContextId(), new ExecutionBlock() {
                @Override
                public void invoke() {
                    // Relayouts the dialog whenever the location view changes its own size.
                    triggerSizeChanged();
                }
            }, new ExecutionBlock() {
                @Override
                public void invoke() {
                    // Runs after the user picks a new location; locationChanged decides between a
                    // direct update and a migration.
                    SPEvoTaskDialogContentBaseView.this.locationChanged();
                }
            }, hideForOverlay);

            // In immediate mode the change-location button is intercepted so unsaved edits on an
            // unnamed-schema task can be saved or discarded before the move goes ahead.
            if (getShouldUpdateChangeLocationImmediately()) {
                _locationView.registerChangeLocationButtonIntercept(new CallbackBlock() {
                    @Override
                    public void invoke(ExecutionBlock executionBlock) {
                        canChangeLocation(executionBlock);
                    }
                });
            }
            _islandView.addView(_locationView);
        }

        _boostButton = new CPIconButton(this.getContextId(), getSizingGuide(), CPIconButtonStyle.STANDARD);
        _boostButton.setIcon(EMIcons.icons().getRocketColorIcon());
        _boostButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.productivityBoost), null);
        // Hidden until a caller shows it through getProductivityBoostButton; layoutContent
        // reserves room for it only while visible.
        _boostButton.setIsHidden(true);
        _islandView.addView(_boostButton);

        _closeOverflowButton = new CPIconButton(this.getContextId(), getSizingGuide(), CPIconButtonStyle.STANDARD);
        // Stays hidden until setupButton gives it an icon and a click action.
        _closeOverflowButton.setIsHidden(true);
        _islandView.addView(_closeOverflowButton);

        _sepView = new CPViewBase(this.getContextId());
        _sepView.setBackgroundColor(this.getCurrentTheme().getDividerColor().getNative());
        _islandView.addView(_sepView);

        // Without a location view this is null, because _intialTaskPath is assigned only near the
        // end of the constructor, so the editor is created with a null team id.
        EMTaskPath location = this.getSuggestedLocation();
        String teamId = null;
        if(location != null) {
            teamId = location.workspaceId;
        }
        this.setupSchemaEditor(teamId);

        _createUpdateButton = new CPIconLabelSplitButton(this.getContextId(), getSizingGuide());
        _createUpdateButton.setShouldSteaFocusFromTextEditors(false);
        _createUpdateButton.addMainActionHandler(new ObjectBlock() {
            @Override
            public void invoke(Object o) {
                mainActionClicked();
            }
        });
        // The button starts with the subclass title and disabled; taskUpdated enables it once
        // there is a savable change.
        _createUpdateButton.setSplitVisibility(false);
        _createUpdateButton.setText(getMainButtonTitle());

        _createUpdateButton.disable();

        _buttonArea = new CPButtonAreaView(this.getContextId());
        _buttonArea.addRightButton(_createUpdateButton);
        _islandView.addView(_buttonArea);

        // The banner's callback shows it and relayouts; taskUpdated hides it again whenever the
        // task is not archived.
        _topLevelBanner = new EMUnarchiveBannerView(this.getContextId(), new ExecutionBlock() {
            @Override
            public void invoke() {
                _topLevelBanner.setIsHidden(false);
                triggerSizeChanged();
            }
        });
        _topLevelBanner.setIsHidden(true);
        _islandView.addView(_topLevelBanner);

        // Assigned before setSuggestedLocation so getSuggestedLocation can return it when there is
        // no location view.
        _intialTaskPath = intialTaskPath;
        this.setSuggestedLocation(intialTaskPath);
        // Calls the abstract getIsNewDocumentCreator from the constructor, so its answer cannot
        // depend on fields set in a subclass constructor, which Java runs after this.
        this.updateCreationModeStatus();
    }
    /**
     * The editor pulls the task lazily through getTask and reports each edit through
     * taskUpdated(false, true), so its own changes refresh state without rebuilding its UI.
     */
    private void setupSchemaEditor(String teamId) {
        _schemaEditorView = new EMDocumentEditorView(this.getContextId(), DocumentLink.documentTypeTask, teamId, this.getSizingGuide(), new ObjectExecutionBlock() {
            @Override
            public Object invoke() {
                return SPEvoTaskDialogContentBaseView.this.getTask();
            }
        }, new ExecutionBlock() {
            @Override
            public void invoke() {
                taskUpdated(false, true);
            }
        });
        // Enter saves only when the main button is enabled; escape goes through close, passing on
        // the editor's continuation.
        _schemaEditorView.registerEnterEscapeBlocks(new ExecutionBlock() {
            @Override
            public void invoke() {
                SPEvoTaskDialogContentBaseView.this.enterPressed();
            }
        }, new CallbackBlock() {
            @Override
            public void invoke(ExecutionBlock executionBlock) {
                SPEvoTaskDialogContentBaseView.this.close(executionBlock);
            }
        });
        _schemaEditorView.registerSizeChangedBlock(new ExecutionBlock() {
            @Override
            public void invoke() {
                SPEvoTaskDialogContentBaseView.this.triggerSizeChanged();
            }
        });
        // Keyboard resizing requests from the editor come back to resolveViewToResizeForKeyboard,
        // which returns this view.
        _schemaEditorView.setKeyboardDelegate(this);
        _islandView.addView(_schemaEditorView);
    }
    /**
     * CREATE for a new-document creator, VIEW otherwise; called from the constructor and available
     * to callers after the creation state changes.
     */
    protected void updateCreationModeStatus() {
        EMDocumentSchemaViewMode viewMode = EMDocumentSchemaViewMode.VIEW;

        if (this.getIsNewDocumentCreator()) {
            viewMode = EMDocumentSchemaViewMode.CREATE;
        }

        _schemaEditorView.setViewMode(viewMode);
    }

    /**
     * The continuation runs at once unless the task is dirty and its schema is unnamed; then the
     * user picks save (continue after the save starts), discard (discard, then continue) or cancel
     * (nothing runs and the location stays as it was).
     */
    private void canChangeLocation(final ExecutionBlock executionBlock) {
        // if the task is dirty, ask whether to save it first
        boolean isDirty = this.getIsTaskDirty();
        // Passed to saveTask as the popup anchor from inside the anonymous block.
        final SPEvoTaskDialogContentBaseView capturedSelf = this;
        if (isDirty && !this.getTask().getSchema().getHasName()) {
            CPPopupManager.ask(this,
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedTaskChangesTitle),
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChangeLocationOfTask),
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.save),
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard),
                            this.getCurrentTheme().getAccentColor().getNative(),
                            null,
                            new ObjectBlock() {
                                @Override
                                public void invoke(Object o) {
                                    // saveTask hands the continuation only to the create/update
                                    // path; when a save check fails it shows an alert and never
                                    // passes it on, so the location change stops.
                                    saveTask(capturedSelf, new ExecutionBlock() {
                                        @Override
                                        public void invoke() {
                                            executionBlock.invoke();
                                        }
                                    });
                                }
                            },
                            new ObjectBlock() {
                        @Override
                        public void invoke(Object o) {
                            SPEvoTaskDialogContentBaseView.this.discardChanges();
                            executionBlock.invoke();
                        }
                    }, new ObjectBlock() {//cancel
                        @Override
                        public void invoke(Object o) {
                            //nothing to do
                        }
                    });
        } else {
            executionBlock.invoke();
        }
    }
    /**
     * Empty by default; called when the user chooses discard before a location change.
     */
    public void discardChanges() {

    }
    /**
     * Conversion is offered only when a validation callback is registered, the app supports
     * schemas, the user can edit and a suggestion helper exists; the task then decides for the
     * suggested workspace. taskUpdated uses this to decide whether the schema type button gets a
     * handler.
     */
    public boolean doesSupportConvertTo() {
        if (_convertToCallback == null || !EMApplicationInfo.appInfo(this.getContextId()).getSupportsSchemas()) {
            return false;
        }

        //cannot activate if the user does not have edit permission
        boolean canEdit = this.getCanEdit();
        if (!canEdit) {
            return false;
        }

        EMLinkedDocumentSuggestionHelper suggestionHelper = this.getSchemaSuggestionHelper();
        if (suggestionHelper != null) {
            EMTask tempTask = this.getTask();
            // Requires a non-null suggested location at this point.
            return tempTask.doesSupportConvertTo(this.getSuggestedLocation().workspaceId, null, suggestionHelper);
        } else {
            return false;
        }
    }

	protected CPButtonAreaView getButtonArea() {return _buttonArea;}
	protected SPEvoTaskLocationDisplayView getLocationView() {return _locationView;}

    protected boolean getOverrideHideChangeLocationButton() {
        // allows subclasses to override use of the change location button
        return false;
    }

    /**
     * Selects the editor's CREATE mode, gates the clean-up in convertToFinished and triggers the
     * creation analytics event in saveTask.
     */
    protected abstract boolean getIsNewDocumentCreator();

    public void registerValidateCanConvertToCallback(StringStringCallbackBlock block) {
        _convertToCallback = block;
    }
    /**
     * Collects the destination from the suggested location, lets the task pick a target schema,
     * sends the chosen id to the validation callback and, once that callback approves, converts
     * through convertTaskToIdFromSchemaId with the destination captured here.
     */
    public void convertTo(CPViewBase sender, String title) {
        final EMTaskPath destinationPath = this.getSuggestedLocation();
        String listId = null;
        String listName = null;
        String wsId = null;
        boolean canEditTaskList = false;
        if(destinationPath != null) {
            listId = destinationPath.listId;
            EMTaskGroupManager tskGMan = EMTaskGroupManager.manager(this.getContextId());
            // List name and edit permission come from the resolved list document, and only when it
            // resolves.
            LinkedDocument group = tskGMan.resolveDocumentById(listId);
            if (group != null) {
                listName = group.getName();
                canEditTaskList = EMUserFileManager.canEdit(group);
            } else {
                // An unresolved list id is dropped, so the conversion proceeds without a list
                // while the workspace id is still passed.
                listId = null;//not found
            }
            wsId = destinationPath.workspaceId;
        }

        // check for outer unnamed schemas
        ArrayList<String> outerUnamedIds = null;
        // Unnamed parent schema ids are gathered only when the list's provider is ready.
        if(_suggestionProviderKey != null) {
            EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(_suggestionProviderKey);
            if(provider != null && provider.getIsReady()) {
                ArrayList<String> unamedIds = provider.resolveUnamedParentSchemaIds();
                if(unamedIds != null) {
                    EMTask task = this.getTaskToConvertTo();
                    // Passed on only when the task has a parent or there is more than one id; e.g.
                    // one id and no parent gives null, two ids and no parent gives a list with
                    // both.
                    if(task.getParentTaskId() != null || unamedIds.size() > 1) {
                        outerUnamedIds = new ArrayList<String>();
                        ArrayUtility.addToCPReadOnlyList(outerUnamedIds, unamedIds);
                    }
                }
            }
        }

        // Final copies let the nested callbacks use the destination values.
        final String capturedWorkspaceId = wsId;
        final String capturedListId = listId;
        final String capturedListName = listName;
        final boolean capturedCanEditTaskList = canEditTaskList;

        // pass in the suggestion helper for the list so join fields are accounted for
        EMTask tempTask = this.getTaskToConvertTo();
        // The completion block calls convertToFinished(true), which skips the unnamed-schema reset
        // of the suggestion provider.
        tempTask.convertTo(sender, title, wsId, listId, listName, canEditTaskList, outerUnamedIds, this.getSchemaSuggestionHelper(), new StringBlock() {
            @Override
            public void invoke(String schemaId) {
                // hand off to the convert-to callback for validation
                _convertToCallback.invoke(schemaId, new StringBlock() {
                    @Override
                    public void invoke(String schemaId) {
                        convertTaskToIdFromSchemaId(schemaId, capturedWorkspaceId, capturedListId, capturedListName, capturedCanEditTaskList);
                    }
                });
            }
        }, new ExecutionBlock() {
            @Override
            public void invoke() {
                convertToFinished(true);
            }
        });
    }
    /**
     * Uses the cached schema when present and otherwise requests it; both paths continue in
     * convertTaskToIdFromSchema, which treats a null result as a failure.
     */
    private void convertTaskToIdFromSchemaId(String schemaId, final String wsId, final String listId,
                                             final String listName, final boolean canEditTaskList) {
        EMDocumentSchemaManager manager = EMDocumentSchemaManager.manager(this.getContextId());
        EMDocumentSchema schema = manager.resolveSchema(DocumentLink.documentTypeTask, schemaId);

        //no schema or schema has not been loaded yet, request it
        if (schema == null) {
            manager.requestDocument(schemaId, new ObjectBlock() {
                @Override
                public void invoke(Object o) {
                    convertTaskToIdFromSchema((EMDocumentSchema) o, wsId, listId, listName, canEditTaskList);
                }
            });
        }
        else {
            //we have the schema, use it.
            this.convertTaskToIdFromSchema(schema,wsId,listId, listName, canEditTaskList);
        }
    }
    /* converts using the resolved schema, or fails when there is none */
    private void convertTaskToIdFromSchema(EMDocumentSchema schema, String wsId, String listId, String listName, boolean canEditTaskList) {
        // Captured for the success block; true only for a named schema, which makes
        // convertToFinished skip the provider reset.
        final boolean hasName;
        if (schema != null) {
            hasName = schema != null && schema.getHasName();
            EMTask tempTask = this.getTaskToConvertTo();

            // The conversion uses a fresh helper from createConversionHelper; success reports
            // hasName to convertToFinished and errors go to failedToConvert.
            this.createConversionHelper().convertToSchemaId(tempTask, schema.getIdentifier(), wsId, listId, listName, canEditTaskList, null, _suggestionProviderKey, null, new ExecutionBlock() {
                @Override
                public void invoke() {
                    convertToFinished(hasName);
                }
            }, new CloudErrorBlock() {
                @Override
                public void invoke(CloudError error) {
                    failedToConvert(error);
                }
            });
        }
        else {
            // A bare CloudError represents the missing schema so the task can still report the
            // failure.
            CloudError err = new CloudError();
            this.failedToConvert(err);
        }
    }
    /**
     * A helper for one move or conversion; it unloads itself when done.
     */
    private SPEvoTaskConversionHelper createConversionHelper() {
        // The one-element array lets the anonymous block refer to the helper, because a plain
        // local would not be definitely assigned inside its own constructor argument.
        final SPEvoTaskConversionHelper[] helper = new SPEvoTaskConversionHelper[1];
        helper[0] = new SPEvoTaskConversionHelper(this.getContextId(), new ExecutionBlock() {
            @Override
            public void invoke() {
                helper[0].unload();
            }
        });
        return helper[0];
    }
    /* failed to convert, let user know */
    private void failedToConvert(CloudError error) {
        // Leaves the message to the task; does nothing when there is no task to convert.
        EMTask tempTask = this.getTaskToConvertTo();
        if(tempTask != null) {
            tempTask.failedToConvertToSchema(error);
        }
    }
    /* successful conversion clean up */
    private void convertToFinished(boolean hasName) {
        // Only new-document creators refresh here. For an unnamed schema the editor's helper is
        // reset and the provider rebuilt for the same list, with a second refresh once its schemas
        // arrive; the refresh below runs right away without waiting for that.
        if(this.getIsNewDocumentCreator()) {
            if(!hasName) {//unnamed schema
                _schemaEditorView.resetSchemaSuggestionHelper();
                resetSuggestionProvider(new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        //ensure parts etc.
                        taskUpdated(true, false);

                        triggerSizeChanged();
                    }
                });
            }
            this.taskUpdated(true, true);
            this.triggerSizeChanged();
        }
    }
    /**
     * Prefers the list's standalone provider once it is ready and falls back to the editor's own
     * helper, so while the provider is loading callers get the editor's helper.
     */
    public EMLinkedDocumentSuggestionHelper getSchemaSuggestionHelper() {
        if(_suggestionProviderKey != null ) {
            EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(_suggestionProviderKey);
            if(provider != null && provider.getIsReady()) {
                EMLinkedDocumentSuggestionHelper helper = provider.getSchemasSuggestionHelper();
                return helper;
            }
        }

        return _schemaEditorView.getSchemaSuggestionHelper();
    }
    /**
     * A named schema lets the location apply directly; an unnamed one moves the task to the new
     * list through a conversion helper under a progress indicator, with migrationReady applying
     * schema mappings, readyToUpdateLocation on success and couldNotUpdateLocation on error.
     */
    private void locationChanged() {
        if (this.getTask().getSchema().getHasName()) {
            this.readyToUpdateLocation(false, false);
        } else {
            ProgressHelper.showProgress(this);
            // The source workspace is the location view's original path, while list and section
            // come from the newly chosen location.
            this.createConversionHelper().moveTaskToList(this.getTask(),
                    this.getSuggestedLocation().listId,
                    this.getSuggestedLocation().getSectionId(),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.continueString),
                    _locationView.getOriginalPath().workspaceId,
                    new ObjectExecutionCallbackBlock() {
                        @Override
                        public void invoke(Object o, ExecutionBlock executionBlock) {
                            migrationReady((EMDocumentSchemaMappingInfo)o, executionBlock);
                        }
                    },
                    new ExecutionBlock() {
                        @Override
                        public void invoke() {
                            readyToUpdateLocation(true, false);
                        }
                    }, new CloudErrorBlock() {
                        @Override
                        public void invoke(CloudError error) {
                            couldNotUpdateLocation(error);
                        }
                    });
        }
    }
    /**
     * Hides progress and rolls the picker back to its previous path; the error popup appears only
     * for a non-null error, and state is then refreshed without rebuilding the editor UI.
     */
    private void couldNotUpdateLocation(CloudError error) {
        ProgressHelper.hideProgress(this, false);
        _locationView.updatePath(_locationView.getPreviousPath());
        if (error != null) {
            CPPopupManager.notifyErrorMessage(EMUtility.rootView(this.getContextId()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cannotMoveTaskToLocation), null, null);
        }
        this.taskUpdated(false, true);
    }
    /**
     * Applies the suggested path to the editor and suggestion provider, then refreshes;
     * hideProgress is true only on the paths that showed progress in locationChanged.
     */
    private void readyToUpdateLocation(boolean hideProgress, boolean refreshSchemaView) {
        if (hideProgress) {
            ProgressHelper.hideProgress(this, false);
        }

        this.updateLocation(this.getSuggestedLocation());
        this.taskUpdated(refreshSchemaView, true);
        this.triggerSizeChanged();
    }
    /**
     * The editor always receives the path, but the suggestion provider is only replaced when the
     * list id differs from the one it was built for; e.g. moving to another section of the same
     * list keeps it. A null list id, or a failed list request, leaves no provider.
     */
    private void updateLocation(EMTaskPath path) {
        _schemaEditorView.updateLocation(path);

        // reload the suggestion provider when the list changes
        if (!CPStringUtility.areStringsEqual(path.listId, _suggestionProviderList)) {
            this.cleanupSuggestionProvider();
            if (path.listId != null) {
                // Captured for the request callback, which builds the provider in this workspace.
                final String capturedWorkspaceId = path.workspaceId;
                EMTaskGroupManager.manager(this.getContextId()).requestDocument(path.listId, new ObjectBlock() {
                    @Override
                    public void invoke(Object result) {
                        SPEvoTaskDialogContentBaseView.this.suggestedListReady(capturedWorkspaceId, (EMTaskGroup)result);
                    }
                }, new StringObjectBlock() {
                    @Override
                    public void invoke(String id, Object error) {
                        /*do nothing*/
                    }
                });
            }
        }
    }
    /**
     * Rebuilds the provider for the same workspace and list; when there was no provider, or no
     * list, nothing happens and completion is never called.
     */
    private void resetSuggestionProvider(ExecutionBlock completion) {
        // reset the provider to the standalone version
        if(_suggestionProviderKey != null) {
            this.cleanupSuggestionProvider();
            if(_suggestionProviderList != null) {
                this.loadSuggestionsProvider(_suggestionProviderWSID, _suggestionProviderList, completion);
            }
        }
    }
    /* ensure suggestion provider is loaded */
    private void suggestedListReady(String wsId, EMTaskGroup group) {
        // Uses the fetched list's own identifier and passes no completion.
        this.loadSuggestionsProvider(wsId, group.getIdentifier(), null);
    }
    /* set up suggestion provider */
    private void loadSuggestionsProvider(String wsId, String groupId, final ExecutionBlock completion) {
        //keep our ws and list ids
        _suggestionProviderWSID = wsId;
        // Both ids are stored before the provider is created so updateLocation and
        // resetSuggestionProvider can compare and rebuild against them even if the schema request
        // fails.
        _suggestionProviderList = groupId;

        // create a standalone provider for the list
        _suggestionProviderKey = SPEvoTasksProvider.createStandaloneProvider(this.getContextId(),
                wsId, DocumentLink.documentTypeTaskGroup, groupId);

        //now get it
        EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(_suggestionProviderKey);
        // Completion runs from the result block whatever the success flag is; on error nothing
        // calls it, so a caller's follow-up refresh is skipped.
        provider.ensureSchemasRequested(null, new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean success) {
                if (completion != null) {
                    completion.invoke();
                }
            }
        }, new CloudErrorBlock() {
            @Override
            public void invoke(CloudError error) {
                //nothing to do
            }
        });
    }
    /* clean up suggestion provider */
    private void cleanupSuggestionProvider() {
        // Unregisters and forgets the key but keeps the stored workspace and list ids, which
        // resetSuggestionProvider needs to rebuild.
        if (_suggestionProviderKey != null) {
            EMLinkedDocumentProvider.unregister(_suggestionProviderKey);
            _suggestionProviderKey = null;
        }
    }
    /**
     * Applies the move's schema mapping to a one-item list holding the task, then hands the mapped
     * list, the mapping and the helper's finished callback to mappingsAppliedToDocs.
     */
    private void migrationReady (EMDocumentSchemaMappingInfo mapping, ExecutionBlock finishedCallback) {
        EMTask tempTask = this.getTask();
        ArrayList<EMTask> docs = new ArrayList<EMTask>();
        docs.add(tempTask);

        final EMDocumentSchemaMappingInfo capturedMapping = mapping;
        final ExecutionBlock capturedCompletion = finishedCallback;
        mapping.applyMappingsAndSchemaIdsToDocuments(docs, new ListBlock() {
            @Override
            public void invoke(ArrayList docs) {
                mappingsAppliedToDocs(capturedMapping, docs, capturedCompletion);
            }
        });
    }
    /**
     * Swaps the schema reference to the task's new schema and tells the editor. In immediate mode
     * the first mapped entry is dropped because the task goes through saveTask, and any remaining
     * documents are sent to the server after that save; in deferred mode the location applies
     * locally and the helper is told it is done.
     */
    private void mappingsAppliedToDocs(EMDocumentSchemaMappingInfo info, ArrayList docs, ExecutionBlock completion) {
        this.cleanupSchemaRef();
        this.addRefToSchema(this.getTask().getSchema());
        _schemaEditorView.notifySchemaChanged();

        if (this.getShouldUpdateChangeLocationImmediately()) {
            docs.remove(0);

            // saveTask only shows an alert when the task cannot be saved, so the move is then
            // finished locally as in the deferred mode.
            final boolean canSave = this.canSaveTask();
            this.saveTask(this, new ExecutionBlock() {
                @Override
                public void invoke() {
                    SPEvoTaskDialogContentBaseView.this.finishLocationChangedCallback(info, docs, completion);
                }
            });
            if (!canSave) {
                this.readyToUpdateLocation(true, true);

                if (completion != null) {
                    completion.invoke();
                }
            }
        } else {
            this.readyToUpdateLocation(true, true);

            if (completion != null) {
                completion.invoke();
            }
        }
    }

    /**
     * Sends leftover mapped documents to the server and signals completion afterwards; with an
     * empty list completion runs at once, and a null completion is allowed in both branches.
     */
    private void finishLocationChangedCallback(EMDocumentSchemaMappingInfo info, ArrayList docs, final ExecutionBlock completion) {
        if (docs.size() > 0) {
            info.updateDocumentsOnServer(docs, new ExecutionBlock() {
                @Override
                public void invoke() {
                    if (completion != null) {
                        completion.invoke();
                    }
                }
            });
        } else {
            if (completion != null) {
                completion.invoke();
            }
        }
    }

    /**
     * Makes the close/overflow button visible with the given icon and routes its clicks, with the
     * button itself as sender, to buttonAction.
     */
    public void setupButton(PathIcon icon, final CPViewBaseBlock buttonAction) {
        _closeOverflowButton.setIcon(icon);
        _closeOverflowButton.setIsHidden(false);
        _closeOverflowButton.addSelfReferenceClickHandler(new ObjectBlock() {
            @Override
            public void invoke(Object sender) {
                buttonAction.invoke((CPViewBase)sender);
            }
        });
    }
    /* returns the template info key */
    protected String getTemplateInfoKey() {
        // Holds the template info key captured from the initial path, or null.
        return _templateInfoKey;
    }

    /* allows access to UI before showing */
    public CPIconButton getProductivityBoostButton() {return _boostButton;}

    private String resolveTeamId() {
        String capturedTeamId;
        if (_locationView != null) {
            capturedTeamId = _locationView.getPath().workspaceId;
        } else {
            capturedTeamId = this.getSuggestedLocation().workspaceId;
        }
        return capturedTeamId;
    }
    /**
     * Ignores null. Records the path as the location view's original, which locationChanged reads
     * as the source workspace of a move, then pushes it to the editor and suggestion provider.
     */
    protected void setSuggestedLocation(EMTaskPath path) {
        if (path != null) {
            if (_locationView != null) {
                _locationView.setOriginalPath(path);
            }

            updateLocation(path);
        }
    }
    /**
     * The parent id is read before closing; the parent dialog opens only if the cancel block runs
     * the continuation, so with no cancel block nothing happens.
     */
    private void parentButtonClicked() {
        final String parentId = this.getTask().getParentTaskId();
        this.close(new ExecutionBlock() {
            public void invoke() {
                SPEvoTaskDialogContentBaseView.this.launchParentTask(parentId);
            }
        });
    }
    /**
     * By default opens the task dialog for parentId; overridable to open the parent another way.
     */
    protected void launchParentTask(String parentId) {
        EMTaskManager.manager(this.getContextId()).showTaskDialog(parentId);
    }
    /**
     * The location view's current path takes precedence; the initial path is used only without a
     * location view and may be null.
     */
    public EMTaskPath getSuggestedLocation() {
        if (_locationView != null) {
            return _locationView.getPath();
        }
        return _intialTaskPath;
    }
    /**
     * False without a location view; otherwise whatever the view reports about its path being
     * dirty.
     */
    protected boolean getHasLocationChanged() {
        return _locationView != null? _locationView.getIsPathDirty(): false;
    }
    /**
     * Read once in the constructor; returning false leaves _locationView null for the dialog's
     * lifetime.
     */
    protected boolean getShowLocationView() {
        return true;
    }
    /**
     * False without a location view or when the view reports no location.
     */
    protected boolean getShowLocation() {
        return _locationView != null && _locationView.getHasLocation();
    }
    /**
     * The same block is shared with the editor, so escape in the editor and close here act alike.
     */
    public void registerCancelBlock(final CallbackBlock cancelBlock) {
        _cancelBlock = cancelBlock;
        _schemaEditorView.registerCancelBlock(cancelBlock);
    }

    /**
     * The editor finishes pending input first; saveTask then runs with this view as popup anchor
     * and no finish block.
     */
    protected void mainActionClicked() {
        // call prepare to save on the editor view before saving
        _schemaEditorView.prepareToSave(new ExecutionBlock() {
            @Override
            public void invoke() {
                SPEvoTaskDialogContentBaseView.this.saveTask(null, null);
            }
        });
    }

    /**
     * When canSaveTask passes, logs one creation event for new tasks and triggers create/update
     * with finishedBlock. Otherwise at most one reason is shown, checked in order: missing title,
     * duplicate dependencies, first invalid field, missing required fields; finishedBlock is never
     * called on that path.
     */
    public void saveTask(CPViewBase sender, ExecutionBlock finishedBlock) {
        // always need a view to show modal popup.
        if (sender == null) {
            sender = this;
        }
        if (canSaveTask()) {
            if (this.getIsNewDocumentCreator()) {
                EMDocumentSchemaManager manager = EMDocumentSchemaManager.manager(this.getContextId());
                EMTask task = this.getTask();
                EMDocumentSchema schema = manager.resolveSchema(DocumentLink.documentTypeTask, task.getSchemaId());

                if (schema != null) {
                    // A non-default schema with a name counts as the schema type; a default or
                    // unnamed schema counts as the default type. No event is logged when the
                    // schema does not resolve.
                    if (!schema.getIsDefaultSchema() && schema.getHasName()) {
                        //connected schema
                        EMGoogleAnalyticsUtility.registerEvent(this.getContextId(), EMGoogleAnalyticsConstants.categoryTasks,
                                EMGoogleAnalyticsConstants.actionCreatedFrom, EMGoogleAnalyticsConstants.labelSchemaType);
                    } else {
                        EMGoogleAnalyticsUtility.registerEvent(this.getContextId(), EMGoogleAnalyticsConstants.categoryTasks,
                                EMGoogleAnalyticsConstants.actionCreatedFrom, EMGoogleAnalyticsConstants.labelDefaultType);
                    }
                }
            }

            this.triggerCreateOrUpdateTask(finishedBlock);
        }
        else {
            // The missing-title alert focuses the title once dismissed.
            if (this.getIsMissingTitle()) {
                CPPopupManager.alert(sender,
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.missingTitle),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedTaskNeedsTitle),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                        null,
                        new ObjectBlock() {
                            @Override
                            public void invoke(Object o) {
                                // focus the title
                                SPEvoTaskDialogContentBaseView.this.setFocusToTitle();
                            }
                        });

            }
            else if(this.getHasDuplicateDependencies()) {
                // duplicate dependencies get a specialized message
                EMTask tsk = this.getTask ();
                SPEvoTaskDependencyField field = SPEvoTaskDependencyField.resolveForDocument(tsk);
                if(field != null) {
                    // Only the first duplicate is named; {0} in the localized text is replaced by
                    // that predecessor's title.
                    ArrayList<String> dupIds = field.getDuplicateDependencies(tsk);
                    EMDocumentDependency dep = field.getPredecessorById(tsk, dupIds.get(0));
                    String msg = NativeEMLocalizeUtil.localize(EMLocalizationKeys.duplicateDependenciesMessage);
                    msg = NativeStringUtility.replace(msg, "{0}", dep.getTitle());
                    CPPopupManager.alert(sender,
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.dependencyErrorTitle),
                            msg,
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                            null,
                            null);
                }
            }
            else {
                // check if a field is in an invalid state before saving, if so, let the user know and focus it
                final ArrayList<String> fieldIdsInErrorState = _schemaEditorView.resolveFieldIdsInErrorState();
                // Only the first failing field decides; when that field shows its own error in the
                // editor, no alert is shown and required fields are not checked.
                if (fieldIdsInErrorState != null && fieldIdsInErrorState.size() > 0) {
                    EMDocumentField field = resolveField(fieldIdsInErrorState.get(0));
                    boolean shouldWarnUser = !field.getWillHandleDisplayingErrorForInvalidValueInEditor();
                    if (shouldWarnUser) {
                        CPPopupManager.alert(sender,
                                NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidFieldValueTitle),
                                addFieldNamesToLocalizedString(NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidFieldValueMessage), fieldIdsInErrorState),
                                NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                                null,
                                new ObjectBlock() {
                                    @Override
                                    public void invoke(Object o) {
                                        SPEvoTaskDialogContentBaseView.this.tryToSetFocusToField(fieldIdsInErrorState);

                                    }
                                });
                        return;
                    }
                }
                else {
                    // Reached only when no field is in an error state; the alert lists every
                    // missing field and focuses the first.
                    final ArrayList<String> notSetRequiredFieldIds = _schemaEditorView.resolveNotSetRequiredFieldIds();
                    if (notSetRequiredFieldIds != null && notSetRequiredFieldIds.size() > 0) {
                        CPPopupManager.alert(sender,
                                NativeEMLocalizeUtil.localize(EMLocalizationKeys.missingRequiredFieldsTitle),
                                addFieldNamesToLocalizedString(NativeEMLocalizeUtil.localize(EMLocalizationKeys.missingRequiredFieldsMessage), notSetRequiredFieldIds),
                                NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                                null,
                                new ObjectBlock() {
                                    @Override
                                    public void invoke(Object o) {
                                        SPEvoTaskDialogContentBaseView.this.tryToSetFocusToField(notSetRequiredFieldIds);
                                    }
                                });
                    }
                }
            }
        }
    }
    /**
     * Looks the id up in the task schema by field key; null when there is no task.
     */
    private EMDocumentField resolveField(String fieldId) {
        EMTask task = this.getTask();
        if (task != null) {
            return task.getSchema().getFieldThatSupportsFieldKey(fieldId);
        }
        return null;
    }
    /**
     * Joins the display names with a comma and space and substitutes them into the localized text;
     * e.g. ids for fields named Owner and Due give Owner, Due. An empty list gives an empty name
     * string.
     */
    private String addFieldNamesToLocalizedString(String localizedStr, ArrayList<String> fieldIds) {
        String fieldString = "";
        for(int i = 0; i < fieldIds.size(); i++) {
            if (i > 0) {
                fieldString = fieldString + ", ";
            }
            String fieldId = fieldIds.get(i);
            EMDocumentField field = resolveField(fieldId);
            String fieldName = field.resolveNameForFieldId(fieldId);
            fieldString = fieldString + fieldName;
        }
        return CPStringUtility.updateStringWithParams(localizedStr, fieldString);
    }
    /**
     * Focuses only the first listed field; callers pass non-empty lists.
     */
    private void tryToSetFocusToField(ArrayList<String> fieldIds) {
        EMDocumentField field = resolveField(fieldIds.get(0));
        _schemaEditorView.setFocusToField(field);
    }
    /**
     * The editor decides which control receives focus as the title.
     */
    public void setFocusToTitle() {
        _schemaEditorView.setFocus();
    }
    public void clearTitleFocus() {
        _schemaEditorView.clearFocus();
    }
    /**
     * Read in the constructor and again by updateButton.
     */
    protected abstract String getMainButtonTitle();
    /**
     * True intercepts the change-location button through canChangeLocation and saves the task as
     * part of a move; false applies the move locally and leaves saving to the main button.
     */
    protected abstract boolean getShouldUpdateChangeLocationImmediately();
    /**
     * Mirrors the main button, so enter cannot save while the button is disabled.
     */
    private void enterPressed() {
        if (!_createUpdateButton.isDisabled()) {
            this.mainActionClicked();
        }
    }
    /**
     * Without a cancel block the continuation is dropped and nothing closes.
     */
    protected void close(ExecutionBlock executionBlock) {
        if (_cancelBlock != null) {
            _cancelBlock.invoke(executionBlock);
        }
    }
    /**
     * Passed straight to the editor.
     */
    public void setOwningPopupId(String popupId) {
        _schemaEditorView.setOwningPopupId(popupId);
    }
    /**
     * Medium guide used by the parent, boost, close and main buttons; the indicator buttons use
     * the small guide.
     */
    protected String getSizingGuide() {
        return CPTheme.buttonGuideStyleMedium;
    }
    /**
     * Fires at once with the current task so the handler starts in step, then again from each full
     * taskUpdated pass.
     */
    public void registerTaskUpdatedHandler(ObjectBlock taskUpdatedBlock) {
        _taskUpdatedBlock = taskUpdatedBlock;
        if (this.getTask() != null) {
            _taskUpdatedBlock.invoke(this.getTask());
        }
    }
    /**
     * Requires the editor to be savable with changes or a moved location, and no duplicate
     * dependencies.
     */
    public boolean canSaveTask() {
        boolean shouldSave = this.shouldCreateUpdateButtonBeEnabled();

        if (shouldSave) {
            shouldSave = !this.getHasDuplicateDependencies();
        }

        return shouldSave;
    }
    /**
     * A null name and a name that trims to empty both count as missing; e.g. three spaces trim to
     * empty and give true.
     */
    public boolean getIsMissingTitle() {
        return CPStringUtility.isNullOrEmpty(!(this.getTask().getName() != null)?null:NativeStringUtility.trim(this.getTask().getName()));
    }
    /**
     * False when the task's document has no dependency field.
     */
    public boolean getHasDuplicateDependencies() {
        //Get the dependency field
        EMTask task = this.getTask();

        // Only try to get duplicates if we actually have a dependency field
        SPEvoTaskDependencyField dependencyField = SPEvoTaskDependencyField.resolveForDocument(task);
        if (dependencyField != null) {
            if (dependencyField.hasDuplicateDependencies(task)) {
                return true;
            }
        }

        return false;
    }
    /**
     * Fills the document from the editor first so createOrUpdateTask sees the latest edits, then
     * saves to the suggested location.
     */
    public void triggerCreateOrUpdateTask(ExecutionBlock finishedBlock) {
        // ensure the document is filled before creating or updating
        this.ensureTaskIsFilled();
        this.createOrUpdateTask(this.getSuggestedLocation(), finishedBlock);
    }
    protected void ensureTaskIsFilled() {
        _schemaEditorView.ensureDocumentIsFilled();
    }
    /* overridable layout of the content */
    protected void layoutContent(int width, int height) {
        // Stacks top to bottom inside the padded island: a header row (location view, otherwise
        // parent button), an optional banner, the separator, the editor, and the button area
        // pinned to the bottom. buttonWidth is the content width minus the space the close and
        // boost buttons take.
        int pad = this.getCurrentTheme().getPadding10();
        int contentWidth = width - pad * 2;
        int contentHeight = height - pad * 2;
        int hitSize = this.getCurrentTheme().getLargeHitSize();
        int innerPad5 = this.getCurrentTheme().getPadding5();

        // The button area's height depends on the width, so it is measured before anything is
        // placed.
        int actionRowHeight = _buttonArea.getCalculatedHeight(contentWidth);
        _closeOverflowButton.calculateSizeToFit();
        int closeButtonHeight = _closeOverflowButton.getCalculatedHeight();
        int closeButtonWidth = _closeOverflowButton.getCalculatedWidth();

        int buttonWidth = contentWidth;
        // E.g. contentWidth 400, pad 10, close width 30 and padding5 of 5 give buttonWidth 400 -
        // (30 + 5 + 10) = 355.
        if (!_closeOverflowButton.getIsHidden()) {
            buttonWidth = buttonWidth - (closeButtonWidth + this.getCurrentTheme().getPadding5() + pad);
        }

        if (!_boostButton.getIsHidden()) {
            _boostButton.calculateSizeToFit();
            buttonWidth = buttonWidth - (_boostButton.getCalculatedWidth() + this.getCurrentTheme().getPadding5());
        }

        // The button area sits flush with the island bottom across the full content width.
        _islandView.measureView(_buttonArea, 0, contentHeight - actionRowHeight, contentWidth, actionRowHeight, 1);

        int top = this.getCurrentTheme().getPadding10();
        boolean didAddHeader = false;
        // The location view is placed at padding5 from the top and inset by leftLoc on both sides,
        // while top advances by its height from the padding10 start.
        if (_locationView != null && !_locationView.getIsHidden()) {
            int leftLoc = this.getCurrentTheme().getPadding10();
            int locHeight = _locationView.getCalculatedHeight();
            _islandView.measureView(_locationView, leftLoc, this.getCurrentTheme().getPadding5(), buttonWidth - leftLoc * 2, locHeight, 1);
            top = top + locHeight;
            didAddHeader = true;
        }
        else if (!_parentTaskButton.getIsHidden()) {
            // The parent row is hitSize tall with the button centred in it; e.g. top 10, hitSize
            // 44 and button height 30 give y = 22 + 10 - 15 = 17.
            _parentTaskButton.calculateSizeToFit();

            // limit the width of the parent task button to at most 1/2 the island width so the close button is not hidden
            //if there is a parent task button then always show at the larger hit size
            int parentTaskButtonWidth = Math.min(contentWidth / 2, _parentTaskButton.getCalculatedWidth());
            int parentRowHeight = _parentTaskButton.getCalculatedHeight();
            _islandView.measureView(_parentTaskButton, innerPad5, hitSize / 2 + top - parentRowHeight / 2, parentTaskButtonWidth, parentRowHeight, 1);
            top = top + hitSize;
            didAddHeader = true;
        }

        // The banner is inset by padding20 on both sides of buttonWidth and followed by a padding3
        // gap.
        if (!_topLevelBanner.getIsHidden()) {
            int smallPad = this.getCurrentTheme().getPadding3();

            _topLevelBanner.setCornerRadius(this.getCurrentTheme().getIslandCornerRadius());
            int bannerLeftRight = this.getCurrentTheme().getPadding20();
            int bannerWidth = buttonWidth - bannerLeftRight * 2;
            int actualBannerHeight = _topLevelBanner.calculateHeight(bannerWidth);
            _islandView.measureView(_topLevelBanner, bannerLeftRight, top, bannerWidth, actualBannerHeight, 1);
            top = top + (actualBannerHeight + smallPad);
            didAddHeader = true;
        }

        // With no header row a small hit size of space is kept so the close button still has room
        // above the separator.
        if (!didAddHeader) {
            top = top + this.getCurrentTheme().getSmallHitSize();
        }

        int sepHeight = this.getCurrentTheme().getBorderWidth1();
        _islandView.measureView(_sepView, 0, top, contentWidth, sepHeight, 1);
        // The close and boost buttons are centred vertically on the header area; e.g. top 54 and
        // close height 30 give y = 27 - 15 = 12.
        _islandView.measureView(_closeOverflowButton, contentWidth - (closeButtonWidth + pad), top / 2 - closeButtonHeight / 2, closeButtonWidth, closeButtonHeight, 1);

        if (!_boostButton.getIsHidden()) {
            // The boost button is placed left of the close button, separated by padding5.
            _islandView.measureView(_boostButton, contentWidth - (closeButtonWidth + pad + _boostButton.getCalculatedWidth() + this.getCurrentTheme().getPadding5()), top / 2 - closeButtonHeight / 2, closeButtonWidth, closeButtonHeight, 1);
        }

        //layout document editor
        top = top + sepHeight;
        // The editor takes whatever height is left between the separator and the button area.
        _islandView.measureView(_schemaEditorView, 0, top, contentWidth, contentHeight - actionRowHeight - top, 1);

        // The island is inset by the padding on every side of this view.
        this.measureView(_islandView, pad, pad, contentWidth, contentHeight, 1);
    }
    /**
     * Adds a command for key code 66 whose handler does nothing, so that combination is registered
     * here without any action.
     */
    @Override
    public ArrayList getSupportedKeyCommands() {
        ArrayList supportedKeyCommands = super.getSupportedKeyCommands();
        // register a no-op command for key 66
        supportedKeyCommands.add(new CPKeyCommand(new CPKeyCombo(66), new CPKeyboardCommandBlock() {
            @Override
            public void invoke(CPKeyCombo combo) {
            }
        }));
        return supportedKeyCommands;
    }
    /**
     * Dirty when the task, any open editor or the location has changed; false when there is no
     * task.
     */
    public boolean getIsTaskDirty() {
        EMTask task = this.getTask();
        boolean dirty = false;

        if (task != null) {
            dirty = task.getIsDirty() || this.getAreEditorsDirty() || this.getHasLocationChanged();
        }

        return dirty;
    }
    protected boolean getAreEditorsDirty() {
        return _schemaEditorView.areAnyEditorsDirty();
    }
    /**
     * A location move alone counts as a change, so moving an otherwise unchanged task still
     * enables saving.
     */
    protected boolean shouldCreateUpdateButtonBeEnabled() {
        return _schemaEditorView.isDocumentInAStateToSave() && (_schemaEditorView.doesDocumentHaveChanges()||this.getHasLocationChanged());
    }
    /**
     * The size change is triggered because a new title can change the button's width.
     */
    protected void updateButton() {
        _createUpdateButton.setText(this.getMainButtonTitle());
        _buttonArea.calculateAndTriggerSizeChanged();
    }

    /**
     * Proceeds only while _schemaId is set; it takes the reference and rebuilds the editor UI.
     */
    private void schemaLoaded(EMDocumentSchema schema) {
        if (_schemaId != null) {
            this.addRefToSchema(schema);
            this.taskUpdated(true, false);
        }
    }
    /**
     * Empty by default.
     */
    protected void secondaryActionClicked(CPViewBase sender) {

    }
    /**
     * Holds at most one reference: while _schemaRefId is set, later calls do nothing even for
     * another schema, so callers release the old one through cleanupSchemaRef first.
     */
    private void addRefToSchema(EMDocumentSchema schema) {
        if (_schemaRefId == null) {
            _schemaId = schema.getIdentifier();
            _schemaRefId = NativeStringUtility.generateUID();
            EMDocumentSchemaManager.manager(this.getContextId()).addRef(_schemaRefId, schema, false);
        }
    }
    /**
     * Releases only when both ids are set, then clears both.
     */
    private void cleanupSchemaRef() {
        if (_schemaId != null && _schemaRefId != null) {
            EMDocumentSchemaManager.manager(this.getContextId()).removeReference(_schemaRefId, _schemaId);
            _schemaId = null;
            _schemaRefId = null;
        }
    }
    /**
     * Central refresh. A changed schema id releases the old reference; an unloaded schema is
     * requested and the rest waits for schemaLoaded, which calls back with updateEditor true.
     * Otherwise it refreshes editor state, the convert button, drop handling, location parts, the
     * parent button, the main button, indicators and the archive banner, then relayouts.
     */
    public void taskUpdated(final boolean updateEditor, boolean canChange) {
        EMTask task = this.getTask();

        if (task != null) {
            EMDocumentSchema schema = task.getSchema();
            if (!CPStringUtility.areStringsEqual(_schemaId, task.getSchemaId())) {
                this.cleanupSchemaRef();
            }

            if (schema == null) {
                // Recorded before the request so schemaLoaded knows the result is still wanted.
                _schemaId = task.getSchemaId();
                EMDocumentSchemaManager.manager(this.getContextId()).requestDocument(_schemaId, new ObjectBlock() {
                    @Override
                    public void invoke(Object obj) {
                        SPEvoTaskDialogContentBaseView.this.schemaLoaded((EMDocumentSchema)obj);
                    }
                }, new StringObjectBlock() {
                    @Override
                    public void invoke(String id, Object obj) {

                    }
                }, false, false, task.getIdentifier());
            }
            else {
                this.addRefToSchema(schema);

                boolean canEdit = this.getCanEdit();

                _schemaEditorView.setCanInteractWithAttachments(this.getCanInteractWithAttachments());

                //handle connected schemas
                if (this.doesSupportConvertTo()) {
                    // The title is built on click from the schema captured now: a named schema
                    // gives the convert-type text with its name, otherwise the plain convert-to
                    // text.
                    _schemaEditorView.registerSchemaTypeButtonClicked(new ObjectBlock() {
                        @Override
                        public void invoke(Object sender) {
                            String title;
                            if (schema.getHasName()) {
                                title = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.convertTypeTo), schema.getName());
                            } else {
                                title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.convertTo);
                            }
                            SPEvoTaskDialogContentBaseView.this.convertTo((CPViewBase)sender, title);
                        }
                    });
                }
                else {
                    _schemaEditorView.registerSchemaTypeButtonClicked(null);//remove
                }

                // ensureUI runs on every pass; updateUI runs only when updateEditor is true, with
                // canChange passed through.
                _schemaEditorView.ensureUI(task);
                if (updateEditor) {
                    _schemaEditorView.updateUI(canEdit, canChange);
                }

                // support dropping attachments on views that consume them
                if(canEdit) {
                    //register for document drop
                    _schemaEditorView.registerDropHandler(this);
                } else {
                    //unregister
                    _schemaEditorView.unregisterDropHandler(this);
                }

                // Team changes are limited unless the task is new with an unnamed schema; e.g. an
                // existing task or a named schema gives true. A hidden view at top level shows the
                // task's own team, project, list and section.
                if (_locationView != null && this.getShowLocation()) {
                    // Only allow team changes in the default schema (or a named connected schema)
                    _locationView.setLimitTeamToChange(!task.isNewTask || schema.getHasName());
                    _locationView.ensureParts();
                    if (_locationView.getIsHidden()) {
                        if (_locationView.getPath().parentTaskId == null) {
                            // If the top level task changes, be sure to update the location if it is not being shown
                            _locationView.overrideDisplayParts(task.getTeamName(), task.getProjectName(), task.getListName(), task.getSectionName());
                        }
                    }
                }

                // Hidden first and shown only when a parent resolves. A task parent that is cached
                // gives an enabled button, and an uncached one is fetched with parentTaskReceived
                // re-running this method; a parent found only in the suggested path gives a
                // disabled button, and only when cached.
                _parentTaskButton.setIsHidden(true);
                if (task.getParentTaskId() != null) {
                    EMTaskManager manager = EMTaskManager.manager(this.getContextId());
                    EMTask parent = manager.getTask(task.getParentTaskId());
                    if (parent != null) {
                        _parentTaskButton.enable();
                        _parentTaskButton.setIsHidden(false);
                        // E.g. a parent named Launch shows Launch/.
                        _parentTaskButton.setText(parent.getName() + "/");
                    }
                    else {
                        manager.requestDocument(task.getParentTaskId(), new ObjectBlock() {
                            @Override
                            public void invoke(Object task) {
                                SPEvoTaskDialogContentBaseView.this.parentTaskReceived((EMTask)task);
                            }
                        });
                    }
                } else {
                    EMTaskPath suggestedLocation = getSuggestedLocation();
                    if (suggestedLocation != null && suggestedLocation.parentTaskId != null) {
                        // Always show the parent button if the path has one, disabled
                        EMTaskManager manager = EMTaskManager.manager(this.getContextId());
                        EMTask parent = manager.getTask(suggestedLocation.parentTaskId);
                        if (parent != null) {
                            _parentTaskButton.disable();
                            _parentTaskButton.setIsHidden(false);
                            _parentTaskButton.setText(parent.getName() + "/");
                        }
                    }
                }

                // Editing permission and a savable change are both required to enable the main
                // button.
                if (canEdit && this.shouldCreateUpdateButtonBeEnabled()) {
                    _createUpdateButton.enable();
                }
                else {
                    _createUpdateButton.disable();
                }

                if (_taskUpdatedBlock != null) {
                    _taskUpdatedBlock.invoke(task);
                }

                // Indicator counts can change with any edit, so they are refreshed on every pass.
                this.ensureButtonAreaFieldIndicators();

                // show a banner to handle archived tasks
                boolean taskIsArchived = EMArchiveUtility.isArchived(this.getContextId(), task);

                // The banner is set up only while hidden, so repeated refreshes do not reset it;
                // unarchiving the parent closes the dialog with no continuation.
                if (taskIsArchived && _topLevelBanner.getIsHidden()) {
                    ((EMUnarchiveBannerView)_topLevelBanner).setUnarchiveParentBanner(task.getIdentifier(), task.getDocType(), new ExecutionBlock() {
                        @Override
                        public void invoke() {
                            SPEvoTaskDialogContentBaseView.this.close(null);
                        }
                    });
                } else if(!taskIsArchived){
                    _topLevelBanner.setIsHidden(true);
                }

                this.triggerSizeChanged();
            }
        }
    }
    /**
     * A width equal to the densified cutoff still counts as condensed, since the test is <=.
     */
    private boolean shouldButtonAreaBeCondensed(int width) {
        int smallWidth = NativeUIUtility.utility().densify(560);//cutoff point
        return width <= smallWidth;
    }
    /**
     * Each bottom field with an indicator icon and a positive item count gets a disabled button,
     * reused from the old map or newly made. Labels show the count alone when condensed, or the
     * count and lowercased field name otherwise, e.g. 3 files.
     */
    private void ensureButtonAreaFieldIndicators() {
        // show indicators for fields that are not listed, in the button area
        if (_buttonAreaFieldIndicatorButtons == null) {
            _buttonAreaFieldIndicatorButtons = new HashMap();
        }

        // Reused buttons are removed from this copy, so anything left at the end is no longer
        // shown.
        HashMap fullCPP = NativeDictionaryUtility.copyDictionary(_buttonAreaFieldIndicatorButtons);
        _buttonAreaFieldIndicatorButtons.clear();

        ArrayList<String> fieldIds = new ArrayList<String>();
        ArrayList<String> bottomUIIds = _schemaEditorView.getBottomUIIds();

        boolean isSmall = this.shouldButtonAreaBeCondensed(this.getCurrentWidth());

        boolean needsReset = false;
        for (int i = 0; i < bottomUIIds.size(); i++) {
            String fId = bottomUIIds.get(i);
            EMFieldEditorViewProvider provider = _schemaEditorView.resolveEditorProviderForId(fId);
            PathIcon icon = provider.getIndicatorIcon();
            if (icon != null) {
                int count2 = provider.resolveNumberOfItemsForIndicatorDisplay();
                if (count2 > 0) {
                    fieldIds.add(fId);
                    CPIconLabelButton newButton;

                    if (NativeDictionaryUtility.containsKey(fullCPP, fId)) {
                        newButton = (CPIconLabelButton)fullCPP.get(fId);
                        NativeDictionaryUtility.removeValue(fullCPP, fId);
                    }
                    else {
                        newButton = new CPIconLabelButton(this.getContextId(), CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL);
                        needsReset = true;
                    }

                    newButton.disable();
                    newButton.setIcon(icon);
                    // only use text if there is room
                    if(isSmall) {
                        newButton.setText(Integer.toString(count2));
                    } else {
                        newButton.setText(Integer.toString(count2) + " " + provider.getField().resolveNameForFieldId(fId).toLowerCase());
                    }

                    _buttonAreaFieldIndicatorButtons.put(fId, newButton);
                }
            }
        }

        //if a button was added or one is left over, rebuild the left side buttons
        if (needsReset || fullCPP.size() > 0) {
            // Order follows the editor's bottom UI ids. When only counts or labels changed, the
            // existing buttons are updated in place and not re-added.
            _buttonArea.clearLeftButtons();
            for (int i = 0; i < fieldIds.size(); i++) {
                String fId = fieldIds.get(i);
                CPIconLabelButton btn = (CPIconLabelButton)_buttonAreaFieldIndicatorButtons.get(fId);
                _buttonArea.addLeftButton(btn);
            }
        }
    }
    /**
     * Replaces any earlier parent reference with one on the fetched task, then re-runs taskUpdated
     * without rebuilding the editor, which looks the parent up again.
     */
    private void parentTaskReceived(EMTask task) {
        // keep a reference to the parent task so it stays up to date
        this.releaseParentRef();

        // releaseParentRef has just cleared _refId, so this branch always runs.
        if (_refId == null) {
            _refParentTaskId = task.getIdentifier();
            _refId = CPStringUtility.generateUniquieID() + "_detailViewBase";
            EMTaskManager.manager(this.getContextId()).addRef(_refId, task, false);
        }

        this.taskUpdated(false, false);
    }
    /**
     * Does nothing when no parent reference is held.
     */
    private void releaseParentRef() {
        if (_refId != null) {
            EMTaskManager.manager(this.getContextId()).removeReference(_refId, _refParentTaskId);
            _refParentTaskId = null;
            _refId = null;
        }
    }
    /**
     * Most paths here call methods on the result directly; taskUpdated, getIsTaskDirty and
     * resolveField allow null.
     */
    protected abstract EMTask getTask();
    /**
     * The task that conversion works on, kept separate from getTask.
     */
    protected abstract EMTask getTaskToConvertTo();
    /**
     * Receives the suggested location and saveTask's finished block; createOrUpdateTaskHelper adds
     * optional validation around it.
     */
    protected abstract void createOrUpdateTask(EMTaskPath location, ExecutionBlock finishedBlock);
    /**
     * Gates conversion, editor interaction, drop handling and the main button.
     */
    protected abstract boolean getCanEdit();
    /**
     * True by default; passed to the editor on each full taskUpdated pass.
     */
    protected boolean getCanInteractWithAttachments() {
        return true;
    }

    /**
     * Releases the schema reference, suggestion provider and parent reference, drops the cancel
     * block so later close calls do nothing, then unloads the editor and location view.
     */
    @Override
    public void unload() {
        super.unload();

        this.cleanupSchemaRef();
        this.cleanupSuggestionProvider();

        // clean up the cancel block
        _cancelBlock = null;

        this.releaseParentRef();

        _schemaEditorView.unregisterDropHandler(this);
        _schemaEditorView.unload();
        if(_locationView != null) {
            _locationView.unload();
        }
    }
    /**
     * A null result clears earlier validation marks in the editor.
     */
    protected void updateValidationState(EMValidationResult result) {
        _schemaEditorView.updateValidationState(result);
    }
    /**
     * When the task needs validation, the task manager checks it first and createOrUpdate runs
     * only if no errors come back; a request error hides progress and shows a generic error.
     * Otherwise earlier marks are cleared and createOrUpdate runs at once with callback.
     */
    protected void createOrUpdateTaskHelper(final CallbackBlock createOrUpdate, final ExecutionBlock callback, final String parentId) {
        if (this.getTask().needsValidation()) {
            LinkedDocument task = (LinkedDocument)this.getTask();
            if (task.getIdentifier() == null) {
                // validate a clone with a generated identifier when the task has none yet
                task = (LinkedDocument)task.cloneObject(false);
                // The clone gets an id generated from parentId and is marked new, leaving the
                // dialog's own task untouched.
                task.setIdentifier(EMLinkedDocumentManager.generateIdUsingParentId(parentId));
                task.setIsNewDocument(true);
            }

            EMTaskManager.manager(this.getContextId()).validateDocument(task, new ObjectBlock() {
                @Override
                public void invoke(Object result) {
                    SPEvoTaskDialogContentBaseView.this.onValidationComplete((EMValidationResult)result, createOrUpdate, callback);
                }
            }, new CloudErrorBlock() {
                @Override
                public void invoke(CloudError error) {
                    ProgressHelper.hideProgress(SPEvoTaskDialogContentBaseView.this, false);
                    EMUtility.utility(SPEvoTaskDialogContentBaseView.this.getContextId()).showGenericError(SPEvoTaskDialogContentBaseView.this, null, error);
                }
            });
        }
        else {
            this.updateValidationState(null);
            createOrUpdate.invoke(callback);
        }
    }
    /**
     * A null result, a null error list and an empty list all count as success; errors are marked
     * in the editor, progress is hidden and an alert is shown.
     */
    private void onValidationComplete(EMValidationResult result, CallbackBlock createOrUpdate, ExecutionBlock callback) {
        if (result == null || result.getErrors() == null || result.getErrors().size() == 0) {
            //validation succeeded
            this.updateValidationState(null);
            createOrUpdate.invoke(callback);
        }
        else {
            this.updateValidationState(result);
            ProgressHelper.hideProgress(this, false);

            CPPopupManager.alert(this,
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.taskValidationFailedTitle),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.taskValidationFailedMessage),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                    null,
                    null);
        }
    }
    // resize this view for the keyboard
    @Override
    public CPViewBase resolveViewToResizeForKeyboard(CPTextViewBase textView) {
        // The whole dialog content is resized rather than the text view's own container.
        return this;
    }

    /**
     * Indicators are rebuilt only when the condensed state flips, e.g. shrinking from wide to the
     * cutoff width switches labels to counts alone; layout runs on every size change.
     */
    @Override
    public void sizeChanged(int newWidth, int newHeight) {
        super.sizeChanged(newWidth, newHeight);


        // update the indicator buttons when the condensed state changes
        boolean isSmall = this.shouldButtonAreaBeCondensed(newWidth);

        if (_wasSmall != isSmall) {
            _wasSmall = isSmall;
            this.ensureButtonAreaFieldIndicators();
        }

        // layout lives in its own method so subclasses can override it
        this.layoutContent(newWidth, newHeight);
    }
}
