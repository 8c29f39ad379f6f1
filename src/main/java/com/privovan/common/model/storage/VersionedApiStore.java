/*
 * A typed, versioned cache: read and write are keyed by an entity and must be bracketed by open
 * and close.
 */
package com.privovan.common.model.storage;

import com.privovan.common.model.entity.version.VersionedApiEntity;

public interface VersionedApiStore<T> {


    T read(VersionedApiEntity apiEntity, Class<T> classOfT);

    void write(VersionedApiEntity apiEntity, T data);

    void open();

    void close();
}
