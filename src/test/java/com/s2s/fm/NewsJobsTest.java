package com.s2s.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.s2s.fm.stub.Host;
import com.s2s.fm.ui.ActivitiesSectionActivity;
import com.s2s.fm.ui.view.LinearAdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J30 read news and comment. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest extends AppJobTest {

    @Test
    public void articleOpensWithItsCommentsAndTakesANewOne() {
        ActivitiesSectionActivity hub = HubJobsTest.openHub("erik", "erik123").get();
        LinearAdapterView<?> news = hub.findViewById(R.id.news_screen_news);
        int row = 0;
        while (!Host.screenText(news.getChildAt(row)).contains("Seniors win the home opener")) {
            row++;
        }
        news.performItemClick(news.getChildAt(row), row);
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(NewsInfoActivity.class.getName(), open.getComponent().getClassName());
        NewsInfoActivity article = Robolectric.buildActivity(NewsInfoActivity.class, open).setup().get();
        View comments = article.findViewById(R.id.news_info_comments);
        assertTrue(Host.settle(() -> Host.screenText(article.getWindow().getDecorView())
                .contains("Seniors win the home opener") && Host.screenText(comments).length() > 0, 10000));

        article.findViewById(R.id.news_info_add_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_text)).setText("Great match, well played");
        dialog.findViewById(R.id.add_comment_button).performClick();
        assertTrue(Host.settle(() -> Host.screenText(comments).contains("Great match, well played"), 10000));
    }
}
