/*
 * Dialog that lists saved review drafts and routes the user to CarSystemSummaryActivity. Picking a
 * draft opens that screen with type 3 and the draft's ids, while the edit button opens it with
 * type 2 and no ids. Either path dismisses the dialog after starting the activity. The list given
 * to the constructor is handed to the adapter in onCreate.
 */
package com.veldadex.android.research.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.R;
import com.veldadex.android.research.adapter.ReviewsDraftAdapter;
import com.veldadex.android.research.bean.ReviewsDraftBean;

import java.util.ArrayList;
import java.util.List;

public class ReviewsDraftDialog extends Dialog {
    /**
     * The empty list is replaced by whatever the constructor receives.
     */
    private List<ReviewsDraftBean.ResultBean> mList = new ArrayList<>();
    private Context mContext;
    private ReviewsDraftAdapter mAdapter;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_edit)
    TextView tvEdit;


    public ReviewsDraftDialog(Context context, List<ReviewsDraftBean.ResultBean> list) {
        super(context);
        this.mContext = context;
        this.mList = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView; Android rejects it once content has been
        // added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reviews_draft);
        ButterKnife.bind(this);
        // A transparent window background leaves only the layout's own drawing visible, and the
        // window gets a fixed size from the two dimension resources.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_300), mContext.getResources().getDimensionPixelSize(R.dimen.dimen_475));


        mAdapter = new ReviewsDraftAdapter(mContext, mList);
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setNestedScrollingEnabled(false);
        recycleView.setAdapter(mAdapter);

        mAdapter.setCloseListener(new ReviewsDraftAdapter.OnCloseListener() {
            @Override
            public void onClose(int id, int idSub, int evaluationId) {
                Intent intent = new Intent(mContext, CarSystemSummaryActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("idSub", idSub + "");
                intent.putExtra("id", id + "");
                intent.putExtra("evaluationId", evaluationId + "");
                mContext.startActivity(intent);
                dismiss();
            }
        });
    }

    @OnClick({R.id.tv_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                Intent intent = new Intent(mContext, CarSystemSummaryActivity.class);
                // Type 2 is sent without any ids.
                intent.putExtra("type", 2);
                mContext.startActivity(intent);
                dismiss();
                break;
        }
    }


}
