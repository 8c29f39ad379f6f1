/*
 * Lazily created singleton that holds one CourseCommCard in memory so separate callers share it;
 * the card is not persisted and stays null until setCommCard runs.
 */
package com.privovan.home.model.manager;

import com.privovan.home.model.entity.commcard.CourseCommCard;

public class CourseCommCardManager {
    private CourseCommCard commCard;
    public static volatile CourseCommCardManager instance;

    private CourseCommCardManager() {
    }

    public static CourseCommCardManager getInstance() {
        if (instance == null) {
            synchronized (SyncProgressManager.class) {
                if (instance == null) {
                    instance = new CourseCommCardManager();
                }
            }
        }
        return instance;
    }

    public CourseCommCard getCommCard() {
        return commCard;
    }

    public void setCommCard(CourseCommCard commCard) {
        this.commCard = commCard;
    }
}
