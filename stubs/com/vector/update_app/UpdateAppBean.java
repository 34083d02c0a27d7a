/* Stand-in for update_app's UpdateAppBean (not served): the announced update. */
package com.vector.update_app;

public class UpdateAppBean {
    /** "Yes" 表示有新版本 */
    private String update;
    private String new_version;
    private String update_log;

    public boolean isUpdate() {
        return "Yes".equals(update);
    }

    public String getNew_version() {
        return new_version;
    }

    public String getUpdate_log() {
        return update_log;
    }
}
