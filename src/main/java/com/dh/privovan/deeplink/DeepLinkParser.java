/*
 * Turns web deep-link URLs into a TestPrepNavModel naming the exam-prep screen to open, and
 * delivers it through DeepLinkCallback. resolveDeepLink filters by host. routePrivoVanPath strips
 * the scheme and checks the second path segment. buildNavModel then picks the screen from the
 * third segment and pulls ids from segments ending in markers such as course-, step-, filter-,
 * topic- or quiz-. The scheme found while routing is kept in a static field so buildNavModel can
 * rebuild web addresses with it.
 */
package com.dh.privovan.deeplink;

import android.net.Uri;

import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.notification.model.entity.NavigationType;
import com.ralnofen.notification.model.entity.TestPrepNavModel;

import in.dailyhunt.privovan.R;

import java.net.URLDecoder;
import java.util.Set;

public class DeepLinkParser {



    private static String scheme;
    private static final String LOG_TAG = DeepLinkParser.class.getSimpleName();

    /**
     * Null or blank input resolves to null. Links containing the Branch scheme or a short host
     * reach an empty branch, so the callback is not invoked for them. Links containing the main,
     * stage or either QA host are routed, and anything else resolves to null. All host checks are
     * substring matches anywhere in the string.
     */
    public static void resolveDeepLink(String deeplink, DeepLinkCallback callback)
    {

        if (CommonUtils.isNullOrBlank(deeplink))
            callback.onDeepLinkResolved(null);

        else if (deeplink.contains(CommonUtils.getString(R.string.scheme_privovan_branch_io)) || NotificationDeepLinkMapper.isPrivoVanUrl(deeplink))

        {
            // Branch scheme and short exam prep links are not resolved here
        }

        else if (deeplink.contains(CommonUtils.getString(R.string.host_url_dailyhunt))
                || deeplink.contains(CommonUtils.getString(R.string.host_url_testprep_stage))
                || deeplink.contains(CommonUtils.getString(R.string.host_url_testprep_qa)) || deeplink.contains(CommonUtils.getString(R.string.host_url_testprep_api_qa))) {
            // Normal Host Exam Prep Url
            Logger.debug(LOG_TAG, "Normal Host Exam Prep Url : " + deeplink);
            routePrivoVanPath(deeplink, callback);
             }

        else {

            Logger.debug(LOG_TAG, "V1 Deep Link for Books / News , Not supported");

            callback.onDeepLinkResolved(null);

        }
    }

    /**
     * The scheme is removed before parsing, so Uri.parse sees a relative path and the host becomes
     * path segment 0. For example, m.example/exampreparations/profile gives the segments
     * [m.example, exampreparations, profile], with index 1 holding the exampreparations marker.
     */
    public static void routePrivoVanPath(String url, DeepLinkCallback callback) {

        Uri deeplinkUri = null;
        String param1 = "";
        scheme = "http://";
        try {
            if(url.contains("https://") || url.contains("http://"))
            {

                if(url.contains("https://"))
                    scheme = "https://";
                url = url.replace("https://","").replace("http://","");
            }

            deeplinkUri = Uri.parse(url);
        }
        catch (Exception e)
        {
            callback.onDeepLinkResolved(null);
            return;
        }

         // With the host as segment 0, one segment or fewer cannot hold the exampreparations
         // marker.
         if (deeplinkUri.getPathSegments().size() <=1) {   // Not enough path segments
            callback.onDeepLinkResolved(null);
          }
        else {

            if (deeplinkUri.getPathSegments().size() > 1)
                param1 = deeplinkUri.getPathSegments().get(1);

            // The scheme-stripped url is passed on, so buildNavModel also sees the host as segment
            // 0.
            if (param1.equals("exampreparations")){
                buildNavModel(url, callback);
            }

            else {

                Logger.debug(LOG_TAG, "First Path Segment is not TP , Ingore it");
                callback.onDeepLinkResolved(null);
            }

        }


    }

    /**
     * Expects the scheme-stripped url: segment 0 is the host, 1 is exampreparations and 2 selects
     * the screen. Any exception while indexing segments or parsing numbers is caught at the end
     * and reported as null. Otherwise the model is delivered, even when no branch set a screen
     * type.
     */
    public static void buildNavModel(String url, DeepLinkCallback callback) {
        TestPrepNavModel epModel = new TestPrepNavModel();
        String param2;


        Uri deeplinkUri = null;
        try {
            deeplinkUri = Uri.parse(url);

            // Fewer than three segments leaves no screen selector.
            if (deeplinkUri.getPathSegments().size() <=2) {   // Not enough path segments
                callback.onDeepLinkResolved(null);
                return;
            }
            param2 = deeplinkUri.getPathSegments().get(2);

            if (param2.equals("profile")) {
                // this is my profile section
                epModel.setSType((NavigationType.EP_PROFILE_HOME.getIndex()) + "");
            } else if (param2.equals("appreview")) {
                // Rate My App
                epModel.setSType((NavigationType.EP_APP_REVIEW.getIndex()) + "");

            } else if (param2.equals("signin")) {
                // Sign in
                epModel.setSType((NavigationType.EP_SIGN_IN.getIndex()) + "");
            } else if (param2.equals("settings")) {
                epModel.setSType((NavigationType.EP_SETTINGS.getIndex()) + "");
            } else if (param2.equals("share")) {
                epModel.setSType((NavigationType.EP_SHARE.getIndex()) + "");
                // Segment 3 must end in course-<id>. For maths-course-42, splitting on '-' gives
                // [maths, course, 42], the next-to-last part is course, and splitting on course-
                // leaves 42. Segment 4 gives the step id the same way from a ...-step-<id> slug.
                String param3 = (deeplinkUri.getPathSegments().get(3));
                String[] splitComp = param3.split("-");
                if (splitComp[splitComp.length - 2].equals("course")) {
                    splitComp = param3.split("course-");
                    epModel.setCourseId(splitComp[splitComp.length - 1]);
                    String param4 = (deeplinkUri.getPathSegments().get(4));
                    splitComp = param4.split("-");
                    if (splitComp[splitComp.length - 2].equals("step")) {
                        splitComp = (deeplinkUri.getPathSegments().get(4)).split("-step-");
                        epModel.setStepId(splitComp[splitComp.length - 1]);
                    }
                }
            } else if (param2.equals("more")) {
                // must be more units detail page
                epModel.setSType((NavigationType.EP_ADD_MORE_UNIT_DETAIL.getIndex()) + "");
                // Same course and step parsing as share. Only when a step is found are the extraid
                // and promoid query values copied, with parameter names matched ignoring case.
                String param3 = (deeplinkUri.getPathSegments().get(3));
                String[] splitComp = param3.split("-");
                if (splitComp[splitComp.length - 2].equals("course")) {
                    splitComp = (deeplinkUri.getPathSegments().get(3)).split("course-");
                    epModel.setCourseId(splitComp[splitComp.length - 1]);
                    String param4 = (deeplinkUri.getPathSegments().get(4));
                    splitComp = param4.split("-");
                    if (splitComp[splitComp.length - 2].equals("step")) {
                        splitComp = (deeplinkUri.getPathSegments().get(4)).split("-step-");
                        epModel.setStepId(splitComp[splitComp.length - 1]);
                        Set<String> queryParamNames = deeplinkUri.getQueryParameterNames();
                        for (String name : queryParamNames) {
                            String paramValue = deeplinkUri.getQueryParameter(name);
                            if (name.equalsIgnoreCase("extraid"))
                                epModel.setExtraId(paramValue);
                            else if (name.equalsIgnoreCase("promoid"))
                                epModel.setPromotionId(paramValue);
                        }
                    }
                }
            } else if (param2.equals("html")) {
                // Segment 3 is stored as the url type. Segment 4 is URL-decoded, and the text
                // after its last '=' is prefixed with the saved scheme: page=abc gives scheme plus
                // abc.
                epModel.setSType((NavigationType.EP_WEB_PAGE.getIndex()) + "");
                String param3 = (deeplinkUri.getPathSegments().get(3));
                String param4 = (deeplinkUri.getPathSegments().get(4));
                String[] pageUrl = URLDecoder.decode(param4).split("=");
                epModel.setUrlType(param3);
                String webUrl = pageUrl[pageUrl.length - 1];
                epModel.setWebUrl(scheme+webUrl);

            } else if (param2.equals("buy")) {
                // Sets no screen type unless segment 3 ends in course-<id> and at least five
                // segments exist. In that case the type is EP_BUY_STEPS, and the step id is the
                // text after the last '-' of segment 4, so intro-step-7 gives 7. Only promoid is
                // taken from the query.
                String param3 = (deeplinkUri.getPathSegments().get(3));
                String[] splitComp = param3.split("-");
                if (splitComp[splitComp.length - 2].equals("course")) {
                    splitComp = param3.split("course-");
                    epModel.setCourseId(splitComp[splitComp.length - 1]);
                    if(deeplinkUri.getPathSegments().size() >= 5) {
                        epModel.setSType((NavigationType.EP_BUY_STEPS.getIndex()) + "");
                        String param4 = (deeplinkUri.getPathSegments().get(4));
                        splitComp = param4.split("-");
                        String stepId = splitComp[splitComp.length - 1];
                        Set<String> queryParamNames = deeplinkUri.getQueryParameterNames();
                        for (String name : queryParamNames) {
                            String paramValue = deeplinkUri.getQueryParameter(name);
                            if (name.equalsIgnoreCase("promoid"))
                                epModel.setPromotionId(paramValue);
                        }

                        epModel.setStepId(stepId);
                    }
                }
            } else if (param2.equals("add")) {
                // The course id is set only when segment 3 has course as its next-to-last '-'
                // part.
                epModel.setSType((NavigationType.EP_ADD_PREF.getIndex()) + "");
                String param3 = (deeplinkUri.getPathSegments().get(3));
                String[] splitComp = param3.split("-");
                if (splitComp[splitComp.length - 2].equals("course")) {
                    splitComp = param3.split("course-");
                    epModel.setCourseId(splitComp[splitComp.length - 1]);
                }
            } else if (param2.equals("discussion")) {

                // With three segments or fewer, the discussion home opens on tab 0. Otherwise the
                // first '-' part of segment 3 decides, matched ignoring case. myposts opens tab 1
                // and compose opens the composer. post-<id> opens that post using the second part,
                // so post-55 gives 55. tagIds opens tab 0 filtered by the tags in segment 4. Any
                // other prefix sets no type.
                if (deeplinkUri.getPathSegments().size() <=3) {   // Discussion home page
                    epModel.setSType((NavigationType.EP_DISCUSS_OPEN.getIndex()) + "");
                    epModel.setDiscussTabId(0);
                } else {
                    String param3 = (deeplinkUri.getPathSegments().get(3));
                    String[] splitComp = param3.split("-");
                    if (splitComp[0].equalsIgnoreCase("myposts")) {
                        epModel.setSType((NavigationType.EP_DISCUSS_OPEN.getIndex()) + "");
                        epModel.setDiscussTabId(1);
                    } else if (splitComp[0].equalsIgnoreCase("compose")) {
                        epModel.setSType((NavigationType.EP_DISCUSS_COMPOSE.getIndex()) + "");
                    } else if (splitComp[0].equalsIgnoreCase("post")) {
                        epModel.setSType((NavigationType.EP_DISCUSS_POST.getIndex()) + "");
                        epModel.setDiscussPostId(splitComp[1]);
                    } else if (splitComp[0].equalsIgnoreCase("tagIds")) {
                        String param4 = (deeplinkUri.getPathSegments().get(4));
                        epModel.setSType((NavigationType.EP_DISCUSS_OPEN.getIndex()) + "");
                        epModel.setDiscussTabId(0);
                        epModel.setDiscussTagIds(param4);
                    }
                }

            } else if (param2.equals("news")) {
                // Decodes the whole stripped url and keeps the text after its last '=', prefixed
                // with the saved scheme. With no '=' in the url, the whole decoded url is used.
                epModel.setSType((NavigationType.EP_NEWS_DETAIL.getIndex()) + "");
                url = Uri.decode(url);
                String[] pageUrl = url.split("=");
                String webUrl = pageUrl[pageUrl.length - 1];
                epModel.setWebUrl(scheme+webUrl);
            } else if (param2.equals("newslist")) {
                // A segment 3 such as current-affairs-topic-12 passes the check, because only the
                // next-to-last '-' part must be topic. Splitting on -topic- then gives the title
                // current-affairs and the id 12, and a non-numeric id throws, which resolves to
                // null. An optional segment 4 of the form name-filter-key sets the filter name and
                // key the same way.
                String param3 = (deeplinkUri.getPathSegments().get(3));
                String[] splitComp = param3.split("-");
                if (splitComp[splitComp.length - 2].equals("topic")) {
                    splitComp = param3.split("-topic-");
                    int newsId = Integer.parseInt(splitComp[splitComp.length - 1]);
                    String newsTitle = splitComp[splitComp.length - 2];
                    epModel.setNewsId(newsId);
                    epModel.setNewsTitle(newsTitle);
                    epModel.setSType((NavigationType.EP_NEWS_LIST.getIndex()) + "");
                    if(deeplinkUri.getPathSegments().size() >= 5) {
                        String param4 = (deeplinkUri.getPathSegments().get(4));
                        splitComp = param4.split("-");
                        if (splitComp[splitComp.length - 2].equals("filter")) {
                            splitComp = param4.split("-filter-");
                            String filterKey = splitComp[splitComp.length - 1];
                            String filterName = splitComp[splitComp.length - 2];
                            epModel.setFilterKey(filterKey);
                            epModel.setFilterName(filterName);
                        }
                    }
                }
            } else if (param2.equals("resultsummary")) {
                // Opens the whole stripped url as an internal web page, rebuilt with the saved
                // scheme.
                epModel.setSType((NavigationType.EP_WEB_PAGE.getIndex()) + "");
                epModel.setUrlType("internal");
                epModel.setWebUrl(scheme+url);
            } else {
                // Course path, optionally followed by a filter or step, or a quiz path
                String param3 = (deeplinkUri.getPathSegments().get(2));
                // Any other selector is read as a course slug: it needs more than two '-' parts
                // with course next-to-last. For example, ssc-cgl-course-9 gives course 9 and
                // EP_COURSE_WITH_FILTER, while a two-part course-9 is not matched. The length
                // check keeps index length-2 in range for short slugs.
                String[] splitComp = param3.split("-");
                if (splitComp.length >2 && splitComp[splitComp.length - 2].equals("course")) {
                    splitComp = (deeplinkUri.getPathSegments().get(2)).split("course-");
                    epModel.setCourseId(splitComp[splitComp.length - 1]);
                    epModel.setSType((NavigationType.EP_COURSE_WITH_FILTER.getIndex()) + "");
                    // A fourth segment can refine the course link. name-filter-key sets the
                    // filter. x-step-id sets the step and switches the type to
                    // EP_COURSE_STEP_DETAIL.
                    if (deeplinkUri.getPathSegments().size() >3)
                    {
                        param3 = (deeplinkUri.getPathSegments().get(3));
                        splitComp = param3.split("-"); // Trying to get filter or step details
                        if (splitComp.length >2 && splitComp[splitComp.length - 2].equals("filter")) {
                            splitComp = param3.split("-filter-");
                            String filterName = splitComp[splitComp.length - 2];
                            String filterKey = splitComp[splitComp.length - 1];
                            epModel.setFilterKey(filterKey);
                            epModel.setFilterName(filterName);
                        }
                        else if (splitComp.length >2 && splitComp[splitComp.length - 2].equals("step")) {
                            splitComp = param3.split("-step-");
                            epModel.setStepId(splitComp[splitComp.length - 1]);
                            epModel.setSType((NavigationType.EP_COURSE_STEP_DETAIL.getIndex()) + "");
                        }
                    }
                } else if(deeplinkUri.getPathSegments().size() >=4) {
                    param3 = (deeplinkUri.getPathSegments().get(3));
                    splitComp = param3.split("-");
                    if (splitComp.length> 2 && splitComp[splitComp.length - 2].equals("quiz")) {
                        splitComp = param3.split("-quiz-");
                        epModel.setUnitId(splitComp[splitComp.length - 1]);
                        epModel.setSType((NavigationType.EP_OPEN_QUIZ.getIndex()) + "");

                        Set<String> queryParamNames = deeplinkUri.getQueryParameterNames();
                        for (String name : queryParamNames) {
                            String paramValue = deeplinkUri.getQueryParameter(name);
                            if (name.equalsIgnoreCase("embedded"))
                                epModel.setEmbeddedFont(Boolean.parseBoolean(paramValue));
                            else if (name.equalsIgnoreCase("mathsupport"))
                                epModel.setMathNeeded(Boolean.parseBoolean(paramValue));
                        }
                    }
                }
            }

        }catch (Exception e)
        {
            // Logs the exception, then returns right after the null callback so the partly filled
            // model is not delivered as well.
            Logger.logException(e);
            callback.onDeepLinkResolved(null);
            return;
        }
        callback.onDeepLinkResolved(epModel);
    }


    /**
     * Receives the parsed model, or null when the link cannot be resolved.
     */
    public interface DeepLinkCallback {

        void onDeepLinkResolved (TestPrepNavModel testPrepNavModel);

    }
}
