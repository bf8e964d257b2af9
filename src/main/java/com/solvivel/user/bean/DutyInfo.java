/*
 * Describes one task or assessment item as a set of mostly String properties: category, dimension,
 * sub-item, name, attributes, count, duration, file path, guidance text and collection state, plus
 * user counts. Items can nest: dList holds further DutyInfo objects and pList holds PhasInfo
 * objects, so callers walk the data as a tree. Each accessor only reads or replaces one field, and
 * nothing is validated or derived. Fields without an access modifier (pid, pList, type, userCount,
 * userNumber) are also visible to other classes in this package, which can change them without
 * going through the setters.
 */
package com.solvivel.user.bean;

import java.util.List;

public class DutyInfo extends Code {


    private String  dutyDes;  //诊断内容
    private String   dutySug; //引导说明
    /**
     * The codes are Strings, so callers compare with equals("1") and similar rather than with int
     * values. The field is null if it was never set.
     */
    private String visitState; //0 未采集，1 正常 ，2异常
    private Integer xh;
    private String memo;
    /**
     * dList holds child items of the same type, and a recursive walk over it ends only when the
     * data forms a tree.
     */
    private List<DutyInfo>dList;
    private Integer hostId;
    private String dutyId;  //大项ID
    private String dutyClass; //大项名称
    private String dutyMode; //评估维度
    private String dutyData; //评估子项
    private String dutyName; //任务名称
    private String dutyProp;//属性
    /**
     * Count and duration are Strings, so numeric use needs Integer.parseInt or similar, which
     * throws NumberFormatException on empty or non-numeric text.
     */
    private String dutyCount; //数量
    private String dutyTime; //时长
    private String filePath;//文件路径
    private String programType; //引导主题id，1显示图像，0不显示
    private String linkBusinessSysId;//健康宣教类型为2时，关联的训练项目id,配合佩戴静脉血氧仪程序
    String pid;
    List<PhasInfo>pList;
    /**
     * type is a primitive int, so unlike the boxed and String fields it reads as 0 rather than
     * null when never set.
     */
    int type;
    String userCount;
    String userNumber;
  public  int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this item.
     * It is null until setpList is called.
     */
    public List<PhasInfo> getpList() {
        return pList;
    }

    public void setpList(List<PhasInfo> pList) {
        this.pList = pList;
    }

    /**
     * Like getpList, this returns the live list, and it is null until setdList is called, so a
     * tree walk must check for null before iterating.
     */
    public List<DutyInfo> getdList() {
        return dList;
    }

    public void setdList(List<DutyInfo> dList) {
        this.dList = dList;
    }

    public Integer getHostId() {
        return hostId;
    }

    public void setHostId(Integer hostId) {
        this.hostId = hostId;
    }

    public String getDutyId() {
        return dutyId;
    }

    public void setDutyId(String dutyId) {
        this.dutyId = dutyId;
    }

    public String getDutyClass() {
        return dutyClass;
    }

    public void setDutyClass(String dutyClass) {
        this.dutyClass = dutyClass;
    }

    public String getDutyMode() {
        return dutyMode;
    }

    public void setDutyMode(String dutyMode) {
        this.dutyMode = dutyMode;
    }

    public String getDutyData() {
        return dutyData;
    }

    public void setDutyData(String dutyData) {
        this.dutyData = dutyData;
    }

    public String getDutyName() {
        return dutyName;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }

    public String getDutyProp() {
        return dutyProp;
    }

    public void setDutyProp(String dutyProp) {
        this.dutyProp = dutyProp;
    }

    public String getDutyCount() {
        return dutyCount;
    }

    public void setDutyCount(String dutyCount) {
        this.dutyCount = dutyCount;
    }

    public String getDutyTime() {
        return dutyTime;
    }

    public void setDutyTime(String dutyTime) {
        this.dutyTime = dutyTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDutyDes() {
        return dutyDes;
    }

    public void setDutyDes(String dutyDes) {
        this.dutyDes = dutyDes;
    }

    public String getDutySug() {
        return dutySug;
    }

    public void setDutySug(String dutySug) {
        this.dutySug = dutySug;
    }

    public String getVisitState() {
        return visitState;
    }

    public void setVisitState(String visitState) {
        this.visitState = visitState;
    }

    public Integer getXh() {
        return xh;
    }

    public void setXh(Integer xh) {
        this.xh = xh;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getLinkBusinessSysId() {
        return linkBusinessSysId;
    }

    public void setLinkBusinessSysId(String linkBusinessSysId) {
        this.linkBusinessSysId = linkBusinessSysId;
    }

    public String getUserCount() {
        return userCount;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    public String getProgramType() {
        return programType;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public void setProgramType(String programType) {
        this.programType = programType;
    }

}
