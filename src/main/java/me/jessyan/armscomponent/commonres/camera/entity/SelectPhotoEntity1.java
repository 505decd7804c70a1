/*
 * Holds one photo's name, type, url, size, id and isSelect value, and can be passed as either
 * Serializable or Parcelable. Identity rests on url: equals and hashCode use the url when it is
 * set and fall back to object identity when it is null. Entities with the same url therefore
 * collapse into one in sets and maps.
 */
package me.jessyan.armscomponent.commonres.camera.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SelectPhotoEntity1 implements Serializable,Parcelable {
    public String name;
    public String type;
    public String url;
    public long size;
    public String id;
    public int isSelect;

    public SelectPhotoEntity1() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Changing one order without
     * the other scrambles the values.
     */
    public SelectPhotoEntity1(Parcel in) {
        name = in.readString();
        type = in.readString();
        url = in.readString();
        size = in.readLong();
        id = in.readString();
        isSelect = in.readInt();
    }

    public static final Creator<SelectPhotoEntity1> CREATOR = new Creator<SelectPhotoEntity1>() {
        @Override
        public SelectPhotoEntity1 createFromParcel(Parcel in) {
            return new SelectPhotoEntity1(in);
        }

        @Override
        public SelectPhotoEntity1[] newArray(int size) {
            return new SelectPhotoEntity1[size];
        }
    };

    @Override
    public String toString() {
        // Only url and isSelect are printed.
        return new StringBuffer("SelectPhotoEntity").append("{")
                .append("url='").append(url).append('\'')
                .append(", isSelect=").append(isSelect)
                .append('}').toString();
    }

    @Override
    public int hashCode() {
        // This must agree with equals: equal urls give equal hashes, and a null url uses the
        // identity hash.
        return url != null ? url.hashCode() : super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SelectPhotoEntity1) {
            // Two entities count as equal when their urls match; without a url only identity counts.
            return url != null ? url.equals(((SelectPhotoEntity1) obj).url) : this == obj;
        } else {
            // For an object that is not an entity this is Object's identity test, so the result is
            // false, and false for null too.
            return super.equals(obj);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(type);
        parcel.writeString(url);
        parcel.writeLong(size);
        parcel.writeString(id);
        parcel.writeInt(isSelect);
    }
}
