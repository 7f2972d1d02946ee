package com.huawei.agconnect.datastore.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

/**
 * Turns a Parcelable into a Base64 string of its parcel and back.
 */
public final class ParcelableSerializer {
    private static final String TAG = "ParcelableSerializer";

    private ParcelableSerializer() {
    }

    public static String serializeToString(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        try {
            // The parcel is recycled in finally, so it goes back to the pool even when writing
            // throws.
            value.writeToParcel(parcel, 0);
            return Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * The object read back with the creator, or null for an empty or unreadable string.
     */
    public static <T> T deserializeFromString(String text, Parcelable.Creator<T> creator) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end; without this reset the creator would read
            // nothing.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } catch (RuntimeException e) {
            Log.e(TAG, "deserialize failed", e);
            return null;
        } finally {
            parcel.recycle();
        }
    }
}
