/*
 * Carries one profile row's data: the viewer (nullable), the profile shown, an optional native ad,
 * and the distance shown in the location line.
 */
package com.fenranex.v2.maturedating.views.user.newprofile

import com.fenranex.v2.maturedating.base.ads.nativead.NativeAd
import com.fenranex.v2.maturedating.base.cloud.models.DiscoveryUser
import com.fenranex.v2.maturedating.models.UserInfo

class NewProfileItem(
    val meUserInfo: UserInfo?,
    val discoveryUser: DiscoveryUser,
    val nativeAd: NativeAd?,
    val distance: Int?,
    val country: String?,
    val city: String?
)
