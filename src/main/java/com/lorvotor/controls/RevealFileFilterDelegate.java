/*
 * Single callback that hands over a received RevealFileFilter.
 */
package com.lorvotor.controls;

public interface RevealFileFilterDelegate {
    void revealFileFilterReceived(RevealFileFilter filter);
}
