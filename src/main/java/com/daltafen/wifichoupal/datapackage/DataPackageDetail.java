/*
 * Holds one data package as strings. The constructor sets name, data, speed, validity and rate,
 * which have getters only. Description, combo type, remark, period, period type, end date,
 * convenience rate and package id start as null and can be set and read through their own getters
 * and setters. No value is parsed or checked, so "100Gb" or "350" stays text exactly as given.
 */
package com.daltafen.wifichoupal.datapackage;

public class DataPackageDetail {
    String packageName;
    String data;
    String speed;
    String validity;
    String rate;
    String description;
    String combo_type;
    String remark;
    String period;
    String period_type;
    String end_date;
    String convenence_rate;

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    /**
     * Declared below its accessors but no different from the other fields. It stays null until
     * setPackage_id is called.
     */
    String package_id;

    /**
     * Fills only the five display values. The setter-backed fields stay null, so callers that read
     * them must set them first or handle null.
     */
    public DataPackageDetail(String packageName, String data, String speed, String validity, String rate) {
        this.packageName = packageName;
        this.data = data;
        this.speed = speed;
        this.validity = validity;
        this.rate = rate;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getData() {
        return data;
    }

    public String getSpeed() {
        return speed;
    }

    public String getValidity() {
        return validity;
    }

    public String getRate() {
        return rate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCombo_type() {
        return combo_type;
    }

    public void setCombo_type(String combo_type) {
        this.combo_type = combo_type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPeriod_type() {
        return period_type;
    }

    public void setPeriod_type(String period_type) {
        this.period_type = period_type;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getConvenence_rate() {
        return convenence_rate;
    }

    public void setConvenence_rate(String convenence_rate) {
        this.convenence_rate = convenence_rate;
    }
}
