/*
 * Holds one session's usage record as strings. Login time, logout time, session time and total
 * usage come from the constructor, while uploaded and downloaded data are set later through their
 * setters.
 */
package com.daltafen.wifichoupal.adapter;

public class UsageDetail {
    String login_time;
    String logout_time;
    String session_time;
    String uploaded_data, downloaded_data, total_usage;

    /**
     * Leaves uploaded_data and downloaded_data null, so their getters return null until the
     * setters run.
     */
    public UsageDetail(String login_time, String logout_time, String session_time, String total_usage) {
        this.login_time = login_time;
        this.logout_time = logout_time;
        this.session_time = session_time;
        this.total_usage = total_usage;
    }

    public String getLogin_time() {
        return login_time;
    }

    public String getLogout_time() {
        return logout_time;
    }

    public String getSession_time() {
        return session_time;
    }

    public String getUploaded_data() {
        return uploaded_data;
    }

    public String getDownloaded_data() {
        return downloaded_data;
    }

    public String getTotal_usage() {
        return total_usage;
    }

    public void setUploaded_data(String uploaded_data) {
        this.uploaded_data = uploaded_data;
    }

    public void setDownloaded_data(String downloaded_data) {
        this.downloaded_data = downloaded_data;
    }
}
