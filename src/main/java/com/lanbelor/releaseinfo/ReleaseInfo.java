package com.lanbelor.releaseinfo;

import java.util.Date;

/**
 * The release data of a build. A subclass per project returns its values.
 */
public abstract class ReleaseInfo {
    public abstract Date getBuildDate();
    public abstract String getProject();
    public abstract String getBuildTimeStamp();
    public abstract String getCopyright();
    public abstract String getMail();
    public abstract String getVersion();
    public abstract String getCompany();
    public abstract String getBuildHost();
    public abstract String getBuildNumber();
    public abstract String getHome();
}
