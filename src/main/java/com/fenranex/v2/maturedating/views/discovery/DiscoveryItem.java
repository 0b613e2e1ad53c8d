/*
 * Wraps either a discovery user or a native ad so that both can live in one adapter list. Each
 * constructor sets one payload and the matching Type. The other payload stays null, so callers
 * check getType() before using a getter.
 */
package com.fenranex.v2.maturedating.views.discovery;

import com.fenranex.v2.maturedating.base.ads.nativead.NativeAd;
import com.fenranex.v2.maturedating.base.cloud.models.DiscoveryUser;

public class DiscoveryItem {

    private NativeAd nativeAd;
    private DiscoveryUser discoveryUser;
    private Type type;

    public DiscoveryUser getDiscoveryUser() {
        return discoveryUser;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public Type getType() {
        return type;
    }

    public DiscoveryItem(DiscoveryUser discoveryUser) {
        this.discoveryUser = discoveryUser;
        this.type = Type.USER;
    }

    public DiscoveryItem(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        this.type = Type.NATIVE_AD;
    }

    /**
     * USER items return a non-null getDiscoveryUser(), while NATIVE_AD items return a non-null
     * getNativeAd().
     */
    public enum Type {
        USER,
        NATIVE_AD
    }
}
