/*
 * Sign-on screen kinds, each holding a string spelled like its constant, with lookups in both
 * directions that fall back to SIGN_IN instead of returning null.
 */
package com.privovan.sso.model.entity;

import com.ralnofen.common.helper.common.CommonUtils;

import java.io.Serializable;

public enum EpSignOnViewType implements Serializable
{
    SIGN_IN("SIGN_IN"),
    SIGN_UP("SIGN_UP"),
    FORGOT_PASSWORD("FORGOT_PASSWORD"),
    VALIDATE_PASSWORD("VALIDATE_PASSWORD"),
    SUCCESS_PASSWORD("SUCCESS_PASSWORD");


    String signOnType;

    private EpSignOnViewType(String type)
    {
        this.signOnType = type;
    }

    /**
     * Matches value exactly and case-sensitively against each constant's string. Null, blank or
     * unmatched input, for example "sign_in", yields SIGN_IN, so the result is never null.
     */
    public static EpSignOnViewType fromValue(String value)
    {
        EpSignOnViewType type;
        if(!CommonUtils.isNullOrBlank(value))
        {
            for (EpSignOnViewType ePSignOnViewType : values())
                if(ePSignOnViewType.signOnType.equals(value))
                    return ePSignOnViewType;

            type = SIGN_IN;
        }
        else
        {
            type = SIGN_IN;
        }
        return type;
    }

    /**
     * For a non-null argument the loop finds that same constant and returns its string, for
     * example FORGOT_PASSWORD gives "FORGOT_PASSWORD". A null argument gives "SIGN_IN".
     */
    public static String getSignOnType(EpSignOnViewType epSignOnViewType) {
        if(epSignOnViewType != null) {
           for(EpSignOnViewType viewType : values()) {
               if(viewType == epSignOnViewType) {
                   return viewType.signOnType;

               }
           }
            return EpSignOnViewType.SIGN_IN.signOnType;
        }else {
            return EpSignOnViewType.SIGN_IN.signOnType;
        }
    }
}
