// Stand-in for the mlsdev RxImagePicker library (not on Maven Central). requestImage opens
// HiddenActivity, which asks the system's gallery or camera; the Uri the picker hands back comes
// to onImagePicked, which emits it to the waiting subscriber.
package com.mlsdev.rximagepicker

import android.content.Context
import android.content.Intent
import android.net.Uri
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxImagePicker private constructor(private val context: Context) {

    fun requestImage(source: Sources): Observable<Uri> {
        val subject = PublishSubject.create<Uri>()
        publishSubject = subject
        val intent = Intent(context, HiddenActivity::class.java).putExtra(HiddenActivity.IMAGE_SOURCE, source)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return subject
    }

    /** The picker's answer: emits the picked image to the request that waits for it. */
    fun onImagePicked(uri: Uri) {
        publishSubject?.let {
            publishSubject = null
            it.onNext(uri)
            it.onComplete()
        }
    }

    companion object {
        private var publishSubject: PublishSubject<Uri>? = null

        @JvmStatic
        fun with(context: Context): RxImagePicker = RxImagePicker(context)
    }
}
