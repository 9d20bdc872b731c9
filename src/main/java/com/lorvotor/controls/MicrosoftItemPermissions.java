/*
 * Turns a sharing-permissions JSON response into member records and access links. It then answers
 * whether the signed-in user, given by email, display name and user id at construction, may share,
 * view or edit the item. The constructor keeps the entries under "value" and runs setMembers,
 * which sorts each entry into a direct user grant, a grant to a list of identities, or a pending
 * invitation. Members are stored through setMemberPermissions and links through setAccessLinks.
 * getShare, getView and getEdit go through hasRole, which tries stored members by email, then by
 * user id, and finally rescans the raw entries with findMyRole; that rescan may also fill the edit
 * and view links.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class MicrosoftItemPermissions
    extends CloudFilePermissions
{

    /**
     * Role strings as they appear in an entry's "roles" list. setMemberInfo and
     * foundRoleForPermission map them to owner, editor and viewer, and setAccessLinks also accepts
     * "write" and "read" as link types.
     */
    private static final String OwnerKey = "owner";
    private static final String EditorKey = "write";
    private static final String ViewerKey = "read";
    private String _anonymousLink;
    /**
     * Edit and view URLs. setAccessLinks writes each one only while it is null or empty, so the
     * first entry that qualifies wins.
     */
    String _editAccessLink;
    String _viewAccessLink;
    /**
     * Set to true once setMemberInfo records any member with the owner role; nothing in this class
     * clears it.
     */
    boolean _foundOwner = false;
    /**
     * The signed-in user's identity. Emails are compared ignoring case and user ids exactly, and
     * _email is lower-cased in every email comparison, so it must be non-null whenever such a step
     * is reached.
     */
    String _email;
    String _displayName;
    String _userId;
    /**
     * Raw permission entries, read only through getPermissions, which replaces a null with an
     * empty list.
     */
    ArrayList _permissions;

    /**
     * With a null json nothing is parsed and no members are recorded, and findMyRole later scans
     * an empty list.
     */
    public MicrosoftItemPermissions(CPJSONObject json, String email, String displayName, String userId) {
        super();
        _email = email;
        _displayName = displayName;
        _userId = userId;
        if (json != null) {
            // Must be stored before setMembers runs, because setMembers reads the entries back
            // through getPermissions.
            _permissions = json.resolveListForKey(new Object() { public String invoke(){ return "value";} }.invoke());
            setMembers();
        }
    }

    /**
     * Reads each entry's id, grantedTo.user fields, grantedToIdentities, invitation.email, roles
     * and link fields, then applies the first of three branches that fits. Only the first element
     * of "roles" is used here.
     */
    private void setMembers() {
        for (int i = 0; i < this.getPermissions().size(); i++) {
            CPJSONObject permission = CPJSONObject.createFromJSONObject(this.getPermissions().get(i));
            String inviteId = permission.resolveStringForKey(new Object() { public String invoke(){ return "id";} }.invoke());
            String email = permission.resolveStringForKeyPath(new Object() { public ArrayList invoke(){ 
                    ArrayList keys = new ArrayList();
                    keys.add(new Object() { public String invoke(){ return "grantedTo";} }.invoke());
                    keys.add(new Object() { public String invoke(){ return "user";} }.invoke());
                    keys.add(new Object() { public String invoke(){ return "email";} }.invoke());
                    return keys;
                } }.invoke());
            String displayName = permission.resolveStringForKeyPath(new Object() { public ArrayList invoke(){ 
                    ArrayList keys = new ArrayList();
                    keys.add(new Object() { public String invoke(){ return "grantedTo";} }.invoke());
                    keys.add(new Object() { public String invoke(){ return "user";} }.invoke());
                    keys.add(new Object() { public String invoke(){ return "displayName";} }.invoke());
                    return keys;
                } }.invoke());
            String userId = permission.resolveStringForKeyPath(new Object() { public ArrayList invoke(){ 
                    ArrayList keys = new ArrayList();
                    keys.add(new Object() { public String invoke(){ return "grantedTo";} }.invoke());
                    keys.add(new Object() { public String invoke(){ return "user";} }.invoke());
                    keys.add(new Object() { public String invoke(){ return "id";} }.invoke());
                    return keys;
                } }.invoke());
            ArrayList grantedToIdentities = permission.resolveListForKey(new Object() { public String invoke(){ return "grantedToIdentities";} }.invoke());
            String invitationEmail = permission.resolveStringForKeyPath(new Object() { public ArrayList invoke(){ 
                    ArrayList keys = new ArrayList();
                    keys.add(new Object() { public String invoke(){ return "invitation";} }.invoke());
                    keys.add(new Object() { public String invoke(){ return "email";} }.invoke());
                    return keys;
                } }.invoke());
            ArrayList roles = permission.resolveListForKey(new Object() { public String invoke(){ return "roles";} }.invoke());
            String linkType = permission.resolveStringForKeyPath(new Object() { public ArrayList invoke(){ 
                    ArrayList keys = new ArrayList();
                    keys.add(new Object() { public String invoke(){ return "link";} }.invoke());
                    keys.add(new Object() { public String invoke(){ return "type";} }.invoke());
                    return keys;
                } }.invoke());
            String webUrl = permission.resolveStringForKeyPath(new Object() { public ArrayList invoke(){ 
                    ArrayList keys = new ArrayList();
                    keys.add(new Object() { public String invoke(){ return "link";} }.invoke());
                    keys.add(new Object() { public String invoke(){ return "webUrl";} }.invoke());
                    return keys;
                } }.invoke());
            String scope = permission.resolveStringForKeyPath(new Object() { public ArrayList invoke(){ 
                    ArrayList keys = new ArrayList();
                    keys.add(new Object() { public String invoke(){ return "link";} }.invoke());
                    keys.add(new Object() { public String invoke(){ return "scope";} }.invoke());
                    return keys;
                } }.invoke());
            // Direct grant: an id, a user email and at least one role make a non-invite member
            // with its real user id and no links.
            if (!CPStringUtility.isNullOrEmpty(inviteId) && !CPStringUtility.isNullOrEmpty(email) && roles != null && roles.size() > 0) {
                this.setMemberInfo(email, displayName, userId, (String)roles.get(0), inviteId, false, null, null);
            } else if (grantedToIdentities != null && grantedToIdentities.size() > 0 && roles != null && roles.size() > 0) {
                for (int j = 0; j < grantedToIdentities.size(); j++) {
                    CPJSONObject identity = CPJSONObject.createFromJSONObject(grantedToIdentities.get(j));
                    String identityEmail = identity.resolveStringForKeyPath(new Object() { public ArrayList invoke(){ 
                            ArrayList keys = new ArrayList();
                            keys.add(new Object() { public String invoke(){ return "user";} }.invoke());
                            keys.add(new Object() { public String invoke(){ return "email";} }.invoke());
                            return keys;
                        } }.invoke());
                    String identityDisplayName = identity.resolveStringForKeyPath(new Object() { public ArrayList invoke(){ 
                            ArrayList keys = new ArrayList();
                            keys.add(new Object() { public String invoke(){ return "user";} }.invoke());
                            keys.add(new Object() { public String invoke(){ return "displayName";} }.invoke());
                            return keys;
                        } }.invoke());
                    if (!CPStringUtility.isNullOrEmpty(identityEmail)) {
                        if (!CPStringUtility.isNullOrEmpty(inviteId)) {
                            this.setMemberInfo(identityEmail, identityDisplayName, inviteId, (String)roles.get(0), inviteId, true, webUrl, webUrl);
                        }
                        // The entry's link is offered only for the identity that is the signed-in
                        // user, with case ignored on both sides.
                        if (identityEmail.toLowerCase().equals(_email.toLowerCase())) {
                            this.setAccessLinks(webUrl, linkType, scope);
                        }
                    }
                }
            } else if (!CPStringUtility.isNullOrEmpty(inviteId) && !CPStringUtility.isNullOrEmpty(invitationEmail) && roles != null && roles.size() > 0) {
                this.setMemberInfo(invitationEmail, invitationEmail, null, (String)roles.get(0), inviteId, true, webUrl, webUrl);
                // Without a link type the first role stands in, so a "write" role fills the edit
                // link and a "read" role fills the view link. An "owner" role matches neither type
                // and sets nothing.
                if (linkType == null) {
                    linkType = (String)roles.get(0);
                }
                this.setAccessLinks(webUrl, linkType, scope);
            }
        }
    }

    /**
     * Returns true as soon as an entry whose roles contain the given role, at any position,
     * belongs to the signed-in user. A match is by exact user id, by grantedTo or invitation email
     * ignoring case, or else by any grantedToIdentities email. If no entry matches, the result is
     * false.
     */
    public boolean findMyRole(String role) {
        for (int i = 0; i < this.getPermissions().size(); i++) {
            CPJSONObject permission = CPJSONObject.createFromJSONObject(this.getPermissions().get(i));
            String email = permission.resolveStringForKeyPath(new Object() { public ArrayList invoke(){ 
                    ArrayList keys = new ArrayList();
                    keys.add(new Object() { public String invoke(){ return "grantedTo";} }.invoke());
                    keys.add(new Object() { public String invoke(){ return "user";} }.invoke());
                    keys.add(new Object() { public String invoke(){ return "email";} }.invoke());
                    return keys;
                } }.invoke());
            String userId = permission.resolveStringForKeyPath(new Object() { public ArrayList invoke(){ 
                    ArrayList keys = new ArrayList();
                    keys.add(new Object() { public String invoke(){ return "grantedTo";} }.invoke());
                    keys.add(new Object() { public String invoke(){ return "user";} }.invoke());
                    keys.add(new Object() { public String invoke(){ return "id";} }.invoke());
                    return keys;
                } }.invoke());
            ArrayList grantedToIdentities = permission.resolveListForKey(new Object() { public String invoke(){ return "grantedToIdentities";} }.invoke());
            String invitationEmail = permission.resolveStringForKeyPath(new Object() { public ArrayList invoke(){ 
                    ArrayList keys = new ArrayList();
                    keys.add(new Object() { public String invoke(){ return "invitation";} }.invoke());
                    keys.add(new Object() { public String invoke(){ return "email";} }.invoke());
                    return keys;
                } }.invoke());
            ArrayList roles = permission.resolveListForKey(new Object() { public String invoke(){ return "roles";} }.invoke());
            String linkType = permission.resolveStringForKeyPath(new Object() { public ArrayList invoke(){ 
                    ArrayList keys = new ArrayList();
                    keys.add(new Object() { public String invoke(){ return "link";} }.invoke());
                    keys.add(new Object() { public String invoke(){ return "type";} }.invoke());
                    return keys;
                } }.invoke());
            String webUrl = permission.resolveStringForKeyPath(new Object() { public ArrayList invoke(){ 
                    ArrayList keys = new ArrayList();
                    keys.add(new Object() { public String invoke(){ return "link";} }.invoke());
                    keys.add(new Object() { public String invoke(){ return "webUrl";} }.invoke());
                    return keys;
                } }.invoke());
            String scope = permission.resolveStringForKeyPath(new Object() { public ArrayList invoke(){ 
                    ArrayList keys = new ArrayList();
                    keys.add(new Object() { public String invoke(){ return "link";} }.invoke());
                    keys.add(new Object() { public String invoke(){ return "scope";} }.invoke());
                    return keys;
                } }.invoke());
            if (roles != null && roles.size() > 0 && roles.contains(role)) {
                // Here && binds tighter than ||, so each of the three tests has its own non-empty
                // guard and any one of them is enough.
                if (!CPStringUtility.isNullOrEmpty(userId) && userId.equals(_userId) || !CPStringUtility.isNullOrEmpty(email) && email.toLowerCase().equals(_email.toLowerCase()) || !CPStringUtility.isNullOrEmpty(invitationEmail) && invitationEmail.toLowerCase().equals(_email.toLowerCase())) {
                    return true;
                } else {
                    if (grantedToIdentities != null && grantedToIdentities.size() > 0) {
                        for (int j = 0; j < grantedToIdentities.size(); j++) {
                            CPJSONObject identity = CPJSONObject.createFromJSONObject(grantedToIdentities.get(j));
                            String identityEmail = identity.resolveStringForKeyPath(new Object() { public ArrayList invoke(){ 
                                    ArrayList keys = new ArrayList();
                                    keys.add(new Object() { public String invoke(){ return "user";} }.invoke());
                                    keys.add(new Object() { public String invoke(){ return "email";} }.invoke());
                                    return keys;
                                } }.invoke());
                            // Only a matching identity records this entry's link; identities that
                            // do not match leave both links untouched.
                            if (!CPStringUtility.isNullOrEmpty(identityEmail) && identityEmail.toLowerCase().equals(_email.toLowerCase())) {
                                this.setAccessLinks(webUrl, linkType, scope);
                                return true;
                            }
                        }
                    } else {
                        // Reached when the entry carries the role but names neither this user nor
                        // any identities. Its link is still recorded and the scan goes on to the
                        // next entry.
                        this.setAccessLinks(webUrl, linkType, scope);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Needs both a type and a URL. Type "edit" or "write" fills the edit link and "view" or "read"
     * fills the view link, each only if still empty: with two edit entries carrying URLs A then B,
     * the edit link stays A. Any other type changes nothing.
     */
    private void setAccessLinks(String webUrl, String type, String scope) {
        if (CPStringUtility.isNullOrEmpty(type) || CPStringUtility.isNullOrEmpty(webUrl)) {
            return;
        }
        if ((type.equals(new Object() { public String invoke(){ return "edit";} }.invoke()) || type.equals(EditorKey)) && CPStringUtility.isNullOrEmpty(_editAccessLink)) {
            _editAccessLink = webUrl;
        }
        if ((type.equals(new Object() { public String invoke(){ return "view";} }.invoke()) || type.equals(ViewerKey)) && CPStringUtility.isNullOrEmpty(_viewAccessLink)) {
            _viewAccessLink = webUrl;
        }
    }

    /**
     * Stores the URL as the anonymous link only when the id, URL and type are all non-empty and
     * the type is exactly "anonymous".
     */
    private void searchForAnonymousLink(String webUrl, String inviteId, String type) {
        if (CPStringUtility.isNullOrEmpty(inviteId) || CPStringUtility.isNullOrEmpty(webUrl)) {
            return;
        }
        if (CPStringUtility.isNullOrEmpty(type)) {
            return;
        }
        if (type.equals(new Object() { public String invoke(){ return "anonymous";} }.invoke())) {
            this.setAnonymousLink(webUrl);
        }
    }

    /**
     * Returns the value it stores so the call can sit inside an expression.
     */
    public String setAnonymousLink(String value) {
        _anonymousLink = value;
        return value;
    }

    public String getAnonymousLink() {
        return _anonymousLink;
    }

    @Override 
    public String getViewAccessLink() {
        return _viewAccessLink;
    }

    @Override 
    public String getEditAccessLink() {
        return _editAccessLink;
    }

    /**
     * Maps the role to a CloudFileMemberPermissions. "owner" passes true for all three role flags
     * and sets _foundOwner, "write" sets only the middle flag, and "read" sets only the last. Any
     * other role records nothing, and role must not be null.
     */
    private void setMemberInfo(String email, String displayName, String userId, String role, String inviteId, boolean isInvite, String anonymousLink, String webUrl) {
        if (role.equals(OwnerKey)) {
            _foundOwner = true;
            this.setMemberPermissions(new CloudFileMemberPermissions(email, displayName, userId, inviteId, true, true, true, isInvite, anonymousLink, webUrl));
        } else if (role.equals(EditorKey)) {
            this.setMemberPermissions(new CloudFileMemberPermissions(email, displayName, userId, inviteId, false, true, false, isInvite, anonymousLink, webUrl));
        } else if (role.equals(ViewerKey)) {
            this.setMemberPermissions(new CloudFileMemberPermissions(email, displayName, userId, inviteId, false, false, true, isInvite, anonymousLink, webUrl));
        }
    }

    @Override 
    public boolean getShare() {
        return this.hasRole(OwnerKey);
    }

    /**
     * Each hasRole call can rescan every entry, so a user who is only a viewer costs up to three
     * full scans here.
     */
    @Override 
    public boolean getView() {
        return this.hasRole(OwnerKey) || this.hasRole(EditorKey) || this.hasRole(ViewerKey);
    }

    @Override 
    public boolean getEdit() {
        return this.hasRole(OwnerKey) || this.hasRole(EditorKey);
    }

    /**
     * Checks, in order, the stored member found by _email, the one found by _userId, and then the
     * raw entries. The last step may fill the access links as a side effect.
     */
    private boolean hasRole(String role) {
        if (this.foundRoleForPermission(role, this.resolveMemberForEmail(_email))) {
            return true;
        }
        CloudFileMemberPermissions memberPerms = this.resolveMemberForUserId(_userId);
        if (this.foundRoleForPermission(role, memberPerms)) {
            return true;
        }
        if (this.findMyRole(role)) {
            return true;
        }
        return false;
    }

    /**
     * Returns false for a null member or an unrecognised role; otherwise returns the member flag
     * that matches the role.
     */
    private boolean foundRoleForPermission(String role, CloudFileMemberPermissions memberPerms) {
        if (memberPerms != null) {
            if (role.equals(OwnerKey)) {
                return memberPerms.getIsOwner();
            } else if (role.equals(ViewerKey)) {
                return memberPerms.getIsViewer();
            } else if (role.equals(EditorKey)) {
                return memberPerms.getIsEditor();
            }
        }
        return false;
    }

    /**
     * Creates the list on first use whenever _permissions is null, so the loops above never
     * iterate over null.
     */
    public ArrayList getPermissions() {
        if (_permissions == null) {
            _permissions = new ArrayList();
        }
        return _permissions;
    }

}
