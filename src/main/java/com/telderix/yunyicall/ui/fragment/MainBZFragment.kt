/*
 * A PageFragment whose page shows the R.string.tab_wallpaper text.
 */
package com.telderix.yunyicall.ui.fragment

import com.telderix.yunyicall.R

class MainBZFragment : PageFragment(R.string.tab_wallpaper)
