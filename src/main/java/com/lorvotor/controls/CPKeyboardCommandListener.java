/*
 * Keeps layers of commands in commands, each layer a list of CPKeyCommand. getCommand searches
 * from the last layer back to the first, and within a layer in list order. It returns the first
 * command with a combo equal to the one given, or null.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * A listener that notifies commands when a key combination is pressed.
 */
public class CPKeyboardCommandListener {
    public CPKeyboardCommandListener(){
        commands = new ArrayList();
    }

    public ArrayList commands;

    public CPKeyCommand getCommand(CPKeyCombo keyCombo) {

        // Layers added later are checked first, so they take priority.
        for (int i = commands.size() - 1; i >= 0; i--) {

            ArrayList layerAtIndex = (ArrayList) commands.get(i);

            for (int j = 0, jSize = layerAtIndex.size(); j < jSize; j++) {

                CPKeyCommand commandAtIndex = (CPKeyCommand) layerAtIndex.get(j);

                for (int k = 0; k < commandAtIndex.combos.size(); k++) {

                    CPKeyCombo comboAtIndex = (CPKeyCombo) commandAtIndex.combos.get(k);

                    if (comboAtIndex.equalsKeyCombo(keyCombo)) {
                        return commandAtIndex;
                    }
                }
            }
        }

        return null;
    }
}
