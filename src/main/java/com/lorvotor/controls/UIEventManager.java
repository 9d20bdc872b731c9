/*
 * Holds a process-wide static list of InteractivePanel objects and forwards a pointer move from
 * one panel to the others, newest registration first. Each point is translated from the source
 * panel's space into the target's before it is offered, and the first panel whose
 * interceptMouseMove returns true ends the search.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class UIEventManager {

    static ArrayList<InteractivePanel> _panels = new ArrayList<InteractivePanel>();

    public static void registerPanel(InteractivePanel panel) {
        _panels.add(panel);
    }

    public static ArrayList<InteractivePanel> getPanels() {
        return _panels;
    }

    public static void clear() {
        _panels.clear();
    }

    public static void intercept(int[] xs, int[] ys, InteractivePanel panel) {
        boolean hasChanged = false;
        for (int i = _panels.size() - 1; i >= 0; --i) {
            InteractivePanel ip = _panels.get(i);
            if (ip != panel) {
                int[] xsT = new int[xs.length];
                int[] ysT = new int[xs.length];
                for (int j = 0; j < xsT.length; ++j) {
                    CPPoint p = new CPPoint((float)xs[j], (float)ys[j]);
                    p = panel.translatePoint(p, ip);
                    xsT[j] = (int)p.x;
                    ysT[j] = (int)p.y;
                }
                if (ip.interceptMouseMove(xsT, ysT)) {
                    hasChanged = true;
                    break;
                }
            }
        }
        // Once any panel accepts, every registration is dropped, so panels must register again to
        // be offered later moves.
        if (hasChanged)
            clear();
    }
}
