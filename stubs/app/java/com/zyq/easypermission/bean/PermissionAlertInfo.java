// Small stand-in for the outside library com.zyq.easypermission, written for this project.
package com.zyq.easypermission.bean;

/** Title and text of the explanation dialog shown before the system permission request. */
public class PermissionAlertInfo {
    private final String title;
    private final String content;

    public PermissionAlertInfo(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() { return title; }

    public String getContent() { return content; }
}
