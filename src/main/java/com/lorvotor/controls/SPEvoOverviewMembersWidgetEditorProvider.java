/*
 * Builds the settings panel for a members widget: icon, type name, and which settings items
 * appear. updateSettingsItems always registers include-from, fields and task filter items, and
 * registers the location item when one is created. It then adds group by, plus time frame and
 * grouping when grouping by a date field, for by-status widgets, or date field and date range for
 * summary widgets. settingsItemNeedUpdated triggers a rebuild when the date items' presence no
 * longer matches the group by field.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.Caster;

class SPEvoOverviewMembersWidgetEditorProvider extends EMOverviewWidgetEditorProvider {

	public SPEvoOverviewMembersWidgetEditorProvider(String contextId, String groupId) {
		super(contextId, groupId);
	}

	public PathIcon getIcon()
	{
		return EMIcons.icons().getMembersIcon();
	}
	public String getWidgetTypeName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.members);
	}
	
	/**
	 * Yields false when the view provider is missing, its schemas aren't ready, the group by id
	 * resolves to no field, or the field is not an EMDocumentDateFieldBase.
	 */
	private boolean isGroupByADateField(SPEvoOverviewMembersWidget widget)
	{
		boolean isGroupByDateField = false;
		SPEvoOverviewMembersWidgetViewProvider viewProvider = (SPEvoOverviewMembersWidgetViewProvider)this.resolveViewProvider(widget);
		if (viewProvider != null && viewProvider.getAreSchemasReady())
		{
			EMLinkedDocumentProvider docProvider = viewProvider.getProvider();
			EMDocumentField field = EMDocumentField.resolveField(getContextId(), widget.getGroupByFieldId(), docProvider.getSchemaIds());
			if (field != null)
			{
				// A non-null cast result means the field is a date field type.
				if (Caster.dynamicCast(field, EMDocumentDateFieldBase.class) != null)
				{
					isGroupByDateField = true;
				}
			}
		}
		return isGroupByDateField;
	}
	protected void updateSettingsItems(EMOverviewWidget widget)
	{
		SPEvoOverviewMembersWidget membersWidget = (SPEvoOverviewMembersWidget)widget;
		this.registerIncludeItem(new SPEvoOverviewMembersWidgetIncludeFromDropDownItem(this.getContextId()));
		this.registerSettingsItem(new SPEvoOverviewWidgetMembersFieldsDropDownItem(this.getContextId()));
		
		// A null location item is simply left out of the panel.
		EMOverviewWidgetIncludeFromDropDownItem locationItem = this.createLocationPickerDropDownItem(membersWidget);
		if (locationItem != null)
		{
			// The location picker is pointed at task documents and relabelled as the tasks
			// location.
			locationItem.setDocTypeOverride(DocumentLink.documentTypeTask);
			locationItem.setCustomDisplayName(NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasksLocation));
			this.registerSettingsItem(locationItem);
		}
		
		this.registerSettingsItem(new SPEvoOverviewMembersWidgetTaskFilterDropDownItem(this.getContextId()));
		// By-status is tested first, so a widget reporting both types gets only the by-status
		// items.
		if (membersWidget.getIsByStatus())
		{
			this.registerSettingsItem(new SPEvoOverviewMembersWidgetGroupByDropDownItem(this.getContextId()));
			if (isGroupByADateField(membersWidget))
			{
				this.registerSettingsItem(new SPEvoOverviewMembersWidgetDateTimeFrameItem(this.getContextId()));
				this.registerSettingsItem(new SPEvoOverviewMembersWidgetDateGroupingItem(this.getContextId()));
			}
		}
		else if (membersWidget.getIsSummary())
		{
			this.registerSettingsItem(new SPEvoOverviewMembersWidgetDateFieldDropDownItem(this.getContextId()));
			this.registerSettingsItem(new SPEvoOverviewMembersWidgetDateRangeDropDownItem(this.getContextId()));
		}
	}
	protected boolean settingsItemNeedUpdated(EMOverviewWidget widget)
	{
		// the date settings items must appear or disappear when the group by field switches between date and non-date
		SPEvoOverviewMembersWidget membersWidget = (SPEvoOverviewMembersWidget)widget;
		if (membersWidget.getIsByStatus())
		{
			// For example, if the grouping item is present but the group by field is now a text
			// field, the mismatch returns true and the rebuild drops both date items. The reverse
			// case adds them.
			if (containsItem(EMOverviewWidgetSettingsDateGroupingItem.dateGroupingKey) != isGroupByADateField(membersWidget))
			{
				return true;
			}
		}
		return super.settingsItemNeedUpdated(widget);
	}

}
