/*
 * Process-wide singleton that submits feedback through a FeedbackSender and relays the result to
 * the bus it was created with. Posting registers it on the main bus, then hands the feedback to
 * the sender; when a StatusUpdateResponse arrives there it unregisters and reposts that response
 * on its own bus. Only the arguments of the first getInstance call are used; later calls return
 * the existing instance.
 */
package com.privovan.profile.model.feedback;

import com.privovan.profile.model.entity.Feedback;
import com.ralnofen.common.model.entity.statusupdate.StatusUpdateResponse;
import com.privovan.profile.model.internal.feedback.FeedbackSender;
import com.ralnofen.common.helper.common.BusProvider;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class FeedbackRepository implements FeedbackPoster {
    private static volatile FeedbackRepository instance;
    private FeedbackSender feedbackSender;
    private Bus bus;
    private boolean registered;

    private FeedbackRepository(Bus inbus, FeedbackSender feedbackSender) {
        this.bus = inbus;
        this.feedbackSender = feedbackSender;
    }

    public static FeedbackRepository getInstance(Bus bus, FeedbackSender feedbackSender) {
        if(instance == null) {
            synchronized (FeedbackRepository.class) {
                if(instance == null) {
                    instance = new FeedbackRepository(bus, feedbackSender);
                }
            }
        }

        return instance;
    }


    @Override
    public void postFeedback(int requestCode, Feedback feedback) {
        // The flag keeps it from registering a second time when another post is made before the
        // first answer arrives.
        if (!registered) {
            BusProvider.getMainBus().register(this);
            registered = true;
        }
        this.feedbackSender.postFeedback(requestCode, feedback);
    }

    /**
     * While registered, any StatusUpdateResponse posted on the main bus reaches this method,
     * whatever its type.
     */
    @Subscribe
    public void onFeedbackPostResponse(StatusUpdateResponse feedbackResponse) {
        BusProvider.getMainBus().unregister(this);
        registered = false;
        bus.post(feedbackResponse);
    }
}
