/*
 * Reads one Box collaboration record and turns its role string into share, view and edit rights.
 * It also exposes the collaborator's id, name and login from the accessible_by object. Edit covers
 * editor, owner, co-owner and viewer uploader. View adds viewer, previewer and previewer uploader
 * to edit. Share is the same as edit.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class BoxFileCollaborationPermissions extends CloudFilePermissions
{
	public BoxFileCollaborationPermissions(CPJSONObject json)
	{
		super(json);
	}
	
	/**
	 * This is the key path accessible_by.id, built once per instance. The name and login paths
	 * below follow the same pattern.
	 */
	private ArrayList idPath = new Object() { public ArrayList invoke() {
		ArrayList keyPath = new ArrayList();
		keyPath.add("accessible_by");
		keyPath.add("id");
		return keyPath;
	}}.invoke();
	
	private ArrayList namePath = new Object() { public ArrayList invoke() {
		ArrayList keyPath = new ArrayList();
		keyPath.add("accessible_by");
		keyPath.add("name");
		return keyPath;
	}}.invoke();
	
	private ArrayList loginPath = new Object() { public ArrayList invoke() {
		ArrayList keyPath = new ArrayList();
		keyPath.add("accessible_by");
		keyPath.add("login");
		return keyPath;
	}}.invoke();

	@Override
	public boolean getShare()
	{
		return this.getEdit();
	}

	@Override
	public boolean getView()
	{
		return this.getEdit() || this.getRole().equals("viewer") || this.getRole().equals("previewer") || this.getRole().equals("previewer uploader");
	}

	@Override
	public boolean getEdit()
	{
		return this.getRole().equals("editor") || this.getRole().equals("owner") || this.getRole().equals("co-owner") || this.getRole().equals("viewer uploader");
	}

	private String _role;
	
	public String getRole()
	{
		// The role is cached after the first non-null read. A missing role is looked up again on
		// each call.
		if (_role == null)
		{
			_role = this.resolveStringForKey("role");
		}
		return _role;
	}

	public String getUserId()
	{
		return this.resolveStringForKeyPath(idPath);
	}

	public String getUserName()
	{
		return this.resolveStringForKeyPath(namePath);
	}

	public String getLogin()
	{
		return this.resolveStringForKeyPath(loginPath);
	}
}
