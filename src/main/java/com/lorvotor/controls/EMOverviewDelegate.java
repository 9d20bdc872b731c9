/*
 * Callback that is handed an EMOverview once it has been received.
 */
package com.lorvotor.controls;

interface EMOverviewDelegate
{
    public void overviewReceived(EMOverview overview);
}
