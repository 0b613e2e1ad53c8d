/*
 * Wraps a user's public UserInfo row. It offers typed access to profile fields, profile answers
 * and settings, with defaults for settings not stored yet. It also maps stored codes to labels
 * from the app's string resources. Every updateSettings* method goes through the private update,
 * which sets or removes the column and saves in the background before calling back with this
 * object. getUser hands back the owner pointer with this row attached as its publicInfo, so User
 * can read the name and photo through it. Conversation lookups are passed on to
 * ConversationController, and premium is switched by a blocking save wrapped in a Completable.
 */
package com.fenranex.v2.maturedating.models;

import com.fenranex.v2.maturedating.R;
import com.fenranex.v2.maturedating.base.Application;
import com.fenranex.v2.maturedating.base.cloud.ConversationController;
import com.fenranex.v2.maturedating.models.room.RoomConversation;
import com.parse.GetCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The public part of a user (public read, owner write): what other users see (name, age, gender,
 * photo, location, last activity, profile answers) and the user's own settings.
 */
@ParseClassName("UserInfo")
public class UserInfo extends ParseObject {

    /**
     * Column names. The notification settings further down use string literals instead of
     * constants, so renaming one of those columns means changing both its getter and its update
     * method.
     */
    public static final String KEY_USER = "user";
    public static final String KEY_DISPLAY_NAME = "displayName";
    public static final String KEY_AGE = "age";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_PROFILE_PHOTO = "profilePhoto";
    public static final String KEY_LOCATION = "location";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_CITY = "city";
    public static final String KEY_LAST_ACTIVE_AT = "lastActiveAt";
    public static final String KEY_PREMIUM_EXPIRES_AT = "premiumExpiresAt";
    public static final String KEY_ADMIN = "admin";
    public static final String KEY_BANNED = "banned";
    public static final String KEY_MATCHES_COUNT = "matchesCount";
    public static final String KEY_OCCUPATION = "occupation";
    public static final String KEY_MARITAL_STATUS = "maritalStatus";
    public static final String KEY_EDUCATION = "education";
    public static final String KEY_CHILDREN = "children";
    public static final String KEY_LOOKING_FOR_RELATIONSHIP = "lookingForRelationship";
    public static final String KEY_LAST_PROFILE_VISITS_SEEN_AT = "lastProfileVisitsSeenAt";
    public static final String KEY_LAST_LIKED_ME_SEEN_AT = "lastLikedMeSeenAt";
    public static final String KEY_LAST_MATCHES_SEEN_AT = "lastMatchesSeenAt";
    public static final String KEY_SETTINGS_SHOW_LAST_ACTIVE_AT = "settingsShowLastActiveAt";
    public static final String KEY_SETTINGS_DISCOVERY_ENABLE = "settingsDiscoveryEnable";
    public static final String KEY_SETTINGS_DISCOVERY_SHOW_MEN = "settingsDiscoveryShowMen";
    public static final String KEY_SETTINGS_DISCOVERY_SHOW_WOMEN = "settingsDiscoveryShowWomen";
    public static final String KEY_SETTINGS_DISCOVERY_DISTANCE = "settingsDiscoveryDistance";
    public static final String KEY_SETTINGS_DISCOVERY_AGE_MIN = "settingsDiscoveryAgeMin";
    public static final String KEY_SETTINGS_DISCOVERY_AGE_MAX = "settingsDiscoveryAgeMax";
    public static final String KEY_SETTINGS_DISCOVERY_FILTER_MARITAL_STATUS = "settingsDiscoveryFilterMaritalStatus";
    public static final String KEY_SETTINGS_DISCOVERY_FILTER_LOOKING_FOR = "settingsDiscoveryFilterLookingFor";
    public static final String KEY_SETTINGS_DISCOVERY_FILTER_CHILDREN = "settingsDiscoveryFilterChildren";

    /**
     * Gender codes. getSettingsDiscoveryShowMen and getSettingsDiscoveryShowWomen compare the
     * user's gender against them to choose their defaults.
     */
    public static final String GENDER_MALE = "male";
    public static final String GENDER_FEMALE = "female";

    /**
     * Codes stored for profile answers and discovery filters, turned into labels by the
     * *NameByValue methods. STATUS_ANY, like any other code that is not yes or no, falls through
     * to the "any" label in getYesNoAnyValue.
     */
    public static final String MARITAL_STATUS_SINGLE = "single";
    public static final String MARITAL_STATUS_DIVORCED = "divorced";
    public static final String MARITAL_STATUS_WIDOWED = "widowed";
    public static final String LOOKING_FOR_RELATIONSHIP_STABLE_RELATIONSHIP = "stableRelationship";
    public static final String LOOKING_FOR_RELATIONSHIP_FRIENDSHIP = "friendship";
    public static final String LOOKING_FOR_RELATIONSHIP_FUN = "fun";
    public static final String LOOKING_FOR_RELATIONSHIP_NONE = "none";
    public static final String STATUS_ANY = "any";
    public static final String STATUS_YES = "yes";
    public static final String STATUS_NO = "no";

    /** -1: any distance. */
    public static final int ANY_DISTANCE = -1;

    // region Lookups

    public static void find(String userInfoId, GetCallback<UserInfo> callback) {
        // The include loads the profile photo in the same request, so getProfilePhoto on the
        // result returns a Photo that has its data.
        ParseQuery.getQuery(UserInfo.class).include(KEY_PROFILE_PHOTO).getInBackground(userInfoId, callback);
    }

    private static String text(int resId) {
        // Labels come from the running Application instance, so they follow the device language,
        // and these lookups need the Application to exist.
        return Application.Companion.getInstance().getString(resId);
    }

    /**
     * Null or unknown codes give null, so callers can tell an unanswered field from one that has a
     * label.
     */
    public static String getMaritalStatusNameByValue(String value) {
        if (MARITAL_STATUS_SINGLE.equals(value)) return text(R.string.single);
        if (MARITAL_STATUS_DIVORCED.equals(value)) return text(R.string.divorced);
        if (MARITAL_STATUS_WIDOWED.equals(value)) return text(R.string.widowed);
        return null;
    }

    public static String getLookingForRelationshipNameByValue(String value) {
        if (LOOKING_FOR_RELATIONSHIP_STABLE_RELATIONSHIP.equals(value)) return text(R.string.stable_relationship_and_marriage);
        if (LOOKING_FOR_RELATIONSHIP_FRIENDSHIP.equals(value)) return text(R.string.friendship_and_meet_people);
        if (LOOKING_FOR_RELATIONSHIP_FUN.equals(value)) return text(R.string.fun);
        // In the profile answer, "none" gets its own "rather not specify" label. The filter
        // variant below treats it differently.
        if (LOOKING_FOR_RELATIONSHIP_NONE.equals(value)) return text(R.string.i_would_rather_not_specify);
        return null;
    }

    public static String getFilterMaritalStatusNameByValue(String value) {
        // Filter form: an unset or unknown code means no filter and shows as "any". For example,
        // null gives null from getMaritalStatusNameByValue and then the "any" text.
        String name = getMaritalStatusNameByValue(value);
        return name != null ? name : text(R.string.any);
    }

    public static String getFilterLookingForRelationshipNameByValue(String value) {
        // In a filter, "none" is shown as "any" instead of "rather not specify". For example,
        // "fun" gives the fun label, while "none" and null both give "any".
        String name = LOOKING_FOR_RELATIONSHIP_NONE.equals(value) ? null : getLookingForRelationshipNameByValue(value);
        return name != null ? name : text(R.string.any);
    }

    public static String getYesNoAnyValue(String value) {
        if (STATUS_YES.equals(value)) return text(R.string.yes);
        if (STATUS_NO.equals(value)) return text(R.string.no);
        // Everything other than yes and no reaches this line, including null and STATUS_ANY.
        return text(R.string.any);
    }

    // endregion

    // region Public profile

    /** The owner; for another user only the pointer is readable, carrying this info. */
    public User getUser() {
        User user = (User) getParseUser(KEY_USER);
        // publicInfo is set only when empty, so a User already tied to a UserInfo keeps it. This
        // link lets User.isDataAvailable, displayName and profilePhoto answer without the owner's
        // private row.
        if (user != null && user.publicInfo == null) {
            user.publicInfo = this;
        }
        return user;
    }

    public String getDisplayName() {
        return getString(KEY_DISPLAY_NAME);
    }

    public void setDisplayName(String displayName) {
        put(KEY_DISPLAY_NAME, displayName);
    }

    public Integer getAge() {
        // Returns null rather than 0 when age is absent. isProfileComplete rejects null, and
        // User.isAdult treats it as 0, so a missing age never counts as adult.
        return has(KEY_AGE) ? getInt(KEY_AGE) : null;
    }

    public void setAge(int age) {
        put(KEY_AGE, age);
    }

    /** {@link #GENDER_MALE} or {@link #GENDER_FEMALE}. */
    public String getGender() {
        return getString(KEY_GENDER);
    }

    public void setGender(String gender) {
        put(KEY_GENDER, gender);
    }

    public Photo getProfilePhoto() {
        return (Photo) getParseObject(KEY_PROFILE_PHOTO);
    }

    public void setProfilePhoto(Photo photo) {
        // Null removes the column instead of storing a value, which makes getHasProfilePhoto
        // return false.
        if (photo == null) remove(KEY_PROFILE_PHOTO); else put(KEY_PROFILE_PHOTO, photo);
    }

    public boolean getHasProfilePhoto() {
        // Only the pointer is checked. The Photo itself may not be fetched yet, so its file can
        // still be missing.
        return getParseObject(KEY_PROFILE_PHOTO) != null;
    }

    public ParseGeoPoint getLocation() {
        return getParseGeoPoint(KEY_LOCATION);
    }

    public String getCountry() {
        return getString(KEY_COUNTRY);
    }

    public String getCity() {
        return getString(KEY_CITY);
    }

    public Date getLastActiveAt() {
        return getDate(KEY_LAST_ACTIVE_AT);
    }

    public boolean isProfileComplete() {
        String name = getDisplayName();
        Integer age = getAge();
        // Complete needs a name that is not blank after trimming, an age above 0 and any gender.
        // For example, the name "  " or age 0 fails.
        return name != null && !name.trim().isEmpty() && age != null && age > 0 && getGender() != null;
    }

    public Date getPremiumExpiresAt() {
        return getDate(KEY_PREMIUM_EXPIRES_AT);
    }

    /** Premium while its expiry date lies ahead. */
    public boolean isPremium() {
        Date expiresAt = getPremiumExpiresAt();
        // Compared with the device clock. A null expiry, never set or removed by
        // updatePremiumStatus(false), means not premium.
        return expiresAt != null && expiresAt.after(new Date());
    }

    public boolean isAdmin() {
        // Unset reads as false, and User.loadUserInfo stores false explicitly on the rows it
        // creates.
        return getBoolean(KEY_ADMIN);
    }

    public int getMatchesCount() {
        // Unset reads as 0. User.loadUserInfo rewrites this count on every network load.
        return getInt(KEY_MATCHES_COUNT);
    }

    // endregion

    // region Profile answers (stored once, read by the profile screens of others)

    public String getSettingsDiscoveryOccupation() {
        // These read the user's own answer columns (occupation, marital status, education,
        // children, looking for), not the discovery filter columns.
        return getString(KEY_OCCUPATION);
    }

    public String getSettingsDiscoveryMaritalStatus() {
        return getString(KEY_MARITAL_STATUS);
    }

    public String getSettingsDiscoveryDiscoveryEducation() {
        return getString(KEY_EDUCATION);
    }

    public Boolean getSettingsDiscoveryDiscoveryChildren() {
        // Three states: true, false, or null when the question was never answered.
        return has(KEY_CHILDREN) ? getBoolean(KEY_CHILDREN) : null;
    }

    public String getSettingsDiscoveryDiscoveryLookingForRelationship() {
        return getString(KEY_LOOKING_FOR_RELATIONSHIP);
    }

    public void updateSettingsDiscoveryOccupation(String value, GetCallback<UserInfo> callback) {
        update(KEY_OCCUPATION, value, callback);
    }

    public void updateSettingsDiscoveryMaritalStatus(String value, GetCallback<UserInfo> callback) {
        update(KEY_MARITAL_STATUS, value, callback);
    }

    public void updateSettingsDiscoveryEducation(String value, GetCallback<UserInfo> callback) {
        update(KEY_EDUCATION, value, callback);
    }

    public void updateSettingsDiscoveryChildren(boolean value, GetCallback<UserInfo> callback) {
        // The children answer is stored as a boolean, while the children discovery filter stores a
        // yes/no/any string code.
        update(KEY_CHILDREN, value, callback);
    }

    public void updateSettingsDiscoveryLookingForRelationship(String value, GetCallback<UserInfo> callback) {
        update(KEY_LOOKING_FOR_RELATIONSHIP, value, callback);
    }

    // endregion

    // region Settings

    private boolean flag(String key, boolean defaultValue) {
        // A stored value wins even when it is false. The default applies only when the column is
        // absent.
        return has(key) ? getBoolean(key) : defaultValue;
    }

    private int number(String key, int defaultValue) {
        return has(key) ? getInt(key) : defaultValue;
    }

    public boolean getSettingsShowLastActiveAt() {
        return flag(KEY_SETTINGS_SHOW_LAST_ACTIVE_AT, true);
    }

    public boolean getSettingsDiscoveryEnable() {
        return flag(KEY_SETTINGS_DISCOVERY_ENABLE, true);
    }

    /** Unset: the gender other than the user's own (both when unknown). */
    public boolean getSettingsDiscoveryShowMen() {
        // For example, gender "male" makes this default false and the women default true. A null
        // gender makes both defaults true.
        return flag(KEY_SETTINGS_DISCOVERY_SHOW_MEN, !GENDER_MALE.equals(getGender()));
    }

    public boolean getSettingsDiscoveryShowWomen() {
        return flag(KEY_SETTINGS_DISCOVERY_SHOW_WOMEN, !GENDER_FEMALE.equals(getGender()));
    }

    /** Kilometres, or {@link #ANY_DISTANCE}. */
    public int getSettingsDiscoveryDistance() {
        // Unset means ANY_DISTANCE (-1), which is no distance limit.
        return number(KEY_SETTINGS_DISCOVERY_DISTANCE, ANY_DISTANCE);
    }

    public int getSettingsDiscoveryAgeMin() {
        // When unset, the age range is 18 to 65. Each bound is read on its own.
        return number(KEY_SETTINGS_DISCOVERY_AGE_MIN, 18);
    }

    public int getSettingsDiscoveryAgeMax() {
        return number(KEY_SETTINGS_DISCOVERY_AGE_MAX, 65);
    }

    public String getSettingsDiscoveryFilterMaritalStatus() {
        // Null when no filter is stored. getFilterMaritalStatusNameByValue shows that as "any".
        return getString(KEY_SETTINGS_DISCOVERY_FILTER_MARITAL_STATUS);
    }

    public String getSettingsDiscoveryFilterLookingFor() {
        return getString(KEY_SETTINGS_DISCOVERY_FILTER_LOOKING_FOR);
    }

    public String getSettingsDiscoveryFilterChildren() {
        return getString(KEY_SETTINGS_DISCOVERY_FILTER_CHILDREN);
    }

    public boolean getSettingsNotificationVibrationEnable() {
        // Notification switches use literal keys and default to on while unset.
        return flag("settingsNotificationVibrationEnable", true);
    }

    public boolean getSettingsNotificationLedEnable() {
        return flag("settingsNotificationLedEnable", true);
    }

    public boolean getSettingsNotificationSoundsEnable() {
        return flag("settingsNotificationSoundsEnable", true);
    }

    public boolean getSettingsNotificationNewTopics() {
        return flag("settingsNotificationNewTopics", true);
    }

    public boolean getSettingsNotificationPrivateMessage() {
        return flag("settingsNotificationPrivateMessage", true);
    }

    public boolean getSettingsNotificationConversationGroupMessage() {
        return flag("settingsNotificationConversationGroupMessage", true);
    }

    public boolean getSettingsNotificationNewProfileVisits() {
        return flag("settingsNotificationNewProfileVisits", true);
    }

    public boolean getSettingsNotificationNewLikedMe() {
        return flag("settingsNotificationNewLikedMe", true);
    }

    private void update(String key, Object value, GetCallback<UserInfo> callback) {
        // A null value removes the column, so the getter falls back to its default or null. The
        // change is made on this object before the save, so it is already in memory when the
        // callback runs, even with an error.
        if (value == null) remove(key); else put(key, value);
        saveInBackground(e -> {
            // The callback may be null. When given, it receives this same object and the save
            // error, if any.
            if (callback != null) callback.done(this, e);
        });
    }

    public void updateSettingsShowLastActiveAt(boolean value, GetCallback<UserInfo> callback) {
        update(KEY_SETTINGS_SHOW_LAST_ACTIVE_AT, value, callback);
    }

    public void updateSettingsDiscoveryEnable(boolean value, GetCallback<UserInfo> callback) {
        update(KEY_SETTINGS_DISCOVERY_ENABLE, value, callback);
    }

    public void updateSettingsDiscoveryShowMen(boolean value, GetCallback<UserInfo> callback) {
        update(KEY_SETTINGS_DISCOVERY_SHOW_MEN, value, callback);
    }

    public void updateSettingsDiscoveryShowWomen(boolean value, GetCallback<UserInfo> callback) {
        update(KEY_SETTINGS_DISCOVERY_SHOW_WOMEN, value, callback);
    }

    public void updateSettingsDiscoveryDistance(int value, GetCallback<UserInfo> callback) {
        update(KEY_SETTINGS_DISCOVERY_DISTANCE, value, callback);
    }

    public void updateSettingsDiscoveryAgeMin(int value, GetCallback<UserInfo> callback) {
        update(KEY_SETTINGS_DISCOVERY_AGE_MIN, value, callback);
    }

    public void updateSettingsDiscoveryAgeMax(int value, GetCallback<UserInfo> callback) {
        update(KEY_SETTINGS_DISCOVERY_AGE_MAX, value, callback);
    }

    public void updateSettingsDiscoveryFilterMaritalStatus(String value, GetCallback<UserInfo> callback) {
        update(KEY_SETTINGS_DISCOVERY_FILTER_MARITAL_STATUS, value, callback);
    }

    public void updateSettingsDiscoveryFilterLookingFor(String value, GetCallback<UserInfo> callback) {
        update(KEY_SETTINGS_DISCOVERY_FILTER_LOOKING_FOR, value, callback);
    }

    public void updateSettingsDiscoveryFilterChildren(String value, GetCallback<UserInfo> callback) {
        update(KEY_SETTINGS_DISCOVERY_FILTER_CHILDREN, value, callback);
    }

    public void updateSettingsNotificationVibrationEnable(boolean value, GetCallback<UserInfo> callback) {
        update("settingsNotificationVibrationEnable", value, callback);
    }

    public void updateSettingsNotificationLedEnable(boolean value, GetCallback<UserInfo> callback) {
        update("settingsNotificationLedEnable", value, callback);
    }

    public void updateSettingsNotificationSoundsEnable(boolean value, GetCallback<UserInfo> callback) {
        update("settingsNotificationSoundsEnable", value, callback);
    }

    public void updateSettingsNotificationNewTopics(boolean value, GetCallback<UserInfo> callback) {
        update("settingsNotificationNewTopics", value, callback);
    }

    public void updateSettingsNotificationPrivateMessage(boolean value, GetCallback<UserInfo> callback) {
        update("settingsNotificationPrivateMessage", value, callback);
    }

    public void updateSettingsNotificationConversationGroupMessage(boolean value, GetCallback<UserInfo> callback) {
        update("settingsNotificationConversationGroupMessage", value, callback);
    }

    public void updateSettingsNotificationNewProfileVisits(boolean value, GetCallback<UserInfo> callback) {
        update("settingsNotificationNewProfileVisits", value, callback);
    }

    public void updateSettingsNotificationNewLikedMe(boolean value, GetCallback<UserInfo> callback) {
        update("settingsNotificationNewLikedMe", value, callback);
    }

    /** Admin switch: premium for 30 days from now, or no premium. */
    public Completable updatePremiumStatus(boolean premium) {
        return Completable.fromAction(() -> {
            if (premium) {
                // 30 days is 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms. That is above the int
                // maximum of 2,147,483,647, so the L keeps the product in long.
                put(KEY_PREMIUM_EXPIRES_AT, new Date(System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000));
            } else {
                remove(KEY_PREMIUM_EXPIRES_AT);
            }
            // Nothing runs until the Completable is subscribed. The blocking save then runs on the
            // subscribing scheduler, and its exception reaches onError.
            save();
        });
    }

    // endregion

    // region Conversations

    /** Fetches conversations changed since the newest one stored locally into Room. */
    public Single<List<RoomConversation>> findNewConversationsAsync() {
        // No field of this UserInfo is read; the work is done entirely by the controller.
        return ConversationController.INSTANCE.findNewConversations();
    }

    /** Fetches the page of conversations older than the oldest one stored locally into Room. */
    public Single<List<RoomConversation>> findOlderConversationsAsync() {
        return ConversationController.INSTANCE.findOlderConversations();
    }

    // endregion

    /** Kotlin-lambda form of {@code fetchInBackground(GetCallback)}. */
    public void fetchInBackground(Function2<? super UserInfo, ? super ParseException, Unit> callback) {
        // Lets Kotlin callers pass a (UserInfo, ParseException) lambda. The Unit it returns is
        // ignored.
        fetchInBackground(new GetCallback<UserInfo>() {
            @Override
            public void done(UserInfo object, ParseException e) {
                callback.invoke(object, e);
            }
        });
    }
}
