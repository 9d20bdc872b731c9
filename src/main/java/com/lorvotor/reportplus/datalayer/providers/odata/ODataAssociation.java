/*
 * Holds an OData association: a namespace-qualified name, passed to the ODataQualifiedElement
 * base, plus its two ends. The setters are private and only the constructor calls them, so each
 * end is fixed once the object exists.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

public class ODataAssociation extends ODataQualifiedElement {
    private ODataAssociationEnd _end1;
    private ODataAssociationEnd setEnd1(ODataAssociationEnd value)
    {
        _end1 = value; 
	     return value;
     }
    public ODataAssociationEnd getEnd1() { return _end1; }
    
    private ODataAssociationEnd _end2;
    private ODataAssociationEnd setEnd2(ODataAssociationEnd value)
    {
        _end2 = value;
	     return value;
     }
    public ODataAssociationEnd getEnd2() { return _end2; }

    public ODataAssociation(String namespaceValue, String name, ODataAssociationEnd end1, ODataAssociationEnd end2)
    {
        super(namespaceValue, name);

        setEnd1(end1);
		setEnd2(end2);
    }

}
