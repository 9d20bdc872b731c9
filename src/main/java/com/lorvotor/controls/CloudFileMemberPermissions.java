/*
 * Records one member's identity, access links and role flags for a cloud file. Both full
 * constructors store the identity fields and then pass the permission id and role booleans to
 * updatePermissions, which sets the flags. The getters only read stored values.
 */
package com.lorvotor.controls;

/***
 * Permissions of a single member of a cloud file.
 *
 */
public class CloudFileMemberPermissions
{
    public CloudFileMemberPermissions()
    {
    }
    
    public CloudFileMemberPermissions(String email, String name, String personId, String permissionId, boolean isOwner, boolean isEditor, boolean isViewer, boolean isExternal)
    {
	       _email = email;
	       _name = name;
	       _userId = personId;
	       _isExternal = isExternal;
	       this.updatePermissions(permissionId, isOwner, isEditor, isViewer);
    }

    public CloudFileMemberPermissions(String email, String name, String personId, String permissionId, boolean isOwner, boolean isEditor, boolean isViewer, boolean isExternal, String editAccessLink, String viewAccessLink)
    {
	       _email = email;
	       _name = name;
	       _userId = personId;
	       _isExternal = isExternal;
	       _editAccessLink = editAccessLink;
	       _viewAccessLink = viewAccessLink;
	       this.updatePermissions(permissionId, isOwner, isEditor, isViewer);
    }
    
    /**
     * Only the highest role given is applied: owner sets all three flags, editor sets editor and
     * clears viewer, and viewer sets only viewer. Flags that are not touched keep their earlier
     * values. A later call with all roles false changes only the permission key, and going from
     * owner to viewer leaves owner and editor still true.
     */
    public void updatePermissions(String permissionId, boolean isOwner, boolean isEditor, boolean isViewer)
    {
        if (isOwner)
        {//Owner e, v
            _isOwner = isOwner;
            _isEditor = true;
            _isViewer = true;
        }
        else if (isEditor)
        {//Edit
            _isEditor = isEditor;
            // An editor's viewer flag is cleared here, so getIsViewer returns false for editors
            // but true for owners.
            _isViewer = false;
        }
        else if (isViewer)
        {//View
            _isViewer = isViewer;
        }
        // The permission id is stored even when every role flag is false.
        _permissionKey = permissionId;
    }

    /**
     * The identifier is separate from the permission key and the user id, and no constructor sets
     * it.
     */
    private String _identifier;
    public String setIdentifier(String identifier)
    {
        this._identifier = identifier;
        return identifier;
    }
    public String getIdentifier()
    {
        return this._identifier;
    }

    String _email;
    public String getEmail()
    {
    	return _email;
    }

    String _name;
    public String getName()
    {
    	return _name;
    }

    String _userId;
    public String getUserId()
    {
    	return _userId;
    }

    boolean _isExternal;
    public boolean getIsExternal()
    {
    	return _isExternal;
    }

    String _permissionKey;
    public String getPermissionKey()
    {
        return _permissionKey;
    }

    boolean _isOwner;
    public boolean getIsOwner()
    {
        return _isOwner;
    }

    boolean _isEditor;
    public boolean getIsEditor()
    {
        return _isEditor;
    }

    boolean _isViewer;
    public boolean getIsViewer()
    {
        return _isViewer;
    }

    String _editAccessLink;
    public String getEditAccessLink()
    {
        return this._editAccessLink;
    }

    String _viewAccessLink;
    public String getViewAccessLink()
    {
    	return this._viewAccessLink;
    }
}
