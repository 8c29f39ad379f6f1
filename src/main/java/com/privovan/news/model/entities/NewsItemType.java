/*
 * Two feed item kinds with fixed integer indexes, QUIZ 0 and NEWS 1, converted both ways with NEWS
 * as the fallback.
 */
package com.privovan.news.model.entities;

public enum NewsItemType {
    QUIZ(0), NEWS(1);

    NewsItemType(int index){
        this.index = index;
    }

    int index;
    /**
     * An index with no match, e.g. fromIndex(5), returns NEWS; likewise indexOf(null) returns 1.
     */
    public static NewsItemType fromIndex(int index){

        for (NewsItemType type: values()) {
            if(type.index == index)
                return type;
        }
        return NEWS;
    }

    public static int indexOf(NewsItemType type){

        for (NewsItemType newsType: values()) {
            if(newsType == type)
                return newsType.index;
        }
        return NEWS.index;
    }
}
