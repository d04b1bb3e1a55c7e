/*
 * A PageFragment whose page shows the R.string.tab_ring text.
 */
package com.telderix.yunyicall.ui.fragment

import com.telderix.yunyicall.R

class MainRingFragment : PageFragment(R.string.tab_ring)
