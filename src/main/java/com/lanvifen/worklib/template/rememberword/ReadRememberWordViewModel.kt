/*
 * ReadRememberWordViewModel is another name for ReadWorkViewModel, one and the same type.
 */
package com.lanvifen.worklib.template.rememberword

typealias ReadRememberWordViewModel = ReadWorkViewModel
