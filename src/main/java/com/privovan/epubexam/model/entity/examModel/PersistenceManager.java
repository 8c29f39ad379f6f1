package com.privovan.epubexam.model.entity.examModel;

import android.content.Context;

import com.privovan.epubexam.model.entity.exam.AnswerSheet;
import com.privovan.epubexam.model.entity.exam.Test;
import com.privovan.epubexam.model.entity.examresult.TestStats;
import com.ralnofen.common.helper.common.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Singleton that stores answer sheets, navigators and usage history as Java-serialized files in
 * the application's internal files directory.
 */
public class PersistenceManager {
	private static final int PM_MAX_NUMBER_OF_RECENT_PERSISTS = 10;
	
	@SuppressWarnings("unused")
	private static final String TAG = "PersistenceManager";
	
	private static PersistenceManager instance = new PersistenceManager();
	
	/**
	 * Suffixes appended to the per-test, per-user file key, giving each stored object kind its own
	 * file.
	 */
	private static final String FILE_NAME_ANSWER_SHEET   = "1";
	private static final String FILE_NAME_TEST_NAV       = "2";
	private static final String FILE_NAME_ANSWER_SUMMARY = "3";
	private static final String FILE_NAME_SUBMIT_RESPONSE = "4";
	
	private static final String FILE_NAME_USAGE_HISTORY   = "5";//Usage History
	private static final String FILE_NAME_USER_PREFS      = "6";//User Preferences
	private static final String FILE_NAME_USER_EXAM_LIST  = "7";//User Exam List
	private static final String FILE_NAME_USER_REGION_LIST= "8";//User Region List
	
	private PersistenceManager() {
	}
	
	public static PersistenceManager getInstance() {
		return instance;
	}
	
	/**
	 * Joins the user and test ids, then replaces every character other than letters, digits, '.'
	 * and '-' with '_'. For example, "u@x" and "math/1" give "u_xmath_1".
	 */
	private String buildFileKey(String userId,String testId) {
		String fileKey = userId + testId;
		return fileKey.replaceAll( "[^a-zA-Z0-9.-]", "_" );
	}
	
	private String getFilePath(Context ctx,String userId,String testId) {
		// Uses the application context's files directory and adds a trailing slash only if it is
		// absent.
		String filePath = ctx.getApplicationContext().getFilesDir().getAbsolutePath();
		if(!filePath.endsWith("/")) {
			filePath = filePath + "/";
		}
		return (filePath + buildFileKey(userId.replaceAll( "[^a-zA-Z0-9.-]", "_" ),testId));
	}
	
	private String getFilePathWithSuffix(Context ctx,String userId,String testId,String suffix) {
		return getFilePath(ctx,userId.replaceAll( "[^a-zA-Z0-9.-]", "_" ),testId) + suffix;
	}
	
	//Persist the answer sheet and test navigator of the test and record its stats
	public void saveState(Context ctx,
						  String userId,
						  String testId,
						  AnswerSheet answerSheet,
						  TestNavigator testNavigator) throws PersistenceException {
		try {
			//Store Answer Sheet now
			userId = userId.replaceAll( "[^a-zA-Z0-9.-]", "_" );
			
			if(userId == null || testId == null || answerSheet == null || testNavigator == null) {
				throw new PersistenceException("Either Either Test Id or User Id or answerSheet or testNavigator object or timer is null", PersistenceException.CANNOT_PERSIST_NULL_OBJECTS);
			}
			
			// The answer sheet is written before the navigator. If the second write fails, only
			// the answer sheet file has been updated.
			writeObject(getFilePathWithSuffix(ctx,userId,testId,FILE_NAME_ANSWER_SHEET), answerSheet);
		
         	//Store Test Navigator now
         	writeObject(getFilePathWithSuffix(ctx,userId,testId,FILE_NAME_TEST_NAV), testNavigator);
         	
         	//stats saving...
         	TestStats stats = new TestStats(answerSheet.getTest().getTestId(),userId, answerSheet.getTotalQuestionCount() * 100.0f / answerSheet.getTest().getTotalNumberofQuestions(), System.currentTimeMillis());
         	recordTestStats(ctx, stats, userId);
         	
		} catch (Exception ex) {
			throw new PersistenceException("AnswerSheet and TestNavigator cannot be persisted. "+ (ex!=null? ex.getMessage():""), PersistenceException.OTHER_ERROR);
		}
		
	}

	public AnswerSheet restoreAnswerSheet (Context ctx,String userId,Test test) throws PersistenceException {
		
		AnswerSheet returnVal;
		
		try {
			
			returnVal = (AnswerSheet) readObject(getFilePathWithSuffix(ctx,userId.replaceAll("[^a-zA-Z0-9.-]", "_"),test.getTestId(),FILE_NAME_ANSWER_SHEET));
	         // The caller's Test is set on the restored sheet, replacing whatever test reference
	         // was read from the file.
	         returnVal.setTest(test);
		} catch(FileNotFoundException fe) {
			throw new PersistenceException("No restorable data available" , PersistenceException.PERSISTED_DATA_NOT_FOUND);
		} catch(Exception ex) {
			throw new PersistenceException("AnswerSheet could not be restored. "+ (ex!=null? ex.getMessage():""), PersistenceException.OTHER_ERROR);
		}
		
		return returnVal;
	}

	public TestNavigator restoreTestNavigator (Context ctx,String userId,Test test) throws PersistenceException {
		
		TestNavigator returnVal;
		
		try {
			
			returnVal = (TestNavigator) readObject(getFilePathWithSuffix(ctx,userId.replaceAll("[^a-zA-Z0-9.-]", "_"),test.getTestId(),FILE_NAME_TEST_NAV));
	         // As with the answer sheet, the caller's Test is attached after reading.
	         returnVal.setTest(test);
		} catch(FileNotFoundException fe) {
			throw new PersistenceException("No test navigator restorable data available" , PersistenceException.PERSISTED_DATA_NOT_FOUND);
		} catch(Exception ex) {
			throw new PersistenceException("TestNavigator could not be restored. "+ (ex!=null? ex.getMessage():""), PersistenceException.OTHER_ERROR);
		}
		
		return returnVal;
	}

	/**
	 * Deletes both state files and ignores the delete results. The usage history file is left in
	 * place.
	 */
	public void deleteState(Context ctx,String userId,String testId) {
		userId = userId.replaceAll( "[^a-zA-Z0-9.-]", "_" );
		File answerFile  = new File(getFilePathWithSuffix(ctx,userId,testId,FILE_NAME_ANSWER_SHEET));
		File navigatFile = new File(getFilePathWithSuffix(ctx,userId,testId,FILE_NAME_TEST_NAV));
		answerFile.delete();
		navigatFile.delete();
		
	}
	//Records the test stats in the usage history file
	private void recordTestStats(Context ctx,TestStats current,String userId) {
		userId = userId.replaceAll( "[^a-zA-Z0-9.-]", "_" );
		ArrayList<TestStats> list; 
		try {
			// Any load failure, including a missing file, starts a fresh empty history.
			list = loadTestHistory (ctx,userId);
		} catch(Exception ex) {
			list = new ArrayList<TestStats> ();
		}
		
		TestStats replaceTestStats = null;
		//check if there is a previous entry for the same user and test, if there is, move it to the end
		for(int i=0;i<list.size();i++) {
			TestStats tempStats = list.get(i);
			//previous entry found with identical user and test
			if(current.getUserId().equals(tempStats.getUserId()) && current.getTestId().equals(tempStats.getTestId())) {
				replaceTestStats = list.get(i);
				list.remove(i);
				break;
			}
		}	
		
		if(replaceTestStats != null) {
			//took the reference ahead
			list.add(current);
		} else {
			//no previous entry...so remove the oldest entry if the list is full
			if(list.size() >= PM_MAX_NUMBER_OF_RECENT_PERSISTS) {
				list.remove(0);
			}
			//then add the latest test
			list.add(current);
		}
		
		// A failure to save the history is only logged, so the state save itself still succeeds.
		try {
			saveTestHistory (ctx,userId,list);
		} catch(Exception ex) {
			Logger.logException(ex);
		}
		
	}
	
	

	private void saveTestHistory (Context ctx,String userId,ArrayList<TestStats> history) throws PersistenceException {
		try {
			userId = userId.replaceAll( "[^a-zA-Z0-9.-]", "_" );
			// The history key uses an empty test id, so one history file is shared by all tests of
			// this user id.
			writeObject(getFilePathWithSuffix(ctx,userId,"",FILE_NAME_USAGE_HISTORY), history);
		} catch (Exception ex) {
			throw new PersistenceException("History Details could not be persisted: " + ex.getMessage(), PersistenceException.OTHER_ERROR);
		}
	}
	
	public ArrayList<TestStats> loadTestHistory (Context ctx,String userId) throws PersistenceException {
		ArrayList<TestStats> returnVal;
		
		try {
			
			userId = userId.replaceAll( "[^a-zA-Z0-9.-]", "_" );
			// Unchecked cast; the element types are not verified until the entries are used.
			returnVal = (ArrayList<TestStats>) readObject(getFilePathWithSuffix(ctx,userId,"",FILE_NAME_USAGE_HISTORY));
		} catch(FileNotFoundException fe) {
			throw new PersistenceException("No restorable data available" , PersistenceException.PERSISTED_DATA_NOT_FOUND);
		} catch(Exception ex) {
			throw new PersistenceException("History data could not be restored. "+ (ex!=null? ex.getMessage():""), PersistenceException.OTHER_ERROR);
		}
		
		return returnVal;
	}

	/** Writes one object to the file, closing the file even when the write fails. */
	private static void writeObject(String path, Object value) throws IOException {
		FileOutputStream fileOut = new FileOutputStream(path);
		try {
			ObjectOutputStream out = new ObjectOutputStream(fileOut);
			out.writeObject(value);
			out.close();
		} finally {
			fileOut.close();
		}
	}

	/** Reads one object from the file, closing the file even when the read fails. */
	private static Object readObject(String path) throws IOException, ClassNotFoundException {
		FileInputStream fileIn = new FileInputStream(path);
		try {
			ObjectInputStream in = new ObjectInputStream(fileIn);
			Object value = in.readObject();
			in.close();
			return value;
		} finally {
			fileIn.close();
		}
	}

}
