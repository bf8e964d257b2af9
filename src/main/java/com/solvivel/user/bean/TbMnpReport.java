/*
 * Collects one fitness report for a patient: patient and hospital details and, for each of several
 * tests, a raw measurement, a range label and an integer score. It also holds an overall score,
 * rating, evaluation, tokens and a report link. Measurements use boxed Double or Integer so that
 * an unset test can stay null, while ranges and labels are strings. The class only stores values
 * and derives no range or score from a measurement, so whatever fills the report must keep each
 * triple consistent.
 */
package com.solvivel.user.bean;

public class TbMnpReport {

    /**
     * Device type is free text; nothing here checks it against a known list.
     */
    private String deviceType;
    private String patId;
    /**
     * Age is stored as a string, unlike the numeric measurements, so comparing ages needs parsing
     * first; ageRange is a separate label and is not computed from it.
     */
    private String patAge;
    private String ageRange;
    /**
     * This is a boxed Double, so a null height means no value was set, and unboxing it into a
     * primitive double would throw NullPointerException.
     */
    private Double height;
    private String heightRange;
    private Double weight;
    private String weightRange;
    /**
     * One score covers height and weight together; there is no separate height score or weight
     * score.
     */
    private Integer hWScore;
    /**
     * From here each test follows the same triple of value, Range label and Score, for example
     * stepIndex, stepIndexRange and stepIndexScore.
     */
    private Double stepIndex;
    private String stepIndexRange;
    private Integer stepIndexScore;
    /**
     * Lung capacity is a whole number (Integer), while grip strength below is a Double; keep these
     * types when mapping input.
     */
    private Integer lungCapacity;
    private String lungCapacityRange;
    private Integer lungCapacityScore;
    private Double gripStrength;
    private String gripStrengthRange;
    private Integer gripStrengthScore;
    private Double sitReach;
    private String sitReachRange;
    private Integer sitReachScore;
    private Double agility;
    private String agilityRange;
    private Integer agilityScore;
    /**
     * Standing balance, push-ups and sit-ups are Integer values, whereas sit-and-reach, agility
     * and vertical jump are Double.
     */
    private Integer standingBalance;
    private String standingBalanceRange;
    private Integer standingBalanceScore;
    private Integer pushup;
    private String pushupRange;
    private Integer pushupScore;
    private Integer situp;
    private String situpRange;
    private Integer situpScore;
    /**
     * Vertical jump is the last test triple before the patient and hospital fields.
     */
    private Double verticalJump;
    private String verticalJumpRange;
    private Integer verticalJumpScore;
    private String patName;
    private String patSex;
    /**
     * hosId is an Integer while patId is a String, so the two identifiers need different handling.
     */
    private Integer hosId;
    private String hosName;
    private String hosAddress;
    private String hosMobile;
    /**
     * action and json are plain strings; setting json does not update any other field, and the
     * other setters do not refresh it.
     */
    private String action;
    private String json;
    /**
     * The overall score, rating and evaluation are stored as given and are not summed or derived
     * from the per-test scores.
     */
    private Integer score;
    private String rating;
    private String evaluation;
    /**
     * id is a boxed Integer, so it stays null until set.
     */
    private Integer id;
    private String deviceToken;
    /**
     * token and deviceToken are separate fields; setting one never changes the other.
     */
    private String token;
    /**
     * reportUrl is public, so it can be read or written directly as well as through getReportUrl
     * and setReportUrl; both reach the same field.
     */
    public String reportUrl;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public String getToken() {
        return token;
    }

    /**
     * Stores the token as given; an empty or null string is kept without checks.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPatId() {
        return patId;
    }

    public void setPatId(String patId) {
        this.patId = patId;
    }

    public String getPatAge() {
        return patAge;
    }

    public void setPatAge(String patAge) {
        this.patAge = patAge;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }

    /**
     * Returns the stored value unchanged, possibly null.
     */
    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public String getHeightRange() {
        return heightRange;
    }

    public void setHeightRange(String heightRange) {
        this.heightRange = heightRange;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public String getWeightRange() {
        return weightRange;
    }

    public void setWeightRange(String weightRange) {
        this.weightRange = weightRange;
    }

    /**
     * The accessor pair keeps the field's lowercase h, so the methods are named gethWScore and
     * sethWScore.
     */
    public Integer gethWScore() {
        return hWScore;
    }

    public void sethWScore(Integer hWScore) {
        this.hWScore = hWScore;
    }

    public Double getStepIndex() {
        return stepIndex;
    }

    public void setStepIndex(Double stepIndex) {
        this.stepIndex = stepIndex;
    }

    public String getStepIndexRange() {
        return stepIndexRange;
    }

    public void setStepIndexRange(String stepIndexRange) {
        this.stepIndexRange = stepIndexRange;
    }

    public Integer getStepIndexScore() {
        return stepIndexScore;
    }

    public void setStepIndexScore(Integer stepIndexScore) {
        this.stepIndexScore = stepIndexScore;
    }

    /**
     * Returns an Integer that may be null; check it before unboxing.
     */
    public Integer getLungCapacity() {
        return lungCapacity;
    }

    public void setLungCapacity(Integer lungCapacity) {
        this.lungCapacity = lungCapacity;
    }

    public String getLungCapacityRange() {
        return lungCapacityRange;
    }

    public void setLungCapacityRange(String lungCapacityRange) {
        this.lungCapacityRange = lungCapacityRange;
    }

    public Integer getLungCapacityScore() {
        return lungCapacityScore;
    }

    public void setLungCapacityScore(Integer lungCapacityScore) {
        this.lungCapacityScore = lungCapacityScore;
    }

    /**
     * Grip strength may hold a fractional value such as 32.5.
     */
    public Double getGripStrength() {
        return gripStrength;
    }

    public void setGripStrength(Double gripStrength) {
        this.gripStrength = gripStrength;
    }

    public String getGripStrengthRange() {
        return gripStrengthRange;
    }

    public void setGripStrengthRange(String gripStrengthRange) {
        this.gripStrengthRange = gripStrengthRange;
    }

    public Integer getGripStrengthScore() {
        return gripStrengthScore;
    }

    public void setGripStrengthScore(Integer gripStrengthScore) {
        this.gripStrengthScore = gripStrengthScore;
    }

    public Double getSitReach() {
        return sitReach;
    }

    public void setSitReach(Double sitReach) {
        this.sitReach = sitReach;
    }

    public String getSitReachRange() {
        return sitReachRange;
    }

    public void setSitReachRange(String sitReachRange) {
        this.sitReachRange = sitReachRange;
    }

    public Integer getSitReachScore() {
        return sitReachScore;
    }

    public void setSitReachScore(Integer sitReachScore) {
        this.sitReachScore = sitReachScore;
    }

    public Double getAgility() {
        return agility;
    }

    public void setAgility(Double agility) {
        this.agility = agility;
    }

    public String getAgilityRange() {
        return agilityRange;
    }

    public void setAgilityRange(String agilityRange) {
        this.agilityRange = agilityRange;
    }

    /**
     * Returns the stored score; it is not recomputed from agility or agilityRange.
     */
    public Integer getAgilityScore() {
        return agilityScore;
    }

    public void setAgilityScore(Integer agilityScore) {
        this.agilityScore = agilityScore;
    }

    public Integer getStandingBalance() {
        return standingBalance;
    }

    public void setStandingBalance(Integer standingBalance) {
        this.standingBalance = standingBalance;
    }

    public String getStandingBalanceRange() {
        return standingBalanceRange;
    }

    public void setStandingBalanceRange(String standingBalanceRange) {
        this.standingBalanceRange = standingBalanceRange;
    }

    public Integer getStandingBalanceScore() {
        return standingBalanceScore;
    }

    public void setStandingBalanceScore(Integer standingBalanceScore) {
        this.standingBalanceScore = standingBalanceScore;
    }

    /**
     * The push-up count is an Integer that stays null when it was never set.
     */
    public Integer getPushup() {
        return pushup;
    }

    public void setPushup(Integer pushup) {
        this.pushup = pushup;
    }

    public String getPushupRange() {
        return pushupRange;
    }

    public void setPushupRange(String pushupRange) {
        this.pushupRange = pushupRange;
    }

    public Integer getPushupScore() {
        return pushupScore;
    }

    public void setPushupScore(Integer pushupScore) {
        this.pushupScore = pushupScore;
    }

    public Integer getSitup() {
        return situp;
    }

    public void setSitup(Integer situp) {
        this.situp = situp;
    }

    public String getSitupRange() {
        return situpRange;
    }

    public void setSitupRange(String situpRange) {
        this.situpRange = situpRange;
    }

    public Integer getSitupScore() {
        return situpScore;
    }

    public void setSitupScore(Integer situpScore) {
        this.situpScore = situpScore;
    }

    public Double getVerticalJump() {
        return verticalJump;
    }

    public void setVerticalJump(Double verticalJump) {
        this.verticalJump = verticalJump;
    }

    public String getVerticalJumpRange() {
        return verticalJumpRange;
    }

    public void setVerticalJumpRange(String verticalJumpRange) {
        this.verticalJumpRange = verticalJumpRange;
    }

    public Integer getVerticalJumpScore() {
        return verticalJumpScore;
    }

    public void setVerticalJumpScore(Integer verticalJumpScore) {
        this.verticalJumpScore = verticalJumpScore;
    }

    public String getPatName() {
        return patName;
    }

    public void setPatName(String patName) {
        this.patName = patName;
    }

    public String getPatSex() {
        return patSex;
    }

    public void setPatSex(String patSex) {
        this.patSex = patSex;
    }

    /**
     * May return null, since hosId is boxed.
     */
    public Integer getHosId() {
        return hosId;
    }

    public void setHosId(Integer hosId) {
        this.hosId = hosId;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getHosAddress() {
        return hosAddress;
    }

    public void setHosAddress(String hosAddress) {
        this.hosAddress = hosAddress;
    }

    public String getHosMobile() {
        return hosMobile;
    }

    public void setHosMobile(String hosMobile) {
        this.hosMobile = hosMobile;
    }

    /**
     * Returns the action text as stored; nothing here interprets it.
     */
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public Integer getScore() {
        return score;
    }

    /**
     * There is no bounds check, so any Integer, including null or a negative value, is stored.
     */
    public void setScore(Integer score) {
        this.score = score;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getEvaluation() {
        return evaluation;
    }

    /**
     * Stores the evaluation text as given; no length or format check applies.
     */
    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

}
