/*
 * RememberViewModel is another name for WorkViewModel; both denote one type.
 */
package com.lanvifen.worklib.template.readremember

typealias RememberViewModel = WorkViewModel
