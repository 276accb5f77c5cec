/*
 * Describes one course: its descriptive strings, its counts, its price and times, and the viewer's
 * state for it (favoured, purchased, expired, trial). It implements Android Parcelable so a Course
 * can be passed in a Parcel. writeToParcel writes the fields in a fixed order and the Parcel
 * constructor reads them back in that same order, while CREATOR is the entry point Android uses to
 * rebuild instances. Everything else is plain getters and setters with no checks.
 */
package com.zero.xbzx.api.course.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Course implements Parcelable {
    private String id;
    private String cover;
    private String serviceGrade;
    private String grade;
    private String label;
    private String title;
    private String subtitle;
    private String username;

    private String nickname;
    private int chapterCount;
    private int price;
    /**
     * Holds a favour count, while isFavour below holds the boolean flag, so the two are separate
     * fields.
     */
    private long favour;
    private long createTime;
    private long updateTime;
    /**
     * These false defaults matter only for instances not built from a Parcel, because the Parcel
     * constructor overwrites both fields.
     */
    private boolean isFavour = false;
    private long playCount;
    private boolean purchased = false;
    private String thumb;
    private String subjectValue;
    private boolean isExpire;
    private long expireTime;
    private long playTime;
    private boolean tryAndSee;

    /**
     * The only declared constructor, so outside a subclass a Course comes from a Parcel. It must
     * read fields in exactly the order writeToParcel writes them; a Parcel has no field names, so
     * a missing or reordered read shifts every later value, for example reading nickname's slot as
     * title.
     */
    protected Course(Parcel in) {
        id = in.readString();
        cover = in.readString();
        serviceGrade = in.readString();
        grade = in.readString();
        label = in.readString();
        title = in.readString();
        subtitle = in.readString();
        username = in.readString();
        nickname = in.readString();
        chapterCount = in.readInt();
        price = in.readInt();
        favour = in.readLong();
        createTime = in.readLong();
        updateTime = in.readLong();
        // Booleans travel as one byte, and any nonzero byte reads as true, matching the 1 or 0
        // written below.
        isFavour = in.readByte() != 0;
        playCount = in.readLong();
        purchased = in.readByte() != 0;
        thumb = in.readString();
        subjectValue = in.readString();
        isExpire = in.readByte() != 0;
        expireTime = in.readLong();
        playTime = in.readLong();
        tryAndSee = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by the name CREATOR when it unparcels a Course;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel in) {
            return new Course(in);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };

    public int getChapterCount() {
        return chapterCount;
    }

    public String getCover() {
        return cover;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public long getFavour() {
        return favour;
    }

    public String getGrade() {
        return grade;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getNickname() {
        return nickname;
    }

    public long getPlayCount() {
        return playCount;
    }

    public long getPlayTime() {
        return playTime;
    }

    public int getPrice() {
        return price;
    }

    public String getServiceGrade() {
        return serviceGrade;
    }

    public String getSubjectValue() {
        return subjectValue;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUsername() {
        return username;
    }

    public boolean isExpire() {
        return isExpire;
    }

    public boolean isFavour() {
        return isFavour;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public boolean isTryAndSee() {
        return tryAndSee;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExpire(boolean expire) {
        isExpire = expire;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * The overload is picked by argument type: setFavour(true) sets the isFavour flag, while
     * setFavour(5) widens the int to long and sets the favour count to 5.
     */
    public void setFavour(boolean favour) {
        isFavour = favour;
    }

    public void setFavour(long favour) {
        this.favour = favour;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public void setServiceGrade(String serviceGrade) {
        this.serviceGrade = serviceGrade;
    }

    public void setSubjectValue(String subjectValue) {
        this.subjectValue = subjectValue;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * The parameter is named cover, but its value is stored in thumb; the cover field is left
     * unchanged.
     */
    public void setThumb(String cover) {
        this.thumb = cover;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTryAndSee(boolean tryAndSee) {
        this.tryAndSee = tryAndSee;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public int describeContents() {
        // Zero states that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(cover);
        parcel.writeString(serviceGrade);
        parcel.writeString(grade);
        parcel.writeString(label);
        parcel.writeString(title);
        parcel.writeString(subtitle);
        parcel.writeString(username);
        parcel.writeString(nickname);
        parcel.writeInt(chapterCount);
        parcel.writeInt(price);
        parcel.writeLong(favour);
        parcel.writeLong(createTime);
        parcel.writeLong(updateTime);
        // Booleans become a byte of 1 or 0 because the constructor reads them with readByte.
        parcel.writeByte((byte) (isFavour ? 1 : 0));
        parcel.writeLong(playCount);
        parcel.writeByte((byte) (purchased ? 1 : 0));
        parcel.writeString(thumb);
        parcel.writeString(subjectValue);
        parcel.writeByte((byte) (isExpire ? 1 : 0));
        parcel.writeLong(expireTime);
        parcel.writeLong(playTime);
        parcel.writeByte((byte) (tryAndSee ? 1 : 0));
    }
}
