/*
 * Wraps a Request as a Task by swapping the request's success, error and download callbacks for
 * its own while it runs. On success or download it restores the caller's callbacks, tells the
 * dispatcher the slot is free, then forwards the result. An error goes to the dispatcher first.
 * The dispatcher either retries and swallows the error, or releases the task so the caller's error
 * callback runs. The identifier is stored on the request object.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi.ratelimit;

import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.Request;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.SessionRequestBase;
import com.lorvotor.controls.SessionRequestFileDownloadedBlock;

public class RequestTask extends Task {

    private SessionRequestFileDownloadedBlock _downloadBlock;
    private RequestErrorBlock _errorBlock;
    private RequestSuccessBlock _successBlock;
    private Request _request;

    public RequestTask(Request request) {
        this._request = request;
    }

    /**
     * Stores the identifier on the request itself, so the id returned to callers and the key the
     * dispatcher uses are the same value.
     */
    public String setIdentifier(String identifier) {
        _request.identifier = identifier;
        return identifier;
    }

    public String getIdentifier() {
        return _request.identifier;
    }

    public void execute() {

        // The caller's blocks are saved on each execute, before they are replaced, so
        // restoreBlocks can put them back.
        this._successBlock = this._request.getSuccessBlock();
        this._errorBlock = this._request.getErrorBlock();
        this._downloadBlock = this._request.getDownloadBlock();

        _request.setBlocks(new RequestSuccessBlock() {
            public void invoke(RequestBase r, Object response) {
                handleRequestSuccess((Request) r, response);
            }
        }, new RequestErrorBlock() {
            public void invoke(RequestBase r, CloudError error) {
                handleRequestError((Request) r, error);
            }
        }, new SessionRequestFileDownloadedBlock() {
            public void invoke(RequestBase r, String fileName) {
                handleRequestDownloaded((Request) r, fileName);
            }
        });

        _request.execute();
    }

    /**
     * The blocks are restored before cancel, so any later callback goes to the caller's blocks and
     * does not come back into the dispatcher for a task it has already removed.
     */
    protected void doCancel() {
        this.restoreBlocks();
        _request.cancel();
    }

    public String getLogInfo() {
        if (_request instanceof SessionRequestBase) {
            return "{requestUrl: " + ((SessionRequestBase) _request).resolveURL() + "}";
        } else {
            return _request.toString();
        }
    }

    protected void doRetry() {
        _request.retry();
    }

    private void restoreBlocks() {
        this._request.setBlocks(this._successBlock, this._errorBlock, this._downloadBlock);
    }

    private void handleRequestSuccess(Request request, Object response) {

        this.restoreBlocks();
        this.notifyTaskSuccess();

        if (_successBlock != null) {
            this._successBlock.invoke(request, response);
        }
    }

    private void handleRequestError(Request request, CloudError error) {

        // False means the dispatcher scheduled a retry. The wrapper blocks stay installed to catch
        // the retried request's outcome, and the caller sees nothing yet.
        if (notifyTaskError(error) == false) {
            return;
        }

        this.restoreBlocks();

        if (_errorBlock != null) {
            this._errorBlock.invoke(request, error);
        }
    }

    private void handleRequestDownloaded(Request request, String fileName) {

        this.restoreBlocks();
        this.notifyTaskSuccess();

        if (_downloadBlock != null) {
            this._downloadBlock.invoke(request, fileName);
        }

    }

    /**
     * Goes straight to the caller's error block and bypasses notifyTaskError, so an error pushed
     * here, such as a timeout, is never retried.
     */
    public void pushError(CloudError error) {
        if (this._errorBlock != null) {
            this._errorBlock.invoke(this._request, error);
        }
    }
}
