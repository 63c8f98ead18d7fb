/*
 * SceneDialogueData is another name for SceneDialogueEntity; both denote one type.
 */
package com.lanvifen.worklib.model

typealias SceneDialogueData = SceneDialogueEntity
