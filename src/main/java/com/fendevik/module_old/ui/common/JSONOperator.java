/*
 * Lazily created singleton with no fields or operations beyond getInstance.
 */
package com.fendevik.module_old.ui.common;

/**
 * JSON操作类
 */
public class JSONOperator {
    private static JSONOperator instance;

    public JSONOperator(){

    }

    public static JSONOperator getInstance() {
        return instance == null ? instance = new JSONOperator() : instance;
    }
}
