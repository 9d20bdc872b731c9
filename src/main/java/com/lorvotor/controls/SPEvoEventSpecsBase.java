/*
 * Stores and resolves which schema field colors events and which field or field pair dates them,
 * and builds popup list items for choosing either one. The color and date getters go through the
 * view's schemas in order. If a schema supports the stored key, that key is returned; otherwise
 * the first default candidate is used, then the first candidate of any kind. The popup builders
 * mark the item that matches the current key and report each pick through caller callbacks. Date
 * keys can combine a from and a to lookup key joined by EMDocumentDateField.dateFieldSeparator,
 * and the caption helpers split them apart again.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;
import com.lorvotor.mobile.controls.Caster;

abstract class SPEvoEventSpecsBase extends EMLinkedDocumentProviderViewTypeSpecs  {

    public SPEvoEventSpecsBase(String contextId, EMLinkedDocumentProviderViewInfo viewInfo)
    {
        super(contextId, viewInfo);
    }

    public SPEvoEventSpecsBase(String contextId, String docId, String docType, EMLinkedDocumentProviderViewInfo viewInfo)
    {
        super(contextId, docId, docType, viewInfo);
    }

    public SPEvoEventSpecsBase(String contextId, CPJSONObject json, String docId, String docType, EMLinkedDocumentProviderViewInfo viewInfo)
    {
        super(contextId, json, docId, docType, viewInfo);
    }


    /**
     * Stores the key under "colorField" and returns the same value, so the call can be used
     * inline.
     */
    public String setColorKey(String value)
    {
        updateStringValue("colorField",value);
        return value;
    }

    /**
     * The stored key is returned as soon as any resolved schema supports it. Otherwise the lookup
     * key of the first default drop-down field across all schemas is used, then the first
     * drop-down field. Example: with schemas A and B and a stored key "status" that only B
     * supports, A's fields are collected first, and then B's check returns "status".
     */
    public String getColorKey() {
        String colorField = resolveStringForKey("colorField");
        ArrayList<String> schemaIds = getSchemaIds();
        if (schemaIds != null) {
            ArrayList<EMDocumentField> availableFields = new ArrayList<EMDocumentField>();
            HashMap<String, EMDocumentField> usedLookupKeys = new HashMap<String, EMDocumentField>();
            ArrayList<EMDocumentField> defaultFields = new ArrayList<EMDocumentField>();
            // The manager is fetched once for the whole loop, because every schema is resolved in
            // the same context.
            EMDocumentSchemaManager manager = EMDocumentSchemaManager.manager(getContextId());
            int index = 0;
            while (index < schemaIds.size()) {
                String schemaId = schemaIds.get(index);
                EMDocumentSchema manSchema = manager.resolveSchema(getSchemaDocType(), schemaId);
                if (manSchema != null) {
                    // The check runs again for each schema before that schema's fields are
                    // collected, so a stored key supported by a later schema still wins over
                    // candidates gathered from earlier ones.
                    if (colorField != null && manSchema.getFieldThatSupportsFieldKey(colorField) != null) {
                        return colorField;
                    }
                    ArrayList<String> fieldKeys = manSchema.resolveFieldIds();
                    int keyIndex = 0;
                    while (keyIndex < fieldKeys.size()) {
                        EMDocumentField field = manSchema.getFieldThatSupportsFieldKey(fieldKeys.get(keyIndex), false);
                        // Only fields that cast to EMDocumentDropDownField count as color
                        // candidates.
                        if (field != null && Caster.dynamicCast(field, EMDocumentDropDownField.class) != null && !NativeDictionaryUtility.containsKey(usedLookupKeys, field.getLookupKey())) {
                            if (field.getIsDefaultField()) {
                                defaultFields.add(field);
                            }
                            availableFields.add(field);
                        }
                        keyIndex = keyIndex + 1;
                    }
                }
                index = index + 1;
            }
            // Default fields take precedence over schema order. A default field in the second
            // schema beats a non-default field that comes first in the first schema.
            EMDocumentField defaultField = null;
            if (defaultFields.size() > 0) {
                defaultField = defaultFields.get(0);
            }
            if (defaultField == null && availableFields.size() > 0) {
                defaultField = availableFields.get(0);
            }
            if (defaultField != null) {
                return defaultField.getLookupKey();
            }
        }
        // Reached when there are no schema ids or no candidate fields. The stored value is
        // returned unchanged and may be null.
        return colorField;
    }


    /**
     * Gathers drop-down fields from every schema and keeps only the first field for each lookup
     * key. Returns null when there are no schema ids and an empty list when no field qualifies. A
     * schema that fails to resolve adds nothing, because its key list is empty.
     */
    private ArrayList<EMDocumentField> resolveColorFields() {
        ArrayList<String> schemas = getSchemaIds();
        if (schemas != null) {
            ArrayList<EMDocumentField> allFields = new ArrayList<EMDocumentField>();
            HashMap<String, EMDocumentField> usedLookupKeys = new HashMap<String, EMDocumentField>();
            int index = 0;
            while (index < schemas.size()) {
                String schemaId = schemas.get(index);
                EMDocumentSchemaManager docMan = EMDocumentSchemaManager.manager(getContextId());
                EMDocumentSchema manSchema = docMan.resolveSchema(getSchemaDocType(), schemaId);
                ArrayList<String> fieldKeys = manSchema != null ? manSchema.resolveFieldIds() : new ArrayList<String>();
                int keyIndex = 0;
                while (keyIndex < fieldKeys.size()) {
                    EMDocumentField field = manSchema.getFieldThatSupportsFieldKey(fieldKeys.get(keyIndex));
                    if (Caster.dynamicCast(field, EMDocumentDropDownField.class) != null && !NativeDictionaryUtility.containsKey(usedLookupKeys, field.getLookupKey())) {
                        // Recording the lookup key here makes later fields with the same lookup
                        // key fail the check above.
                        usedLookupKeys.put(field.getLookupKey(), field);
                        allFields.add(field);
                    }
                    keyIndex = keyIndex + 1;
                }
                index = index + 1;
            }
            return allFields;
        }
        return null;
    }


    /**
     * Counts the same list that createColorFieldPopupItems turns into items, and returns 0 when
     * there are no schema ids.
     */
    public int resolveColorFieldCount() {
        ArrayList<EMDocumentField> fields = resolveColorFields();
        if (fields != null) {
            return fields.size();
        }
        return 0;
    }


    /**
     * Builds one item per field, in the order returned by resolveColorFields. getColorKey is
     * evaluated once, so every item is compared against the same selected key. Returns an empty
     * list when there are no schema ids.
     */
    public ArrayList<CPPopupListItem> createColorFieldPopupItems(boolean closeOnSelect, DoubleObjectBlock tapBlock, StringBlock selectedBlock) {
        ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();
        ArrayList<EMDocumentField> fields = resolveColorFields();
        if (fields != null) {
            String selectedKey = getColorKey();
            int i = 0;
            while (i < fields.size()) {
                items.add(createColorFieldItem(fields.get(i), selectedKey, closeOnSelect, tapBlock, selectedBlock));
                i = i + 1;
            }
        }
        return items;
    }


    /**
     * The caption is the field name and the value is its lookup key. A tap passes the tap argument
     * and the caption to tapBlock, then passes the lookup key to selectedBlock. Returning
     * closeOnselect tells the popup whether to close.
     */
    private CPPopupListItem createColorFieldItem(final EMDocumentField f, final String selected, final boolean closeOnselect, final DoubleObjectBlock tapBlock, final StringBlock selectedBlock) {
        String caption = f.getName();
        String value = f.getLookupKey();
        final String fValue = value;
        final String fCaption = caption;
        CPPopupListItem result = new CPPopupListItem(getContextId(), null, 0, caption, CPStringUtility.areStringsEqual(selected, value), null, new CancellableObjectBlock() {
            public boolean invoke(Object arg) {
                if (tapBlock != null) {
                    tapBlock.invoke(arg, fCaption);
                }
                colorKeyChanged(fValue, selectedBlock);
                return closeOnselect;
            }
        });
        // Both flags are the inverse of closeOnselect: the cell comes back in the callback and the
        // radial indicator is always shown only when the popup stays open.
        result.returnCellInCallback = !closeOnselect;
        result.setIsSelected(CPStringUtility.areStringsEqual(value, selected));
        result.selectionMode = CPPopupListItemSelectionMode.RADIAL;
        result.alwaysShowRadialSelectionIndicator = !closeOnselect;
        return result;
    }


    /**
     * Only forwards the picked key. Nothing is stored here, so persisting the key is left to
     * selectedBlock, and a null block drops the pick.
     */
    private void colorKeyChanged(String key, StringBlock selectedBlock) {
        if (selectedBlock != null) {
            selectedBlock.invoke(key);
        }
    }


    /**
     * Stores the key under "dateField" and returns the same value.
     */
    public String setDateKey(String value)
    {
        updateStringValue("dateField",value);
        return value;
    }

    /**
     * Works like getColorKey, but a candidate is any field with a to-date lookup key. A chosen
     * field becomes a combined key of its from and to lookup keys. Non-default fields become
     * candidates only when app info reports overviews V2 support. Example: without V2, a schema
     * whose only date field is a non-default "due" yields no candidate, and the stored value is
     * returned.
     */
    public String getDateKey() {
        String dateField = resolveStringForKey("dateField");
        ArrayList<String> schemaIds = getSchemaIds();
        if (schemaIds != null) {
            ArrayList<EMDocumentField> availableFields = new ArrayList<EMDocumentField>();
            HashMap<String, EMDocumentField> usedLookupKeys = new HashMap<String, EMDocumentField>();
            ArrayList<EMDocumentField> defaultFields = new ArrayList<EMDocumentField>();
            EMDocumentSchemaManager manager = EMDocumentSchemaManager.manager(getContextId());
            int index = 0;
            while (index < schemaIds.size()) {
                String schemaId = schemaIds.get(index);
                EMDocumentSchema manSchema = manager.resolveSchema(getSchemaDocType(), schemaId);
                if (manSchema != null) {
                    if (dateField != null && manSchema.getFieldThatSupportsFieldKey(dateField) != null) {
                        return dateField;
                    }
                    ArrayList<String> fieldKeys = manSchema.resolveFieldIds();
                    int keyIndex = 0;
                    while (keyIndex < fieldKeys.size()) {
                        EMDocumentField field = manSchema.getFieldThatSupportsFieldKey(fieldKeys.get(keyIndex), false);
                        if (field != null && field.getToDateLookupKey() != null && !NativeDictionaryUtility.containsKey(usedLookupKeys, field.getLookupKey())) {
                            if (field.getIsDefaultField()) {
                                defaultFields.add(field);
                                availableFields.add(field);
                            }
                            if (EMApplicationInfo.appInfo(getContextId()).getSupportsOverviewsV2()) {
                                availableFields.add(field);
                            }
                        }
                        keyIndex = keyIndex + 1;
                    }
                }
                index = index + 1;
            }
            EMDocumentField defaultField = null;
            if (defaultFields.size() > 0) {
                defaultField = defaultFields.get(0);
            }
            if (defaultField == null && availableFields.size() > 0) {
                defaultField = availableFields.get(0);
            }
            if (defaultField != null) {
                // getDateFieldKey builds the stored form of the pair, the same form
                // createDateListItem compares against.
                return EMDocumentDateField.getDateFieldKey(defaultField.getFromDateLookupKey(), defaultField.getToDateLookupKey());
            }
        }
        return dateField;
    }


    /**
     * Uses the same call and arguments as createDateFieldPopupItems, so the count equals the
     * number of items built there.
     */
    public int resolveDateFieldCount() {
        ArrayList<String> fields = EMDocumentDateField.resolveDateFields(getContextId(), getSchemaIds(), getSchemaDocType(), true);
        if (fields != null) {
            return fields.size();
        }
        return 0;
    }


    /**
     * Each key is split at the first separator into from and to parts. A key without a separator
     * becomes a to-only entry with a null from part. Example: "start", separator, "end" yields
     * from "start" and to "end". activeDateField decides which item is marked selected.
     */
    public ArrayList<CPPopupListItem> createDateFieldPopupItems(String activeDateField, boolean closeOnSelect, final StringObjectBlock dateFieldBlock) {
        ArrayList<CPPopupListItem> result = new ArrayList<CPPopupListItem>();
        ArrayList<String> fields = EMDocumentDateField.resolveDateFields(getContextId(), getSchemaIds(), getSchemaDocType(), true);
        if (fields != null) {
            final boolean fCloseOnSelect = closeOnSelect;
            final String fDateFieldKey = activeDateField;
            int i = 0;
            while (i < fields.size()) {
                String key = fields.get(i);
                int separator = NativeStringUtility.indexOf(key, EMDocumentDateField.dateFieldSeparator);
                if (separator != -1) {
                    String fromKey = CPStringUtility.substring(key, 0, separator);
                    String toKey = CPStringUtility.substring(key, separator + 1);
                    result.add(createDateListItem(fromKey, toKey, fDateFieldKey, fCloseOnSelect, dateFieldBlock));
                } else {
                    final String fromKey = null;
                    final String toKey = key;
                    result.add(createDateListItem(fromKey, toKey, fDateFieldKey, fCloseOnSelect, dateFieldBlock));
                }
                i = i + 1;
            }
        }
        return result;
    }


    /**
     * The callback receives the key rebuilt from the two names, and selection compares that same
     * rebuilt key. dateFieldBlock is invoked without a null check, so it must be non-null.
     */
    private CPPopupListItem createDateListItem(final String fromDateName, final String toDateName, final String fDateFieldKey, final boolean closeOnSelect, final StringObjectBlock dateFieldBlock) {
        final String result = EMDocumentDateField.getDateFieldKey(fromDateName, toDateName);
        String caption = getDateRangeCaption(fromDateName, toDateName);
        CPPopupListItem resultItem = new CPPopupListItem(getContextId(), null, caption, null, new CancellableObjectBlock() {
            public boolean invoke(Object arg) {
                dateFieldBlock.invoke(result, arg);
                return closeOnSelect;
            }
        });
        // Unlike color items, date items always show the radial indicator; only returning the cell
        // depends on closeOnSelect.
        if (!closeOnSelect) {
            resultItem.returnCellInCallback = true;
        }
        resultItem.setIsSelected(CPStringUtility.areStringsEqual(result, fDateFieldKey));
        resultItem.selectionMode = CPPopupListItemSelectionMode.RADIAL;
        resultItem.alwaysShowRadialSelectionIndicator = true;
        return resultItem;
    }


    /**
     * If both names are empty the result is "". If one is empty, the other field's name is used,
     * and equal names give a single name. Otherwise the localized calendarDateRange pattern gets
     * the from name in {0} and the to name in {1}. Example: with a pattern of "{0} - {1}" and
     * names "Start" and "End", the result is "Start - End".
     */
    public String getDateRangeCaption(String fromDateField, String toDateField) {
        if (CPStringUtility.isNullOrEmpty(fromDateField)) {
            if (CPStringUtility.isNullOrEmpty(toDateField)) {
                return "";
            }
            return resolveNameForField(toDateField);
        } else if (CPStringUtility.isNullOrEmpty(toDateField)) {
            return resolveNameForField(fromDateField);
        }
        if (CPStringUtility.areStringsEqual(fromDateField, toDateField)) {
            return resolveNameForField(toDateField);
        }
        String customFormatString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.calendarDateRange);
        String lFromCaption = resolveNameForField(fromDateField);
        String lToCaption = resolveNameForField(toDateField);
        // A field whose name resolves to empty falls back to the other name instead of leaving a
        // gap in the pattern.
        if (CPStringUtility.isNullOrEmpty(lFromCaption)) {
            if (CPStringUtility.isNullOrEmpty(lToCaption)) {
                return "";
            }
            return lToCaption;
        } else if (CPStringUtility.isNullOrEmpty(lToCaption)) {
            return lFromCaption;
        }
        customFormatString = NativeStringUtility.replace(customFormatString, "{0}", lFromCaption);
        customFormatString = NativeStringUtility.replace(customFormatString, "{1}", lToCaption);
        return customFormatString;
    }


    /**
     * Splits at the first separator. A key without one is passed as both from and to, which
     * getDateRangeCaption turns into a single field name.
     */
    public String getCurrentDateNavItemCaption(String currentDateField) {
        String fromDate = currentDateField;
        String toDate = currentDateField;
        int sepIndex = NativeStringUtility.indexOf(currentDateField, EMDocumentDateField.dateFieldSeparator);
        if (sepIndex != -1) {
            fromDate = CPStringUtility.substring(currentDateField, 0, sepIndex);
            toDate = CPStringUtility.substring(currentDateField, sepIndex + 1);
        }
        return getDateRangeCaption(fromDate, toDate);
    }

}
