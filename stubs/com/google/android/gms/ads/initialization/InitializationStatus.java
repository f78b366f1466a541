// Stand-in for the ad SDK's InitializationStatus, which the stand-in MobileAds hands to its listener.
package com.google.android.gms.ads.initialization;

/**
 * Declares no getAdapterStatusMap, unlike the SDK's interface.
 */
public interface InitializationStatus {
}
