/*
 * Keeps a per-login contact cache in two places. Department and teacher rows go to the LitePal
 * database through DataSupport, keyed by school, while class parents, class teachers and recently
 * called contacts live in this singleton's memory. Saving departments replaces a school's rows
 * before inserting, and reading rebuilds each department's teacher list with a query on school id
 * and department id. The in-memory maps are keyed by class id, so a later save for the same class
 * replaces the earlier entry. release only drops the static reference, so the next getInstance
 * starts with empty memory caches while the database rows remain.
 */
package com.aldevik.smartschool.entity;

import com.aldevik.smartschool.entity.message.ContactsFavorite;
import com.aldevik.smartschool.entity.message.ContactsTeachers;
import com.aldevik.smartschool.entity.message.Parents;
import com.aldevik.smartschool.entity.notice.ContactsChildEntity;
import com.aldevik.smartschool.entity.notice.DepartmentTeacherMemberships;
import com.aldevik.smartschool.entity.notice.Teachers;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录缓存：部门及部门中的老师按学校存在本地数据库；班级的家长、任课老师及常用联系人
 * 存在本次登录的内存中（退出登录时release）。
 */
public class Contacts {

    private static Contacts instance;

    /**
     * Insertion-ordered, so lookups return classes in the order they were first saved; a put on an
     * existing key keeps that key's original position.
     */
    private final Map<Integer, Parents> parents = new LinkedHashMap<Integer, Parents>();
    private final Map<Integer, ContactsTeachers> teachers = new LinkedHashMap<Integer, ContactsTeachers>();
    /**
     * The newest call is appended last; saveContactsFavorite first removes older entries for the
     * same child.
     */
    private final List<ContactsFavorite> favorites = new ArrayList<ContactsFavorite>();

    private Contacts() {
    }

    public static synchronized Contacts getInstance() {
        if (instance == null) {
            instance = new Contacts();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    /**
     * 保存部门及其老师，先删除这些部门所在学校原有的缓存。
     */
    public void saveDepartmentWithTeachers(List<DepartmentTeacherMemberships> list) {
        if (list == null) return;
        // All deletions run before any insert, so two departments of the same school in one list
        // do not wipe each other. Schools absent from the list keep their rows.
        for (DepartmentTeacherMemberships item : list) {
            String schoolId = String.valueOf(item.getSchoolId());
            DataSupport.deleteAll(DepartmentTeacherMemberships.class, "schoolId = ?", schoolId);
            DataSupport.deleteAll(Teachers.class, "schoolId = ?", schoolId);
        }
        for (DepartmentTeacherMemberships item : list) {
            item.save();
            // A department without a teacher list is saved on its own.
            if (item.getTeachers() == null) continue;
            for (Teachers teacher : item.getTeachers()) {
                // Teacher rows get the department and school ids here because withTeachers later
                // finds them only by those two columns.
                teacher.setDepartmentId(item.getDepartmentId());
                teacher.setSchoolId(item.getSchoolId());
                teacher.save();
            }
        }
    }

    /**
     * 全部缓存的部门（含老师）
     */
    public List<DepartmentTeacherMemberships> getDepartmentTeachers() {
        // Departments are loaded without their teachers; withTeachers then runs one query per
        // department.
        return withTeachers(DataSupport.findAll(DepartmentTeacherMemberships.class));
    }

    /**
     * 指定学校缓存的部门（含老师）
     */
    public List<DepartmentTeacherMemberships> getDepartmentTeachersWithSchoolId(int schoolId) {
        return withTeachers(DataSupport.where("schoolId = ?", String.valueOf(schoolId))
                .find(DepartmentTeacherMemberships.class));
    }

    private List<DepartmentTeacherMemberships> withTeachers(List<DepartmentTeacherMemberships> list) {
        // Fills each department in place and returns the same list it was given.
        for (DepartmentTeacherMemberships item : list) {
            item.setTeachers(DataSupport.where("schoolId = ? and departmentId = ?",
                    String.valueOf(item.getSchoolId()), String.valueOf(item.getDepartmentId()))
                    .find(Teachers.class));
        }
        return list;
    }

    /**
     * 保存班级的家长（按班级id替换）
     */
    public synchronized void saveDepartmentWithParents(List<Parents> list) {
        if (list == null) return;
        for (Parents item : list) {
            // One Parents entry per class id: saving class 5 twice keeps the later object.
            parents.put(item.getTeamId(), item);
        }
    }

    /**
     * 班级的家长，teamIds为逗号分隔的班级id
     */
    public synchronized List<Parents> getContactsParents(String teamIds) {
        List<Parents> list = new ArrayList<Parents>();
        for (Parents item : parents.values()) {
            // Matching is an exact string comparison after spaces are removed, e.g. "3, 12"
            // matches classes 3 and 12 but not 1; a null teamIds matches nothing.
            if (ids(teamIds).contains(String.valueOf(item.getTeamId()))) list.add(item);
        }
        return list;
    }

    /**
     * 保存班级的任课老师（按班级id替换）
     */
    public synchronized void saveContactsTeachers(List<ContactsTeachers> list) {
        if (list == null) return;
        for (ContactsTeachers item : list) {
            teachers.put(item.getTeamId(), item);
        }
    }

    /**
     * 班级的任课老师，teamIds为逗号分隔的班级id
     */
    public synchronized List<ContactsTeachers> getContactsTeachers(String teamIds) {
        List<ContactsTeachers> list = new ArrayList<ContactsTeachers>();
        // Uses the same matching as getContactsParents; the result order follows the map's
        // insertion order.
        for (ContactsTeachers item : teachers.values()) {
            if (ids(teamIds).contains(String.valueOf(item.getTeamId()))) list.add(item);
        }
        return list;
    }

    /**
     * 记录拨打过电话的联系人，同一联系人只保留最近一次
     */
    public synchronized void saveContactsFavorite(ContactsChildEntity entity) {
        if (entity == null) return;
        // The loop runs backwards so that removing index i does not shift the entries still to be
        // checked.
        for (int i = favorites.size() - 1; i >= 0; i--) {
            if (favorites.get(i).getChildId() == entity.getChildId()) favorites.remove(i);
        }
        ContactsFavorite favorite = new ContactsFavorite();
        favorite.setChildId(entity.getChildId());
        favorite.setChildName(entity.getChildName());
        favorite.setPosition(entity.getPosition());
        favorite.setPcUrl(entity.getPcUrl());
        favorite.setMobile(entity.getMobile());
        favorite.setTelephone(entity.getTelephone());
        favorite.setSex(entity.getSex());
        favorite.setImAccount(entity.getImAccount());
        // The call time is the current device clock; getContactsFavorite sorts on it.
        favorite.setLastCallTime(System.currentTimeMillis());
        favorites.add(favorite);
    }

    /**
     * 最近拨打过的至多count个联系人，最近的在前
     */
    public synchronized List<ContactsFavorite> getContactsFavorite(int count) {
        List<ContactsFavorite> list = new ArrayList<ContactsFavorite>(favorites);
        Collections.sort(list, new Comparator<ContactsFavorite>() {
            @Override
            public int compare(ContactsFavorite a, ContactsFavorite b) {
                // The arguments are reversed to sort in descending order, newest first; the sort
                // is stable, so equal times keep their insertion order.
                return Long.compare(b.getLastCallTime(), a.getLastCallTime());
            }
        });
        // Copies the head of the list so callers get an independent list. A count of 0 gives an
        // empty list, and a negative count makes subList throw.
        return list.size() > count ? new ArrayList<ContactsFavorite>(list.subList(0, count)) : list;
    }

    private static List<String> ids(String teamIds) {
        // Tokens are compared as text, so "03" does not match class 3.
        return teamIds == null ? Collections.<String>emptyList() : Arrays.asList(teamIds.replace(" ", "").split(","));
    }
}
