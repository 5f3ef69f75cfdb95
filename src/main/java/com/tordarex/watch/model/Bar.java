/*
 * Serializable holder for one device's alarm limits, keyed by imei: heart-rate and blood-pressure
 * values in paired _l/_h fields, plus an iscall flag. Every value is stored as a String and set or
 * read through plain accessors with no parsing or range checks, so callers must convert and
 * validate the values themselves. Being Serializable, it can be passed as an Intent extra.
 */
package com.tordarex.watch.model;

import java.io.Serializable;

/**
 * 心率、血压上下限的告警设置
 */
public class Bar implements Serializable {
    private String imei;
    private String hr_l;
    private String hr_h;
    private String sbp_l;
    private String sbp_h;
    private String dbp_l;
    private String dbp_h;
    private String iscall;

    /**
     * Leaves every field null until its setter is called.
     */
    public Bar() {
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getHr_l() {
        return hr_l;
    }

    public void setHr_l(String hr_l) {
        this.hr_l = hr_l;
    }

    public String getHr_h() {
        return hr_h;
    }

    public void setHr_h(String hr_h) {
        this.hr_h = hr_h;
    }

    public String getSbp_l() {
        return sbp_l;
    }

    public void setSbp_l(String sbp_l) {
        this.sbp_l = sbp_l;
    }

    public String getSbp_h() {
        return sbp_h;
    }

    public void setSbp_h(String sbp_h) {
        this.sbp_h = sbp_h;
    }

    public String getDbp_l() {
        return dbp_l;
    }

    public void setDbp_l(String dbp_l) {
        this.dbp_l = dbp_l;
    }

    public String getDbp_h() {
        return dbp_h;
    }

    public void setDbp_h(String dbp_h) {
        this.dbp_h = dbp_h;
    }

    public String getIscall() {
        return iscall;
    }

    public void setIscall(String iscall) {
        this.iscall = iscall;
    }
}
