/*
 * Holds an authorization reply: a status code plus the download and license URLs. Every field
 * starts as an empty string, and only three fields have getters.
 */
package com.privovan.download.model.entities;

import java.io.Serializable;

/**
 * Description : Holds the response for Auth request.
 */
public class AuthResponse implements Serializable{
    private String code = "";
    private String message = "";
    private String storeType ="";
    private String productId ="";
    private String size = "";
    private String downloadUrl ="";
    private String licenseUrl= "";

    public String getCode() {
        return code;
    }


    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }
}
