/*
 * Carries a topic's data and implements Parcelable so an instance can be passed between Android
 * components, for example inside an Intent. writeToParcel writes all thirteen fields in a fixed
 * sequence, and the protected Parcel constructor reads them back in exactly that sequence. CREATOR
 * is how the platform reaches that constructor when unparcelling. The public no-argument
 * constructor leaves every field at its default so that setters can fill it.
 */
package com.zero.xbzx.api.task;

import android.os.Parcel;
import android.os.Parcelable;

public class Topic implements Parcelable {
    private String id;
    private String studyId;
    private String content;
    private String day;
    private int activity;
    private long createTime;
    private String description;
    private String bgImage;
    private String grade;
    /**
     * The field carries the is prefix, but its accessors are isRecommend() and
     * setRecommend(boolean).
     */
    private boolean isRecommend;
    private int viewsCount;
    private String nickname;
    private String avatar;

    public Topic(){

    }

    public int getActivity() {
        return activity;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBgImage() {
        return bgImage;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDay() {
        return day;
    }

    public String getDescription() {
        return description;
    }

    public String getGrade() {
        return grade;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getStudyId() {
        return studyId;
    }

    public int getViewsCount() {
        return viewsCount;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public void setViewsCount(int viewsCount) {
        this.viewsCount = viewsCount;
    }

    /**
     * Parcelable requires this. createFromParcel delegates to Topic(Parcel), and newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is a contract with Topic(Parcel). Adding, removing or reordering a field
     * here without the same change there shifts every later read. For example, writing activity
     * before day would make the constructor read day and activity from the wrong slots.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(studyId);
        dest.writeString(content);
        dest.writeString(day);
        dest.writeInt(activity);
        dest.writeLong(createTime);
        dest.writeString(description);
        dest.writeString(bgImage);
        dest.writeString(grade);
        // The flag is stored as byte 1 for true and 0 for false, and the reader treats any nonzero
        // byte as true.
        dest.writeByte((byte) (isRecommend ? 1 : 0));
        dest.writeInt(viewsCount);
        dest.writeString(nickname);
        dest.writeString(avatar);
    }

    /**
     * Reads the fields in the same order that writeToParcel wrote them, including the byte-encoded
     * isRecommend flag. Instances built from a Parcel come through CREATOR.
     */
    protected Topic(Parcel in) {
        id = in.readString();
        studyId = in.readString();
        content = in.readString();
        day = in.readString();
        activity = in.readInt();
        createTime = in.readLong();
        description = in.readString();
        bgImage = in.readString();
        grade = in.readString();
        isRecommend = in.readByte() != 0;
        viewsCount = in.readInt();
        nickname = in.readString();
        avatar = in.readString();
    }
}
