/*
 * Carries a notification about a test-prep product: an event type, the entity concerned and, for
 * events built with the three-argument constructor, a sync type. The event types cover the start,
 * success and failure of syncing the user's products and tests, their reloads, and single-product
 * updates. The sync type separates a first-session sync from a background one.
 */
package com.privovan.epubexam.myproduct;

public class MyTestPrepProductEvent {
  private EventType eventType;
  private MyTestPrepProductEntity entity;
  private SyncType syncType;
    public SyncType getSyncType() {
        return syncType;
    }

    public EventType getEventType() {
        return eventType;
    }

    public MyTestPrepProductEntity getEntity() {
        return entity;
    }


    /**
     * Leaves syncType null, so getSyncType returns null for events built this way.
     */
    public MyTestPrepProductEvent(EventType event, MyTestPrepProductEntity entity) {
        eventType = event;
        this.entity = entity;
    }

    public MyTestPrepProductEvent(EventType event, MyTestPrepProductEntity entity, SyncType syncType) {
        this.syncType=syncType;
        this.eventType = event;
        this.entity = entity;
    }

  public enum EventType {
    //  MYPRODUCTS
    MYPRODUCTS_SYNC_STARTED("MYPRODUCTS_SYNC_STARTED"),
    MYPRODUCTS_SYNC_SUCCESS("MYPRODUCTS_SYNC_SUCCESS"),
    MYPRODUCTS_SYNC_LOGIN_INVALID("MYPRODUCTS_SYNC_LOGIN_INVALID"),
    MYPRODUCTS_SYNC_FAILED("MYPRODUCTS_SYNC_FAILED"),
    MYPRODUCTS_RELOADED("MYPRODUCTS_RELOADED"),
    PRODUCT_UPDATED("PRODUCT_UPDATED"),
    //    MYTEST

    MYTEST_SYNC_STARTED("MYTEST_SYNC_STARTED"),
    MYTEST_SYNC_SUCCESS("MYTEST_SYNC_SUCCESS"),
    MYTEST_SYNC_FAILED("MYTEST_SYNC_FAILED"),
    MYTEST_RELOADED("MYTEST_RELOADED");


    /**
     * Each constant passes its own name as this text.
     */
    private final String value;

    EventType(String s) {
      value = s;
    }

  }
  public enum SyncType{
     FIRST_SESSION,BACKGROUND
  }

}
