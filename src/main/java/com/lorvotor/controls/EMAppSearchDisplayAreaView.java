/*
 * A search display area that passes its manager data to the base unchanged.
 */
package com.lorvotor.controls;

public class EMAppSearchDisplayAreaView extends EMSearchDisplayAreaViewBase {

    public EMAppSearchDisplayAreaView(EMAppToolbarSearchManagerData managerData)
    {
        super(managerData);
       
    }
}
