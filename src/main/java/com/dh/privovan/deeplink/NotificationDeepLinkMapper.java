/*
 * Recognises short exam-prep links and merges notification deep-link data into a TestPrepNavModel.
 * applyDeepLink accepts the model when its screen type is a known non-home screen. Otherwise it
 * falls back to the home screen, but only when the DeeplinkModel allows that. When accepted, the
 * notification's BaseInfo fields are copied in and the section is marked TESTPREP.
 */
package com.dh.privovan.deeplink;

import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.LocaleUtil;
import com.ralnofen.notification.model.entity.BaseInfo;
import com.ralnofen.notification.model.entity.DeeplinkModel;
import com.ralnofen.notification.model.entity.NavigationType;
import com.ralnofen.notification.model.entity.NotificationSectionType;
import com.ralnofen.notification.model.entity.TestPrepNavModel;

import in.dailyhunt.privovan.R;

public class NotificationDeepLinkMapper {


    /**
     * True for a non-blank string containing either the production or the QA short host anywhere
     * within it.
     */
    public static boolean isPrivoVanUrl(String deepLinkUrl) {
        return !CommonUtils.isNullOrBlank(deepLinkUrl)
                && (deepLinkUrl.contains(CommonUtils.getString(R.string.host_url_short_privovan))
                || deepLinkUrl.contains(CommonUtils.getString(R.string.host_url_short_privovan_qa)));
    }

    /**
     * Returns false when either argument is null, or when the type is home or unknown and fallback
     * is off. A missing BaseInfo is attached to the model before that decision, so it stays
     * attached even when nothing is applied.
     */
    public static boolean applyDeepLink(DeeplinkModel deeplinkModel, TestPrepNavModel navModel) {
        boolean applied = false;
        if (navModel != null && deeplinkModel != null) {
            BaseInfo baseInfo = navModel.getBaseInfo();
            if (baseInfo == null) {
                baseInfo = new BaseInfo();
                navModel.setBaseInfo(baseInfo);
            }
            if (isNonHomeNavigation(navModel.getSType())) {
                // Deeplink successfully mapped to Nav tab
                baseInfo.setSectionType(NotificationSectionType.TESTPREP);
                applied = true;
            } else if (deeplinkModel.isFallbackToHomeOnFailure()) {
                // fallback home
                navModel.setSType(String.valueOf(NavigationType.EP_HOME.getIndex()));
                baseInfo.setSectionType(NotificationSectionType.TESTPREP);
                applied = true;
            }
            if (applied) {
                copyBaseInfo(deeplinkModel.getBaseInfo(), baseInfo);
                // Set again because copyBaseInfo overwrites the section type with the source's
                // value.
                baseInfo.setSectionType(NotificationSectionType.TESTPREP);
            }
        }
        return applied;
    }

    /**
     * Does nothing if either side is null. Unique id, time stamp, priority, section, layout,
     * expiry and display time are always copied, nulls included. Message, image links, big text
     * and language are copied only when non-null, so existing target values survive. The Urdu flag
     * is derived from the language code only when one is present.
     */
    private static void copyBaseInfo(BaseInfo source, BaseInfo target) {
        if (source != null && target != null) {
            target.setUniqueId(source.getUniqueId());
            target.setTimeStamp(source.getTimeStamp());
            target.setPriority(source.getPriority());
            target.setSectionType(source.getSectionType());
            target.setLayoutType(source.getLayoutType());
            if (source.getMessage() != null) {
                target.setMessage(source.getMessage());
            }

            if (source.getImageLink() != null) {
                target.setImageLink(source.getImageLink());
            }

            target.setExpiryTime(source.getExpiryTime());
            if (source.getBigImageLink() != null) {
                target.setBigImageLink(source.getBigImageLink());
            }

            if (source.getBigText() != null) {
                target.setBigText(source.getBigText());
            }

            if (source.getLanguage() != null) {
                target.setLanguage(source.getLanguage());
            }

            target.setDisplayTime(source.getDisplayTime());
            if (source.getLanguageCode() != null) {
                target.setUrdu(LocaleUtil.isUrdu(source.getLanguageCode()).booleanValue());
            }
        }
    }

    /**
     * sType is parsed as an integer index, and a non-numeric value throws NumberFormatException
     * out to applyDeepLink's caller. Blank input, an index with no NavigationType, or EP_HOME
     * gives false.
     */
    private static boolean isNonHomeNavigation(String sType) {
        if (!CommonUtils.isNullOrBlank(sType)) {
            NavigationType navigationType = NavigationType.fromIndex(Integer.parseInt(sType));
            if (navigationType != null && navigationType != NavigationType.EP_HOME) {
                // valid deeplink and last option in fallback option
                return true;
            }
        }
        return false;
    }
}
