/*
 * Round-trips review records through the DBManager singleton. A draft saved twice under one record
 * id reads back with the later title and its other fields, and deleteDraftData removes it. A
 * record with the failed status comes back through queryFailureData with its long text fields,
 * while queryDraftData stays null.
 */
package com.veldadex.android.datebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.veldadex.android.CoreTestApp;
import com.veldadex.android.news.bean.ReviewPublishBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class DBManagerTest {

    @Before
    public void openOnThisTestsApp() throws Exception {
        // The manager is a process-wide singleton; each test runs in a fresh application.
        java.lang.reflect.Field field = DBManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void draftIsStoredUpdatedAndReadBack() {
        DBManager db = DBManager.instance();
        ReviewPublishBean draft = new ReviewPublishBean();
        draft.setRecordId(7);
        draft.setStatusId(DBManager.STATUS_DRAFT);
        draft.setTitle("Quiet and quick");
        draft.setPros("Comfort");
        draft.setWhy("Daily commute");
        draft.setSeriesId(42);
        draft.setOverallRating(4);
        // The first insert stores the draft with its original title.
        db.insert(draft);
        draft.setTitle("Quiet, quick and frugal");
        // The same record id is inserted a second time. A single later queryDraftData returns the
        // changed title, so the second insert is expected to replace the first row rather than add
        // another.
        db.insert(draft);

        ReviewPublishBean read = db.queryDraftData();
        assertEquals(7, read.getRecordId());
        assertEquals("Quiet, quick and frugal", read.getTitle());
        assertEquals("Comfort", read.getPros());
        assertEquals("Daily commute", read.getWhy());
        assertEquals(42, read.getSeriesId());
        assertEquals(4, read.getOverallRating());

        // After deleting, queryDraftData is expected to return null, not an empty bean.
        db.deleteDraftData();
        assertNull(db.queryDraftData());
    }

    @Test
    public void failedReviewReadsBackWholeAndIsNoDraft() {
        DBManager db = DBManager.instance();
        ReviewPublishBean failed = new ReviewPublishBean();
        failed.setRecordId(9);
        failed.setStatusId(DBManager.STATUS_FAILED);
        failed.setCarDescText("Blue estate, 2019");
        failed.setEvaluationPictures("a.jpg,b.jpg");
        db.insert(failed);

        ReviewPublishBean read = db.queryFailureData().get(0);
        assertEquals("Blue estate, 2019", read.getCarDescText());
        assertEquals("a.jpg,b.jpg", read.getEvaluationPictures());
        // A record with the failed status must not surface through the draft query, so the draft
        // lookup stays null.
        assertNull(db.queryDraftData());
    }
}
