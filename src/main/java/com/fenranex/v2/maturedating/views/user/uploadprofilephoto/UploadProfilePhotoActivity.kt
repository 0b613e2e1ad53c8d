/*
 * Lets the user pick an image through the system picker, then does the whole upload in one
 * blocking call on an IO thread. That call decodes the image, saves two JPEG files, saves the
 * Photo, and updates the UserInfo. On success the image is shown, a profile-updated event is sent
 * over RxBus, and the screen closes. Any exception from that call ends in an error snackbar and
 * leaves the screen open.
 */
package com.fenranex.v2.maturedating.views.user.uploadprofilephoto

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.libs.SnackbarHelper
import com.fenranex.v2.maturedating.models.Photo
import com.fenranex.v2.maturedating.models.User
import com.parse.ParseACL
import com.parse.ParseFile
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream

/**
 * Asks for a profile photo: the user picks an image (ACTION_GET_CONTENT), it is uploaded as a
 * Photo of the user's profile and set as the UserInfo's profile photo.
 */
class UploadProfilePhotoActivity : BaseActivity() {

    private lateinit var coordinatorLayout: CoordinatorLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_profile_photo)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)
        coordinatorLayout = findViewById(R.id.coordinatorLayout)
        findViewById<View>(R.id.choosePhotoButton).setOnClickListener {
            val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, another request code, or a result without a uri does nothing.
        if (requestCode == PICK_IMAGE_REQUEST_CODE && resultCode == RESULT_OK && uri != null) {
            upload(uri)
        }
    }

    private fun upload(uri: Uri) {
        showIndeterminateProgressBar()
        addDisposable(Single.fromCallable { uploadProfilePhoto(uri) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bitmap ->
                hideIndeterminateProgressBar()
                findViewById<ImageView>(R.id.photoImageView).setImageBitmap(bitmap)
                RxBus.getInstance().send(RxBus.Item(RxBus.Type.TYPE_PROFILE_UPDATED))
                finish()
            }, {
                hideIndeterminateProgressBar()
                SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.an_error_has_occurred), false)
            }))
    }

    /** Blocking: uploads the image (and a thumbnail) and makes it the profile photo. */
    private fun uploadProfilePhoto(uri: Uri): Bitmap {
        // An exception thrown here reaches the error branch of upload, which shows the snackbar.
        val user = User.getLoggedUser() ?: throw IllegalStateException("Not logged in")
        // The whole image is read into memory. A null stream from the resolver throws through !!.
        val bytes = contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        // decodeByteArray returns null for data it cannot decode, and that null becomes an error
        // here.
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ?: throw IllegalArgumentException("Not an image")
        val file = ParseFile("photo.jpg", jpeg(bitmap, PHOTO_SIZE))
        val thumbnail = ParseFile("thumbnail.jpg", jpeg(bitmap, THUMBNAIL_SIZE))
        // Both files are saved before the Photo that points at them is saved.
        file.save()
        thumbnail.save()

        // Waits for the user's UserInfo on this same IO thread.
        val userInfo = user.getUserInfoAsync(false).blockingGet()
        val photo = Photo()
        photo.file = file
        photo.thumbnail = thumbnail
        photo.put(Photo.KEY_USER, user)
        photo.put(Photo.KEY_USER_INFO, userInfo)
        photo.put(Photo.KEY_PROFILE, true)
        // ParseACL(user) gives the user read and write access, and public read access lets anyone
        // read the Photo.
        photo.acl = ParseACL(user).apply { publicReadAccess = true }
        photo.save()

        // The UserInfo is updated last, so it points only at a Photo already saved. If an earlier
        // step fails, the profile photo stays as it was.
        userInfo.profilePhoto = photo
        userInfo.save()
        return bitmap
    }

    /** The image scaled down to fit maxSize (never up), as JPEG. */
    private fun jpeg(bitmap: Bitmap, maxSize: Int): ByteArray {
        // The scale is maxSize divided by the longer side, capped at 1. A 2160x1080 image with
        // 1080 gets 0.5 and becomes 1080x540, while a 200x100 image keeps scale 1 and its size.
        val scale = minOf(1f, maxSize.toFloat() / maxOf(bitmap.width, bitmap.height))
        // maxOf(1, ...) keeps each side at least one pixel. A 5000x2 image at scale 0.216 would
        // otherwise get height 0.
        val scaled = Bitmap.createScaledBitmap(
            bitmap, maxOf(1, (bitmap.width * scale).toInt()), maxOf(1, (bitmap.height * scale).toInt()), true
        )
        val out = ByteArrayOutputStream()
        // JPEG quality 85 on the 0 to 100 scale of Bitmap.compress.
        scaled.compress(Bitmap.CompressFormat.JPEG, 85, out)
        return out.toByteArray()
    }

    companion object {
        /**
         * Matches results in onActivityResult; results with any other request code are ignored.
         */
        private const val PICK_IMAGE_REQUEST_CODE = 7010
        private const val PHOTO_SIZE = 1080
        private const val THUMBNAIL_SIZE = 240
    }
}
