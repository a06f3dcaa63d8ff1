package com.bralevo.data.bean;

/**
 * The latest client version (apisc/clientVersion); forced is "1" when the update may not be skipped.
 */
public class VersionInfo {
    public int version;
    public String forced;
    public String msg;
    public String url;
}
