/*
 * Transport that delivers a feedback submission, keyed by request code.
 */
package com.privovan.profile.model.internal.feedback;

import com.privovan.profile.model.entity.Feedback;

public interface FeedbackSender {
    void postFeedback(int requestCode, Feedback feedback);
}
