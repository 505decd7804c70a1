package com.fendevik.module_old.ui.entity;

/**
 * A key with its value and info; select marks the chosen one.
 */
public class ValueEntity {
    private int key;
    private String value;
    private String info;
    private boolean select;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
