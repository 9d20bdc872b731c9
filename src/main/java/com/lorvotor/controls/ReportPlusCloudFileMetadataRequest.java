/*
 * POSTs a data source and a cloud file as JSON to the cloud metadata endpoint. From the response
 * it yields only the "value" member.
 */
package com.lorvotor.controls;

public class ReportPlusCloudFileMetadataRequest extends ReportPlusRequestBase {
    private CPJSONObject _dataSource;
    private CPJSONObject _cloudFile;

    public ReportPlusCloudFileMetadataRequest(
        CPJSONObject dataSource,
        CPJSONObject cloudFile,
        RequestSuccessBlock success,
        RequestErrorBlock error)
    {
        super("CloudFileMetadata", success, error);
        _dataSource = dataSource;
        _cloudFile = cloudFile;
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.POST;
    }

    @Override
    public String resolvePostContent() {
        CPJSONObject obj = new CPJSONObject();
        // The body has the shape {"dataSource": ..., "cloudFile": ...}, with both objects nested
        // as JSON.
        obj.setJSONForKey("dataSource", _dataSource);
        obj.setJSONForKey("cloudFile", _cloudFile);
        return obj.convertToString();
    }

    @Override
    public Object processJSONResponse(CPJSONObject json) {
        // Only the "value" member reaches the success handler; the rest of the response is
        // dropped.
        return json.resolveObjectForKey("value");
    }

    @Override
    public String resolveAction() {
        return "dashboard/editor/datasource/cloudmetadata";
    }
}
