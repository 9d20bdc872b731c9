/*
 * Value object naming one widget on an overview by team id, overview id and widget type; copy
 * builds a new instance holding the same three strings.
 */
package com.lorvotor.controls;

class SPEvoOverviewWidgetPath {
    public SPEvoOverviewWidgetPath(String teamId, String overviewId, String type) {
        super();
        this.overviewId = overviewId;
        this.teamId = teamId;
        this.type = type;
    }

    public String overviewId;
    public String teamId;
    public String type;

    public SPEvoOverviewWidgetPath copy() {
        return new SPEvoOverviewWidgetPath(teamId, overviewId, type);
    }
}
