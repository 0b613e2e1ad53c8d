/*
 * Wraps one Photo as an entry in the profile's photo grid.
 */
package com.fenranex.v2.maturedating.views.user.newprofile

import com.fenranex.dating.backend.models.Photo

class NewProfilePhotoItem(val photo: Photo)
