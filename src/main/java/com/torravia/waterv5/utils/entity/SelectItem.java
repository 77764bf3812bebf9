/*
 * List entry with a name fixed at construction and a checked flag that can change later.
 */
package com.torravia.waterv5.utils.entity;

/**
 * 选择项：名称和是否选中
 */
public class SelectItem {
    private String name;
    private boolean checked;

    public SelectItem(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
