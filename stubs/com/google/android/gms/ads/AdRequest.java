// Stand-in for the ad SDK's AdRequest: no registry serves the SDK, and this project shows no ads.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
