/*
 * Reuses every field of WordsBean unchanged, stored by xUtils in table test.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.ekwcollege.entity.WordsBean;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "test")
public class WordsTextBean extends WordsBean {

}
