/*
 * Persists the units that belong to a step and reads them back, ordered by index, into StepUnitMem
 * objects with a StepUnitPublisherMem attached. Public calls post Runnables and return at once.
 * The database is opened and used only on the background thread, and loaded units are handed to a
 * StepUnitListener from that thread. fillValues writes a unit under a key built from the unit id
 * and the parent step id, so the same unit id under different steps gives different key values.
 * readUnit rebuilds the unit, its type from the stored enum name and its publisher from two flat
 * columns.
 */
package com.privovan.home.model.internal.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;

import com.privovan.common.model.storage.PrivoVanDatabase;
import com.privovan.home.model.dao.StepUnitDao;
import com.privovan.home.model.entity.step.mem.StepUnitMem;
import com.privovan.home.model.entity.step.mem.StepUnitPublisherMem;
import com.privovan.home.model.entity.step.sync.StepUnitType;
import com.privovan.home.model.manager.StepUnitListener;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

import java.util.ArrayList;

import static com.ralnofen.common.helper.common.CommonUtils.isNullOrBlank;

/**
 * Stores step units in the units table. Saves, loads, clears and deletes run in posting order on
 * one background thread.
 */
public class UnitInfoDao implements StepUnitDao {

    /**
     * The single instance built by getInstance, exposed as StepUnitDao.
     */
    private static StepUnitDao instance;
    private PrivoVanDatabase dbHelper;
    /**
     * Touched only from Runnables running on handlerThread.
     */
    private SQLiteDatabase database;
    private final HandlerThread handlerThread;
    private final Handler handler;
    private final String threadName = "unit_info";

    private UnitInfoDao() {
        this.dbHelper = PrivoVanDatabase.getInstance(CommonUtils.getApplication());
        // The thread must be started before getLooper, which returns null for a thread not yet
        // started. The Handler then queues all work onto that one looper.
        handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Synchronized so that two first callers cannot create two instances, each with its own
     * thread.
     */
    public static synchronized StepUnitDao getInstance() {
        if (instance == null) {
            instance = new UnitInfoDao();
        }
        return instance;
    }

    @Override
    public void saveStepUnit(final StepUnitMem unit, final String stepId) {

        // Returns before the write happens. Loads and deletes posted later run after it, in queue
        // order.
        handler.post(new Runnable() {
            @Override
            public void run() {
                openDatabase();
                ContentValues values = new ContentValues();

                fillValues(values, unit, stepId);

                // When the new row clashes with a stored one on a unique or primary key, the
                // stored row is replaced instead of the insert failing.
                database.insertWithOnConflict(PrivoVanDatabase.unitsInfoTable, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);

            }
        });

    }

    @Override
    public void clearStepUnits() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    openDatabase();
                    // No where clause, so every unit of every step is removed.
                    database.delete(PrivoVanDatabase.unitsInfoTable, null, null);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });
    }

    /**
     * Deletes the units whose step-id column equals stepId, the same column that loadStepUnits
     * filters on.
     */
    @Override
    public void deleteStepUnitsInStep(final String stepId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    openDatabase();

                    final String whereClause = PrivoVanDatabase.unitStepId + " =? ";

                    database.delete(PrivoVanDatabase.unitsInfoTable, whereClause, new String[]{stepId});
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });
    }

    @Override
    public void loadStepUnits(final String stepId, final StepUnitListener listener) {

        handler.post(new Runnable() {
            @Override
            public void run() {

                openDatabase();

                ArrayList<StepUnitMem> units = new ArrayList<StepUnitMem>();

                final String whereClause = PrivoVanDatabase.unitStepId + " =? ";
                final String order = PrivoVanDatabase.unitIndex + " ASC";

                // Selects only units whose step-id column equals stepId, sorted ascending by
                // index: stored indexes 2, 0, 1 arrive as 0, 1, 2.
                Cursor data = database.query(PrivoVanDatabase.unitsInfoTable, null, whereClause, new
                        String[]{stepId}, null, null, order);

                if (data != null && data.moveToFirst()) {
                    do {
                        StepUnitMem unitMem = readUnit(data);

                        // Units that readUnit could not rebuild are skipped without stopping the
                        // load.
                        if (unitMem != null) {
                            units.add(unitMem);
                        }

                    } while (data.moveToNext());

                    data.close();

                    // Called on the background thread after the cursor is closed; a caller that
                    // needs another thread must switch to it itself.
                    listener.onUnitDataLoaded(units);

                } else {
                    if (data != null) {
                        data.close();
                    }
                    // An empty list is still delivered when no units match, so the listener is
                    // called once per load.
                    listener.onUnitDataLoaded(units);
                }

            }
        });

    }

    private StepUnitMem readUnit(Cursor cursor) {

        openDatabase();
        StepUnitMem unit = null;

        if (cursor != null && cursor.getCount() > 0) {

            try {
                final String id = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitId));
                final String stepId = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitStepId));
                final String type = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitType));
                final String title = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitTitle));
                final String pub = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitPub));
                final String pubImage = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitPubIconUrl));
                final String tip = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitTip));
                final String des = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitDesc));
                final String video = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitVideoUrl));
                final String serverId = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitServerId));
                final int added = cursor.getInt(cursor.getColumnIndex(PrivoVanDatabase.unitAdded));
                final int hasNext = cursor.getInt(cursor.getColumnIndex(PrivoVanDatabase.unitHasNextUnit));
                final int index = cursor.getInt(cursor.getColumnIndex(PrivoVanDatabase.unitIndex));
                final String lang = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitLang));
                final int embedded = cursor.getInt(cursor.getColumnIndex(PrivoVanDatabase.unitEmbeddedFont));
                final int math = cursor.getInt(cursor.getColumnIndex(PrivoVanDatabase.unitMathNeeded));
                final String image = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitCoverImage));

                // fillValues stores the type as the enum name. A null or unknown name throws here,
                // and the catch drops this row.
                StepUnitType unitType = StepUnitType.valueOf(type);

                unit = new StepUnitMem(id, unitType);

                // Each text column that isNullOrBlank reports as blank becomes an empty string
                // rather than being copied as is.
                unit.setStepId(isNullOrBlank(stepId) ? "" : stepId);
                unit.setS_ID(isNullOrBlank(serverId) ? "" : serverId);

                unit.setTitleUni(isNullOrBlank(title) ? "" : title);
                unit.setHl(isNullOrBlank(tip) ? "" : tip);

                // fillValues stores flags as 1 or 0, and any nonzero value reads as true.
                unit.setAdded(added != 0);
                unit.setHasNextUnit(hasNext != 0);
                unit.setEmbeddedFont(embedded != 0);
                unit.setMathNeeded(math != 0);

                unit.setVideoURL(isNullOrBlank(video) ? "" : video);
                unit.setCoverImageUrl(isNullOrBlank(image) ? "" : image);
                unit.setDesc(isNullOrBlank(des) ? "" : des);
                unit.setIndex(index);
                unit.setLang(isNullOrBlank(lang) ? "" : lang);

                // A publisher object is always attached, even for a unit saved without one. Its
                // name and image then come from the unset columns, as empty strings wherever
                // isNullOrBlank treats them as blank.
                StepUnitPublisherMem publisher = new StepUnitPublisherMem();

                publisher.setName(isNullOrBlank(pub) ? "" : pub);
                publisher.setImg(isNullOrBlank(pubImage) ? "" : pubImage);

                unit.setPub(publisher);

            } catch (Exception e) {
                // Any column or enum failure is logged and returns null for this row only.
                Logger.logException(e);
                unit = null;
            }

        }

        return unit;
    }

    /**
     * Example: unit id "u7" under parent "s2" gets the key "u7s2". Java string concatenation turns
     * a null stepId into the text "null".
     */
    private void fillValues(ContentValues values, StepUnitMem unit, String stepId) {

        // Primary key combines the unit id with its parent step id
        values.put(PrivoVanDatabase.unitPkKey, unit.getId() + stepId);
        values.put(PrivoVanDatabase.unitId, unit.getId());
        values.put(PrivoVanDatabase.unitTitle, unit.getTitleUni());
        values.put(PrivoVanDatabase.unitType, unit.getType().name());
        // A unit without a publisher stores no publisher name or image.
        if (unit.getPub() != null) {
            values.put(PrivoVanDatabase.unitPub, unit.getPub().getName());
            values.put(PrivoVanDatabase.unitPubIconUrl, unit.getPub().getImg());
        }
        // Flags are written as explicit 1 or 0 to match readUnit's nonzero test.
        values.put(PrivoVanDatabase.unitMathNeeded, unit.isMathNeeded() ? 1 : 0);
        values.put(PrivoVanDatabase.unitEmbeddedFont, unit.isEmbeddedFont() ? 1 : 0);
        values.put(PrivoVanDatabase.unitHasNextUnit, unit.hasNextUnit() ? 1 : 0);
        values.put(PrivoVanDatabase.unitLang, unit.getLang());
        values.put(PrivoVanDatabase.unitTip, unit.getHl());
        values.put(PrivoVanDatabase.unitDesc, unit.getDesc());
        // The raw stepId is stored apart from the combined key; loadStepUnits and
        // deleteStepUnitsInStep filter on this column.
        values.put(PrivoVanDatabase.unitStepId, stepId);
        values.put(PrivoVanDatabase.unitVideoUrl, unit.getVideoURL());
        values.put(PrivoVanDatabase.unitServerId, unit.getS_ID());
        values.put(PrivoVanDatabase.unitAdded, unit.isAdded() ? 1 : 0);
        values.put(PrivoVanDatabase.unitIndex, unit.getIndex());
        values.put(PrivoVanDatabase.unitCoverImage, unit.getCoverImageUrl());

    }

    private void openDatabase() {
        // Reuses the open handle and reopens it only if it is missing or closed. Every call
        // reaches here from Runnables on the handler thread.
        if (database == null || !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
    }
}
