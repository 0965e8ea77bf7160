/*
 * Shows a PDF bundled in the app assets, with a side drawer holding an expandable index parsed
 * from an XML resource, where picking an entry jumps to its page. pageNumber is the shared state.
 * getLastPage restores it from preferences before displayFromAsset opens the PDF at that page,
 * onPageChanged keeps it current, and onStop saves it back. Interstitial ads are requested once at
 * creation and again after each close, and shown on some page changes and on index jumps. onStart
 * wires the drawer list, loads a banner ad and opens the drawer on the very first start only.
 */
package com.dranenex.ajromiahjadawil;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dranenex.ajromiahjadawil.adapter.ExpandAdapter;
import com.dranenex.ajromiahjadawil.adapter.XMLadapter;
import com.dranenex.ajromiahjadawil.model.Team;

import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NonConfigurationInstance;
import org.xmlpull.v1.XmlPullParser;

@EActivity(R.layout.activity_pdfview)
public class PDFViewActivity extends AppCompatActivity implements OnPageChangeListener {

    /**
     * Asset name handed to fromAsset, so the PDF must be packaged in assets under exactly this
     * name.
     */
    public static final String BOOK_FILE = "book";
    PDFView pdfView;
    /**
     * Current page as reported by onPageChanged. The annotation keeps it across configuration
     * changes, while preferences keep it across launches.
     */
    @NonConfigurationInstance
    int pageNumber;
    DrawerLayout mDrawerLayout;

    InterstitialAd interstitial_ads;
    AdView banner_ads;

    XmlPullParser xpp;

    /**
     * Index groups from the XML resource. Each Team's players carry the target page as a string in
     * playerNumber.
     */
    private ArrayList<Team> teams = new ArrayList<Team>();
    private ExpandableListView expandableListView;

    ExpandAdapter expandAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Every setup step shares this try, so an exception in any step is printed and the steps
        // after it are skipped.
        try {
            setContentView(R.layout.activity_pdfview);

            pdfView = findViewById(R.id.pdfView);
            // Must run before displayFromAsset, because defaultPage reads pageNumber.
            getLastPage();
            displayFromAsset();

            xpp = getResources().getXml(R.xml.bookindex);
            teams = XMLadapter.parseXmlFile(xpp);
            ((XmlResourceParser) xpp).close();
            expandAdapter = new ExpandAdapter(this, teams);

            initializeInterstitialAds();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void displayFromAsset() {
        // defaultPage opens the PDF at the restored page, and onPageChange routes page updates to
        // onPageChanged below.
        pdfView.fromAsset(BOOK_FILE)
                .defaultPage(pageNumber)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .scrollHandle(new DefaultScrollHandle(this))
                .onRender(new OnRenderListener() {
                    @Override
                    public void onInitiallyRendered(int nbPages) {
                        // After the first render, fits the restored page to the screen width.
                        pdfView.fitToWidth(pageNumber);
                    }
                })
                .load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;

        // Pages 20, 40 and so on trigger an ad, as does page 0, while pages 21 to 39 do not.
        if (page % 20 == 0)
        { showInterstitialAd();
        }
    }

    @Override
    public void onStart()
    {
        try {

            super.onStart();

            expandableListView = findViewById(R.id.ExpandLstView);
            mDrawerLayout = findViewById(R.id.drawerLayout);

            if (expandableListView != null) {
                expandableListView.setAdapter(expandAdapter);
            }

            // Expanding the selected group collapses the previously expanded one
            expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                // A value of -1 means no group has been expanded yet. For example, expanding group
                // 2 and then group 5 collapses group 2 and stores 5.
                private int lastExpandedPosition = -1;

                @Override
                    public void onGroupExpand(int groupPosition) {
                        if (lastExpandedPosition != -1
                            && groupPosition != lastExpandedPosition) {
                            expandableListView.collapseGroup(lastExpandedPosition);
                        }
                        lastExpandedPosition = groupPosition;
                    }
            });

            // Defining what happens on child clicks
            expandableListView.setOnChildClickListener( new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                            try {
                                // Index entries count pages from 1, so an entry of "12" jumps to
                                // index 11. A non-numeric entry throws, the exception is caught
                                // below, and the drawer stays open.
                                String pageNumber = ((Team) expandableListView.getAdapter().getItem(groupPosition)).players.get(childPosition).playerNumber;
                                pdfView.jumpTo(Integer.parseInt(pageNumber) - 1, false);
                                showInterstitialAd();
                                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }

                            // Returning true marks the click as handled.
                            return true;
                        }

                    }
            );

            loadBannerAd();

            // Preferences are read off the main thread, and only the drawer opening is posted back
            // to it.
            Thread t = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    SharedPreferences sp = getPreferences(MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // A missing key counts as a first start. The flag is then stored as false, so
                    // the drawer opens automatically only once per preferences store.
                    boolean isFirstStart = sp.getBoolean("FirstStartUp", true);

                    if (isFirstStart) {
                        // Views are touched only on the main thread, so the opening is posted there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDrawerLayout.openDrawer(Gravity.RIGHT);
                            }
                        });
                        editor.putBoolean("FirstStartUp", false);
                        editor.apply();
                    }
                }
            });

            t.start();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {

        super.onStop();

        // Saves whatever page onPageChanged last recorded, so the next onCreate resumes there.
        setLastPage(pageNumber);
    }

    private void setLastPage(int lastPage)
    {
        SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Same R.string.keyPage key that getLastPage reads.
        String key = getString(R.string.keyPage);
        editor.putInt(key, lastPage);
        editor.apply();
    }

    private void getLastPage()
    {
        SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
        // With nothing saved, the PDF opens at page 0.
        int defaultValue = 0;
        String key = getString(R.string.keyPage);
        pageNumber = sharedPref.getInt(key, defaultValue);
    }

    private void loadBannerAd()
    {
        try
        {
            banner_ads = findViewById(R.id.banner_view);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            banner_ads.loadAd(adRequest);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void initializeInterstitialAds()
    {
        try {
            interstitial_ads = new InterstitialAd(this);
            // The ad unit id comes from a string resource.
            interstitial_ads.setAdUnitId(getString(R.string.interstitial_unite));

            interstitial_ads.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    if (errorCode == 3) {
                        // Only error code 3 triggers another request; any other failure leaves no
                        // reload pending from this listener.
                        loadInterstitialAd();
                    }
                }

                // A new request after each close lets a fresh ad be ready for the next
                // showInterstitialAd.
                @Override
                public void onAdClosed() {
                    // when ad closes, make a new ad request.
                    loadInterstitialAd();
                }
            });
            // The first request goes out at creation, so an ad may already be loaded by the first
            // page change or index jump.
            loadInterstitialAd();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void loadInterstitialAd()
    {
        // interstitial_ads stays null if creating it threw in initializeInterstitialAds, so this
        // check skips the request in that case.
        if (interstitial_ads != null) {
            interstitial_ads.loadAd(new AdRequest.Builder().build());
        }
    }

    private void showInterstitialAd()
    {
        try
        {
            // If no ad is loaded yet, this chance to show one is dropped rather than queued.
            if (interstitial_ads.isLoaded()) {
                interstitial_ads.show();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            // The drawer list is resized to 80% of the new screen width, for example 1080 pixels
            // gives 864.
            int width = getResources().getDisplayMetrics().widthPixels * 80 / 100;

            ViewGroup.LayoutParams params = expandableListView.getLayoutParams();
            params.width = width;
            expandableListView.setLayoutParams(params);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
