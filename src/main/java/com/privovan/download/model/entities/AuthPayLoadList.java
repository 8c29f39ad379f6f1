package com.privovan.download.model.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : Request body holding the products to authorize.
 */
public class AuthPayLoadList {
    private final List<AuthPayLoad> products;

    public AuthPayLoadList(AuthPayLoad authPayLoad) {
        products = new ArrayList<>();
        // A null payload gives an empty products list rather than a null entry.
        if (authPayLoad != null) {
            products.add(authPayLoad);
        }
    }
}
