/*
 * PhoneticCacheEntity is another name for CachePhoneticEntity; both denote one type.
 */
package com.lanvifen.worklib.model

typealias PhoneticCacheEntity = CachePhoneticEntity
