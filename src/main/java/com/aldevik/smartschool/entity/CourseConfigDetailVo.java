/*
 * Extends CourseConfigDetail with four local fields, each with a plain getter and setter. Two are
 * primitive boolean flags that start false, and two are boxed counts that start null.
 */
package com.aldevik.smartschool.entity;

public class CourseConfigDetailVo extends CourseConfigDetail {

    private static final long serialVersionUID = 1L;

    private boolean disalbed; //不可选，

    private boolean selected; //是否已经选中（本地）

    private Integer enrollCount;// 自己数据统计识别已经报名数量

    /**
     * Unlike selected, this is an Integer, so it may be null as well as 1 or 0.
     */
    private Integer selecte; //用于数据过滤1：可选 0:不可选：

    public boolean getDisalbed() {
        return disalbed;
    }

    public void setDisalbed(boolean disalbed) {
        this.disalbed = disalbed;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Integer getEnrollCount() {
        return enrollCount;
    }

    public void setEnrollCount(Integer enrollCount) {
        this.enrollCount = enrollCount;
    }

    public Integer getSelecte() {
        return selecte;
    }

    public void setSelecte(Integer selecte) {
        this.selecte = selecte;
    }
}
