package com.bralevo.lib.http;

/**
 * One answer of the API: {errcode, errmsg, data}.
 */
public class HttpResult<T> {
    /** 0 = success; -1 = network or parse failure */
    public int errcode;
    public String errmsg;
    /** data parsed as the requested class (an ArrayList of it for an array) */
    public T data;
    /** raw JSON text of data */
    public String text;
}
