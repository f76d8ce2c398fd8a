/*
 * Holds one flag that says whether the current user may edit an archive.
 */
package com.aldevik.smartschool.entity.archive;

/**
 * 当前用户能否编辑档案
 */
public class ArchiveCanEdit {
    private boolean canEdit;

    public boolean getCanEdit() {
        return canEdit;
    }
}
