/*
 * Defines the task schema: the full list of default task fields, migration mappings for status and
 * priority, and the order of field keys at the top, middle and bottom of the form. It also sets
 * the keys on the left and right of overview cards. Each list method takes the base class list and
 * appends task keys, so base entries come first. Copies are made through the two factory methods,
 * which hand stored data or an identifier to a new schema.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskSchema extends EMDocumentSchema
{
	/**
	 * Cache for defaultOrderedMiddleIds; it stays null until the first call.
	 */
	ArrayList _defaultMiddleIds;
	
	public SPEvoTaskSchema(String contextId, CPJSONObject data)
	{
		super(contextId, data);
	}
	
	public String getFallbackSchemaDocType()
	{
		return DocumentLink.documentTypeTask;
	}
	
	public PathIcon getSchemaIcon()
	{
		return EMIcons.icons().getTasktypeIcon();
	}
	
	public PathIcon getSchemaColoredIcon()
	{
		return EMIcons.icons().getTasktypeColoredIcon();
	}
	
	public String getSchemaEditorDescription()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.taskSchemaEditorDesc);
	}
	
	public String getSchemaEditorSaveAsTypeDescription()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.taskSchemaEditorSwitchTypeDesc);
	}
	
	public ArrayList loadDefaultFields()
	{
		// Appends one instance of each task field after the base defaults, each bound to this
		// schema's context id.
		ArrayList fields = super.loadDefaultFields();
		
		fields.add(new SPEvoTaskNoneField(this.getContextId()));
		fields.add(new SPEvoTaskCheckField(this.getContextId()));
		
		fields.add(new SPEvoTaskTitleField(this.getContextId()));
		fields.add(new SPEvoTaskStatusField(this.getContextId()));
		fields.add(new SPEvoTaskPriorityField(this.getContextId()));
		
		fields.add(new SPEvoTaskAssigneeField(this.getContextId()));
		fields.add(new SPEvoTaskStartDueDateField(this.getContextId()));
		fields.add(new SPEvoTaskWorkspacesField(this.getContextId()));
		
		fields.add(new SPEvoTaskAttachmentsField(this.getContextId()));
		fields.add(new SPEvoTaskSubtasksField(this.getContextId()));
		fields.add(new SPEvoTaskDependencyField(this.getContextId()));
		
		fields.add(new SPEvoTaskCreatedByField(this.getContextId()));
		fields.add(new SPEvoTaskCreatedOnField(this.getContextId()));
		
		fields.add(new SPEvoTaskDescriptionField(this.getContextId()));
		
		fields.add(new SPEvoTaskSectionField(this.getContextId()));
		
		fields.add(new SPEvoTaskCompletedOnField(this.getContextId()));
		fields.add(new SPEvoTaskCompletedByField(this.getContextId()));
		
		fields.add(new SPEvoTaskSchemaField(this.getContextId()));
		fields.add(new SPEvoTaskListField(this.getContextId()));
		
		fields.add(new SPEvoTaskProjectField(this.getContextId()));
		
		return fields;
	}

	public ArrayList createFieldMigrationMappings()
	{
		// Only the status and priority field keys get migration mappings here.
		ArrayList mappings = super.createFieldMigrationMappings();
		
		mappings.add(new EMDocumentFieldMigrationMappings(this.getContextId(), SPEvoTaskStatusField.defaultFieldKey));
		mappings.add(new EMDocumentFieldMigrationMappings(this.getContextId(), SPEvoTaskPriorityField.defaultFieldKey));
		
		return mappings;
	}
	
	public ArrayList getTopOfFormOrderedFieldIds()
	{
		ArrayList ids = super.getTopOfFormOrderedFieldIds();
		
		ids.add(EMTask.defaultNameKey);
		ids.add(SPEvoTaskDescriptionField.defaultFieldKey);
		
		return ids;
	}
	
	protected ArrayList defaultOrderedMiddleIds()
	{
		// The base list is fetched and extended only on the first call. Later calls return that
		// same list instance, so the four keys are never appended twice.
		if (_defaultMiddleIds == null)
		{
			_defaultMiddleIds = super.defaultOrderedMiddleIds();
			
			_defaultMiddleIds.add(SPEvoTaskStatusField.defaultFieldKey);
			_defaultMiddleIds.add(SPEvoTaskPriorityField.defaultFieldKey);
			_defaultMiddleIds.add(SPEvoTaskAssigneeField.defaultFieldKey);
			_defaultMiddleIds.add(SPEvoTaskStartDueDateField.defaultFieldKey);
		}
		
		return _defaultMiddleIds;
	}
	
	public ArrayList getBottomOfFormOrderedFieldIds()
	{
		ArrayList ids = super.getBottomOfFormOrderedFieldIds();
		
		ids.add(SPEvoTaskAttachmentsField.defaultFieldKey);
		ids.add(SPEvoTaskSubtasksField.defaultFieldKey);
		ids.add(SPEvoTaskDependencyField.defaultFieldKey);
		
		return ids;
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject obj)
	{
		return new SPEvoTaskSchema(this.getContextId(), obj);
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		SPEvoTaskSchema schema = new SPEvoTaskSchema(this.getContextId(), null);
		schema.setIdentifier(identifier);
		return schema;
	}
	
	public void populateDefaultVisibleColumnsForSpec(ArrayList destination, EMLinkedDocumentProviderViewTypeSpecs spec)
	{
		// The view spec decides the default columns and receives this schema to do so.
		spec.populateDefaultVisibleColumnsForSchema(destination, this);
	}
	
	public ArrayList getOverviewCardStaticLeftFieldKeys()
	{
		// After any base keys, the left side of the card lists priority, then status, then
		// assignee.
		ArrayList keys = super.getOverviewCardStaticLeftFieldKeys();
		
		keys.add(SPEvoTaskPriorityField.defaultFieldKey);
		keys.add(SPEvoTaskStatusField.defaultFieldKey);
		keys.add(SPEvoTaskAssigneeField.defaultFieldKey);
		
		return keys;
	}
	
	public ArrayList getOverviewCardStaticRightFieldKeys()
	{
		ArrayList keys = super.getOverviewCardStaticRightFieldKeys();
		
		keys.add(SPEvoTaskStartDueDateField.defaultFieldKey);
		
		return keys;
	}
	
	public boolean shouldShowTitleAsDisabled(EMLinkedDocument document)
	{
		// The cast to EMTask requires the document to be a task; a completed task gets a disabled
		// title.
		return ((EMTask)document).getIsComplete();
	}
}
