/*
 * Groups the eight sections of one student's archive, each held as a separate object, so a caller
 * can read or replace any section on its own. Getters return the stored object, not a copy, so a
 * change made through a returned section shows in this detail. Any section never set is null, so
 * readers must check it before use.
 */
package com.aldevik.smartschool.entity.archive;

/**
 * 一位学生的完整档案
 */
public class ArchiveDetail {
    private ArchiveBasic basic;
    private ArchiveAssist assist;
    /**
     * The school-roll section is named archive, not roll, in both the field and its accessors.
     */
    private ArchiveRoll archive;
    private ArchiveRelation relation;
    private ArchiveExtra extra;
    private ArchiveTraffic traffic;
    private ArchiveParentMess parent;
    private ArchiveRemarks remarks;

    public ArchiveBasic getBasic() {
        return basic;
    }

    public void setBasic(ArchiveBasic basic) {
        this.basic = basic;
    }

    public ArchiveAssist getAssist() {
        return assist;
    }

    public void setAssist(ArchiveAssist assist) {
        this.assist = assist;
    }

    public ArchiveRoll getArchive() {
        return archive;
    }

    public void setArchive(ArchiveRoll archive) {
        this.archive = archive;
    }

    public ArchiveRelation getRelation() {
        return relation;
    }

    public void setRelation(ArchiveRelation relation) {
        this.relation = relation;
    }

    public ArchiveExtra getExtra() {
        return extra;
    }

    public void setExtra(ArchiveExtra extra) {
        this.extra = extra;
    }

    public ArchiveTraffic getTraffic() {
        return traffic;
    }

    public void setTraffic(ArchiveTraffic traffic) {
        this.traffic = traffic;
    }

    public ArchiveParentMess getParent() {
        return parent;
    }

    public void setParent(ArchiveParentMess parent) {
        this.parent = parent;
    }

    public ArchiveRemarks getRemarks() {
        return remarks;
    }

    public void setRemarks(ArchiveRemarks remarks) {
        this.remarks = remarks;
    }
}
