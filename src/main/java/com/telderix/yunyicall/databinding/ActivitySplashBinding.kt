/*
 * Holds the splash screen's views, which bind finds by id in an already inflated root.
 */
package com.telderix.yunyicall.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.telderix.yunyicall.R

class ActivitySplashBinding(
    val root: View,
    val progressBarH: ProgressBar,
    val myTvDjNumber1: TextView,
    val adContainerBlock: FrameLayout,
    val splashAdContainer: FrameLayout,
    val clRefresh: FrameLayout,
    val tvRefresh: TextView
) {
    companion object {
        /**
         * If an id is missing from the layout, findViewById gives null and the non-null
         * constructor parameter fails here at bind, not later.
         */
        fun bind(root: View) = ActivitySplashBinding(
            root,
            root.findViewById(R.id.progressBarH),
            root.findViewById(R.id.myTvDjNumber1),
            root.findViewById(R.id.adContainerBlock),
            root.findViewById(R.id.splashAdContainer),
            root.findViewById(R.id.clRefresh),
            root.findViewById(R.id.tvRefresh)
        )
    }
}
