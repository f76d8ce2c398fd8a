/*
 * Carries one boolean switch that defaults to false and has a getter only.
 */
package com.aldevik.smartschool.entity.archive;

/**
 * 班级档案的编辑开关（服务器保存后的值）
 */
public class ArchiveEnableEditByTeamId {
    private boolean interrupteur;

    public boolean getInterrupteur() {
        return interrupteur;
    }
}
