/*
 * Read-only search result; serverAddress arrives as a string, not a nested object, so callers must
 * parse the JSON themselves.
 */
package com.aldevik.smartschool.entity.serveraddress;

/**
 * 按校名搜索到的一所学校；serverAddress是SchoolUrlBean的JSON串（edu_sever、edu_port、api_server、api_port）
 */
public class SchoolBean {

    private String schoolName;
    private String serverAddress;

    public String getSchoolName() {
        return schoolName;
    }

    public String getServerAddress() {
        return serverAddress;
    }
}
