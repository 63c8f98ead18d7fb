/*
 * PhoneticContent is another name for PhoneticContentEntity; the two are interchangeable.
 */
package com.lanvifen.worklib.model

typealias PhoneticContent = PhoneticContentEntity
