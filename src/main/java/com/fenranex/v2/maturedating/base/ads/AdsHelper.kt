// Ads stand-in: no ad network is reachable here. This only decides whether ads would be shown:
// yes for users without premium (and for visitors who are not logged in).
package com.fenranex.v2.maturedating.base.ads

import com.fenranex.v2.maturedating.models.User
import io.reactivex.Single

object AdsHelper {
    @JvmStatic
    fun shouldShowAdsAsync(): Single<Boolean> {
        val user = User.getLoggedUser() ?: return Single.just(true)
        return user.getUserInfoAsync()?.map { !it.isPremium } ?: Single.just(true)
    }
}
