/*
 * Holds the three student lists of one clocking result: attendance, absence and turn-out. Each is
 * a plain field with a getter and setter, and any list stays null if never set.
 */
package com.aldevik.smartschool.surface.clocking.bean;

import java.util.ArrayList;

public class BpAttendancesSyllabusIndexVo {
    /**
     * Nothing here fills the lists; each getter returns null until its setter is called.
     */
    private ArrayList<AttendancesSyllabusVo> attendanceList;
    private ArrayList<AttendancesSyllabusVo> absenceList;    //缺席学生
    private ArrayList<AttendancesSyllabusVo> turnOutList;

    public ArrayList<AttendancesSyllabusVo> getTurnOutList() {
        return turnOutList;
    }

    public void setTurnOutList(ArrayList<AttendancesSyllabusVo> turnOutList) {
        this.turnOutList = turnOutList;
    }

    public ArrayList<AttendancesSyllabusVo> getAbsenceList() {
        return absenceList;
    }

    public void setAbsenceList(ArrayList<AttendancesSyllabusVo> absenceList) {
        this.absenceList = absenceList;
    }

    public ArrayList<AttendancesSyllabusVo> getAttendanceList() {
        return attendanceList;
    }

    public void setAttendanceList(ArrayList<AttendancesSyllabusVo> attendanceList) {
        this.attendanceList = attendanceList;
    }
}
