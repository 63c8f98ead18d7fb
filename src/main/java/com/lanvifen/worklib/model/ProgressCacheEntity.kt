/*
 * ProgressCacheEntity is another name for CacheEntity, one and the same type.
 */
package com.lanvifen.worklib.model

typealias ProgressCacheEntity = CacheEntity
