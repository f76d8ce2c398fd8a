/*
 * Holds the server addresses for one school: a code, a name, and API and edu hosts and ports. Each
 * address appears twice, once under camelCase names and once under underscore names. No code links
 * the two spellings, so setting apiServer leaves api_server unchanged.
 */
package com.aldevik.smartschool.entity.serveraddress;

public class SchoolUrlBean {

    /**
     * Ports are kept as strings, so no range or format check happens here.
     */
    private String apiPort;
    private String apiServer;
    private String eduPort;
    private String eduServer;
    private String code;
    private String name;
    /**
     * This field and apiServer are independent copies of the same kind of value, and each must be
     * filled on its own.
     */
    private String api_server;
    private String api_port;
    /**
     * Spelled edu_sever, with getEdu_sever and setEdu_sever to match. Renaming any one of them
     * changes the accessor names callers use.
     */
    private String edu_sever;
    private String edu_port;

    public String getApiPort() {
        return apiPort;
    }

    public void setApiPort(String apiPort) {
        this.apiPort = apiPort;
    }

    public String getApiServer() {
        return apiServer;
    }

    public void setApiServer(String apiServer) {
        this.apiServer = apiServer;
    }

    public String getEduPort() {
        return eduPort;
    }

    public void setEduPort(String eduPort) {
        this.eduPort = eduPort;
    }

    public String getEduServer() {
        return eduServer;
    }

    public void setEduServer(String eduServer) {
        this.eduServer = eduServer;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApi_server() {
        return api_server;
    }

    public void setApi_server(String api_server) {
        this.api_server = api_server;
    }

    public String getApi_port() {
        return api_port;
    }

    public void setApi_port(String api_port) {
        this.api_port = api_port;
    }

    public String getEdu_sever() {
        return edu_sever;
    }

    public void setEdu_sever(String edu_sever) {
        this.edu_sever = edu_sever;
    }

    public String getEdu_port() {
        return edu_port;
    }

    public void setEdu_port(String edu_port) {
        this.edu_port = edu_port;
    }
}
