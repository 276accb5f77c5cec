/*
 * Names a course and its list of integer ids, read from JSON keys course_name and course_ids. It
 * implements Parcelable so it can be passed between Android components. Fields are written and
 * read in the same fixed order: name first, then ids.
 */
package com.zero.xbzx.api.ai;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Course implements Parcelable {

    @SerializedName("course_name")
    private String courseName;

    @SerializedName("course_ids")
    private List<Integer> courseIds;

    public List<Integer> getCourseIds() {
        return courseIds;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseIds(List<Integer> courseIds) {
        this.courseIds = courseIds;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly; swapping writes would shift
     * every value read afterwards.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.courseName);
        dest.writeList(this.courseIds);
    }

    public Course() {
    }

    /**
     * Reads the name and ids back in writeToParcel's order.
     */
    protected Course(Parcel in) {
        this.courseName = in.readString();
        // readList appends into an existing list, so one is created first; a null list written
        // earlier comes back here as an empty one.
        this.courseIds = new ArrayList<Integer>();
        in.readList(this.courseIds, Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<Course> CREATOR = new Parcelable.Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel source) {
            return new Course(source);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
}
