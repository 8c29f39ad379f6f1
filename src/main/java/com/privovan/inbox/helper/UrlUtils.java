/*
 * Fills an image URL template with dimension and quality values from the shared URL config, then
 * makes a relative result absolute with the image base URL.
 */
package com.privovan.inbox.helper;

import com.privovan.common.model.entity.commonupgrade.CommonUpgHelper;
import com.privovan.common.model.entity.commonupgrade.CommonUrlsEntity;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.ralnofen.common.helper.common.CommonUtils;

public class UrlUtils {

	public enum ImageType {ICON, FULL, BANNER, BACKGROUND}

	public static String buildImageUrl(String original, ImageType imageType, boolean highQuality) {
		String url = null;
		// A null or blank input gives null and reads no config.
		if(CommonUtils.isNullOrBlank(original)) {
			return url;
		} else {
			if(imageType == null) {
				imageType = ImageType.ICON;
			}

			CommonUpgHelper upgHelper = CommonUpgHelper.getInstance();
			CommonUrlsEntity urlsEntity = upgHelper.getUrlsEntity();
			String imageBaseUrl = PrivoVanBaseUrlContainer.getImageUrl();
			String dimensions = null;
			String quality;

			switch (imageType) {
				case BACKGROUND:
					dimensions = urlsEntity.getImageDimensionsBackground();
					break;
				case BANNER:
					dimensions = urlsEntity.getImageDimensionsBanner();
					break;
				case FULL:
					dimensions = urlsEntity.getImageDimensionsFull();
					break;
				// ICON, and a null type already mapped to ICON, take the icon dimensions.
				default:
					dimensions = urlsEntity.getImageDimensionsIcon();
					break;
			}

			if(highQuality) {
				quality = urlsEntity.getImageQualitiesHigh();
			} else {
				quality = urlsEntity.getImageQuality();
			}

			// {0} takes the image dimensions, {1} the image quality
			url = original;
			// A null config value leaves its placeholder in the URL unchanged.
			if(dimensions != null) {
				url = url.replace("{0}", dimensions);
			}
			if(quality != null) {
				url = url.replace("{1}", quality);
			}

			if(!url.startsWith("http://") && !url.startsWith("https://")) {
				url = imageBaseUrl + url;
			}
		}
		return url;
	}
}
