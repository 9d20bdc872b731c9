package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * A mutable holder for a file's location: identifier, location type, path list and team id. Each
 * setter returns the value it was given. Static helpers map location types to and from the strings
 * "Direct", "Shared" and "Forbidden".
 */
public class ReportPlusFileLocation {
    private String _identifier;
    private ReportPlusLocationType _locationType;
    private ArrayList _path;
    private String _teamId;

    public String setIdentifier(String identifier) {
        this._identifier = identifier;
        return identifier;
    }

    public String getIdentifier() {
        return _identifier;
    }

    public ReportPlusLocationType setLocationType(ReportPlusLocationType locationType) {
        this._locationType = locationType;
        return locationType;
    }

    public ReportPlusLocationType getLocationType() {
        return _locationType;
    }

    public ArrayList setPath(ArrayList path) {
        this._path = path;
        return path;
    }

    public ArrayList getPath() {
        return _path;
    }

    public String setTeamId(String teamId) {
        this._teamId = teamId;
        return teamId;
    }

    public String getTeamId() {
        return _teamId;
    }

    /**
     * Matching is exact and case-sensitive. Any other string yields NOT_FOUND, and a null string
     * throws because equals is called on it.
     */
    public static ReportPlusLocationType locationTypeFromString(String str) {
        ReportPlusLocationType type = ReportPlusLocationType.NOT_FOUND;

        if (str.equals("Direct")) {
            type = ReportPlusLocationType.DIRECT;
        }
        else if (str.equals("Shared")) {
            type = ReportPlusLocationType.SHARED;
        }
        else if (str.equals("Forbidden")) {
            type = ReportPlusLocationType.FORBIDDEN;
        }

        return type;
    }

    /**
     * Only DIRECT maps to "Direct"; every other type, including FORBIDDEN and NOT_FOUND, maps to
     * "Shared".
     */
    public static String locationTypeToString(ReportPlusLocationType type) {
        // TODO Handle forbidden
        return type == ReportPlusLocationType.DIRECT ? "Direct" : "Shared";
    }

}
