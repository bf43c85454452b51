/*
 * Shows questions and answers grouped by type: a tab bar of question types above a list of the
 * selected type's entries. On create, the screen wires the list to a QAAdapter, registers the tab
 * listener and then requests the types. Each type returned becomes a tab tagged with its id.
 * Selecting a tab requests that type's questions and hands them to the adapter. Network calls run
 * on the io scheduler and their results are delivered on the main thread. Server-side errors show
 * as a short toast.
 */
package com.veldadex.android.more.view.question;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.more.adapter.QAAdapter;
import com.veldadex.android.more.bean.QuestionTypeItem;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.ums.UmsParamUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Questions and answers: one tab per question type, the selected type's questions below.
 */
public class QuestionActivity extends BaseActivity {

    /**
     * Every request asks for page 1 at this size, so at most the first 100 questions of a type are
     * loaded.
     */
    private static final int PAGE_SIZE = 100;
    private TabLayout tabLayout;
    private QAAdapter adapter;
    /**
     * Kept for the toast calls inside the callbacks, where this refers to the callback object
     * rather than the activity.
     */
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        mContext = this;
        tabLayout = findViewById(R.id.tab_question_type);
        RecyclerView recyclerView = findViewById(R.id.rv_question);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new QAAdapter(this);
        recyclerView.setAdapter(adapter);
        // Registered before getTypes runs so that the selection caused by adding tabs reaches this
        // listener.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reads back the Integer stored by setTag in getTypes; the cast and the unboxing
                // rely on every tab carrying one.
                getQuestions((Integer) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting the current tab does nothing, so the list is not reloaded.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        getTypes();
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }

    private void getTypes() {
        // Delivers on the main thread because the success path adds tabs to the view.
        service.getQuestionAnswerType()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<List<QuestionTypeItem>>>() {
                    @Override
                    public void onSuccess(HttpResult<List<QuestionTypeItem>> result) {
                        // A null payload leaves the tab bar empty, and no question request is ever
                        // made.
                        if (result.getResult() == null) {
                            return;
                        }
                        // The first tab added is selected, which loads its questions.
                        for (QuestionTypeItem type : result.getResult()) {
                            tabLayout.addTab(tabLayout.newTab().setText(type.getName()).setTag(type.getId()));
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // Handles errors reported through BaseConsumerCallBack; the ErrorCallBack
                        // passed as the second argument is RxJava's consumer for errors thrown by
                        // the stream itself.
                        AppToastMgr.shortToast(mContext, msg, 1);
                    }
                }, new ErrorCallBack());
    }

    private void getQuestions(int typeId) {
        // Called once per tab selection, always for page 1.
        service.getQuestionAnswerList(typeId, 1, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<List<QuestionTypeItem>>>() {
                    @Override
                    public void onSuccess(HttpResult<List<QuestionTypeItem>> result) {
                        // A null payload keeps whatever the list already showed, so the previous
                        // tab's questions stay visible.
                        if (result.getResult() != null) {
                            adapter.setData(result.getResult());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        AppToastMgr.shortToast(mContext, msg, 1);
                    }
                }, new ErrorCallBack());
    }
}
