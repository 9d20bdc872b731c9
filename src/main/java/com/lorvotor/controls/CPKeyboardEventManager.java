/*
 * Routes key presses to commands, using static state shared across the app. processKeyDown builds
 * a combo from the key code and modifier flags and passes it to notifyKeyPressed. notifyKeyPressed
 * records activity and returns false while ignoreKeyPresses is set. It then tries the global
 * commands in registration order, then the combos the top focus-manager layer supports. The first
 * match runs, and the method reports true. Layers are pushed by registerNewListenerLayer and
 * removed by the unregister methods; the last one in the list is current.
 */
package com.lorvotor.controls;

import android.view.KeyEvent;

import java.util.ArrayList;

/**
 * Class that manages keyboard presses and notifies the correct keyboard command listeners.
 */
public class CPKeyboardEventManager {
    /**
     * contextId is not kept; every instance works on the same static command map.
     */
    public CPKeyboardEventManager(String contextId) { }

    /**
     * Returns a new instance on each call; all of them share the static state.
     */
    public static CPKeyboardEventManager manager(String contextId) { return new CPKeyboardEventManager(contextId); }


    public static ArrayList _listenerLayerStack;
    public static boolean ignoreKeyPresses;
    public static boolean keyboardNavigationEnabled;

    /**
     * Insertion order is kept, so commands registered earlier are tried first.
     */
    private static final java.util.LinkedHashMap<String, ArrayList> _globalKeyCommands = new java.util.LinkedHashMap<String, ArrayList>();

    /**
     * Registers key commands that run whatever has focus; the returned id unregisters them.
     */
    public String registerGlobalKeyCommands(ArrayList commands) {
        // The generated id is the only handle for removing these commands later.
        String id = NativeStringUtility.generateUID();
        _globalKeyCommands.put(id, commands);
        return id;
    }

    public void unregisterGLobalKeyCommands(String id) {
        // An unknown id changes nothing.
        _globalKeyCommands.remove(id);
    }

    public static boolean notifyKeyPressed(CPKeyCombo keyCombo) {
        UIUtility.trackActivity();
        if (CPKeyboardEventManager.ignoreKeyPresses) {
            return false;
        }
        // Global commands run first, whatever has focus.
        for (Object registered : _globalKeyCommands.values().toArray()) {
            if (invokeFirstMatchingCommand((ArrayList) registered, keyCombo)) {
                return true;
            }
        }

        // With no layer stack, only global commands can handle a key.
        if (_listenerLayerStack == null) {
            return false;
        }
        CPFocusManager currentFocusManager = CPKeyboardEventManager.getCurrentFocusManager();
        if (currentFocusManager != null) {
            // Commands from the nearest layer with a focused text view are passed in, so the
            // current layer's list can include them.
            ArrayList commands = currentFocusManager.getCurrentListOfSupportedKeyCombos(
                    CPKeyboardEventManager.getTextViewCommandsFromNonCurrentFocusManager());
            if (invokeFirstMatchingCommand(commands, keyCombo)) {
                return true;
            }

        }

        return false;
    }

    /**
     * Runs the first command with a combo equal to keyCombo; false when none matches.
     */
    private static boolean invokeFirstMatchingCommand(ArrayList commands, CPKeyCombo keyCombo) {
        // The first command in list order with an equal combo wins; later ones are not checked.
        for (int j = 0, jCount = commands.size(); j < jCount; j++) {
            CPKeyCommand command = (CPKeyCommand) commands.get(j);
            for (int i = 0; i < command.combos.size(); i++) {
                CPKeyCombo combo = (CPKeyCombo) command.combos.get(i);
                if (combo.equalsKeyCombo(keyCombo)) {
                    // The action receives the combo that was pressed, not the registered one.
                    command.action.invoke(keyCombo);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Creates the stack on first use; the new layer becomes the current one.
     */
    public static CPFocusManager registerNewListenerLayer() {
        if (_listenerLayerStack == null) {
            _listenerLayerStack = new ArrayList();
        }
        CPFocusManager focusManager = new CPFocusManager();
        _listenerLayerStack.add(focusManager);
        return focusManager;
    }

    /**
     * Adds a base layer only when no stack exists; an existing empty stack stays empty.
     */
    private static void ensureLayer() {
        if (_listenerLayerStack == null) {
            _listenerLayerStack = new ArrayList();
            CPFocusManager focusManager = new CPFocusManager();
            _listenerLayerStack.add(focusManager);
        }
    }

    public static CPFocusManager getCurrentFocusManager() {
        CPFocusManager retVal = null;
        if (_listenerLayerStack != null && _listenerLayerStack.size() > 0 ){
            // The last layer in the list is the current one.
            retVal = (CPFocusManager) _listenerLayerStack.get(_listenerLayerStack.size() - 1);
        }
        return retVal;
        
    }

    /**
     * Searches from the top layer down and returns the first non-null list. Only the top layer is
     * called with true.
     */
    public static ArrayList getTextViewCommandsFromNonCurrentFocusManager() {
        if (_listenerLayerStack != null) {
            int lastLayerIndex = _listenerLayerStack.size() - 1;
            for (int i = lastLayerIndex; i >= 0; i--) {
                CPFocusManager layer = (CPFocusManager) _listenerLayerStack.get(i);
                ArrayList list = layer.getFocusedTextViewCommands(i == lastLayerIndex);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * Unregisters a child layer from the keyboard stack.
     */
    public static void unregisterListenerLayer() {
        if (_listenerLayerStack != null && _listenerLayerStack.size() > 0) {
            // Drops the top layer without calling unload on it.
            _listenerLayerStack.remove(_listenerLayerStack.size() - 1);
        }
    }

    /**
     * Unregisters a child layer from the keyboard stack.
     */
    public static void unregisterListenerLayer(CPFocusManager focusManager) {
        if (_listenerLayerStack != null && _listenerLayerStack.size() > 0) {
            if (focusManager != null) {
                // Removes this manager from the stack, and unload runs whether or not it was found
                // there.
                _listenerLayerStack.remove(focusManager);
                focusManager.unload();
            }
         }
    }
    
    public static void clearAllLayers() {
        // Layers are dropped without unload; the next registerNewListenerLayer starts a new stack.
        _listenerLayerStack = null;
    }

    public static CPFocusManager getFocusManagerWithSectionId(String sectionId) {
        if (_listenerLayerStack != null) {
            // Searches top-down, so the nearest layer holding the section wins.
            for (int i = _listenerLayerStack.size() - 1; i >= 0; i--) {
                CPFocusManager manager = (CPFocusManager) _listenerLayerStack.get(i);
                if (manager.getSectionById(sectionId) != null) {
                    return manager;
                }
            }
        }
        return null;
    }

    public static boolean processKeyDown(int keyCode, KeyEvent event) {

        // The combo has no description; matching uses only the key and the three modifier flags.
        CPKeyCombo combo = new CPKeyCombo(keyCode);
        combo.isCtrlDown = event.isCtrlPressed();
        combo.isShiftDown = event.isShiftPressed();
        combo.isAltDown = event.isAltPressed();
        if(CPKeyboardEventManager.notifyKeyPressed(combo)){
            return true;
        }

        return false;

    }


}
