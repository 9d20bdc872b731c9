/*
 * Base class for the fields a document schema defines, and how each field's value is stored on and
 * read from linked documents. A field works out one storage key: the special key for default
 * fields, or else a property-type prefix joined to its identifier, or to a lazily made draft id
 * while it has none. The typed getters and setters read and write values on an EMLinkedDocument
 * under that key. A field cloned for editing instead holds editor-side default values and a
 * required flag. markFieldAsClonedForEditing loads them from the schema and snapshots them,
 * haveDefaultRequredValuesChangedSinceBeingStored compares against that snapshot, and
 * ensureFieldDefaultsOnSchema writes them back into the schema's additional settings. The class
 * also builds grid and filter descriptors and sort criteria, and offers many overridable hooks
 * with neutral defaults.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.HashMap;

abstract class EMDocumentField extends EMDocumentCustomType {
    /**
     * Draft id made by getLookupKey the first time a non-default field has no identifier. Its
     * draft suffix is what getIsDraft looks for, and cloneObject copies it so a clone keeps the
     * same draft key.
     */
    String _tempId;
    /**
     * Set only by markFieldAsClonedForEditing and cleared by resetClonedStatus. While true, the
     * typed value getters return the editor-held defaults instead of document values, and
     * prepFieldToBeEdited does nothing.
     */
    boolean _isClonedFieldForEditing;
    private boolean _isBeingUsedByChild;
    private boolean _isBeingUsedByParent;
    private boolean _schemaShouldMarkThisFieldAsRequired;
    /**
     * Snapshot taken by storeDefaultRequiredForComparisonsLater.
     * haveDefaultRequredValuesChangedSinceBeingStored compares the live editor values against it.
     */
    Boolean _prevDefaultBoolValueToStoreOnSchema;
    Number _prevDefaultLongValueToStoreOnSchema;
    String _prevDefaultStringValueToStoreOnSchema;
    Number _prevDefaultDoubleValueToStoreOnSchema;
    ArrayList _prevDefaultArrayValueToStoreOnSchema;
    /**
     * Editor-held default values, one per property type. Null means no default, which
     * ensureFieldDefaultsOnSchema turns into clearing the schema's has-default flag.
     */
    private String _defaultStringValueToStoreOnSchema;
    private Boolean _defaultBoolValueToStoreOnSchema;
    private Number _defaultLongValueToStoreOnSchema;
    private Number _defaultDoubleValueToStoreOnSchema;
    private ArrayList _defaultArrayValueToStoreOnSchema;
    private String _pickerSectionTitle;
    private String _needsToBeAddedToLibrary;
    private String _requiredOrgLibId;
    /**
     * Required flag and has-default state captured at clone time. They are compared before any
     * per-type value.
     */
    boolean _wasMarkedAsRequired;
    boolean _hadDefaultValue;
    /**
     * Lazily built list holding just the lookup key. It is built on first request and never
     * rebuilt, so a later change of lookup key, such as a draft gaining an identifier, does not
     * show up in it.
     */
    ArrayList _fieldIds;
    public boolean isNewFieldFromPicker;
    /**
     * Keys under which the field's own JSON stores its field type, special key and target doc
     * type. ensureDefaults fills them from the subclass fallbacks.
     */
    public static String fieldTypeProperty = "ft";
    public static String specialFieldKeyProperty = "sfk";
    public static String fieldDocTypeProperty = "sfdt";
    /**
     * Field type codes stored under fieldTypeProperty and returned by getFieldType.
     */
    public static String fieldTypeText = "t";
    public static String fieldTypeCheckBox = "cb";
    public static String fieldTypeDate = "dt";
    public static String fieldTypeNumber = "n";
    public static String fieldTypeDateRange = "dr";
    public static String fieldTypeLabels = "l";
    public static String fieldTypeMembers = "m";
    public static String fieldTypeAttachments = "pins";
    public static String fieldTypeSpecial = "s";
    public static String fieldTypeDropDown = "dd";
    public static String fieldTypeRating = "r";

    public static String fieldTypePhoneNumber = "pn";
    public static String fieldTypeRTB = "rtb";
    public static String fieldTypeManualProgress = "mp";
    public static String fieldTypeTimeTracking = "tt";
    public static String fieldTypeEmail = "e";

    /**
     * Prefixes that getFieldPropertyType returns. resolveFieldKeyForPropertyType prepends them to
     * a field id to form the document property key, for example "cfl" plus "abc" gives
     * "cfsabc"-style keys such as "cflabc".
     */
    public static String propertyTypeString = "cfs";
    public static String propertyTypeLong = "cfl";
    public static String propertyTypeDouble = "cfd";
    public static String propertyTypeBool = "cfb";
    public static String propertyTypeArray = "cfa";
    public static String propertyTypeCards = "cfc";
    public static String propertyTypeRichTextBlocks = "cfr";
    public static String propertyTypeObject = "cfo";

    // Template fill in for name
    public static String ITEM_NAME = "[ITEM_NAME]";
    public static String FROM_NAME = "[FROM_NAME]";
    public static String OLD_TITLE = "[OLD_TITLE]";

    /**
     * Passes the context id and JSON straight to the base type; the editor-side state starts empty
     * and the draft id is not yet made.
     */
    public EMDocumentField(String contextId, CPJSONObject json) {
        super(contextId, json);

    }

    @Override
    public void prepareDocumentWithChanges() {
        super.prepareDocumentWithChanges();
        this.ensureDefaults();
    }


    public String setPickerSectionTitle(String value) {
        _pickerSectionTitle = value;
        return value;
    }

    public String getPickerSectionTitle() {
        return _pickerSectionTitle;
    }

    CPThemeColorSet _colorSet;

    /**
     * The color set is made from the theme's member background color on first call and cached, so
     * a later theme change for this context is not picked up by this instance.
     */
    public CPThemeColorSet getFieldColor() {
        if (_colorSet == null) {
            _colorSet = new CPThemeColorSet(ThemeManager.theme(this.getContextId()).getMemberBackgroundColor().getColor());
        }

        return _colorSet;
    }

    /**
     * Each non-null fallback overwrites whatever value is stored. After this runs, a stored value
     * can differ from its fallback only when the fallback is null.
     */
    public void ensureDefaults() {
        if (this.getFallbackFieldType() != null) {
            this.setStringProperty(fieldTypeProperty, this.getFallbackFieldType(), null);
        }

        if (this.getFallbackSpecialFieldKey() != null) {
            this.setStringProperty(specialFieldKeyProperty, this.getFallbackSpecialFieldKey(), null);
        }

        if (this.getFallbackFieldDocType() != null) {
            this.setStringProperty(fieldDocTypeProperty, this.getFallbackFieldDocType(), null);
        }
    }

    /**
     * The base class ignores fieldId and returns the field name. Subclasses that expose several
     * ids can answer per id.
     */
    public String resolveNameForFieldId(String fieldId) {
        return this.getName();
    }

    protected String getFallbackDocType() {
        return DocumentLink.documentTypeCustomField;
    }

    public boolean setSchemaShouldMarkThisFieldAsRequired(boolean value) {
        _schemaShouldMarkThisFieldAsRequired = value;
        return value;
    }

    public boolean getSchemaShouldMarkThisFieldAsRequired() {
        return _schemaShouldMarkThisFieldAsRequired;
    }

    public boolean currentlySupportsRequired() {
        return this.currentlySupportsRequired(null);
    }

    /**
     * The fieldId is ignored here; the answer comes from getSupportsRequired alone.
     */
    public boolean currentlySupportsRequired(String fieldId) {
        return this.getSupportsRequired();
    }

    /**
     * A stored type wins; without one the subclass fallback is returned, which may itself be null.
     */
    public String getFieldType() {
        String val = this.resolveStringForKey(fieldTypeProperty);
        if (val == null) {
            return this.getFallbackFieldType();
        }
        return val;
    }

    public String getFieldTypeCatagory() {
        return this.getFieldType();
    }

    /**
     * Same lookup as getFieldType, except that a null fallback leaves the result null.
     */
    public String getSpecialFieldKey() {
        String val = this.resolveStringForKey(specialFieldKeyProperty);
        if (val == null && this.getFallbackSpecialFieldKey() != null) {
            return this.getFallbackSpecialFieldKey();
        }
        return val;
    }

    public String setFieldDocType(String docType) {
        this.setStringProperty(fieldDocTypeProperty, docType, null);
        return docType;
    }

    /**
     * The stored doc type wins. Otherwise the fallback is used, and the result is null when both
     * are missing.
     */
    public String getFieldDocType() {
        String val = this.resolveStringForKey(fieldDocTypeProperty);
        if (val == null && this.getFallbackFieldDocType() != null) {
            return this.getFallbackFieldDocType();
        }
        return val;
    }

    @Override
    public boolean isSupportedDocType(String testDocType) {
        return CPStringUtility.areStringsEqual(testDocType, this.getFieldDocType());
    }

    /**
     * Default fields are keyed by their special key. Other fields use their identifier, and an
     * unsaved field with no identifier gets a generated id plus the draft suffix, made once and
     * reused on later calls.
     */
    public String getLookupKey() {
        if (this.getIsDefaultField()) {
            return this.getSpecialFieldKey();
        } else {
            String ident = this.getIdentifier();
            if (CPStringUtility.isNullOrEmpty(ident)) {
                // new field
                if (_tempId == null) {
                    _tempId = NativeStringUtility.generateUID() + EMChatManager.draftChatSuffix;
                }
                return _tempId;
            }

            return ident;
        }
    }

    public String getDraftId() {
        return _tempId;
    }

    /**
     * A default field cloned for editing, with no identifier and dirty nested state, counts as a
     * draft. Otherwise draft status depends only on whether the lookup key carries the draft
     * suffix, which happens only for the generated _tempId.
     */
    public boolean getIsDraft() {
        if (this.getIsDefaultField() && _isClonedFieldForEditing && CPStringUtility.isNullOrEmpty(this.getIdentifier())) {
            if (this.getIsDirtyNested()) {
                return true;
            }
        }
        return NativeStringUtility.contains(this.getLookupKey(), EMChatManager.draftChatSuffix);
    }


    /**
     * The base class ignores fieldId and returns the single storage key; multi-id subclasses can
     * override.
     */
    public String resolvePropertyKey(String fieldId) {
        return this.getFieldKey();
    }

    public String resolveLookupKey(String fieldId) {
        return this.getLookupKey();
    }

    /**
     * A special key is used as the document property key as-is. Otherwise the key is the
     * property-type prefix plus the field id, for example a long field with id "x1" stores under
     * "cflx1".
     */
    protected String getFieldKey() {
        String specialKey = this.getSpecialFieldKey();
        if (specialKey == null) {
            return this.resolveFieldKeyForPropertyType(this.getFieldPropertyType());
        } else {
            return specialKey;
        }
    }

    /**
     * These helpers build keys for an explicit field id with a fixed prefix, for subclasses that
     * store several typed values under different ids.
     */
    protected String resolveDoubleFieldKey(String fieldId) {
        return this.resolveFieldKeyForPropertyType(EMDocumentField.propertyTypeDouble, fieldId);
    }

    protected String resolveLongFieldKey(String fieldId) {
        return this.resolveFieldKeyForPropertyType(EMDocumentField.propertyTypeLong, fieldId);
    }

    protected String resolveStringFieldKey(String fieldId) {
        return this.resolveFieldKeyForPropertyType(EMDocumentField.propertyTypeString, fieldId);
    }

    protected String resolveBoolFieldKey(String fieldId) {
        return this.resolveFieldKeyForPropertyType(EMDocumentField.propertyTypeBool, fieldId);
    }

    /**
     * Drafts are keyed by _tempId rather than the identifier, so values written before the field
     * is saved land under the draft key.
     */
    protected String resolveFieldKeyForPropertyType(String propType) {
        if (this.getIsDraft()) {
            return this.resolveFieldKeyForPropertyType(propType, _tempId);
        } else {
            return this.resolveFieldKeyForPropertyType(propType, this.getIdentifier());
        }
    }

    /**
     * Plain string concatenation with no separator; a null fieldId becomes the text "null" under
     * Java string rules.
     */
    protected String resolveFieldKeyForPropertyType(String propType, String fieldId) {
        return propType + fieldId;
    }


    /**
     * Writes the whole list under the field key through the document, recorded against the given
     * activity.
     */
    protected void setStringListValueForDocument(EMLinkedDocument doc, ArrayList items, BackingStoreActivity activity) {
        doc.setListOfStringsProperty(this.getFieldKey(), items, activity);
    }

    /**
     * Never returns null. A missing list yields a new empty ArrayList that is not stored on the
     * document.
     */
    protected ArrayList getStringListValueForDocument(EMLinkedDocument doc) {
        ArrayList items = doc.resolveListForKey(this.getFieldKey());
        if (items == null) {
            items = new ArrayList();
        }
        return items;
    }

    /**
     * A null schema means no default. Otherwise the schema decides from its own settings for this
     * field.
     */
    protected boolean hasDefaultValue(EMDocumentSchema documentSchema) {
        if (documentSchema != null) {
            return documentSchema.doesFieldHaveDefaultValue(this);
        }

        return false;
    }

    /**
     * These read the schema's additional settings without null checks. Every caller in this class
     * first confirms hasDefaultValue, which also rules out a null schema.
     */
    protected String getDefaultStringValue(EMDocumentSchema documentSchema) {
        return documentSchema.resolveFieldAdditionalSettings(this).getDefaultStringValue();
    }

    protected boolean getDefaultBoolValue(EMDocumentSchema documentSchema) {
        return documentSchema.resolveFieldAdditionalSettings(this).getDefaultBoolValue();
    }

    protected long getDefaultLongValue(EMDocumentSchema documentSchema) {
        return documentSchema.resolveFieldAdditionalSettings(this).getDefaultLongValue();
    }

    protected double getDefaultDoubleValue(EMDocumentSchema documentSchema) {
        return documentSchema.resolveFieldAdditionalSettings(this).getDefaultDoubleValue();
    }

    protected ArrayList getDefaultArrayValue(EMDocumentSchema documentSchema) {
        return documentSchema.resolveFieldAdditionalSettings(this).getDefaultArrayValue();
    }

    /**
     * Copies the editor-held default of the field's property type into the schema settings,
     * creating the settings entry if needed and setting the has-default flag. A null editor value
     * clears the flag instead. Card, rich text and object property types match no branch and leave
     * the schema untouched.
     */
    public void ensureFieldDefaultsOnSchema(EMDocumentSchema documentSchema) {
        if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeString)) {
            if (this.getDefaultStringValueToStoreOnSchema() != null) {
                EMDocumentFieldAdditionalSettings fas = documentSchema.resolveOrAddFieldAdditionalSettings(this);
                fas.setDefaultStringValue(this.getDefaultStringValueToStoreOnSchema());
                fas.setHasDefaultValue(true);
            } else {
                this.markDefaultValueRemoved(documentSchema);
            }
        } else if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeBool)) {
            if (!NativeNullableUtility.isNullBool(this.getDefaultBoolValueToStoreOnSchema())) {
                EMDocumentFieldAdditionalSettings fas = documentSchema.resolveOrAddFieldAdditionalSettings(this);
                fas.setDefaultBoolValue(NativeNullableUtility.unwrapBool(this.getDefaultBoolValueToStoreOnSchema()));
                fas.setHasDefaultValue(true);
            } else {
                this.markDefaultValueRemoved(documentSchema);
            }
        } else if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeDouble)) {
            if (!NativeNullableUtility.isNullDouble(this.getDefaultDoubleValueToStoreOnSchema())) {
                EMDocumentFieldAdditionalSettings fas = documentSchema.resolveOrAddFieldAdditionalSettings(this);
                fas.setDefaultDoubleValue(NativeNullableUtility.unwrapDouble(this.getDefaultDoubleValueToStoreOnSchema()));
                fas.setHasDefaultValue(true);
            } else {
                this.markDefaultValueRemoved(documentSchema);
            }
        } else if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeLong)) {
            if (!NativeNullableUtility.isNullLong(this.getDefaultLongValueToStoreOnSchema())) {
                EMDocumentFieldAdditionalSettings fas = documentSchema.resolveOrAddFieldAdditionalSettings(this);
                fas.setDefaultLongValue(NativeNullableUtility.unwrapLong(this.getDefaultLongValueToStoreOnSchema()));
                fas.setHasDefaultValue(true);
            } else {
                this.markDefaultValueRemoved(documentSchema);
            }
        } else if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeArray)) {
            if (this.getDefaultArrayValueToStoreOnSchema() != null) {
                EMDocumentFieldAdditionalSettings fas = documentSchema.resolveOrAddFieldAdditionalSettings(this);
                fas.setDefaultArrayValue(this.getDefaultArrayValueToStoreOnSchema());
                fas.setHasDefaultValue(true);
            } else {
                this.markDefaultValueRemoved(documentSchema);
            }
        }
    }

    /**
     * Only lowers the has-default flag on existing settings. It neither creates settings nor
     * clears the stored value, so an absent settings entry is left absent.
     */
    private void markDefaultValueRemoved(EMDocumentSchema documentSchema) {
        EMDocumentFieldAdditionalSettings fas = documentSchema.resolveFieldAdditionalSettings(this);
        if (fas != null) {
            if (fas.getHasDefaultValue()) {
                fas.setHasDefaultValue(false);
            }
        }
    }

    /**
     * Mirrors the dispatch in ensureFieldDefaultsOnSchema. A default exists when the editor value
     * for the field's own property type is non-null; any other property type reports false.
     */
    public boolean getHasDefaultValueForFieldEditor() {
        if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeString)) {
            return this.getDefaultStringValueToStoreOnSchema() != null;
        } else if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeBool)) {
            return !NativeNullableUtility.isNullBool(this.getDefaultBoolValueToStoreOnSchema());
        } else if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeDouble)) {
            return !NativeNullableUtility.isNullDouble(this.getDefaultDoubleValueToStoreOnSchema());
        } else if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeLong)) {
            return !NativeNullableUtility.isNullLong(this.getDefaultLongValueToStoreOnSchema());
        } else if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeArray)) {
            return this.getDefaultArrayValueToStoreOnSchema() != null;
        }

        return false;
    }

    /**
     * Clears all five editor-held defaults, so getHasDefaultValueForFieldEditor returns false for
     * every property type afterwards.
     */
    public void resetEditorDefaultValues() {
        this.setDefaultStringValueToStoreOnSchema(null);
        this.setDefaultBoolValueToStoreOnSchema(null);
        this.setDefaultDoubleValueToStoreOnSchema(null);
        this.setDefaultLongValueToStoreOnSchema(null);
        this.setDefaultArrayValueToStoreOnSchema(null);
    }

    /**
     * Runs only for a field not yet cloned for editing and with a schema. It loads the required
     * flag and, when the schema has a default, the default of the matching type. Without a schema
     * default, the editor values are left as they were, not reset.
     */
    public void prepFieldToBeEdited(EMDocumentSchema documentSchema) {
        if (!_isClonedFieldForEditing && documentSchema != null) {
            this.setSchemaShouldMarkThisFieldAsRequired(documentSchema.isFieldRequired(this));

            if (this.hasDefaultValue(documentSchema)) {
                if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeString)) {
                    this.setDefaultStringValueToStoreOnSchema(this.getDefaultStringValue(documentSchema));
                } else if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeBool)) {
                    this.setDefaultBoolValueToStoreOnSchema(this.getDefaultBoolValue(documentSchema));
                } else if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeDouble)) {
                    this.setDefaultDoubleValueToStoreOnSchema(this.getDefaultDoubleValue(documentSchema));
                } else if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeLong)) {
                    this.setDefaultLongValueToStoreOnSchema(this.getDefaultLongValue(documentSchema));
                } else if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeArray)) {
                    this.setDefaultArrayValueToStoreOnSchema(this.getDefaultArrayValue(documentSchema));
                }
            }
        }
    }


    /**
     * Adds the schema default under the field key to the duplication info, typed by property type.
     * Nothing is added when there is no default or the property type has no branch.
     */
    public void setDefaultValueOnTemplateInfo(EMDocumentSchema documentSchema, EMDocumentDuplicationInfo info) {
        if (this.hasDefaultValue(documentSchema)) {
            if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeString)) {
                info.addFieldWithValue(this.getFieldKey(), this.getDefaultStringValue(documentSchema));
            } else if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeBool)) {
                info.addFieldWithValue(this.getFieldKey(), this.getDefaultBoolValue(documentSchema));
            } else if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeDouble)) {
                info.addFieldWithValue(this.getFieldKey(), this.getDefaultDoubleValue(documentSchema));
            } else if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeLong)) {
                info.addFieldWithValue(this.getFieldKey(), this.getDefaultLongValue(documentSchema));
            } else if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeArray)) {
                info.addFieldWithValue(this.getFieldKey(), this.getDefaultArrayValue(documentSchema));
            }
        }
    }


    // Default values held by the field editor until they are stored on the schema.
    public String setDefaultStringValueToStoreOnSchema(String value) {
        _defaultStringValueToStoreOnSchema = value;
        return value;
    }

    public String getDefaultStringValueToStoreOnSchema() {
        return _defaultStringValueToStoreOnSchema;
    }

    public Boolean setDefaultBoolValueToStoreOnSchema(Boolean value) {
        _defaultBoolValueToStoreOnSchema = value;
        return value;
    }

    public Boolean getDefaultBoolValueToStoreOnSchema() {
        return _defaultBoolValueToStoreOnSchema;
    }

    public Number setDefaultLongValueToStoreOnSchema(Number value) {
        _defaultLongValueToStoreOnSchema = value;
        return value;
    }

    public Number getDefaultLongValueToStoreOnSchema() {
        return _defaultLongValueToStoreOnSchema;
    }

    public Number setDefaultDoubleValueToStoreOnSchema(Number value) {
        _defaultDoubleValueToStoreOnSchema = value;
        return value;
    }

    public Number getDefaultDoubleValueToStoreOnSchema() {
        return _defaultDoubleValueToStoreOnSchema;
    }

    public ArrayList setDefaultArrayValueToStoreOnSchema(ArrayList value) {
        _defaultArrayValueToStoreOnSchema = value;
        return value;
    }

    public ArrayList getDefaultArrayValueToStoreOnSchema() {
        return _defaultArrayValueToStoreOnSchema;
    }


    /**
     * A null value removes the property through the document rather than storing null, so a
     * cleared field leaves no key behind.
     */
    protected void setStringValueForDocument(EMLinkedDocument doc, String val, BackingStoreActivity activity) {
        String key = this.getFieldKey();
        if (val == null) {
            doc.removePropertyAndUpdate(key, activity);
        } else {
            doc.setStringProperty(key, val, activity);
        }
    }

    /**
     * True when the document ledger holds a change for this field's key; a null key counts as not
     * modified.
     */
    public boolean wasModifiedOnDoc(EMLinkedDocument doc) {
        String key = this.getFieldKey();
        return key != null && doc.doesLedgerContainProperty(key);
    }

    /**
     * String values are trimmed first, so whitespace-only text such as "  " becomes "" and counts
     * as unset. Bool, double and long count as set when non-null, and arrays only when non-empty.
     * Any other property type reports not set.
     */
    public boolean isRequiredFieldValueSetOnDocument(EMLinkedDocument doc, EMFieldEditorViewProvider provider) {
        boolean isNull = false;

        if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeString)) {
            String val = this.getStringValueForDocument(doc);
            if (val != null) {
                val = NativeStringUtility.trim(val);
            }
            isNull = CPStringUtility.isNullOrEmpty(val);
        } else if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeBool)) {
            isNull = NativeNullableUtility.isNullBool(this.getBoolValueForDocument(doc));
        } else if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeDouble)) {
            isNull = NativeNullableUtility.isNullDouble(this.getDoubleValueForDocument(doc));
        } else if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeLong)) {
            isNull = NativeNullableUtility.isNullLong(this.getLongValueForDocument(doc));
        } else if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeArray)) {
            ArrayList val = this.getStringListValueForDocument(doc);
            return val != null && val.size() > 0;
        } else {
            return false;
        }

        return !isNull;
    }

    public String getStringValueForDocument(EMLinkedDocument doc) {
        // While editing a cloned or draft field, or with no document, the editor-held default
        // stands in for the document value.
        if (this.getIsClonedFieldForEditing() || this.getIsDraft() || doc == null) {
            return this.getDefaultStringValueToStoreOnSchema();
        }
        return doc.resolveStringForKey(this.getFieldKey());
    }

    /**
     * A schema default wins. Otherwise the subclass fallback is used, which is null in this base
     * class.
     */
    public String resolveDefaultStringValue(EMDocumentSchema documentSchema) {
        if (this.hasDefaultValue(documentSchema)) {
            return this.getDefaultStringValue(documentSchema);
        }

        return this.resolveFallbackStringDefaultValue(documentSchema);
    }

    /**
     * Unlike the string getter, this has no null check for doc outside the cloned and draft case.
     * A missing list falls back to the schema default, then to the subclass fallback.
     */
    public ArrayList getArrayValueForDocument(EMLinkedDocument doc) {
        if (this.getIsClonedFieldForEditing() || this.getIsDraft()) {
            return this.getDefaultArrayValueToStoreOnSchema();
        }

        ArrayList val = doc.resolveListForKey(this.getFieldKey());
        if (val == null) {
            val = this.resolveDefaultArrayValue(doc.getSchema());
        }

        return val;
    }

    protected ArrayList resolveDefaultArrayValue(EMDocumentSchema documentSchema) {
        if (this.hasDefaultValue(documentSchema)) {
            return this.getDefaultArrayValue(documentSchema);
        }

        return this.resolveFallbackArrayDefaultValue(documentSchema);
    }

    /**
     * A null value removes the property, so "unset" and false stay distinct on the document.
     */
    protected void setBoolValueForDocument(EMLinkedDocument doc, Boolean val, BackingStoreActivity activity) {
        String key = this.getFieldKey();
        if (NativeNullableUtility.isNullBool(val)) {
            doc.removePropertyAndUpdate(key, activity);
        } else {
            doc.setBoolProperty(key, NativeNullableUtility.unwrapBool(val), activity);
        }
    }

    /**
     * Returns null when the key is absent, so a missing value is told apart from a stored false.
     */
    public Boolean getBoolValueForDocument(EMLinkedDocument doc) {
        if (this.getIsClonedFieldForEditing() || this.getIsDraft()) {
            return this.getDefaultBoolValueToStoreOnSchema();
        }

        String key = this.getFieldKey();

        if (doc.containsKey(key)) {
            return NativeNullableUtility.wrapBool(doc.resolveBoolForKey(key));
        }

        return null;
    }

    protected void setLongValueForDocument(EMLinkedDocument doc, Number val, BackingStoreActivity activity) {
        String key = this.getFieldKey();
        if (NativeNullableUtility.isNullLong(val)) {
            doc.removePropertyAndUpdate(key, activity);
        } else {
            doc.setLongProperty(key, NativeNullableUtility.unwrapLong(val), activity);
        }
    }

    public Number getLongValueForDocument(EMLinkedDocument doc) {
        return this.getLongValueForDocument(this.getFieldKey(), doc);
    }

    /**
     * The key is a parameter so subclasses can read a long stored under a key other than the field
     * key. It is null when the key is absent.
     */
    public Number getLongValueForDocument(String key, EMLinkedDocument doc) {
        if (this.getIsClonedFieldForEditing() || this.getIsDraft()) {
            return this.getDefaultLongValueToStoreOnSchema();
        }

        if (doc.containsKey(key)) {
            return NativeNullableUtility.wrapLong(doc.resolveLongForKey(key));
        }

        return null;
    }

    /**
     * A null number removes the property instead of writing zero.
     */
    protected void setDoubleValueForDocument(EMLinkedDocument doc, Number val, BackingStoreActivity activity) {
        String key = this.getFieldKey();
        if (NativeNullableUtility.isNullDouble(val)) {
            doc.removePropertyAndUpdate(key, activity);
        } else {
            doc.setDoubleProperty(key, NativeNullableUtility.unwrapDouble(val), activity);
        }
    }

    public Number getDoubleValueForDocument(EMLinkedDocument doc) {
        return this.getDoubleValueForDocument(this.getFieldKey(), doc);
    }

    /**
     * Same shape as the long getter: editor default while cloned or draft, null when the key is
     * absent.
     */
    public Number getDoubleValueForDocument(String key, EMLinkedDocument doc) {
        if (this.getIsClonedFieldForEditing() || this.getIsDraft()) {
            return this.getDefaultDoubleValueToStoreOnSchema();
        }

        if (doc.containsKey(key)) {
            return NativeNullableUtility.wrapDouble(doc.resolveDoubleForKey(key));
        }

        return null;
    }
    // -- field values from doc


    public boolean supportsProperty(String property) {
        // A property matches when it equals the lookup key, the descriptor key or the storage key.
        // For custom fields these differ, for example the id versus the prefixed "cfl…" key.
        return CPStringUtility.areStringsEqual(this.getLookupKey(), property) || CPStringUtility.areStringsEqual(this.getDescriptorKey(), property) || CPStringUtility.areStringsEqual(this.getFieldKey(), property);
    }

    /**
     * The base class ignores fieldId and matches on the property alone.
     */
    public boolean matchesVisibleFieldId(String fieldId, String property) {
        return this.supportsProperty(property);
    }

    protected String getGALabel() {
        return this.getFieldTypeDisplayName();
    }

    public abstract String getFieldTypeDisplayName();

    public abstract String getDefaultFiedLocKey();

    /**
     * The returned prefix chooses the branch in each typed dispatch in this class and forms the
     * storage key in getFieldKey.
     */
    public abstract String getFieldPropertyType();

    protected abstract String getFallbackFieldType();

    /**
     * A blank placeholder icon is returned only when getTreatAsEmptyIcon is true; otherwise there
     * is no field icon.
     */
    public PathIcon getFieldIcon() {
        if (this.getTreatAsEmptyIcon()) {
            return EMIcons.icons().getBlankSpaceIcon();
        }
        return null;
    }

    /**
     * The field icon wins, and the indicator icon is used only when there is none.
     */
    public PathIcon resolveIcon() {
        if (this.getFieldIcon() != null) {
            return this.getFieldIcon();
        }

        return this.getIndicatorIcon();
    }

    public PathIcon resolveIconForFieldId(String fieldId) {
        return this.getFieldIcon();
    }


    public PathIcon getFieldTypeIcon() {
        return null;
    }

    protected PathIcon getHeaderIcon() {
        return null;
    }

    protected CPGridViewFixedColumnDirection getColumnDirection() {
        return CPGridViewFixedColumnDirection.NONE;
    }

    protected CreateNewCellWithGuideBlock resolveCreateCellBlock(EMLinkedDocumentProviderViewInfo viewInfo) {
        return this.resolveCreateCellBlock(viewInfo, this.getLookupKey());
    }

    /**
     * The cell block comes from the document manager for the field's doc type. It is null when no
     * manager is registered for that type.
     */
    protected CreateNewCellWithGuideBlock resolveCreateCellBlock(EMLinkedDocumentProviderViewInfo viewInfo, String defaultFieldId) {
        EMLinkedDocumentManager mgr = EMManager.managerForDocType(this.getContextId(), this.getFieldDocType());
        if (mgr != null) {
            return mgr.resolveCreateProviderTableViewCellBlock(viewInfo, defaultFieldId, this.getFieldType());
        }
        return null;
    }

    /**
     * Subclasses add descriptors in buildDescriptors. Every descriptor added is then stamped with
     * this field's display visibility and column direction, so overrides need not set them.
     */
    public ArrayList resolveFieldDescriptors(EMLinkedDocumentProviderViewInfo viewInfo) {
        ArrayList items = new ArrayList();
        this.buildDescriptors(items, viewInfo);

        for (int i = 0; i < items.size(); i++) {
            EMDocumentFieldDescriptor descriptor = (EMDocumentFieldDescriptor) items.get(i);

            descriptor.setCanBeVisibleInDisplayViews(this.getCanBeVisibleInDisplayViews());
            descriptor.setColumnDirection(this.getColumnDirection());
        }

        return items;
    }

    public String resolveDescriptorKey() {
        return this.getDescriptorKey();
    }

    protected String getDescriptorKey() {
        return this.getLookupKey();
    }

    protected String getSortAndGroupPropertyType() {
        return this.getFieldPropertyType();
    }

    protected String getSortAndGroupFieldKey() {
        return this.getFieldKey();
    }

    /**
     * Merges each schema's ordered group ids into one list, keeping first-seen order and dropping
     * repeats. For example, schema A giving [x, y] and schema B giving [y, z] yields [x, y, z].
     * Schemas that are missing or lack a field for fieldId are skipped.
     */
    public ArrayList resolveOrderedGroupByIdsForSchemas(ArrayList schemaIds, EMSearchGroupingInfo groupingInfo, String fieldId, EMLinkedDocumentProvider provider) {
        EMDocumentSchemaManager mgr = EMDocumentSchemaManager.manager(this.getContextId());
        ArrayList result = new ArrayList();

        for (int i = 0; i < schemaIds.size(); i++) {
            String schemaId = (String) schemaIds.get(i);

            EMDocumentSchema schema = mgr.resolveSchema(this.getFieldDocType(), schemaId);
            if (schema != null) {
                EMDocumentField field = schema.getFieldThatSupportsFieldKey(fieldId);
                if (field != null) {
                    ArrayList groupItemIds = field.resolveOrderedGroupByIds(schema, groupingInfo, provider);
                    if (groupItemIds != null) {
                        for (int j = 0; j < groupItemIds.size(); j++) {
                            String groupItemId = (String) groupItemIds.get(j);
                            if (!result.contains(groupItemId)) {
                                result.add(groupItemId);
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Base fields report no removed options and return a new empty list.
     */
    public ArrayList checkForRemovedOptions(ArrayList items, String groupByFieldId, ArrayList filterIds) {
        return new ArrayList();
    }


    protected void buildDescriptors(ArrayList items, EMLinkedDocumentProviderViewInfo viewInfo) {
        // One descriptor per field, keyed by the descriptor key for display and the sort/group key
        // for queries. Groupable, sortable, width and header icon come from overridable hooks.
        EMDocumentFieldDescriptor descriptor = new EMDocumentFieldDescriptor(this.getDescriptorKey(), this.getSortAndGroupFieldKey(), this.getName(), this.getGALabel(), this.getSortAndGroupPropertyType(), this.resolveGroupable(viewInfo), this.resolveSortable(viewInfo), this.getHeaderIcon(), this.resolveColWidth(viewInfo), this.resolveCreateCellBlock(viewInfo));

        descriptor.setFieldDescription(this.getDescription());

        if (this.getFieldHeaderName() != null) {
            descriptor.setHeaderName(this.getFieldHeaderName());
        }

        items.add(descriptor);
    }

    protected String getFieldHeaderName() {
        return null;
    }

    public void registerFilterDescriptor(EMDocumentFieldFiltersProvider provider, EMDocumentSchema documentSchema, CreateFilterItemBlock createFilterItemBlock, CreateBasicFilterDescriptorBlock createLabelFilterDescriptorBlock, CreateBasicFilterDescriptorBlock createDocIdDescriptorBlock) {
        this.registerFilterDescriptor(false, provider, documentSchema, createFilterItemBlock, createLabelFilterDescriptorBlock, createDocIdDescriptorBlock);
    }

    /**
     * Uses the storage key as the filter field id and the field name as its label, with the
     * alternate id from getAlternateFilterFieldId.
     */
    public void registerFilterDescriptor(boolean descriptorSupportsAggregateFilters, EMDocumentFieldFiltersProvider provider, EMDocumentSchema documentSchema, CreateFilterItemBlock createFilterItemBlock, CreateBasicFilterDescriptorBlock createLabelFilterDescriptorBlock, CreateBasicFilterDescriptorBlock createDocIdDescriptorBlock) {

        this.registerFilterDescriptor(descriptorSupportsAggregateFilters, this.getFieldKey(), this.getAlternateFilterFieldId(), this.getName(), provider, documentSchema, createFilterItemBlock, createLabelFilterDescriptorBlock, createDocIdDescriptorBlock);
    }

    public void registerFilterDescriptor(boolean descriptorSupportsAggregateFilters, String filterFieldId, String alternateFieldId, String name, EMDocumentFieldFiltersProvider provider, EMDocumentSchema documentSchema, CreateFilterItemBlock createFilterItemBlock, CreateBasicFilterDescriptorBlock createLabelFilterDescriptorBlock, CreateBasicFilterDescriptorBlock createDocIdDescriptorBlock) {
        // The icon is resolved for the given filter field id, so multi-id subclasses can show a
        // different icon per id.
        EMDocumentFieldFilterDescriptor desc = new EMDocumentFieldFilterDescriptor(descriptorSupportsAggregateFilters, filterFieldId, alternateFieldId, name, this.resolveIconForFieldId(filterFieldId), this.getFilterDescriptorSection(), createFilterItemBlock, createLabelFilterDescriptorBlock, createDocIdDescriptorBlock);
        // documentSchema is dereferenced here without a null check, so callers must pass a schema.
        desc.registerSchemaId(documentSchema.getIdentifier());
        desc.setFieldDescription(this.getDescription());

        provider.registerDescriptor(desc);
    }

    public void registerFilterDescriptors(EMDocumentFieldFiltersProvider provider, EMDocumentSchema documentSchema) {

    }

    public EMFilterItemBase createFilterItem(String fieldValue, String dataValue) {

        return null;
    }

    /**
     * Default fields appear in the primary default section of the filter list, and all others in
     * the custom section.
     */
    public int getFilterDescriptorSection() {
        if (this.getIsDefaultField()) {
            return EMDocumentFieldFilterDescriptor.fieldSectionPrimaryDefault;
        }

        return EMDocumentFieldFilterDescriptor.fieldSectionCustom;
    }

    protected String getAlternateFilterFieldId() {
        return null;
    }

    public void registerCollectionPropertiesForDocument(EMLinkedDocument doc, ArrayList properties) {

    }

    public void prepareDocumentToBeUpdatedForDocument(LinkedDocument document, EMLinkedDocument linkedDocument) {

    }

    public void partialPropertyUpdating(EMLinkedDocument doc, String property, CPJSONObject obj) {

    }

    public ActivityTrackingBackingStore createChildItemForPropertyForDocument(EMLinkedDocument doc, String property, CPJSONObject obj) {

        return null;
    }

    public EMFieldEditorViewProvider createFormViewProvider(EMDocumentSchema documentSchema, String docType, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock) {

        return null;
    }

    /**
     * Deletion takes precedence over a new document, so deleting a new document reports deleted
     * rather than added.
     */
    protected String resolveGoogleAnalyticsActionForDocument(EMLinkedDocument doc, boolean isDeletion) {
        if (isDeletion) {
            return EMGoogleAnalyticsConstants.actionDeleted;
        }

        if (doc.getIsNewDocument()) {
            return EMGoogleAnalyticsConstants.actionAdded;
        }

        return EMGoogleAnalyticsConstants.actionEdited;
    }

    protected CPTheme getCurrentTheme() {
        return ThemeManager.theme(this.getContextId());
    }

    public EMDocumentSchemaMigrationBaseView createFieldMigrationView(EMDocumentSchemaMigrationHelper helper, ExecutionBlock ensureBtnState, ExecutionBlock invalidateSize) {

        return null;
    }

    public EMDocumentFieldValueMigrationMapping createFieldMigrationMapping() {

        return null;
    }

    public EMDocumentFieldEditorBase createFieldEditor(EMDocumentFieldViewMode viewMode, ObjectBlock deletionCallback) {

        return null;
    }

    public EMDocumentSchemaOverviewCardFieldViewProvider createOverviewCardViewProvider(String location) {
        return null;
    }

    public EMDocumentSchemaOverviewCardFieldViewProvider createOverviewCardViewProvider(String location, String fieldId) {
        return this.createOverviewCardViewProvider(location);
    }

    public String setNeedsToBeAddedToLibrary(String newValue) {
        _needsToBeAddedToLibrary = newValue;
        return newValue;
    }

    public String getNeedsToBeAddedToLibrary() {
        return _needsToBeAddedToLibrary;
    }

    /**
     * A field that is editable by type, not in a library and not yet saved can always be edited.
     * Otherwise the user-file permission check decides.
     */
    public boolean getCanEdit() {
        if (this.getCanBeEdited()) {
            if (!this.isFieldInLibrary() && this.getIdentifier() == null) {
                return true;
            }

            return EMUserFileManager.canEdit(this);
        }

        return false;
    }

    /**
     * An unsaved field with no identifier can be removed freely. A saved one needs edit
     * permission.
     */
    public boolean getCanRemove() {
        if (this.getCanBeRemoved()) {
            if (this.getIdentifier() != null) {
                return EMUserFileManager.canEdit(this);
            }

            return true;
        }

        return false;
    }


    public String getEditorLocation() {
        return EMDocumentFieldFormView.fieldLocationMiddle;
    }

    public String getOverviewLocation() {
        return EMDocumentSchemaOverviewCard.fieldLocationMiddle;
    }

    /**
     * Copies the editor-side state that lives outside the JSON. The default array is passed by
     * reference, so clone and source share one list instance. The cloned-for-editing flag and the
     * comparison snapshot are not copied.
     */
    @Override
    public ActivityTrackingBackingStore cloneObject(boolean rootCloneObject) {
        EMDocumentField doc = (EMDocumentField) super.cloneObject(rootCloneObject);
        doc.setSchemaShouldMarkThisFieldAsRequired(this.getSchemaShouldMarkThisFieldAsRequired());
        doc.setDefaultBoolValueToStoreOnSchema(this.getDefaultBoolValueToStoreOnSchema());
        doc.setDefaultDoubleValueToStoreOnSchema(this.getDefaultDoubleValueToStoreOnSchema());
        doc.setDefaultLongValueToStoreOnSchema(this.getDefaultLongValueToStoreOnSchema());
        doc.setDefaultStringValueToStoreOnSchema(this.getDefaultStringValueToStoreOnSchema());
        doc.setDefaultArrayValueToStoreOnSchema(this.getDefaultArrayValueToStoreOnSchema());
        doc._tempId = _tempId;

        return doc;
    }

    /**
     * Adds the card as a child item under key. When addLink is set, it also queues the card's
     * child link, if the card creates one, for adding on the document.
     */
    protected static void addCard(String key, EMLinkedDocument doc, EMDataCard card, boolean addLink, BackingStoreActivity parentActivity) {
        doc.addChildItemForProperty(key, card, true, parentActivity);

        if (addLink) {
            DocumentLink nl = card.createChildLink();
            if (nl != null) {
                doc.addSingleLinkToAdd(nl);
            }
        }
    }

    /**
     * Mirror of addCard: removes the child item and, when asked, the card's child link.
     */
    protected static void removeCard(String key, EMLinkedDocument doc, EMDataCard card, boolean removeLink, BackingStoreActivity parentActivity) {
        doc.removeChildItemForProperty(key, card, true, parentActivity);
        if (removeLink) {
            DocumentLink nl = card.createChildLink();
            if (nl != null) {
                doc.removeChildLink(nl, null);
            }
        }
    }

    public int numberOfItemsToDisplayInIndicator(EMLinkedDocument document) {

        return 0;
    }


    /**
     * Whole days from today's local midnight to the date, truncated toward zero. For example, 36
     * hours after midnight is 1.5 days, giving 1, and 36 hours before is -1.5, giving -1. Anything
     * within a day before midnight gives 0, and a null date gives 0.
     */
    public static int calcNumberOfDaysFromNowUntilDate(CPDateTime date) {
        if (date != null) {
            double timeDif = NativeDateUtility.convertDateToTimeInSeconds(date.getRawDate()) - NativeDateUtility.convertDateToTimeInSeconds(DateUtility.convertLocalDateToMidnight(DateUtility.now()));
            timeDif /= 60; // minutes
            timeDif /= 60; // hours
            timeDif /= 24; // days

            double days;
            if (timeDif < 0) {
                days = Math.ceil(timeDif);
            } else {
                days = Math.floor(timeDif);
            }

            return (int) (days);
        }

        return 0;
    }

    public boolean getIsClonedFieldForEditing() {
        return _isClonedFieldForEditing;
    }

    /**
     * The order matters. prepFieldToBeEdited must run before the flag is set because it does
     * nothing once the field is marked cloned, and the snapshot is taken last so it holds the
     * values just loaded.
     */
    public void markFieldAsClonedForEditing(EMDocumentSchema docSchema) {
        this.prepFieldToBeEdited(docSchema);
        _isClonedFieldForEditing = true;

        this.storeDefaultRequiredForComparisonsLater();
    }

    /**
     * Captures the current required flag and editor defaults as the baseline for change detection.
     */
    public void storeDefaultRequiredForComparisonsLater() {
        _wasMarkedAsRequired = this.getSchemaShouldMarkThisFieldAsRequired();
        _hadDefaultValue = this.getHasDefaultValueForFieldEditor();
        _prevDefaultStringValueToStoreOnSchema = this.getDefaultStringValueToStoreOnSchema();
        _prevDefaultBoolValueToStoreOnSchema = this.getDefaultBoolValueToStoreOnSchema();
        _prevDefaultLongValueToStoreOnSchema = this.getDefaultLongValueToStoreOnSchema();
        _prevDefaultDoubleValueToStoreOnSchema = this.getDefaultDoubleValueToStoreOnSchema();
        _prevDefaultArrayValueToStoreOnSchema = this.getDefaultArrayValueToStoreOnSchema();
    }

    /**
     * A change in the required flag or in has-default state counts first. After that only the
     * value of the field's own property type is compared. Arrays are compared by reference, so a
     * new list with equal contents reports a change while an in-place edit of the same list does
     * not.
     */
    public boolean haveDefaultRequredValuesChangedSinceBeingStored() {
        if (_wasMarkedAsRequired != this.getSchemaShouldMarkThisFieldAsRequired() || _hadDefaultValue != this.getHasDefaultValueForFieldEditor()) {
            return true;
        }

        if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeString)) {
            return !CPStringUtility.areStringsEqual(_prevDefaultStringValueToStoreOnSchema, this.getDefaultStringValueToStoreOnSchema());
        } else if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeBool)) {
            return NullUtil.nullableNotEquals(_prevDefaultBoolValueToStoreOnSchema, this.getDefaultBoolValueToStoreOnSchema());
        } else if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeDouble)) {
            return NullUtil.nullableNotEquals(_prevDefaultDoubleValueToStoreOnSchema, this.getDefaultDoubleValueToStoreOnSchema());
        } else if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeLong)) {
            return NullUtil.nullableNotEquals(_prevDefaultLongValueToStoreOnSchema, this.getDefaultLongValueToStoreOnSchema());
        } else if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeArray)) {
            return _prevDefaultArrayValueToStoreOnSchema != this.getDefaultArrayValueToStoreOnSchema();
        }

        return false;
    }

    /**
     * Leaves the editor-held defaults and snapshot in place; only the flag that redirects value
     * reads is cleared.
     */
    public void resetClonedStatus() {
        if (_isClonedFieldForEditing) {
            _isClonedFieldForEditing = false;
        }
    }

    /**
     * Fields not cloned for editing never report a change.
     */
    public boolean getHasClonedFieldRequiredStateOrDefaultValueChanged() {
        if (_isClonedFieldForEditing) {
            return this.haveDefaultRequredValuesChangedSinceBeingStored();
        }

        return false;
    }

    /**
     * Returns the first field found for fieldKey across the schemas. The loop still visits every
     * schema so that all schemas lacking the field, or failing to resolve, are added to
     * missingSchemaIds when that list is given. A null or empty id list returns null and leaves
     * missingSchemaIds untouched.
     */
    public static EMDocumentField getFirstField(String context, String fieldDocType, ArrayList schemaIds, String fieldKey, ArrayList missingSchemaIds) {
        if (schemaIds == null || schemaIds.size() == 0) {
            return null;
        }

        EMDocumentField field = null;
        for (int i = 0; i < schemaIds.size(); i++) {
            String schemaId = (String) schemaIds.get(i);

            EMDocumentSchema schema = EMDocumentSchemaManager.manager(context).resolveSchema(fieldDocType, schemaId);
            EMDocumentField testField = null;
            if (schema != null) {
                testField = schema.getFieldThatSupportsFieldKey(fieldKey);
            }

            if (testField != null) {
                if (field == null) {
                    field = testField;
                }
            } else if (missingSchemaIds != null) {
                missingSchemaIds.add(schemaId);
            }
        }

        return field;
    }

    public void addOrderByCriteria(ArrayList schemaIds, ArrayList schemasWithoutField, String sortFieldId, boolean sortsAsc, EMLinkedDocumentManager docManager, ArrayList orderBy, ArrayList sortFieldAlias) {
        // Any schema-membership alias is added to orderBy before the field's own sort item, so it
        // comes first in the ordering.
        this.addUnsupportedFieldSortCriteria(sortFieldId, docManager, schemasWithoutField, orderBy, sortFieldAlias);

        orderBy.add(new CPOrderByItem(sortFieldId, sortsAsc).getJSONObject());
    }

    protected void addUnsupportedFieldSortCriteria(String fieldId, EMLinkedDocumentManager docManager, ArrayList schemaIds, ArrayList orderBy, ArrayList sortFieldAlias) {
        // Builds one alias case whose condition matches documents of the schemas that lack the
        // field. The case has no value and is ordered ascending under an alias such as
        // "cflabc_Schemas" for field id "cflabc".
        if (schemaIds != null && schemaIds.size() > 0) {
            ArrayList cases = new ArrayList();

            // plain filter (no value)
            LinkedDocumentFilterQueryBuilder qb = docManager.createQueryBuilder();

            ArrayList orItems = new ArrayList();
            orItems.add(docManager.createQueryBuilderForSchemaIds(schemaIds).getJSONObject());
            qb.setOr(orItems);

            cases.add(this.createSortAliasItemCase(null, qb).getJSONObject());

            String alias = fieldId + "_Schemas";
            orderBy.add(new CPOrderByItem(alias, true).getJSONObject());
            sortFieldAlias.add(this.createSortAliasItem(alias, cases).getJSONObject());
        }
    }

    /**
     * Produces a JSON object with "n" set to the alias name and "cases" set to the list of case
     * objects.
     */
    protected CPJSONObject createSortAliasItem(String name, ArrayList cases) {
        CPJSONObject json = new CPJSONObject();
        json.setValueForKey("n", name);
        json.setValueForKey("cases", cases);

        return json;
    }

    /**
     * Keys are written only for non-null inputs, so a case with no value has only its "c"
     * condition.
     */
    protected CPJSONObject createSortAliasItemCase(Object val, LinkedDocumentFilterQueryBuilder qb) {
        CPJSONObject json = new CPJSONObject();

        if (val != null) {
            json.setValueForKey("v", val);
        }
        if (qb != null) {
            json.setJSONForKey("c", qb);
        }

        return json;
    }

    /**
     * Compares values read under fieldkey as long, as double, or as strings for every other
     * property type, returning -1, 0 or 1 for numbers. The field argument and the cache are not
     * used in this base implementation.
     */
    public int compareFieldValues(EMDocumentField field, String fieldkey, EMLinkedDocument doc1, EMLinkedDocument doc2, HashMap compareFieldValuesCache) {
        if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeLong)) {
            long val1 = doc1.resolveLongForKey(fieldkey);
            long val2 = doc2.resolveLongForKey(fieldkey);

            if (val1 < val2) {
                return -1;
            }
            if (val1 > val2) {
                return 1;
            }
        } else if (CPStringUtility.areStringsEqual(this.getFieldPropertyType(), EMDocumentField.propertyTypeDouble)) {
            double val1 = doc1.resolveDoubleForKey(fieldkey);
            double val2 = doc2.resolveDoubleForKey(fieldkey);

            if (val1 < val2) {
                return -1;
            }
            if (val1 > val2) {
                return 1;
            }
        } else {
            String val1 = doc1.resolveStringForKey(fieldkey);
            String val2 = doc2.resolveStringForKey(fieldkey);
            int result = NativeStringUtility.compare(val1, val2);

            if (result != 0) {
                return result;
            }
        }

        return 0;
    }

    /**
     * Base fields use no comparison cache and return null, which compareFieldValues does not need.
     */
    public HashMap createCompareFieldValuesCache(ArrayList documents, String fieldKey) {

        return null;
    }


    public EMDocumentTemplateSupport getSupportsTemplating() {
        return EMDocumentTemplateSupport.NOT_SUPPORTED;
    }

    /**
     * A single-value field contributes just its storage key.
     */
    public ArrayList getTemplateFieldKeys() {
        ArrayList keys = new ArrayList();
        keys.add(this.getFieldKey());

        return keys;
    }

    /**
     * Queues a parent link to the library, with its doc type looked up from the id. When the field
     * has a parent schema, the existing link to it is queued for removal and a shared,
     * view-permission schema link for the same id is queued for adding. Remove-first processing
     * keeps the removal from undoing the new link.
     */
    public void addLinkToLibrary(String libId) {
        this.addSingleLinkToAdd(DocumentLink.createParentLink(EMManager.docTypeForDocId(this.getContextId(), libId), libId));

        String fsId = this.resolveParentSchemaId();
        if (fsId != null) {
            this.setProcessRemoveLinksFirst(true);
            this.addSingleLinkToRemoveById(fsId);

            DocumentLink nl = DocumentLink.createParentLink(DocumentLink.documentTypeSchema, fsId);
            nl.setShared(true);
            nl.setPermission(DocumentLink.sharedPermissionTypeView);
            this.addSingleLinkToAdd(nl);
        }
    }

    public boolean isFieldInLibrary() {
        return this.resolveIsInLibrary();
    }

    /**
     * A localization key from the subclass wins over the base name.
     */
    public String getDefaultName() {
        if (this.getDefaultFiedLocKey() != null) {
            return NativeEMLocalizeUtil.localize(this.getDefaultFiedLocKey());
        }

        return super.getDefaultName();
    }

    /**
     * Default fields with a localization key are named in activities by the prefixed key rather
     * than a fixed string; other fields use their current name.
     */
    protected String resolveNameForActivity() {
        if (this.getIsDefaultField() && !CPStringUtility.isNullOrEmpty(this.getDefaultFiedLocKey())) {
            return BackingStoreActivity.localizationParameterLocKeyPrefix + this.getDefaultFiedLocKey();
        }

        return this.getName();
    }

    protected void addNameToActivity(BackingStoreActivity activity) {
        activity.localizationParams.add(this.resolveNameForActivity());
    }

    public boolean setIsBeingUsedByParent(boolean value) {
        _isBeingUsedByParent = value;
        return value;
    }

    public boolean getIsBeingUsedByParent() {
        return _isBeingUsedByParent;
    }

    public boolean setIsBeingUsedByChild(boolean value) {
        _isBeingUsedByChild = value;
        return value;
    }

    public boolean getIsBeingUsedByChild() {
        return _isBeingUsedByChild;
    }

    public String setRequiredOrgLibId(String value) {
        _requiredOrgLibId = value;
        return value;
    }

    public String getRequiredOrgLibId() {
        return _requiredOrgLibId;
    }

    /**
     * The cache map is ignored here and both variants return null unless a subclass overrides.
     */
    public String resolveFieldKeyToInsertFieldBefore(String fieldId, HashMap cachedFieldIds) {
        return this.resolveFieldKeyToInsertFieldBefore(fieldId);
    }

    public String resolveFieldKeyToInsertFieldAfter(String fieldId, HashMap cachedFieldIds) {
        return this.resolveFieldKeyToInsertFieldAfter(fieldId);
    }

    public String resolveFieldKeyToInsertFieldBefore(String fieldId) {
        return null;
    }

    public String resolveFieldKeyToInsertFieldAfter(String fieldId) {
        return null;
    }

    public boolean getDoesFieldHaveItemsThatCanBeProperlySortedForGroupBy() {
        return true;
    }

    // Calendar helpers
    public boolean getIsTitleField() {
        return false;
    }

    public String getFromDateLookupKey() {
        return null;
    }

    public String getToDateLookupKey() {
        return null;
    }

    public boolean drawCustomSectionTitle(EMDocumentThumbnailInstructions instructions, EMDocumentThumbnailView thumbnailView, Canvas context, float x, float y, float width, float height, int specsId, float padding, float cornerRadius) {

        return false;
    }

    /**
     * Adds only the lookup key; multi-id subclasses can add more.
     */
    public void addKeysForField(ArrayList addKeys) {
        addKeys.add(this.getLookupKey());
    }

    /**
     * Returns the cached list itself, so a caller that changes it changes what later calls return.
     */
    public ArrayList resolveAllInvdividualFieldIdsForDisplayInFormView() {
        this.ensureFieldIds();
        return _fieldIds;
    }

    private void ensureFieldIds() {
        if (_fieldIds == null) {
            _fieldIds = new ArrayList();
            _fieldIds.add(this.getLookupKey());
        }
    }

    public ArrayList resolveAllIndividualFieldIds() {
        this.ensureFieldIds();

        return _fieldIds;
    }

    /**
     * Wraps the string callback as a cancellable block that casts the picked object to String,
     * forwards it and always returns true. The item is marked selected when fieldId equals
     * selectedId.
     */
    public CPPopupListItem createPopupItemForField(String fieldId, String selectedId, final StringBlock callback) {
        return new CPPopupListItem(this.getContextId(), this.resolveIconForFieldId(fieldId), 0, this.resolveNameForFieldId(fieldId), CPStringUtility.areStringsEqual(fieldId, selectedId), fieldId, new CancellableObjectBlock() {
            public boolean invoke(Object obj) {
                callback.invoke((String) obj);
                return true;
            }
        });
    }

    public CPPopupListItemBase createPopupItem(EMLinkedDocumentProvider provider, String fieldId, boolean selected, CancellableObjectBlock callback) {

        return null;
    }

    public CPFormattingSpecs resolveFormattingSpecs() {

        return new CPFormattingSpecs();
    }

    // Returns the first field supporting the key among the task schemas with the given ids.
    public static EMDocumentField resolveField(String context, String fieldKey, ArrayList schemaIds) {
        // Unlike getFirstField, this always resolves task schemas, stops at the first match and
        // does not null-check schemaIds.
        EMDocumentSchemaManager mgr = EMDocumentSchemaManager.manager(context);
        for (int i = 0; i < schemaIds.size(); i++) {
            String schemaId = (String) schemaIds.get(i);

            EMDocumentSchema schema = mgr.resolveSchema(DocumentLink.documentTypeTask, schemaId);
            if (schema != null) {
                EMDocumentField field = schema.getFieldThatSupportsFieldKey(fieldKey);
                if (field != null) {
                    return field;
                }
            }
        }

        return null;
    }

    public ArrayList resolveFieldIdsThatSupportsNumericAggregates() {
        return null;
    }

    public LinkedDocumentFilterQueryBuilder resolveFilterAggregateForItemId(ArrayList schemaIds, String appliedFilterFieldId, String itemId) {

        return null;
    }

    public LinkedDocumentFilterQueryBuilder createBuilderForAggregate(String type, ArrayList groupByValues) {

        return null;
    }

    public EMLinkedDocumentBatchManager createBatchManagerForGroupIds(ListBlock callback) {

        return null;
    }

    public int resolveStartupWidth(String filterFieldId, ArrayList selectedSchemaIds, String contextId, String itemId) {

        return 0;
    }

    public boolean needsValidation(EMLinkedDocument doc) {

        return false;
    }

    public void performDocumentPendingActionsForDocument(EMLinkedDocument doc) {

    }

    public void loadInvalidValuesFromSchema(EMDocumentSchema documentSchema) {

    }

    public void notifyDocumentIdentifierChanged(EMLinkedDocument doc) {

    }

    public void saveInvalidValuesOnSchema(EMDocumentSchema documentSchema) {

    }

    public boolean getSupportAddWhenGroupBy() {
        return true;
    }

    public void prepareDocumentToBeSaved(EMLinkedDocument linkedDocument) {

    }

    public void documentAboutToSave(EMLinkedDocument document) {

    }

    public void setupDefaults(EMLinkedDocument doc) {

    }

    public boolean getSupportsColorsForGroupBy() {
        return false;
    }

    /**
     * Returns null in the base class. resolveOrderedGroupByIdsForSchemas skips a null result for
     * any schema.
     */
    public ArrayList resolveOrderedGroupByIds(EMDocumentSchema documentSchema, EMSearchGroupingInfo grp, EMLinkedDocumentProvider provider) {
        return null;
    }

    public void setValueFromGroupId(String groupId, EMLinkedDocument doc) {

    }

    public String getValueForGroupId(String groupId, EMLinkedDocument doc) {
        return null;
    }

    /**
     * Base fields display a group id as itself.
     */
    public String resolveDisplayNameForGroupByItem(ArrayList groupByItems, String groupById, boolean shortFormat) {

        return groupById;
    }

    public boolean shouldUseAllGroupByOptions(EMLinkedDocumentProvider provider) {

        // All options are used when the view asks to show empty groups or when the field always
        // uses predefined group ids.
        return provider.getViewInfo().shouldShowAllGroupByOptionsEvenIfEmpty || this.getAlwaysUsePredefinedGroupIds();
    }

    public boolean shouldRestrictGroupIdsToAggregatesThatHaveACount(EMLinkedDocumentProvider provider) {

        // Exact opposite of the view flag used above; the field's predefined-ids setting plays no
        // part here.
        return !provider.getViewInfo().shouldShowAllGroupByOptionsEvenIfEmpty;
    }

    public boolean getAlwaysUsePredefinedGroupIds() {

        return false;
    }

    public boolean supportsGroupByValue(EMDocumentSchema documentSchema, String groupByFieldKey, String value) {

        return true;
    }

    public ArrayList cleanupGroupByIds(ArrayList fieldIds, ArrayList groupIds, EMSearchGroupingInfo prevGrouping, String groupByFieldId, EMLinkedDocumentProvider provider) {

        return groupIds;
    }

    public ArrayList resolvePredefinedAggregateItemIds(String fieldId) {

        return null;
    }

    public boolean getProvidesPredefinedAggregateItemIds() {

        return false;
    }

    public boolean getGroupIdsAreDocuments() {

        return false;
    }

    /**
     * Fallbacks used by resolveDefaultStringValue and resolveDefaultArrayValue when the schema has
     * no default. The base class has none.
     */
    protected String resolveFallbackStringDefaultValue(EMDocumentSchema documentSchema) {

        return null;
    }

    protected ArrayList resolveFallbackArrayDefaultValue(EMDocumentSchema documentSchema) {

        return null;
    }

    public boolean getSupportsDisplayingZeroValuesInCharts() {

        return false;
    }

    public boolean getSupportsShowingAllItemsInAggregates() {

        return false;
    }

    public boolean getShouldUseGroupByNoneWhenGeneratingThumbnails() {

        return false;
    }

    /**
     * Consulted by resolveIcon only when getFieldIcon returns null.
     */
    public PathIcon getIndicatorIcon() {

        return null;
    }

    public PathIcon resolveIconForItem(String fieldId, String itemId) {

        return null;
    }

    public boolean documentSupportsField(EMLinkedDocument doc, EMDocumentSchemaViewMode viewMode) {

        return true;
    }

    public EMDocumentFieldTableViewCellEditorProvider createTableViewCellProvider(String docType, String fieldId) {

        return null;
    }

    public boolean getTreatEmptyGroupByValAsNull() {

        return false;
    }

    public boolean getShouldHideFieldWhenGroupedBySameField() {

        return true;
    }

    public boolean styleGroupByHeaderCell(ArrayList groupByItems, String groupByValue, EMLinkedDocumentProviderGroupBySectionHeaderCell cell) {

        return false;
    }

    public CPThemeColorSet resolveColorForGroupByItem(ArrayList groupByItems, String groupByValue) {

        return null;
    }

    public int resolveColorIndexForGroupByItem(ArrayList groupByItems, String groupByValue) {

        return -1;
    }

    /**
     * Whether taking the field off a schema marks it removed instead of deleting it.
     */
    public boolean getShouldRemoveInsteadOfDelete() {
        return false;
    }

    /**
     * Drives key resolution: true makes getLookupKey use the special key, changes the draft test,
     * and picks the primary filter section.
     */
    public boolean getIsDefaultField() {
        return false;
    }

    /**
     * When true, getFieldIcon returns the blank-space icon.
     */
    public boolean getTreatAsEmptyIcon() {

        return false;
    }

    public boolean getIsDefaultValueRequired() {

        return false;
    }

    public boolean getIsAlwaysRequired() {

        return false;
    }

    public boolean getSupportsDefaultValue() {

        return false;
    }

    /**
     * getCanEdit and getCanRemove check these first; false stops the later library and permission
     * checks.
     */
    public boolean getCanBeEdited() {

        return true;
    }

    public boolean getCanBeRemoved() {

        return true;
    }

    /**
     * Copied onto every descriptor in resolveFieldDescriptors.
     */
    public boolean getCanBeVisibleInDisplayViews() {

        return true;
    }

    /**
     * The sole source for both currentlySupportsRequired overloads in this class.
     */
    public boolean getSupportsRequired() {

        return true;
    }

    public boolean getIsOptionalDefaultField() {

        return false;
    }

    public boolean getPreselectedForTemplate() {

        return true;
    }

    public boolean getSupportsDisplayingCustomNoneLabelForCompactHeaders() {

        return false;
    }

    public int getNumberOfDaysOverdue(EMLinkedDocument document) {

        return 0;
    }

    public boolean shouldDisplayAsEmpty(EMLinkedDocument document) {

        return false;
    }

    public boolean getWillHandleDisplayingErrorForInvalidValueInEditor() {

        return false;
    }

    public boolean getIsPaywalled() {

        return false;
    }

    public void showPaywallView() {

    }

    /**
     * Fallbacks that ensureDefaults writes over the stored values and that the getters return when
     * nothing is stored; null here means neither happens.
     */
    protected String getFallbackFieldDocType() {

        return null;
    }

    protected String getFallbackSpecialFieldKey() {

        return null;
    }

    /**
     * Base fields mark the given id itself as the required one.
     */
    public String resolveRequiredFieldIdForField(String fieldId) {
        return fieldId;
    }

    public boolean isValidItem(ArrayList itemIds, String chartItemId) {

        return true;
    }

    /**
     * Feed buildDescriptors; the base class makes columns neither groupable nor sortable and
     * leaves the width null.
     */
    protected boolean resolveGroupable(EMLinkedDocumentProviderViewInfo info) {
        return false;
    }

    protected boolean resolveSortable(EMLinkedDocumentProviderViewInfo info) {
        return false;
    }

    public CPColumnWidth resolveColWidth(EMLinkedDocumentProviderViewInfo info) {
        return null;
    }

    public String resolveMigrationDialogSubtitleText() {
        return null;
    }
}
