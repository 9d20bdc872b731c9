/*
 * Wraps a JSON-backed record describing a link from one document to another, together with the
 * string constants used as its keys, link types, document types and permission values. Typed
 * accessors read and write fields through the inherited key/value store (setValueForKey,
 * resolveStringForKey and related calls), so a link built here and one parsed from server JSON
 * expose the same data. Static factories build parent, child, sibling and member links, some of
 * them with sharing, one-way or permission fields set. Shares and ancestor paths are parsed from
 * the stored JSON on first access and cached in fields, and later reads return the cached lists.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class DocumentLink extends ActivityTrackingBackingStore
{
    //<editor-fold desc="Keys">
    public static String linkTypeChild = "child";
    public static String linkTypeMember = "member";
    public static String linkTypeParent = "parent";
    public static String linkTypeSibling = "sibling";
    public static String linkTypeSiblingMember = "siblingmember";

    public static String bookmarksCollectionProperty = "bookmarks";

    /**
     * Key under which setDocumentType and getDocumentType keep the document type; the documentType
     * constants below are its values.
     */
    public static String documentTypeKey = "documentType";

    /**
     * Key read by getPermission; when it is absent, getPermission falls back to one of the
     * sharedPermissionType values further down.
     */
    public static String permissionKey = "permission";
    public static String documentTypeOrg = "Organization";
    /**
     * isWorkspace compares against this value, so a link whose document type is "Workspace" counts
     * as a workspace.
     */
    public static String documentTypeTeam = "Workspace";
    public static String documentTypeProject = "Project";
    public static String documentTypeGroup = "Group";
    public static String documentTypeUserFile = "UserFile";
    public static String documentTypeCloudFile = "CloudFile";

    public static String documentTypeDashboardFile = "RevealFile";
    public static String documentTypeRevealAICardFile = "RevealAICard";

    public static String documentTypeRevealFileFilter = "RevealFileFilter";

    public static String documentTypeRevealDataCatalogFilter = "RevealDataCatalogFilter";

    public static String documentTypeRevealDataCatalogItem = "RevealDataCatalogItem";

    public static String documentTypeTasksFilter = "TaskFilter";

    public static String documentTypeWorkspacesFilter = "WorkspacesFilter";

    public static String documentTypeTaskGroup = "TaskGroup";

    public static String documentTypeOverview = "Overview";

    public static String documentTypeTask = "Task";

    public static String documentTypeChat = "Chat";

    public static String documentTypeTopic = "Chat";

    public static String documentTypeDiscussion = "Discussion";
    public static String discussionsTabId = "dsc";
    public static String overviewsTabId = "ovw";
    public static String dashboardsTabId = "dsh";

    public static String documentTypeChatMessage = "ChatMessage";
    public static String chatMessageCollectionKey = "messageIds";

    public static String documentTypeChatLog = "ChatLog";
    public static String chatLogCollectionKey = "logs";

    public static String documentTypeBoard = "Board";
    public static String boardCollectionKey = "boards";
    public static String templatesCollectionKey = "templates";
    public static String schemasCollectionKey = "schemas";
    public static String customFieldsCollectionKey = "customFields";
    public static String documentTypeBoardSection = "BoardSection";
    public static String documentTypeBoardSectionWidget = "BoardSectionWidget";
    public static String documentTypeRevealBoard = "RevealBoard";
    public static String documentTypeRevealBoardSection = "RevealBoardSection";
    public static String documentTypeOverviewWidget = "OverviewWidget";
    public static String documentTypeTemplate = "Template";
    public static String documentTypeSchema = "Schema";
    public static String documentTypeCustomField = "CustomField";

    public static String modiferKey = "modifier";
    public static String modifierAllProps = "allProperties";
    public static String modifierLite = "lite";
    public static String modifierFillItems = "fillItems";
    public static String modifierUserState = "userState";
    public static String excludeKey = "exclude";

    public static String queryKey = "q";

    public static String selectKey = "select";
    public static String selectStartIndex = "startIndex";
    public static String selectPageSize = "pageSize";

    public static String groupByKey = "groupBy";

    public static String orderByKey = "orderBy";
    public static String orderDirectionKey = "orderDirection";

    /**
     * Read as a long by getSharedTimeStamp.
     */
    public static String timeStampKey = "_ts";

    /**
     * sharedKey holds the boolean written by setShared; sharedByKey and groupKey hold the JSON
     * objects returned by getSharedBy and getSharedFrom.
     */
    public static String sharedKey = "shared";
    public static String sharedByKey = "by";
    public static String groupKey = "g";

    /**
     * Holds the JSON array that getShares turns into DocumentLink objects.
     */
    public static String sharesKey = "shares";
    public static String sharedWithMe = "sharedWithMe";

    public static String oneWayKey = "oneWay";

    public static String startShareKey = "startShare";
    public static String stopShareKey = "stopShare";
    public static String userMessageKey = "userMessage";

    /**
     * Boolean flag written by setSkipInvite and read by getSkipInvite.
     */
    public static String skipInviteKey = "si";

    public static String dicussionCollectionKey = "discussions";

    public static String teamCollectionKey = "workspaces";

    public static String fullOverviewsCollectionKey = "fullOverviews";

    public static String fullGroupsCollectionKey = "fullGroups";

    public static String overviewCollectionKey = "overviews";
    public static String overviewWidgetCollectionKey = "overviewWidgets";

    public static String filesCollectionKey = "files";
    public static String fileIdsCollectionKey = "filesIds";

    public static String revealFileIdCollectionKey = "revealFileIds";

    public static String revealFileCollectionKey = "revealFiles";

    public static String revealDataCatalogItemCollectionKey = "revealDataCatalogItems";
    public static String revealBoardCollectionKey = "revealBoards";
    public static String revealAICardCollectionKey = "revealAICards";

    public static String taskFilterCollectionKey = "taskFilters";

    public static String taskCollectionKey = "tasks";

    public static String taskGroupCollectionKey = "taskGroups";

    public static String revealFileFilterCollectionKey = "revealFileFilters";

    public static String revealDataCatalogFilterCollectionKey = "revealDataCatalogFilters";

    public static String sendMessageKey = "sendMessage";

    /**
     * Permission values; getPermission returns sharedPermissionTypeModify for a shared link with
     * no explicit permission, and sharedPermissionTypeOwner when the link is neither shared nor
     * has a permission.
     */
    public static String sharedPermissionTypeOwner = "owner";
    public static String sharedPermissionTypeModify = "modify";
    public static String sharedPermissionTypeView = "view";
    public static String sharedPermissionTypePreApproved = "preapproved";
    public static String sharedPermissionTypeNewModify = "newModify";
    public static String sharedPermissionTypeNewView = "newView";
    public static String sharedPermissionTypePending = "pending";
    public static String sharedPermissionTypeExternalView = "externalView";
    public static String sharedPermissionTypeExternalModify = "externalModify";
    public static String sharedPermissionTypeNewOwner = "newOwner";

    public static String chatCollectionKey = "chats";

    //</editor-fold>

    //<editor-fold desc="Members">
        ArrayList _shares;
    //</editor-fold>

    //<editor-fold desc="ctor">
    public DocumentLink(CPJSONObject obj)
    {
        // Wraps existing JSON as is, so every field comes from obj.
        super(obj);
    }

    /**
     * Link type stays unset here, so getLinkType returns whatever the store resolves for a missing
     * "type" key.
     */
    public DocumentLink(String identifier, String documentType)
    {
        this.setIdentifier(identifier);
        this.setDocumentType(documentType);
    }

    public DocumentLink(String identifier, String linkType, String documentType)
    {
        this.setIdentifier(identifier);
        this.setLinkType(linkType);
        this.setDocumentType(documentType);
    }

    /**
     * Same as the three-argument form but also writes the shared flag, which changes the default
     * that getPermission falls back to.
     */
    public DocumentLink(String identifier, String linkType, String documentType, boolean shared)
    {
        this.setIdentifier(identifier);
        this.setLinkType(linkType);
        this.setDocumentType(documentType);
        this.setShared(shared);
    }
    //</editor-fold>

    //<editor-fold desc="Static">
    public static boolean isProject(String docType)
    {
        return CPStringUtility.areStringsEqual(docType, documentTypeProject);
    }

    public static boolean isWorkspace(String docType)
    {
        return CPStringUtility.areStringsEqual(docType, documentTypeTeam);
    }

    public static boolean isOrg(String docType)
    {
        return CPStringUtility.areStringsEqual(docType, documentTypeOrg);
    }

    /**
     * True for four document types: Workspace, Project, UserFile and Organization.
     */
    public static boolean isWorkspaceBase(String docType)
    {
        // User files count as a workspace base
        return isWorkspace(docType ) || isProject(docType) || isUser(docType) || isOrg(docType);
    }

    public static boolean isGroup(String docType){
        return CPStringUtility.areStringsEqual(docType, documentTypeGroup);
    }

    /**
     * Widens isWorkspaceBase by Group, so the five types Workspace, Project, UserFile,
     * Organization and Group all pass.
     */
    public static boolean isGroupBase(String docType){
        return (isWorkspaceBase( docType ) || isGroup(docType));
    }


    public static boolean isUser(String userDocType)
    {
        return CPStringUtility.areStringsEqual(userDocType, documentTypeUserFile);
    }

    public static DocumentLink createChildDocumentLink(String docType, String docId )
    {
        DocumentLink childDoc = new DocumentLink(docId, linkTypeChild, docType);
        return childDoc;
    }

    public static DocumentLink createParentLink(String docType, String parentDocId)
    {
        return new DocumentLink(parentDocId, linkTypeParent, docType);
    }

    public static DocumentLink createSiblingLink(String docType, String siblingDocId)
    {
        return new DocumentLink(siblingDocId, linkTypeSibling, docType);
    }

    public static DocumentLink createMemberLink(String docType, String memberDocId)
    {
        return new DocumentLink(memberDocId, linkTypeMember, docType);
    }

    /**
     * Builds a parent link that can also carry the id of the next link in an ordering.
     */
    public static DocumentLink createParentLinkWithNextDocumentId(String docType, String parentDocId, String nextDocLinkId)
    {
        DocumentLink parentLink = new DocumentLink(parentDocId, linkTypeParent, docType);

        // A null id leaves the nextLinkId key absent instead of storing null.
        if (nextDocLinkId != null)
        {
            parentLink.setNextLinkId(nextDocLinkId);
        }

        return parentLink;
    }

    public static DocumentLink createOneWayParentLink(String docType, String parentDocId)
    {
        // Reuses createParentLink, so the result differs from a plain parent link only in the
        // oneWay flag.
        DocumentLink oneWayLink = createParentLink(docType, parentDocId);
        oneWayLink.setOneWay(true);
        return oneWayLink;
    }

    /**
     * Storing an explicit permission means getPermission returns it instead of the shared default
     * "modify".
     */
    public static DocumentLink createSharedParentLink(String docType, String parentDocId, String permission)
    {
        DocumentLink link = new DocumentLink(parentDocId, linkTypeParent, docType);
        link.setShared(true);
        link.setPermission(permission);
        return link;
    }

    public static DocumentLink createSharedChildLink(String docType, String childDocId, String permission)
    {
        DocumentLink link = new DocumentLink(childDocId, linkTypeChild, docType);
        link.setShared(true);
        link.setPermission(permission);

        return link;
    }

    /**
     * The target user id becomes the link's identifier; unlike createSharedChildLink, the shared
     * flag is not set, so only the explicit permission decides getPermission.
     */
    public static DocumentLink createOneWayChildLink(String docType, String targetUserId, String permission)
    {
        DocumentLink oneWay = new DocumentLink(targetUserId, linkTypeChild, docType );
        oneWay.setOneWay(true);
        oneWay.setPermission(permission);
        return oneWay;
    }
    //</editor-fold>

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject obj) {
        // Lets the base store create DocumentLink instances when it builds new objects from JSON.
        return new DocumentLink(obj);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) {
        // The document type is passed as null, so only the identifier is set.
        return new DocumentLink(id, null);
    }

    @Override
    public String setIdentifier(String value)
    {
        // Writes under the key given by the base class's getIdentifierKey, which getIdentifier
        // reads back.
        this.setValueForKey(this.getIdentifierKey(), value);
        return value;
    }

    @Override
    public String getIdentifier()
    {
        // When no identifier is stored, a UID is generated once and reused on later calls, so an
        // unsaved link keeps a stable id. The UID lives only in _tempId and is never written to
        // the store, so it does not appear in the link's JSON.
        String idVal = this.resolveStringForKey(this.getIdentifierKey());
        if (idVal == null)
        {
            if (this._tempId == null)
            {
                this._tempId = NativeStringUtility.generateUID();
            }
            idVal = this._tempId;
        }
        return idVal;
    }

    /**
     * Fallback identifier filled lazily by getIdentifier; it stays null until getIdentifier runs
     * with no stored identifier.
     */
    String _tempId;

    public String getActualId()
    {
        // Reads the "id" key directly, without the generated fallback that getIdentifier uses, so
        // it can return null.
        return this.resolveStringForKey("id");
    }

    //<editors-fold desc="LinkType">

    public String setLinkType(String value)
    {
        this.setValueForKey("type", value);
        return value;
    }

    public String getLinkType()
    {
        String res = this.resolveStringForKey("type");
        return res;
    }
    //</editors-fold>

    //<editors-fold desc="DocumentType">
    public String setDocumentType(String value)
    {
        this.setValueForKey(DocumentLink.documentTypeKey, value);
        return value;
    }

    public String getDocumentType()
    {
        String res = this.resolveStringForKey(DocumentLink.documentTypeKey);
        return res;
    }
    //</editors-fold>

    //<editors-fold desc="OneWay">
    public boolean setOneWay(boolean value)
    {
        this.setValueForKey(DocumentLink.oneWayKey, value);
        return value;
    }

    public boolean getOneWay()
    {
        return this.resolveBoolForKey(oneWayKey);
    }
    //</editors-fold>

    //<editors-fold desc="Shared">

    public boolean setShared(boolean value)
    {
        this.setValueForKey(DocumentLink.sharedKey, value);
        return value;
    }

    public boolean getShared()
    {
        return this.resolveBoolForKey(sharedKey );
    }
    //</editors-fold>

    //<editors-fold desc="nextLinkId">
    public String setNextLinkId(String value)
    {
        // NEXTLINK_ID is a key constant from the base class; createParentLinkWithNextDocumentId
        // writes through this setter.
        this.setValueForKey(this.NEXTLINK_ID, value);
        return value;
    }

    public String getNextLinkId()
    {
        return this.resolveStringForKey(this.NEXTLINK_ID);
    }
    //</editors-fold>

    //<editors-fold desc="Permission">
    public String setPermission(String perm)
    {
        this.setValueForKey(permissionKey, perm);
        return perm;
    }

    public String getPermission()
    {
        // An explicit permission always wins. Otherwise the shared flag picks the default: a
        // shared link with no permission key returns "modify", and a link that is neither shared
        // nor has a permission returns "owner".
        if( this.containsKey(permissionKey) )
        {
            return this.resolveStringForKey(permissionKey);
        }
        else if( this.getShared() )
        {
            return sharedPermissionTypeModify;
        }

        return sharedPermissionTypeOwner;
    }
    //</editors-fold>

    //<editors-fold desc="ShareEmail">
    public String setShareEmail(String value)
    {
        this.setValueForKey("shareEmail", value);
        return value;
    }

    public String getShareEmail()
    {
        return this.resolveStringForKey("shareEmail");
    }
    //</editors-fold>

    //<editors-fold desc="Email">
    public String setEmail(String value)
    {
        this.setValueForKey("email", value);
        return value;
    }

    public String getEmail()
    {
        return this.resolveStringForKey("email");
    }
    //</editors-fold>

    //<editors-fold desc="Role">
    public String setRole(String value)
    {
        this.setValueForKey("role", value);
        return value;
    }

    public String getRole()
    {
        return this.resolveStringForKey("role");
    }
    //</editors-fold>

    //<editors-fold desc="CertificationRole">
    public String setCertificationRole(String value)
    {
        this.setValueForKey("certificationRole", value);
        return value;
    }

    public String getCertificationRole()
    {
        return this.resolveStringForKey("certificationRole");
    }
    //</editors-fold>

    //<editors-fold desc="isNew">
    public boolean setIsNew(boolean value)
    {
        this.setValueForKey("new", value);
        return value;
    }

    public boolean getIsNew()
    {
        return this.resolveBoolForKey("new");
    }
    //</editors-fold>

    //<editors-fold desc="skipInvite">
    public boolean setSkipInvite(boolean skip)
    {
        this.setValueForKey(this.skipInviteKey, skip);
        return skip;
    }

    public boolean getSkipInvite()
    {
        return this.resolveBoolForKey(this.skipInviteKey);
    }

    //</editors-fold>

    //<editors-fold desc="LinkSuffix">
    public String setLinkSuffix(String value)
    {
        this.setValueForKey("suffix", value);
        return value;
    }

    public String getLinkSuffix()
    {
        return this.resolveStringForKey("suffix");
    }
    //</editors-fold>

    //<editors-fold desc="UserMessage">
    public String setUserMessage(String value)
    {
        this.setValueForKey(this.userMessageKey, value);
        return value;
    }

    public String getUserMessage()
    {
        return this.resolveStringForKey(this.userMessageKey);
    }
    //</editors-fold>

    //<editors-fold desc="Validated">
    public boolean getValidated()
    {
        // An explicit "validated" value wins. Otherwise a link counts as validated only when it
        // has no "expiration" key. For example, {expiration: 123} gives false, and {} gives true.
        if( this.containsKey("validated") )
        {
            return this.resolveBoolForKey("validated");
        }

        return !this.containsKey("expiration");
    }
    //</editors-fold>

    //<editors-fold desc="IsExisting">
    private boolean _isExisting;
    public boolean setIsExisting(boolean value)
    {
        _isExisting = value;
        return value;
    }

    public boolean getIsExisting()
    {
        return _isExisting;
    }
    //</editors-fold>

    public long getSharedTimeStamp()
    {
        // Reads timeStampKey ("_ts") as a long.
        return this.resolveLongForKey(this.timeStampKey);
    }

    public CPJSONObject getSharedBy()
    {
        // Returns null when the key is absent, instead of whatever resolveJSONForKey would give
        // for a missing key.
        if( this.containsKey(sharedByKey) )
        {
            return this.resolveJSONForKey(this.sharedByKey);
        }

        return null;
    }

    /**
     * Returns the object under groupKey, but only when sharedByKey is present; when sharedByKey is
     * absent, it returns null without looking at groupKey.
     */
    public CPJSONObject getSharedFrom()
    {
        if( this.containsKey(sharedByKey) )
        {
            return this.resolveJSONForKey(this.groupKey);
        }

        return null;
    }

    //<editors-fold desc="Expiration">
    public long getExpiration()
    {
        return this.resolveLongForKey("expiration");
    }
    //</editors-fold>

    //<editors-fold desc="Shares">
    public ArrayList getShares()
    {
        // Built once. A missing "shares" key gives an empty list rather than null, and each array
        // element is wrapped in a new DocumentLink.
        if( _shares == null )
        {
            _shares = new ArrayList();

            if( this.containsKey(sharesKey) )
            {
                ArrayList sharesPaths = this.resolveListForKey(sharesKey);
                for (int i = 0; i < sharesPaths.size(); i++)
                {
                    CPJSONObject sharedJSON = CPJSONObject.createFromJSONObject(sharesPaths.get(i));
                    DocumentLink link = new DocumentLink(sharedJSON);
                    _shares.add(link);
                }
            }
        }

        return _shares;
    }
    //</editors-fold>

    //<editors-fold desc="AncestorsPaths">
    private ArrayList _ancestors;
    /**
     * Caches the given list and also writes it to the "paths" key as an array of {"items": [...]}
     * objects. For example, two paths holding 3 links and 1 link become two path objects with 3
     * and 1 items. A null val throws NullPointerException at val.size().
     */
    public ArrayList setAncestorsPaths(ArrayList val)
    {
        _ancestors = val;

        ArrayList pathsArray = new ArrayList();

        for( int k = 0; k < val.size(); k++ )
        {
            // Each element of val must be an ArrayList, and each item inside it a CPJSONObject;
            // otherwise the casts throw ClassCastException.
            ArrayList pathItems = (ArrayList) val.get(k);

            CPJSONObject pathObj = new CPJSONObject();

            ArrayList jsonPathItems = new ArrayList();

            for( int l = 0; l < pathItems.size(); l++ )
            {
                CPJSONObject pathLink = (CPJSONObject)pathItems.get(l);
                jsonPathItems.add(pathLink.getJSONObject());
            }

            pathObj.setValueForKey("items", jsonPathItems);
            pathsArray.add( pathObj.getJSONObject() );
        }

        // Replaces the whole "paths" array, so earlier paths are dropped instead of merged.
        this.setValueForKey("paths", pathsArray);

        return val;
    }

    /**
     * Reverses setAncestorsPaths: each path's "items" array becomes a list of new DocumentLink
     * objects. When the setter filled the cache first, its own list is returned unchanged, not one
     * re-parsed from "paths".
     */
    public ArrayList getAncestorsPaths()
    {
        if( _ancestors == null )
        {
            _ancestors = new ArrayList();

            // A link without "paths" yields an empty cached list, so later calls do not parse
            // again.
            if( this.containsKey("paths") )
            {
                ArrayList ancPaths = this.resolveListForKey("paths");
                for (int i = 0; i < ancPaths.size(); i++)
                {
                    CPJSONObject pathJSON = CPJSONObject.createFromJSONObject(ancPaths.get(i));

                    ArrayList items = new ArrayList();

                    ArrayList pathItemsJSON = pathJSON.resolveListForKey("items");
                    for (int k = 0; k < pathItemsJSON.size(); k++)
                    {
                        CPJSONObject itemJSON = CPJSONObject.createFromJSONObject(pathItemsJSON.get(k));
                        DocumentLink pathItem = new DocumentLink(itemJSON);

                        items.add(pathItem);
                    }

                    _ancestors.add(items);
                }
            }
        }

        return _ancestors;
    }
    //</editors-fold>


}
