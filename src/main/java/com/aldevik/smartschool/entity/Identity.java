/*
 * Holds the app-wide current identity type and role info in a lazily created singleton.
 * setIdentity records whether the type really changed, and hasCahgne reports that change once and
 * then clears it, so callers poll it after a set. getIdentityTypeWithRoleInfo maps a role code to
 * a constant, and getCurrentIdentity collapses the current type into one of four coarse strings.
 * release drops the singleton, so the next getInstance builds a fresh one starting at NONE.
 */
package com.aldevik.smartschool.entity;

import android.content.Context;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.mine.RoleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：用户身份标识
 */
public class Identity {

    /**
     * Created by the first getInstance call and set back to null by release.
     */
    private static Identity instance;

    /**
     * Starts as NONE, so getCurrentIdentity returns "none" until setIdentity is given another
     * type.
     */
    private IdentityType type = IdentityType.NONE;

    private List<IdentityType> list = new ArrayList<Identity.IdentityType>();

    /**
     * Set by setIdentity and consumed by hasCahgne, which resets it to false after reporting it.
     */
    private boolean hasChange = false;

    private RoleInfo roleInfo;

    private Identity() {
    }

    public static Identity getInstance() {
        if (instance == null) {
            instance = new Identity();
        }

        return instance;
    }

    public IdentityType getIdentity() {
        return type;
    }

    public void setIdentity(Context context, IdentityType type) {
        // A repeat call with the same type resets the flag to false, even if an earlier change has
        // not yet been read by hasCahgne.
        if (this.type != type) {
            hasChange = true;
            this.type = type;
        } else {
            hasChange = false;
        }
    }

    public void setCurrentRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public RoleInfo getCurrentRoleInfo() {
        return this.roleInfo;
    }

    /**
     * Compares the role code with each constant's id, ignoring case, in the order listed. For
     * example, code "class_master" yields HEAD_TEACHER. If no id matches, the current type from
     * getIdentity is returned. roleInfo and its code must be non-null. Stored state is not
     * changed.
     */
    public IdentityType getIdentityTypeWithRoleInfo(RoleInfo roleInfo) {
        IdentityType type = getIdentity();
        if (roleInfo.getCode().equalsIgnoreCase(IdentityType.SCHOOL_LEADER.getId())) {
            type = IdentityType.SCHOOL_LEADER;
        } else if (roleInfo.getCode().equalsIgnoreCase(IdentityType.PRINCIPAL.getId())) {
            type = IdentityType.PRINCIPAL;
        } else if (roleInfo.getCode().equalsIgnoreCase(IdentityType.HEAD_TEACHER.getId())) {
            type = IdentityType.HEAD_TEACHER;
        } else if (roleInfo.getCode().equalsIgnoreCase(IdentityType.SUBJECT_TEACHER.getId())) {
            type = IdentityType.SUBJECT_TEACHER;
        } else if (roleInfo.getCode().equalsIgnoreCase(IdentityType.STAFF.getId())) {
            type = IdentityType.STAFF;
        } else if (roleInfo.getCode().equalsIgnoreCase(IdentityType.PARENT.getId())) {
            type = IdentityType.PARENT;
        } else if (roleInfo.getCode().equalsIgnoreCase(IdentityType.STUDENT.getId())) {
            type = IdentityType.STUDENT;
        }
        return type;
    }

    /**
     * Read-once flag: only the first call after a changing setIdentity returns true, and later
     * calls return false until the type changes again.
     */
    public boolean hasCahgne() {
        boolean result = false;
        if (hasChange) {
            hasChange = false;
            result = true;
        }

        return result;
    }

    private void insideRelease() {
        if (list != null) {
            list.clear();
            list = null;
        }
    }

    /**
     * After this call, getInstance creates a new instance with type NONE, null role info and no
     * pending change.
     */
    public static void release() {
        if (instance != null) {
            instance.insideRelease();
            instance = null;
        }
    }

    /**
     * 获取当前的身份类型
     *
     * @return 返回类型 none：无  teacher: 教师   parent：家长    student：学生
     */
    public String getCurrentIdentity() {
        Identity.IdentityType identityType = getIdentity();
        String enumIdentity = identityType.getId();
        // Matching uses the enum id, not the constant name. HEAD_TEACHER's id "CLASS_MASTER",
        // PRINCIPAL's "SCHOOL_MASTER" and STAFF's "TEACHER" all count as teacher, alongside
        // SUBJECT_TEACHER and SCHOOL_LEADER.
        String currentIdentity = "none";
        if (enumIdentity.equals("NONE")) {
            currentIdentity = "none";
        }
        //老师
        else if (enumIdentity.equals("CLASS_MASTER") || enumIdentity.equals("SUBJECT_TEACHER") | enumIdentity.equals("SCHOOL_MASTER") ||
                enumIdentity.equals("TEACHER") || enumIdentity.equals("SCHOOL_LEADER")) {
            currentIdentity = "teacher";
        }
        //家长
        else if (enumIdentity.equals("PARENT")) {
            currentIdentity = "parent";
        }
        //学生
        else if (enumIdentity.equals("STUDENT")) {
            currentIdentity = "student";
        }
        return currentIdentity;
    }

    /**
     * Each constant pairs a role code (id), which getIdentityTypeWithRoleInfo and
     * getCurrentIdentity match against, with an int display-name id.
     */
    public enum IdentityType {

        NONE("NONE", R.string.none),
        SCHOOL_LEADER("SCHOOL_LEADER", R.string.school_leader),// 校级领导
        HEAD_TEACHER("CLASS_MASTER", R.string.head_teacher),// 班主任
        SUBJECT_TEACHER("SUBJECT_TEACHER", R.string.subject_teacher),// 任课老师
        PRINCIPAL("SCHOOL_MASTER", R.string.principal),// 园长
        STAFF("TEACHER", R.string.staff),// 教职工

        PARENT("PARENT", R.string.parent),// 家长
        STUDENT("STUDENT", R.string.student);// 学生

        private final String id;
        private final int name;

        IdentityType(String id, int name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public int getName() {
            return name;
        }

    }

}
