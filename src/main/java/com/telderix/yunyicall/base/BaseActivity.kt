/*
 * Gives every screen the same start: onCreate inflates the subclass's layout, sets it as content,
 * then calls initStatus and initView with that same root, so subclasses supply only a layout id
 * and their view setup.
 */
package com.telderix.yunyicall.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    abstract fun initView(root: View, savedInstanceState: Bundle?)

    /**
     * Runs after the content is set and before initView.
     */
    open fun initStatus() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(getLayoutId(), null)
        setContentView(root)
        initStatus()
        initView(root, savedInstanceState)
    }
}
