/*
 * Drives PDFViewActivity under Robolectric, from a launcher start through the page viewer, the
 * index drawer, both kinds of ad and a rotation. Every test begins with start(), which builds the
 * activity and then runs the main looper, so the stub viewer's posted load and the stub
 * interstitial's posted fill have already happened. The helpers share only the paused main looper:
 * idle() runs its due tasks, settle() advances drawer animations, and waitForFirstStartThread()
 * polls the activity's saved FirstStartUp flag until it reads false. Page assertions use 0-based
 * indexes, which the stub viewer clamps to the asset's page count.
 */
package com.dranenex.ajromiahjadawil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dranenex.ajromiahjadawil.model.Player;
import com.dranenex.ajromiahjadawil.model.Team;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PDFViewActivityTest {

    /** Starts the activity that the manifest's launcher intent names, as Android does. */
    static ActivityController<PDFViewActivity> start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // If no activity in this package answers the launcher intent, info is null and the cast
        // line below throws NullPointerException.
        ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
        @SuppressWarnings("unchecked")
        Class<PDFViewActivity> activity = (Class<PDFViewActivity>) Class.forName(info.activityInfo.name);
        // setup() runs the create, start, post-create, resume and visible steps in that order.
        ActivityController<PDFViewActivity> controller = Robolectric.buildActivity(activity).setup();
        // The stub viewer's load and the stub interstitial's loadAd only post to the main looper,
        // so without this idle the page and the ad state would not yet reflect either load when a
        // test checks them.
        idle();
        return controller;
    }

    static void idle() {
        // Runs every task already due on the paused main looper, including any that those tasks
        // post, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first start opens the drawer on a thread of its own; this waits for it to finish. */
    static void waitForFirstStartThread(PDFViewActivity activity) throws InterruptedException {
        // The five-second cap keeps a test from hanging if the flag never turns false; on timeout
        // the loop just ends and the test's own assertions decide.
        long end = System.currentTimeMillis() + 5000;
        while (activity.getPreferences(Context.MODE_PRIVATE).getBoolean("FirstStartUp", true)
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Runs whatever the background work posted to the main looper before the caller checks the
        // drawer.
        idle();
    }

    /** Lets the drawer's slide run to its end. */
    static void settle(DrawerLayout drawer) {
        // computeScroll steps the drawer's settle animation and each idleFor moves the clock 20
        // ms, so 50 rounds cover one second of animation.
        for (int i = 0; i < 50; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startsFromTheLauncher() throws Exception {
        PDFViewActivity activity = start().get();
        assertNotNull(activity.findViewById(R.id.pdfView));
        assertNotNull(activity.findViewById(R.id.ExpandLstView));
    }

    @Test
    public void opensTheBookAtTheFirstPage() throws Exception {
        PDFViewActivity activity = start().get();
        assertEquals(0, activity.pageNumber);
        // Jumps stay within the book's 21 pages.
        activity.pdfView.jumpTo(1000, false);
        // The stub clamps with min(page, pageCount - 1), so 1000 becomes 20.
        assertEquals(20, activity.pageNumber);
    }

    @Test
    public void resumesAtThePageShownWhenStopped() throws Exception {
        ActivityController<PDFViewActivity> first = start();
        first.get().pdfView.jumpTo(6, false);
        // The page survives only if the activity saves it while pausing or stopping, because the
        // second start() builds a new activity that must read 6 back.
        first.pause().stop();
        assertEquals(6, start().get().pageNumber);
    }

    @Test
    public void indexDrawerListsClassesAndTheirChapters() throws Exception {
        ExpandableListView list = start().get().findViewById(R.id.ExpandLstView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(3, adapter.getGroupCount());
        // A null convertView makes the adapter inflate a fresh row, so the bold style checked
        // below comes from the adapter and not from a reused view.
        TextView group = adapter.getGroupView(1, false, null, list).findViewById(R.id.team);
        assertEquals("Declension", group.getText().toString());
        assertEquals(Typeface.BOLD, group.getTypeface().getStyle());
        assertEquals(2, adapter.getChildrenCount(1));
        // Child 1 of group 1 is Declension's second chapter, whose number column holds 12.
        View chapter = adapter.getChildView(1, 1, false, null, list);
        assertEquals("12", text(chapter, R.id.playerNumber));
        assertEquals("Verbs", text(chapter, R.id.playerName));
    }

    @Test
    public void expandingAGroupCollapsesTheOneOpenBefore() throws Exception {
        ExpandableListView list = start().get().findViewById(R.id.ExpandLstView);
        list.expandGroup(0);
        // Expanding group 2 must collapse group 0, so at most one group stays open.
        list.expandGroup(2);
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(2));
    }

    @Test
    public void tappingAChapterJumpsToItsPageAndClosesTheDrawer() throws Exception {
        PDFViewActivity activity = start().get();
        // Waiting first stops the first-start thread from opening the drawer in the middle of the
        // assertions below.
        waitForFirstStartThread(activity);
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        ExpandableListView list = activity.findViewById(R.id.ExpandLstView);
        assertTrue(activity.interstitial_ads.isLoaded());

        // Rows: Introduction, Declension, its chapters on pages 8 and 12, Cases.
        list.expandGroup(1);
        // Flat position 3 is Declension's second chapter, numbered 12, and the viewer's index is
        // 0-based, so the jump lands on 11.
        list.performItemClick(null, 3, 0);
        assertEquals(11, activity.pageNumber);
        // The stub's show() clears loaded at once, so false here means the tap showed the
        // interstitial.
        assertFalse(activity.interstitial_ads.isLoaded());
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));

        // A chapter whose page is not a number moves nothing and leaves the drawer open.
        drawer.openDrawer(Gravity.RIGHT, false);
        Player notes = new Player();
        notes.playerNumber = "x";
        notes.playerName = "Notes";
        ((Team) activity.expandAdapter.getGroup(0)).players.add(notes);
        activity.expandAdapter.notifyDataSetChanged();
        list.expandGroup(0);
        list.performItemClick(null, 3, 0);
        idle();
        // 11 is left over from the earlier tap.
        assertEquals(11, activity.pageNumber);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
    }

    @Test
    public void drawerOpensByItselfOnTheFirstStartOnly() throws Exception {
        ActivityController<PDFViewActivity> first;
        DrawerLayout drawer;
        List<Thread> threads = new ArrayList<>();
        // getPreferences takes this lock, so the first-start thread waits until the drawer is laid
        // out and watched.
        synchronized (Class.forName("android.app.ContextImpl")) {
            first = start();
            drawer = first.get().findViewById(R.id.drawerLayout);
            drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerStateChanged(int newState) {
                    // Records the thread that each drawer state change runs on; the check below
                    // requires all of them to be the main thread, so the first-start thread must
                    // hand the opening to the main looper.
                    threads.add(Thread.currentThread());
                }
            });
        }
        waitForFirstStartThread(first.get());
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        assertEquals(Collections.nCopies(threads.size(), Looper.getMainLooper().getThread()), threads);
        // Destroying the first activity leaves only its saved preferences for the second start to
        // read.
        first.pause().stop().destroy();

        PDFViewActivity second = start().get();
        // The pause gives any background thread time to post before idle runs, so a late opening
        // would still be caught.
        Thread.sleep(200);
        idle();
        assertFalse(((DrawerLayout) second.findViewById(R.id.drawerLayout)).isDrawerOpen(Gravity.RIGHT));
    }

    @Test
    public void bannerShowsAnAd() throws Exception {
        TextView banner = start().get().findViewById(R.id.banner_view);
        // The stub banner gets this text only from loadAd, so the activity must have requested a
        // banner ad.
        assertEquals("Ad", banner.getText().toString());
    }

    @Test
    public void everyTwentiethPageShowsTheInterstitialAndAnotherLoads() throws Exception {
        PDFViewActivity activity = start().get();
        InterstitialAd ad = activity.interstitial_ads;
        assertTrue(ad.isLoaded());
        // Index 19 leaves the ad unshown; index 20 shows it, and the stub's show() clears loaded
        // at once.
        activity.pdfView.jumpTo(19, false);
        assertTrue(ad.isLoaded());
        activity.pdfView.jumpTo(20, false);
        assertFalse(ad.isLoaded());
        // Runs the stub's posted onAdClosed; the activity must then call loadAd, whose posted fill
        // runs in the same idle and sets loaded again.
        idle();
        assertTrue(ad.isLoaded());
    }

    @Test
    public void onlyAFailureWithCodeThreeRequestsAnotherInterstitial() throws Exception {
        InterstitialAd ad = start().get().interstitial_ads;
        // Reads the stub's private field to get the listener that the activity registered.
        Field field = InterstitialAd.class.getDeclaredField("adListener");
        field.setAccessible(true);
        AdListener listener = (AdListener) field.get(ad);
        listener.onAdFailedToLoad(2);
        // Code 2 posts nothing, so the looper stays idle; the stub's loadAd posts its fill, so a
        // busy looper after code 3 shows that a new request was made.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        listener.onAdFailedToLoad(3);
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void rotationGivesTheDrawerListEightyPercentOfTheWidth() throws Exception {
        ActivityController<PDFViewActivity> controller = start();
        // Adds the land qualifier, which swaps the display to landscape, then delivers the
        // configuration change; get() returns the activity in use afterwards.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        PDFViewActivity activity = controller.get();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertTrue(width > activity.getResources().getDisplayMetrics().heightPixels);
        // On a 473-pixel-wide screen the list gets 473 * 80 / 100 = 378 pixels, because integer
        // division drops the fraction.
        assertEquals(width * 80 / 100, activity.findViewById(R.id.ExpandLstView).getLayoutParams().width);
    }
}
