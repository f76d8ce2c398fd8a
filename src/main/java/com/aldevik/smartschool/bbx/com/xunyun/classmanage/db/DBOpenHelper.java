/*
 * Builds the app's local SQLite schema for class-management data through Android's
 * SQLiteOpenHelper, which calls onCreate when the database file is first created and onUpgrade
 * when the stored version is older than VERSION. onCreate calls six private builders in turn. Each
 * builder assembles a CREATE TABLE IF NOT EXISTS statement in a StringBuffer and executes it.
 * onUpgrade drops all six tables and then reruns onCreate, so any version bump discards stored
 * rows instead of migrating them. DB_UNREAD and DB_READ are the text values meant for read flags.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	public static String DBNAME = "classmanage.db";
	/**
	 * Raising this number makes existing installs go through onUpgrade on their next open, which
	 * wipes every table listed below.
	 */
	public static int VERSION = 3;
	public static final String TEST_TABLE = "test_table";
	public static final String USER_INFO_TABLE = "user_info_table";
	public static final String CLASS_TABLE = "class_table";
	public static final String CLASS_TABLE2 = "class_table2";
	public static final String TEACHER_SUBJECT = "teacher_subject";
	public static final String MESSAGE_NOTIFY = "message_notify";

	/**
	 * Stored as text, not integers: test_table's isRead defaults to the string '0', so queries
	 * must compare against these strings.
	 */
	public static final String DB_UNREAD = "0";
	public static final String DB_READ = "1";

	public DBOpenHelper(Context context) {
		// No cursor factory is passed; the file is only opened or created when a readable or
		// writable database is first requested.
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTestTable(db);
		createUserInfoTabel(db);
		createClassInfoTable(db);
		createClassInfoTable2(db);
		createTeacherSubjectTable(db);
		createMessageNotifyTable(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping first is required because every create statement uses IF NOT EXISTS; without
		// the drops, old tables would survive with their old columns and onCreate would change
		// nothing.
		db.execSQL("DROP TABLE IF EXISTS " + TEST_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + USER_INFO_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + CLASS_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + CLASS_TABLE2);
		db.execSQL("DROP TABLE IF EXISTS " + TEACHER_SUBJECT);
		db.execSQL("DROP TABLE IF EXISTS " + MESSAGE_NOTIFY);
		// Rebuilds the current schema on the now empty database, so upgrade and fresh install end
		// with identical tables.
		onCreate(db);
	}

	private void createTestTable(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		sql.append("create table if not exists ");
		sql.append(TEST_TABLE);
		sql.append(" (");
		// 公告Id
		sql.append("id varchar(255) NOT NULL, ");
		// 班级ID
		sql.append("classId varchar(255) NOT NULL,");
		// 用户ID
		sql.append("userId varchar(255) NOT NULL,");
		// 内容
		sql.append("content varchar(255),");
		// 图片
		sql.append("images varchar(255), ");
		// 班级名称
		sql.append("className varchar(255)");
		// Column separators are appended separately, so adding or removing a column means keeping
		// exactly one comma between definitions and none before the closing parenthesis.
		sql.append(", ");
		// 时间
		sql.append("time varchar(255)");
		sql.append(", ");
		// 是否阅读
		sql.append("isRead varchar(255) DEFAULT '");
		sql.append(DB_UNREAD).append("'");

		// The key spans three columns. Two rows with the same id and classId but different content
		// can both exist, while inserting an identical id, classId and content triple violates the
		// key.
		sql.append(",PRIMARY KEY(id, classId , content)");
		sql.append(")");
		db.execSQL(sql.toString());
	}

	private void createUserInfoTabel(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		sql.append("create table if not exists ");
		sql.append(USER_INFO_TABLE);
		sql.append(" (");
		// No column here is NOT NULL or part of a key, so nothing at the database level stops
		// several rows for the same id.
		sql.append("id varchar(255), ");
		sql.append("userName varchar(255),");
		sql.append("password varchar(255) ,");
		sql.append("stageCode varchar(255),");
		sql.append("schoolName varchar(255), ");
		sql.append("nickName varchar(255), ");
		sql.append("telephone varchar(255), ");
		sql.append("realName varchar(255) ,");
		sql.append("teacherId varchar(255) ,");
		sql.append("studentId varchar(255) ,");
		sql.append("schoolId varchar(255) ,");
		sql.append("schooUUID varchar(255) ,");
		sql.append("groupId varchar(255) ,");
		sql.append("groupType varchar(255) ,");
		sql.append("state varchar(255) ,");
		sql.append("schoolYear varchar(255) ,");
		sql.append("schoolTermCode varchar(255) ,");
		sql.append("currentSystemId varchar(255) ,");
		sql.append("regionCode varchar(255) ,");
		sql.append("level varchar(255) ,");
		sql.append("userTypes varchar(255) ,");
		sql.append("schoolLogo varchar(255) ,");
		sql.append("icon varchar(255) ,");
		sql.append("email varchar(255) ,");
		sql.append("currentRoleCode varchar(255) ,");
		sql.append("status varchar(255) ,");
		sql.append("roleCodes varchar(255) ");
		sql.append(")");
		db.execSQL(sql.toString());
	}

	private void createClassInfoTable(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		sql.append("create table if not exists ");
		sql.append(CLASS_TABLE);
		sql.append(" (");
		// 年级类型
		sql.append("type varchar(255), ");
		// 年级Id
		sql.append("gradeId varchar(255) ,");
		// 年级名称
		sql.append("gradeName varchar(255),");
		// 班级Id
		sql.append("id varchar(255), ");
		// 班级名字
		sql.append("name varchar(255), ");
		// 班级类型名称
		sql.append("roomTypeName varchar(255), ");
		// 班级类型编号
		sql.append("roomTypeCode varchar(255)");
		sql.append(")");
		db.execSQL(sql.toString());
	}

	/**
	 * Has exactly the same seven columns as class_table; only the table name differs.
	 */
	private void createClassInfoTable2(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		sql.append("create table if not exists ");
		sql.append(CLASS_TABLE2);
		sql.append(" (");
		// 年级类型
		sql.append("type varchar(255), ");
		// 年级Id
		sql.append("gradeId varchar(255) ,");
		// 年级名称
		sql.append("gradeName varchar(255),");
		// 班级Id
		sql.append("id varchar(255), ");
		// 班级名字
		sql.append("name varchar(255), ");
		// 班级类型名称
		sql.append("roomTypeName varchar(255), ");
		// 班级类型编号
		sql.append("roomTypeCode varchar(255)");
		sql.append(")");
		db.execSQL(sql.toString());
	}
	//教师首页课程
	private void createTeacherSubjectTable(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		sql.append("create table if not exists ");
		sql.append(TEACHER_SUBJECT);
		sql.append(" (");
		// 科目Id
		sql.append("code int(20),");
		// 科目名称
		sql.append("name varchar(255) ,");
		//教师id
		sql.append("teamId int(255)");
		sql.append(")");
		db.execSQL(sql.toString());
	}
	
	/*
	 * 消息通知表
	 */
	private void createMessageNotifyTable(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		sql.append("create table if not exists ");
		sql.append(MESSAGE_NOTIFY);
		sql.append(" (");
		
		// 用户Id
		sql.append("userId varchar(255), ");
		//角色
		sql.append("roleCode varchar(20),");
		//消息类型
		sql.append("msgType vatchar(255) ,");
		//是否已读
		sql.append("state int(10)");
		
		sql.append(")");
		db.execSQL(sql.toString());
	}

}
