/*
 * SessionManager uses these to key its cache, to test a cached session, and to refresh it, which
 * reports a new session or a CloudError.
 */
package com.lorvotor.reportplus.datalayer.providers.sharepoint;

import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public interface SessionManagerExecuteDelegate {
    String getSessionKey();
    boolean isValidSession(Object session);
    TaskHandle refreshSession(ObjectBlock successBlock, CloudErrorBlock errorBlock);
}
