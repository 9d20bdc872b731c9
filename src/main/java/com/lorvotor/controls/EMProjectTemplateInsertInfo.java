package com.lorvotor.controls;

//**
 //*
 //*  Class that holds protocol information that is required in order to use a template and start populating its actual contents.
 //*/
class EMProjectTemplateInsertInfo extends EMTemplateInsertInfo
{
    /**
     * The one-argument form always inserts as a workspace.
     */
    public EMProjectTemplateInsertInfo(String projectId)
    {
    	this(projectId, false);
    }
    public EMProjectTemplateInsertInfo(String projectId, boolean insertAsProject)
    {
    	// The insert doc type is always the team type, whatever insertAsProject is.
    	super(null, null, projectId, DocumentLink.documentTypeTeam);
    	 this.insertAsProject = insertAsProject;
    }

    /**
     * Start date in seconds, taken at midnight UTC by the parameters view.
     */
    public long date;
    public String name;
    public String description;
    public boolean hidden;
    public boolean insertAsProject;
}
