/*
 * Holds one field description: label, name, primitive property type, SOAP type string,
 * relationship name and a list of reference targets. The constructor sets only referenceTo, to an
 * empty list, so it is non-null by default while the other members start null. Setters return the
 * value they store.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforce;

import java.util.ArrayList;

public class SalesForceField {
    private String _label;
    public String setLabel(String param) {_label = param; return param;}
    public String getLabel() {return _label;}
    private String _name;
    public String setName(String param) {_name = param; return param;}
    public String getName() {return _name;}
    private SalesForcePrimitivePropertyType _primitivePropertyType;
    public SalesForcePrimitivePropertyType setPrimitivePropertyType(SalesForcePrimitivePropertyType param) {_primitivePropertyType = param; return param;}
    public SalesForcePrimitivePropertyType getPrimitivePropertyType() {return _primitivePropertyType;}
    /**
     * Raw ArrayList, so this class does not fix the element type and callers cast elements on
     * read.
     */
    private ArrayList _referenceTo;
    public ArrayList setReferenceTo(ArrayList param) {_referenceTo = param; return param;}
    public ArrayList getReferenceTo() {return _referenceTo;}
    private String _relationshipName;
    public String setRelationshipName(String param) {_relationshipName = param; return param;}
    public String getRelationshipName() {return _relationshipName;}
    private String _soapType;
    public String setSoapType(String param) {_soapType = param; return param;}
    public String getSoapType() {return _soapType;}

    public SalesForceField() {
        setReferenceTo(new ArrayList());
    }

}
