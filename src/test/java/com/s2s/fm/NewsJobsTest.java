/*
 * Robolectric tests of the club news: opening an article with its comments, adding comments, and a
 * coach posting news with two teams and a gallery image. Each test signs in with
 * HubJobsTest.openHub and then chains screens by popping the next started intent from the shadow
 * and building the target activity from it. Results go back with receiveResult, and server answers
 * are awaited with Host.settle. firstNews reads the title of the hub's first news item and is what
 * the posting test polls after each reload.
 */
package com.s2s.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.s2s.fm.entity.News;

import com.s2s.fm.stub.Host;
import com.s2s.fm.ui.ActivitiesSectionActivity;
import com.s2s.fm.ui.view.LinearAdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** J30 read news and comment, J31 add news. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest extends AppJobTest {

    @Test
    public void articleOpensWithItsCommentsAndTakesANewOne() {
        ActivitiesSectionActivity hub = HubJobsTest.openHub("erik", "erik123").get();
        NewsInfoActivity article = openArticle(hub, "Seniors win the home opener");
        View comments = article.findViewById(R.id.news_info_comments);
        // Both the title and some comment text must show, so the article and its comments have
        // each loaded before a comment is added.
        assertTrue(Host.settle(() -> Host.screenText(article.getWindow().getDecorView())
                .contains("Seniors win the home opener") && Host.screenText(comments).length() > 0, 10000));
        comment(article, "Great match, well played");
    }

    @Test
    public void articlePhotoIsListedOnceAfterTheCommentsReload() {
        ActivitiesSectionActivity hub = HubJobsTest.openHub("erik", "erik123").get();
        NewsInfoActivity article = openArticle(hub, "Christmas gathering");
        // Waits for the first comments load, so the reload that follows the new comment is a
        // second load.
        assertTrue(Host.settle(() -> Host.screenText(article.findViewById(R.id.news_info_comments)).length() > 0, 10000));
        comment(article, "We bring the cake");
        article.findViewById(R.id.news_info_photo).performClick();
        // The photo list passed to the viewer must hold one entry; the reload after the comment
        // must not have added the photo again.
        assertEquals(1, shadowOf(article).getNextStartedActivity().getStringArrayListExtra("photo_list").size());
    }

    /** Opens the hub's news row with the given title. */
    private static NewsInfoActivity openArticle(ActivitiesSectionActivity hub, String title) {
        // The news list lays out each row as a child, so rows are found by child index, not
        // through the adapter.
        LinearAdapterView<?> news = hub.findViewById(R.id.news_screen_news);
        int row = 0;
        while (!Host.screenText(news.getChildAt(row)).contains(title)) {
            row++;
        }
        // Position is the child index found above.
        news.performItemClick(news.getChildAt(row), row);
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(NewsInfoActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(NewsInfoActivity.class, open).setup().get();
    }

    /** Adds a comment through the article's dialog; the comments list shows it. */
    private static void comment(NewsInfoActivity article, String text) {
        article.findViewById(R.id.news_info_add_comment).performClick();
        // The comment dialog is the latest dialog shown after the click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_text)).setText(text);
        dialog.findViewById(R.id.add_comment_button).performClick();
        // The comments list reloads with the new comment, which is the sign the server took it.
        assertTrue(Host.settle(() -> Host.screenText(article.findViewById(R.id.news_info_comments)).contains(text), 10000));
    }

    private static String firstNews(ActivitiesSectionActivity hub) {
        LinearAdapterView<?> news = hub.findViewById(R.id.news_screen_news);
        // An empty string, not an exception, while the list has no adapter or no rows yet, so a
        // poll can call this before the news loads.
        return news.getAdapter() == null || news.getAdapter().getCount() == 0 ? "" : ((News) news.getAdapter().getItem(0)).getTitle();
    }

    @Test
    public void coachPostsNewsWithAnImageToTwoTeams() {
        ActivityController<ActivitiesSectionActivity> controller = HubJobsTest.openHub("erik", "erik123");
        ActivitiesSectionActivity hub = controller.get();
        ((TabLayout) hub.findViewById(R.id.tabs)).getTabAt(2).select();
        hub.findViewById(R.id.news_screen_add_news).performClick();
        Intent add = shadowOf(hub).getNextStartedActivity();
        assertEquals(AddNewsActivity.class.getName(), add.getComponent().getClassName());
        // The hub is paused while the form covers it; resuming it later starts the reload that
        // brings the new post.
        controller.pause();
        AddNewsActivity form = Robolectric.buildActivity(AddNewsActivity.class, add).setup().get();

        form.findViewById(R.id.add_news_teams).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        AddNewsSelectTeamActivity picker = Robolectric.buildActivity(AddNewsSelectTeamActivity.class, pick).setup().get();
        LinearAdapterView<?> teams = picker.findViewById(R.id.select_team);
        assertTrue(Host.settle(() -> Host.screenText(teams).contains("Boys U16"), 10000));
        // Each box is set to match the wanted two teams, clicked only when its state differs, so
        // boxes that start ticked are cleared too.
        for (int i = 0; i < teams.getChildCount(); i++) {
            CheckBox box = (CheckBox) ((ViewGroup) teams.getChildAt(i)).getChildAt(0);
            String name = box.getText().toString();
            if (box.isChecked() != (name.equals("Senior Men") || name.equals("Boys U16"))) {
                box.performClick();
            }
        }
        picker.findViewById(R.id.select_team_btn).performClick();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The form lists the chosen team names joined by a comma and space, in list order.
        assertEquals("Senior Men, Boys U16", ((TextView) form.findViewById(R.id.news_add_team_selected)).getText().toString());

        form.findViewById(R.id.news_add_image).performClick();
        // The second chooser item picks from the gallery.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent gallery = shadowOf(form).getNextStartedActivity();
        // The picked URI is backed by a PNG of a 40 by 30 bitmap, so the form can open and read an
        // image through the content resolver.
        Uri photo = Uri.parse("content://media/external/images/media/42");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(form.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));

        View post = form.findViewById(R.id.add_news_post_button);
        ((EditText) form.findViewById(R.id.add_news_body)).setText("Both squads train together on Saturday.");
        // The post button stays off with a body but no title.
        assertFalse("an empty title keeps posting off", post.isEnabled());
        ((EditText) form.findViewById(R.id.add_news_title)).setText("Joint training on Saturday");
        assertTrue(post.isEnabled());
        post.performClick();
        assertTrue(Host.settle(form::isFinishing, 10000));

        controller.resume();
        LinearAdapterView<?> news = hub.findViewById(R.id.news_screen_news);
        // the reload that resuming starts lands before a team is picked, so it can't answer last
        assertTrue(Host.settle(() -> firstNews(hub).equals("Joint training on Saturday"), 10000));
        // For each team id, the hub is given a team choice as the team screen's result, then
        // paused and resumed to reload.
        for (int team : new int[]{11, 12}) {
            // Each team's check names an article that must not show for it.
            String otherTeams = team == 11 ? "U16 cup squad announced" : "Seniors win the home opener";
            hub.findViewById(R.id.select_team).performClick();
            Intent choose = shadowOf(hub).getNextStartedActivity();
            shadowOf(hub).receiveResult(choose, Activity.RESULT_OK, new Intent()
                    .putExtra(SelectTeamActivity.RESULT_DATA_TEAM_ID, team).putExtra(SelectTeamActivity.RESULT_DATA_TEAM_NAME, "team " + team));
            controller.pause().resume();
            assertTrue("team " + team, Host.settle(() -> firstNews(hub).equals("Joint training on Saturday")
                    && !Host.screenText(news).contains(otherTeams), 10000));
        }
        // The post kept the picked image, so the news carries an image file name.
        assertFalse(((News) news.getAdapter().getItem(0)).getImageFileName().isEmpty());
    }
}
