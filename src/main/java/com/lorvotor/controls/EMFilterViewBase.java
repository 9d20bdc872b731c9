/*
 * Serves as the base view for filter editors. It holds the current filter, a suggested team id and
 * an optional callback that refreshes the host's buttons. The defaults report nothing to save, not
 * dirty, and apply enabled, and `clear` does nothing, so subclasses override whatever applies to
 * them.
 */
package com.lorvotor.controls;

public class EMFilterViewBase extends CPViewBase {


    String _suggestedTeamId;
    String _suggestedTaskGroupId;
    EMFilter _filter;


    ExecutionBlock _updateButtonStateBlock;

    public EMFilterViewBase(String suggestedTeamId) {
        super();
        _suggestedTeamId = suggestedTeamId;
    }

    public void registerUpdateButtonStateBlock(ExecutionBlock block) {
        _updateButtonStateBlock = block;
    }

    /**
     * Subclasses call this after a change so the host can refresh its buttons; it does nothing
     * when no block is registered.
     */
    protected void ensureButtonState() {
        if (_updateButtonStateBlock != null) {
            _updateButtonStateBlock.invoke();
        }
    }

    public String getSuggestedTeamId() {
        return _suggestedTeamId;
    }

    /**
     * True only when the id is non-null and names a known team with at least one workspace; a null
     * id or an unknown team gives false.
     */
    public static boolean canFilterByProjects(String teamId) {
        boolean rt = false;
        if (teamId != null) {
            EMTeam team = EMTeamManager.getTeam(teamId);
            // evaluate to see if we should disable projects
            if (team != null && team.getWorkspaceIds().size() > 0) {
                rt = true;
            }
        }
        return rt;
    }

    /**
     * The context id is ignored.
     */
    public static boolean canFilterByProjects(String contextId, String teamId) { return canFilterByProjects(teamId); }

    public void updateFilter(EMFilter filter) {
        _filter = filter;
    }

    public boolean getCanSave() {
        return false;
    }
    public void save() {
    }

    public boolean getIsDirty() {
        return false;
    }

    protected EMFilter getFilter() {
        return _filter;
    }

    /**
     * Returns the same filter that `updateFilter` last stored.
     */
    public EMFilter getFilterToApplyOnUpdate() {
        return _filter;
    }

    public boolean getEnableApplyButtonForExistingFilter() {
        return true;
    }

    public void clear() {
        // do nothing
    }
}
