package com.fendevik.module_old.ui.entity;

import java.util.List;

/**
 * One app label; a profession label carries its sub-labels in labelList.
 */
public class AppLabelInfoEntity {
    private int labelId;
    private String labelName;
    private List<AppLabelInfoEntity> labelList;

    public int getLabelId() {
        return labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public List<AppLabelInfoEntity> getLabelList() {
        return labelList;
    }
}
