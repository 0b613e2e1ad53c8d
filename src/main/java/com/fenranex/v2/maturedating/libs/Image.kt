package com.fenranex.v2.maturedating.libs

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.fenranex.v2.maturedating.R
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URL
import java.util.WeakHashMap

/**
 * Loads pictures from URLs (HttpURLConnection + BitmapFactory on the io scheduler) into views,
 * keeping recent ones in memory.
 */
object Image {

    private const val TIMEOUT_MS = 15000

    private val cache = object : LruCache<String, Bitmap>(8 * 1024 * 1024) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }

    /** The URL each view waits for, so a recycled row never gets a late picture of another row. */
    private val pending = WeakHashMap<ImageView, String>()

    fun load(context: Context, url: String?, target: ImageView) = into(url, target, false)

    fun load(context: Context, @DrawableRes resId: Int, target: ImageView) {
        pending.remove(target)
        target.setImageResource(resId)
    }

    /** Shows the picture as a circle (a CircleImageView crops it itself). */
    fun loadCircle(context: Context, url: String?, target: ImageView) = into(url, target, target !is CircleImageView)

    /** Gives the picture cropped to a square on the main thread, or null when it cannot be loaded. */
    fun getSquareBitmap(context: Context, url: String?, callback: (Bitmap?) -> Unit) {
        if (url.isNullOrEmpty()) {
            callback(null)
            return
        }
        Single.fromCallable { toSquare(download(url)) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback(it) }, { e ->
                Logger.error(e)
                callback(null)
            })
    }

    /** The picture, or the app icon when there is no URL or it cannot be loaded. */
    fun downloadBitmapAsync(context: Context, url: String?): Single<Bitmap> =
        Single.fromCallable { download(url ?: throw IllegalArgumentException("No picture URL")) }
            .onErrorReturn { BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher) ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) }
            .subscribeOn(Schedulers.io())

    private fun into(url: String?, target: ImageView, circle: Boolean) {
        if (url.isNullOrEmpty()) {
            pending.remove(target)
            target.setImageDrawable(null)
            return
        }
        val cached = cache.get(url)
        if (cached != null) {
            pending.remove(target)
            show(target, cached, circle)
            return
        }
        pending[target] = url
        target.setImageDrawable(null)
        Single.fromCallable { download(url) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bitmap ->
                if (pending[target] == url) {
                    pending.remove(target)
                    show(target, bitmap, circle)
                }
            }, { e -> Logger.error(e) })
    }

    private fun show(target: ImageView, bitmap: Bitmap, circle: Boolean) {
        if (circle) {
            target.setImageDrawable(RoundedBitmapDrawableFactory.create(target.resources, toSquare(bitmap)).apply { isCircular = true })
        } else {
            target.setImageBitmap(bitmap)
        }
    }

    private fun download(url: String): Bitmap {
        cache.get(url)?.let { return it }
        val connection = URL(url).openConnection()
        connection.connectTimeout = TIMEOUT_MS
        connection.readTimeout = TIMEOUT_MS
        val bitmap = connection.getInputStream().use { BitmapFactory.decodeStream(it) }
            ?: throw IllegalStateException("Not a picture: $url")
        cache.put(url, bitmap)
        return bitmap
    }

    private fun toSquare(bitmap: Bitmap): Bitmap {
        val size = minOf(bitmap.width, bitmap.height)
        if (bitmap.width == bitmap.height) return bitmap
        return Bitmap.createBitmap(bitmap, (bitmap.width - size) / 2, (bitmap.height - size) / 2, size, size)
    }
}
