package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

/**
 * 座位表中的空座。
 */
public class SCNone extends SCStatus {
}
