package com.netease.nim.demo.main.model;

/**
 * One row of a settings list: a switch (type 2), a separator line (from addLine()) or a plain row,
 * which may show a detail text.
 */
public class SettingTemplate {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_TOGGLE = 2;
    public static final int TYPE_LINE = 3;

    private final int id;
    private final String title;
    private final int type;
    private boolean checked;
    private String detail;

    public SettingTemplate(int id, String title, int type, boolean checked) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.checked = checked;
    }

    public static SettingTemplate addLine() {
        return new SettingTemplate(-1, null, TYPE_LINE, false);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
