/*
 * Read-only room record with an integer id and a name, exposed through getters only.
 */
package com.aldevik.smartschool.bean;

/**
 * 学校的一间教室：id 与名称
 */
public class Room {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
