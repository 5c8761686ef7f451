/*
 * Carries one score-card item's index, type, category, status and question id, and implements
 * Parcelable so it can travel through Android Parcels; writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package com.soldador.largeclasshomework.mvp.model.entity

import android.os.Parcel
import android.os.Parcelable

/**
 *Description: 小分卡片item实体类
 */
data class ScoreCardEntity(var questionIndex: Int? = 0,
                           var questionType: Int? = 0 ,
                           var questionCategory: Int? = 0 ,
                           var status: Int? = 0,
                           var questionId: Long? = 0) : Parcelable
{
    // Reads four ints, then a long, in the order writeToParcel writes them; a null field was
    // written as 0, so it comes back as 0, not null.
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readLong()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(questionIndex?:0)
        dest.writeInt(questionType?:0)
        dest.writeInt(questionCategory?:0)
        dest.writeInt(status?:0)
        dest.writeLong(questionId?:0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScoreCardEntity> = object : Parcelable.Creator<ScoreCardEntity> {
            override fun createFromParcel(source: Parcel): ScoreCardEntity {
                return ScoreCardEntity(source)
            }

            override fun newArray(size: Int): Array<ScoreCardEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

}
