/*
 * User-state object backed by a store, built empty or from JSON; update does nothing.
 */
package com.lorvotor.controls;

class EMUserState extends BackingStoreObjectBase {

    public EMUserState() {
        super();
    }

    public EMUserState(CPJSONObject json) {
        super(json);
    }

    public void update() {

    }

}
