package com.lorvotor.mobile.controls;

/**
 * 
 * Represents a custom emitter to convert complex types to a different literal string representation. 
 *
 */
public interface ODataLiteralEmitter
{
    /**
     * Converts a literal to a string. 
     * 
     * @param literalValue Value to convert.
     * @param leaveUnquoted Whether or not to leave the string unquoted.
     */
    String emitLiteral(Object literalValue, boolean leaveUnquoted);
}
