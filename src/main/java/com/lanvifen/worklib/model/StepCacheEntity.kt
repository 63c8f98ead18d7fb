/*
 * StepCacheEntity is another name for CacheEntityStep; the two are interchangeable.
 */
package com.lanvifen.worklib.model

typealias StepCacheEntity = CacheEntityStep
