/*
 * Redshift SQL client built on the Postgres client; only the conversion of timestamptz columns to
 * Date values differs.
 */
package com.lorvotor.reportplus.datalayer.providers.redshift;

import com.lorvotor.reportplus.datalayer.providers.postgres.PostgresSqlClient;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class RedshiftClient extends PostgresSqlClient {

    @Override
    protected Date getTimestamp(ResultSet set, int col, Calendar cal, String columnType) throws SQLException{
        // Only the exact, case-sensitive type name "timestamptz" takes this path; a null type goes
        // to the base conversion.
        if(columnType != null && columnType.equals("timestamptz")){
            Timestamp timestamp = set.getTimestamp(col);
            Calendar utcCal = GregorianCalendar.getInstance();
            utcCal.setTimeZone(utcTimeZone);                    
            utcCal.setTime(timestamp);
            // Setting ZONE_OFFSET keeps the wall-clock fields but reads them with the default
            // zone's raw offset, which shifts the returned instant.
            utcCal.set(Calendar.ZONE_OFFSET, TimeZone.getDefault().getRawOffset());                    
            return utcCal.getTime();
        }
        return  super.getTimestamp(set, col, cal, columnType);
    }
}
