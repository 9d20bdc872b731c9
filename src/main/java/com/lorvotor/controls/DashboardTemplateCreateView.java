/*
 * Creates a dashboard from a template. First, pickParametersForTemplate decides where the copy
 * goes: it uses the given target, or falls back to the user's first file or a location picker when
 * none is given, and then shows DashboardSetParametersView. The popup's result goes to
 * templateParametersSelected. That method shows a progress screen and, when needed, first creates
 * a section or folder or resolves a default section. Then addDashboard clones the template
 * document, applies the chosen name and description, and saves it. An ignore flag is shared with
 * the popup close listener so no closed event is logged once parameters were chosen.
 */
package com.lorvotor.controls;

public class DashboardTemplateCreateView extends EMPreviewTemplateCreateView
{

    // region Construction

    public DashboardTemplateCreateView(String inContextId, EMTemplateInsertInfo insertInfo,
                                              EMTemplateViewInfo templateInfo, ObjectBlock closeBlock,
                                              CloudErrorBlock errorBlock)
    {
        super(inContextId, insertInfo, templateInfo, closeBlock, errorBlock);
    }

    @Override
    protected EMTemplateDetailsView createDetailsView(EMTemplateViewInfo info)
    {
        // Wraps the details view's bool callback so that each change is passed on to
        // detailsChanged.
        return new DashboardTemplateDetailsView(getContextId(), info, new ExecutionBoolBlock()
        {
            @Override
            public void invoke(boolean obj)
            {
                detailsChanged(obj);
            }
        });
    }

    @Override
    protected boolean isTemplateDocType(String docType)
    {
        // Only the dashboard file doc type counts as a template doc type here.
        return CPStringUtility.areStringsEqual(DocumentLink.documentTypeDashboardFile, docType);
    }

    @Override
    protected void pickParametersForTemplate(EMTemplateInsertInfo insertInfo)
    {
        // With no target, one is chosen and this method is called again with it, so the code after
        // this block only runs with a non-null insert info.
        if (insertInfo == null)
        {
            EMUserFile userFile = EMUserFileManager.getUserFile(getContextId());

            if (userFile != null && userFile.getRevealFileIds().size() > 0)
            {
                // getRevealFileIds yields untyped elements, so the first id is cast to String and
                // then used as both the list id and the board id of the new insert info.
                String fileId = (String)userFile.getRevealFileIds().get(0);

                pickParametersForTemplate(new DashboardTemplateInsertInfo(
                                                  fileId,
                                                  DocumentLink.documentTypeDashboardFile,
                                                  fileId));

                return;
            }

            // No user file available, so let the user pick a location.

            RevealFileManager.manager(getContextId()).selectDashboardLocation(EMIcons.icons().getTemplatesIcon(), null, new DoubleStringBlock()
            {
                @Override
                public void invoke(String listId, String docId)
                {
                    // The picked list id and doc id become a board-typed insert info, and the
                    // re-entry then skips this null branch.
                    pickParametersForTemplate(new DashboardTemplateInsertInfo(
                                                      listId,
                                                      DocumentLink.documentTypeRevealBoard,
                                                      docId));
                }
            });

            return;
        }

        String teamId = insertInfo.resolveTeamId(getContextId());

        // If the team id resolves to an org doc type and the user is not an org admin, the target
        // is redirected to the user's first file. If the user has no file, the given target is
        // kept.
        if (!CPStringUtility.isNullOrEmpty(teamId) && DocumentLink.isOrg(EMManager.docTypeForDocId(getContextId(), teamId)) && !EMUserFile.isOrgAdmin(getContextId()))
        {
            EMUserFile userFile = EMUserFileManager.getUserFile(getContextId());

            if (userFile != null && userFile.getRevealFileIds().size() > 0)
            {
                String fileId = (String)userFile.getRevealFileIds().get(0);

                insertInfo = new DashboardTemplateInsertInfo(
                                      fileId,
                                      DocumentLink.documentTypeDashboardFile,
                                      fileId);
            }
        }

        // The cast requires a DashboardTemplateInsertInfo, and the popup's result object is cast
        // the same way before templateParametersSelected receives it. show returns the popup id
        // that is watched below.
        String popupId = (new DashboardSetParametersView(getContextId(),
                _templateInfo.getTemplateId(),
                (DashboardTemplateInsertInfo) insertInfo,
                new ObjectBlock()
                {
                    @Override
                    public void invoke(Object obj)
                    {
                        templateParametersSelected((DashboardTemplateInsertInfo) obj);
                    }
                })).show(_templateInfo.getTemplateDocType());

        // When the popup closes, a closed event is logged for this template unless the ignore flag
        // is set, which templateParametersSelected does before any other work.
        CPPopupManager.manager(getContextId()).subscribeToBeNotifiedWhenPopupCloses(popupId, new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                if (!getIgnoreAnalyticsCloseEvent())
                {
                    EMGoogleAnalyticsUtility.registerEvent(
                            getContextId(),
                            EMGoogleAnalyticsConstants.categoryTemplates,
                            EMGoogleAnalyticsConstants.actionClosed,
                            EMGoogleAnalyticsConstants.labelCreateTemplate,
                            -1,
                            EMTemplateManager.manager(getContextId()).resolveAnalyticsValueForTemplate(_templateInfo.getTemplateId()));
                }
            }
        });
    }

    // endregion

    // region Private Data and Methods

    void templateParametersSelected(final DashboardTemplateInsertInfo insertInfo)
    {
        // Holder through which every async callback below reads the insert info. The third branch
        // writes the resolved section into it before calling addDashboard.
        final class TemplateParametersSelectedState
        {
            public DashboardTemplateInsertInfo insertInfo;
        } // class TemplateParametersSelectedState

        final TemplateParametersSelectedState state = new TemplateParametersSelectedState();

        state.insertInfo = insertInfo;

        // Tells the close listener registered in pickParametersForTemplate to skip its analytics
        // event.
        setIgnoreAnalyticsCloseEvent(true);

        CPPopupManager.showFullScreenProgress(EMUtility.rootView(getContextId()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.applyingTemplate), null);

        // The board id is the insert list id. If a board has the no-section key as its doc id, a
        // default section is first created and added to it, and the new section id becomes the
        // save target.
        if (!CPStringUtility.isNullOrEmpty(state.insertInfo.getInsertBoardId()) &&
                CPStringUtility.areStringsEqual(state.insertInfo.getInsertDocId(), EMBoardProvider.noSectionKey))
        {
            RevealBoardSectionManager sectionManager = RevealBoardSectionManager.manager(getContextId());

            sectionManager.createDefaultSection();

            sectionManager.addSectionToBoard(null, state.insertInfo.getInsertBoardId(), new StringBlock()
            {
                @Override
                public void invoke(String sectionId)
                {
                    addDashboard(state.insertInfo, sectionId);
                }
            }, new CloudErrorBlock()
            {
                @Override
                public void invoke(CloudError error)
                {
                    // Every failure branch in this method reports through
                    // templateCreatedUpdatedError.
                    templateCreatedUpdatedError(error);
                }
            });
        }
        else if (CPStringUtility.isNullOrEmpty(state.insertInfo.getInsertBoardId()) && !RVNavigationConstants.isFolder(state.insertInfo.getInsertDocId()))
        {
            RevealFileManager.manager(getContextId()).addRevealFolder(EMLinkedDocumentManager.getDefaultSectionName(), state.insertInfo.getInsertDocId(), new StringBlock()
            {
                @Override
                public void invoke(String sectionId)
                {
                    addDashboard(state.insertInfo, sectionId);
                }
            }, new CloudErrorBlock()
            {
                @Override
                public void invoke(CloudError error)
                {
                    templateCreatedUpdatedError(error);
                }
            });
        }
        else if (CPStringUtility.isNullOrEmpty(state.insertInfo.getInsertSectionId()))
        {
            EMManager.managerForDocType(getContextId(), state.insertInfo.getInsertListDocType()).resolveDefaultSectionIdForList(
                    state.insertInfo.getInsertListId(), true,
                    new StringBlock()
                    {
                        @Override
                        public void invoke(String value)
                        {
                            state.insertInfo.setInsertDocId(value);

                            addDashboard(state.insertInfo, state.insertInfo.getInsertDocId());
                        }
                    }, new CloudErrorBlock()
                    {
                        @Override
                        public void invoke(CloudError error)
                        {
                            templateCreatedUpdatedError(error);
                        }
                    });
        }
        else
        {
            // Otherwise the dashboard is saved straight to the existing insert doc id.
            addDashboard(state.insertInfo, state.insertInfo.getInsertDocId());
        }
    }

    void addDashboard(DashboardTemplateInsertInfo insertInfo, String insertDocId)
    {
        // When both the template and a user file exist, the template id is recorded as recent
        // under the recents key for its template doc type.
        EMTemplate template = (EMTemplate) EMTemplateManager.manager(getContextId()).getDocumentOrInfo(getTemplateId());

        if (template != null && EMUserFileManager.getUserFile(getContextId()) != null)
        {
            EMUserFileManager.getUserFile(getContextId()).getUserState().addRecentDocId(EMTemplateManager.manager(getContextId()).getRecentsKey(template.getTemplateDocType()), getTemplateId());
        }

        // The template document is resolved through getManager by this view's doc id. The title
        // and description are then set on its clone, which is what gets saved.
        DashboardDocument doc = (DashboardDocument)getManager().resolveDocumentById(getDocId());

        doc = (DashboardDocument) doc.clone();

        // name and description were filled in by DashboardSetParametersView.collectParameters.
        doc.setTitle(insertInfo.name);
        doc.setDescriptionText(insertInfo.description);

        // Saves into insertDocId. On success the returned object is cast to String for
        // templateUsedSuccess; on failure templateCreatedUpdatedError is called with no error
        // object.
        DashboardManager.manager(getContextId()).saveDashboard(this, null, doc, insertDocId, new ObjectBlock()
        {
            @Override
            public void invoke(Object obj)
            {
                templateUsedSuccess((String)obj);
            }
        }, new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                templateCreatedUpdatedError(null);
            }
        }, null);
    }

    // endregion

    // region Overrides

    @Override
    protected EMLinkedDocumentManager getManager()
    {
        // Supplies the manager that addDashboard uses to resolve the template document.
        return RevealFileManager.manager(getContextId());
    }

    // endregion

}
