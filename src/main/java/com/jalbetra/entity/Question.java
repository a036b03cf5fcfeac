/*
 * A question on a product with its optional answer. All fields start at 0, null or false and are
 * filled through the setters.
 */
package com.jalbetra.entity;

public class Question {
	int id;
	/**
	 * Both times are kept as text, unparsed, exactly as set.
	 */
	String questionText, memberName, memberPhoto, answerText, answerAddedTime, questionAddedTime;
	/**
	 * answerAvailable is its own flag, set apart from answerText. It can be true while answerText
	 * is still null, or false while text is present, so code reading the answer should check both.
	 */
	boolean answerAvailable;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getQuestionText() {
		return questionText;
	}

	public void setQuestionText(String questionText) {
		this.questionText = questionText;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getMemberPhoto() {
		return memberPhoto;
	}

	public void setMemberPhoto(String memberPhoto) {
		this.memberPhoto = memberPhoto;
	}

	public boolean isAnswerAvailable() {
		return answerAvailable;
	}

	public void setAnswerAvailable(boolean answerAvailable) {
		this.answerAvailable = answerAvailable;
	}

	public String getAnswerText() {
		return answerText;
	}

	public void setAnswerText(String answerText) {
		this.answerText = answerText;
	}

	public String getAnswerAddedTime() {
		return answerAddedTime;
	}

	public void setAnswerAddedTime(String answerAddedTime) {
		this.answerAddedTime = answerAddedTime;
	}

	public String getQuestionAddedTime() {
		return questionAddedTime;
	}

	public void setQuestionAddedTime(String questionAddedTime) {
		this.questionAddedTime = questionAddedTime;
	}
}
