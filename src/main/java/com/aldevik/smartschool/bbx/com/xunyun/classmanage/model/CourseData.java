/*
 * Holds one timetable slot for a course: its ids, day and lesson position, names, start and end
 * times, room, flags and a Rect for where it is drawn. The constructor fills the fields through
 * the setters, creates the Rect, and starts isToday at false. Rect is not serializable, so
 * showRange is transient, and writeObject and readObject carry its four edges as ints after the
 * default fields. Both methods must keep those edges in the same order.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import android.graphics.Rect;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

public class CourseData implements Serializable{
	private int syllabusId;
	
	private int lesson;
	
	private int dayOfWeek;
	
	private String courseName;
	
	private String compereName;
	
	private Date start;
	
	private Date end;
	
	/**
	 * Created once in the constructor (or when deserialized) and only ever changed in place by
	 * setShowRange, so getShowRange always returns the same Rect object.
	 */
	private transient Rect showRange;
	
	private String roomName;
	
	private boolean isUseful;
	
	/**
	 * The constructor does not take this flag as an argument; it starts false and only setToday
	 * changes it.
	 */
	private boolean isToday;
	
	private boolean isFlow;
	
	private int type;
	
	private String teacherHeadUrl;


	
	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	/**
	 * 
	 * @param isUseful 该数据是否有用?
	 */
	public CourseData(boolean isUseful,String courseName,String compereName,Date start,Date end,
			int syllabusId,int datOfWeek,int lesson,boolean isFlow,int type,String teacherHeadUrl,
			String roomName) {
		setUseful(isUseful);
		setCourseName(courseName);
		setCompereName(compereName);
		setStart(start);
		setEnd(end);
		// The Rect must exist before setShowRange is called, because setShowRange changes this
		// object in place and would throw a NullPointerException on a null field.
		showRange = new Rect();
		isToday = false;
		setSyllabusId(syllabusId);
		setDayOfWeek(datOfWeek);
		setLesson(lesson);
		setFlow(isFlow);
		setType(type);
		setTeacherHeadUrl(teacherHeadUrl);
		setRoomName(roomName);
	}
	
	public String getTeacherHeadUrl() {
		return teacherHeadUrl;
	}

	public void setTeacherHeadUrl(String teacherHeadUrl) {
		this.teacherHeadUrl = teacherHeadUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isFlow() {
		return isFlow;
	}

	public void setFlow(boolean isFlow) {
		this.isFlow = isFlow;
	}

	public int getSyllabusId() {
		return syllabusId;
	}

	public void setSyllabusId(int syllabusId) {
		this.syllabusId = syllabusId;
	}

	public int getLesson() {
		return lesson;
	}

	public void setLesson(int lesson) {
		this.lesson = lesson;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCompereName() {
		return compereName;
	}

	public void setCompereName(String compereName) {
		this.compereName = compereName;
	}

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public Rect getShowRange() {
		return showRange;
	}

	/**
	 * Changes the edges of the existing Rect instead of replacing it, so a reference taken earlier
	 * from getShowRange sees the new values; for example setShowRange(0, 40, 100, 120) gives a
	 * width of 100 and a height of 80.
	 */
	public void setShowRange(int left, int top, int right, int bottom) {
		showRange.set(left, top, right, bottom);
	}

	public boolean isUseful() {
		return isUseful;
	}

	public void setUseful(boolean isUseful) {
		this.isUseful = isUseful;
	}

	public boolean isToday() {
		return isToday;
	}

	public void setToday(boolean isToday) {
		this.isToday = isToday;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// The non-transient fields go first, then the Rect edges in the order left, top, right,
		// bottom.
		out.defaultWriteObject();
		out.writeInt(showRange.left);
		out.writeInt(showRange.top);
		out.writeInt(showRange.right);
		out.writeInt(showRange.bottom);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Java evaluates constructor arguments from left to right, so the four reads fill left,
		// top, right and bottom in the same order that writeObject wrote them.
		showRange = new Rect(in.readInt(), in.readInt(), in.readInt(), in.readInt());
	}
}
