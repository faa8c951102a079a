/*
 * Holds one question text, a list of option strings and the chosen option, and moves them through
 * an Android Parcel. The option list is written with writeStringList and rebuilt as a new
 * ArrayList by createStringArrayList, so the receiving side gets its own list instance.
 */
package com.pritatra.easylife.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class JobQuestion implements Parcelable {


    /**
     * question : 提问
     * answer : ["选项A","选项B","选项C"]
     * select : B
     */

    private String question;
    private List<String> answer;
    private String select;

    public JobQuestion() {
    }

    /**
     * A null answer list is written as a -1 length and comes back as null, not as an empty list,
     * so callers of getAnswer must handle null.
     */
    protected JobQuestion(Parcel in) {
        question = in.readString();
        answer = in.createStringArrayList();
        select = in.readString();
    }

    public static final Creator<JobQuestion> CREATOR = new Creator<JobQuestion>() {
        @Override
        public JobQuestion createFromParcel(Parcel in) {
            return new JobQuestion(in);
        }

        @Override
        public JobQuestion[] newArray(int size) {
            return new JobQuestion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getQuestion() {
        return question;
    }

    public String getSelect() {
        return select;
    }

    public List<String> getAnswer() {
        return answer;
    }

    public void setAnswer(List<String> answer) {
        this.answer = answer;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(question);
        dest.writeStringList(answer);
        dest.writeString(select);
    }
}
