/*
 * Lists the homework page types. The enum is Parcelable so a type can travel in fragment
 * arguments: each constant is written as its name and read back with valueOf.
 */
package com.lanvifen.worklib

import android.os.Parcel
import android.os.Parcelable

/**
 * 作业类型
 */
enum class WorkType : Parcelable {
    READ_SENTENCE_TEXT,//短文阅读
    READ_SENTENCE_DIALOGUE,//对话阅读
    READ_SENTENCE_PARAGRAPH,//段落阅读
    MAKE_SENTENCE,//看图说句型
    READ_SENTENCE_ONE,//第一种跟读句型
    READ_SENTENCE_TWO,//第二种跟读句型
    READ_WORD_ONE_TWO,//听词选图模式
    READ_WORD_THREE,//看图朗读模式
    FIND_SENTENCE,//智能输入朗读
    READ_REMEMBER, //识记朗读
    SCENE_DIALOGUE, //计划-情景对话
    READ_REMEMBER_WORD, //计划-词汇识记
    ORAL_REPLY, //计划-口语回复
    FINAL_CONFIRM, //计划-期末考试
    PHONETIC_STUDY, //计划-发音跟读
    BOOK_READING,//计划-课本朗读
    ;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the name is stored, so renaming a constant stops parcels written under the old name
        // from being read back.
        parcel.writeString(this.name)
    }

    class WorkTypeCreator : Parcelable.Creator<WorkType> {
        override fun createFromParcel(source: Parcel): WorkType {
            // valueOf throws IllegalArgumentException for an unknown name, and the non-null
            // assertion throws if the parcel held a null string.
            return WorkType.valueOf(source.readString()!!)
        }

        override fun newArray(size: Int): Array<WorkType?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WorkType> = WorkTypeCreator()
    }
}
