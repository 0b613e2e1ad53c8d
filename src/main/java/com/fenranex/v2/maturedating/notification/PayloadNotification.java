/*
 * Wraps a push payload's JSONObject without parsing it ahead; each getter reads the object when
 * called. A missing key and a JSON null both come back as null, and a missing or unrecognised type
 * maps to UNKNOWN, so callers only need null checks.
 */
package com.fenranex.v2.maturedating.notification;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Read-only view of a push payload: {"type": "newMessage", "conversationId": ..., "messageId": ...,
 * "extras": {"displayName": ..., "profilePhotoUrl": ...}}.
 */
public class PayloadNotification {

    public enum Type {
        NEW_MESSAGE, UNKNOWN
    }

    private final JSONObject data;

    public PayloadNotification(@NonNull JSONObject data) {
        this.data = data;
    }

    @NonNull
    public Type getType() {
        // Exact, case-sensitive match. optString yields an empty string for a missing key, which
        // falls through to UNKNOWN.
        return "newMessage".equals(data.optString("type")) ? Type.NEW_MESSAGE : Type.UNKNOWN;
    }

    @Nullable
    public String getConversationId() {
        return optString(data, "conversationId");
    }

    @Nullable
    public String getMessageId() {
        return optString(data, "messageId");
    }

    @Nullable
    public Extras getExtras() {
        // A value under extras that is not an object counts as absent.
        JSONObject extras = data.optJSONObject("extras");
        return extras == null ? null : new Extras(extras);
    }

    @Nullable
    private static String optString(JSONObject object, String key) {
        // isNull catches both an absent key and JSON null; optString alone would turn the latter
        // into the text "null". A non-string value such as a number comes back as its text.
        return object.isNull(key) ? null : object.optString(key, null);
    }

    public static class Extras {
        private final JSONObject extras;

        Extras(JSONObject extras) {
            this.extras = extras;
        }

        @Nullable
        public String getProfilePhotoUrl() {
            return optString(extras, "profilePhotoUrl");
        }

        @Nullable
        public String getDisplayName() {
            return optString(extras, "displayName");
        }
    }
}
