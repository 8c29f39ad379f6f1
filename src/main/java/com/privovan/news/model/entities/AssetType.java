/*
 * Kinds of feed asset; BaseAsset stores one in its type field.
 */
package com.privovan.news.model.entities;

public enum AssetType {
	STORY,
	QUIZ,
	VIDEO,
	PHOTO,
	LINK,
	ASTROLOGY,
	ALBUM,
	HTML,
	TOPIC,
	SOURCE,
	TICKER,
	PGI_ARTICLE_AD,
    NewsAssetType,
	HEADER;
}
