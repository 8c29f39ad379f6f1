package com.privovan.anim.avatar;

/**
 * Base url for Loading Avatars
 * Initialize this with url to download Avatar gifs
 */
public class AvatarBaseUrl {

    private static AvatarBaseUrl instance;
    private String baseUrl;

    private AvatarBaseUrl(AvatarUrlBuilder urlBuilder) {
        baseUrl = urlBuilder.url;
    }

    static public AvatarBaseUrl getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Avatar Url's not yet Initialized");
        }
        return instance;
    }

    /**
     * Get Instance of {@link AvatarBaseUrl}
     * To ensure its initialized only once
     */
    public static AvatarBaseUrl initialize(AvatarUrlBuilder builder) {
       if (instance == null) {
           synchronized (AvatarBaseUrl.class) {
               if (instance == null) {
                   instance = new AvatarBaseUrl(builder);
               }
           }
       }
       return instance;
    }

    /**
     * returns base Avatar Url
     */
    public String getBaseUrl() {
        return baseUrl;
    }
}
