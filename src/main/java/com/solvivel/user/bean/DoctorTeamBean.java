/*
 * Holds a team's id, name, creation time and memo. All are kept as strings and readable only
 * through getters.
 */
package com.solvivel.user.bean;

/**
 * 医生团队
 */
public class DoctorTeamBean {
    private String team_id;
    private String team_name;
    private String create_time;
    private String team_memo;

    public String getTeam_id() {
        return team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getTeam_memo() {
        return team_memo;
    }
}
