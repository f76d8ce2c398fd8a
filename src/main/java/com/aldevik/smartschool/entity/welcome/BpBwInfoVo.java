/*
 * Data holder for a class's welcome-screen settings. It covers welcome text with display start and
 * end times, a signature, a background file, URL and template, create and modify dates, and a
 * deleted flag. All numeric and flag fields use wrapper types, so any of them can be null, and
 * unboxing such a null into a primitive throws NullPointerException. Two accessor pairs share the
 * deleted flag, and getKey reads id rather than the key field.
 */
package com.aldevik.smartschool.entity.welcome;

public class BpBwInfoVo {

    private static final long serialVersionUID = 1L;
    private Integer id; //主键id

    private Integer teamId; //班级id
    private String teamName; //班级名称
    private String welcomeText;   //欢迎语
    /**
     * Start of the display window, stored as a nullable Long.
     */
    private Long welcomeTextTime; //显示欢迎语时间
    private String signature;   //签名
    private String backgroundFile;  //背景文件
    private String backgroundUrl;//背景网址
    private Long createDate;    //创建日期
    private Long modifyDate;    //修改日期
    private Boolean isDeleted;  //是否删除
    private String backgroundTemplate;  //背景模板
    /**
     * End of the window that begins at welcomeTextTime. Nothing here checks that the end follows
     * the start.
     */
    private Long welcomeTextEndTime; //结束显示欢迎语时间
    /**
     * A String, unlike the Integer teamId, so it is compared as text.
     */
    private String gradeId;

    /**
     * Returns id. setKey writes the separate String key field, which this getter does not read.
     */
    public Integer getKey() {
        return id;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getTeamId() {
        return teamId;
    }

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }

    public String getWelcomeText() {
        return welcomeText;
    }

    public void setWelcomeText(String welcomeText) {
        this.welcomeText = welcomeText;
    }

    public Long getWelcomeTextTime() {
        return welcomeTextTime;
    }

    public void setWelcomeTextTime(Long welcomeTextTime) {
        this.welcomeTextTime = welcomeTextTime;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getBackgroundFile() {
        return backgroundFile;
    }

    public void setBackgroundFile(String backgroundFile) {
        this.backgroundFile = backgroundFile;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public Long getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Long modifyDate) {
        this.modifyDate = modifyDate;
    }

    /**
     * getIsDeleted and getDeleted both read isDeleted, and setIsDeleted and setDeleted both write
     * it, so each pair sees changes made through the other.
     */
    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getBackgroundTemplate() {
        return backgroundTemplate;
    }

    public void setBackgroundTemplate(String backgroundTemplate) {
        this.backgroundTemplate = backgroundTemplate;
    }

    public Long getWelcomeTextEndTime() {
        return welcomeTextEndTime;
    }

    public void setWelcomeTextEndTime(Long welcomeTextEndTime) {
        this.welcomeTextEndTime = welcomeTextEndTime;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public Boolean getDeleted() {
        return isDeleted;
    }

    public void setDeleted(Boolean deleted) {
        isDeleted = deleted;
    }

    /**
     * Stores the string as given. It is independent of id, so calling this leaves getKey and getId
     * unchanged.
     */
    public void setKey(String key) {
        this.key = key;
    }

    private String key;

}
