/*
 * Inflates the float's layout, starts the video in it and registers the view with FloatingX under
 * CALMainActivity.FLOAT_FLAG.
 */
package com.telderix.yunyicall.floatx

import android.app.Application
import android.view.View
import android.widget.VideoView
import com.petterp.floatingx.FloatingX
import com.telderix.yunyicall.R
import com.telderix.yunyicall.ui.activity.CALMainActivity
import com.telderix.yunyicall.utils.UserInfoModel

/**
 * The incoming-call float: a small window over other apps playing the stored call video.
 */
object FxSystemSimple {

    fun install(application: Application) {
        val view = View.inflate(application, R.layout.float_video, null)
        val videoView = view.findViewById<VideoView>(R.id.videoView)
        // The path is read once, here, so a URL saved later is used only when install runs again.
        videoView.setVideoPath(UserInfoModel.getLdVideoUrl())
        videoView.start()
        FloatingX.install(CALMainActivity.FLOAT_FLAG, view)
    }
}
