/*
 * Holds the main screen's page-switch signal as LiveData, which survives configuration changes
 * with the ViewModel.
 */
package com.telderix.yunyicall.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MainViewModel : ViewModel() {

    /** Any value set here brings the main screen back to its first page. */
    val ringTab = MutableLiveData<Int>()
}
