/*
 * Subject id and name, where only the name can be changed after creation, through setName.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

/**
 * 教师互评的科目
 */
public class EvaluationSubjectData {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
