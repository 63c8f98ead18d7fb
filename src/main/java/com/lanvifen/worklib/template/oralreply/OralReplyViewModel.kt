/*
 * OralReplyViewModel is another name for OralReplyWork; both denote one type.
 */
package com.lanvifen.worklib.template.oralreply

typealias OralReplyViewModel = OralReplyWork
