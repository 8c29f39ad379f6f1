/*
 * Entry point for submitting feedback, tagged with a caller-chosen request code.
 */
package com.privovan.profile.model.feedback;

import com.privovan.profile.model.entity.Feedback;

public interface FeedbackPoster {
    void postFeedback(int requestCode, Feedback feedback);
}
