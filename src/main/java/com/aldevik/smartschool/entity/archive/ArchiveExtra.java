/*
 * Holds the extra facts of a student archive, mostly as nullable Boolean fields so that null, true
 * and false are three distinct states, plus a few String fields.
 */
package com.aldevik.smartschool.entity.archive;

/**
 * 学生档案-扩展信息（是/否字段未填时为null）
 */
public class ArchiveExtra {
    /**
     * Boxed Boolean keeps the unanswered state. Unboxing a null into boolean throws
     * NullPointerException, so compare with Boolean.TRUE or check for null first.
     */
    private Boolean isOnlyChild;
    private Boolean isPreeducated;
    /**
     * Unlike the other is-prefixed fields this one is a String, so it can hold more than a yes/no
     * answer.
     */
    private String isUnattendedChild;
    private Boolean isCityLabourChild;
    private Boolean isOrphan;
    private Boolean isMartyrChild;
    /**
     * followStudy and disabilityType are Strings, not yes/no flags, and stay null until set.
     */
    private String followStudy;
    private String disabilityType;
    private Boolean isBuyedDegree;
    private Boolean isSponsored;
    private Boolean isFirstRecommended;

    /**
     * Getters return the boxed value as stored, null included.
     */
    public Boolean getIsOnlyChild() {
        return isOnlyChild;
    }

    public void setIsOnlyChild(Boolean isOnlyChild) {
        this.isOnlyChild = isOnlyChild;
    }

    public Boolean getIsPreeducated() {
        return isPreeducated;
    }

    public void setIsPreeducated(Boolean isPreeducated) {
        this.isPreeducated = isPreeducated;
    }

    public String getIsUnattendedChild() {
        return isUnattendedChild;
    }

    public void setIsUnattendedChild(String isUnattendedChild) {
        this.isUnattendedChild = isUnattendedChild;
    }

    public Boolean getIsCityLabourChild() {
        return isCityLabourChild;
    }

    public void setIsCityLabourChild(Boolean isCityLabourChild) {
        this.isCityLabourChild = isCityLabourChild;
    }

    public Boolean getIsOrphan() {
        return isOrphan;
    }

    public void setIsOrphan(Boolean isOrphan) {
        this.isOrphan = isOrphan;
    }

    public Boolean getIsMartyrChild() {
        return isMartyrChild;
    }

    public void setIsMartyrChild(Boolean isMartyrChild) {
        this.isMartyrChild = isMartyrChild;
    }

    public String getFollowStudy() {
        return followStudy;
    }

    public void setFollowStudy(String followStudy) {
        this.followStudy = followStudy;
    }

    public String getDisabilityType() {
        return disabilityType;
    }

    public void setDisabilityType(String disabilityType) {
        this.disabilityType = disabilityType;
    }

    public Boolean getIsBuyedDegree() {
        return isBuyedDegree;
    }

    public void setIsBuyedDegree(Boolean isBuyedDegree) {
        this.isBuyedDegree = isBuyedDegree;
    }

    public Boolean getIsSponsored() {
        return isSponsored;
    }

    public void setIsSponsored(Boolean isSponsored) {
        this.isSponsored = isSponsored;
    }

    public Boolean getIsFirstRecommended() {
        return isFirstRecommended;
    }

    public void setIsFirstRecommended(Boolean isFirstRecommended) {
        this.isFirstRecommended = isFirstRecommended;
    }
}
