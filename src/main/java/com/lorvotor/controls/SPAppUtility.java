/*
 * Keeps one lazily created instance, made on the first utility() call without locking, and
 * forwards sign-out and setup to RPAppUtility's shared instance.
 */
package com.lorvotor.controls;

class SPAppUtility implements IEMAppUtility {

    static SPAppUtility _utility = null;

    public static SPAppUtility utility() {
        if (_utility == null)
            _utility = new SPAppUtility();

        return _utility;
    }


    @Override
    public void onSignOut() {
        RPAppUtility.utility().onSignOut();
    }

    @Override
    public void setup() {
        RPAppUtility.utility().setup();
        return;
    }
}
