/*
 * Plain bean for one exam question, with a getter and setter for each field and no checks. correct
 * holds an option name, so an answer is judged by comparing it with the name of one of the
 * ExamOptionInfo entries in answers, for example "B" against options named "A" to "D".
 */
package com.pritatra.easylife.data.entity.knowledge;

import java.util.List;

/**
 * One question of an exam, its options and the correct option name.
 */
public class ExamItemInfo {
	private String id;
	private String examId;
	private int questNo;
	private String questionTxt;
	/**
	 * Held as a single string, unlike the image lists on the other types, and any splitting into
	 * several images is left to the reader.
	 */
	private String questionImgs;
	private List<ExamOptionInfo> answers;
	private String correct;
	private String explanation;

	public List<ExamOptionInfo> getAnswers() {
		return answers;
	}

	public String getCorrect() {
		return correct;
	}

	public String getExamId() {
		return examId;
	}

	public String getExplanation() {
		return explanation;
	}

	public String getId() {
		return id;
	}

	public String getQuestionImgs() {
		return questionImgs;
	}

	public String getQuestionTxt() {
		return questionTxt;
	}

	public int getQuestNo() {
		return questNo;
	}

	public void setAnswers(List<ExamOptionInfo> answers) {
		this.answers = answers;
	}

	public void setCorrect(String correct) {
		this.correct = correct;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setQuestionImgs(String questionImgs) {
		this.questionImgs = questionImgs;
	}

	public void setQuestionTxt(String questionTxt) {
		this.questionTxt = questionTxt;
	}

	public void setQuestNo(int questNo) {
		this.questNo = questNo;
	}
}
