/*
 * PhoneticViewModel is another name for SpeakingWorkViewModel; the two are interchangeable.
 */
package com.lanvifen.worklib.template.phonetic

typealias PhoneticViewModel = SpeakingWorkViewModel
