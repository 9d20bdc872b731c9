/*
 * Extends the base permission record with a role and, through addExternalUserInfo, a numeric id,
 * link kind, principal type and share id. Each value has a public getter and a private setter that
 * returns what it stored, so these fields change only in the constructor and addExternalUserInfo.
 */
package com.lorvotor.controls;

public class SPCloudFileMemberPermissions extends CloudFileMemberPermissions {

    /**
     * Only role and this class's login name are set here; shareId goes solely to the superclass,
     * so getShareId returns null and getId, getLinkKind and getPrincipalType return 0 until
     * addExternalUserInfo runs.
     */
    public SPCloudFileMemberPermissions(int role, String loginName, String shareId, String webUrl, String id, boolean canEdit, boolean canPreviewAndDownload, boolean isOwner, boolean canReshare, String title, String email) {
        super(loginName, shareId, webUrl, id, canEdit, canPreviewAndDownload, isOwner, canReshare, title, email);
        setRole(role);
        setLoginName(loginName);
    }

    // #region Properties

    private int _id;
    public int getId() {
        return _id;
    }

    private int setId(int id) {
        return _id = id;
    }

    private String _loginName;
    public String getLoginName() {
        return _loginName;
    }

    private String setLoginName(String logInName) {
        return _loginName = logInName;
    }


    private int _linkKind;
    public int getLinkKind() {
        return _linkKind;
    }

    private int setLinkKind(int linkKind) {
        return _linkKind = linkKind;
    }

    private int _principalType;
    public int getPrincipalType() {
        return _principalType;
    }

    private int setPrincipalType(int principalType) {
        return _principalType = principalType;
    }

    private int _role;
    public int getRole() {
        return _role;
    }

    private int setRole(int role) {
        return _role = role;
    }

    private String _shareId;
    public String getShareId() {
        return _shareId;
    }

    private String setShareId(String shareId) {
        return _shareId = shareId;
    }

    /**
     * Sets all four external-user fields in one call, replacing any earlier values.
     */
    public void addExternalUserInfo(String shareId, int id, int linkKind, int principalType) {
        setShareId(shareId);
        setId(id);
        setLinkKind(linkKind);
        setPrincipalType(principalType);
    }


    // #endregion
}
