/*
 * Visualization settings that add a script language name and script text to the base settings. The
 * copy constructor copies both strings after the base state, and the HashMap constructor loads
 * them from "Language" and "Script". toJson writes them together with "_type" and the base
 * VisualizationType.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class ScriptVisualizationSettings extends VisualizationSettings implements IDashboardModelObject
{
    private String _language;
    public String setLanguage(String value) {
        this._language = value;

        return value;
    }
    public String getLanguage() {
        return this._language;
    }

    private String _script;
    public String setScript(String value) {
        this._script = value;

        return value;
    }
    public String getScript() {
        return this._script;
    }

    public ScriptVisualizationSettings()
    {
    
    }

    public ScriptVisualizationSettings(ScriptVisualizationSettings src)
    {
        super(src);

        // Strings are immutable, so copying the references gives an independent copy.
        this.setLanguage(src.getLanguage());
        this.setScript(src.getScript());
    }

    public ScriptVisualizationSettings(HashMap obj) {
        super(obj);

        this.setLanguage(JsonUtility.loadString(obj, "Language"));
        this.setScript(JsonUtility.loadString(obj, "Script"));
    }

    public Object clone()
    {
        return new ScriptVisualizationSettings(this);
    }

    /**
     * Besides this class's two strings, only VisualizationType from the base is written.
     */
    public HashMap toJson()
    {
        HashMap obj = new HashMap();

        JsonUtility.saveObject(obj, "_type", JsonUtility.getClassTypeName(this));

        JsonUtility.saveObject(obj, "VisualizationType", this.getVisualizationType());
        JsonUtility.saveObject(obj, "Language", this.getLanguage());
        JsonUtility.saveObject(obj, "Script", this.getScript());

        return obj;
    }
}
