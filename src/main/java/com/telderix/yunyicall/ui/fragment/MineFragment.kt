/*
 * A PageFragment whose page shows the R.string.tab_mine text.
 */
package com.telderix.yunyicall.ui.fragment

import com.telderix.yunyicall.R

class MineFragment : PageFragment(R.string.tab_mine)
