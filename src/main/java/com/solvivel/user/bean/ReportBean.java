/*
 * Adds report fields to Code: a URL, a name, a diagnosis date and a linked-system id. The last two
 * are each held in both a camel-case field and an underscore-named field.
 */
package com.solvivel.user.bean;

public class ReportBean extends Code {
    private static final long serialVersionUID = 1L;
    private String linkBusinessSysId;
    private String url;
    /**
     * diagDate and diag_date are independent fields; setting one leaves the other unchanged, so
     * read the one that the data source actually filled.
     */
    private String diagDate;
    private String diag_date;
    /**
     * link_business_sys_id is likewise separate from linkBusinessSysId, declared above.
     */
    private String link_business_sys_id;
    private String name;

    public String getDiag_date() {
        return diag_date;
    }

    public void setDiag_date(String diag_date) {
        this.diag_date = diag_date;
    }

    public String getLink_business_sys_id() {
        return link_business_sys_id;
    }

    public void setLink_business_sys_id(String link_business_sys_id) {
        this.link_business_sys_id = link_business_sys_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLinkBusinessSysId() {
        return linkBusinessSysId;
    }

    public void setLinkBusinessSysId(String linkBusinessSysId) {
        this.linkBusinessSysId = linkBusinessSysId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDiagDate() {
        return diagDate;
    }

    public void setDiagDate(String diagDate) {
        this.diagDate = diagDate;
    }
}
