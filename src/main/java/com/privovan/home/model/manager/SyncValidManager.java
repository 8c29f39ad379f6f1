/*
 * Caches sync-validity records, each an id with a state and an expiry value, in memory and writes
 * each change through to SyncValidDao. loadFromDatabase must run first, since it creates the DAO
 * and the list that every other method uses. Lookups match ids case-insensitively and return 0
 * when nothing matches, while removal and update match ids exactly.
 */
package com.privovan.home.model.manager;

import com.privovan.home.model.dao.SyncValidDao;
import com.privovan.home.model.entity.SyncValidMem;
import com.privovan.home.model.entity.step.SyncValidInfo;
import com.ralnofen.common.helper.common.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class SyncValidManager implements SyncValidInfo {

    private static volatile SyncValidManager instance;

    private SyncValidDao repository;

    private ArrayList<SyncValidMem> syncValidMems;

    private SyncValidManager() {}

    public static SyncValidManager getInstance() {
        if (instance == null) {
            synchronized (SyncValidManager.class) {
                if (instance == null) {
                    instance = new SyncValidManager();
                }
            }
        }
        return instance;
    }

    public void loadFromDatabase() {
        syncValidMems = new ArrayList<>();
        repository = com.privovan.home.model.internal.dao.SyncValidDao.getInstance();
        syncValidMems = repository.loadAllSyncValid();
    }

    @Override
    public int getSyncableState(String id) {
        for (SyncValidMem syncValidMem : syncValidMems) {
            if (id.equalsIgnoreCase(syncValidMem.getId())) {
                return syncValidMem.getState();
            }
        }
        return 0;
    }

    @Override
    public void deleteAllData() {
       // The DAO is cleared only when the cached list is non-empty, so an empty cache leaves
       // stored rows untouched.
       if(!CommonUtils.isEmpty(syncValidMems)) {
           syncValidMems =  new ArrayList<>();
           repository.clearSyncValid();
       }
    }

    @Override
    public void deleteSyncValidData(String id) {
        if(!CommonUtils.isEmpty(syncValidMems)) {
            for(SyncValidMem valid : syncValidMems) {
                if(id.equals(valid.getId())) {
                    // Breaking right after the removal matters: continuing a for-each over the
                    // modified ArrayList would throw ConcurrentModificationException.
                    syncValidMems.remove(valid);
                    repository.deleteSyncValid(id);
                    break;
                }
            }
        }
    }

    @Override
    public long getSyncableValidDate(String id) {
        for(SyncValidMem syncValidMem : syncValidMems) {
           if(id.equalsIgnoreCase(syncValidMem.getId())) {
               return syncValidMem.getExpDate();
           }
        }
        return 0;
    }

    @Override
    public void updateSyncValidMemData(SyncValidMem newSyncValidMem) {
        Iterator<SyncValidMem> mnIterator1 = syncValidMems.iterator();
        boolean status = false;
        while(mnIterator1.hasNext()) {
            SyncValidMem mem = mnIterator1.next();
            // Updates state and expiry of the first exact-id match in place, otherwise appends the
            // new object; the incoming object is saved either way.
            if (mem.getId().equals(newSyncValidMem.getId())) {
                mem.setState(newSyncValidMem.getState());
                mem.setExpDate(newSyncValidMem.getExpDate());
                status = true;
                break;
            }
        }
        if (!status) {
            syncValidMems.add(newSyncValidMem);
        }
        repository.saveSyncValid(newSyncValidMem);
    }

}
