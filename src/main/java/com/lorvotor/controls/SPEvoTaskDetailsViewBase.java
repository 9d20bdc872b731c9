/*
 * Builds an editable task form inside a scroll view, with a pinned button area below it. The form
 * shows a location or parent-task header, then title, status, assignees, dates, description,
 * dependencies, priority, subtasks and attachments. Subclasses supply the task, the edit
 * permission, the button title and the actual create or update step. Child-view callbacks change
 * the task returned by getTask and then call taskUpdated, which pushes values back into the
 * controls, refreshes the header and button state, notifies the registered listener and asks for a
 * relayout. Saving goes through saveTask's checks, then triggerCreateOrUpdateTask, optionally via
 * createOrUpdateTaskHelper for validation by the task manager.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Also acts as the keyboard delegate of the description editor, which is why
 * resolveViewToResizeForKeyboard is implemented at the bottom of the class.
 */
public abstract class SPEvoTaskDetailsViewBase extends CPViewBase implements CPTextViewKeyboardDelegate
{
    
    /**
     * The _scrollView and _fileHandler field initializers run before this body, so both already
     * exist when the children below use them.
     */
    public SPEvoTaskDetailsViewBase(EMTaskPath suggestedLocation)
    {
        _scrollView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        _scrollView.setPinchGestureEnabled(false);
        _scrollView.setScrollbarsAlwaysVisible(false, true);
        // Only the scroll view and, later, the button area are added to this view itself. Every
        // form control goes into _container inside the scroll view, so the button area stays fixed
        // while the content scrolls.
        this.addView(_scrollView);
        
        _container = new CPViewBase();
        _container.setBackgroundColor(CPTheme.clearColor().getNative());
        _scrollView.addView(_container);
        
        // Creates the pool of eight separators that layoutSep and hideSep address by index 0 to 7.
        // Adding a new separator slot in layoutContent requires raising this count, or the index
        // lookup fails.
        _sepSize = ThemeManager.theme().getBorderWidth1();
        _seps = new ArrayList();
        for (int i = 0; i < 8; i++)
        {
            CPViewBase v = new CPViewBase();
            v.setBackgroundColor(ThemeManager.theme().getForegroundColor().getNative());
            _container.addView(v);
            _seps.add(v);
        }
        
        _parentTaskButton = new CPIconLabelButton(this.getSizingGuide(), CPIconButtonStyle.STANDARD, false);
        _parentTaskButton.addClickHandler(new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
                SPEvoTaskDetailsViewBase.this.parentButtonClicked();
            }
        });
        _parentTaskButton.setIgnoreDisabledOpacity(true);
        _parentTaskButton.setIcon(EMIcons.icons().getSubtaskIcon());
        _container.addView(_parentTaskButton);
        
        // The first callback only relayouts. The second runs when the location changes: it records
        // the change without overwriting fields, reconciles assignees with the new workspace, then
        // relayouts.
        _locationView = new SPEvoTaskLocationDisplayView(new ExecutionBlock()
        {
            public void invoke()
            {
                SPEvoTaskDetailsViewBase.this.triggerSizeChanged();
            }
        },
        new ExecutionBlock()
        {
            public void invoke()
            {
                SPEvoTaskDetailsViewBase.this.taskUpdated(false);
                SPEvoTaskDetailsViewBase.this.ensureAssignedMembersForTaskLocation();
                SPEvoTaskDetailsViewBase.this.triggerSizeChanged();
            }
        });
        _container.addView(_locationView);
        
        _titleBox = new CPGridViewItemTextBoxCell(true, CPTheme.itemGuideStyleMedium, "x");
        _titleBox.useBorder = false;
        _titleBox.useShadow = false;
        _titleBox.supportsHoverBackground = false;
        _titleBox.setOverrideFontSize(ThemeManager.theme().getFontSizeH4());
        _titleBox.setIgnoreDisabledOpacity(true);
        // The registration name ties the title's text view to CPTextViewManager, and unload
        // unregisters the same text view.
        CPTextViewManager.register(_titleBox.getTextView(), "detailsTitle");
        _titleBox.ensureStates();
        _titleBox.registerTextChanged(new ExecutionBlock()
        {
            public void invoke()
            {
                SPEvoTaskDetailsViewBase.this.titleChanged();
            }
        });
        // The title is kept single-line, so Enter is routed to enterPressed, which can save,
        // instead of inserting a newline.
        _titleBox.getTextView().setDisableNewLines(true);
        _titleBox.getTextView().registerEnterKeyPressed(new ExecutionBlock()
        {
            public void invoke()
            {
                SPEvoTaskDetailsViewBase.this.enterPressed();
            }
        });
        _titleBox.getTextView().registerEscapeKeyPressed(new ExecutionBlock()
        {
            public void invoke()
            {
                SPEvoTaskDetailsViewBase.this.escapeKeyPressed();
            }
        });
        _container.addView(_titleBox);
        
        _statePicker = new SPEvoTasksStatusPillView(this.getSizingGuide(), true);
        _statePicker.addClickHandler(new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
                SPEvoTaskDetailsViewBase.this.statePickerClicked();
            }
        });
        _container.addView(_statePicker);
        
        _assignButton = new EMMemberPickerButton(NativeEMLocalizeUtil.localize(EMLocalizationKeys.assign), EMIcons.icons().getUserIcon(), this.getSizingGuide());
        _assignButton.addClickHandler(new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
                SPEvoTaskDetailsViewBase.this.assignButtonClicked();
            }
        });
        _container.addView(_assignButton);
        
        _dateButton = new SPEvoTaskDatePickerButton(true, this.getSizingGuide());
        _dateButton.addClickHandler(new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
                SPEvoTaskDetailsViewBase.this.datePickerClicked();
            }
        });
        _container.addView(_dateButton);
        
        _descriptionEditor = new SPEvoDescriptionEditor(CPTheme.itemGuideStyleMedium);
        _descriptionEditor.registerTextChanged(new ExecutionBlock()
        {
            public void invoke()
            {
                SPEvoTaskDetailsViewBase.this.descriptionChanged();
            }
        });
        _descriptionEditor.registerEscapeKeyPressed(new ExecutionBlock()
        {
            public void invoke()
            {
                SPEvoTaskDetailsViewBase.this.escapeKeyPressed();
            }
        });
        // Registers the outer scroll view with the editor, which ties the editor's editing to the
        // view that actually scrolls the form.
        _descriptionEditor.getEditor().registerScrollView(_scrollView);
        _descriptionEditor.registerImagePasted(new ObjectBlock()
        {
            public void invoke(Object args)
            {
                SPEvoTaskDetailsViewBase.this.imagePasted((CPPasteEvent)args);
            } 
        });
        // Makes this view the editor's keyboard delegate, so resolveViewToResizeForKeyboard
        // decides which view is resized.
        _descriptionEditor.getEditor().setKeyboardDelegate(this);
        _container.addView(_descriptionEditor);
        
        // The dependency list uses the item background as its base colour and the theme foreground
        // for text.
        CPThemeColorSet dependencySet = new CPThemeColorSet(ThemeManager.theme().getItemBackgroundColor().getColor());
        dependencySet.setForeground(ThemeManager.theme().getForegroundColor());
        _dependencyView = new SPEvoTaskDependencyDisplayView(CPTheme.itemGuideStyleSmall, dependencySet, new ExecutionBlock()
        {
            public void invoke()
            {
                SPEvoTaskDetailsViewBase.this.triggerSizeChanged();
            }
        }, 
        new CallbackBlock() {
            public void invoke(ExecutionBlock callback)
            {
                SPEvoTaskDetailsViewBase.this.onOpenDependencyClick(callback);
            }
        }, 
        new ObjectBoolBlock() {
            public void invoke(Object args, boolean successor)
            {
                SPEvoTaskDetailsViewBase.this.onDeleteDependency((EMTaskDependency)args, successor);
            }
        }
        );      
        _container.addView(_dependencyView);
        
        // The priority icon is disabled so it acts purely as a marker next to the picker. Ignoring
        // disabled opacity keeps it from looking greyed out.
        _priorityIndicatorIcon = new CPIconButton(this.getSizingGuide(), CPIconButtonStyle.STANDARD);
        _priorityIndicatorIcon.disable();
        _priorityIndicatorIcon.setIgnoreDisabledOpacity(true);
        _priorityIndicatorIcon.setIcon(EMIcons.icons().getPriorityIcon());
        _container.addView(_priorityIndicatorIcon);
        _priorityPicker = new SPEvoTasksPriorityPillView(this.getSizingGuide(), true);
        _priorityPicker.addClickHandler(new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
                SPEvoTaskDetailsViewBase.this.priorityPickerClicked();
            }
        });
        _container.addView(_priorityPicker);
        
        _subtasksView = new SPEvoSubtaskDisplayView(CPTheme.itemGuideStyleMedium, new ExecutionBlock()
        {
            public void invoke()
            {
                SPEvoTaskDetailsViewBase.this.triggerSizeChanged();
            }
        });
        _container.addView(_subtasksView);
        
        // Receives the already-initialised _fileHandler. Its callback only records the change
        // (taskUpdated(false)) without overwriting the fields.
        _attachmentsView = new SPEvoTasksAttachmentContainerView(this.getSizingGuide(), this._fileHandler, 
            new ExecutionBlock() {
                public void invoke()
                {
                    SPEvoTaskDetailsViewBase.this.taskUpdated(false);
                }
            });
        
        _container.addView(_attachmentsView);       
        
        _createUpdateButton = new CPIconLabelSplitButton(this.getSizingGuide());
        _createUpdateButton.addMainActionHandler(new ObjectBlock()
        {
            public void invoke(Object o)
            {
                SPEvoTaskDetailsViewBase.this.mainActionClicked();
            }
        });
        // getNeedSplitButton, getMainButtonTitle, getSizingGuide and setSuggestedLocation are
        // called during this superclass constructor. Subclass overrides therefore run before the
        // subclass's own field initializers and must not rely on them.
        if (this.getNeedSplitButton())
        {
            _createUpdateButton.addSecondaryActionHandler(new ObjectBlock()
            {
                public void invoke(Object o)
                {
                    SPEvoTaskDetailsViewBase.this.secondaryActionClicked((CPViewBase)o);
                }
            });
        }
        else
        {
            _createUpdateButton.setSplitVisibility(false);
        }
        _createUpdateButton.setText(this.getMainButtonTitle());
        // The main button starts disabled; only taskUpdated enables it, once a task exists,
        // editing is allowed and the subclass permits it.
        _createUpdateButton.disable();
        
        _buttonArea = new CPButtonAreaView();
        _buttonArea.addRightButton(_createUpdateButton);
        
        this.addView(_buttonArea);
        
        // Handed out through getUrlAddedBlock so outside code can add a link card to this task.
        _urlAddedBlock = new DoubleStringBlock()
        {
            public void invoke(String url, String title)
            {
                SPEvoTaskDetailsViewBase.this.addUrlCard(url, title);
            }
        };
        
        // Handed out through getRefreshUIBlock; it runs a full refresh that rewrites every field
        // from the task.
        _updateBlock = new ExecutionBlock()
        {
            public void invoke()
            {
                SPEvoTaskDetailsViewBase.this.taskUpdated(true);
            }
        };
        
        // A null location is ignored there, leaving hint text and team id unset.
        this.setSuggestedLocation(suggestedLocation);
    }

    public EMExternalDropHandler getFileHandler()
    {
        return _fileHandler;
    }

    /**
     * Supplies the team id to the file handler on demand. It reads the location view's current
     * path, so uploads follow a location the user has changed rather than the constructor
     * argument.
     */
    private String resolveTeamId()
    {
        return _locationView.getPath().workspaceId;
    }
    
    /**
     * The hint tells the user whether they are naming a task or a subtask, judged by whether the
     * suggested path has a parent task id.
     */
    protected void setSuggestedLocation(EMTaskPath suggestedLocation)
    {
        if (suggestedLocation != null)
        {
            _attachmentsView.setTeamId(suggestedLocation.workspaceId);
            _locationView.setOriginalPath(suggestedLocation);
            if (suggestedLocation.parentTaskId == null)
            {
                _titleBox.getTextView().setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.nameYourTask));
            }
            else
            {
                _titleBox.getTextView().setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.nameYourSubtask));
            }
        } 
    }
       
    /**
     * The flag selects which list of the task loses the dependency. The full refresh then
     * re-renders the dependency view, which hides itself once both lists are empty.
     */
    private void onDeleteDependency(EMTaskDependency dependency, boolean successor)
    {
        if (successor)
        {
            this.getTask().removeSuccessor(dependency);
        }
        else
        {
            this.getTask().removePredecessor(dependency);
        }
        this.taskUpdated(true);
    }
    
    /**
     * Opening a dependency first closes this view, passing the open action along as the callback
     * for the cancel block to run.
     */
    private void onOpenDependencyClick(ExecutionBlock callback)
    {
        this.close(callback);
    }
    
    /**
     * Returns the first of PastedImage_1 to PastedImage_50 not already used by an attachment card.
     * For example, with _1 and _2 present it returns PastedImage_3. If all fifty names exist it
     * falls back to an empty string.
     */
    private String getPastedIImageName()
    {
        for(int i = 1; i <= 50; i++)
        {
            String newName = "PastedImage_" + Integer.toString(i);
            boolean exists = _attachmentsView.hasCardWithName(newName);
            if (!exists)
            {
                return newName;
            }
        }
        return "";
    }

    /**
     * Image pastes always become an image card holding the raw data as a temporary image. Text
     * becomes a link card only when it is an app URL whose card resolves to a document, and only
     * that text case marks the event handled.
     */
    private void imagePasted(CPPasteEvent pasteData)
    {
        if (pasteData.getEventType().equals(CPPasteEvent.imageEventType))
        {
            EMImageCard imageCard = (EMImageCard)EMCardsManager.createCard(DocumentLink.documentTypeTask, this.getTask().getIdentifier(), EMImageCard.typeName);                      
            imageCard.setName(this.getPastedIImageName());
            imageCard.setTemporaryImage(CPImage.createWithRawData(pasteData.getData()));
            this.pasteImageCardCreated(imageCard);
        }  
        else if (pasteData.getEventType().equals(CPPasteEvent.textEventType))
        {
            String url = pasteData.getText();
            if (CPNavigatorManager.isAppUrl(url))
            {
                EMUrlCard pasteUrlCard = (EMUrlCard)EMCardsManager.createCard(DocumentLink.documentTypeTask, this.getTask().getIdentifier(), EMUrlCard.typeName);
                pasteUrlCard.setUrl(url);
                if (pasteUrlCard.getDocumentCard() != null)
                {
                    this.pasteImageCardCreated(pasteUrlCard);
                    pasteData.setHandled(true);
                }
            }
        }
    }
    
    /**
     * addCards takes a list, so the single card is wrapped. The full refresh then brings the
     * attachment section into view if it was hidden.
     */
    private void pasteImageCardCreated(EMDataCard dataCard)
    {
        ArrayList cards = new ArrayList();
        cards.add(dataCard);
        _attachmentsView.addCards(cards);
        this.taskUpdated(true);
    }
    
    /**
     * The parent id is captured before closing because the launch runs later, inside the close
     * callback. If no cancel block is registered, close does nothing and the parent is never
     * opened.
     */
    private void parentButtonClicked()
    {
        final String parentTaskId = this.getTask().getParentTaskId();
        this.close(new ExecutionBlock()
        {
            public void invoke()
            {
                SPEvoTaskDetailsViewBase.this.launchParentTask(parentTaskId);
            }        
        });
    }
    
    private void launchParentTask(String taskId)
    {
        SPEvoTaskView.show(null, taskId);      
    }
    
    /**
     * Returns the location view's current path, which may differ from what was passed to the
     * constructor once the user changes it.
     */
    public EMTaskPath getSuggestedLocation()
    {      
        return _locationView.getPath();
    }
    
    protected boolean getHasLocationChanged()
    {
       return _locationView.getIsPathDirty(); 
    }
    
    protected boolean getHasLocation()
    {
       return _locationView.getHasLocation(); 
    }
    
    /**
     * The stored block receives a callback to run after the view has closed; see close.
     */
    public void registerCancelBlock(CallbackBlock block)
    {
        _cancelBlock = block;
    }
    
    /**
     * Unlike the paste path, this builds the card directly with a fresh unique id and the task as
     * owner. It finishes through notifyCardsChanged, which refreshes the card list before a
     * non-overwriting refresh.
     */
    private void addUrlCard(String url, String name)
    {
        EMUrlCard urlCard = new EMUrlCard();
        urlCard.setTitle(name);
        urlCard.setUrl(url);
        urlCard.setIdentifier(NativeStringUtility.generateUID());
        urlCard.setOwnerInfo(DocumentLink.documentTypeTask, this.getTask().getIdentifier());
        ArrayList cards = new ArrayList();
        cards.add(urlCard);
        _attachmentsView.addCards(cards);
        this.notifyCardsChanged();
    }
    
    public DoubleStringBlock getUrlAddedBlock()
    {
        return _urlAddedBlock;
    }
    
    public ExecutionBlock getRefreshUIBlock()
    {
        return _updateBlock;
    }
    
    /**
     * The picked state string is written straight to the task and followed by a full field
     * refresh.
     */
    private void statePickerClicked()
    {      
        SPEvoTasksPopupManager.showStatePicker(_statePicker, this.getTask().getState(), new CancellableObjectBlock()
        {
            public boolean invoke(Object args)
            {
                SPEvoTaskDetailsViewBase.this.statePicked((String)args);
                return true;
            }
        });
    }
    
    private void statePicked(String state)
    {
        this.getTask().setState(state);
        this.taskUpdated(true);       
    }
    
    /**
     * The popup id is kept so priorityPicked can close that popup itself once a value is chosen.
     */
    private void priorityPickerClicked()
    {
        _priorityPopup = SPEvoTasksPopupManager.showPriorityPicker(_priorityPicker, _priorityPicker, this.getTask().getPriority(), new CancellableObjectBlock()
        {
            public boolean invoke(Object args)
            {
                SPEvoTaskDetailsViewBase.this.priorityPicked((String)args);
                return false;
            }
        });
        
    }
    
    /**
     * The popup is closed only after the task and fields have been refreshed with the new
     * priority.
     */
    private void priorityPicked(String priority)
    {
        this.getTask().setPriority(priority);
        this.taskUpdated(true);  
        CPPopupManager.closePopup(_priorityPopup, false);
    }
    
    /**
     * The member picker is scoped to the workspace of the current location, and it is seeded with
     * the task's present owners.
     */
    private void assignButtonClicked()
    {              
        SPEvoTasksPopupManager.showAssignToPicker(_assignButton, _assignButton, _locationView.getPath().workspaceId, this.getTask().getOwners(), new ListBlock()
        {
            public void invoke(ArrayList membersPicked)
            {
                SPEvoTaskDetailsViewBase.this.assignedToPicked(membersPicked);
            }
        }, true);
    }
    
    private void assignedToPicked(ArrayList membersPicked)
    {
        this.getTask().setOwners(membersPicked);
        taskUpdated(true);
    }
    
    /**
     * After a location change, asks the popup manager to reconcile the current owners with the new
     * workspace. The owners are replaced only when it reports a change.
     */
    private void ensureAssignedMembersForTaskLocation()
    {
        SPEvoTasksPopupManager.ensureAssignedMembersForTaskLocation(_locationView.getPath().workspaceId, this.getTask().getOwners(), new ListBoolBlock()
        {
            public void invoke(ArrayList names, boolean changed)
            {
                SPEvoTaskDetailsViewBase.this.updateAssignedMembersForTaskLocation(names, changed);
            } 
        });  
    
    }
    
    private void updateAssignedMembersForTaskLocation(ArrayList names, boolean changed)
    {
        if (changed)
        {
            assignedToPicked(names);
        }      
    }
    
    private void datePickerClicked()
    {
        EMTask task = this.getTask();
        SPEvoTasksPopupManager.showDateRangePicker(_dateButton, _dateButton, task.getStartDate(), task.getDueDate(), CPPopupPosition.AUTO, new DoubleCPDateTimeBlock()
        {
            public void invoke(CPDateTime startDate, CPDateTime dueDate)
            {
                SPEvoTaskDetailsViewBase.this.dateRangePicked(startDate, dueDate);
            }     
        });
    }
    
    /**
     * Each date is compared with CPDateTime.isSameAs and written only if it differs, and the
     * refresh runs once at most. For example, an unchanged start date and a new due date give one
     * setDueDate call and one refresh. Picking both dates unchanged gives no refresh at all.
     */
    private void dateRangePicked(CPDateTime startDate, CPDateTime dueDate)
    {
        boolean changed = false;
        boolean startDateChanged = !CPDateTime.isSameAs(startDate, this.getTask().getStartDate());
        boolean dueDateChanged = !CPDateTime.isSameAs(dueDate, this.getTask().getDueDate());
        if (startDateChanged)
        {
            this.getTask().setStartDate(startDate);
            changed = true;
        }
    
        if (dueDateChanged)
        {
            this.getTask().setDueDate(dueDate);
            changed = true;
        }

        if (changed)
        {
            this.taskUpdated(true);
        }   
    }
    
    /**
     * _ignoreDescription is set while taskUpdated writes the description into the editor. That
     * stops the editor's change event from copying the same text back into the task and
     * re-entering taskUpdated.
     */
    private void descriptionChanged()
    {
        if (!_ignoreDescription)
        {
            // Text and rich-text formatting blocks are copied together so they stay in step. The
            // refresh does not rewrite fields, which would reset the editor while the user types.
            this.getTask().setDescription(_descriptionEditor.getText(), false);
            this.getTask().setDescriptionFormattingBlocks(_descriptionEditor.getRichTextFormattingBlocks());
            this.taskUpdated(false);
        }        
    }
    
    public void setFocusToTitle()
    {
        _titleBox.getTextView().setFocus();
    }
    
    public void clearTitleFocus()
    {
        _titleBox.getTextView().clearFocus();
    }
    
    /**
     * A blank or whitespace-only title uses the regular font, and real text uses the medium font.
     * Text longer than EMTask.taskNameCharacterLimit drops focus, shows an alert and is cut to the
     * first limit characters. The task name changes only when it differs, and the refresh does not
     * rewrite fields, so the caret stays put.
     */
    private void titleChanged()
    {   
        String textValue = _titleBox.getTextView().getText();
        
        if (textValue == null || NativeStringUtility.trim(textValue).length() == 0)
        {
            _titleBox.setFont(ThemeManager.theme().getRegularFont());
        }
        else
        {
            _titleBox.setFont(ThemeManager.theme().getMediumFont());
        }
        
        if (textValue != null && textValue.length() > EMTask.taskNameCharacterLimit)
        {
            _titleBox.getTextView().clearFocus();
            String limitStringValue = Integer.toString(EMTask.taskNameCharacterLimit);
            // The localized message carries a %@ placeholder, which is filled with the character
            // limit.
            String message = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.maxTaskNameCharactersMessage), "%@", limitStringValue);
            CPPopupManager.alert(
                    EMUtility.getRootView(),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.maxCharactersReached),
                    message,
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                    null,
                    null);
            textValue = NativeStringUtility.substring(textValue, 0, EMTask.taskNameCharacterLimit);
            _titleBox.getTextView().setText(textValue);
        }   
        
        if (!CPStringUtility.areStringsEqual(textValue, this.getTask().getName()))
        {
            this.getTask().setName(textValue);
            this.taskUpdated(false);
        }
    }

    /**
     * Uses this view as the parent for any alert and passes no completion callback.
     */
    protected void mainActionClicked()
    {
        this.saveTask(this, null);
    }

    /**
     * Checks run in order: a savable task is sent off. Otherwise a missing title shows an alert
     * that refocuses the title on dismissal, and otherwise duplicate dependencies show an alert
     * naming the first one. If the subclass disables saving for another reason, none of these
     * apply and nothing is shown.
     */
    public void saveTask(CPViewBase parent, ExecutionBlock callback)
    {
        if (this.canSaveTask())
        {
            this.triggerCreateOrUpdateTask(callback);
        }
        else if (this.getIsMissingTitle())
        {
            CPPopupManager.alert(parent,
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.missingTitle),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedTaskNeedsTitle), 
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock() {

                @Override
                public void invoke(Object args)
                {
                    SPEvoTaskDetailsViewBase.this.setFocusToTitle();
                }    
            });
        }
        else if (this.getHasDuplicateDependencies())
        {
            ArrayList duplicateKeys = this.getTask().getDuplicateDependencies();
            // The first duplicate key is looked up among predecessors only to get a title for the
            // message.
            EMTaskDependency firstDupe = getTask().getPredecessorById((String)duplicateKeys.get(0));
            String message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.duplicateDependenciesMessage);
            message = NativeStringUtility.replace(message, "{0}", firstDupe.getTitle());
            CPPopupManager.alert(
                    parent, 
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.dependencyErrorTitle),
                    message, 
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), 
                    null, 
                    null);
        }
    }
    
    /**
     * Saving needs both the subclass's enablement rule and the absence of duplicate dependencies.
     */
    public boolean canSaveTask()
    {
        boolean canSaveTask = this.shouldCreateUpdateButtonBeEnabled();
        if (canSaveTask && this.getTask().hasDuplicateDependencies())
        {
            canSaveTask = false;
        }
        return canSaveTask;
    }
    
    public boolean getIsMissingTitle()
    {
        return CPStringUtility.isNullOrEmpty(this.getTask().getName());
    }
    
    public boolean getHasDuplicateDependencies()
    {
        return this.getTask().hasDuplicateDependencies();
    }    

    protected abstract void createOrUpdateTask(EMTaskPath taskPath, ExecutionBlock block);

    /**
     * Attachments are copied into the task before the subclass saves, and the location view's
     * current path is passed as the destination.
     */
    public void triggerCreateOrUpdateTask(ExecutionBlock callback)
    {
        this.ensureTaskIsFilled();
        this.createOrUpdateTask(_locationView.getPath(), callback);
    }
    
    protected abstract boolean getCanEdit();
    
    protected abstract EMTask getTask();

    protected abstract boolean shouldCreateUpdateButtonBeEnabled();
    
    protected abstract boolean getNeedSplitButton() ;

    /**
     * Pushes the attachment view's cards into the task. Subclasses can override this to copy more
     * state before saving.
     */
    protected void ensureTaskIsFilled()
    {
        EMTask task = getTask();
        _attachmentsView.updateTask(task);  
    }

    /**
     * Content is laid out from the top, using the full new size.
     */
    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        this.layoutContent(0, width, height);
    }

    /**
     * Places each control top to bottom while contentY accumulates the height used. In a small
     * area every control gets its own row. Wider areas pair the title with status and the
     * assignees with dates. Optional sections and their separators show or hide with their views.
     */
    protected void layoutContent(int y, int width, int height)
    {              
        int largeHit = ThemeManager.theme().getLargeHitSize();
        int padding5 = ThemeManager.theme().getPadding5();
        
        int leftPadding = padding5;
        int buttonAreaHeight = _buttonArea.getCalculatedHeight(width);
        // The button area is pinned to the bottom, and its height is removed from what the scroll
        // view may use.
        this.measureView(_buttonArea, 0, y + height - buttonAreaHeight, width, buttonAreaHeight, 1.0);
        height -= buttonAreaHeight;
        
        boolean isSmallArea = ThemeManager.theme().isSmallArea(width);        
        
        int contentY = ThemeManager.theme().getPadding10();
             
        // Only one header is laid out: the location view when shown, else the parent-task button.
        // The button is capped at half the width and vertically centered within a large-hit row.
        if (!_locationView.getIsHidden())
        {         
            int leftSpace = ThemeManager.theme().getPadding20();
            int w = width - leftSpace * 2;
            int h = _locationView.calculateSizeToFit(w, ThemeManager.theme().getSmallHitSize());  
            _container.measureView(_locationView, leftSpace, contentY, w, h, 1.0);
            contentY += h;
        }
        else if (!_parentTaskButton.getIsHidden())
        {            
            _parentTaskButton.calculateSizeToFit();
            int w = Math.min(width / 2, _parentTaskButton.getCalculatedWidth());
            int h = _parentTaskButton.getCalculatedHeight();            
            _container.measureView(_parentTaskButton, leftPadding, contentY + ((largeHit / 2) - (h / 2)) , w, h, 1.0);       
            contentY += largeHit;
        }

        _statePicker.calculateSizeToFit();
        int stateW = _statePicker.getCalculatedWidth();
        int stateH = _statePicker.getCalculatedHeight();
       
        if (isSmallArea)
        {
            int w = (width - (leftPadding * 2)) - leftPadding;                        
            // The title row is at least one large hit tall. For example, with a title height of 30
            // and largeHit 44, rowH is 44 and the title is drawn at contentY + 22 - 15 = contentY
            // + 7.
            int h = _titleBox.getCalculatedHeight(w) + ThemeManager.theme().getPadding10();
                                    
            int rowH = Math.max(h , largeHit);
                   
            _container.measureView(_titleBox, leftPadding, contentY + ((rowH / 2) - (h/2)), w, h, 1.0);
            contentY += rowH;
            contentY += this.layoutSep(0, contentY, width);
            
            // Status is indented by the assign button's icon padding and inset so it lines up with
            // the assign button's icon on the row below.
            _container.measureView(_statePicker, (leftPadding + _assignButton.getIconEdgePadding() + _assignButton.getHInset()) , contentY + (largeHit / 2) - (stateH / 2), stateW, stateH, 1.0);
            contentY += largeHit;
            contentY += this.layoutSep(1, contentY, width);
        }
        else
        {
            int w = (width - (leftPadding * 2)) - (leftPadding + stateW);                   
            int h = _titleBox.getCalculatedHeight(w - leftPadding) + ThemeManager.theme().getPadding10();
            
            int rowH = Math.max(h, largeHit);
                        
            int eightPadding = NativeUIUtility.utility().densify(8);
            // Status sits on the right, centered in the bottom large-hit band of the title row, so
            // a tall multi-line title keeps it on the last line. For example, with rowH 80,
            // largeHit 44 and stateH 24, y is contentY + 36 + 22 - 12 = contentY + 46.
            _container.measureView(_statePicker, width - (stateW + leftPadding + eightPadding), contentY + (rowH - largeHit) + (largeHit / 2) - (stateH / 2), stateW, stateH, 1.0);
            _container.measureView(_titleBox, leftPadding, contentY + (rowH / 2) - (h / 2), w - leftPadding, h, 1.0);
            
            contentY += rowH;
            contentY += this.layoutSep(0, contentY, width);
            // Separator 1 divides status from assignees only in the small layout; here status
            // shares the title row.
            this.hideSep(1);
        }
        
        _assignButton.calculateSizeToFit();
        int assignW = _assignButton.getCalculatedWidth();
        int assignH = _assignButton.getCalculatedHeight();
        
        _dateButton.calculateSizeToFit();
        int dateW = _dateButton.getCalculatedWidth();
        int dateH = _dateButton.getCalculatedHeight();
        
        _container.measureView(_assignButton, leftPadding, contentY + (largeHit / 2) - (assignH / 2), assignW, assignH, 1.0);
        
        // In a small area dates get their own row, between separators 2 and 3. Otherwise they are
        // right-aligned on the assign row and separator 3 is hidden.
        if (isSmallArea)
        {
            contentY += largeHit;
            contentY += this.layoutSep(2, contentY, width);
            _container.measureView(_dateButton, leftPadding, contentY + (largeHit / 2) - (dateH / 2), dateW, dateH, 1.0);        
            contentY += largeHit;
            contentY += this.layoutSep(3, contentY, width);            
        }
        else
        {
            _container.measureView(_dateButton, width - (dateW + leftPadding), contentY + (largeHit / 2) - (dateH / 2), dateW, dateH, 1.0);
            contentY += largeHit;
            contentY += this.layoutSep(2, contentY, width);    
            this.hideSep(3);
        }
        
        _descriptionEditor.setRowHeight(largeHit);
        
        // The description always takes at least two large-hit rows, even when empty.
        int h = Math.max(_descriptionEditor.getCalculatedHeight(width - (leftPadding * 2)), largeHit * 2);
        _container.measureView(_descriptionEditor, leftPadding, contentY, width - (leftPadding * 2), h, 1.0);  
        contentY += h;        
                         
        // Separators 4 to 7 belong to dependencies, priority, subtasks and attachments in that
        // order. Each is hidden along with its section so a separator from an earlier layout does
        // not linger.
        if (!_dependencyView.getIsHidden())
        {
            contentY += this.layoutSep(4, contentY, width);
            _dependencyView.horizontalPadding = leftPadding;
            h = _dependencyView.getCalculatedHeight(width);
            _container.measureView(_dependencyView, 0, contentY, width, h, 1.0); 
            contentY += h;
        }
        else
        {
            this.hideSep(4);
        }
        
        if (!_priorityPicker.getIsHidden())
        {
            contentY += this.layoutSep(5, contentY, width);
            _priorityIndicatorIcon.calculateSizeToFit();
            h = _priorityIndicatorIcon.getCalculatedHeight();
            // The priority icon is laid out as an h-by-h square, and the picker starts right after
            // it at leftPadding + h.
            _container.measureView(_priorityIndicatorIcon, leftPadding, contentY + (largeHit/2) - (h/2), h, h, 1.0);        
            
            _priorityPicker.calculateSizeToFit();
            int pW = _priorityPicker.getCalculatedWidth();
            int pH = _priorityPicker.getCalculatedHeight();
            
            _container.measureView(_priorityPicker, leftPadding + h, contentY + (largeHit / 2) - (pH / 2) , pW, pH, 1.0);                                
            contentY += largeHit;            
        }
        else
        {
            this.hideSep(5);
        }
        
        if (!_subtasksView.getIsHidden())
        {
            contentY += this.layoutSep(6, contentY, width);
            h = _subtasksView.getCalculatedHeight(width - (leftPadding * 2));
            _container.measureView(_subtasksView, leftPadding, contentY, width - (leftPadding * 2), h, 1.0);                 
            contentY += h;
        }
        else
        {
            this.hideSep(6);
        }
        
        if (!_attachmentsView.getIsHidden())
        {
            contentY += this.layoutSep(7, contentY, width);
            
            h = _attachmentsView.calculateHeight(width - (leftPadding * 2), largeHit);
            _container.measureView(_attachmentsView, leftPadding, contentY, width - (leftPadding * 2), h, 1.0);                      
            contentY += h;
        }
        else
        {
            this.hideSep(7);
        }        
        
        // The scroll view fills the space above the button area. Its content height is never below
        // the viewport, so short forms still fill it.
        this.measureView(_scrollView, 0, y, width, height, 1.0);
        _scrollView.setContentSize(width, Math.max(height, contentY));
    }    
       
    @Override
    public ArrayList getSupportedKeyCommands()
    {
        // The Enter command is added to the inherited list rather than replacing it.
        ArrayList commands = super.getSupportedKeyCommands();
        CPKeyCommand enterKey = new CPKeyCommand(new CPKeyCombo(66), new CPKeyboardCommandBlock() {
            public void invoke(CPKeyCombo keyCombo)
            {
                // The key is consumed here without triggering any action.
            }     
        });
        commands.add(enterKey);       
        return commands;
    }
    
    /**
     * Enter in the title saves only when the main button is enabled, mirroring a click on it.
     */
    private void enterPressed()
    {
        if (!_createUpdateButton.isDisabled())
        {
            this.mainActionClicked();
        }
    }
        
    /**
     * Escape from the title or description closes the view with no follow-up action.
     */
    private void escapeKeyPressed()
    {
        this.close(null);
    }
    
    /**
     * Closing is delegated entirely to the registered cancel block. Without one, this does nothing
     * and the callback is never run.
     */
    protected void close(ExecutionBlock callback)
    {
        if (_cancelBlock != null)
        {
            _cancelBlock.invoke(callback);
        }
    }
    
    /**
     * The owning popup id is forwarded to the subtask and dependency views.
     */
    public void setOwningPopupId(String id)
    {
        _subtasksView.setOwningPopupId(id);
        _dependencyView.setOwningPopupId(id);
    }
    
    /**
     * Shows the separator at index (0 to 7) full width at y, sized _sepSize tall with the theme's
     * divider opacity. It returns that size so callers can add it to contentY.
     */
    private int layoutSep(int index, int y, int width)
    {
        CPViewBase v = (CPViewBase)_seps.get(index);
        v.setIsHidden(false);
        _container.measureView(v, 0, y, width, _sepSize, ThemeManager.theme().getDividerOpacity());
        return _sepSize;
    }
    
    /**
     * Hidden separators keep their last frame; layoutSep shows them again when needed.
     */
    private void hideSep(int index)
    {
        CPViewBase v = (CPViewBase)_seps.get(index);
        v.setIsHidden(true);
    }
    
    /**
     * Sizing guide shared by the buttons and pickers built in the constructor.
     */
    protected String getSizingGuide()
    {
        return CPTheme.buttonGuideStyleMedium;
        
    }
    
    protected abstract String getMainButtonTitle();
    
    /**
     * Empty by default; it is wired only when getNeedSplitButton returns true.
     */
    protected void secondaryActionClicked(CPViewBase v)
    {
        
    }
    
    /**
     * Replaces any earlier handler. If a task already exists, the handler is called at once so it
     * starts with the current state.
     */
    public void registerTaskUpdatedHandler(ObjectBlock block)
    {
        _taskUpdatedBlock = block;
        if (this.getTask() != null)
        {
            _taskUpdatedBlock.invoke(this.getTask());
        }
    }
    
    /**
     * Returns false while there is no task. Otherwise it is true if the task, the attachment set
     * or the location has changed.
     */
    public boolean getIsTaskDirty()
    {
        EMTask task = this.getTask();
        return (task != null && (task.getIsDirty() || _attachmentsView.getIsDirty() || this.getHasLocationChanged()));
    }
    
    /**
     * The button text can change width, so the button area recalculates its size and relays itself
     * out.
     */
    protected void updateButton()
    {
        _createUpdateButton.setText(this.getMainButtonTitle());
        _buttonArea.calculateAndTriggerSizeChanged();
    }
    
    /**
     * Does nothing without a task. With updateFields false it skips rewriting the controls, so
     * text being typed is kept, but it still refreshes the header, attachment visibility, button
     * state, listener and layout.
     */
    protected void taskUpdated(boolean updateFields)
    {
        EMTask task = this.getTask();
        if (task != null)
        {
            boolean canEdit = this.getCanEdit();
            // The external drop target is registered at most once, the first time the task is
            // editable.
            if (!_isDropTargetRegistered && this.getCanEdit())
            {
                _isDropTargetRegistered = true;
                this.registerExternalDropTargetView(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dropFilesHere), _fileHandler);
            }
            
            // The task id is ensured against the current path before the file handler is given it,
            // so dropped files attach to that id.
            EMTask.ensureTaskId(task, _locationView.getPath());           
            
            _fileHandler.updateDocId(task.getIdentifier());
            
            if (updateFields)
            {
                _titleBox.getTextView().setText(task.getName());
                _statePicker.setStatus(task.getState(), false);
                _priorityPicker.setPriority(task.getPriority(), true);
                if (task.getPriority().equals(EMTask.eMTaskPriorityNone))
                {
                    _priorityIndicatorIcon.setIsHidden(true);
                }
                else
                {
                    _priorityIndicatorIcon.setIsHidden(false);
                }
                
                _assignButton.setMembers(task.getOwners());
                _dateButton.setDates(task.getStartDate(), task.getDueDate());
                _dateButton.setIsPastDue(task.getPastDue());
                _dateButton.setIcon(task.resolveDueIcon());
                _dateButton.update();   
                
                // The guard stops descriptionChanged from writing this programmatic text back into
                // the task.
                _ignoreDescription = true;
                _descriptionEditor.setText(task.getDescription(), task.getDescriptionFormattingBlocks());                
                _ignoreDescription = false;
                
                if (task.getTaskIds().size() > 0)
                {
                    _subtasksView.setIsHidden(false);                   
                    _subtasksView.setSubtasks(canEdit, task.getIdentifier(), _locationView.getPath(), task.getTaskIds());                    
                }
                else
                {
                    _subtasksView.setIsHidden(true);
                }
                
                // The dependency view is hidden when both the predecessor list and the successor
                // list are empty.
                if (task.getPredecessorIds().size() <= 0 && task.getSuccessorIds().size() <= 0)
                {
                    _dependencyView.setIsHidden(true);
                }
                else
                {
                    _dependencyView.setIsHidden(false);
                    _dependencyView.setDependencies(canEdit, !task.isNewTask, task.getPredecessors(), task.getSuccessors());
                }
                
                _attachmentsView.taskUpdated(task);
                
                // Read-only tasks get every input disabled, and both text editors are also set
                // read-only.
                if (!canEdit)
                {
                    _titleBox.disable();
                    _titleBox.getTextView().disable();
                    _titleBox.getTextView().setReadOnly(true);
                    _statePicker.disable();
                    _priorityPicker.disable();
                    _assignButton.disable();
                    _dateButton.disable();                 
                    _descriptionEditor.disable();
                    _descriptionEditor.getEditor().disable();
                    _descriptionEditor.getEditor().setReadOnly(true);
                }
            }     
            
            // Existing tasks may not move to another team, while new ones may.
            _locationView.setLimitTeamToChange(!task.isNewTask);
            _locationView.ensureParts();
            
            // When the location view is hidden and there is no parent, its display parts are
            // filled from the names stored on the task.
            if (_locationView.getIsHidden() && _locationView.getPath().parentTaskId == null)
            {
                _locationView.overrideDisplayParts(task.getTeamName(), task.getProjectName(), task.getListName(), task.getSectionName());
            }      
            
            // The parent button is hidden first and shown again only by a branch below that
            // resolves a parent task.
            _parentTaskButton.setIsHidden(true);
            
            // An existing parent is shown as an enabled button labelled with its name and a slash.
            // If the parent is not loaded, it is requested, and parentTaskReceived reruns this
            // method so the branch is evaluated again.
            if (task.getParentTaskId() != null)
            {
                EMTask parentTask = EMTaskManager.getTask(task.getParentTaskId());
                if (parentTask != null)
                {
                    _parentTaskButton.enable();
                    _parentTaskButton.setIsHidden(false);
                    _parentTaskButton.setText(parentTask.getName() + "/");
                }
                else
                {
                    EMTaskManager.manager().requestDocument(task.getParentTaskId(), (new ObjectBlock() {                     
                        public void invoke(Object tsk)
                        {
                            SPEvoTaskDetailsViewBase.this.parentTaskReceived((EMTask)tsk);
                        }
                    }));  
                }
            }
            else
            {
                // A new subtask under a suggested parent shows that parent as a disabled label,
                // but only if it is already loaded; no request is made here.
                if (this.getSuggestedLocation().parentTaskId != null)
                {
                    EMTask parentTask = EMTaskManager.getTask(this.getSuggestedLocation().parentTaskId);
                    if (parentTask != null)
                    {
                        _parentTaskButton.disable();
                        _parentTaskButton.setIsHidden(false);
                        _parentTaskButton.setText(parentTask.getName() + "/");
                    }
                }
            }
            
            // The attachment section is shown only while it has cards.
            _attachmentsView.setIsHidden(!_attachmentsView.getHasCards());
            
            // The main button is enabled only when editing is allowed and the subclass permits
            // saving.
            if (canEdit && this.shouldCreateUpdateButtonBeEnabled())
            {
                _createUpdateButton.enable();
            }
            else
            {
                _createUpdateButton.disable();
            }
            
            if (_taskUpdatedBlock != null)
            {
                _taskUpdatedBlock.invoke(task);
            }
            
            this.triggerSizeChanged();
        }
    }
    
    /**
     * A null result clears any validation marks on the dependency view.
     */
    protected void updateValidationState(EMValidationResult validationState)
    {
        _dependencyView.updateValidationState(validationState); 
    }
    
    /**
     * Any earlier parent reference is released before the new one is taken, so at most one is
     * held; unload releases the last one.
     */
    private void parentTaskReceived(EMTask parentTask)
    {
        this.releaseParentRef();
        _refParentTaskId = parentTask.getIdentifier();
        EMTaskManager.manager().addRef(parentTask, false);
        this.taskUpdated(false);
    }   
                 
    private void releaseParentRef()
    {
        if(_refParentTaskId != null)
        {
            EMTaskManager.manager().removeReference(_refParentTaskId);
            _refParentTaskId = null;
        }
    }   
    
    /**
     * Called by the file handler once the cards are ready. It clears the preparing flag, adds the
     * cards and refreshes without rewriting fields.
     */
    private void readyToAttachFilesToTask(ArrayList cards)
    {
        this.setIsPreparingToPin(false);
        _attachmentsView.addCards(cards);
        this.taskUpdated(false);    
    }
    
    /**
     * Reloads the attachment cards, then refreshes without rewriting fields.
     */
    public void notifyCardsChanged()
    {
        _attachmentsView.refreshCards();
        this.taskUpdated(false);
    }
    
    protected boolean getIsLoadingCards()
    {
        return _attachmentsView.getIsLoadingCards();
    }
    
    /**
     * The flag is the inverse of cancelled. The handler's second callback passes false, which sets
     * the flag; its third passes true, which clears it.
     */
    private void prepareToPin(boolean cancelled)
    {
        this.setIsPreparingToPin(!cancelled);
        this.notifyCardsChanged();
    }
    
    private boolean setIsPreparingToPin(boolean val)
    {
        _isPreparingToPin = val;
        return val;
    }
    
    protected boolean getIsPreparingToPin()
    {
        return _isPreparingToPin;
    }
    
    /**
     * Releases the parent reference, unloads every composite child and unregisters the title's
     * text view from the manager.
     */
    @Override
    public void unload()
    {
        super.unload();
        this.releaseParentRef();
        _descriptionEditor.unload();
        _dependencyView.unload();
        _assignButton.unload();
        _subtasksView.unload();
        _locationView.unload();
        _attachmentsView.unload();
        CPTextViewManager.unregisterTextView(_titleBox.getTextView());
    }
    
    /**
     * When the task needs validation, the manager validates it asynchronously. A clean result
     * continues through onValidationComplete, and an error hides progress and shows a generic
     * error without calling callback. Otherwise validation marks are cleared and callback is
     * invoked with block at once.
     */
    protected void createOrUpdateTaskHelper(final CallbackBlock callback, final ExecutionBlock block)
    {
        if (this.getTask().needsValidation())
        {
            EMTaskManager.manager().validateDocument(this.getTask(), 
                    new ObjectBlock()
            {
                @Override
                public void invoke(Object result)
                {
                    SPEvoTaskDetailsViewBase.this.onValidationComplete((EMValidationResult)result, callback, block);
                }
            },            
           new CloudErrorBlock()
           {
               @Override
               public void invoke(CloudError error)
               {
                   ProgressHelper.hideProgress(SPEvoTaskDetailsViewBase.this, false);
                   EMUtility.utility().showGenericError(SPEvoTaskDetailsViewBase.this, null);
               }
           });
        }
        else
        {
            updateValidationState(null);
            callback.invoke(block);
        }
    }
    
    /**
     * A null result, null errors or an empty error list all count as a pass. Any errors mark the
     * dependency view, hide progress and show an alert instead of continuing.
     */
    private void onValidationComplete(EMValidationResult result, CallbackBlock callback, ExecutionBlock block)
    {
        if (result == null || result.getErrors() == null || result.getErrors().size() == 0)
        {
            updateValidationState(null);
            callback.invoke(block);
        }
        else
        {
            updateValidationState(result);
            ProgressHelper.hideProgress(this, false);
            CPPopupManager.alert(this, 
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.taskValidationFailedTitle), 
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.taskValidationFailedMessage), 
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
        }       
    }

    /**
     * Set by registerCancelBlock; close does nothing while this is null.
     */
    CallbackBlock _cancelBlock;
    
    SPEvoTaskLocationDisplayView _locationView;
    CPGridViewItemTextBoxCell _titleBox;
    SPEvoTasksStatusPillView _statePicker;
    EMMemberPickerButton _assignButton;
    SPEvoTaskDatePickerButton _dateButton;
    SPEvoDescriptionEditor _descriptionEditor;
    SPEvoTaskDependencyDisplayView _dependencyView;
    SPEvoTasksPriorityPillView _priorityPicker;
    CPIconButton _priorityIndicatorIcon;
    SPEvoSubtaskDisplayView _subtasksView;
    
    CPButtonAreaView _buttonArea;
    CPIconLabelSplitButton _createUpdateButton;
    
    /**
     * Fixed pool of eight separator views, indexed 0 to 7 in layout order.
     */
    ArrayList _seps;
    /**
     * Separator thickness, taken from the theme's first border width.
     */
    int _sepSize;
    CPViewBase _container;
    /**
     * Created as a field so the constructor can configure it first.
     */
    CPScrollView _scrollView = new CPScrollView();
    CPIconLabelButton _parentTaskButton;
    
    ObjectBlock _taskUpdatedBlock;
    /**
     * True only while taskUpdated is writing the description into the editor.
     */
    boolean _ignoreDescription;    
    /**
     * Id of the open priority popup, used by priorityPicked to close it.
     */
    String _priorityPopup;
    /**
     * Parent task id on which a reference is currently held, or null; it is released by
     * releaseParentRef.
     */
    String _refParentTaskId;
  
    SPEvoTasksAttachmentContainerView _attachmentsView;

    DoubleStringBlock _urlAddedBlock;
        
    /**
     * The file handler resolves the team from the current location. It sets and clears the
     * preparing flag through prepareToPin, and passes finished cards to readyToAttachFilesToTask.
     */
    EMExternalDropHandler _fileHandler = new EMExternalDropHandler(null, null, DocumentLink.documentTypeTask, EMImageCard.typeName, GoogleAnalyticsPinPath.TASK, new StringExecutionBlock()
    {
        public String invoke()
        {
            return SPEvoTaskDetailsViewBase.this.resolveTeamId();
        }
    
    }, 
    new ExecutionBlock()
    {
        public void invoke()
        {
            SPEvoTaskDetailsViewBase.this.prepareToPin(false);
        }
    }, 
    new ExecutionBlock()
    {
        public void invoke()
        {
            SPEvoTaskDetailsViewBase.this.prepareToPin(true);
        }
    }, 
    new ListStringBlock()
    {
        public void invoke(ArrayList cards, String errorMessage)
        {
            SPEvoTaskDetailsViewBase.this.readyToAttachFilesToTask(cards);
        }
    }
    );
    
    ExecutionBlock _updateBlock;
    
    /**
     * Ensures taskUpdated registers the drop target only once.
     */
    boolean _isDropTargetRegistered;
    
    private boolean _isPreparingToPin;
    
    /**
     * Keyboard avoidance always resizes this whole view, not the editor alone.
     */
    @Override
    public CPViewBase resolveViewToResizeForKeyboard(CPTextViewBase object)
    {
        return this;
    }
}
