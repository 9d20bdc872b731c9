/*
 * Holder pairing a join-source node with an integer position, set through the constructor.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

public class JoinSourceData {
    private CqlJoinSourceNode _joinSource;
    
    public CqlJoinSourceNode setJoinSource(CqlJoinSourceNode value) {
        return _joinSource=value;
    }

    public CqlJoinSourceNode getJoinSource() {
    	return _joinSource;
    }
    
    private int _joinPosition;
    
    /**
     * Like the other setters, returns the value just assigned.
     */
    public int setJoinPosition(int value) {
        return this._joinPosition=value;
    }

    public int getJoinPosition() {
    	return _joinPosition;
    }
    public JoinSourceData(CqlJoinSourceNode joinSource, int joinPosition) { 
        setJoinSource(joinSource);
        setJoinPosition(joinPosition);
    }
}
