// Stand-in for the ad SDK's RequestConfiguration: the stand-in shows no ads, test devices or not,
// so the ids are not kept.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {

    public static class Builder {
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
