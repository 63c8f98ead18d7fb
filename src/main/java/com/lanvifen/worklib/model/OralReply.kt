/*
 * OralReply is another name for OralReplyEntity, one and the same type.
 */
package com.lanvifen.worklib.model

typealias OralReply = OralReplyEntity
