/*
 * Shows the dashboards listed as recent in the team user state. loadFiles requests documents for
 * the stored identifiers. prefFilesRetrieved records each returned identifier in _prevIds, prunes
 * stored identifiers that came back without a document, and passes the files to gotFiles. The
 * references in _prevIds are released with removeReference on the next load, on failure and on
 * unload. The constructor registers for user state callbacks and unload unregisters them; because
 * hasDifferences always returns true, every callback triggers a refresh.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class RPRecentDashboardsNavigatorView extends RPDashboardRepositoryNavigatorViewBase implements EMUserStateDelegate {
    /**
     * Identifiers from the last successful load; each one is released through removeReference
     * before the list is cleared.
     */
    ArrayList _prevIds;
    String _userId;
    String _regId;

    public RPRecentDashboardsNavigatorView(String workspaceId, String path, EMPrimaryNavigationViewItem navigationItem) {
        super(workspaceId, path, navigationItem);

        EMGoogleAnalyticsUtility.registerFirstDemoEvent(getGoogleAnalyticsAction());

        _prevIds = new ArrayList();
        _userId = EMUserFileManager.getUserFile().getIdentifier();
        // The registration id and the user id are kept together because unload needs both to
        // unregister.
        _regId = EMUserFileManager.manager().registerUserStateCallback(_userId, this);
    }

    protected ArrayList setPreferenceFiles(ArrayList files) {
        RPTeamUserState.resolveUserState().setRecentDashboards(files);
        return files;
    }

    protected ArrayList getPreferenceFiles() {
        return RPTeamUserState.resolveUserState().getRecentDashboards();
    }

    public void userStateReceived(EMUserStateBase userState) {
        if (hasDifferences()) {
            refreshDashboards(true, null);
            itemUpdated();
        }
    }

    protected void loadFiles() {
        final ArrayList fileNames = getPreferenceFiles();

        // With no stored identifiers, nothing is requested and an empty list goes straight through
        // the normal result path.
        if (fileNames.size() == 0) {
            prefFilesRetrieved(new ArrayList());
        }
        else {
            EMRevealFileManager.manager().requestDocuments(fileNames, DocumentLink.modifierLite, true,
                new ListBlock() {
                    public void invoke(ArrayList objects) {
                        prefFilesRetrieved(objects);
                    }
                },
                new CloudErrorBlock() {
                    public void invoke(CloudError err) {
                        prefFilesFailed(err);
                    }
                });
        }
    }

    void prefFilesRetrieved(ArrayList files) {
        // References from the previous load are released before the new identifiers are recorded,
        // so each identifier is held at most once per load.
        unloadPrevIds();

        HashMap idsMap = new HashMap();

        for (int i = 0; i < files.size(); i++) {
            EMRevealFile file = (EMRevealFile)files.get(i);
            idsMap.put(file.getIdentifier(), "");
            _prevIds.add(file.getIdentifier());
        }

        ArrayList prefFiles = getPreferenceFiles();
        // The count is taken before pruning so the comparison below can detect removals.
        int prefFilesCount = getPreferenceFiles().size();

        // The loop runs backwards so removals do not shift indexes that are still to be visited.
        // For example, stored [a, b, c] with a and c returned: i=2 keeps c, i=1 removes b, i=0
        // keeps a, leaving [a, c] with a count of 3 against 2.
        for (int i = prefFilesCount - 1; i >= 0; i--) {
            if (!NativeDictionaryUtility.containsKey(idsMap, (String)prefFiles.get(i))) {
                prefFiles.remove(i);
            }
        }

        // The pruned list is written back only when something was removed.
        if (prefFilesCount != prefFiles.size()) {
            setPreferenceFiles(prefFiles);
        }

        gotFiles(files);
    }

    void prefFilesFailed(CloudError err) {
        unloadPrevIds();
        loadFailed();
    }

    public void unload() {
        super.unload();

        // The callback registration made in the constructor is ended here, before the file
        // references are released.
        EMUserFileManager.manager().unregisterUserStateCallback(_regId, _userId);

        unloadPrevIds();
    }

    private void unloadPrevIds() {
        if (_prevIds != null) {
            for (int i = 0; i < _prevIds.size(); i++) {
                EMRevealFileManager.manager().removeReference((String)_prevIds.get(i));
            }

            _prevIds.clear();
        }
    }

    protected PathIcon getEmptyStateIcon() {
        return EMIcons.icons().getEmptyStateRevealRecentsIcon();
    }

    protected String getEmptyStateTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateRevealRecentsTitle);
    }

    protected String getEmptyStateSubtitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateRevealRecentsSubTitle);
    }

    protected String getGoogleAnalyticsAction() {
        return EMGoogleAnalyticsConstants.actionNavigateRecent;
    }

    protected boolean getAllowSortingFiles() {
        return false;
    }

    protected boolean getCanLoadFiles() {
        return true;
    }

    boolean hasDifferences() {
        return true;
    }
}
