/*
 * Immutable line and in-line position of a parse error; the constructor sets both once through
 * private setters, and they are only read afterwards.
 */
package com.lorvotor.reportplus.datalayer.engine.expressions;

public class ParsingErrorLocation
{
		private int _line;
		
		private int setLine(int value)
    { return _line = value; }
		
    public int getLine()
    { return _line; }
		
		private int _positionInLine;
		
		private int setPositionInLine(int value)
    { return _positionInLine = value; }
		
    public int getPositionInLine()
    { return _positionInLine; }
		
    public ParsingErrorLocation(int line, int positionInLine) {
        setLine(line);
        setPositionInLine(positionInLine);
    }

}
