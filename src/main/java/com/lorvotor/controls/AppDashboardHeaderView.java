/*
 * Extends the simple dashboard header with a back button, a certification button for view mode, a
 * certification button inside the title box for edit mode (only when the certification feature is
 * available), an editable description box, a read-only description view and an AI header view. The
 * editing flag decides which of these show: isEditingChanged switches their visibility, and
 * layoutLeftArea, layoutTitleRightArea and layoutSubtitle place only the visible ones. AI training
 * edits go from showAITrainingInfoView or showAIReviewDialog to onUpdateAITrainingInfo, which
 * fetches the stored dashboard and hands it to onUpdateAITrainingInfoImpl; that method applies the
 * changed descriptions to a clone, saves it and closes the popup whose id is kept in
 * _aiTrainingPopupId. The overflow and save menus are extended with document items, some of them
 * gated by actionCanBeInvoked. The subview fields are only assigned in loadSubviews, so every
 * method that touches them relies on it having run first.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.VisualizationAI;
import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;

public class AppDashboardHeaderView extends SimpleDashboardHeaderView
{
    /**
     * Casts the inherited delegate to the app-specific type; a delegate of any other type makes
     * this throw ClassCastException.
     */
    private AppDashboardHeaderDelegate getAppDelegate()
    {
        return (AppDashboardHeaderDelegate)getDelegate();
    }

    /**
     * Casts the base dashboard field; every caller assumes the header holds a DashboardDocument,
     * while updateAIHeaderVisibility checks the type itself before casting.
     */
    private DashboardDocument getEMDashboard()
    {
        return (DashboardDocument)_dashboard;
    }

    /**
     * Either block may be null: a null back block turns the back action into a no-op, and a null
     * save-as block keeps the AI header hidden in updateAIHeaderVisibility.
     */
    public AppDashboardHeaderView(String contextId, ExecutionBlock backBlock, ExecutionBlock saveAsBlock)
    {
        super(contextId);

        _backBlock = backBlock;
        _saveAsBlock = saveAsBlock;
    }

    @Override
    protected void loadSubviews()
    {
        // The base subviews are created first, and the views below are added after them.
        super.loadSubviews();

        _backButton = createButton(backAction, UIPathIcons.icons().getBackButtonArrowIcon());
        // The initial visibility comes from whether the dashboard is already open in its own
        // document window; isEditingChanged recomputes it later.
        _backButton.setIsHidden(!shouldBackButtonBeVisible());
        addView(_backButton);

        _certificationViewButton = createButton(certificationAction, EMIcons.icons().getNotCertifiedIcon());
        // A click opens the view-mode certification picker; the button's own action string only
        // names it for the base class.
        _certificationViewButton.addClickHandler(new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
                handleCertificationViewAction();
            }
        });
        // Starts disabled so it cannot open the picker until setCanEdit enables it for a user who
        // can edit.
        _certificationViewButton.disable();
        _certificationViewButton.setIgnoreDisabledOpacity(true);
        _certificationViewButton.setSupportsInteractionOpacity(false);

        addView(_certificationViewButton);

        // The edit-mode button exists only when the feature is available, so
        // _certificationEditButton may stay null and every later use checks for that.
        if(RVCertificationAppHelper.isCertificationFeatureAvailable(getContextId()))
        {
            _certificationEditButton = _titleTextBox.addButton(null, null, new ExecutionBlock()
            {
                public void invoke()
                {
                    handleCertificationAction();
                }
            });

            // The drop-down arrow is shown from creation, because this button is only ever shown
            // in edit mode.
            _certificationEditButton.showDropDownButton();
        }

        _descriptionTextBox = new CPGridViewItemTextBoxCell(getContextId(), true, CPTheme.itemGuideStyleLarge, "descriptionTextBox");
        _descriptionTextBox.setIcon(EMIcons.icons().getDescriptionIcon());
        // The cell itself is disabled while its inner text view is re-enabled, so the text can be
        // typed into without the cell reacting as a whole.
        _descriptionTextBox.disable();
        _descriptionTextBox.setIgnoreDisabledOpacity(true);
        _descriptionTextBox.getTextView().enable();
        _descriptionTextBox.setFont(getCurrentTheme().getRegularFont());
        _descriptionTextBox.setOverrideFontSize(getCurrentTheme().getFontSizeBody());
        _descriptionTextBox.setCustomLeftEdgePadding(0);
        // Hidden until editing starts; isEditingChanged shows it while editing.
        _descriptionTextBox.setIsHidden(true);
        _descriptionTextBox.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealMetadataDescriptionHint));
        // Losing focus is the only point where typed text is committed to the dashboard.
        _descriptionTextBox.registerLostFocus(new ExecutionBlock()
        {
            public void invoke()
            {
                descriptionUpdated();
            }
        });
        addView(_descriptionTextBox);

        // Read-only copy of the description, shown outside edit mode when the description is not
        // blank.
        _descriptionView = new DashboardDescriptionView(getContextId());
        _descriptionView.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
        _descriptionView.setClipToBounds(true);
        _descriptionView.setIsHidden(true);
        addView(_descriptionView);

        _aiHeaderView = new DashboardAIHeaderView(getContextId(), false);
        // The AI header's save action is the same save-as block given to the constructor.
        _aiHeaderView.registerSaveHandler(_saveAsBlock);
        _aiHeaderView.setIsHidden(true);
        addView(_aiHeaderView);
    }

    /**
     * Commits the edited description together with the unchanged current title, so only the
     * description changes. Surrounding whitespace is trimmed first, so "  Sales  " is stored as
     * "Sales".
     */
    private void descriptionUpdated()
    {
        String newDescription = _descriptionTextBox.getText().trim();
        String title = getEMDashboard().getTitle();

        editDashboardTitleAndDescription(title, newDescription);
        // Raises a size change after the commit so the header can re-measure the text box height.
        _descriptionTextBox.triggerSizeChanged();
    }

    /**
     * Keeps both description widgets in step with the dashboard; the read-only view stays hidden
     * while editing even when text exists.
     */
    @Override
    public void setTitleAndDescription(String title, String description)
    {
        super.setTitleAndDescription(title, description);
        _descriptionTextBox.setText(description);
        _descriptionView.setText(description);

        _descriptionView.setIsHidden(getIsEditing() || CPStringUtility.isBlank(description));
    }

    @Override
    protected void actionInvoked(String action)
    {
        // Only the back action is handled here; any other action goes to the base class.
        if(action.equals(backAction))
        {
            if(_backBlock != null)
            {
                _backBlock.invoke();
            }
        }
        else
        {
            super.actionInvoked(action);
        }
    }

    /**
     * Holds the values read by the anonymous callbacks in showAITrainingInfoView; onClose is
     * filled in only when the popup calls back.
     */
    class ShowTrainingInfoCaptures
    {
        public ExecutionBlock onClose;
        public ArrayList items;
        public CPViewBase relativeView;
    }

    /**
     * Holds the values read by the callbacks in showAIReviewDialog; onClose is assigned when the
     * dialog calls back.
     */
    class ShowReviewDialogCaptures
    {
        public ExecutionBlock onClose;
        public ArrayList trainingItems;
    }

    private void saveAIDashboard()
    {
    }

    /**
     * Holds the popup root view so the completion callback can re-enable it and remove its
     * progress indicator.
     */
    class RetryProcessingCaptures
    {
        public CPViewBase popupView;
    }

    /**
     * Looks up the open training popup by _aiTrainingPopupId, disables it under a progress
     * indicator and saves the training items with this header as parent view. When the save step
     * reports false, a fresh AI processing run is requested for the dashboard. False is reported
     * when no item changed or when the stored document could not be fetched; a save that went
     * through reports true and no retry follows.
     */
    private void retryAIProcessing(ArrayList trainingItems)
    {
        RetryProcessingCaptures captures = new RetryProcessingCaptures();

        // Needs _aiTrainingPopupId to name a popup that is still open, since rootView is read
        // straight from the lookup result.
        captures.popupView = CPPopupManager.manager(getContextId()).getPopupManagerById(_aiTrainingPopupId).rootView;
        captures.popupView.disable();

        ProgressHelper.showProgress(captures.popupView);

        onUpdateAITrainingInfo(_aiTrainingPopupId, this, trainingItems, new ExecutionBoolBlock()
        {
            public void invoke(boolean success)
            {
                // The popup is re-enabled and the progress indicator removed whatever the outcome.
                captures.popupView.enable();
                ProgressHelper.hideProgress(captures.popupView, false);

                if(!success)
                {
                    RevealFileManager.manager(getContextId()).retryAIDocument(_dashboard.getIdentifier(), null, null);
                }
            }
        });
    }

    /**
     * Holds the arguments of onUpdateAITrainingInfo so the document request callbacks can pass
     * them on.
     */
    class UpdateTrainingInfoCaptures
    {
        public ExecutionBoolBlock onComplete;
        public CPViewBase parentViewForSave;
        public String popupIdToClose;
        public ArrayList trainingItems;
    }

    /**
     * Fetches the stored dashboard by identifier and continues in onUpdateAITrainingInfoImpl on
     * success or onUpdateAITrainingInfoError on failure. The widget-document branch throws a
     * RuntimeException instead of fetching anything.
     */
    private void onUpdateAITrainingInfo(String popupIdToClose, CPViewBase parentViewForSave, ArrayList trainingItems, ExecutionBoolBlock onComplete)
    {
        UpdateTrainingInfoCaptures captures = new UpdateTrainingInfoCaptures();
        captures.popupIdToClose = popupIdToClose;
        captures.parentViewForSave = parentViewForSave;
        captures.trainingItems = trainingItems;
        captures.onComplete = onComplete;

        if(getEMDashboard().getIsWidget())
        {
            throw new RuntimeException("not implemented");
        }
        else
        {
            // Edits are applied to the fetched document rather than to the one shown in the
            // header, so the save starts from the stored state.
            RevealFileManager.manager(getContextId()).requestDocument(_dashboard.getIdentifier(),
                new ObjectBlock()
                {
                    public void invoke(Object doc)
                    {
                        onUpdateAITrainingInfoImpl((LinkedDocument)doc,captures.popupIdToClose, captures.parentViewForSave, captures.trainingItems,captures.onComplete);
                    }
                },
                new StringObjectBlock()
                {
                    public void invoke(String error, Object errorObject)
                    {
                        onUpdateAITrainingInfoError((CloudError)errorObject,captures.popupIdToClose, captures.parentViewForSave, captures.trainingItems,captures.onComplete);
                    }
                }
            );
        }
    }

    /**
     * Reports false to the caller before showing the error, so a waiting progress indicator or
     * retry can react first. The error object is cast to CloudError, and the message is anchored
     * on the view passed for saving.
     */
    private void onUpdateAITrainingInfoError(CloudError error, String popupIdToClose, CPViewBase parentViewForSave, ArrayList trainingItems, ExecutionBoolBlock onComplete)
    {
        onComplete.invoke(false);

        CPPopupManager.notifyErrorMessage(
            parentViewForSave,
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.linkedDashboardNotFound),
            error.getErrorMessage(),
            null);
    }

    /**
     * Holds the completion block and popup id for the save callbacks.
     */
    class UpdateTrainingInfoImplCaptures
    {
        public ExecutionBoolBlock onComplete;
        public String popupIdToClose;
    }

    /**
     * Clones the fetched dashboard and, for each training item whose description or resolution
     * changed, replaces the AI info of the dashboard or of the matching widget in the clone. A
     * change to the pending description alone does not mark an item as changed. The clone is saved
     * only when at least one item changed; otherwise false is reported and the popup is closed
     * without saving.
     */
    private void onUpdateAITrainingInfoImpl(LinkedDocument linkedDocument, String popupIdToClose, CPViewBase parentViewForSave, ArrayList trainingItems, ExecutionBoolBlock onComplete)
    {
        UpdateTrainingInfoImplCaptures captures = new UpdateTrainingInfoImplCaptures();
        captures.popupIdToClose = popupIdToClose;
        captures.onComplete = onComplete;

        DashboardDocument newDocument = (DashboardDocument)linkedDocument.cloneObject(false);

        boolean modified = false;

        String contextId = getContextId();

        // Each entry is cast to AITrainingInfoDataItem; an entry of another type throws
        // ClassCastException.
        for(int i = 0; i < trainingItems.size(); i++)
        {
            AITrainingInfoDataItem item = (AITrainingInfoDataItem)trainingItems.get(i);

            boolean descriptionUnchanged = CPStringUtility.areStringsEqual(
                item.originalDescription.getDescription(),
                item.currentDescription.getDescription());

            boolean resolutionUnchanged = CPStringUtility.areStringsEqual(
                item.originalDescription.getResolution(),
                item.currentDescription.getResolution());

            boolean pendingDescriptionUnchanged = CPStringUtility.areStringsEqual(
                item.originalDescription.getPendingDescription(),
                item.currentDescription.getPendingDescription());

            if(!descriptionUnchanged || !resolutionUnchanged)
            {
                AIDescriptionInfo currentDescription = item.currentDescription;
                // True only when the description was changed and is now null or empty. An
                // unchanged empty description keeps this false, so that empty text is still
                // written below.
                boolean descriptionIsEmpty = !descriptionUnchanged && CPStringUtility.isNullOrEmpty(currentDescription.getDescription());

                // A cleared description becomes null. For example, when the original is "Total
                // sales" and the current is "", newDescription is null and the object written
                // below carries no description, resolution or pending text.
                String newDescription = (descriptionIsEmpty) ? null : currentDescription.getDescription();
                // The resolution is taken from the current info only when it changed; otherwise
                // the original value is kept.
                String newResolution = (!resolutionUnchanged) ?
                    currentDescription.getResolution() :
                    item.originalDescription.getResolution();

                String newPendingDescription = (pendingDescriptionUnchanged) ?
                        item.originalDescription.getPendingDescription() :
                        currentDescription.getPendingDescription();

                // An approve resolution combined with a changed pending description is stored
                // under the separate "approvechange" resolution.
                if(CPStringUtility.areStringsEqual(newResolution, AITrainingInfoReviewView.approveResolution) &&
                    !pendingDescriptionUnchanged)
                {
                    newResolution = "approvechange";
                }

                // Dashboard-level items write into the clone, not into the item's own owner
                // object.
                if(item.owner instanceof DashboardDocument)
                {
                    DashboardDocument itemOwnerDoc = (DashboardDocument)item.owner;

                    // A new info object replaces the old one completely, so any field not set
                    // below ends up empty.
                    AIDescriptionInfo aiDescriptionInfo = new AIDescriptionInfo(contextId, null);

                    if(!descriptionIsEmpty)
                    {
                        aiDescriptionInfo.setDescription(newDescription);

                        // Pending description and resolution are stored only with a non-empty
                        // resolution; with an empty resolution only the description is written.
                        if(!CPStringUtility.isNullOrEmpty(newResolution))
                        {
                            aiDescriptionInfo.setPendingDescription(newPendingDescription);
                            aiDescriptionInfo.setResolution(newResolution);
                        }
                    }

                    newDocument.setAI(aiDescriptionInfo);
                }
                else if(item.owner instanceof WidgetDocument)
                {
                    WidgetDocument widgetDoc = (WidgetDocument)item.owner;

                    // The widget is matched in the clone by the id of the item's widget model,
                    // since the item holds its own widget document and not the clone's widget.
                    String widgetId = widgetDoc.getWidgetModel().getId();
                    int widgetIndex = newDocument.getWidgetIndex(widgetId);

                    // A widget no longer present in the clone is skipped, yet the item still
                    // counts as changed.
                    if(widgetIndex >= 0)
                    {
                        Widget widget = newDocument.resolveWidget(widgetIndex);
                        VisualizationAI visualizationAI = new VisualizationAI();

                        if(!descriptionIsEmpty)
                        {
                            visualizationAI.setDescription(newDescription);

                            if(!CPStringUtility.isNullOrEmpty(newResolution))
                            {
                                visualizationAI.setPendingDescription(newPendingDescription);
                                visualizationAI.setResolution(newResolution);
                            }
                        }

                        widget.setVisualizationAI(visualizationAI);
                    }
                }

                // Set for every changed item, even when no widget matched, so one changed item is
                // enough to trigger the save.
                modified = true;
            }
        }

        if(modified)
        {
            // Saves the clone under its own identifier and parent folder, with parentViewForSave
            // as the anchor for any save UI.
            DashboardManager.manager(getContextId()).saveDashboard(
                parentViewForSave,
                newDocument.getIdentifier(),
                newDocument,
                newDocument.getParentFolderId(),
                new ObjectBlock()
                {
                    public void invoke(Object savedDoc)
                    {
                        // On success the caller hears true before the popup is closed.
                        captures.onComplete.invoke(true);
                        CPPopupManager.manager(getContextId()).closePopup(captures.popupIdToClose, true);
                    }
                },
                new ExecutionBlock()
                {
                    // The other two save callbacks also report true but leave the popup open.
                    public void invoke()
                    {
                        captures.onComplete.invoke(true);
                    }
                },
                new ExecutionBlock()
                {
                    public void invoke()
                    {
                        captures.onComplete.invoke(true);
                    }
                });
        }
        else
        {
            // Nothing changed: the caller gets false and the popup closes without any save.
            onComplete.invoke(false);
            CPPopupManager.manager(getContextId()).closePopup(popupIdToClose, true);
        }
    }

    /**
     * Opens the review dialog for the given training items in place of any training popup already
     * open. The dialog passes its own popup view back when the user saves; the items are then
     * saved through onUpdateAITrainingInfo, and the dialog's close block runs after the save step
     * whether it reported true or false.
     */
    private void showAIReviewDialog(CPViewBase relativeView, ArrayList trainingItems)
    {
        ShowReviewDialogCaptures captures = new ShowReviewDialogCaptures();
        captures.trainingItems = trainingItems;

        // The earlier popup is closed first so that _aiTrainingPopupId only ever names one open
        // popup.
        if(CPPopupManager.manager(getContextId()).isPopupOpen(_aiTrainingPopupId))
        {
            CPPopupManager.manager(getContextId()).closePopup(_aiTrainingPopupId, false);
            _aiTrainingPopupId = null;
        }

        // Storing the new dialog's id lets retryAIProcessing find this dialog rather than the
        // earlier popup.
        _aiTrainingPopupId = CPPopupManager.showModalDialogWithView(
            relativeView,
            new AITrainingInfoReviewView(relativeView.getContextId(), captures.trainingItems, new ObjectExecutionCallbackBlock()
            {
                public void invoke(Object relativeViewObject, ExecutionBlock onClose)
                {
                    captures.onClose = onClose;
                    onUpdateAITrainingInfo(
                        ((CPPopupViewDelegate)relativeViewObject).getPopupId(),
                        (CPViewBase)relativeViewObject,
                        captures.trainingItems,
                        new ExecutionBoolBlock()
                        {
                            public void invoke(boolean success)
                            {
                                captures.onClose.invoke();
                            }
                        });
                }
            }),
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.aITrainingInfoReview),
            EMIcons.icons().getAIIcon(),
            null,
            true,
            false,
            false,
            ThemeManager.theme(getContextId()).getExtraLargeDialogWidth(),
            ThemeManager.theme(getContextId()).getNarrowDialogHeight()
        );
    }

    /**
     * Id of the AI training popup or review dialog most recently opened here; replaced on each
     * open and cleared while an open one is being closed.
     */
    private String _aiTrainingPopupId;

    /**
     * Builds the training item list, dashboard first and then one entry per widget, and opens the
     * training info view on it. The same list object goes to all three callbacks: saving the
     * edits, opening the review dialog and retrying AI processing. For a dashboard with three
     * widgets the list holds four items, and only the item at index 1 carries the visualizations
     * header.
     */
    private void showAITrainingInfoView(CPViewBase sourceView)
    {
        ShowTrainingInfoCaptures captures = new ShowTrainingInfoCaptures();
        captures.relativeView = sourceView;

        captures.items = new ArrayList<>();

        DashboardDocument em = getEMDashboard();

        // Widget documents throw a RuntimeException here instead of building items.
        if(em.getIsWidget())
        {
            throw new RuntimeException("not implemented");
        }
        else
        {
            AITrainingInfoDataItem dashItem = new AITrainingInfoDataItem(em, em.getAI());
            captures.items.add(dashItem);

            // One copy of the global filters is made and shared by every widget document built in
            // the loop.
            ArrayList globalFilters = ArrayUtility.copyCPList(em.getGlobalFilters());

            for(int i = 0; i < em.getWidgets().size(); i++)
            {
                Widget widget = em.resolveWidget(i);

                com.lorvotor.reportplus.dashboardmodel.VisualizationAI fullAI = widget.getVisualizationAI();

                // Each widget's AI data is turned into an AIDescriptionInfo through its JSON form;
                // a widget without AI data gets an info built from null.
                AIDescriptionInfo aiDescriptionInfo = new AIDescriptionInfo(
                     getContextId(), (fullAI == null) ? null : new CPJSONObject(fullAI.toJson()));

                WidgetDocument widgetDoc = WidgetDocumentSupport.createWidgetDocument(em, widget);
                // The widget document takes the widget's id as its identifier, which
                // onUpdateAITrainingInfoImpl later uses to find the widget in the cloned
                // dashboard.
                widgetDoc.setIdentifier(widget.getId());
                widgetDoc.setListOfObjectsProperty("GlobalFilters", globalFilters, null);

                AITrainingInfoDataItem item = new AITrainingInfoDataItem(widgetDoc, aiDescriptionInfo);

                // Each widget item also keeps a reference to the dashboard it came from.
                item.dashboard = em;

                // Only the first widget item gets the section header, so the widget entries appear
                // under one heading.
                if(i == 0)
                {
                    item.header = NativeEMLocalizeUtil.localize(EMLocalizationKeys.visualizations);
                }

                captures.items.add(item);
            }
        }

        // The returned popup id is stored so retryAIProcessing and showAIReviewDialog can find and
        // replace this popup.
        _aiTrainingPopupId = AITrainingInfoView.show(
            captures.relativeView,
            captures.items,
            new ObjectExecutionCallbackBlock()
            {
                public void invoke(Object relativeViewObject, ExecutionBlock onClose)
                {
                    captures.onClose = onClose;
                    onUpdateAITrainingInfo(
                            ((CPPopupViewDelegate)relativeViewObject).getPopupId(),
                            (CPViewBase)relativeViewObject,
                            captures.items,
                            new ExecutionBoolBlock()
                            {
                                public void invoke(boolean success)
                                {
                                    captures.onClose.invoke();
                                }
                            });
                }
            },
            new ExecutionBlock()
            {
                public void invoke()
                {
                    showAIReviewDialog(captures.relativeView, captures.items);
                }
            },
            new ExecutionBlock()
            {
                public void invoke()
                {
                    retryAIProcessing(captures.items);
                }
            });
    }

    /**
     * Opens the certification picker from the view-mode button. A choice is written straight to
     * the document by certificationViewUpdated, and the second value the picker returns is passed
     * on as the AI-disabled flag. The picker also gets the AI-disabled state, a block that opens
     * the training info view, and whether the AI status text equals the file's error status.
     */
    private void handleCertificationViewAction()
    {
        DashboardDocument em = getEMDashboard();

        boolean isAIError = CPStringUtility.areStringsEqual(em.resolveAIStatusText(), RevealFile.aIErrorStatus);

        RVCertificationAppHelper.showCertificationPicker(
                _certificationViewButton,
                RVCertificationAppHelper.getMainOrgForUser(getContextId()),
                em.getCertification(),
                new StringObjectBlock()
                {
                    public void invoke(String certification, Object unmodifiedValueObject)
                    {
                        certificationViewUpdated(certification, (Boolean)unmodifiedValueObject);
                    }
                },
                em.getShowAIDisabledUI(),
                em.getIsAIDisabled(),
                new ExecutionBlock()
                {
                    public void invoke()
                    {
                        showAITrainingInfoView(_certificationViewButton);
                    }
                },
                isAIError);
    }

    /**
     * Edit-mode version of the picker: the choice goes to the delegate through
     * certificationUpdated rather than being saved here, and no training-info block or error flag
     * is passed.
     */
    private void handleCertificationAction()
    {
        DashboardDocument em = getEMDashboard();

        RVCertificationAppHelper.showCertificationPicker(
            _certificationEditButton,
            RVCertificationAppHelper.getMainOrgForUser(getContextId()),
            em.getCertification(),
            new StringObjectBlock()
            {
                public void invoke(String certification, Object unmodifiedValueObject)
                {
                    certificationUpdated(certification, (Boolean)unmodifiedValueObject);
                }
            },
            em.getShowAIDisabledUI(),
            em.getIsAIDisabled());
    }

    /**
     * With no delegate set, the chosen certification is dropped.
     */
    private void certificationUpdated(String certification, Boolean isAIDisabled)
    {
        if(getDelegate() != null)
        {
            getAppDelegate().headerCertificationChanged(certification, isAIDisabled);
        }
    }

    /**
     * Writes the certification and AI-disabled flag to the document, pushes the update through the
     * file manager and then refreshes both certification icons from the updated document.
     */
    private void certificationViewUpdated(String certification, Boolean isAIDisabled)
    {
        DashboardDocument em = getEMDashboard();

        em.setCertification(certification);
        em.setIsAIDisabled(isAIDisabled);

        RevealFileManager.manager(getContextId()).updateDocument(em, null, true, null, null);

        updateCertification();
    }

    /**
     * Lets the app info add its document items to the popup; the selection callback passes no
     * block, so only the window lookup in extendedDocumentItemSelected runs.
     */
    @Override
    protected void resolveBoostPopupItems(CPViewBase source, ArrayList popupItems)
    {
        EMUtility.appInfo(getContextId()).extendDocumentOverflowItems(
            source,
            popupItems,
            getEMDashboard(),
            getEMDashboard().getWorkspaceIdFromPath(),
            new ExecutionBlock()
            {
                public void invoke()
                {
                    extendedDocumentItemSelected(null);
                }
            });
    }

    /**
     * Holds the overflow button so the help item can anchor its list popup on it.
     */
    class GetOverflowItemsCaptures
    {
        public CPIconButton button;
    }

    /**
     * Starts from the base class items and appends document items. When document actions are
     * allowed, shared-access checking and data-source replacement are added if actionCanBeInvoked
     * permits them, followed by a spacer and a help item that lists editor help topics. Otherwise
     * template conversion is added when permitted, then an interactions submenu and a help item
     * that opens the dashboard overview help page.
     */
    @Override
    protected ArrayList getOverflowItems(boolean allowDocumentActions, CPIconButton button)
    {
        GetOverflowItemsCaptures captures = new GetOverflowItemsCaptures();
        captures.button = button;

        ArrayList items = super.getOverflowItems(allowDocumentActions, captures.button);

        if(allowDocumentActions)
        {
            if(actionCanBeInvoked(checkSharedAccessAction))
            {
                // Each selection handler routes through actionInvoked, where any action other than
                // back is passed to the base class.
                CPPopupListItem checkSharedAccessItem = new CPPopupListItem(
                    getContextId(),
                    EMIcons.icons().getSharedIcon(),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.checkFileAccess),
                    null,
                    new CancellableObjectBlock()
                    {
                        public boolean invoke(Object item)
                        {
                            actionInvoked(checkSharedAccessAction);
                            return true;
                        }
                    });
                checkSharedAccessItem.withGroupInfo(CPPopupListItem.overflowItemGroupDocument);

                items.add(checkSharedAccessItem);
            }

            if(actionCanBeInvoked(changeDataSourcesAction))
            {
                // Only added when the replace-data-source feature is on and the dashboard is
                // neither a sample nor archived.
                CPPopupListItem changeDataIdSourceItem = new CPPopupListItem(
                    getContextId(),
                    EMIcons.icons().getDataSourceListIcon(),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.replaceDataSource),
                    null,
                    new CancellableObjectBlock()
                    {
                        public boolean invoke(Object item)
                        {
                            actionInvoked(changeDataSourcesAction);
                            return true;
                        }
                    });
                changeDataIdSourceItem.withGroupInfo(CPPopupListItem.overflowItemGroupDocument);

                items.add(changeDataIdSourceItem);
            }

            CPPopupListItemSpacer spacer = new CPPopupListItemSpacer(getContextId());
            items.add(spacer);

            CPPopupListItem helpItem = new CPPopupListItem(
                getContextId(),
                EMIcons.icons().getHelpIcon(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.help),
                null,
                new CancellableObjectBlock()
                {
                    public boolean invoke(Object item)
                    {
                        // The help list opens from the same overflow button that showed this menu.
                        CPPopupManager.showList(
                            captures.button,
                            captures.button,
                            RVUtility.utility(getContextId()).getDashboardEditorHelpList(),
                            CPPopupPosition.AUTO,
                            new CPPopupHeader(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpDashboardEditor)),
                            -1,
                            -1,
                            -1,
                            -1, null, null);
                        return true;
                    }
                });
            helpItem.withGroupInfo(CPPopupListItem.overflowItemGroupDocument);

            items.add(helpItem);
        }
        else
        {
            if(actionCanBeInvoked(convertToTemplateAction))
            {
                CPPopupListItem convertToTemplateItem = new CPPopupListItem(
                    getContextId(),
                    EMIcons.icons().getDataSourceListIcon(),
                    "Convert to Template",
                    null,
                    new CancellableObjectBlock()
                    {
                        public boolean invoke(Object item)
                        {
                            actionInvoked(convertToTemplateAction);
                            return true;
                        }
                    });
                convertToTemplateItem.withGroupInfo(CPPopupListItem.overflowItemGroupDocument);

                items.add(convertToTemplateItem);
            }

            // Unlike the other items, this handler returns false after opening the interaction
            // options next to its cell.
            CPPopupListDrillItem interactionsItem = new CPPopupListDrillItem(
                    getContextId(),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.interactions),
                    EMIcons.icons().getInteractionIcon(),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.interactions),
                    null,
                    new CancellableObjectBlock()
                    {
                        public boolean invoke(Object item)
                        {
                            showInteractionOptions((CPPopupListViewCellBase)item);
                            return false;
                        }
                    });
            interactionsItem.withGroupInfo(CPPopupListItem.overflowItemGroupDocument);

            items.add(interactionsItem);

            CPPopupListItem helpItem = new CPPopupListItem(
                getContextId(),
                EMIcons.icons().getHelpIcon(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.help),
                null,
                new CancellableObjectBlock()
                {
                    public boolean invoke(Object item)
                    {
                        RVUtility.utility(getContextId()).openHelpUrl(RVHelpConstants.dashboardOverview);
                        return true;
                    }
                });
            helpItem.withGroupInfo(CPPopupListItem.overflowItemGroupDocument);

            items.add(helpItem);
        }

        return items;
    }

    /**
     * The move is carried out by the delegate under moveDashboardToCatalogAction; this header only
     * forwards the request with no argument.
     */
    private void moveDashboardToDataCatalog()
    {
        getDelegate().headerActionInvoked(moveDashboardToCatalogAction, null);
    }

    /**
     * For non-sample dashboards, puts a move-to-data-catalog item ahead of the base save actions
     * and adds, after them, a favorite toggle, the file manager's document items and spacers
     * around the group. Sample dashboards only get the base actions.
     */
    @Override
    protected void addSaveActions(CPIconButton button, ArrayList actions)
    {
        boolean isSample = getEMDashboard().isSample();

        if(!isSample)
        {
            String orgId = EMUserFile.resolveOrgId(getContextId());

            // Moving requires an organization id for the user, edit rights, a dashboard not
            // already under the organization repository, and a dashboard that is not an AI
            // dashboard.
            if(orgId != null && EMUserFileManager.canEdit(getEMDashboard()) &&
                !getEMDashboard().getIsUnderOrgRepo() && !getEMDashboard().isAIDashboard())
            {
                CPPopupListItem moveToDataCatalogItem = new CPPopupListItem(getContextId(),
                    EMIcons.icons().getDataCatalogIcon(),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.moveToDataCatalog),
                    null,
                    new CancellableObjectBlock()
                    {
                        public boolean invoke(Object item)
                        {
                            moveDashboardToDataCatalog();
                            return true;
                        }
                    });

                moveToDataCatalogItem.withGroupInfo(CPPopupListItem.overflowItemGroupDocument);
                actions.add(moveToDataCatalogItem);
            }
        }

        super.addSaveActions(button, actions);

        if(!isSample)
        {
            actions.add(new CPPopupListItemSpacer(getContextId()));

            EMUserFileManager.getUserFile(getContextId());

            RPTeamUserState state = RPTeamUserState.resolveUserState(getContextId());

            // The label and action depend on the favorite state at the moment the menu is built: a
            // favorite gets a remove item, anything else an add item.
            if(state.isFavoriteDashboard(getDashboard().getIdentifier()))
            {
                CPPopupListItem removeStarItem = new CPPopupListItem(getContextId(),
                    EMIcons.icons().getRemoveStarIcon(),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.removeFavorite),
                    null,
                    new CancellableObjectBlock()
                    {
                        public boolean invoke(Object item)
                        {
                            RPTeamUserState.resolveUserState(getContextId()).removeFavoriteDashboard(getDashboard().getIdentifier());
                            return true;
                        }
                    });
                removeStarItem.withGroupInfo(CPPopupListItem.overflowItemGroupDocument);

                actions.add(removeStarItem);
            }
            else
            {
                CPPopupListItem addStarItem = new CPPopupListItem(
                    getContextId(),
                    EMIcons.icons().getStarIcon(),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.addFavorite),
                    null,
                    new CancellableObjectBlock()
                    {
                        public boolean invoke(Object item)
                        {
                            // Only adding a favorite records an analytics event; removing does
                            // not.
                            EMGoogleAnalyticsUtility.registerEvent(getContextId(), EMGoogleAnalyticsConstants.categoryRevealDashboard, EMGoogleAnalyticsConstants.actionFavorited);
                            RPTeamUserState.resolveUserState(getContextId()).addFavoriteDashboard(getDashboard().getIdentifier());
                            return true;
                        }
                    });
                addStarItem.withGroupInfo(CPPopupListItem.overflowItemGroupDocument);

                actions.add(addStarItem);
            }

            // The file manager's own document items are appended after the favorite item; the
            // final argument is false.
            RevealFileManager.manager(getContextId()).addDocumentOverflowItems(button,
                    getDashboard().getIdentifier(),
                    getEMDashboard().getWorkspaceIdFromPath(),
                    actions, false);

            actions.add(new CPPopupListItemSpacer(getContextId()));
        }
    }

    private void extendedDocumentItemSelected(ExecutionBlock block)
    {
        DashboardDocument em = getEMDashboard();

        EMWindowManager.isInOpenDocWindowForDoc(getContextId(), em.getIdentifier());

        if (block != null)
            block.invoke();
    }

    /**
     * Decides whether a document action may appear in the overflow menu. Checking shared access
     * needs the current user to be the dashboard's creator and at least one data source with
     * public link support. Template conversion needs a non-sample, non-archived dashboard plus the
     * template feature or a dev server. Data-source replacement needs its feature, a non-sample
     * dashboard and no archiving. Any other action is allowed.
     */
    private boolean actionCanBeInvoked(String action)
    {
        DashboardDocument currentDashboard = (DashboardDocument)_dashboard;

        if(action.equals(DashboardHeaderView.checkSharedAccessAction))
        {
            // A dashboard with no recorded creator never offers shared-access checking.
            if(currentDashboard.getCreatedBy() != null &&
               EMUserFileManager.getUserFile(getContextId()).getIdentifier().equals(currentDashboard.getCreatedBy().getIdentifier()))
            {
                return DashboardDocument.containsDsWithPublicLinkSupport(_dashboard);
            }

            return false;
        }
        else if(CPStringUtility.areStringsEqual(action, convertToTemplateAction))
        {
            return !getEMDashboard().isSample() &&
                     (EMFeaturesUtility.isFeatureEnabled(getContextId(), EMFeaturesUtility.outOfBoxTemplateCreator) ||
                         EMApplicationInfo.appInfo(getContextId()).getIsDevServer()
                     ) &&
                     !EMArchiveUtility.isArchived(getContextId(), (DashboardDocument)_dashboard);
        }
        else if(CPStringUtility.areStringsEqual(action, changeDataSourcesAction))
        {
            return EMFeaturesUtility.revealReplaceDataSourceEnabled(getContextId()) &&
                    !getEMDashboard().isSample() &&
                    !EMArchiveUtility.isArchived(getContextId(), (DashboardDocument)_dashboard);
        }
        else
        {
            return true;
        }
    }

    /**
     * Shows the hover-tooltip and crosshair toggles to the right of the interactions cell. Each is
     * checked from the user's stored state, both allow multiple selection so they can be on
     * together, and each handler raises its action and returns false.
     */
    private void showInteractionOptions(CPPopupListViewCellBase sourceCell)
    {
        ArrayList items = new ArrayList();

        CPPopupListItem tooltipItem = new CPPopupListItem(getContextId(), EMIcons.icons().getTooltipIcon(), 0,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.hoverTooltips),
                RPTeamUserState.resolveUserState(getContextId()).getShowTooltips(),
                EMLocalizationKeys.hoverTooltips,
                new CancellableObjectBlock()
                {
                    public boolean invoke(Object item)
                    {
                        actionInvoked(showTooltipsAction);
                        return false;
                    }
                }, true);

        tooltipItem.allowMultipleSelection = true;
        items.add(tooltipItem);

        CPPopupListItem crosshairsItem = new CPPopupListItem(getContextId(), EMIcons.icons().getCrosshairsIcon(), 0,
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.crosshairs),
            RPTeamUserState.resolveUserState(getContextId()).getShowCrosshairs(),
            EMLocalizationKeys.crosshairs,
            new CancellableObjectBlock()
            {
                public boolean invoke(Object item)
                {
                    actionInvoked(showCrosshairsAction);
                    return false;
                }
            }, true);

        crosshairsItem.allowMultipleSelection = true;
        items.add(crosshairsItem);

        CPPopupManager.showList(sourceCell, sourceCell, items, CPPopupPosition.RIGHT,
                null, null);
    }

    @Override
    protected void isEditingChanged()
    {
        // Edit mode hides the back button, the read-only description, the view-mode certification
        // button and the AI header, and shows the description text box and the edit-mode
        // certification button.
        super.isEditingChanged();

        _backButton.setIsHidden(getIsEditing() || !shouldBackButtonBeVisible());
        _descriptionTextBox.setIsHidden(!getIsEditing());
        // Visibility here is judged from the document's description text, not from the text box
        // content.
        _descriptionView.setIsHidden(getIsEditing() || 
            CPStringUtility.isBlank(getEMDashboard().getDescriptionText()));

        updateCertificationButtonVisibility();
        updateAIHeaderVisibility();
    }

    /**
     * The back button shows unless the dashboard has an identifier and is open in its own document
     * window; with no dashboard or no identifier it shows.
     */
    private boolean shouldBackButtonBeVisible()
    {
        String identifier = (getDashboard() == null) ? null : getDashboard().getIdentifier();

        return !(identifier != null && EMWindowManager.isInOpenDocWindowForDoc(getContextId(), identifier));
    }

    @Override
    protected void dashboardChanged()
    {
        // A new dashboard needs fresh certification icons and a fresh AI header visibility check.
        super.dashboardChanged();
        updateCertification();
        updateAIHeaderVisibility();
    }

    /**
     * The AI header shows only with a save-as block, a DashboardDocument marked as AI, and edit
     * mode off; the instanceof test keeps other dashboard types from failing the cast.
     */
    private void updateAIHeaderVisibility()
    {
        boolean isAI = (_dashboard instanceof DashboardDocument) &&
                       ((DashboardDocument)_dashboard).isAIDashboard();

        _aiHeaderView.setIsHidden(_saveAsBlock == null || !isAI || getIsEditing());
    }

    /**
     * Both certification buttons draw the same certification key, AI status text and status date,
     * so they always show the same icon.
     */
    public void updateCertification()
    {
        String certificationKey = getEMDashboard().getCertification();
        String aiStatus = getEMDashboard().resolveAIStatusText();
        CPDateTime aiStatusDate = getEMDashboard().getAIStatusModifiedDate();

        RVCertificationAppHelper.setCertificationIcon(_certificationViewButton, certificationKey, aiStatus, aiStatusDate);

        if(_certificationEditButton != null)
        {
            RVCertificationAppHelper.setCertificationIcon(_certificationEditButton, certificationKey, aiStatus, aiStatusDate);
        }
    }

    /**
     * Returns the height the subtitle area takes; when applyLayout is false nothing is placed and
     * only the height is computed. The text box, when shown, takes the whole given height below a
     * padding3 gap. The read-only view is inset on both sides, its text height is capped, and
     * fixed top and bottom padding are added. At a scale where densify returns its argument and
     * padding3 is 3, a description measuring 40 is capped to 15, grows to 18 and the method
     * returns 8 + 18 + 6 = 32.
     */
    @Override
    protected int layoutSubtitle(int x, int y, int width, int rightX, int height, boolean applyLayout)
    {
        // The text box is tested first because edit mode can leave both widgets set to visible
        // only briefly; the text box wins.
        if(!_descriptionTextBox.getIsHidden())
        {
            int padding3 = getCurrentTheme().getPadding3();

            int textBoxHeight = height;

            if(applyLayout)
            {
                measureView(_descriptionTextBox, x, y + padding3, width, textBoxHeight);
            }

            return textBoxHeight + padding3;
        }
        else  if(!_descriptionView.getIsHidden())
        {
            int topPadding = NativeUIUtility.utility().densify(8);
            int bottomPadding = NativeUIUtility.utility().densify(6);

            x += getCurrentTheme().getPadding5();
            rightX -= getCurrentTheme().getDisplayAreaPadding();

            y += topPadding;

            int textWidth = rightX - x;

            _descriptionView.calculateSizeToFit(textWidth);

            // The cap limits the read-only description to a short strip however long the text is.
            int descriptionHeight = Math.min(_descriptionView.getCalculatedHeight(),
                    NativeUIUtility.utility().densify(15));

            descriptionHeight += getCurrentTheme().getPadding3();

            if(applyLayout)
            {
                measureView(_descriptionView, x, y, textWidth, descriptionHeight);
            }

            return topPadding + descriptionHeight + bottomPadding;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Returns the x where the next area may start: past the back button when it shows, unchanged
     * otherwise.
     */
    @Override
    protected int layoutLeftArea(int x, int y, int height, boolean applyLayout)
    {
        if(!_backButton.getIsHidden())
        {
            int existingButtonSize = ThemeManager.theme(getContextId()).getSmallHitSize();

            if(applyLayout)
            {
                // Centered on the toolbar height rather than the given height. For example, a
                // toolbar of 48 and a hit size of 32 give an offset of 8.
                int existingButtonY = (_toolbarHeight - existingButtonSize) / 2;
                measureView(_backButton, x, y + existingButtonY, existingButtonSize, existingButtonSize);
            }

            return x + existingButtonSize;
        }
        else
        {
            return x;
        }
    }

    /**
     * Places the view-mode certification button and then the AI header to the right of the base
     * title items, returning the x after them.
     */
    @Override
    protected int layoutTitleRightArea(int x, int y, int height, boolean applyLayout, int xFarRight)
    {
        x = super.layoutTitleRightArea(x, y, height, applyLayout, xFarRight);

        if(!_certificationViewButton.getIsHidden())
        {
            int buttonSize = ThemeManager.theme(getContextId()).getSmallHitSize();

            int extraButtonY = (_toolbarHeight - buttonSize) / 2;

            // Reducing the far-right limit by the button size leaves room for it when the AI
            // header is sized against that limit.
            xFarRight -= buttonSize;

            if(applyLayout)
            {
                measureView(_certificationViewButton, x, y + extraButtonY, buttonSize, buttonSize);
            }

            x += buttonSize;
        }

        if(!_aiHeaderView.getIsHidden())
        {
            // The no-argument sizing supplies the height used for vertical centering.
            _aiHeaderView.calculateSizeToFit();

            int aiWidth = _aiHeaderView.getCalculatedWidth();
            int aiHeight = _aiHeaderView.getCalculatedHeight();

            x += getCurrentTheme().getPadding5();

            if(applyLayout)
            {
                // Only the applying pass sizes the AI header against the far-right limit; the
                // measuring pass below reserves just its minimum width.
                int aiButtonWidth = _aiHeaderView.calculateSizeToFit(xFarRight);

                measureView(_aiHeaderView, x, y + (_toolbarHeight - aiHeight) / 2, aiButtonWidth, aiHeight, 1.0);

                x += aiButtonWidth;
            }
            else
            {
                x += _aiHeaderView.getMinimumWidth();
            }
        }

        return x;
    }

    @Override
    public void applyTheme(DashboardTheme theme)
    {
        // Back and certification buttons follow the theme's foreground color; the edit-mode button
        // is skipped when it was never created.
        super.applyTheme(theme);

        _backButton.setColor(ColorUtility.convertToNative(theme.getForegroundColor()));
        _certificationViewButton.setColor(ColorUtility.convertToNative(theme.getForegroundColor()));
        if(_certificationEditButton != null)
        {
            _certificationEditButton.setColor(ColorUtility.convertToNative(theme.getForegroundColor()));
        }
    }

    /**
     * With the feature available, only one certification button is visible: the view button
     * outside edit mode, the edit button while editing. Without the feature neither shows.
     */
    private void updateCertificationButtonVisibility()
    {
        _certificationViewButton.setIsHidden(getIsEditing() || !RVCertificationAppHelper.isCertificationFeatureAvailable(getContextId()));

        if(_certificationEditButton != null)
        {
            _certificationEditButton.setIsHidden(!getIsEditing() || !RVCertificationAppHelper.isCertificationFeatureAvailable(getContextId()));
        }
    }

    @Override
    public void setCanEdit(boolean canEdit)
    {
        super.setCanEdit(canEdit);

        // The view-mode button only becomes a working drop-down for users who can edit and when
        // the feature is available; otherwise its arrow is hidden and it is disabled again.
        if(canEdit && RVCertificationAppHelper.isCertificationFeatureAvailable(getContextId()))
        {
            _certificationViewButton.showDropDownButton();
            _certificationViewButton.enable();
        }
        else
        {
            _certificationViewButton.hideDropDownButton();
            _certificationViewButton.disable();
        }
    }

    /**
     * Reports the description as editable for every dashboard.
     */
    @Override
    protected boolean isEditableDescription()
    {
        return true;
    }

    private CPIconButton _backButton;
    private CPIconButton _certificationViewButton;
    /**
     * Null when the certification feature was unavailable during loadSubviews.
     */
    private CPIconButton _certificationEditButton;
    private CPGridViewItemTextBoxCell _descriptionTextBox;
    private DashboardDescriptionView _descriptionView;
    /**
     * Run by the back action; may be null.
     */
    private ExecutionBlock _backBlock;
    /**
     * Save handler for the AI header; when null the AI header never shows.
     */
    private ExecutionBlock _saveAsBlock;
    private DashboardAIHeaderView _aiHeaderView;

    /**
     * Action names compared in actionInvoked and actionCanBeInvoked; backAction is the only one
     * handled in this class without going to the base class.
     */
    private static String backAction = "back";
    public static String certificationAction = "certification";
    public static String showTooltipsAction = "showTooltips";
    public static String showCrosshairsAction = "showCrosshairs";
    public static String changeDataSourcesAction = "changeDataSources";
    public static String checkSharedAccessAction = "checkSharedAccess";
    public static String convertToTemplateAction = "convertToTemplate";
    public static String moveDashboardToCatalogAction = "moveDashboardToCatalogAction";
}
