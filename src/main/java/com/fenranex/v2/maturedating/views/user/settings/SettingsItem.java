/*
 * Holds the data of one settings row. Its Type picks the row kind, and id identifies the row to
 * listeners. The mutable subtitle and checked state are read at bind time, and the switch binder
 * writes checked back. The constructors chain, each one adding fields to the one it calls.
 */
package com.fenranex.v2.maturedating.views.user.settings;

import androidx.appcompat.widget.SwitchCompat;

/**
 * One row of a SettingsAdapter list.
 */
public class SettingsItem {

    public enum Type {
        CATEGORY,
        OPTION_SWITCH,
        OPTION_SUB_MENU,
        OPTION_CHECK,
        OPTION_SEEKBAR
    }

    private final Type type;
    /**
     * Stays 0 when the constructor that takes only type and title is used.
     */
    private int id;
    private final String title;
    private String subtitle;
    /**
     * The switch binder writes this on every change of the row's switch, so it follows the switch.
     */
    private boolean checked;
    /**
     * Extra data of any kind, set only by the last constructor and null otherwise.
     */
    private Object anyObject;

    /** The switch this row is bound to (switch rows only); set at bind time. */
    public SwitchCompat switchCompat;

    public SettingsItem(Type type, String title) {
        this.type = type;
        this.title = title;
    }

    public SettingsItem(Type type, int id, String title) {
        this(type, title);
        this.id = id;
    }

    public SettingsItem(Type type, int id, String title, String subtitle) {
        this(type, id, title);
        this.subtitle = subtitle;
    }

    public SettingsItem(Type type, int id, String title, boolean checked) {
        this(type, id, title);
        this.checked = checked;
    }

    public SettingsItem(Type type, int id, String title, String subtitle, boolean checked) {
        this(type, id, title, subtitle);
        this.checked = checked;
    }

    public SettingsItem(Type type, int id, String title, boolean checked, Object anyObject) {
        this(type, id, title, checked);
        this.anyObject = anyObject;
    }

    public Type getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Object getAnyObject() {
        return anyObject;
    }
}
