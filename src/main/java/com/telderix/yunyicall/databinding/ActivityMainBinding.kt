/*
 * Holds the main screen's views, which bind finds by id in an already inflated root.
 */
package com.telderix.yunyicall.databinding

import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.telderix.yunyicall.R

class ActivityMainBinding(
    val root: View,
    val bottomNavigation: BottomNavigationView,
    val mainPager: ViewPager2,
    val myTvDjNumber: TextView
) {
    companion object {
        /**
         * If an id is missing from the layout, findViewById gives null and the non-null
         * constructor parameter fails here.
         */
        fun bind(root: View) = ActivityMainBinding(
            root,
            root.findViewById(R.id.bottomNavigation),
            root.findViewById(R.id.mainPager),
            root.findViewById(R.id.myTvDjNumber)
        )
    }
}
