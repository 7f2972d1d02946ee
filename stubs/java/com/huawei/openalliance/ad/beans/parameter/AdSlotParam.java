// Stand-in for the Huawei ads slot request (com.huawei.openalliance.ad.beans.parameter.AdSlotParam).
package com.huawei.openalliance.ad.beans.parameter;

import java.util.ArrayList;
import java.util.List;

public class AdSlotParam {
    private List<String> mAdIds = new ArrayList<String>();
    private boolean mTest;
    private int mDeviceType;
    private int mOrientation;

    public List<String> getAdIds() {
        return mAdIds;
    }

    @Override
    public String toString() {
        return "AdSlotParam" + mAdIds + " test=" + mTest + " deviceType=" + mDeviceType + " orientation=" + mOrientation;
    }

    public static class Builder {
        private final AdSlotParam mParam = new AdSlotParam();

        public Builder setAdIds(List<String> adIds) {
            mParam.mAdIds = new ArrayList<String>(adIds);
            return this;
        }

        public Builder setTest(boolean test) {
            mParam.mTest = test;
            return this;
        }

        public Builder setDeviceType(int deviceType) {
            mParam.mDeviceType = deviceType;
            return this;
        }

        public Builder setOrientation(int orientation) {
            mParam.mOrientation = orientation;
            return this;
        }

        public AdSlotParam build() {
            AdSlotParam param = new AdSlotParam();
            param.mAdIds = new ArrayList<String>(mParam.mAdIds);
            param.mTest = mParam.mTest;
            param.mDeviceType = mParam.mDeviceType;
            param.mOrientation = mParam.mOrientation;
            return param;
        }
    }
}
