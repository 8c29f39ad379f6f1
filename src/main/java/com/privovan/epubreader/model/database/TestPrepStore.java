/*
 * Declares the persistence operations for per-user test-prep products, test results, test progress
 * and study progress; SqliteTestPrepStore implements them with SQLite. Several operations come in
 * pairs, where the shorter form omits bookId and that implementation fills it with userId.
 */
package com.privovan.epubreader.model.database;

import com.privovan.epubreader.model.entity.TPProductInfo;
import com.privovan.epubreader.model.entity.study.StudyStatusInfo;
import com.privovan.epubreader.model.entity.test.MyLibTestResponse;
import com.privovan.epubreader.model.entity.test.TestStatusInfo;

import java.util.List;

public interface TestPrepStore {

	void saveProduct(String userId, TPProductInfo product);

	void saveTestResult(String userId, MyLibTestResponse response, int oldPercentile);

	void saveTestStatusDetails(String userId, String bookId, String bookName,
			String testId, String testName, int totalQuestion,
			int attemptedQuestion, boolean isSubmitted, float testPercentage);

	void saveStudyStatus(String userId, String bookId,
			StudyStatusInfo studyStatus);

	List<TestStatusInfo> getTestStatuses(String userId, String bookId);

	List<StudyStatusInfo> getStudyStatuses(String userId, String bookId);

	List<TPProductInfo> getProducts(String userId);

	List<MyLibTestResponse> getTestResults(String userId);

	MyLibTestResponse getTestResult(String userId, String bookId, String testId);

	boolean hasTestResult(String userId, String bookId, String testId);
	
	public void deleteTestStatuses(String userId, String bookId);
	
	public void deleteStudyStatuses(String userId, String bookId);
	
	/**
	 * Moves products in cancelled state back to purchased.
	 */
	void resetCancelledProducts(String userId);
	
	/**
	 * Returns whether any product row was removed.
	 */
	boolean deleteProducts(String userId);
	
	void deleteTestResults(String userId, String bookId);

	void saveProduct(String userId, String bookId, TPProductInfo product);

	List<TestStatusInfo> getTestStatusesForTest(String userId, String bookId,
			String testId);

	void saveTestResult(String userId, String bookId, MyLibTestResponse response, int oldPercentile);

	void saveTestStatus(String userId, String bookId, TestStatusInfo testStatus);
	
	List<TestStatusInfo> getAllTestStatuses(String userId);
	
	List<StudyStatusInfo> getAllStudyStatuses(String userId);

	/**
	 * Keyed by file path alone rather than by user; returns the product records that were removed.
	 */
	List<TPProductInfo> removeProductsByEpubPath(String epubPath);
}
