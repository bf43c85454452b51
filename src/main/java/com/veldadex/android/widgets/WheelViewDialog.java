/*
 * Bottom-anchored dialog that shows a non-cyclic wheel picker over a list of strings and reports
 * the chosen index and text when OK is tapped. The constructor configures the window, inflates the
 * layout and lets ButterKnife bind the OK button and the wheel before the wheel is filled. The
 * selection listener keeps mIndex and content in step with the wheel, and the OK handler passes
 * them to the optional callback before dismissing.
 */
package com.veldadex.android.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.R;
import com.veldadex.android.widgets.wheelview.ArrayWheelAdapter;
import com.veldadex.android.widgets.wheelview.OnItemSelectedListener;
import com.veldadex.android.widgets.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class WheelViewDialog extends Dialog {
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.wheelview)
    WheelView WheelView;
    /**
     * The initial empty list is replaced by the constructor argument, which is stored by
     * reference.
     */
    private List<String> list = new ArrayList<>();


    private OnClickListener onClickListener;

    private Context mContext;

    public WheelViewDialog(Context context, List<String> list) {
        super(context);
        this.mContext = context;
        this.list = list;
        init();
    }

    /**
     * Current selection: index 0 and the first item until the wheel reports a change.
     */
    private int mIndex;
    private String content;

    private void init() {
        Window window = this.getWindow();
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        window.requestFeature(1);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.BOTTOM);
        //全屏
        window.getDecorView().setPadding(0, 0, 0, 0);
        //设置动画
        window.setWindowAnimations(R.style.BottomDialogAnimation);

        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width and content height make the dialog span the bottom edge of the screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_wheelview, null);

        setContentView(view);
        // Binding must follow setContentView so the bound ids exist in the decor view that the
        // binding searches.
        ButterKnife.bind(this);

        //设置默认值以及变更文字
        mIndex = 0;
        // Requires a non-empty list, because get(0) throws on an empty one.
        content = list.get(0);

        WheelView.setCyclic(false);
        WheelView.setItemsVisibleCount(4);
        WheelView.setAdapter(new ArrayWheelAdapter<String>(list));
        WheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mIndex = index;
                if (!list.isEmpty()) {
                    content = list.get(index);
                }
            }
        });

    }

    @OnClick({R.id.tv_ok})
    public void onViewClicked(View view ) {
        // The dialog is dismissed after the bound click whether or not a callback is set.
        switch (view.getId()) {
            case R.id.tv_ok:
                if (onClickListener != null) {
                    onClickListener.onClick(mIndex, content);
                }
                break;
        }
        dismiss();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick(int index, String content);
    }


}
