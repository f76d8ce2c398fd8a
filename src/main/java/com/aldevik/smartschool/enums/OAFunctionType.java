package com.aldevik.smartschool.enums;

/**
 * 办公模块的功能类型，随Intent以Serializable传递
 */
public enum OAFunctionType {
    /** 办公通知 */
    OFFICE_NOTICE
}
