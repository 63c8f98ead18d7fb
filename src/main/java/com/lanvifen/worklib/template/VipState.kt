/*
 * Wraps a single VIP flag, fixed at construction.
 */
package com.lanvifen.worklib.template

class VipState(val isVip: Boolean)
