/*
 * Collects a user's report of a content error against a test, question and SKU, with a message and
 * contact details. Fields are only written through setters and only read back through toString.
 */
package com.privovan.epubexam.model.entity;

public class ContentErrorReport {

  private String testId;
  private String questionId;
  private String skuId;
  private String userMessage;
  private String email;
  private String number;

  public void setTestId(String testId) {
    this.testId = testId;
  }

  public void setQuestionId(String questionId) {
    this.questionId = questionId;
  }

  public void setSkuId(String skuId) {
    this.skuId = skuId;
  }

  public void setUserMessage(String userMessage) {
    this.userMessage = userMessage;
  }

  public void setNumber(String number) {
    this.number = number;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  /**
   * Null fields print as null. skuId and number are printed without quotes, unlike the other
   * values.
   */
  @Override public String toString() {
    return "ContentErrorReport{" +
        "testId='" + testId + '\'' +
        ", questionId='" + questionId + '\'' +
        ", skuId=" + skuId +
        ", userMessage='" + userMessage + '\'' +
        ", email='" + email + '\'' +
        ", number=" + number +
        '}';
  }
}
