/*
 * Holds five values read and written through plain getters and setters, with no checks or
 * conversions; the ints stay 0 and the strings null until set.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

public class JPushBean {

    /**
     * Held as an int rather than a boolean, so any nonzero test belongs to the caller.
     */
    private int ishyperlinks;
    private String pk_content;
    private String code;
    private int pk_id;
    private int pk_type;

    public int getIshyperlinks() {
        return ishyperlinks;
    }

    public void setIshyperlinks(int ishyperlinks) {
        this.ishyperlinks = ishyperlinks;
    }

    public String getPk_content() {
        return pk_content;
    }

    public void setPk_content(String pk_content) {
        this.pk_content = pk_content;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getPk_id() {
        return pk_id;
    }

    public void setPk_id(int pk_id) {
        this.pk_id = pk_id;
    }

    public int getPk_type() {
        return pk_type;
    }

    public void setPk_type(int pk_type) {
        this.pk_type = pk_type;
    }

}
