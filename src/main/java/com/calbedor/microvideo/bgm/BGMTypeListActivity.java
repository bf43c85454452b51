/*
 * Shows the music types passed in the "music_type_list" extra as a list with a navigation bar
 * whose back button finishes the screen. Tapping a type opens BGMListActivity for that type under
 * request code 102. When that screen returns OK with a Music in "bgm_result_info", the Music is
 * passed back as this screen's own result and this screen finishes, so the chosen track reaches
 * the original caller.
 */
package com.calbedor.microvideo.bgm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calbedor.microvideo.R;
import com.calbedor.microvideo.bgm.adapter.BGMTypeAdapter;
import com.calbedor.microvideo.common.view.CommonTopNavigationBar;
import com.calbedor.microvideo.entity.Music;
import com.calbedor.microvideo.entity.MusicType;
import com.calbedor.microvideo.support.CustomBaseFragmentActivity;
import com.calbedor.microvideo.utils.StatusBarCompat;

import java.util.ArrayList;

public class BGMTypeListActivity extends CustomBaseFragmentActivity {

    /**
     * 音乐类型列表
     */
    private ListView mListView;

    /**
     * 导航栏视图
     */
    private CommonTopNavigationBar mCommonTopNavigationBar;

    /**
     * 音乐类型列表适配器
     */
    private BGMTypeAdapter mBGMTypeAdapter;

    /**
     * 音乐类型数据
     */
    private ArrayList<MusicType> mMusicTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bgm_type_list);

        //设置状态栏
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bgm_title_bg_color), 18);
        // The light status bar flag gives the status bar dark icons so they stay visible on the
        // light title color.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        mListView = findViewById(R.id.listview_musictype);
        mCommonTopNavigationBar = findViewById(R.id.navigation_bar);

        //获取传递过来的音乐类型列表数据
        if (null != getIntent()) {
            // The extra is cast to a raw ArrayList; the same list backs both the adapter and the
            // click lookup, so positions match.
            mMusicTypes = (ArrayList) getIntent().getSerializableExtra("music_type_list");
        }
        setListener();
        initData();
    }

    private void setListener() {
        //音乐类型列表点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转至音频列表界面
                MusicType musicType = mMusicTypes.get(position);
                Intent intent = new Intent(BGMTypeListActivity.this, BGMListActivity.class);
                // The type id and name go to BGMListActivity under "music_type_id" and
                // "music_type_name".
                intent.putExtra("music_type_id", musicType.getTypeid());
                intent.putExtra("music_type_name", musicType.getName());
                // 102 has to match the request code checked in onActivityResult.
                BGMTypeListActivity.this.startActivityForResult(intent, 102);
            }
        });
        //标题栏左侧点击事件
        mCommonTopNavigationBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        mCommonTopNavigationBar.setBackBtnIcon(R.drawable.littleav_back_black);
        //设置标题栏标题
        mCommonTopNavigationBar.setTitle(getResources().getString(R.string.littleav_musictype_page_title));
        //设置标题栏背景色
        mCommonTopNavigationBar.setBackgroundColor(getResources().getColor(R.color.littleav_bgm_list_nav_bg));
        mBGMTypeAdapter = new BGMTypeAdapter(this, mMusicTypes);
        mListView.setAdapter(mBGMTypeAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 102 that carries a non-null Music is forwarded; anything
        // else leaves this screen open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 102) {
                //获取结果数据
                Music music = (Music) data.getSerializableExtra("bgm_result_info");
                if (null != music) {
                    //设置结果列表
                    Intent intent = new Intent();
                    intent.putExtra("bgm_result_info", music);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }
    }
}
