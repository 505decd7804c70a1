/*
 * Read-only row set only reflectively. newCount and waitCount are ints defaulting to 0, and
 * typeCode is kept as a raw string that this class never interprets.
 */
package cn.belmelor.module_auditing.mvp.model.entity;

/**
 * One app with items waiting for audit.
 */
public class UpcomingListEntity {
    private int targetId;
    private String typeCode;
    private String title;
    private String coverImg;
    private int newCount;
    private int waitCount;

    public int getTargetId() {
        return targetId;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public int getNewCount() {
        return newCount;
    }

    public int getWaitCount() {
        return waitCount;
    }
}
