/*
 * Defines the schema of one SQLite database that holds user course preferences, courses, steps,
 * unit info, unit progress, patch sync records, syncable progress, archives and syncable validity.
 * Table and column names are public static strings, so other code can build queries and
 * ContentValues against the same names, and the String[] arrays serve as ready projections.
 * getInstance hands out one shared helper. SQLiteOpenHelper calls onCreate the first time the
 * database is opened, and onUpgrade when the stored version is below databaseVersion. Each
 * create*Sql method returns one CREATE TABLE IF NOT EXISTS statement, so running it again on an
 * existing table does nothing.
 */
package com.privovan.common.model.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralnofen.common.helper.common.Logger;

public class PrivoVanDatabase extends SQLiteOpenHelper {

    private final String logTag = PrivoVanDatabase.class.getSimpleName();

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built helper.
     */
    private static volatile PrivoVanDatabase instance;

    /**
     * Raising databaseVersion makes SQLiteOpenHelper call onUpgrade with the old stored version. A
     * new table must be added both to onCreate, for fresh installs, and to an onUpgrade branch,
     * for existing ones.
     */
    static String databaseName = "exam_prep.home";
    static int databaseVersion = 2;

    public static String userPreferencesTable = "user_preferences";

    /**
     * prefCourseId has the same string, "course_id", as courseId, so both tables use the same
     * column name.
     */
    public static String prefCourseId = "course_id";
    public static String prefCourseName = "course_name";
    public static String prefCourseDesc = "course_desc";
    public static String prefCourseProgress = "course_progress";
    public static String prefCourseCatId = "course_cat_id";

    public static String coursesTable = "courses";

    /**
     * courseId is also the NOT NULL column that ties each row of the steps table to a course.
     */
    public static String courseId = "course_id";
    public static String courseName = "course_name";
    public static String courseBadge = "course_badge";
    public static String courseFilters = "course_filters";
    public static String courseType = "course_type";
    public static String courseColors = "course_colors";
    public static String courseSubText = "course_sub_txt";
    public static String coursePromoCards = "course_promo_cards";

    public static String stepsTable = "steps";

    /**
     * stepServerId and stepShareUrl are created in the steps table but are not in stepsColumns, so
     * queries that use that projection do not return them.
     */
    public static String stepId = "step_id";
    public static String stepServerId = "step_server_id";
    public static String stepTitle = "step_title";
    public static String stepDescSmall = "step_desc_small";
    public static String stepDescBig = "step_desc_big";
    public static String stepDescSocial = "step_desc_social";
    public static String stepIconUrl = "step_icon_url";
    public static String stepUnlock = "step_unlock";
    public static String stepFree = "step_free";
    public static String stepSearchKeys = "step_search_keys";
    public static String stepIndex = "step_index";
    public static String stepShareUrl = "step_share_url";

    /**
     * The progress and last-access columns live in the steps table itself, not in a separate
     * progress table.
     */
    public static String stepProgress = "step_progress";
    public static String stepLastAccTime = "step_last_acc_time";

    public static String unitsInfoTable = "units_info";

    /**
     * unitPkKey is the primary key of both unit tables. unitId is a plain TEXT column there, so
     * several rows may share one unitId.
     */
    public static String unitPkKey = "unit_pk_key";
    public static String unitId = "unit_id";
    public static String unitIndex = "unit_index";
    public static String unitServerId = "unit_server_id";
    public static String unitTitle = "unit_title";
    public static String unitType = "unit_type";
    public static String unitPub = "unit_pub";
    public static String unitPubIconUrl = "unit_pub_icon_url";
    public static String unitStepId = "unit_step_id";
    public static String unitVideoUrl = "unit_video_url";
    public static String unitMetadata = "unit_metadata";
    public static String unitMathNeeded = "unit_math_needed";
    public static String unitEmbeddedFont = "unit_embedded_font";
    public static String unitLang = "unit_lang";
    public static String unitAdded = "unit_added";
    public static String unitTip =  "unit_tip";
    public static String unitDesc =  "unit_desc";
    public static String unitHasNextUnit = "unit_has_next_unit";
    public static String unitCoverImage = "unit_cover_image";

    /**
     * units_progress reuses unitPkKey, unitId, unitStepId, unitServerId and unitLike from the unit
     * names above and adds the score, rank and percentile columns.
     */
    public static String unitsProgressTable = "units_progress";
    public static String unitProgressProgress = "unit_progress_progress";
    public static String unitProgressScore = "unit_progress_score";
    public static String unitProgressMaxScore = "unit_progress_max_score";
    public static String unitProgressScoreTxt = "unit_progress_score_txt";
    public static String unitProgressRank = "unit_progress_rank";
    /**
     * The string value, not the field name, is the column name stored on devices. onUpgrade
     * renames no columns, so changing the string would leave existing tables without a matching
     * column.
     */
    public static String unitProgressAttempts = "unit_progress_attemts";
    public static String unitProgressRankTxt = "unit_progress_rank_txt";
    public static String unitProgressPercentile = "unit_progress_percentile";
    public static String unitProgressPercentileTxt = "unit_progress_percentile_txt";
    public static String unitLike = "unit_like";

    /**
     * Each row holds two integer versions for one patch sync id.
     */
    public static String patchSyncTable = "patch_sync_data";

    public static String patchSyncId = "patch_sync_id";
    public static String  patchServerId= "patch_server_id";
    public static String patchSyncCVersion = "patch_sync_c_version";
    public static String patchSyncSVersion = "patch_sync_s_version";

    /**
     * syncableId and syncableType also serve as column names in the syncable_validity table.
     */
    public static String syncableProgressTable = "syncable_progress";
    public static String syncableId = "syncable_id";
    public static String syncableCurIndex = "syncable_cur_index";
    public static String syncableType = "syncable_type";

    public static String archiveTable = "archive_data";
    public static String archiveId = "archive_id";
    public static String archiveState = "archive_state";
    public static String archiveUnitIds = "archive_unit_ids";

    /**
     * syncable_validity arrived with database version 2. It is the only table that onUpgrade
     * creates.
     */
    public static String syncableValidityTable = "syncable_validity";
    public static String syncableDate = "syncable_date";
    public static String syncableState = "syncable_state";

    /**
     * The order of each array sets the column order of a cursor queried with it. It need not match
     * the order in the CREATE statement.
     */
    public static String[] userPreferencesColumns = {prefCourseId, prefCourseName, prefCourseCatId,
            prefCourseDesc, prefCourseProgress};

    /**
     * coursesColumns leaves out courseBadge, although the courses table has that column.
     */
    public static String[] coursesColumns = {courseId, courseName, courseFilters, courseType,
            courseColors, courseSubText, coursePromoCards};

    public static String[] stepsColumns = {stepId, stepTitle, stepDescSmall, stepDescBig,
            stepDescSocial, stepIconUrl, stepUnlock, stepIndex, stepSearchKeys, stepProgress,
            stepLastAccTime, stepFree};


    /**
     * unitsInfoColumns leaves out unitIndex, unitServerId and unitAdded, which the units_info
     * table also holds.
     */
    public static String[] unitsInfoColumns = {unitId, unitPkKey, unitTitle, unitType, unitPub, unitPubIconUrl,
            unitStepId, unitMetadata, unitMathNeeded, unitEmbeddedFont, unitLang, unitTip, unitDesc,
            unitVideoUrl, unitCoverImage, unitHasNextUnit};

    public static String[] unitsProgressColumns = {unitId, unitPkKey, unitProgressScore, unitProgressMaxScore, unitProgressScoreTxt,
            unitProgressRank, unitProgressAttempts, unitProgressRankTxt, unitProgressPercentile, unitProgressPercentileTxt,
            unitProgressProgress};

    public static String[] syncableColumns = {syncableId, syncableCurIndex, syncableType};

    public static String[] archiveColumns = {archiveId, archiveState};

    /**
     * Private, so helpers come only from getInstance. A null CursorFactory makes queries use the
     * default cursors.
     */
    private PrivoVanDatabase(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the check is
     * repeated inside it so two racing threads build only one helper. The first caller's context
     * is kept, and contexts passed later are ignored. Building the helper does not open the
     * database; that waits until getWritableDatabase or getReadableDatabase is called.
     */
    public static PrivoVanDatabase getInstance(Context context) {

        if (instance == null) {
            synchronized (PrivoVanDatabase.class) {
                if (instance == null) {
                    instance = new PrivoVanDatabase(context);
                }
            }
        }

        return instance;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // None of these statements declare foreign keys, so the order in which the tables are
        // created does not matter.
        db.execSQL(createPatchSyncSql());
        db.execSQL(createUserPreferencesSql());
        db.execSQL(createCoursesSql());
        db.execSQL(createStepsSql());
        db.execSQL(createUnitsInfoSql());
        db.execSQL(createUnitsProgressSql());
        db.execSQL(createSyncableProgressSql());
        db.execSQL(createArchiveSql());
        // A fresh install at version 2 gets syncable_validity here, because onUpgrade does not run
        // for a newly created database.
        db.execSQL(createSyncableValiditySql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: a device stored at version 1 that opens with databaseVersion 2 enters this
        // branch and gains syncable_validity, while a device already at 2 skips it. Later versions
        // should add further if (oldVersion < N) blocks so that a device several versions behind
        // runs every step in turn.
        if(oldVersion<2) {
            Logger.debug(logTag, "Upgrade SQL from 1 to 2 ");
            db.execSQL(createSyncableValiditySql());
        }
    }

    /**
     * patchSyncId is the TEXT key. The client and server versions are stored as INTEGER.
     */
    private String createPatchSyncSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append(patchSyncTable)
                .append("(")
                .append(patchSyncId)
                .append(" TEXT PRIMARY KEY, ")
                .append(patchServerId)
                .append(" TEXT, ")
                .append(patchSyncCVersion)
                .append(" INTEGER, ")
                .append(patchSyncSVersion)
                .append(" INTEGER ")
                .append(");");

        return builder.toString();
    }

    /**
     * The columns here appear in a different order from userPreferencesColumns. That order affects
     * only SELECT * results, not projections that name their columns.
     */
    private String createUserPreferencesSql() {

        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append(userPreferencesTable)
                .append("(")
                .append(prefCourseId)
                .append(" TEXT PRIMARY KEY, ")
                .append(prefCourseName)
                .append(" TEXT, ")
                .append(prefCourseDesc)
                .append(" TEXT, ")
                .append(prefCourseProgress)
                .append(" INTEGER, ")
                .append(prefCourseCatId)
                .append(" INTEGER")
                .append(");");

        return builder.toString();

    }

    /**
     * Every column besides the key is TEXT, including courseFilters, courseColors and
     * coursePromoCards, so any structured data in them has to be encoded by callers.
     */
    private String createCoursesSql() {

        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append(coursesTable)
                .append("(")
                .append(courseId)
                .append(" TEXT PRIMARY KEY, ")
                .append(courseName)
                .append(" TEXT, ")
                .append(courseBadge)
                .append(" TEXT, ")
                .append(courseFilters)
                .append(" TEXT, ")
                .append(courseType)
                .append(" TEXT, ")
                .append(courseColors)
                .append(" TEXT, ")
                .append(courseSubText)
                .append(" TEXT, ")
                .append(coursePromoCards)
                .append(" TEXT")
                .append(");");

        return builder.toString();

    }

    /**
     * The courseId column is NOT NULL, so an insert into steps without a course id fails.
     */
    private String createStepsSql() {

        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append(stepsTable)
                .append("(")
                .append(stepId)
                .append(" TEXT PRIMARY KEY, ")
                .append(stepTitle)
                .append(" TEXT, ")
                .append(stepServerId)
                .append(" TEXT, ")
                .append(stepDescSmall)
                .append(" TEXT, ")
                .append(stepDescBig)
                .append(" TEXT, ")
                .append(stepDescSocial)
                .append(" TEXT, ")
                .append(stepProgress)
                .append(" INTEGER, ")
                .append(stepIconUrl)
                .append(" TEXT, ")
                .append(stepSearchKeys)
                .append(" TEXT, ")
                .append(stepLastAccTime)
                .append(" TEXT, ")
                .append(stepShareUrl)
                .append(" TEXT, ")
                .append(stepUnlock)
                .append(" INTEGER, ")
                .append(stepFree)
                .append(" INTEGER, ")
                .append(stepIndex)
                .append(" INTEGER, ")
                .append(courseId)
                .append(" TEXT NOT NULL ")
                .append(");");

        return builder.toString();

    }

    /**
     * unitStepId is NOT NULL, so every unit row must name its step. unitMathNeeded,
     * unitEmbeddedFont, unitAdded and unitHasNextUnit are INTEGER columns, suited to 0/1 flags.
     */
    private String createUnitsInfoSql() {

        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append(unitsInfoTable)
                .append("(")
                .append(unitPkKey)
                .append(" TEXT PRIMARY KEY,")
                .append(unitId)
                .append(" TEXT, ")
                .append(unitIndex)
                .append(" INTEGER, ")
                .append(unitServerId)
                .append(" TEXT, ")
                .append(unitTitle)
                .append(" TEXT, ")
                .append(unitType)
                .append(" TEXT, ")
                .append(unitPub)
                .append(" TEXT, ")
                .append(unitPubIconUrl)
                .append(" TEXT, ")
                .append(unitStepId)
                .append(" TEXT NOT NULL, ")
                .append(unitMetadata)
                .append(" TEXT, ")
                .append(unitVideoUrl)
                .append(" TEXT, ")
                .append(unitMathNeeded)
                .append(" INTEGER, ")
                .append(unitEmbeddedFont)
                .append(" INTEGER, ")
                .append(unitAdded)
                .append(" INTEGER, ")
                .append(unitLang)
                .append(" TEXT, ")
                .append(unitDesc)
                .append(" TEXT, ")
                .append(unitHasNextUnit)
                .append(" INTEGER, ")
                .append(unitCoverImage)
                .append(" TEXT, ")
                .append(unitTip)
                .append(" TEXT ")
                .append(");");
        return builder.toString();

    }

    /**
     * Has the same primary key and NOT NULL step column as units_info. Score, max score and
     * percentile are TEXT here, while rank, attempts and progress are INTEGER.
     */
    private String createUnitsProgressSql() {

        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append(unitsProgressTable)
                .append("(")
                .append(unitPkKey)
                .append(" TEXT PRIMARY KEY,")
                .append(unitId)
                .append(" TEXT, ")
                .append(unitStepId)
                .append(" TEXT NOT NULL, ")
                .append(unitServerId)
                .append(" TEXT, ")
                .append(unitProgressScore)
                .append(" TEXT, ")
                .append(unitProgressMaxScore)
                .append(" TEXT, ")
                .append(unitProgressScoreTxt)
                .append(" TEXT, ")
                .append(unitProgressRank)
                .append(" INTEGER, ")
                .append(unitProgressAttempts)
                .append(" INTEGER, ")
                .append(unitProgressRankTxt)
                .append(" TEXT, ")
                .append(unitProgressPercentile)
                .append(" TEXT, ")
                .append(unitProgressPercentileTxt)
                .append(" TEXT, ")
                .append(unitLike)
                .append(" TEXT, ")
                .append(unitProgressProgress)
                .append(" INTEGER ")
                .append(");");
        return builder.toString();

    }

    /**
     * syncableCurIndex is stored as TEXT, so callers convert it to and from a number.
     */
    private String createSyncableProgressSql() {

        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append(syncableProgressTable)
                .append("(")
                .append(syncableId)
                .append(" TEXT PRIMARY KEY, ")
                .append(syncableType)
                .append(" TEXT, ")
                .append(syncableCurIndex)
                .append(" TEXT ")
                .append(");");

        return builder.toString();
    }

    /**
     * archiveUnitIds is a single TEXT column, so all the unit ids of one archive share one value.
     */
    private String createArchiveSql() {

        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append(archiveTable)
                .append("(")
                .append(archiveId)
                .append(" TEXT PRIMARY KEY, ")
                .append(archiveState)
                .append(" INTEGER, ")
                .append(archiveUnitIds)
                .append(" TEXT")
                .append(");");

        return builder.toString();
    }

    /**
     * Called from both onCreate and onUpgrade. Because the statement uses IF NOT EXISTS, running
     * it when the table already exists does nothing.
     */
    private String createSyncableValiditySql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append(syncableValidityTable)
                .append("(")
                .append(syncableId)
                .append(" TEXT PRIMARY KEY, ")
                .append(syncableType)
                .append(" TEXT, ")
                .append(syncableDate)
                .append(" INTEGER, ")
                .append(syncableState)
                .append(" INTEGER")
                .append(");");

        return builder.toString();
    }

}
