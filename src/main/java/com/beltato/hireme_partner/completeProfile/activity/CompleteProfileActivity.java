/*
 * Walks a partner through the documents held by the shared Controller as a ViewPager2 wizard with
 * swiping turned off. There is one page per document plus a final completion page. Fragments call
 * nextPage to advance, and moving past the last page opens the main flow in a cleared task. A
 * page-change callback updates the progress bar, the title and the current document fragment.
 * Activity results are forwarded to the document fragment on screen. An optional continuePageIndex
 * extra jumps to a saved page shortly after creation.
 */
package com.beltato.hireme_partner.completeProfile.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.activity.BaseCompatActivity;
import com.beltato.hireme_partner.activity.SlideMainDynamicFlowActivity;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.completeProfile.fragment.BaseFragment;
import com.beltato.hireme_partner.completeProfile.fragment.ProfileCompleteFragment;
import com.beltato.hireme_partner.completeProfile.model.Document;
import com.beltato.hireme_partner.custom.CustomProgressDialog;
import com.beltato.hireme_partner.utils.Localizer;

import java.util.ArrayList;
import java.util.List;

public class CompleteProfileActivity extends BaseCompatActivity {

    private ProgressBar pbCP;
    private ViewPager2 viewPager;
    private TextView tvTitle;
    private PagerAdapter pagerAdapter;
    private List<Document> documents = new ArrayList<>();
    private CustomProgressDialog progressDialog;
    /**
     * Page to resume from, read from the intent; -1 means start on the first page.
     */
    private int continuePageIndex = -1;

    private Controller controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_profile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        continuePageIndex = getIntent().getIntExtra("continuePageIndex", -1);
        controller = Controller.getInstance();
        progressDialog = new CustomProgressDialog(this);
        documents = controller.getDocuments();

        tvTitle = findViewById(R.id.tvTitle);
        pbCP = findViewById(R.id.pbCP);
        ImageView ln_bt_back = findViewById(R.id.ln_bt_back);
        // The toolbar arrow is hidden, so leaving goes through the system back key and the
        // confirmation dialog in onBackPressed.
        ln_bt_back.setVisibility(View.GONE);
        ln_bt_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }

        });
        this.viewPager = findViewById(R.id.viewpagerCP);
        // Keeps up to ten pages on each side alive so document fragments keep their state. With
        // user input disabled, pages change only through setCurrentItem.
        this.viewPager.setOffscreenPageLimit(10);
        this.viewPager.setUserInputEnabled(false);
        setupPager();
    }

    /**
     * Asks for confirmation instead of closing. Yes clears the task and opens the main flow; No
     * only dismisses the dialog.
     */
    public void onBackPressed() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Localizer.getLocalizerString("k_33_s7_alert"));
        builder.setMessage(Localizer.getLocalizerString("Are you sure you want to leave?\nYou can complete your profile later also."));
        builder.setPositiveButton(Localizer.getLocalizerString("k_16_s5_yes"), (dialog, which) -> {
            dialog.dismiss();
            Intent intent = new Intent(this, SlideMainDynamicFlowActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
        builder.setNegativeButton(Localizer.getLocalizerString("k_17_s5_no"), (dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The jump is posted one second after creation, once the adapter set in onCreate is in
        // place, with a progress dialog covering the wait. Passing false to setCurrentItem goes
        // straight to the page without animating.
        if (continuePageIndex != -1) {
            showProgress();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(continuePageIndex, false);
                    hideProgress();
                }
            }, 1000);
        }
    }


    private void setupPager() {
        // The maximum counts the completion page. With 3 documents the maximum is 4, and progress
        // (position + 1) reaches 4 on the completion page at position 3. With no documents the
        // maximum is 0 and the pager has no pages.
        this.pbCP.setMax(documents.size() > 0 ? documents.size() + 1 : documents.size());
        this.pagerAdapter = new PagerAdapter(this);
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                pbCP.setProgress(position + 1);
                // A position equal to documents.size() is the completion page, which has no
                // Document behind it.
                if (position == documents.size()) {
                    tvTitle.setText(Localizer.getLocalizerString("Completed"));
                } else {
                    Document document = documents.get(position);
                    if (document != null) {
                        if (document.getDocTitle() != null) {
                            tvTitle.setText(Localizer.getLocalizerString(document.getDocTitle()));
                        }

                        if (document.getFragment() != null) {
                            document.getFragment().setLastPage(position == pagerAdapter.getItemCount() - 1);
                        }
                    }
                }
            }
        });
    }

    /**
     * Any exception from dismissing the dialog is caught and ignored.
     */
    private void hideProgress() {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {

        }
    }

    /**
     * Any exception from showing the dialog is caught and ignored.
     */
    private void showProgress() {
        try {
            progressDialog.showDialog();
        } catch (Exception e) {

        }
    }

    /**
     * Advances one page. On the completion page the next index equals the item count, so the main
     * flow opens in a cleared task instead: with 3 documents, calling this from page 3 gives 4 ==
     * getItemCount().
     */
    public void nextPage() {
        int currentPage = viewPager.getCurrentItem();
        currentPage++;

        if (currentPage == pagerAdapter.getItemCount()) {
            Intent intent = new Intent(this, SlideMainDynamicFlowActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            return;
        }
        viewPager.setCurrentItem(currentPage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stops early when the pager is empty or the current item is out of range, before any page
        // lookup.
        if (pagerAdapter.getItemCount() <= 0 || viewPager.getCurrentItem() >= pagerAdapter.getItemCount())
            return;

        // getPage returns null on the completion page, so results that arrive there are dropped.
        BaseFragment baseFragment = pagerAdapter.getPage(viewPager.getCurrentItem());
        if (baseFragment != null) {
            baseFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds each document page from Document.setupFragment(true) and adds a
     * ProfileCompleteFragment after them. With no documents it reports zero pages.
     */
    class PagerAdapter extends FragmentStateAdapter {

        public PagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public Fragment createFragment(int position) {
            // Only the index right after the last document becomes the completion page.
            if (documents.size() > 0 && position == documents.size()) // Last
            {
                return ProfileCompleteFragment.newInstance();
            }
            return documents.get(position).setupFragment(true);
        }

        @Override
        public int getItemCount() {
            if (documents.size() > 0) {
                return documents.size() + 1;
            } else
                return 0;
        }

        /**
         * Returns the fragment that the Document itself keeps for that page, not one looked up
         * from the adapter, or null for the completion page.
         */
        public BaseFragment getPage(int currentItem) {
            if (currentItem < documents.size()) {
                return documents.get(currentItem).getFragment();
            }
            return null;
        }
    }
}
