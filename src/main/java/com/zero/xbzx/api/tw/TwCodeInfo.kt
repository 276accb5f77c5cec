/*
 * Parcelable record that Android can pass between components. writeToParcel writes the fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order. A Parcel carries no field names, so both sequences must change together.
 */
package com.zero.xbzx.api.tw

import android.os.Parcel
import android.os.Parcelable

class TwCodeInfo() : Parcelable{

    var id: String? = null

    /***领取页名称 */
    var username: String? = null

    /***助教推广链接 */
    var code: String? = null

    /***绑定用户数 */
    var count: Int = 0

    var createTime: Long = 0

    /***00:00:00时间戳 */
    var expireTime: Long = 0

    var enable: Boolean = false

    var grade:String? = null

    var price:Int? = null

    var updateTime: Long = 0

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; any mismatch shifts every
     * later read.
     */
    constructor(parcel: Parcel) : this() {
        code = parcel.readString()
        count = parcel.readInt()
        // writeValue stores the Long with a type tag, so readValue returns a boxed value that this
        // cast unboxes.
        createTime = parcel.readValue(Long::class.java.classLoader) as Long
        expireTime = parcel.readValue(Long::class.java.classLoader) as Long
        // enable is sent as a single byte, 1 for true and 0 for false; any nonzero byte reads as
        // true.
        enable = parcel.readByte() != 0.toByte()
        grade = parcel.readString()
        id = parcel.readString()
        // The as? cast keeps price null when null was written.
        price = parcel.readValue(Int::class.java.classLoader) as? Int
        updateTime = parcel.readValue(Long::class.java.classLoader) as Long
        username = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeInt(count)
        parcel.writeValue(createTime)
        parcel.writeValue(expireTime)
        parcel.writeByte(if (enable) 1 else 0)
        parcel.writeString(grade)
        parcel.writeString(id)
        parcel.writeValue(price)
        parcel.writeValue(updateTime)
        parcel.writeString(username)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks this object up by the name CREATOR; createFromParcel delegates to the Parcel
     * constructor.
     */
    companion object CREATOR : Parcelable.Creator<TwCodeInfo> {
        override fun createFromParcel(parcel: Parcel): TwCodeInfo {
            return TwCodeInfo(parcel)
        }

        override fun newArray(size: Int): Array<TwCodeInfo?> {
            return arrayOfNulls(size)
        }
    }

}
