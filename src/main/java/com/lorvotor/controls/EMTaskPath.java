/*
 * Holds where a task lives (workspace, list, optional section, optional parent task) and picks
 * which of those ids a new task is created under. A section id equal to the placeholder string is
 * stored as null, so setters, equality and cloning all treat a placeholder and a missing section
 * the same way.
 */
package com.lorvotor.controls;

class EMTaskPath extends EMDocumentPath {
	public static String sectionIdPlaceHolder = "placeholder";
	public String parentTaskId;
	
	public EMTaskPath(String workspaceId, String listId, String sectionId, String parentTaskId) {
		this.workspaceId = workspaceId;
		this.listId = listId;
		this.setSectionId(sectionId);
		this.parentTaskId = parentTaskId;
	}
	
	public EMTaskPath() {
	}
	
	/**
	 * Picks the most specific id: the parent task, else the list, else the workspace. For example,
	 * a null parent and list "L1" give "L1". The result is null only when all three are null.
	 */
	public String getIdToUseToCreateTask() {
		String res = this.parentTaskId;
		if (res == null) {
			res = this.listId;
		}
		if (res == null) {
			res = this.workspaceId;
		}
		return res;
	}
	
	/**
	 * Returns the argument as passed, not the stored value, so a placeholder comes back even
	 * though null is stored.
	 */
	public String setSectionId(String sectionId) {
		if (CPStringUtility.areStringsEqual(sectionIdPlaceHolder, sectionId)) {
			this._sectionId = null;
		}
		else {
			this._sectionId = sectionId;
		}
		return sectionId;
	}
	
	public String getSectionId() {
		return this._sectionId;
	}
	
	/**
	 * Takes an EMTaskPath, so this overload is chosen only when the argument's static type is
	 * EMTaskPath. Sections are compared through the getter, after placeholder mapping. other must
	 * be non-null because its fields are read directly.
	 */
	public boolean equals(EMTaskPath other) {
		boolean res = (CPStringUtility.areStringsEqual(this.workspaceId, other.workspaceId) &&
				CPStringUtility.areStringsEqual(this.listId, other.listId) &&
				CPStringUtility.areStringsEqual(this.getSectionId(), other.getSectionId()) &&
				CPStringUtility.areStringsEqual(this.parentTaskId, other.parentTaskId));
		
		return res;
	}
	
	public void update(String workspaceId, String listId, String sectionId, String parentTaskId) {
		this.workspaceId = workspaceId;
		this.listId = listId;
		this.setSectionId(sectionId);
		this.parentTaskId = parentTaskId;
	}
	
	@Override
	public EMTaskPath clone() {
		EMTaskPath res = new EMTaskPath();
		
		res.workspaceId = this.workspaceId;
		res.listId = this.listId;
		res.setSectionId(this.getSectionId());
		res.parentTaskId = this.parentTaskId;
		// templateInfoKey is carried over here, although the constructors and update never set it.
		res.templateInfoKey = this.templateInfoKey;
		
		return res;
	}
}
