/*
 * Clips against the vertical line x = edge, keeping points at or to the right of it; intersection
 * interpolates y linearly along the segment at that x.
 */
package com.lorvotor.mobile.controls;

class LeftClipper extends EdgeClipper {
    public double edge;
    @Override
    public Point intersection(Point ps, Point pe) {
        return new Point(edge, ps.getY() + (pe.getY() - ps.getY()) * (edge - ps.getX()) / (pe.getX() - ps.getX()));
    }

    @Override
    protected boolean isInside(Point p) {
        return p.getX() >= edge;
    }
}
