/*
 * Describes a background download of one dashboard. The base request receives the name and the
 * four callbacks, and the resolve methods supply the GET action path, an id parameter taken from
 * the constructor's file id, a background session, a download task and no content type.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class RPDownloadDashboardRequest extends RPRequestBase {

    String _fileId;

    public RPDownloadDashboardRequest(
        String fileId,
        RequestSuccessBlock successBlock,
        RequestErrorBlock errorBlock,
        SessionRequestProgressUpdateBlock progressBlock,
        SessionRequestFileDownloadedBlock downloadedBlock) {
        super("RPDownloadDashboard", successBlock, errorBlock, progressBlock, downloadedBlock);

        _fileId = fileId;
    }

    public HashMap resolveParams() {
        HashMap resultJSONMap = new HashMap();

        resultJSONMap.put("id", _fileId);

        return resultJSONMap;
    }

    public String resolveAction() {
        return "api/repository/GetDashboard";
    }

    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.GET;
    }

    public SessionType resolveSessionType() {
        return SessionType.BACKGROUND;
    }

    public SessionTaskType resolveTaskType() {
        return SessionTaskType.DOWNLOAD;
    }

    public SessionContentType resolveContentType() {
        return SessionContentType.NONE;
    }
}
