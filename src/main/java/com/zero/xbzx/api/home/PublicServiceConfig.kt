/*
 * Carries one public-service campaign's settings and lets Android pass them between components as
 * a Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR.createFromParcel, reads them back in that same order. Nullable numbers
 * and the Boolean go through writeValue and readValue, so a null survives the round trip, while
 * status is written as a plain Int.
 */
package com.zero.xbzx.api.home

import android.os.Parcel
import android.os.Parcelable

class PublicServiceConfig() : Parcelable {
    var id: String? = null
    var bonus: Long? = null
    var createTime: Long? = null
    var duration: Long? = null
    var enable: Boolean? = null
    var expireTime: Long? = null
    var imgUrl: String? = null
    var initiator: String? = null
    var places: Long? = null
    var title: String? = null
    var description: String? = null
    var requirement: String? = null
    var status: Int = 0
    var shareUrl:String?=null

    /**
     * Reads must follow writeToParcel's order exactly, which differs from declaration order; one
     * mismatch shifts every later field. The as? casts give null when the stored value is null or
     * of another type.
     */
    constructor(parcel: Parcel) : this() {
        bonus = parcel.readValue(Long::class.java.classLoader) as? Long
        createTime = parcel.readValue(Long::class.java.classLoader) as? Long
        description = parcel.readString()
        duration = parcel.readValue(Long::class.java.classLoader) as? Long
        enable = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        expireTime = parcel.readValue(Long::class.java.classLoader) as? Long
        id = parcel.readString()
        imgUrl = parcel.readString()
        initiator = parcel.readString()
        places = parcel.readValue(Long::class.java.classLoader) as? Long
        title = parcel.readString()
        status = parcel.readInt()
        requirement = parcel.readString()
        shareUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(bonus)
        parcel.writeValue(createTime)
        parcel.writeString(description)
        parcel.writeValue(duration)
        parcel.writeValue(enable)
        parcel.writeValue(expireTime)
        parcel.writeString(id)
        parcel.writeString(imgUrl)
        parcel.writeString(initiator)
        parcel.writeValue(places)
        parcel.writeString(title)
        parcel.writeInt(status)
        parcel.writeString(requirement)
        parcel.writeString(shareUrl)
    }

    /**
     * Zero, since no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable framework finds it as a static field; newArray returns an
     * all-null array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<PublicServiceConfig> {
        override fun createFromParcel(parcel: Parcel): PublicServiceConfig {
            return PublicServiceConfig(parcel)
        }

        override fun newArray(size: Int): Array<PublicServiceConfig?> {
            return arrayOfNulls(size)
        }
    }
}
