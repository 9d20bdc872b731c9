/*
 * Filters documents by a parent project whose id is stored under "pid". `createBuilder` wraps that
 * id in a parents operator that matches any of one label. Equals puts it directly on the builder,
 * and not-equal negates a second builder that carries it. `showEditor` treats the search text as a
 * document id and lists that document's workspaces; choosing one stores its id and runs the update
 * block. The display name, icon and description all derive from the stored id.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMFilterItemProject extends EMFilterItemBase {

    /* ctors */
    public EMFilterItemProject(String type) {
        super(type);
    }
    public EMFilterItemProject(String type, CPJSONObject filterItemData) {
        super(type, filterItemData);
    }

    public EMFilterItemProject(String contextId, String type, CPJSONObject filterItemData) {
        this(type, filterItemData);
    }

    @Override
    public void resetCachedContent() {
    }

    @Override
    public LinkedDocumentFilterQueryBuilder createBuilder() {
        // we are filtering on parent info
        LinkedDocumentInfo label = new LinkedDocumentInfo(EMManager.docTypeForDocId(this.getProjectId()), this.getProjectId());
        ParentsQueryOperator parentOp = new ParentsQueryOperator();
        ArrayList labels = new ArrayList();
        labels.add(label.getJSONObject());
        // A single-entry "any" list matches documents that have this project among their parents.
        parentOp.setAny(labels);

        LinkedDocumentFilterQueryBuilder rt = createTypedBuilder();

        // Operators other than equals and not-equal leave the typed builder without any link
        // constraint.
        if (this.getOperator().equals(EMFilter.filterOperator_Equals)) {
            rt.setLinksOperator(parentOp);
        }
        else if (this.getOperator().equals(EMFilter.filterOperator_NotEqual)) {
            // A separate builder is needed because the negation wraps a whole builder, not just an
            // operator.
            LinkedDocumentFilterQueryBuilder builder = createTypedBuilder();
            builder.setLinksOperator(parentOp);
            rt.setNot(builder);
        }

        return rt;
    }

    @Override
    public String resolveDisplayValue() {
        // Stays null when no id is stored or the lookup finds no document; `addToDescription`
        // passes that null on to its label.
        String rt = null;
        if (this.getProjectId() != null) {
            EMWorkspaceBase project = (EMWorkspaceBase) EMManager.getDocumentByIdWithSuffix(this.getProjectId());
            if (project != null) {
                rt = project.getName();
            }
        }
        return rt;
    }

    @Override
    public boolean getHasValue() {
        return this.getProjectId() != null;
    }

    /* projectId */
    public String setProjectId(String value) {
        this.setValueForKey("pid", value);
        return value;
    }
    public String getProjectId() {
        return this.resolveStringForKey("pid");
    }

    @Override
    public String showEditor(CPViewBase v, CPView anchorView, String searchText, final ExecutionBlock updatedBlock) {
                
        // The search text is used as a document id here; if nothing matches, no popup is shown and
        // null is returned.
        EMWorkspaceBase project = (EMWorkspaceBase) EMManager.getDocumentByIdWithSuffix(searchText);
        if (project == null) {
            return null;
        }
        
        ArrayList<CPPopupListItem> listItems = new ArrayList<CPPopupListItem>();
        ArrayList<String> workspaceIds = project.getWorkspaceIds();

        for (int i = 0; i < workspaceIds.size(); ++i) {
            String workspaceId = workspaceIds.get(i);
            // Each workspace's name becomes the list label, and its id is the object handed back
            // when the item is picked.
            EMProject workspace = (EMProject) EMProjectManager.manager().getDocumentOrInfo(workspaceId);

            CPPopupListItem listItem  = new CPPopupListItem(null, workspace.getName(), workspaceId, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object object) {
                    String rpid = (String) object;
                    projectSelected(rpid, updatedBlock);
                    return true;
                }
            });
            listItems.add(listItem);
        }

        return CPPopupManager.showList(v, anchorView, listItems, CPPopupPosition.BELOW, null,null);
    }
    private void projectSelected(String projectId, ExecutionBlock updatedBlock) {
        this.setProjectId(projectId);
        if (updatedBlock != null) {
            updatedBlock.invoke();
        }
    }

    @Override
    protected String resolveType() {
        return EMFilter.field_Project;
    }

    @Override
    public PathIcon getIcon() {
        // The icon appears only once a project has been chosen.
        if (this.getProjectId() == null) {
            return null;
        }
        return EMIcons.icons().getWorkspaceIcon();
    }

    @Override
    public void addToDescription(int groupId,CPButtonLayoutGuide guide, ArrayList descriptionChunks) {
        // The description order is: open container, type label, optional "not" marker, value
        // label, close container.
        this.addOpenContainerDescriptionView(groupId,guide, descriptionChunks);

        CPOverflowLabel sv = createLabelTypeDescription(guide);
        descriptionChunks.add(sv);

        String operator = this.getOperator();
        if (operator.equals(EMFilter.filterOperator_NotEqual)) {
            descriptionChunks.add(createNotDescriptionView(guide));
        }

        String txt = this.resolveDisplayValue();
        sv = this.createLabelForGuide( guide, txt);
        descriptionChunks.add(sv);
        
        this.addCloseContainerDescriptionView(groupId,guide, descriptionChunks);
    }
}
