/*
 * Adds nothing to WordsBean; the xUtils @Table annotation maps it to the "test" table.
 */
package com.lanvifen.studentshd.entity;

import com.lanvifen.studentshd.ekwcollege.entity.WordsBean;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "test")
public class SendTextBean extends WordsBean {

}
