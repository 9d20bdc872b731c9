/*
 * Declares one check: whether a named data provider property needs authentication info.
 */
package com.lorvotor.controls;

public interface VerifyPoviderSecurity
{
	boolean needsAuthInfo(String dataProviderPropertyName);
}
