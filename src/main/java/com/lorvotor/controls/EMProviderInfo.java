/*
 * Holds a plain mutable record of a provider id, a subsite id, and redirect and fix flags.
 */
package com.lorvotor.controls;

/** @hide */
 class EMProviderInfo
{
	public String providerId;
	public String subsiteId;
	public boolean redirectToNewProvider;
	public boolean fixProvider;
}
