/*
 * Carries one question record as plain strings: identifiers for the question, patient, doctor,
 * team and linked system, plus content, creation time, status, patient name, team name and mobile.
 * Nothing is parsed or validated, every field stays null until its setter runs, and getters return
 * exactly what was stored.
 */
package com.solvivel.user.bean;

public class QuestionInfo {
    private String qId;
    /**
     * Creation time is kept as text in whatever form the setter received; no date format is
     * enforced here.
     */
    private String creatTime;
    private String questionContent;
    private String doctorTeamId;
    private String patId;
    private String patName;
    private String linkBusinessSysId;
    private String teamName;
    /**
     * Status is a free string, so any value a caller sets is kept; there is no fixed set of
     * states.
     */
    private String status;
    /**
     * docId and mobile have package access, so code in this package can read or write them
     * directly as well as through the accessors.
     */
    String docId;
    String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getqId() {
        return qId;
    }

    public void setqId(String qId) {
        this.qId = qId;
    }



    public String getPatId() {
        return patId;
    }

    public void setPatId(String patId) {
        this.patId = patId;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }


    public String getDoctorTeamId() {
        return doctorTeamId;
    }

    public void setDoctorTeamId(String doctorTeamId) {
        this.doctorTeamId = doctorTeamId;
    }

    public String getLinkBusinessSysId() {
        return linkBusinessSysId;
    }

    public void setLinkBusinessSysId(String linkBusinessSysId) {
        this.linkBusinessSysId = linkBusinessSysId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getPatName() {
        return patName;
    }

    public void setPatName(String patName) {
        this.patName = patName;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }
}
