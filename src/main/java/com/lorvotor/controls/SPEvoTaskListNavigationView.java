/*
 * Lists the tasks in one section. The provider groups only by section, with this section id as its
 * single predefined group; resolveData asks it for the group's task ids and passes refresh as the
 * callback.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoTaskListNavigationView extends EMDocumentProviderItemListNavigationViewBase {

    public SPEvoTaskListNavigationView(String sectionId, EMPrimaryNavigationViewItem item) {
        super(sectionId, item);
    }

    @Override
    protected EMLinkedDocumentProvider createProvider() {

        SPEvoTasksSupportedViewInfo viewInfo = new SPEvoTasksSupportedViewInfo();
        viewInfo.supportsGroupByPriority = false;
        viewInfo.supportsGroupByAssignee = false;
        viewInfo.supportsGroupBySection = true;
        viewInfo.supportsGroupByStatus = false;
        viewInfo.predefinedGroupByIds = new ArrayList();
        viewInfo.predefinedGroupByIds.add(getDocumentId());

        return new SPEvoTasksProvider(null, DocumentLink.documentTypeTaskGroup, getDocumentId(), viewInfo);
    }

    @Override
    protected ArrayList resolveData(EMLinkedDocumentProvider provider) {

        // The refresh block runs again whenever the provider reports the task ids are ready, so
        // the list can fill in later.
        return ((SPEvoTasksProvider)provider).taskIdsForGroup(getGroupId(), false, new ExecutionBlock() {
            @Override
            public void invoke() {

                refresh();
            }
        });
    }
}
