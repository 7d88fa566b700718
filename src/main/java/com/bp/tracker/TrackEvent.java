/*
 * Holds one tracking event. The setters fill the fields, toJson writes them as a flat JSON object,
 * and toString returns that object as text.
 */
package com.bp.tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackEvent {
    /**
     * Set through setSid and written under the key "sid".
     */
    private String sessionId;
    private int index;
    private String category;
    private String action;
    private String label;
    private long value;
    /**
     * ramTotal and ramAvailable have no setters, so toJson always writes 0 for both.
     */
    private int ramTotal;
    private int ramAvailable;
    private String gid;
    private String aid;
    private String createTime;
    private String appVersion;
    private String pkgName;
    private String language;
    private String installTime;

    public TrackEvent() {
        super();
    }

    public JSONObject toJson() {
        // The keys are fixed strings that do not follow the field names. A null String field is
        // not written at all, since JSONObject.put with a null value removes the key.
        JSONObject obj = new JSONObject();
        try {
            obj.put("sid", sessionId);
            obj.put("index", index);
            obj.put("category", category);
            obj.put("action", action);
            obj.put("label", label);
            obj.put("value", value);
            obj.put("ramTotal", ramTotal);
            obj.put("ramAvailable", ramAvailable);
            obj.put("gid", gid);
            obj.put("aid", aid);
            obj.put("createTime", createTime);
            obj.put("appVersion", appVersion);
            obj.put("pkgName", pkgName);
            obj.put("installTime", installTime);
            obj.put("language", language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException stops the remaining puts, so the returned object holds only the keys
        // written before it.
        return obj;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setInstallTime(String installTime) {
        this.installTime = installTime;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setSid(String sid) {
        this.sessionId = sid;
    }

    public void setValue(long value) {
        this.value = value;
    }


    @Override
    public String toString() {
        // Each call serializes afresh, so the text reflects the current field values.
        return this.toJson().toString();
    }
}
