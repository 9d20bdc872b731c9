/*
 * Decides whether the current user may perform an action on a linked document, returning
 * HAS_PERMISSION, NO_PERMISSION or UNKNOWN. resolveActionPermissions tries these sources in order:
 * the document's own permission entry, its shares, an org/repository modify rule for each link,
 * and finally the parent links with their ancestor paths. The lower-level checks end in
 * checkForPermission, which matches an id against the user's permission map, and in
 * checkForPermissionValues, which reads one boolean key from a permission table. UNKNOWN means no
 * rule applied, so the caller moves on to the next source; the other two results stop the search.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMLinkedDocumentAuthorization {
    private static String getId(DocumentLink dl) {
        return dl.getIdentifier();
    }

    private static String getIdForILinkedDocument(LinkedDocument doc) {
        return doc.getIdentifier();
    }

    /**
     * An explicit decision on the document itself wins over anything inherited. Only UNKNOWN
     * continues to the shares, links and parents.
     */
    public static EMPermissionResult resolveActionPermissions(LinkedDocument document, UserPermissions userPermissions, String permissionKey) {
        EMPermissionResult presult = checkForPermission(getIdForILinkedDocument(document), userPermissions, permissionKey);
        if (presult != EMPermissionResult.UNKNOWN) {
            return presult;
        }
        // A share counts only if the user can view the share's id and the share's role grants the
        // key. The plain role tables are used here, not the child tables used for group shares.
        ArrayList<DocumentLink> shares = document.getShares();
        if (shares != null) {
            for (int j = 0; j < document.getShares().size(); j++) {
                DocumentLink share = (DocumentLink) document.getShares().get(j);
                if (checkForPermission(getId(share), userPermissions, DocumentLink.sharedPermissionTypeView) == EMPermissionResult.HAS_PERMISSION && checkPermissionRole(permissionKey, share.getPermission(), false) == EMPermissionResult.HAS_PERMISSION) {
                    return EMPermissionResult.HAS_PERMISSION;
                }
            }
        }
        ArrayList<DocumentLink> links = document.getLinks();
        // With no links at all the answer is NO_PERMISSION without consulting parents, because the
        // parent walk runs only inside this branch.
        if (links != null && links.size() != 0) {
            if (links != null) {
                int size = links.size();
                for (int i = 0; i < size; i++) {
                    DocumentLink link = links.get(i);
                    // Each link is tried against the org/repository rule, and the first
                    // non-UNKNOWN answer decides. If every link returns UNKNOWN, the parent links
                    // are walked.
                    EMPermissionResult linkResult = checkOrgRepoPermissions(document.getIdentifier(), document.getDocType(), link.getIdentifier(), link.getDocumentType(), userPermissions, permissionKey);
                    if (linkResult != EMPermissionResult.UNKNOWN) {
                        return linkResult;
                    }
                }
            }
            return checkForPermissionsInLinks(document, links, userPermissions, permissionKey);
        }
        return EMPermissionResult.NO_PERMISSION;
    }

    /**
     * Applies only when a repository document is linked to an org and the action is modify; the
     * answer is then whether the user holds the admin action on that org. Example: an entry for
     * the org with admin true gives HAS_PERMISSION, and admin false gives NO_PERMISSION. No entry
     * for the org, or any other combination of inputs, gives UNKNOWN.
     */
    private static EMPermissionResult checkOrgRepoPermissions(String shareDocumentId, String shareDocumentDocType, String linkedDocumentId, String linkedDocumentDocType, UserPermissions userPermissions, String permissionKey) {
        if (isRepoDocument(shareDocumentDocType, shareDocumentId) && linkedDocumentDocType.equals(DocumentLink.documentTypeOrg) && permissionKey.equals(EMPermissionValues.modifyAction)) {
            if (!userPermissions.getPermissions().containsKey(linkedDocumentId)) {
                return EMPermissionResult.UNKNOWN;
            }
            return checkTierPermissionValues(linkedDocumentId, userPermissions, EMPermissionValues.adminAction);
        }
        return EMPermissionResult.UNKNOWN;
    }

    static boolean isRepoDocument(String docType, String id) {
        return EMManager.isRepoDocument(docType, id);
    }

    /**
     * Walks the document's parent links in order and returns HAS_PERMISSION as soon as one of them
     * grants the key. A NO_PERMISSION from a parent's own entry only skips that parent, while a
     * role restriction ends the whole walk.
     */
    public static EMPermissionResult checkForPermissionsInLinks(LinkedDocument document, ArrayList<DocumentLink> links, UserPermissions userPermissions, String permissionKey) {
        EMPermissionResult presult = EMPermissionResult.UNKNOWN;
        ArrayList<DocumentLink> parentLinks = document.getParentLinks();
        for (int i = 0; i < parentLinks.size(); i++) {
            DocumentLink parentLink = parentLinks.get(i);
            // A parent link held with the view or modify role caps what the child allows. If that
            // role's table explicitly denies the key, the answer is NO_PERMISSION regardless of
            // later parents.
            if (DocumentLink.sharedPermissionTypeView.equals(parentLink.getPermission()) && checkForPermissionValues(EMPermissionValues.getShareViewerRolePermissions(), permissionKey) == EMPermissionResult.NO_PERMISSION) {
                return EMPermissionResult.NO_PERMISSION;
            }
            if (DocumentLink.sharedPermissionTypeModify.equals(parentLink.getPermission()) && checkForPermissionValues(EMPermissionValues.getShareModifierRolePermissions(), permissionKey) == EMPermissionResult.NO_PERMISSION) {
                return EMPermissionResult.NO_PERMISSION;
            }
            if (checkForPermissionsInShare(parentLink, userPermissions, permissionKey, true)) {
                return EMPermissionResult.HAS_PERMISSION;
            }
            // Only UNKNOWN on the parent's own id leads to its ancestor paths. An explicit
            // NO_PERMISSION moves straight on to the next parent link.
            EMPermissionResult presult2 = checkForPermission(parentLink.getIdentifier(), userPermissions, permissionKey);
            if (presult2 == EMPermissionResult.HAS_PERMISSION) {
                return presult2;
            }
            if (presult2 == EMPermissionResult.UNKNOWN && parentLink.getAncestorsPaths() != null) {
                for (int j = 0; j < parentLink.getAncestorsPaths().size(); j++) {
                    if (authorizeAncestorsPath(parentLink, (ArrayList<DocumentLink>) parentLink.getAncestorsPaths().get(j), userPermissions, permissionKey) == EMPermissionResult.HAS_PERMISSION) {
                        return EMPermissionResult.HAS_PERMISSION;
                    }
                }
            }
        }
        return EMPermissionResult.NO_PERMISSION;
    }

    /**
     * Returns true when any share of the link is viewable by the user and its role grants the key.
     * A null share list, or no matching share, gives false. The flag picks the modifier-for-child
     * table for modify roles.
     */
    public static boolean checkForPermissionsInShare(DocumentLink link, UserPermissions userPermissions, String permissionKey, boolean shouldCheckGroupShares) {
        if (link.getShares() != null) {
            for (int i = 0; i < link.getShares().size(); i++) {
                DocumentLink share = (DocumentLink) link.getShares().get(i);
                if (checkForPermission(getId(share), userPermissions, DocumentLink.sharedPermissionTypeView) == EMPermissionResult.HAS_PERMISSION && checkPermissionRole(permissionKey, share.getPermission(), shouldCheckGroupShares) == EMPermissionResult.HAS_PERMISSION) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Walks a path upward one step at a time, pairing each child with the next entry as its parent
     * group. Index -1 stands for the starting document, so for a path [A, B] the pairs are (start,
     * A), (A, B), (B, null). The first step that yields anything other than UNKNOWN decides; if
     * every step is UNKNOWN, the result is NO_PERMISSION.
     */
    public static EMPermissionResult authorizeAncestorsPath(DocumentLink startingDocument, ArrayList<DocumentLink> ancestorsPath, UserPermissions userPermissions, String permissionKey) {
        DocumentLink parentChild = null;
        for (int j = -1; j < ancestorsPath.size(); j++) {
            if (j == -1) {
                parentChild = startingDocument;
            } else {
                parentChild = ancestorsPath.get(j);
            }
            DocumentLink parentGroup = j < ancestorsPath.size() + (-1) ? ancestorsPath.get(j + 1) : null;
            DocumentLink closestParentGroup = getClosestParentGroup(ancestorsPath, j, parentChild, userPermissions, permissionKey);
            EMPermissionResult presult = checkPermissionInAncestors(parentChild, parentGroup, closestParentGroup, userPermissions, permissionKey);
            if (presult != EMPermissionResult.UNKNOWN) {
                return presult;
            }
        }
        return EMPermissionResult.NO_PERMISSION;
    }

    /**
     * Returns the child itself when its id carries a user-specific suffix. Otherwise it returns
     * the first later ancestor that has such a suffix and on which the user has a known
     * permission. If none qualifies, it returns the last ancestor scanned, or null when the child
     * is already the last entry.
     */
    private static DocumentLink getClosestParentGroup(ArrayList<DocumentLink> ancestorsPath, int index, DocumentLink child, UserPermissions userPermissions, String permissionKey) {
        DocumentLink parentGroup = null;
        if (EMManager.doesIdContainUserSpecificSuffix(child.getDocumentType(), child.getIdentifier())) {
            return child;
        }
        for (int j = index + 1; j < ancestorsPath.size(); j++) {
            parentGroup = ancestorsPath.get(j);
            if (EMManager.doesIdContainUserSpecificSuffix(parentGroup.getDocumentType(), parentGroup.getIdentifier()) && checkForPermission(getId(parentGroup), userPermissions, permissionKey) != EMPermissionResult.UNKNOWN) {
                return parentGroup;
            }
        }
        return parentGroup;
    }

    /**
     * The order of checks decides the outcome: the org/repository rule, the user's own unshared
     * document, shares on the child, the closest group's share role, the child's own entry, and
     * finally the cancelled-inheritance rule.
     */
    private static EMPermissionResult checkPermissionInAncestors(DocumentLink parentChild, DocumentLink parentGroup, DocumentLink closestParentGroup, UserPermissions userPermissions, String permissionKey) {
        if (parentGroup != null) {
            EMPermissionResult orgRepoResult = checkOrgRepoPermissions(parentChild.getIdentifier(), parentChild.getDocumentType(), parentGroup.getIdentifier(), parentGroup.getDocumentType(), userPermissions, permissionKey);
            if (orgRepoResult != EMPermissionResult.UNKNOWN) {
                return orgRepoResult;
            }
        }
        // An unshared document whose id starts with the user id is granted for every permission
        // key.
        if (!parentChild.getShared() && NativeStringUtility.startsWith(parentChild.getIdentifier(), userPermissions.getUserId())) {
            return EMPermissionResult.HAS_PERMISSION;
        }
        EMPermissionResult presult = EMPermissionResult.UNKNOWN;
        // A user-specific document directly under an org defaults to NO_PERMISSION instead of
        // UNKNOWN. The upward walk therefore stops there unless a later check grants access.
        if (parentGroup != null && DocumentLink.isOrg(parentGroup.getDocumentType()) && EMManager.doesIdContainUserSpecificSuffix(parentChild.getDocumentType(), parentChild.getIdentifier())) {
            presult = EMPermissionResult.NO_PERMISSION;
        }
        if (parentChild.getShares() != null && parentChild.getShares().size() > 0) {
            for (int i = 0; i < parentChild.getShares().size(); i++) {
                DocumentLink share = (DocumentLink) parentChild.getShares().get(i);
                if (checkForPermission(getId(share), userPermissions, EMPermissionValues.viewAction) == EMPermissionResult.HAS_PERMISSION && checkPermissionRole(permissionKey, share.getPermission(), true) == EMPermissionResult.HAS_PERMISSION) {
                    return EMPermissionResult.HAS_PERMISSION;
                }
            }
        } else if (closestParentGroup != null && closestParentGroup.getShares() != null && checkSharesPermission(closestParentGroup, userPermissions, EMPermissionValues.viewAction) == EMPermissionResult.HAS_PERMISSION) {
            EMPermissionResult roleResult = checkPermissionRole(permissionKey, closestParentGroup.getPermission(), true);
            if (roleResult != EMPermissionResult.UNKNOWN) {
                return roleResult;
            }
        }
        EMPermissionResult idResult = checkForPermission(getId(parentChild), userPermissions, permissionKey);
        if (idResult != EMPermissionResult.UNKNOWN) {
            return idResult;
        }
        // A cancelled inheritance blocks modify and delete on this document
        if (!permissionKey.equals(EMPermissionValues.modifyAction) && !permissionKey.equals(EMPermissionValues.deleteAction) || checkForPermission(getId(parentChild), userPermissions, EMPermissionValues.cancelInheritanceKey) != EMPermissionResult.HAS_PERMISSION) {
            return presult;
        }
        return EMPermissionResult.NO_PERMISSION;
    }

    /**
     * First requires HAS_PERMISSION on the group's own id and passes any other result straight
     * through. After that, an owner role or a missing role yields UNKNOWN so the caller keeps
     * looking. Modify and view roles are read from their tables, and any other role is
     * NO_PERMISSION.
     */
    private static EMPermissionResult checkSharesPermission(DocumentLink groupLink, UserPermissions userPermissions, String permissionKey) {
        EMPermissionResult presult = checkForPermission(getId(groupLink), userPermissions, permissionKey);
        if (presult != EMPermissionResult.HAS_PERMISSION) {
            return presult;
        }
        String shareRole = groupLink.getPermission();
        if (shareRole != null && !shareRole.equals(DocumentLink.sharedPermissionTypeOwner)) {
            if (shareRole.equals(DocumentLink.sharedPermissionTypeModify)) {
                return checkForPermissionValues(EMPermissionValues.getShareModifierRolePermissions(), permissionKey);
            }
            if (shareRole.equals(DocumentLink.sharedPermissionTypeView)) {
                return checkForPermissionValues(EMPermissionValues.getShareViewerRolePermissions(), permissionKey);
            }
            return EMPermissionResult.NO_PERMISSION;
        }
        return EMPermissionResult.UNKNOWN;
    }

    /**
     * Maps a share role to a result: null is UNKNOWN, owner grants everything, modify and view
     * consult their role tables, and an unrecognised role is denied. The flag swaps in the
     * modifier table meant for children of group shares.
     */
    private static EMPermissionResult checkPermissionRole(String permissionKey, String shareRole, boolean shouldCheckGroupShares) {
        if (shareRole == null) {
            return EMPermissionResult.UNKNOWN;
        }
        if (shareRole.equals(DocumentLink.sharedPermissionTypeOwner)) {
            return EMPermissionResult.HAS_PERMISSION;
        }
        if (shareRole.equals(DocumentLink.sharedPermissionTypeModify)) {
            if (shouldCheckGroupShares) {
                return checkForPermissionValues(EMPermissionValues.getShareModifierRolePermissionsForChild(), permissionKey);
            }
            return checkForPermissionValues(EMPermissionValues.getShareModifierRolePermissions(), permissionKey);
        }
        if (shareRole.equals(DocumentLink.sharedPermissionTypeView)) {
            return checkForPermissionValues(EMPermissionValues.getShareViewerRolePermissions(), permissionKey);
        }
        return EMPermissionResult.NO_PERMISSION;
    }

    /**
     * Resolves in this order. A null permission object gives UNKNOWN, and an id starting with the
     * user id is granted. Next comes an exact entry in the map, then the entry for the id with its
     * user-specific suffix removed. Anything else is UNKNOWN, so callers can fall back to other
     * sources.
     */
    public static EMPermissionResult checkForPermission(String id, UserPermissions permissions, String permissionKey) {
        if (permissions == null) {
            return EMPermissionResult.UNKNOWN;
        }
        if (NativeStringUtility.startsWith(id, permissions.getUserId())) {
            return EMPermissionResult.HAS_PERMISSION;
        }
        if (permissions.getPermissions() != null) {
            if (permissions.getPermissions().containsKey(id)) {
                return checkTierPermissionValues(id, permissions, permissionKey);
            }
            // An id with a user-specific suffix and no entry of its own falls back to the entry
            // stored under the id without that suffix.
            EMLinkedDocumentManager manager = EMManager.managerByDocIdWithSuffix(id);
            if (manager != null && manager.doesIdContainUserSpecificSuffix(id)) {
                String idWithoutSuffix = manager.removeSuffixForDocId(id);
                if (permissions.getPermissions().containsKey(idWithoutSuffix)) {
                    return checkTierPermissionValues(idWithoutSuffix, permissions, permissionKey);
                }
                return EMPermissionResult.UNKNOWN;
            }
            return EMPermissionResult.UNKNOWN;
        }
        return EMPermissionResult.UNKNOWN;
    }

    /**
     * A paywalled user is judged by the free-tier table instead of the stored permission values.
     */
    public static EMPermissionResult checkTierPermissionValues(String id, UserPermissions userPermissions, String permissionKey) {
        if (EMPaywallManager.getIsUserPaywalled()) {
            return checkForPermissionValues(getPermissionValuesForFreeTier(id, userPermissions), permissionKey);
        }
        return checkForPermissionValues(userPermissions.getPermissions().getPermissionValues(id), permissionKey);
    }

    /**
     * On the free tier, the user's own documents get admin permissions, documents listed in the
     * user's constraints keep their stored values, and every other document falls back to viewer
     * permissions. Example: a paywalled user stored as modifier on another user's document that is
     * not in the constraint list is judged by the viewer table.
     */
    private static EMPermissionValues getPermissionValuesForFreeTier(String id, UserPermissions userPermissions) {
        if (NativeStringUtility.startsWith(id, userPermissions.getUserId())) {
            return EMPermissionValues.getAdminPermissions();
        }
        if (userPermissions.getConstraints() != null && userPermissions.getConstraints().getDocuments() != null) {
            for (int i = 0; i < userPermissions.getConstraints().getDocuments().size(); i++) {
                if (((PermissionsConstraints) userPermissions.getConstraints().getDocuments().get(i)).getIdentifier().equals(id)) {
                    return userPermissions.getPermissions().getPermissionValues(id);
                }
            }
        }
        return EMPermissionValues.getViewerPermissions();
    }

    /**
     * Null values or a missing key give UNKNOWN, so an absent entry never counts as a denial. A
     * present key yields HAS_PERMISSION or NO_PERMISSION from its boolean.
     */
    public static EMPermissionResult checkForPermissionValues(EMPermissionValues permissionValue, String permissionKey) {
        EMPermissionResult permissionResult = EMPermissionResult.UNKNOWN;
        if (permissionValue != null && permissionValue.containsKey(permissionKey)) {
            if (!permissionValue.containsKey(permissionKey)) {
                EMPermissionResult permissionResult2 = EMPermissionResult.UNKNOWN;
                return permissionResult2;
            }
            boolean permissionBool = permissionValue.resolveBoolForKey(permissionKey);
            if (permissionBool) {
                return EMPermissionResult.HAS_PERMISSION;
            }
            return EMPermissionResult.NO_PERMISSION;
        }
        return permissionResult;
    }
}
