package com.backend.type

/** Reasons a user can give for this kind of complaint (stored by name on the Report). */
enum class UserProfilePhotoComplaintReportReason {
    ITS_ANNOYING_OR_BAD_TASTE,
    ITS_PORNOGRAPHY,
    PROMOTES_VIOLENCE_OR_DAMAGE_TO_A_PERSON_OR_AN_ANIMAL,
    ITS_FAKE_OR_FALSE_NEWS,
    OTHER_PROBLEM
}
