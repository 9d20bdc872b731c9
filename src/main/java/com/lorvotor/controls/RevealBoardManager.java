/*
 * Manages Reveal boards, which are pins lists of dashboards, and supplies doc types, keys, icons,
 * strings and card and thumbnail factories to the board base manager. Pinning is allowed only for
 * dashboard files outside folders and repos. Archive changes cascade: each section of the board is
 * refreshed, and each refreshed section's Reveal file ids go to the dashboard manager for an
 * archive refresh. updateArchiveReferences updates both this manager and the section manager.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RevealBoardManager extends EMBoardBaseManager
{
    /**
     * Key used by manager() to look this instance up in CPContextManager.
     */
    public static final String ContextManagerKey = "RevealBoardManager";
    public static String boardsPathPart = "revealBoards";
    /**
     * Id suffix returned from getIdSuffix.
     */
    public static String suffix = "_rb";
    /**
     * Suffix of the special overview-pins board, which getHideSpecialBoard hides.
     */
    public static String revealOverviewsPinsSuffix = "_ovwrpins";

    public RevealBoardManager(String contextId)
    {
        super(contextId);
    }

    public String getSectionDocType() {
        return DocumentLink.documentTypeRevealBoardSection;
    }

    public boolean getSupportsViewTypeGrid() {
        return true;
    }

    public String getDocumentType() {
        return DocumentLink.documentTypeRevealBoard;
    }

    protected String getGoogleAnalyticsCategory()
    {
        return EMGoogleAnalyticsConstants.categoryRevealBoards;
    }

    public String getCollectionKey()
    {
        return DocumentLink.revealBoardCollectionKey;
    }

    public static RevealBoardManager manager(String contextId)
    {
        return (RevealBoardManager)CPContextManager.resolveManager(contextId, RevealBoardManager.ContextManagerKey);
    }

    public boolean supportsArchive(String identifier)
    {
        return true;
    }

    public String getSpecialBoardSuffix()
    {
        return RevealBoardManager.revealOverviewsPinsSuffix;
    }

    public boolean getHideSpecialBoard()
    {
        // The special board is hidden unless the showOverviewPinsInPicker feature is on.
        return !EMFeaturesUtility.manager(this.getContextId()).hasFeature(EMFeaturesUtility.showOverviewPinsInPicker);
    }

    protected boolean getSupportsMovingToOrg()
    {
        return false;
    }

    public LinkedDocument createDocument(CPJSONObject json)
    {
        return new RevealBoard(getContextId(), json);
    }

    public String getNavigationPathPart()
    {
        return boardsPathPart;
    }

    public String getOpenDocumentPath()
    {
        return "openRevealBoard";
    }

    public EMDocumentCard createCard(String identifier)
    {
        return new RevealBoardCard(this.getContextId(), identifier, this.getDocumentType());
    }

    public EMDocumentCard restoreCard(CPJSONObject json)
    {
        return new RevealBoardCard(this.getContextId(), json);
    }

    public boolean getSupportsNavBarAddButton()
    {
        return true;
    }

    public LinkedDocumentFilterQueryBuilder createQueryBuilder()
    {
        return new RevealBoardFilterQueryBuilder();
    }

    public String getIdSuffix()
    {
        return RevealBoardManager.suffix;
    }

    public String getSearchCategory()
    {
        return RVNavigationConstants.searchCategory_Data;
    }

    public String resolveDocumentTypeName(String docType, boolean plural)
    {
        return plural ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.pinsLists) : NativeEMLocalizeUtil.localize(EMLocalizationKeys.pinsList);
    }

    public PathIcon resolveIconForDocumentId(String documentId)
    {
        return EMIcons.icons().getDashboardListIcon();
    }
    
    public PathIcon resolveColorIconForDocumentId(String documentId)
    {
        return EMIcons.icons().getDashboardListColorIcon();
    }

    public String getPinActionTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboard);
    }

    protected String getAlternateUserIdPath()
    {
        return RVNavigationConstants.myAnalyticsNavigationItem_NavPath;
    }

    public PathIcon getEmptyStateIcon()
    {
        return EMIcons.icons().getEmptyStateDashboardIcon();
    }

    public String getEmptyStateTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboards);
    }

    public String getEmptyStateSubtitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyDashboardRepository);
    }

    public String getEmptyStateTitleReadOnly()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboards);
    }

    public String getPickerTabTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboards);
    }

    public String getEmptyStateSubtitleReadOnly()
    {
        return null;
    }

    public boolean doesOrgSupportDocument()
    {
        return false;
    }

    public boolean supportsPinningDocument(String docType, String locationId)
    {
        // Example: a dashboard file at a location that is neither a folder nor a repo gives true,
        // the same file in a folder gives false, and any other doc type gives false.
        return CPStringUtility.areStringsEqual(docType, DocumentLink.documentTypeDashboardFile) && !RVNavigationConstants.isFolder(locationId) && !RVNavigationConstants.isRepo(locationId);
    }

    public EMDocumentThumbnailInstructions createThumbnailInstructions(String documentId, boolean largeMode)
    {
        return new RVDashboardThumbInstructions(this.getContextId(), documentId, this.getDocumentType(), largeMode);
    }

    public EMDocumentThumbnailInstructions loadThumbnailInstructions(CPJSONObject json)
    {
        return new RVDashboardThumbInstructions(this.getContextId(), json);
    }

    /**
     * Adds the default dashboard template under the section, creating the children list if it is
     * null, and uses the template's select value as the dashboard to open.
     */
    protected void addAdditionalSectionDefaultTemplateItemInfo(EMTemplateItemInfo forSection)
    {
        if (forSection.children == null)
        {
            forSection.children = new ArrayList();
        }

        RevealFileManager revealFileMan = RevealFileManager.manager(this.getContextId());
        EMDocumentDuplicationInfo duplicationInfo = revealFileMan.getDefaultDashboardTemplateInfo();
        EMTemplateItemInfo dashboardToOpen = new EMTemplateItemInfo(null, DocumentLink.documentTypeDashboardFile, duplicationInfo.getSelectValue(), null);
        forSection.children.add(dashboardToOpen);
    }

    public String resolveArchiveDocumentName(String documentId)
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardList);
    }

    public EMWorkspaceAssetConfigProviderBase createWorkspaceAssetConfigProvider()
    {
        String docType = this.getDocumentType();
        // The board doc type is passed both as the asset type and again later, together with the
        // picker tab title.
        return new EMWorkspaceAssetConfigProvider(this.getContextId(), 
                   docType, 
                   EMLocalizationKeys.allDashboards, 
                   EMLocalizationKeys.dashboardsTemplateDescription, 
                   EMIcons.icons().getDashboardsTabDescriptionIcon(this.getContextId()), 
                   false, docType, this.getPickerTabTitle());
    }

    public String getTemplateCountDocType()
    {
        return DocumentLink.documentTypeDashboardFile;
    }

    /**
     * Refreshes every section of the board that is already resolved locally; each refresh callback
     * then cascades to that section's Reveal files. Section ids that do not resolve are skipped.
     */
    public void archivedStateChangedForDocument(final LinkedDocument document)
    {
        if (document != null)
        {
            EMBoardBase doc = (EMBoardBase)document;
            ArrayList children = doc.getSectionIds();
            if (children != null)
            {
                EMBoardSectionManagerBase sectionMan = (EMBoardSectionManagerBase)EMManager.managerForDocType(this.getContextId(), this.getSectionDocType());
                for (int i = 0; i < children.size(); i++)
                {
                    final RevealBoardSection section = (RevealBoardSection)sectionMan.resolveDocumentById((String)children.get(i));
                    if (section != null)
                    {
                        sectionMan.refreshDocument(section.getIdentifier(), new ObjectBlock() {
                            public void invoke(Object denormalizedDocument)
                            {
                                archivedStateChangedForSectionFiles((RevealBoardSection)denormalizedDocument);
                            }});
                    }
                }
            }
        }
    }

    /**
     * Reads each stored entry as DocumentLink JSON to collect its id, then refreshes all ids in
     * one call. A null or empty list makes no call.
     */
    private void archivedStateChangedForSectionFiles(RevealBoardSection section)
    {
        if (section != null)
        {
            ArrayList revealViews = section.getRevealFiles();
            if (revealViews != null && revealViews.size() > 0)
            {
                EMLinkedDocumentManager viewMan = EMManager.managerForDocType(this.getContextId(), DocumentLink.documentTypeDashboardFile);
                if (viewMan != null)
                {
                    ArrayList fileIds = new ArrayList();
                    for (int i = 0; i < revealViews.size(); i++)
                    {
                        DocumentLink linkToRevealFile = new DocumentLink(DocumentLink.createFromJSONObject(revealViews.get(i)));
                        fileIds.add(linkToRevealFile.getIdentifier());
                    }
                    
                    viewMan.refreshDocumentsForArchive(fileIds, null, null);
                }
            }
        }
    }

    /**
     * Updates references to the board's id and archive time, first here and then in the manager
     * for the section doc type.
     */
    public void updateArchiveReferences(LinkedDocument doc)
    {
        if (doc != null)
        {
            updateArchiveReferences(doc.getIdentifier(), doc.getArchivedOn());

            EMBoardSectionManagerBase sectionMan = RevealBoardSectionManager.manager(this.getContextId());
            EMLinkedDocumentManager manager = EMManager.managerForDocType(this.getContextId(), sectionMan.getDocumentType());
            if (manager != null)
            {
                manager.updateArchiveReferences(doc.getIdentifier(), doc.getArchivedOn());
            }
        }
    }

}
