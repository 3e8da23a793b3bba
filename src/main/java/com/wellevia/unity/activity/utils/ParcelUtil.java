/*
 * Copies a Parcelable by writing it into a pooled Parcel and reading it back. If either step
 * throws, it returns null instead of passing the exception on.
 */
package com.wellevia.unity.activity.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelUtil {

    // Deep-copies a Parcelable by writing it to a Parcel and reading it back.
    public static <T> T clone(Parcelable parcelable) {
        Parcel parcel = null;
        Parcelable result = null;
        try {
            parcel = Parcel.obtain();
            parcel.writeParcelable(parcelable, 0);
            // Rewinds so the read starts at the bytes just written.
            parcel.setDataPosition(0);
            result = parcel.readParcelable(parcelable.getClass().getClassLoader());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
        return (T) result;
    }

}
