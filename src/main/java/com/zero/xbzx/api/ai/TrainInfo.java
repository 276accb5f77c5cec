/*
 * Bundles one training item: a stem, knowledge points, a request id and a list of Question
 * objects. It is parcelable so the whole set can be passed between Android components. Nested
 * questions are written with writeTypedList and rebuilt through Question.CREATOR, so each
 * Question's own write and read order must stay in step too.
 */
package com.zero.xbzx.api.ai;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrainInfo implements Parcelable {


    private String stem;

    @SerializedName("knowledge_list")
    private List<String> knowledgeList;

    @SerializedName("rq_id")
    private String rqId;

    private List<Question> questions;

    public List<String> getKnowledgeList() {
        return knowledgeList;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public String getRqId() {
        return rqId;
    }

    public String getStem() {
        return stem;
    }

    public void setKnowledgeList(List<String> knowledgeList) {
        this.knowledgeList = knowledgeList;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public void setRqId(String rqId) {
        this.rqId = rqId;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is rqId, knowledgeList, stem, questions, which differs from declaration order;
     * the Parcel constructor must follow this sequence, not the field list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.rqId);
        dest.writeStringList(this.knowledgeList);
        dest.writeString(this.stem);
        // Writes each element through Question.writeToParcel, preceded by a count; a null list is
        // written so it reads back as null.
        dest.writeTypedList(this.questions);
    }

    public TrainInfo() {
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them.
     */
    protected TrainInfo(Parcel in) {
        this.rqId = in.readString();
        this.knowledgeList = in.createStringArrayList();
        this.stem = in.readString();
        // Rebuilds each element with Question.CREATOR, so changes to Question's parcel format
        // apply here automatically.
        this.questions = in.createTypedArrayList(Question.CREATOR);
    }

    public static final Parcelable.Creator<TrainInfo> CREATOR = new Parcelable.Creator<TrainInfo>() {
        @Override
        public TrainInfo createFromParcel(Parcel source) {
            return new TrainInfo(source);
        }

        @Override
        public TrainInfo[] newArray(int size) {
            return new TrainInfo[size];
        }
    };
}
