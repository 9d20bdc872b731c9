/*
 * Receives a board when an updated board arrives.
 */
package com.lorvotor.controls;

interface EMBoardBaseDelegate {

    void updatedBoardReceived(EMBoardBase board);
}
