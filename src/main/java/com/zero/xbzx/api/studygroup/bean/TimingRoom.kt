/*
 * Holds one timing room and carries it between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor move the fields in one fixed order, and CREATOR rebuilds instances
 * from that stream, so both sides must change together. likeList is the only field that is not
 * written.
 */
package com.zero.xbzx.api.studygroup.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 计时房间
 */
class TimingRoom() : Parcelable {

    var status: Int = 0
    var id: String? = null
    var studyId: String? = null
    var day: String? = null
    var duration: Int? = null
    var doneCount: Int? = null
    var createTime: Long? = null
    var username: String? = null
    var avatar: String? = null
    var nickName: String? = null
    var studyDuration: Long? = null
    var groupType: Int = 200
        set(groupType) {
            field = groupType
        }
    var likeCount: Int = 0
    var content: String? = null
    var likeList: MutableList<String>? = null
    // 是否已分享
    var shareToGroup: Boolean? = null
    // 客户端来源
    var client: Int = 1

    /**
     * Calling this() first runs every property initializer, including the ones declared further
     * down. The body then overwrites those defaults with values read in exactly the writeToParcel
     * order.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        username = parcel.readString()
        studyId = parcel.readString()
        day = parcel.readString()
        // readValue gives null when null was written, and as? yields null rather than throwing if
        // the value is not an Int.
        duration = parcel.readValue(Int::class.java.classLoader) as? Int
        status = parcel.readInt()
        doneCount = parcel.readValue(Int::class.java.classLoader) as? Int
        createTime = parcel.readValue(Long::class.java.classLoader) as? Long
        avatar = parcel.readString()
        likeCount = parcel.readInt()
        content = parcel.readString()
        nickName = parcel.readString()
        shareToGroup = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        studyDuration = parcel.readValue(Long::class.java.classLoader) as? Long
        groupType = parcel.readInt()
        bgIndex = parcel.readInt()
        client = parcel.readInt()
        // Non-null booleans travel as one byte, so any nonzero byte reads back as true.
        isLiked = parcel.readByte() != 0.toByte()
        noCommitLikeCount = parcel.readInt()
        isShowCompleteDialog = parcel.readByte() != 0.toByte()
    }

    /**
     * This write order is the format itself: moving a line here without mirroring the constructor
     * shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(username)
        parcel.writeString(studyId)
        parcel.writeString(day)
        parcel.writeValue(duration)
        parcel.writeInt(status)
        parcel.writeValue(doneCount)
        parcel.writeValue(createTime)
        parcel.writeString(avatar)
        parcel.writeInt(likeCount)
        parcel.writeString(content)
        parcel.writeString(nickName)
        parcel.writeValue(shareToGroup)
        parcel.writeValue(studyDuration)
        parcel.writeInt(groupType)
        parcel.writeInt(bgIndex)
        parcel.writeInt(client)
        parcel.writeByte(if (isLiked) 1 else 0)
        parcel.writeInt(noCommitLikeCount)
        parcel.writeByte(if (isShowCompleteDialog) 1 else 0)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    // 是否点赞
    var isLiked: Boolean = false
    // 未提交自己点赞的数量
    var noCommitLikeCount: Int = 0
    // 背景序号
    var bgIndex: Int = 0
    // 是否显示完成对话框
    var isShowCompleteDialog: Boolean = false

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android uses to
     * rebuild a TimingRoom from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<TimingRoom> {
        override fun createFromParcel(parcel: Parcel): TimingRoom {
            return TimingRoom(parcel)
        }

        override fun newArray(size: Int): Array<TimingRoom?> {
            return arrayOfNulls(size)
        }
    }

}
