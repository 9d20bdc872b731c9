package com.lorvotor.reportplus.datalayer.providers.ssas;

/**
 * Raised for an XMLA fault whose error code says the user has no access to the server, catalog or
 * cube.
 */
public class SSASPermissionsException extends RuntimeException {

	public SSASPermissionsException(String message) {
		super(message);
	}
}
