/*
 * Keeps one process-wide map from asset id to BaseContentAsset, created lazily by getInstance
 * under the class lock. Every caller of put, get and clear works on that same shared map, and a
 * later put with an id already present replaces the earlier asset.
 */
package com.privovan.news.helper.quiz;

import com.privovan.news.model.entities.BaseContentAsset;

import java.util.HashMap;

/**
 * Caches content assets by id; get returns the cached asset or the given one.
 */
public class QuizAssetCache {

    private static QuizAssetCache instance;
    private HashMap<String, BaseContentAsset> assets = new HashMap<>();

    public static synchronized QuizAssetCache getInstance(){

        if(instance == null)
            instance = new QuizAssetCache();
        return instance;
    }

    public void clear(){
        assets.clear();
    }

    public void put(BaseContentAsset asset){
        assets.put(asset.getId(), asset);
    }

    /**
     * If an asset with id "a1" was put earlier, passing any asset with id "a1" returns the stored
     * one; for an id never put, the argument itself comes back.
     */
    public BaseContentAsset get(BaseContentAsset asset){
        return assets.containsKey(asset.getId()) ? assets.get(asset.getId()) : asset;
    }
}
