/*
 * Holds one call participant's data (ids, msgType, the sdp and candidate strings, camera flags,
 * profile fields and traffic counters) in mutable fields, and lets Android pass it between
 * components as a Parcel. writeToParcel flattens all fifteen fields in a fixed sequence, and
 * CREATOR rebuilds an object through the protected Parcel constructor, which reads them back in
 * that same sequence. Getters and setters store and return values unchecked, so strings may be
 * null and numbers zero until set.
 */
package com.zero.xbzx.api.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通话,其他用户
 */

public class RoomUser implements Parcelable {
    /**
     * Required by the Android Parcelable contract: the framework reads this static field to turn a
     * Parcel back into a RoomUser and to allocate typed arrays.
     */
    public static final Creator<RoomUser> CREATOR = new Creator<RoomUser>() {
        @Override
        public RoomUser createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which consumes the data in the order
            // writeToParcel produced it.
            return new RoomUser(in);
        }

        @Override
        public RoomUser[] newArray(int size) {
            // Only allocates; every slot stays null until filled.
            return new RoomUser[size];
        }
    };
    private String userId;
    private String roomId;
    private int msgType;
    private String sdp;
    private int duration;
    private String id;
    private int label;
    private String candidate;
    private boolean isMirror;
    private boolean isOpenCamera;
    private String nickname;
    private String avatar;
    private long upTraffic;
    private long downTraffic;
    private long rtt;

    public String getAvatar() {
        return avatar;
    }

    public String getCandidate() {
        return candidate;
    }

    public long getDownTraffic() {
        return downTraffic;
    }

    public int getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public int getLabel() {
        return label;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRoomId() {
        return roomId;
    }

    public long getRtt() {
        return rtt;
    }

    public String getSdp() {
        return sdp;
    }

    public long getUpTraffic() {
        return upTraffic;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isMirror() {
        return isMirror;
    }

    public boolean isOpenCamera() {
        return isOpenCamera;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCandidate(String candidate) {
        this.candidate = candidate;
    }

    public void setDownTraffic(long downTraffic) {
        this.downTraffic = downTraffic;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public void setMirror(boolean mirror) {
        isMirror = mirror;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenCamera(boolean openCamera) {
        isOpenCamera = openCamera;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRtt(long rtt) {
        this.rtt = rtt;
    }

    public void setSdp(String sdp) {
        this.sdp = sdp;
    }

    public void setUpTraffic(long upTraffic) {
        this.upTraffic = upTraffic;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Concatenates every field for debugging; a null string prints as the text null inside the
        // quotes.
        return "RoomUser{" +
                "userId='" + userId + '\'' +
                ", roomId='" + roomId + '\'' +
                ", msgType=" + msgType +
                ", sdp='" + sdp + '\'' +
                ", duration=" + duration +
                ", id='" + id + '\'' +
                ", label=" + label +
                ", candidate='" + candidate + '\'' +
                ", isMirror=" + isMirror +
                ", isOpenCamera=" + isOpenCamera +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", upTraffic=" + upTraffic +
                ", downTraffic=" + downTraffic +
                ", rtt=" + rtt +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in exactly the order the Parcel constructor reads them; adding,
        // removing or reordering a field here without the same change there shifts every later
        // read and corrupts the rebuilt object.
        dest.writeString(this.userId);
        dest.writeString(this.roomId);
        dest.writeInt(this.msgType);
        dest.writeString(this.sdp);
        dest.writeInt(this.duration);
        dest.writeString(this.id);
        dest.writeInt(this.label);
        dest.writeString(this.candidate);
        // Each boolean goes out as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isMirror ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOpenCamera ? (byte) 1 : (byte) 0);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeLong(this.upTraffic);
        dest.writeLong(this.downTraffic);
        dest.writeLong(this.rtt);
    }

    public int describeContents() {
        // Returns 0 because no field is a file descriptor, so no special contents flag applies.
        return 0;
    }

    protected RoomUser(Parcel in) {
        // Reads in writeToParcel's order; readString returns null where a null string was written,
        // so null strings survive the round trip.
        this.userId = in.readString();
        this.roomId = in.readString();
        this.msgType = in.readInt();
        this.sdp = in.readString();
        this.duration = in.readInt();
        this.id = in.readString();
        this.label = in.readInt();
        this.candidate = in.readString();
        this.isMirror = in.readByte() != 0;
        this.isOpenCamera = in.readByte() != 0;
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.upTraffic = in.readLong();
        this.downTraffic = in.readLong();
        this.rtt = in.readLong();
    }

    /**
     * Leaves strings null, numbers 0 and flags false, for callers that fill the object through
     * setters.
     */
    public RoomUser() {
    }
}
