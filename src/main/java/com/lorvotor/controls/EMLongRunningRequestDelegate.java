/*
 * Single-method callback that receives status text from a long-running response.
 */
package com.lorvotor.controls;

interface EMLongRunningRequestDelegate
{
    void longRunningResponseUpdate(String status);
}
