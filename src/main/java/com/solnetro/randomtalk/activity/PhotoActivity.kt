/*
 * Shows one image in a zoomable PhotoView, loaded by Picasso from either a content URI or a web
 * URL passed as an intent extra. The companion factories each put exactly one of the two extras.
 * onCreate sets the layout, the secure window flag and the toolbar back action, then calls
 * loadImage. loadImage prefers the URI extra and falls back to the URL extra.
 */
package com.solnetro.randomtalk.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import com.github.chrisbanes.photoview.PhotoView
import com.solnetro.randomtalk.R
import com.solnetro.randomtalk.util.Toaster
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import app.ui.base.BaseActivity

class PhotoActivity : BaseActivity() {
	
	companion object {
		private const val imageUriKey = "image_uri"
		private const val imageUrlKey = "image_url"
		
		/**
		 * The URI travels as its string form, so loadImage reads it with getString and rebuilds it
		 * with Uri.parse.
		 */
		fun createIntentWithUri(context: Context, uri: Uri): Intent =
			Intent(context, PhotoActivity::class.java).putExtra(imageUriKey, uri.toString())
		
		fun createIntentWithUrl(context: Context, url: String): Intent =
			Intent(context, PhotoActivity::class.java).putExtra(imageUrlKey, url)
	}
	
	private fun loadImage() {
		// An intent with no extras at all leaves the view empty and shows no message.
		val extras = intent?.extras ?: return
		
		val uriString = extras.getString(imageUriKey)
		
		// The URI extra wins: when it is present, the early return below means the URL extra is
		// never read.
		if (!uriString.isNullOrEmpty()) {
			val uri = Uri.parse(uriString)
			
			try {
				Picasso.get().load(uri).let { r ->
					r.fit()
					r.centerInside()
					
					r.into(findViewById<PhotoView>(R.id.image), object : Callback {
						override fun onError(e: Exception) {
							Toaster.show(R.string.fail_get_image)
						}
						
						override fun onSuccess() {
						}
					})
				}
			} catch (e: Exception) {
				Toaster.show(R.string.fail_get_image)
			}
			
			return
		}
		
		val imageUrl = extras.getString(imageUrlKey)
		
		// A missing or empty URL also ends with a blank view and no message.
		if (!imageUrl.isNullOrEmpty()) {
			try {
				Picasso.get().load(imageUrl).let { r ->
					r.fit()
					r.centerInside()
					
					r.into(findViewById<PhotoView>(R.id.image), object : Callback {
						override fun onError(e: Exception) {
							Toaster.show(R.string.fail_get_image)
						}
						
						override fun onSuccess() {
						}
					})
				}
			} catch (e: Exception) {
				Toaster.show(R.string.fail_get_image)
			}
		}
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_photo)
		// FLAG_SECURE keeps this window out of screenshots and screen recordings.
		window.setFlags(
			WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE
		)
		
		val toolbar = findViewById<Toolbar>(R.id.toolbar)
		
		// findViewById returns null if the layout has no toolbar, and then there is no back
		// handler.
		toolbar?.setNavigationOnClickListener {
			finish()
		}
		
		// This has to run after setContentView, because loadImage looks up R.id.image.
		loadImage()
	}
}
