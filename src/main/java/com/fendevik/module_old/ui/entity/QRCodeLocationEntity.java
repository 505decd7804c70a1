/*
 * Holds a location's int id and name, read-only. Implementing Serializable lets an instance be
 * written out with Java serialization.
 */
package com.fendevik.module_old.ui.entity;

import java.io.Serializable;

/**
 * Where a QR code is placed.
 */
public class QRCodeLocationEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private int locationId;
    private String locationName;

    public int getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }
}
