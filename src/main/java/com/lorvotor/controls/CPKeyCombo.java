package com.lorvotor.controls;

import android.view.KeyEvent;

import java.util.ArrayList;

/**
 * The key combination that should be used to execute a command.
 */
public class CPKeyCombo {

    /**
     * The key associated with the combination.
     */
    public int key;

    /**
     * The description of the combination.
     */
    @SuppressWarnings("unused")
    public String description;

    /**
     * Whether or not the alt key is used in the combination.
     */
    @SuppressWarnings("unused")
    public boolean isAltDown;

    /**
     * Whether or not the shift key is used in the combination.
     */
    public boolean isShiftDown;

    /**
     * Whether or not the ctrl key is used in the combination.
     */
    public boolean isCtrlDown;

 public CPKeyCombo(int keyParam) {

     // Only the key is set. The modifier flags stay false until the caller fills them, as
     // processKeyDown does.
     key = keyParam;
     
 }

    /**
     * Method that initializes a new CPKeyCombo object.
     * @param keyParam The key associated with the combination.
     * @param shiftParam Whether or not the shift key is used in the combination.
     * @param ctrlParam Whether or not the ctrl key is used in the combination.
     */
    public CPKeyCombo(String descriptionParam, int keyParam, boolean ctrlParam, boolean shiftParam, boolean altParam) {

        // Argument order is ctrl, shift, alt, so ("Undo", KEYCODE_Z, true, false, false) means
        // Ctrl+Z.
        description = descriptionParam;
        key = keyParam;
        isAltDown = altParam;
        isShiftDown = shiftParam;
        isCtrlDown = ctrlParam;

    }

    /**
     * Method that compares two KeyCombos
     * @param keyCombo The combo that gets compared.
     * @return Returns true if the two combos are equal.
     */
    public boolean equalsKeyCombo(CPKeyCombo keyCombo) {
        // All four fields must match and description is ignored. The argument must not be null.
        return keyCombo.key == key && keyCombo.isShiftDown == isShiftDown && keyCombo.isCtrlDown == isCtrlDown && keyCombo.isAltDown == isAltDown;
    }

    /**
     * Escape alone or Ctrl+W. Each call builds a new list.
     */
    public static ArrayList getClose() {
        ArrayList combos = new ArrayList();

        combos.add(new CPKeyCombo("Close", KeyEvent.KEYCODE_ESCAPE, false, false, false));
        combos.add(new CPKeyCombo("Close", KeyEvent.KEYCODE_W, true, false, false));

        return combos;
    }
    /**
     * Ctrl+Z here, Ctrl+Y for redo and Ctrl+S for save. Each call returns a fresh combo.
     */
    public static CPKeyCombo getUndo(){
        return new CPKeyCombo("Undo", KeyEvent.KEYCODE_Z, true, false, false);
    }

    public static CPKeyCombo getRedo(){
        return new CPKeyCombo("Redo", KeyEvent.KEYCODE_Y, true, false, false);

    }

    public static CPKeyCombo getSave(){
        return new CPKeyCombo("Save", KeyEvent.KEYCODE_S, true, false, false);

    }
    
    /**
     * Shift with key code 140, or Ctrl+Period.
     */
    public static ArrayList getOption(){

        ArrayList combos = new ArrayList();

        combos.add(new CPKeyCombo("Option", 140, false, true, false));
        combos.add(new CPKeyCombo("Option", KeyEvent.KEYCODE_PERIOD, true, false, false));

        return combos;
    }

    /**
     * The Home key alone or Ctrl+Up. getEnd mirrors this with End or Ctrl+Down.
     */
    public static ArrayList getHome() {

        ArrayList combos = new ArrayList();

        combos.add(new CPKeyCombo("Home", KeyEvent.KEYCODE_MOVE_HOME, false, false, false));
        combos.add(new CPKeyCombo("Home", KeyEvent.KEYCODE_DPAD_UP, true, false, false));

        return combos;
    }

    public static ArrayList getEnd() {

        ArrayList combos = new ArrayList();

        combos.add(new CPKeyCombo("End", KeyEvent.KEYCODE_MOVE_END, false, false, false));
        combos.add(new CPKeyCombo("End", KeyEvent.KEYCODE_DPAD_DOWN, true, false, false));

        return combos;
    }

    public static ArrayList getRight() {

        ArrayList combos = new ArrayList();

        combos.add(new CPKeyCombo("Right", KeyEvent.KEYCODE_DPAD_RIGHT, false, false, false));

        return combos;
    }

    public static ArrayList getLeft() {

        ArrayList combos = new ArrayList();

        combos.add(new CPKeyCombo("Left", KeyEvent.KEYCODE_DPAD_LEFT, false, false, false));

        return combos;
    }
                





}
