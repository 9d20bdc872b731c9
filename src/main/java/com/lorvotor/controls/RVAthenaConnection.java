/*
 * Represents a saved Athena connection. It passes the Athena provider key to the base and reads
 * region, workgroup and output location from the property dictionary once, at construction. The
 * data-source constructor leaves the catalog id and account empty and adds that data source to the
 * list; initWithAthenaConnection uses the document's identifier and keeps the document. The
 * setters are private, so within this class these values change only during construction.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class RVAthenaConnection extends RVRemovableDataSourceConnection
    {
        private String _region;
        private String setRegion(String value)
        {
           _region = value;
           return value;
        }
        public String getRegion()
        {
           return _region;
        }
        private String _workgroup;
        private String setWorkgroup(String value)
        {
           _workgroup = value;
           return value;
        }
        public String getWorkgroup()
        {
           return _workgroup;
        }
        private String _outputLocation;
        private String setOutputLocation(String value)
        {
           _outputLocation = value;
           return value;
        }
        public String getOutputLocation()
        {
           return _outputLocation;
        }
               
        
        
        public RVAthenaConnection(String catalogId, NativeTypedDictionary properties, String assignedAccount)
        {
            super(catalogId, ProviderKeys.athenaProviderKey, properties, assignedAccount);    
            // The three values are copied into fields here, so later changes to the dictionary do
            // not update them.
            setRegion((String) properties.getObjectValue(EngineConstants.regionPropertyName));
            setWorkgroup((String) properties.getObjectValue(EngineConstants.workgroupPropertyName));
            setOutputLocation((String) properties.getObjectValue(EngineConstants.outputLocationPropertyName));
        }
        
        /**
         * Builds a connection with no catalog id and no account from a data source's properties, then
         * registers that data source under it.
         */
        public RVAthenaConnection(final RevealDataCatalogDataSource dataSource)
        {
            this(null, RVAthenaConnection.getDataSourceProperties(dataSource.getProperties()), null);
            this.getDatasources().add(dataSource);
            
        }
        
        /**
         * Uses the document's identifier as the catalog id and keeps the document itself. No account is
         * assigned.
         */
        public static RVAthenaConnection initWithAthenaConnection(RevealDataCatalogServerConnection documentRepresentation)
        {
            RVAthenaConnection athenaConnection = new RVAthenaConnection(documentRepresentation.getIdentifier(), RVAthenaConnection.getDataSourceProperties(documentRepresentation.getProperties()), null);
            athenaConnection.setDocument(documentRepresentation);
            return athenaConnection;
        }
        
        
    }
