/*
 * Callbacks EMCardProviderBaseCell implements; its updateCardUI refills the cell from its card and
 * lays it out again.
 */
package com.lorvotor.controls;

interface  EMCardUIDelegate {
     void updateCardUI();
    void cardDataLoaded();
}
