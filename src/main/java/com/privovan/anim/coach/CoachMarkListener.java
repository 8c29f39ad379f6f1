/*
 * Receives each display-state change that the coach mark window reports.
 */
package com.privovan.anim.coach;

import com.privovan.anim.model.entities.CoachMarkDisplayState;

public interface CoachMarkListener {

    public void onDisplayStateChanged(CoachMarkDisplayState state);

}
