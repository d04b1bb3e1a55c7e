/*
 * A PageFragment whose page shows the R.string.tab_home text.
 */
package com.telderix.yunyicall.ui.fragment

import com.telderix.yunyicall.R

class MainFragment : PageFragment(R.string.tab_home)
