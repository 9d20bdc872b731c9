/*
 * Callbacks a join-team cell uses to check for a pending team join and to request one.
 */
package com.lorvotor.controls;

interface EMJoinTeamDelegate
{
    boolean isJoiningTeam(String teamIdentifier);
    void requestToJoinTeam(EMTeam team);
}
