// Stand-in for a signed-in HUAWEI ID (com.huawei.hms.support.hwid.result.AuthHuaweiId): open id and display name.
package com.huawei.hms.support.hwid.result;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthHuaweiId implements Parcelable {
    private final String openId;
    private final String displayName;

    public AuthHuaweiId(String openId, String displayName) {
        this.openId = openId;
        this.displayName = displayName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(openId);
        dest.writeString(displayName);
    }

    public static final Creator<AuthHuaweiId> CREATOR = new Creator<AuthHuaweiId>() {
        @Override
        public AuthHuaweiId createFromParcel(Parcel in) {
            return new AuthHuaweiId(in.readString(), in.readString());
        }

        @Override
        public AuthHuaweiId[] newArray(int size) {
            return new AuthHuaweiId[size];
        }
    };

    @Override
    public String toString() {
        return "AuthHuaweiId{openId=" + openId + ", displayName=" + displayName + "}";
    }
}
