/*
 * Supplies the group-specific settings for the shared document manager base: document type,
 * collection key, id suffix, card and document factories, localized names, icon and the open path.
 * One shared instance is built lazily by manager() and can be replaced through setManager, so
 * every caller going through manager() sees the same object until it is swapped. Creating or
 * sharing a group opens a narrow modal around the group create-or-edit view, and creation runs the
 * base dialog logic first.
 */
package com.lorvotor.controls;

class EMGroupManager extends EMGroupBaseManager {
    public EMGroupManager() { }

    public EMGroupManager(String contextId) { super(contextId); }


    /**
     * Shared instance handed out by manager(); null until the first manager() call or until
     * setManager assigns one.
     */
    private static EMGroupManager _manager = null;

    /**
     * Builds the instance with the no-argument constructor on the first call and returns that same
     * object on every later call.
     */
    public static EMGroupManager manager() {
        if (_manager == null)
            _manager = new EMGroupManager();

        return _manager;
    }

    public static EMGroupManager manager(String contextId) { return manager(); }

    /**
     * Replaces the shared instance; passing null makes the next manager() call build a fresh one.
     */
    public static void setManager(EMGroupManager manager) {
        _manager = manager;
    }

    @Override
    public String getDocumentType()
    {
        return DocumentLink.documentTypeGroup;
    }

    @Override
    public String getCollectionKey() {
        return childrenKey;
    }

    /**
     * Returned by getCollectionKey; it is public and not final, so an assignment elsewhere changes
     * what every caller of getCollectionKey receives.
     */
    static public String childrenKey = "groups";

    @Override
    public String getIdSuffix() {
        return suffix;
    }

    /**
     * Returned by getIdSuffix; like childrenKey it is public and not final, so it can be
     * reassigned at run time.
     */
    static public String suffix = "_g";

    @Override
    public EMDocumentCard createCard(String cardType) {
        return new EMGroupDocCard(cardType, this.getDocumentType());
    }

    @Override
    public EMDocumentCard restoreCard(CPJSONObject obj) {
        return new EMGroupDocCard(obj);
    }

    @Override
    protected String getGoogleAnalyticsCategory() {
        return EMGoogleAnalyticsConstants.categoryGroups;
    }

    @Override
    public LinkedDocument createDocument(CPJSONObject object)
    {
        return new EMGroup(object);
    }


    /**
     * Gives the same singular localized name whatever document is passed.
     */
    @Override
    public String localizedDocumentNameForDocument(LinkedDocument document)
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.group);
    }

    @Override
    public String getLocalizedNameForDocument(String docid, String doctype)
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.group);
    }




    /**
     * Only plural decides the result: true yields the localized plural name, false the singular
     * one.
     */
    @Override
    public String resolveDocumentTypeName(String key, boolean plural)
    {
        if (plural)
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.groups);
        }

        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.group);
    }


    /**
     * Every id, including null, gets the same team icon, which is why other code passes null here.
     */
    @Override
    public PathIcon resolveIconForDocumentId(String docId)
    {
        return EMIcons.icons().getTeamIcon();
    }

    @Override
    public String resolveStringForOwner()
    {

        return EMLocalizationKeys.admin;
    }



    /**
     * Runs the base dialog logic first, then shows the group editor with setNameBlock and a null
     * document id. shareDocument does the reverse, passing an id and a null block.
     */
    @Override
    protected void displayNewDocumentDialog(CPViewBase source, String docType, boolean collapseToTop, StringBlock setNameBlock, CloudErrorBlock errorBlock)
    {
        super.displayNewDocumentDialog(source, docType, collapseToTop, setNameBlock, errorBlock);

        String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.newGroup);

        new EMSingleModalNavigationItem(this.resolveIconForDocumentId(null), title, "group",
                new EMCreateOrEditGroupViewItem(setNameBlock, null, false)).showNarrow();
    }

    /**
     * Opens the same editor modal as creation, but with the given documentId and no name block.
     * The title is the singular type name.
     */
    @Override
    public void shareDocument(String documentId, String docType)
    {
        String typeName = this.resolveDocumentTypeName(null, false);

        new EMSingleModalNavigationItem(this.resolveIconForDocumentId(null), typeName, "group",
                new EMCreateOrEditGroupViewItem(null, documentId, false)).showNarrow();
    }





    @Override
    protected void notifyDocumentReceived(LinkedDocument document, boolean fromCache, Object thirdPartyData) {

    }


    @Override
    public EMPrimaryNavigationViewItem createViewItem(String workspaceId, String path)
    {
        return null;
    }

    @Override
    public String getOpenDocumentPath()
    {
        return "openGroup";
    }


    @Override
    protected boolean getSupportsUserState() {
        return true;
    }
}
