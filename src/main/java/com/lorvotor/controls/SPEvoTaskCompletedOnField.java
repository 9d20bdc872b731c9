/*
 * Defines the built-in completed-on date column for tasks, whose value is stored as a long. The
 * column cannot be edited or removed. In template views it adds no descriptors and cannot be
 * sorted. Its cells are drawn at a fixed density-scaled width, and it registers a completed-date
 * filter. The two factory methods make new instances bound to the same context. The anonymous
 * blocks reach the enclosing instance, so every cell, filter item or filter cell they build gets
 * this field's context id.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskCompletedOnField extends EMDocumentDateFieldBase
{
    /**
     * Used both as the fallback special-field key and as the filter descriptor key in
     * registerFilterDescriptors; because it is a mutable static, reassigning it changes both.
     */
    public static String defaultFieldKey = "completedOn";

    public SPEvoTaskCompletedOnField(String contextId)
    {
        super(contextId, null);
    }

    protected String getFallbackFieldDocType()
    {
        return DocumentLink.documentTypeTask;
    }

    protected String getFallbackSpecialFieldKey()
    {
        return SPEvoTaskCompletedOnField.defaultFieldKey;
    }

    public String getFieldPropertyType()
    {
        return EMDocumentField.propertyTypeLong;
    }

    protected String getFallbackFieldType()
    {
        return fieldTypeSpecial;
    }

    protected void buildDescriptors(ArrayList descriptors, EMLinkedDocumentProviderViewInfo viewInfo)
    {
        // Template views get no descriptors at all, which matches resolveSortable turning sorting
        // off for templates.
        if (!viewInfo.isTemplate)
        {
            super.buildDescriptors(descriptors, viewInfo);
        }
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject payload)
    {
        // The payload is not read here; the new instance carries only the context id.
        SPEvoTaskCompletedOnField ret = new SPEvoTaskCompletedOnField(getContextId());
        return ret;
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        SPEvoTaskCompletedOnField ret = new SPEvoTaskCompletedOnField(getContextId());
        // Unlike the payload factory, this one stamps the given identifier onto the new instance.
        ret.setIdentifier(identifier);
        return ret;
    }

    protected String getSortAndGroupFieldKey()
    {
        // Sorting and grouping use the task's completed-on key rather than defaultFieldKey, so the
        // two keys are kept separately.
        return EMTask.completedOnKey;
    }

    public String getDefaultFiedLocKey()
    {
        return EMLocalizationKeys.completedOnDate;
    }

    protected String getGALabel()
    {
        return EMGoogleAnalyticsConstants.labelCompletedOnDate;
    }

    protected boolean resolveSortable(EMLinkedDocumentProviderViewInfo viewInfo)
    {
        return !viewInfo.isTemplate;
    }

    public CPColumnWidth resolveColWidth(EMLinkedDocumentProviderViewInfo viewInfo)
    {
        // The width is fixed rather than flexible: 120 is first scaled by densify for the display
        // density.
        return CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(120));
    }

    protected CreateNewCellWithGuideBlock resolveCreateCellBlock(EMLinkedDocumentProviderViewInfo viewInfo)
    {
        CreateNewCellWithGuideBlock ret = new CreateNewCellWithGuideBlock() {
                    public CPGridViewCellBase invoke(String contextId, String identifier)
                    {
                        // The field's own context id and the block's contextId argument go in as
                        // two separate arguments in this order, so do not swap them.
                        SPEvoTasksTableViewCompletedOnDateCell cell = new SPEvoTasksTableViewCompletedOnDateCell(SPEvoTaskCompletedOnField.this.getContextId(), contextId, identifier);
                        return cell;
                    }
                };
        return ret;
    }

    public PathIcon getFieldIcon()
    {
        return EMIcons.icons().getCompletedOnIcon();
    }

    public int getFilterDescriptorSection()
    {
        return EMDocumentFieldFilterDescriptor.fieldSectionSecondaryDefault;
    }

    public void registerFilterDescriptors(EMDocumentFieldFiltersProvider fieldFilters, EMDocumentSchema schema)
    {
        // The display name is localized once at registration, using the same key that
        // getDefaultFiedLocKey returns.
        String name = NativeEMLocalizeUtil.localize(EMLocalizationKeys.completedOnDate);

        // Builds a completed-date filter item from stored JSON, tied to this field's context.
        CreateFilterItemBlock creationBlock = new CreateFilterItemBlock() {
                    public EMFilterItemBase invoke(CPJSONObject obj)
                    {
                        EMFilterItemBase itemBase = new SPEvoTaskFilterItemCompletedDate(SPEvoTaskCompletedOnField.this.getContextId(), obj);
                        return itemBase;
                    }
                };

        CreateBasicFilterDescriptorBlock basicFilterBlock = new CreateBasicFilterDescriptorBlock() {
                    public EMBasicFilterDescriptor invoke(ExecutionBlock block)
                    {
                        SPEvoBasicTaskFilterCompletedOnCell retCell = new SPEvoBasicTaskFilterCompletedOnCell(SPEvoTaskCompletedOnField.this.getContextId(), block);
                        // Turns off button-state background tinting for the basic filter cell.
                        retCell.setAdjustBackgroundColorBasedOnButtonState(false);
                        return retCell;
                    }
                };

        // The descriptor is keyed by defaultFieldKey and SPEvoTaskFilter.field_CompletedOn; the
        // leading false and the trailing null are handed straight to the base registration.
        registerFilterDescriptor(false, SPEvoTaskCompletedOnField.defaultFieldKey, SPEvoTaskFilter.field_CompletedOn, name, fieldFilters, schema, creationBlock, basicFilterBlock, null);
    }

    public String getOverviewLocation()
    {
        return EMDocumentSchemaOverviewCard.fieldLocationNotSupported;
    }

    public boolean getCanBeEdited()
    {
        // Together with getCanBeRemoved and getIsDefaultField, this marks the column as a fixed
        // built-in field.
        return false;
    }

    public boolean getCanBeRemoved()
    {
        return false;
    }

    public String getFieldTypeDisplayName()
    {
        // Returns null, so this field offers no type display name.
        return null;
    }

    public boolean getIsDefaultField()
    {
        return true;
    }
}
