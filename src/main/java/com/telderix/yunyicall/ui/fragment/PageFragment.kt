/*
 * Each page builds its view in code, with no layout file: a centred TextView in 20 sp text, set
 * from the string resource given to the constructor.
 */
package com.telderix.yunyicall.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * A plain page of the main screen, showing its tab's title.
 */
open class PageFragment(private val titleId: Int) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val title = TextView(inflater.context)
        title.setText(titleId)
        title.gravity = Gravity.CENTER
        title.textSize = 20f
        return title
    }
}
