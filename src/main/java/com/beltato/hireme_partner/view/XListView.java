/*
 * Extends ListView with a pull-to-refresh header and a tap-to-load footer, each a TextView wrapped
 * in a LinearLayout. onTouchEvent tracks the finger: with the list at its top, downward moves grow
 * the header by half the distance. On release the header either stays open and fires onRefresh
 * (past about 60 dp) or collapses. Tapping the footer fires onLoadMore while load-more is enabled.
 * mPullRefreshing and mPullLoading stop each action from firing again until stopRefresh or
 * stopLoadMore clears them.
 */
package com.beltato.hireme_partner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltato.hireme_partner.R;

/**
 * A ListView with pull-to-refresh (pull down at the top past the header's hint, then release)
 * and load-more (tap the footer at the end of the list). The listener gets onRefresh and
 * onLoadMore; the caller ends them with stopRefresh and stopLoadMore.
 */
public class XListView extends ListView {

    private final TextView mHeaderView;
    private final TextView mFooterView;
    /**
     * Header height in pixels that a pull must exceed to refresh: 60 dp, for example 180 px at
     * density 3.
     */
    private final int mRefreshDistance;
    private IXListViewListener mListViewListener;
    private boolean mEnablePullLoad;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    /**
     * -1 means no touch is being tracked, so the next event's raw Y becomes the starting point.
     */
    private float mLastY = -1;
    /**
     * Header height in pixels produced by the current pull; it is 0 when no pull is in progress.
     */
    private int mPulled;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshDistance = (int) (60 * getResources().getDisplayMetrics().density);
        mHeaderView = newHintView(context);
        mFooterView = newHintView(context);
        // Passing false for isSelectable stops the header and footer rows from being selected as
        // list items.
        addHeaderView(wrap(mHeaderView), null, false);
        View footer = wrap(mFooterView);
        addFooterView(footer, null, false);
        // Tapping anywhere on the footer row asks startLoadMore, which decides whether a load may
        // start.
        footer.setOnClickListener(v -> startLoadMore());
        // The header and footer start collapsed, and load-more stays off until the caller enables
        // it.
        setHeaderHeight(0);
        setPullLoadEnable(false);
    }

    private static TextView newHintView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    /** The list sizes a header or footer to its content, so the hint's height is set inside a box. */
    private static View wrap(TextView hint) {
        LinearLayout box = new LinearLayout(hint.getContext());
        box.addView(hint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return box;
    }

    private void setHeaderHeight(int height) {
        setHeight(mHeaderView, height);
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // A disabled footer is emptied and given zero height, so its row takes no space.
        mFooterView.setText(enable ? getContext().getText(R.string.xlistview_footer_hint_normal) : "");
        setHeight(mFooterView, enable ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void stopRefresh() {
        mPullRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mPullLoading = false;
        if (mEnablePullLoad) {
            // The hint is restored only while enabled, so a disabled footer stays empty.
            mFooterView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    private void startLoadMore() {
        // Ignored while a load is pending or when no listener is set, so repeated taps fire
        // onLoadMore once until stopLoadMore.
        if (mEnablePullLoad && !mPullLoading && mListViewListener != null) {
            mPullLoading = true;
            mFooterView.setText(R.string.xlistview_header_hint_loading);
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Any event that arrives while nothing is tracked sets the starting point.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Pulls only at the top of the list and not during a refresh. Once the header is
                // open, upward moves are handled here too, so the header can shrink back.
                if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (mPulled > 0 || deltaY > 0)) {
                    // Adds half the finger distance, clamped at 0. A 100 px drag down adds 50 px;
                    // dragging back up past the start just closes the header.
                    mPulled = Math.max(0, mPulled + (int) (deltaY / 2));
                    setHeaderHeight(mPulled);
                    mHeaderView.setText(mPulled > mRefreshDistance
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    // Consumed so that the list does not also scroll while the header is being
                    // pulled.
                    return true;
                }
                break;
            default:
                // Up, cancel and every other action end the tracking.
                mLastY = -1;
                if (mPulled > 0) {
                    // Released past the threshold with a listener set, the header stays open at
                    // content height with the loading text until stopRefresh. Otherwise it
                    // collapses.
                    if (mPulled > mRefreshDistance && mListViewListener != null) {
                        mPullRefreshing = true;
                        mHeaderView.setText(R.string.xlistview_header_hint_loading);
                        setHeaderHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        mListViewListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    mPulled = 0;
                }
                break;
        }
        // Events the pull does not consume, the release included, still reach ListView for normal
        // scrolling and clicks.
        return super.onTouchEvent(ev);
    }

    /**
     * Implemented by the screens that page through a list.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
