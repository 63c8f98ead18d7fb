/*
 * Holds a reading screen's state across configuration changes. pages, paragraph and title are
 * lateinit, so reading them before they are assigned throws. currentIndex is observable and starts
 * at 0.
 */
package com.lanvifen.worklib.template.bookreading

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanvifen.worklib.model.BookReadingAsk
import com.lanvifen.worklib.model.BookReadingParagraph
import com.lanvifen.worklib.template.VipState

class BookReadingViewModel : ViewModel() {

     lateinit var pages: ArrayList<BookReadingAsk>

     lateinit var paragraph: ArrayList<BookReadingParagraph>
    lateinit var title: String
     /**
      * Both page bounds stay null until a caller sets them.
      */
     var startPage: Int? = null
    var endPage: Int? = null
    val currentIndex = MutableLiveData(0)
    var readState: VipState = VipState(false)

}
