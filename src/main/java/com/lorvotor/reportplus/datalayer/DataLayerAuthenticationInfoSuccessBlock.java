/*
 * Callback that receives AuthenticationInfo and returns nothing.
 */
package com.lorvotor.reportplus.datalayer;

public interface DataLayerAuthenticationInfoSuccessBlock {

	void invoke(AuthenticationInfo authenticationInfo);
}
