/*
 * Declares an application-level subtype of CPKeyedRegistrationManager that adds no members.
 */
package com.lorvotor.controls;

class EMKeyedRegistrationManager extends CPKeyedRegistrationManager
{
}
