/*
 * Score of one test attempt. The user and total scores are final and set only by the constructor,
 * while the answer counts and time taken can be changed through setters.
 */
package com.privovan.epubexam.model.entity.result;

public class TestResultScore {
	/**
	 * Kept as floats, so fractional marks are possible.
	 */
	final float userScore;
	final float totalScore;
	int right_Q;
	int wrong_Q;
	int notAns_Q;
	String timeTaken;

	public TestResultScore(float userScore, float totalScore) {
		this.userScore = userScore;
		this.totalScore = totalScore;
	}

	public int getRight_Q() {
		return right_Q;
	}

	public void setRight_Q(int right_Q) {
		this.right_Q = right_Q;
	}

	public int getWrong_Q() {
		return wrong_Q;
	}

	public void setWrong_Q(int wrong_Q) {
		this.wrong_Q = wrong_Q;
	}

	public int getNotAns_Q() {
		return notAns_Q;
	}

	public void setNotAns_Q(int notAns_Q) {
		this.notAns_Q = notAns_Q;
	}



	/**
	 * Has a setter but no getter in this class.
	 */
	public void setTimeTaken(String timeTaken) {
		this.timeTaken = timeTaken;
	}

	public float getUserScore() {
		return userScore;
	}

	public float getTotalScore() {
		return totalScore;
	}


}
