/*
 * Wraps either a server notification or a native ad as one list row, with a Type a list adapter
 * can branch on. The notification constructor maps the notification's type string to a constant,
 * and the ad constructor always sets NATIVE_AD. Each item sets only one of the two payload fields,
 * and the other stays null.
 */
package com.fenranex.v2.maturedating.views.notification.list;

import com.fenranex.v2.maturedating.base.ads.nativead.NativeAd;
import com.fenranex.v2.maturedating.models.Notification;

public class NotificationsListItem {

    public enum Type {
        NEW_TOPIC_REPLY,
        NEW_TOPIC_REPLY_VOTE,
        NEW_TOPIC_FAVORITE,
        NEW_PROFILE_VISITED,
        NATIVE_AD
    }

    private Type type;
    private Notification notification;
    private NativeAd nativeAd;

    public NotificationsListItem(Notification notification) {
        this.notification = notification;

        // Matching is exact and case-sensitive; for example, "newProfileVisited" gives
        // NEW_PROFILE_VISITED. Any other string leaves type null, and a null type string throws
        // NullPointerException.
        if(notification.getType().equals("newTopicReply")) {
            this.type = Type.NEW_TOPIC_REPLY;
        } else if(notification.getType().equals("newTopicReplyVote")) {
            this.type = Type.NEW_TOPIC_REPLY_VOTE;
        } else if(notification.getType().equals("newTopicFavorite")) {
            this.type = Type.NEW_TOPIC_FAVORITE;
        } else if(notification.getType().equals("newProfileVisited")) {
            this.type = Type.NEW_PROFILE_VISITED;
        }
    }

    public NotificationsListItem(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        this.type = Type.NATIVE_AD;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public Notification getNotification() {
        return notification;
    }

    public Type getType() {
        return type;
    }

}
