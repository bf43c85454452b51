/*
 * Shows the hot stickers followed by the normal ones in one grid, filled by the presenter's
 * callbacks after request() in onCreate. A tap on a downloaded sticker chooses it at once; a tap
 * on any other starts its download, and onStickerDownload then chooses it on success or shows a
 * toast on failure. Choosing records the pick order, parks the entity in the presenter's static
 * slot for the editor to poll, and finishes with RESULT_OK.
 */
package com.calbedor.microvideo.editor.sticker.list;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.view.AHCustomToast;
import com.calbedor.microvideo.editor.sticker.adapter.StickerChooseAdapter;
import com.calbedor.microvideo.entity.StickerEntity;
import com.calbedor.microvideo.entity.StickerListResult;
import com.calbedor.microvideo.support.CustomBaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The page of all stickers. A tap on one (downloaded first when needed) hands it to the editor's
 * sticker page through StickerListPresenter and closes with RESULT_OK.
 */
public class StickerChooseActivity extends CustomBaseFragmentActivity implements StickerListPresenter.DataCallback {

    private StickerListPresenter mPresenter;
    private StickerChooseAdapter mAdapter;
    private TextView mErrorTips;
    /**
     * Refilled in place by fillStickerData; each change is followed by notifyDataSetChanged.
     */
    private final List<StickerEntity> mStickers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lv_activity_sticker_choose);
        findViewById(R.id.sticker_choose_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mErrorTips = findViewById(R.id.sticker_choose_error_tips);
        GridView grid = findViewById(R.id.sticker_choose_grid);
        mAdapter = new StickerChooseAdapter(this, mStickers);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StickerEntity entity = mAdapter.getItem(position);
                if (entity.isDownloaded()) {
                    choose(entity);
                } else if (!mPresenter.isDownloading()) {
                    // Marks the tile as downloading and redraws before the request starts;
                    // finishDownload clears the flag before onStickerDownload redraws again.
                    entity.setDownloading(true);
                    mAdapter.notifyDataSetChanged();
                    mPresenter.downloadSticker(entity);
                }
            }
        });
        mPresenter = new StickerListPresenter();
        // The callback is registered before request(), so the first answer reaches this page.
        mPresenter.addDataCallback(this);
        mPresenter.request();
    }

    private void choose(StickerEntity entity) {
        // Records the pick order first, so the next list load sorts this sticker to the front,
        // then leaves the entity for the editor to take once with pollChoseStickerEntity.
        mPresenter.onStickerSelected(entity);
        StickerListPresenter.setChoseStickerEntity(entity);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void fillStickerData(StickerListResult result) {
        mStickers.clear();
        // Any part of the answer may be missing. A null result or null section adds nothing, and
        // an empty list shows the no-data tip.
        if (result != null && result.getHot() != null && result.getHot().getList() != null) {
            mStickers.addAll(result.getHot().getList());
        }
        if (result != null && result.getNormal() != null && result.getNormal().getList() != null) {
            mStickers.addAll(result.getNormal().getList());
        }
        mErrorTips.setVisibility(mStickers.isEmpty() ? View.VISIBLE : View.GONE);
        mErrorTips.setText(R.string.lv_sticker_nodata_tip);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNetError(int code, String msg) {
        // The grid keeps whatever it showed before; only the tip changes.
        mErrorTips.setVisibility(View.VISIBLE);
        mErrorTips.setText(R.string.lv_sticker_loading_error_tip);
    }

    @Override
    public void onStickerDownload(boolean success, StickerEntity entity) {
        mAdapter.notifyDataSetChanged();
        if (success) {
            choose(entity);
        } else {
            AHCustomToast.makeTextShow(this, 0, getString(R.string.lv_sticker_unavailable));
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending list request and makes the presenter drop later answers. A download
        // already running is not stopped, but its result is not delivered.
        mPresenter.setCancel(true);
        super.onDestroy();
    }
}
