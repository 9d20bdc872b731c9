/*
 * A list of path figures, built with the PathFigure element type and with its special-case flag
 * turned on.
 */
package com.lorvotor.mobile.controls;

class PathFigureCollection extends List__1<PathFigure>
{
        public PathFigureCollection()
        {
            super(new TypeInfo(PathFigure.class));
            setSpecialCase(true);
        }
    }
