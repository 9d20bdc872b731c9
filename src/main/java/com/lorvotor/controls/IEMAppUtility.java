/*
 * Package-private contract with two no-argument hooks, setup and onSignOut.
 */
package com.lorvotor.controls;

interface IEMAppUtility {
    void setup();

    void onSignOut();
}
