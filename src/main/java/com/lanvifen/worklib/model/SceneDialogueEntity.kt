/*
 * Holds one scene-dialogue work's state: sentences, cached answers, audio path, progress index and
 * current step.
 */
package com.lanvifen.worklib.model

data class SceneDialogueEntity(
    val workId: String,
    val workInfo: WorkInfo,
    val audioPath: String,
    val content: ArrayList<ReadSentenceItem>,
    val finish: List<UserAnswerCacheItem>,
    val progressIndex: Int,
    val sceneText: String,
    val currentStep: Int
)
