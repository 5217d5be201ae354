/*
 * Supplies fixed release metadata by overriding each ReleaseInfo getter to return a private static
 * value, and gives a main entry point that passes this class to JReleaseInfoViewer and calls
 * showInfo, or showText for the text option.
 */
package com.lanbelor.releaseinfo.pdftools;

import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

public class AppReleaseInfo extends ReleaseInfo {
    @Override
    public Date getBuildDate() { return buildDate; }
    /**
     * Built from a fixed count of milliseconds since the epoch; nothing in the code ties it to the
     * buildTimeStamp string below.
     */
    private static Date buildDate = new Date(1742213676328L);
    @Override
    public String getProject() { return project; }
    private static String project = "PdfTools";
    @Override
    public String getBuildTimeStamp() { return buildTimeStamp; }
    private static String buildTimeStamp = "2025-03-17T11:51:09Z";
    @Override
    public String getCopyright() { return copyright; }
    private static String copyright = "Sample Vendor GmbH.";
    @Override
    public String getMail() { return mail; }
    private static String mail = "office@sample-vendor.example";
    @Override
    public String getVersion() { return version; }
    private static String version = "TRUNK-SNAPSHOT";
    @Override
    public String getCompany() { return company; }
    private static String company = "Sample Vendor GmbH.";
    @Override
    public String getBuildHost() { return buildHost; }
    private static String buildHost = "build-host.example 203.0.113.10";
    @Override
    public String getBuildNumber() { return buildNumber; }
    private static String buildNumber = "3128";
    @Override
    public String getHome() { return home; }
    private static String home = "http://www.sample-vendor.example";

    public static void main(String[] args) throws Exception {
        // The || short-circuits, so args[0] is read only when an argument exists. Only an exact
        // "-t" selects text output; "-T" or no arguments go to showInfo.
        if(args.length == 0||! args[0].equals("-t")) {
            JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
            view.showInfo();
        } else {
            // Like the other branch, the viewer gets the class object, not an instance.
            JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
            view.showText();
        }
    }
}
