/*
 * Callback contract through which an EMTeam document is handed over.
 */
package com.lorvotor.controls;

interface EMTeamDelegate
{
    void teamReceived(EMTeam doc);
}
