/*
 * Callback through which SPEvoOverviewManager hands a received overview to a registered view.
 */
package com.lorvotor.controls;

interface SPEvoOverviewDelegate {
    void overviewReceived(SPEvoOverview overview);
}
