package com.melvilia.analytics.agent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * The events claimed together under one random uuid, sent in one request.
 */
class EventBatch {

    private final String uuid = UUID.randomUUID().toString();
    private final List<EventRecord> records = new ArrayList<>();

    String getUuid() {
        return uuid;
    }

    void addRecord(EventRecord record) {
        records.add(record);
    }

    Collection<EventRecord> getRecords() {
        return records;
    }
}
