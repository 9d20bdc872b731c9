/*
 * Storage whose encryption password can be replaced; reports success as a boolean.
 */
package com.lorvotor.reportplus.datalayer.engine;

public interface ICryptedStorage
{
    /// <summary>Change the encryption password</summary>
    boolean changeEncryptionPassword(String oldPassword, String newPassword);
}
