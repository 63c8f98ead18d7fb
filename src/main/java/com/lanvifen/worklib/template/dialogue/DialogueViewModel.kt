/*
 * DialogueViewModel is another name for WorkPlayViewModel; the two are interchangeable.
 */
package com.lanvifen.worklib.template.dialogue

typealias DialogueViewModel = WorkPlayViewModel
