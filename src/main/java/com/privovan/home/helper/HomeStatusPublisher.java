package com.privovan.home.helper;

import com.privovan.onboarding.presenter.UserCoursePresenter;
import com.privovan.onboarding.view.listener.OnBoardStatusListener;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.view.helper.UniqueIdHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton relay: it receives the onboarding presenter's callbacks and fans each one out to every
 * registered home observer.
 */
public class HomeStatusPublisher implements OnBoardStatusListener {
    private static volatile HomeStatusPublisher instance;
    private final Object lock = new Object();
    private List<HomeStatusObserver> observers;
    private static String TAG = HomeStatusPublisher.class.getName();

    private int statusCode;

    //Constructor is private so that we can ensure that no other class can create instance for this class.
    private HomeStatusPublisher() {
        observers = new ArrayList<>();
    }

    //The getInstance() method will be used to provide access to this class's object.
    public static HomeStatusPublisher getInstance() {
        if (instance == null) {  //check if instance is created.
            synchronized (HomeStatusPublisher.class) { //ensures that if multiple threads came running to create object then only one at a time will created.
                if (instance == null) { //check if instance is created.
                    instance = new HomeStatusPublisher();  //make sure only one object gets created.
                }
            }
        }
        return instance;
    }

    /**
     * The status code is stored before loading starts, so every later relayed message carries the
     * code from the most recent call (0 before any). A new presenter is built for each call.
     */
    public void onMessage(String categoryName, int statusCode) {
        this.statusCode = statusCode;
        UserCoursePresenter presenter = new UserCoursePresenter(UniqueIdHelper.getInstance().generateUniqueId(), this, categoryName);
        presenter.loadCourses();
    }

    /**
     * Registration and removal are guarded by the lock object, not by the instance monitor.
     */
    public void addObserver(HomeStatusObserver observer) {
        synchronized (lock) {
            observers.add(observer);
        }
    }

    public void removeObserver(HomeStatusObserver observer) {
        synchronized (lock) {
            observers.remove(observer);
        }
    }

    @Override
    public void onMessage(String msg) {
        // With no observers attached, the callback is only logged and then dropped. It is not
        // buffered for observers that register later.
        if (observers.isEmpty()) {
            Logger.debug(TAG, "No Observers attached");
        } else {
            List<HomeStatusObserver> snapshot;
            synchronized (lock) {
                snapshot = new ArrayList<>(observers);
            }
            for (HomeStatusObserver observer : snapshot) {
                // statusCode is the field set by onMessage(categoryName, statusCode), not a value
                // supplied by the presenter.
                observer.onMessage(msg, statusCode);
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean flag) {
        if (observers.isEmpty()) {
            Logger.debug(TAG, "No Observers attached");
        } else {
            List<HomeStatusObserver> snapshot;
            synchronized (lock) {
                snapshot = new ArrayList<>(observers);
            }
            for (HomeStatusObserver observer : snapshot) {
                observer.onFlag(flag);
            }
        }
    }

    @Override
    public void onStatus(Status status) {
        if (observers.isEmpty()) {
            Logger.debug(TAG, "No Observers attached");
        } else {
            List<HomeStatusObserver> snapshot;
            synchronized (lock) {
                snapshot = new ArrayList<>(observers);
            }
            for (HomeStatusObserver observer : snapshot) {
                observer.onStatus(status);
            }
        }
    }


}
