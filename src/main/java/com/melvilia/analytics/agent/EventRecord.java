package com.melvilia.analytics.agent;

/**
 * One stored event: its row id and its JSON.
 */
class EventRecord {

    private final Integer id;
    private final String json;

    EventRecord(Integer id, String json) {
        this.id = id;
        this.json = json;
    }

    Integer getId() {
        return id;
    }

    String getJson() {
        return json;
    }
}
