/*
 * Defines a read-only task column that shows the workspace each task belongs to, keyed by
 * defaultFieldKey for its fallback special key and its sort and group key. Whether descriptors are
 * built and whether grouping is allowed both depend on flags of the view info, which must be an
 * SPEvoTasksSupportedViewInfo because it is cast without a check. Group values are treated as
 * document ids: names come from EMManager, and the filter for a group becomes a parents-link query
 * on that id.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoTaskWorkspacesField extends EMDocumentField
{

    public SPEvoTaskWorkspacesField(String contextId)
    {
        super(contextId, null);
    }
    protected String getFallbackFieldDocType()
    {
        return DocumentLink.documentTypeTask;
    }
    protected String getFallbackSpecialFieldKey()
    {
        return defaultFieldKey;
    }
    protected String getFallbackFieldType()
    {
        return this.fieldTypeSpecial;
    }

    /**
     * The JSON argument is not used, so the copy is a new field built from the context id alone.
     */
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject backingStoreJSONObject)
    {
        SPEvoTaskWorkspacesField retObj = new SPEvoTaskWorkspacesField(getContextId());
        return retObj;
    }
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        SPEvoTaskWorkspacesField retObj = new SPEvoTaskWorkspacesField(getContextId());
        retObj.setIdentifier(identifier);
        return retObj;
    }

    /**
     * When supportsShowingWorkspaceInformation is false, storeIn is left unchanged and the field
     * adds no descriptors.
     */
    protected void buildDescriptors(ArrayList storeIn, EMLinkedDocumentProviderViewInfo viewInfo)
    {
        SPEvoTasksSupportedViewInfo info = (SPEvoTasksSupportedViewInfo)viewInfo;
        if (info.supportsShowingWorkspaceInformation) {
            super.buildDescriptors(storeIn, viewInfo);
        }
    }
    protected boolean resolveGroupable(EMLinkedDocumentProviderViewInfo viewType)
    {
        // Specific view might support grouping by workspaces.
        SPEvoTasksSupportedViewInfo info = (SPEvoTasksSupportedViewInfo)viewType;
        // The view flag can only turn grouping on; when it is false, the base class decides.
        if (info.supportsGroupByWorkspaces) {
            return true;
        }

        return super.resolveGroupable(viewType);
    }
    /**
     * The identifier is looked up as a document id that may carry a suffix; if no document is
     * found, the base name is returned.
     */
    public String resolveDisplayNameForGroupByItem(ArrayList visItems, String identifier, boolean forResultsDescription)
    {
        // Get the display name for the identifier.
        LinkedDocument moc = EMManager.getDocumentByIdWithSuffix(getContextId(), identifier);
        if (moc != null) {
            return moc.getName();
        }

        return super.resolveDisplayNameForGroupByItem(visItems, identifier, forResultsDescription);
    }
    /**
     * The icon, colour and subtitle are cleared so the header shows only the resolved name, and
     * returning true reports that the header was styled here.
     */
    public boolean styleGroupByHeaderCell(ArrayList visItems, String groupValue, EMLinkedDocumentProviderGroupBySectionHeaderCell headerCell)
    {
        String docId = groupValue;
        String displayName = resolveDisplayNameForGroupByItem(visItems, docId, false);

        // Show title only if available
        headerCell.setIcon(null);
        headerCell.setColorAndTitle(null, displayName);
        headerCell.setSubTitle(null);
        return true;
    }
    protected String getSortAndGroupFieldKey()
    {
        return defaultFieldKey;
    }

    /**
     * Both getFallbackSpecialFieldKey and getSortAndGroupFieldKey return this one value, so the
     * field's identity and its sort key stay in step.
     */
    public static String defaultFieldKey = "workspaces";
    public String getDefaultName()
    {
        EMTeamManager teamManager = EMTeamManager.manager(getContextId());
        // Passing null for both arguments asks the team manager for its generic localized name
        // rather than one for a specific document.
        String retName = teamManager.getLocalizedNameForDocument(null, null);
        return retName;
    }

    protected String getGALabel()
    {
        String retStr = EMGoogleAnalyticsConstants.labelFieldSection;
        return retStr;
    }

    public boolean getIsDefaultField()
    {
        return true;
    }
    protected String getSortAndGroupPropertyType()
    {
        return propertyTypeString;
    }

    public CPColumnWidth resolveColWidth(EMLinkedDocumentProviderViewInfo viewInfo)
    {
        // The width is fixed at 130 density-adjusted units for every view.
        CPColumnWidth retWidth = CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(130));
        return retWidth;
    }
    protected CreateNewCellWithGuideBlock resolveCreateCellBlock(EMLinkedDocumentProviderViewInfo viewInfo)
    {
        CreateNewCellWithGuideBlock retval = new CreateNewCellWithGuideBlock() {
            public CPGridViewCellBase invoke(String reuseIdentifer, String columnIdentifer) {
                return new SPEvoTasksTableViewWorkspaceCell(getContextId(), reuseIdentifer, columnIdentifer);
            }
        };
        return retval;
    }
    /**
     * For example, if groupValue is a document id whose type EMManager can resolve, the filter
     * holds one LinkedDocumentInfo built from that type and id, and setAny makes a task match when
     * any of its parent links is that document; an id with no known type falls through to the base
     * filter.
     */
    public LinkedDocumentFilterQueryBuilder resolveFilterAggregateForItemId(ArrayList displayedFields, String fieldItemId, String groupValue)
    {
        // Resolve the document type of the group value.
        String docType = EMManager.docTypeForDocId(getContextId(), groupValue);
        if (docType != null) {
            // Filter on parent docId of appropriate type!
            TasksFilterQueryBuilder filterBuilder = new TasksFilterQueryBuilder();
            ParentsQueryOperator linkOperator = new ParentsQueryOperator();

            ArrayList matches = new ArrayList();
            String linkDocId = groupValue;
            matches.add(new LinkedDocumentInfo(docType, linkDocId).getJSONObject());
            linkOperator.setAny(matches);
            filterBuilder.setLinksOperator(linkOperator);
            return filterBuilder;
        }

        // Fall-through
        return super.resolveFilterAggregateForItemId(displayedFields, fieldItemId, groupValue);
    }
    public boolean getCanBeEdited()
    {
        return false;
    }
    public boolean getProvidesPredefinedAggregateItemIds()
    {
        return true;
    }
    /**
     * These three getters return null because the column has no property type, default
     * localization key or type display name of its own.
     */
    public String getFieldPropertyType()
    {
        // Not applicable
        return null;
    }
    public String getDefaultFiedLocKey()
    {
        // Not applicable
        return null;
    }
    public String getFieldTypeDisplayName()
    {
        // not applicable.
        return null;
    }
}
