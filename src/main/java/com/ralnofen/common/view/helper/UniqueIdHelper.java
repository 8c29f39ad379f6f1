package com.ralnofen.common.view.helper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out ids unique within the process: fragment and activity ids, and the request codes that
 * presenters and tasks tag their calls with. Ids start at 1, so 0 never names a live screen.
 */
public class UniqueIdHelper {
    private static final UniqueIdHelper INSTANCE = new UniqueIdHelper();

    private final AtomicInteger lastId = new AtomicInteger();

    private UniqueIdHelper() {
    }

    public static UniqueIdHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @return an id not returned before
     */
    public int generateUniqueId() {
        return lastId.incrementAndGet();
    }
}
