package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * A command with a list of associated key combinations and a actioned that is executed when one of the combinations is pressed.
 */
public class CPKeyCommand {

    /**
     * KeyCombinations that perform this command.
     */
    public ArrayList combos;

    /**
     * The action that is performed when a key combination of this command is pressed.
     */
    public CPKeyboardCommandBlock action;

    /**
     * Wraps the single combo in a new list.
     */
    public CPKeyCommand(CPKeyCombo combo, CPKeyboardCommandBlock action) {

        this.combos = new ArrayList();
        this.combos.add(combo);
        this.action = action;
    }

    /**
     * Method that initializes a new CPKeyCommand object.
     * @param combos The KeyCombinations that perform this command.
     */
    public CPKeyCommand(ArrayList combos, CPKeyboardCommandBlock action) {

        // Keeps the caller's list by reference, so later edits change which combos trigger this
        // command.
        this.combos = combos;
        this.action = action;
    }
    
}
