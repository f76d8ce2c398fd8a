/*
 * Read-only description of a published release: the version string, a force flag, the setup file,
 * a description, the release date and the package size. Every field except the force flag is text.
 */
package com.aldevik.smartschool.entity;

/**
 * 服务器上当前发布的应用版本
 */
public class AppVersion {
    private String version;
    private boolean isForce;
    private String setupFile;
    private String description;
    private String releaseDate;
    /**
     * The package size is kept as text, not a number, so it is shown as given rather than
     * computed.
     */
    private String packageSize;

    public String getVersion() {
        return version;
    }

    public boolean isForce() {
        return isForce;
    }

    public String getSetupFile() {
        return setupFile;
    }

    public String getDescription() {
        return description;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getPackageSize() {
        return packageSize;
    }
}
