/*
 * Static helpers for news content assets. timeAgo turns a millisecond timestamp into a localized
 * relative-time label from the application's string resources. removeQuizzes filters a list in
 * place, while toQuizEntity and toContentAsset convert between BaseContentAsset and the quiz types
 * in both directions, each copying only some of the fields.
 */
package com.privovan.news.helper;

import android.content.Context;

import com.privovan.epubexam.model.entity.examresult.QuizInfo;
import com.privovan.news.R;
import com.privovan.news.model.entities.AssetType;
import com.privovan.news.model.entities.BaseContentAsset;
import com.privovan.news.model.entities.NewsQuizEntity;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class NewsAssetHelper {

    /**
     * Picks one unit from the elapsed milliseconds: under one minute gives the just-now string
     * alone, with no ago suffix; otherwise whole minutes below 60, whole hours below 24, else
     * whole days, using the singular string only when the count is exactly 1. Integer division
     * truncates, so 119 minutes (7,140,000 ms) gives 7,140,000 / 3,600,000 = 1 and the singular
     * hour string.
     */
    public static String timeAgo(long timestamp) {
        Context context = CommonUtils.getApplication();
        String timeInString = "";
        try {
            // A timestamp in the future makes diff negative, which lands in the just-now branch.
            long diff = System.currentTimeMillis() - timestamp;
            if (diff < 60 * 1000) {
                timeInString = context.getResources().getString(R.string.news_just_now);
            } else {
                if ((diff / (60 * 1000)) < 60) {
                    diff = diff / (60 * 1000);
                    if (diff == 1) {
                        timeInString = diff + " " + context.getResources().getString(R.string.news_ts_min);
                    } else {
                        timeInString = diff + " " + context.getResources().getString(R.string.news_ts_mins);
                    }
                } else if ((diff / (60 * 60 * 1000)) < 24) {
                    diff = diff / (60 * 60 * 1000);
                    if (diff == 1) {
                        timeInString = diff + " " + context.getResources().getString(R.string.news_ts_hour);
                    } else {
                        timeInString = diff + " " + context.getResources().getString(R.string.news_ts_hours);
                    }

                } else {
                    diff = diff / (24 * 60 * 60 * 1000);
                    if (diff == 1) {
                        timeInString = diff + " " + context.getResources().getString(R.string.news_ts_day);
                    } else {
                        timeInString = diff + " " + context.getResources().getString(R.string.news_ts_days);
                    }

                }
                timeInString += " " + context.getResources().getString(R.string.news_ts_ago);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return timeInString;
    }

    /**
     * Removes QUIZ and HEADER assets from the caller's own list through the iterator, which avoids
     * ConcurrentModificationException; assets whose type is null are kept.
     */
    public static void removeQuizzes(ArrayList<BaseContentAsset> listData) {
        Iterator<BaseContentAsset> iterator = listData.iterator();
        while (iterator.hasNext()) {
            BaseContentAsset next = iterator.next();
            AssetType type = next.getType();
            if (type != null && (type.equals(AssetType.QUIZ) || type.equals(AssetType.HEADER))) {
                iterator.remove();
            }
        }
    }

    /**
     * The asset needs a non-null thumbnail and content image, because both URLs are read from them
     * directly; if either is null, a NullPointerException reaches the caller.
     */
    public static NewsQuizEntity toQuizEntity(BaseContentAsset quiz) {
        NewsQuizEntity newsQuizEntity = new NewsQuizEntity(quiz.getId(), quiz.getTitle());
        newsQuizEntity.setContent(quiz.getContent());
        newsQuizEntity.setDateKey(quiz.getDateKey());
        newsQuizEntity.setCoverImageUrl(quiz.getThumbnail().getUrl());
        newsQuizEntity.setBackgroundImageUrl(quiz.getContentImage().getUrl());
        newsQuizEntity.setLanguage(quiz.getLang());
        newsQuizEntity.setEmbeddedFont(quiz.isEmbeddedFont());
        newsQuizEntity.setMathSupported(quiz.isMathNeeded());
        return newsQuizEntity;
    }

    /**
     * Returns null for null input. Otherwise it fills a new asset with the quiz's sku id, sub
     * text, score and allotted marks, and always marks it attended; every other field is left as
     * the no-argument constructor sets it.
     */
    public static BaseContentAsset toContentAsset(QuizInfo quizInfo) {
        BaseContentAsset baseContentAsset = null;
        if (quizInfo != null) {
            baseContentAsset = new BaseContentAsset();
            baseContentAsset.setId(quizInfo.getSkuId());
            baseContentAsset.setContent(quizInfo.getSubText());
            baseContentAsset.setUserScore(quizInfo.getUserScore());
            baseContentAsset.setAllotedMarks(quizInfo.getAllotedMarks());
            baseContentAsset.setAttended(true);
        }
        return baseContentAsset;
    }
}
