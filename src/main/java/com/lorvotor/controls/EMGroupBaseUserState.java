/*
 * Persists per-user navigation state for a group. The last loaded path is stored under one fixed
 * key, and a last path is stored per tab under a key made by prefixing the tab tag.
 */
package com.lorvotor.controls;

abstract class EMGroupBaseUserState extends EMUserStateBase {
    //region Properties

    private static final String key_LastProjectLoaded = "lplft";
    /**
     * Per-tab key prefix, so tab tag "home" is stored under "lp_home".
     */
    private static final String key_LastPathForTab = "lp_";

    //endregion

    //region Setup

    public EMGroupBaseUserState() {}

    public EMGroupBaseUserState(CPJSONObject dict, LinkedDocument doc)
    {
        super(dict, doc);
    }

    //endregion

    //region Properties

    public String setLastPathLoadedForTeam(String pathSubjectId)
    {
        // Returns the same id it stored.
        updateStringValue(key_LastProjectLoaded, pathSubjectId);
        return pathSubjectId;
    }

    public String getLastPathLoadedForTeam()
    {
        String subject = resolveStringForKey(key_LastProjectLoaded);
        return subject;
    }

    //endregion

    //region Indexed Properties

    public String lastPathForTab(String tabTag)
    {
        String id = resolveStringForKey(key_LastPathForTab + tabTag);
        return id;
    }

    public void setLastPathForTab(String pathSubjectId, String tabTag)
    {
        updateStringValue(key_LastPathForTab + tabTag, pathSubjectId);
    }

    //endregion
}
