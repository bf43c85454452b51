/*
 * Lets a user pick three query values from spinners and type a keyword, then opens WebActivity on
 * a search URL built from them, or on any URL typed into a second field. Each spinner's listener
 * copies the string at the chosen position from a fixed array into a field. The open button reads
 * those fields at click time, so the URL reflects the latest selections. onCreate also fills a
 * text view with sample outputs of the FormatUnitUtil decimal helpers for one fixed number.
 */
package com.veldadex.android.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.FormatUnitUtil;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.more.view.WebActivity;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.TitleLayout;

public class TestSearchActivity extends BaseActivity {

    @BindView(R.id.sp_t)
    AppCompatSpinner spT;
    @BindView(R.id.sp_landid)
    AppCompatSpinner spLandid;
    @BindView(R.id.sp_intent)
    AppCompatSpinner spIntent;
    @BindView(R.id.ed_input_key)
    EditText edInputKey;
    @BindView(R.id.btn_open)
    Button btnOpen;
    @BindView(R.id.tl_news)
    TitleLayout tlNews;
    @BindView(R.id.ed_input_url)
    EditText edInputUrl;
    @BindView(R.id.btn_open_url)
    Button btnOpenUrl;
    @BindView(R.id.text_number)
    TextView numberView;

    /**
     * Parallel to the entries of R.array.search_t: spinner position i maps to strT[i], so the
     * resource must list no more items than this array, in matching order, or the listener throws
     * ArrayIndexOutOfBoundsException.
     */
    String[] strT = {"1","2","3"};

    /**
     * Same position-for-position rule as strT, against R.array.search_brand_series; its 17 entries
     * make positions 0 to 16 valid.
     */
    String[] strSer = {"1","2","3","4","5","6","101","102","103","104","105","106","107","108","109","110","991"};

    /**
     * Same rule against R.array.search_intent, with positions 0 to 9 valid.
     */
    String[] strIntent = {"1","2","3","4","5","6","7","8","9","-1"};
    
    /**
     * These start empty and are filled only by the spinner listeners; if none has fired, the
     * search URL carries empty t, landid and intent values.
     */
    String tStr = "";
    String landIdStr = "";
    String intentStr = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_search_activity);
        ButterKnife.bind(this);

        // Adapters are set before the listeners are attached; a Spinner reports its initial
        // selection after layout, so the listeners still pick up the default entry at position 0.
        initData();

        spT.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                tStr = strT[i];
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spLandid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                landIdStr = strSer[i];
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spIntent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                intentStr = strIntent[i];
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is built from the latest spinner values and the URL-encoded keyword text,
                // and handed to WebActivity under the "url" extra.
                final String url = "http://h5.test.example/search?t="+tStr+"&landid="+landIdStr+"&intent="+intentStr+"&key="+Uri.encode(edInputKey.getText().toString());
                Intent intent = new Intent(TestSearchActivity.this, WebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        btnOpenUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty rejects only zero-length text, so a field holding just spaces
                // still opens WebActivity, with that text passed unchanged as the url extra.
                if (!TextUtils.isEmpty(edInputUrl.getText().toString())) {
                    final String url = edInputUrl.getText().toString();
                    Intent intent = new Intent(TestSearchActivity.this, WebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else {
                    // With an empty field the screen stays in place and only a short toast is
                    // shown.
                    AppToastMgr.shortToast(TestSearchActivity.this, "请输入地址..", 1);
                }
            }
        });

        // Each line pairs a String call and a double call on the same value 14234.5383254256,
        // separated by three spaces, so the two overloads' outputs can be compared. The second
        // line of each group repeats this with a leading 4 argument, giving three groups of two
        // lines, each under its own heading line.
        StringBuffer stringBuffer = new StringBuffer();
        //支持 String 和 double
        //四舍五入
        stringBuffer.append("=====四舍五入=====\n");
        stringBuffer.append(FormatUnitUtil.keepDecimalLength("14234.5383254256")+"   ");
        stringBuffer.append(FormatUnitUtil.keepDecimalLength(14234.5383254256)+"\n");

        stringBuffer.append(FormatUnitUtil.keepDecimalLength(4,"14234.5383254256")+"   ");
        stringBuffer.append(FormatUnitUtil.keepDecimalLength(4,14234.5383254256)+"\n");

        //向下取
        stringBuffer.append("=====向下取=====\n");
        stringBuffer.append(FormatUnitUtil.floorKeepDecimalLength("14234.5383254256")+"   ");
        stringBuffer.append(FormatUnitUtil.floorKeepDecimalLength(14234.5383254256)+"\n");

        stringBuffer.append(FormatUnitUtil.floorKeepDecimalLength(4,"14234.5383254256")+"   ");
        stringBuffer.append(FormatUnitUtil.floorKeepDecimalLength(4,14234.5383254256)+"\n");

        //向上取
        stringBuffer.append("=====向上取=====\n");
        stringBuffer.append(FormatUnitUtil.ceilKeepDecimalLength("14234.5383254256")+"   ");
        stringBuffer.append(FormatUnitUtil.ceilKeepDecimalLength(14234.5383254256)+"\n");

        stringBuffer.append(FormatUnitUtil.ceilKeepDecimalLength(4,"14234.5383254256")+"   ");
        stringBuffer.append(FormatUnitUtil.ceilKeepDecimalLength(4,14234.5383254256)+"\n");

        numberView.setText(stringBuffer.toString());
    }

    /**
     * Loads each spinner from a string-array resource with the stock spinner and dropdown item
     * layouts; the arrays must line up with strT, strSer and strIntent.
     */
    private void initData() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(TestSearchActivity.this, R.array.search_t, android.R.layout.simple_spinner_item);
        // 设置样式
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        // 加载适配器
        spT.setAdapter(adapter);


        ArrayAdapter<CharSequence> adapterbs = ArrayAdapter.createFromResource(TestSearchActivity.this, R.array.search_brand_series, android.R.layout.simple_spinner_item);
        // 设置样式
        adapterbs.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        // 加载适配器
        spLandid.setAdapter(adapterbs);


        ArrayAdapter<CharSequence> adapterqy = ArrayAdapter.createFromResource(TestSearchActivity.this, R.array.search_intent, android.R.layout.simple_spinner_item);
        // 设置样式
        adapterqy.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        // 加载适配器
        spIntent.setAdapter(adapterqy);

    }

    /**
     * Returns no UMS event parameters for this screen.
     */
    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }
}
