package com.lorvotor.controls;

/**
 * Callback that maps an icon id string to a PathIcon.
 */
public abstract class IconForStringBlock {

    //METHOD DECL
    //Executes code when the callback is invoked.
    public abstract PathIcon invoke(String iconId);
}
//END DECL
