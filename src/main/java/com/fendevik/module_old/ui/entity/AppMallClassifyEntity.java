/*
 * Holds one app type with its code, display name and category. Only the code has a setter.
 */
package com.fendevik.module_old.ui.entity;

/**
 * One app type of the mall.
 */
public class AppMallClassifyEntity {
    private String typeCode;
    private String typeName;
    private String typeCategory;

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeCategory() {
        return typeCategory;
    }
}
