/*
 * ReadRememberViewModel is another name for WorkViewModel, one and the same type.
 */
package com.lanvifen.worklib.template.readremember

typealias ReadRememberViewModel = WorkViewModel
