package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Creates a template from a task group and previews it in a section-grouped task table. As an
 * EMTaskGroupDelegate it receives taskGroupReceived after loadTemplateDocument registers for
 * notifications on _taskGroupId.
 */
public class SPEvoTaskTemplateCreateView extends EMTemplateCreateProviderView implements EMTaskGroupDelegate
{

    // 
    // Private Properties
    // 
    SPEvoTasksTableViewType _taskView;
    ArrayList _visCols;
    String _taskGroupId;
    String _insertId;
    String _taskGroupRefRegId;
    String _tgGenericRegId;
    SPEvoApplyTaskTemplateHelper _helper;
    CPJSONObject _extraParams;
    boolean _newTemplateLoaded;
    
    /**
     Creates the view with the visible columns for the preview table.
     */
    public SPEvoTaskTemplateCreateView(String contextId, ArrayList visCols, EMTemplateInsertInfo insertInfo, EMTemplateViewInfo viewInfo, ObjectBlock docLoadedCallBack, CloudErrorBlock errorBlock)
    {
        super(contextId, insertInfo, viewInfo, docLoadedCallBack, errorBlock);
        
        _visCols = visCols;
        
        // The loading state stays up until taskGroupReceived takes a group reference and calls
        // hideLoadingState.
        if (_taskGroupRefRegId == null)
        {
            showLoadingState();
            
        }  // end if
        
    }
    /**
     Returns a task view.
     */
    protected EMLinkedDocumentProviderViewTypeBase createTemplateProviderView()
    {
        // The view is kept in _taskView because updateUINeeded, toggleEditMode and
        // taskGroupReceived all use it, so this must run before any of them.
        _taskView = new SPEvoTasksTableViewType();
        return _taskView;
    }
    /**
     Updates the task view.
     */
    protected void updateUINeeded()
    {
        // update
        _taskView.updateUI();
        
        // check to see if we need to set the columns
        if (getIsNewTemplate() && !_newTemplateLoaded)
        {
            // check if we need to set
            if (_visCols != null && _visCols.size() > 0)
            {
                // set
                _newTemplateLoaded = true;
                
                // set default columns
                EMLinkedDocumentProvider provider = _taskView.getProvider();
                // Columns are applied only once per view, and only when _visCols is non-empty.
                // With null or empty columns the flag stays false, the check repeats on every
                // update and the provider keeps its own columns.
                // The provider's single view state keeps them, so the preview opens with the
                // caller's column set.
                provider.setVisibleColumns(_visCols);
                
            }

        }  // end if
        
    }
    /**
     The task section id used for templates.
     */
    private String getTemplateSectionId()
    {
        // Returns the id of the first child section of the template group. It returns null when
        // the group does not resolve or has no children.
        EMTaskGroup group = EMTaskGroupManager.manager(getContextId()).resolveTaskGroup(_taskGroupId);
        if (group != null)
        {
           EMTaskGroup g = group;
            // because this is a template, we need to select the first section if present
            if (g.getTaskGroupIds().size() > 0)
            {
                return (String)g.getTaskGroupIds().get(0);
        
            }
        
        }  // end if
        
        return null;
    }
    /**
     Generates a tasks provider.
     */
    protected EMLinkedDocumentProvider createProvider()
    {
        // A template preview supports only grouping by section. Kanban, timeline, calendar, the
        // other groupings, list, team and workspace information and the completed column are all
        // turned off.
        SPEvoTasksSupportedViewInfo info = new SPEvoTasksSupportedViewInfo();
        info.supportsViewTypeKanban = false;
        info.supportsViewTypeTimeline = false;
        info.supportsViewTypeCalendar = false;
        info.supportsGroupByDropDown = false;
        info.supportsGroupByMember = false;
        info.supportsGroupByAssignee = false;
        info.supportsGroupBySection = true;
        info.supportsGroupByNone = false;
        info.supportsGroupByRating = false;
        info.supportsGroupByDates = false;

        // information
        info.supportsShowingListInformation = false;
        info.supportsShowingTeamInformation = false;
        info.supportsShowingWorkspaceInformation = false;
        
        // info
        info.supportsCompletedColumn = false;
        
        // template
        info.isTemplate = true;
        info.templateInfoKey = getTemplateInfoKey();
        info.templateListId = _taskGroupId;
        
        // grouping for template
        String secId = getTemplateSectionId();
        
        // With no section, templateSectionId and predefinedGroupByIds stay unset, so the preview
        // has no predefined section group.
        if (secId != null)
        {
            // set
            info.templateSectionId = secId;
        
            // group by section
            ArrayList predefPtrs = new ArrayList();
            predefPtrs.add(secId);
            
            // set 
            info.predefinedGroupByIds = predefPtrs;
            
        }  // end if
        
        // The provider is keyed on _taskGroupId, which loadTemplateDocument resolves from the
        // template id.
        SPEvoTasksProvider p = new SPEvoTasksProvider(getContextId(), null, DocumentLink.documentTypeTaskGroup, _taskGroupId, info);
        return p;
    }
    // 
    // Overrides
    // 
    protected void templateUsedSuccess(String templateId)
    {
        // check if we have an insert location
        if (_insertId != null)
        {
            // _insertId is set by useTemplateWithParams. Navigation to the inserted document
            // happens before the base handling, and only when an insert target was chosen.
            EMTaskGroupManager.manager(getContextId()).navigate(_insertId, null);
        
        }  // end if
        
        // call base
        super.templateUsedSuccess(templateId);
    }
    /**
     Loads the template.
     */
    protected void loadTemplateDocument()
    {
        // Drops any earlier registration first, because _tgGenericRegId is overwritten just below
        // and the old id would otherwise never be released.
        unregisterListener();
        
        // basic setup
        _taskGroupId = EMTemplateManager.manager(getContextId()).resolveDocumentForTemplateId(getTemplateId());
        
        // generate generic reg
        _tgGenericRegId = EMTaskGroupManager.manager(getContextId()).registerForNotifications(_taskGroupId, this);
    }
    /**
     Overrides
     */
    public void toggleEditMode(final boolean editMode)
    {
        // base
        super.toggleEditMode(editMode);
        
        // refresh
        _taskView.refresh(false);
    }
    //
    // Template View
    //
    protected EMTemplateDetailsView createDetailsView(final EMTemplateViewInfo viewInfo)
    {
    	// Edits in the details view are forwarded to detailsChanged with their save state.
    	SPEvoTaskTemplateDetailsView detailsView = new SPEvoTaskTemplateDetailsView(getContextId(), viewInfo, new ExecutionBoolBlock()
		{
		
		public void invoke(boolean saveState)
		{
		
		        // delegate
		        detailsChanged(saveState);
		
		}
	});

        return detailsView;
    }
    /**
     * There are four paths, depending on whether the template has a date offset and whether
     * insertInfo was given. Without insertInfo the user picks a section in the group's parent
     * workspace, and an alert is shown if that workspace document is not loaded. Offset templates
     * also go through the parameters view to collect a date. The group must resolve, and its
     * parameters must be SPEvoTaskGroupTemplateParameters.
     */
    protected void pickParametersForTemplate(final EMTemplateInsertInfo insertInfo)
    {
        // resolve the task group
        EMTaskGroup group = EMTaskGroupManager.manager(getContextId()).resolveTaskGroup(_taskGroupId);
        final SPEvoTaskGroupTemplateParameters groupParameters = (SPEvoTaskGroupTemplateParameters)group.getTemplateParameters();
        // Only templates with an offset need a date from the user.
        if (groupParameters.getHasOffset())
        {
            if (insertInfo == null)
            {
                String listId = group.getParentWorkspaceIdFromPath();
                
                // check if this document is present
                if (EMManager.getDocumentByIdWithSuffix(getContextId(), listId) != null)
                {
                    EMTaskPath path = new EMTaskPath(group.getParentWorkspaceIdFromPath(), null, null, null);
                    EMTaskGroupManager.manager(getContextId()).selectSection(null, path, new ObjectBlock()
					{
					
					public void invoke(Object obj)
					{
					
					        EMTaskPath path = (EMTaskPath)obj;
					
					        // show
					        showTemplateParametersView(new SPEvoTaskTemplateInsertInfo(path.workspaceId, path.listId, path.getSectionId()), groupParameters);
					
					}
					});
                }
                else
                {
                    // Nothing is inserted on this path. The user only sees the alert.
                    showMissingDocumentAlert(listId, group);
                    
                }  // end if
            }
            else
            {
                // show
                showTemplateParametersView(insertInfo, groupParameters);
            
            }  // end if
        }
        else
        {
            if (insertInfo == null)
            {
                String listId = group.getParentWorkspaceIdFromPath();
            
                // check if this document is present
                if (EMManager.getDocumentByIdWithSuffix(getContextId(), listId) != null)
                {
                    EMTaskPath path = new EMTaskPath(listId, null, null, null);
                    EMTaskGroupManager.manager(getContextId()).selectSection(null, path, new ObjectBlock()
					{
					
					public void invoke(Object obj)
					{
					
					        // use default
					        templateParametersSelected(new SPEvoTaskTemplateInsertInfo(((EMTaskPath)obj).workspaceId, ((EMTaskPath)obj).listId, ((EMTaskPath)obj).getSectionId()));
					
					}
					});
                }
                else
                {
                    // Nothing is inserted on this path. The user only sees the alert.
                    showMissingDocumentAlert(listId, group);
                   
                }  // end if
             
            }
            else
            {
                // use default
                templateParametersSelected((SPEvoTaskTemplateInsertInfo)insertInfo);
                
            }  // end if
            
        }  // end if
        
    }
    /**
     * The alert is shown only when a manager exists for the document id, otherwise nothing is
     * shown. When the document has no localized name, the generic workspace label is used.
     */
    void showMissingDocumentAlert(String docId, EMTaskGroup group)
    {
        // present an error
        EMLinkedDocumentManager manager = EMManager.managerByDocIdWithSuffix(getContextId(), docId);
        if (manager != null)
        {
            String name = manager.getLocalizedNameForDocument(null, docId);
            
            if (name == null)
            {
                // show a formal failure
                name = NativeEMLocalizeUtil.localize(EMLocalizationKeys.workspace);
                
            }  // end if
            
            // present the error
            CPPopupManager.alert(EMUtility.rootView(getContextId()), CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.missingDocument), name), 
            CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.missingWorkspaceForTaskTemplateMessage), group.getParentWorkspaceName(), name), 
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), 
            null, 
            null);
            
        }  // end if
        
    }
    /**
     * The template is expected to resolve. The insert info chosen in the parameters view, which
     * carries the date, comes back through the callback.
     */
    void showTemplateParametersView(EMTemplateInsertInfo insertInfo, final SPEvoTaskGroupTemplateParameters groupParameters)
    {
        EMTemplate template = EMTemplateManager.manager(getContextId()).resolveTemplate(getTemplateId());

        SPEvoTaskTemplateSetParametersView.show(getContextId(), template.getName(), (SPEvoTaskTemplateInsertInfo)insertInfo, groupParameters, new ObjectBlock()
		{
		
			public void invoke(Object obj)
			{
			
			        // dismiss parameters and use the template
			        templateParametersSelected((SPEvoTaskTemplateInsertInfo)obj);
			
			}
		});        
    }
    /**
     * When only a list is known, its default section is resolved asynchronously and used as the
     * insert target. Otherwise the doc id is passed as given, and it may be null.
     */
    void templateParametersSelected(final SPEvoTaskTemplateInsertInfo insertInfo)
    {
        // check if we need to resolve the section
        if (insertInfo.getInsertDocId() == null && insertInfo.getInsertListId() != null)
        {
            EMTaskGroupManager.manager(getContextId()).resolveDefaultSectionIdForGroup(insertInfo.getInsertListId(), true, new StringBlock()
			{
			
			        public void invoke(String value)
			        {
			            // delegate back
			            useTemplateWithParams(value, insertInfo);
			        }
			}, null);    
        
        }
        else
        {
            // delegate back
            useTemplateWithParams(insertInfo.getInsertDocId(), insertInfo);
            
        }  // end if
        
    }
    /**
     * _insertId is stored for the navigation in templateUsedSuccess. _extraParams is reset so that
     * a date from an earlier attempt is not reused for a template without an offset.
     */
    void useTemplateWithParams(String docId, SPEvoTaskTemplateInsertInfo info)
    {
        EMTaskGroup group = EMTaskGroupManager.manager(getContextId()).resolveTaskGroup(_taskGroupId);
        SPEvoTaskGroupTemplateParameters groupParameters = (SPEvoTaskGroupTemplateParameters)group.getTemplateParameters();
        _insertId = docId;
        _extraParams = null;
            
        // check for date
        if (groupParameters.getHasOffset())
        {
            // make object
            _extraParams = new CPJSONObject();
            _extraParams.setValueForKey("date", info.date);
            // The stored flag is the inverse of the parameter. For example, excludeWeekends true
            // is sent as includeWeekends false.
            _extraParams.setValueForKey("includeWeekends", !groupParameters.getExcludeWeekends());
            
        }  // end if
        
        // check if we are by schema
        if (EMApplicationInfo.appInfo(getContextId()).getSupportsSchemas())
        {
            // apply the template through the helper
            _helper = new SPEvoApplyTaskTemplateHelper(getContextId(), this, group.getWorkspaceIdFromPath(), _taskGroupId, _insertId, _extraParams, new ObjectBlock()
			{
			
				// With schemas, the helper's result object becomes the template parameters.
				// _helper is kept so unload can release it.
				public void invoke(Object obj)
				{
				
				        // use template
				        useTaskTemplate(obj);
				
				}
			}, new CloudErrorBlock()
			{
			
				public void invoke(CloudError obj)
				{
				
				        errorGatheringInfo(obj);
				
				}
			}, null);
            
        }
        else
        {
            // use template
            useTaskTemplate(_extraParams);
        
        }  // end if
     
    }
    /**
     * A null result means no extra parameters. Any other object must be a CPJSONObject.
     */
    void useTaskTemplate(Object obj)
    {
        if (obj == null)
        {
            useTemplate(_insertId, DocumentLink.documentTypeTaskGroup, null);
        }
        else
        {
            // use
            useTemplate(_insertId, DocumentLink.documentTypeTaskGroup, (CPJSONObject)obj);
        
        }  // end if
        
    }
    /**
     * The progress indicator is hidden before the error is shown. Dismissing the error closes the
     * popup.
     */
    private void errorGatheringInfo(CloudError error)
    {
        // hide
        ProgressHelper.hideProgress(this, true);
        
        // show error
        EMUtility.utility(getContextId()).showGenericError(this, new ExecutionBlock()
		{
		
		public void invoke()
		{
		
		        // close
		        closePopup();
		
		}
		}, error);
    }
    //
    // Memory Management
    //
    public void unload()
    {
        // base
        super.unload();
        
        // dispose
        if (_taskGroupRefRegId != null)
        {
            // Releases the reference taken in taskGroupReceived. Clearing the id afterwards
            // prevents a second removal.
            EMTaskGroupManager.manager(getContextId()).removeReference(_taskGroupRefRegId, _taskGroupId);
        	_taskGroupRefRegId = null;
        
        }  // end if
        
        // remove listener
        unregisterListener();
        
        // check helper
        if (_helper != null)
        {
            // unload
            _helper.unload();
        
        }  // end if
     
    }
    /**
     * Clearing the id makes repeated calls, from loadTemplateDocument and from unload, do nothing
     * after the first.
     */
    void unregisterListener()
    {
        // remove listener
        if (_tgGenericRegId != null)
        {
            EMTaskGroupManager.manager(getContextId()).unregisterNotifications(_tgGenericRegId, _taskGroupId);
        	_tgGenericRegId = null;
        
        }  // end if
     
    }
    //
    // EMTaskGroupDelegate
    //
    public void taskGroupReceived(EMTaskGroup group)
    {

        // set
        if (_taskGroupRefRegId == null)
        {
            // set reference
            _taskGroupRefRegId = CPStringUtility.generateUniquieID();
            // A reference is taken only on the first group received. Later notifications only call
            // templateDocumentLoaded again.
            EMTaskGroupManager.manager(getContextId()).addRef(_taskGroupRefRegId, group, false);
            
            // set
            _taskView.setPerformNextRefreshImmediately(true);
            // The immediate refresh flag is set before the provider key, so the switch to this
            // provider renders at once.
            _taskView.setProviderKey(getProviderKey());   
            
            // hide
            hideLoadingState();
        
        }  // end if
        
        // delegate
        templateDocumentLoaded(_taskGroupId);
        
    }

}
