/*
 * Holds one product id and two fixed string values for an authorization request; the unit
 * constructor uses the unit's id as the product id.
 */
package com.privovan.download.model.entities;

public class AuthPayLoad {
    private final  String storeType;
    private final  String binaryVersion;
    private final  String productId;

    public AuthPayLoad(String productId) {
        this.storeType = "TEST_PREP";
        this.binaryVersion = "NORMAL";
        this.productId = productId;
    }


    public AuthPayLoad(DownloadableUnit unit) {
        this(unit.getId());
    }
}
