/*
 * Stores a people-type document field's value as a comma-joined string of member storage values,
 * and turns that string back into member objects. Per-field settings control where people come
 * from, whether several may be chosen and whether they are notified; each setting is kept in the
 * field properties under a short key. setMembers sorts members by name, joins their storage values
 * and writes the string with an activity from buildActivity, while getMembers splits the stored
 * string and resolves each piece. The people-from setting also narrows the suggested members used
 * to validate group-by values and to fill the picker popup. Static helpers locate members fields
 * across a list of schemas.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

abstract class EMDocumentMembersFieldBase extends EMDocumentField {

    /**
     * The people-from setting is stored under this key as one of the four peopleFrom integer codes
     * below.
     */
    public static String peopleFromPropertyKey = "pf";
	
	/**
	 * The codes select all people, the user's first org, a workspace given by the caller, or a
	 * configured group whose id is stored under peopleFromGroupPropertyKey.
	 */
	public static int peopleFromAll = 0;
	public static int peopleFromOrg = 1;
	public static int peopleFromWorkspace = 2;
	public static int peopleFromGroup = 3;
	
	public static String peopleFromGroupPropertyKey = "pfg";
	public static String allowMultiplePropertyKey = "am";
	public static String notifyPeoplePropertyKey = "np";
	
    /**
     * When true, reading an empty value yields a single not-set member instead of an empty list.
     */
    protected boolean getIncludeNotSetMember() {
        return false;
    }
    
    /**
     * The same default is used when storing and when resolving the allow-multiple setting, so a
     * subclass override changes both.
     */
    protected boolean getAllowMultipleDefault()
    {
    	return false;
    }
	
	
	public EMDocumentMembersFieldBase(String contextId, CPJSONObject properties) {
		super(contextId, properties);
	}
	

	@Override
	public String getFieldPropertyType() {
		return EMDocumentField.propertyTypeString;
	}

	@Override
	public String getFieldTypeDisplayName() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.people);
	}
	
	@Override
	public String getDefaultFiedLocKey()
	{
		return EMLocalizationKeys.people;
	}
	
	@Override
	public PathIcon getFieldIcon() {
		return EMIcons.icons().getUserIcon();
	}

	@Override
	protected String getSortAndGroupFieldKey() {
		return this.getFieldKey();
	}

	@Override
	protected String getSortAndGroupPropertyType() {
		return EMDocumentField.propertyTypeString;
	}

	/**
	 * Writes the code into the field properties and returns the same value.
	 */
	public int setPeopleFromType(int value)
	{
		this.setIntProperty(EMDocumentMembersFieldBase.peopleFromPropertyKey, value, null);
		return value;
	}
	
	public int getPeopleFromType() {
		return this.resolveIntegerForKey(EMDocumentMembersFieldBase.peopleFromPropertyKey);
	}
	
	public String setPeopleFromGroupId(String groupId) {
		this.setStringProperty(EMDocumentMembersFieldBase.peopleFromGroupPropertyKey, groupId, null);
		return groupId;
	}
	
	public String getPeopleFromGroupId()
	{
		return this.resolveStringForKey(EMDocumentMembersFieldBase.peopleFromGroupPropertyKey);
	}
	
	
	public boolean setNotifyMembers(boolean value) {
		this.setBoolProperty(EMDocumentMembersFieldBase.notifyPeoplePropertyKey, value, null);
		return value;
	}
	
	/**
	 * getAlwaysNotify takes precedence over the stored flag; when neither is set, the result is
	 * false.
	 */
	public boolean getNotifyMembers() {
		if(this.getAlwaysNotify())
		{
			return true;
		}
		return this.resolveBoolForKey(EMDocumentMembersFieldBase.notifyPeoplePropertyKey, false);
	}
	
	public boolean getAlwaysNotify()
	{
		return false;
	}
	
	public boolean setAllowMultiple(boolean value)
	{
		this.setBoolProperty(EMDocumentMembersFieldBase.allowMultiplePropertyKey, value, this.getAllowMultipleDefault(), null);
		return value;
	}
	
	public boolean getAllowMultiple()
	{
		return this.resolveBoolForKey(EMDocumentMembersFieldBase.allowMultiplePropertyKey, this.getAllowMultipleDefault());
	}
	
	
	/**
	 * The base version returns null, so setMembers stores the value with no activity unless a
	 * subclass supplies one.
	 */
	protected BackingStoreActivity buildActivity(EMLinkedDocument linkedDocument, ArrayList members) {
		return null;
	}
	public abstract void locationChanged(EMDocumentPath path, EMLinkedDocument lt, ListBlock completion);

	
	@Override
	public void documentAboutToSave(EMLinkedDocument linkedDocument)
	{
		super.documentAboutToSave(linkedDocument);
	}
	
	@Override
	public String getValueForGroupId(String groupId, EMLinkedDocument linkedDocument)
	{
		// The group id is ignored: a document's group-by value is its whole stored member string.
		return this.getMembersValue(linkedDocument);
    }

	@Override
	public void setValueFromGroupId(String groupId, EMLinkedDocument linkedDocument)
	{
		// The base handling runs first, then the id is parsed as a member string, so an id such as
		// "a,b" sets both members.
		super.setValueFromGroupId(groupId, linkedDocument);
		
		ArrayList members = EMDocumentMembersFieldBase.getMembersForSortValue(this.getContextId(), this.getIncludeNotSetMember(), this.getNotSetNameKey(), groupId);
		this.setMembers(linkedDocument, members);
    }
	
	@Override
	public boolean supportsGroupByValue(EMDocumentSchema schema, String groupId, String groupName)
	{
		return this.checkIfValidMember(groupId, groupName);
	}
	
	/**
	 * Returns true with no lookup when people come from everyone or the value is empty. Otherwise
	 * it builds a group filter from the people-from setting and checks whether the value matches
	 * the identifier of a suggested member within that scope.
	 */
	boolean checkIfValidMember(String value, String displayValue) {
		if (!(this.getPeopleFromType() == EMDocumentMembersFieldBase.peopleFromAll || CPStringUtility.isNullOrEmpty(value))) {
			String groupFilter = null;
			if (this.getPeopleFromType() == EMDocumentMembersFieldBase.peopleFromOrg) {
				// Only the first org id is used; with no orgs the filter stays null.
				ArrayList orgIds = EMUserFileManager.getUserFile(this.getContextId()).getOrgIds();
				if (orgIds.size() > 0) {
					groupFilter = (String) orgIds.get(0);
				}
			} else if (this.getPeopleFromType() == EMDocumentMembersFieldBase.peopleFromWorkspace) {
				// With the workspace setting, the display value passed by the caller serves as the
				// filter.
				groupFilter = displayValue;
			} else if (this.getPeopleFromType() == EMDocumentMembersFieldBase.peopleFromGroup) {
				if (!CPStringUtility.isNullOrEmpty(this.getPeopleFromGroupId())) {
					groupFilter = this.getPeopleFromGroupId();
				}
			}
			
			// A linear scan that returns false when no suggested member has this identifier.
			ArrayList members = EMMemberManager.getListOfSuggestedMembers(this.getContextId(), groupFilter, false, true, null, true);
			for( int i = 0; i < members.size(); i++) {
				if(((EMMember)members.get(i)).getIdentifier().equals(value)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}
	
	@Override
	protected String getFallbackFieldType() {
		return EMDocumentField.fieldTypeMembers;
	}

	public static String convertMemberToGroupKey(EMMember member) {
		return member.resolveStorageValue();
	}
	
	/**
	 * Members are sorted by Name before joining, so selection order does not change the string for
	 * members with distinct names, which keeps grouping and sorting stable. Not-set members are
	 * skipped. Example: members Bo and Al with storage values b1 and a1 give "a1,b1". A null or
	 * empty list, or one holding only not-set members, gives null.
	 */
	protected String generateSortValue(ArrayList members) {
		if (members != null && members.size() > 0) {
			members = NativeSortUtility.sortListAlpha(new CPPropertySortConverter("Name"), members, true);
			int length = members.size();
			String sortValue = "";
			for (int i = 0; i < members.size(); i++) {
				EMMember member = (EMMember) members.get(i);
				if (!member.getIsNotSet()) {
					sortValue = sortValue + EMDocumentMembersFieldBase.convertMemberToGroupKey(member);
					if (i != length - 1)
						sortValue = sortValue + ",";
				}
			}
			if (sortValue.length() > 0)
				return sortValue;
			else
				return null;
		}
		return null;
	}

	/**
	 * An empty stored string is turned into null, so callers only need to test for null.
	 */
	protected String getMembersValue(EMLinkedDocument linkedDocument) {

		String ret = this.getStringValueForDocument(linkedDocument);

		if (!CPStringUtility.isNullOrEmpty(ret)) {
			return ret;
		} else {
			return null;
		}
	}

	public ArrayList getMembers(EMLinkedDocument linkedDocument) {

		String membersStr = this.getMembersValue(linkedDocument);
		ArrayList members = EMDocumentMembersFieldBase.getMembersForSortValue(this.getContextId(), this.getIncludeNotSetMember(), this.getNotSetNameKey(), membersStr);

		return members;
	}

	/**
	 * Splits the value on commas and resolves each piece by storage value, dropping pieces that
	 * resolve to null; for example, "a1,zz" gives one member if zz resolves to nothing. If nothing
	 * resolves and includeNotSetMember is true, a single not-set member named by notSetNameKey is
	 * returned. The returned list is never null.
	 */
	public static ArrayList getMembersForSortValue(String contextId, boolean includeNotSetMember, String notSetNameKey, String sortValue) {
		ArrayList members = new ArrayList<EMMember>();

		if (!CPStringUtility.isNullOrEmpty(sortValue)) {
			String[] membersSplit = NativeStringUtility.split(sortValue, ",");

			for (int i = 0; i < membersSplit.length; i++) {
				EMMember member = EMDocumentMembersFieldBase.memberForGroupId(contextId, membersSplit[i]);
				if (member != null) {
					members.add(member);
				}
			}
		}

		if (members.size() == 0 && includeNotSetMember) {
			EMMember member = EMMemberManager.notSetMember(contextId, notSetNameKey);
			members.add(member);
		}

		return members;
	}

	protected String getNotSetNameKey() {
		return EMLocalizationKeys.notSet;
	}

	/**
	 * The inverse of convertMemberToGroupKey, since both go through the member's storage value.
	 */
	public static EMMember memberForGroupId(String contextId, String groupId) {
		return EMMember.memberForStorageValue(contextId, groupId);
	}

	@Override
	public String resolveDisplayNameForGroupByItem(ArrayList docs, String groupId, boolean shortName) {
		// Unknown ids and not-set members both fall back to the not-set member with the generic
		// not-set key, not the field's getNotSetNameKey.
		EMMember member = EMDocumentMembersFieldBase.memberForGroupId(this.getContextId(), groupId);
		if (member == null || member.getIsNotSet()) {
			member = EMMemberManager.notSetMember(this.getContextId(), EMLocalizationKeys.notSet);
		}

		// The base class is consulted only if notSetMember itself returned null.
		if (member != null) {
			if (shortName) {
				return member.getShortName();
			} else {
				return member.getName();
			}
		} else {
			return super.resolveDisplayNameForGroupByItem(docs, groupId, shortName);
		}
	}
	
	@Override
	public boolean getShouldHideFieldWhenGroupedBySameField() {
		return false;
	}
	
	@Override
	public boolean styleGroupByHeaderCell(ArrayList docs, String groupId, EMLinkedDocumentProviderGroupBySectionHeaderCell cell) {
		// Passes the raw group id as a member id so the header cell can show that member.
		cell.setMemberId(groupId);
		return super.styleGroupByHeaderCell(docs, groupId, cell);
	}
	
	@Override
	public boolean getShouldUseGroupByNoneWhenGeneratingThumbnails() {
		return true;
	}
	
	@Override
	public boolean getSupportsDisplayingCustomNoneLabelForCompactHeaders() {
		return true;
	}
	
	@Override
	public boolean getTreatEmptyGroupByValAsNull() {
		return true;
	}

	@Override
	protected boolean resolveGroupable(EMLinkedDocumentProviderViewInfo viewInfo) {
		// Without view info, the base class decides whether the field can be grouped.
		if (viewInfo != null) {
			return viewInfo.supportsGroupByMember;
		} else {
			return super.resolveGroupable(viewInfo);
		}
	}

	@Override
	protected boolean resolveSortable(EMLinkedDocumentProviderViewInfo viewInfo) {
		return true;
	}

	/**
	 * Stores the sorted storage string, which is null when no member can be stored.
	 */
	public void setMembers(EMLinkedDocument linkedDocument, ArrayList members) {
		this.setStringValueForDocument(linkedDocument, this.generateSortValue(members), this.buildActivity(linkedDocument, members));
	}

	/**
	 * Builds a suggestion list scoped by the people-from setting, puts the optional me and not-set
	 * entries at the top, and shows a people picker in a content popup that forwards the selection
	 * to completion. Returns the result of showContentPopup.
	 */
	public String showMemberPicker(CPViewBase origin, String currentValue, ArrayList lockedMembers, boolean showNotSet, boolean showMe, boolean showAllMembers, CPPopupPosition position, ListBlock completion) {
		String filterGroupId = currentValue;
		// By default the current value is the filter, dynamic members are hidden, and external
		// members are allowed only when showAllMembers is set.
		boolean showDynamicMembers = false;
		boolean allowExternalMembers = showAllMembers;
		// For everyone, dynamic members are added and external members follow showAllMembers.
		if (this.getPeopleFromType() == EMDocumentMembersFieldBase.peopleFromAll) {
			showDynamicMembers = true;
		} else if (this.getPeopleFromType() == EMDocumentMembersFieldBase.peopleFromOrg) {
			// For org, suggestions are filtered to the user's first org id when one exists, and
			// external members are excluded.
			ArrayList orgIds = EMUserFileManager.getUserFile(this.getContextId()).getOrgIds();
			if (orgIds.size() > 0) {
				filterGroupId = (String) orgIds.get(0);
			}
			allowExternalMembers = false;
		} else if (this.getPeopleFromType() == EMDocumentMembersFieldBase.peopleFromWorkspace) {
			// For workspace, the caller's current value is the filter, and dynamic members are
			// shown only when that value is empty.
			if (CPStringUtility.isNullOrEmpty(currentValue)) {
				filterGroupId = currentValue;
				showDynamicMembers = true;
				allowExternalMembers = false;
			} else {
				filterGroupId = currentValue;
				allowExternalMembers = false;
			}
		} 
		else if (this.getPeopleFromType() == EMDocumentMembersFieldBase.peopleFromGroup) {
			// For group, the configured group id replaces the filter if set; otherwise the current
			// value stays.
			if (!CPStringUtility.isNullOrEmpty(this.getPeopleFromGroupId())) {
				filterGroupId = this.getPeopleFromGroupId();
			}
			allowExternalMembers = false;
		} 
		else {
			// Any other code keeps the current-value filter but excludes external members.
			allowExternalMembers = false;
		}

		ArrayList suggestedMembers = EMMemberManager.getListOfSuggestedMembers(this.getContextId(), filterGroupId, showDynamicMembers, true, null, true);
		// Me is inserted at index 0 first, so when both are requested, not-set ends up first and
		// me second.
		if (showMe) {
			suggestedMembers.add(0, EMMemberManager.dynamicMeMember(this.getContextId()));
		}

		if (showNotSet) {
			suggestedMembers.add(0, EMMemberManager.notSetMember(this.getContextId(), this.getNotSetNameKey()));
		}

		// The suggestions already hold the group's, the dynamic and the not-set members.
		EMPeoplePicker picker = new EMPeoplePicker(lockedMembers, suggestedMembers, false, null, false, allowExternalMembers, this.getAllowMultiple(), false, true, false, NativeEMLocalizeUtil.localize(this.getPeoplePickerActionKey()), new ListStringBlock() {
			@Override
			public void invoke(ArrayList blockData, String id) {
				// The picker's id argument is dropped; only the selected list reaches completion.
				completion.invoke(blockData);
			}
		});

		return CPPopupManager.showContentPopup(origin, origin, picker, -1, -1, position, null, null);
	}

	protected String getPeoplePickerActionKey() {
		return EMLocalizationKeys.select;
	}
	
	public String resovleSuggestedMembersGroupId(String ret) {
		return null;
	}
	
	@Override
	public EMDocumentFieldEditorBase createFieldEditor(EMDocumentFieldViewMode viewMode, final ObjectBlock deletionCallback) {
		return new EMDocumentMembersFieldEditor(this.getContextId(), this, viewMode, deletionCallback);
	}
	
	@Override
	public CPColumnWidth resolveColWidth(EMLinkedDocumentProviderViewInfo viewInfo) {
			// The column always has a fixed width of 130 units scaled by densify, whatever the
			// view info.
			return CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(130));
	}
	
	@Override
	public EMFieldEditorViewProvider createFormViewProvider(EMDocumentSchema privateSchema, String docType, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, final ExecutionBlock updatedBlock) {
		return new EMDocumentMembersFieldEditorViewProvider(this.getContextId(), privateSchema, docType, this.getLookupKey(), layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
	}

	@Override
	public EMDocumentFieldTableViewCellEditorProvider createTableViewCellProvider(String docType, String fieldId) {
		return new EMDocumentMembersFieldTableViewCellEditorProvider(this.getContextId(), docType, fieldId);
	}

	@Override
	public EMDocumentSchemaOverviewCardFieldViewProvider createOverviewCardViewProvider(String location) {
		return new EMDocumentSchemaOverviewCardMembersFieldViewProvider(this.getContextId(), location);
	}
	
	/**
	 * Walks the schemas in order and stops at the first whose field supports valKey. It returns
	 * that field if it is a members field, and null otherwise, without checking later schemas. A
	 * null or empty key, a null list or no match gives null, and schemas that fail to resolve are
	 * skipped.
	 */
	public static EMDocumentMembersFieldBase getMemberField(String contextId, ArrayList schemaIds, String valKey, String serverObjType) {
		if (CPStringUtility.isNullOrEmpty(valKey) || schemaIds == null) {
			return null;
		}
		
		for (int j = 0; j < schemaIds.size(); j++) {
			String schemaId = (String) schemaIds.get(j);
			
			EMDocumentSchema schema = EMDocumentSchemaManager.manager(contextId).resolveSchema(serverObjType, schemaId);
			if (schema == null) {
				continue;
			}
			EMDocumentField field = schema.getFieldThatSupportsFieldKey(valKey);
			if (field != null) {
				if (field instanceof EMDocumentMembersFieldBase) {
					return (EMDocumentMembersFieldBase)field;
				} else {
					return null;
				}
			}
		}
		return null;
	}
	
	
	@Override
	public EMDocumentTemplateSupport getSupportsTemplating() {
		return EMDocumentTemplateSupport.SUPPORTED;
	}
	
	@Override
	public CPPopupListItemBase createPopupItem(EMLinkedDocumentProvider docProvider, String val,boolean isSelected, CancellableObjectBlock completion) {
		// When the value resolves to no member, no popup item is created and null is returned.
		EMMember member = EMMemberManager.getMember(this.getContextId(),val, this.getNotSetNameKey());
		if( member != null) {
			ArrayList members = new ArrayList<EMMember>();
			members.add(member);
		
			// The item shows the member's short name and carries a one-member list.
			final EMPopupListItem item = new EMPopupListItem(this.getContextId(), member.getShortName(), null, members, null, null, null, isSelected, val, completion);
			
			return item;
		}
		return null;
	}
		
	/**
	 * Collects members-type fields across the schemas, in each schema's field order. Only the
	 * first field for each lookup key is kept, so a key shared by two schemas appears once.
	 * Returns null for a null schema list and an empty list when nothing matches.
	 */
	public static ArrayList resolveMemberFields(String contextId, ArrayList schemaIds, String docType) {
		HashMap keysUsed = new HashMap();
		ArrayList fieldsWithMembers;
		if (schemaIds != null) {
			fieldsWithMembers = new ArrayList();
			for (int j = 0; j < schemaIds.size(); j++) {
				final String sid = (String) schemaIds.get(j);
				
				EMDocumentSchema schema = EMDocumentSchemaManager.manager(contextId).resolveSchema(docType, sid);
				if (schema != null) {
					ArrayList orderedIds = schema.resolveOrderedIds();
					for (int i = 0; i < orderedIds.size(); i++) {
						String id = (String) orderedIds.get(i);
						EMDocumentField field = schema.getFieldThatSupportsFieldKey(id);
						
						if (field != null && !NativeDictionaryUtility.containsKey(keysUsed, field.getLookupKey()) && CPStringUtility.areStringsEqual(field.getFieldType(), EMDocumentField.fieldTypeMembers)) {
							String valKey = field.getLookupKey();
							// Key and value are the same, because the map is used only to record
							// which keys have been seen.
							keysUsed.put(valKey, valKey);
							fieldsWithMembers.add(field);
						}
					}
				}
			}
		} else {
			fieldsWithMembers = null;
		}
		return fieldsWithMembers;
	}
	
}
