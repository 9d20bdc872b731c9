/*
 * Callbacks from the word processor: per-word add, update, move and removal, then the full word
 * list.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public interface CPTextTrackerWordProcessorDelegate {

    void wordsUpdated(ArrayList words, String newText);
    void wordAdded(CPTextTrackerWord word, String newText);
    void wordUpdated(CPTextTrackerWord word, String newText);
    void wordLocationChanged(CPTextTrackerWord word);
    void wordRemoved(CPTextTrackerWord word);
}
