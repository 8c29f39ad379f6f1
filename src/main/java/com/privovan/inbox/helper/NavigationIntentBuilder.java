/*
 * Turns a test-prep notification model into the Intent that opens its target, or null when there
 * is nothing to open. The type is sType parsed as an integer index into NavigationType, with
 * EP_HOME when the index maps to nothing. On a first launch, needsSplash sends most types to a
 * bare splash relaunch intent. Otherwise a switch builds an action-based intent per type; course
 * types build one only when the model's course id matches one of the user's courses. Non-null
 * results other than web page and app review also get the referrer, the model and CLEAR_TOP.
 */
package com.privovan.inbox.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;

import com.privovan.common.helper.LaunchHelper;
import com.privovan.common.view.customviews.NHBrowser;
import com.privovan.onboarding.helper.usercourse.UserCourseManager;
import com.privovan.onboarding.model.entity.usercategory.UserCourseInfo;
import com.ralnofen.analytics.referrer.PageReferrer;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.notification.model.entity.NavigationType;
import com.ralnofen.notification.model.entity.TestPrepNavModel;
import com.ralnofen.sso.SSOModels;

import java.util.List;

public class NavigationIntentBuilder {
	private static final String logTag = NavigationIntentBuilder.class.getSimpleName();

	public static Intent buildIntent(Context context, TestPrepNavModel model, PageReferrer referrer){
		// A null model or blank type gives null before any parsing.
		if (model == null || CommonUtils.isNullOrBlank(model.getSType())) {
			Logger.debug(logTag, "Model is null / type is null");
			return null;
		}

		Intent toNavigate = null;
		// A non-numeric sType makes Integer.parseInt throw a NumberFormatException, which is not
		// caught here.
		NavigationType type = NavigationType.fromIndex(Integer.parseInt(model.getSType()));
		if (type == null) {
			type = NavigationType.EP_HOME;
		}

		boolean needSplash = needsSplash(type);
		// The splash intent is returned without referrer or model extras, so the notification's
		// target is not carried through it.
		if(needSplash) {
			toNavigate = new Intent();
			toNavigate.setAction("AppSplashOpen");
			toNavigate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			toNavigate.putExtra("bundleSplashRelaunch", true);
			return toNavigate;
		}

		// Fetched once for every type but read only by the course cases.
		List<UserCourseInfo> courses = UserCourseManager.getInstance().getCourses();
		switch (type) {
			case EP_COURSE_WITH_FILTER: {
				// The break inside the loop leaves only the for loop. If no course id matches,
				// toNavigate stays null and the method returns null.
				if (courses != null && courses.size() > 0) {
					for (UserCourseInfo course : courses) {
						if (course.getCourseId().equals(model.getCourseId())) {
							toNavigate = new Intent();
							toNavigate.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							toNavigate.setAction("EPCourseOpen");
							toNavigate.addCategory(Intent.CATEGORY_DEFAULT);
							toNavigate.putExtra("course_id", model.getCourseId());
							toNavigate.putExtra("courseFilterKey", model.getFilterKey());
							toNavigate.putExtra("courseFilterName", model.getFilterName());
							break;
						}
					}
				}
				break;
			}
			case EP_COURSE_STEP_DETAIL:
			case EP_SHARE: {
				if (courses != null && courses.size() > 0) {
					for (UserCourseInfo course : courses) {
						if (course.getCourseId().equals(model.getCourseId())) {
							toNavigate = new Intent();
							toNavigate.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							toNavigate.setAction("EPCourseOpen");
							toNavigate.putExtra("course_id", model.getCourseId());
							toNavigate.putExtra("step_id", model.getStepId());
							toNavigate.putExtra("notificationType", model.getSType());
							break;
						}
					}
				}
				break;
			}
			case EP_BUY_STEPS: {
				if (courses != null && !courses.isEmpty()) {
					for (UserCourseInfo course : courses) {
						if (course.getCourseId().equals(model.getCourseId())) {
							toNavigate = new Intent();
							toNavigate.setAction("EPCourseOpen");
							toNavigate.putExtra("course_id", model.getCourseId());
							toNavigate.putExtra("step_ids", model.getStepId());
							break;
						}
					}
				}
				break;
			}
			case EP_PROFILE_HOME: {
				toNavigate = new Intent();
				toNavigate.setAction("EPProfileOpen");
				break;
			}
			case EP_SETTINGS: {
				toNavigate = new Intent();
				toNavigate.setAction("EPSettingOpen");
				break;
			}
			case EP_WEB_PAGE: {
				// A blank or invalid URL leaves toNavigate null.
				if (!CommonUtils.isNullOrBlank(model.getWebUrl()) && URLUtil.isValidUrl(model.getWebUrl())) {
					// The "internal" URL type opens the in-app browser; any other type falls
					// through to an ACTION_VIEW intent for outside handling.
					if (!CommonUtils.isNullOrBlank(model.getUrlType()) && model.getUrlType().equals("internal")) {
						toNavigate = new Intent(context, NHBrowser.class);
						toNavigate.putExtra("url", model.getWebUrl());
						toNavigate.putExtra("activityReferrer", referrer);
						toNavigate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// This break leaves the switch, so the ACTION_VIEW intent below is not
						// built for internal URLs.
						break;
					}
					toNavigate = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getWebUrl()));
				}
				break;
			}
			case EP_APP_REVIEW: {
				toNavigate = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
				toNavigate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				break;
			}
			case EP_ADD_MORE_UNIT_DETAIL: {
				if (courses != null && courses.size() > 0) {
					for (UserCourseInfo course : courses) {
						if (course.getCourseId().equals(model.getCourseId())) {
							toNavigate = new Intent();
							toNavigate.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							toNavigate.setAction("EPCourseOpen");
							toNavigate.putExtra("course_id", model.getCourseId());
							toNavigate.putExtra("step_id", model.getStepId());
							toNavigate.putExtra("extra_id", model.getExtraId());
							break;
						}
					}
				}
				break;
			}
			case EP_ADD_PREF: {
				toNavigate = new Intent();
				toNavigate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				toNavigate.setAction("EPHomeOpen");
				toNavigate.putExtra("course_id", model.getCourseId());
				break;
			}
			case EP_HOME: {
				toNavigate = new Intent();
				toNavigate.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				toNavigate.setAction("EPHomeOpen");
				toNavigate.addCategory(Intent.CATEGORY_DEFAULT);
				break;
			}
			case EP_NEWS_LIST: {
				toNavigate = new Intent();
				toNavigate.setAction("EPNewsOpen");
				toNavigate.putExtra("newsTabId", model.getNewsId());
				toNavigate.putExtra("newsTabName", model.getNewsTitle());
				toNavigate.putExtra("newsFilterKey", model.getFilterKey());
				toNavigate.putExtra("newsFilterDisplay", model.getFilterName());
				break;
			}
			case EP_NEWS_DETAIL: {
				toNavigate = new Intent();
				toNavigate.setAction("EPNewsDetailsOpen");
				toNavigate.putExtra("newsStoryId", "-1");
				toNavigate.putExtra("newsDetailUrl", model.getWebUrl());
				break;
			}
			case EP_DISCUSS_COMPOSE: {
				toNavigate = new Intent();
				toNavigate.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				toNavigate.setAction("EPDiscussCompose");
				break;
			}
			case EP_DISCUSS_OPEN: {
				toNavigate = new Intent();
				toNavigate.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				toNavigate.setAction("EPDiscussOpen");
				toNavigate.putExtra("discussTabId", model.getDiscussTabId());
				toNavigate.putExtra("discussTagIds", model.getDiscussTagIds());
				break;
			}
			case EP_DISCUSS_POST: {
				toNavigate = new Intent();
				toNavigate.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				toNavigate.setAction("EPDiscussPost");
				toNavigate.putExtra("discussPostId", model.getDiscussPostId());
				break;
			}
			case EP_OPEN_QUIZ: {
				toNavigate = new Intent();
				toNavigate.setAction("EPQuizOpen");
				toNavigate.putExtra("sku_id_key", model.getUnitId());
				toNavigate.putExtra("isEmbedded", model.isEmbeddedFont());
				toNavigate.putExtra("isMathSupported", model.isMathNeeded());
				break;
			}
			case EP_SIGN_IN: {
				// Only a signed-out user gets the sign-in intent; a signed-in user gets null.
				if(!SSOModels.getInstance().isLoggedIn(false)) {
					toNavigate = new Intent();
					toNavigate.setAction("SSOActivityOpen");
				}
				break;
			}
		}

		// Web page and app review intents go out as built, without the referrer, model and
		// CLEAR_TOP added below.
		if(toNavigate == null || type == NavigationType.EP_WEB_PAGE || type == NavigationType.EP_APP_REVIEW) {
			return toNavigate;
		}

		toNavigate.putExtra("activityReferrer", referrer);
		toNavigate.putExtra("notification_data", model);
		toNavigate.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return toNavigate;
	}

	/**
	 * Returns false whenever this is not the first launch. On a first launch it is true except for
	 * web page, news and app review types, and for discussion and quiz types when the user is
	 * logged in. Example: first launch, EP_OPEN_QUIZ, signed out gives true, so the splash intent
	 * is used.
	 */
	private static boolean needsSplash(NavigationType type) {
		boolean result = true;

		if(!LaunchHelper.isFirstLaunch()) {
			return false;
		}

		// With no default case, types not listed keep result true.
		switch (type) {
			case EP_WEB_PAGE:
			case EP_NEWS_DETAIL:
			case EP_NEWS_LIST:
			case EP_APP_REVIEW:
				result = false;
				break;
			case EP_DISCUSS_OPEN:
			case EP_DISCUSS_POST:
			case EP_OPEN_QUIZ:
				if(SSOModels.getInstance().isLoggedIn(true)) {
					result = false;
				}
				break;

		}

		return result;
	}
}
