/*
 * Keeps the field layout for one document type: default fields supplied by subclasses, field
 * documents linked as children, and fields added, replaced or removed while the schema is being
 * edited. Every field lookup ends in findFieldById, which checks in-memory maps in a fixed
 * priority before falling back to the built-in defaults and then the child documents. The removed
 * default fields and the middle-of-form field order are stored as string lists on the backing
 * store, while pending additions and removals live in in-memory maps until the fields are saved.
 * Most document hooks (saving, defaults, validation, collection keys) walk resolveFieldIds and
 * hand each field the document. Required state lives in per-field additional-settings children,
 * keyed by the field's lookup key plus "_settings".
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

abstract class EMDocumentSchema extends EMDocumentCustomType implements EMDocumentFieldDelegate
{
	/**
	 * Static, so it is shared by every schema; getIsDefaultSchema compares identifiers against it,
	 * and cloneForStartingPoint and getChildSchemaId use it to reach or fall back to the default
	 * schema.
	 */
	public static String defaultSchemaId = "";


	public EMDocumentSchema(String schemaId, CPJSONObject jsonObject)
	{
		super(schemaId, jsonObject);
	}

	/**
	 * Held only in memory. Unlike the "ik" and "ics" values, it is never written to the backing
	 * store through a property setter.
	 */
	private boolean _isLockedSchema;
	
	/**
	 * Backing-store key for the lookup keys of default fields that have been removed from this
	 * schema; updateRemovedFieldList always writes this list sorted alphabetically.
	 */
	private static String removedDefaultFieldsIdKey = "rmdfids";


	public boolean getIsDefaultSchema()
	{
		// Identity is decided purely by identifier equality with the shared default id, with no
		// check of the doc type.
		return CPStringUtility.areStringsEqual(EMDocumentSchema.defaultSchemaId, getIdentifier());
	}

	public boolean setIsLockedSchema(boolean newValue)
	{
		_isLockedSchema = newValue;
		return newValue;
	}

	public boolean getIsLockedSchema()
	{
		return _isLockedSchema;
	}

	public boolean isSupportedDocType(String docType)
	{
		// Exact string match against the stored doc type, or against the subclass fallback when
		// none is stored.
		String sdt = getSchemaDocType();
		return CPStringUtility.areStringsEqual(docType, sdt);
	}

	public String setIconKey(String value)
	{
		setStringProperty("ik", value, null);
		return value;
	}

	public String getIconKey()
	{
		// An explicit "ik" string takes precedence. Otherwise an integer under "ii" is mapped to a
		// key by the schema manager. With neither key present the result is null, so getHasIcon is
		// false and getIcon returns null.
		String ik = null;
		if (containsKey("ik"))
		{
			ik = resolveStringForKey("ik");
		}
		else if (containsKey("ii"))
		{
			int index = resolveIntegerForKey("ii");
			ik = EMDocumentSchemaManager.manager(getContextId()).lookupIconKeyByOriginalIndex(index);
		}
		return ik;
	}

	public boolean setIsChildSchema(boolean newValue)
	{
		setBoolProperty("ics", newValue, null);
		return newValue;
	}

	public boolean getIsChildSchema()
	{
		return resolveBoolForKey("ics");
	}

	public String getChildSchemaId()
	{
		// A child schema never has a child of its own, so it returns null rather than an id.
		if (getIsChildSchema())
		{
			return null;
		}
		// The first id the manager reports wins; for example, a list of ["s7","s9"] gives "s7",
		// and a null or empty list leaves the shared default id.
		String schemaId = EMDocumentSchema.defaultSchemaId;
		ArrayList supportedchildSchemas = EMDocumentSchemaManager.manager(getContextId()).resolveCollectionIdsThatSupportDocTypeForParent(this, getSchemaDocType());
		if (supportedchildSchemas != null && supportedchildSchemas.size() > 0)
		{
			schemaId = (String)supportedchildSchemas.get(0);
		}
		return schemaId;
	}

	public String getParentSchemaId()
	{
		// Only child schemas have a parent; for others this returns null without reading links.
		if (!getIsChildSchema())
		{
			return null;
		}
		String schemaId = null;
		ArrayList parentLinks = getParentLinks();
		// Scans the parent links in order and takes the first link whose document type is a
		// schema; with no such link the result stays null.
		for (int i = 0; i < parentLinks.size(); i++)
		{
			DocumentLink parentLink = (DocumentLink)parentLinks.get(i);
			if (CPStringUtility.areStringsEqual(parentLink.getDocumentType(), DocumentLink.documentTypeSchema))
			{
				schemaId = parentLink.getIdentifier();
				break;
			}
		}
		return schemaId;
	}

	public boolean getHasIcon()
	{
		return getIconKey() != null;
	}

	public PathIcon getIcon()
	{
		PathIcon icon = null;
		String iconKey = getIconKey();
		if (iconKey != null)
		{
			icon = EMDocumentSchemaManager.manager(getContextId()).lookupIconByKey(iconKey);
		}
		return icon;
	}
	
	public PathIcon resolveDefaultIconToUseForNamedSchmea()
	{
		return EMDocumentSchemaManager.manager(getContextId()).lookupIconByKey(EMDocumentSchemaManager.defaultSchemaIconKey);
	}

	/**
	 * Resolution has three tiers: the icon from the icon key, then for an unnamed, non-clone
	 * schema the doc type's generic colour icon, and otherwise the manager's default schema icon.
	 */
	public PathIcon resolveIcon()
	{
		PathIcon icon = getIcon();
		if (icon == null)
		{
			// only use the generic document icon if we have no name, and no icon key.
			if (!getHasName() && !_isClonedForEditing)
			{
				icon = EMManager.managerForDocType(getContextId(), getSchemaDocType()).resolveColorIconForDocumentId(null);
			}
			else
			{
				icon = resolveDefaultIconToUseForNamedSchmea();
			}
		}
		return icon;
	}

	public String resolveDisplayName()
	{
		// A null or empty name falls back to the document type name reported by the manager for
		// this schema's doc type.
		String name = getName();
		if (CPStringUtility.isNullOrEmpty(name))
		{
			name = EMManager.managerForDocType(getContextId(), getSchemaDocType()).resolveDocumentTypeName(null, false);
		}
		return name;
	}

	protected String getFallbackDocType()
	{
		return DocumentLink.documentTypeSchema;
	}

	/**
	 * The settings collection key and the settings property share the same "afs" string, so both
	 * refer to the same stored collection.
	 */
	public static String schemaDocTypeProperty = "sdt";
	public static String additionalFieldSettingsCollectionKey = "afs";
	public static String additionalFieldSettingsProperty = "afs";


	/**
	 * Subclasses name the doc type used when "sdt" is absent; getSchemaDocType and
	 * updateMetaDataIfNeeded both depend on it.
	 */
	public abstract String getFallbackSchemaDocType();

	public String setSchemaDocType(String newValue)
	{
		setValueForKey(schemaDocTypeProperty, newValue);
		return newValue;
	}

	public String getSchemaDocType()
	{
		// A stored value always wins. The fallback is consulted only while "sdt" is missing, which
		// updateMetaDataIfNeeded corrects on its next run.
		String sdt = resolveStringForKey(schemaDocTypeProperty);
		if (sdt == null)
		{
			sdt = getFallbackSchemaDocType();
		}
		return sdt;
	}

	public void updateMetaDataIfNeeded(boolean forceGenerate)
	{
		// The base metadata update runs first; then a missing "sdt" is written from the fallback
		// so later reads and copies see an explicit value.
		super.updateMetaDataIfNeeded(forceGenerate);
		if (!containsKey(EMDocumentSchema.schemaDocTypeProperty))
		{
			setSchemaDocType(getFallbackSchemaDocType());
		}
	}

	/**
	 * The base schema has no default fields. Subclasses return their own list, which
	 * ensureDefaultFields reads only once per instance.
	 */
	public ArrayList loadDefaultFields()
	{
		return new ArrayList();
	}

	public void populateDefaultVisibleColumnsForSpec(ArrayList columns, EMLinkedDocumentProviderViewTypeSpecs spec)
	{
	}

	/**
	 * Delegates with ignoreFieldRemoval false, so adding a removed required default field restores
	 * it.
	 */
	public void addField(EMDocumentField newField)
	{
		this.addField(newField, false);
	}

	public void resetFieldToDefault(EMDocumentField documentField)
	{
		// The schema is resolved by doc type with a null id. It must contain a field for this
		// lookup key, because the result of getFieldThatSupportsFieldKey is cloned without a null
		// check.
		EMDocumentSchema defaultSchema = EMDocumentSchemaManager.manager(getContextId()).resolveSchema(getSchemaDocType(), null);
		EMDocumentField resetField = (EMDocumentField)defaultSchema.getFieldThatSupportsFieldKey(documentField.getLookupKey()).cloneObject(false);
		// The clone is marked as belonging to this schema and stripped of its required flag and
		// editor defaults before it replaces the current field for the same lookup key.
		resetField.markFieldAsClonedForEditing(this);
		// For now, resetting all the value lookup properties to ensure they end up
		// with the values that the editors are expecting
		resetField.setSchemaShouldMarkThisFieldAsRequired(false);
		resetField.resetEditorDefaultValues();
		replaceDefaultFieldWithField(resetField, false);
	}

	public void replaceDefaultFieldWith(EMDocumentField documentField)
	{
		// if we're taking a default field from another schema, we need to clone it so it
		// doesn't remove it from its old place.
		if (documentField.getIdentifier() != null)
		{
			documentField = (EMDocumentField)documentField.cloneObject(false);
		}
		documentField.markFieldAsClonedForEditing(null);
		replaceDefaultFieldWithField(documentField, false);
	}


	public void replaceDefaultFieldWithField(EMDocumentField newField, boolean isAddedUsingParent)
	{
		// Only default fields can replace default fields; anything else is ignored silently.
		if (!newField.getIsDefaultField())
		{
			return;
		}
		String lookupKey = newField.getLookupKey();
		EMDocumentField oldField = getFieldThatSupportsFieldKey(lookupKey);
		if (oldField != null)
		{
			// notify old field its been removed so the links will get removed from the doc too. Only do this
			// if the field is not a draft. (default field)
			String fieldId = oldField.getIdentifier();
			// Only a field with an identifier has a pending add or a stored child link to drop.
			// When it was not just an unsaved addition (removeFieldForId returns false), its
			// invalid values are written back to the schema before it goes.
			if (fieldId != null)
			{
				if (!removeFieldForId(oldField, fieldId))
				{
					oldField.saveInvalidValuesOnSchema(this);
				}
				// The cloned copy for this lookup key is dropped so findFieldById cannot return
				// the outgoing field from the cloned map.
				if (_clonedLocalFields != null && NativeDictionaryUtility.containsKey(_clonedLocalFields, lookupKey))
				{
					NativeDictionaryUtility.removeValue(_clonedLocalFields, lookupKey);
				}
			}
			// A replacement made directly, not through the parent version, ends the old field's
			// shared use by the parent.
			if (!isAddedUsingParent && oldField.getIsBeingUsedByChild())
			{
				oldField.setIsBeingUsedByParent(false);
			}
		}
		String newFieldId = newField.getIdentifier();
		// A stored replacement is remembered by lookup key, which findFieldById uses to map, for
		// example, lookup key "due" to stored id "f42" and return the added "f42" field.
		if (newFieldId != null)
		{
			if (_addedDefaultFieldsByLookupKey == null)
			{
				_addedDefaultFieldsByLookupKey = new HashMap();
			}
			_addedDefaultFieldsByLookupKey.put(lookupKey, newFieldId);
			addFieldInternal(newField, newFieldId);
			newField.ensureDefaults();
		}
		else
		{
			// A replacement with no id simply overrides the built-in default under its lookup key,
			// in the cloned map too when cloned local fields are in use.
			if (_clonedLocalFields != null)
			{
				_clonedLocalFields.put(lookupKey, newField);
			}
			_defaultFieldsById.put(lookupKey, newField);
		}
		checkFieldForRequiredAndDefaultValues(newField);

		// Fields with no id that come from the parent version are flagged as used by both parent
		// and child and recorded by lookup key until a direct replacement clears the entry.
		if (newField.getIdentifier() == null)
		{
			if (isAddedUsingParent)
			{
				// for now we'll use the default field until the field can be saved to the db
				// when we need to query the field, we'll use the lookup key to check for both versions
				newField.setIsBeingUsedByParent(true);
				newField.setIsBeingUsedByChild(true);
				if (_fieldsBeingAddedByUsingParentVersion == null)
				{
					_fieldsBeingAddedByUsingParentVersion = new HashMap();
				}
				_fieldsBeingAddedByUsingParentVersion.put(newField.getLookupKey(), "");
			}
			else if (_fieldsBeingAddedByUsingParentVersion != null && NativeDictionaryUtility.containsKey(_fieldsBeingAddedByUsingParentVersion, newField.getLookupKey()))
			{
				NativeDictionaryUtility.removeValue(_fieldsBeingAddedByUsingParentVersion, newField.getLookupKey());
			}
		}
	}

	public ArrayList resolveDefaultFieldsThatAreBeingAddedByUsingTheParentVersion()
	{
		// Returns null, not an empty list, when no field was ever added through the parent
		// version.
		ArrayList list = null;
		if (_fieldsBeingAddedByUsingParentVersion != null)
		{
			list = NativeDictionaryUtility.getKeys(_fieldsBeingAddedByUsingParentVersion);
		}
		return list;
	}

	public void addField(EMDocumentField newField, boolean ignoreFieldRemoval)
	{
		// Required default fields are never stored as added fields; adding one only takes it off
		// the removed list and puts it back in the order. A second add of a field that is not
		// removed, or any add with ignoreFieldRemoval true, changes nothing except the required
		// check.
		if (newField.getIsDefaultField() && !newField.getIsOptionalDefaultField())
		{
			if (this.isDefaultFieldRemoved(newField) && !ignoreFieldRemoval)
			{
				restoreDefaultField(newField);
				addFieldToOrderedList(newField);
			}
			// if we try to add the same field more than once simply ignore it
		}
		else
		{
			// Custom fields and optional default fields are stored in the added map under their
			// lookup key and appended to the middle order.
			addFieldInternal(newField, newField.getLookupKey());
			addFieldToOrderedList(newField);
			newField.ensureDefaults();
			// Optional default fields hit this point, it makes sure the field will be added
			// as a child of the correct schema doc type and not document_schema
			newField.setFieldDocType(getSchemaDocType());
		}
		checkFieldForRequiredAndDefaultValues(newField);
	}


	/**
	 * Adding a key that was marked for removal cancels that removal, so a remove followed by an
	 * add of the same key leaves the field in place.
	 */
	private void addFieldInternal(EMDocumentField newField, String fieldIdKey)
	{
		if (_addedFields == null)
		{
			_addedFields = new HashMap();
		}
		// A key that is not in the removal map is skipped, so this step is harmless on a first
		// add.
		if (_fieldsMarkedForRemoval != null && NativeDictionaryUtility.containsKey(_fieldsMarkedForRemoval, fieldIdKey))
		{
			NativeDictionaryUtility.removeValue(_fieldsMarkedForRemoval, fieldIdKey);
		}
		_addedFields.put(fieldIdKey, newField);
	}

	private static String orderedFieldIdsKey = "ofids";


	/**
	 * After a draft field is saved, its new id is set on the field and its slot in the middle
	 * order is rewritten to the field's lookup key; for example, the order ["title","d1"] becomes
	 * ["title", lookup key]. The added map stays keyed by the draft id. Returns false when the
	 * draft id is unknown.
	 */
	public boolean fixFieldDraftId(String draftId, String newId)
	{
		if (_addedFields != null && NativeDictionaryUtility.containsKey(_addedFields, draftId))
		{
			EMDocumentField field = (EMDocumentField)_addedFields.get(draftId);
			field.setIdentifier(newId);
			String lookupKey = field.getLookupKey();
			// Edits a copy and writes it back whole through updateOrderedFieldList, so the stored
			// list is replaced in one step.
			ArrayList newFieldIds = ArrayUtility.copyCPList(ensureOrderedFieldIds());
			if (newFieldIds.contains(draftId))
			{
				int index = newFieldIds.indexOf(draftId);
				newFieldIds.set(index, lookupKey);
				updateOrderedFieldList(newFieldIds);
			}
			this.checkFieldForRequiredAndDefaultValues(field);
			return true;
		}
		return false;
	}

	/**
	 * Unlike fixFieldDraftId, the entry in the added map is rekeyed from the draft id to the new
	 * field's identifier, and the order slot takes that identifier rather than the lookup key. An
	 * unknown draft id changes nothing.
	 */
	public void replacedDraftField(String draftId, EMDocumentField newField)
	{
		if (_addedFields != null && NativeDictionaryUtility.containsKey(_addedFields, draftId))
		{
			NativeDictionaryUtility.removeValue(_addedFields, draftId);
			_addedFields.put(newField.getIdentifier(), newField);
			ArrayList newFieldIds = ArrayUtility.copyCPList(ensureOrderedFieldIds());
			if (newFieldIds.contains(draftId))
			{
				int index = newFieldIds.indexOf(draftId);
				newFieldIds.set(index, newField.getIdentifier());
				updateOrderedFieldList(newFieldIds);
			}
			this.checkFieldForRequiredAndDefaultValues(newField);
		}
	}

	public void checkFieldForRequiredAndDefaultValues(EMDocumentField newField)
	{
		// Drafts and fields cloned for editing are skipped so their required state is not written
		// to the schema yet; the force variant skips this filter.
		if (newField != null && !newField.getIsDraft() && !newField.getIsClonedFieldForEditing())
		{
			forceCheckFieldForRequiredAndDefaultValues(newField);
		}
	}

	public void forceCheckFieldForRequiredAndDefaultValues(EMDocumentField newField)
	{
		// Calling here will ensure the required state is set on the schema for all new fields
		// and pre existing fields. We do this even for non default fields
		if (newField != null)
		{
			// The field's own flag decides the result: true creates or updates the settings entry,
			// while false clears it only where an entry already exists.
			if (newField.getSchemaShouldMarkThisFieldAsRequired())
			{
				markFieldRequired(newField);
			}
			else
			{
				markFieldNotRequired(newField);
			}
			// Runs after the required state has been written, for required and non-required fields
			// alike.
			newField.ensureFieldDefaultsOnSchema(this);
		}
	}

	private void addFieldToOrderedList(EMDocumentField newField)
	{
		// Only middle-location fields take part in the stored order; top and bottom lists come
		// from subclasses.
		if (CPStringUtility.areStringsEqual(newField.getEditorLocation(), EMDocumentFieldFormView.fieldLocationMiddle))
		{ 
			ArrayList newFieldIds = ArrayUtility.copyCPList(ensureOrderedFieldIds());
			String lookupKey = newField.getLookupKey();
			// A lookup key already in the order is not appended again, so repeated adds keep one
			// slot.
			if (!newFieldIds.contains(lookupKey))
			{
				newFieldIds.add(lookupKey);
				updateOrderedFieldList(newFieldIds);
			}
		}
	}

	public void removeField(EMDocumentField documentField)
	{
		// Required default fields are not deleted; their lookup key goes on the removed list so
		// they can be restored later.
		if (documentField.getIsDefaultField() && !documentField.getIsOptionalDefaultField())
		{
			removeDefaultField(documentField);
		}
		else
		{
			// Saved fields are removed by identifier, and unsaved ones by the lookup key they were
			// added under.
			if(documentField.getIdentifier() != null )
			{
				removeFieldForId(documentField, documentField.getIdentifier());
			}
			else
			{
				removeFieldForId(documentField, documentField.getLookupKey());
			}
			
		}

		// Middle fields also lose their order slot, matched by lookup key.
		if (CPStringUtility.areStringsEqual(documentField.getEditorLocation(), EMDocumentFieldFormView.fieldLocationMiddle))
		{
			ArrayList newFieldIds = ArrayUtility.copyCPList(ensureOrderedFieldIds());
			newFieldIds.remove(documentField.getLookupKey());
			updateOrderedFieldList(newFieldIds);
		}
	}


	private boolean removeFieldForId(EMDocumentField fieldToRemove, String fieldIdKey)
	{
		boolean removedImmediate = false;
		// An entry still in the added map was never saved, so dropping it is enough and the method
		// returns true.
		if (_addedFields != null && NativeDictionaryUtility.containsKey(_addedFields, fieldIdKey))
		{
			NativeDictionaryUtility.removeValue(_addedFields, fieldIdKey);
			removedImmediate = true;
		}
		// Saved fields that were not in the added map are recorded for removal and their child
		// link is dropped; a draft that was not in the map is left alone and the method returns
		// false.
		if (!fieldToRemove.getIsDraft() && !removedImmediate)
		{
			if (_fieldsMarkedForRemoval == null)
			{
				_fieldsMarkedForRemoval = new HashMap();
			}
			_fieldsMarkedForRemoval.put(fieldIdKey, "");
			// Links are removed by hand only when addSingleLinkToRemoveById reports false.
			if(addSingleLinkToRemoveById(fieldIdKey) == false)
			{
				//Only need to manually remove old linked custom fields since core fields will already have a linked item falling back to the schema
				if(fieldToRemove.resolveIsInLibrary())
				{
					DocumentLink linkToRemove = DocumentLink.createChildDocumentLink(DocumentLink.documentTypeCustomField, fieldIdKey);
					linkToRemove.setShared(true);
					linkToRemove.setPermission(DocumentLink.sharedPermissionTypeView);
					removeChildLink(linkToRemove, null);
				}
				else
				{
					this.removeChildLink(fieldIdKey, DocumentLink.documentTypeCustomField, null);
				}
			}
		}
		return removedImmediate;
	}


	private static String excludeFieldIdsKey = "exfids";

	/**
	 * Read straight from the backing store under "exfids"; nothing in this class writes it.
	 */
	public ArrayList getExcludeFieldIds()
	{
		return resolveListForKey(EMDocumentSchema.excludeFieldIdsKey);
	}


	/**
	 * The base form has no fixed top or bottom fields; only the middle list is stored and
	 * editable.
	 */
	public ArrayList getTopOfFormOrderedFieldIds()
	{
		return new ArrayList();
	}

	public ArrayList getMiddleOfFormOrderedFieldIds()
	{
		return ensureOrderedFieldIds();
	}

	public ArrayList getBottomOfFormOrderedFieldIds()
	{
		return new ArrayList();
	}

	/**
	 * Seeds the stored middle order the first time ensureOrderedFieldIds runs, and defines which
	 * middle default fields count as removable.
	 */
	protected ArrayList defaultOrderedMiddleIds()
	{
		return new ArrayList();
	}

	public ArrayList resolveRemovedMiddleDefaultFields()
	{
		// Lookups pass evenIfRemoved true, so removed defaults are still found and reported.
		ArrayList removedMiddle = new ArrayList();
		return resolveRemovedFieldsForList(removedMiddle, defaultOrderedMiddleIds());
	}

	public ArrayList resolveAllDefaultFieldsThatWereRemoved()
	{
		ArrayList removedFields = new ArrayList();
		// Collects across the top list, the default middle list and the bottom list; the stored
		// middle order is not used, because removed fields have already left it.
		removedFields = resolveRemovedFieldsForList(removedFields, getTopOfFormOrderedFieldIds());
		removedFields = resolveRemovedFieldsForList(removedFields, defaultOrderedMiddleIds());
		removedFields = resolveRemovedFieldsForList(removedFields, getBottomOfFormOrderedFieldIds());
		return removedFields;
	}

	/**
	 * Appends to and returns the caller's list, so successive calls build one combined result.
	 */
	private ArrayList resolveRemovedFieldsForList(ArrayList removedFields, ArrayList ids)
	{
		for (int i = 0; i < ids.size(); i++)
		{
			String id = (String)ids.get(i);
			EMDocumentField field = getFieldThatSupportsFieldKey(id, true);
			if (field != null && isDefaultFieldRemoved(field))
			{
				removedFields.add(field);
			}
		}
		return removedFields;
	}


	protected ArrayList registerCollectionProperties()
	{
		// Registering "afs" makes the backing store build its items through
		// createChildItemForProperty as additional-settings objects.
		ArrayList props = super.registerCollectionProperties();
		props.add(EMDocumentSchema.additionalFieldSettingsCollectionKey);
		return props;
	}

	protected ActivityTrackingBackingStore createChildItemForProperty(String property, CPJSONObject jsonObject)
	{
		if (CPStringUtility.areStringsEqual(property, EMDocumentSchema.additionalFieldSettingsCollectionKey))
		{
			return new EMDocumentFieldAdditionalSettings(getContextId(), jsonObject);
		}
		else
		{
			return super.createChildItemForProperty(property, jsonObject);
		}
	}

	private String resolveSettingsKeyForField(EMDocumentField field)
	{
		// For example, a lookup key of "due" gives the settings id "due_settings", so settings
		// follow the lookup key rather than the field id.
		return field.getLookupKey() + "_settings";
	}

	public boolean doesFieldHaveDefaultValue(EMDocumentField documentField)
	{
		// No settings entry means no default value.
		EMDocumentFieldAdditionalSettings settings = resolveFieldAdditionalSettings(documentField);
		if (settings != null)
		{
			return settings.getHasDefaultValue();
		}
		return false;
	}

	public EMDocumentFieldAdditionalSettings resolveFieldAdditionalSettings(EMDocumentField field)
	{
		EMDocumentFieldAdditionalSettings retVal = null;
		// A null field gives null instead of a lookup.
		if (field != null)
		{
			String fieldSettingsId = resolveSettingsKeyForField(field);
			retVal = (EMDocumentFieldAdditionalSettings)resolveChildListItembyId(EMDocumentSchema.additionalFieldSettingsCollectionKey, fieldSettingsId);
		}
		return retVal;
	}

	public EMDocumentFieldAdditionalSettings resolveOrAddFieldAdditionalSettings(EMDocumentField field)
	{
		EMDocumentFieldAdditionalSettings retVal = null;
		if (field != null)
		{
			retVal = resolveFieldAdditionalSettings(field);
			// Settings are created on demand with the per-field settings id and added to the "afs"
			// collection, so a later resolveFieldAdditionalSettings finds them.
			if (retVal == null)
			{
				String fieldId = resolveSettingsKeyForField(field);
				retVal = new EMDocumentFieldAdditionalSettings(this.getContextId(), null);
				retVal.setIdentifier(fieldId);
				addChildItemForProperty(additionalFieldSettingsCollectionKey, retVal, true, null);
			}
		}
		return retVal;
	}

	public void prepareDocumentToBeSaved(EMLinkedDocument documentToSave)
	{
		// Each field reported by resolveFieldIds gets the document, in that list's order.
		ArrayList fieldIds = resolveFieldIds();
		for (int i = 0; i < fieldIds.size(); i++)
		{
			String keyForField = (String)fieldIds.get(i);

			EMDocumentField currentField = resolveFieldById(keyForField);
			currentField.prepareDocumentToBeSaved(documentToSave);
		}
	}

	public boolean isFieldRequired(EMDocumentField documentField)
	{
		return isFieldRequired(documentField, null);
	}

	public boolean isFieldRequired(EMDocumentField documentField, String editorProvider)
	{
		// Always-required fields short-circuit to true, before any settings or editor check.
		if (documentField.getIsAlwaysRequired())
		{
			return true;
		}
		EMDocumentFieldAdditionalSettings settings = resolveFieldAdditionalSettings(documentField);
		// A stored flag counts only while the field says it supports required for the given editor
		// provider; a null provider is passed by the one-argument overload.
		if (settings != null && documentField.currentlySupportsRequired(editorProvider))
		{
			return settings.getIsRequiredField();
		}
		return false;
	}

	public void markFieldRequired(EMDocumentField documentField)
	{
		// Always-required fields are left alone, since isFieldRequired already returns true for
		// them.
		if (!documentField.getIsAlwaysRequired())
		{
			EMDocumentFieldAdditionalSettings settings = resolveOrAddFieldAdditionalSettings(documentField);
			if (settings != null)
			{
				settings.setIsRequiredField(true);
			}
		}
	}

	public void markFieldNotRequired(EMDocumentField documentField)
	{
		if (!documentField.getIsAlwaysRequired())
		{
			// Looks up settings without creating them, because a missing entry already reads as
			// not required.
			String fieldKey = resolveSettingsKeyForField(documentField);
			EMDocumentFieldAdditionalSettings settings = (EMDocumentFieldAdditionalSettings)resolveChildListItembyId(EMDocumentSchema.additionalFieldSettingsCollectionKey, fieldKey);
			if (settings != null)
			{
				settings.setIsRequiredField(false);
			}
		}
	}

	public ActivityTrackingBackingStore cloneObject(boolean deepClone)
	{
		// make sure the ordered ids are stored before cloning
		ensureOrderedFieldIds();
		EMDocumentSchema clonedSchema = (EMDocumentSchema)super.cloneObject(deepClone);
		// The clone flag switches off field-update notifications and registration notifications,
		// and changes which icon resolveIcon falls back to.
		clonedSchema._isClonedForEditing = true;
		return clonedSchema;
	}

	private ArrayList ensureOrderedFieldIds()
	{
		// Fields are loaded first so defaults and child documents exist before the order is read
		// or seeded.
		ensureFields();
		ArrayList fieldIds;
		// On the first call a copy of defaultOrderedMiddleIds is written to "ofids"; afterwards
		// the stored list is returned.
		if (!containsKey(orderedFieldIdsKey))
		{
			fieldIds = ArrayUtility.copyCPList(defaultOrderedMiddleIds());
			updateOrderedFieldList(fieldIds);
		}
		else
		{
			fieldIds = resolveListForKey(EMDocumentSchema.orderedFieldIdsKey);
		}
		return fieldIds;
	}

	public void swapOrderedFieldId(int index1, int index2)
	{
		// Swaps two slots of a copy and stores it; the index range is whatever
		// ArrayUtility.swapData accepts.
		ArrayList fieldIds = ArrayUtility.copyCPList(ensureOrderedFieldIds());
		ArrayUtility.swapData(fieldIds, index1, index2);
		updateOrderedFieldList(fieldIds);
	}

	public void updateOrderedFieldList(ArrayList fieldIds)
	{
		setListOfStringsProperty(orderedFieldIdsKey, fieldIds, null);
	}

	private ArrayList resolveRemovedFieldList()
	{
		return resolveListForKey(removedDefaultFieldsIdKey);
	}

	private void updateRemovedFieldList(ArrayList fieldsToRemove)
	{
		// The list is stored sorted alphabetically, so its stored form does not depend on the
		// order of removals; for example, removing "tags" and then "due" stores ["due","tags"].
		ArrayList alpha = NativeSortUtility.sortListAlpha(new CPPropertySortConverter(null), fieldsToRemove, true);
		setListOfStringsProperty(removedDefaultFieldsIdKey, alpha, null);
	}

	public boolean isDefaultFieldRemoved(EMDocumentField documentField)
	{
		boolean ret = false;
		// Only default fields can count as removed. A field is removed when its lookup key is on
		// the stored list, or when it has an identifier that is pending removal.
		if (documentField != null && documentField.getIsDefaultField())
		{
			ArrayList removedFields = this.resolveRemovedFieldList();
			if (removedFields.contains(documentField.getLookupKey()))
			{
				ret = true;
			}
			else if (documentField.getIdentifier() != null)
			{
				if (_fieldsMarkedForRemoval != null && NativeDictionaryUtility.containsKey(this._fieldsMarkedForRemoval, documentField.getIdentifier()))
				{
					ret = true;
				}
			}
		}
		return ret;
	}

	private void removeDefaultField(EMDocumentField defaultField)
	{
		if (defaultField != null && defaultField.getIsDefaultField())
		{
			ArrayList removedFields = this.resolveRemovedFieldList();
			// A lookup key already on the list is not added twice.
			if (!removedFields.contains(defaultField.getLookupKey()))
			{
				removedFields = ArrayUtility.copyCPList(removedFields);
				removedFields.add(defaultField.getLookupKey());
				updateRemovedFieldList(removedFields);
			}
		}
	}

	private void restoreDefaultField(EMDocumentField defaultField)
	{
		if (defaultField != null && defaultField.getIsDefaultField())
		{
			ArrayList removedFields = this.resolveRemovedFieldList();
			// Only a key currently on the removed list is restored; otherwise nothing happens.
			if (removedFields.contains(defaultField.getLookupKey()))
			{
				removedFields = ArrayUtility.copyCPList(removedFields);
				removedFields.remove(defaultField.getLookupKey());
				updateRemovedFieldList(removedFields);
				// In cloned-local mode the restored field is also given its own clone, so later
				// edits do not touch the shared default instance.
				if (_clonedLocalFields != null && !NativeDictionaryUtility.containsKey(_clonedLocalFields, defaultField.getLookupKey()))
				{
					EMDocumentField clonedField = (EMDocumentField)defaultField.cloneObject(false);
					clonedField.markFieldAsClonedForEditing(this);
					_clonedLocalFields.put(defaultField.getLookupKey(), clonedField);
				}
			}
		}
	}


	public ArrayList resolveOrderedIds()
	{
		// Concatenates the top, stored middle and bottom id lists, in that order.
		ensureFields();
		ArrayList fieldIds = new ArrayList();

		ArrayUtility.addToCPReadOnlyList(fieldIds, getTopOfFormOrderedFieldIds());
		ArrayUtility.addToCPReadOnlyList(fieldIds, ensureOrderedFieldIds());
		ArrayUtility.addToCPReadOnlyList(fieldIds, getBottomOfFormOrderedFieldIds());
		return fieldIds;
	}


	public ArrayList resolveFieldIds()
	{
		ensureFields();
		ArrayList ids = new ArrayList();
		// The lookup map removes duplicates by lookup key, so the first occurrence in the raw id
		// order wins.
		HashMap lookup = new HashMap();
		ArrayList allIds = resolveAllRawFieldIds();
		buildFieldIdList(allIds, ids, lookup);
		return ids;
	}

	private ArrayList resolveAllRawFieldIds()
	{
		ArrayList ids = new ArrayList();
		// The raw order is built-in default keys, then child field document ids, then added-field
		// keys; duplicates are resolved later by buildFieldIdList.
		ArrayUtility.addToCPReadOnlyList(ids, _defaultFieldIds);
		ArrayUtility.addToCPReadOnlyList(ids, childDocumentIdsForKey(EMDocumentFieldManager.manager(getContextId()).getCollectionKey()));
		if (_addedFields != null)
		{
			ArrayUtility.addToCPReadOnlyList(ids, NativeDictionaryUtility.getKeys(_addedFields));
		}
		return ids;
	}

	private void buildFieldIdList(ArrayList allIds, ArrayList ids, HashMap lookup)
	{
		for (int i = 0; i < allIds.size(); i++)
		{
			String id = (String)allIds.get(i);
			// evenIfRemoved is false here, so removed default fields and ids with no matching
			// field are dropped from the list.
			EMDocumentField field = getFieldThatSupportsFieldKey(id);
			if (field != null)
			{
				String key = field.getLookupKey();
				if (!NativeDictionaryUtility.containsKey(lookup, key))
				{
					lookup.put(key, "");
					// Optional default fields are listed by lookup key and all others by the raw
					// id. For example, if a default "due" and a stored field whose lookup key is
					// "due" both appear, only the default id "due" is kept.
					if (field.getIsOptionalDefaultField())
					{
						ids.add(key);
					}
					else
					{
						ids.add(id);
					}
				}
			}
		}
	}

	public void useClonedLocalFields()
	{
		// Creating the map first puts the schema in cloned-local mode, which stops registration in
		// addDocumentRef and notifications in canNotifyDocWhileRegistering.
		_clonedLocalFields = new HashMap();
		ArrayList allIds = resolveFieldIds();
		for (int i = 0; i < allIds.size(); i++)
		{
			String id = (String)allIds.get(i);
			EMDocumentField field = resolveFieldById(id);
			if (field != null)
			{
				// Each field is replaced by a shallow clone stored under the id it has in
				// resolveFieldIds. findFieldById checks this map before the defaults and child
				// documents, so later lookups return the clones.
				field = (EMDocumentField)field.cloneObject(false);
				field.markFieldAsClonedForEditing(this);
				_clonedLocalFields.put(id, field);
			}
		}
	}

	protected boolean canNotifyDocWhileRegistering(LinkedDocument doc)
	{
		// Custom field and schema documents are never notified while registering; for others the
		// base rule applies only when the schema is neither a clone nor in cloned-local mode.
		if (doc != null && CPStringUtility.areStringsEqual(doc.getDocType(), DocumentLink.documentTypeCustomField))
		{
			return false;
		}
		if (doc != null && CPStringUtility.areStringsEqual(doc.getDocType(), DocumentLink.documentTypeSchema))
		{
			return false;
		}
		return _clonedLocalFields == null && !_isClonedForEditing && super.canNotifyDocWhileRegistering(doc);
	}


	protected EMDocumentField resolveFieldById(String identifier)
	{
		// Every successful lookup reloads the field's invalid values from this schema, so callers
		// always see the schema's view of the field.
		EMDocumentField field = findFieldById(identifier);
		if (field != null)
		{
			field.loadInvalidValuesFromSchema(this);
		}
		return field;
	}

	private EMDocumentField findFieldById(String identifier)
	{
		String fieldId;
		ensureFields();
		// check to see if there is an existing field for the added default field
		// this will be the case if a default field was deleted and then re-added
		// we require this in order to restore the previous settings to the field
		if (_addedDefaultFieldsByLookupKey != null && NativeDictionaryUtility.containsKey(_addedDefaultFieldsByLookupKey, identifier))
		{
			fieldId = (String)_addedDefaultFieldsByLookupKey.get(identifier);
		}
		else
		{
			fieldId = null;
		}

		// Lookup priority after that: added fields, cloned local fields, a stored default field
		// known by lookup key, the built-in default by lookup key, and finally a child field
		// document by id; anything else gives null.
		if (_addedFields != null)
		{
			if (fieldId != null && NativeDictionaryUtility.containsKey(_addedFields, fieldId))
			{
				return (EMDocumentField)_addedFields.get(fieldId);
			}
			if (NativeDictionaryUtility.containsKey(_addedFields, identifier))
			{
				return (EMDocumentField)_addedFields.get(identifier);
			}
		}
		// see if schema has any cloned locally cloned fields
		if (_clonedLocalFields != null && NativeDictionaryUtility.containsKey(_clonedLocalFields, identifier))
		{
			return (EMDocumentField)_clonedLocalFields.get(identifier);
		}
		// see if updated default field is in use instead
		if (_alternateDefaultFieldLookup != null && NativeDictionaryUtility.containsKey(_alternateDefaultFieldLookup, identifier))
		{
			String altId = (String)_alternateDefaultFieldLookup.get(identifier);
			EMDocumentField field = (EMDocumentField)EMDocumentFieldManager.manager(getContextId()).resolveDocumentById(altId);
			// When the field manager cannot resolve the stored id, the search continues to the
			// built-in default.
			if (field != null)
			{
				return field;
			}
		}
		if (NativeDictionaryUtility.containsKey(_defaultFieldsById, identifier))
		{
			return (EMDocumentField)_defaultFieldsById.get(identifier);
		}
		ArrayList docIds = this.childDocumentIdsForKey(EMDocumentFieldManager.manager(getContextId()).getCollectionKey());
		if (docIds.contains(identifier))
		{
			return (EMDocumentField)EMDocumentFieldManager.manager(getContextId()).resolveDocumentById(identifier);
		}
		return null;
	}


	public ArrayList resolveListOfCustomFieldIds()
	{
		ArrayList ids = new ArrayList();
		// Combines the manager's ids for this doc type with the keys of added fields, without
		// removing duplicates.
		ArrayList customIds = EMDocumentFieldManager.manager(getContextId()).resolveCollectionIdsThatSupportDocTypeForParent(this, getSchemaDocType());
		ArrayUtility.addToCPReadOnlyList(ids, customIds);
		if (_addedFields != null)
		{
			ArrayUtility.addToCPReadOnlyList(ids, NativeDictionaryUtility.getKeys(_addedFields));
		}
		return ids;
	}

	protected void addDocumentRef(EMLinkedDocumentManager manager, String property, LinkedDocument refForCollection)
	{
		super.addDocumentRef(manager, property, refForCollection);
		// Only references added to the field collection get the extra handling.
		if (CPStringUtility.areStringsEqual(property, EMDocumentFieldManager.manager(getContextId()).getCollectionKey()))
		{
			EMDocumentField field = (EMDocumentField)refForCollection;
			// see if we need to link any already added fields to the new default fields
			if (field.getIsDefaultField())
			{
				if (_alternateDefaultFieldLookup == null)
				{
					_alternateDefaultFieldLookup = new HashMap();
				}
				_alternateDefaultFieldLookup.put(field.getLookupKey(), field.getIdentifier());
			}
			// we don't want to unload any documents that are cloned/not reference in the cache
			if (_clonedLocalFields == null)
			{
				if (_registeredFieldLookup == null)
				{
					_registeredFieldLookup = new HashMap();
				}
				String fieldId = field.getIdentifier();
				if (!NativeDictionaryUtility.containsKey(_registeredFieldLookup, fieldId))
				{
					String registerId = EMDocumentFieldManager.manager(getContextId()).register(fieldId, this);
					_registeredFieldLookup.put(fieldId, registerId);
				}
			}
		}
	}


	public void ensureChildDocuments(String collectionName)
	{
		// Field update callbacks are suppressed while child documents load, so loading does not
		// send schema-updated notifications.
		_ignoreFieldUpdate = true;
		super.ensureChildDocuments(collectionName);
		_ignoreFieldUpdate = false;
	}

	public void documentFieldUpdated(EMDocumentField field)
	{
		// Notifications go out only outside of loading and never from a clone.
		if (_ignoreFieldUpdate == false && _isClonedForEditing == false)
		{
			EMDocumentSchemaManager.manager(getContextId()).notifySchemaFieldUpdated(this, field);
		}
	}

	public void documentFieldRemoved(String fieldId)
	{
	}

	public void unload()
	{
		// Releases every registration made in addDocumentRef, then drops the map so a second
		// unload does nothing.
		super.unload();
		if (_registeredFieldLookup != null)
		{
			EMDocumentFieldManager manager = EMDocumentFieldManager.manager(getContextId());
			ArrayList fieldIds = NativeDictionaryUtility.getKeys(_registeredFieldLookup);
			for (int i = 0; i < fieldIds.size(); i++)
			{
				String fieldId = (String)fieldIds.get(i);
				String registeredKey = (String)_registeredFieldLookup.get(fieldId);
				manager.unregister(registeredKey, fieldId);
			}
			_registeredFieldLookup = null;
		}
	}


	public EMDocumentField getFieldThatSupportsFieldKey(String fieldKey)
	{
		// Defaults to hiding removed default fields.
		return getFieldThatSupportsFieldKey(fieldKey, false);
	}

	public EMDocumentField getFieldThatSupportsFieldKey(String key, boolean evenIfRemoved)
	{
		if (key != null)
		{
			// A direct id or lookup-key hit is tried first, and only a miss falls through to the
			// property scan.
			EMDocumentField currentField = resolveFieldById(key);
			if (currentField != null)
			{
				if (!evenIfRemoved && this.isDefaultFieldRemoved(currentField))
				{
					return null;
				}
				return currentField;
			}
			else
			{
				// Scans every raw field id for one that supports the key as a property. The first
				// match decides the result, so a removed first match gives null even if a later
				// field also matches.
				ArrayList ids = resolveAllRawFieldIds();
				for (int i = 0; i < ids.size(); i++)
				{
					String fieldId = (String)ids.get(i);
					EMDocumentField field = resolveFieldById(fieldId);
					if (field != null && field.supportsProperty(key))
					{
						if (!evenIfRemoved && this.isDefaultFieldRemoved(field))
						{
							return null;
						}
						return field;
					}
				}
			}
		}
		return null;
	}


	private void ensureFields()
	{
		// Defaults load before child documents, and both happen before any field map is read.
		ensureDefaultFields();
		ensureChildDocuments(EMDocumentFieldManager.manager(getContextId()).getCollectionKey());
	}

	private void ensureDefaultFields()
	{
		// A non-null _defaultFieldIds marks the defaults as loaded, so this body runs once per
		// instance.
		if (_defaultFieldIds == null)
		{
			_defaultFieldIds = new ArrayList();
			_defaultFieldsById = new HashMap();
			ArrayList defaults = loadDefaultFields();
			if (defaults != null)
			{
				String docType = getSchemaDocType();
				if (docType != null)
				{
					// The doc type's manager may append more defaults to the subclass list before
					// they are indexed.
					EMLinkedDocumentManager docManager = EMManager.managerForDocType(getContextId(), docType);
					if (docManager != null)
					{
						docManager.addAdditionalDefaultFieldsForDocumentSchema(defaults);
					}
				}

				for (int i = 0; i < defaults.size(); i++)
				{
					EMDocumentField field = (EMDocumentField)defaults.get(i);
					String fieldKey = field.getLookupKey();
					// Defaults without a lookup key are skipped and cannot be found by key.
					if (fieldKey != null )
					{
						// If the additional settings havent been saved to the db yet
						// running though a check for any default values we need to set
						if (resolveFieldAdditionalSettings(field) == null)
						{
							checkFieldForRequiredAndDefaultValues(field);
						}
						_defaultFieldsById.put(fieldKey, field);
						_defaultFieldIds.add(fieldKey);
					}
				}
			}
		}
	}

	public boolean areRequiredFieldsSet(EMLinkedDocument documentToSave, boolean saveAllFields, HashMap visibleEditors)
	{
		ArrayList fieldIds = resolveFieldIds();
		for (int i = 0; i < fieldIds.size(); i++)
		{
			EMDocumentField currentField = resolveFieldById((String)fieldIds.get(i));
			// Returns false at the first required field whose value is missing, but only if that
			// field is always required, the whole document is being saved, or the field was
			// changed on it.
			if (currentField.getIsAlwaysRequired() || this.isFieldRequired(currentField))
			{
				String requiredId = currentField.resolveRequiredFieldIdForField(currentField.getLookupKey());
				EMFieldEditorViewProvider editorProvider = null;
				// The editor provider comes from the visible editor registered under the field's
				// required id, or stays null when none is shown.
				if (visibleEditors != null && NativeDictionaryUtility.containsKey(visibleEditors, requiredId))
				{
					EMDocumentFieldFormView visibleEditor = (EMDocumentFieldFormView)visibleEditors.get(requiredId);
					editorProvider = visibleEditor.getEditorProvider();
				}
				if (!currentField.isRequiredFieldValueSetOnDocument(documentToSave, editorProvider) && (currentField.getIsAlwaysRequired() || saveAllFields || currentField.wasModifiedOnDoc(documentToSave)))
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Uses the same test as areRequiredFieldsSet but collects the required id of every failing
	 * field instead of stopping at the first.
	 */
	public ArrayList resolveNotSetRequiredFields(EMLinkedDocument documentToSave, boolean saveAllFields, HashMap visibleEditors)
	{
		ArrayList fieldIds = new ArrayList();
		ArrayList keysToCheck = resolveFieldIds();
		for (int i = 0; i < keysToCheck.size(); i++)
		{
			String key = (String)keysToCheck.get(i);
			EMDocumentField currentField = resolveFieldById(key);
					if (currentField.getIsAlwaysRequired() || this.isFieldRequired(currentField))
					{
						String requiredId = currentField.resolveRequiredFieldIdForField(currentField.getLookupKey());
						EMFieldEditorViewProvider editorProvider = null;
				if (visibleEditors != null && NativeDictionaryUtility.containsKey(visibleEditors, requiredId))
				{
					EMDocumentFieldFormView visibleEditor = (EMDocumentFieldFormView)visibleEditors.get(requiredId);
					editorProvider = visibleEditor.getEditorProvider();
						}
						if (!currentField.isRequiredFieldValueSetOnDocument(documentToSave, editorProvider) && (currentField.getIsAlwaysRequired() || saveAllFields || currentField.wasModifiedOnDoc(documentToSave)))
						{
							fieldIds.add(requiredId);
						}
					}
		}
		return fieldIds;
	}

	public void documentAboutToSave(EMLinkedDocument documentToSave)
	{
		ArrayList fieldIds = resolveFieldIds();
		for (int i = 0; i < fieldIds.size(); i++)
		{
			EMDocumentField currentField = resolveFieldById((String)fieldIds.get(i));
			currentField.documentAboutToSave(documentToSave);
		}
	}

	public void setupDefaults(EMLinkedDocument linkedDocument)
	{
		// Each listed field sets up its defaults on the new document in resolveFieldIds order.
		ArrayList fieldIds = resolveFieldIds();
		for (int i = 0; i < fieldIds.size(); i++)
		{
			EMDocumentField currentField = resolveFieldById((String)fieldIds.get(i));
			currentField.setupDefaults(linkedDocument);
		}
	}

	public void partialPropertyUpdating(EMLinkedDocument linkedDocument, String property, CPJSONObject jsonObject)
	{
		ArrayList fieldIds = resolveFieldIds();
		for (int i = 0; i < fieldIds.size(); i++)
		{
			EMDocumentField currentField = resolveFieldById((String)fieldIds.get(i));
			// Only fields that support the property receive the partial update.
			if (currentField.supportsProperty(property))
			{
				currentField.partialPropertyUpdating(linkedDocument, property, jsonObject);
			}
		}
	}

	public void registerFilterDescriptors(EMDocumentFieldFiltersProvider filtersProvider)
	{
		ArrayList fieldIds = resolveFieldIds();
		for (int i = 0; i < fieldIds.size(); i++)
		{
			EMDocumentField currentField = resolveFieldById((String)fieldIds.get(i));
			// Removed default fields register no filters.
			if (!this.isDefaultFieldRemoved(currentField))
			{
				currentField.registerFilterDescriptors(filtersProvider, this);
			}
		}
	}


	public boolean needsValidation(EMLinkedDocument selectedDoc)
	{
		// True as soon as any field needs validation; false for an empty field list.
		ArrayList fieldIds = resolveFieldIds();
		for (int i = 0; i < fieldIds.size(); i++)
		{
			EMDocumentField currentField = resolveFieldById((String)fieldIds.get(i));
			if (currentField.needsValidation(selectedDoc))
			{
				return true;
			}
		}
		return false;
	}

	public void registerFieldCollectionProperties(EMLinkedDocument linkedDoc, ArrayList collectionProperties)
	{
		updateCollectionKeys(linkedDoc, collectionProperties);
	}

	private void updateCollectionKeys(EMLinkedDocument linkedDoc, ArrayList collectionProperties)
	{
		// The map is rebuilt from scratch on each call, mapping each collection key a field
		// registers to that field's id; a later field registering the same key overrides an
		// earlier one.
		if (_collectionKeyLookup == null)
		{
			_collectionKeyLookup = new HashMap();
		}
		else
		{
			_collectionKeyLookup.clear();
		}
		ArrayList fieldIds = resolveFieldIds();
		for (int i = 0; i < fieldIds.size(); i++)
		{
			String fieldId = (String)fieldIds.get(i);
			EMDocumentField currentField = resolveFieldById(fieldId);
			ArrayList keys = new ArrayList();
			currentField.registerCollectionPropertiesForDocument(linkedDoc, keys);
			for (int x = 0; x < keys.size(); x++)
			{
				String key = (String)keys.get(x);
				// A null list builds the lookup map without reporting keys to the caller.
				if (collectionProperties != null)
				{
					collectionProperties.add(key);
				}
				_collectionKeyLookup.put(key, fieldId);
			}
		}
	}

	public void notifyDocumentIdentifierChanged(EMLinkedDocument linkedDoc)
	{
		ArrayList fieldIds = resolveFieldIds();
		for (int i = 0; i < fieldIds.size(); i++)
		{
			EMDocumentField field = resolveFieldById((String)fieldIds.get(i));
			// Missing and removed default fields are skipped.
			if (field == null || isDefaultFieldRemoved(field))
			{
				continue;
			}
			field.notifyDocumentIdentifierChanged(linkedDoc);
		}
	}

	public ActivityTrackingBackingStore createChildItemForPropertyForDocument(EMLinkedDocument linkedDoc, String fieldProp, CPJSONObject jsonObject)
	{
		// The lookup is built lazily with no collection list, and is not rebuilt here if fields
		// change later; an unknown property gives null.
		if (_collectionKeyLookup == null)
		{
			updateCollectionKeys(linkedDoc, null);
		}
		if (NativeDictionaryUtility.containsKey(_collectionKeyLookup, fieldProp))
		{
			String fieldId = (String)_collectionKeyLookup.get(fieldProp);
			EMDocumentField field = resolveFieldById(fieldId);
			ActivityTrackingBackingStore newField = field.createChildItemForPropertyForDocument(linkedDoc, fieldProp, jsonObject);
			if (newField != null)
			{
				return newField;
			}
		}
		return null;
	}


	public void performDocumentPendingActions(EMLinkedDocument linkedDoc)
	{
		// Every listed field runs its pending actions for the document.
		ArrayList fieldIds = resolveFieldIds();
		for (int i = 0; i < fieldIds.size(); i++)
		{
			EMDocumentField field = resolveFieldById((String)fieldIds.get(i));
			{
				field.performDocumentPendingActionsForDocument(linkedDoc);
			}
		}
	}

	public void prepareDocumentToBeUpdated(LinkedDocument originalDocument, EMLinkedDocument documentToBeUpdated)
	{
		// Every listed field gets both the original and the updated document.
		ArrayList fieldIds = resolveFieldIds();
		for (int i = 0; i < fieldIds.size(); i++)
		{
			EMDocumentField field = resolveFieldById((String)fieldIds.get(i));
			{
				field.prepareDocumentToBeUpdatedForDocument(originalDocument, documentToBeUpdated);
			}
		}
	}


	/**
	 * The base schema has no fixed overview card fields.
	 */
	public ArrayList getOverviewCardStaticLeftFieldKeys()
	{
		return new ArrayList();
	}

	public boolean shouldShowTitleAsDisabled(EMLinkedDocument selectedItem)
	{
		return false;
	}

	public ArrayList getOverviewCardStaticRightFieldKeys()
	{
		return new ArrayList();
	}


	public ArrayList resolveNewFields()
	{
		// Collects listed drafts first, then any added field whose key was not already matched, so
		// unsaved additions appear once.
		ArrayList newFields = new ArrayList();
		HashMap lookup = new HashMap();
		ArrayList ids = resolveFieldIds();
		for (int i = 0; i < ids.size(); i++)
		{
			String id = (String)ids.get(i);
			EMDocumentField field = resolveFieldById(id);
			if (field != null && field.getIsDraft())
			{
				newFields.add(field);
				lookup.put(id, "");
			}
		}
		if (_addedFields != null)
		{
			ArrayList addedFieldids = NativeDictionaryUtility.getKeys(_addedFields);
			for (int i = 0; i < addedFieldids.size(); i++)
			{
				String key = (String)addedFieldids.get(i);
				if (!NativeDictionaryUtility.containsKey(lookup, key))
				{
					EMDocumentField field = (EMDocumentField)_addedFields.get(key);
					newFields.add(field);
				}
			}
		}
		return newFields;
	}

	public ArrayList resolveFieldsThatWereEdited()
	{
		ArrayList editedFields = new ArrayList();
		HashMap lookup = new HashMap();
		ArrayList ids = resolveFieldIds();
		for (int i = 0; i < ids.size(); i++)
		{
			String id = (String)ids.get(i);
			EMDocumentField field = resolveFieldById(id);
			// Edited means saved (has an identifier, not a draft), dirty and not pending removal.
			boolean isDeleted = _fieldsMarkedForRemoval != null && NativeDictionaryUtility.containsKey(_fieldsMarkedForRemoval, id);
			if (field != null && !isDeleted && !field.getIsDraft() && field.getIsDirtyNested() && field.getIdentifier() != null)
			{
				// avoid modified default fields that have or will have a record saved to the db
				if(_addedFields != null)
				{
					if(NativeDictionaryUtility.containsKey(_addedFields, id))
					{
						continue;
					}
					
					if(_addedDefaultFieldsByLookupKey != null && NativeDictionaryUtility.containsKey(_addedDefaultFieldsByLookupKey, id))
					{
						String altFieldId = (String)_addedDefaultFieldsByLookupKey.get(id);
						if(NativeDictionaryUtility.containsKey(_addedFields, altFieldId))
						{
							continue;
						}
					}
				}
				
				editedFields.add(field);
			}
		}
		return editedFields;
	}

	public ArrayList resolveFieldsThatHavedRequiredStateOrDefaultValueChanged()
	{
		ArrayList changedFields = new ArrayList();

		// were modifying a clone so we need to check each field to see if the required state has changed
		// due to default values being added/removed/changed
		ArrayList ids = resolveFieldIds();
		// Each listed field reports for itself whether its cloned required state or default value
		// changed.
		for (int i = 0; i < ids.size(); i++)
		{
			String id = (String)ids.get(i);
			EMDocumentField field = resolveFieldById(id);
			if (field != null && field.getHasClonedFieldRequiredStateOrDefaultValueChanged())
			{
				changedFields.add(field);
			}
		}
		return changedFields;
	}

	/**
	 * True only while ensureChildDocuments runs, and it suppresses documentFieldUpdated.
	 */
	boolean _ignoreFieldUpdate;
	/**
	 * Maps field id to the registration id returned by the field manager; unload uses it to
	 * unregister.
	 */
	HashMap _registeredFieldLookup;

	boolean _isClonedForEditing;
	/**
	 * Maps lookup key to the id of a stored default field, filled in by addDocumentRef.
	 */
	HashMap _alternateDefaultFieldLookup;
	/**
	 * Keyed by lookup key (addField), by identifier (replaceDefaultFieldWithField,
	 * replacedDraftField) or by draft id (fixFieldDraftId).
	 */
	HashMap _addedFields;
	/**
	 * Keys are field ids or lookup keys pending removal; the values are empty strings used only as
	 * presence markers.
	 */
	HashMap _fieldsMarkedForRemoval;
	/**
	 * Non-null switches the schema to cloned-local mode for lookups, registration and
	 * notifications.
	 */
	HashMap _clonedLocalFields;
	/**
	 * Lookup keys of built-in defaults, in load order; null until ensureDefaultFields runs.
	 */
	ArrayList _defaultFieldIds;
	HashMap _defaultFieldsById;
	HashMap _collectionKeyLookup;
	/**
	 * Maps lookup key to the identifier of a stored field that replaced a default.
	 */
	HashMap _addedDefaultFieldsByLookupKey;
	/**
	 * Lookup keys of defaults added through the parent version, with empty-string values.
	 */
	HashMap _fieldsBeingAddedByUsingParentVersion;
	
	public ArrayList createFieldMigrationMappings()
	{
		return new ArrayList();
	}

	public PathIcon getSchemaIcon()
	{
		return null;
	}

	public PathIcon getSchemaColoredIcon()
	{
		return null;
	}

	public String getSchemaEditorDescription()
	{
		return null;
	}

	public String getSchemaEditorSaveAsTypeDescription()
	{
		return null;
	}

	public void checkToAddToRecents(String parentId)
	{
		// Only named, non-default schemas are recorded; a null parent id is taken from the
		// workspace path.
		if (!getIsDefaultSchema() && getHasName())
		{
			if (parentId == null)
			{
				parentId = getParentWorkspaceIdFromPath();
			}
			String docType = EMManager.docTypeForDocId(getContextId(), parentId);
			// Recents are updated only when the parent is a workspace document that resolves and
			// has a user state.
			if (DocumentLink.isWorkspaceBase(docType) == true)
			{
				EMWorkspaceBase workspace = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(getContextId(), parentId);
				if (workspace != null)
				{
					EMWorkspaceBaseUserState userState = workspace.getWorkspaceUserState();
					if (userState != null)
					{
						userState.addRecentDocId(getDocType(), getIdentifier());
					}
				}
			}
		}
	}

	/**
	 * Read from the source schema in transferPropertiesFromSchema to decide whether its
	 * non-display properties are copied.
	 */
	private boolean _supportsTransferAllProperties;
	
	public boolean setSupportsTransferAllProperties(boolean value)
	{
		_supportsTransferAllProperties = value;
		return value;
	}
	
	public boolean getSupportsTransferAllProperties()
	{
		return _supportsTransferAllProperties;
	}
		
	public void transferPropertiesFromSchema(EMDocumentSchema documentSchema)
	{
		// Icon key, name and description are always copied; the source's flag gates the rest.
		setIconKey(documentSchema.getIconKey());
		setName(documentSchema.getName());
		setDescription(documentSchema.getDescription());
		
		if(documentSchema.getSupportsTransferAllProperties() )
		{
			transferNonDisplayProperties(documentSchema);
		}
	}
	
	public void transferNonDisplayProperties(EMDocumentSchema documentSchema)
	{
		// Each list is copied only when the source has it, so a key missing on the source leaves
		// this schema's value as it is.
		if(documentSchema.containsKey(EMDocumentSchema.removedDefaultFieldsIdKey))
		{
			setListOfStringsProperty(EMDocumentSchema.removedDefaultFieldsIdKey, documentSchema.resolveListForKey(EMDocumentSchema.removedDefaultFieldsIdKey), null);
		}
		if(documentSchema.containsKey(EMDocumentSchema.orderedFieldIdsKey))
		{
			setListOfStringsProperty(EMDocumentSchema.orderedFieldIdsKey, documentSchema.resolveListForKey(EMDocumentSchema.orderedFieldIdsKey), null);
		}
	}

	public boolean getIsPaywalled()
	{
		// named schemas are paywalled when the schema view is paywalled
		if(getHasName() == true && EMPaywallSchemaView.isPaywalled(getContextId()) == true)
		{
			return true;
		}
		
		return super.getIsPaywalled();
	}

	public EMDocumentSchema cloneForStartingPoint()
	{
		// Both the default schema for this doc type and this schema are cloned and switched to
		// cloned-local mode, so the moves below change only the copies.
		EMDocumentSchema startingSchemaPoint = (EMDocumentSchema)EMDocumentSchemaManager.manager(getContextId()).resolveSchema(getSchemaDocType(), EMDocumentSchema.defaultSchemaId).cloneObject(false);
		startingSchemaPoint.useClonedLocalFields();
		EMDocumentSchema clonedSchema = (EMDocumentSchema)cloneObject(false);
		clonedSchema.useClonedLocalFields();
		ArrayList fieldIds = clonedSchema.resolveFieldIds();
		for(int i = 0; i < fieldIds.size(); i++)
		{
			String fieldId = (String)fieldIds.get(i);
			EMDocumentField field = clonedSchema.getFieldThatSupportsFieldKey(fieldId);
			if(field.getIdentifier() != null ) // only move fields that have been saved to the db
			{
				// Saved required default fields replace their counterparts on the starting point;
				// other saved fields are added as ordinary fields. Draft fields are not carried
				// over.
				if(field.getIsDefaultField() && !field.getIsOptionalDefaultField())
				{
					startingSchemaPoint.replaceDefaultFieldWithField(field, false);
				}
			else
			{
				startingSchemaPoint.addField(field);
			}
		}
		}
		// The removed-default list and the middle order of the clone are copied last, so they
		// replace whatever the add and replace calls wrote.
		startingSchemaPoint.transferNonDisplayProperties(clonedSchema);
		return startingSchemaPoint;
	}

}
