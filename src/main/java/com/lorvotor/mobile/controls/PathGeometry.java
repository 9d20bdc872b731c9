/*
 * A geometry made of path figures. It starts with an empty figure collection, and getType always
 * reports PATH so callers can tell it apart from other geometry kinds.
 */
package com.lorvotor.mobile.controls;

class PathGeometry extends Geometry
{
        public PathGeometry()
        {
            setFigures(new PathFigureCollection());
        }

        private PathFigureCollection _figures;
        public PathFigureCollection setFigures(PathFigureCollection value) {return _figures= value; }
        public PathFigureCollection getFigures() { return _figures; }

	    public GeometryType getType()
        {
            return GeometryType.PATH;
        }
    }
