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

    private static StepUnitDao instance;
    private PrivoVanDatabase dbHelper;
    private SQLiteDatabase database;
    private final HandlerThread handlerThread;
    private final Handler handler;
    private final String threadName = "unit_info";

    /**
     * The handler thread is started here and this class never stops it, so it lasts as long as the
     * singleton.
     */
    private UnitInfoDao() {
        this.dbHelper = PrivoVanDatabase.getInstance(CommonUtils.getApplication());
        handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Synchronized so that only one instance, and so only one "unit_info" thread, is ever created.
     */
    public static synchronized StepUnitDao getInstance() {
        if (instance == null) {
            instance = new UnitInfoDao();
        }
        return instance;
    }

    /**
     * Returns before the row is written. A load posted afterwards on the same queue sees it.
     */
    @Override
    public void saveStepUnit(final StepUnitMem d, final String pId) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                openDatabase();
                ContentValues values = new ContentValues();

                fillValues(values, d, pId);

                // A clash on the key built in fillValues replaces the stored row, so saving the
                // same unit under the same parent again overwrites it.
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
                    database.delete(PrivoVanDatabase.unitsInfoTable, null, null);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });
    }

    /**
     * Deletes the units whose step-id column equals pId, the same column that loadStepUnits
     * filters on.
     */
    @Override
    public void deleteStepUnitsInCourse(final String pId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    openDatabase();

                    final String whereClause = PrivoVanDatabase.unitStepId + " =? ";

                    database.delete(PrivoVanDatabase.unitsInfoTable, whereClause, new String[]{pId});
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });
    }

    /**
     * Loads the units of the given step in ascending unit index order. The listener is called
     * once, on the background thread, and gets an empty list when nothing matches or every row
     * fails to read.
     */
    @Override
    public void loadStepUnits(final String sId, final StepUnitListener listener) {

        handler.post(new Runnable() {
            @Override
            public void run() {

                openDatabase();

                ArrayList<StepUnitMem> u = new ArrayList<StepUnitMem>();

                final String whereClause = PrivoVanDatabase.unitStepId + " =? ";
                final String order = PrivoVanDatabase.unitIndex + " ASC";

                Cursor data = database.query(PrivoVanDatabase.unitsInfoTable, null, whereClause, new
                        String[]{sId}, null, null, order);

                if (data != null && data.moveToFirst()) {
                    do {
                        StepUnitMem uu = readUnit(data);

                        if (uu != null) {
                            u.add(uu);
                        }

                    } while (data.moveToNext());

                    data.close();

                    listener.onUnitDataLoaded(u);

                } else {
                    if (data != null) {
                        data.close();
                    }
                    listener.onUnitDataLoaded(u);
                }

            }
        });

    }

    /**
     * Returns null when a column is missing or the stored type is not a StepUnitType name. The
     * caller then skips the row.
     */
    private StepUnitMem readUnit(Cursor cursor) {

        openDatabase();
        StepUnitMem d = null;

        if (cursor != null && cursor.getCount() > 0) {

            try {
                final String id = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitId));
                final String pId = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitStepId));
                final String type = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitType));
                final String title = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitTitle));
                final String pub = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitPub));
                final String pubImage = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitPubIconUrl));
                final String tip = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitTip));
                final String des = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitDesc));
                final String video = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitVideoUrl));
                final String sId = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitServerId));
                final int added = cursor.getInt(cursor.getColumnIndex(PrivoVanDatabase.unitAdded));
                final int hasNext = cursor.getInt(cursor.getColumnIndex(PrivoVanDatabase.unitHasNextUnit));
                final int index = cursor.getInt(cursor.getColumnIndex(PrivoVanDatabase.unitIndex));
                final String lang = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitLang));
                final int embedded = cursor.getInt(cursor.getColumnIndex(PrivoVanDatabase.unitEmbeddedFont));
                final int math = cursor.getInt(cursor.getColumnIndex(PrivoVanDatabase.unitMathNeeded));
                final String image = cursor.getString(cursor.getColumnIndex(PrivoVanDatabase.unitCoverImage));

                // The type is stored with name(), so renaming a StepUnitType constant makes older
                // rows unreadable.
                StepUnitType st = StepUnitType.valueOf(type);

                d = new StepUnitMem(id, st);

                d.setStepId(isNullOrBlank(pId) ? "" : pId);
                d.setS_ID(isNullOrBlank(sId) ? "" : sId);

                d.setTitleUni(isNullOrBlank(title) ? "" : title);
                d.setHl(isNullOrBlank(tip) ? "" : tip);

                // Any non-zero value reads as true. fillValues writes only 1 or 0.
                d.setAdded(added != 0);
                d.setHasNextUnit(hasNext != 0);
                d.setEmbeddedFont(embedded != 0);
                d.setMathNeeded(math != 0);

                d.setVideoURL(isNullOrBlank(video) ? "" : video);
                d.setCoverImageUrl(isNullOrBlank(image) ? "" : image);
                d.setDesc(isNullOrBlank(des) ? "" : des);
                d.setIndex(index);
                d.setLang(isNullOrBlank(lang) ? "" : lang);

                // The publisher name and icon are kept in flat columns and rebuilt into a new
                // object on every read.
                StepUnitPublisherMem uPm = new StepUnitPublisherMem();

                uPm.setName(isNullOrBlank(pub) ? "" : pub);
                uPm.setImg(isNullOrBlank(pubImage) ? "" : pubImage);

                d.setPub(uPm);

            } catch (Exception e) {
                Logger.logException(e);
                d = null;
            }

        }

        return d;
    }

    /**
     * Example: unit id "u7" under parent "s2" gets the key "u7s2". Java string concatenation turns
     * a null pId into the text "null".
     */
    private void fillValues(ContentValues values, StepUnitMem d, String pId) {

        // Primary key combines the unit id with its parent step id
        values.put(PrivoVanDatabase.unitPkKey, d.getId() + pId);
        values.put(PrivoVanDatabase.unitId, d.getId());
        values.put(PrivoVanDatabase.unitTitle, d.getTitleUni());
        values.put(PrivoVanDatabase.unitType, d.getType().name());
        // A unit without a publisher stores no publisher name or image.
        if (d.getPub() != null) {
            values.put(PrivoVanDatabase.unitPub, d.getPub().getName());
            values.put(PrivoVanDatabase.unitPubIconUrl, d.getPub().getImg());
        }
        values.put(PrivoVanDatabase.unitMathNeeded, d.isMathNeeded() ? 1 : 0);
        values.put(PrivoVanDatabase.unitEmbeddedFont, d.isEmbeddedFont() ? 1 : 0);
        values.put(PrivoVanDatabase.unitHasNextUnit, d.hasNextUnit() ? 1 : 0);
        values.put(PrivoVanDatabase.unitLang, d.getLang());
        values.put(PrivoVanDatabase.unitTip, d.getHl());
        values.put(PrivoVanDatabase.unitDesc, d.getDesc());
        values.put(PrivoVanDatabase.unitStepId, pId);
        values.put(PrivoVanDatabase.unitVideoUrl, d.getVideoURL());
        values.put(PrivoVanDatabase.unitServerId, d.getS_ID());
        values.put(PrivoVanDatabase.unitAdded, d.isAdded() ? 1 : 0);
        values.put(PrivoVanDatabase.unitIndex, d.getIndex());
        values.put(PrivoVanDatabase.unitCoverImage, d.getCoverImageUrl());

    }

    private void openDatabase() {
        if (database == null || !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
    }
}
