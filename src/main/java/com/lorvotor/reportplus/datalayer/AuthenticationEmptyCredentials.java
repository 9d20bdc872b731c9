/*
 * Adds nothing to AuthenticationInfo, so it holds only the inherited key-value properties.
 */
package com.lorvotor.reportplus.datalayer;

public class AuthenticationEmptyCredentials extends AuthenticationInfo {
}
