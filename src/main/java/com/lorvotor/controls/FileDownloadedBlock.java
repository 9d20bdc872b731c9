/*
 * Callback base taking a path; invoke does nothing unless a subclass overrides it.
 */
package com.lorvotor.controls;

public abstract class FileDownloadedBlock
{
    public void invoke(String path)
    {
    }
}
