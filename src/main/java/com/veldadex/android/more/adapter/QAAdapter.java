/*
 * Shows a list of questions that expand to reveal their answers. Each item's open flag holds its
 * expanded state, and a tap on the question header flips that flag and rebinds only that row.
 * Because the flag is kept on the item rather than on the view, the expanded state stays with its
 * question as rows are recycled.
 */
package com.veldadex.android.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.R;
import com.veldadex.android.more.bean.QuestionTypeItem;

import java.util.ArrayList;
import java.util.List;

public class QAAdapter extends RecyclerView.Adapter<QAAdapter.ViewHolder> {

  private List<QuestionTypeItem> mData = new ArrayList<>();
  private Context mContext;
  private OnItemClickListener onItemClickListener;

  public QAAdapter(Context context) {
    mContext = context;
  }

  /**
   * Stores the given list by reference and redraws every row; the list must not be null because
   * getItemCount reads its size.
   */
  public void setData(List<QuestionTypeItem> list) {
    this.mData = list;
    notifyDataSetChanged();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(mContext)
        .inflate(R.layout.item_question_title, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, final int position) {
    holder.title.setText(mData.get(position).getQuestion());
    holder.content.setText(mData.get(position).getAnswer());
    // Open rows show a minus sign and the answer, and closed rows show a plus sign and hide the
    // answer. Both branches set both views, so a recycled holder carries nothing over from the row
    // it showed before.
    if (mData.get(position).isOpen()) {
      holder.flag.setText("-");
      holder.content.setVisibility(View.VISIBLE);
    } else {
      holder.flag.setText("+");
      holder.content.setVisibility(View.GONE);
    }
    holder.titleLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // notifyItemChanged rebinds only this row, which runs the branch above with the flipped
        // flag. Example: a closed row at position 3 becomes open and shows "-" with its answer.
        mData.get(position).setOpen(!mData.get(position).isOpen());
        notifyItemChanged(position);
      }
    });
  }

  @Override
  public int getItemCount() {
    return mData.size();
  }

  public void setItemClickListener(OnItemClickListener listener) {
    this.onItemClickListener = listener;
  }

  class ViewHolder extends RecyclerView.ViewHolder {

    LinearLayout titleLayout;
    TextView title;
    TextView flag;
    TextView content;

    private ViewHolder(View view) {
      super(view);
      titleLayout = view.findViewById(R.id.ll_question);
      title = view.findViewById(R.id.tv_question_title);
      flag = view.findViewById(R.id.tv_question_flag);
      content = view.findViewById(R.id.tv_question_content);
    }
  }

  public interface OnItemClickListener {

    void onModelsItemClick(View view, int position);

  }
}
