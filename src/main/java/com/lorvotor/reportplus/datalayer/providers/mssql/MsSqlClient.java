/*
 * Connects to SQL Server through the jTDS JDBC driver and adapts the shared JDBC client to it. It
 * builds the connection URL, maps driver errors to ReportPlus errors, limits type inference to
 * date and time columns that carry a format, and filters out image columns. It can also look for
 * SQL Server instances on the local network by UDP broadcast and parse their replies.
 */
package com.lorvotor.reportplus.datalayer.providers.mssql;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.providers.sql.BaseJdbcClient;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlConnectionFactory;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class MsSqlClient extends BaseJdbcClient {
    @Override
    protected void HandleException(IDataLayerContext context, Exception e, String dataSourceId, DataLayerErrorBlock errorBlock) {
        // SQLExceptions are mapped by their native error code through the metadata provider's
        // table; any other exception becomes a generic error from createError.
        if (e instanceof SQLException) {
            SQLException sqlException = (SQLException) e;
            int nativeErrorCode = sqlException.getErrorCode();
            ReportPlusError error = new ReportPlusError(MsSqlServerMetadataProvider.getRPErrorCodeFromProviderErrorCode(nativeErrorCode), e.getLocalizedMessage(), e);
            // Only authentication failures carry the data source id, so such an error names which
            // data source failed to log in.
            if (error.getErrorCode() == ReportPlusErrorCode.AUTHENTICATION_FAILED) {
                error.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID, dataSourceId);
            }
            errorBlock.invoke(error);
        }
        else {
            errorBlock.invoke(ReportPlusError.createError(e));
        }
    }

    @Override
    protected boolean isTypeInferenceNeeded(){
		return true;
	}

	@Override
    protected boolean isTypeInferenceNeededForColumn(TableSchemaColumn column){
		DashboardDataType type = column.getType();
		// Inference is requested only for date, time and date-time columns that have a date
		// format; a date column without a format, or any other type, returns false.
		if (type == DashboardDataType.DATE || type == DashboardDataType.TIME || type == DashboardDataType.DATE_TIME){
			return (column.getDateFormat() != null);
		}
		return false;
	}

    @Override
    protected Connection createConnection(BaseDataSource ds, String server, int port, String database,
            boolean omitDatabaseName, HashMap<String, String> additionalProperties,
            AuthenticationCredentials credentials) throws SQLException {
        String params = "";
        if (port > 0) {
            params += ":" + Integer.toString(port);
           }
        String url = "jdbc:jtds:sqlserver://" + server +  params;
        // The database name is skipped when omitDatabaseName is set or when no name is given.
        if (!omitDatabaseName && database != null){
			url += ";DatabaseName=" + database;
		}
		// Add domain param to conn string if specified
		String domain = credentials.getDomain();
		if (domain != null && domain.length() > 0){
			url += ";domain=" + domain;
		}
		return SqlConnectionFactory.getConnection("net.sourceforge.jtds.jdbc.Driver", url, credentials.getUser(), credentials.getPassword());
    }

	@Override
    protected boolean isSupportedNativeColumnType(String columnType) {
        // byte[] image column cannot be represented in .rpdash format
        // The only way to query it is by means of a subquery. But that will not be understood by the dataset query engine :(
		return !columnType.equals("image");
    }

    /**
     * Returns the list it was given with found instances appended, or a new list when null is
     * passed. Any exception makes it return the list as it stands at that point.
     */
    public static ArrayList discoverInstances(ArrayList<String> servers) {
        if (servers == null) {
            servers = new ArrayList<String>();
        }
        try {
            InetAddress broadcastInetAddress = InetAddress.getByName("255.255.255.255");
            byte[] sendData = new byte[1];
            sendData[0] = 0x02;
            DatagramSocket socket = new DatagramSocket();
            DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, broadcastInetAddress, 1434);
            socket.send(sendPacket);
            String rawMessage = "";
            byte[] receiveData = new byte[1024];
            socket.setSoTimeout(1000); // one second should be enough
            // Replies are read until one second passes with no datagram, so the loop ends on the
            // first silent gap rather than after a fixed count.
            while (true) {
                DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
                try {
                    socket.receive(receivePacket);
                } catch(SocketTimeoutException e) {
                    break;
                }
                // Bytes 1 and 2 hold the text length, low byte first. For example, 0x10 then 0x01
                // give 0x0110, which is 272 characters of text.
                short dataLength = (short) (((receiveData[2] & 0xff) << 8) | ((receiveData[1] & 0xff) << 0));    
                rawMessage = rawMessage + new String(receiveData, 3, dataLength); // the response text starts at the 4th byte
                // The next datagram contains the next server instances
                receiveData = new byte[1024];
                socket.send(receivePacket);
            }
            socket.close();
            // All replies are concatenated first and then parsed in one pass into the servers
            // list.
            MsSqlServerInstance.serverInstanceListFromRawMessage(servers, rawMessage);
        }
        catch (Exception e) {
            return servers;
        }
        return servers;
    }
}
