/*
 * Lists sample dashboards fetched by a remote request and holds a file-manager reference for each
 * sample shown. Each new batch first releases the references from the previous batch. loadFiles
 * cancels any request still running before it starts a new one, and success and failure both clear
 * _samplesRequest before handing off to gotFiles or loadFailed.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPSamplesDashboardsNavigatorView extends RPDashboardRepositoryNavigatorViewBase {

    ReportPlusGetSamplesRequest _samplesRequest;
    /**
     * Identifiers of the samples currently holding a reference, so the next batch can release
     * exactly those.
     */
    ArrayList _prevIds;

    public RPSamplesDashboardsNavigatorView(String workspaceId, String path, EMPrimaryNavigationViewItem navigationItem) {
        super(workspaceId, path, navigationItem);
        EMGoogleAnalyticsUtility.registerFirstDemoEvent(getGoogleAnalyticsAction());
        // Created before refreshDashboards, since the results path adds identifiers to it.
        _prevIds = new ArrayList();
        refreshDashboards(true, null);
    }

    protected void loadFiles() {
        if (_samplesRequest != null) {
            _samplesRequest.cancel();
        }

        _samplesRequest = new ReportPlusGetSamplesRequest(
                new RequestSuccessBlock() {
            public void invoke(RequestBase request, Object results) {
                samplesReceived((ArrayList) results);
            }
        }, new RequestErrorBlock() {
            public void invoke(RequestBase request, CloudError error) {
                failedToGetSamples();
            }
        });
        _samplesRequest.execute();
    }

    protected void samplesReceived(ArrayList samples) {

        // Old references are released before new ones are added, so a sample in both batches ends
        // with a single reference from this view.
        unloadPrevIds();
        for (int i = 0; i < samples.size(); i++) {
            EMRevealFile sample = (EMRevealFile) samples.get(i);
            _prevIds.add(sample.getIdentifier());
            EMRevealFileManager.manager().addRef(sample, true);
        }
        _samplesRequest = null;
        gotFiles(samples);
    }

    private void unloadPrevIds() {
        if (_prevIds != null) {
            for (int i = 0; i < _prevIds.size(); i++) {
                EMRevealFileManager.manager().removeReference(((String) _prevIds.get(i)));
            }
            _prevIds.clear();
        }
    }

    protected void failedToGetSamples() {
        _samplesRequest = null;
        loadFailed();
    }

    /**
     * After the base unload, any pending samples request is cancelled and dropped.
     */
    public void unload() {
        super.unload();

        if (_samplesRequest != null) {
            _samplesRequest.cancel();
            _samplesRequest = null;
        }
    }

    protected String getGoogleAnalyticsAction() {
        return EMGoogleAnalyticsConstants.actionNavigateSamples;
    }

    protected boolean getAllowSortingFiles() {
        return true;
    }

    protected boolean getCanLoadFiles() {
        return true;
    }

    /**
     * Samples form a read-only repository that allows sorting and has no empty-state view.
     */
    protected boolean getIsReadOnlyRepo() {
        return true;
    }

    protected boolean getSupportsEmptyState() {
        return false;
    }
}
