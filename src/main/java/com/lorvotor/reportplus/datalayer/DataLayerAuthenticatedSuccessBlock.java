/*
 * Callback that receives AuthenticationInfo and returns a TaskHandle for the resulting work.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public interface DataLayerAuthenticatedSuccessBlock {

	TaskHandle invoke(AuthenticationInfo authenticationInfo);
}
