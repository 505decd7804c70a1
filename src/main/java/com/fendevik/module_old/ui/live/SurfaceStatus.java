/*
 * States of the main-screen display surface, from uninitialised through created, changed and
 * destroyed to re-created.
 */
package com.fendevik.module_old.ui.live;

/**
 * 主屏画面状态
 */
public enum SurfaceStatus {
    UNINITED,
    CREATED,
    CHANGED,
    DESTROYED,
    RECREATED
}
