/*
 * Keeps one AnswerSheetSummary per process as Java-serialized bytes behind a lazily created
 * singleton, so loadSummary rebuilds a new object from those bytes each time rather than handing
 * back the saved instance, and a revision counter numbers every save.
 */
package com.privovan.epubexam.download;

import com.privovan.epubexam.model.entity.exam.AnswerSheetSummary;
import com.ralnofen.common.helper.common.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AnswerSheetCache {

  private static AnswerSheetCache instance;

  private byte[] serializedSummary;

  private int revision = 0;

  public static synchronized AnswerSheetCache getInstance() {
    if (instance == null) {
      instance = new AnswerSheetCache();
    }

    return instance;
  }

  /**
   * Saves summary item
   *
   * @param item Summary item to save
   * @return Revision
   */
  public int saveSummary(AnswerSheetSummary item) {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ObjectOutputStream out;
      out = new ObjectOutputStream(bytes);
      out.writeObject(item);
      out.flush();
      out.close();
      bytes.close();
      serializedSummary = bytes.toByteArray();

    } catch (Exception e) {
      // A failed serialization drops any earlier summary, so the next loadSummary returns null.
      serializedSummary = null;
    }
    // The revision advances even on failure; the first save returns 1.
    return ++revision;
  }

  /**
   * Loads the summary items
   * @return The summary items
   */
  public AnswerSheetSummary loadSummary() {
    AnswerSheetSummary summary = null;
    try {
      if (serializedSummary != null) {
        ByteArrayInputStream bytes = new ByteArrayInputStream(serializedSummary);
        ObjectInputStream in = new ObjectInputStream(bytes);
        // Any read or cast failure is logged and leaves the result null.
        summary = (AnswerSheetSummary) in.readObject();
      }

    } catch (Exception e) {
      Logger.logException(e);
    }

    return summary;
  }
}
