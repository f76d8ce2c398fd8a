/*
 * A class entry with a checked flag, where every field but isSelect is fixed at construction.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

/**
 * 可勾选的班级（发布时选择接收班级）
 */
public class ClassSaveSelectModel {
    private String type;
    private String gradeId;
    private String id;
    private String gradeName;
    private String name;
    private boolean isSelect;

    public String getType() {
        return type;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getId() {
        return id;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        // Sets the flag outright, while setSelect() below flips it instead.
        this.isSelect = isSelect;
    }

    /**
     * The argument order is gradeId, id, gradeName, name, unlike the gradeId, gradeName, id, name
     * order of ClassSaveModel.
     */
    public ClassSaveSelectModel(String type, String gradeId, String id, String gradeName, String name, boolean isSelect) {
        this.type = type;
        this.gradeId = gradeId;
        this.id = id;
        this.gradeName = gradeName;
        this.name = name;
        this.isSelect = isSelect;
    }

    /**
     * 切换勾选状态
     */
    public void setSelect() {
        isSelect = !isSelect;
    }
}
