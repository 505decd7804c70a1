package com.fendevik.module_old.scancode.zxing;

import android.os.Bundle;

import com.google.zxing.Result;

/**
 * What ScanManager reports to its screen.
 */
public interface ScanListener {

    /**
     * A code was decoded from the camera preview or from a picture.
     */
    void scanResult(Result rawResult, Bundle bundle);

    /**
     * The camera could not be used (the message starts with "相机") or a picture held no code.
     */
    void scanError(Exception e);
}
