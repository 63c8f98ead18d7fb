/*
 * SceneDialoguePortraitFragment is another name for OralDialogueFragment, one and the same type.
 */
package com.lanvifen.worklib.template.dialogue

typealias SceneDialoguePortraitFragment = OralDialogueFragment
