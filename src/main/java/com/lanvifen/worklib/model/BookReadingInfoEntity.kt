/*
 * Bundles a book's metadata, word list, paragraphs and questions with per-BookWorkType progress
 * and the user's answers into one data class.
 */
package com.lanvifen.worklib.model

/**
 * Most fields are val, so a change needs copy(); only isFirst, firstInitWordCard and firstInStory
 * can be reassigned in place. bookWorkData is a val HashMap, so its entries can still change even
 * though the reference cannot. The last five parameters have defaults, so callers may omit them.
 */
data class BookReadingInfoEntity(val id: String, // 教材ID
                                 val title: String,
                                 val pic: String, // 课本封面
                                 val audio: String, // 全文音频
                                 val pages: Int, // 总页数
                                 val wordsNum: Int, // 总词数
                                 val topic: String, // 所属教材
                                 val words: List<BookReadingWordEntity>, // 单词
                                 val paragraphs: List<BookReadingParagraphEntity>,
                                 val asks: List<BookReadingAsk>, // 问题
                                 val bookWorkData: HashMap<BookWorkType, BookWorkInfo>,
                                 val userAnswer: BookReadingUserAnswer,
                                 var isFirst: Boolean, // 信息是否初始化
                                 var firstInitWordCard: Boolean = true, // 是否第一次进入单词集卡界面
                                 var firstInStory: Boolean = false,
                                 val isPractice: Boolean = false,
                                 val isDoAgain: Boolean = false,
                                 val hasNotch: Boolean = false
)
