/*
 * Plain row object for the local class tables, read and written through DataBaseTool by matching
 * field names to column names.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

/**
 * 本地缓存的班级（表class_table、class_table2的一行）：年级、班级、教室类型
 */
public class ClassSaveModel {
    /**
     * All fields are Strings, ids included, so DataBaseTool writes them as text.
     */
    private String type;
    private String gradeId;
    private String gradeName;
    private String id;
    private String name;
    private String roomTypeName;
    private String roomTypeCode;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoomTypeName() {
        return roomTypeName;
    }

    public void setRoomTypeName(String roomTypeName) {
        this.roomTypeName = roomTypeName;
    }

    public String getRoomTypeCode() {
        return roomTypeCode;
    }

    public void setRoomTypeCode(String roomTypeCode) {
        this.roomTypeCode = roomTypeCode;
    }

    /**
     * DataBaseTool.select needs this no-argument constructor to make one object per row.
     */
    public ClassSaveModel() {
    }

    /**
     * Leaves roomTypeName and roomTypeCode null, so DataBaseTool.insert skips those columns and
     * update leaves them unchanged.
     */
    public ClassSaveModel(String type, String gradeId, String gradeName, String id, String name) {
        this.type = type;
        this.gradeId = gradeId;
        this.gradeName = gradeName;
        this.id = id;
        this.name = name;
    }
}
