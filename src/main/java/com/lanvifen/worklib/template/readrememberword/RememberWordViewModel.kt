/*
 * RememberWordViewModel is another name for ReadWorkViewModel of the rememberword package.
 */
package com.lanvifen.worklib.template.readrememberword

typealias RememberWordViewModel = com.lanvifen.worklib.template.rememberword.ReadWorkViewModel
