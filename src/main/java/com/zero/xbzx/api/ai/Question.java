/*
 * A practice question with a description, answer options, an answer and an explanation, parcelable
 * so lists of it can travel inside TrainInfo. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them: desc, options, answer, explain.
 */
package com.zero.xbzx.api.ai;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Question implements Parcelable {


    /**
     * No SerializedName on any field, so Gson keys match the field names: desc, options, answer,
     * explain.
     */
    private String desc;

    private List<String> options;

    private String answer;

    private String explain;

    public String getAnswer() {
        return answer;
    }

    public String getDesc() {
        return desc;
    }

    public String getExplain() {
        return explain;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the contract with the Parcel constructor; adding a field means
     * adding it at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.desc);
        dest.writeStringList(this.options);
        dest.writeString(this.answer);
        dest.writeString(this.explain);
    }

    public Question() {
    }

    protected Question(Parcel in) {
        this.desc = in.readString();
        // createStringArrayList returns null when writeStringList was given null, so options keeps
        // a null value across the parcel.
        this.options = in.createStringArrayList();
        this.answer = in.readString();
        this.explain = in.readString();
    }

    public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel source) {
            return new Question(source);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
