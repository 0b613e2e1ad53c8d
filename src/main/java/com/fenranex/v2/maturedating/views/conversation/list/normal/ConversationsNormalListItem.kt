/*
 * Holds one row of the conversations list: a type tag and the payload used for that type. Each
 * constructor sets the type: a room conversation, a native ad, or a bare type for rows without
 * payload.
 */
package com.fenranex.v2.maturedating.views.conversation.list.normal

import com.fenranex.v2.maturedating.base.ads.nativead.NativeAd
import com.fenranex.v2.maturedating.libs.SharedPreferencesHelper
import com.fenranex.v2.maturedating.models.room.RoomConversation

class ConversationsNormalListItem {

    enum class Type {
        CONVERSATION, NATIVE_AD, RATE_US, APP_OF_THE_DAY
    }

    /**
     * Only the constructors assign it.
     */
    var type: Type? = null
        private set
    var nativeAd: NativeAd? = null
    var conversation: RoomConversation? = null
    var mustShowAppOfTheDayBadge: Boolean = false

    constructor(conversation: RoomConversation) {
        this.conversation = conversation
        type = Type.CONVERSATION
    }

    constructor(ad: NativeAd) {
        this.nativeAd = ad
        type = Type.NATIVE_AD
    }

    /**
     * For APP_OF_THE_DAY, the badge preference is read once, when the item is constructed.
     */
    constructor(type: Type) {
        this.type = type
        if(type == Type.APP_OF_THE_DAY) {
            mustShowAppOfTheDayBadge = SharedPreferencesHelper.getInstance().mustShowConversationsListAppOfTheDay()
        }
    }
}
