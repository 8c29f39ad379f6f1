/*
 * Payload type of GroupAPIResponse: a version string, the list of groups, per-course-type
 * descriptions and the assist settings. Each field is exposed through a getter only.
 */
package com.privovan.onboarding.model.entity.category;

import com.privovan.onboarding.model.entity.assist.OnBoardingAssist;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupAPIData implements Serializable {
    String version;
    ArrayList<Group> ctgs;
    ArrayList<CourseInfo> typeInfo;
    OnBoardingAssist assist;


    public String getVersion() {
        return version;
    }

    public ArrayList<Group> getCtgs() {
        return ctgs;
    }

    public OnBoardingAssist getAssist() {
        return assist;
    }

    public ArrayList<CourseInfo> getTypeInfo() {
        return typeInfo;
    }
}
