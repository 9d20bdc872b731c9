/*
 * Base for credential requests that supplies Credentials/ as the action path, which subclasses
 * either extend or replace.
 */
package com.lorvotor.controls;

public abstract class CredentialsRequestBase extends LorvotorAPIRequestBase {
	public CredentialsRequestBase(String action, RequestSuccessBlock onSuccess, RequestErrorBlock onError) {
		super(action, onSuccess, onError);
	}
	
	@Override
	public String resolveAction() {
		return "Credentials/";
	}
}
