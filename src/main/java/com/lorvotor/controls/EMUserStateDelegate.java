/*
 * Callback through which a listener receives a user-state object.
 */
package com.lorvotor.controls;

interface EMUserStateDelegate {

    void userStateReceived(EMUserStateBase state);

}
