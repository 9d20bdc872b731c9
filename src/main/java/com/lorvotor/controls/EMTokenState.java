/*
 * Token state whose default constructor builds refresh requests with the shared
 * EMTokenStateRefreshFactory.
 */
package com.lorvotor.controls;

public class EMTokenState extends TokenState {
	public EMTokenState() {
		super(EMTokenStateRefreshFactory.getInstance());
	}
	
	public EMTokenState(IRequestFactory requestFactory) {
		super(requestFactory);
	}
}
