/*
 * Holds one error entry: a name, a URL, a timestamp and a message, all Strings behind plain
 * getters and setters. It implements Serializable so the object can go through Java serialization.
 */
package com.easemob.luckymoneysdk.bean;

import java.io.Serializable;

public class ErrorLogBean implements Serializable {

    private String name;

    private String url;

    private String timestamp;

    private String errorMsg;

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getName() {
        return name;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Prints all four fields, and a field that was never set appears as null.
     */
    @Override
    public String toString() {
        return "ErrorLogBean{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }

}
