package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Adds date and scheduling cells to the template details. They are shown only in edit mode and
 * only once a loaded schema has a start/due date field.
 */
public class SPEvoTaskTemplateDetailsView extends EMTemplateDetailsView {
  EMTemplate _template;

  SPEvoTaskTemplateDateSectionHeader _headerCell;

  CPGridViewItemSwitchCell _weekendCell;

  CPGridViewItemSectionHeaderCell _scheduleHeader;

  CPGridViewItemDropDownCell _scheduleTypeCell;

  /** @constructor
    @param templateViewInfo EMTemplateViewInfo* */
  public SPEvoTaskTemplateDetailsView(String contextId, EMTemplateViewInfo templateViewInfo, ExecutionBoolBlock reloadTemplate) {
    super(contextId, templateViewInfo, reloadTemplate);
    
    // create a header for the date sections
    _headerCell = new SPEvoTaskTemplateDateSectionHeader(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.templateDateHelpTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.templateDateHelpTooltip), getSizingGuide(), "headerCell");
    // All four date cells start hidden. Only checkDateViewState reveals them.
    _headerCell.setIsHidden(true);
    getContentContainer().addView(_headerCell);
    
    // create the weekend settings cell
    _weekendCell = new CPGridViewItemSwitchCell(getContextId(), getSizingGuide(), "weekendCell");
    _weekendCell.addToggleHandler(new ExecutionBoolBlock() {
      @Override
      public void invoke(boolean obj) {
        // perform the update on the task group, etc
        SPEvoTaskTemplateDetailsView.this.weekendUpdated(obj);
      }
    });
    _weekendCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.templateIncludeWeekends));
    _weekendCell.setIsHidden(true);
    getContentContainer().addView(_weekendCell);
    
    // create the scheduling section & section header
    _scheduleHeader = new CPGridViewItemSectionHeaderCell(getContextId(), getSizingGuide(), "headerCell");
    _scheduleHeader.setIgnoreDisabledOpacity(false);
    _scheduleHeader.setOverrideFontSize(getCurrentTheme().getFontSizeSecondary());
    _scheduleHeader.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.scheduleType).toUpperCase());
    _scheduleHeader.setIsHidden(true);
    getContentContainer().addView(_scheduleHeader);
    
    // create the schedule type cell
    _scheduleTypeCell = new CPGridViewItemDropDownCell(getContextId(), getSizingGuide(), "scheduleType");
    _scheduleTypeCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.startDate));
    _scheduleTypeCell.setButtonIcon(EMIcons.icons().getEditIcon());
    _scheduleTypeCell.setCornerRadius(0.0);
    _scheduleTypeCell.getRightButton().hideDropDownButton();
    _scheduleTypeCell.addClickHandler(new PointExecutionBlock() {
      @Override
      public void invoke(int obj, int obj1) {
        SPEvoTaskTemplateDetailsView.this.scheduleTypeClicked();
      }
    });
    _scheduleTypeCell.setIsHidden(true);
    getContentContainer().addView(_scheduleTypeCell);
  }

  private void scheduleTypeClicked() {
    // prepare the popup items for schedule type
    ArrayList items = new ArrayList();
    // The last argument is the raw localization key. It is returned as the selection and stored as
    // the schedule type, which is why labels call localize(_scheduleType).
    items.add(new CPConfirmSelectionItem(EMIcons.icons().getStartDateIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.startDate), NativeEMLocalizeUtil.localize(EMLocalizationKeys.startDateScheduleDescription), EMLocalizationKeys.startDate));
    items.add(new CPConfirmSelectionItem(EMIcons.icons().getEndDateIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.dueDate), NativeEMLocalizeUtil.localize(EMLocalizationKeys.dueDateScheduleDescription), EMLocalizationKeys.dueDate));
    // show the schedule type options
    CPConfirmSelectionPopupView.showPopup(getContextId(), _scheduleTypeCell.getRightButton(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.setScheduleType), NativeEMLocalizeUtil.localize(EMLocalizationKeys.update), items, _scheduleType, new StringBlock() {
      @Override
      public void invoke(String obj) {
        SPEvoTaskTemplateDetailsView.this.scheduleChanged(obj);
      }
    });
  }

  private void scheduleChanged(String newSchedule) {
    // update the schedule type display
    _scheduleType = newSchedule;
    _scheduleTypeCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(_scheduleType));
    
    // update the parameters
    EMTaskGroup taskGroup = EMTaskGroupManager.manager(getContextId()).resolveTaskGroup(_taskGroupId);
    SPEvoTaskGroupTemplateParameters parameters = (SPEvoTaskGroupTemplateParameters)taskGroup.getTemplateParameters();
    parameters.setScheduleType(_scheduleType);
    
    // save the update
    updateTaskGroup(taskGroup);
    
    // let the details know content has updated
    notifyDetailsChanged(true);
  }

  private void updateTaskGroup(EMTaskGroup updatedTaskGroup) {
    EMTaskGroupManager.manager(getContextId()).updateDocument(updatedTaskGroup, null, true, null, null);
  }

  @Override
  public void toggleEditMode(boolean showEdits) {
    // Call super first so getIsInEditMode already reflects the new mode when visibility is
    // recomputed.
    super.toggleEditMode(showEdits);
    checkDateViewState();
  }

  /** @property \protected
    @type BOOL */
  boolean _allowWeekends;

  void weekendUpdated(boolean newValue) {
    // get the task group we are working with
    EMTaskGroup taskGroup = EMTaskGroupManager.manager(getContextId()).resolveTaskGroup(_taskGroupId);
    
    // update the allow weekends (exclude weekends) property
    SPEvoTaskGroupTemplateParameters parameters = (SPEvoTaskGroupTemplateParameters)taskGroup.getTemplateParameters();
    // The switch means "include weekends" but the stored flag means "exclude weekends", so the
    // value is inverted.
    parameters.setExcludeWeekends(!newValue);
    
    // save the update
    updateTaskGroup(taskGroup);
    
    // let the details know content has updated
    notifyDetailsChanged(true);
  }

  /** @property \protected
    @type NSString * */
  String _taskGroupId;

  @Override
  public void templateLoaded(String localId) {
    super.templateLoaded(localId);
    // templateDocumentLoaded resolves the template through this id. If the document load comes
    // first, the schema fetch uses whatever id is stored at that time.
    _templateId = localId;
  }

  /** @property \protected
    @type NSString * */
  String _templateId;

  @Override
  public void templateDocumentLoaded(String documentId) {
    super.templateDocumentLoaded(documentId);
    
    // capture the document id.
    _taskGroupId = documentId;
    
    // resolve the document
    EMTaskGroup document = EMTaskGroupManager.manager(getContextId()).resolveTaskGroup(documentId);
    
    // pull the allow weekends setting value from the taskGroup
    // when using weekend exclusion, the setting is for weekends so the logic must be reversed
    _allowWeekends = !((SPEvoTaskGroupTemplateParameters)document.getTemplateParameters()).getExcludeWeekends();
    _weekendCell.setToggle(_allowWeekends);
    
    // configure the schedule text
    _scheduleType = ((SPEvoTaskGroupTemplateParameters)document.getTemplateParameters()).getScheduleType();
    _scheduleTypeCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(_scheduleType));
    
    // get the template this task group came from
    EMTemplate template = EMTemplateManager.manager(getContextId()).resolveTemplate(_templateId);
    
    // if there is a template we can now fetch the document schemas for
    if (template != null) {
      // create a standalone provider
      String workspaceId = template.getParentWorkspaceIdFromPath();
      String timelineId = document.getDocType();
      // Declared final so the anonymous callback can capture it. The provider is looked up again
      // by this key when schemas are ready.
      final String providerKey = SPEvoTasksProvider.createStandaloneProvider(getContextId(), workspaceId, timelineId, document.getIdentifier());
      EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(providerKey);
      // ensure we have fetched the document schemas
      provider.ensureSchemasRequested(null, new ExecutionBoolBlock() {
        @Override
        public void invoke(boolean obj) {
          SPEvoTaskTemplateDetailsView.this.listSchemaIdsReady(providerKey);
        }
      }
      , new CloudErrorBlock() {
        @Override
        public void invoke(CloudError obj) {
        }
      }
      );
    }
  }

  private void listSchemaIdsReady(String providerKey) {
    // resolve the provider from the key
    EMLinkedDocumentProvider provider = EMLinkedDocumentProvider.resolveProvider(providerKey);
    // If the provider is gone or not ready, nothing is resolved and the section stays hidden.
    if (provider != null && provider.getIsReady()) {
      // list the schema ids
      ArrayList<String> schemaIds = provider.getSchemaIds();
      EMDocumentSchemaManager schemaManager = EMDocumentSchemaManager.manager(getContextId());
      
      // resolve each of the schemas
      for (int i = 0; i < schemaIds.size(); i += 1) {
        String schemaId = schemaIds.get(i);
        EMDocumentSchema schema = schemaManager.resolveSchema(DocumentLink.documentTypeTask, schemaId);
        // Schemas are appended to _schemas, so they accumulate across calls.
        _schemas.add(schema);
      }
      
      // unregister this provider
      EMLinkedDocumentProvider.unregister(providerKey);
      
      // now that the schemas are ready use them in any custom logic
      schemasReady();
    }
  }

  /** @property \private
    @type NSMutableArray */
  ArrayList _schemas = new ArrayList();

  void schemasReady() {
    // traverse the schemas and look for the presence start & end due date fields
    for (int i = 0; i < _schemas.size(); i += 1) {
      EMDocumentSchema schema = (EMDocumentSchema)_schemas.get(i);
      
      ArrayList fields = schema.resolveOrderedIds();
      for (int j = 0; j < fields.size(); j += 1) {
        String fieldKey = (String)fields.get(j);
        
        // when we have a field that supports start & due dates
        if (CPStringUtility.areStringsEqual(fieldKey, SPEvoTaskStartDueDateField.defaultFieldKey)) {
          _templateHasStartDueDates = true;
          break;
        }
      }
    }
    
    // if we have a schema with start & due dates we can show the set date/scheduling section
    checkDateViewState();
    triggerSizeChanged();
  }

  /** @property \protected
    @type BOOL */
  boolean _templateHasStartDueDates;

  void checkDateViewState() {
    // only show the related cells when we are in edit mode, and we have seen fields with start/due dates
    boolean show = _templateHasStartDueDates && getIsInEditMode();
    _headerCell.setIsHidden(!show);
    _weekendCell.setIsHidden(!show);
    _scheduleHeader.setIsHidden(!show);
    _scheduleTypeCell.setIsHidden(!show);
  }

  /** @property \protected
    @type NSString * */
  String _scheduleType;

  @Override
  protected int layoutAdditionalDetails(int y, int availableWidth) {
    y = super.layoutAdditionalDetails(y, availableWidth);
    
    // when the template has start & due date fields
    if (_templateHasStartDueDates && getIsInEditMode()) {
      // layout the date header
      getContentContainer().measureView(_headerCell, 0, y, availableWidth, _headerCell.getSizingGuide().getHeight());
      // Rows stack by their sizing-guide heights. For example, y = 100 with four 40-high rows
      // returns 260.
      y += _headerCell.getSizingGuide().getHeight();
      
      // layout the weekend setting cell
      getContentContainer().measureView(_weekendCell, 0, y, availableWidth, _weekendCell.getSizingGuide().getHeight());
      y += _weekendCell.getSizingGuide().getHeight();
      
      // layout the schedule setting section header
      getContentContainer().measureView(_scheduleHeader, 0, y, availableWidth, _scheduleHeader.getSizingGuide().getHeight());
      y += _scheduleHeader.getSizingGuide().getHeight();
      
      // layout the schedule type setting cell
      getContentContainer().measureView(_scheduleTypeCell, 0, y, availableWidth, _scheduleTypeCell.getSizingGuide().getHeight());
      y += _scheduleTypeCell.getSizingGuide().getHeight();
    }
    
    return y;
  }

  @Override
  public void unload() {
    super.unload();
    _template = null;
  }
}
